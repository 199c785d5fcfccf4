package ph.com.calmebex.mypldtsmart;

/**
 * Styleable attribute sets of the app's own views (declared in res/values/attrs_foundation.xml).
 */
public final class ViewStyleables {

    /**
     * SwipeableViewPager's attributes; index 0 is swipeEnabled (boolean).
     */
    public static final int[] SwipeableViewPager = R.styleable.SwipeableViewPager;

    private ViewStyleables() {
    }
}
