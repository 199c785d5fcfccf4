/*
 * Hosts the help-ticket screen for one account and user as a tabbed pager. The first page is
 * always the ticket form. A second page, which lists the account's ticket statuses, is added, and
 * the tab strip is shown, only when the account's lowercased help-ticket flag matches the value
 * tested in setupPages and onCreateView. Tab taps move the pager and trigger the status page's
 * load, and page swipes move the tab selection. As a result, the status list is fetched when its
 * tab is selected.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.adapters.support.HelpTicketPagerAdapter;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.User;

public class HelpTicketMainFragment extends BaseFragment {
    private AccountDetailInfo accountInfo;
    private User user;

    private HelpTicketPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DashboardListener listener;
    /**
     * Kept so the tab listener can call loadTickets on it; setupPages creates it on every call,
     * even when its page is not added.
     */
    HelpTicketStatusFragment statusFragment;

    /**
     * Lowercased in onCreateView before setupPages reads it, so setupPages must run after that
     * assignment.
     */
    private String helpTicketFlag;

    public static HelpTicketMainFragment newInstance(AccountDetailInfo accountInfo, User user) {
        HelpTicketMainFragment fragment = new HelpTicketMainFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("account_details_info", accountInfo);
        bundle.putParcelable("user_detail", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    private TabLayout.OnTabSelectedListener createTabSelectedListener(ViewPager viewPager){

        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // The second page holds the ticket status list
                if (tab.getPosition() == 1){
                    // Position 1 exists only when the status page was added, so this load can only
                    // be reached for accounts that have both pages.
                    statusFragment.loadTickets();
                }
            }
        };
    }

    private void setupPages(ViewPager viewPager){
        HelpTicketFragment helpTicketFragment = HelpTicketFragment.newInstance(accountInfo, user);
        statusFragment = HelpTicketStatusFragment.newInstance(accountInfo);
        pagerAdapter = new HelpTicketPagerAdapter(getChildFragmentManager(), getContext());
        pagerAdapter.addFragment(helpTicketFragment);
        if (helpTicketFlag.equals("optima")) pagerAdapter.addFragment(statusFragment);

        viewPager.setAdapter(pagerAdapter);
        // Keeps the tab indicator in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        createTabSelectedListener(viewPager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DashboardListener) {
            listener = (DashboardListener) context;
        } else {
            throw new RuntimeException("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountInfo = bundle.getParcelable("account_details_info");
            user = bundle.getParcelable("user_detail");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_ticket_main, container, false);

        accountInfo.getAccount().getBrandCode();
        helpTicketFlag = accountInfo.getAccount().getHelpTicketFlag().toLowerCase();

        tabLayout = view.findViewById(R.id.tlHelpTicket);
        viewPager = view.findViewById(R.id.vpHelpTicket);
        
        if (!helpTicketFlag.equals("optima")){
            tabLayout.setVisibility(View.GONE);
        }

        listener.showTitle("Help ticket");

        setupPages(viewPager);
        // Tabs are built from the adapter, so this must follow setupPages; the custom listener is
        // set afterwards so that tab taps reach it.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(createTabSelectedListener(viewPager));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the parent screen's title when leaving.
        listener.showTitle("Account Management");
        listener = null;
    }
}
