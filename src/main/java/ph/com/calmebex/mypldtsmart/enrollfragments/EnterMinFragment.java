package ph.com.calmebex.mypldtsmart.enrollfragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
 * Step that takes a mobile number. Under registration a number that is already registered goes to
 * login instead; under account enrollment the number is kept on the host for the next steps.
 */
public class EnterMinFragment extends ListenerFragment {

    /**
     * Result of a pin resend made through the host activity.
     */
    public interface ResultCallback {
        void onComplete();

        void onError(int code, String message);
    }

    private CardView cardView;

    /* Views */
    private EditText mobileNumberInput;

    /**
     * Asks whether the number is registered. Codes 1 and 1016 mean it is not, so registration goes
     * on with it as a MIN_TYPE user; a registered number opens login with it.
     */
    private void checkRegistration(final String mobileNumber) {
        showProgressDialog(null, getString(R.string.lbl_generic_wait));
        // Set before the request goes out, so it is already in place whichever reply comes back.
        SessionPrefs.setFromOutside(true);
        SSO.checkRegistration(false, mobileNumber, new SSO.ResponseCallback<Merger>() {
            @Override
            public void onSuccess(Merger merger) {
                dismissProgressDialog();
                // The reply can arrive after the fragment has left its activity; nothing is opened
                // then.
                if (getActivity() == null) return;
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                loginIntent.putExtra("extra_username", mobileNumber);
                loginIntent.putExtra("extra_merger_type", merger.getMergerType());
                startActivity(loginIntent);
                // Registration is closed so that back from login does not return to this step.
                getActivity().finish();
            }

            @Override
            public void onError(int code, String message) {
                dismissProgressDialog();
                if (code == 1 || code == 1016) {
                    registerActivity.username = mobileNumber;
                    registerActivity.mobileNumber = mobileNumber;
                    registerActivity.userType = "MIN_TYPE";
                    // Qualified super because this runs in an anonymous class; a plain next()
                    // would validate the number and send the check again.
                    EnterMinFragment.super.next();
                } else {
                    App.showToast(ErrorMessages.getErrorMessage(code));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_min, container, false);

        cardView = view.findViewById(R.id.cvEnterMin);
        // The shadow may grow to eight times the resting elevation, e.g. 4 gives 32.
        cardView.setMaxCardElevation(cardView.getCardElevation() * 8.0F);
        mobileNumberInput = view.findViewById(R.id.etMobileNumber);

        // A number given to registration beforehand is filled in.
        if (registerActivity != null && registerActivity.username != null)
            mobileNumberInput.setText(registerActivity.username);

        return view;
    }

    @Override
    public void next() {
        String mobileNumber = mobileNumberInput.getText().toString().trim();

        // The later steps strip a leading 0 or 63, so only those two forms are taken.
        if (mobileNumber.length() == 0) {
            mobileNumberInput.setError(getString(R.string.reg_err_min_required));
            return;
        } else if (!mobileNumber.matches("^(09|639)\\d{9}$")) {
            mobileNumberInput.setError(getString(R.string.reg_err_min_invalid));
            return;
        }

        mobileNumberInput.clearFocus();
        KeyboardUtils.hideKeyboardFromActivity(getActivity());

        // With neither host set, a valid number does nothing.
        if (registerActivity != null) {
            checkRegistration(mobileNumber);
        } else if (enrollAccountActivity != null) {
            enrollAccountActivity.mobileNumber = mobileNumber;
            // Selected items become one comma-separated string, e.g. "a" and "b" give "a,b"; an
            // empty list gives "".
            enrollAccountActivity.options = TextUtils.join(",", enrollAccountActivity.selectedItems);
            enrollAccountActivity.username = SessionPrefs.getUsername();
            super.next();
        }
    }

    @Override
    public void back() {
        KeyboardUtils.hideKeyboardFromActivity(getActivity());
        // Cleared so the error is not still shown when the page is reached again.
        mobileNumberInput.setError(null);
        super.back();
    }
}
