/*
 * Drives the welcome, login and password-reset screens under Robolectric, with Backend.start() run
 * before each test. The helpers chain the screens. openPasswordPage clicks through to the login
 * pager's password page. signIn types a password, waits for the sign-in button to be enabled
 * again, then reads the next started activity. nextStarted polls until some activity has been
 * started. Codes sent in the forgot-password flow are read back with Backend.latestCode, so the
 * reset test can enter the real code.
 */
package ph.com.calmebex.mypldtsmart.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.login.ForgotPasswordActivity;
import ph.com.calmebex.mypldtsmart.activity.login.LoginActivity;
import ph.com.calmebex.mypldtsmart.activity.overview.OverviewActivity;
import ph.com.calmebex.mypldtsmart.activity.register.RegisterActivity;
import ph.com.calmebex.mypldtsmart.activity.welcome.WelcomeActivity;
import ph.com.calmebex.mypldtsmart.testsupport.Backend;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in from the welcome screen and the forgot password flow, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * The password the reset flow sets and the later sign-in must accept; sendResetRequest and
     * forgottenPasswordIsResetWithDeliveredCode both use it, so changing it here changes both.
     */
    private static final String NEW_PASSWORD = "NewPassw0rd!";

    @Before
    public void setUp() {
        // Runs before each test, so every activity built below works against the backend that
        // Backend.start() brings up.
        Backend.start();
    }

    @Test
    public void rightPasswordReachesOverviewWithSessionStored() {
        // Signs in with the sample e-mail, then checks that the overview starts as a new task
        // (CLEAR_TASK bit set) and that SessionPrefs holds the username and the user the backend
        // returned.
        Intent next = signIn(openPasswordPage(Backend.SAMPLE_EMAIL), Backend.SAMPLE_PASSWORD);

        assertEquals(OverviewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(SessionPrefs.isLoggedIn());
        assertEquals(Backend.SAMPLE_EMAIL, SessionPrefs.getUsername());
        assertEquals("Juan", SessionPrefs.getUser().getFirstName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        // Uses the mobile number instead of the e-mail, so both username kinds are shown to reach
        // the password page.
        LoginActivity login = openPasswordPage(Backend.SAMPLE_MOBILE);

        // signIn returns null because no activity was started; the toast carries the server's
        // refusal text, and the pager stays on page 2, the password page.
        assertNull(signIn(login, "Wrong1234!"));
        assertEquals("Invalid credentials", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ViewPager) login.findViewById(R.id.vpSwipeable)).getCurrentItem());
        assertTrue(!SessionPrefs.isLoggedIn());
    }

    @Test
    public void mergedAccountAcceptsTermsBeforeThePasswordPage() {
        // Opening LoginActivity directly with a username and merger type 1 makes it start on pager
        // page 1, where Confirm stays disabled until the agree box is ticked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("extra_username", Backend.SAMPLE_MOBILE).putExtra("extra_merger_type", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ViewPager pager = login.findViewById(R.id.vpSwipeable);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(!login.findViewById(R.id.btnConfirm).isEnabled());

        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        login.findViewById(R.id.btnConfirm).performClick();

        assertEquals(2, pager.getCurrentItem());
        // The password page's views may not exist yet right after the page change, so the note is
        // waited for before its visibility is read.
        Backend.waitFor(() -> login.findViewById(R.id.tvLabelPasswordNote) != null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvLabelPasswordNote).getVisibility());
        assertEquals(OverviewActivity.class.getName(),
                signIn(login, Backend.SAMPLE_PASSWORD).getComponent().getClassName());
    }

    @Test
    public void unregisteredUsernameGoesToRegistration() {
        // Built without extras, so the activity starts on its username page.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUsername, "new.user@example.com");
        login.findViewById(R.id.btnNext).performClick();

        // An e-mail the backend does not know makes the login screen start registration; the
        // extras carry the typed username and its type.
        Intent next = nextStarted(login);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EMAIL_TYPE", next.getStringExtra("extra_username_type"));
        assertEquals("new.user@example.com", next.getStringExtra("extra_username"));
        // Building RegisterActivity from that same intent checks that it can start with these
        // extras.
        Robolectric.buildActivity(RegisterActivity.class, next).setup();
    }

    @Test
    public void emptyNewPasswordIsRefusedBeforeAnyCodeIsSent() {
        // A blank new password must stop the flow on page 1 with the required-field error, before
        // any code goes to the e-mail.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ViewPager pager = forgot.findViewById(R.id.vpSwipeable);
        type(forgot, R.id.etUsername, Backend.SAMPLE_EMAIL);
        forgot.findViewById(R.id.btnForward).performClick();
        Backend.waitFor(() -> pager.getCurrentItem() == 1);

        forgot.findViewById(R.id.btnSendVerify).performClick();

        assertEquals(forgot.getString(R.string.err_pw_required),
                ((EditText) forgot.findViewById(R.id.etNewPassword)).getError().toString());
        assertEquals(1, pager.getCurrentItem());
        // No code was recorded for the sample e-mail, so latestCode gives null.
        assertNull(Backend.latestCode(Backend.SAMPLE_EMAIL));
    }

    @Test
    public void forgottenPasswordIsResetWithDeliveredCode() {
        // Starting from the password page means ForgotPasswordActivity is built from the intent
        // LoginActivity itself sends.
        LoginActivity login = openPasswordPage(Backend.SAMPLE_EMAIL);
        login.findViewById(R.id.btnForgotPassword).performClick();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ViewPager pager = forgot.findViewById(R.id.vpSwipeable);

        sendResetRequest(forgot);
        // Page 2 is the code entry page; the pager only moves there once the reset request has
        // been answered.
        Backend.waitFor(() -> pager.getCurrentItem() == 2);

        // Enters the code the backend recorded as delivered to the sample e-mail.
        type(forgot, R.id.etVerifyPin, Backend.latestCode(Backend.SAMPLE_EMAIL));
        forgot.findViewById(R.id.btnProceed).performClick();
        // nextStarted waits until the confirmed reset has made the forgot-password screen start
        // the next screen.
        Intent toLogin = nextStarted(forgot);

        // Back on the password page for the same user: the old password fails, the new one works.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertNull(signIn(again, Backend.SAMPLE_PASSWORD));
        assertEquals("Invalid credentials", ShadowToast.getTextOfLatestToast());
        Intent next = signIn(again, NEW_PASSWORD);
        assertEquals(OverviewActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Welcome → Sign in → username → Next; the login activity on its password page. */
    private LoginActivity openPasswordPage(String username) {
        // Each screen is built from the intent the previous one started, so extras pass along
        // exactly as the app sends them.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btnSignin).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        type(login, R.id.etUsername, username);
        login.findViewById(R.id.btnNext).performClick();
        ViewPager pager = login.findViewById(R.id.vpSwipeable);
        // Waits for both page 2 and the sign-in button, since that page's views may appear only
        // after the username check answers.
        Backend.waitFor(() -> pager.getCurrentItem() == 2 && login.findViewById(R.id.btnSignin) != null);
        return login;
    }

    /** Types the password and signs in; the activity started, or null when it stays. */
    private Intent signIn(LoginActivity login, String password) {
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnSignin).performClick();
        // The button comes back enabled once the answer has arrived. getNextStartedActivity then
        // gives null when sign-in failed and nothing was started.
        Backend.waitFor(() -> login.findViewById(R.id.btnSignin).isEnabled());
        return shadowOf(login).getNextStartedActivity();
    }

    /** Forgot password: the sample user's e-mail, then the new password twice, then Send. */
    private static void sendResetRequest(ForgotPasswordActivity forgot) {
        // Pager pages here: 0 username, 1 new password, 2 code entry.
        ViewPager pager = forgot.findViewById(R.id.vpSwipeable);
        type(forgot, R.id.etUsername, Backend.SAMPLE_EMAIL);
        forgot.findViewById(R.id.btnForward).performClick();
        Backend.waitFor(() -> pager.getCurrentItem() == 1);
        type(forgot, R.id.etNewPassword, NEW_PASSWORD);
        type(forgot, R.id.etConfirmPassword, NEW_PASSWORD);
        forgot.findViewById(R.id.btnSendVerify).performClick();
    }

    private static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda keep what it found. getNextStartedActivity removes
        // the intent it returns, so the first non-null result must be stored.
        Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Sets the text directly; setText fires the field's text watchers as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void leavingBeforeTheCodeIsSentDoesNotCrash() {
        // The controller is kept so the activity can be taken through pause, stop and destroy
        // while the reset request is still out.
        ActivityController<ForgotPasswordActivity> controller = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
        ForgotPasswordActivity forgot = controller.get();
        sendResetRequest(forgot);
        // The wait dialog shown for the request; its closing marks the answer's arrival.
        Dialog wait = ShadowDialog.getLatestDialog();

        // the user leaves while the request is out; its answer then arrives
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava would send to its global handler are collected instead, so any error
        // raised when the answer reaches the destroyed activity ends up in the list.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            controller.pause().stop().destroy();
            Backend.waitFor(() -> !wait.isShowing());
        } finally {
            // Restores RxJava's default handler even when the wait fails, so later tests are not
            // affected.
            RxJavaPlugins.reset();
        }
        assertEquals(Collections.emptyList(), crashes);
    }
}
