/*
 * Callbacks that add-on and offer lists use to report filtered counts, item taps and selections.
 */
package ph.com.calmebex.mypldtsmart.adapters.addons;

import ph.com.calmebex.mypldtsmart.model.Category;

public interface AddOnsListener {
    void onCountChanged(int count);

    void onItemClick(int position, Category.Item item);

    void onSelect(int position, String name, int id);
}
