/*
 * Validates an e-mail address and a mobile number, then asks the server whether the address is
 * already registered. A registered address closes registration and opens login with the address
 * and its merger type. An unregistered one is stored on the registration host, together with the
 * number and the EMAIL_TYPE user type, and the flow moves to the next step. The fields are filled
 * in again from the host when the view is rebuilt.
 */
package ph.com.calmebex.mypldtsmart.enrollfragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.login.LoginActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.model.Merger;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

/**
 * Entry step of e-mail registration: the e-mail address to register and the mobile number whose
 * owner details the name step checks. A registered address goes to login instead.
 */
public class EnterEmailFragment extends ListenerFragment {

    private CardView cardView;

    /* Views */
    private EditText emailInput, mobileNumberInput;

    /**
     * Codes 1 and 1016 mean the address is not registered, so registration goes on with it as an
     * EMAIL_TYPE user; a registered address opens login with it.
     */
    private void checkRegistration(final String email, final String mobileNumber) {
        showProgressDialog(null, getString(R.string.lbl_generic_wait));
        // The flag is set before the request, so it is already in place whichever callback runs.
        SessionPrefs.setFromOutside(true);
        SSO.checkRegistration(false, email, new SSO.ResponseCallback<Merger>() {
            @Override
            public void onSuccess(Merger merger) {
                dismissProgressDialog();
                // The reply can arrive after the fragment has left its activity, so nothing is
                // started then.
                if (getActivity() == null) return;
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                loginIntent.putExtra("extra_username", email);
                loginIntent.putExtra("extra_merger_type", merger.getMergerType());
                startActivity(loginIntent);
                // Finishing registration keeps Back from returning to it after login opens.
                getActivity().finish();
            }

            @Override
            public void onError(int code, String message) {
                dismissProgressDialog();
                if (code == 1 || code == 1016) {
                    // No null check is needed here because next() only calls this method when
                    // registerActivity is set.
                    registerActivity.username = email;
                    registerActivity.mobileNumber = mobileNumber;
                    registerActivity.userType = "EMAIL_TYPE";
                    // The qualified super reaches ListenerFragment.next(); a plain next() here
                    // would run this class's validation and the server check again.
                    EnterEmailFragment.super.next();
                } else {
                    // Any other code leaves the user on this step with a toast.
                    App.showToast(ErrorMessages.getErrorMessage(code));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_email, container, false);

        cardView = view.findViewById(R.id.cvEnterEmail);
        cardView.setMaxCardElevation(cardView.getCardElevation() * 8.0F);
        emailInput = view.findViewById(R.id.etEmail);
        mobileNumberInput = view.findViewById(R.id.etMobileNumber);

        // The address given beforehand and the number the network detected are filled in.
        if (registerActivity != null) {
            if (registerActivity.username != null) emailInput.setText(registerActivity.username);
            if (registerActivity.mobileNumber != null) mobileNumberInput.setText(registerActivity.mobileNumber);
        }

        return view;
    }

    @Override
    public void next() {
        String email = emailInput.getText().toString().trim();
        String mobileNumber = mobileNumberInput.getText().toString().trim();
        // Both fields are checked before anything is returned, so both errors can show at once.
        int errorCount = 0;

        if (email.length() == 0) {
            emailInput.setError(getString(R.string.reg_err_email_required));
            errorCount++;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError(getString(R.string.reg_err_email_invalid));
            errorCount++;
        }

        // The name step strips a leading 0 or 63, so only those two forms are taken.
        if (mobileNumber.length() == 0) {
            mobileNumberInput.setError(getString(R.string.reg_err_min_required));
            errorCount++;
        } else if (!mobileNumber.matches("^(09|639)\\d{9}$")) {
            mobileNumberInput.setError(getString(R.string.reg_err_min_invalid));
            errorCount++;
        }

        // The server is contacted only when neither field has an error.
        if (errorCount == 0 && registerActivity != null) {
            emailInput.clearFocus();
            mobileNumberInput.clearFocus();
            KeyboardUtils.hideKeyboardFromActivity(getActivity());
            checkRegistration(email, mobileNumber);
        }
    }

    @Override
    public void back() {
        KeyboardUtils.hideKeyboardFromActivity(getActivity());
        super.back();
    }
}
