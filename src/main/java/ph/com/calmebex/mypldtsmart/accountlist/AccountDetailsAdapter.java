/*
 * Binds a list of AccountRow items to label, data and underlined action text views, and turns a
 * tap on a row's action into a call on an AccountActionListener chosen by the row's type. The
 * brand code given at construction gates those taps: only six exact brand codes react, so the same
 * rows cannot be acted on for any other brand. The listener is supplied through setListener, not
 * the constructor.
 */
package ph.com.calmebex.mypldtsmart.accountlist;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ph.com.calmebex.mypldtsmart.R;

public class AccountDetailsAdapter extends RecyclerView.Adapter<AccountDetailsAdapter.DetailViewHolder> {

    private String brandCode;
    private List<AccountRow> items;
    /**
     * Must be set through setListener before any action is tapped, because the click handler calls
     * it without a null check.
     */
    private AccountActionListener listener;

    public AccountDetailsAdapter(String brandCode, List<AccountRow> items) {
        this.brandCode = brandCode;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final DetailViewHolder holder, final int position) {
        AccountRow row = items.get(position);
        holder.labelView.setText(row.getLabel());
        // A null data value is shown as a row of dashes instead of empty text.
        holder.dataView.setText(row.getData() != null ? items.get(position).getData() : "-----");
        // The <u> tags make the action look like a link. Rows with no action are hidden further
        // down, so their text is never seen.
        holder.actionView.setText(Html.fromHtml("<u>" + row.getAction() + "</u>"));
        holder.itemView.setTag(row);
        holder.actionView.setOnClickListener((view -> {
            // Only exact matches pass. For example, "wireless_postpaid" or any prepaid brand fails
            // every test, and the tap returns without calling the listener.
            if (!brandCode.equals("smart_postpaid") && !brandCode.equals("sun_postpaid") && !brandCode.equals("sunbro_postpaid") && !brandCode.equals("bro_postpaid") && !brandCode.equals("wired_postpaid") && !brandCode.equals("infinity")) {
                return;
            }
            // Row type decides which screen the action opens
            int action = row.getType();
            // Types 4, 7 and 8, and any other unlisted value, match no case, so a tap on those
            // rows does nothing even when their action is visible.
            switch (action) {
                case 0:
                    listener.openChangeAddress();
                    break;
                case 1:
                    listener.openChangeCreditLimit();
                    break;
                case 2:
                    listener.openAutoDebit();
                    break;
                case 3:
                    listener.onNoAction();
                    break;
                case 5:
                    listener.openCustomerDetails();
                    break;
                case 6:
                    listener.openEnrollNumber();
                    break;
            }
        }));

        // Visibility is set on every bind because holders are recycled. Without the GONE branch, a
        // reused holder could keep showing a previous row's action.
        holder.actionView.setVisibility(row.getAction() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_details, parent, false);
        return new DetailViewHolder(itemView);
    }

    public void setListener(AccountActionListener listener) {
        this.listener = listener;
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {

        final TextView labelView;
        final TextView actionView;
        final TextView dataView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tvLabel);
            actionView = itemView.findViewById(R.id.tvAction);
            dataView = itemView.findViewById(R.id.tvData);
        }
    }


}
