/*
 * Exercises the settings screens reached from the overview's drawer, plus the PIN and password
 * locks shown when the overview resumes after its lock time. setUp starts the test backend, signs
 * in, opens OverviewActivity with the session's account info, waits for its account list and fires
 * the drawer's settings action. open() then taps a settings row and finds the fragment it shows.
 * Results are checked in toasts, in SessionPrefs for the local session, and in the backend's user
 * state through the StubBackend handle. The ActivityController is kept so the lock tests can pause
 * and resume around a backdated lock time.
 */
package ph.com.calmebex.mypldtsmart.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.overview.OverviewActivity;
import ph.com.calmebex.mypldtsmart.activity.welcome.WelcomeActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.testsupport.Answer;
import ph.com.calmebex.mypldtsmart.testsupport.Backend;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings from the overview's drawer against the backend stand-in, and the app lock.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String NEW_PASSWORD = "N3wPassw0rd!";

    /**
     * Handle returned by Backend.start(), used to read the users the backend holds.
     */
    private StubBackend backend;
    /**
     * Kept so the lock tests can pause and resume the same activity.
     */
    private ActivityController<OverviewActivity> controller;
    private OverviewActivity overview;

    @Before
    public void setUp() {
        backend = Backend.start();
        Backend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverviewActivity.class);
        intent.putExtra("account_details_info", SessionPrefs.getAccountInfo());
        controller = Robolectric.buildActivity(OverviewActivity.class, intent).setup();
        overview = controller.get();
        // Waits until the account list has loaded before opening the drawer.
        Backend.waitFor(() -> overview.findViewById(R.id.pbAccountListLoading).getVisibility() == View.GONE);
        ((NavigationView) overview.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Runs queued main-thread work so the screen the settings action opens is showing before a
        // test taps its rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passwordChangeLetsTheNewPasswordSignInAndRefusesTheOld() {
        View screen = open(R.id.clChangePassword, ChangePasswordFragment.class);
        enterPasswords(screen, Backend.SAMPLE_PASSWORD, NEW_PASSWORD, NEW_PASSWORD);

        Backend.waitFor(() -> overview.getString(R.string.label_success_change_password).equals(ShadowToast.getTextOfLatestToast()));
        // The new password must be accepted (0), and the old one is now rejected with code 1011.
        assertEquals(0, login(NEW_PASSWORD));
        assertEquals(1011, login(Backend.SAMPLE_PASSWORD));
    }

    @Test
    public void weakOrMismatchedNewPasswordIsRefused() {
        View screen = open(R.id.clChangePassword, ChangePasswordFragment.class);

        enterPasswords(screen, Backend.SAMPLE_PASSWORD, "password1", "password1");
        // No wait: the format check and the match check each give their toast on the tap, before
        // any request.
        assertEquals(overview.getString(R.string.err_passwd_format), ShadowToast.getTextOfLatestToast());
        enterPasswords(screen, Backend.SAMPLE_PASSWORD, NEW_PASSWORD, NEW_PASSWORD + "x");
        assertEquals(overview.getString(R.string.err_passwd_not_match), ShadowToast.getTextOfLatestToast());

        // Idles first so any work the taps posted has run; the backend must still hold the
        // original password.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Backend.SAMPLE_PASSWORD, backend.state.userByName(Backend.SAMPLE_EMAIL).password);
    }

    @Test
    public void emailChangeIsAppliedAfterTheDeliveredCode() {
        String newEmail = "juan.new@example.com";
        View screen = open(R.id.clChangeEmail, ChangeEmailFragment.class);
        ((EditText) screen.findViewById(R.id.etNewEmail)).setText(newEmail);
        screen.findViewById(R.id.btnSaveChanges).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etSettingsOTPPinEntry) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog otp = ShadowDialog.getLatestDialog();
        EditText code = otp.findViewById(R.id.etSettingsOTPPinEntry);
        String delivered = Backend.latestCode(newEmail);

        // A code sure to differ from the delivered one: 2222 when the delivery was 1111, otherwise
        // 1111.
        code.setText(delivered.equals("1111") ? "2222" : "1111");
        otp.findViewById(R.id.btnSettingsOTPProceed).performClick();
        // A cleared field marks the refused code, and the backend user must keep the old address.
        Backend.waitFor(() -> code.getText().length() == 0);
        assertEquals(Backend.SAMPLE_EMAIL, backend.state.userByName(Backend.SAMPLE_EMAIL).email);

        code.setText(delivered);
        otp.findViewById(R.id.btnSettingsOTPProceed).performClick();
        // After the right code the dialog closes, and the new address must be in both the session
        // and the backend user.
        Backend.waitFor(() -> !otp.isShowing());
        assertEquals(newEmail, SessionPrefs.getUser().getEmail());
        assertEquals(newEmail, backend.state.userByName(newEmail).email);
    }

    @Test
    public void pinSetInSettingsIsAskedForWhenTheAppResumesAfterTheLockTime() {
        View screen = open(R.id.clChangePIN, ChangePinFragment.class);
        ((SwitchCompat) screen.findViewById(R.id.scEnablePin)).setChecked(true);
        // Typed twice, each time into the latest PIN dialog followed by a 250 ms idle, before
        // SessionPrefs reports it as stored.
        typePin("1234");
        typePin("1234");
        assertEquals("1234", SessionPrefs.getLocalPin());

        // Back within the lock time: no lock.
        controller.pause().resume();
        assertNull(overview.getSupportFragmentManager().findFragmentByTag("pin_lock"));

        controller.pause();
        // Backdates by the user's lock time in minutes plus one second. With a lock time of 1 that
        // is 60 000 + 1 000 = 61 000 ms, just past the limit.
        SessionPrefs.setLockTime(System.currentTimeMillis() - (SessionPrefs.getUserLockTime() * 60000L + 1000));
        controller.resume();
        // Idling lets the resume add the pin_lock dialog fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment lock = (DialogFragment) overview.getSupportFragmentManager().findFragmentByTag("pin_lock");
        EditText pin = lock.getDialog().findViewById(R.id.etPinEntry);

        pin.setText("9999");
        // The wrong PIN is judged as soon as it is set, with no idle, and the dialog stays up.
        assertEquals("Invalid pin", ShadowToast.getTextOfLatestToast());
        assertTrue(lock.getDialog().isShowing());
        pin.setText("1234");
        shadowOf(Looper.getMainLooper()).idle();
        // Once the queued work has run, the right PIN has removed the lock fragment.
        assertFalse(lock.isAdded());
    }

    @Test
    public void passwordLockRefusesAWrongPasswordAndItsLogoutReturnsToWelcome() {
        View screen = open(R.id.clAutoLogout, AutoLogoutFragment.class);
        ((Spinner) screen.findViewById(R.id.spAutoLogout)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SessionPrefs.getUserLockTime());

        controller.pause();
        // 61 000 ms is that one minute plus a second, enough to trigger the lock on resume.
        SessionPrefs.setLockTime(System.currentTimeMillis() - 61000);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog lock = ((DialogFragment) overview.getSupportFragmentManager().findFragmentByTag("password_lock")).getDialog();
        EditText password = lock.findViewById(R.id.etLayoutPasswordEntry);
        password.setText("Wrong1234");
        lock.findViewById(R.id.btnLayoutPasswordLogin).performClick();
        // A cleared field marks the refused password, and the lock dialog stays up.
        Backend.waitFor(() -> password.getText().length() == 0);
        assertTrue(lock.isShowing());

        // Logout from the lock must finish the overview, start Welcome and end the session.
        lock.findViewById(R.id.btnLayoutPasswordLogout).performClick();
        Backend.waitFor(overview::isFinishing);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SessionPrefs.isLoggedIn());
    }

    @Test
    public void deactivationRemovesTheUser() {
        overview.findViewById(R.id.rlDeactivateAccount).performClick();
        // Confirms the deactivation prompt; the password dialog it opens becomes the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDefaultDialogPos).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.etLayoutPasswordEntry)).setText(Backend.SAMPLE_PASSWORD);
        password.findViewById(R.id.btnLayoutPasswordLogin).performClick();
        // The wait needs the latest dialog to hold btnDone, which the password dialog does not.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnDone) != null);

        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The user is gone both from the backend and from the session.
        assertNull(backend.state.userByName(Backend.SAMPLE_EMAIL));
        assertNull(SessionPrefs.getUser());
    }

    // Helpers
    /** Taps a settings row and returns the view of the screen it opens. */
    private View open(int rowId, Class<? extends Fragment> screen) {
        // Taps the row and idles so the fragment transaction it starts has run before the search.
        overview.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Searches only the overview's own fragment manager; if the screen is not there, the
        // AssertionError names the expected class.
        for (Fragment f : overview.getSupportFragmentManager().getFragments()) {
            if (screen.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("not shown: " + screen.getSimpleName());
    }

    private static void enterPasswords(View screen, String current, String next, String retype) {
        ((EditText) screen.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(next);
        ((EditText) screen.findViewById(R.id.etRetypePassword)).setText(retype);
        // Save is tapped after all three fields are set, so every check sees the full input.
        screen.findViewById(R.id.btnSaveChanges).performClick();
    }

    /** Types a PIN into the PIN dialog showing now; it moves on after 200 ms. */
    private static void typePin(String pin) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPinEntry)).setText(pin);
        // Idles 250 ms of main-looper time, past the dialog's 200 ms step, so the next action sees
        // its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /** Signs in with the sample e-mail: 0 when accepted, else the error code. */
    private static int login(String password) {
        // SSO.login reports into this Answer; done is polled below instead of blocking on await.
        Answer<AccountInfo> answer = new Answer<>();
        SSO.login(false, 5, password, true, Backend.SAMPLE_EMAIL, 0, answer);
        Backend.waitFor(() -> answer.done);
        // A null code maps to 0, so callers compare against a plain int.
        return answer.code == null ? 0 : answer.code;
    }
}
