/*
 * Shows one account's summary screen: the account details and theme arrive as parcelable arguments
 * and are read in onCreate, and onCreateView only looks up and stores views. The real work happens
 * in onViewCreated, which builds the add-on and inclusion adapters, wires buttons to the host's
 * DashboardListener and NavigationListener, then fills data through populateSummary and colors
 * views through applyTheme. The lowercased brand code decides whether the postpaid or the prepaid
 * card is shown. The host activity must implement both listener interfaces, which onAttach
 * enforces by throwing.
 */
package ph.com.calmebex.mypldtsmart.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.callback.NavigationListener;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.util.CurrencyFormatter;
import ph.com.calmebex.mypldtsmart.util.DateUtil;
import ph.com.calmebex.mypldtsmart.util.PlanIconResolver;
import ph.com.calmebex.mypldtsmart.model.Account;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.Addon;
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;
import ph.com.calmebex.mypldtsmart.model.Inclusion;
import ph.com.calmebex.mypldtsmart.model.Postpaid;
import ph.com.calmebex.mypldtsmart.model.Prepaid;

/**
 * Implements both adapter click interfaces so that a tap on any inclusion or add-on row comes back
 * here, and each one opens the load tab.
 */
public class DashboardFragment extends BaseFragment implements
        InclusionAdapter.OnInclusionClickListener,
        AddonAdapter.OnAddonClickListener {

    private ConstraintLayout prepaidSummaryLayout;
    private ConstraintLayout planNameLayout;
    private ConstraintLayout inclusionsLayout;
    private ConstraintLayout addonsLayout;
    /**
     * Both adapters are null until onViewCreated, and the summary methods call their setters, so
     * those methods must not run earlier.
     */
    private AddonAdapter addonsAdapter;
    private InclusionAdapter inclusionsAdapter;

    /**
     * Starts as an empty list in onViewCreated, then setAddonsSummary replaces it with the list
     * from accountDetailInfo, which may be null.
     */
    private List<Addon> addons;
    private List<Inclusion> inclusions;

    /**
     * Set in onAttach and cleared in onDetach, while activityCallbacks is set in onAttach and
     * never cleared.
     */
    private DashboardListener listener;
    private NavigationListener activityCallbacks;
    private AccountDetailInfo accountDetailInfo;

    private TextView prepaidTotalBalance;
    private TextView prepaidExpiresOn;

    private View inclusionsDivider;
    private View addonsDivider;

    private DefaultTheme defaultTheme;

    private TextView headerTitle;
    private TextView brandName;
    private TextView accountName;
    private ImageView brandLogo;
    private TextView planName;
    private TextView planExpiry;
    private TextView labelPlanInclusions;
    private TextView totalAmountDue;
    private TextView paymentDue;
    private TextView unbilledCharges;
    private TextView unbilledChargesDue;
    private TextView labelAddons;
    private TextView labelInclusions;
    private TextView viewBreakdownButton;
    private TextView labelPaymentDueOn;

    private Button manageAccountButton;
    private Button viewDetailsButton;
    private Button payBillButton;
    private Button viewEStatementButton;

    private RecyclerView addonsRecycler;
    private RecyclerView inclusionsRecycler;
    private ConstraintLayout postpaidSummaryLayout;


    /**
     * The bundle keys used here must match the ones read back in onCreate. If a key differs, both fields
     * stay null and the screen cannot be populated.
     */
    public static DashboardFragment newInstance(AccountDetailInfo info, DefaultTheme theme) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle argument = new Bundle();
        argument.putParcelable("account_details_info", info);
        argument.putParcelable("argDefaultTheme", theme);
        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * Needs the bound views, a non-null accountDetailInfo with an account and brand code, and both
     * adapters, so onViewCreated calls it only after creating them.
     */
    private void populateSummary() {

        headerTitle.setText("Dashboard");
        brandLogo.setImageDrawable(PlanIconResolver.getPlanDrawable(accountDetailInfo.getAccount().getBrandCode(), getContext()));
        Account account = accountDetailInfo.getAccount();
        String accountNameText;
        // A non-empty alias goes in parentheses after the number: account "123" with alias "Home"
        // gives "123 (Home)", while a null or "" alias gives just "123".
        if (!(account.getAlias() == null || account.getAlias().length() == 0)) {
            accountNameText = String.format("%s (%s)", account.getAccountNo(), account.getAlias());
        } else {
            accountNameText = account.getAccountNo();
        }

        accountName.setText(
                accountNameText
        );

        brandName.setText(account.getBrandName());

        // Lowercasing makes the substring test case-insensitive: "SmartPostpaid" becomes
        // "smartpostpaid", which contains "postpaid" and so takes the postpaid branch. Any code
        // containing none of the three words is treated as prepaid.
        String type = account.getBrandCode().toLowerCase();

        if (type.contains("postpaid") ||
                type.contains("infinity") ||
                type.contains("signature")) {

            Postpaid postpaid = accountDetailInfo.getPostpaid();
            if (postpaid != null) {
                totalAmountDue.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(postpaid.getTotalAmountDue()));
                // The due date is not written here; it goes into labelPaymentDueOn as HTML from
                // DateUtil.
                paymentDue.setText("");
                labelPaymentDueOn.setText(Html.fromHtml(DateUtil.formatDuePaymentHtml(postpaid.getDueDate())));
                unbilledCharges.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(postpaid.getUnbilledBalance()));
                // This field shows the last payment date, next to the unbilled balance.
                unbilledChargesDue.setText(DateUtil.formatJsonDate(postpaid.getLastPaymentDate()));
            } else {
                // Without postpaid data the four values show "---", and labelPaymentDueOn keeps
                // whatever text the layout gave it.
                totalAmountDue.setText("---");
                paymentDue.setText("---");
                unbilledCharges.setText("---");
                unbilledChargesDue.setText("---");
            }

            // The add-ons section title depends on the branch: availed add-ons for postpaid,
            // availed promos for prepaid.
            labelAddons.setText(getString(R.string.label_availed_addons));

            prepaidSummaryLayout.setVisibility(View.GONE);
            postpaidSummaryLayout.setVisibility(View.VISIBLE);

        } else {
            Prepaid prepaid = accountDetailInfo.getPrepaid();
            if (prepaid != null) {
                prepaidTotalBalance.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(prepaid.getBalance()));
                // The balance is also written into totalAmountDue, which sits in the postpaid card
                // that this branch hides.
                totalAmountDue.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(prepaid.getBalance()));
                prepaidExpiresOn.setText(DateUtil.formatJsonDate(prepaid.getDate()));
            } else {
                // The prepaid fallback is empty text, not the "---" used for postpaid.
                prepaidTotalBalance.setText("");
                totalAmountDue.setText("");
                prepaidExpiresOn.setText("");
            }

            labelAddons.setText(getString(R.string.label_availed_promos));

            prepaidSummaryLayout.setVisibility(View.VISIBLE);
            postpaidSummaryLayout.setVisibility(View.GONE);

        }


        // Both helpers also push their lists into the adapters, so the lists refresh each time the
        // summary is rebuilt.
        setInclusionsSummary();

        setAddonsSummary();

    }

    /**
     * Takes the add-on list from accountDetailInfo and sets the flags on each item in place. It
     * shows or hides the section, then hands the same list, even a null or empty one, to the
     * adapter.
     */
    private void setAddonsSummary() {
        addons = accountDetailInfo.getAddons();
        if (addons != null && addons.size() > 0) {
            Log.i("DashboardFragment", "setAddonsSummary called");
            addonsLayout.setVisibility(View.VISIBLE);
            for (Addon addon : addons) {
                // Add-on rows are marked with a footer and no auto-renew before the adapter sees
                // them; inclusions get no footer.
                addon.setAutoRenew(false);
                addon.setHasFooter(true);
            }
            labelAddons.setVisibility(View.VISIBLE);
            addonsDivider.setVisibility(View.VISIBLE);
        } else {
            labelAddons.setVisibility(View.GONE);
            addonsDivider.setVisibility(View.GONE);
            addonsLayout.setVisibility(View.GONE);

        }
        // Runs on both branches, so an empty or null list also replaces what the adapter held
        // before.
        addonsAdapter.setAddons(addons);
    }

    /**
     * Mirrors setAddonsSummary for inclusions and also decides whether the plan-name header
     * replaces the plain inclusions label.
     */
    private void setInclusionsSummary() {
        // Prepaid accounts have no postpaid data, so the plan-name header needs it to be present.
        try {
            inclusions = accountDetailInfo.getInclusions();
            if (inclusions != null && inclusions.size() > 0) {
                Log.i("DashboardFragment", "setInclusionsSummary called");
                inclusionsLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < inclusions.size(); i++) {
                    Inclusion inclusion = inclusions.get(i);
                    inclusion.setAutoRenew(false);
                    inclusion.setHasFooter(false);
                }
                // The header needs both a postpaid object and a plan description. planExpiry then
                // reads "Due on " followed by the formatted due date, and the generic label is
                // hidden because the header takes its place.
                if (accountDetailInfo.getPostpaid() != null && accountDetailInfo.getPostpaid().getPlanDescription() != null) {
                    planNameLayout.setVisibility(View.VISIBLE);
                    planName.setText(accountDetailInfo.getPostpaid().getPlanDescription());
                    planExpiry.setText(
                            String.format("Due on %s",
                                    DateUtil.formatJsonDate(accountDetailInfo.getPostpaid().getDueDate())));
                    labelInclusions.setVisibility(View.GONE);
                } else {
                    planNameLayout.setVisibility(View.GONE);
                    labelInclusions.setVisibility(View.VISIBLE);
                }
                inclusionsDivider.setVisibility(View.VISIBLE);
            } else {
                labelInclusions.setVisibility(View.GONE);
                planNameLayout.setVisibility(View.GONE);
                inclusionsDivider.setVisibility(View.GONE);
                inclusionsLayout.setVisibility(View.GONE);
            }
            inclusionsAdapter.setInclusions(inclusions);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs a non-null defaultTheme. Runs after populateSummary, so its colors win over anything
     * set earlier. Some views are fetched again by id here even though a field already holds them:
     * tvLabelAddons, tvLabelInclusions, tvLabelPaymentDueOn and the two dividers, for example.
     */
    private void applyTheme(View layout) {

        headerTitle.setTextColor(defaultTheme.getHeaderTextColor());
        brandName.setTextColor(defaultTheme.getHeaderTextColor());
        accountName.setTextColor(defaultTheme.getHeaderTextColor());

        View mVInclusionsDivider = layout.findViewById(R.id.vInclusionsDivider);
        mVInclusionsDivider.setBackgroundColor(defaultTheme.getDividerColor());

        View mVAddonsDivider = layout.findViewById(R.id.vAddonsDivider);
        mVAddonsDivider.setBackgroundColor(defaultTheme.getDividerColor());

        manageAccountButton.setBackground(defaultTheme.getSecondaryButtonDrawable());
        viewDetailsButton.setBackground(defaultTheme.getSecondaryButtonDrawable());

        TextView mTvlLabelTotalAmountDue = layout.findViewById(R.id.tvLabelTotalAmountDue);
        mTvlLabelTotalAmountDue.setTextColor(defaultTheme.getSecondaryTextColor());

        TextView mTvLabelPaymentDueOn = layout.findViewById(R.id.tvLabelPaymentDueOn);
        mTvLabelPaymentDueOn.setTextColor(defaultTheme.getSecondaryTextColor());

        TextView mTvLabelActualCurrency2 = layout.findViewById(R.id.textView8);
        mTvLabelActualCurrency2.setTextColor(defaultTheme.getPrimaryTextColor());

        totalAmountDue.setTextColor(defaultTheme.getPrimaryTextColor());
        paymentDue.setTextColor(defaultTheme.getPrimaryTextColor());

        payBillButton.setBackground(defaultTheme.getPrimaryButtonDrawable());
        viewBreakdownButton.setTextColor(defaultTheme.getPrimaryAccentColor());

        TextView mTvLabelUnbilledCharges = layout.findViewById(R.id.tvLabelUnbilledCharges);
        mTvLabelUnbilledCharges.setTextColor(defaultTheme.getSecondaryTextColor());

        TextView mTvLabelLastPaymentOn = layout.findViewById(R.id.tvLabelLastPaymentOn);
        mTvLabelLastPaymentOn.setTextColor(defaultTheme.getSecondaryTextColor());

        TextView mTvLabelActualCurrency3 = layout.findViewById(R.id.textView11);
        mTvLabelActualCurrency3.setTextColor(defaultTheme.getPrimaryTextColor());

        unbilledCharges.setTextColor(defaultTheme.getPrimaryTextColor());
        unbilledChargesDue.setTextColor(defaultTheme.getPrimaryTextColor());

        viewEStatementButton.setBackground(defaultTheme.getPrimaryButtonDrawable());

        View mView4 = layout.findViewById(R.id.view4);
        mView4.setBackgroundColor(defaultTheme.getDividerColor());

        // Both cards get the same card drawable whichever is visible, so a later switch of branch
        // needs no re-theming.
        postpaidSummaryLayout.setBackground(defaultTheme.getPrimaryCardDrawable());

        TextView mTvLabelTotalBalance = layout.findViewById(R.id.tvLabelTotalBalance);
        mTvLabelTotalBalance.setTextColor(defaultTheme.getSecondaryTextColor());

        TextView mTvLabelExpiresOn = layout.findViewById(R.id.tvLabelExpiresOn);
        mTvLabelExpiresOn.setTextColor(defaultTheme.getSecondaryTextColor());

        TextView mTvLabelActualCurrency1 = layout.findViewById(R.id.textView16);
        mTvLabelActualCurrency1.setTextColor(defaultTheme.getPrimaryTextColor());

        prepaidTotalBalance.setTextColor(defaultTheme.getPrimaryTextColor());
        prepaidExpiresOn.setTextColor(defaultTheme.getPrimaryTextColor());

        prepaidSummaryLayout.setBackground(defaultTheme.getPrimaryCardDrawable());

        TextView mTvLabelAddons = layout.findViewById(R.id.tvLabelAddons);
        mTvLabelAddons.setTextColor(defaultTheme.getHeaderTextColor());

        // labelAddons is the same view as mTvLabelAddons above, both found by R.id.tvLabelAddons.
        labelAddons.setTextColor(defaultTheme.getHeaderTextColor());

        TextView mTvLabelInclusions = layout.findViewById(R.id.tvLabelInclusions);
        mTvLabelInclusions.setTextColor(defaultTheme.getHeaderTextColor());

        labelInclusions.setTextColor(defaultTheme.getHeaderTextColor());

        planExpiry.setTextColor(defaultTheme.getHeaderTextColor());
        planName.setTextColor(defaultTheme.getHeaderTextColor());

        labelPlanInclusions.setTextColor(defaultTheme.getHeaderTextColor());
    }

    /**
     * Only RESULT_CANCELED is acted on; any other result code just goes to the superclass.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result clears the shared flag
            dashboardActivity.lockSuppressed = false;
        }
    }

    /**
     * The host must implement both DashboardListener and NavigationListener. Otherwise attaching
     * throws a RuntimeException with an empty message, before any view is created.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof DashboardListener) {
            listener = (DashboardListener) context;
        } else {
            throw new RuntimeException("");
        }

        if (context instanceof NavigationListener) {
            activityCallbacks = (NavigationListener) context;
        } else {
            throw new RuntimeException("");
        }
    }

    /**
     * With no arguments, both fields stay null; onViewCreated then finishes the activity because
     * accountDetailInfo is null.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            accountDetailInfo = args.getParcelable("account_details_info");
            defaultTheme = args.getParcelable("argDefaultTheme");
        }
    }

    /**
     * Only looks up views and stores them in fields. No data or listeners are set until
     * onViewCreated, once the view exists.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        brandName = view.findViewById(R.id.tvDashboardBrandName);
        accountName = view.findViewById(R.id.tvDashboardAccountName);
        headerTitle = view.findViewById(R.id.tvDashboardHeaderTitle);
        brandLogo = view.findViewById(R.id.ivDashboardBrandLogo);

        planName = view.findViewById(R.id.tvPlanName);
        planExpiry = view.findViewById(R.id.tvPlanExpiry);
        labelPlanInclusions = view.findViewById(R.id.tvLabelPlanInclusions);

        NestedScrollView scrollTransitionContainer = view.findViewById(R.id.nsvDashboard);

        prepaidTotalBalance = view.findViewById(R.id.tvDashboardTotalBalance);

        postpaidSummaryLayout = view.findViewById(R.id.cvDashboardSummaryPostpaid);
        prepaidSummaryLayout = view.findViewById(R.id.cvDashboardSummaryPrepaid);

        totalAmountDue = view.findViewById(R.id.tvDashboardTotalAmountDue);
        paymentDue = view.findViewById(R.id.tvDashboardPaymentDue);
        labelPaymentDueOn = view.findViewById(R.id.tvLabelPaymentDueOn);
        unbilledCharges = view.findViewById(R.id.tvDashboardUnbilledCharges);
        unbilledChargesDue = view.findViewById(R.id.tvDashboardUnbilledChargesDue);

        labelAddons = view.findViewById(R.id.tvLabelAddons);
        labelInclusions = view.findViewById(R.id.tvLabelInclusions);

        TextView breakdownLabel = view.findViewById(R.id.tvViewBreakdown);
        prepaidExpiresOn = view.findViewById(R.id.tvPrepaidExpiresOn);

        inclusionsDivider = view.findViewById(R.id.vInclusionsDivider);
        addonsDivider = view.findViewById(R.id.vAddonsDivider);


        manageAccountButton = view.findViewById(R.id.btnDashboardManageAccount);
        payBillButton = view.findViewById(R.id.btnDashboardPayBill);
        viewEStatementButton = view.findViewById(R.id.btnDashboardViewEStatement);
        viewDetailsButton = view.findViewById(R.id.btnDashboardViewDetails);
        Button availBoostButton = view.findViewById(R.id.btnAvailBoost);
        viewBreakdownButton = view.findViewById(R.id.tvViewBreakdown);

        planNameLayout = view.findViewById(R.id.clPlanName);
        inclusionsLayout = view.findViewById(R.id.includeInclusions);
        addonsLayout = view.findViewById(R.id.includeAddons);

        final ConstraintLayout speedBoostLayout = view.findViewById(R.id.layoutSpeedBoost);

        inclusionsRecycler = view.findViewById(R.id.rvInclusionsSummary);
        addonsRecycler = view.findViewById(R.id.rvAddonsSummary);

        return view;
    }

    /**
     * Only listener is cleared; activityCallbacks still points at the old context after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Sends an empty title to the host whenever the fragment becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(final boolean menuVisible) {
        super.setUserVisibleHint(menuVisible);
        if (menuVisible) {
            // Runs only when menuVisible is true and assumes listener is still set. Calling it
            // after onDetach would hit a null listener.
            listener.showTitle("");
        }
    }

    /**
     * The tapped inclusion is ignored, so every row leads to the same load tab.
     */
    @Override
    public void onInclusionClick(Inclusion inclusion) {
        activityCallbacks.openLoadTab();
    }

    /**
     * The order matters: the adapters exist before populateSummary calls their setters, and
     * applyTheme runs last so its colors override.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Without account details there is nothing to show, so the activity is closed.
        if (getActivity() != null && accountDetailInfo == null) {
            getActivity().finish();
            return;
        }

        // Empty lists give the adapters something to hold until populateSummary swaps in the
        // account's lists.
        addons = new ArrayList<>();
        inclusions = new ArrayList<>();

        addonsAdapter = new AddonAdapter(addons, accountDetailInfo.getAccount().getBrandCode());
        addonsAdapter.setClickListener(this);

        inclusionsAdapter = new InclusionAdapter(inclusions, accountDetailInfo.getAccount().getBrandCode());
        inclusionsAdapter.setClickListener(this);

        // Each lambda reads the listener field when the button is clicked, not when it is wired
        // up.
        viewEStatementButton.setOnClickListener(v -> listener.onEStatementClick());
        manageAccountButton.setOnClickListener(v -> listener.onManageAccountClick());
        viewDetailsButton.setOnClickListener(v -> listener.onViewDetailsClick());

        accountDetailInfo.getAccount().getBrandName().toLowerCase();
        payBillButton.setOnClickListener(v -> activityCallbacks.openPaybillsTab());

        viewBreakdownButton.setOnClickListener(v -> listener.onBreakdownClick());

        // With nested scrolling off, the outer NestedScrollView handles the scrolling, and the
        // list is not scrolled on its own inside it.
        addonsRecycler.setHasFixedSize(true);
        addonsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        addonsRecycler.setAdapter(addonsAdapter);
        addonsRecycler.setNestedScrollingEnabled(false);
        // The theme goes to the adapter after setAdapter, and before populateSummary fills in any
        // rows.
        addonsAdapter.setTheme(defaultTheme);

        inclusionsRecycler.setHasFixedSize(true);
        inclusionsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        inclusionsRecycler.setAdapter(inclusionsAdapter);
        inclusionsRecycler.setNestedScrollingEnabled(false);
        inclusionsAdapter.setTheme(defaultTheme);

        populateSummary();

        applyTheme(view);

    }

    /**
     * As with inclusions, the tapped add-on is ignored and the load tab opens.
     */
    @Override
    public void onAddonClick(Addon addon) {
        activityCallbacks.openLoadTab();
    }
}
