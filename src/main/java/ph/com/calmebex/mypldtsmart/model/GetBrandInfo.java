/*
 * Wraps a brand lookup result. Gson maps "Server" and "BrandOutput" into a server object and a
 * BrandInfo holding the account number plus the brand and brand-category codes, IDs and names.
 * Both levels are Parcelable and read-only through getters. The outer class writes the two nested
 * objects, and BrandInfo writes its seven fields in a fixed order that its Parcel constructor
 * mirrors.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetBrandInfo implements Parcelable {

    @SerializedName("Server")
    private Server server;

    @SerializedName("BrandOutput")
    private BrandInfo brandInfo;

    /**
     * Reads server, then brandInfo, the order writeToParcel writes them. Each class loader lets
     * the class name stored by writeParcelable be resolved, and a field written as null reads back
     * as null.
     */
    protected GetBrandInfo(Parcel in) {
        server = in.readParcelable(Server.class.getClassLoader());
        brandInfo = in.readParcelable(BrandInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetBrandInfo> CREATOR = new Parcelable.Creator<GetBrandInfo>() {
        @Override
        public GetBrandInfo createFromParcel(Parcel in) {
            return new GetBrandInfo(in);
        }

        @Override
        public GetBrandInfo[] newArray(int size) {
            return new GetBrandInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public BrandInfo getBrandInfo() {
        return brandInfo;
    }

    public Server getServer() {
        return server;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(server, flags);
        dest.writeParcelable(brandInfo, flags);
    }

    public static class BrandInfo implements Parcelable {

        @SerializedName("AccountNo")
        private String accountNo;
        @SerializedName("BrandCategoryCode")
        private String brandCategoryCode;
        @SerializedName("BrandCategoryID")
        private int brandCategoryID;
        @SerializedName("BrandCategoryName")
        private String brandCategoryName;
        @SerializedName("BrandCode")
        private String brandCode;
        @SerializedName("BrandID")
        private int brandID;
        @SerializedName("BrandName")
        private String brandName;

        /**
         * Reads strings and ints in exactly the write order: accountNo, brandCategoryCode,
         * brandCategoryID, brandCategoryName, brandCode, brandID, brandName. Reordering only one
         * side would mismatch types, for example reading brandCategoryID's int as a string.
         */
        protected BrandInfo(Parcel in) {
            accountNo = in.readString();
            brandCategoryCode = in.readString();
            brandCategoryID = in.readInt();
            brandCategoryName = in.readString();
            brandCode = in.readString();
            brandID = in.readInt();
            brandName = in.readString();
        }

        public static final Parcelable.Creator<BrandInfo> CREATOR = new Parcelable.Creator<BrandInfo>() {
            @Override
            public BrandInfo createFromParcel(Parcel in) {
                return new BrandInfo(in);
            }

            @Override
            public BrandInfo[] newArray(int size) {
                return new BrandInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public String getAccountNo() {
            return accountNo;
        }

        public String getBrandCategoryCode() {
            return brandCategoryCode;
        }

        public int getBrandCategoryID() {
            return brandCategoryID;
        }

        public String getBrandCategoryName() {
            return brandCategoryName;
        }

        public String getBrandCode() {
            return brandCode;
        }

        public int getBrandID() {
            return brandID;
        }

        public String getBrandName() {
            return brandName;
        }

        /**
         * Adding a field means writing it here and reading it in the Parcel constructor at the
         * same position, or every later value shifts.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(accountNo);
            dest.writeString(brandCategoryCode);
            dest.writeInt(brandCategoryID);
            dest.writeString(brandCategoryName);
            dest.writeString(brandCode);
            dest.writeInt(brandID);
            dest.writeString(brandName);
        }
    }
}
