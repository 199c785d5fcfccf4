/*
 * Holds the status block that several response models embed under the JSON key Server: a numeric
 * code, a description, an elapsed value, a reference number, a timestamp and a caching value. It
 * is parcelled field by field in declaration order. Containers write it with writeParcelable and
 * read it back using the Server class loader.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

// Server info model
// Which is a part of other model
public class Server implements Parcelable {

    @SerializedName("Caching")
    private int caching;

    @SerializedName("Code")
    private int code;

    @SerializedName("Description")
    private String description;

    /**
     * The JSON key is spelled Ellapsed, so the annotation must keep that spelling to match the
     * response.
     */
    @SerializedName("Ellapsed")
    private double ellapsed;

    @SerializedName("ReferenceNo")
    private String referenceNo;

    /**
     * The timestamp is kept as the raw string from the response; it is not parsed into a date
     * here.
     */
    @SerializedName("TimeStamp")
    private String timestamp;

    public Server() {
    }

    /**
     * Mirrors writeToParcel exactly: int, int, String, double, String, String.
     */
    protected Server(Parcel in) {
        caching = in.readInt();
        code = in.readInt();
        description = in.readString();
        ellapsed = in.readDouble();
        referenceNo = in.readString();
        timestamp = in.readString();
    }

    public static final Creator<Server> CREATOR = new Creator<Server>() {
        @Override
        public Server createFromParcel(Parcel in) {
            return new Server(in);
        }

        @Override
        public Server[] newArray(int size) {
            return new Server[size];
        }
    };

    public int getCaching() {
        return caching;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public double getEllapsed() {
        return ellapsed;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(caching);
        dest.writeInt(code);
        dest.writeString(description);
        dest.writeDouble(ellapsed);
        dest.writeString(referenceNo);
        dest.writeString(timestamp);
    }
}
