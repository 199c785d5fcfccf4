/*
 * Models one account category as a code, a count and a name, with Parcelable support for passing
 * it between components. The fields are read-only and are set by JSON deserialization or from a
 * parcel.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountCategory implements Parcelable {
    @SerializedName("Code")
    private String code;
    @SerializedName("Count")
    private int count;
    @SerializedName("Name")
    private String name;

    public AccountCategory() {
    }

    /**
     * Reads a string, an int, then a string, the same sequence writeToParcel writes, so the two
     * methods must change together.
     */
    protected AccountCategory(Parcel in) {
        code = in.readString();
        count = in.readInt();
        name = in.readString();
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(count);
        dest.writeString(name);
    }

    /**
     * AccountInfo uses this creator to rebuild its category list.
     */
    public static final Creator<AccountCategory> CREATOR = new Creator<AccountCategory>() {
        @Override
        public AccountCategory createFromParcel(Parcel in) {
            return new AccountCategory(in);
        }

        @Override
        public AccountCategory[] newArray(int size) {
            return new AccountCategory[size];
        }
    };
}
