/*
 * Shows a list of add-on packages as themed cards in a RecyclerView, one item layout per row. The
 * caller builds the adapter with a list and a type string. setTheme must be called before the
 * first rows are created, because each holder applies the theme once in its constructor.
 * setClickListener supplies the handler for the per-row share button. bind picks the value text
 * and icon from the lowercased unit: "unli" first, then texts, minutes and MB. When no unit
 * matches, it falls back to balance codes and a formatted amount. setAddons swaps the list and
 * redraws every row.
 */
package ph.com.calmebex.mypldtsmart.dashboard;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.MessageFormat;
import java.util.List;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.util.CurrencyFormatter;
import ph.com.calmebex.mypldtsmart.util.DateUtil;
import ph.com.calmebex.mypldtsmart.model.Addon;
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;

public class AddonAdapter  extends RecyclerView.Adapter<AddonAdapter.AddonViewHolder>{

    private List<Addon> addons;
    /**
     * Compared with "signature" on every bind, so it must not be null; it is fixed for the
     * adapter, so every row gets the same card colouring.
     */
    private String type;
    /**
     * Read in each holder constructor, so setTheme only affects holders created after it is
     * called; rows that already exist are not re-themed.
     */
    private DefaultTheme theme;
    /**
     * Invoked without a null check when the share button is tapped, so it should be set before any
     * row with a visible button can be clicked.
     */
    private OnAddonClickListener listener;

    public AddonAdapter(List<Addon> addons,String type){
        this.addons = addons;
        this.type = type;
    }
    public void setClickListener(OnAddonClickListener listener){
        this.listener = listener;
    }

    public interface OnAddonClickListener {
        void onAddonClick(Addon addon);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked for a position.
        return addons != null ? addons.size() : 0;
    }

    @Override
    public void onBindViewHolder(AddonViewHolder holder, int position) {
        holder.bind(addons.get(position));
    }

    @NonNull
    @Override
    public AddonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row itself; the inclusion
        // adapter inflates this same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_avail_packages, parent, false);
        return new AddonViewHolder(view);
    }

    class AddonViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView,valueView,dateView;
        private CardView signatureCard;
        private CardView cornerCard;
        private TextView prefixView;
        private ImageView unitIcon;
        private Button pasaButton;

        public AddonViewHolder(View view){
            super(view);
            nameView = view.findViewById(R.id.tvDashboardAvailPackagesName);
            valueView = view.findViewById(R.id.tvDashboardAvailPackagesValue);
            dateView = view.findViewById(R.id.tvDashboardAvailPackagesDate);
            signatureCard = view.findViewById(R.id.clBrandImage);
            cornerCard = view.findViewById(R.id.clBrandImageCorner);
            prefixView = view.findViewById(R.id.textView13);
            unitIcon = view.findViewById(R.id.ivUnitType);
            pasaButton = view.findViewById(R.id.btnPasadata);
            // Applied once per holder rather than per bind, since these colours and backgrounds do
            // not depend on the row's item.
            applyTheme(view);
        }

        private void applyTheme(View view) {
            view.findViewById(R.id.itemAvailPackagesContainer).setBackground(theme.getPrimaryCardDrawable());
            nameView.setTextColor(theme.getSecondaryAccentColor());
            view.findViewById(R.id.constraintLayout3).setBackground(theme.getHeaderCardDrawable());
            view.findViewById(R.id.view5).setBackgroundColor(theme.getDividerColor());
            view.findViewById(R.id.subContainer).setBackground(theme.getFooterCardDrawable());
            prefixView.setTextColor(theme.getPrimaryTextColor());
            valueView.setTextColor(theme.getPrimaryTextColor());
            dateView.setTextColor(theme.getSecondaryTextColor());
        }

        void bind(Addon data){
            nameView.setText(data.getName());
            // Every branch below that runs for a non-null name clears this prefix, so "P " is left
            // only when the name is null.
            prefixView.setText("P ");
            Log.i("AddOnsAdapter", "data="+data);
            pasaButton.setVisibility(data.isAllowPasaData() ? View.VISIBLE : View.GONE);
            // The lambda captures this row's item, so rebinding a reused holder replaces the
            // listener and a tap reports the current item.
            pasaButton.setOnClickListener(v -> listener.onAddonClick(data));
            // Cards are recoloured only in signature mode; other types keep the layout's own card
            // colours.
            if(type.equals("signature")){
                signatureCard.setCardBackgroundColor(theme.getDividerColor());
                cornerCard.setCardBackgroundColor(theme.getPrimaryColor());
            }

            // A null unit becomes empty, so none of the contains checks below match and the
            // balance codes decide the text.
            String unit;
            if (data.getUnit() != null)
                unit = data.getUnit().toLowerCase();
            else
                unit = "";
            // Holders are reused, so the card and icon are made visible again here; the
            // plain-balance branch below hides them for one row only.
            signatureCard.setVisibility(View.VISIBLE);
            unitIcon.setVisibility(View.VISIBLE);
            if(data.getName() != null){
                // "unli" is checked first, so a unit such as "Unli Texts", lowercased to "unli
                // texts", shows Unlimited rather than a text count.
                if(!unit.contains("unli")){
                    if(unit.contains("texts")){
                        prefixView.setText("");
                        // The cast drops the fraction, so a balance of 150.7 shows as "150 texts".
                        int value = (int)data.getBalance();
                        valueView.setText(MessageFormat.format("{0} texts", String.valueOf(value)));
                        unitIcon.setImageResource(R.drawable.drawable_texts);
                    }else if(unit.contains("mins")){
                        prefixView.setText("");
                        int value = (int)data.getBalance();
                        valueView.setText(value+" minutes");
                        unitIcon.setImageResource(R.drawable.drawable_calls);
                    }else if(unit.contains("mb")){
                        prefixView.setText("");
                        int value = (int)data.getBalance();
                        valueView.setText(MessageFormat.format("{0} MB", String.valueOf(value)));
                        unitIcon.setImageResource(R.drawable.drawable_data);
                    }else{
                        // With no recognised unit, the balance itself selects the label: exactly
                        // -1.0 shows Unlimited, exactly -2.0 shows the daily data text, and any
                        // other value is shown as a formatted amount.
                        if(data.getBalance() == -1.0){
                            prefixView.setText("");
                            valueView.setText("Unlimited");
                            unitIcon.setImageResource(R.drawable.drawable_unlimited);
                        }else if(data.getBalance() == -2.0){
                            prefixView.setText("");
                            valueView.setText("Up to 1GB daily");
                            unitIcon.setImageResource(R.drawable.drawable_data);
                        }else{
                            prefixView.setText("");
                            valueView.setText(String.valueOf(CurrencyFormatter.formatCurrencyWithoutSymbol(data.getBalance())));
                            // Hidden for this row only; the visibility reset above shows both
                            // views again on the next bind of this holder.
                            unitIcon.setVisibility(View.GONE);
                            signatureCard.setVisibility(View.GONE);
                        }
                    }
                }else{
                    prefixView.setText("");
                    valueView.setText("Unlimited");
                    unitIcon.setImageResource(R.drawable.drawable_unlimited);
                }
            }
            // Set for every row, including those whose name is null and so skipped the value
            // branches.
            dateView.setText(String.format("Expires on %s",
                    DateUtil.formatDateTimeStyled(data.getEndDate(), 3)));
        }
    }

    /**
     * Replaces the list reference and redraws all rows; passing null makes the list show as empty.
     */
    public void setAddons(List<Addon> data){
        this.addons = data;
        notifyDataSetChanged();
    }

    /**
     * Must be called before the adapter creates holders, because holders read the theme only when
     * constructed.
     */
    public void setTheme(DefaultTheme theme){
        this.theme = theme;
    }
}
