/*
 * Collects and checks a new password for the registration flow. Two text watchers give live
 * feedback as the user types. The password field is checked for length and the character-class
 * rule, and the confirm field for equality. Check icons and error states on the two
 * TextInputLayouts are switched to match. next() repeats the checks on trimmed values and, when
 * they pass, stores the password on registerActivity and advances the listener; back() resets
 * every field and indicator before the base class goes back.
 */
package ph.com.calmebex.mypldtsmart.enrollfragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.register.RegisterActivity;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;

public class EnterPasswordFragment extends ListenerFragment {

    private CardView cardView;

    /* Views */
    private EditText passwordInput, confirmPasswordInput;
    private ImageView passwordStatusIcon, confirmStatusIcon;
    private TextInputLayout passwordLayout, confirmPasswordLayout;

    /**
     * Empties both fields and hides every error, check icon and visibility toggle; back() calls it
     * before navigating.
     */
    private void clearFields() {
        if (getActivity() instanceof RegisterActivity)
            KeyboardUtils.hideKeyboard(getActivity());

        passwordInput.clearFocus();
        confirmPasswordInput.clearFocus();

        passwordInput.setText("");
        confirmPasswordInput.setText("");

        passwordLayout.setErrorEnabled(false);
        confirmPasswordLayout.setErrorEnabled(false);

        passwordStatusIcon.setVisibility(View.INVISIBLE);
        confirmStatusIcon.setVisibility(View.INVISIBLE);

        passwordLayout.setPasswordVisibilityToggleEnabled(false);
        confirmPasswordLayout.setPasswordVisibilityToggleEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_password, container, false);

        cardView = view.findViewById(R.id.cvEnterPassword);
        passwordInput = view.findViewById(R.id.etPassword);
        confirmPasswordInput = view.findViewById(R.id.etConfirmPassword);

        passwordStatusIcon = view.findViewById(R.id.ivVerifyPassword);
        confirmStatusIcon = view.findViewById(R.id.ivConfirmPassword);
        passwordLayout = view.findViewById(R.id.tiPassword);
        confirmPasswordLayout = view.findViewById(R.id.tiConfirmPassword);


        cardView.setMaxCardElevation(cardView.getCardElevation() * 8.0F);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are reread on every change, so the confirm status keeps up with
                // edits to the password too.
                String password = passwordInput.getText().toString();
                String confirm = confirmPasswordInput.getText().toString();

                boolean hasError = false;

                // Fewer than eight characters is an error before the pattern runs, and the confirm
                // state is left as it was in that case.
                if (password.length() < 8) {
                    hasError = true;
                    passwordLayout.setError(getString(R.string.err_passwd_format));
                } else {
                    // Requires a lowercase letter, an uppercase letter, a digit and one listed
                    // symbol, with 8 to 30 characters all drawn from those sets; inside the class,
                    // +-/ is a range covering + , - . and /. "Abcdef1!" passes, while "abcdefg1"
                    // fails for lacking an uppercase letter and a symbol.
                    if (!password.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[$@$!%*?#&_+-/\"'=():;])[A-Za-z\\d$@$!%*?#&_+-/\"'=():;]{8,30}")) {
                        passwordLayout.setError(getString(R.string.err_passwd_format));
                        hasError = true;

                    } else if (!password.equals(confirm)) {
                        confirmPasswordLayout.setError(getString(R.string.err_passwd_not_match));
                    }

                    // Once the length is met, a mismatch turns the confirm error on and hides its
                    // check, even when the password itself fails the pattern.
                    confirmPasswordLayout.setErrorEnabled(!password.equals(confirm));
                    confirmStatusIcon.setVisibility((password.equals(confirm)) ? View.VISIBLE : View.INVISIBLE);
                }

                passwordStatusIcon.setVisibility(!hasError ? View.VISIBLE : View.INVISIBLE);
                passwordLayout.setErrorEnabled(hasError);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Repeats the onTextChanged checks after the edit is applied, so the final
                // indicators reflect the settled text.
                String password = passwordInput.getText().toString();
                String confirm = confirmPasswordInput.getText().toString();

                boolean hasError = false;

                if (password.length() < 8) {
                    passwordLayout.setError(getString(R.string.err_passwd_format));
                    hasError = true;
                } else {
                    if (!password.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[$@$!%*?#&_+-/\"'=():;])[A-Za-z\\d$@$!%*?#&_+-/\"'=():;]{8,30}")) {
                        passwordLayout.setError(getString(R.string.err_passwd_format));
                        hasError = true;
                    } else {
                        if (!password.equals(confirm))
                            confirmPasswordLayout.setError(getString(R.string.err_passwd_not_match));

                        hasError = false;
                    }
                    confirmStatusIcon.setVisibility((password.equals(confirm)) ? View.VISIBLE : View.INVISIBLE);
                    confirmPasswordLayout.setErrorEnabled(!password.equals(confirm));
                }

                passwordStatusIcon.setVisibility(!hasError ? View.VISIBLE : View.INVISIBLE);
                passwordLayout.setErrorEnabled(hasError);
            }
        });

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A mismatch shows the not-match error; the check icon also needs at least eight
                // characters, so two short but equal entries show no check.
                String password = passwordInput.getText().toString();
                String confirm = confirmPasswordInput.getText().toString();
                boolean hasError = false;
                if (!password.equals(confirm)) {
                    hasError = true;
                    confirmPasswordLayout.setError(getString(R.string.err_passwd_not_match));
                }
                confirmStatusIcon.setVisibility((password.equals(confirm) && password.length() >= 8) ? View.VISIBLE : View.INVISIBLE);
                confirmPasswordLayout.setErrorEnabled(hasError);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Checks the trimmed values and counts errors instead of returning early, so every field shows
     * its message at once. When the password is non-empty and the confirm is empty, the required
     * message is replaced by the mismatch message, because the equality check runs after it.
     */
    @Override
    public void next() {
        String password = passwordInput.getText().toString().trim(), confirm = confirmPasswordInput.getText().toString().trim();
        int errorCount = 0;

        if (password.length() == 0) {
            passwordLayout.setError(getString(R.string.err_pw_required));
            errorCount++;
        } else if (!password.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[$@$!%*?#&_+-/\"'=():;])[A-Za-z\\d$@$!%*?#&_+-/\"'=():;]{8,30}")) {
            passwordLayout.setError(getString(R.string.err_passwd_format));
            errorCount++;
        }

        if (confirm.length() == 0) {
            confirmPasswordLayout.setError(getString(R.string.err_cpw_required));
            errorCount++;
        }
        if (!password.equals(confirm)) {

            confirmPasswordLayout.setError(getString(R.string.err_passwd_not_match));
            errorCount++;
        }
        // registerActivity and listener must both be non-null here; the trimmed password is stored
        // before the pager advances, and the keyboard is hidden afterwards only under
        // RegisterActivity.
        if (errorCount == 0) {
            passwordInput.clearFocus();
            confirmPasswordInput.clearFocus();

            registerActivity.password = password;
            listener.next();

            if (getActivity() instanceof RegisterActivity)
                KeyboardUtils.hideKeyboard(getActivity());
        }
    }

    /**
     * Clears the form before the base class navigates back, so returning to this page starts
     * empty.
     */
    @Override
    public void back() {
        clearFields();
        super.back();
    }
}
