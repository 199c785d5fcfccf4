/*
 * Holds one usage group: a total amount, a usage type string and a list of UsageInfo entries, each
 * of which holds Usage points. Gson fills the public fields. Parcelling writes totalAmount,
 * usageType and the list in that order, and the Parcel constructor reads them back in the same
 * sequence.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// Usage info model
public class UsagesInfo implements Parcelable {

    @SerializedName("TotalAmount")
    public double totalAmount;

    /**
     * The Java name is usageType, but the JSON key is UsageDuration, so this string is whatever
     * the response sends under that key.
     */
    @SerializedName("UsageDuration")
    public String usageType;

    @SerializedName("Usages")
    public List<UsageInfo> usages;

    protected UsagesInfo(Parcel in) {
        totalAmount = in.readDouble();
        usageType = in.readString();
        // Each UsageInfo element is rebuilt through UsageInfo.CREATOR, which in turn rebuilds its
        // own Usage list. A null list here stays null.
        usages = in.createTypedArrayList(UsageInfo.CREATOR);
    }

    public static final Creator<UsagesInfo> CREATOR = new Creator<UsagesInfo>() {
        @Override
        public UsagesInfo createFromParcel(Parcel in) {
            return new UsagesInfo(in);
        }

        @Override
        public UsagesInfo[] newArray(int size) {
            return new UsagesInfo[size];
        }
    };

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getUsageType() {
        return usageType;
    }

    public List<UsageInfo> getUsages() {
        return usages;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUsageType(String usageType) {
        this.usageType = usageType;
    }

    public void setUsages(List<UsageInfo> usages) {
        this.usages = usages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(totalAmount);
        dest.writeString(usageType);
        // Writing the list last keeps the two fixed-size values ahead of the variable-length list,
        // matching the read order above.
        dest.writeTypedList(usages);
    }
}
