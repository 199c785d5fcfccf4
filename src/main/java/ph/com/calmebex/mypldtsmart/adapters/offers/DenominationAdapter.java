/*
 * Lists offers as themed cards and narrows them by a name search, using the same two-list scheme:
 * allItems is the source and items is the shown subset. Row taps report position, name and id
 * through AddOnsListener.onSelect, and filtered counts go through onCountChanged, so a listener is
 * required before either happens. Each holder themes itself when it is created, so setTheme must
 * come before the first layout pass.
 */
package ph.com.calmebex.mypldtsmart.adapters.offers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.adapters.addons.AddOnsListener;
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;
import ph.com.calmebex.mypldtsmart.model.Offer;

public class DenominationAdapter extends RecyclerView.Adapter<DenominationAdapter.DenominationViewHolder> implements Filterable {

    private List<Offer> items;
    /**
     * Full source that every search scans, so results never narrow from a previous query.
     */
    private List<Offer> allItems;
    private AddOnsListener listener;
    private DefaultTheme theme;
    public DenominationAdapter(List<Offer> items) {

        // Both fields begin as the same list object, so the whole source shows until a search
        // runs.
        this.allItems = items;
        this.items = items;
    }

    @Override
    public DenominationAdapter.DenominationViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_denomination_filter, parent, false);
        return new DenominationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DenominationAdapter.DenominationViewHolder denominationViewHolder, int i) {
        denominationViewHolder.bind(items.get(i));

        // Name and id are read from items at tap time using the position captured at bind, so the
        // values follow the list that is current when tapped.
        denominationViewHolder.container.setOnClickListener(view ->
                listener.onSelect(i, items.get(i).getName(),items.get(i).getId()));
    }

    public void setListener(AddOnsListener listener) {
        this.listener = listener;
    }

    /**
     * Replacing the data also drops any active search result, since both fields now point to the
     * new list.
     */
    public void setItems(List<Offer> items) {
        this.items = items;
        this.allItems = items;
        notifyDataSetChanged();
    }
    public void setTheme(DefaultTheme theme) {
        this.theme = theme;
    }
    class DenominationViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout container;
        private TextView titleView;
        private TextView priceView;
        private TextView descriptionView;

        public DenominationViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.clAddOnsFilterContainer);
            titleView = itemView.findViewById(R.id.tvAddOnsFilterTitle);
            priceView = itemView.findViewById(R.id.tvAddOnsFilterPrice);
            descriptionView = itemView.findViewById(R.id.tvAddOnsFilterDesciption);
            // This runs for each new holder, so theme must already be set.
            applyTheme(itemView);
        }

        void bind(Offer item) {

            titleView.setText(item.getName());
            // The amount is truncated by the int cast, so 99.5 shows as "99".
            priceView.setText(String.valueOf((int) item.getAmount()));
            descriptionView.setText(item.getDescription());
        }

        void applyTheme(View view) {
            container.setBackground(theme.getPrimaryCardDrawable());
            titleView.setTextColor(theme.getSecondaryAccentColor());
            descriptionView.setTextColor(theme.getSecondaryTextColor());

            // Unlike the add-on cards, the secondary card drawable and the primary accent colors
            // are applied to every row, with no brand check.
            view.findViewById(R.id.constraintLayout).setBackground(theme.getSecondaryCardDrawable());
            priceView.setTextColor(theme.getPrimaryAccentColor());

            TextView textView = view.findViewById(R.id.textView9);
            textView.setTextColor(theme.getPrimaryAccentColor());
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 while items is null, for example before any list has been supplied.
        return items == null ? 0 : items.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty query yields allItems itself; any other query gives a fresh list of
                // offers whose lowercased name contains the lowercased query.
                List<Offer> filteredList = constraint.length() == 0
                        ? allItems
                        : filterByName(constraint.toString().toLowerCase());

                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                items = (List<Offer>) results.values;
                // The count is reported after items is replaced; for example, it is 2 when "50"
                // matches two of five offer names.
                listener.onCountChanged(items.size());
                notifyDataSetChanged();
            }

            protected List<Offer> filterByName(String queryPhrase) {
                List<Offer> list = new ArrayList<>();
                for (Offer item : allItems) {
                    if (item.getName().toLowerCase().contains(queryPhrase))
                        list.add(item);
                }
                return list;
            }
        };
    }

    /**
     * The index is into the filtered list currently shown.
     */
    public Offer getItem(int position) {
        return items.get(position);
    }
}
