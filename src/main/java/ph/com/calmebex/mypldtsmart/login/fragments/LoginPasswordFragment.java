/*
 * Collects the password for the username already entered in loginActivity and signs in through
 * SSO.login, passing loginActivity.mergerType along. On success the session goes into SessionPrefs
 * with login type "password" and OverviewActivity replaces the task; when mergerType is 2, a
 * non-cancelable success dialog must be confirmed first. A mergerType of 1 or 2 also reveals an
 * extra password note, checked when the view is built and again whenever the fragment becomes
 * visible. Errors appear as a toast mapped from the error code, and back() wipes the typed
 * password.
 */
package ph.com.calmebex.mypldtsmart.login.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.login.ForgotPasswordActivity;
import ph.com.calmebex.mypldtsmart.activity.overview.OverviewActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;

public class LoginPasswordFragment extends ListenerFragment {
    private EditText passwordInput;
    private Button forgotPasswordButton, signInButton;
    private TextInputLayout passwordLayout;
    private CardView loginCard;
    /**
     * Copied from loginActivity; 1 and 2 reveal the password note, and 2 also adds the success
     * dialog after sign-in.
     */
    private int mergerType = 0;
    /**
     * Set only inside the sign-in click handler, so navigateToOverview stores the username
     * captured at the time of that click.
     */
    private String loginId;
    private View rootView;

    /**
     * Writes the whole session before starting the overview, and accountInfo.getUser() must be
     * non-null for both the user and its msaid.
     */
    private void navigateToOverview(AccountInfo accountInfo){

        SessionPrefs.setLoggedIn(true);
        SessionPrefs.setUsername(loginId);
        SessionPrefs.saveAccountInfo(accountInfo);
        SessionPrefs.saveUser(accountInfo.getUser());
        SessionPrefs.setLoginType("password");
        SessionPrefs.applyLockscreenSettings(accountInfo.getUser().getMsaid());

        Intent i = new Intent(getActivity(), OverviewActivity.class);
        i.putExtra("account_details_info", accountInfo);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_login_password, container, false);

        loginCard = rootView.findViewById(R.id.cvLoginPassword);
        // Allows the card's shadow to grow up to eight times its current elevation.
        loginCard.setMaxCardElevation(loginCard.getCardElevation() * 8.0F);

        forgotPasswordButton = rootView.findViewById(R.id.btnForgotPassword);
        signInButton = rootView.findViewById(R.id.btnSignin);
        passwordInput = rootView.findViewById(R.id.etPassword);
        passwordLayout = rootView.findViewById(R.id.tiPassword);

        // Reads loginActivity without a null check, so the host must be attached when the view is
        // built.
        mergerType = loginActivity.mergerType;

        if(mergerType == 1
                || mergerType == 2){
            rootView.findViewById(R.id.tvLabelPasswordNote).setVisibility(View.VISIBLE);
        }

        signInButton.setOnClickListener(v -> {

            loginId = loginActivity.username;
            // Trims surrounding spaces, so "  secret  " is sent as "secret".
            String password = passwordInput.getText().toString().trim();

            // Disabling the button blocks a second request while one is running; both callbacks
            // enable it again.
            signInButton.setEnabled(false);
            showProgressDialog(null, getString(R.string.lbl_generic_wait));
            KeyboardUtils.hideKeyboardFromActivity(getActivity());
            
            SSO.login(false, 5,
                    password, true, loginId, mergerType,
                    new SSO.ResponseCallback<AccountInfo>() {
                @Override
                public void onSuccess(AccountInfo data) {
                    signInButton.setEnabled(true);

                    dismissProgressDialog();

                    // With mergerType 2 the overview only opens after the user taps the dialog's
                    // positive button; every other value navigates at once.
                    if(mergerType == 2){

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        View dialogLayout = inflater.inflate(R.layout.item_default_dialog, null);

                        final TextView tvDesc = dialogLayout.findViewById(R.id.tvDefaultDialogDesc);
                        final Button btnPositive = dialogLayout.findViewById(R.id.btnDefaultDialogPos);
                        final Button btnNegative = dialogLayout.findViewById(R.id.btnDefaultDialogNeg);

                        tvDesc.setText(getString(R.string.label_success_merge));

                        dialogBuilder.setView(dialogLayout);
                        // Not cancelable and with the negative button hidden, so the positive
                        // button is the only way out of the dialog.
                        dialogBuilder.setCancelable(false);

                        AlertDialog dialog = dialogBuilder.create();

                        ColorDrawable insetDrawable = new ColorDrawable(Color.TRANSPARENT);
                        // Wraps a transparent background with a 16-pixel inset on every side, so
                        // the custom layout appears with a margin around it.
                        InsetDrawable dialogDrawable = new InsetDrawable(insetDrawable, 16);

                        dialog.getWindow().setBackgroundDrawable(dialogDrawable);

                        btnPositive.setOnClickListener(view -> {
                            navigateToOverview(data);
                            dialog.dismiss();
                        });

                        btnNegative.setVisibility(View.GONE);
                        dialog.show();

                    }else{

                        navigateToOverview(data);

                    }

                }

                @Override
                public void onError(int errorCode, String message) {
                    signInButton.setEnabled(true);
                    dismissProgressDialog();
                    // The server's message is ignored; the toast text comes from ErrorMessages for
                    // the error code.
                    App.showToast(ErrorMessages.getErrorMessage(errorCode));
                }
            });
        });

        // Finishes the current activity after starting the reset screen, so Back from there does
        // not return to this login flow.
        forgotPasswordButton.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), ForgotPasswordActivity.class);
            startActivity(i);
            getActivity().finish();
        });

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isResume) {
        super.setUserVisibleHint(isResume);

        // Rereads mergerType each time the fragment is shown, because the previous step may have
        // changed it; this only turns the note on and never hides it.
        if(isResume){
            // rootView is used below on the assumption that onCreateView has already run whenever
            // the host is set.
            if(loginActivity != null){

                mergerType = loginActivity.mergerType;

                if(mergerType == 1
                        || mergerType == 2){
                    rootView.findViewById(R.id.tvLabelPasswordNote).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void back() {
        super.back();
        // Clears the typed password and turns off the visibility toggle when the user steps back.
        passwordInput.setText("");
        passwordLayout.setPasswordVisibilityToggleEnabled(false);
    }
}
