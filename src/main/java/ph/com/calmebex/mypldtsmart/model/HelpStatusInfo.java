/*
 * Status reply for a help request: a Server block plus status code, description and create date,
 * bound by Gson through the @SerializedName names and parcelled for hand-off. The create date
 * stays a String, and no field has a setter.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HelpStatusInfo implements Parcelable {
    @SerializedName("Server")
    private Server server;

    @SerializedName("StatusCode")
    private String statusCode;

    @SerializedName("Description")
    private String description;

    @SerializedName("CreateDate")
    private String createDate;

    /**
     * Leaves all four fields null; with no setters, they are filled only through reflective JSON
     * binding.
     */
    public HelpStatusInfo() {
    }

    /**
     * Reads createDate, description, statusCode and then server, matching writeToParcel rather
     * than the order the fields are declared in.
     */
    protected HelpStatusInfo(Parcel in) {
        createDate = in.readString();
        description = in.readString();
        statusCode = in.readString();
        server = in.readParcelable(Server.class.getClassLoader());
    }

    public static final Creator<HelpStatusInfo> CREATOR = new Creator<HelpStatusInfo>() {
        @Override
        public HelpStatusInfo createFromParcel(Parcel in) {
            return new HelpStatusInfo(in);
        }

        @Override
        public HelpStatusInfo[] newArray(int size) {
            return new HelpStatusInfo[size];
        }
    };

    public String getCreateDate() {
        return createDate;
    }

    public String getDescription() {
        return description;
    }

    public Server getServer() {
        return server;
    }

    public String getStatusCode() {
        return statusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(createDate);
        parcel.writeString(description);
        parcel.writeString(statusCode);
        parcel.writeParcelable(server, flags);
    }
}
