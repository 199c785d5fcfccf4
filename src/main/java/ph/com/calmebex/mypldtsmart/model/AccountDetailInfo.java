/*
 * Groups everything known about one account's detail: the account itself, lists of add-ons and
 * inclusions, postpaid, prepaid and speed-boost sections, and a server block. Each is filled from
 * its JSON key and can be replaced through a setter. The object round-trips through a Parcel by
 * writing nested Parcelables and typed lists, and the Parcel constructor must read them back in
 * the identical order. Account links back to this type through its accountDetail field, so writing
 * either one also copies the nested objects below it.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountDetailInfo implements Parcelable {
    @SerializedName("Account")
    private Account account;
    @SerializedName("Addons")
    private List<Addon> addons;
    @SerializedName("Inclusions")
    private List<Inclusion> inclusions;
    @SerializedName("Postpaid")
    private Postpaid postpaid;
    @SerializedName("Prepaid")
    private Prepaid prepaid;
    @SerializedName("Speedboost")
    private Speedboost speedboost;
    @SerializedName("Server")
    private Server server;

    public AccountDetailInfo() {
    }

    /**
     * The lists come from createTypedArrayList with each element type's CREATOR. A list written as
     * null is read back as null and an empty list as an empty list, so callers of getAddons and
     * getInclusions must handle both.
     */
    protected AccountDetailInfo(Parcel in) {
        account = in.readParcelable(Account.class.getClassLoader());
        addons = in.createTypedArrayList(Addon.CREATOR);
        inclusions = in.createTypedArrayList(Inclusion.CREATOR);
        // Each single object is read with its own class loader so its concrete class can be
        // resolved. Any section that was null when written comes back as null.
        postpaid = in.readParcelable(Postpaid.class.getClassLoader());
        prepaid = in.readParcelable(Prepaid.class.getClassLoader());
        speedboost = in.readParcelable(Speedboost.class.getClassLoader());
        server = in.readParcelable(Server.class.getClassLoader());
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this object.
     */
    public List<Addon> getAddons() {
        return addons;
    }

    public List<Inclusion> getInclusions() {
        return inclusions;
    }

    public Postpaid getPostpaid() {
        return postpaid;
    }

    public Prepaid getPrepaid() {
        return prepaid;
    }

    public Server getServer() {
        return server;
    }

    public Speedboost getSpeedboost() {
        return speedboost;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setAddons(List<Addon> addons) {
        this.addons = addons;
    }

    public void setInclusions(List<Inclusion> inclusions) {
        this.inclusions = inclusions;
    }

    public void setPostpaid(Postpaid postpaid) {
        this.postpaid = postpaid;
    }

    public void setPrepaid(Prepaid prepaid) {
        this.prepaid = prepaid;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public void setSpeedboost(Speedboost speedboost) {
        this.speedboost = speedboost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Single objects use writeParcelable, which records the class name so that readParcelable
        // can rebuild them. Lists use writeTypedList, which writes only the element contents, so
        // the reader must supply the element CREATOR.
        dest.writeParcelable(account, flags);
        dest.writeTypedList(addons);
        dest.writeTypedList(inclusions);
        dest.writeParcelable(postpaid, flags);
        dest.writeParcelable(prepaid, flags);
        dest.writeParcelable(speedboost, flags);
        dest.writeParcelable(server, flags);
    }

    public static final Creator<AccountDetailInfo> CREATOR = new Creator<AccountDetailInfo>() {
        @Override
        public AccountDetailInfo createFromParcel(Parcel in) {
            return new AccountDetailInfo(in);
        }

        @Override
        public AccountDetailInfo[] newArray(int size) {
            return new AccountDetailInfo[size];
        }
    };
}
