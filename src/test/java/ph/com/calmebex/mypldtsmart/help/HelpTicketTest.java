package ph.com.calmebex.mypldtsmart.help;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardTestSupport;
import ph.com.calmebex.mypldtsmart.model.Account;
import ph.com.calmebex.mypldtsmart.testsupport.Backend;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.backend.CaseHandlers;
import stub.backend.State;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Help tickets from an account's Manage account menu, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTicketTest {

    static final String LANDLINE = "1234567890";

    private DashboardActivity activity;

    @Before
    public void setUp() {
        Backend.start();
    }

    /** Signs in, opens the account's dashboard, Manage account, then the help ticket row. */
    private DashboardActivity openHelpTicket(String accountNo) {
        DashboardActivity a = DashboardTestSupport.open(accountNo);
        Backend.waitFor(() -> a.findViewById(R.id.btnDashboardManageAccount) != null);
        a.findViewById(R.id.btnDashboardManageAccount).performClick();
        Backend.waitFor(() -> a.findViewById(R.id.clHelpTicket) != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.clHelpTicket).getVisibility());
        a.findViewById(R.id.clHelpTicket).performClick();
        Backend.waitFor(() -> a.findViewById(R.id.vpHelpTicket) != null);
        return a;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** Opens the optima form and waits until the first sub-case type's attributes are shown. */
    private RecyclerView openOptimaForm() {
        activity = openHelpTicket(LANDLINE);
        Backend.waitFor(() -> view(R.id.btnOptimaHelpTicket) != null
                && view(R.id.btnOptimaHelpTicket).getVisibility() == View.VISIBLE);
        RecyclerView attributes = view(R.id.rvAttributes);
        Backend.waitFor(() -> attributes.getChildCount() == 2);
        return attributes;
    }

    private static EditText textInput(RecyclerView attributes, int row) {
        return attributes.getChildAt(row).findViewById(R.id.etCaseAttribute);
    }

    @Test
    public void caseTicketIsCreatedListedAndOpened() {
        RecyclerView attributes = openOptimaForm();
        assertEquals("Amount *", ((TextView) attributes.getChildAt(0).findViewById(R.id.tvCaseTitle)).getText().toString());
        textInput(attributes, 0).setText("500");
        ((EditText) view(R.id.et_description)).setText("Double charge on my bill");
        view(R.id.btnOptimaHelpTicket).performClick();

        Backend.waitFor(() -> Backend.get().state.tickets.size() == 1);
        State.Ticket ticket = Backend.get().state.tickets.get(0);
        assertEquals("500", ticket.attributes.get("1001").getAsString());
        assertEquals("January", ticket.attributes.get("1002").getAsString());
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvTicketNoLabel) != null);
        TextView reference = ShadowDialog.getLatestDialog().findViewById(R.id.tvTicketNoLabel);
        assertEquals("Reference Number: " + ticket.processExternalId, reference.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCnfCancel).performClick();

        TabLayout tabs = view(R.id.tlHelpTicket);
        tabs.getTabAt(1).select();
        Backend.waitFor(() -> ((ViewPager) view(R.id.vpHelpTicket)).getCurrentItem() == 1);
        RecyclerView tickets = view(R.id.rvStatusList);
        Backend.waitFor(() -> tickets.getChildCount() == 1);
        View row = tickets.getChildAt(0);
        assertEquals(ticket.processExternalId, ((TextView) row.findViewById(R.id.tvTicketNo)).getText().toString());

        row.performClick();
        Backend.waitFor(() -> view(R.id.tvDetailedDescription) != null);
        assertEquals("Double charge on my bill", ((TextView) view(R.id.tvDetailedDescription)).getText().toString());
        assertEquals("BILLING CONCERN : BILL ADJUSTMENT", ((TextView) view(R.id.tvDetailedConcernTitle)).getText().toString());
        assertEquals("OPEN", ((TextView) view(R.id.tvDetailedStatus)).getText().toString());
        // State 11 keeps the open icon.
        assertEquals(R.drawable.ic_ticket_status_open, shadowOf(((ImageView) view(R.id.ivDetailedStatus)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void caseTicketWithoutDescriptionOrMandatoryAttributeIsRefused() {
        RecyclerView attributes = openOptimaForm();
        EditText description = view(R.id.et_description);
        description.setText("Double charge on my bill");
        view(R.id.btnOptimaHelpTicket).performClick();
        Backend.waitFor(() -> textInput(attributes, 0).getError() != null);
        assertEquals("Amount is required.", textInput(attributes, 0).getError().toString());

        textInput(attributes, 0).setText("500");
        description.setText("");
        view(R.id.btnOptimaHelpTicket).performClick();
        long until = System.currentTimeMillis() + 1000;
        Backend.waitFor(() -> System.currentTimeMillis() > until);
        // Neither tap reached the stand-in (which would log a refusal or keep a ticket).
        assertTrue(Backend.get().state.tickets.isEmpty());
        assertFalse(Backend.get().getLog().toString().contains("CreateTicket"));
    }

    @Test
    public void legacyTicketIsSentAndAnInvalidMobileNumberIsRefused() {
        activity = openHelpTicket(Backend.SAMPLE_MOBILE);
        Backend.waitFor(() -> view(R.id.etHTSmartName) != null);
        assertEquals(Backend.SAMPLE_EMAIL, ((EditText) view(R.id.etHTSmartEmail)).getText().toString());
        ((EditText) view(R.id.etHTSmartName)).setText("Juan Dela Cruz");
        ((EditText) view(R.id.etHelpTicketRemarks)).setText("No signal since Monday");
        EditText mobile = view(R.id.etHTSmartMobileNo);
        assertEquals(Backend.SAMPLE_MOBILE, mobile.getText().toString());

        mobile.setText("0917-CALL-ME");
        view(R.id.btnHelpTicketProceed).performClick();
        assertEquals("Mobile Number is not valid!", ShadowToast.getTextOfLatestToast());

        mobile.setText(Backend.SAMPLE_MOBILE);
        view(R.id.btnHelpTicketProceed).performClick();
        // The form is cleared once the stand-in's answer is in (the wait dialog shows before it).
        Backend.waitFor(() -> ((EditText) view(R.id.etHelpTicketRemarks)).getText().length() == 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        List<JsonObject> sent = Backend.get().requests("HelpDesk");
        assertEquals(1, sent.size());
        assertEquals("Account", sent.get(0).get("Category").getAsString());
        assertEquals("No signal since Monday", sent.get(0).get("Remarks").getAsString());
        assertEquals("Juan Dela Cruz", sent.get(0).getAsJsonArray("Fields").get(0).getAsJsonObject().get("Value").getAsString());
    }

    // Case types, attribute rows and the ticket search

    @Test
    public void caseTypeWithoutSubtypesIsSentWithoutTheEarlierSubtype() {
        State.CaseType other = new State.CaseType();
        other.processTypeId = 3;
        other.name = "Other";
        Backend.get().state.caseTypes.add(other);
        AtomicReference<JsonObject> sent = new AtomicReference<>();
        Backend.get().route("api/case.svc/json/CreateTicket", StubBackend.Auth.USER, call -> {
            sent.set(call.body);
            throw new StubBackend.Refusal(1106, "Sub category is invalid");
        });
        try {
            openOptimaForm();
            ((Spinner) view(R.id.spCaseType)).setSelection(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ((EditText) view(R.id.et_description)).setText("Something else");
            view(R.id.btnOptimaHelpTicket).performClick();

            Backend.waitFor(() -> sent.get() != null);
            assertEquals(3, sent.get().get("processType").getAsLong());
            assertEquals(0, sent.get().get("processSubType").getAsLong());
        } finally {
            new CaseHandlers(Backend.get()).register();
        }
    }

    @Test
    public void enteredAttributeValuesStayAfterARefusedSubmit() {
        State.Attribute reference = new State.Attribute();
        reference.characteristicId = 1004;
        reference.name = "Reference";
        reference.valueType = 2;
        reference.controlType = 2;
        reference.editable = true;
        Backend.get().state.caseTypes.get(0).subTypes.get(0).attributes.add(reference);
        activity = openHelpTicket(LANDLINE);
        RecyclerView attributes = view(R.id.rvAttributes);
        Backend.waitFor(() -> attributes.getChildCount() == 3);
        textInput(attributes, 0).setText("500");
        ((Spinner) attributes.getChildAt(1).findViewById(R.id.spCaseAttr)).setSelection(2);
        textInput(attributes, 2).setText("INV-77");

        // Without a description the form refuses the ticket and rebinds the optional rows.
        view(R.id.btnOptimaHelpTicket).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("INV-77", textInput(attributes, 2).getText().toString());

        ((EditText) view(R.id.et_description)).setText("Double charge on my bill");
        view(R.id.btnOptimaHelpTicket).performClick();
        Backend.waitFor(() -> Backend.get().state.tickets.size() == 1);
        JsonObject given = Backend.get().state.tickets.get(0).attributes;
        assertEquals("March", given.get("1002").getAsString());
        assertEquals("INV-77", given.get("1004").getAsString());
    }

    private static void addTicket(int id) {
        State.Ticket t = new State.Ticket();
        t.processInstId = id;
        t.processExternalId = "SR-" + id;
        t.accountInternalId = Backend.get().state.line(LANDLINE).accountInternalId;
        t.processType = 1;
        t.processSubType = 11;
        t.title = "Bill adjustment";
        t.description = "Double charge on my bill";
        t.createDate = System.currentTimeMillis();
        t.state = "Open";
        t.attributes = new JsonObject();
        Backend.get().state.tickets.add(t);
    }

    @Test
    public void ticketsReloadedAfterASearchCanBeFound() {
        addTicket(5001);
        activity = openHelpTicket(LANDLINE);
        TabLayout tabs = view(R.id.tlHelpTicket);
        tabs.getTabAt(1).select();
        RecyclerView tickets = view(R.id.rvStatusList);
        Backend.waitFor(() -> tickets.getChildCount() == 1);
        EditText search = view(R.id.clSearchTicket).findViewById(R.id.etAccountListSearch);
        search.setText("SR-");
        long until = System.currentTimeMillis() + 500;
        Backend.waitFor(() -> System.currentTimeMillis() > until);

        // Reloaded with a second ticket, then searched for it.
        addTicket(5002);
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        Backend.waitFor(() -> tickets.getChildCount() == 2);
        search.setText("5002");
        Backend.waitFor(() -> tickets.getChildCount() == 1);
        assertEquals("SR-5002", ((TextView) tickets.getChildAt(0).findViewById(R.id.tvTicketNo)).getText().toString());
    }
}
