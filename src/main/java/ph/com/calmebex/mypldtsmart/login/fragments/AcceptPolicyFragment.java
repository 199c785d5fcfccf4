/*
 * Shows the legal terms from a bundled HTML asset and lets the user continue only while the agree
 * box is checked. A confirmed tap runs proceedSocialLogin, which reads the provider and social id
 * held by loginActivity. For Facebook or Google it calls SSO.login, stores the session through
 * saveLoginSession and opens OverviewActivity in a fresh task; otherwise it hands control back to
 * the flow. setUserVisibleHint shows or hides the root layout as the fragment's visibility
 * changes.
 */
package ph.com.calmebex.mypldtsmart.login.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.auth.api.Auth;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.overview.OverviewActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;

public class AcceptPolicyFragment extends ListenerFragment {

    private Button confirmButton;
    /**
     * Stays null until onCreateView runs, which is why setUserVisibleHint checks it before use.
     */
    public ConstraintLayout parentLayout;

    private AppCompatCheckBox agreeCheckBox;
    private WebView termsWebView;

    /**
     * Chooses a path from loginActivity.socialProvider: "facebook" or "google" log in through SSO,
     * and any other host simply moves its flow forward.
     */
    private void proceedSocialLogin(){
        // This test guards against nulls itself, so a null host or provider falls through to the
        // next branch and goes to next(); only a non-null provider that is neither "facebook" nor
        // "google" reaches goForward.
        if(loginActivity != null && loginActivity.socialProvider != null
                && loginActivity.socialProvider.equals("facebook")){
            // The wait dialog is dismissed in both callbacks, so a failed call does not leave it
            // on screen.
            showProgressDialog(null, getString(R.string.lbl_generic_wait));

            SSO.login(false, 5, true, true, "facebook", null, loginActivity.socialMedia, loginActivity.socialId, new SSO.ResponseCallback<AccountInfo>() {
                @Override
                public void onSuccess(AccountInfo accountInfo) {

                    dismissProgressDialog();

                    // The stored username is loginActivity.socialId, not an email address, and
                    // the same happens in the Google branch.
                    saveLoginSession("facebook", loginActivity.socialId, accountInfo);

                    Intent i = new Intent(getActivity(), OverviewActivity.class);
                    i.putExtra("account_details_info", accountInfo);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing Back
                    // in the overview cannot return to these login screens.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }

                @Override
                public void onError(int errorCode, String message) {

                    dismissProgressDialog();

                    // The server's message is shown as given, unlike the password screen, which
                    // maps an error code to its own text.
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });

        }else if (loginActivity == null || loginActivity.socialProvider == null){

            next();

        }else if(loginActivity.socialProvider != null
                && loginActivity.socialProvider.equals("google")){
            showProgressDialog(null, getString(R.string.lbl_generic_wait));

            SSO.login(false, 5,
                    true, true, "google", null,
                    loginActivity.socialMedia, loginActivity.socialId, new SSO.ResponseCallback<AccountInfo>() {
                        @Override
                        public void onSuccess(AccountInfo accountInfo) {

                            dismissProgressDialog();

                            saveLoginSession("google", loginActivity.socialId, accountInfo);

                            Intent i = new Intent(getActivity(), OverviewActivity.class);
                            i.putExtra("account_details_info", accountInfo);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);

                            // Signs the Google client out only after the app session is stored and
                            // the overview started; the Facebook branch has no matching step.
                            Auth.GoogleSignInApi.signOut(loginActivity.googleClient);
                        }

                        @Override
                        public void onError(int errorCode, String message) {

                            dismissProgressDialog();

                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                        }
                    });

        }else {

            loginActivity.goForward();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_accept_policy, container, false);

        confirmButton = v.findViewById(R.id.btnConfirm);
        termsWebView = v.findViewById(R.id.webview);
        agreeCheckBox = v.findViewById(R.id.cbAgree);
        parentLayout = v.findViewById(R.id.clParent);

        // The button starts disabled and only the checkbox listener below enables it.
        confirmButton.setText(getString(R.string.label_next));
        confirmButton.setEnabled(false);

        // Unchecking the box disables the button again, so the button state always follows the
        // box.
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> confirmButton.setEnabled(isChecked));

        confirmButton.setOnClickListener(view ->{
            // Checks the box again at click time, so a click only proceeds while agreement is
            // given.
            if(agreeCheckBox.isChecked()){

                proceedSocialLogin();

            }
        });

        // The terms come from the app's assets folder, so no network is needed to show them.
        termsWebView.loadUrl("file:///android_asset/legalterms.html");
        termsWebView.clearCache(true);

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isResume) {
        super.setUserVisibleHint(isResume);

        // Fragments can get this call before their view exists, so a null layout is skipped.
        if(parentLayout != null){
            parentLayout.setVisibility(isResume ? View.VISIBLE:View.GONE);
        }
    }

    /**
     * Shared by both social branches. It stores the socialId argument as the username, and
     * accountInfo.getUser() must be non-null.
     */
    public void saveLoginSession(String loginType, String socialId, AccountInfo accountInfo){

        SessionPrefs.setLoggedIn(true);
        SessionPrefs.setUsername(socialId);
        SessionPrefs.saveUser(accountInfo.getUser());
        SessionPrefs.saveAccountInfo(accountInfo);
        SessionPrefs.setLoginType(loginType);
        // Lockscreen settings are applied for the msaid of the user just saved, which needs
        // getUser() to be non-null.
        SessionPrefs.applyLockscreenSettings(accountInfo.getUser().getMsaid());

    }

}
