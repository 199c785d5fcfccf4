package ph.com.calmebex.mypldtsmart.accountlist;

/**
 * One row of the account details list: its type picks the action AccountDetailsAdapter runs, and a
 * null action hides the link.
 */
public class AccountRow {

    // Class Properties
    private final int type;
    private final String label;
    private final String data;
    private final String action;

    /**
     * Every field is final and set only here, so changing a row means building a new AccountRow.
     */
    public AccountRow(int type, String label, String data, String action) {
        this.type = type;
        this.label = label;
        this.data = data;
        this.action = action;
    }

    // Class Methods
    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getData() {
        return data;
    }

    public String getAction() {
        return action;
    }
}
