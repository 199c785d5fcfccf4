/*
 * Gson fills Category and its nested Item from the JSON keys in their annotations, and both
 * implement Parcelable so they can be put into Intents and Bundles. A Category parcels its name
 * first, then its items as a typed list, and reads them back with Item.CREATOR. Item's own write
 * and read order is therefore nested inside Category's, and both pairs must stay in step.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A promo or add-on category: a name and its items.
 */
public class Category implements Parcelable {

    @SerializedName("Name")
    private String name;

    /**
     * This is null when the JSON has no "Items". Parcel writes a null typed list as -1 and
     * createTypedArrayList reads that back as null, so null survives a round trip.
     */
    @SerializedName("Items")
    private List<Item> items;

    public Category() {
    }

    /**
     * Order must match writeToParcel: name, then the item list.
     */
    protected Category(Parcel in) {
        name = in.readString();
        items = in.createTypedArrayList(Item.CREATOR);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so callers that change it also change this category.
     */
    public List<Item> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(items);
    }

    /**
     * One promo or add-on: id, name, price and description.
     */
    public static class Item implements Parcelable {

        @SerializedName("Id")
        private int id;

        @SerializedName("Name")
        private String name;

        @SerializedName("Price")
        private double price;

        @SerializedName("Description")
        private String description;

        public Item() {
        }

        /**
         * Order must match writeToParcel: int, string, double, string.
         */
        protected Item(Parcel in) {
            // Each read takes the next value of its type. Swapping two lines here without swapping
            // them in writeToParcel gives wrong or shifted fields.
            id = in.readInt();
            name = in.readString();
            price = in.readDouble();
            description = in.readString();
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

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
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
            dest.writeDouble(price);
            dest.writeString(description);
        }
    }
}
