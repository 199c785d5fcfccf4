/*
 * Runs an account enrollment wizard as pages in a swipeable pager, with the page order fixed in
 * initViews: option, account number, name, verify code, result, and a finish page only when not
 * opened from the account main screen. The back and forward buttons call back() or next() on
 * currentStep, the RegisterNavigator fragment for the visible page. This activity is itself a
 * RegisterNavigator whose back() and next() move the pager. Each page change updates the buttons
 * and currentStep. The public fields hold the data gathered across steps. onPause treats session
 * flags and lock dialogs differently depending on how the activity was launched.
 */
package ph.com.calmebex.mypldtsmart.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.BaseActivity;
import ph.com.calmebex.mypldtsmart.adapter.EnrollPagerAdapter;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.CheckEmailFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnrollFinishFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnrollOptionFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnrollResultFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnterAccountNumberFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnterMinFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.EnterNameFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.IvrsFragment;
import ph.com.calmebex.mypldtsmart.enrollfragments.VerifyCodeFragment;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.util.ActivityHelper;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.view.SpringDotsIndicator;
import ph.com.calmebex.mypldtsmart.view.SwipeableViewPager;

public class EnrollAccountActivity extends BaseActivity implements RegisterNavigator {

    public ImageButton backButton, forwardButton;
    public SwipeableViewPager pager;
    public SpringDotsIndicator dotsIndicator;
    public EnrollPagerAdapter pagerAdapter;
    public EnrollOptionFragment optionFragment;
    public EnterAccountNumberFragment accountNumberFragment;
    public EnterNameFragment nameFragment;
    public VerifyCodeFragment verifyCodeFragment;
    public EnrollResultFragment resultFragment;
    public EnrollFinishFragment finishFragment;

    public RegisterNavigator currentStep;

    private int stepIndex ;
    public static int STEP_PLDT = 1;
    public static int STEP_SMART = 2;
    public static int STEP_SUN = 3;
    public static int STEP_TNT = 4;
    /**
     * getSelectedItems returns this same list rather than a copy, so callers change it in place.
     */
    public ArrayList<String> selectedItems = new ArrayList<>();
    public String[] items;
    public String mobileNumber;
    public AccountInfo accountInfo;
    public String firstName;
    public String lastName;
    public String emailAddress;
    public String pinHash;
    public String otpCode;
    public String password;
    public String birthDate;
    public String username;
    public String options;
    public String subType;
    public String verifiedMobileNumber;
    public boolean skipStep;
    public boolean backPressed;

    public boolean fromAccountMain;

    public int getStepIndex(){
        return stepIndex;
    }

    public ArrayList<String> getSelectedItems(){
        return selectedItems;
    }

    /**
     * With the page order built in initViews, page 2 is the name page, so with skipStep set the
     * account number page (1) goes straight to verify code (3).
     */
    public void moveForward(){
        // when skipStep is set, page 2 is jumped over
        if(pager.getCurrentItem() == 1 && skipStep){
            pager.setCurrentItem(pager.getCurrentItem() + 2);
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    /**
     * Mirrors moveForward: from verify code (3) with skipStep set it returns to 1. On page 0, the
     * standalone flow goes through onBackPressed, which sets backPressed, while the account main
     * flow calls finish() and leaves backPressed as it was.
     */
    public void moveBack(){
        if(pager.getCurrentItem() > 0){
            if(pager.getCurrentItem() == 3 && skipStep) {
                pager.setCurrentItem(pager.getCurrentItem() - 2);
            } else{
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }

        } else if(!fromAccountMain){
            onBackPressed();
        } else {
            finish();
        }

    }

    /**
     * Notifying the adapter makes the pager redraw the swapped page, and rebinding the indicator
     * keeps the dot count in step with the adapter. currentStep is only refreshed on the next page
     * selection, so replacing the visible page leaves it pointing at the old fragment until then.
     */
    public void replaceStep(int index, ListenerFragment fragment){
        pagerAdapter.replaceFragment(index, fragment);
        pagerAdapter.notifyDataSetChanged();
        dotsIndicator.setViewPager(pager);
    }

    /**
     * On success pinHash is overwritten only when the server returns a non-null hash, otherwise
     * the previous one is kept. Errors are passed to the callback unchanged and leave pinHash
     * untouched.
     */
    public void resendPin(String oldPinHash, EnterMinFragment.ResultCallback callback){
        SSO.resendPin(false, oldPinHash, new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo data) {
                if(data.getPinHash() != null){
                    pinHash = data.getPinHash();
                }
                callback.onComplete();
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * Rebuilds every fragment and the adapter from scratch, so data held inside the old step
     * fragments is dropped, while the activity's own fields keep their values.
     */
    public void restart(){
       initViews();
       pager.setCurrentItem(0);
    }

    public void setStepIndex(int index){
        this.stepIndex = index;
    }

    @Override
    public void next() {
       moveForward();
    }

    /**
     * Every branch assigns the same field, so only the button side effects differ. The page
     * listener shows the back button on every position but 5 before calling this, so the result
     * page's hide wins, for example at position 4. On the option page in the standalone flow the
     * early return keeps whatever visibility the button already has; on the first call from
     * initViews, that is the layout's.
     */
    private void updateCurrentStep(int index){
       Fragment fragment = pagerAdapter.getItem(index);

       if(fragment instanceof EnrollOptionFragment){
          currentStep = (EnrollOptionFragment)fragment;
          if(!fromAccountMain) {
              return;
          }

          setButtonVisible(backButton, true);
       }  else if (fragment instanceof EnterMinFragment) {
           currentStep = (EnterMinFragment) fragment;
       } else if(fragment instanceof EnterAccountNumberFragment) {
           currentStep = (EnterAccountNumberFragment) fragment;
       } else if(fragment instanceof EnterNameFragment){
            currentStep = (EnterNameFragment) fragment;
       } else if (fragment instanceof CheckEmailFragment){
            currentStep = (CheckEmailFragment) fragment;
       } else if(fragment instanceof VerifyCodeFragment){
            currentStep = (VerifyCodeFragment) fragment;
       } else if(fragment instanceof EnrollResultFragment){
           currentStep = (EnrollResultFragment) fragment;
           setButtonVisible(backButton, false);
       } else if(fragment instanceof EnrollFinishFragment){
           currentStep = (EnrollFinishFragment) fragment;
       }
    }

    /**
     * Pages are added in order, so their adapter indices (0 to 4, or 0 to 5) are the positions
     * that moveForward, moveBack and the page listener test against.
     */
    private void initViews(){
        backButton = findViewById(R.id.btnBack);
        forwardButton = findViewById(R.id.btnForward);
        pager = findViewById(R.id.vpSwipeable);
        dotsIndicator = findViewById(R.id.indRegister);
        optionFragment = new EnrollOptionFragment();
        accountNumberFragment = new EnterAccountNumberFragment();
        nameFragment = new EnterNameFragment();
        new CheckEmailFragment();
        verifyCodeFragment = new VerifyCodeFragment();
        resultFragment = EnrollResultFragment.newInstance(fromAccountMain);
        finishFragment = new EnrollFinishFragment();
        new IvrsFragment();

        pagerAdapter = new EnrollPagerAdapter(getSupportFragmentManager(), ActivityHelper.getPagerBehavior(this, 2));
        pagerAdapter.addFragment(optionFragment);
        pagerAdapter.addFragment(accountNumberFragment);
        pagerAdapter.addFragment(nameFragment);
        pagerAdapter.addFragment(verifyCodeFragment);
        pagerAdapter.addFragment(resultFragment);
        // The finish page exists only in the standalone flow, so position 5 in the page listener
        // can only be reached there.
        if(!fromAccountMain) {
            pagerAdapter.addFragment(finishFragment);
        }

        pager.setAdapter(pagerAdapter);
        dotsIndicator.setDotsClickable(false);
        dotsIndicator.setViewPager(pager);
        updateCurrentStep(0);
        // Page 0 is neither 1 nor 2, so the forward button starts hidden to match the listener's
        // rule.
        setButtonVisible(forwardButton, false);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the account number and name pages show the forward button; every other page
                // hides it.
                if (position == 1 || position == 2) {
                    setButtonVisible(forwardButton, true);
                } else {
                    setButtonVisible(forwardButton, false);
                }

                // Hiding back on the finish page keeps the user from returning into a completed
                // enrollment.
                if(position == 5) {
                    setButtonVisible(backButton, false);
                } else {
                    setButtonVisible(backButton, true);
                }

                updateCurrentStep(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so neighbouring views do not shift when it
     * toggles.
     */
    public void setButtonVisible(ImageButton button, boolean isVisible){
        if (isVisible) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed(){
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_account);
        App.getInstance().registerComponent(EnrollAccountActivity.class);
        // Without extras, fromAccountMain stays false and accountInfo stays null, which gives the
        // standalone six-page flow.
        Bundle data = getIntent().getExtras();
        if(data != null){
            accountInfo = data.getParcelable("account_details_info");
            fromAccountMain = data.getBoolean("enroll_from_account_main");
        }

        initViews();

        backButton.setOnClickListener((v) -> {
            // On page 0 the step's back() can end in moveBack finishing the activity, and the
            // finish() path does not set backPressed itself, so it is set here first.
            if(pager.getCurrentItem() == 0){
                backPressed = true;
            }

            if(currentStep != null) {
                currentStep.back();
            }
        });

        forwardButton.setOnClickListener((v) -> {
         if(currentStep != null) {
             currentStep.next();
         }
        });
    }

    @Override
    public void back() {
        moveBack();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From account main, a pause that is not a back navigation marks the session as paused and
        // dismisses any lock dialog inherited from BaseActivity that is showing. The standalone
        // flow instead clears the switch, paused and lock screen flags.
        if (fromAccountMain) {
            if(!backPressed) {
                SessionPrefs.setActivityPaused(true);
                if(pinLockFragment != null && pinLockFragment.getDialog() != null && pinLockFragment.getDialog().isShowing()){
                    pinLockFragment.dismiss();
                }

                if (passwordLockFragment != null && passwordLockFragment.getDialog() != null && passwordLockFragment.getDialog().isShowing()) {
                    passwordLockFragment.dismiss();
                }

                if (biometricLockFragment != null && biometricLockFragment.getDialog() != null && biometricLockFragment.getDialog().isShowing()) {
                    biometricLockFragment.dismiss();
                }
            }

        } else {
            SessionPrefs.setSwitchActivity(false);
            SessionPrefs.setActivityPaused(false);
            SessionPrefs.setShowLockScreen(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears on each resume the paused flag that onPause may have set.
        SessionPrefs.setActivityPaused(false);
    }
}
