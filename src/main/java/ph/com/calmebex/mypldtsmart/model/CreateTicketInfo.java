/*
 * Carries the result of a ticket-creation call. Gson fills the two public fields from the "Server"
 * and "CreateTicket" JSON keys, and the Parcelable methods let the object pass between Android
 * components. The outer writeToParcel writes the server part and then the nested ticket model. The
 * Parcel constructor reads them back in that same order, and each nested class's own CREATOR
 * rebuilds its object.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreateTicketInfo implements Parcelable {

    @SerializedName("Server")
    public Server server;
    @SerializedName("CreateTicket")
    public CreateTicketModel createTicketModel;

    /**
     * Reads the two nested objects in the order writeToParcel writes them. Each call passes the
     * nested class's loader so the class name stored in the Parcel can be resolved, and a field
     * written as null comes back as null.
     */
    protected CreateTicketInfo(Parcel in) {
        server = in.readParcelable(Server.class.getClassLoader());
        createTicketModel = in.readParcelable(CreateTicketModel.class.getClassLoader());
    }

    public static final Creator<CreateTicketInfo> CREATOR = new Creator<CreateTicketInfo>() {
        @Override
        public CreateTicketInfo createFromParcel(Parcel in) {
            return new CreateTicketInfo(in);
        }

        @Override
        public CreateTicketInfo[] newArray(int size) {
            return new CreateTicketInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(server, flags);
        dest.writeParcelable(createTicketModel, flags);
    }

    /**
     * Nested class that holds the ticket's identifiers and creation date as strings, exactly as
     * received.
     */
    public static class CreateTicketModel  implements Parcelable{
        @SerializedName("ProcessExternalId")
        public String processExternalId;
        @SerializedName("processInstDocId")
        public String processInstDocId;
        @SerializedName("createDate")
        public String createDate;


        /**
         * The three strings are read as createDate, processInstDocId, processExternalId, which is
         * the order writeToParcel below uses; changing the order on only one side would put each
         * value in the wrong field without any error.
         */
        protected CreateTicketModel(Parcel in) {
            createDate = in.readString();
            processInstDocId = in.readString();
            processExternalId = in.readString();
        }

        public static final Creator<CreateTicketModel> CREATOR = new Creator<CreateTicketModel>() {
            @Override
            public CreateTicketModel createFromParcel(Parcel in) {
                return new CreateTicketModel(in);
            }

            @Override
            public CreateTicketModel[] newArray(int size) {
                return new CreateTicketModel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(createDate);
            dest.writeString(processInstDocId);
            dest.writeString(processExternalId);
        }
    }

}
