/*
 * Top-level result of a usage history response: the Server status, a usage type string and a list
 * of UsagesInfo groups. The data nests through four classes (UsageHistoryInfo, UsagesInfo,
 * UsageInfo, Usage). Each level parcels its children with writeTypedList and rebuilds them with
 * the child's CREATOR. The parcel order here is server, list, then usageType.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// Usage history info model
public class UsageHistoryInfo implements Parcelable {

    /**
     * The element type is UsagesInfo (with an s), and the JSON key UsageInfo maps to a list of
     * that class.
     */
    @SerializedName("UsageInfo")
    private List<UsagesInfo> usageInfoList;

    @SerializedName("UsageType")
    private String usageType;

    @SerializedName("Server")
    private Server server;

    public UsageHistoryInfo() {}

    protected UsageHistoryInfo(Parcel in) {
        server = in.readParcelable(Server.class.getClassLoader());
        // A null list is read back as null, and each element's own constructor consumes exactly
        // what its writeToParcel produced.
        usageInfoList = in.createTypedArrayList(UsagesInfo.CREATOR);
        usageType = in.readString();
    }

    public static final Creator<UsageHistoryInfo> CREATOR = new Creator<UsageHistoryInfo>() {
        @Override
        public UsageHistoryInfo createFromParcel(Parcel in) {
            return new UsageHistoryInfo(in);
        }

        @Override
        public UsageHistoryInfo[] newArray(int size) {
            return new UsageHistoryInfo[size];
        }
    };

    public Server getServer() {
        return server;
    }

    public List<UsagesInfo> getUsageInfoList() {
        return usageInfoList;
    }

    public String getUsageType() {
        return usageType;
    }

    /**
     * usageType is the only field with a setter; the new value replaces the one Gson read.
     */
    public void setUsageType(String usageType) {
        this.usageType = usageType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(server, flags);
        dest.writeTypedList(usageInfoList);
        dest.writeString(usageType);
    }
}
