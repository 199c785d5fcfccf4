package ph.com.calmebex.mypldtsmart.util;

import android.app.Activity;

import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Chooses the behaviour of the enrolment pagers.
 */
public class ActivityHelper {

    /**
     * The pager pages rely on setUserVisibleHint, so every pager uses that behaviour; the
     * activity and page count do not change it.
     */
    public static int getPagerBehavior(Activity activity, int pageCount) {
        // This mode moves every loaded page to resumed, not only the one on screen.
        return FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT;
    }
}
