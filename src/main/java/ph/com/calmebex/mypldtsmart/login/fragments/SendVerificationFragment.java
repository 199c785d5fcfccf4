/*
 * Lets the user pick a new password during the forgot-password flow, then asks the server to send
 * a verification code. Two text watchers give live feedback: one checks the new password's length,
 * its pattern and whether it equals the confirmation, while the other checks only the match.
 * next() validates again on the trimmed text, copies the password into ForgotPasswordActivity,
 * clears the fields and calls sendVerificationCode. On success that call stores the returned pin
 * hash in the same activity and advances the flow through listener.next(). The host must be a
 * ForgotPasswordActivity, since forgotPasswordActivity is set only then and is used without a null
 * check.
 */
package ph.com.calmebex.mypldtsmart.login.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.login.ForgotPasswordActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;

public class SendVerificationFragment extends ListenerFragment {

    /**
     * Null unless the host is a ForgotPasswordActivity; next and sendVerificationCode both
     * dereference it.
     */
    private ForgotPasswordActivity forgotPasswordActivity;
    public EditText newPasswordInput, confirmPasswordInput;
    private ImageView newVerifyIcon, confirmVerifyIcon;
    private TextInputLayout newPasswordLayout, confirmPasswordLayout;
    private CardView verifyCard;

    /**
     * Setting the text to empty fires both watchers, which mark the new field with a format error
     * because its length is below 8; the icons are hidden only after that, so they end up GONE.
     */
    private void clearInputs(){
        newPasswordInput.setText("");
        confirmPasswordInput.setText("");

        newVerifyIcon.setVisibility(View.GONE);
        confirmVerifyIcon.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_send_verification, container, false);

        verifyCard = v.findViewById(R.id.cvSendVerify);
        // Allows the card's shadow to grow up to eight times its current elevation.
        verifyCard.setMaxCardElevation(verifyCard.getCardElevation() * 8.0F);

        newPasswordInput = v.findViewById(R.id.etNewPassword);
        confirmPasswordInput = v.findViewById(R.id.etConfirmPassword);
        newVerifyIcon = v.findViewById(R.id.ivNewVerify);
        confirmVerifyIcon = v.findViewById(R.id.ivConfirmVerify);
        newPasswordLayout = v.findViewById(R.id.tiPassword);
        confirmPasswordLayout = v.findViewById(R.id.tiConfirmPassword);

        Button sendVerifyButton = v.findViewById(R.id.btnSendVerify);

        if(getActivity() instanceof ForgotPasswordActivity){
            forgotPasswordActivity = (ForgotPasswordActivity) getActivity();
        }

        // The button runs the overridden next() below, which validates before anything is sent.
        sendVerifyButton.setOnClickListener(view -> next());

        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads both fields directly instead of the Editable argument, so edits to either
                // field are judged against the other's current text.
                String text = newPasswordInput.getText().toString();
                String confirmText = confirmPasswordInput.getText().toString();
                // Requires at least one lowercase letter, one uppercase letter, one digit and one
                // character from the symbol class, and because matches() must cover the whole
                // string, the length must be 8 to 30 characters drawn only from letters, digits
                // and that class; for example "Abcdef1!" passes and "abcdef1!" fails for lack of
                // an uppercase letter.
                String newPasswordPattern = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[$@$!%*?#&_+-/\"'=():;])[A-Za-z\\d$@$!%*?#&_+-/\"'=():;]{8,30}";

                int result = 0;

                // Input shorter than 8, such as "Ab1!", sets the format error and result becomes
                // 1, and the confirmation checks in the else branch are skipped.
                if (text.length() < 8) {
                    newPasswordLayout.setError(getString(R.string.err_passwd_format));
                    result++;
                } else {
                    if (!text.matches(newPasswordPattern)) {
                        newPasswordLayout.setError(getString(R.string.err_passwd_format));
                        result++;
                    } else {
                        // The mismatch error is set only when the pattern passes, but the lines
                        // below show or clear the confirmation error state whenever the text is at
                        // least 8 characters long.
                        if (!text.equals(confirmText)) {
                            confirmPasswordLayout.setError(getString(R.string.err_passwd_not_match));
                        }
                    }

                    int visibility;

                    // The confirmation tick follows equality alone here, so "abcdefgh" in both
                    // fields shows it even though the pattern failed.
                    if (text.equals(confirmText)) {
                        visibility = View.VISIBLE;
                    }else{
                        visibility = View.INVISIBLE;
                    }

                    confirmVerifyIcon.setVisibility(visibility);

                    boolean isError = !text.equals(confirmText);
                    confirmPasswordLayout.setErrorEnabled(isError);
                }

                // result stays 0 only when the length and pattern checks both pass, so the tick
                // and the error state always flip together.
                newVerifyIcon.setVisibility(result == 0 ? View.VISIBLE : View.INVISIBLE);
                newPasswordLayout.setErrorEnabled(result > 0);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs the same checks as afterTextChanged, so every edit evaluates the new
                // password twice.
                String text = newPasswordInput.getText().toString();
                String confirmText = confirmPasswordInput.getText().toString();
                String newPasswordPattern = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[$@$!%*?#&_+-/\"'=():;])[A-Za-z\\d$@$!%*?#&_+-/\"'=():;]{8,30}";

                int result = 0;

                if (text.length() < 8) {
                    newPasswordLayout.setError(getString(R.string.err_passwd_format));
                    result++;
                } else {
                    if (!text.matches(newPasswordPattern)) {
                        newPasswordLayout.setError(getString(R.string.err_passwd_format));
                        result++;
                    } else {
                        if (!text.equals(confirmText)) {
                            confirmPasswordLayout.setError(getString(R.string.err_passwd_not_match));
                        }
                    }

                    int visibility;

                    if (text.equals(confirmText)) {
                        visibility = View.VISIBLE;
                    }else{
                        visibility = View.INVISIBLE;
                    }

                    confirmVerifyIcon.setVisibility(visibility);

                    boolean isError = !text.equals(confirmText);
                    confirmPasswordLayout.setErrorEnabled(isError);
                }

                newVerifyIcon.setVisibility(result == 0 ? View.VISIBLE : View.INVISIBLE);
                newPasswordLayout.setErrorEnabled(result > 0);
            }
        });

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Watches only the confirmation field and compares it with the new password,
                // without checking the pattern.
                String text = newPasswordInput.getText().toString();
                String confirmText = confirmPasswordInput.getText().toString();

                int result = 0;

                if(!text.equals(confirmText)) {
                    confirmPasswordLayout.setError(getString(R.string.err_passwd_not_match));
                    result++;
                }


                // The tick needs the two fields to be equal and at least 8 characters long, and it
                // is set to GONE rather than INVISIBLE, so it gives up its space; two empty fields
                // match but still show no tick.
                confirmVerifyIcon.setVisibility((text.equals(confirmText) && text.length()>=8) ? View.VISIBLE : View.GONE);
                confirmPasswordLayout.setErrorEnabled(result > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return v;
    }

    @Override
    public void next() {
        // Validation here runs on trimmed text, unlike the watchers, so trailing spaces that
        // failed the live check can pass here.
        String newPassword = newPasswordInput.getText().toString().trim();
        String confirmPassword = confirmPasswordInput.getText().toString().trim();

        int errorCount = 0;

        // Errors go on the EditText rather than its TextInputLayout; an empty new password reports
        // "required" and skips the pattern check.
        if(newPassword.length() == 0) {
            newPasswordInput.setError(getString(R.string.err_pw_required));
            errorCount++;
        } else if(!newPassword.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[$@$!%*?#&_+-/\"'=():;])[A-Za-z\\d$@$!%*?#&_+-/\"'=():;]{8,30}")){
            newPasswordInput.setError(getString(R.string.err_passwd_format));
            errorCount++;
        }

        // Both fields empty gives an errorCount of 2, one "required" error for each field, because
        // two empty strings pass the equality test below.
        if(confirmPassword.length() == 0){
            confirmPasswordInput.setError(getString(R.string.err_cpw_required));
            errorCount++;
        }

        // A mismatch overwrites any "required" error already on the confirmation field, so new
        // "Abcdef1!" with an empty confirmation ends with errorCount 2 and the mismatch message
        // showing.
        if(!newPassword.equals(confirmPassword)){
            confirmPasswordInput.setError(getString(R.string.err_passwd_not_match));
            errorCount++;
        }

        if(errorCount == 0){
            // The validated new password is stored in the host's newPassword field, and
            // clearInputs runs only after it has been copied.
            forgotPasswordActivity.newPassword = newPassword;
            clearInputs();
            showProgressDialog(null, getString(R.string.lbl_generic_wait));
            // The progress dialog shown just before this call is dismissed in both of its
            // callbacks.
            sendVerificationCode();
        }
    }

    public void sendVerificationCode(){
        // Sends an empty string and the host's username. On success, the returned pin hash is
        // stored in the host's pinHash field before the flow moves on.
        SSO.forgotPassword(false, 5, true, true,"", forgotPasswordActivity.username,
                new SSO.ResponseCallback<ServerInfo>() {
                    @Override
                    public void onSuccess(ServerInfo info) {
                        dismissProgressDialog();
                        if (getActivity() == null) return;
                        forgotPasswordActivity.pinHash = info.getPinHash();
                        // Moves the flow on through the listener once the pin hash is stored in
                        // the host.
                        listener.next();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        dismissProgressDialog();
                        if (getActivity() == null) return;
                        // The toast text comes from ErrorMessages for the error code; the server
                        // message is ignored.
                        Toast.makeText(getContext(), ErrorMessages.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void back() {
        super.back();
        // Stepping back also empties both fields and hides the ticks, so returning to this screen
        // starts blank.
        clearInputs();
    }
}
