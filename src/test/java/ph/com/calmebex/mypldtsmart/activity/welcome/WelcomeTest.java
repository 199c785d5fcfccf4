/*
 * Checks the launch path without the backend. The manifest's launcher must resolve to
 * WelcomeActivity, whose tour button starts GetStartedActivity. That screen's five-page pager must
 * show an image on page 1 and must finish when its button is pressed on the last page.
 */
package ph.com.calmebex.mypldtsmart.activity.welcome;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ph.com.calmebex.mypldtsmart.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void launcherStartsWelcomeAndTourShowsWalkthrough() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launcher intent within the app's package checks the manifest entry, not
        // only that the class exists.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(WelcomeActivity.class.getName(), info.activityInfo.name);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btnTour).performClick();
        // Robolectric only records the started intent, so the test builds GetStartedActivity
        // itself from that intent.
        Intent started = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GetStartedActivity.class.getName(), started.getComponent().getClassName());

        GetStartedActivity tour = Robolectric.buildActivity(GetStartedActivity.class, started).setup().get();
        ViewPager pager = tour.findViewById(R.id.vpSwipeable);
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Idling lets the pager lay out the selected page. getChildAt(1) assumes the pager's
        // children are in page order.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = pager.getChildAt(1).findViewById(R.id.ivGetStarted);
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    @Test
    public void getStartedOnLastPageFinishesTheTour() {
        GetStartedActivity tour = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        ViewPager pager = tour.findViewById(R.id.vpSwipeable);
        // Moves to the last page before pressing the button.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        tour.findViewById(R.id.btnGetStarted).performClick();
        assertTrue(tour.isFinishing());
    }
}
