/*
 * Runs account registration as a paged wizard, with an option screen in front for choosing email
 * or mobile sign-up. onCreate reads the launch extras. If a username arrives it builds the pager
 * directly; otherwise it shows the option screen, which asks SSO.minInject for a detected number.
 * On proceed, checkUsername sends registered users to LoginActivity and starts a detected-number
 * flow for unregistered ones. setupPager fills an EnrollPagerAdapter with the page sequence, and
 * each page change re-points currentFragment, through which the back and forward buttons route.
 * registrationType, skipPersonal, loginSource and username are shared state that decide which
 * pages exist, which are skipped and where back leads.
 */
package ph.com.calmebex.mypldtsmart.activity.register;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.BaseActivity;
import ph.com.calmebex.mypldtsmart.activity.login.LoginActivity;
import ph.com.calmebex.mypldtsmart.adapter.EnrollPagerAdapter;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.AcceptPolicyFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.CheckEmailFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnrollFinishFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnrollResultFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnterBirthDateFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnterEmailFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnterMinFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnterNameFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnterPasswordFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.RegisterOptionFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.VerifyCodeFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.VerifyResultFragment;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.model.GetBrandInfo;
import ph.com.calmebex.mypldtsmart.model.InjectMinInfo;
import ph.com.calmebex.mypldtsmart.model.Merger;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.util.ActivityHelper;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.PlanUtil;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.view.SpringDotsIndicator;
import ph.com.calmebex.mypldtsmart.view.SwipeableViewPager;

/**
 * Implements RegisterNavigator itself, so next() and back() map onto goToNextPage and handleBack.
 */
public class RegisterActivity extends BaseActivity implements RegisterNavigator {

    public ImageButton backButton;
    public ImageButton forwardButton;
    public SwipeableViewPager pager;
    public SpringDotsIndicator dotsIndicator;

    /**
     * Rebuilt by setupPager and showOptionScreen; the page indices used in goToNextPage and
     * handleBack assume the order in which pages are added there.
     */
    public EnrollPagerAdapter pagerAdapter;
    /**
     * The page now shown, as a navigator; null while the option screen is up, which sends the back
     * button to the system back and makes forward do nothing.
     */
    public RegisterNavigator currentFragment;
    public EnterEmailFragment emailFragment;
    public EnterNameFragment nameFragment;
    public EnterPasswordFragment passwordFragment;
    public AcceptPolicyFragment policyFragment;
    public CheckEmailFragment confirmFragment;
    public VerifyCodeFragment verifyCodeFragment;
    public VerifyResultFragment doneFragment;

    /**
     * Static, so one value is shared by every instance of this activity.
     */
    public static AccountInfo accountInfo;
    public String pinHash;
    /**
     * Set from the number SSO.minInject detects on the option screen.
     */
    public String mobileNumber;
    /**
     * Comes from the "subtype" launch extra or from the detected-number response.
     */
    public String subType;
    public String firstName;
    public String lastName;
    public String birthDate;
    public String password;
    public String verifiedMobileNumber;

    public EnterMinFragment mobileFragment;
    private RelativeLayout emailLayout;
    private RelativeLayout mobileLayout;
    private RelativeLayout optionContainer;
    private CardView optionCard;
    private Button proceedButton;
    private Button changeNumberButton;
    private TextView mobileDetectText;
    private ConstraintLayout detectLayout;

    public String userType;
    public String username;
    public String loginSource;
    public String brandCode;
    public String accountNo;
    /**
     * When true, index 1 (the name page) is skipped going forward and back; set from the launch
     * extra or, in the detected-number flow, when the brand code is a prepaid plan.
     */
    public boolean skipPersonal = false;

    /**
     * 0 unless set: 1 for mobile sign-up, 2 for email sign-up (which adds the check-email page), 3
     * for the detected-number flow started by checkUsername; may also come from the
     * selectRegistration extra.
     */
    private int registrationType = 0;

    /**
     * Re-points currentFragment to the page at selectedIndex and adjusts the buttons. The email,
     * number, name, birth date, password and finish pages return early, leaving forward as the
     * pager listener set it. The option, policy, verify-code, check-email and result pages fall
     * through to hide forward. An unrecognised page leaves currentFragment unchanged.
     */
    private void updateCurrentFragment(int selectedIndex) {
        Fragment frag = pagerAdapter.getFragment(selectedIndex);
        if (frag instanceof RegisterOptionFragment) {
            currentFragment = (RegisterOptionFragment) frag;
        }
        else if (frag instanceof EnterEmailFragment) {
            currentFragment = (EnterEmailFragment) frag;
            return;
        }
        else if (frag instanceof EnterMinFragment) {
            currentFragment = (EnterMinFragment) frag;
            return;
        }
        else if (frag instanceof EnterNameFragment) {
            currentFragment = (EnterNameFragment) frag;
            return;
        }
        else if (frag instanceof EnterBirthDateFragment) {
            currentFragment = (EnterBirthDateFragment) frag;
            return;
        }
        else if (frag instanceof EnterPasswordFragment) {
            currentFragment = (EnterPasswordFragment) frag;
            return;
        }
        else if (frag instanceof AcceptPolicyFragment) {
            currentFragment = (AcceptPolicyFragment) frag;
        }
        else if (frag instanceof VerifyCodeFragment) {
            currentFragment = (VerifyCodeFragment) frag;
        }
        else if (frag instanceof VerifyResultFragment) {
            // The verification result page hides both buttons, leaving no manual navigation.
            currentFragment = (VerifyResultFragment) frag;
            setButtonVisible(forwardButton, false);
            setButtonVisible(backButton, false);
            return;
        }
        else if (frag instanceof EnrollResultFragment) {
            // Hides back here, then falls through to hide forward as well.
            currentFragment = (EnrollResultFragment) frag;
            setButtonVisible(backButton, false);
        }
        else if (frag instanceof EnrollFinishFragment) {
            currentFragment = (EnrollFinishFragment) frag;
            return;
        }
        else if(frag instanceof CheckEmailFragment){
            currentFragment = (CheckEmailFragment) frag;
        }
        else {
            return;
        }
        setButtonVisible(forwardButton, false);
    }

    /**
     * Switches from the option screen to the pager and builds the page list. Example: email
     * sign-up (type 2, no username) gives email, name, password, policy, check email, verify code
     * and done, seven pages; mobile sign-up gives six, without the check-email page.
     */
    private void setupPager(){
        optionContainer.setVisibility(View.GONE);
        dotsIndicator.setVisibility(View.VISIBLE);
        forwardButton.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        pagerAdapter = new EnrollPagerAdapter(getSupportFragmentManager(), ActivityHelper.getPagerBehavior(this,2));
        new RegisterOptionFragment();
        emailFragment = new EnterEmailFragment();
        nameFragment = new EnterNameFragment();
        passwordFragment = new EnterPasswordFragment();
        policyFragment = new AcceptPolicyFragment();
        confirmFragment = new CheckEmailFragment();
        verifyCodeFragment = new VerifyCodeFragment();
        doneFragment = new VerifyResultFragment();
        // Without a username, type 1 starts with the mobileFragment prepared by
        // startMobileRegistration, and any other type starts with the email page.
        if(username == null) {
            pagerAdapter.addFragment(registrationType == 1 ? mobileFragment : emailFragment);
        } else {
            ListenerFragment fragment;

            // An email address starts the email flow, anything else the mobile number flow
            if(username.matches("[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?")) {
                // The fresh page replaces the one created above, so the field and the pager hold
                // the same instance.
                fragment = emailFragment = new EnterEmailFragment();
            } else {
                fragment = mobileFragment = new EnterMinFragment();
            }
            pagerAdapter.addFragment(fragment);
            // Forward shows at once on this first page when a username was supplied.
            setButtonVisible(forwardButton, true);
        }
        pagerAdapter.addFragment(nameFragment);
        pagerAdapter.addFragment(passwordFragment);
        pagerAdapter.addFragment(policyFragment);
        if(registrationType == 2) {
            pagerAdapter.addFragment(confirmFragment);
        }
        pagerAdapter.addFragment(verifyCodeFragment);
        pagerAdapter.addFragment(doneFragment);
        // Reads only the adapter's list, so it can run before the adapter is attached to the
        // pager.
        updateCurrentFragment(0);
        pager.setAdapter(pagerAdapter);
        dotsIndicator.setDotsClickable(false);
        dotsIndicator.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int selectedIndex) {
                // On the last page (index count - 1) forward is hidden; elsewhere both buttons
                // show. updateCurrentFragment runs afterwards, so its per-page hiding wins.
                if (selectedIndex < 0 || selectedIndex >= pagerAdapter.getCount() - 1) {
                    setButtonVisible(forwardButton, false);
                } else {
                    setButtonVisible(backButton, true);
                    setButtonVisible(forwardButton, true);
                }
                updateCurrentFragment(selectedIndex);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // Coming from login, the known-username page is passed over: to index 1, or to index 2
        // past the name page when skipPersonal is set.
        if(loginSource != null) {
            if(!skipPersonal)
                pager.setCurrentItem(pager.getCurrentItem()+1);
            else
                pager.setCurrentItem(pager.getCurrentItem()+2);
        }
    }
    
    /**
     * Checks the number shown on the option screen. Success means an account exists, so
     * LoginActivity opens with the username and merger type, and this activity finishes.
     */
    private void checkUsername() {
        final String usernameInput = mobileDetectText.getText().toString();
        username = usernameInput;
        showProgress(null, getString(R.string.lbl_generic_wait));
        KeyboardUtils.hideKeyboardFromActivity(RegisterActivity.this);
        SSO.checkRegistration(false, usernameInput, new SSO.ResponseCallback<Merger>() {
            @Override
            public void onSuccess(Merger response) {
                hideProgressDialog();
                int mergerType = response.getMergerType();
                Intent loginIntent = new Intent(RegisterActivity.this, LoginActivity.class);
                loginIntent.putExtra("extra_username", usernameInput);
                loginIntent.putExtra("extra_merger_type", mergerType);
                startActivity(loginIntent);
                finish();
            }

            @Override
            public void onError(int errorCode, String description) {
                hideProgressDialog();
                // Error 1 or 1016 is treated as not yet registered: brand info decides
                // skipPersonal, and the detected-number flow (type 3) begins.
                if(errorCode == 1 || errorCode == 1016){
                    SessionPrefs.setFromOutside(true);
                    SSO.getBrandInfo(false, username, new SSO.ResponseCallback<GetBrandInfo>() {
                        @Override
                        public void onSuccess(GetBrandInfo response) {
                            brandCode = response.getBrandInfo().getBrandCode();
                            skipPersonal = PlanUtil.isPrepaidPlan(response.getBrandInfo().getBrandCode());
                            userType = "MIN_TYPE";
                            setRegistrationType(3);
                            // The username is a number, not an email, so setupPager puts the
                            // number page at index 0, and goToNextPage then moves to index 1, or
                            // to 2 when skipPersonal.
                            setupPager();
                            goToNextPage();
                        }

                        @Override
                        public void onError(int errorCode, String description) {
                            App.showToast(ErrorMessages.getErrorMessage(errorCode));
                        }
                    });
                } else {
                    App.showToast(ErrorMessages.getErrorMessage(errorCode));
                }
            }
        });
    }

    /**
     * Appends the result and finish pages and jumps to the result page at count - 2; the adapter
     * is set again so the pager and dots rebind to the longer list.
     */
    public void showProcessingScreen(){
        pagerAdapter.addFragment(EnrollResultFragment.newInstance(false));
        pagerAdapter.addFragment(new EnrollFinishFragment());
        pager.setAdapter(pagerAdapter);
        dotsIndicator.setVisibility(View.INVISIBLE);
        dotsIndicator.setDotsClickable(false);
        dotsIndicator.setViewPager(pager);
        pager.setCurrentItem(pagerAdapter.getCount()-2);
    }
    
    /**
     * Shows the option card over a hidden pager. A full email-style page list is still built so
     * that pagerAdapter exists when the start methods call clearFragments on it.
     */
    public void showOptionScreen(){
        // Null routes the back button to the system back and leaves forward inert.
        currentFragment = null;
        dotsIndicator.setDotsClickable(false);
        pagerAdapter = new EnrollPagerAdapter(getSupportFragmentManager(), ActivityHelper.getPagerBehavior(this,2));
        new RegisterOptionFragment();
        emailFragment = new EnterEmailFragment();
        nameFragment = new EnterNameFragment();
        passwordFragment = new EnterPasswordFragment();
        policyFragment = new AcceptPolicyFragment();
        confirmFragment = new CheckEmailFragment();
        verifyCodeFragment = new VerifyCodeFragment();
        doneFragment = new VerifyResultFragment();
        pagerAdapter.addFragment(emailFragment);
        pagerAdapter.addFragment(nameFragment);
        pagerAdapter.addFragment(passwordFragment);
        pagerAdapter.addFragment(policyFragment);
        pagerAdapter.addFragment(confirmFragment);
        pagerAdapter.addFragment(verifyCodeFragment);
        pagerAdapter.addFragment(doneFragment);
        pager.setAdapter(pagerAdapter);
        dotsIndicator.setViewPager(pager);
        optionCard = findViewById(R.id.cvRegisterOption);
        optionCard.setMaxCardElevation(optionCard.getCardElevation() * 8);
        pager.setVisibility(View.INVISIBLE);
        optionContainer.setVisibility(View.VISIBLE);
        dotsIndicator.setVisibility(View.INVISIBLE);
        forwardButton.setVisibility(View.INVISIBLE);
        emailLayout.setOnClickListener(v -> startEmailRegistration());
        mobileLayout.setOnClickListener(v -> startMobileRegistration());

        Animation zoomIn = AnimationUtils.loadAnimation(this,
                R.anim.animation_scale_height);

        // The detected-number box becomes visible only as the scale animation begins.
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                detectLayout.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        // A non-empty detected number is displayed and replaces the manual mobile option; a null,
        // empty or failed lookup shows the manual option instead. Below Android P the box appears
        // through the animation, otherwise at once.
        SSO.minInject(new SSO.ResponseCallback<InjectMinInfo>() {
            @Override
            public void onSuccess(InjectMinInfo response) {
                String responseMsisdn = response.getMobileNumber();
                if(responseMsisdn != null && !responseMsisdn.isEmpty()) {
                    mobileNumber = responseMsisdn;
                    subType = response.getSubType();
                    mobileDetectText.setText(mobileNumber);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        detectLayout.startAnimation(zoomIn);
                    } else {
                        detectLayout.setVisibility(View.VISIBLE);
                    }

                    mobileLayout.setVisibility(View.GONE);
                } else {
                    detectLayout.setVisibility(View.GONE);
                    mobileLayout.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void onError(int errorCode, String description) {
                detectLayout.setVisibility(View.GONE);
                mobileLayout.setVisibility(View.VISIBLE);
            }
        });
        
        // Proceed checks the detected number; change number falls back to manual mobile sign-up.
        proceedButton.setOnClickListener(v -> checkUsername());
        
        changeNumberButton.setOnClickListener(v -> startMobileRegistration());
    }

    /**
     * Advances one page; from index 0 with skipPersonal it jumps two, past index 1. Leaving index
     * 3 (the policy page in both page lists) hides the keyboard first.
     */
    public void goToNextPage() {
        if (pager.getCurrentItem() == 3)
            KeyboardUtils.hideKeyboard(this);
        if(pager.getCurrentItem() == 0 && skipPersonal){
            pager.setCurrentItem(pager.getCurrentItem()+2);
        }else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    /**
     * Restarts the pager on the email path (type 2) from a blank page list.
     */
    public void startEmailRegistration() {
        emailFragment = new EnterEmailFragment();
        registrationType = 2;
        // A path picked here starts afresh: no number, skip or login entry left from an earlier flow.
        username = null;
        skipPersonal = false;
        loginSource = null;
        pagerAdapter.clearFragments();
        setupPager();
    }

    /**
     * Restarts the pager on the number path (type 1) with a fresh number page, which setupPager
     * puts first.
     */
    public void startMobileRegistration() {
        mobileFragment = new EnterMinFragment();
        registrationType = 1;
        // A path picked here starts afresh: no number, skip or login entry left from an earlier flow.
        username = null;
        skipPersonal = false;
        loginSource = null;
        pagerAdapter.clearFragments();
        setupPager();
    }

    @Override
    public void next() {
        goToNextPage();
    }

    /**
     * Chooses the back target from the current index. In the detected-number flow, the first page
     * shown (index 2 with skipPersonal, index 1 without) returns to the option screen. Otherwise
     * any index above 0 steps back one, or from 2 to 0 over the skipped name page.
     */
    public void handleBack() {
        if((registrationType == 3 && pager.getCurrentItem() == 2 && skipPersonal) || (registrationType == 3 && pager.getCurrentItem() == 1 && !skipPersonal)){
            showOptionScreen();
        } else if (pager.getCurrentItem() > 0) {
            // When entered from login, index 1, or index 2 with skipPersonal, is the first page
            // shown, so back leaves the activity; index 2 without the skip goes back to the name
            // page.
            if (loginSource != null && (pager.getCurrentItem() == 1 || pager.getCurrentItem() == 2)) {
                if ((pager.getCurrentItem() == 2 && skipPersonal) || !(pager.getCurrentItem() == 2)) {
                    super.onBackPressed();
                    return;
                } else if (pager.getCurrentItem() == 2)
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
            } else if(pager.getCurrentItem()==2 && skipPersonal)
                pager.setCurrentItem(pager.getCurrentItem() -2);
            else
                pager.setCurrentItem(pager.getCurrentItem() - 1);
        } else if(pager.getCurrentItem() == 1) {
            skipPersonal = false;
        } else if(username!= null && loginSource != null) {
            super.onBackPressed();
        } else {
            showOptionScreen();
        }
    }

    /**
     * notifyDataSetChanged makes the pager see the new page count.
     */
    public void insertFragment(int index, ListenerFragment fragment) {
        pagerAdapter.insertFragment(index, fragment);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Asks SSO for a new PIN against the old hash. pinHash is replaced only when the response
     * carries one, then the callback completes; errors pass through unchanged.
     */
    public void resendPin(final String oldPinHash, final EnterMinFragment.ResultCallback callback) {
        SSO.resendPin(false, oldPinHash, new SSO.ResponseCallback<ServerInfo>() {
            public void onSuccess(ServerInfo response) {
                if(response.getPinHash() != null)
                    pinHash = response.getPinHash();
                callback.onComplete();
            }

            public void onError(int errorCode, String description) {
                callback.onError(errorCode, description);
            }
        });
    }

    /**
     * INVISIBLE keeps the button's space, so the layout does not shift.
     */
    public void setButtonVisible(ImageButton button, boolean visible) {
        button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Extras are optional; without them username stays null and the option screen shows.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userType = bundle.getString("extra_username_type");
            username = bundle.getString("extra_username");
            brandCode = bundle.getString("extra_brand_code");
            loginSource = bundle.getString("extra_from_login");
            skipPersonal = bundle.getBoolean("extra_is_skip_personal");
            registrationType = bundle.getInt("selectRegistration");
            accountNo = bundle.getString("extra_account_no");
            subType = bundle.getString("subtype");
        }
        backButton = findViewById(R.id.btnBack);
        forwardButton = findViewById(R.id.btnForward);
        pager = findViewById(R.id.vpSwipeable);
        dotsIndicator = findViewById(R.id.indRegister);
        LinearLayout registerLayout = findViewById(R.id.llRegister);
        emailLayout = findViewById(R.id.rlEmail);
        mobileLayout = findViewById(R.id.rlMobile);
        optionContainer = findViewById(R.id.rlOptionContainer);
        mobileDetectText = findViewById(R.id.tvMobileDetect);
        detectLayout = findViewById(R.id.clDetectLayout);
        proceedButton = findViewById(R.id.btnProceed);
        changeNumberButton = findViewById(R.id.btnChangeNumber);
        
        // A supplied username skips the option screen.
        if(username != null) {
            setupPager();
        } else {
            showOptionScreen();
        }

        // Both buttons delegate to the current page, which decides whether to move.
        backButton.setOnClickListener(v -> {
            if(currentFragment != null) {
                currentFragment.back();
            } else {
                RegisterActivity.super.onBackPressed();
            }
        });
        forwardButton.setOnClickListener(v -> {
            if(currentFragment != null) {
                currentFragment.next();
            }
        });
    }

    /**
     * Takes effect on the page list only at the next setupPager, as checkUsername relies on by
     * calling it first.
     */
    public void setRegistrationType(int type) {
        registrationType = type;
    }

    @Override
    public void back() {
        handleBack();
    }
}
