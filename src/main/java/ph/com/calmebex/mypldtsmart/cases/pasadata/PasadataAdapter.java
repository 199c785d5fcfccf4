/*
 * Lists wallets as expandable cards, each with a slider for an amount in MB and a transfer button.
 * Only one card is open at a time: tapping a closed card records its position and rebinds every
 * row, and each bind opens the footer only at that position. The slider runs from 50 MB up to the
 * wallet balance, capped at 2000, and snaps to steps of 10. Transfer passes the slider value and
 * the card's wallet ID to the AmountListener. setTheme must be called before rows are created, and
 * setListener before transfer is tapped.
 */
package ph.com.calmebex.mypldtsmart.cases.pasadata;

import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.callback.AmountListener;
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;
import ph.com.calmebex.mypldtsmart.model.PasadataModel;

public class PasadataAdapter extends RecyclerView.Adapter<PasadataAdapter.PasadataViewHolder> {

    private ArrayList<PasadataModel> items;
    private DefaultTheme theme;

    /**
     * Position of the open card; -1 means no card is open until one is tapped.
     */
    private int selectedPosition = -1;

    private AmountListener listener = null;

    public PasadataAdapter(ArrayList<PasadataModel> items) {
        this.items = items;
    }

    public void setListener(AmountListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PasadataViewHolder holder, int position) {
        PasadataModel item = items.get(position);
        holder.bind(item);
        // Rows are recycled, so each bind first closes the footer and then opens it again only for
        // selectedPosition.
        holder.footer.setVisibility(View.GONE);
        holder.expanded = false;

        if(selectedPosition == position) {
            holder.expanded = true;
            holder.footer.setVisibility(View.VISIBLE);
        }

        // Tapping an open card does nothing; a closed card becomes the selected one, and
        // notifyDataSetChanged closes whichever card was open before.
        holder.container.setOnClickListener(v -> {
            if (!holder.expanded) {
                holder.footer.setVisibility(View.VISIBLE);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        holder.transferButton.setTag(position);
        holder.transferButton.setOnClickListener(v -> {
            // The slider's int progress is taken as a number of MB, e.g. 120 for 120 MB, and the
            // listener is called directly with it.
            double amount = holder.dataSeekBar.getProgress();
            int walletID = item.getWalletID();

            listener.onAmountChanged(amount, walletID);
        });
    }

    @Override
    public PasadataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pasadata_filter, parent, false);
        return new PasadataViewHolder(v);
    }

    /**
     * Refills the list the adapter already holds, so the list given to the constructor changes
     * too; passing that same list empties it before addAll.
     */
    public void setItems(ArrayList<PasadataModel> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setTheme(DefaultTheme theme) {
        this.theme = theme;
    }

    class PasadataViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout container;
        private TextView nameView;
        private TextView totalView;
        private TextView minView;
        private TextView maxView;
        private SeekBar dataSeekBar;
        private Button transferButton;

        private ConstraintLayout footer;

        /**
         * Mirrors whether this row's footer is showing, so a tap on an already open card is
         * ignored.
         */
        private boolean expanded;

        public PasadataViewHolder(View v) {
            super(v);

            container = v.findViewById(R.id.itemPasadataContainer);
            nameView = v.findViewById(R.id.tvPasadataName);
            totalView = v.findViewById(R.id.tvPasadataTotalData);
            totalView = v.findViewById(R.id.tvPasadataTotalData);
            minView = v.findViewById(R.id.tvPasadataMinData);
            maxView = v.findViewById(R.id.tvPasadataMaxData);
            transferButton = v.findViewById(R.id.btnPasadataTransfer);
            footer = v.findViewById(R.id.clPasadataFooter);
            dataSeekBar = v.findViewById(R.id.seekbarPasadata);

            applyTheme(v);
        }

        public void bind(PasadataModel model) {
            nameView.setText(model.getName());
            // The total and minimum labels start at a fixed 50 MB; the total label then follows
            // the slider.
            totalView.setText("50 MB");
            minView.setText("50 MB");
            // Balances of 2000 or more show a maximum of 2000 MB; lower ones show the balance
            // itself.
            maxView.setText(model.getBalance() >= 2000 ? String.format("%d MB", 2000) : String.format("%s MB", model.getBalance()));

            if(model.getBalance() >= 2000) {
                dataSeekBar.setMax(2000);
            } else {
                // intValue drops any fraction, e.g. a balance of 1234.7 gives a maximum of 1234.
                dataSeekBar.setMax(Double.valueOf(model.getBalance()).intValue());
            }

            // setMin exists only from API 26; older devices just start the progress at 50, and the
            // change listener pushes any lower value back up to 50.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                dataSeekBar.setMin(50);
            } else {
                dataSeekBar.setProgress(50);
            }

            dataSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Snap to steps of 10 MB, never below 50 MB
                    if(progress>=50) {
                        // Integer division rounds down, e.g. 57 becomes 50 and 123 becomes 120.
                        progress=(10*(progress/10));
                    } else {
                        progress = 50;
                    }
                   seekBar.setProgress(progress);
                    seekBar.setProgress(progress);
                    // The total label shows the snapped value.
                    totalView.setText(progress + " MB");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        /**
         * Runs from the constructor, so the adapter's theme must already be set when rows are
         * created; it colours the card, labels, slider track and button.
         */
        public void applyTheme(View view) {
            container.setBackground(theme.getPrimaryCardDrawable());
            nameView.setTextColor(theme.getPrimaryAccentColor());

            totalView.setBackground(theme.getPrimaryCardDrawable());
            totalView.setTextColor(theme.getPrimaryTextColor());
            minView.setTextColor(theme.getPrimaryTextColor());
            maxView.setTextColor(theme.getPrimaryTextColor());

            dataSeekBar.getProgressDrawable().setColorFilter(theme.getPrimaryTextColor(), PorterDuff.Mode.MULTIPLY);

            transferButton.setBackground(theme.getPrimaryButtonDrawable());
        }
    }
}
