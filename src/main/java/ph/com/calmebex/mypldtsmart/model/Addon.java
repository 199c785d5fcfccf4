/*
 * Models one add-on allowance with its end date, name, balance, used amount, unit, wallet id and a
 * data-sharing flag read from JSON. It also holds two local flags, autoRenew and hasFooter, that
 * have no JSON key. It passes between components as a Parcelable, and AccountDetailInfo rebuilds
 * lists of it through CREATOR. The Parcel constructor and writeToParcel must keep the same order:
 * two strings, two doubles, a byte, an int, a string and two bytes.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Addon implements Parcelable {
    @SerializedName("EndDate")
    private String endDate;
    @SerializedName("Name")
    private String name;
    /**
     * Balance and usedAmount are primitive doubles, so a missing JSON value leaves 0.0 rather than
     * null, unlike the boxed totals in AccountAddOns.
     */
    @SerializedName("Balance")
    private double balance;
    @SerializedName("UsedAmount")
    private double usedAmount;
    @SerializedName("AllowPasaData")
    private boolean allowPasaData;
    @SerializedName("WalletID")
    private int walletID;
    @SerializedName("Unit")
    private String unit;

    /**
     * These two flags have no SerializedName key. They are set only through setAutoRenew and
     * setHasFooter, and both travel in the parcel as bytes.
     */
    private boolean autoRenew;
    private boolean hasFooter;

    public Addon(String endDate, String name, double balance, boolean allowPasaData, int walletID, String unit) {
    }

    /**
     * Reads back in writeToParcel order. The doubles and the int are fixed-width, so reading one
     * in place of another shifts every later field.
     */
    protected Addon(Parcel in) {
        endDate = in.readString();
        name = in.readString();
        balance = in.readDouble();
        usedAmount = in.readDouble();
        allowPasaData = in.readByte() != 0;
        walletID = in.readInt();
        unit = in.readString();
        autoRenew = in.readByte() != 0;
        hasFooter = in.readByte() != 0;
    }

    public double getBalance() {
        return balance;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getName() {
        return name;
    }

    /**
     * The unit has no setter, so it comes only from JSON or from a parcel.
     */
    public String getUnit() {
        return unit;
    }

    public double getUsedAmount() {
        return usedAmount;
    }

    public int getWalletID() {
        return walletID;
    }

    /**
     * hasFooter and isHasFooter both return the same field, so either can be called.
     */
    public boolean hasFooter() {
        return hasFooter;
    }

    public boolean isAllowPasaData() {
        return allowPasaData;
    }

    public boolean isAutoRenew() {
        return autoRenew;
    }

    public boolean isHasFooter() {
        return hasFooter;
    }

    public void setAllowPasaData(boolean allowPasaData) {
        this.allowPasaData = allowPasaData;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsedAmount(double usedAmount) {
        this.usedAmount = usedAmount;
    }

    public void setWalletID(int walletID) {
        this.walletID = walletID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(endDate);
        dest.writeString(name);
        dest.writeDouble(balance);
        dest.writeDouble(usedAmount);
        dest.writeByte((byte) (allowPasaData ? 1 : 0));
        dest.writeInt(walletID);
        dest.writeString(unit);
        dest.writeByte((byte) (autoRenew ? 1 : 0));
        dest.writeByte((byte) (hasFooter ? 1 : 0));
    }

    public static final Creator<Addon> CREATOR = new Creator<Addon>() {
        @Override
        public Addon createFromParcel(Parcel in) {
            return new Addon(in);
        }

        @Override
        public Addon[] newArray(int size) {
            return new Addon[size];
        }
    };
}
