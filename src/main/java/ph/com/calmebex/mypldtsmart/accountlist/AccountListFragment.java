/*
 * Shows the signed-in user's accounts as a greeting header, a card for one pinned account, and a
 * searchable list split by category tabs. refreshAccountList resets the screen and starts an
 * AccountSearchTask. applyAccounts then sorts its SSO.listAccounts response: the account matching
 * the login username goes to the card through onAccountSelected, and the rest go to the adapter,
 * while setFilters and onPageChanged build the tabs and settle what is visible. The card loads its
 * own figures with SSO.accountDetails and offers view, refresh and alias edit; unverified accounts
 * instead go through minInject, enrollAccount, a code dialog and verifyAccount. Several fields
 * shared by these steps are static, so every instance of the fragment shares them.
 */
package ph.com.calmebex.mypldtsmart.accountlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.activity.register.EnrollAccountActivity;
import ph.com.calmebex.mypldtsmart.adapter.AccountListAdapter;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.callback.AccountActionListener;
import ph.com.calmebex.mypldtsmart.callback.LoginListener;
import ph.com.calmebex.mypldtsmart.callback.ToolbarListener;
import ph.com.calmebex.mypldtsmart.model.Account;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.model.InjectMinInfo;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.model.User;
import ph.com.calmebex.mypldtsmart.util.CryptoUtil;
import ph.com.calmebex.mypldtsmart.util.CurrencyFormatter;
import ph.com.calmebex.mypldtsmart.util.DateUtil;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.PlanIconResolver;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.view.PinEntryEditText;

public class AccountListFragment extends BaseFragment implements AccountActionListener {
    /**
     * Hash that identifies the pending verification code. A successful enrollment or resend that
     * returns one sets it, and it is passed to verifyAccount when a code is submitted.
     */
    private String pinHash;
    String subType;
    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Account number that the username normalizes to, or null when the username is an e-mail
     * address. applyAccounts moves the account with this number out of the list and onto the card.
     */
    private static String pinnedAccountNo;
    /**
     * Account shown on the card. It is set when a search finds the pinned number, replaced by the
     * account returned with loaded details, and cleared on each refresh.
     */
    private static Account selectedAccount;
    private static final String logTag = AccountListFragment.class.getSimpleName();

    private TextView greetingText;
    private TextView loginWithText;
    View loginWithDetailsHolder;
    private View headerView;
    private ConstraintLayout searchContainer;
    private TabLayout tabLayout;
    /**
     * Lower-case title of the selected category tab, or null for the first tab. applyAccounts
     * keeps only accounts whose lower-cased category name contains it.
     */
    private static String categoryFilter;
    private EditText searchEditText;
    private ImageView clearSearch;
    private RecyclerView accountList;
    private AccountListAdapter accountAdapter;
    private ProgressBar loadingBar;
    private Button enrollButton;
    private AccountInfo accountInfo;
    private AccountDetailInfo accountDetailInfo;
    private User user;
    /**
     * Task of the latest search. restartAccountSearch and onPause cancel it, and its callbacks
     * drop any response that arrives after that.
     */
    private AccountSearchTask searchTask;
    private ToolbarListener drawerListener;
    /**
     * Whether the app bar was last seen fully expanded; onResume uses it to restore
     * pull-to-refresh.
     */
    private boolean atTop = false;
    /**
     * Lets onAccountSelected act once per refresh, so later searches and tab changes leave the
     * card alone. It is cleared in refreshAccountList.
     */
    private boolean selectingAccount = false;
    /**
     * True while results come from a typed query or a tab change. onPageChanged then keeps the
     * header visible even when nothing matched, so the query can still be edited.
     */
    private boolean isSearching = false;

    /**
     * Uses the same bundle keys that onSaveInstanceState writes, so onCreate and onActivityCreated
     * read both sources the same way.
     */
    public static AccountListFragment newInstance(AccountInfo _accountInfo, User _user) {
        AccountListFragment fragment = new AccountListFragment();
        Bundle args = new Bundle();
        args.putParcelable("argAccountInfo", _accountInfo);
        args.putParcelable("argUser", _user);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the clear icon while the box has text, and one second after each edit runs a search.
     * The text is read when the delayed search runs, not when it is posted. Each search cancels
     * the task of the one before through restartAccountSearch.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.length() > 0) {
                clearSearch.setVisibility(View.VISIBLE);
            } else {
                clearSearch.setVisibility(View.GONE);
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {
            new Handler().postDelayed(() -> searchAccount(editable.toString()), 1000);
        }
    };

    /**
     * The host must implement both listener types, and a missing one throws at attach time; only
     * the toolbar listener is kept.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // make sure the host context implements the listener interfaces
        if (!(context instanceof LoginListener)) {
            throw new RuntimeException("OnOverviewListener must be implement");
        }

        if (!(context instanceof ToolbarListener)) {
            throw new RuntimeException("OnBaseDrawerListener must be implement.");
        }

        drawerListener = (ToolbarListener) context;

    }

    /**
     * Arguments may be missing, which leaves accountInfo and user null; onResume reads the user's
     * first name without a check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            accountInfo = args.getParcelable("argAccountInfo");
            user = args.getParcelable("argUser");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_list, container, false);
    }

    /**
     * Saved state, when present, replaces the arguments read in onCreate. The views are looked up,
     * and the adapter starts empty with this fragment as its listener. The first load runs last,
     * after every view field it touches has been set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("AccountList", "onActivityCreated " + savedInstanceState);
        if (savedInstanceState != null) {
            accountInfo = savedInstanceState.getParcelable("argAccountInfo");
            user = savedInstanceState.getParcelable("argUser");
        }

        appBarLayout = getView().findViewById(R.id.app_bar);
        swipeRefresh = getView().findViewById(R.id.swipeRefreshAccountList);
        greetingText = getView().findViewById(R.id.tvAccountName);
        loginWithText = getView().findViewById(R.id.tvLoginWith);
        loginWithDetailsHolder = getView().findViewById(R.id.clLoginWithDetailsHolder);
        headerView = getView().findViewById(R.id.clHeader);
        searchContainer = headerView.findViewById(R.id.clContainerSearch);
        tabLayout = headerView.findViewById(R.id.tabLayoutAccountList);
        searchEditText = headerView.findViewById(R.id.etAccountListSearch);
        clearSearch = headerView.findViewById(R.id.ivOverviewClear);
        accountList = getView().findViewById(R.id.rvAccountList);
        loadingBar = getView().findViewById(R.id.pbAccountListLoading);
        enrollButton = getView().findViewById(R.id.btnEnrollNewAccount);

        accountAdapter = new AccountListAdapter(getContext(), new ArrayList<>());
        accountAdapter.setListener(this);
        accountList.setLayoutManager(new LinearLayoutManager(getContext()));
        accountList.setHasFixedSize(true);
        accountList.setNestedScrollingEnabled(false);
        accountList.setAdapter(accountAdapter);

        // An offset of 0 means the app bar is fully expanded. Only then is pull-to-refresh
        // enabled, and the toolbar listener is told to expand or collapse to match.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            atTop = verticalOffset == 0;
            swipeRefresh.setEnabled(verticalOffset == 0);
            if (verticalOffset == 0) {
                drawerListener.expandToolbar();
            } else {
                drawerListener.collapseToolbar();
            }
        });

        enrollButton.setOnClickListener(view -> {
            KeyboardUtils.hideKeyboardFromActivity(getActivity());

            // The switch flag is set before another activity starts, as showAccountDetail also
            // does.
            SessionPrefs.setSwitchActivity(true);
            Intent intent = new Intent(getActivity(), EnrollAccountActivity.class);
            intent.putExtra("account_details_info", accountInfo);
            intent.putExtra("enroll_from_account_main", true);
            startActivity(intent);
        });

        // When the watcher is attached, clearing the text hides the icon and schedules a search
        // for the empty query.
        clearSearch.setOnClickListener(view -> searchEditText.setText(""));

        // The spinner shows from the start; hideLoading stops it when a search ends or fails.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(this::refreshAccountList);

        searchEditText.clearFocus();

        refreshAccountList();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        drawerListener = null;
    }

    /**
     * Cancelling marks the task, so its SSO callbacks ignore a response that arrives after the
     * pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        // Loading is ended here because a cancelled task never reaches onPageChanged.
        hideLoading();
    }

    /**
     * Returns the screen to its loading state and searches with an empty query.
     */
    public void refreshAccountList() {
        swipeRefresh.setEnabled(false);
        isSearching = false;
        // The watcher is detached before the box is cleared, so clearing it does not schedule a
        // search; setupCategoryTabs attaches it again.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        loginWithText.setVisibility(View.GONE);
        loginWithDetailsHolder.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.GONE);
        // setupCategoryTabs returns early while tabs exist, so they must be removed here for the
        // new results to rebuild them.
        tabLayout.removeAllTabs();
        // The rebuilt tabs start on the first one, which means no filter.
        categoryFilter = null;
        searchEditText.setText("");
        accountList.setVisibility(View.GONE);
        // Both are reset so that the next result can pick and load the card again.
        selectedAccount = null;
        selectingAccount = false;
        // a username that is not an e-mail address names the account shown on the card
        pinnedAccountNo = SessionPrefs.getUsername() != null && SessionPrefs.getUsername().matches("[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?") ? null : CryptoUtil.normalizePhoneNumber(SessionPrefs.getUsername());
        restartAccountSearch("");
    }

    /**
     * An AsyncTask instance runs only once, so each search builds a new one, whose constructor
     * empties the adapter right away.
     */
    private void restartAccountSearch(String searchText) {
        Log.i(logTag, "restartAsyncAccountList called");
        accountList.setVisibility(View.GONE);
        if (searchTask != null) {
            searchTask.cancel(true);
        }

        searchTask = new AccountSearchTask(searchText, accountAdapter, this);
        searchTask.execute();
    }

    /**
     * Shows the progress bar and marks the results as coming from a search before restarting.
     */
    private void searchAccount(String text) {
        Log.i(logTag, "searchAccount called");
        loadingBar.setVisibility(View.VISIBLE);
        isSearching = true;
        restartAccountSearch(text);
    }

    /**
     * Writes the label and the current time into the card's timestamp, and does nothing once the
     * fragment is detached.
     */
    final void updateTimestamp() {
        if (getContext() == null) { return; }
        TextView accountDate = loginWithDetailsHolder.findViewById(R.id.tvTimestamp);
        Calendar calendar = Calendar.getInstance();

        accountDate.setText(String.format("%s %s", getString(R.string.label_date_text), DateUtil.formatTime(calendar.getTime())));
    }

    /**
     * Builds a tab whose custom view has the unselected style, for the caller to add. The tab
     * titles double as filter values, which onTabSelected lower-cases.
     */
    private TabLayout.Tab createCategoryTab(String categoryName) {
        View tab = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_ons_category, null);

        TextView tvCategoryTitle = tab.findViewById(R.id.tvAddOnsCategoryTitle);
        View divider = tab.findViewById(R.id.viewAddOnsDivider);

        tvCategoryTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.default_accent_dark));
        divider.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black_dividers));

        tvCategoryTitle.setText(categoryName);

        TabLayout.Tab newTab = tabLayout.newTab();
        newTab.setCustomView(tab);

        return newTab;
    }

    /**
     * The unselected and selected styles differ only in the divider colour; the title colour is
     * the same in both.
     */
    private void styleCategoryTabUnselected(View tab) {
        TextView tvCategoryTitle = tab.findViewById(R.id.tvAddOnsCategoryTitle);
        View divider = tab.findViewById(R.id.viewAddOnsDivider);

        tvCategoryTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.default_accent_dark));
        divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_dividers));
    }

    private void styleCategoryTabSelected(View tab) {
        TextView tvCategoryTitle = tab.findViewById(R.id.tvAddOnsCategoryTitle);
        View divider = tab.findViewById(R.id.viewAddOnsDivider);

        tvCategoryTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.default_accent_dark));
        divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_accent_dark));
    }

    /**
     * Fills the card header for the given account and rebinds its three actions, which capture
     * that account. It also shows the loading overlay, which loadAccountDetails hides when its
     * response arrives. Example: number 12345 with alias Home shows as "12345 (Home)", and with no
     * alias as "12345".
     */
    private void showAccountCard(Account account) {
        if (getContext() == null || account == null) { return; }

        loginWithText.setVisibility(View.VISIBLE);
        loginWithDetailsHolder.setVisibility(View.VISIBLE);

        ConstraintLayout clAccountCardLoading = loginWithDetailsHolder.findViewById(R.id.clAccountCardLoading);
        ImageView brandImage = loginWithDetailsHolder.findViewById(R.id.ivBrandImage);
        TextView brandName = loginWithDetailsHolder.findViewById(R.id.tvAccountBrandName);
        TextView accountNumber = loginWithDetailsHolder.findViewById(R.id.tvAccountNumber);
        ImageView tvEditAlias = loginWithDetailsHolder.findViewById(R.id.ivEditAlias);
        TextView tvViewAccount = loginWithDetailsHolder.findViewById(R.id.tvViewAccount);
        ImageView ivRefresh = loginWithDetailsHolder.findViewById(R.id.ivRefresh);

        brandImage.setBackground(PlanIconResolver.getPlanDrawable(account.getBrandCode(), getContext()));

        brandName.setText(account.getBrandName());
        accountNumber.setText(String.format("%s%s", account.getAccountNo(), (account.getAlias() != null) ? (" (" + account.getAlias() + ")") : ""));

        clAccountCardLoading.setVisibility(View.VISIBLE);

        tvViewAccount.setOnClickListener(v -> {
            // Details count as missing when none were loaded or when the response has neither a
            // postpaid nor a prepaid part. Unverified accounts go to enrollment without them.
            if (account.isVerified() && (accountDetailInfo == null || accountDetailInfo.getPostpaid() == null && accountDetailInfo.getPrepaid() == null)) {
                App.showToast(ErrorMessages.getErrorMessage(1));
                return;
            }

            if (account.isVerified()) {
                showAccountDetail(account, accountDetailInfo);
            } else {
                enrollAccount(account);
            }
        });

        // The spin keeps going until clearAccountCardDetails runs on the new response.
        ivRefresh.setOnClickListener(v -> {
            v.startAnimation(accountAdapter.getRefreshAnimation());
            loadAccountDetails(account);
        });

        tvEditAlias.setOnClickListener(v -> {
            showAliasDialog(account);
        });
    }

    /**
     * Loads the figures for the card's account through SSO.accountDetails. Both outcomes clear the
     * old figures, redraw the card and stamp the time. Only success binds new figures and stores
     * accountDetailInfo, which the View action checks.
     */
    final void loadAccountDetails(final Account account) {
        if (getContext() == null || account == null) { return; }

        ConstraintLayout loading = loginWithDetailsHolder.findViewById(R.id.clAccountCardLoading);
        ImageView tvEditAlias = loginWithDetailsHolder.findViewById(R.id.ivEditAlias);
        TextView tvViewAccount = loginWithDetailsHolder.findViewById(R.id.tvViewAccount);

        if (!loading.isShown()) {
            loading.setVisibility(View.VISIBLE);
        }

        // The alias icon stays hidden while the request runs and comes back in both callbacks.
        tvEditAlias.setVisibility(View.GONE);

        SSO.accountDetails(false, account.getAccountNo(), new SSO.ResponseCallback<AccountDetailInfo>() {

            @Override
            public void onSuccess(AccountDetailInfo _accountDetailInfo) {
                clearAccountCardDetails();
                bindAccountDetails(_accountDetailInfo);

                tvViewAccount.setText(getString(R.string.label_view_accounts));
                tvViewAccount.setVisibility(View.VISIBLE);

                // The account returned with the details replaces the one passed in, and the card
                // is redrawn so that its actions use it.
                selectedAccount = _accountDetailInfo.getAccount();
                accountDetailInfo = _accountDetailInfo;

                showAccountCard(selectedAccount);

                tvEditAlias.setVisibility(View.VISIBLE);

                // The overlay is hidden after showAccountCard because that call shows it again; in
                // the other order it would stay up.
                loading.setVisibility(View.GONE);

                updateTimestamp();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                clearAccountCardDetails();

                // The label becomes Verify only for the category code compared here; otherwise it
                // keeps whatever it showed before.
                if (account.getCategoryCode().equals("pldt")) {
                    tvViewAccount.setText("Verify");
                    tvViewAccount.setVisibility(View.VISIBLE);
                }

                // Clearing the details makes the "View" action of a verified account show an error
                // toast until a later load succeeds.
                accountDetailInfo = null;

                showAccountCard(account);

                tvEditAlias.setVisibility(View.VISIBLE);

                loading.setVisibility(View.GONE);

                updateTimestamp();
            }

        });
    }

    /**
     * Fills the figures from whichever part is present. When both are present, the prepaid part
     * runs second and overwrites the labels and amount. The amount prefix is shown in every case.
     */
    private void bindAccountDetails(AccountDetailInfo accountDetailInfo) {
        TextView tvLabelPaymentDue = loginWithDetailsHolder.findViewById(R.id.tvLabelPaymentDue);
        TextView tvLabelPaymentDate = loginWithDetailsHolder.findViewById(R.id.tvLabelPaymentDate);
        TextView tvPaymentDate = loginWithDetailsHolder.findViewById(R.id.tvPaymentDate);
        TextView tvAmountPrefix = loginWithDetailsHolder.findViewById(R.id.tvAmountPrefix);
        TextView tvAmountDue = loginWithDetailsHolder.findViewById(R.id.tvAmountDue);

        if (accountDetailInfo.getPostpaid() != null) {
            tvLabelPaymentDue.setText("Total amount due");
            tvAmountDue.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(accountDetailInfo.getPostpaid().getTotalAmountDue()));
            tvLabelPaymentDate.setText(DateUtil.formatDueLabel(accountDetailInfo.getPostpaid().getDueDate()));
            tvPaymentDate.setText(Html.fromHtml(DateUtil.formatDueDate(accountDetailInfo.getPostpaid().getDueDate())));
        }

        if (accountDetailInfo.getPrepaid() != null) {
            tvLabelPaymentDue.setText("Load balance");
            tvAmountDue.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(accountDetailInfo.getPrepaid().getBalance()));
            tvLabelPaymentDate.setText("Expires on");
            tvPaymentDate.setText(DateUtil.formatDateTimeStyled(accountDetailInfo.getPrepaid().getDate(), 1));
        }

        tvAmountPrefix.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the figures, hides the prefix, and stops the refresh icon's spin started by the
     * card's refresh action.
     */
    private void clearAccountCardDetails() {
        TextView tvLabelPaymentDue = loginWithDetailsHolder.findViewById(R.id.tvLabelPaymentDue);
        TextView tvLabelPaymentDate = loginWithDetailsHolder.findViewById(R.id.tvLabelPaymentDate);
        TextView tvPaymentDate = loginWithDetailsHolder.findViewById(R.id.tvPaymentDate);
        TextView tvAmountPrefix = loginWithDetailsHolder.findViewById(R.id.tvAmountPrefix);
        TextView tvAmountDue = loginWithDetailsHolder.findViewById(R.id.tvAmountDue);
        ImageView ivRefresh = loginWithDetailsHolder.findViewById(R.id.ivRefresh);
        TextView tvViewAccount = loginWithDetailsHolder.findViewById(R.id.tvViewAccount);

        tvLabelPaymentDue.setText("");
        tvAmountDue.setText("");
        tvLabelPaymentDate.setText("");
        tvPaymentDate.setText("");
        tvAmountPrefix.setVisibility(View.GONE);

        ivRefresh.clearAnimation();
    }

    /**
     * Greets by hour of day, which runs from 0 to 23, so exactly one branch applies: 14 gives the
     * afternoon greeting and 18 the evening one. user must be non-null here.
     */
    @Override
    public void onResume() {
        super.onResume();
        Calendar calendar = Calendar.getInstance();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (hour >= 0 && hour < 12) {
            greetingText.setText(String.format("%s!", getString(R.string.label_good_morning, this.user.getFirstName())));
        } else if (hour >= 12 && hour < 18) {
            greetingText.setText(String.format("%s!", getString(R.string.label_good_afternoon, this.user.getFirstName())));
        } else if (hour >= 18 && hour < 24) {
            greetingText.setText(String.format("%s!", getString(R.string.label_good_evening, this.user.getFirstName())));
        }

        // Restores pull-to-refresh from the last app bar offset.
        swipeRefresh.setEnabled(atTop);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("argAccountInfo", accountInfo);
        outState.putParcelable("argUser", user);
    }

    /**
     * The activity starts the dashboard with request code 1, so the result reaches the activity's
     * onActivityResult rather than this fragment's.
     */
    @Override
    public void showAccountDetail(Account account, AccountDetailInfo accountDetailInfo) {

        SessionPrefs.setSwitchActivity(true);
        Intent intent = new Intent(getActivity(), DashboardActivity.class);
        intent.putExtra("user_detail", this.user);
        intent.putExtra("account_detail", account);
        intent.putExtra("account_info", accountInfo);
        intent.putExtra("accountDetailInfo", accountDetailInfo);
        getActivity().startActivityForResult(intent, 1);
    }

    public void expandAppBar() {
        appBarLayout.setExpanded(true, true);
    }

    /**
     * The flag is set before the null check, so a result with no pinned account still uses up this
     * refresh's one selection. The figures are cleared after the card is drawn, so old figures do
     * not show while the new ones load.
     */
    @Override
    public void onAccountSelected(Account account) {
        if (selectingAccount) { return; }

        selectingAccount = true;

        if (account == null) { return; }

        showAccountCard(account);

        clearAccountCardDetails();

        loadAccountDetails(account);
    }

    /**
     * applyAccounts calls this on every result; the tabs are built only on the first result after
     * a refresh.
     */
    @Override
    public void setFilters(boolean _hasSmart, boolean _hasPldt, boolean _hasTnt, boolean _hasSun) {
        setupCategoryTabs(_hasSmart, _hasPldt, _hasTnt, _hasSun);
    }

    /**
     * accountsLength counts every returned account, including the pinned one and any filtered out.
     * The search box hides when that count is at most one and the box is empty. So one account
     * with no query hides it, while one account with a query keeps it so the query can be cleared.
     */
    @Override
    public void onPageChanged(int accountsLength) {
        if (!accountList.isShown()) {
            accountList.setVisibility(View.VISIBLE);
        }

        if (accountAdapter.getAccountCount() <= 0 && !isSearching) {
            headerView.setVisibility(View.GONE);
        }

        searchContainer.setVisibility((accountsLength <= 1 && searchEditText.getText().toString().trim().length() == 0) ? View.GONE : View.VISIBLE);

        searchEditText.clearFocus();

        hideLoading();
    }

    /**
     * Ends every loading indicator and re-enables pull-to-refresh.
     */
    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Inner task tied to this fragment. doInBackground only issues the SSO.listAccounts request,
     * and the callbacks handle the results, calling back into the fragment through the listener.
     */
    class AccountSearchTask extends AsyncTask<Void, Void, Void> {
        private int pageNumber = 1;
        private AccountListAdapter adapter;
        private String searchQuery;
        private AccountActionListener listener;

        AccountSearchTask(String _searchQuery, AccountListAdapter _adapter, AccountActionListener _listener) {
            searchQuery = _searchQuery;
            adapter = _adapter;
            listener = _listener;

            // Emptying the adapter here clears the list as soon as a new search is created.
            adapter.clearAccounts();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            fetchAccounts(pageNumber);
            return null;
        }

        private void fetchAccounts(final int p) {
            if (isCancelled()) { return; }

            SSO.listAccounts(false, 1, 9999999, searchQuery, "", "", new SSO.ResponseCallback<AccountInfo>() {

                @Override
                public void onSuccess(AccountInfo _accountInfo) {
                    // Responses for a cancelled task are dropped, so only the latest search
                    // updates the list.
                    if (isCancelled()) { return; }

                    if (_accountInfo.getAccounts() == null) {
                        // A null list still ends loading through onPageChanged, but the card and
                        // tabs are left as they were.
                        listener.onPageChanged(0);
                        return;
                    }

                    applyAccounts(_accountInfo.getAccounts());
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (getActivity() != null) {
                        App.showToast(ErrorMessages.getErrorMessage(2));
                        // Ends the loading state so that pull-to-refresh can retry.
                        hideLoading();
                    }
                }

            });
        }

        /**
         * Splits the response: the pinned account goes to the card, accounts that pass the
         * category filter go to the adapter, and category flags are collected for the tabs. The
         * flags come from every non-pinned account, filtered out or not, so the tabs stay complete
         * while one is selected. Example: the filter "abc" keeps a category named "ABC Postpaid",
         * since both sides are compared in lower case.
         */
        private void applyAccounts(List<Account> accounts) {
            ArrayList<Account> pageAccounts = new ArrayList<>();

            boolean _hasSmart = false;
            boolean _hasPldt = false;
            boolean _hasTnt = false;
            boolean _hasSun = false;

            pageAccounts.clear();

            for (Account account : accounts) {
                // the account matching the logged-in username is shown on the card,
                // not in the list, and does not count towards the category tabs
                if (pinnedAccountNo != null && pinnedAccountNo.equals(account.getAccountNo())) {
                    selectedAccount = account;
                    continue;
                } else if (categoryFilter != null && !account.getCategoryName().toLowerCase().contains(categoryFilter)) {
                    // do nothing, skip account
                } else {
                    pageAccounts.add(account);
                }

                // These checks are separate, so a category name that contains more than one of the
                // names sets each matching flag.
                if (account.getCategoryName().toLowerCase().contains("pldt")) {
                    _hasPldt = true;
                }

                if (account.getCategoryName().toLowerCase().contains("smart")) {
                    _hasSmart = true;
                }

                if (account.getCategoryName().toLowerCase().contains("tnt")) {
                    _hasTnt = true;
                }

                if (account.getCategoryName().toLowerCase().contains("sun")) {
                    _hasSun = true;
                }

            }

            // The order matters. The card is handled first, then setFilters builds the tabs and
            // attaches the search watcher, and onPageChanged runs last to reveal the filled list
            // and hide loading.
            listener.onAccountSelected(selectedAccount);

            listener.setFilters(_hasSmart, _hasPldt, _hasTnt, _hasSun);

            adapter.setAccounts(pageAccounts);

            listener.onPageChanged(accounts.size());
        }

        @Override
        protected void onPostExecute(Void _void) {
            super.onPostExecute(_void);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(logTag, "AsyncAccountList called");
        }
    }

    /**
     * Opens a dialog confirming the enrolled number, which cannot be dismissed by back or outside
     * touch, on a transparent background inset by 16 pixels. Proceed reloads the card's figures
     * for that account.
     */
    private void showEnrollResultDialog(Account account) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_enroll_result, null);

        TextView tvMobileNumber = v.findViewById(R.id.tvMobileNumber);
        Button btnProceed = v.findViewById(R.id.btnProceed);
        TextView tvAddAnotherAccount = v.findViewById(R.id.tvAddAccount);
        builder.setView(v);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();

        ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(backgroundColor, 16);
        dialog.getWindow().setBackgroundDrawable(inset);

        tvMobileNumber.setText("" + account.getAccountNo());

        tvAddAnotherAccount.setVisibility(View.GONE);

        btnProceed.setOnClickListener(proceedView -> {
            loadAccountDetails(account);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Asks SSO for a new code using the current pinHash. A returned hash replaces the old one, and
     * either outcome dismisses the progress dialog the caller showed.
     */
    public void resendPin() {
        SSO.resendPin(false, pinHash, new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo _response) {
                dismissProgressDialog();
                if (_response.getPinHash() != null) {
                    pinHash = _response.getPinHash();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Code entry dialog for enrollment. Proceed accepts exactly four characters and verifies them
     * against the pinHash field, which a resend may have replaced since the dialog opened; Cancel
     * only closes it.
     */
    private void showPinDialog(Account account, String newPinHash) {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(getContext());

        final View view = LayoutInflater.from(getContext()).inflate(
                R.layout.fragment_layout_load_pin, null);

        final TextView tvCancel = view.findViewById(R.id.tvCancel);
        final TextView OTPVerifyDesc = view.findViewById(R.id.tvOTPVerifyDesc);
        final Button mProceed = view.findViewById(R.id.btnProceed);
        final Button mResendCode = view.findViewById(R.id.btnResendCode);
        final PinEntryEditText pinEntry = view.findViewById(R.id.etVerifyPin);

        OTPVerifyDesc.setText("Please enter the verification code");

        builder.setView(view);
        builder.setCancelable(false);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        mProceed.setOnClickListener(v -> {
            String pin = pinEntry.getText().toString();

            if (pin.length() == 4) {
                //verify otp
                verifyAccount(dialog, pinEntry.getText().toString(), pinHash, account);
                // The cast requires the host context to be an AppCompatActivity.
                KeyboardUtils.hideKeyboard((AppCompatActivity) getContext());
            } else {
                App.showToast("OTP not valid!");
            }

        });

        mResendCode.setOnClickListener(v -> {
            //resend request for pin to sso
            showProgressDialog(null, getString(R.string.lbl_generic_wait));
            resendPin();
            KeyboardUtils.hideKeyboard(getActivity());
            // The code dialog stays open for the new code (its hash replaces pinHash), and the
            // progress dialog is dismissed by resendPin's callbacks.
        });

        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Dialog for a new alias on the card's account. Confirm shows the card's loading overlay,
     * resets the card number to the bare account number, and sends SSO.modifyAccount with an
     * AliasChangeCallback. It then closes the dialog without waiting for the response.
     */
    private void showAliasDialog(Account account) {
        final ConstraintLayout loading = loginWithDetailsHolder.findViewById(R.id.clAccountCardLoading);
        final TextView tvAccountNumber = loginWithDetailsHolder.findViewById(R.id.tvAccountNumber);

        androidx.appcompat.app.AlertDialog.Builder aliasBuilder = new androidx.appcompat.app.AlertDialog.Builder(getContext());

        final View dView = LayoutInflater.from(getContext()).inflate(R.layout.item_account_alias, null);

        final TextView tvTitle = dView.findViewById(R.id.tvEditAliasTitle);
        final EditText etEditAlias = dView.findViewById(R.id.etEditAlias);
        final Button btnCnfEdit = dView.findViewById(R.id.btnCnfEdit);
        final Button btnCnfCancel = dView.findViewById(R.id.btnCnfCancel);

        tvTitle.setText(String.format("Enter preferred name for %s", account.getAccountNo()));

        aliasBuilder.setView(dView);
        aliasBuilder.setCancelable(false);

        final androidx.appcompat.app.AlertDialog aliasDialog = aliasBuilder.create();

        ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(backgroundColor, 16);
        aliasDialog.getWindow().setBackgroundDrawable(inset);

        etEditAlias.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A blank alias disables the button and greys it out.
                if (charSequence.toString().trim().length() > 0) {
                    btnCnfEdit.setEnabled(true);
                    btnCnfEdit.setBackground(getResources().getDrawable(R.drawable.drawable_button_filled_black));
                    btnCnfEdit.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnCnfEdit.setEnabled(false);
                    btnCnfEdit.setBackground(getResources().getDrawable(R.drawable.drawable_button_filled_disabled));
                    btnCnfEdit.setTextColor(getResources().getColor(R.color.black));
                }
            }
            @Override
            public void afterTextChanged(Editable editable) { }
        });

        btnCnfEdit.setOnClickListener(v -> {
            loading.setVisibility(View.VISIBLE);

            String _accountAlias = etEditAlias.getText().toString();

            tvAccountNumber.setText(account.getAccountNo());
            // The alias is sent as typed; only the enable check trims it.
            SSO.modifyAccount(false, account.getAccountNo(), _accountAlias, new AliasChangeCallback(this, account, _accountAlias, loading));
            aliasDialog.dismiss();
        });

        btnCnfCancel.setOnClickListener(v -> aliasDialog.dismiss());

        aliasDialog.show();
    }

    /**
     * Builds the category tabs once per refresh in a fixed order, with an ALL tab first only when
     * more than one category is present. Example: two categories give ALL plus two tabs, and
     * picking the third tab sets the filter to its lower-cased title. A single category gives one
     * tab at position 0, which counts as no filter.
     */
    private void setupCategoryTabs(boolean hasSmart, boolean hasPldt, boolean hasTnt, boolean hasSun) {
        ArrayList<String> filters = new ArrayList<>();
        if (hasPldt) {
            filters.add("pldt");
        }
        if (hasSmart) {
            filters.add("smart");
        }
        if (hasTnt) {
            filters.add("tnt");
        }
        if (hasSun) {
            filters.add("sun");
        }

        // Later results after a refresh find the tabs present and keep them, along with the
        // selected one.
        if (tabLayout.getTabCount() > 0) { return; }

        if (filters.size() > 1) {
            tabLayout.addTab(createCategoryTab("ALL"));
        }
        if (hasPldt) {
            tabLayout.addTab(createCategoryTab("PLDT"));
        }
        if (hasSmart) {
            tabLayout.addTab(createCategoryTab("SMART"));
        }
        if (hasTnt) {
            tabLayout.addTab(createCategoryTab("TNT"));
        }
        if (hasSun) {
            tabLayout.addTab(createCategoryTab("SUN"));
        }

        // With no tabs, the header stays hidden and the search watcher is not attached.
        if (tabLayout.getTabCount() <= 0) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    View tabView = tab.getCustomView();
                    styleCategoryTabSelected(tabView);
                    TextView tvTitle = tabView.findViewById(R.id.tvAddOnsCategoryTitle);
                    categoryFilter = null;
                    // The filter is reset first, so the tab at position 0 always means no filter.
                    if (tab.getPosition() != 0) {
                        categoryFilter = tvTitle.getText().toString().toLowerCase();
                    }
                    // The category filter is applied to the search results, so a tab change reruns
                    // the search with the current text.
                    searchAccount(searchEditText.getText().toString());
                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View tabView = tab.getCustomView();
                    styleCategoryTabUnselected(tabView);
                }
                @Override
                public void onTabReselected(TabLayout.Tab tab) { }
            });
            searchEditText.addTextChangedListener(searchTextWatcher);
            // TabLayout selects the first tab as it is added, before this listener exists, so its
            // selected style is applied here.
            styleCategoryTabSelected(tabLayout.getTabAt(0).getCustomView());
        }
    }

    private void enrollAccount(final Account account) {
        // subType is reset to empty before each enrollment. minInject fills it when its response
        // arrives, and the enrollment is sent only then (with an empty subType on error).
        subType = "";

        // The alias icon is hidden and the overlay shown until sendEnrollment's response arrives.
        final ConstraintLayout loading = loginWithDetailsHolder.findViewById(R.id.clAccountCardLoading);
        final ImageView tvEditAlias = loginWithDetailsHolder.findViewById(R.id.ivEditAlias);

        tvEditAlias.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        SSO.minInject(new SSO.ResponseCallback<InjectMinInfo>() {
            @Override
            public void onSuccess(InjectMinInfo _response) { subType = _response.getSubType(); sendEnrollment(account, loading, tvEditAlias); }
            @Override
            public void onError(int errorCode, String errorMessage) { sendEnrollment(account, loading, tvEditAlias); }
        });
    }

    /**
     * Sends the enrollment. A returned pin hash is stored and opens the code dialog; otherwise the
     * result dialog shows at once. Both outcomes restore the alias icon and hide the overlay, and
     * an error shows the message for its code.
     */
    private void sendEnrollment(final Account account, final ConstraintLayout loading, final ImageView tvEditAlias) {
        SSO.enrollAccount(false, account.getAccountNo(), subType, new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo response) {
                if (response.getPinHash() != null) {
                    pinHash = response.getPinHash();
                }
                // This checks the response rather than the field, so a hash stored by an earlier
                // enrollment does not open the dialog.
                if (response.getPinHash() != null) {
                    showPinDialog(account, response.getPinHash());
                } else {
                    showEnrollResultDialog(account);
                }
                tvEditAlias.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
            @Override
            public void onError(int errorCode, String errorMessage) {
                App.showToast(ErrorMessages.getErrorMessage(errorCode));
                tvEditAlias.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Verifies the entered code against the given hash. Success shows the result dialog, and
     * either outcome closes the code dialog, with no message shown on error.
     */
    private void verifyAccount(final androidx.appcompat.app.AlertDialog dialog, String pin, String _newPinHash, Account account) {
        SSO.verifyAccount(false, pin, _newPinHash, new SSO.ResponseCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo _accountInfo) {
                showEnrollResultDialog(account);
                dialog.dismiss();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                dialog.dismiss();
            }
        });
    }

}
