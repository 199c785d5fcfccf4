package ph.com.calmebex.mypldtsmart.login.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.login.ForgotPasswordActivity;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;

/**
 * First page of the forgot password flow. Takes the email address or mobile number of the account
 * and keeps it in the host's username field, which the verification page sends.
 */
public class ResetEmailFragment extends ListenerFragment {

    private EditText usernameInput;

    public ResetEmailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_reset_email, container, false);

        usernameInput = v.findViewById(R.id.etUsername);

        return v;
    }

    @Override
    public void next() {
        String username = usernameInput.getText().toString().trim();

        // Trimmed first, so a username of only spaces counts as empty.
        if (username.length() == 0) {
            usernameInput.setError(getString(R.string.err_username_required));
            return;
        }

        // Under any other host the username is not kept, but the page still moves on.
        if (getActivity() instanceof ForgotPasswordActivity) {
            ((ForgotPasswordActivity) getActivity()).username = username;
        }
        KeyboardUtils.hideKeyboardFromActivity(getActivity());
        super.next();
    }
}
