/*
 * Shows a package's inclusions as themed cards in a RecyclerView, using the same row layout and
 * theming steps as the add-on list. setTheme must be called before rows are created, since each
 * holder reads the theme in its constructor. setClickListener supplies the handler for the share
 * button. bind lowercases the unit and checks "unli", then texts, then "mins" or "minutes", then
 * MB. When nothing matches, it falls back to balance codes and a formatted amount. setInclusions
 * swaps the list and redraws all rows.
 */
package ph.com.calmebex.mypldtsmart.dashboard;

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
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;
import ph.com.calmebex.mypldtsmart.model.Inclusion;

public class InclusionAdapter extends RecyclerView.Adapter<InclusionAdapter.InclusionViewHolder>{
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<Inclusion> inclusions;
    /**
     * Compared with "signature" on every bind, so it must be non-null.
     */
    private String type;
    /**
     * Called without a null check on tap, so set it before any row with a visible share button can
     * be clicked.
     */
    private OnInclusionClickListener listener;
    /**
     * Read in every holder constructor, so it must be set before the first holder is built.
     */
    private DefaultTheme theme;

    public InclusionAdapter(List<Inclusion> inclusions,String type){
        this.inclusions = inclusions;
        this.type = type;
    }

    public void setClickListener(OnInclusionClickListener listener){
        this.listener = listener;
    }
    public interface OnInclusionClickListener {
        void onInclusionClick(Inclusion inclusion);
    }
    @Override
    public int getItemCount() {
        return inclusions != null ? inclusions.size() : 0;
    }

    @Override
    public void onBindViewHolder(InclusionViewHolder holder, int position) {
        holder.bind(inclusions.get(position));
    }

    @NonNull
    @Override
    public InclusionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_avail_packages, parent, false);
        return new InclusionViewHolder(view);
    }

    class InclusionViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView,valueView,dateView;
        private CardView signatureCard;
        private CardView cornerCard;
        private TextView prefixView;
        private ImageView unitIcon;
        private Button pasaButton;

        public InclusionViewHolder(View view){
            super(view);
            nameView = view.findViewById(R.id.tvDashboardAvailPackagesName);
            valueView = view.findViewById(R.id.tvDashboardAvailPackagesValue);
            dateView = view.findViewById(R.id.tvDashboardAvailPackagesDate);
            signatureCard = view.findViewById(R.id.clBrandImage);
            cornerCard = view.findViewById(R.id.clBrandImageCorner);
            prefixView = view.findViewById(R.id.textView13);
            unitIcon = view.findViewById(R.id.ivUnitType);
            pasaButton = view.findViewById(R.id.btnPasadata);
            // Applied once per holder, since the colours do not depend on the row's item.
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

        /**
         * Like AddonAdapter, bind makes signatureCard visible again, so a plain-balance row hides
         * it only for itself when its holder is reused.
         */
        void bind(Inclusion data){
            nameView.setText(data.getName());
            String unit;
            if (data.getUnit() != null)
                unit = data.getUnit().toLowerCase();
            else unit = "";

            // Card recolouring happens only in signature mode and is the same for every row,
            // because the type is fixed per adapter.
            if(type.equals("signature")){
                signatureCard.setCardBackgroundColor(theme.getDividerColor());
                cornerCard.setCardBackgroundColor(theme.getPrimaryColor());
            }
            signatureCard.setVisibility(View.VISIBLE);
            pasaButton.setVisibility(data.isAllowPasaData() ? View.VISIBLE : View.GONE);
            // Re-set on every bind so a reused holder reports the item it currently shows.
            pasaButton.setOnClickListener(v -> {
                listener.onInclusionClick(data);
            });
            if(data.getName() != null){
                // Checking "unli" first means a unit like "unli mins" shows Unlimited, not a
                // minute count.
                if(!unit.contains("unli")){
                    if(unit.contains("texts")){
                        prefixView.setText("");
                        int value = (int)data.getBalance();
                        valueView.setText(MessageFormat.format("{0} texts", String.valueOf(value)));
                        unitIcon.setImageResource(R.drawable.drawable_texts);
                    }else if(unit.contains("mins") || unit.contains("minutes")){
                        prefixView.setText("");
                        // The cast truncates, so a balance of 45.9 shows as "45 minutes".
                        int value = (int)data.getBalance();
                        valueView.setText(value+" minutes");
                        unitIcon.setImageResource(R.drawable.drawable_calls);
                    }else if(unit.contains("mb")){
                        prefixView.setText("");
                        int value = (int)data.getBalance();
                        valueView.setText(MessageFormat.format("{0} MB", String.valueOf(value)));
                        unitIcon.setImageResource(R.drawable.drawable_data);
                    }else{
                        // With no known unit, -1.0 and -2.0 are read as label codes; any other
                        // balance is shown as a formatted amount.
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
                            // Only the card is hidden here; the unit icon's visibility is left
                            // unchanged.
                            signatureCard.setVisibility(View.GONE);
                        }
                    }
                }else{
                    prefixView.setText("");
                    valueView.setText("Unlimited");
                    unitIcon.setImageResource(R.drawable.drawable_unlimited);
                }
            }

            // The expiry line is set for every row, including those whose name is null.
            dateView.setText("Expires on "+ DateUtil.formatDateTimeStyled(data.getEndDate(),2));
        }
    }

    /**
     * Replaces the list and rebinds every row; a null list shows as empty.
     */
    public void setInclusions(List<Inclusion> data){
        this.inclusions = data;
        notifyDataSetChanged();
    }

    /**
     * Has no effect on holders that were already created.
     */
    public void setTheme(DefaultTheme theme) {
        this.theme = theme;
    }
}
