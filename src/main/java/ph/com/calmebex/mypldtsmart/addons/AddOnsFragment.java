/*
 * Shows the promos or add-ons that can be bought for one account, grouped into category tabs, with
 * a live text filter. The account and theme come in through the fragment arguments. onViewCreated
 * starts the promo request, builds the list adapter and wires up the search box. When the request
 * succeeds with usable categories, it builds the tabs, installs the tab listener and shows the
 * first category. Tabs choose which items the adapter holds, and the current search text is then
 * applied to them as a filter. Tapping an item hands it to the host activity, which must implement
 * DashboardListener; for a prepaid account the balance is re-fetched and checked against the price
 * first.
 */
package ph.com.calmebex.mypldtsmart.addons;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.adapters.addons.AddOnsListener;
import ph.com.calmebex.mypldtsmart.adapters.addons.AddOnsListenerDefaults;
import ph.com.calmebex.mypldtsmart.adapters.addons.CategoryAddOnsAdapter;
import ph.com.calmebex.mypldtsmart.api.NLA;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;
import ph.com.calmebex.mypldtsmart.model.Account;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.Category;
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;
import ph.com.calmebex.mypldtsmart.model.PromoInfo;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.PlanIconResolver;
import ph.com.calmebex.mypldtsmart.util.PlanUtil;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class AddOnsFragment extends BaseFragment implements AddOnsListener {
    private final static String TAG = AddOnsFragment.class.getSimpleName();

    /**
     * Read from the arguments in onCreate and used without a null check in loadPromos, bindHeader
     * and onViewCreated, so the fragment must be built through newInstance.
     */
    private AccountDetailInfo accountInfo;
    private DefaultTheme theme;
    /**
     * Kept in the same order as the tabs, so a tab's position indexes this list. When there is
     * more than one real category, an "All" entry with no items is appended last.
     */
    private List<Category> categories;
    /**
     * Holds the last successful promo response.
     */
    private PromoInfo promoInfo;

    private TextView brandName, accountName, headerTitle, noMatchLabel, orLabel;
    private ImageView brandLogo;
    private FrameLayout addOnsDivider;
    private EditText searchInput;
    private ImageView clearButton;
    private Button giftButton, viewCyopButton;
    private RecyclerView filterList;

    private CategoryAddOnsAdapter adapter;
    /**
     * Set in onAttach from the host activity and cleared in onDetach.
     */
    private DashboardListener listener;
    private TabLayout tabLayout;
    private ConstraintLayout container;


    public AddOnsFragment() {
        // Required empty public constructor
    }

    /**
     * The argument keys used here must match the ones onCreate reads back.
     */
    public static AddOnsFragment newInstance(AccountDetailInfo accountInfo, DefaultTheme theme){
        AddOnsFragment fragment = new AddOnsFragment();
        Bundle args = new Bundle();

        args.putParcelable("account_details_info", accountInfo);
        args.putParcelable("argDefaultTheme", theme);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The brand code picks the prepaid or non-prepaid wording. The header title set here is reused
     * later in loadPromos to build the empty-result message, for example "Promos" becomes "No
     * promos found".
     */
    private void bindHeader(){

        if (PlanUtil.isPrepaidPlan(accountInfo.getAccount().getBrandCode())) {
            searchInput.setHint(getString(R.string.label_hint_search_for_promos));
            headerTitle.setText("Promos");
            giftButton.setText("Gift a promo");

        } else {
            searchInput.setHint(getString(R.string.label_hint_search_for_add_ons));
            headerTitle.setText("Add-Ons");
            giftButton.setText("Gift an addon");

        }

        brandLogo.setImageDrawable(PlanIconResolver.getPlanDrawable(accountInfo.getAccount().getBrandCode(), getContext()));
        Account account = accountInfo.getAccount();
        String account_name = "";
        // An alias is added only when it is non-null and non-empty. For example, number 123 with
        // alias Home shows "123 (Home)", and with no alias shows just "123".
        if (account.getAlias() != null && account.getAlias().length() != 0) {
            account_name = String.format("%s (%s)", account.getAccountNo(), account.getAlias());
        } else {
            account_name = account.getAccountNo();
        }
        accountName.setText(account_name);
        brandName.setText(account.getBrandName());

    }

    /**
     * Only categories with a non-null, non-empty item list get a tab. Each tab and its category
     * are appended together, so tab index i always matches categories index i.
     */
    private void populateTabs(PromoInfo promoInfo) {
        try {
            categories = new ArrayList<>();

            for (Category cat : promoInfo.getCategories()) {
                if (cat.getItems() == null)
                    continue;
                if (cat.getItems().size() > 0) {
                    tabLayout.addTab(createTab(cat.getName()));
                    categories.add(cat);
                }
            }


            // Returning here skips configureTabMode, so no tab listener is installed and the list
            // stays empty.
            if (categories.size() <= 0) {
                return;
            }

            // For example, categories A and B give tabs A, B, All, with All at index 2. A single
            // category gets no All tab.
            if (categories.size() > 1) {
//              add tab for All. use name All
                Category catAll = new Category();
                catAll.setName("All");
                categories.add(catAll);
                tabLayout.addTab(createTab("All"));

            }

            configureTabMode();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An empty hook, called once after the header is bound.
     */
    private void onSetupComplete() {

    }

    /**
     * A count of zero shows the no-match label, and any positive count hides it.
     */
    private void setNoMatchVisible(int count) {
        noMatchLabel.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Colours the header, search card, OR divider, buttons and no-match label from the theme. The
     * views it uses must already have been found in onCreateView.
     */
    private void applyTheme(View view) {
        headerTitle.setTextColor(theme.getHeaderTextColor());
        brandName.setTextColor(theme.getHeaderTextColor());
        accountName.setTextColor(theme.getHeaderTextColor());

        View cardSearch = view.findViewById(R.id.clContainerSearch);
        cardSearch.setBackground(theme.getPrimaryCardDrawable());

        ImageView searchIcon = view.findViewById(R.id.ivAddOnsSearch);
        searchIcon.setColorFilter(theme.getPrimaryTextColor());

        searchInput.setTextColor(theme.getPrimaryTextColor());
        searchInput.setHintTextColor(theme.getSecondaryTextColor());

        view.findViewById(R.id.viewAddOnsORLine).setBackgroundColor(theme.getHeaderTextColor());

        orLabel.setBackgroundColor(theme.getPrimaryColor());
        orLabel.setTextColor(theme.getHeaderTextColor());

        giftButton.setBackground(theme.getPrimaryButtonDrawable());
        viewCyopButton.setBackground(theme.getPrimaryButtonDrawable());

        noMatchLabel.setTextColor(theme.getPrimaryTextColor());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement DashboardListener; any other host fails with an
        // exception as soon as it attaches.
        if (context instanceof DashboardListener) {
            listener = (DashboardListener) context;
        } else {
            throw new RuntimeException("");
        }
    }

    /**
     * Inflates the tab's custom view in the normal (unselected) colours. selectTab and deselectTab
     * later recolour this same view.
     */
    private TabLayout.Tab createTab(String name) {
        View tab = LayoutInflater.from(getContext()).inflate(R.layout.item_add_ons_category, null);
        TextView textView = tab.findViewById(R.id.tvAddOnsCategoryTitle);
        View divider = tab.findViewById(R.id.viewAddOnsDivider);

        textView.setTextColor(theme.getNormalTabTextColor());
        divider.setBackgroundColor(theme.getNormalTabDividerColor());

        textView.setText(name);

         TabLayout.Tab mytab = tabLayout.newTab();

         mytab.setCustomView(tab);

         return mytab;
    }

    /**
     * Installs the listener first. Tab 0 is then styled and shown by hand: TabLayout selects the
     * first tab when it is added, so the listener added afterwards does not fire for it.
     */
    private void setupTabListener(){
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                deselectTab(tab.getCustomView());
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View selectedTab = tab.getCustomView();
                selectTab(selectedTab);



                // The category name is read back from the tab's own text, and it decides whether
                // the "All" branch of showCategoryItems runs.
                TextView textViewCatTitle = selectedTab.findViewById(R.id.tvAddOnsCategoryTitle);
                String catName = textViewCatTitle.getText().toString();
                showCategoryItems(tab.getPosition(), catName);
            }
        });
//      select first tab
        TabLayout.Tab myTab = tabLayout.getTabAt(0);
        View selectedTab = myTab.getCustomView();
        selectTab(selectedTab);
        TextView textViewCatTitle = selectedTab.findViewById(R.id.tvAddOnsCategoryTitle);
        String catName = textViewCatTitle.getText().toString();
        showCategoryItems(myTab.getPosition(), catName);
    }

    private void deselectTab(View view){
        TextView textView = view.findViewById(R.id.tvAddOnsCategoryTitle);
        View divider = view.findViewById(R.id.viewAddOnsDivider);

        textView.setTextColor(theme.getNormalTabTextColor());
        divider.setBackgroundColor(theme.getNormalTabDividerColor());
    }

    private void selectTab(View view){
        TextView textView = view.findViewById(R.id.tvAddOnsCategoryTitle);
        View divider = view.findViewById(R.id.viewAddOnsDivider);

        textView.setTextColor(theme.getSelectedTabTextColor());
        divider.setBackgroundColor(theme.getSelectedTabDividerColor());
    }

    /**
     * With the stock indicator removed, selection is shown only by the custom view's colours.
     */
    private void hideTabIndicator(){
        tabLayout.setSelectedTabIndicator(null);
    }

    /**
     * Chooses the tab mode by comparing the tabs' natural width with the screen width.
     */
    private void configureTabMode(){
        int addOnsViewWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        Log.i(TAG, "addOnsViewWidth=" + addOnsViewWidth);
        // This logs the width from before the measure call below, so it may reflect an older
        // layout pass.
        Log.i(TAG, "tabLayoutWidth=" + tabLayout.getMeasuredWidth());

        // Measuring with unspecified specs gives the width the tabs want. If that is narrower than
        // the screen, fixed mode makes the tabs fill the full width; otherwise the mode set in the
        // layout is kept.
        tabLayout.measure(0,0);
        int tabLayoutWidthMax = addOnsViewWidth;

        if (tabLayout.getMeasuredWidth() < tabLayoutWidthMax) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        hideTabIndicator();
        setupTabListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // With no arguments, accountInfo and theme stay null, and later code that uses them will
        // throw.
        if (null != args)
        {
            accountInfo = args.getParcelable("account_details_info");
            theme = args.getParcelable("argDefaultTheme");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_ons, container, false);

        // Get references to widgets
        brandName = view.findViewById(R.id.tvDashboardBrandName);
        // These references are cached for use by bindHeader, applyTheme and the listeners in
        // onViewCreated.
        accountName = view.findViewById(R.id.tvDashboardAccountName);
        headerTitle = view.findViewById(R.id.tvDashboardHeaderTitle);
        brandLogo = view.findViewById(R.id.ivDashboardBrandLogo);
        addOnsDivider = view.findViewById(R.id.flAddOnsDivider);
        giftButton = view.findViewById(R.id.btnAddOnsGift);
        viewCyopButton = view.findViewById(R.id.btnViewCYOP);
        noMatchLabel = view.findViewById(R.id.tvNoMatchFound);
        orLabel = view.findViewById(R.id.tvAddOnsLabelOR);
        filterList = view.findViewById(R.id.rvAddOnsFilter);
        searchInput = view.findViewById(R.id.etAddOnsPromoSearch);
        clearButton = view.findViewById(R.id.ivAddonsClear);
        this.container = view.findViewById(R.id.clAddOnsContainer);
        tabLayout = view.findViewById(R.id.tabLayoutAddOns);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means the fragment does not keep hold of a detached activity.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadPromos();

        // The adapter starts empty; showCategoryItems fills it once the promos load.
        adapter = new CategoryAddOnsAdapter(new ArrayList<>());
        adapter.setTheme(theme);
        adapter.setListener(this);

        filterList.setHasFixedSize(true);
        filterList.setLayoutManager(new LinearLayoutManager(getContext()));
        filterList.setAdapter(adapter);

        // Losing focus also hides the soft keyboard.
        this.searchInput.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                KeyboardUtils.hideKeyboard(v, getActivity());
                searchInput.clearFocus();
            }
        });

        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_DONE){
                KeyboardUtils.hideKeyboard(v, getActivity());
                searchInput.clearFocus();
            }

            // Returning false lets the default handling of the editor action continue.
            return false;
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text, and each change filters the
                // adapter's current items again.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.clearButton.setOnClickListener(v -> {
            // Setting empty text runs onTextChanged, which hides this button and removes the
            // filter.
            searchInput.setText("");
        });

        // Tapping the background moves focus away from the search field and closes the keyboard.
        this.container.setOnClickListener( v-> {
            container.requestFocus();
            KeyboardUtils.hideKeyboard(v, getActivity());
            this.searchInput.clearFocus();
        });

        this.giftButton.setOnClickListener( v -> {
            listener.onGiftClick();
        });

        bindHeader();
        onSetupComplete();

        // Hide View CYOP button
        viewCyopButton.setVisibility(View.GONE);

        // When gifting is not allowed, the gift button and its divider are both hidden.
        if(!accountInfo.getAccount().isAllowGifting()){
            addOnsDivider.setVisibility(View.GONE);
            giftButton.setVisibility(View.GONE);
        }

        // The theme is applied last, over views that are already bound. theme must be non-null
        // here.
        applyTheme(view);
    }

    @Override
    public void onSelect(int pos, String category, int id) {
        // Selection handling is passed on to the shared default implementation.
        AddOnsListenerDefaults.handleSelect(this, pos, category, id);
    }

    @Override
    public void onCountChanged(int count) {
        // Updates the no-match label whenever the visible item count changes.
        setNoMatchVisible(count);
    }

    @Override
    public void onItemClick(int position, Category.Item item) {
        // When prepaid info is present, the account details are fetched again. The fresh balance
        // is compared with the price of the adapter item at this position, using greater-or-equal.
        // For example, a balance of 50 allows an item priced 50 but not one priced 51.
        if(accountInfo.getPrepaid() != null) {
            showProgressDialog(null, getString(R.string.lbl_generic_wait));
            SSO.accountDetails(false, accountInfo.getAccount().getAccountNo(), new SSO.ResponseCallback<AccountDetailInfo>() {
                @Override
                public void onSuccess(AccountDetailInfo response) {
                    if(response.getPrepaid() != null && response.getPrepaid().getBalance() >= adapter.getItem(position).getPrice()){
                        // listener is cleared in onDetach, so a response arriving after the
                        // screen was left selects nothing.
                        if (listener != null) listener.onCategorySelected("addons", item);
                    }else{
                        App.showToast("Insufficient balance");
                    }

                    dismissProgressDialog();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // On error the wait dialog is closed and no message is shown.
                    dismissProgressDialog();
                }
            });
        }else{
            // When there is no prepaid info, the item goes straight to the host.
            listener.onCategorySelected("addons", item);
        }
    }

    /**
     * Shows a wait dialog and requests the promos for this account's brand; the account number is
     * passed in two argument positions.
     */
    private void loadPromos(){
        showProgressDialog(null, getString(R.string.lbl_generic_wait));

        NLA.listPromos(false, accountInfo.getAccount().getBrandCode(),
                accountInfo.getAccount().getAccountNo(),
                accountInfo.getAccount().getAccountNo(), new SSO.ResponseCallback<PromoInfo>() {
                    @Override
                    public void onSuccess(PromoInfo response) {

                        dismissProgressDialog();

                        // A null or empty category list shows the no-match label with a message
                        // built from the header title, and no tabs are created.
                        if(response.getCategories() == null || response.getCategories().isEmpty()){
                            setNoMatchVisible(0);
                            noMatchLabel.setText("No " + headerTitle.getText().toString().toLowerCase() + " found");
                            return;
                        }

                        promoInfo = response;
                        populateTabs(promoInfo);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * position must index categories in tab order. A named category shows its own items. "All"
     * merges every category except the last, which is the synthetic All entry with no items. For
     * example, A with 2 items and B with 3 gives 5 items.
     */
    public void showCategoryItems(int position, String catName) {
        if (!catName.equals("All")) {
            adapter.setItems(categories.get(position).getItems());

        } else {
            List<Category.Item> itemsAll = new ArrayList<>();
            for (int i = 0; i < categories.size() - 1; i++)
                itemsAll.addAll(categories.get(i).getItems());
            adapter.setItems(itemsAll);

        }
        // The current search text is applied again, so switching tabs keeps the active filter.
        adapter.getFilter().filter(searchInput.getText().toString());

    }
}
