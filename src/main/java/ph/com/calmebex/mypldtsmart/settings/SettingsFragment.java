/*
 * Shows the settings list and sends each row tap to its sub-screen, opened through the overview or
 * dashboard host. SessionPrefs decides which rows appear: the password and email rows only for the
 * "password" login type, and the biometrics row only on Marshmallow or later with enrolled
 * fingerprints. The biometrics switch stores its state in SessionPrefs and is checked again
 * against permission and hardware on each resume. Deactivation runs through a chain: confirmation
 * dialog, a password dialog for password logins, SSO.removeUser, a success dialog from the
 * callback, then a session clear and restart at WelcomeActivity.
 */
package ph.com.calmebex.mypldtsmart.settings;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.welcome.WelcomeActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.util.FingerprintUtil;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.model.User;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the arguments in onCreate and used by the change-email row when the host is the
     * dashboard.
     */
    private AccountInfo accountInfo;
    private User user;
    private RelativeLayout touchIdLayout;
    private SwitchCompat biometricsSwitch;
    /**
     * Kept as a field so both onClick and showDeactivateDialog can switch its enabled state.
     */
    RelativeLayout deactivateAccountLayout;


    /**
     * Stores both objects as parcelables under the keys that onCreate reads back.
     */
    public static SettingsFragment newInstance(AccountInfo acctInfo, User userInfo) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable("account_detail", acctInfo);
        args.putParcelable("user_detail", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Re-enables the row that onClick disabled just before this call. The dialog is not
     * cancelable, so it closes only through its buttons or a callback.
     */
    private void showDeactivateDialog() {
        this.deactivateAccountLayout.setEnabled(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = LayoutInflater.from(getContext())
                .inflate(R.layout.item_default_dialog, null, false);

        ImageView icon = dialogView.findViewById(R.id.ivDefaultDialogImage);
        TextView title = dialogView.findViewById(R.id.tvDefaultDialogTitle);
        TextView desc = dialogView.findViewById(R.id.tvDefaultDialogDesc);
        Button positive = dialogView.findViewById(R.id.btnDefaultDialogPos);
        Button negative = dialogView.findViewById(R.id.btnDefaultDialogNeg);

        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        ColorDrawable color = new ColorDrawable(Color.TRANSPARENT);
        // A transparent background inset by 16 pixels on each side leaves a margin around the
        // custom layout.
        InsetDrawable ins =  new InsetDrawable(color,16);
        dialog.getWindow().setBackgroundDrawable(ins);

        icon.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText("Account Deactivation");
        title.setTextColor(getResources().getColor(R.color.black));
        desc.setText(getString(R.string.label_deactivation_spiel));
        desc.setTextColor(getResources().getColor(R.color.black));

        positive.setOnClickListener(v -> {
            // Password logins must re-enter the password, so this dialog is swapped for the
            // password dialog. Other login types send removeUser at once with the login type, the
            // username and an empty password. The callback dismisses this dialog only on success.
            if (SessionPrefs.getLoginType().equals("password")) {
                showPasswordDialog();
                dialog.dismiss();
            } else {
                showProgressDialog(null, getString(R.string.lbl_generic_wait));
                SSO.removeUser(false, SessionPrefs.getLoginType()
                        , SessionPrefs.getUsername(), ""
                        , new ShowSuccessCallback(this, dialog));
            }
        });

        negative.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Collects the password for removal. Proceed sends the typed text with an empty login type,
     * and each tap sends a new request. The callback closes this dialog only on success, so after
     * an error it stays open for another try.
     */
    private void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_auth_password, null, false);
        EditText pwdFld = dialogView.findViewById(R.id.etLayoutPasswordEntry);
        TextView proceedButton = dialogView.findViewById(R.id.btnLayoutPasswordLogin);
        TextView cancelButton = dialogView.findViewById(R.id.btnLayoutPasswordLogout);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        ColorDrawable color = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable ins =  new InsetDrawable(color,16);
        dialog.getWindow().setBackgroundDrawable(ins);

        proceedButton.setText("Proceed");
        cancelButton.setText("Cancel");

        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
        });

        proceedButton.setOnClickListener(v -> {
            showProgressDialog(null, getString(R.string.lbl_generic_wait));
            SSO.removeUser(false, ""
                    , SessionPrefs.getUsername(), pwdFld.getText().toString()
                    , new DismissSuccessCallback(this, dialog));
        });

        dialog.show();
    }

    /**
     * Package-private so the two callbacks in this package can open it after removal succeeds.
     */
    final void showDeactivateSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View sView = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_layout_load_success, null);

        Button done = sView.findViewById(R.id.btnDone);
        TextView smsg = sView.findViewById(R.id.tvStartManage);
        View icon = sView.findViewById(R.id.ivEnrollFinish);

        icon.setBackground(getResources().getDrawable(R.drawable.broken_heart));
        sView.findViewById(R.id.tvTitleSuccess).setVisibility(View.VISIBLE);
        sView.findViewById(R.id.tvAmount).setVisibility(View.GONE);
        smsg.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        smsg.setText(getString(R.string.label_description_deactivation));

        builder.setView(sView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        ColorDrawable color = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable ins =  new InsetDrawable(color,16);
        dialog.getWindow().setBackgroundDrawable(ins);
        // This second call replaces the inset background set just above, so the final window
        // background is plain transparent with no inset.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        done.setText("Okay");

        // Clears the session, then starts WelcomeActivity with NEW_TASK and CLEAR_TASK. This
        // removes the task's existing activities, so Back cannot return to the signed-in screens.
        done.setOnClickListener(v -> {
            SessionPrefs.clear();
            Intent intent = new Intent(getContext(), WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            dialog.dismiss();
        });

        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null only when the fragment was created without arguments; both fields
        // then stay null.
        final Bundle args = getArguments();
        if (getArguments() != null) {
            this.accountInfo = args.getParcelable("account_detail");
            this.user = args.getParcelable("user_detail");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_settings_list, container, false);

        //LAYOUTS
        RelativeLayout changeEmailLayout = rootView.findViewById(R.id.clChangeEmail);
        RelativeLayout changePasswordLayout = rootView.findViewById(R.id.clChangePassword);
        RelativeLayout changePinLayout = rootView.findViewById(R.id.clChangePIN);
        RelativeLayout autoLogoutLayout = rootView.findViewById(R.id.clAutoLogout);
        this.deactivateAccountLayout = rootView.findViewById(R.id.rlDeactivateAccount);

        //SWITCH
        this.biometricsSwitch = rootView.findViewById(R.id.scBiometrics);

        //LAYOUT
        touchIdLayout = rootView.findViewById(R.id.clTouchID);

        if (!SessionPrefs.getLoginType().equals("password")) {
            changePasswordLayout.setVisibility(View.GONE);
        }

        // Set before any listener is attached, so restoring the saved state neither runs the
        // listener nor writes back to SessionPrefs.
        this.biometricsSwitch.setChecked(SessionPrefs.isFingerprintEnabled());

        changeEmailLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        changePinLayout.setOnClickListener(this);
        autoLogoutLayout.setOnClickListener(this);
        this.deactivateAccountLayout.setOnClickListener(this);

        // The listener is attached only when the device qualifies; otherwise the whole biometrics
        // row is hidden.
        if (FingerprintUtil.isMarshmallowOrLater() && FingerprintUtil.hasEnrolledFingerprints(getActivity())) {
            biometricsSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                // When permission or hardware is missing, the switch is unchecked again. That
                // unchecking itself fires this listener once more with isChecked == false.
                if (FingerprintUtil.hasFingerprintPermission(getActivity())) {
                    if (FingerprintUtil.isHardwareDetected(getActivity())) {
                        // The preference is written only when both the permission check and the
                        // hardware check pass.
                        SessionPrefs.setFingerprintEnabled(isChecked);
                    } else {
                        biometricsSwitch.setChecked(false);
                        App.showToast("Please enroll your biometrics in your phone settings.");
                    }
                } else {
                    biometricsSwitch.setChecked(false);
                    App.showToast("Please grant permission in your phone setting.");
                }
            });
        } else {
            touchIdLayout.setVisibility(View.GONE);
        }

        // Decides the final visibility of the password and email rows by login type, which also
        // covers the earlier hide of the password row.
        if (SessionPrefs.getLoginType().equals("password")) {
            changePasswordLayout.setVisibility(View.VISIBLE);
            changeEmailLayout.setVisibility(View.VISIBLE);
        } else {
            changePasswordLayout.setVisibility(View.GONE);
            changeEmailLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, so losing permission or hardware while away turns
        // biometrics off. If the switch was on, unchecking it runs the listener from onCreateView,
        // which shows one of its toasts.
        if (FingerprintUtil.isMarshmallowOrLater() && FingerprintUtil.hasEnrolledFingerprints(getActivity())) {
            if (FingerprintUtil.hasFingerprintPermission(getActivity())
                    && FingerprintUtil.isHardwareDetected(getActivity())) {
                biometricsSwitch.setEnabled(true);
            } else {
                biometricsSwitch.setChecked(false);
                touchIdLayout.setEnabled(false);
                SessionPrefs.setFingerprintEnabled(false);
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each row opens its fragment through overviewActivity when the base fragment holds one,
        // otherwise through dashboardActivity.
        switch (v.getId()) {
            case R.id.clChangeEmail:
                if (overviewActivity != null) {
                    // The email screen gets its user from SessionPrefs in the overview host but
                    // from accountInfo in the dashboard host, so accountInfo must be non-null
                    // there.
                    overviewActivity.showFragment(ChangeEmailFragment.newInstance(SessionPrefs.getUser()), ChangeEmailFragment.class.getName());
                } else {
                    dashboardActivity.openFragment(ChangeEmailFragment.newInstance(this.accountInfo.getUser()), ChangeEmailFragment.class.getName());
                }
                break;
            case R.id.clChangePassword:
            if (overviewActivity != null) {
                overviewActivity.showFragment(ChangePasswordFragment.newInstance(), ChangePasswordFragment.class.getName());
            } else {
                dashboardActivity.openFragment(ChangePasswordFragment.newInstance(), ChangePasswordFragment.class.getName());
            }
            break;
            case R.id.clChangePIN:
                if (overviewActivity != null) {
                    overviewActivity.showFragment(ChangePinFragment.newInstance(), ChangePinFragment.class.getName());
                } else {
                    dashboardActivity.openFragment(ChangePinFragment.newInstance(), ChangePinFragment.class.getName());
                }
                break;
            case R.id.clAutoLogout:
                if (overviewActivity != null) {
                    overviewActivity.showFragment(AutoLogoutFragment.newInstance(), AutoLogoutFragment.class.getName());
                } else {
                    dashboardActivity.openFragment(AutoLogoutFragment.newInstance(), AutoLogoutFragment.class.getName());
                }
                break;
            case R.id.rlDeactivateAccount:
                // Disabled here so further taps are ignored while the dialog is built;
                // showDeactivateDialog re-enables it.
                this.deactivateAccountLayout.setEnabled(false);
                showDeactivateDialog();
                break;
        }
    }
}
