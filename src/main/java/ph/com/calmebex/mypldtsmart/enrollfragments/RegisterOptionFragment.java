/*
 * Lets the user choose how to register: by email, by typing a mobile number, or by going on with a
 * number that SSO.minInject reports. When the view is built, it asks minInject for a number. If
 * one comes back, the detect card shows it, the number and subtype are stored on the host
 * RegisterActivity, and the manual mobile option is hidden; otherwise only the manual option
 * shows. The email and mobile choices insert the matching entry fragment at pager position 1,
 * advance to it and tag the registration type 2 or 1. Proceeding with the detected number checks
 * registration first and then either opens login or advances with type 3.
 */
package ph.com.calmebex.mypldtsmart.enrollfragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.login.LoginActivity;
import ph.com.calmebex.mypldtsmart.activity.register.EnrollAccountActivity;
import ph.com.calmebex.mypldtsmart.activity.register.RegisterActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.model.InjectMinInfo;
import ph.com.calmebex.mypldtsmart.model.Merger;

public class RegisterOptionFragment extends ListenerFragment {

    private RelativeLayout mobileOption, emailOption;
    private Button proceedButton, changeNumberButton;
    private CardView optionCard;
    private ConstraintLayout detectLayout;
    private TextView mobileDetectText;

    public EnterMinFragment mobileFragment;
    public EnterEmailFragment emailFragment;

    private RegisterActivity registerActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_option, container, false);

        optionCard = rootView.findViewById(R.id.cvRegisterOption);
        // Lets the card's elevation rise to eight times its resting value; for example, a resting
        // 2dp allows up to 16dp.
        optionCard.setMaxCardElevation(8 * optionCard.getCardElevation());
        emailOption = rootView.findViewById(R.id.rlEmail);
        mobileOption = rootView.findViewById(R.id.rlMobile);

        mobileDetectText = rootView.findViewById(R.id.tvMobileDetect);
        detectLayout = rootView.findViewById(R.id.clDetectLayout);
        proceedButton = rootView.findViewById(R.id.btnProceed);
        changeNumberButton = rootView.findViewById(R.id.btnChangeNumber);

        // registerActivity stays null under any other host, so the click handlers and minInject
        // callback below use it only when it is set.
        if (getActivity() instanceof RegisterActivity) {
            registerActivity = ((RegisterActivity) getActivity());
        }

        emailOption.setOnClickListener(view -> { if (registerActivity != null) openEmailStep(registerActivity); });
        mobileOption.setOnClickListener(view -> { if (registerActivity != null) openMobileStep(registerActivity); });

        // The reveal animation is only started below Android P, in the minInject success path; the
        // listener makes the detect card visible as the animation begins, so the card does not
        // show before it.
        Animation anim = AnimationUtils.loadAnimation(getContext(),
                R.anim.animation_scale_height);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Set the view to visible right before animation begins
                detectLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // The call is asynchronous and its callbacks change views built above. Each of its three
        // paths leaves exactly one of the detect card and the manual mobile option visible.
        SSO.minInject(new SSO.ResponseCallback<InjectMinInfo>() {
            @Override
            public void onSuccess(InjectMinInfo injectMinInfo) {

                String mobileNumber = injectMinInfo.getMobileNumber();

                // if there is a mobile number, show the detect layout instead
                if (mobileNumber != null && !mobileNumber.isEmpty()) {

                    if (registerActivity != null) {
                        // Kept on the host so that later registration pages can read the detected
                        // number and its subtype.
                        registerActivity.mobileNumber = mobileNumber;
                        registerActivity.subType = injectMinInfo.getSubType();
                    }

                    mobileDetectText.setText(mobileNumber);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        detectLayout.startAnimation(anim);
                    } else {
                        detectLayout.setVisibility(View.VISIBLE);
                    }

                    mobileOption.setVisibility(View.GONE);

                } else {
                    detectLayout.setVisibility(View.GONE);
                    mobileOption.setVisibility(View.VISIBLE);
                }
            }

            // A failed lookup falls back to manual entry, the same as an empty or null number.
            @Override
            public void onError(int code, String message) {
                detectLayout.setVisibility(View.GONE);
                mobileOption.setVisibility(View.VISIBLE);
            }
        });


        proceedButton.setOnClickListener(view -> submitMobileNumber());

        // Lets the user type a number other than the detected one. It reaches the same page as
        // openMobileStep, but here the registration type is set after the page change rather than
        // before it.
        changeNumberButton.setOnClickListener(view -> {
            if (registerActivity == null) return;
            mobileFragment = new EnterMinFragment();
            registerActivity.insertFragment(1, mobileFragment);
            registerActivity.goToNextPage();
            registerActivity.setRegistrationType(1);
        });

        return rootView;
    }

    /**
     * Each call builds a new EnterEmailFragment, keeps it in emailFragment and places it at pager
     * position 1 before advancing, tagging registration type 2.
     */
    public void openEmailStep(RegisterActivity registerActivity) {
        emailFragment = new EnterEmailFragment();
        registerActivity.setRegistrationType(2);
        registerActivity.insertFragment(1, emailFragment);
        registerActivity.goToNextPage();
    }

    /**
     * Mirrors openEmailStep for mobile entry: a new EnterMinFragment is kept in mobileFragment,
     * registration type 1 is set, and the fragment is inserted at position 1 before advancing.
     */
    public void openMobileStep(RegisterActivity registerActivity) {
        mobileFragment = new EnterMinFragment();
        registerActivity.setRegistrationType(1);
        registerActivity.insertFragment(1, mobileFragment);
        registerActivity.goToNextPage();
    }

    /**
     * Uses the number shown on the detect card, not any typed input. Under RegisterActivity the
     * number becomes the username; under EnrollAccountActivity it goes to
     * enrollAccountActivity.mobileNumber instead.
     */
    private void submitMobileNumber() {

        String mobileNumber = mobileDetectText.getText().toString();

        if (getActivity() instanceof RegisterActivity) {
            this.registerActivity.username = mobileNumber;
        } else if (getActivity() instanceof EnrollAccountActivity) {
            enrollAccountActivity.mobileNumber = mobileNumber;
        }

        KeyboardUtils.hideKeyboardFromActivity(getActivity());

        // Only the registration host runs the registration check; under the enroll host the method
        // ends after storing the number and hiding the keyboard.
        if (getActivity() instanceof RegisterActivity) {
            showProgressDialog(null, getString(R.string.lbl_generic_wait));

            SSO.checkRegistration(false, mobileNumber,
                    new SSO.ResponseCallback<Merger>() {
                        @Override
                        public void onSuccess(Merger merger) {

                            dismissProgressDialog();

                            // A successful check sends the user to login, passing the username and
                            // merger type as extras, and finishes the host so Back does not return
                            // to registration.
                            int mergerType = merger.getMergerType();
                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                            loginIntent.putExtra("extra_username", mobileNumber);
                            loginIntent.putExtra("extra_merger_type", mergerType);
                            startActivity(loginIntent);
                            getActivity().finish();
                        }

                        @Override
                        public void onError(int code, String message) {

                            dismissProgressDialog();

                            // Codes 1 and 1016 continue registration rather than failing. The
                            // trimmed number becomes the username, the user type becomes MIN_TYPE
                            // (which VerifyCodeFragment checks later), the pager advances twice,
                            // and the registration type is set to 3.
                            if (code == 1 || code == 1016) {
                                registerActivity.username = mobileDetectText.getText().toString().trim();
                                registerActivity.userType = "MIN_TYPE";
                                registerActivity.goToNextPage();
                                registerActivity.goToNextPage();
                                registerActivity.setRegistrationType(3);
                            } else {
                                // Any other error code leaves the user on this page and shows the
                                // server message.
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }
}
