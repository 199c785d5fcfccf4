/*
 * Wraps a single Server object, read from the JSON key Server, so it can be handed on as a
 * Parcelable.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ValidateRegistrationInfo implements Parcelable {
    @SerializedName("Server")
    public Server server;

    protected ValidateRegistrationInfo(Parcel in) {
        // writeParcelable stores the class name before the object's data, so reading needs a class
        // loader that can resolve Server. A null server is written and read back as null.
        server = in.readParcelable(Server.class.getClassLoader());
    }

    public static final Creator<ValidateRegistrationInfo> CREATOR = new Creator<ValidateRegistrationInfo>() {
        @Override
        public ValidateRegistrationInfo createFromParcel(Parcel in) {
            return new ValidateRegistrationInfo(in);
        }

        @Override
        public ValidateRegistrationInfo[] newArray(int size) {
            return new ValidateRegistrationInfo[size];
        }
    };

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
    }
}
