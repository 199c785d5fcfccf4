/*
 * Mutable display holder: text fields plus a layout type, with no parceling.
 */
package ph.com.calmebex.mypldtsmart.model;

public class AccountDetailsInfo {
    public String header;
    public String description;
    public String activityCode;
    public String navText;
    public int layoutType;
    public String removeText;
}
