/*
 * Drives the account management screen from a signed-in dashboard and checks each row's effect on
 * the stub backend's state and recorded requests. openManage and tap are shared with
 * UsageStatisticsTest. Each test starts the backend in setUp, opens the management screen for a
 * line and taps a row. It then polls with Backend.waitFor until the backend state, a toast, a
 * dialog or a started intent shows the outcome. The two leaving tests install a global RxJava
 * error handler and reset it to null in finally, so it does not stay installed past the test.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardTestSupport;
import ph.com.calmebex.mypldtsmart.testsupport.Backend;

import stub.backend.State;

import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account management rows opened from an account's dashboard, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementTest {

    /**
     * Postpaid line number used by the postpaid tests here and by UsageStatisticsTest.
     */
    static final String POSTPAID = "09191234567";

    private DashboardActivity activity;

    @Before
    public void setUp() {
        Backend.start();
    }

    /** Signs in, opens the account's dashboard as the overview does, then taps Manage account. */
    static DashboardActivity openManage(String accountNo) {
        DashboardActivity activity = DashboardTestSupport.open(accountNo);
        // The button exists only once the dashboard is rendered, so the click waits for it. The
        // second wait uses the data privacy row as the sign that the management screen has opened.
        Backend.waitFor(() -> activity.findViewById(R.id.btnDashboardManageAccount) != null);
        activity.findViewById(R.id.btnDashboardManageAccount).performClick();
        Backend.waitFor(() -> activity.findViewById(R.id.clDataPrivacy) != null);
        return activity;
    }

    /**
     * Visibility is asserted first, so a row hidden for this kind of account fails the test rather
     * than taking a click on an invisible view.
     */
    static void tap(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertEquals(View.VISIBLE, v.getVisibility());
        v.performClick();
    }

    /** Picks an item of the options dialog the screen just showed. */
    private static void pickOption(int index) {
        // The cast needs the screen's latest dialog to be an appcompat AlertDialog with a list.
        // The index is passed as both position and id to pick the item.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
    }

    /**
     * Reads the line's record straight from the backend state, so assertions see what the app's
     * requests changed there.
     */
    private State.Line line(String accountNo) {
        return Backend.get().state.line(accountNo);
    }

    @Test
    public void roamingIsActivatedAndDeactivated() {
        activity = openManage(Backend.SAMPLE_MOBILE);

        // Option 0 activates roaming and option 1 deactivates it, as the flag polled after each
        // pick shows. The count of 2 confirms that each pick sent one ToggleRoaming request.
        tap(activity, R.id.clActivateRoaming);
        pickOption(0);
        Backend.waitFor(() -> line(Backend.SAMPLE_MOBILE).roaming);
        Backend.waitFor(() -> "Roaming will be activated shortly".equals(ShadowToast.getTextOfLatestToast()));

        tap(activity, R.id.clActivateRoaming);
        pickOption(1);
        Backend.waitFor(() -> !line(Backend.SAMPLE_MOBILE).roaming);
        assertEquals(2, Backend.get().requests("ToggleRoaming").size());
    }

    @Test
    public void statementsAreListedEnrolmentToggledAndAStatementOpens() {
        activity = openManage(POSTPAID);
        tap(activity, R.id.clEnrollUnenrolleStatement);
        Backend.waitFor(() -> activity.findViewById(R.id.rvEStatements) != null);
        RecyclerView list = activity.findViewById(R.id.rvEStatements);
        // Waits until the adapter holds exactly as many rows as the backend has statements for
        // this line.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == line(POSTPAID).statements.size());
        SwitchCompat enrol = activity.findViewById(R.id.swEStatementEnrol);
        assertFalse(enrol.isChecked());

        // The switch starts unchecked, and one click must enrol the line in the backend.
        enrol.performClick();
        Backend.waitFor(() -> line(POSTPAID).eStatementEnrolled);

        // Opened again, the screen starts from a new CheckStatement, which sees the enrolment.
        activity.onBackPressed();
        // The switch disappearing confirms that back removed the statements screen before the row
        // is tapped again.
        Backend.waitFor(() -> activity.findViewById(R.id.swEStatementEnrol) == null);
        tap(activity, R.id.clEnrollUnenrolleStatement);
        Backend.waitFor(() -> activity.findViewById(R.id.swEStatementEnrol) != null);
        assertTrue(((SwitchCompat) activity.findViewById(R.id.swEStatementEnrol)).isChecked());

        RecyclerView again = activity.findViewById(R.id.rvEStatements);
        Backend.waitFor(() -> again.getChildCount() > 0);
        // Tapping the first statement must start a VIEW intent whose data ends in
        // /statements/<code>.pdf for that statement's code.
        again.getChildAt(0).performClick();
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/statements/" + line(POSTPAID).statements.get(0).code + ".pdf"));
    }

    @Test
    public void creditLimitChangeIsRecorded() {
        activity = openManage(POSTPAID);
        tap(activity, R.id.clChangeCreditLimit);
        Backend.waitFor(() -> activity.findViewById(R.id.sbDCLimit) != null);

        ((SeekBar) activity.findViewById(R.id.sbDCLimit)).setProgress(40);
        // With the seek bar at progress 40, the test expects the backend to record a credit limit
        // of 5000.0.
        tap(activity, R.id.btnRequest);
        Backend.waitFor(() -> line(POSTPAID).postpaid.creditLimit == 5000.0);

        // The ReferenceNo of the first ModifyCredit request must equal the ticket number in the
        // confirmation dialog. The dialog is polled because it appears after the reply.
        JsonObject request = Backend.get().requests("ModifyCredit").get(0);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvTicketNo) != null);
        TextView ticket = ShadowDialog.getLatestDialog().findViewById(R.id.tvTicketNo);
        assertEquals(request.get("ReferenceNo").getAsString(), ticket.getText().toString());
    }

    @Test
    public void addressChangeIsRecordedAndAnEmptyCityRefused() {
        activity = openManage(POSTPAID);
        tap(activity, R.id.clChangeBillingAddress);
        Backend.waitFor(() -> activity.findViewById(R.id.etBarangay) != null);
        ((EditText) activity.findViewById(R.id.etBarangay)).setText("Bel-Air");
        ((EditText) activity.findViewById(R.id.etZipcode)).setText("1209");
        ((EditText) activity.findViewById(R.id.etCountry)).setText("Philippines");

        // City is still empty on this first submit, so the screen must refuse it with a toast.
        // Once Makati is filled in, the same button must send exactly one ChangeBillingAddress
        // request.
        tap(activity, R.id.btnRequest);
        assertEquals("City is required", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.etTownCity)).setText("Makati");
        tap(activity, R.id.btnRequest);
        Backend.waitFor(() -> Backend.get().requests("ChangeBillingAddress").size() == 1);
        JsonObject address = line(POSTPAID).postpaid.billingAddress;
        assertEquals("Makati", address.get("City").getAsString());
        assertEquals("Bel-Air", address.get("Barangay").getAsString());
        assertEquals(1209, address.get("ZipCode").getAsInt());
    }

    /** Taps an upload slot, picks the gallery and returns an image from it. */
    private void uploadFromGallery(int slotId, String name) {
        tap(activity, slotId);
        pickOption(1);
        // The gallery option must have started an ACTION_GET_CONTENT request for a result. Its
        // intent is reused to deliver the answer.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/" + name);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 8x8 PNG is registered under the content URI, so the screen gets actual image
        // bytes when it opens the returned URI.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(image));
        // Idling lets the screen handle the result before the caller checks the proceed button.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void autoDebitIsSentOnlyOnceBothImagesAreSet() {
        activity = openManage(POSTPAID);
        tap(activity, R.id.clEnrollAutoDebit);
        Backend.waitFor(() -> activity.findViewById(R.id.btnAutoDebitProceed) != null);
        View proceed = activity.findViewById(R.id.btnAutoDebitProceed);
        // Proceed stays disabled with no image and with only the form image. It enables once the
        // ID image is set too, and one click must send a single EnrollAutoDebit request carrying
        // both images as data URIs.
        assertFalse(proceed.isEnabled());

        uploadFromGallery(R.id.tvAutoDebitUploadForm, "form");
        assertFalse(proceed.isEnabled());

        uploadFromGallery(R.id.ivAutoDebitUploadId, "id");
        assertTrue(proceed.isEnabled());
        proceed.performClick();
        Backend.waitFor(() -> line(POSTPAID).autoDebit != null);
        List<JsonObject> sent = Backend.get().requests("EnrollAutoDebit");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).get("CreditBase64").getAsString().startsWith("data:image/"));
        assertTrue(sent.get(0).get("IdentityBase64").getAsString().startsWith("data:image/"));
    }

    @Test
    public void sunAccountsHelpTicketRowOpensTheTicketScreen() {
        // The stub state is rewritten before sign-in, so the postpaid line belongs to a brand with
        // the codes and help-ticket flag set here. The help ticket row is then expected to open
        // the pager screen.
        State.Brand brand = Backend.get().state.brand("smart_postpaid");
        brand.code = "sun_postpaid";
        brand.categoryCode = "sun";
        brand.helpTicketFlag = "optima";
        line(POSTPAID).brandCode = "sun_postpaid";
        activity = openManage(POSTPAID);

        tap(activity, R.id.clHelpTicket);
        Backend.waitFor(() -> activity.findViewById(R.id.vpHelpTicket) != null);
    }

    /**
     * Goes back from the management screen at once, before any answer is handled, and collects
     * what the answers' callbacks throw (RxJava hands it to its error handler; on a device the app
     * crashes).
     */
    private List<Throwable> leaveManagement() {
        List<Throwable> thrown = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(thrown::add);
        activity.onBackPressed();
        // Running the pending transactions removes the fragment now, before the backend's answers
        // are handled.
        activity.getSupportFragmentManager().executePendingTransactions();
        return thrown;
    }

    @Test
    public void leavingBeforeTheStatementCheckAnswersOpensNothing() {
        activity = openManage(POSTPAID);
        tap(activity, R.id.clEnrollUnenrolleStatement);
        // The latest dialog right after the tap is taken to be the progress shown while the
        // statement check runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        try {
            List<Throwable> thrown = leaveManagement();
            Backend.waitFor(() -> !progress.isShowing());
            // Comparing against "[]" puts any collected throwables into the failure message.
            assertEquals("[]", thrown.toString());
            // After the progress dialog has closed, no statement list may have been added.
            assertEquals(null, activity.findViewById(R.id.rvEStatements));
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void leavingBeforeTheConsentAddressArrivesOpensNothing() {
        activity = openManage("1234567890");
        tap(activity, R.id.clDataPrivacy);
        try {
            List<Throwable> thrown = leaveManagement();
            // Waits for the Consent request to reach the backend, then one more second so its
            // answer gets handled. Only then does it check that nothing threw and that no activity
            // was started.
            Backend.waitFor(() -> Backend.get().requests("Consent").size() == 1);
            long until = System.currentTimeMillis() + 1000;
            Backend.waitFor(() -> System.currentTimeMillis() > until);
            assertEquals("[]", thrown.toString());
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
