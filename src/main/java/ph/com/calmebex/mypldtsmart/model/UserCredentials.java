package ph.com.calmebex.mypldtsmart.model;

import c.d.c.x.c_2;

import java.util.List;

/**
 * Holds the user, server, accounts, brands and categories as nested values. This class is not
 * Parcelable, so it can only be passed around within the process.
 */
public class UserCredentials{

    @c_2("User")
    private User user;
    @c_2("Server")
    private Server server;
    @c_2("Accounts")
    private List<AccountInfo> accounts;
    /**
     * The getter keeps the field's spelling, so callers use getAccoundBrands.
     */
    @c_2("AccountBrands")
    private List<AccountBrand> accoundBrands;
    @c_2("AccountCategories")
    private List<AccountCategory> accountCategories;

    public List<AccountBrand> getAccoundBrands() {
        return accoundBrands;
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
