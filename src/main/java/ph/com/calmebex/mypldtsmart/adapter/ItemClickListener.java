/*
 * Callback for a click on a list row, giving its view and position.
 */
package ph.com.calmebex.mypldtsmart.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
