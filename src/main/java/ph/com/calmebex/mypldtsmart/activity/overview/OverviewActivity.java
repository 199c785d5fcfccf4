/*
 * Shows the signed-in user's account list in a container and layers profile, settings and
 * help-and-support screens over it. showFragment is the single path for screen changes: the
 * account list replaces the container content and clears the back stack, while any other screen is
 * added on top and pushed to the back stack, so onBackPressed pops back to what lay beneath.
 * onCreate reads the account info from launch extras, takes the user from it, sets up the fragment
 * manager and then builds the list. onPause raises a lock-screen session flag and dismisses each
 * of the three lock dialogs that is showing, and onResume clears the session flags.
 */
package ph.com.calmebex.mypldtsmart.activity.overview;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.drawer.BaseDrawerActivity;
import ph.com.calmebex.mypldtsmart.callback.LoginListener;
import ph.com.calmebex.mypldtsmart.accountlist.AccountListFragment;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.model.User;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

public class OverviewActivity extends BaseDrawerActivity implements LoginListener {
    public User currentUser;
    private AccountListFragment contentFragment;
    private String lastScreenName;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Creates a fresh list fragment on every call and keeps it in contentFragment, which
     * onActivityResult later uses.
     */
    public void showAccountList(AccountInfo accountInfo, User user) {
        contentFragment = AccountListFragment.newInstance(accountInfo, user);
        showFragment(contentFragment, "fragmentAccountList");
    }


    @Override
    public void onUserLoaded(User user) {
        updateDrawerHeader(user);
        setUser(user);
    }

    /**
     * Rebuilds the list from currentAccountInfo and currentUser as onCreate left them; it relies
     * on fragmentManager being set already.
     */
    public void reloadAccounts() {
        setAccountInfo(currentAccountInfo);
        showAccountList(currentAccountInfo, currentUser);
    }

    /**
     * Only the exact name fragmentAccountList takes the replace path. For example, showSettings
     * passes fragmentSettings, so settings is added over the list and one back-stack entry is
     * pushed.
     */
    public void showFragment(Fragment fragments, String fragmentName) {
        fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentName.equals("fragmentAccountList")) {
            fragmentTransaction.replace(R.id.flContainerOverview, fragments);
            // Clear back stack
            if (fragmentManager.getBackStackEntryCount() > 0) {
                // The bound is read again on every loop; popBackStack only schedules each pop, so
                // the count holds and every entry is popped.
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                    fragmentManager.popBackStack();
                }
            }
        } else {
            fragmentTransaction.add(R.id.flContainerOverview, fragments);
            fragmentTransaction.addToBackStack(fragmentName);
            showBackNavigation();
        }

        // commit() schedules the transaction, which runs later on the main thread, just as the
        // pops above do.
        fragmentTransaction.commit();
    }

    public void setToolbarTitle(String title) {
        setTitleText(title);
    }

    @Override
    public void showProfile() {
        // Profile, settings and help screens follow one pattern: a white title on a black toolbar,
        // then the fragment pushed through showFragment. onBackPressed restores the default
        // toolbar.
        setToolbarTitleColor(ContextCompat.getColor(this, R.color.white));
        setTitleText("Edit Profile");
        setToolbarBackground(ContextCompat.getColor(this, R.color.black));
        showFragment(createProfileFragment(), "fragmentProfile");
        showBackNavigation();
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    /**
     * Shows the wait dialog; the credentials themselves are not shown.
     */
    @Override
    public void onCredentialsSubmitted(String username, String password) {
        showProgress("", getString(R.string.lbl_generic_wait));
    }

    @Override
    public void showSettings(AccountInfo accountInfo, User user) {
        setToolbarTitleColor(ContextCompat.getColor(this, R.color.white));
        setTitleText("Settings");
        setToolbarBackground(ContextCompat.getColor(this, R.color.black));
        showFragment(createSettingsFragment(accountInfo, user), "fragmentSettings");
        showBackNavigation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and a true accountRemove extra triggers a refresh;
        // contentFragment is the list fragment from the last showAccountList call.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            if (data.getBooleanExtra("accountRemove", false)) {
                contentFragment.expandAppBar();
                contentFragment.refreshAccountList();
            }
        }
    }

    @Override
    public void onBackPressed() {

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();

        } else {
            super.onBackPressed();
        }
        // popBackStack is asynchronous, so this count still holds the value from before the pop. A
        // count of 1 means the last pushed screen is leaving and the account list comes back, so
        // the toolbar is reset to its default look.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            setTitleText("");
            showDefaultToolbar();
            setToolbarBackground(ContextCompat.getColor(this, R.color.default_background));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_overview);
        setDrawerActions(this);
        App.getInstance().registerComponent(OverviewActivity.class);
        Bundle bundle = getIntent().getExtras();
        // With no extras, currentAccountInfo and currentUser keep their earlier values.
        if (bundle != null) {
            currentAccountInfo = bundle.getParcelable("account_details_info");
            setAccountInfo(bundle.getParcelable("account_details_info"));
        }

        // When no account info arrived, currentUser keeps its previous value, and
        // updateDrawerHeader receives whatever it holds.
        if (currentAccountInfo != null) {
            currentUser = currentAccountInfo.getUser();
        }
        if (SessionPrefs.getUsername() != null) {
            lastScreenName = SessionPrefs.getUsername();
        }
        setToolbarBackground(ContextCompat.getColor(this, R.color.default_background));
        updateDrawerHeader(currentUser);
        // Must be assigned before reloadAccounts, whose showFragment call begins a transaction on
        // it.
        fragmentManager = getSupportFragmentManager();
        reloadAccounts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Within this class, the flag is set on pause and cleared on resume, so it is true only
        // between a pause and the next resume.
        SessionPrefs.setShowLockScreen(true);

        // dismiss PIN lock dialog
        if (pinLockFragment != null) {
            // getDialog() is checked for null first, because the lock fragment may not have created its
            // dialog yet.
            if (pinLockFragment.getDialog() != null) {
                if (pinLockFragment.getDialog().isShowing()) {
                    pinLockFragment.dismiss();
                }
            }
        }

        // dismiss password lock dialog
        if (passwordLockFragment != null) {
            if (passwordLockFragment.getDialog() != null) {
                if (passwordLockFragment.getDialog().isShowing()) {
                    passwordLockFragment.dismiss();
                }
            }
        }

        // dismiss biometric lock dialog
        if (biometricLockFragment != null) {
            if (biometricLockFragment.getDialog() != null) {
                if (biometricLockFragment.getDialog().isShowing()) {
                    biometricLockFragment.dismiss();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionPrefs.setShowLockScreen(false);
        SessionPrefs.setSwitchActivity(false);
        SessionPrefs.setActivityPaused(false);
    }


    @Override
    public void showHelpSupport() {
        setToolbarTitleColor(ContextCompat.getColor(this, R.color.white));
        setTitleText("Help & Support");
        setToolbarBackground(ContextCompat.getColor(this, R.color.black));
        showFragment(createHelpSupportFragment(), "fragmentHelpAndSupport");
        showBackNavigation();
    }

    @Override
    public void onLoadingFinished() {
        hideProgressDialog();
    }



}
