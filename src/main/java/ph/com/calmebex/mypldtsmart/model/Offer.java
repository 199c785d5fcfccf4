/*
 * Gson fills an Offer from the Id, Name, Amount and Description keys, and Parcelable lets it pass
 * between screens in Intents or Bundles. The parcel holds the four fields in declaration order.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One pasaload or gift offer: id, name, amount and description.
 */
public class Offer implements Parcelable {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Amount")
    private double amount;

    @SerializedName("Description")
    private String description;

    public Offer() {
    }

    /**
     * Order must match writeToParcel: int, string, double, string.
     */
    protected Offer(Parcel in) {
        // Reads in the order writeToParcel writes, so changing one side without the other shifts
        // every later field.
        id = in.readInt();
        name = in.readString();
        amount = in.readDouble();
        description = in.readString();
    }

    /**
     * Android finds this field by name when it rebuilds an Offer from a parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeDouble(amount);
        dest.writeString(description);
    }
}
