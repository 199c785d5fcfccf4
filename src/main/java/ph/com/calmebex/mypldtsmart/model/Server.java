package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import c.d.c.x.c_2;

// Server info model
// Which is a part of other model
public class Server implements Parcelable {

    /**
     * Caching and Code are ints, so a missing key parses as 0.
     */
    @c_2("Caching")
    private int caching;

    @c_2("Code")
    private int code;

    @c_2("Description")
    private String description;

    /**
     * The JSON key is spelled Ellapsed and must stay that way to match the server's field.
     */
    @c_2("Ellapsed")
    private double ellapsed;

    @c_2("ReferenceNo")
    private String referenceNo;

    @c_2("TimeStamp")
    private String timestamp;

    public Server() {
    }

    /**
     * Two ints, a string, a double, then two strings; this order must match writeToParcel exactly.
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
