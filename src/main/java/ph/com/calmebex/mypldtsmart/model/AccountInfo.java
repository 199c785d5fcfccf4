/*
 * Carries the result of an account listing: brand and category summaries, the accounts on one
 * page, the default account, the user, merge prompt data, paging counters, a server block and a
 * PIN hash. Gson fills it from JSON keys, and it passes between components as a Parcelable whose
 * constructor reads the fields in exactly the order writeToParcel writes them. Only pinHash and
 * user can be changed after creation.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountInfo implements Parcelable {
    @SerializedName("AccountBrands")
    private List<AccountBrand> accountBrands;
    @SerializedName("AccountCategories")
    private List<AccountCategory> accountCategories;
    @SerializedName("Accounts")
    private List<Account> accounts;
    @SerializedName("DefaultAccount")
    private Account defaultAccount;
    @SerializedName("User")
    private User user;
    @SerializedName("AskMerge")
    private boolean askMerge;
    @SerializedName("MergeKey")
    private String mergeKey;
    /**
     * The paging counters are stored as received and are not checked here against each other or
     * against the size of accounts.
     */
    @SerializedName("Page")
    private int page;
    @SerializedName("PageCount")
    private int pageCount;
    @SerializedName("PageSize")
    private int pageSize;
    @SerializedName("RecordCount")
    private int recordCount;
    @SerializedName("Server")
    private Server server;
    @SerializedName("PinHash")
    private String pinHash;

    public AccountInfo() {

    }

    /**
     * Read order is three typed lists, two nested objects, the merge flag byte, the merge key,
     * four ints, the server and the PIN hash. Each step must match writeToParcel, or every later
     * value is misread.
     */
    protected AccountInfo(Parcel in) {
        accountBrands = in.createTypedArrayList(AccountBrand.CREATOR);
        accountCategories = in.createTypedArrayList(AccountCategory.CREATOR);
        accounts = in.createTypedArrayList(Account.CREATOR);
        // The default account is parceled as a separate copy. After a round trip it is no longer
        // the same object as any entry in accounts, even if it was before.
        defaultAccount = in.readParcelable(Account.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
        // One byte; nonzero means true.
        askMerge = in.readByte() != 0;
        mergeKey = in.readString();
        page = in.readInt();
        pageCount = in.readInt();
        pageSize = in.readInt();
        recordCount = in.readInt();
        server = in.readParcelable(Server.class.getClassLoader());
        pinHash = in.readString();
    }

    public List<AccountBrand> getAccountBrands() {
        return accountBrands;
    }

    public List<AccountCategory> getAccountCategories() {
        return accountCategories;
    }

    /**
     * Returns the stored list. It may be null when the server sent no list or when a null list was
     * parceled.
     */
    public List<Account> getAccounts() {
        return accounts;
    }

    public Account getDefaultAccount() {
        return defaultAccount;
    }

    public String getMergeKey() {
        return mergeKey;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPinHash() {
        return pinHash;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public Server getServer() {
        return server;
    }

    public User getUser() {
        return user;
    }

    public boolean isAskMerge() {
        return askMerge;
    }

    public void setPinHash(String pinHash) {
        this.pinHash = pinHash;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(accountBrands);
        dest.writeTypedList(accountCategories);
        dest.writeTypedList(accounts);
        // Written as its own nested Parcelable, independent of the accounts list written just
        // before it.
        dest.writeParcelable(defaultAccount, flags);
        dest.writeParcelable(user, flags);
        dest.writeByte((byte) (askMerge ? 1 : 0));
        dest.writeString(mergeKey);
        dest.writeInt(page);
        dest.writeInt(pageCount);
        dest.writeInt(pageSize);
        dest.writeInt(recordCount);
        dest.writeParcelable(server, flags);
        dest.writeString(pinHash);
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
