/*
 * Opens a prepaid or postpaid line's dashboard through DashboardTestSupport and checks the figures
 * shown. It then walks a promo purchase from the Promos tab through the confirm dialog and the
 * password, PIN or fingerprint step. Afterwards details() shows whether the backend charged the
 * balance. The Config qualifier fixes the screen at 411 by 1400 dp for every test. The last tests
 * bind adapter rows directly, leave the tab during a request and open a dashboard fragment with no
 * account details.
 */
package ph.com.calmebex.mypldtsmart.dashboard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.Addon;
import ph.com.calmebex.mypldtsmart.model.Inclusion;
import ph.com.calmebex.mypldtsmart.testsupport.Backend;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ph.com.calmebex.mypldtsmart.dashboard.DashboardTestSupport.clickInDialog;
import static ph.com.calmebex.mypldtsmart.dashboard.DashboardTestSupport.clickRow;
import static ph.com.calmebex.mypldtsmart.dashboard.DashboardTestSupport.details;
import static ph.com.calmebex.mypldtsmart.dashboard.DashboardTestSupport.dialogWith;
import static ph.com.calmebex.mypldtsmart.dashboard.DashboardTestSupport.open;
import static ph.com.calmebex.mypldtsmart.dashboard.DashboardTestSupport.text;

/**
 * The account dashboard and availing a promo from its Promos tab, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class DashboardFlowTest {

    /**
     * The line numbers that the backend serves as the prepaid and postpaid sample lines.
     */
    private static final String PREPAID = "09171234567";
    private static final String POSTPAID = "09191234567";

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void prepaidDashboardShowsBalanceInclusionsAndAddons() {
        DashboardActivity dashboard = open(PREPAID);

        // The prepaid balance of 150 is shown with two decimals.
        assertEquals("150.00", text(dashboard, R.id.tvDashboardTotalBalance));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.cvDashboardSummaryPrepaid).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.cvDashboardSummaryPostpaid).getVisibility());
        // the prepaid plan's inclusion (no postpaid data) and its add-on
        assertEquals(1, count(dashboard, R.id.rvInclusionsSummary));
        assertEquals(1, count(dashboard, R.id.rvAddonsSummary));
        assertEquals("09171234567 (My Smart)", text(dashboard, R.id.tvDashboardAccountName));
    }

    @Test
    public void postpaidDashboardShowsAmountDueUnbilledAndPlan() {
        DashboardActivity dashboard = open(POSTPAID);

        // Amounts are shown with grouping and two decimals; for example, 1299 appears as
        // "1,299.00".
        assertEquals("1,299.00", text(dashboard, R.id.tvDashboardTotalAmountDue));
        assertEquals("215.50", text(dashboard, R.id.tvDashboardUnbilledCharges));
        assertEquals("Smart Signature Plan 1299", text(dashboard, R.id.tvPlanName));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.cvDashboardSummaryPostpaid).getVisibility());
        assertEquals(2, count(dashboard, R.id.rvInclusionsSummary));
    }

    @Test
    public void promoAvailedWithPasswordIsAddedAndBalanceDrops() throws Exception {
        DashboardActivity dashboard = openPromos();
        // Position 0 is the promo that costs 50 in the backend, as the drop from 150 to 100 shows.
        pickPromo(dashboard, 0);
        enterPassword(Backend.SAMPLE_PASSWORD);

        // The success dialog is found by its Done button, and its message names the promo.
        Backend.waitFor(() -> dialogWith(R.id.btnDone) != null);
        assertEquals("Your account has successfully registered to GIGA 50",
                text(dialogWith(R.id.btnDone).getWindow().getDecorView(), R.id.tvStartManage));
        AccountDetailInfo after = details(PREPAID);
        assertEquals(100.0, after.getPrepaid().getBalance(), 0.001);
        assertTrue(hasAddon(after, "GIGA 50 Data"));

        // pull-to-refresh shows the new figures on the summary
        clickInDialog(R.id.btnDone);
        SwipeRefreshLayout swipe = dashboard.findViewById(R.id.swipeFragmentContainer);
        // The refresh listener sits in the private field mListener. Calling its onRefresh runs the
        // same reload as a pull, with no gesture. This reflection breaks if the library renames
        // the field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Backend.waitFor(() -> dashboard.findViewById(R.id.tvDashboardTotalBalance) != null
                && "100.00".equals(text(dashboard, R.id.tvDashboardTotalBalance)));
        // After the refreshed balance shows, one more frame runs before the add-on count is
        // checked; the count now includes the new add-on.
        DashboardTestSupport.frame();
        assertEquals(2, count(dashboard, R.id.rvAddonsSummary));
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingIsCharged() {
        DashboardActivity dashboard = openPromos();
        pickPromo(dashboard, 0);
        enterPassword("Wrong1234!");

        // A wrong password is reported by toast, and the balance stays at 150.
        Backend.waitFor(() -> "Invalid credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(150.0, details(PREPAID).getPrepaid().getBalance(), 0.001);
    }

    @Test
    public void wrongPinIsRefusedAndNothingIsCharged() {
        // With a local PIN enabled, the promo flow asks for the PIN instead of the password.
        // Setting the text alone triggers the check, since the toast is asserted straight after
        // with no confirm tap.
        SessionPrefs.setLocalPin("1234");
        SessionPrefs.setPinEnabled(true);
        DashboardActivity dashboard = openPromos();
        pickPromo(dashboard, 0);

        Backend.waitFor(() -> dialogWith(R.id.etPinEntry) != null);
        ((EditText) dialogWith(R.id.etPinEntry).findViewById(R.id.etPinEntry)).setText("9999");

        assertEquals("Invalid pin", ShadowToast.getTextOfLatestToast());
        assertEquals(150.0, details(PREPAID).getPrepaid().getBalance(), 0.001);
    }

    @Test
    public void promoPricedAboveTheBalanceIsRefused() {
        DashboardActivity dashboard = openPromos();
        clickRow(dashboard, R.id.rvAddOnsFilter, 2); // GIGA 299 with 150 on the balance

        Backend.waitFor(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialogWith(R.id.btnDefaultDialogPos));
    }

    private static DashboardActivity openPromos() {
        DashboardActivity dashboard = open(PREPAID);
        dashboard.findViewById(R.id.navigation_addons).performClick();
        // Waits until the promo list is attached and holds at least one row.
        Backend.waitFor(() -> dashboard.findViewById(R.id.rvAddOnsFilter) != null && count(dashboard, R.id.rvAddOnsFilter) > 0);
        return dashboard;
    }

    private static void pickPromo(DashboardActivity dashboard, int position) {
        clickRow(dashboard, R.id.rvAddOnsFilter, position);
        // Picking a promo shows a confirm dialog, and its positive button leads on to the
        // authentication step.
        clickInDialog(R.id.btnDefaultDialogPos);
    }

    private static void enterPassword(String password) {
        Backend.waitFor(() -> dialogWith(R.id.etLayoutPasswordEntry) != null);
        ((EditText) dialogWith(R.id.etLayoutPasswordEntry).findViewById(R.id.etLayoutPasswordEntry)).setText(password);
        clickInDialog(R.id.btnLayoutPasswordLogin);
    }

    private static int count(DashboardActivity dashboard, int listId) {
        // Counts adapter items rather than attached children, so rows off screen are counted too.
        return ((RecyclerView) dashboard.findViewById(listId)).getAdapter().getItemCount();
    }

    private static boolean hasAddon(AccountDetailInfo detail, String name) {
        for (Addon addon : detail.getAddons()) {
            if (name.equals(addon.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fingerprintDialogCancelsWhenTheSensorCannotBeUsed() {
        SessionPrefs.setFingerprintEnabled(true);
        DashboardActivity dashboard = openPromos();
        pickPromo(dashboard, 0);

        // With fingerprint enabled, the bio dialog appears instead. Pressing its logout button
        // must only close the dialog; the dashboard stays open and nothing is charged.
        clickInDialog(R.id.btnLayoutBioLogout);

        assertNull(dialogWith(R.id.btnLayoutBioLogout));
        assertFalse(dashboard.isFinishing());
        assertEquals(150.0, details(PREPAID).getPrepaid().getBalance(), 0.001);
    }

    @Test
    public void credentialsSubmittedShowsAWaitMessageNotThePassword() {
        DashboardActivity dashboard = open(PREPAID);

        // Calls the callback directly, and the progress dialog must show only the generic wait
        // text.
        dashboard.onCredentialsSubmitted(Backend.SAMPLE_EMAIL, Backend.SAMPLE_PASSWORD);

        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please wait…", shadowOf(progress).getMessage().toString());
    }

    @Test
    public void reusedRowsShowTheCardAndIconAgainAfterAPlainBalanceRow() {
        DashboardActivity dashboard = open(PREPAID);
        AccountDetailInfo detail = details(PREPAID);

        RecyclerView addonList = dashboard.findViewById(R.id.rvAddonsSummary);
        AddonAdapter addons = (AddonAdapter) addonList.getAdapter();
        Addon data = detail.getAddons().get(0); // 1024 MB
        // The plain row has an empty Unit. Binding it and then a data add-on into one holder
        // mimics a reused row, and the second bind must make the brand card and unit icon visible
        // again.
        String plainJson = "{\"Name\":\"Bonus Load\",\"Balance\":50,\"Unit\":\"\",\"EndDate\":\"" + data.getEndDate() + "\"}";
        addons.setAddons(Arrays.asList(new Gson().fromJson(plainJson, Addon.class), data));
        AddonAdapter.AddonViewHolder addonRow = addons.onCreateViewHolder(addonList, 0);
        addons.onBindViewHolder(addonRow, 0);
        addons.onBindViewHolder(addonRow, 1);
        assertEquals(View.VISIBLE, addonRow.itemView.findViewById(R.id.clBrandImage).getVisibility());
        assertEquals(View.VISIBLE, addonRow.itemView.findViewById(R.id.ivUnitType).getVisibility());

        RecyclerView inclusionList = dashboard.findViewById(R.id.rvInclusionsSummary);
        InclusionAdapter inclusions = (InclusionAdapter) inclusionList.getAdapter();
        Inclusion texts = detail.getInclusions().get(0); // Unli Texts
        // The same JSON is parsed as an Inclusion to run the same reuse check on the inclusion
        // adapter.
        inclusions.setInclusions(Arrays.asList(new Gson().fromJson(plainJson, Inclusion.class), texts));
        InclusionAdapter.InclusionViewHolder inclusionRow = inclusions.onCreateViewHolder(inclusionList, 0);
        inclusions.onBindViewHolder(inclusionRow, 0);
        inclusions.onBindViewHolder(inclusionRow, 1);
        assertEquals(View.VISIBLE, inclusionRow.itemView.findViewById(R.id.clBrandImage).getVisibility());
    }

    @Test
    public void leavingThePromosTabBeforeTheBalanceCheckAnswersSelectsNothing() {
        DashboardActivity dashboard = openPromos();
        clickRow(dashboard, R.id.rvAddOnsFilter, 0); // GIGA 50, the balance check starts
        Dialog wait = ShadowDialog.getLatestDialog();
        // Switching tabs while the balance check runs removes the Promos fragment. When the check
        // ends, no confirm dialog may appear.
        dashboard.findViewById(R.id.navigation_pasaload).performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();

        Backend.waitFor(() -> !wait.isShowing());
        assertNull(dialogWith(R.id.btnDefaultDialogPos));
    }

    @Test
    public void dashboardWithoutAccountDetailsClosesTheScreen() {
        DashboardActivity dashboard = open(PREPAID);
        // A new DashboardFragment opened with no account details must make the activity finish.
        dashboard.openFragment(new DashboardFragment(), "dashboard");
        dashboard.getSupportFragmentManager().executePendingTransactions();

        assertTrue(dashboard.isFinishing());
    }
}
