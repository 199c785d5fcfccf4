/*
 * Hosts the login steps in a swipeable pager, with pages in the order email entry, policy
 * acceptance and password. Launch extras set username and mergerType before initViews runs, and
 * initViews uses them to open straight on a later page. The back button calls back() on
 * currentListener, the navigator of the page being shown, which updateCurrentListener tracks on
 * each page change. The activity's own next() moves one page forward, and back() applies goBack's
 * skip rules.
 */
package ph.com.calmebex.mypldtsmart.activity.login;

import android.os.Bundle;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.GoogleApiClient;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.BaseActivity;
import ph.com.calmebex.mypldtsmart.activity.register.RegisterNavigator;
import ph.com.calmebex.mypldtsmart.adapter.EnrollPagerAdapter;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.login.fragments.EnterEmailFragment;
import ph.com.calmebex.mypldtsmart.login.fragments.LoginPasswordFragment;
import ph.com.calmebex.mypldtsmart.login.fragments.AcceptPolicyFragment;
import ph.com.calmebex.mypldtsmart.model.SocialMedia;
import ph.com.calmebex.mypldtsmart.util.ActivityHelper;
import ph.com.calmebex.mypldtsmart.view.SwipeableViewPager;

public class LoginActivity extends BaseActivity implements RegisterNavigator {
    // credential
    public String username;
    public String socialId;
    public String socialProvider;
    public SocialMedia socialMedia;
    private SwipeableViewPager pager;
    private ImageButton backButton;

    public AcceptPolicyFragment policyFragment;
    public EnterEmailFragment emailFragment;
    private LoginPasswordFragment passwordFragment;

    public EnrollPagerAdapter adapter;
    /**
     * Read from the extra_merger_type launch extra, defaulting to 0. It picks the start page in
     * initViews and decides how far goBack steps back from the password page.
     */
    public int mergerType=0;

    public RegisterNavigator currentListener;
    public GoogleApiClient googleClient;

    /**
     * If the page at currentItem is none of the three page types, currentListener keeps its
     * previous value.
     */
    private void updateCurrentListener(int currentItem) {
        ListenerFragment currentFragment = null;
        Fragment fragment = adapter.getFragment(currentItem);

        // Track the navigator of the page that is currently shown
        if (fragment instanceof EnterEmailFragment) {
            currentFragment = (EnterEmailFragment) fragment;
        } else if (fragment instanceof LoginPasswordFragment) {
            currentFragment = (LoginPasswordFragment) fragment;
        } else if (fragment instanceof AcceptPolicyFragment) {
            currentFragment = (AcceptPolicyFragment) fragment;
        }
        if (currentFragment != null) {
            currentListener = currentFragment;
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.btnBack);
        pager = findViewById(R.id.vpSwipeable);

        emailFragment = new EnterEmailFragment();
        passwordFragment = new LoginPasswordFragment();
        policyFragment = new AcceptPolicyFragment();

        adapter = new EnrollPagerAdapter(getSupportFragmentManager(), ActivityHelper.getPagerBehavior(this, 2));

        // The index order is 0 email, 1 policy and 2 password; the start-page and goBack
        // arithmetic depend on it.
        adapter.addFragment(emailFragment);
        adapter.addFragment(policyFragment);
        adapter.addFragment(passwordFragment);

        pager.setAdapter(adapter);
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
                updateCurrentListener(position);
            }
        });

        // Only the first goForward is under the inner if. With a username and mergerType 0 the
        // pager moves twice, from 0 to 2 (password); with any other mergerType it moves once, to 1
        // (policy).
        if (username != null) {
            if(mergerType==0)
            goForward();
            goForward();
        }

    }

    public void goForward() {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    public void goBack() {
        if (pager.getCurrentItem() > 0) {
            // From the password page (2) with mergerType above 0, this steps to policy (1).
            // Otherwise it steps back two pages: for example, password with mergerType 0 goes to
            // email (0), and from policy (1) ViewPager clamps the index -1 to 0. On the first page
            // the activity finishes.
            if (adapter.getItemAt(pager.getCurrentItem()) instanceof LoginPasswordFragment && mergerType>0) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            } else {
                pager.setCurrentItem(pager.getCurrentItem() - 2);
            }
        } else {
            finish();
        }
    }

    @Override
    public void next() {
        goForward();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Extras are read before initViews because it uses username and mergerType; with no
        // extras, username stays null and the flow starts on the email page.
        Bundle extras=getIntent().getExtras();
        if (extras != null) {
            mergerType = extras.getInt("extra_merger_type",0);
            username = extras.getString("extra_username",null);
        }
        initViews();

        backButton.setOnClickListener(view -> {
            if (currentListener != null) {
                currentListener.back();
            }
        });
    }

    @Override
    public void back() {
        goBack();
    }
}
