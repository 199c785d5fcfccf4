package ph.com.calmebex.mypldtsmart.callback;

import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.model.User;

/**
 * Drawer actions a signed-in host activity provides (BaseDrawerActivity calls them from the
 * drawer menu).
 */
public interface LoginListener {

    void onUserLoaded(User user);

    void showProfile();

    void navigateBack();

    /**
     * Username and password arrive as plain strings, exactly as entered.
     */
    void onCredentialsSubmitted(String username, String password);

    /**
     * Settings need both the account info and the signed-in user.
     */
    void showSettings(AccountInfo accountInfo, User user);

    void showHelpSupport();

    void onLoadingFinished();
}
