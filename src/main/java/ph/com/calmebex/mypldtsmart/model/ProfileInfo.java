/*
 * Holds a user profile parsed by Gson. Unlike most sibling models, it exposes setters, so callers
 * can change any field after parsing. Parcel reads and writes follow declaration order: BirthDate,
 * FirstName, GenderID, LastName, MaritalID, Phone. Gender and marital status are integer IDs whose
 * meanings are not defined in this class.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

// Profile info model
public class ProfileInfo implements Parcelable {

    /**
     * The capitalised field names match the JSON keys, but the annotations fix the keys anyway, so
     * renaming a field would not change its JSON mapping.
     */
    @SerializedName("BirthDate")
    private String BirthDate;

    @SerializedName("FirstName")
    private String FirstName;

    /**
     * An int, so a missing key leaves it at 0 after Gson parsing.
     */
    @SerializedName("GenderID")
    private int GenderID;

    @SerializedName("LastName")
    private String LastName;

    @SerializedName("MaritalID")
    private int MaritalID;

    @SerializedName("Phone")
    private String Phone;

    public ProfileInfo() {
    }

    /**
     * Strings and ints alternate here exactly as writeToParcel emits them. Reading an int where a
     * string was written would misalign every later field.
     */
    protected ProfileInfo(Parcel in) {
        BirthDate = in.readString();
        FirstName = in.readString();
        GenderID = in.readInt();
        LastName = in.readString();
        MaritalID = in.readInt();
        Phone = in.readString();
    }

    public static final Creator<ProfileInfo> CREATOR = new Creator<ProfileInfo>() {
        @Override
        public ProfileInfo createFromParcel(Parcel in) {
            return new ProfileInfo(in);
        }

        @Override
        public ProfileInfo[] newArray(int size) {
            return new ProfileInfo[size];
        }
    };

    public String getBirthDate() {
        return BirthDate;
    }

    public String getFirstName() {
        return FirstName;
    }

    public int getGenderID() {
        return GenderID;
    }

    public String getLastName() {
        return LastName;
    }

    public int getMaritalID() {
        return MaritalID;
    }

    public String getPhone() {
        return Phone;
    }

    /**
     * The setters write the same fields Gson fills, replacing the parsed values in place.
     */
    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setGenderID(int genderID) {
        GenderID = genderID;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setMaritalID(int maritalID) {
        MaritalID = maritalID;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(BirthDate);
        dest.writeString(FirstName);
        dest.writeInt(GenderID);
        dest.writeString(LastName);
        dest.writeInt(MaritalID);
        dest.writeString(Phone);
    }
}
