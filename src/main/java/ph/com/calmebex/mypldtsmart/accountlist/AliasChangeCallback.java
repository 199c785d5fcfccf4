/*
 * Carries the result of an alias change back to its AccountListFragment. The constructor captures
 * the account, the requested alias and a layout to hide, and the two callbacks use them once SSO
 * replies.
 */
package ph.com.calmebex.mypldtsmart.accountlist;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.model.Account;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;

/**
 * Handles the reply to an alias change request for an AccountListFragment.
 */
class AliasChangeCallback implements SSO.ResponseCallback<ServerInfo> {

    final AccountListFragment owner;
    final Account account;
    final String alias;
    final ConstraintLayout layout;


    AliasChangeCallback(AccountListFragment fragment, Account account, String alias, ConstraintLayout layout) {
        this.owner = fragment;
        this.account = account;
        this.alias = alias;
        this.layout = layout;
    }


    @Override
    public void onSuccess(ServerInfo serverInfo) {
        // Reads the account-number view from the owner's loginWithDetailsHolder, so that holder
        // must still be inflated when the reply arrives.
        TextView accountNumberView = owner.loginWithDetailsHolder.findViewById(R.id.tvAccountNumber);
        // The new alias passed in here is shown in brackets, e.g. "0123 (Home)".
        accountNumberView.setText(String.format("%s%s", account.getAccountNo(), alias != null ? " (" + alias + ")" : ""));
        // Hides the layout passed in, then asks the owner to update its timestamp. With a null
        // alias, only the bare account number is shown.
        layout.setVisibility(View.GONE);

        owner.updateTimestamp();
    }

    @Override
    public void onError(int i, String s) {
        // On failure, the server's message is shown as a toast and the owner reloads this
        // account's details.
        App.showToast(s);
        owner.loadAccountDetails(account);
    }
}
