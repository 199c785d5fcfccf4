/*
 * Models a response made of a server part and a list of items, filled by Gson from the JSON keys
 * shown. Each item carries an amount, an ID, a type, a unit count and validity text. Both the
 * wrapper and each Item are Parcelable: the wrapper writes the server object and then the list.
 * Each list element is written through Item's own writeToParcel and restored through its CREATOR.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CustomInfo implements Parcelable {

    @SerializedName("Server")
    private Server server;
    @SerializedName("Items")
    private List<Item> items;

    public CustomInfo() {
    }

    protected CustomInfo(Parcel in) {
        server = in.readParcelable(Server.class.getClassLoader());
        // A fresh list is created before reading because readList adds into the list it is given,
        // so a restored object always has a non-null items list. The Item class loader lets the
        // element class recorded in the Parcel be found.
        items = new ArrayList<Item>();
        in.readList(items, Item.class.getClassLoader());
    }

    public static final Creator<CustomInfo> CREATOR = new Creator<CustomInfo>() {
        @Override
        public CustomInfo createFromParcel(Parcel in) {
            return new CustomInfo(in);
        }

        @Override
        public CustomInfo[] newArray(int size) {
            return new CustomInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Item> getItems() {
        return items;
    }

    public Server getServer() {
        return server;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(server, flags);
        dest.writeList(items);
    }

    public static class Item implements Parcelable {

        @SerializedName("Amount")
        private double amount;
        @SerializedName("ID")
        private int id;
        @SerializedName("Type")
        private String type;
        @SerializedName("Units")
        private int units;
        @SerializedName("ValidDays")
        private String validDays;

        public Item() {
        }

        /**
         * Reads a double, an int, a string, an int and a string, matching the write order in
         * writeToParcel. The types must line up exactly, since reading an int where a double was
         * written would consume the wrong bytes and shift every later field.
         */
        protected Item(Parcel in) {
            amount = in.readDouble();
            id = in.readInt();
            type = in.readString();
            units = in.readInt();
            validDays = in.readString();
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public double getAmount() {
            return amount;
        }

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public int getUnits() {
            return units;
        }

        public String getValidDays() {
            return validDays;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(amount);
            dest.writeInt(id);
            dest.writeString(type);
            dest.writeInt(units);
            dest.writeString(validDays);
        }
    }

}
