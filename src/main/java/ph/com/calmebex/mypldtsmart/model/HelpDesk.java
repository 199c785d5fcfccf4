/*
 * Plain mutable pair of String key and value, with no JSON names and no parcelling; the
 * constructor sets both fields and the setters replace either one.
 */
package ph.com.calmebex.mypldtsmart.model;

public class HelpDesk {
    private String Key;
    private String Value;

    public HelpDesk(String key, String value) {
        this.Key = key;
        this.Value = value;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
