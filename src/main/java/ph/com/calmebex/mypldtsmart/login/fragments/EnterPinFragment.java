/*
 * Verifies the code the user typed and resets the password through SSO, and offers a resend action
 * for a new code. Both actions read fields on the ForgotPasswordActivity host, so username,
 * pinHash and newPassword must be filled before this page is used. next() checks only the length,
 * then resetPassword sends the code with the current hash. resendCode may replace that hash, and
 * later verifications use the replacement. Each request shows a progress dialog that both of its
 * callbacks dismiss.
 */
package ph.com.calmebex.mypldtsmart.login.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.login.ForgotPasswordActivity;
import ph.com.calmebex.mypldtsmart.activity.login.LoginActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;

/**
 * Last page of the forgot password flow. Checks the 4-digit code sent by SendVerificationFragment
 * and sets the new password with the username, pin hash and new password kept on the host. On
 * success the login flow opens on the password page.
 */
public class EnterPinFragment extends ListenerFragment {

    private EditText pinEntry;
    private Button proceedButton, resendButton;

    public EnterPinFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_enter_pin, container, false);

        pinEntry = v.findViewById(R.id.etVerifyPin);
        proceedButton = v.findViewById(R.id.btnProceed);
        resendButton = v.findViewById(R.id.btnResendCode);

        proceedButton.setOnClickListener(view -> next());
        resendButton.setOnClickListener(view -> resendCode());

        return v;
    }

    @Override
    public void next() {
        // The length is counted in characters, with no trimming. "123" shows the invalid-PIN toast
        // and sends nothing, while any four characters, such as "1234", go on to the server.
        if (pinEntry.getText().toString().length() == 4) {
            KeyboardUtils.hideKeyboardFromActivity(getActivity());
            resetPassword();
        } else {
            Toast.makeText(getActivity(), getString(R.string.err_pin_invalid), Toast.LENGTH_SHORT).show();
        }
    }

    private void resetPassword() {
        // The page must be hosted by ForgotPasswordActivity, because any other activity makes this
        // cast throw.
        ForgotPasswordActivity host = (ForgotPasswordActivity) getActivity();
        showProgressDialog(null, getString(R.string.lbl_generic_wait));

        // The typed code is sent with the hash and the new password held on the host, and the
        // server decides whether the code is right.
        SSO.verifyForgotPassword(false, pinEntry.getText().toString(), host.pinHash, host.newPassword,
                new SSO.ResponseCallback<ServerInfo>() {
                    @Override
                    public void onSuccess(ServerInfo info) {
                        dismissProgressDialog();
                        Toast.makeText(getActivity(), getString(R.string.label_password_reset), Toast.LENGTH_SHORT).show();

                        // Sign in again with the new password: a username passed in opens the
                        // login flow on its password page.
                        Intent i = new Intent(getActivity(), LoginActivity.class);
                        i.putExtra("extra_username", host.username);
                        startActivity(i);
                        // Finishing the host removes the forgot password flow from the back stack,
                        // so leaving the login screen does not come back here.
                        host.finish();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        dismissProgressDialog();
                        // The server's message is not shown; the text comes from the error code
                        // alone.
                        Toast.makeText(getActivity(), ErrorMessages.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void resendCode() {
        ForgotPasswordActivity host = (ForgotPasswordActivity) getActivity();
        showProgressDialog(null, getString(R.string.lbl_generic_wait));

        // Resending uses the current host hash. When the reply carries a hash, it becomes the one
        // resetPassword sends.
        SSO.resendPin(false, host.pinHash, new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo info) {
                dismissProgressDialog();
                // A null hash in the reply keeps the earlier one.
                if (info.getPinHash() != null)
                    host.pinHash = info.getPinHash();
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissProgressDialog();
                Toast.makeText(getActivity(), ErrorMessages.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void back() {
        KeyboardUtils.hideKeyboardFromActivity(getActivity());
        // Clears the typed code so the page is empty if it is shown again.
        pinEntry.setText("");
        super.back();
    }
}
