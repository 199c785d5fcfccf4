/*
 * A ViewPager whose page swiping can be turned off from layout XML through the swipeEnabled
 * styleable attribute, which is read once in the constructor.
 */
package ph.com.calmebex.mypldtsmart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import ph.com.calmebex.mypldtsmart.R;

public class SwipeableViewPager extends ViewPager {
    private boolean swipeEnabled;

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SwipeableViewPager);
        try {
            // When the attribute is absent, swiping stays enabled.
            swipeEnabled = attributes.getBoolean(R.styleable.SwipeableViewPager_swipeEnabled, true);
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            attributes.recycle();
        }
    }

    public SwipeableViewPager getViewPager() {
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        // When swiping is disabled, returning false here and in onTouchEvent stops the pager from
        // intercepting or consuming touches, so drags never turn pages and child views still
        // receive the events.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }
}
