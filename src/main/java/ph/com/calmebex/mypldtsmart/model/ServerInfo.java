/*
 * Holds a response carrying a PIN hash, flags for IVRS and SMS support, a URL, a process external
 * ID and the embedded Server status. Gson fills all fields, and callers can later overwrite only
 * the PIN hash and process external ID through setters. The parcel order (pinHash, hasIvrs,
 * hasSms, server, url, processExternalId) differs from the declaration order but is the same in
 * the constructor and in writeToParcel.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

// Server info model
public class ServerInfo implements Parcelable {

    @SerializedName("HasIvrs")
    private boolean hasIvrs;

    @SerializedName("HasSms")
    private boolean hasSms;

    @SerializedName("ProcessExternalId")
    private String processExternalId;

    @SerializedName("PinHash")
    private String pinHash;

    @SerializedName("Server")
    private Server server;

    @SerializedName("Url")
    private String url;

    public ServerInfo() {}

    protected ServerInfo(Parcel in) {
        pinHash = in.readString();
        // Each flag is stored as one byte, and a nonzero byte reads back as true.
        hasIvrs = in.readByte() != 0;
        hasSms = in.readByte() != 0;
        // Server has its own parcel format; passing its class loader lets Parcel find
        // Server.CREATOR.
        server = in.readParcelable(Server.class.getClassLoader());
        url = in.readString();
        processExternalId = in.readString();
    }

    public static final Creator<ServerInfo> CREATOR = new Creator<ServerInfo>() {
        @Override
        public ServerInfo createFromParcel(Parcel in) {
            return new ServerInfo(in);
        }

        @Override
        public ServerInfo[] newArray(int size) {
            return new ServerInfo[size];
        }
    };

    public String getPinHash() {
        return pinHash;
    }

    public String getProcessExternalId() {
        return processExternalId;
    }

    public boolean isHasIvrs() {
        return hasIvrs;
    }

    public boolean isHasSms() {
        return hasSms;
    }

    public Server getServer() {
        return server;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only pinHash and processExternalId can be changed after construction. The other fields keep
     * their parsed or unparcelled values.
     */
    public void setPinHash(String pinHash) {
        this.pinHash = pinHash;
    }

    public void setProcessExternalId(String processExternalId) {
        this.processExternalId = processExternalId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pinHash);
        dest.writeByte((byte) (hasIvrs ? 1 : 0));
        dest.writeByte((byte) (hasSms ? 1 : 0));
        dest.writeParcelable(server, flags);
        dest.writeString(url);
        dest.writeString(processExternalId);
    }
}
