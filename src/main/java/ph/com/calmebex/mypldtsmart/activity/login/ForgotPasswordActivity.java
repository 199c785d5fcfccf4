/*
 * Runs a three-step forgot-password flow in a swipeable pager, with a reset-email page, a
 * verification page and a PIN page in that order. The back and forward buttons don't move the
 * pager themselves: they call back() or next() on currentListener, which updateCurrentListener
 * points at the page being shown, both at start and on each page change. The activity's own next()
 * and back() move the pager one page, and back() on the first page returns to LoginActivity.
 * initViews must run before onCreate sets the click listeners, since it assigns the buttons.
 */
package ph.com.calmebex.mypldtsmart.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.BaseActivity;
import ph.com.calmebex.mypldtsmart.activity.register.RegisterNavigator;
import ph.com.calmebex.mypldtsmart.adapter.EnrollPagerAdapter;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.login.fragments.ResetEmailFragment;
import ph.com.calmebex.mypldtsmart.login.fragments.EnterPinFragment;
import ph.com.calmebex.mypldtsmart.login.fragments.SendVerificationFragment;
import ph.com.calmebex.mypldtsmart.util.ActivityHelper;
import ph.com.calmebex.mypldtsmart.view.SpringDotsIndicator;
import ph.com.calmebex.mypldtsmart.view.SwipeableViewPager;

public class ForgotPasswordActivity extends BaseActivity implements RegisterNavigator {

    private SwipeableViewPager pager;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private SpringDotsIndicator dotsIndicator;

    public ResetEmailFragment emailFragment;
    public SendVerificationFragment verificationFragment;
    public EnterPinFragment pinFragment;

    public EnrollPagerAdapter adapter;
    public RegisterNavigator currentListener;

    public String pinHash;
    public String newPassword;
    public String username;
    public String sessionToken;


    /**
     * Looks up the page at currentItem in the adapter; if it is none of the three page types,
     * currentListener keeps its previous value instead of becoming null.
     */
    private void updateCurrentListener(int currentItem) {
        ListenerFragment currentFragment = null;
        Fragment fragment = adapter.getFragment(currentItem);

        // Track the navigator of the page that is currently shown
        if (fragment instanceof ResetEmailFragment) {
            currentFragment = (ResetEmailFragment) fragment;

        } else if (fragment instanceof SendVerificationFragment) {
            currentFragment = (SendVerificationFragment) fragment;

        } else if (fragment instanceof EnterPinFragment) {
            currentFragment = (EnterPinFragment) fragment;
        }

        if (currentFragment != null) {
            currentListener = currentFragment;
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.btnBack);
        forwardButton = findViewById(R.id.btnForward);
        pager = findViewById(R.id.vpSwipeable);
        dotsIndicator = findViewById(R.id.indForgotPassword);

        adapter = new EnrollPagerAdapter(getSupportFragmentManager(), ActivityHelper.getPagerBehavior(this,2));

        emailFragment = new ResetEmailFragment();
        verificationFragment = new SendVerificationFragment();
        pinFragment = new EnterPinFragment();

        // The order of adding fixes the page indexes as 0 email, 1 verification and 2 PIN, and
        // onPageSelected and goBack rely on those indexes.
        adapter.addFragment(emailFragment);
        adapter.addFragment(verificationFragment);
        adapter.addFragment(pinFragment);

        pager.setAdapter(adapter);

        // Dot taps are turned off, so the indicator only reflects the current page and can't be
        // used to jump over a step.
        dotsIndicator.setDotsClickable(false);
        dotsIndicator.setViewPager(pager);

        // Set by hand for page 0, because onPageSelected isn't called for the page shown when the
        // adapter is first attached.
        updateCurrentListener(0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // The forward button shows only on the first page; moving from index 0 to 1 hides
                // it, and returning to 0 shows it again.
                if (position == 0) {
                    setButtonVisible(forwardButton, true);
                } else {
                    setButtonVisible(forwardButton, false);
                }

                if (position == 3) {
                    setButtonVisible(backButton, false);
                } else {
                    setButtonVisible(backButton, true);
                }
                updateCurrentListener(position);
            }
        });

    }

    public void goForward() {
        // There is no upper check here; ViewPager clamps an index past the last page, so calling
        // this on the PIN page (index 2) keeps the pager there.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    public void goBack() {
        // From index 2 this goes to 1. From index 0 it opens LoginActivity and finishes this
        // activity, so it doesn't stay in the back stack.
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    public void setButtonVisible(ImageButton button, boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so surrounding views
        // don't shift when it is hidden.
        if (visible) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void next() {
        goForward();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        initViews();

        // Both buttons go through currentListener, so the page being shown decides what back and
        // next do; the null check covers the case where no page has been matched yet.
        backButton.setOnClickListener(view -> {
            if (currentListener != null) {
                currentListener.back();
            }
        });
        forwardButton.setOnClickListener(view -> {
            if (currentListener != null) {
                currentListener.next();
            }
        });
    }

    @Override
    public void back() {
        goBack();
    }
}
