/*
 * Gson target for a response that bundles the user profile, a Server object and three lists
 * (accounts, brands, categories), each bound to the JSON key in its annotation. A key absent from
 * the JSON leaves its field null, and the getters return the stored references as they are.
 */
package ph.com.calmebex.mypldtsmart.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserCredentials{

    @SerializedName("User")
    private User user;
    @SerializedName("Server")
    private Server server;
    @SerializedName("Accounts")
    private List<AccountInfo> accounts;
    @SerializedName("AccountBrands")
    private List<AccountBrand> accountBrands;
    @SerializedName("AccountCategories")
    private List<AccountCategory> accountCategories;

    public List<AccountBrand> getAccountBrands() {
        return accountBrands;
    }

    public List<AccountCategory> getAccountCategories() {
        return accountCategories;
    }

    public List<AccountInfo> getAccounts() {
        return accounts;
    }

    public Server getServer() {
        return server;
    }

    public User getUser() {
        return user;
    }
}
