/*
 * Models one subscriber account returned by the server. JSON keys map onto the fields through Gson
 * SerializedName, and the object can be passed between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must visit the fields in exactly the same order and with
 * the same types, because a Parcel stores no field names. Two fields, isLoaded and accountDetail,
 * carry no JSON key and are filled in afterwards by their setters.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Account implements Parcelable {
    @SerializedName("AccountNo")
    private String accountNo;
    @SerializedName("AccountInternalId")
    private long accountInternalId;
    @SerializedName("Alias")
    private String alias;
    @SerializedName("AllowCustomPromo")
    private boolean allowCustomPromo;
    @SerializedName("AllowGifting")
    private boolean allowGifting;
    @SerializedName("AllowPasaload")
    private boolean allowPasaload;
    @SerializedName("BrandCode")
    private String brandCode;
    @SerializedName("BrandName")
    private String brandName;
    @SerializedName("CategoryCode")
    private String categoryCode;
    @SerializedName("CategoryName")
    private String categoryName;
    @SerializedName("IsIVRSVerified")
    private boolean isIVRSVerified;
    @SerializedName("IsSMSVerified")
    private boolean isSMSVerified;
    @SerializedName("IsVerified")
    private boolean isVerified;

    /**
     * Local flag changed through setLoaded. Every boolean in this class travels in the parcel as
     * one byte, 1 for true and 0 for false.
     */
    private boolean isLoaded;

    @SerializedName("HelpTicketFlag")
    private String helpTicketFlag;

    /**
     * Nested detail attached with setAccountDetail. It is written as a nested Parcelable, and
     * AccountDetailInfo writes its own Account in turn, so every linked account and detail below
     * it is copied into the parcel as well.
     */
    private AccountDetailInfo accountDetail;

    public Account() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. Moving or adding a read without
     * the matching write shifts every later value; a boolean byte, for example, would then be read
     * as the start of a string.
     */
    protected Account(Parcel in) {
        accountNo = in.readString();
        accountInternalId = in.readLong();
        alias = in.readString();
        allowCustomPromo = in.readByte() != 0;
        allowGifting = in.readByte() != 0;
        allowPasaload = in.readByte() != 0;
        brandCode = in.readString();
        brandName = in.readString();
        categoryCode = in.readString();
        categoryName = in.readString();
        isIVRSVerified = in.readByte() != 0;
        isSMSVerified = in.readByte() != 0;
        isVerified = in.readByte() != 0;
        isLoaded = in.readByte() != 0;
        helpTicketFlag = in.readString();
        // Passes AccountDetailInfo's class loader so the nested object's class can be resolved. A
        // null written by writeParcelable comes back as null.
        accountDetail = in.readParcelable(AccountDetailInfo.class.getClassLoader());
    }

    public AccountDetailInfo getAccountDetail() {
        return accountDetail;
    }

    public long getAccountInternalId() {
        return accountInternalId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAlias() {
        return alias;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns an empty string instead of null, so callers can compare the flag without a null
     * check. The field itself may still be null, and writeToParcel writes that raw value, so a
     * null survives a parcel round trip.
     */
    public String getHelpTicketFlag() {
        return helpTicketFlag == null ? "" : helpTicketFlag;
    }

    public boolean isAllowCustomPromo() {
        return allowCustomPromo;
    }

    public boolean isAllowGifting() {
        return allowGifting;
    }

    public boolean isAllowPasaload() {
        return allowPasaload;
    }

    public boolean isIVRSVerified() {
        return isIVRSVerified;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public boolean isSMSVerified() {
        return isSMSVerified;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setAccountDetail(AccountDetailInfo accountDetail) {
        this.accountDetail = accountDetail;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setHelpTicketFlag(String helpTicketFlag) {
        this.helpTicketFlag = helpTicketFlag;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    @Override
    public int describeContents() {
        // 0 means the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountNo);
        dest.writeLong(accountInternalId);
        dest.writeString(alias);
        dest.writeByte((byte) (allowCustomPromo ? 1 : 0));
        dest.writeByte((byte) (allowGifting ? 1 : 0));
        dest.writeByte((byte) (allowPasaload ? 1 : 0));
        dest.writeString(brandCode);
        dest.writeString(brandName);
        dest.writeString(categoryCode);
        dest.writeString(categoryName);
        dest.writeByte((byte) (isIVRSVerified ? 1 : 0));
        dest.writeByte((byte) (isSMSVerified ? 1 : 0));
        dest.writeByte((byte) (isVerified ? 1 : 0));
        dest.writeByte((byte) (isLoaded ? 1 : 0));
        dest.writeString(helpTicketFlag);
        dest.writeParcelable(accountDetail, flags);
    }

    /**
     * Parcel readers use this creator to rebuild Account objects, including createTypedArrayList
     * in AccountInfo. newArray only allocates an empty array of the requested size.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
