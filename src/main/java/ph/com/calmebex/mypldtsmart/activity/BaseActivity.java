package ph.com.calmebex.mypldtsmart.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.welcome.WelcomeActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.util.FingerprintUtil;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

/**
 * Base of every screen: progress dialog, toasts, the signed-in account info and the app lock.
 */
public class BaseActivity extends AppCompatActivity {

    // Class Properties
    protected DrawerLayout drawerLayout;

    protected DialogFragment pinLockFragment;
    protected DialogFragment passwordLockFragment;
    protected DialogFragment biometricLockFragment;

    private ProgressDialog progressDialog;
    private AccountInfo accountInfo;

    // Class Methods
    protected void showProgress(String title, String message) {
        // Any earlier dialog is closed first; once the field is overwritten, nothing could close
        // the old one.
        hideProgressDialog();
        progressDialog = ProgressDialog.show(this, title, message);
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * Shows the lock when the app comes back after the user's lock time. The screens mark a pause
     * that leaves the app: isActivityPaused (dashboard, enroll, web view) or showLockScreen without
     * switchActivity (overview); a switch between the app's own screens shows no lock.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean leftApp = SessionPrefs.isActivityPaused()
                || (SessionPrefs.isShowLockScreen() && !SessionPrefs.isSwitchActivity());
        long awayMillis = System.currentTimeMillis() - SessionPrefs.getLockTime();
        // getUserLockTime is in minutes: 5 gives 300,000 ms. A lock time of 0 locks on every
        // return that left the app.
        if (SessionPrefs.isLoggedIn() && leftApp && awayMillis >= SessionPrefs.getUserLockTime() * DateUtils.MINUTE_IN_MILLIS) {
            // The fingerprint lock shows only when it is both turned on and usable now. Otherwise
            // the fallback lock shows, which may show nothing at all.
            if (SessionPrefs.isFingerprintEnabled() && canUseFingerprint()) {
                showBiometricLock();
            } else {
                showFallbackLock();
            }
        }
    }

    /**
     * Stamps the time the screen went away. While a lock is showing the stamp is kept, so a lock
     * that the screen closes on pause is shown again on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isLockShowing()) {
            SessionPrefs.setLockTime(System.currentTimeMillis());
        }
    }

    protected void showPinLock() {
        // Only one lock is shown at a time: any other lock is closed before this one opens.
        dismissLocks();
        pinLockFragment = new PinLockFragment();
        pinLockFragment.show(getSupportFragmentManager(), "pin_lock");
    }

    protected void showPasswordLock() {
        dismissLocks();
        passwordLockFragment = new PasswordLockFragment();
        passwordLockFragment.show(getSupportFragmentManager(), "password_lock");
    }

    void showBiometricLock() {
        dismissLocks();
        biometricLockFragment = new BiometricLockFragment();
        biometricLockFragment.show(getSupportFragmentManager(), "biometric_lock");
    }

    /**
     * The PIN lock when a local PIN is on, else the password lock for password logins. Other
     * logins without a PIN have nothing to check, so no lock is shown.
     */
    void showFallbackLock() {
        if (SessionPrefs.isPinEnabled() && SessionPrefs.getLocalPin() != null) {
            showPinLock();
        } else if (SessionPrefs.getLoginType().equals("password")) {
            showPasswordLock();
        }
    }

    /**
     * This must stay the same test as showFallbackLock, so the fingerprint lock's switch button
     * only appears when there is a lock to switch to.
     */
    boolean hasFallbackLock() {
        return (SessionPrefs.isPinEnabled() && SessionPrefs.getLocalPin() != null)
                || SessionPrefs.getLoginType().equals("password");
    }

    /**
     * Whether the fingerprint sensor can be used. The lock itself uses canUseFingerprint(), because
     * DashboardActivity overrides this to start its own fingerprint check.
     */
    protected boolean isBiometricAvailable() {
        return canUseFingerprint();
    }

    private boolean canUseFingerprint() {
        return FingerprintUtil.isMarshmallowOrLater()
                && FingerprintUtil.hasFingerprintPermission(this)
                && FingerprintUtil.isHardwareDetected(this)
                && FingerprintUtil.hasEnrolledFingerprints(this);
    }

    /**
     * A correct PIN, password or fingerprint: the lock closes and the wait starts afresh.
     */
    void unlock() {
        dismissLocks();
        // Restarts the away clock, so the next onResume measures from this unlock.
        SessionPrefs.setLockTime(System.currentTimeMillis());
    }

    /**
     * Logout from a lock: ends the session like the drawer's logout and returns to Welcome, also
     * when the server call fails.
     */
    void logoutFromLock() {
        String token = SessionPrefs.getAccessToken();
        // Without a token there is no server session to end, so only the local state is cleared.
        if (token == null) {
            returnToWelcomeFromLock();
            return;
        }
        showProgress(null, getString(R.string.label_generic_please_wait));
        // Both outcomes lead to Welcome, so the local session ends whatever the server answers.
        SSO.logout(false, token, new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo result) {
                hideProgressDialog();
                returnToWelcomeFromLock();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgressDialog();
                returnToWelcomeFromLock();
            }
        });
    }

    private void returnToWelcomeFromLock() {
        dismissLocks();
        SessionPrefs.clear();
        Intent intent = new Intent(this, WelcomeActivity.class);
        // NEW_TASK with CLEAR_TASK drops every screen of the app, so Back cannot return to a
        // signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private boolean isLockShowing() {
        // A lock counts only while its dialog is on screen. A fragment that exists but was
        // dismissed does not hold back the time stamp.
        for (DialogFragment lock : new DialogFragment[]{pinLockFragment, passwordLockFragment, biometricLockFragment}) {
            if (lock != null && lock.getDialog() != null && lock.getDialog().isShowing()) {
                return true;
            }
        }
        return false;
    }

    private void dismissLocks() {
        for (DialogFragment lock : new DialogFragment[]{pinLockFragment, passwordLockFragment, biometricLockFragment}) {
            if (lock != null && lock.isAdded()) {
                // This can run from a network callback after the activity state was saved. Plain
                // dismiss() would throw at that point.
                lock.dismissAllowingStateLoss();
            }
        }
    }
}
