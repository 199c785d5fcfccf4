/*
 * Holds a prepaid balance and its end date, parsed by Gson and passed between Android components
 * as a Parcelable that writes and reads the balance first, then the date.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

// Prepaid info model
public class Prepaid implements Parcelable {

    @SerializedName("Balance")
    private double balance;

    /**
     * The field is named date, but the JSON key is EndDate, so getDate returns the end date from
     * the response.
     */
    @SerializedName("EndDate")
    private String date;

    public Prepaid() {}

    /**
     * Reads the balance before the date to mirror writeToParcel. A null date round-trips as null.
     */
    protected Prepaid(Parcel in) {
        balance = in.readDouble();
        date = in.readString();
    }

    public static final Creator<Prepaid> CREATOR = new Creator<Prepaid>() {
        @Override
        public Prepaid createFromParcel(Parcel in) {
            return new Prepaid(in);
        }

        @Override
        public Prepaid[] newArray(int size) {
            return new Prepaid[size];
        }
    };

    public double getBalance() {
        return balance;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(balance);
        dest.writeString(date);
    }
}
