/*
 * Reply holding a Server block, a list of add-ons and a list of Inclusion entries, bound by Gson
 * and parcelled as server, add-ons and then inclusions; the Parcel constructor reads them in the
 * same order.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PasadataInfo implements Parcelable {

    @SerializedName("Server")
    private Server server;

    @SerializedName("Addons")
    private List<Addon> addons;

    @SerializedName("Inclusions")
    private List<Inclusion> inclusions;

    public PasadataInfo() {
    }

    protected PasadataInfo(Parcel in) {
        server = in.readParcelable(Server.class.getClassLoader());
        // createTypedArrayList gives back null for a list that was written as null, so either list
        // getter can return null.
        addons = in.createTypedArrayList(Addon.CREATOR);
        // Each Inclusion is rebuilt through its own CREATOR, which also carries autoRenew and
        // hasFooter, so flags set in code survive this parcel.
        inclusions = in.createTypedArrayList(Inclusion.CREATOR);
    }

    public static final Creator<PasadataInfo> CREATOR = new Creator<PasadataInfo>() {
        @Override
        public PasadataInfo createFromParcel(Parcel in) {
            return new PasadataInfo(in);
        }

        @Override
        public PasadataInfo[] newArray(int size) {
            return new PasadataInfo[size];
        }
    };

    public List<Addon> getAddons() {
        return addons;
    }

    public List<Inclusion> getInclusions() {
        return inclusions;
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
        parcel.writeTypedList(addons);
        parcel.writeTypedList(inclusions);
    }
}
