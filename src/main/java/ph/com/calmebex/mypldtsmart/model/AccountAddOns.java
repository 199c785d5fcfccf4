/*
 * Plain holder for one add-on wallet entry, with a constructor that sets all six fields and a
 * getter and setter for each; it has no parcel support and no SerializedName keys.
 */
package ph.com.calmebex.mypldtsmart.model;

public class AccountAddOns {


    private boolean AllowPasaData;
    private String EndDate;
    private String Name;
    /**
     * The totals are boxed Double, so they can be null. Unboxing the result of getTotalAmount or
     * getUsedAmount into a double then throws a NullPointerException.
     */
    private Double TotalAmount;
    private Double UsedAmount;
    private int WalletID;

    public AccountAddOns(boolean allowPasaData, String endDate, String name, Double totalAmount, Double usedAmount, int walletID) {
        AllowPasaData = allowPasaData;
        EndDate = endDate;
        Name = name;
        TotalAmount = totalAmount;
        UsedAmount = usedAmount;
        WalletID = walletID;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getName() {
        return Name;
    }

    public Double getTotalAmount() {
        return TotalAmount;
    }

    public Double getUsedAmount() {
        return UsedAmount;
    }

    public int getWalletID() {
        return WalletID;
    }

    public boolean isAllowPasaData() {
        return AllowPasaData;
    }

    public void setAllowPasaData(boolean allowPasaData) {
        AllowPasaData = allowPasaData;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setTotalAmount(Double totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setUsedAmount(Double usedAmount) {
        UsedAmount = usedAmount;
    }

    public void setWalletID(int walletID) {
        WalletID = walletID;
    }
}
