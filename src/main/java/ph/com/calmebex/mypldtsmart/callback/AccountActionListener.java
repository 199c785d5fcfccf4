package ph.com.calmebex.mypldtsmart.callback;

import ph.com.calmebex.mypldtsmart.model.Account;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;

/**
 * Callbacks from the account list (adapter and search task) to the fragment that shows it.
 */
public interface AccountActionListener {

    /**
     * Receives the account together with the detail info loaded for it.
     */
    void showAccountDetail(Account account, AccountDetailInfo accountDetailInfo);

    void onAccountSelected(Account account);

    void setFilters(boolean hasSmart, boolean hasPldt, boolean hasTnt, boolean hasSun);

    /**
     * The argument is a count of accounts, not a page index.
     */
    void onPageChanged(int accountsLength);
}
