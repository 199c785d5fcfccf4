/*
 * Runs the onboarding walkthrough: five pages go into a private PagerAdapter, a swipeable pager
 * with a dot indicator shows them, and the button closes the screen. The adapter keeps a list of
 * WalkthroughItem descriptors and a parallel list of page slots, and addItem grows both together.
 * instantiateItem inflates and binds a page and stores its content layout at the same index, and
 * destroyItem removes the view and nulls that slot. Page 0 is handled separately and shows only a
 * welcome text view instead of the image and caption.
 */
package ph.com.calmebex.mypldtsmart.activity.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.BaseActivity;
import ph.com.calmebex.mypldtsmart.adapter.WalkthroughItem;
import ph.com.calmebex.mypldtsmart.view.SpringDotsIndicator;
import ph.com.calmebex.mypldtsmart.view.SwipeableViewPager;

public class GetStartedActivity extends BaseActivity {

    // Class Properties
    private SwipeableViewPager viewPager;
    private SpringDotsIndicator dotsIndicator;
    private Button getStartedButton;
    private OnboardingPagerAdapter adapter;

    // Class Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);

        viewPager = findViewById(R.id.vpSwipeable);
        dotsIndicator = findViewById(R.id.indWalkthrough);
        getStartedButton = findViewById(R.id.btnGetStarted);

        adapter = new OnboardingPagerAdapter();
        // Image resource 0 means no image; this first entry is the welcome page, whose image and
        // caption are hidden in instantiateItem.
        adapter.addItem(new WalkthroughItem(0, R.string.label_walkthrough_welcome));
        adapter.addItem(new WalkthroughItem(R.drawable.img_walkthrough_enroll_organize, R.string.label_walkthrough_enroll_organize));
        adapter.addItem(new WalkthroughItem(R.drawable.img_walkthrough_view_track, R.string.label_walkthrough_view_track));
        adapter.addItem(new WalkthroughItem(R.drawable.img_walkthrough_manage_bills, R.string.label_walkthrough_manage_bills));
        adapter.addItem(new WalkthroughItem(R.drawable.img_walkthrough_get_access, R.string.label_walkthrough_get_access));
        viewPager.setAdapter(adapter);

        viewPager.setOffscreenPageLimit(0);
        // All three callbacks are empty, so page changes trigger no extra behaviour here.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Only finishes this screen, returning to the activity below it; no walkthrough state is
        // saved.
        getStartedButton.setOnClickListener(v -> {
            finish();
        });

        // The dots only reflect the current page; tapping them does not move the pager.
        dotsIndicator.setDotsClickable(false);
        dotsIndicator.setViewPager(viewPager);
    }

    private class OnboardingPagerAdapter extends PagerAdapter {

        // Class Properties
        private List<View> pageViews = new ArrayList<View>();
        private List<WalkthroughItem> items = new ArrayList<WalkthroughItem>();
        /**
         * Assigned by bindItem for the page being built and read straight after in
         * instantiateItem, so these always refer to the most recently inflated page, not to a
         * fixed one.
         */
        private ImageView imageView;
        private TextView textView;

        public OnboardingPagerAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated root view itself as the page key, so an
            // identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added explicitly, so the page's own root
            // view is returned and later removed, not the container.
            View inflatedView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_get_started, container, false);
            container.addView(inflatedView);

            WalkthroughItem item = items.get(position);
            // bindItem must run before the visibility switch below, because it assigns the
            // imageView and textView fields that the switch uses.
            bindItem(item, inflatedView);

            TextView hello = inflatedView.findViewById(R.id.tvGetStartedWelcome);

            // Example: position 0 hides the image and caption and shows the welcome text;
            // positions 1 to 4 do the reverse.
            if (position == 0) {
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                hello.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                hello.setVisibility(View.GONE);
            }


            ConstraintLayout contentView = inflatedView.findViewById(R.id.clGetStarted);
            // Stores the inner ConstraintLayout in this position's slot, not the root view that is
            // returned.
            pageViews.set(position, contentView);

            return inflatedView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Clearing the slot drops the reference to the destroyed page's layout.
            pageViews.set(position, null);
        }

        private void bindItem(WalkthroughItem item, View view) {
            imageView = view.findViewById(R.id.ivGetStarted);
            textView = view.findViewById(R.id.tvGetStarted);

            // For the welcome item the resource is 0, which leaves the ImageView without a
            // drawable.
            imageView.setImageResource(item.getImageRes());
            textView.setText(item.getTextRes());
        }

        public void addItem(WalkthroughItem walkthroughItem) {
            // A null placeholder is added first so the page slot exists before the page is ever
            // instantiated.
            pageViews.add(null);
            items.add(walkthroughItem);
        }
    }
}
