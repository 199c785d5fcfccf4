/*
 * Wraps a contact lookup reply: a Server block and a nested ContactId with first name, an int
 * individual id and last name, bound from JSON by Gson through the @SerializedName names. Both
 * nested objects are parcelled with writeParcelable, which records each class name. The Parcel
 * constructor reads them back in the same order, server then contactId.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetContactId implements Parcelable {

    @SerializedName("Server")
    public Server server;

    @SerializedName("ContactId")
    public ContactId contactId;

    /**
     * A null server or contactId that was written comes back as null here, so either getter may
     * return null.
     */
    protected GetContactId(Parcel in) {
        server = in.readParcelable(Server.class.getClassLoader());
        contactId = in.readParcelable(ContactId.class.getClassLoader());
    }

    public static final Creator<GetContactId> CREATOR = new Creator<GetContactId>() {
        @Override
        public GetContactId createFromParcel(Parcel in) {
            return new GetContactId(in);
        }

        @Override
        public GetContactId[] newArray(int size) {
            return new GetContactId[size];
        }
    };

    public ContactId getContactId() {
        return contactId;
    }

    public Server getServer() {
        return server;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(server, flags);
        parcel.writeParcelable(contactId, flags);
    }

    /**
     * Its fields are read in the same order they are written: first
     * name, id, last name.
     */
    public static class ContactId implements Parcelable{

        @SerializedName("firstName")
        public String firstName;

        /**
         * Unlike the outer keys Server and ContactId, the inner keys are lower camel case, such as
         * individualId. Gson matches these annotation strings against the JSON keys
         * case-sensitively.
         */
        @SerializedName("individualId")
        public int individualId;

        @SerializedName("lastName")
        public String lastName;

        protected ContactId(Parcel in) {
            firstName = in.readString();
            // The int sits between the two strings in the parcel, so changing the type of
            // individualId means changing readInt and writeInt together.
            individualId = in.readInt();
            lastName = in.readString();
        }

        public static final Creator<ContactId> CREATOR = new Creator<ContactId>() {
            @Override
            public ContactId createFromParcel(Parcel in) {
                return new ContactId(in);
            }

            @Override
            public ContactId[] newArray(int size) {
                return new ContactId[size];
            }
        };

        public String getFirstName() {
            return firstName;
        }

        public int getIndividualId() {
            return individualId;
        }

        public String getLastName() {
            return lastName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(firstName);
            parcel.writeInt(individualId);
            parcel.writeString(lastName);
        }
    }
}
