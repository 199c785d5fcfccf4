/*
 * Lets a signed-in user change their password. Text watchers on the new and retype fields switch
 * error text and check icons as the user types. The save button runs the full validation again
 * before calling SSO.changePassword. The same password pattern appears in both watchers and in the
 * click handler, so a rule change has to be made in each place. Both callbacks close the progress
 * dialog that save opens; on success the fields are cleared and the host activity is asked to go
 * back.
 */
package ph.com.calmebex.mypldtsmart.settings;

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

import com.google.android.material.textfield.TextInputLayout;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.activity.overview.OverviewActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.StringUtils;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;

public class ChangePasswordFragment extends BaseFragment {
    /**
     * Assigned in onCreateView and read by the watchers and the save handler; the success callback
     * clears all three.
     */
    private EditText currentPasswordField,newPasswordField,retypePasswordField;
    /**
     * Check icons beside the new and retype fields, shown when the watchers judge the value
     * acceptable.
     */
    private ImageView newVerifyIcon,confirmVerifyIcon;
    private TextInputLayout newPasswordLayout,retypePasswordLayout;
    private Button saveButton;


    /**
     * Creates the fragment with an empty argument bundle, because the screen needs no inputs.
     */
    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);

        //FIELDS
        currentPasswordField = rootView.findViewById(R.id.etCurrentPassword);
        newPasswordField= rootView.findViewById(R.id.etNewPassword);
        retypePasswordField = rootView.findViewById(R.id.etRetypePassword);
        TextInputLayout currentPasswordLayout = rootView.findViewById(R.id.tiCurrentPassword);
        newPasswordLayout = rootView.findViewById(R.id.tiNewPassword);
        retypePasswordLayout = rootView.findViewById(R.id.tiRetypePassword);

        //ICONS
        newVerifyIcon = rootView.findViewById(R.id.ivNewVerify);
        confirmVerifyIcon = rootView.findViewById(R.id.ivConfirmVerify);

        saveButton= rootView.findViewById(R.id.btnSaveChanges);

        // Paired with onDestroyView, which puts the settings title back when this screen's view is
        // torn down.
        setActivityTitle("Change Password");

        // onTextChanged and afterTextChanged below run the same checks on the same field text, so
        // each keystroke evaluates them twice with the same result.
        newPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String newPwd = newPasswordField.getText().toString();
                String confPwd = retypePasswordField.getText().toString();

                boolean invalidNewPwdLength = (newPwd.length() < 8);
                // Matches only when the whole value is 8 to 30 characters from the allowed set and
                // holds at least one lowercase letter, one uppercase letter, one digit and one
                // symbol from the listed class. The save handler uses the same pattern string.
                boolean invalidNewPwdFormat = !newPwd.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)"
                        +"(?=.*[$@$!%*?#&_+-/\"'=():;])"
                        +"[A-Za-z\\d$@$!%*?#&_+-/\"'=():;]{8,30}");

                boolean invalidConfPass = !newPwd.equals(confPwd);


                // Only one error text is written per event, in priority order: short length, then
                // bad format, then mismatch. For example, 'abc' gets the format error and never
                // reaches the mismatch check. The first two branches set the same text because any
                // value under 8 characters also fails the pattern.
                if(invalidNewPwdLength){
                    newPasswordLayout.setError(getString(R.string.err_passwd_format));
                }
                else if(invalidNewPwdFormat){
                    newPasswordLayout.setError(getString(R.string.err_passwd_format));
                }
                else if(invalidConfPass){
                    retypePasswordLayout.setError(getString(R.string.err_passwd_not_match));
                }

                // The retype icon and error follow the mismatch result only once the new value has
                // at least 8 characters, whatever its format. Below that, they keep the state left
                // by the previous event or by the retype watcher. For example, new 'Abcdefg1!'
                // with an empty retype gives a mismatch, which hides the icon and enables the
                // retype error.
                if(!invalidNewPwdLength){
                    confirmVerifyIcon.setVisibility(!invalidConfPass ? View.VISIBLE : View.INVISIBLE);

                    retypePasswordLayout.setErrorEnabled(invalidConfPass);
                }
                // The new field's icon and error are updated on every event. INVISIBLE keeps the
                // icon's space in the layout.
                newVerifyIcon.setVisibility(invalidNewPwdLength
                        || invalidNewPwdFormat ? View.INVISIBLE : View.VISIBLE);
                newPasswordLayout.setErrorEnabled(invalidNewPwdLength
                        || invalidNewPwdFormat);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newPwd = newPasswordField.getText().toString();
                String confPwd = retypePasswordField.getText().toString();

                boolean invalidNewPwdLength = (newPwd.length() < 8);
                boolean invalidNewPwdFormat = !newPwd.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)"
                        +"(?=.*[$@$!%*?#&_+-/\"'=():;])"
                        +"[A-Za-z\\d$@$!%*?#&_+-/\"'=():;]{8,30}");

                boolean invalidConfPass = !newPwd.equals(confPwd);


                if(invalidNewPwdLength){
                    newPasswordLayout.setError(getString(R.string.err_passwd_format));
                }
                else if(invalidNewPwdFormat){
                    newPasswordLayout.setError(getString(R.string.err_passwd_format));
                }
                else if(invalidConfPass){
                    retypePasswordLayout.setError(getString(R.string.err_passwd_not_match));
                }

                if(!invalidNewPwdLength){
                    confirmVerifyIcon.setVisibility(!invalidConfPass ? View.VISIBLE : View.INVISIBLE);

                    retypePasswordLayout.setErrorEnabled(invalidConfPass);
                }
                newVerifyIcon.setVisibility(invalidNewPwdLength
                        || invalidNewPwdFormat ? View.INVISIBLE : View.VISIBLE);
                newPasswordLayout.setErrorEnabled(invalidNewPwdLength
                        || invalidNewPwdFormat);
            }
        });

        // Watches the retype field on its own, so editing it updates only the retype error and
        // confirm icon, not the new-password state.
        retypePasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String confPwd = retypePasswordField.getText().toString();
                String newPwd = newPasswordField.getText().toString();

                boolean passConf = true;
                if(!newPwd.equals(confPwd)){
                    retypePasswordLayout.setError(getString(R.string.err_passwd_not_match));
                    passConf = false;
                }

                // Here the icon shows only when both values match and the new value has at least 8
                // characters. The pattern is not checked, so 'aaaaaaaa' typed twice shows it. GONE
                // removes the icon from the layout, unlike the INVISIBLE used by the other
                // watcher.
                confirmVerifyIcon.setVisibility(newPwd.equals(confPwd)
                        && newPwd.length() >= 8 ? View.VISIBLE : View.GONE);
                retypePasswordLayout.setErrorEnabled(!passConf);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Checks run on trimmed text in a fixed order and stop at the first failure, which is
        // shown as a toast. Only when every check passes does the handler show the progress dialog
        // and send the request. The watchers read untrimmed text, so a trailing space gives a
        // format error there but passes here.
        saveButton.setOnClickListener(v -> {
            String currentPwd = currentPasswordField.getText().toString().trim();
            String newPwd = newPasswordField.getText().toString().trim();
            String confPwd = retypePasswordField.getText().toString().trim();
            String errMsg;
            if (StringUtils.isNullOrEmpty(currentPwd)) {
                errMsg = getString(R.string.err_current_pw_required);
            } else if (StringUtils.isNullOrEmpty(newPwd)) {
                errMsg = getString(R.string.err_new_pw_required);
            } else if (!newPwd.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)" +
                    "(?=.*[$@$!%*?#&_+-/\"'=():;])" +
                    "[A-Za-z\\d$@$!%*?#&_+-/\"'=():;]{8,30}")) {
                errMsg = getString(R.string.err_passwd_format);
            } else if (StringUtils.isNullOrEmpty(confPwd)) {
                errMsg = getString(R.string.err_cpw_required);
            } else if (!confPwd.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)" +
                    "(?=.*[$@$!%*?#&_+-/\"'=():;])" +
                    "[A-Za-z\\d$@$!%*?#&_+-/\"'=():;]{8,30}")) {
                errMsg = getString(R.string.err_passwd_format);
            } else if (!newPwd.equals(confPwd)) {
                errMsg = getString(R.string.err_passwd_not_match);
            } else if (currentPwd.equals(newPwd) && currentPwd.equals(confPwd) && newPwd.equals(confPwd)) {
                errMsg = "New password cannot be the same as the old Password";
            } else {
                showProgressDialog(null, getString(R.string.label_generic_please_wait));
                changePassword(newPwd, currentPwd);
                return;
            }

            App.showToast(errMsg);
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setActivityTitle(getString(R.string.label_settings));
    }

    /**
     * Sends the new and current password to SSO.changePassword.
     */
    private void changePassword(String newPassword, String currentPassword) {
        SSO.changePassword(false, newPassword, currentPassword,
                new SSO.ResponseCallback<AccountInfo>() {
                    @Override
                    public void onSuccess(AccountInfo data) {
                        dismissProgressDialog();
                        currentPasswordField.setText("");
                        newPasswordField.setText("");
                        retypePasswordField.setText("");
                        KeyboardUtils.hideKeyboardFromActivity(getActivity());

                        // Leaves this screen through the matching host-activity reference
                        // inherited from the base fragment. With any other host the screen stays
                        // open, with its fields already cleared.
                        if (getActivity() instanceof OverviewActivity) {
                            overviewActivity.onBackPressed();
                        } else if (getActivity() instanceof DashboardActivity) {
                            dashboardActivity.onBackPressed();
                        }
                        Toast.makeText(getActivity(), getString(R.string.label_success_change_password), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(int code, String message) {
                        KeyboardUtils.hideKeyboard(ChangePasswordFragment.this.getActivity());
                        dismissProgressDialog();
                        // The server message is ignored and the toast text comes from the numeric
                        // code. The fields keep their values so the user can try again.
                        App.showToast(ErrorMessages.getErrorMessage(code));
                    }
                }
        );
    }
}
