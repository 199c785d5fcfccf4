/*
 * Reply for a mobile number, carrying user type, sub type and a code with a message, all Strings
 * bound by Gson through the @SerializedName names. The five strings are parcelled in declaration
 * order and read back in that order. With no setters, values come only from JSON binding or from a
 * parcel.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InjectMinInfo implements Parcelable {
    /**
     * The JSON key is MobileNo, while the field and its getter use mobileNumber.
     */
    @SerializedName("MobileNo")
    private String mobileNumber;

    @SerializedName("UserType")
    private String userType;

    @SerializedName("SubType")
    private String subType;

    @SerializedName("Code")
    private String code;

    @SerializedName("Message")
    private String message;

    /**
     * Leaves all five strings null.
     */
    public InjectMinInfo() {
    }

    /**
     * All five values are Strings, so a misordered read would not fail; it would shift values into
     * the wrong fields.
     */
    protected InjectMinInfo(Parcel in) {
        mobileNumber = in.readString();
        userType = in.readString();
        subType = in.readString();
        code = in.readString();
        message = in.readString();
    }

    public static final Creator<InjectMinInfo> CREATOR = new Creator<InjectMinInfo>() {
        @Override
        public InjectMinInfo createFromParcel(Parcel in) {
            return new InjectMinInfo(in);
        }

        @Override
        public InjectMinInfo[] newArray(int size) {
            return new InjectMinInfo[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getSubType() {
        return subType;
    }

    public String getUserType() {
        return userType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mobileNumber);
        parcel.writeString(userType);
        parcel.writeString(subType);
        parcel.writeString(code);
        parcel.writeString(message);
    }
}
