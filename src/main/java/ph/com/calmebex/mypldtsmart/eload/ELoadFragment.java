/*
 * Shows the eLoad screen header for one account. newInstance packs the account details and theme
 * into the argument bundle, and onCreate unpacks them. onCreateView inflates the layout and caches
 * the four header views. onViewCreated then fills and colours those views. bindAccountInfo and
 * applyTheme need both the cached views and the unpacked arguments, so they can only run after
 * onCreate and onCreateView.
 */
package ph.com.calmebex.mypldtsmart.eload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.model.Account;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;
import ph.com.calmebex.mypldtsmart.util.PlanIconResolver;

public class ELoadFragment extends Fragment {

    private TextView accountNameView;
    private TextView brandNameView;
    private TextView headerTitleView;
    private ImageView brandLogoView;

    private AccountDetailInfo accountDetailInfo;
    private DefaultTheme theme;

    /**
     * The bundle keys must match the ones read in onCreate. Arguments set this way are restored
     * when the system recreates the fragment, which constructor parameters would not be.
     */
    public static ELoadFragment newInstance(final AccountDetailInfo accountInfo, final DefaultTheme theme) {
        ELoadFragment fragment = new ELoadFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("account_details_info", accountInfo);
        bundle.putParcelable("argDefaultTheme", theme);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindAccountInfo() {
        headerTitleView.setText("eLoad");

        // When the static flag on DashboardActivity is set, the logo comes from the fixed key
        // given to the resolver, not from the account's brand code.
        if(DashboardActivity.signatureBrand) {
            brandLogoView.setImageDrawable(PlanIconResolver.getPlanDrawable("smart_signature", getContext()));
        } else {
            brandLogoView.setImageDrawable(PlanIconResolver.getPlanDrawable(accountDetailInfo.getAccount().getBrandCode(), getContext()));
        }

        Account account = accountDetailInfo.getAccount();
        // A null or empty alias shows only the account number. Otherwise both are shown: account
        // number 0917 with alias Home displays as "0917 (Home)".
        String accountName = (account.getAlias() == null || account.getAlias().length() == 0) ?
                account.getAccountNo() :
                String.format("%s (%s)", account.getAccountNo(), account.getAlias());
        accountNameView.setText(accountName);
        brandNameView.setText(account.getBrandName());
    }

    private void setupRecyclerView() {
    }

    /**
     * The three cached header texts and the eLoad label take the header colour. The search field
     * takes the primary colour for its text and the secondary colour for its hint, and the search
     * icon is tinted with the primary colour. The label, search container and icon are not cached,
     * so they are looked up in the passed view.
     */
    private void applyTheme(View view) {
        headerTitleView.setTextColor(theme.getHeaderTextColor());
        brandNameView.setTextColor(theme.getHeaderTextColor());
        accountNameView.setTextColor(theme.getHeaderTextColor());

        ((TextView) view.findViewById(R.id.tvLabelEload)).setTextColor(theme.getHeaderTextColor());

        view.findViewById(R.id.clContainerSearch).setBackground(theme.getPrimaryCardDrawable());

        ((EditText) view.findViewById(R.id.etEloadSearch)).setTextColor(theme.getPrimaryTextColor());
        ((EditText) view.findViewById(R.id.etEloadSearch)).setHintTextColor(theme.getSecondaryTextColor());

        ((ImageView) view.findViewById(R.id.ivEloadSearch)).setColorFilter(theme.getPrimaryTextColor());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // With no arguments both fields stay null, and bindAccountInfo and applyTheme then throw
        // NullPointerException when they dereference them.
        if (bundle != null) {
            accountDetailInfo = bundle.getParcelable("account_details_info");
            theme = bundle.getParcelable("argDefaultTheme");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_eload, container, false);

        brandNameView = view.findViewById(R.id.tvDashboardBrandName);
        accountNameView = view.findViewById(R.id.tvDashboardAccountName);
        headerTitleView = view.findViewById(R.id.tvDashboardHeaderTitle);
        brandLogoView = view.findViewById(R.id.ivDashboardBrandLogo);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        RecyclerView recyclerView = view.findViewById(R.id.rvEload);

        setupRecyclerView();

        bindAccountInfo();

        applyTheme(view);


    }
}
