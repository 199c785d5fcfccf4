/*
 * Holds a statement-enrollment flag and a server block read from JSON. It passes them between
 * components as a Parcelable by writing the flag as one byte followed by the nested server object,
 * and the Parcel constructor reads them back in that same order.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CheckStatementInfo implements Parcelable {
    @SerializedName("IsEnrolled")
    private boolean isEnrolled;
    @SerializedName("Server")
    private Server server;

    public CheckStatementInfo() {
    }

    protected CheckStatementInfo(Parcel in) {
        isEnrolled = in.readByte() != 0;
        // A null server written by writeParcelable is read back as null.
        server = in.readParcelable(Server.class.getClassLoader());
    }

    public Server getServer() {
        return server;
    }

    public boolean isEnrolled() {
        return isEnrolled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isEnrolled ? 1 : 0));
        dest.writeParcelable(server, flags);
    }

    public static final Creator<CheckStatementInfo> CREATOR = new Creator<CheckStatementInfo>() {
        @Override
        public CheckStatementInfo createFromParcel(Parcel in) {
            return new CheckStatementInfo(in);
        }

        @Override
        public CheckStatementInfo[] newArray(int size) {
            return new CheckStatementInfo[size];
        }
    };
}
