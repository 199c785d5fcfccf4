/*
 * Holds whether a speed boost is available and the URL for it. Gson parses these from
 * HasSpeedboost and SpeedboostUrl, and they are parcelled as a one-byte flag followed by the URL
 * string. The class declares no public constructor, so other code typically obtains instances
 * through Gson or CREATOR and may then change them with the setters.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

// Speedboost info model
public class Speedboost implements Parcelable {

    @SerializedName("HasSpeedboost")
    private boolean speedBoost;

    @SerializedName("SpeedboostUrl")
    private String speedBoostUrl;

    /**
     * A byte of 1 becomes true and 0 becomes false. The URL comes back null if it was null when
     * written.
     */
    protected Speedboost(Parcel in) {
        speedBoost = in.readByte() != 0;
        speedBoostUrl = in.readString();
    }

    public static final Creator<Speedboost> CREATOR = new Creator<Speedboost>() {
        @Override
        public Speedboost createFromParcel(Parcel in) {
            return new Speedboost(in);
        }

        @Override
        public Speedboost[] newArray(int size) {
            return new Speedboost[size];
        }
    };

    public boolean isSpeedBoost() {
        return speedBoost;
    }

    public String getSpeedBoostUrl() {
        return speedBoostUrl;
    }

    public void setSpeedBoost(boolean speedBoost) {
        this.speedBoost = speedBoost;
    }

    public void setSpeedBoostUrl(String speedBoostUrl) {
        this.speedBoostUrl = speedBoostUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (speedBoost ? 1 : 0));
        dest.writeString(speedBoostUrl);
    }
}
