/*
 * Changes the user's email in two steps, verified by a one-time code. Tapping save shows a
 * progress dialog and calls showOtpDialog, which builds the code-entry dialog and asks
 * SSO.changeEmail to send a code; the dialog appears only after that call succeeds. The pinHash
 * returned there, or by a later resend, is kept in a field and sent back with the typed code to
 * SSO.verifyChangeEmail, whose reply is handled by VerifyEmailCallback. Each request started after
 * showProgressDialog dismisses it in both its success and its error callback.
 */
package ph.com.calmebex.mypldtsmart.settings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.StringUtils;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.model.User;
import ph.com.calmebex.mypldtsmart.view.PinEntryEditText;

public class ChangeEmailFragment extends BaseFragment {
	/**
	 * Package-visible so VerifyEmailCallback can write the new email here and clear newEmailField
	 * after success.
	 */
	EditText currentEmailField;
	EditText newEmailField;
	/**
	 * Hash from the most recent code request, sent with the typed code at verification; empty
	 * until changeEmail succeeds.
	 */
	private String pinHash = "";
	private User user;

	public static ChangeEmailFragment newInstance(User user) {

		ChangeEmailFragment fragment = new ChangeEmailFragment();
		Bundle args = new Bundle();
		args.putParcelable("user", user);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Stays null when no user was passed, and the current-email field is then left blank.
			user = getArguments().getParcelable("user");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_change_email, container, false);

		TextInputLayout tiNewEmail = view.findViewById(R.id.tiNewEmail);

		currentEmailField = view.findViewById(R.id.etCurrentEmail);
		newEmailField = view.findViewById(R.id.etNewEmail);
		setActivityTitle("Change Email");
		if (user != null)
			currentEmailField.setText(user.getEmail());

		Button btnSave = view.findViewById(R.id.btnSaveChanges);

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currEmail = currentEmailField.getText().toString();
				String newEmail = newEmailField.getText().toString();

				// Closed by the changeEmail callbacks inside showOtpDialog.
				showProgressDialog(null, getString(R.string.label_generic_please_wait));

				showOtpDialog(newEmail);
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		setActivityTitle(getString(R.string.label_settings));
	}

	public void resendPin() {
		// Passes the current hash. A new hash in the reply replaces it, and a reply without one
		// keeps the old hash.
		SSO.resendPin(false, pinHash, new SSO.ResponseCallback<ServerInfo>() {
			@Override
			public void onSuccess(ServerInfo info) {
				dismissProgressDialog();
				if (info.getPinHash() != null)
					pinHash = info.getPinHash();
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				dismissProgressDialog();
				// Shows the server's message text, unlike showOtpDialog, which maps the error
				// code.
				Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showOtpDialog(String newEmail) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_settings_otp, null);

		final TextView verifyDesc = view.findViewById(R.id.tvOTPVerifyDesc);
		TextView btnDontAllow = view.findViewById(R.id.tvExpireLink);
		final Button btnProceed = view.findViewById(R.id.btnSettingsOTPProceed);
		Button btnResendCode = view.findViewById(R.id.btnSettingsOTPResendCode);
		final PinEntryEditText pinEntry = view.findViewById(R.id.etSettingsOTPPinEntry);

		builder.setView(view);
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		verifyDesc.setText(getString(R.string.label_verify_change_email, newEmail));
		// Request the verification code; the dialog is shown once it has been sent
		SSO.changeEmail(false, "", newEmail, new SSO.ResponseCallback<ServerInfo>() {
			@Override
			public void onSuccess(ServerInfo info) {
				dismissProgressDialog();
				// The dialog is shown only on success; on error it never appears and the user
				// stays on the form.
				dialog.show();
				pinHash = info.getPinHash();
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				App.showToast(ErrorMessages.getErrorMessage(errorCode));
				KeyboardUtils.hideKeyboard(getActivity());
				dismissProgressDialog();
			}
		});

		btnProceed.setOnClickListener(v -> {

			String code = pinEntry.getText().toString();

			// Empty input is rejected here without a request. Any non-empty code goes to the
			// server with the current pinHash.
			if (!StringUtils.isNullOrEmpty(code))
				SSO.verifyChangeEmail(false, code, pinHash, new VerifyEmailCallback(ChangeEmailFragment.this, dialog, newEmail, pinEntry));
			else
				Toast.makeText(getActivity(), getString(R.string.err_pin_invalid), Toast.LENGTH_SHORT).show();
		});

		// Only dismisses the dialog; pinHash is left as it is.
		btnDontAllow.setOnClickListener(v -> dialog.dismiss());

		btnResendCode.setOnClickListener(v -> {
			// resendPin's callbacks close this progress dialog.
			showProgressDialog(null, getString(R.string.label_generic_please_wait));
			resendPin();
		});
	}
}
