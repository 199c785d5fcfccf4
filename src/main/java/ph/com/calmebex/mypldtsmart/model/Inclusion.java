/*
 * Parcels nine values in a fixed order: endDate, name, balance, usedAmount, the allowPasaData
 * byte, walletID, unit, and then the autoRenew and hasFooter bytes. The Parcel constructor reads
 * that same sequence. Because autoRenew and hasFooter are parcelled, values set through their
 * setters survive a hand-off even though JSON never fills them.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One balance entry. autoRenew and hasFooter have no @SerializedName name, so they are set only in code,
 * through the setters, and are carried only by the parcel.
 */
public class Inclusion implements Parcelable {
    @SerializedName("EndDate")
    private String endDate;

    @SerializedName("Name")
    private String name;

    /**
     * Balance and UsedAmount bind to doubles; if a key is missing from the JSON, Gson leaves the
     * field at 0.0.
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

    private boolean autoRenew;
    private boolean hasFooter;

    /**
     * Leaves the strings null, the numbers at 0 and all flags false.
     */
    public Inclusion() {
    }

    protected Inclusion(Parcel in) {
        endDate = in.readString();
        name = in.readString();
        balance = in.readDouble();
        usedAmount = in.readDouble();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        allowPasaData = in.readByte() != 0;
        walletID = in.readInt();
        unit = in.readString();
        autoRenew = in.readByte() != 0;
        hasFooter = in.readByte() != 0;
    }

    public static final Creator<Inclusion> CREATOR = new Creator<Inclusion>() {
        @Override
        public Inclusion createFromParcel(Parcel in) {
            return new Inclusion(in);
        }

        @Override
        public Inclusion[] newArray(int size) {
            return new Inclusion[size];
        }
    };

    public double getBalance() {
        return balance;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public double getUsedAmount() {
        return usedAmount;
    }

    public int getWalletID() {
        return walletID;
    }

    public boolean isAllowPasaData() {
        return allowPasaData;
    }

    public boolean isAutoRenew() {
        return autoRenew;
    }

    /**
     * hasFooter() and isHasFooter() both return the same field, so either may be called.
     */
    public boolean hasFooter() {
        return hasFooter;
    }

    public boolean isHasFooter() {
        return hasFooter;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(endDate);
        parcel.writeString(name);
        parcel.writeDouble(balance);
        parcel.writeDouble(usedAmount);
        // Each boolean is written as one byte. For example, allowPasaData true, autoRenew false
        // and hasFooter true write the bytes 1, 0 and 1 at their three positions in the sequence.
        parcel.writeByte((byte) (allowPasaData ? 1 : 0));
        parcel.writeInt(walletID);
        parcel.writeString(unit);
        parcel.writeByte((byte) (autoRenew ? 1 : 0));
        parcel.writeByte((byte) (hasFooter ? 1 : 0));
    }
}
