/*
 * Shows add-on items as themed cards in a RecyclerView and lets a search narrow them by name. Two
 * list fields back it: allItems is the full source and items is what is shown. Filtering swaps
 * items while allItems stays, and setItems resets both. Taps and new filtered counts go to a
 * single AddOnsListener, so setListener must run before either happens. setTheme must run before
 * any row is created, because each holder styles itself in its constructor.
 */
package ph.com.calmebex.mypldtsmart.adapters.addons;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.model.Category;
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;

public class CategoryAddOnsAdapter extends RecyclerView.Adapter<CategoryAddOnsAdapter.CategoryViewHolder> implements Filterable {

    /**
     * Currently displayed rows. Binding, clicks and getItem all index into this list, which after
     * a search is the filtered subset.
     */
    private List<Category.Item> items;
    /**
     * Search source that every query is matched against, so typing "dat" after "data" widens the
     * results rather than filtering the earlier subset.
     */
    private List<Category.Item> allItems;
    private AddOnsListener listener;
    private DefaultTheme theme;

    public CategoryAddOnsAdapter(List<Category.Item> items) {

        // Both fields start as the same list object, so until a search runs the shown rows are the
        // whole source.
        this.allItems = items;
        this.items = items;
    }

    @Override
    public CategoryAddOnsAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_addons_filter_default, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryAddOnsAdapter.CategoryViewHolder categoryViewHolder, int i) {

        categoryViewHolder.bind(items.get(i));
        // The position i is captured when the row is bound, while items.get(i) is read at tap time
        // against whatever list items holds then.
        categoryViewHolder.container.setOnClickListener(view ->
                listener.onItemClick(i, items.get(i)));
    }

    public void setListener(AddOnsListener listener) {
        this.listener = listener;
    }

    public void setItems(List<Category.Item> items) {
        this.items = items;
        this.allItems = items;
        notifyDataSetChanged();
    }

    /**
     * Only stored here and read when holders are created, so a later change does not restyle rows
     * already built.
     */
    public void setTheme(DefaultTheme theme) { this.theme = theme; }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout container;
        private TextView titleView;
        private TextView priceView;
        private TextView descriptionView;
        private ConstraintLayout recommendedView;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.clAddOnsFilterContainer);
            titleView = itemView.findViewById(R.id.tvAddOnsFilterTitle);
            priceView = itemView.findViewById(R.id.tvAddOnsFilterPrice);
            descriptionView = itemView.findViewById(R.id.tvAddOnsFilterDesciption);
            recommendedView = itemView.findViewById(R.id.clPromoRecommended);
            // Runs inside the constructor, so theme must already be set or applyTheme dereferences
            // a null theme.
            applyTheme(itemView);
        }

        void bind(Category.Item item) {

            titleView.setText(item.getName());
            // The int cast truncates the price toward zero, so 49.99 shows as "49".
            priceView.setText(String.valueOf((int) item.getPrice()));
            descriptionView.setText(item.getDescription());
            // INVISIBLE hides the recommended badge while keeping its space in the layout.
            recommendedView.setVisibility(View.INVISIBLE);
        }

        void applyTheme(View view) {

            container.setBackground(theme.getPrimaryCardDrawable());
            titleView.setTextColor(theme.getSecondaryAccentColor());
            descriptionView.setTextColor(theme.getSecondaryTextColor());

            // The static brand flag is read when each holder is built. When it is set, the card
            // turns transparent and the inner layout, price and second label take the secondary
            // drawable and the primary accent color.
            if(DashboardActivity.signatureBrand) {
                CardView cardView = view.findViewById(R.id.cardView);
                cardView.setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                        android.R.color.transparent));

                view.findViewById(R.id.constraintLayout).setBackground(theme.getSecondaryCardDrawable());
                priceView.setTextColor(theme.getPrimaryAccentColor());

                TextView textView = view.findViewById(R.id.textView9);
                textView.setTextColor(theme.getPrimaryAccentColor());

            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty query returns allItems itself rather than a copy; any other query
                // builds a new list of case-insensitive matches.
                List<Category.Item> filteredList = constraint.length() == 0
                        ? allItems
                        : filterByName(constraint.toString().toLowerCase());

                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                items = (List<Category.Item>) results.values;
                // Reports the new row count before the redraw; for example, 3 matches out of 10
                // items gives onCountChanged(3).
                listener.onCountChanged(items.size());
                notifyDataSetChanged();
            }

            protected List<Category.Item> filterByName(String queryPhrase) {
                List<Category.Item> list = new ArrayList<>();
                for (Category.Item item : allItems) {
                    // Substring match on the lowercased name against the already lowercased query,
                    // so "surf" matches "SuperSurf 50".
                    if (item.getName().toLowerCase().contains(queryPhrase))
                        list.add(item);
                }
                return list;
            }
        };
    }

    /**
     * The position refers to the list currently shown, so the same index can return a different
     * item before and after a search.
     */
    public Category.Item getItem(int position) {
        return items.get(position);
    }
}
