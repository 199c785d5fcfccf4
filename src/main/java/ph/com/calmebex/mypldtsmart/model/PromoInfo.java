/*
 * Wraps a list of Category items together with the Server status block from the same response.
 * Both are parsed by Gson and parcelled with the server first, then the categories as a typed
 * list.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// Promo info model
public class PromoInfo implements Parcelable {

    @SerializedName("Categories")
    private List<Category> categories;

    @SerializedName("Server")
    private Server server;

    public PromoInfo() {}

    protected PromoInfo(Parcel in) {
        server = in.readParcelable(Server.class.getClassLoader());
        // createTypedArrayList rebuilds each element with Category.CREATOR. A null list written by
        // writeTypedList comes back as null, and an empty list comes back as an empty ArrayList.
        categories = in.createTypedArrayList(Category.CREATOR);
    }

    public static final Creator<PromoInfo> CREATOR = new Creator<PromoInfo>() {
        @Override
        public PromoInfo createFromParcel(Parcel in) {
            return new PromoInfo(in);
        }

        @Override
        public PromoInfo[] newArray(int size) {
            return new PromoInfo[size];
        }
    };

    public List<Category> getCategories() {
        return categories;
    }

    public Server getServer() {
        return server;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(server, flags);
        // writeTypedList writes the size and then each element's own writeToParcel output, so
        // Category must keep its own read and write order in step.
        dest.writeTypedList(categories);
    }
}
