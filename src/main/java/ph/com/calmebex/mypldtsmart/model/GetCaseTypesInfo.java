/*
 * Holds a Server block plus two lists, case types and sub case types, where each sub entry carries
 * its own id next to a parent id. The outer object parcels server first and then the two lists.
 * Each nested class parcels its own fields through its CREATOR, so every Parcel constructor must
 * read in exactly the order its writeToParcel writes. Ids are int for case types but long for sub
 * case types.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response model for the case-type lookup, filled by the JSON mapper through the @SerializedName names and
 * passed between components as a Parcelable.
 */
public class GetCaseTypesInfo implements Parcelable {

    @SerializedName("Server")
    public Server server;

    @SerializedName("CaseTypes")
    public List<CaseTypes> caseTypesList;

    @SerializedName("SubCaseTypes")
    public List<SubCaseTypes> subCaseTypesList;

    /**
     * readTypedList fills an existing list rather than returning one, so each field gets a fresh
     * ArrayList inside the call. Reads follow writeToParcel: server first, then case types, then
     * sub case types.
     */
    protected GetCaseTypesInfo(Parcel in) {
        // writeParcelable stores a null server as a null marker, and readParcelable then returns
        // null, so getServer() can return null after a round trip.
        server = in.readParcelable(Server.class.getClassLoader());
        in.readTypedList(caseTypesList = new ArrayList<>(), CaseTypes.CREATOR);
        in.readTypedList(subCaseTypesList = new ArrayList<>(), SubCaseTypes.CREATOR);
    }

    public static final Creator<GetCaseTypesInfo> CREATOR = new Creator<GetCaseTypesInfo>() {
        @Override
        public GetCaseTypesInfo createFromParcel(Parcel in) {
            return new GetCaseTypesInfo(in);
        }

        @Override
        public GetCaseTypesInfo[] newArray(int size) {
            return new GetCaseTypesInfo[size];
        }
    };

    /**
     * Returns the field itself, not a copy, so a caller that changes the list changes this object;
     * the same holds for getSubCaseTypesList.
     */
    public List<CaseTypes> getCaseTypesList() {
        return caseTypesList;
    }

    public Server getServer() {
        return server;
    }

    public List<SubCaseTypes> getSubCaseTypesList() {
        return subCaseTypesList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(server, flags);
        // writeTypedList writes a -1 length for a null list. On read, readTypedList into a new
        // ArrayList leaves an empty list, so null does not survive a round trip.
        parcel.writeTypedList(caseTypesList);
        parcel.writeTypedList(subCaseTypesList);
    }

    /**
     * One case type: a display string and an int id, parcelled as the string and then the int.
     */
    public static class CaseTypes implements Parcelable {

        @SerializedName("CustomerDisplayValue")
        public String customerDisplayValue;

        @SerializedName("ProcessTypeId")
        public int processTypeId;

        protected CaseTypes(Parcel in) {
            customerDisplayValue = in.readString();
            processTypeId = in.readInt();
        }

        public String getCustomerDisplayValue() {
            return customerDisplayValue;
        }

        public int getProcessTypeId() {
            return processTypeId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(customerDisplayValue);
            parcel.writeInt(processTypeId);
        }

        public static final Creator<CaseTypes> CREATOR = new Creator<CaseTypes>() {
            @Override
            public CaseTypes createFromParcel(Parcel in) {
                return new CaseTypes(in);
            }

            @Override
            public CaseTypes[] newArray(int size) {
                return new CaseTypes[size];
            }
        };
    }

    /**
     * One sub case type: a display string, a parent id and its own id, both ids long, parcelled as
     * string, then parent id, then own id.
     */
    public static class SubCaseTypes implements Parcelable {

        @SerializedName("CustomerDisplayValue")
        public String customerDisplayValue;

        @SerializedName("ParentProcessTypeId")
        public long parentProcessTypeId;

        /**
         * Bound to the JSON key SubProcessTypeId, even though the field and its getter are named
         * processTypeId.
         */
        @SerializedName("SubProcessTypeId")
        public long processTypeId;

        protected SubCaseTypes(Parcel in) {
            customerDisplayValue = in.readString();
            parentProcessTypeId = in.readLong();
            // The two longs are read in the order writeToParcel writes them. Both have the same
            // type, so swapping them on either side would silently exchange parent and own id.
            processTypeId = in.readLong();
        }

        public String getCustomerDisplayValue() {
            return customerDisplayValue;
        }

        public long getParentProcessTypeId() {
            return parentProcessTypeId;
        }

        public long getProcessTypeId() {
            return processTypeId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(customerDisplayValue);
            parcel.writeLong(parentProcessTypeId);
            parcel.writeLong(processTypeId);
        }

        public static final Creator<SubCaseTypes> CREATOR = new Creator<SubCaseTypes>() {
            @Override
            public SubCaseTypes createFromParcel(Parcel in) {
                return new SubCaseTypes(in);
            }

            @Override
            public SubCaseTypes[] newArray(int size) {
                return new SubCaseTypes[size];
            }
        };
    }
}
