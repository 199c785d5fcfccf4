/*
 * Builds the usage summary screen: a tab strip over a swipeable pager whose pages are usage charts
 * for one account. The theme and account details arrive through fragment arguments, which
 * newInstance sets and onCreate reads, and onCreateView chooses the chart set from the account's
 * brand code. Each chart page receives the same theme and account details plus a usage type
 * string. A DashboardListener host, bound in onAttach, gets the "Usage Summary" title when the
 * view is built and the "Account Management" title on detach.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.adapter.UsagePagerAdapter;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;
import ph.com.calmebex.mypldtsmart.view.SwipeableViewPager;

public class UsageStatisticsFragment extends Fragment {
    private TabLayout tabLayout;
    private SwipeableViewPager viewPager;
    private UsagePagerAdapter tabsAdapter;

    private DefaultTheme defaultTheme;
    private DashboardListener host;
    private AccountDetailInfo accountDetails;

    public static UsageStatisticsFragment newInstance(DefaultTheme defaultTheme, AccountDetailInfo accountDetails) {
        UsageStatisticsFragment fragment = new UsageStatisticsFragment();
        Bundle args = new Bundle();
        // Keys must match those read in onCreate; accountDetails is required later in onCreateView.
        args.putParcelable("argDefaultTheme", defaultTheme);
        args.putParcelable("account_details_info", accountDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof DashboardListener){
            host = (DashboardListener) context;
        }else{
            throw new RuntimeException("");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            defaultTheme = args.getParcelable("argDefaultTheme");
            accountDetails = args.getParcelable("account_details_info");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_usage_statistics, container, false);

        tabLayout = view.findViewById(R.id.tlTabs);
        viewPager = view.findViewById(R.id.vpItems);

        // Using the child fragment manager makes the chart pages children of this fragment, so
        // they are torn down along with it.
        tabsAdapter = new UsagePagerAdapter(getContext(), getChildFragmentManager());
        // WiFi brands only have a data tab
        if(accountDetails.getAccount().getBrandCode().equals("wifi_prepaid") || accountDetails.getAccount().getBrandCode().equals("wifi_postpaid")){
            tabsAdapter.addFragment(UsageChartFragment.newInstance("data", defaultTheme, accountDetails));
        }else{
            // Every brand code other than the two WiFi values, including an unknown one, gets
            // data, sms and voice tabs in that order, which fixes them at positions 0, 1 and 2.
            // The brand code is compared with equals, so it must be non-null.
            tabsAdapter.addFragment(UsageChartFragment.newInstance("data", defaultTheme, accountDetails));
            tabsAdapter.addFragment(UsageChartFragment.newInstance("sms", defaultTheme, accountDetails));
            tabsAdapter.addFragment(UsageChartFragment.newInstance("voice", defaultTheme, accountDetails));
        }

        viewPager.setAdapter(tabsAdapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so the adapter has to be
        // set on the pager first.
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 2 keeps up to two pages on each side of the current one alive. With at most
        // three pages, every chart stays built while swiping.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to that tab's page.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
        host.showTitle("Usage Summary");
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the parent title before clearing host. Clearing host afterwards lets the
        // activity be released once the fragment is detached.
        host.showTitle("Account Management");
        host = null;
    }
}
