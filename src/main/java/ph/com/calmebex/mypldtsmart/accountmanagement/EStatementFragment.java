/*
 * Reads an account, a user and a starting enrolment flag from its arguments. When its view is
 * created it shows the user's email, sets the switch and loads the statements through NLA.
 * Flipping the switch calls NLA.toggleStatement; if that fails, the switch is put back to the last
 * confirmed state without sending a second request. Tapping a row fetches that statement's URL
 * with NLA.viewStatement and opens it outside the app. Every request shows the base progress
 * dialog, and both callbacks dismiss it.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.adapter.ItemClickListener;
import ph.com.calmebex.mypldtsmart.api.NLA;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.estatement.StatementAdapter;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.model.Statement;
import ph.com.calmebex.mypldtsmart.model.StatementInfo;
import ph.com.calmebex.mypldtsmart.model.User;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

/**
 * E-statements of an account: a switch for e-statement enrolment (its start state comes from the
 * caller), the list of statements, and a tap on one opens its document.
 */
public class EStatementFragment extends BaseFragment implements ItemClickListener {

    // Class Properties
    private static final int STATEMENT_MONTHS = 6;
    private SwitchCompat enrolSwitch;
    private TextView emailText;
    private TextView emptyText;
    private StatementAdapter adapter;
    private AccountDetailInfo accountDetails;
    private User user;
    /**
     * The last enrolment state the server confirmed: it comes from the arguments and changes only
     * on a successful toggle, so the error path can revert the switch to it.
     */
    private boolean enrolled;
    /**
     * The list last loaded. onItemClick indexes it by adapter position, so it must be the same
     * list handed to the adapter.
     */
    private List<Statement> statements;

    public EStatementFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the three values under the keys onCreate reads back. Create the fragment through this
     * factory: onCreateView and every request read accountDetails without a null check.
     */
    public static EStatementFragment newInstance(AccountDetailInfo accountDetails, User user, boolean enrolled) {
        EStatementFragment fragment = new EStatementFragment();
        Bundle args = new Bundle();
        args.putParcelable("account_details_info", accountDetails);
        args.putParcelable("user_detail", user);
        args.putBoolean("argEnrolled", enrolled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            accountDetails = bundle.getParcelable("account_details_info");
            user = bundle.getParcelable("user_detail");
            enrolled = bundle.getBoolean("argEnrolled");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_estatement, container, false);
        enrolSwitch = view.findViewById(R.id.swEStatementEnrol);
        emailText = view.findViewById(R.id.tvEStatementEmail);
        emptyText = view.findViewById(R.id.tvEStatementEmpty);
        RecyclerView statementList = view.findViewById(R.id.rvEStatements);
        statementList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no list and gets one in loadStatements; the account's category
        // code is passed along for its rows.
        adapter = new StatementAdapter(null, accountDetails.getAccount().getCategoryCode());
        adapter.setListener(this);
        statementList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The email line is filled only when both the user and the email are present; otherwise
        // the layout's own text stays.
        if (user != null && user.getEmail() != null) {
            emailText.setText(getString(R.string.lbl_estatement_email, user.getEmail()));
        }
        // The start state is set before the listener, so it sends no request.
        enrolSwitch.setChecked(enrolled);
        enrolSwitch.setOnCheckedChangeListener(enrolListener);
        // Loading runs each time the view is created, so returning to this fragment from the back
        // stack loads the list again.
        loadStatements();
    }

    /**
     * Kept in a field so that onError can remove and reattach the very same listener.
     */
    private final CompoundButton.OnCheckedChangeListener enrolListener = (button, isChecked) -> toggleEnrolment(isChecked);

    private void toggleEnrolment(final boolean enrol) {
        showProgressDialog(null, getString(R.string.lbl_generic_wait));
        NLA.toggleStatement(false, accountDetails.getAccount().getAccountNo(), accountDetails.getAccount().getAccountInternalId(), enrol, new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo data) {
                dismissProgressDialog();
                // Recording the new state here means a later failed toggle reverts to this value,
                // not to the one from the arguments.
                enrolled = enrol;
                App.showToast(enrol ? "You are now enrolled to eStatement" : "You are now unenrolled from eStatement");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                dismissProgressDialog();
                // The switch goes back to the state the server still has.
                enrolSwitch.setOnCheckedChangeListener(null);
                enrolSwitch.setChecked(enrolled);
                enrolSwitch.setOnCheckedChangeListener(enrolListener);
                App.showToast(ErrorMessages.getErrorMessage(errorCode));
            }
        });
    }

    private void loadStatements() {
        showProgressDialog(null, getString(R.string.lbl_generic_wait));
        NLA.listStatements(false, accountDetails.getAccount().getAccountNo(), accountDetails.getAccount().getAccountInternalId(), STATEMENT_MONTHS, new SSO.ResponseCallback<StatementInfo>() {
            @Override
            public void onSuccess(StatementInfo data) {
                dismissProgressDialog();
                // getStatements() may return null; the empty text below covers both a null and an
                // empty list.
                statements = data.getStatements();
                adapter.setStatements(statements);
                emptyText.setVisibility(statements == null || statements.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                dismissProgressDialog();
                // The adapter is left as it was, and the empty text is shown on any failure.
                emptyText.setVisibility(View.VISIBLE);
                App.showToast(ErrorMessages.getErrorMessage(errorCode));
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position comes from the adapter, which holds the same list that is stored in
        // statements.
        Statement statement = statements.get(position);
        showProgressDialog(null, getString(R.string.lbl_generic_wait));
        NLA.viewStatement(false, accountDetails.getAccount().getAccountNo(), accountDetails.getAccount().getAccountInternalId(), statement.getCode(), new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo data) {
                dismissProgressDialog();
                // A missing or empty URL counts as a failure, since there would be nothing to
                // open.
                if (data.getUrl() == null || data.getUrl().isEmpty()) {
                    App.showToast("There is a problem getting the statement. Please try again later.");
                    return;
                }
                // Leaving for the browser on purpose, as the data privacy page does.
                SessionPrefs.setSwitchActivity(true);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl())));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                dismissProgressDialog();
                App.showToast(ErrorMessages.getErrorMessage(errorCode));
            }
        });
    }
}
