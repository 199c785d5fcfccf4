/*
 * Holds a person's profile fields (names, phone, birth date, gender and marital values, email,
 * consent, photo URL) that Gson fills from JSON, each field bound to the server key in its
 * SerializedName annotation, and lets Android pass the profile between components as a Parcelable.
 * The Parcel constructor and writeToParcel must handle the fields in exactly the same sequence,
 * because a Parcel stores values by position with no keys. The CREATOR field is how the platform
 * reaches that constructor when rebuilding an instance. Every date stays as the raw string the
 * server sent and is never parsed here.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class User implements Parcelable {

    /**
     * Filled from the JSON key UserID, and getMsaid returns it unchanged; as an int it reads 0
     * when the key is absent.
     */
    @SerializedName("UserID")
    private int msaid;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("LastName")
    private String lastName;
    @SerializedName("Name")
    private String name;
    @SerializedName("Phone")
    private String phone;
    @SerializedName("BirthDate")
    private String birthdate;
    @SerializedName("GenderID")
    private int genderId;
    @SerializedName("GenderName")
    private String gender;
    @SerializedName("MaritalID")
    private int maritalId;
    @SerializedName("MaritalName")
    private String maritalName;
    @SerializedName("CreateDate")
    private String createDate;
    @SerializedName("ConsentDate")
    private String consentDate;
    @SerializedName("EMail")
    private String email;
    @SerializedName("MiddleName")
    private String middleName;
    /**
     * A JSON boolean; it stays false when the key is missing.
     */
    @SerializedName("HasConsent")
    private boolean hasConsent;
    @SerializedName("MaritalStatus")
    private String maritalStatus;
    @SerializedName("PhotoUrl")
    private String photoUrl;

    /**
     * No-argument constructor that leaves every field at its Java default (null, 0 or false) until
     * Gson or the Parcel constructor sets it.
     */
    public User() {

    }

    /**
     * Reads each field from the same position writeToParcel wrote it to. Adding, removing or
     * reordering a field on one side without the other shifts every later value and corrupts the
     * result.
     */
    protected User(Parcel in) {
        msaid = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        name = in.readString();
        phone = in.readString();
        birthdate = in.readString();
        genderId = in.readInt();
        gender = in.readString();
        maritalId = in.readInt();
        maritalName = in.readString();
        createDate = in.readString();
        consentDate = in.readString();
        email = in.readString();
        middleName = in.readString();
        // The flag travels as a single byte. Any non-zero byte becomes true, which matches the 1
        // or 0 that writeToParcel emits.
        hasConsent = in.readByte() != 0;
        maritalStatus = in.readString();
        photoUrl = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getBirthdate() {
        return birthdate;
    }

    public String getConsentDate() {
        return consentDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public int getGenderId() {
        return genderId;
    }

    public String getLastName() {
        return lastName;
    }

    public int getMaritalId() {
        return maritalId;
    }

    public String getMaritalName() {
        return maritalName;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getMiddleName() {
        return middleName;
    }

    public int getMsaid() {
        return msaid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isHasConsent() {
        return hasConsent;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public int describeContents() {
        // Zero means none of the parceled values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msaid);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(birthdate);
        dest.writeInt(genderId);
        dest.writeString(gender);
        dest.writeInt(maritalId);
        dest.writeString(maritalName);
        dest.writeString(createDate);
        dest.writeString(consentDate);
        dest.writeString(email);
        dest.writeString(middleName);
        dest.writeByte((byte) (hasConsent ? 1 : 0));
        dest.writeString(maritalStatus);
        dest.writeString(photoUrl);
    }
}
