/*
 * Drives the dashboard's pasaload, pasadata and pay bills screens with real taps and typed text,
 * then checks both what the screens show and what Backend holds afterwards. Each flow starts with
 * open() from DashboardTestSupport and moves through dialogs found by dialogWith and
 * clickInDialog. For transfers, the code Backend delivered to the source line is typed into the
 * verify dialog. Balances are read back through SSO and Backend.get().state, so a test fails if
 * the screen reports success but the balances did not move.
 */
package ph.com.calmebex.mypldtsmart.dashboard;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.model.Addon;
import ph.com.calmebex.mypldtsmart.model.PasadataInfo;
import ph.com.calmebex.mypldtsmart.testsupport.Answer;
import ph.com.calmebex.mypldtsmart.testsupport.Backend;
import ph.com.calmebex.mypldtsmart.util.AccountNumberEncoder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ph.com.calmebex.mypldtsmart.dashboard.DashboardTestSupport.clickInDialog;
import static ph.com.calmebex.mypldtsmart.dashboard.DashboardTestSupport.clickRow;
import static ph.com.calmebex.mypldtsmart.dashboard.DashboardTestSupport.details;
import static ph.com.calmebex.mypldtsmart.dashboard.DashboardTestSupport.dialogWith;
import static ph.com.calmebex.mypldtsmart.dashboard.DashboardTestSupport.frame;
import static ph.com.calmebex.mypldtsmart.dashboard.DashboardTestSupport.open;
import static ph.com.calmebex.mypldtsmart.dashboard.DashboardTestSupport.text;

/**
 * Pasaload, pasadata and pay bills from the dashboard's tabs, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class ShareAndPayFlowTest {

    /**
     * Source line for every transfer; its dashboard is opened and awaitCode reads the code
     * delivered to this number.
     */
    private static final String PREPAID = "09171234567";
    /**
     * Recipient line; its balance is read straight from Backend state rather than through SSO.
     */
    private static final String FRIEND = "09201234567";
    /**
     * Landline account for pay bills; the payment page receives it with a leading zero added
     * before encoding.
     */
    private static final String LANDLINE = "1234567890";

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void pasaloadMovesTheAmountAfterTheDeliveredCode() {
        sendPasaload(FRIEND);
        enterCode(awaitCode());

        Backend.waitFor(() -> dialogWith(R.id.btnDone) != null);
        assertEquals("P50 has been successfully transferred to " + FRIEND,
                text(dialogWith(R.id.btnDone).getWindow().getDecorView(), R.id.tvStartManage));
        // A P50 pasaload takes the prepaid balance from 150 to 100 and the friend's from 20 to 70,
        // counting down from the same values the wrong-code test asserts stay put.
        assertEquals(100.0, details(PREPAID).getPrepaid().getBalance(), 0.001);
        assertEquals(70.0, Backend.get().state.line(FRIEND).balance, 0.001);
    }

    @Test
    public void pasaloadWithAWrongCodeIsRefused() {
        sendPasaload(FRIEND);
        String code = awaitCode();
        // Replaces the fourth character with a different digit and drops anything after it, so the
        // entered code never matches the delivered one; for example 4821 becomes 4820 and 4820
        // becomes 4821.
        enterCode(code.substring(0, 3) + (code.charAt(3) == '0' ? '1' : '0'));

        // The refusal shows only as a toast, so the test polls until that exact text is the latest
        // toast.
        Backend.waitFor(() -> "Pin code is invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(150.0, details(PREPAID).getPrepaid().getBalance(), 0.001);
        assertEquals(20.0, Backend.get().state.line(FRIEND).balance, 0.001);
    }

    @Test
    public void pasaloadToYourOwnNumberIsRefused() {
        DashboardActivity dashboard = open(PREPAID);
        dashboard.findViewById(R.id.navigation_pasaload).performClick();
        frame();
        ((EditText) dashboard.findViewById(R.id.etMobileNumber)).setText(PREPAID);
        // The frame lets the typed number be handled before the message and list are read.
        frame();

        assertEquals("Transaction is not allowed.\nPlease try a different number.", text(dashboard, R.id.tvNoMatchFound));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.tvNoMatchFound).getVisibility());
        // count() reads the adapter, so zero means no offers were bound at all, not merely that
        // none are on screen.
        assertEquals(0, count(dashboard, R.id.rvPasaloadFilter));
    }

    @Test
    public void pasadataTransferLowersTheWallet() {
        DashboardActivity dashboard = open(PREPAID);
        // Another frame gives the add-ons list its rows; findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        frame();
        // the add-on's share button opens pasadata (this brand has no eload/pasadata tab)
        RecyclerView addons = dashboard.findViewById(R.id.rvAddonsSummary);
        addons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnPasadata).performClick();
        // The pasadata list exists only after the share button's work runs, so the wait checks
        // both that the view is there and that it holds its single offer.
        Backend.waitFor(() -> dashboard.findViewById(R.id.rvPasadataFilter) != null && count(dashboard, R.id.rvPasadataFilter) == 1);
        ((EditText) dashboard.findViewById(R.id.etMobileNumber)).setText(FRIEND);
        clickRow(dashboard, R.id.rvPasadataFilter, 0);
        frame();
        // The row is fetched again after the click and a frame, so its seek bar and transfer
        // button belong to the row's current binding.
        View row = ((RecyclerView) dashboard.findViewById(R.id.rvPasadataFilter)).findViewHolderForAdapterPosition(0).itemView;
        ((SeekBar) row.findViewById(R.id.seekbarPasadata)).setProgress(104);
        // A progress of 104 must produce the 100MB named in the confirmation below and taken off
        // the wallet.
        row.findViewById(R.id.btnPasadataTransfer).performClick();

        assertEquals("Transfer 100MB to " + FRIEND + "?",
                text(dialogWith(R.id.btnDefaultDialogPos).getWindow().getDecorView(), R.id.tvDefaultDialogDesc));
        clickInDialog(R.id.btnDefaultDialogPos);
        enterCode(awaitCode());

        Backend.waitFor(() -> dialogWith(R.id.btnDone) != null);
        Answer<PasadataInfo> wallets = new Answer<>();
        SSO.accountAddons(false, PREPAID, wallets);
        Addon wallet = wallets.await().getAddons().get(0);
        // The wallet is read back through SSO rather than from the screen; its first add-on must
        // fall from 1024 to 924.
        assertEquals(1024.0 - 100.0, wallet.getBalance(), 0.001);
    }

    @Test
    public void payNowOpensTheLandlinePaymentPageWithTheEncodedAccountNumber() {
        DashboardActivity dashboard = open(LANDLINE);
        dashboard.findViewById(R.id.navigation_paybills).performClick();
        frame();
        // The total must appear with a thousands separator and two decimals before pay now is
        // tried.
        assertEquals("1,899.00", text(dashboard, R.id.tvPaybillsTotalAmount));

        dashboard.findViewById(R.id.btnPaybillsNow).performClick();

        // Pay now starts an ACTION_VIEW intent rather than a screen of the app, so the test
        // inspects the started intent.
        Intent browser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.landline.example/PayEx/PayEx.aspx?ACCTNO="
                + AccountNumberEncoder.encodeAccountNumber("0" + LANDLINE), browser.getDataString());
    }

    /** Opens pasaload, types the number, picks the P50 offer and confirms. */
    private static DashboardActivity sendPasaload(String number) {
        DashboardActivity dashboard = open(PREPAID);
        dashboard.findViewById(R.id.navigation_pasaload).performClick();
        frame();
        ((EditText) dashboard.findViewById(R.id.etMobileNumber)).setText(number);
        // Waits for the number's four offers; row 2 is the P50 offer that the transfer amounts
        // above depend on.
        Backend.waitFor(() -> count(dashboard, R.id.rvPasaloadFilter) == 4);
        clickRow(dashboard, R.id.rvPasaloadFilter, 2);
        clickInDialog(R.id.btnDefaultDialogPos);
        return dashboard;
    }

    /** Waits for the code dialog and returns the code the stand-in delivered to the source number. */
    private static String awaitCode() {
        Backend.waitFor(() -> dialogWith(R.id.etVerifyPin) != null);
        // The code comes from Backend's record for the source line, not from any view.
        return Backend.latestCode(PREPAID);
    }

    private static void enterCode(String code) {
        ((EditText) dialogWith(R.id.etVerifyPin).findViewById(R.id.etVerifyPin)).setText(code);
        // clickInDialog waits for the dialog holding the proceed button, which is the same verify
        // dialog.
        clickInDialog(R.id.btnProceed);
    }

    private static int count(DashboardActivity dashboard, int listId) {
        return ((RecyclerView) dashboard.findViewById(listId)).getAdapter().getItemCount();
    }
}
