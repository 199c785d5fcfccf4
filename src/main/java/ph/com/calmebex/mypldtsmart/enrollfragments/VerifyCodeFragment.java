/*
 * Collects a 4-character code and verifies it against the pin hash held by the host activity. The
 * proceed button, the Enter key, the keyboard's Done action and the pager's next() all apply the
 * same length check before calling submitVerificationCode. Under RegisterActivity it calls
 * SSO.verifyRegister, stores the returned account and advances, first inserting an
 * EnrollResultFragment for MIN_TYPE users. Under EnrollAccountActivity it verifies the account on
 * the PLDT step and the mobile number otherwise, then moves forward. Resend hands the host's pin
 * hash to the host's resendPin, with a callback that closes the progress dialog.
 */
package ph.com.calmebex.mypldtsmart.enrollfragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.register.EnrollAccountActivity;
import ph.com.calmebex.mypldtsmart.activity.register.RegisterActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.view.PinEntryEditText;

public class VerifyCodeFragment extends ListenerFragment {
    private CardView verifyCard;
    private TextView descText;
    private PinEntryEditText pinEntry;
    private Button proceedButton, resendButton;

    /**
     * Static, so it is shared by all instances and holds the last RegisterActivity that built this
     * view; it is set only in onCreateView, and every use comes after a host type check.
     */
    private static RegisterActivity registerActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_verify_code, container, false);

        verifyCard = rootView.findViewById(R.id.cvVerifyCode);
        verifyCard.setMaxCardElevation(8 * verifyCard.getCardElevation());

        descText = rootView.findViewById(R.id.tvOTPVerifyDesc);
        pinEntry = rootView.findViewById(R.id.etVerifyPin);
        proceedButton = rootView.findViewById(R.id.btnProceed);
        resendButton = rootView.findViewById(R.id.btnResendCode);

        if (getActivity() instanceof RegisterActivity) {
            registerActivity = ((RegisterActivity) getActivity());

            // Adds the recipient to the layout's text, for example "Enter the code" becomes "Enter
            // the code we sent to user1.". The layout is inflated fresh on each call, so the
            // suffix is not added twice.
            String messageText = descText.getText().toString() + " we sent to " + registerActivity.username + ".";
            descText.setText(messageText);
        }

        // The dialog opens here and is closed by the resend callback on either outcome. The
        // registration branch also sets the fromOutside session flag before resending.
        resendButton.setOnClickListener(view -> {
            showProgressDialog(null, getString(R.string.lbl_generic_wait));

            if (getActivity() instanceof EnrollAccountActivity) {
                enrollAccountActivity.resendPin(enrollAccountActivity.pinHash, new EnrollResendCallback(this));
            } else if(getActivity() instanceof RegisterActivity) {
                SessionPrefs.setFromOutside(true);
                registerActivity.resendPin(registerActivity.pinHash, new RegisterResendCallback(this));
            }
        });

        proceedButton.setOnClickListener(view -> {
            // The code must be exactly 4 characters long; a shorter or longer one shows the
            // invalid-pin toast and makes no network call.
            if (pinEntry.length() == 4) {
                submitVerificationCode();
                KeyboardUtils.hideKeyboard(getActivity());

            } else {
                Toast.makeText(getActivity(), getString(R.string.err_pin_invalid), Toast.LENGTH_SHORT).show();
            }
        });

        // Unlike the button and Done paths, a wrong length from the Enter key also clears the
        // field.
        pinEntry.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (pinEntry.length() == 4) {
                    submitVerificationCode();
                    KeyboardUtils.hideKeyboard(getActivity());
                } else {
                    pinEntry.setText("");
                    Toast.makeText(getActivity(), getString(R.string.err_pin_invalid), Toast.LENGTH_SHORT).show();
                }
            }
            // Enter is consumed, down and up, so the Done action does not submit the same press
            // again; other keys are left to the default handling.
            return keyCode == KeyEvent.KEYCODE_ENTER;
        });

        pinEntry.setOnEditorActionListener((view, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                if (pinEntry.length() == 4) {
                    submitVerificationCode();
                    KeyboardUtils.hideKeyboard(getActivity());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.err_pin_invalid), Toast.LENGTH_SHORT).show();
                }
            }
            // Returning false leaves the Done action to the default handling after this check.
            return false;
        });

        return rootView;
    }

    // Shows the keyboard on the pin field once this page becomes visible.
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible && (getActivity() instanceof RegisterActivity || getActivity() instanceof EnrollAccountActivity)) {
            KeyboardUtils.showKeyboard(pinEntry, getActivity());
        }
    }

    @Override
    public void next() {
        // Same check as the button, but the keyboard is not hidden on this path.
        if (pinEntry.getText().toString().length() == 4) {
            submitVerificationCode();
        } else {
            Toast.makeText(getActivity(), getString(R.string.err_pin_invalid), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void back() {
        // Clearing the pin means a return to this page starts with an empty field.
        KeyboardUtils.hideKeyboardFromActivity(getActivity());
        pinEntry.setText("");
        super.back();
    }

    private void submitVerificationCode() {
        // Shown before the host branch; every verify callback below dismisses it on success and on
        // error.
        showProgressDialog(null, getString(R.string.lbl_generic_wait));

        if (getActivity() instanceof RegisterActivity) {

            SSO.verifyRegister(false, pinEntry.getText().toString(), registerActivity.pinHash,
                    new SSO.ResponseCallback<AccountInfo>() {
                        @Override
                        public void onSuccess(AccountInfo accountInfo) {
                            dismissProgressDialog();
                            // Stored in a static field on RegisterActivity, so the account
                            // outlives this fragment.
                            RegisterActivity.accountInfo = accountInfo;

                            // MIN_TYPE comes from RegisterOptionFragment's code 1 or 1016 path.
                            // The result page is inserted right after the current one so the
                            // following goToNextPage lands on it; for example, from page 2 it is
                            // inserted at 3 and the pager moves to 3.
                            if (registerActivity.userType.equals("MIN_TYPE")) {
                                registerActivity.insertFragment(registerActivity.pager.getCurrentItem() + 1, new EnrollResultFragment());
                            }

                            registerActivity.goToNextPage();
                        }

                        @Override
                        public void onError(int code, String message) {
                            dismissProgressDialog();
                            // Error 3000 clears the stored access token before the message is
                            // shown.
                            if (code == 3000) {
                                SessionPrefs.setAccessToken(null);
                            }
                            // The text is looked up by code in ErrorMessages; the server's message
                            // is ignored on this path.
                            App.showToast(ErrorMessages.getErrorMessage(code));
                        }
                    });

        } else if (getActivity() instanceof EnrollAccountActivity) {

            // Read once before the asynchronous call, so both verify branches send the hash and
            // step that were current at submit time.
            final String pinHash = enrollAccountActivity.pinHash;
            final int stepIndex = enrollAccountActivity.getStepIndex();

            // The PLDT step verifies the account; the other brands verify the added mobile number
            // instead.
            if (stepIndex == EnrollAccountActivity.STEP_PLDT) {
                SSO.verifyAccount(false, pinEntry.getText().toString(), pinHash,
                        new SSO.ResponseCallback<AccountInfo>() {
                            @Override
                            public void onSuccess(AccountInfo accountInfo) {
                                dismissProgressDialog();
                                enrollAccountActivity.moveForward();
                            }

                            @Override
                            public void onError(int code, String message) {
                                dismissProgressDialog();

                                // Code 1 shows the local invalid-pin text; any other code shows
                                // the server message.
                                if (code == 1) {
                                    Toast.makeText(getActivity(), getString(R.string.err_pin_invalid), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

            } else {
                SSO.verifyMobile(false, pinEntry.getText().toString(), pinHash,
                        new SSO.ResponseCallback<AccountDetailInfo>() {
                            @Override
                            public void onSuccess(AccountDetailInfo addedAccountInfo) {

                                dismissProgressDialog();
                                enrollAccountActivity.moveForward();
                            }

                            @Override
                            public void onError(int code, String message) {
                                dismissProgressDialog();

                                // Same error mapping as the account branch: code 1 shows the
                                // invalid-pin text, and any other code shows the server message.
                                if (code == 1) {
                                    Toast.makeText(getActivity(), getString(R.string.err_pin_invalid), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }

}
