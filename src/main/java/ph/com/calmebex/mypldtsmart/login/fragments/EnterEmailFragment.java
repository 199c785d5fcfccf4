/*
 * Checks whether a typed username exists and, if it does, records it and its merger type on the
 * login host and advances the pager one or two pages. Codes 1 and 1016 start registration instead.
 * An address matching the e-mail pattern opens registration directly as EMAIL_TYPE, and any other
 * input is treated as a mobile number and looked up for its brand first. The next button is
 * disabled while the check runs.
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
import ph.com.calmebex.mypldtsmart.activity.register.RegisterActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.model.GetBrandInfo;
import ph.com.calmebex.mypldtsmart.model.Merger;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.PlanUtil;

/**
 * First page of the login flow. Takes an email address or mobile number, checks that it is
 * registered and fills the host's username and merger type before moving on. An unregistered
 * username goes to registration instead.
 */
public class EnterEmailFragment extends ListenerFragment {

    /**
     * Used only to decide whether the username is sent to registration as an e-mail or as a mobile
     * number.
     */
    private static final String EMAIL_PATTERN = "[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";

    private EditText usernameInput;
    private Button nextButton;

    public EnterEmailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_email, container, false);

        usernameInput = v.findViewById(R.id.etUsername);
        nextButton = v.findViewById(R.id.btnNext);

        // The button and the host's next action both go through next(), so both validate the same
        // way.
        nextButton.setOnClickListener(view -> next());

        return v;
    }

    @Override
    public void next() {
        String username = usernameInput.getText().toString().trim();

        // Only emptiness is checked here; the server decides whether the username is known.
        if (username.length() == 0) {
            usernameInput.setError(getString(R.string.err_username_required));
            return;
        }

        // Disabling the button prevents a second check from starting before the first replies;
        // both callbacks turn it back on.
        nextButton.setEnabled(false);
        showProgressDialog(null, getString(R.string.lbl_generic_wait));
        KeyboardUtils.hideKeyboardFromActivity(getActivity());

        SSO.checkRegistration(false, username, new SSO.ResponseCallback<Merger>() {
            @Override
            public void onSuccess(Merger merger) {
                dismissProgressDialog();
                nextButton.setEnabled(true);

                loginActivity.username = username;
                loginActivity.mergerType = merger.getMergerType();

                // Same jumps as a username passed in: merger type 0 skips the policy page.
                if (loginActivity.mergerType == 0)
                    EnterEmailFragment.super.next();
                // Every registered username advances at least one page, so merger type 0 ends up
                // two pages ahead.
                EnterEmailFragment.super.next();
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissProgressDialog();
                nextButton.setEnabled(true);

                // Codes 1 and 1016 mean the username is not registered yet.
                if (errorCode == 1 || errorCode == 1016) {
                    openRegistration(username);
                } else {
                    // The server's own message is shown as it is, not mapped through
                    // ErrorMessages.
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Starts registration with the typed username, as RegisterActivity reads it when it comes from
     * login. A mobile number looks up its brand first, the same as the register option screen.
     */
    private void openRegistration(String username) {
        Intent i = new Intent(getActivity(), RegisterActivity.class);
        i.putExtra("extra_username", username);
        i.putExtra("extra_from_login", "login");

        // A matching address gets no brand lookup and uses registration choice 2.
        if (username.matches(EMAIL_PATTERN)) {
            i.putExtra("extra_username_type", "EMAIL_TYPE");
            i.putExtra("selectRegistration", 2);
            startActivity(i);
            return;
        }

        showProgressDialog(null, getString(R.string.lbl_generic_wait));
        // Any input that is not an e-mail is treated as a mobile number and gets registration
        // choice 3, with its brand code added.
        SSO.getBrandInfo(false, username, new SSO.ResponseCallback<GetBrandInfo>() {
            @Override
            public void onSuccess(GetBrandInfo response) {
                dismissProgressDialog();
                String brandCode = response.getBrandInfo().getBrandCode();
                i.putExtra("extra_username_type", "MIN_TYPE");
                i.putExtra("selectRegistration", 3);
                i.putExtra("extra_brand_code", brandCode);
                // A prepaid brand sets the flag that skips the personal details step.
                i.putExtra("extra_is_skip_personal", PlanUtil.isPrepaidPlan(brandCode));
                startActivity(i);
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissProgressDialog();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void back() {
        // The keyboard is hidden before leaving so it does not stay open over the previous page.
        KeyboardUtils.hideKeyboardFromActivity(getActivity());
        super.back();
    }
}
