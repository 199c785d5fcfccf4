/*
 * Builds the account-details screen for one AccountDetailInfo taken from the arguments. The brand
 * code picks which rows are listed, and each row's type later decides, through the adapter, which
 * management screen a tap opens. The fragment is its own AccountActionListener, so it receives
 * those taps and either pushes the matching fragment through the DashboardListener host or starts
 * the enrol activity. It also offers a remove-account link that asks for confirmation and then
 * sends a removal request through SSO. The host must implement DashboardListener, and accountInfo
 * must be present before the view is created.
 */
package ph.com.calmebex.mypldtsmart.accountlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.activity.register.EnrollAccountActivity;
import ph.com.calmebex.mypldtsmart.activity.welcome.WelcomeActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.accountmanagement.AutoDebitFragment;
import ph.com.calmebex.mypldtsmart.accountmanagement.ChangeAddressFragment;
import ph.com.calmebex.mypldtsmart.accountmanagement.ChangeCreditLimitFragment;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.Postpaid;
import ph.com.calmebex.mypldtsmart.util.CurrencyFormatter;
import ph.com.calmebex.mypldtsmart.util.DateUtil;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

public class AccountDetailsFragment extends BaseFragment implements View.OnClickListener, AccountActionListener {

    /**
     * Only set when the host activity is a DashboardActivity; otherwise it stays null.
     */
    DashboardActivity dashboardHost;
    AccountDetailInfo accountInfo;
    private String brandCode;
    private RecyclerView recyclerView;
    private AccountDetailsAdapter adapter;
    /**
     * Rebuilt in onViewCreated and handed to the adapter as the same instance, so the add methods
     * must run before the adapter is created.
     */
    List<AccountRow> items;
    private DashboardListener navigator;
    private TextView removeAccountView;

    /**
     * Adds two rows: plan description with type 5, which opens customer details, and billing
     * address with type 0, which opens change address. It also relabels the remove link. With no
     * postpaid data nothing is added. For "wireless_postpaid" these rows appear, but taps are
     * ignored, because the adapter only accepts "wired_postpaid" of the two brands.
     */
    private void addWiredPostpaidItems() {
        Postpaid p = accountInfo.getPostpaid();
        if (p == null) {
            return;
        }
        boolean allowAutoDebit = p.isAllowAutoDebit();
        String text = null;

        if (p.getContractStart() != null && p.getContractEnd() != null) {
            String st = DateUtil.formatDateTimeStyled(p.getContractStart(), 2);
            String et = DateUtil.formatDateTimeStyled(p.getContractEnd(), 2);
            text = st + "-\n" + et;
        }

        items.add(new AccountRow(5, getString(R.string.label_plan_description), p.getPlanDescription(), null));

        items.add(new AccountRow(0, getString(R.string.label_billing_address), p.getBillingAddress(), null));

        removeAccountView.setText("Remove account from app");

    }

    /**
     * Adds a single account-number row with type 0. No prepaid brand passes the adapter's brand
     * check, so this row's action never opens the change-address screen.
     */
    private void addPrepaidItems() {
        accountInfo.getPrepaid();

        items.add(new AccountRow(0, getString(R.string.label_account_number),
                accountInfo.getAccount().getAccountNo(), null));
    }

    /**
     * Lists rows in a fixed order: account number (8), plan (7), billing address (0, only if
     * present), credit limit (1), auto-debit status (2), contract duration (3, only when both
     * dates exist) and billing cycle (4). Without postpaid data, only the account number from the
     * account record and the "Not Enrolled" auto-debit row remain.
     */
    private void addPostpaidItems() {
        Postpaid p = accountInfo.getPostpaid();

        String accountNumber;
        // Prefers the postpaid account number, and falls back to the account record's number when
        // the postpaid data or its number is missing.
        if (p == null || p.getAccountNumber() == null) {
            accountNumber = accountInfo.getAccount().getAccountNo();
        } else {
            accountNumber = p.getAccountNumber();
        }
        String contractDuration = null;
        // Both ends are formatted with style 2 and joined as start + "-\n" + end, so the range
        // wraps onto two lines in the data view.
        if ((p != null) && (p.getContractStart() != null && p.getContractEnd() != null)) {
            String st = DateUtil.formatDateTimeStyled(p.getContractStart(), 2);
            String et = DateUtil.formatDateTimeStyled(p.getContractEnd(), 2);
            contractDuration = st + "-\n" + et;
        }
        String autoDebitAgreement = (p != null && p.isAllowAutoDebit()) ? "Enrolled" : "Not Enrolled";

        items.add(new AccountRow(8, getString(R.string.label_account_number), accountNumber, null));

        if (p != null) {
            items.add(new AccountRow(7, getString(R.string.label_plan_description), p.getPlanDescription(), null));
            if (p.getBillingAddress() != null) {
                items.add(new AccountRow(0, getString(R.string.label_billing_address), p.getBillingAddress(), null));
            }

            // Unlike the balance screen, this prefix has no space: "P" is followed directly by the
            // formatted limit.
            items.add(new AccountRow(1, getString(R.string.label_credit_limit),
                    "P" + CurrencyFormatter.formatCurrencyWithoutSymbol(p.getCreditLimit()), null));
        }
        items.add(new AccountRow(2, getString(R.string.label_auto_debit_agreement), autoDebitAgreement, null));
        if (contractDuration != null) {
            items.add(new AccountRow(3, getString(R.string.label_contract_duration), contractDuration, null));
        }
        if (p != null) {
            items.add(new AccountRow(4, getString(R.string.label_billing_cycle), DateUtil.formatDateTimeStyled(p.getCycleDate(), 2), null));
        }

        // A positive internal id hides the remove link.
        if (accountInfo.getAccount().getAccountInternalId() > 0) {
            removeAccountView.setVisibility(View.GONE);
        }
    }

    /**
     * The info travels in the arguments bundle under "account_details_info"; onCreate reads it back
     * under the same key.
     */
    public static AccountDetailsFragment newInstance(AccountDetailInfo info) {
        AccountDetailsFragment fragment = new AccountDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("account_details_info", info);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host must implement DashboardListener; any other host makes attachment fail with a
     * RuntimeException that has an empty message.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DashboardListener) {
            navigator = (DashboardListener) context;
        } else {
            throw new RuntimeException("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, accountInfo stays null and onViewCreated fails when it reads the
        // account.
        Bundle b = getArguments();
        if (b != null) {
            accountInfo = b.getParcelable("account_details_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_details, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);

        removeAccountView = view.findViewById(R.id.tvRemoveAccount);
        removeAccountView.setOnClickListener(this);

        if (getActivity() instanceof DashboardActivity) {
            this.dashboardHost = (DashboardActivity) getActivity();
        }
        return view;
    }

    /**
     * Resets the host title to empty and turns refresh back on before dropping the navigator. Any
     * open call that arrives after this point would dereference null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        navigator.showTitle("");
        navigator.setRefreshEnabled(true);
        navigator = null;
    }

    /**
     * Every screen opened from here is passed to openFragment with the same "accountDetails" tag.
     */
    @Override
    public void openAutoDebit() {
        AutoDebitFragment fragment = AutoDebitFragment.newInstance(accountInfo, accountInfo.getAccount().getAccountNo());
        navigator.openFragment(fragment, "accountDetails");
    }

    /**
     * The order of the brand checks matters. "wired_postpaid" and "wireless_postpaid" are checked
     * first, then any brand containing "prepaid", then an exact postpaid list. A brand that
     * matches none, such as "pldt_postpaid", gets an empty list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        brandCode = accountInfo.getAccount().getBrandCode();
        items = new ArrayList<>();

        if (brandCode.equals("wired_postpaid") || brandCode.equals("wireless_postpaid")) {
            addWiredPostpaidItems();
        } else if (brandCode.contains("prepaid")) {
            addPrepaidItems();
        } else if (brandCode.equals("smart_postpaid") || brandCode.equals("smart_corporate") || brandCode.equals("sun_postpaid") || brandCode.equals("sunbro_postpaid") || brandCode.equals("infinity") || brandCode.equals("bro_postpaid") || brandCode.equals("signature")) {
            addPostpaidItems();
        }

        // This check runs for every brand, so the remove link is hidden for any account with a
        // positive internal id, whichever builder ran.
        if (accountInfo.getAccount().getAccountInternalId() > 0) {
            removeAccountView.setVisibility(View.GONE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter also receives the brand code and uses it to decide whether row taps do
        // anything.
        adapter = new AccountDetailsAdapter(brandCode, this.items);
        adapter.setListener(this);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void openEnrollNumber() {
        SessionPrefs.setSwitchActivity(true);
        Intent intent = new Intent(getActivity(), EnrollAccountActivity.class);
        startActivity(intent);
    }

    @Override
    public void openChangeAddress() {
        ChangeAddressFragment changeAddressFragment = ChangeAddressFragment.newInstance(accountInfo);
        navigator.openFragment(changeAddressFragment, "accountDetails");
    }

    @Override
    public void openCustomerDetails() {
        CustomerDetailsFragment customerDetailsFragment = CustomerDetailsFragment.newInstance(accountInfo);
        navigator.openFragment(customerDetailsFragment, "accountDetails");
    }

    /**
     * Contract-duration rows (type 3) are routed here, so a tap on them has no effect.
     */
    @Override
    public void onNoAction() {

    }

    @Override
    public void openChangeCreditLimit() {
        ChangeCreditLimitFragment changeCreditLimitFragment = ChangeCreditLimitFragment.newInstance(accountInfo);
        navigator.openFragment(changeCreditLimitFragment, "accountDetails");
    }

    /**
     * brandCode is set in onViewCreated, so this handler relies on the view having been created.
     * The ternary binds looser than ||, so "pldt_postpaid" or "wired_postpaid" picks
     * message_remove_account_smart and every other brand picks message_remove_account_pldt. Both
     * messages are formatted with the account number.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvRemoveAccount) {
            String alertMsg = (brandCode.equals("pldt_postpaid")) || brandCode.equals("wired_postpaid") ? getString(R.string.message_remove_account_smart, accountInfo.getAccount().getAccountNo()) : getString(R.string.message_remove_account_pldt, accountInfo.getAccount().getAccountNo());
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(null);
            builder.setMessage(alertMsg);
            // Yes shows a wait dialog and hands the removal to SSO. The reply goes to an
            // AccountRemoveCallback that holds this fragment.
            builder.setPositiveButton("Yes", (dialogInterface, i) -> {
                showProgressDialog(null, getString(R.string.lbl_generic_wait));
                SSO.removeAccount(false, accountInfo.getAccount().getAccountNo(), new AccountRemoveCallback(this));
            });

            builder.setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss());
            builder.create().show();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, whose only exit is the Okay button. Okay clears
     * SessionPrefs and starts WelcomeActivity as a new task with the old task cleared, so the user
     * cannot go back to the earlier screens.
     */
    public void showLoadSuccessDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.fragment_layout_load_success, null);
        Button btnDone = dialogView.findViewById(R.id.btnDone);
        TextView tvStartManage = dialogView.findViewById(R.id.tvStartManage);
        dialogView.findViewById(R.id.ivEnrollFinish).setBackground(getResources().getDrawable(R.drawable.ic_enroll_finish));
        dialogView.findViewById(R.id.tvAmount).setVisibility(View.GONE);
        tvStartManage.setText(getString(R.string.label_description_last_link));
        builder.setView(dialogView);
        builder.setCancelable(false);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnDone.setText("Okay");
        btnDone.setOnClickListener(view -> {
            SessionPrefs.clear();
            Intent intent = new Intent(getContext(), WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            dialog.dismiss();
        });
        dialog.show();
    }
}
