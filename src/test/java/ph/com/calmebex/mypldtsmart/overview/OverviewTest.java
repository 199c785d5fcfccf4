/*
 * Tests OverviewActivity's account list, login-with card, alias edit, code verification, removal,
 * log out, drawer and category tabs. Each test starts signed in as the sample user, with the
 * mobile number as username. Tests change backend.state directly (enrolments, lines, sessions) to
 * set up a case. refuse() swaps one SSO operation for a refusal until SsoHandlers registers the
 * handlers again, always in a finally block. open() builds the activity and waits for both the
 * list and the card to finish loading. Checks then read row texts from the RecyclerView's children
 * or wait on dialogs found through ShadowDialog.
 */
package ph.com.calmebex.mypldtsmart.overview;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.accountlist.AccountListFragment;
import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.activity.overview.OverviewActivity;
import ph.com.calmebex.mypldtsmart.activity.welcome.WelcomeActivity;
import ph.com.calmebex.mypldtsmart.testsupport.Backend;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

import stub.backend.SsoHandlers;
import stub.backend.State;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account overview against the backend stand-in: the sample user signs in with the
 * mobile number, so that line is the "login with" card and the other two are list rows.
 */
@RunWith(RobolectricTestRunner.class)
public class OverviewTest {

    private static final String CARD_NO = Backend.SAMPLE_MOBILE;      // smart_prepaid, "My Smart"
    private static final String POSTPAID_NO = "09191234567";          // smart_postpaid, "Postpaid"
    /**
     * The only number whose label contains "home", which the search test relies on.
     */
    private static final String HOME_NO = "1234567890";               // wired_postpaid, "Home"

    /**
     * Kept from Backend.start() so tests can edit the backend's state and routes directly.
     */
    private StubBackend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        Backend.signIn();
        // The username picks the account shown on the card;
        // verifyOnACardWhoseDetailsFailAsksForTheCode sets it to HOME_NO instead.
        SessionPrefs.setUsername(Backend.SAMPLE_MOBILE);
    }

    @Test
    public void listShowsTheUsersAccountsAndSearchNarrowsIt() {
        OverviewActivity overview = open();

        assertEquals("Good", text(overview, R.id.tvAccountName).substring(0, 4));
        assertEquals(CARD_NO + " (My Smart)", text(card(overview), R.id.tvAccountNumber));
        assertEquals(Arrays.asList(POSTPAID_NO + " (Postpaid)", HOME_NO + " (Home)"), rows(overview));

        ((EditText) overview.findViewById(R.id.etAccountListSearch)).setText("home");
        // Advances the main looper's clock 1100 ms so a delayed search step can run, then waits
        // for the filtered list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitForList(overview);

        assertEquals(Arrays.asList(HOME_NO + " (Home)"), rows(overview));
    }

    @Test
    public void renameIsStoredAndShownAndABlankAliasCannotBeSaved() {
        OverviewActivity overview = open();
        card(overview).findViewById(R.id.ivEditAlias).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText alias = dialog.findViewById(R.id.etEditAlias);
        Button save = dialog.findViewById(R.id.btnCnfEdit);

        // Spaces alone count as blank, so Save stays disabled; the alias check ignores surrounding
        // spaces.
        alias.setText("   ");
        assertFalse(save.isEnabled());
        alias.setText("Work Phone");
        save.performClick();

        // The card label changes only once the rename is answered, so the test waits for it before
        // reading the stored alias.
        Backend.waitFor(() -> (CARD_NO + " (Work Phone)").equals(text(card(overview), R.id.tvAccountNumber)));
        assertEquals("Work Phone", enrolment(CARD_NO).alias);
    }

    @Test
    public void unverifiedAccountIsVerifiedWithTheDeliveredCode() {
        // Marked unverified before open(), so the card's View action asks for a code instead of
        // opening the account.
        enrolment(CARD_NO).verified = false;
        OverviewActivity overview = open();

        Dialog codeDialog = askForCode(overview);
        // A three-digit code is refused with a toast, and the dialog stays open.
        enterCode(codeDialog, "123");
        assertEquals("OTP not valid!", ShadowToast.getTextOfLatestToast());
        assertTrue(codeDialog.isShowing());

        String delivered = Backend.latestCode(CARD_NO);
        // A four-digit code one above the delivered one, wrapping at 10000: delivered 0420 gives
        // 0421, and 9999 gives 0000. It always differs from the real code, so the dialog closes
        // with the account still unverified.
        enterCode(codeDialog, String.format("%04d", (Integer.parseInt(delivered) + 1) % 10000));
        Backend.waitFor(() -> !codeDialog.isShowing());
        assertFalse(enrolment(CARD_NO).verified);

        // Resend keeps the dialog open, and the newly delivered code verifies the account.
        Dialog again = askForCode(overview);
        again.findViewById(R.id.btnResendCode).performClick();
        // After Resend, the latest dialog is the progress dialog for the resend request.
        Dialog progress = ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !progress.isShowing());
        assertTrue(again.isShowing());
        enterCode(again, Backend.latestCode(CARD_NO));

        Backend.waitFor(() -> enrolment(CARD_NO).verified);
        Backend.waitFor(() -> !again.isShowing());
        // After verifying, the latest dialog shows the card's number in tvMobileNumber.
        assertEquals(CARD_NO, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMobileNumber));
    }

    @Test
    public void removingAnAccountDropsItFromTheList() {
        backend.state.line(POSTPAID_NO).accountInternalId = 0;
        OverviewActivity overview = open();

        View row = row(overview, POSTPAID_NO);
        // Each row loads its own details; View is clicked only once that row's spinner is gone.
        Backend.waitFor(() -> row.findViewById(R.id.pbAccountLoading).getVisibility() == View.GONE);
        row.findViewById(R.id.tvViewAccount).performClick();
        // The dashboard is built from the overview's intent. Its result is handed back with
        // receiveResult, because separately built activities get no results passed between them.
        Intent toDashboard = shadowOf(overview).getNextStartedActivity();
        DashboardActivity dashboard = removeFromDetails(toDashboard);
        Backend.waitFor(dashboard::isFinishing);

        shadowOf(overview).receiveResult(toDashboard, Activity.RESULT_OK, shadowOf(dashboard).getResultIntent());
        waitForList(overview);
        assertEquals(Arrays.asList(HOME_NO + " (Home)"), rows(overview));
        // Of the user's three enrolments, the card and two rows, two remain.
        assertEquals(2, backend.state.userByName(Backend.SAMPLE_MOBILE).accounts.size());
    }

    @Test
    public void removingTheLastAccountEndsTheSession() {
        State.User user = backend.state.userByName(Backend.SAMPLE_MOBILE);
        // Keeps only the first enrolment, so removing the card's account leaves the user with
        // none.
        user.accounts.subList(1, user.accounts.size()).clear();
        backend.state.line(CARD_NO).accountInternalId = 0;
        OverviewActivity overview = open();

        card(overview).findViewById(R.id.tvViewAccount).performClick();
        DashboardActivity dashboard = removeFromDetails(shadowOf(overview).getNextStartedActivity());
        // Removing the last account shows a dialog with a Done button; that view appears only once
        // the removal is answered.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnDone) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();

        // Done sends the dashboard to the welcome screen with the session cleared.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SessionPrefs.isLoggedIn());
        assertTrue(user.accounts.isEmpty());
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToWelcome() {
        OverviewActivity overview = open();
        // Kept so the test can check afterwards that the backend dropped this session.
        String token = SessionPrefs.getAccessToken();

        ((NavigationView) overview.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_log_out, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the log-out confirm dialog starts log out; the overview finishing
        // marks it done.
        Backend.waitFor(overview::isFinishing);

        Intent next = shadowOf(overview).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(SessionPrefs.isLoggedIn());
        assertNull(SessionPrefs.getUser());
        assertFalse(backend.state.sessions.containsKey(token));
    }

    @Test
    public void drawersEditProfileShowsTheUsersName() {
        OverviewActivity overview = open();

        ((NavigationView) overview.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_view_profile, 0);
        // Idles the main looper so the profile screen is in place before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Edit Profile", text(overview, R.id.tvBaseDrawerToolbarTitle));
        assertEquals("Juan Dela Cruz", text(overview, R.id.tvProfileName));
    }

    // Helpers
    private OverviewActivity open() {
        // Passes the stored account info under the extra name the activity reads. The waits below
        // make sure every test starts with the list and the card both loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverviewActivity.class);
        intent.putExtra("account_details_info", SessionPrefs.getAccountInfo());
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class, intent).setup().get();
        waitForList(overview);
        Backend.waitFor(() -> card(overview).findViewById(R.id.clAccountCardLoading).getVisibility() == View.GONE);
        return overview;
    }

    private static void waitForList(OverviewActivity overview) {
        Backend.waitFor(() -> overview.findViewById(R.id.pbAccountListLoading).getVisibility() == View.GONE);
        // After the spinner is gone, 100 ms more of looper time lets the RecyclerView lay out its
        // rows before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the dashboard the overview asked for, its account details, and confirms Remove. */
    private static DashboardActivity removeFromDetails(Intent toDashboard) {
        assertEquals(DashboardActivity.class.getName(), toDashboard.getComponent().getClassName());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, toDashboard).setup().get();
        // Calls onViewDetailsClick directly; idling the looper lets the details screen appear
        // before Remove is clicked.
        dashboard.onViewDetailsClick();
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(R.id.tvRemoveAccount).performClick();
        // Confirms the removal with the alert dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dashboard;
    }

    private static View card(OverviewActivity overview) {
        return overview.findViewById(R.id.clLoginWithDetailsHolder);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Lists only the children the RecyclerView has laid out, in their display order.
     */
    private static List<String> rows(OverviewActivity overview) {
        RecyclerView list = overview.findViewById(R.id.rvAccountList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.tvAccountNumber));
        }
        return rows;
    }

    private static View row(OverviewActivity overview, String accountNo) {
        RecyclerView list = overview.findViewById(R.id.rvAccountList);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches on a prefix because each label is the number followed by the alias in
            // parentheses.
            if (text(list.getChildAt(i), R.id.tvAccountNumber).startsWith(accountNo)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + accountNo);
    }

    /**
     * Finds the sample user's enrolment in backend state, where tests flip its verified flag and
     * read its alias; fails the test when the number is not enrolled.
     */
    private State.Enrolment enrolment(String accountNo) {
        for (State.Enrolment e : backend.state.userByName(Backend.SAMPLE_MOBILE).accounts) {
            if (e.accountNo.equals(accountNo)) {
                return e;
            }
        }
        throw new AssertionError("not enrolled: " + accountNo);
    }

    /** Taps "View" on the card of an unverified account and waits for the code dialog. */
    private static Dialog askForCode(OverviewActivity overview) {
        // Remembers the previous dialog, so the wait below only accepts a new, showing dialog that
        // has a code field.
        Dialog before = ShadowDialog.getLatestDialog();
        card(overview).findViewById(R.id.tvViewAccount).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etVerifyPin) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void enterCode(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.etVerifyPin)).setText(code);
        dialog.findViewById(R.id.btnProceed).performClick();
    }

    @Test
    public void credentialsSubmittedShowsAWaitMessageNotThePassword() {
        OverviewActivity overview = open();

        // Called directly with the real password; only the progress text is checked, which must be
        // the wait message.
        overview.onCredentialsSubmitted(Backend.SAMPLE_MOBILE, Backend.SAMPLE_PASSWORD);

        assertEquals("Please wait…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    // Card verification, failed loads and the category filter

    /** Refuses every call of one SSO operation until the stand-in's handlers are registered again. */
    private void refuse(String operation) {
        // Replaces this operation's route for user-authenticated calls, so every call is answered
        // by throwing a Refusal.
        backend.route("api/sso.svc/json/" + operation, StubBackend.Auth.USER, call -> {
            throw new StubBackend.Refusal(1034, "Your account is invalid");
        });
    }

    private static AccountListFragment listFragment(OverviewActivity overview) {
        // Searches the activity's fragments for the account list; fails the test when none is
        // attached.
        for (Fragment f : overview.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountListFragment) {
                return (AccountListFragment) f;
            }
        }
        throw new AssertionError("no account list");
    }

    @Test
    public void verifyOnACardWhoseDetailsFailAsksForTheCode() {
        // HOME_NO becomes the card account here, and its details call is refused.
        SessionPrefs.setUsername(HOME_NO);
        enrolment(HOME_NO).verified = false;
        refuse("AccountDetails");
        try {
            OverviewActivity overview = open();
            // With the details refused and the account unverified, the card's button reads Verify
            // and still opens the code dialog.
            assertEquals("Verify", text(card(overview), R.id.tvViewAccount));

            Dialog codeDialog = askForCode(overview);
            assertTrue(codeDialog.isShowing());
        } finally {
            // Registers the standard SSO handlers again even when an assert fails, undoing refuse
            // for later steps.
            new SsoHandlers(backend).register();
        }
    }

    @Test
    public void failedListLoadEndsTheWaitAndARefreshLoadsIt() {
        refuse("ListAccounts");
        OverviewActivity overview;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverviewActivity.class);
            intent.putExtra("account_details_info", SessionPrefs.getAccountInfo());
            overview = Robolectric.buildActivity(OverviewActivity.class, intent).setup().get();
            waitForList(overview);
            SwipeRefreshLayout swipe = overview.findViewById(R.id.swipeRefreshAccountList);
            // After the failed load the spinner is gone and refreshing is off, while
            // swipe-to-refresh stays enabled, so the user can retry.
            assertTrue(swipe.isEnabled());
            assertFalse(swipe.isRefreshing());
        } finally {
            new SsoHandlers(backend).register();
        }

        // The refused route was restored above, so this refresh loads both rows.
        listFragment(overview).refreshAccountList();
        waitForList(overview);
        assertEquals(Arrays.asList(POSTPAID_NO + " (Postpaid)", HOME_NO + " (Home)"), rows(overview));
    }

    @Test
    public void rebuiltCategoryTabsListEveryAccountAgain() {
        OverviewActivity overview = open();
        TabLayout tabs = overview.findViewById(R.id.tabLayoutAccountList);
        // ALL, PLDT, SMART
        tabs.getTabAt(2).select();
        // Tab 2, the third tab, narrows the list to the postpaid mobile line.
        waitForList(overview);
        assertEquals(Arrays.asList(POSTPAID_NO + " (Postpaid)"), rows(overview));

        // A refresh lists every account again even with tab 2 still selected.
        listFragment(overview).refreshAccountList();
        waitForList(overview);
        assertEquals(Arrays.asList(POSTPAID_NO + " (Postpaid)", HOME_NO + " (Home)"), rows(overview));

        // A new overview (as after signing in again) builds its tabs with "ALL" first, unfiltered.
        tabs.getTabAt(2).select();
        waitForList(overview);
        // The first overview still has tab 2 selected, yet the new one lists both rows, so that
        // choice is not carried over.
        OverviewActivity again = open();
        assertEquals(Arrays.asList(POSTPAID_NO + " (Postpaid)", HOME_NO + " (Home)"), rows(again));
    }
}
