/*
 * Reply holding a list of offers and a Server block, bound by Gson and parcelled list first and
 * then server; the Parcel constructor reads them in that order.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfferInfo implements Parcelable {

    @SerializedName("Offers")
    private List<Offer> offers;

    @SerializedName("Server")
    private Server server;

    public OfferInfo() {
    }

    protected OfferInfo(Parcel in) {
        // createTypedArrayList returns null when writeTypedList wrote a null list, so getOffers()
        // can return null after a round trip. Each element is rebuilt through Offer.CREATOR.
        offers = in.createTypedArrayList(Offer.CREATOR);
        server = in.readParcelable(Server.class.getClassLoader());
    }

    public static final Creator<OfferInfo> CREATOR = new Creator<OfferInfo>() {
        @Override
        public OfferInfo createFromParcel(Parcel in) {
            return new OfferInfo(in);
        }

        @Override
        public OfferInfo[] newArray(int size) {
            return new OfferInfo[size];
        }
    };

    public List<Offer> getOffers() {
        return offers;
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
        parcel.writeTypedList(offers);
        parcel.writeParcelable(server, flags);
    }
}
