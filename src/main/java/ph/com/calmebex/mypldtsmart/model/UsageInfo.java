/*
 * Groups a list of Usage points under the JSON key Usage and forms the layer between UsagesInfo
 * and Usage. Its parcel form is just that typed list, written with writeTypedList and read back
 * with Usage.CREATOR.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UsageInfo implements Parcelable {

    /**
     * The list is public and also has a getter and setter. setUsages stores the given reference as
     * is.
     */
    @SerializedName("Usage")
    public List<Usage> usages;

    protected UsageInfo(Parcel in) {
        // Each element is rebuilt with Usage.CREATOR, which reads a string and then a float. A
        // null list stays null.
        usages = in.createTypedArrayList(Usage.CREATOR);
    }

    public static final Creator<UsageInfo> CREATOR = new Creator<UsageInfo>() {
        @Override
        public UsageInfo createFromParcel(Parcel in) {
            return new UsageInfo(in);
        }

        @Override
        public UsageInfo[] newArray(int size) {
            return new UsageInfo[size];
        }
    };

    public List<Usage> getUsages() {
        return usages;
    }

    public void setUsages(List<Usage> usages) {
        this.usages = usages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(usages);
    }
}
