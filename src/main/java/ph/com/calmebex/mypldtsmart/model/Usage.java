/*
 * Represents one usage data point: a date string and a float value, parsed by Gson from the Date
 * and Value keys. Parcelling writes the date, then the value, and the constructor reads them in
 * that order.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The fields are public as well as exposed through getters and setters, so code can also assign
 * them directly.
 */
public class Usage implements Parcelable {

    @SerializedName("Date")
    public String date;

    /**
     * Stored as a float, so a JSON number with more precision than a float can hold is rounded
     * when parsed.
     */
    @SerializedName("Value")
    public float value;

    protected Usage(Parcel in) {
        date = in.readString();
        value = in.readFloat();
    }

    public static final Creator<Usage> CREATOR = new Creator<Usage>() {
        @Override
        public Usage createFromParcel(Parcel in) {
            return new Usage(in);
        }

        @Override
        public Usage[] newArray(int size) {
            return new Usage[size];
        }
    };

    public String getDate() {
        return date;
    }

    public float getValue() {
        return value;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeFloat(value);
    }
}
