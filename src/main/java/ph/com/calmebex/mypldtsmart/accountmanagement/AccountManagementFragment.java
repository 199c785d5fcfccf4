/*
 * Builds an account-management menu whose visible rows depend on the account's brand code, and
 * routes each row tap to a child screen or a network action. A new instance carries its account
 * details, user and theme as arguments; onCreate reads them back, and onCreateView needs them to
 * choose a layout, hide rows that do not apply and register this fragment as the click listener
 * for the rest. onClick dispatches by view id: most rows build a child fragment and hand it to the
 * host through DashboardListener.openFragment, while roaming, e-statement status and data privacy
 * first call the NLA or SSO APIs. The host reference is set in onAttach and cleared in onDetach,
 * so every open method needs the fragment to be attached.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.api.NLA;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.PlanUtil;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.CheckStatementInfo;
import ph.com.calmebex.mypldtsmart.model.ConsentInfo;
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.model.User;

/**
 * One onClick serves every row, because each row that should react registers this fragment as its
 * listener in onCreateView.
 */
public class AccountManagementFragment extends Fragment implements View.OnClickListener {

    private DefaultTheme theme;
    private User user;
    private AccountDetailInfo accountDetails;
    /**
     * Set in onAttach and set to null in onDetach; the e-statement callback checks it for null
     * because a server reply can arrive after detach.
     */
    private DashboardListener activityHost;
    /**
     * Filled in onCreateView and read again by openDataPrivacy, so that method depends on the view
     * having been created first.
     */
    private String brandCode;
    /**
     * Each child-fragment field from here down holds the last screen of its kind; every open call
     * builds a fresh instance and overwrites the field.
     */
    private RequestReconnectionFragment reconnectionFragment;
    private ChangeCreditLimitFragment changeCreditLimitFragment;
    private EStatementFragment enrollUnenrolleStatementFragment;
    private AutoDebitFragment enrollAutoDebitFragment;
    private FamilySharingFragment familyAccountSharingFragment;
    private ChangeAddressFragment changeBillingAddressFragment;
    private ChangeLandlineFragment changeLandlineNumberFragment;
    private CustomerDetailsFragment updateCustomerDetailsFragment;
    private CheckSimFragment checkSimFragment;
    private HelpTicketMainFragment helpTicketFragment;
    private UsageStatisticsFragment usageStatisticsFragment;
    /**
     * Holds the most recently shown dialog; showProgressDialog replaces the reference without
     * dismissing an earlier one, so hideProgressDialog only reaches the latest.
     */
    private ProgressDialog progressDialog;
    /**
     * Browser target for data privacy on accounts outside the "pldt" category, picked in
     * onCreateView from the category code; it keeps its previous value when no case matches.
     */
    private String url;
    /**
     * Cached in onCreateView; the help-ticket tap treats 0 as having no internal id when the flag
     * is "optima".
     */
    private long accountInternalId;

    /**
     * Packs the three objects under the same keys onCreate reads back, so a key renamed here must
     * be renamed there too.
     */
    public static AccountManagementFragment newInstance(AccountDetailInfo accountDetailInfo, User user, DefaultTheme theme) {
        AccountManagementFragment frag = new AccountManagementFragment();

        Bundle args = new Bundle();

        args.putParcelable("account_details_info", accountDetailInfo);
        args.putParcelable("user_detail", user);

        args.putParcelable("argDefaultTheme", theme);

        frag.setArguments(args);

        return frag;
    }

    /**
     * Fails with an unchecked exception when the host activity does not implement
     * DashboardListener, then turns off the host's refresh and sets its title; onDetach undoes
     * both.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof DashboardListener)) {
            throw new RuntimeException("");
        }

        this.activityHost = (DashboardListener) context;
        this.activityHost.setRefreshEnabled(false);
        this.activityHost.showTitle("Account Management");

    }

    /**
     * Without arguments the three fields stay null, and onCreateView dereferences accountDetails
     * at once, so instances are expected to come from newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            this.accountDetails = args.getParcelable("account_details_info");
            this.user = args.getParcelable("user_detail");
            this.theme = args.getParcelable("argDefaultTheme");
        }
    }

    /**
     * Tests its branches in order: prepaid category, postpaid category or brand "infinity", "sun"
     * category, "pldt" category, then the two wifi brand codes, so a brand lands in the first that
     * fits. Each branch inflates a layout, hides rows with GONE and attaches this listener to
     * others; a GONE row takes no taps even with a listener. A brand matching none returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DashboardActivity dashboardActivity = new DashboardActivity();
        // Both values go into fields because onClick and openDataPrivacy read them after this
        // method returns.
        brandCode = accountDetails.getAccount().getBrandCode();
        accountInternalId = accountDetails.getAccount().getAccountInternalId();
        // Data privacy page for the account's category
        switch (accountDetails.getAccount().getCategoryCode()) {
            case "pldt":
                url = "https://consent.example/ConsentPortal/accept-main-pending.aspx#";
                break;
            // "smart" and "smart_bro" share one URL by falling through to the same assignment.
            case "smart":
            case "smart_bro":
                url = "https://account.example";
                break;
            case "sun":
                url = "https://mobile.example";
                break;
            case "tnt":
                url = "https://account.example";
                break;
        }
        View view;
        // Prepaid accounts use the shared menu layout with reconnection, credit limit,
        // e-statement, auto debit, billing address, landline and customer-details rows hidden.
        if (PlanUtil.toAccountCategory(brandCode).equals("prepaid")) {
            view = inflater.inflate(R.layout.fragment_manage_acct_mngt, container, false);

            ConstraintLayout requestReconnection;
            ConstraintLayout changeCreditLimit;
            ConstraintLayout enrollUnenrolleStatement;
            ConstraintLayout enrollAutoDebit;
            ConstraintLayout changeRoaming;
            ConstraintLayout changeBillingAddress;
            ConstraintLayout changeLandlineNumber;
            ConstraintLayout changeUsageStatistics;
            ConstraintLayout changeUpdateCustomerDetails;
            ConstraintLayout helpTicket;
            ConstraintLayout data_privacy;
            ConstraintLayout acctMngtLoading;
            TextView loading;
            NestedScrollView nsvAcctMngtContainer;

            requestReconnection = view.findViewById(R.id.clRequestReconnection);
            requestReconnection.setVisibility(View.GONE);

            changeCreditLimit = view.findViewById(R.id.clChangeCreditLimit);
            changeCreditLimit.setVisibility(View.GONE);

            enrollUnenrolleStatement = view.findViewById(R.id.clEnrollUnenrolleStatement);
            enrollUnenrolleStatement.setVisibility(View.GONE);

            enrollAutoDebit = view.findViewById(R.id.clEnrollAutoDebit);
            enrollAutoDebit.setVisibility(View.GONE);

            changeRoaming = view.findViewById(R.id.clActivateRoaming);

            changeBillingAddress = view.findViewById(R.id.clChangeBillingAddress);
            changeBillingAddress.setVisibility(View.GONE);

            changeLandlineNumber = view.findViewById(R.id.clChangeLandLine);
            changeLandlineNumber.setVisibility(View.GONE);

            changeUsageStatistics = view.findViewById(R.id.clUsageStatistics);

            changeUpdateCustomerDetails = view.findViewById(R.id.clUpdateCustomerDetails);
            changeUpdateCustomerDetails.setVisibility(View.GONE);

            helpTicket = view.findViewById(R.id.clHelpTicket);

            data_privacy = view.findViewById(R.id.clDataPrivacy);

            acctMngtLoading = view.findViewById(R.id.clAcctMngtLoading);
            loading = view.findViewById(R.id.tvLoading);
            nsvAcctMngtContainer = view.findViewById(R.id.nsvAcctMngtContainer);


            // These three prepaid brands also lose roaming and usage statistics; their listeners
            // are still attached below, but GONE rows cannot be tapped.
            if (brandCode.equals("sun_prepaid") || brandCode.equals("sunbro_prepaid") || brandCode.equals("tnt_prepaid")) {
                changeRoaming.setVisibility(View.GONE);
                changeUsageStatistics.setVisibility(View.GONE);
            }

            // The flag is compared in lower case, so "LEGACY" also hides the row for
            // "sun_prepaid". Hiding on a null flag matters because the help-ticket case in onClick
            // lowercases the flag with no null check.
            if (accountDetails.getAccount().getHelpTicketFlag() == null || (accountDetails.getAccount().getHelpTicketFlag().toLowerCase().equals("legacy") && brandCode.equals("sun_prepaid"))) {
                helpTicket.setVisibility(View.GONE);
            }

            // For prepaid only these four rows react to taps; the others stay hidden and get no
            // listener.
            changeUsageStatistics.setOnClickListener(this);
            changeRoaming.setOnClickListener(this);
            helpTicket.setOnClickListener(this);
            data_privacy.setOnClickListener(this);

            boolean postLongActiveCheck = false;
            if (accountDetails.getPostpaid() != null) {
                postLongActiveCheck = accountDetails.getPostpaid().isAllowAutoDebit();
            }

        } else if (PlanUtil.toAccountCategory(brandCode).equals("postpaid") || brandCode.equals("infinity")) {
            view = inflater.inflate(R.layout.fragment_manage_acct_mngt, container, false);

            ConstraintLayout requestReconnection;
            ConstraintLayout changeCreditLimit;
            ConstraintLayout enrollUnenrolleStatement;
            ConstraintLayout enrollAutoDebit;
            ConstraintLayout changeRoaming;
            ConstraintLayout changeBillingAddress;
            ConstraintLayout changeLandlineNumber;
            ConstraintLayout changeUsageStatistics;
            ConstraintLayout changeUpdateCustomerDetails;
            ConstraintLayout checkSim;
            ConstraintLayout helpTicket;
            ConstraintLayout data_privacy;
            ConstraintLayout acctMngtLoading;
            TextView loading;
            NestedScrollView nsvAcctMngtContainer;

            requestReconnection = view.findViewById(R.id.clRequestReconnection);
            requestReconnection.setVisibility(View.GONE);

            changeCreditLimit = view.findViewById(R.id.clChangeCreditLimit);
            enrollUnenrolleStatement = view.findViewById(R.id.clEnrollUnenrolleStatement);
            enrollAutoDebit = view.findViewById(R.id.clEnrollAutoDebit);
            changeRoaming = view.findViewById(R.id.clActivateRoaming);
            changeBillingAddress = view.findViewById(R.id.clChangeBillingAddress);
            changeLandlineNumber = view.findViewById(R.id.clChangeLandLine);
            changeLandlineNumber.setVisibility(View.GONE);
            changeUsageStatistics = view.findViewById(R.id.clUsageStatistics);
            changeUpdateCustomerDetails = view.findViewById(R.id.clUpdateCustomerDetails);
            changeUpdateCustomerDetails.setVisibility(View.GONE);
            checkSim = view.findViewById(R.id.clCheckSim);
            helpTicket = view.findViewById(R.id.clHelpTicket);
            data_privacy = view.findViewById(R.id.clDataPrivacy);

            acctMngtLoading = view.findViewById(R.id.clAcctMngtLoading);
            loading = view.findViewById(R.id.tvLoading);
            nsvAcctMngtContainer = view.findViewById(R.id.nsvAcctMngtContainer);

            // For "infinity" the row needs the flag "optima"; other postpaid brands keep it for
            // any non-null flag, so "legacy" stays visible and opens the ticket screen from
            // onClick.
            if (accountDetails.getAccount().getHelpTicketFlag() == null || (!accountDetails.getAccount().getHelpTicketFlag().toLowerCase().equals("optima") && brandCode.equals("infinity"))) {
                helpTicket.setVisibility(View.GONE);
            }

            changeCreditLimit.setOnClickListener(this);
            enrollUnenrolleStatement.setOnClickListener(this);
            enrollAutoDebit.setOnClickListener(this);
            // Roaming is hidden for this branch and, unlike the rows set around it, gets no
            // listener.
            changeRoaming.setVisibility(View.GONE);
            changeBillingAddress.setOnClickListener(this);
            changeUsageStatistics.setOnClickListener(this);
            checkSim.setOnClickListener(this);
            helpTicket.setOnClickListener(this);
            data_privacy.setOnClickListener(this);

            boolean postLongActiveCheck = false;
            if (accountDetails.getPostpaid() != null) {
                postLongActiveCheck = accountDetails.getPostpaid().isAllowAutoDebit();
            }

        } else if (PlanUtil.toAccountCategory(brandCode).equals("sun")) {
            view = inflater.inflate(R.layout.fragment_manage_acct_mngt, container, false);

            ConstraintLayout requestReconnection;
            ConstraintLayout changeCreditLimit;
            ConstraintLayout enrollUnenrolleStatement;
            ConstraintLayout enrollAutoDebit;
            ConstraintLayout changeRoaming;
            ConstraintLayout changeBillingAddress;
            ConstraintLayout changeLandlineNumber;
            ConstraintLayout changeUsageStatistics;
            ConstraintLayout changeUpdateCustomerDetails;
            ConstraintLayout checkSim;
            ConstraintLayout helpTicket;
            ConstraintLayout data_privacy;
            ConstraintLayout acctMngtLoading;
            TextView loading;
            NestedScrollView nsvAcctMngtContainer;

            requestReconnection = view.findViewById(R.id.clRequestReconnection);
            requestReconnection.setVisibility(View.GONE);

            changeCreditLimit = view.findViewById(R.id.clChangeCreditLimit);
            enrollUnenrolleStatement = view.findViewById(R.id.clEnrollUnenrolleStatement);
            enrollAutoDebit = view.findViewById(R.id.clEnrollAutoDebit);
            changeRoaming = view.findViewById(R.id.clActivateRoaming);
            changeRoaming.setVisibility(View.GONE);
            changeBillingAddress = view.findViewById(R.id.clChangeBillingAddress);
            changeLandlineNumber = view.findViewById(R.id.clChangeLandLine);
            changeLandlineNumber.setVisibility(View.GONE);
            changeUsageStatistics = view.findViewById(R.id.clUsageStatistics);
            changeUsageStatistics.setVisibility(View.GONE);
            changeUpdateCustomerDetails = view.findViewById(R.id.clUpdateCustomerDetails);
            changeUpdateCustomerDetails.setVisibility(View.GONE);
            checkSim = view.findViewById(R.id.clCheckSim);
            helpTicket = view.findViewById(R.id.clHelpTicket);
            data_privacy = view.findViewById(R.id.clDataPrivacy);

            // Here the row stays only when the flag equals "optima" ignoring case; "legacy", "na"
            // or any other value hides it.
            if (accountDetails.getAccount().getHelpTicketFlag() == null || !accountDetails.getAccount().getHelpTicketFlag().toLowerCase().equals("optima")) {
                helpTicket.setVisibility(View.GONE);
            }

            acctMngtLoading = view.findViewById(R.id.clAcctMngtLoading);
            loading = view.findViewById(R.id.tvLoading);
            nsvAcctMngtContainer = view.findViewById(R.id.nsvAcctMngtContainer);

            // Billing address and credit limit are hidden for this category, so of the listeners
            // set below only e-statement, auto debit, check SIM, help ticket and data privacy can
            // fire.
            changeBillingAddress.setVisibility(View.GONE);

            changeCreditLimit.setVisibility(View.GONE);
            changeCreditLimit.setOnClickListener(this);
            enrollUnenrolleStatement.setOnClickListener(this);
            enrollAutoDebit.setOnClickListener(this);
            changeBillingAddress.setOnClickListener(this);
            checkSim.setOnClickListener(this);
            helpTicket.setOnClickListener(this);
            data_privacy.setOnClickListener(this);

            boolean postLongActiveCheck = false;
            if (accountDetails.getPostpaid() != null) {
                postLongActiveCheck = accountDetails.getPostpaid().isAllowAutoDebit();
            }

        } else if (PlanUtil.toAccountCategory(brandCode).equals("pldt")) {
            // The "pldt" category uses its own layout, which adds a family-sharing row; it is
            // hidden here together with credit limit, billing address, landline and customer
            // details.
            view = inflater.inflate(R.layout.fragment_manage_pldt_postpaid, container, false);

            ConstraintLayout requestReconnection;
            ConstraintLayout changeCreditLimit;
            ConstraintLayout enrollUnenrolleStatement;
            ConstraintLayout enrollAutoDebit;
            ConstraintLayout familyAccountSharing;
            ConstraintLayout changeBillingAddress;
            ConstraintLayout changeLandlineNumber;
            ConstraintLayout changeUsageStatistics;
            ConstraintLayout changeUpdateCustomerDetails;
            ConstraintLayout checkSim;
            ConstraintLayout helpTicket;
            ConstraintLayout data_privacy;

            requestReconnection = view.findViewById(R.id.clRequestReconnection);
            requestReconnection.setVisibility(View.GONE);

            changeCreditLimit = view.findViewById(R.id.clChangeCreditLimit);
            changeCreditLimit.setVisibility(View.GONE);

            enrollUnenrolleStatement = view.findViewById(R.id.clEnrollUnenrolleStatement);
            enrollAutoDebit = view.findViewById(R.id.clEnrollAutoDebit);
            familyAccountSharing = view.findViewById(R.id.clFamilyAccountSharing);
            familyAccountSharing.setVisibility(View.GONE);

            changeBillingAddress = view.findViewById(R.id.clChangeBillingAddress);
            changeBillingAddress.setVisibility(View.GONE);

            changeLandlineNumber = view.findViewById(R.id.clChangeLandLine);
            changeLandlineNumber.setVisibility(View.GONE);

            changeUsageStatistics = view.findViewById(R.id.clUsageStatistics);

            changeUpdateCustomerDetails = view.findViewById(R.id.clUpdateCustomerDetails);
            changeUpdateCustomerDetails.setVisibility(View.GONE);

            checkSim = view.findViewById(R.id.clCheckSim);
            helpTicket = view.findViewById(R.id.clHelpTicket);
            data_privacy = view.findViewById(R.id.clDataPrivacy);

            // Auto debit and usage statistics are hidden too, leaving e-statement, check SIM, help
            // ticket and data privacy tappable.
            enrollAutoDebit.setVisibility(View.GONE);
            changeUsageStatistics.setVisibility(View.GONE);

            // Unlike the "sun" branch, any non-null flag except "na" keeps the row, for example
            // "legacy" or "optima".
            if (accountDetails.getAccount().getHelpTicketFlag() == null || accountDetails.getAccount().getHelpTicketFlag().toLowerCase().equals("na")) {
                helpTicket.setVisibility(View.GONE);
            }

            enrollUnenrolleStatement.setOnClickListener(this);
            enrollAutoDebit.setOnClickListener(this);
            changeBillingAddress.setOnClickListener(this);
            changeUsageStatistics.setOnClickListener(this);
            checkSim.setOnClickListener(this);
            helpTicket.setOnClickListener(this);
            data_privacy.setOnClickListener(this);

            boolean postLongActiveCheck = false;
            if (accountDetails.getPostpaid() != null) {
                postLongActiveCheck = accountDetails.getPostpaid().isAllowAutoDebit();
            }

        } else if (brandCode.equals("wifi_prepaid") || brandCode.equals("wifi_postpaid")) {
            view = inflater.inflate(R.layout.fragment_manage_pldt_postpaid, container, false);

            ConstraintLayout requestReconnection;
            ConstraintLayout changeCreditLimit;
            ConstraintLayout enrollUnenrolleStatement;
            ConstraintLayout enrollAutoDebit;
            ConstraintLayout familyAccountSharing;
            ConstraintLayout changeBillingAddress;
            ConstraintLayout changeLandlineNumber;
            ConstraintLayout changeUsageStatistics;
            ConstraintLayout changeUpdateCustomerDetails;
            ConstraintLayout checkSim;
            ConstraintLayout helpTicket;
            ConstraintLayout data_privacy;

            requestReconnection = view.findViewById(R.id.clRequestReconnection);
            requestReconnection.setVisibility(View.GONE);

            changeCreditLimit = view.findViewById(R.id.clChangeCreditLimit);
            changeCreditLimit.setVisibility(View.GONE);

            enrollUnenrolleStatement = view.findViewById(R.id.clEnrollUnenrolleStatement);
            enrollAutoDebit = view.findViewById(R.id.clEnrollAutoDebit);
            familyAccountSharing = view.findViewById(R.id.clFamilyAccountSharing);
            familyAccountSharing.setVisibility(View.GONE);

            changeBillingAddress = view.findViewById(R.id.clChangeBillingAddress);
            changeBillingAddress.setVisibility(View.GONE);

            changeLandlineNumber = view.findViewById(R.id.clChangeLandLine);
            changeLandlineNumber.setVisibility(View.GONE);

            changeUsageStatistics = view.findViewById(R.id.clUsageStatistics);

            changeUpdateCustomerDetails = view.findViewById(R.id.clUpdateCustomerDetails);
            changeUpdateCustomerDetails.setVisibility(View.GONE);

            checkSim = view.findViewById(R.id.clCheckSim);
            helpTicket = view.findViewById(R.id.clHelpTicket);
            data_privacy = view.findViewById(R.id.clDataPrivacy);

            // Same layout and hidden rows as the "pldt" branch, except that usage statistics stays
            // visible and e-statement is hidden a few lines below.
            enrollAutoDebit.setVisibility(View.GONE);

            if (accountDetails.getAccount().getHelpTicketFlag() == null || accountDetails.getAccount().getHelpTicketFlag().toLowerCase().equals("na")) {
                helpTicket.setVisibility(View.GONE);
            }

            enrollUnenrolleStatement.setVisibility(View.GONE);
            enrollUnenrolleStatement.setOnClickListener(this);
            enrollAutoDebit.setOnClickListener(this);
            changeBillingAddress.setOnClickListener(this);
            changeUsageStatistics.setOnClickListener(this);
            checkSim.setOnClickListener(this);
            helpTicket.setOnClickListener(this);
            data_privacy.setOnClickListener(this);

            boolean postLongActiveCheck = false;
            if (accountDetails.getPostpaid() != null) {
                postLongActiveCheck = accountDetails.getPostpaid().isAllowAutoDebit();
            }
        } else {
            // A null view is allowed for a Fragment; the host then shows no content for this
            // screen.
            return null;
        }

        return view;

    }

    @Override
    public void onClick(View view) {
        // The id is that of the row container the listener was set on, matched against the R.id
        // constants below.
        int id = view.getId();
        switch (id) {
            case R.id.clRequestReconnection:
                openRequestReconnection();
                break;

            case R.id.clChangeCreditLimit:
                openChangeCreditLimit();
                break;

            case R.id.clEnrollUnenrolleStatement:
                openEnrollUnenrolleStatement();
                break;

            case R.id.clEnrollAutoDebit:
                openEnrollAutoDebit();
                break;

            case R.id.clFamilyAccountSharing:
                openFamilyAccountSharing();
                break;

            case R.id.clActivateRoaming:
                // Item positions become the index passed to the dialog callback: 0 activates, 1
                // deactivates, 2 cancels.
                final CharSequence[] items = {"Activate", "Deactivate", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Select Options");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        if (item == 0) {
                            toggleRoaming(true);
                        } else if (item == 1) {
                            toggleRoaming(false);
                        } else if (item != 2) {
                            // Any other choice leaves the dialog open
                            return;
                        }
                        // Reached after a roaming request has been started or on Cancel; the
                        // request keeps running after the dialog closes.
                        dialog.dismiss();
                    }
                });
                builder.show();

                break;

            case R.id.clChangeBillingAddress:
                openChangeBillingAddress();
                break;

            case R.id.clChangeLandLine:
                openChangeLandline();
                break;

            case R.id.clUsageStatistics:
                openUsageStatistics();
                break;

            case R.id.clUpdateCustomerDetails:
                openUpdateCustomerDetails();
                break;

            case R.id.clCheckSim:
                openCheckSim();
                break;

            case R.id.clHelpTicket:
                // The flag is non-null here because every branch of onCreateView hides this row
                // when the flag is null.
                String helpTicketFlag = accountDetails.getAccount().getHelpTicketFlag().toLowerCase();
                // "optima" also needs a non-zero internal id, while "legacy" opens regardless; for
                // example "OPTIMA" with id 0 falls through to the toast built from message code 1.
                if ((helpTicketFlag.equals("optima") && accountInternalId != 0) || (helpTicketFlag.equals("legacy"))) {
                    openHelpTicket();
                } else {
                    App.showToast(ErrorMessages.getErrorMessage(1));
                }
                break;
            case R.id.clDataPrivacy:

                openDataPrivacy();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a blocking progress dialog, asks NLA to switch roaming for the account number, and in
     * both callbacks closes the dialog before showing a toast.
     */
    private void toggleRoaming(final boolean activate) {

        // Both strings end in a comma and space so they join with "Please wait..." into one
        // sentence.
        String txtProgress = activate ? "Activating roaming, " : "Deactivating roaming, ";
        showProgressDialog(null, txtProgress + "Please wait...");

        NLA.toggleRoaming(false, accountDetails.getAccount().getAccountNo(), activate, new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo data) {
                hideProgressDialog();

                String success = activate ? "Roaming will be activated shortly" :
                        "Roaming will be deactivated in a few minutes. Thank you for using our service.";
                App.showToast(success);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgressDialog();
                // Error codes are turned into text through ErrorMessages instead of showing the
                // server's message.
                App.showToast(ErrorMessages.getErrorMessage(errorCode));
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Restores the empty title and the refresh that onAttach changed; nulling the host lets
        // late callbacks notice the detach.
        this.activityHost.showTitle("");
        this.activityHost.setRefreshEnabled(true);
        this.activityHost = null;
    }

    /**
     * Like every open method, this needs an attached host, because activityHost is null before
     * onAttach and after onDetach; the string is the tag passed to the host.
     */
    public void openChangeBillingAddress() {
        changeBillingAddressFragment = ChangeAddressFragment.newInstance(accountDetails);
        activityHost.openFragment(changeBillingAddressFragment, "changeBillingAddressFragment");
    }

    public void openChangeCreditLimit() {
        changeCreditLimitFragment = ChangeCreditLimitFragment.newInstance(accountDetails);
        activityHost.openFragment(changeCreditLimitFragment, "changeCreditLimitFragment");
    }

    public void openChangeLandline() {
        // The landline, check-SIM, customer-details and family-sharing screens are built without
        // arguments, so they receive no account data from here.
        changeLandlineNumberFragment = ChangeLandlineFragment.newInstance();
        activityHost.openFragment(changeLandlineNumberFragment, "changeLandlineNumberFragment");
    }

    public void openCheckSim() {
        checkSimFragment = CheckSimFragment.newInstance();
        activityHost.openFragment(checkSimFragment, "checkSimFragment");
    }

    public void openDataPrivacy() {
        // Starts from the account's number and switches to the postpaid number only when both the
        // postpaid record and its number are present.
        String accountNo = accountDetails.getAccount().getAccountNo();
        if (accountDetails.getPostpaid() != null) {
            if (accountDetails.getPostpaid().getAccountNumber() != null) {
                accountNo = accountDetails.getPostpaid().getAccountNumber();
            }
        }
        // Adds one leading zero to numbers shorter than ten characters: "123456789" becomes
        // "0123456789", but an eight-character number only reaches nine.
        if (accountNo.length() < 10) {
            accountNo = "0" + accountNo;
        }

        // brandCode comes from onCreateView; "pldt" accounts fetch a consent URL from the server,
        // the others open the url chosen there.
        if (PlanUtil.toAccountCategory(brandCode).equals("pldt")) {
            SSO.consentUrl(accountNo, new SSO.ResponseCallback<ConsentInfo>() {
                @Override
                public void onSuccess(ConsentInfo data) {
                    // A fragment that has left the screen can no longer start the browser.
                    if (!isAdded()) {
                        return;
                    }
                    // Set just before the browser is started, here and in the non-server path
                    // below.
                    SessionPrefs.setSwitchActivity(true);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getResult()));
                    startActivity(intent);
                }

                @Override
                public void onError(int errorCode, String message) {
                    // This path shows the server's own message, whereas the other callbacks map
                    // the error code through ErrorMessages.
                    App.showToast(message);
                }
            });
        } else {
            SessionPrefs.setSwitchActivity(true);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }

    }

    public void openEnrollAutoDebit() {
        // The account number comes from the account record even when a postpaid number exists,
        // unlike in openDataPrivacy.
        enrollAutoDebitFragment = AutoDebitFragment.newInstance(accountDetails, accountDetails.getAccount().getAccountNo());
        activityHost.openFragment(enrollAutoDebitFragment, "enrollAutoDebitFragment");
    }

    public void openEnrollUnenrolleStatement() {
        // Supported plans open the screen at once with enrolled set to true and make no network
        // call.
        if (PlanUtil.isSupportedPlan(accountDetails.getAccount().getBrandCode().toLowerCase())) {
            enrollUnenrolleStatementFragment = EStatementFragment.newInstance(accountDetails, user, true);
            activityHost.openFragment(enrollUnenrolleStatementFragment, "enrollUnenrolleStatementFragment");
        } else {
            showProgressDialog(null, getString(R.string.lbl_generic_wait));
            // The callback uses the host; if this fragment has detached before the reply arrives,
            // the host reference is null by then and the screen is not opened.
            NLA.checkStatement(false, accountDetails.getAccount().getAccountNo(), accountDetails.getAccount().getAccountInternalId(), new SSO.ResponseCallback<CheckStatementInfo>() {
                @Override
                public void onSuccess(CheckStatementInfo data) {
                    // The dialog is closed before the host check, so it does not stay on screen
                    // when the fragment has already detached.
                    hideProgressDialog();
                    if (activityHost == null) {
                        return;
                    }
                    // The enrollment state from the server reply decides which mode the
                    // e-statement screen opens in.
                    enrollUnenrolleStatementFragment = EStatementFragment.newInstance(accountDetails, user, data.isEnrolled());
                    activityHost.openFragment(enrollUnenrolleStatementFragment, "enrollUnenrolleStatementFragment");
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    hideProgressDialog();
                    App.showToast(ErrorMessages.getErrorMessage(errorCode));
                }
            });
        }
    }

    public void openFamilyAccountSharing() {
        familyAccountSharingFragment = FamilySharingFragment.newInstance();
        activityHost.openFragment(familyAccountSharingFragment, "familyAccountSharingFragment");
    }

    public void openHelpTicket() {
        // The help-ticket screen is the only child here that receives both the account details and
        // the user.
        helpTicketFragment = HelpTicketMainFragment.newInstance(accountDetails, user);
        activityHost.openFragment(helpTicketFragment, "helpTicketFragment");
    }

    /**
     * Does nothing when no dialog was ever shown or the last one is already closed.
     */
    protected final void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected final void showProgressDialog(String title, String message) {
        // getActivity() is null once detached, so this is meant for an attached fragment; the new
        // dialog replaces the stored reference.
        progressDialog = ProgressDialog.show(getActivity(), title, message);
    }

    public void openRequestReconnection() {
        reconnectionFragment = RequestReconnectionFragment.newInstance(accountDetails);
        activityHost.openFragment(reconnectionFragment, "requestReconnectionFragment");
    }

    public void openUpdateCustomerDetails() {
        updateCustomerDetailsFragment = CustomerDetailsFragment.newInstance();
        activityHost.openFragment(updateCustomerDetailsFragment, "updateCustomerDetailsFragment");
    }

    public void openUsageStatistics() {
        // Usage statistics is the only child that receives the theme carried in this fragment's
        // arguments.
        usageStatisticsFragment = UsageStatisticsFragment.newInstance(theme, accountDetails);
        activityHost.openFragment(usageStatisticsFragment, "usageStatisticsFragment");
    }
}
