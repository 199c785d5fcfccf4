/*
 * Binds the overview's accounts to rows and fetches each account's details with SSO.accountDetails
 * the first time its row is bound. The result, or null on failure, is stored on the Account with
 * its loaded flag set. refreshRow then finds the account's current index and rebinds that row, and
 * bindDetails fills either the postpaid or the prepaid fields. The refresh icon reloads a row on
 * demand, and "View" passes the stored details to the AccountActionListener.
 */
package ph.com.calmebex.mypldtsmart.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.callback.AccountActionListener;
import ph.com.calmebex.mypldtsmart.model.Account;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.util.CurrencyFormatter;
import ph.com.calmebex.mypldtsmart.util.DateUtil;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.PlanIconResolver;

/**
 * Rows of the overview's account list. Each row loads its account's details once (kept in the
 * account with its loaded flag) and shows the amount due or the load balance; "View" hands the
 * account and its details to the listener.
 */
public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountViewHolder> {

    // Class Properties
    private final Context context;
    /**
     * The list passed in is kept as is, not copied, so clearAccounts and setAccounts also change
     * the caller's list.
     */
    private final List<Account> accounts;
    private AccountActionListener listener;

    public AccountListAdapter(Context context, List<Account> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    // Class Methods
    public void setListener(AccountActionListener listener) {
        this.listener = listener;
    }

    /**
     * A new endless spin for a refresh icon; clearAnimation on the view stops it.
     */
    public Animation getRefreshAnimation() {
        // The pivot sits at half of the view's own width and height, so the icon turns about its
        // centre, once every 1000 ms, until it is cleared.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }

    public void clearAccounts() {
        accounts.clear();
        notifyDataSetChanged();
    }

    public void setAccounts(List<Account> newAccounts) {
        accounts.clear();
        // The same list object is refilled, so refreshRow checks the current contents and ignores
        // results for accounts that are gone.
        accounts.addAll(newAccounts);
        notifyDataSetChanged();
    }

    /**
     * Gives the same count as getItemCount, for callers outside the RecyclerView.
     */
    public int getAccountCount() {
        return accounts.size();
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_list, parent, false);
        return new AccountViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AccountViewHolder holder, int position) {
        final Account account = accounts.get(position);

        holder.brandImage.setBackground(PlanIconResolver.getPlanDrawable(account.getBrandCode(), context));
        holder.brandName.setText(account.getBrandName());
        // Adds the alias in brackets when there is one, so account "0123" with alias "Home" shows
        // as "0123 (Home)"; without an alias only the number shows.
        holder.accountNumber.setText(String.format("%s%s", account.getAccountNo(), (account.getAlias() != null) ? (" (" + account.getAlias() + ")") : ""));

        // A recycled holder may still carry the spin started by an earlier refresh tap. Clearing
        // it here also stops the spin when the reloaded row is rebound.
        holder.refresh.clearAnimation();
        // The loaded flag is set after both success and failure, so a failed account is not
        // fetched again on rebind. It shows blank fields until it is refreshed.
        if (account.isLoaded()) {
            holder.loading.setVisibility(View.GONE);
            bindDetails(holder, account.getAccountDetail());
        } else {
            holder.loading.setVisibility(View.VISIBLE);
            bindDetails(holder, null);
            loadDetails(account);
        }

        // A refresh keeps the current details on screen and leaves the loaded flag unchanged. The
        // new result replaces them when refreshRow rebinds the row.
        holder.refresh.setOnClickListener(v -> {
            v.startAnimation(getRefreshAnimation());
            holder.loading.setVisibility(View.VISIBLE);
            loadDetails(account);
        });

        holder.viewAccount.setOnClickListener(v -> {
            // Same rule as the card: without details there is nothing to open.
            AccountDetailInfo detail = account.getAccountDetail();
            // && binds tighter than ||, so this means: no details at all, or details with neither
            // a postpaid nor a prepaid part.
            if (detail == null || detail.getPostpaid() == null && detail.getPrepaid() == null) {
                App.showToast(ErrorMessages.getErrorMessage(1));
                return;
            }
            if (listener != null) {
                listener.showAccountDetail(account, detail);
            }
        });
    }

    private void bindDetails(AccountViewHolder holder, AccountDetailInfo detail) {
        // All four fields are blanked first, so a recycled holder never shows another account's
        // values and a null detail leaves them empty.
        holder.labelDue.setText("");
        holder.amountDue.setText("");
        holder.labelDate.setText("");
        holder.date.setText("");
        if (detail == null) {
            return;
        }
        if (detail.getPostpaid() != null) {
            holder.labelDue.setText("Total amount due");
            // The amount is the formatter's number without a currency symbol, prefixed with "P ".
            holder.amountDue.setText("P " + CurrencyFormatter.formatCurrencyWithoutSymbol(detail.getPostpaid().getTotalAmountDue()));
            holder.labelDate.setText(DateUtil.formatDueLabel(detail.getPostpaid().getDueDate()));
            holder.date.setText(Html.fromHtml(DateUtil.formatDueDate(detail.getPostpaid().getDueDate())));
        }
        // This is checked after postpaid, so when both parts are present the prepaid balance and
        // expiry overwrite the postpaid values.
        if (detail.getPrepaid() != null) {
            holder.labelDue.setText("Load balance");
            holder.amountDue.setText("P " + CurrencyFormatter.formatCurrencyWithoutSymbol(detail.getPrepaid().getBalance()));
            holder.labelDate.setText("Expires on");
            holder.date.setText(DateUtil.formatDateTimeStyled(detail.getPrepaid().getDate(), 1));
        }
    }

    private void loadDetails(final Account account) {
        SSO.accountDetails(false, account.getAccountNo(), new SSO.ResponseCallback<AccountDetailInfo>() {
            @Override
            public void onSuccess(AccountDetailInfo detail) {
                account.setAccountDetail(detail);
                account.setLoaded(true);
                refreshRow(account);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A failure is stored as null details with the flag set. bindDetails shows that as
                // empty fields, and the View link refuses it.
                account.setAccountDetail(null);
                account.setLoaded(true);
                refreshRow(account);
            }
        });
    }

    private void refreshRow(Account account) {
        // The list may have been replaced by a newer search while the details were loading.
        int index = accounts.indexOf(account);
        if (index >= 0) {
            // notifyItemChanged rebinds the row through onBindViewHolder, which now finds the
            // account loaded and hides the progress bar.
            notifyItemChanged(index);
        }
    }

    /**
     * Holds the views of one item_account_list row, looked up once when the holder is created.
     */
    static class AccountViewHolder extends RecyclerView.ViewHolder {

        final ImageView brandImage;
        final TextView brandName;
        final TextView accountNumber;
        final TextView labelDue;
        final TextView amountDue;
        final TextView labelDate;
        final TextView date;
        final TextView viewAccount;
        final ImageView refresh;
        final ProgressBar loading;

        AccountViewHolder(View itemView) {
            super(itemView);
            brandImage = itemView.findViewById(R.id.ivBrandImage);
            brandName = itemView.findViewById(R.id.tvAccountBrandName);
            accountNumber = itemView.findViewById(R.id.tvAccountNumber);
            labelDue = itemView.findViewById(R.id.tvLabelPaymentDue);
            amountDue = itemView.findViewById(R.id.tvAmountDue);
            labelDate = itemView.findViewById(R.id.tvLabelPaymentDate);
            date = itemView.findViewById(R.id.tvPaymentDate);
            viewAccount = itemView.findViewById(R.id.tvViewAccount);
            refresh = itemView.findViewById(R.id.ivRefresh);
            loading = itemView.findViewById(R.id.pbAccountLoading);
        }
    }
}
