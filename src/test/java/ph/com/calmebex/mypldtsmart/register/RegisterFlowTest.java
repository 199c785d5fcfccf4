/*
 * Walks new-user registration in Robolectric, from the Welcome screen's Register button through
 * RegisterActivity's pager. The option screen picks mobile or e-mail, followed by entry (0), name
 * and birth date (1), password (2), terms (3) and the code page (4), with a further code page (5)
 * on the e-mail resend path. Each test runs against a backend started in setUp, reads the code
 * that backend delivered and types it in, then proves the account exists by logging in through
 * SSO. The helpers act on the view of the fragment the pager shows now and wait until it exists.
 * proceedWithDetectedNumber replaces the activity and pager fields, so later helpers follow the
 * new screen.
 */
package ph.com.calmebex.mypldtsmart.register;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.login.LoginActivity;
import ph.com.calmebex.mypldtsmart.activity.register.RegisterActivity;
import ph.com.calmebex.mypldtsmart.activity.welcome.WelcomeActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnrollResultFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnterEmailFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnterNameFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.VerifyResultFragment;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.testsupport.Answer;
import ph.com.calmebex.mypldtsmart.testsupport.Backend;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering a new user from Welcome → Register against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {

    /**
     * A number the registration tests expect to register as a new user;
     * registeredNumberIsSentToLogin uses Backend.SAMPLE_MOBILE instead.
     */
    private static final String NEW_MOBILE = "09211234567";
    private static final String NEW_EMAIL = "ana@example.com";
    /**
     * Passes the format rule that the symbol-free password in nameAndPasswordPagesRefuseBadInput
     * fails, and is the password assertSignsIn logs in with.
     */
    private static final String PASSWORD = "Secr3t!pass";

    private RegisterActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        Backend.start();
        // accountInfo is static, so it is cleared here. Otherwise a registration from an earlier
        // test would still be there for the assertNull in termsAndCodeAreCheckedBeforeRegistering.
        RegisterActivity.accountInfo = null;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The activity is built from the intent Welcome actually started, so it gets whatever
        // extras the Register button puts in.
        welcome.findViewById(R.id.btnRegister).performClick();
        activity = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        pager = activity.findViewById(R.id.vpSwipeable);
        // Waits for the option screen's mobile row to show before any test taps it.
        Backend.waitFor(() -> activity.findViewById(R.id.rlMobile).getVisibility() == View.VISIBLE);
    }

    @Test
    public void mobileNumberRegistersWithDeliveredCode() {
        activity.findViewById(R.id.rlMobile).performClick();
        type(R.id.etMobileNumber, NEW_MOBILE);
        forwardTo(1);
        fillNameAndPassword();
        acceptTermsTo(4);

        type(R.id.etVerifyPin, Backend.latestCode(NEW_MOBILE));
        page().findViewById(R.id.btnProceed).performClick();
        Backend.waitFor(() -> current() instanceof EnrollResultFragment && page() != null);

        assertEquals(NEW_MOBILE, ((TextView) page().findViewById(R.id.tvMobileNumber)).getText().toString());
        // Registration also stores the result in the static RegisterActivity.accountInfo, with the
        // new number as its first account.
        assertEquals(NEW_MOBILE, RegisterActivity.accountInfo.getAccounts().get(0).getAccountNo());
        assertSignsIn(NEW_MOBILE);
    }

    @Test
    public void emailRegistersWithDeliveredCode() {
        activity.findViewById(R.id.rlEmail).performClick();
        type(R.id.etEmail, NEW_EMAIL);
        type(R.id.etMobileNumber, NEW_MOBILE);
        forwardTo(1);
        fillNameAndPassword();
        acceptTermsTo(4);

        // The e-mail path first shows the check-your-mail text. Resend then moves the pager to a
        // second code page (5), where the code delivered to the address is typed.
        assertEquals(activity.getString(R.string.label_check_email_verification),
                ((TextView) page().findViewById(R.id.tvVerifyDescription)).getText().toString());
        page().findViewById(R.id.btnResendEmail).performClick();
        Backend.waitFor(() -> pager.getCurrentItem() == 5 && page() != null);
        type(R.id.etVerifyPin, Backend.latestCode(NEW_EMAIL));
        page().findViewById(R.id.btnProceed).performClick();

        Backend.waitFor(() -> current() instanceof VerifyResultFragment);
        assertSignsIn(NEW_EMAIL);
    }

    @Test
    public void registeredNumberIsSentToLogin() {
        activity.findViewById(R.id.rlMobile).performClick();
        // Backend.SAMPLE_MOBILE already belongs to an existing user, so the forward tap must hand
        // over to LoginActivity with that number as username and finish this screen.
        type(R.id.etMobileNumber, Backend.SAMPLE_MOBILE);
        activity.findViewById(R.id.btnForward).performClick();

        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Backend.SAMPLE_MOBILE, next.getStringExtra("extra_username"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detectedPrepaidNumberSkipsNamePage() {
        proceedWithDetectedNumber(NEW_MOBILE);

        // prepaid: from the entry page straight to the password page
        Backend.waitFor(() -> pager.getCurrentItem() == 2 && page() != null);
        type(R.id.etPassword, PASSWORD);
        type(R.id.etConfirmPassword, PASSWORD);
        // Indices match the manual path; only the name page (1) is passed over.
        forwardTo(3);
        acceptTermsTo(4);
        type(R.id.etVerifyPin, Backend.latestCode(NEW_MOBILE));
        page().findViewById(R.id.btnProceed).performClick();

        Backend.waitFor(() -> current() instanceof EnrollResultFragment);
        assertSignsIn(NEW_MOBILE);
    }

    @Test
    public void nameAndPasswordPagesRefuseBadInput() {
        activity.findViewById(R.id.rlMobile).performClick();
        type(R.id.etMobileNumber, NEW_MOBILE);
        forwardTo(1);

        // empty first name
        type(R.id.etLastName, "Reyes");
        // Month 2 is March, since the picker counts months from zero.
        pickBirthDate(1995, 2, 2);
        activity.findViewById(R.id.btnForward).performClick();
        assertEquals(activity.getString(R.string.err_fn_required),
                ((EditText) page().findViewById(R.id.etFirstName)).getError().toString());
        assertEquals(1, pager.getCurrentItem());
        type(R.id.etFirstName, "Ana");
        // Once the first name is filled, the same forward tap now reaches the password page (2).
        forwardTo(2);

        // password without a symbol
        type(R.id.etPassword, "Secr3tpass");
        type(R.id.etConfirmPassword, "Secr3tpass");
        activity.findViewById(R.id.btnForward).performClick();
        // Password errors sit on the TextInputLayout, not the EditText, hence the error() helper.
        assertEquals(activity.getString(R.string.err_passwd_format), error(R.id.tiPassword));
        assertEquals(2, pager.getCurrentItem());

        // confirmation that differs
        type(R.id.etPassword, PASSWORD);
        type(R.id.etConfirmPassword, PASSWORD + "x");
        activity.findViewById(R.id.btnForward).performClick();
        assertEquals(activity.getString(R.string.err_passwd_not_match), error(R.id.tiConfirmPassword));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void termsAndCodeAreCheckedBeforeRegistering() {
        activity.findViewById(R.id.rlMobile).performClick();
        type(R.id.etMobileNumber, NEW_MOBILE);
        forwardTo(1);
        fillNameAndPassword();

        // terms not ticked: nothing is sent
        page().findViewById(R.id.btnConfirm).performClick();
        // The pager staying on the terms page (3) and no delivered code show that nothing was sent
        // while the box was unticked.
        assertEquals(3, pager.getCurrentItem());
        assertNull(Backend.latestCode(NEW_MOBILE));
        acceptTermsTo(4);

        // a short code and a wrong code are refused on the page
        type(R.id.etVerifyPin, "12");
        page().findViewById(R.id.btnProceed).performClick();
        // The two-digit code is refused by the page itself, on the tap, with the resource string.
        // The wrong full-length code below waits for a toast with a literal message that differs
        // from it.
        assertEquals(activity.getString(R.string.err_pin_invalid), ShadowToast.getTextOfLatestToast());
        String code = Backend.latestCode(NEW_MOBILE);
        // Flips only the first digit: 1234 becomes 2234, and 5678 becomes 1678, so the length
        // stays right and the code is wrong.
        type(R.id.etVerifyPin, code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        page().findViewById(R.id.btnProceed).performClick();
        Backend.waitFor(() -> "Pin code is invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, pager.getCurrentItem());
        // accountInfo is still null from setUp, so no registration took place.
        assertNull(RegisterActivity.accountInfo);
    }

    // Helpers

    /** Picks the birth date through the page's date picker, as a user does. */
    private void pickBirthDate(int year, int month, int day) {
        page().findViewById(R.id.btnImageDatePicker).performClick();
        // The image button's click shows a DatePickerDialog, which is now the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date reaches etBirthDate through the dialog's callback, so the helper waits for the
        // field to fill.
        Backend.waitFor(() -> ((EditText) page().findViewById(R.id.etBirthDate)).length() > 0);
    }

    /**
     * Fills the name page and then the password page, stopping on terms (3). Callers must already
     * be on the name page (1).
     */
    private void fillNameAndPassword() {
        type(R.id.etFirstName, "Ana");
        type(R.id.etLastName, "Reyes");
        pickBirthDate(1995, 2, 2);
        forwardTo(2);
        type(R.id.etPassword, PASSWORD);
        type(R.id.etConfirmPassword, PASSWORD);
        forwardTo(3);
    }

    /**
     * Ticks the agreement box and confirms, then waits for the given code page. performClick
     * toggles the checkbox, so a second call on the same page would untick it.
     */
    private void acceptTermsTo(int verifyPage) {
        page().findViewById(R.id.cbAgree).performClick();
        page().findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> pager.getCurrentItem() == verifyPage && page() != null);
    }

    /**
     * Logs in through SSO with the shared PASSWORD and the given username. A non-null user in the
     * reply means the account was created with that password.
     */
    private void assertSignsIn(String username) {
        Answer<AccountInfo> login = new Answer<>();
        SSO.login(false, 5, PASSWORD, true, username, 0, login);
        assertNotNull(login.await().getUser());
    }

    private void forwardTo(int index) {
        activity.findViewById(R.id.btnForward).performClick();
        Backend.waitFor(() -> pager.getCurrentItem() == index && page() != null);
    }

    private Fragment current() {
        return activity.pagerAdapter.getFragment(pager.getCurrentItem());
    }

    private View page() {
        return current().getView();
    }

    private void type(int id, String text) {
        ((EditText) page().findViewById(id)).setText(text);
    }

    /**
     * Returns the TextInputLayout's error as a String, or null when none is shown.
     */
    private String error(int layoutId) {
        CharSequence error = ((TextInputLayout) page().findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void optionScreenPathStartsAfreshAfterDetectedNumberFlow() {
        // a number no brand knows: the lookup error is shown and the option screen stays
        proceedWithDetectedNumber("09051234567");
        // Waits for the toast carrying ErrorMessages text 1120. Then the e-mail row must still
        // open the e-mail entry page, proving the option screen stayed usable.
        Backend.waitFor(() -> ErrorMessages.getErrorMessage(1120).equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.rlEmail).performClick();
        Backend.waitFor(() -> page() != null);
        assertTrue(current() instanceof EnterEmailFragment);

        // a prepaid number, then back to the option screen and the e-mail path: no page is skipped
        proceedWithDetectedNumber(NEW_MOBILE);
        Backend.waitFor(() -> pager.getCurrentItem() == 2 && page() != null);
        // Back from the password page must return to the option screen.
        activity.findViewById(R.id.btnBack).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlOptionContainer).getVisibility());
        activity.findViewById(R.id.rlEmail).performClick();
        Backend.waitFor(() -> page() != null);
        assertTrue(current() instanceof EnterEmailFragment);
        type(R.id.etEmail, NEW_EMAIL);
        type(R.id.etMobileNumber, NEW_MOBILE);
        // Landing on EnterNameFragment at index 1 shows the earlier prepaid skip was not carried
        // into the e-mail path.
        forwardTo(1);
        assertTrue(current() instanceof EnterNameFragment);
    }

    @Test
    public void enterKeySubmitsTheCodeOnce() {
        activity.findViewById(R.id.rlMobile).performClick();
        type(R.id.etMobileNumber, NEW_MOBILE);
        forwardTo(1);
        fillNameAndPassword();
        acceptTermsTo(4);

        EditText pin = page().findViewById(R.id.etVerifyPin);
        pin.setText(Backend.latestCode(NEW_MOBILE));
        // Counts shown dialogs before the key events. An Enter down plus an Enter up must add
        // exactly one dialog, so the code is submitted once, not once per event.
        int dialogs = ShadowDialog.getShownDialogs().size();
        pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        Backend.waitFor(() -> current() instanceof EnrollResultFragment);
        assertSignsIn(NEW_MOBILE);
    }

    @Test
    public void closingTheDatePickerWithoutADateKeepsItsControlsUsable() {
        activity.findViewById(R.id.rlMobile).performClick();
        type(R.id.etMobileNumber, NEW_MOBILE);
        forwardTo(1);

        page().findViewById(R.id.btnImageDatePicker).performClick();
        // Both ways of opening the picker are tried, the image button and the field itself, and
        // each is closed by cancel without choosing a date.
        ShadowDialog.getLatestDialog().cancel();
        page().findViewById(R.id.etBirthDate).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // Runs queued main-thread work so any change caused by the cancels is applied before the
        // enabled checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page().findViewById(R.id.btnImageDatePicker).isEnabled());
        assertTrue(page().findViewById(R.id.etBirthDate).isEnabled());
    }

    /** Opens registration with the network reporting this number and takes the detected-number path. */
    private void proceedWithDetectedNumber(String number) {
        // Set before the activity is built, so the number is in the backend state when the new
        // screen starts detecting.
        Backend.get().state.detectedNumber = number;
        // Replaces activity and pager, so every helper acts on this new screen instead of the one
        // from setUp.
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        pager = activity.findViewById(R.id.vpSwipeable);
        Backend.waitFor(() -> activity.findViewById(R.id.clDetectLayout).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btnProceed).performClick();
    }
}
