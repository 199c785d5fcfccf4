package ph.com.calmebex.mypldtsmart.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ph.com.calmebex.mypldtsmart.R;

/**
 * A row of small dots, one per pager page, with the current page's dot highlighted. It follows
 * page changes and changes to the page list of the bound pager's adapter (the callers bind again
 * after each setAdapter); when the dots are clickable, tapping one moves the pager to that page.
 */
public class SpringDotsIndicator extends LinearLayout {

    // Class Properties
    private ViewPager viewPager;
    /**
     * The adapter the pager had at bind time. A later setAdapter on the pager is not noticed until
     * setViewPager is called again.
     */
    private PagerAdapter adapter;
    private boolean dotsClickable = true;

    /**
     * Kept as one instance so that the same listener can be removed from the previous pager on
     * rebinding.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    /**
     * A notifyDataSetChanged on the adapter rebuilds every dot from the new count.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildDots();
        }
    };

    public SpringDotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setDotsClickable(boolean dotsClickable) {
        this.dotsClickable = dotsClickable;
    }

    /**
     * Binds the dots to the pager; binding again (also to the same pager) replaces the earlier
     * binding.
     */
    public void setViewPager(ViewPager viewPager) {
        // Removing first keeps a rebind to the same pager from adding the listener twice.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        observeAdapter(viewPager.getAdapter());
        buildDots();
    }

    private void observeAdapter(PagerAdapter newAdapter) {
        // Unregistering from the old adapter stops its changes from rebuilding these dots.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    private void buildDots() {
        // Rebuilt from scratch each time. With no adapter there are no dots.
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        int size = getResources().getDimensionPixelSize(R.dimen.dots_indicator_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.dots_indicator_spacing);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            dot.setLayoutParams(params);
            final int page = i;
            // dotsClickable is read at tap time, so setDotsClickable also affects dots that are
            // already built.
            dot.setOnClickListener(v -> {
                if (dotsClickable && viewPager != null) {
                    viewPager.setCurrentItem(page);
                }
            });
            addView(dot);
        }
        // Highlights the pager's current page, or the first dot when no pager is bound.
        updateSelection(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void updateSelection(int position) {
        // A position outside the dot range leaves every dot unhighlighted.
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets a fresh drawable, so dots never share one background.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.dots_indicator_selected : R.color.dots_indicator_default));
            getChildAt(i).setBackground(shape);
        }
    }
}
