/*
 * Models one brand entry with its category, code, display name and a count, read from JSON keys
 * and passed between components as a Parcelable. The Parcel constructor reads the five values in
 * the same order writeToParcel writes them: three strings, an int, then a string. There are no
 * setters, so values come only from deserialization or a parcel.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountBrand implements Parcelable {
    @SerializedName("CategoryCode")
    private String categoryCode;
    @SerializedName("CategoryName")
    private String categoryName;
    @SerializedName("Code")
    private String code;
    @SerializedName("Count")
    private int count;
    @SerializedName("Name")
    private String name;

    public AccountBrand() {
    }

    /**
     * Mirror of writeToParcel. Swapping the count with a string here would misread every later
     * value.
     */
    protected AccountBrand(Parcel in) {
        categoryCode = in.readString();
        categoryName = in.readString();
        code = in.readString();
        count = in.readInt();
        name = in.readString();
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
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
        dest.writeString(categoryCode);
        dest.writeString(categoryName);
        dest.writeString(code);
        dest.writeInt(count);
        dest.writeString(name);
    }

    /**
     * AccountInfo rebuilds the entries of its brand list through this creator with
     * createTypedArrayList.
     */
    public static final Creator<AccountBrand> CREATOR = new Creator<AccountBrand>() {
        @Override
        public AccountBrand createFromParcel(Parcel in) {
            return new AccountBrand(in);
        }

        @Override
        public AccountBrand[] newArray(int size) {
            return new AccountBrand[size];
        }
    };
}
