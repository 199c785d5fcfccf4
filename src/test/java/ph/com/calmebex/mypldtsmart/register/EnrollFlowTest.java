/*
 * Drives the account-enrollment wizard end to end in Robolectric. Each test starts the test
 * backend, signs in, opens EnrollAccountActivity on that session and taps through its ViewPager as
 * a user would. The pager runs from the brand choice (0) to number entry (1), the owner page (2)
 * and the code page (3). The helpers pick, type, forwardTo and pickBirthDate all act on the view
 * of whichever fragment the pager shows now, so each step waits until that page and its view
 * exist. Outcomes are checked on screen and by asking SSO whether the number now appears in the
 * user's account list.
 */
package ph.com.calmebex.mypldtsmart.register;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.register.EnrollAccountActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnrollResultFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.RegisterOptionFragment;
import ph.com.calmebex.mypldtsmart.model.Account;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.testsupport.Answer;
import ph.com.calmebex.mypldtsmart.testsupport.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Enrolling an account to the signed-in sample user, as the overview's button opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollFlowTest {

    /**
     * Mobile number enrolled in the success test and reused by the wrong-code test, which expects
     * it to stay unlisted.
     */
    private static final String TNT_NUMBER = "09991234567";
    private static final String LANDLINE = "1098765432";
    /**
     * A number whose owner does not match the name the test types, so the owner check must refuse
     * it.
     */
    private static final String OTHER_OWNERS_NUMBER = "09201234567";

    private EnrollAccountActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        Backend.start();
        // The account info from sign-in goes into the intent together with the enroll flag.
        AccountInfo accountInfo = Backend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnrollAccountActivity.class);
        intent.putExtra("account_details_info", accountInfo);
        intent.putExtra("enroll_from_account_main", true);
        // setup() drives the activity through create, start and resume, so its pager and first
        // page exist before any test step.
        activity = Robolectric.buildActivity(EnrollAccountActivity.class, intent).setup().get();
        pager = activity.findViewById(R.id.vpSwipeable);
    }

    @Test
    public void mobileNumberIsEnrolledWithDeliveredCode() {
        pick(R.id.btnTNT);
        type(R.id.etMobileNumber, TNT_NUMBER);
        forwardTo(2);
        fillOwnerTo(3);

        // The code is read back from what the backend delivered for this number, so the test
        // proves the page accepts exactly that code.
        type(R.id.etVerifyPin, Backend.latestCode(TNT_NUMBER));
        page().findViewById(R.id.btnProceed).performClick();
        // Waits for both the result fragment and its view: the adapter can return the fragment
        // before its view is created, and page() would then be null for the lookup below.
        Backend.waitFor(() -> current() instanceof EnrollResultFragment && page() != null);

        assertEquals(TNT_NUMBER, ((TextView) page().findViewById(R.id.tvMobileNumber)).getText().toString());
        assertTrue(listed(TNT_NUMBER));
    }

    @Test
    public void landlineAccountIsEnrolledWithDeliveredCode() {
        pick(R.id.btnPLDT);
        type(R.id.etAccountNumber, LANDLINE);
        forwardTo(2);
        fillOwnerTo(3);

        type(R.id.etVerifyPin, Backend.latestCode(LANDLINE));
        page().findViewById(R.id.btnProceed).performClick();
        // Only the fragment type is awaited here because nothing on the result page is read.
        Backend.waitFor(() -> current() instanceof EnrollResultFragment);

        assertTrue(listed(LANDLINE));
    }

    @Test
    public void emptyAccountNumberIsRefused() {
        pick(R.id.btnPLDT);
        // No wait after the click: the empty check runs on the tap itself, leaving the pager on
        // the number page (1).
        activity.findViewById(R.id.btnForward).performClick();

        assertEquals(activity.getString(R.string.reg_err_account_no_required),
                ((EditText) page().findViewById(R.id.etAccountNumber)).getError().toString());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void nameNotMatchingTheLineIsRefused() {
        pick(R.id.btnSmart);
        type(R.id.etMobileNumber, OTHER_OWNERS_NUMBER);
        forwardTo(2);
        type(R.id.etFirstName, "Juan");
        type(R.id.etLastName, "Dela Cruz");
        pickBirthDate(1990, 0, 15);
        activity.findViewById(R.id.btnForward).performClick();

        // The condition also needs the dialog to hold tvLabelRegistrationSub, because the date
        // picker from the step before stays the latest dialog until the error dialog appears.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvLabelRegistrationSub) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.label_unlink_error_placeholder),
                ((TextView) dialog.findViewById(R.id.tvLabelRegistrationSub)).getText().toString());
        assertEquals(2, pager.getCurrentItem());
        // No delivered code and no listed account show the refusal came before any verification
        // was sent.
        assertNull(Backend.latestCode(OTHER_OWNERS_NUMBER));
        assertFalse(listed(OTHER_OWNERS_NUMBER));
    }

    @Test
    public void wrongCodeIsRefused() {
        pick(R.id.btnTNT);
        type(R.id.etMobileNumber, TNT_NUMBER);
        forwardTo(2);
        fillOwnerTo(3);

        String code = Backend.latestCode(TNT_NUMBER);
        // Changes only the first digit, so the guess has the right length but is wrong: 1234
        // becomes 2234, and 5678 becomes 1678.
        type(R.id.etVerifyPin, code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        page().findViewById(R.id.btnProceed).performClick();

        Backend.waitFor(() -> activity.getString(R.string.err_pin_invalid).equals(ShadowToast.getTextOfLatestToast()));
        // The pager staying on the code page (3) and the number staying unlisted show the wrong
        // code enrolled nothing.
        assertEquals(3, pager.getCurrentItem());
        assertFalse(listed(TNT_NUMBER));
    }

    // Helpers

    /** Picks the birth date through the page's date picker, as a user does. */
    private void pickBirthDate(int year, int month, int day) {
        page().findViewById(R.id.btnImageDatePicker).performClick();
        // The click shows a DatePickerDialog, which is now the latest dialog. updateDate takes a
        // zero-based month, so (1990, 0, 15) is 15 January 1990.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the field to fill, since the chosen date reaches etBirthDate through the
        // dialog's callback.
        Backend.waitFor(() -> ((EditText) page().findViewById(R.id.etBirthDate)).length() > 0);
    }

    /**
     * Taps a brand button on the choice page, then waits until the pager has moved to number entry
     * (1) with its view created.
     */
    private void pick(int brandButton) {
        Backend.waitFor(() -> page() != null);
        page().findViewById(brandButton).performClick();
        Backend.waitFor(() -> pager.getCurrentItem() == 1 && page() != null);
    }

    /**
     * Fills the owner page with a fixed name and birth date, then moves to the given index, which
     * is the code page in every caller.
     */
    private void fillOwnerTo(int verifyPage) {
        type(R.id.etFirstName, "Juan");
        type(R.id.etLastName, "Dela Cruz");
        pickBirthDate(1990, 0, 15);
        forwardTo(verifyPage);
    }

    /**
     * Fetches the user's accounts through SSO, blocks on the Answer and reports whether any entry
     * has exactly this account number.
     */
    private boolean listed(String accountNo) {
        Answer<AccountInfo> list = new Answer<>();
        SSO.listAccounts(false, 1, 100, "", "", "", list);
        for (Account account : list.await().getAccounts()) {
            if (accountNo.equals(account.getAccountNo())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps forward and waits for the pager to reach index with its view ready. A refused step
     * never gets there, so the refusal tests click the button directly instead.
     */
    private void forwardTo(int index) {
        activity.findViewById(R.id.btnForward).performClick();
        Backend.waitFor(() -> pager.getCurrentItem() == index && page() != null);
    }

    /**
     * Looks the fragment up in the pager adapter by the current index, so it follows the pager
     * after every move.
     */
    private Fragment current() {
        return activity.pagerAdapter.getFragment(pager.getCurrentItem());
    }

    /**
     * Can be null while the fragment's view is still being created, which is why the waits check
     * page() != null.
     */
    private View page() {
        return current().getView();
    }

    /**
     * Sets the text directly on the current page's EditText, which fires its text watchers without
     * going through a keyboard.
     */
    private void type(int id, String text) {
        ((EditText) page().findViewById(id)).setText(text);
    }

    @Test
    public void registerOptionPageUnderEnrollmentNeitherCrashesNorBlocks() {
        // Set before the fragment is added, so the detected number is already in the backend state
        // when the page looks it up.
        Backend.get().state.detectedNumber = TNT_NUMBER;
        RegisterOptionFragment option = new RegisterOptionFragment();
        // commitNow adds the fragment synchronously, so getView() below already returns its view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, option).commitNow();
        View view = option.getView();

        // the detected number arrives, both options and Proceed are tapped
        Backend.waitFor(() -> view.findViewById(R.id.clDetectLayout).getVisibility() == View.VISIBLE);
        // Tapping both options and then Proceed must not crash or open a dialog. The detected
        // number ends up in activity.mobileNumber, while the pager stays on its first page.
        view.findViewById(R.id.rlEmail).performClick();
        view.findViewById(R.id.rlMobile).performClick();
        view.findViewById(R.id.btnProceed).performClick();

        assertEquals(TNT_NUMBER, activity.mobileNumber);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
        assertEquals(0, pager.getCurrentItem());
    }
}
