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
import ph.com.calmebex.mypldtsmart.dashboard2.DashboardListener;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;
import ph.com.calmebex.mypldtsmart.view.SwipeableViewPager;

/**
 * Usage screen with one tab per usage type, all sharing the same theme and account details.
 */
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
        // Keys must match those read in H0; accountDetails is required later in onCreateView.
        args.putParcelable("argDefaultTheme", defaultTheme);
        args.putParcelable("account_details_info", accountDetails);
        fragment.N1(args);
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
    public void H0(@Nullable Bundle savedInstanceState) {
        super.H0(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            defaultTheme = args.getParcelable("argDefaultTheme");
            // If no arguments are present both fields stay null and onCreateView fails on
            // accountDetails.
            accountDetails = args.getParcelable("account_details_info");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_usage_statistics, container, false);

        tabLayout = view.findViewById(R.id.tlTabs);
        viewPager = view.findViewById(R.id.vpItems);

        tabsAdapter = new UsagePagerAdapter(O(), N());
        // WiFi brands only have a data tab
        if(accountDetails.getAccount().getBrandCode().equals("wifi_prepaid") || accountDetails.getAccount().getBrandCode().equals("wifi_postpaid")){
            tabsAdapter.addFragment(UsageStatisticsFragment2.newInstance("data", defaultTheme, accountDetails));
        }else{
            tabsAdapter.addFragment(UsageStatisticsFragment2.newInstance("data", defaultTheme, accountDetails));
            tabsAdapter.addFragment(UsageStatisticsFragment2.newInstance("sms", defaultTheme, accountDetails));
            tabsAdapter.addFragment(UsageStatisticsFragment2.newInstance("voice", defaultTheme, accountDetails));
        }

        viewPager.setAdapter(tabsAdapter);
        // Tabs are built from the pager's adapter, so the adapter must be set first.
        tabLayout.setupWithViewPager(viewPager);
        // With at most three pages, a limit of two keeps every tab alive when any one is showing.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.b(new TabLayout.e_2() {
            @Override
            public void a(TabLayout.h_2 tab) {

            }

            @Override
            public void b(TabLayout.h_2 tab) {

            }
            @Override
            public void c(TabLayout.h_2 tab) {
                // Reselecting a tab moves the pager back to that tab's page.
                viewPager.setCurrentItem(tab.f());
            }
        });
        host.showMessage("Usage Summary");
        return view;
    }

    @Override
    public void P0() {
        super.P0();
        // Puts the parent's message back on the way out, then releases the host.
        host.showMessage("Account Management");
        host = null;
    }
}
