/*
 * Holds a code, a message and a result string under lowercase JSON keys, unlike the capitalized
 * keys of the other models, and parcels them as three strings in that order.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConsentInfo implements Parcelable {

    @SerializedName("code")
    private String code;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private String result;

    /**
     * This is the only declared constructor and it reads from a Parcel. With no setters, values
     * come from JSON deserialization or a parcel, and the read order must match writeToParcel.
     */
    protected ConsentInfo(Parcel in) {
        code = in.readString();
        message = in.readString();
        result = in.readString();
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(result);
    }

    public static final Creator<ConsentInfo> CREATOR = new Creator<ConsentInfo>() {
        @Override
        public ConsentInfo createFromParcel(Parcel in) {
            return new ConsentInfo(in);
        }

        @Override
        public ConsentInfo[] newArray(int size) {
            return new ConsentInfo[size];
        }
    };
}
