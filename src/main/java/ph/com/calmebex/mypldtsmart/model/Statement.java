/*
 * Identifies one billing statement by a code plus month and year integers. Gson fills the fields,
 * and they are parcelled in declaration order: code, month, year. There are no setters, so the
 * values change only through parsing or unparcelling.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

// Statement info model
public class Statement implements Parcelable{

    @SerializedName("Code")
    private String code;

    /**
     * Month and year are plain ints: a missing key leaves 0, and no range check is applied.
     */
    @SerializedName("Month")
    private int month;

    @SerializedName("Year")
    private int year;

    public Statement() {}

    protected Statement(Parcel in) {
        code = in.readString();
        month = in.readInt();
        year = in.readInt();
    }

    public static final Creator<Statement> CREATOR = new Creator<Statement>() {
        @Override
        public Statement createFromParcel(Parcel in) {
            return new Statement(in);
        }

        @Override
        public Statement[] newArray(int size) {
            return new Statement[size];
        }
    };

    public String getCode() {
        return code;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(month);
        dest.writeInt(year);
    }
}
