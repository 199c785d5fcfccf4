/*
 * Reply holding a Server block and an int merge type, bound by Gson and parcelled as server and
 * then the int; the Parcel constructor reads them in that order.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Merger implements Parcelable {

    @SerializedName("Server")
    private Server server;

    /**
     * The JSON key is MergeType while the field is mergerType; if the key is absent, the int stays
     * 0.
     */
    @SerializedName("MergeType")
    private int mergerType;

    /**
     * Leaves server null and mergerType 0.
     */
    public Merger() {
    }

    protected Merger(Parcel in) {
        server = in.readParcelable(Server.class.getClassLoader());
        mergerType = in.readInt();
    }

    public static final Creator<Merger> CREATOR = new Creator<Merger>() {
        @Override
        public Merger createFromParcel(Parcel in) {
            return new Merger(in);
        }

        @Override
        public Merger[] newArray(int size) {
            return new Merger[size];
        }
    };

    public int getMergerType() {
        return mergerType;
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
        parcel.writeInt(mergerType);
    }
}
