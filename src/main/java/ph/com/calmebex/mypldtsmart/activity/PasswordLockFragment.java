/*
 * A non-cancelable dialog that sends the typed password, together with the stored username, to
 * SSO.authenticate. On success it calls BaseActivity.unlock; on failure it clears the field and
 * shows a mapped error. Logout goes through BaseActivity.logoutFromLock.
 */
package ph.com.calmebex.mypldtsmart.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

/**
 * App lock that asks for the account password and checks it with the server; the only other way
 * out is logging out.
 */
public class PasswordLockFragment extends DialogFragment {

    // Class Methods
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot close it, so the only exits are a password the
        // server accepts or logging out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth_password, container, false);
        final EditText passwordField = view.findViewById(R.id.etLayoutPasswordEntry);
        TextView btnUnlock = view.findViewById(R.id.btnLayoutPasswordLogin);
        TextView btnLogout = view.findViewById(R.id.btnLayoutPasswordLogout);

        btnUnlock.setOnClickListener(v -> {
            // The activity is taken when the button is tapped and kept by the callback, so the
            // progress dialog is hidden on the same activity that showed it.
            final BaseActivity activity = (BaseActivity) getActivity();
            activity.showProgress(null, getString(R.string.label_generic_please_wait));
            // The typed text is sent exactly as entered, even when it is empty; the password is
            // checked only by the server.
            SSO.authenticate(false, "", passwordField.getText().toString(), SessionPrefs.getUsername(),
                    new SSO.ResponseCallback<ServerInfo>() {
                        @Override
                        public void onSuccess(ServerInfo result) {
                            activity.hideProgressDialog();
                            activity.unlock();
                        }

                        @Override
                        public void onError(int code, String message) {
                            activity.hideProgressDialog();
                            // Clearing the field makes the user type the whole password again
                            // after each rejection.
                            passwordField.setText("");
                            App.showToast(ErrorMessages.getErrorMessage(code));
                        }
                    });
        });

        btnLogout.setOnClickListener(v -> ((BaseActivity) getActivity()).logoutFromLock());
        return view;
    }
}
