/*
 * Carries two notices, maintenance state and app version, each a nested Parcelable with its own
 * CREATOR; the outer object parcels them in the order maintenance, then appVersion. The classes
 * here declare only protected Parcel constructors and getters. Instances therefore come from the
 * CREATOR objects or from reflective binding, and callers read state only through the getters.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Maintenance and update notice. Its fields carry no @SerializedName names, so JSON binding, if any, goes by
 * the field names. Only the Parcel constructor is declared, so there is no no-arg constructor.
 */
public class MaintenanceJson implements Parcelable {
    private Maintenance maintenance;
    private AppVersion appVersion;

    /**
     * readParcelable returns null where a null object was written, so getMaintenance() and
     * getAppVersion() can return null after a round trip.
     */
    protected MaintenanceJson(Parcel in) {
        maintenance = in.readParcelable(Maintenance.class.getClassLoader());
        appVersion = in.readParcelable(AppVersion.class.getClassLoader());
    }

    public static final Creator<MaintenanceJson> CREATOR = new Creator<MaintenanceJson>() {
        @Override
        public MaintenanceJson createFromParcel(Parcel in) {
            return new MaintenanceJson(in);
        }

        @Override
        public MaintenanceJson[] newArray(int size) {
            return new MaintenanceJson[size];
        }
    };

    public Maintenance getMaintenance() {
        return maintenance;
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each nested object is written with writeParcelable, which records its class name.
        // Reading it back finds the static CREATOR of Maintenance and AppVersion.
        parcel.writeParcelable(maintenance, flags);
        parcel.writeParcelable(appVersion, flags);
    }

    /**
     * The flag is parcelled as one byte ahead of the two strings.
     */
    public static class Maintenance implements Parcelable {
        private boolean isUnderMaintenance;
        private String title;
        private String description;

        protected Maintenance(Parcel in) {
            // Any nonzero byte reads as true; writeToParcel writes 1 or 0.
            isUnderMaintenance = in.readByte() != 0;
            title = in.readString();
            description = in.readString();
        }

        public static final Creator<Maintenance> CREATOR = new Creator<Maintenance>() {
            @Override
            public Maintenance createFromParcel(Parcel in) {
                return new Maintenance(in);
            }

            @Override
            public Maintenance[] newArray(int size) {
                return new Maintenance[size];
            }
        };

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public boolean isUnderMaintenance() {
            return isUnderMaintenance;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // A true flag becomes byte 1 and a false flag byte 0. The two strings may be null, and
            // writeString and readString carry null through.
            parcel.writeByte((byte) (isUnderMaintenance ? 1 : 0));
            parcel.writeString(title);
            parcel.writeString(description);
        }
    }

    /**
     * Nested class carrying the update notice. versionCode is an int and versionNumber is a
     * separate string; neither is derived from the other here.
     */
    public static class AppVersion implements Parcelable {
        /**
         * isForceUpdate is parcelled as the first byte, ahead of the int and the four strings.
         */
        private boolean isForceUpdate;
        private int versionCode;
        private String versionNumber;
        private String title;
        private String description;
        private String url;

        /**
         * Reads one byte, one int, and then four strings: versionNumber, title, description and
         * url, matching writeToParcel. All four are Strings, so a swap on either side would go
         * unnoticed and move text into the wrong field.
         */
        protected AppVersion(Parcel in) {
            isForceUpdate = in.readByte() != 0;
            versionCode = in.readInt();
            versionNumber = in.readString();
            title = in.readString();
            description = in.readString();
            url = in.readString();
        }

        public static final Creator<AppVersion> CREATOR = new Creator<AppVersion>() {
            @Override
            public AppVersion createFromParcel(Parcel in) {
                return new AppVersion(in);
            }

            @Override
            public AppVersion[] newArray(int size) {
                return new AppVersion[size];
            }
        };

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the flag taken from the parcel or from binding. The class itself never compares
         * versionCode with anything, so any decision based on these values is left to callers.
         */
        public boolean isForceUpdate() {
            return isForceUpdate;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Any change to this sequence needs the same change in the Parcel constructor; for
            // example, a new field written after url must also be read after url.
            parcel.writeByte((byte) (isForceUpdate ? 1 : 0));
            parcel.writeInt(versionCode);
            parcel.writeString(versionNumber);
            parcel.writeString(title);
            parcel.writeString(description);
            parcel.writeString(url);
        }
    }
}
