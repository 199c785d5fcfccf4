/*
 * Lists the help tickets of one account and lets the user filter, refresh and open them.
 * onCreateView builds the empty list, the adapter and the search and swipe handlers, but it makes
 * no request. Tickets are requested only when loadTickets runs, either from the parent pager when
 * the status tab is selected or from a swipe refresh. loadTickets binds the adapter to the list,
 * shows a progress dialog and asks NLA for the account's tickets, and a non-empty reply replaces
 * the adapter items. Selecting a ticket opens HelpTicketDetailsFragment through the
 * DashboardListener host.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.adapters.support.TicketStatusAdapter;
import ph.com.calmebex.mypldtsmart.api.NLA;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.callback.ViewTicketListener;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.ViewTicketInfo;

public class HelpTicketStatusFragment extends BaseFragment implements ViewTicketListener {
    private AccountDetailInfo accountInfo;

    private ConstraintLayout searchBar;
    private SwipeRefreshLayout refreshLayout;
    private EditText searchField;

    private TicketStatusAdapter adapter;
    /**
     * Starts empty and is handed to the adapter; loaded tickets reach the adapter through
     * replaceItems.
     */
    private List<ViewTicketInfo.Response> tickets;

    private HelpTicketDetailsFragment detailFragment;
    private RecyclerView recyclerView;

    private DashboardListener listener;

    public static HelpTicketStatusFragment newInstance(AccountDetailInfo accountInfo) {
        HelpTicketStatusFragment fragment = new HelpTicketStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("account_detail", accountInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DashboardListener) {
            listener = (DashboardListener) context;
            // Turns off the dashboard's own refresh while this screen uses its own swipe refresh.
            listener.setRefreshEnabled(false);
        } else {
            throw new RuntimeException("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            accountInfo = getArguments().getParcelable("account_detail");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_help_ticket_status, container, false);

        tickets = new ArrayList<>();

        recyclerView = view.findViewById(R.id.rvStatusList);
        searchBar = view.findViewById(R.id.clSearchTicket);
        searchField = searchBar.findViewById(R.id.etAccountListSearch);

        searchBar.setBackgroundColor(Color.TRANSPARENT);
        // The search bar layout carries a tab strip, which this screen hides.
        searchBar.findViewById(R.id.tabLayoutAccountList).setVisibility(View.GONE);

        refreshLayout = view.findViewById(R.id.srlHelpTicketStatus);
        refreshLayout.setOnRefreshListener(() -> {
            // Refresh is disabled while a request runs, so another swipe cannot start a second
            // load; both reply paths enable it again.
            refreshLayout.setEnabled(false);
            refreshLayout.setRefreshing(true);
            loadTickets();
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the adapter by the full current text.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Created before the view is returned, so it exists before any text can be typed or
        // loadTickets can be called.
        adapter = new TicketStatusAdapter(tickets);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener.showTitle("");
        listener = null;
    }

    @Override
    public void onTicketSelected(ViewTicketInfo.Response response) {

        // Called by the adapter, which receives this fragment as its listener in loadTickets.
        detailFragment = HelpTicketDetailsFragment.newInstance(response);
        listener.openFragment(detailFragment, "helpTicketDetailsFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Needs onCreateView to have run, because it uses the list view, the adapter and the refresh
     * layout; the list setup is repeated on every call.
     */
    public void loadTickets(){
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setListener(this);

        showProgressDialog(null, getString(R.string.lbl_generic_wait));
        NLA.viewTicket(false, accountInfo.getAccount().getAccountInternalId(), 0L, 0L, new SSO.ResponseCallback<ViewTicketInfo>() {
            @Override
            public void onSuccess(ViewTicketInfo viewTicketInfo) {
                // A null or empty reply leaves the current items in place, so a refresh that finds
                // nothing keeps showing the previous tickets.
                if (viewTicketInfo.responseList!=null && viewTicketInfo.responseList.size()>0){
                    adapter.replaceItems(viewTicketInfo.responseList);
                }

                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                dismissProgressDialog();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                dismissProgressDialog();
                // The error path also stops the spinner and enables refresh again, so the user can
                // swipe to retry.
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                App.showToast(ErrorMessages.getErrorMessage(errorCode));
            }
        });
    }
}
