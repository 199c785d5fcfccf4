/*
 * Wraps the list of Statement entries with the Server status block from the same response.
 * Parcelling writes the server first and the statements as a typed list second, and the
 * constructor reads them back in that order.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// Statement info model
public class StatementInfo implements Parcelable{

    @SerializedName("Statements")
    private List<Statement> statements;

    @SerializedName("Server")
    private Server server;

    public StatementInfo() {}

    protected StatementInfo(Parcel in) {
        server = in.readParcelable(Server.class.getClassLoader());
        // Each element is rebuilt through Statement.CREATOR. A null list comes back as null rather
        // than empty.
        statements = in.createTypedArrayList(Statement.CREATOR);
    }

    public static final Creator<StatementInfo> CREATOR = new Creator<StatementInfo>() {
        @Override
        public StatementInfo createFromParcel(Parcel in) {
            return new StatementInfo(in);
        }

        @Override
        public StatementInfo[] newArray(int size) {
            return new StatementInfo[size];
        }
    };

    public Server getServer() {
        return server;
    }

    public List<Statement> getStatements() {
        return statements;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(server, flags);
        dest.writeTypedList(statements);
    }
}
