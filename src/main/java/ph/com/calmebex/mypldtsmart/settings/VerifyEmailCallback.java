/*
 * Handles the reply to the email-change code check for a ChangeEmailFragment, holding the dialog,
 * typed email and code field it must update.
 */
package ph.com.calmebex.mypldtsmart.settings;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.view.PinEntryEditText;

class VerifyEmailCallback implements SSO.ResponseCallback<AccountInfo> {
	final ChangeEmailFragment owner;
	final AlertDialog dialog;
	final String newEmail;
	final PinEntryEditText pinEntry;

	VerifyEmailCallback(ChangeEmailFragment owner, AlertDialog dialog, String newEmail, PinEntryEditText pinEntry) {
		this.owner = owner;
		this.dialog = dialog;
		this.newEmail = newEmail;
		this.pinEntry = pinEntry;
	}

	@Override
	public void onSuccess(AccountInfo info) {
		dialog.dismiss();
		// Stores the user returned by the server, then moves the new email into the current-email
		// field and clears the input.
		SessionPrefs.saveUser(info.getUser());
		owner.currentEmailField.setText(newEmail);
		owner.newEmailField.setText("");
		KeyboardUtils.hideKeyboard(owner.getActivity());
		Toast.makeText(owner.getActivity(), owner.getString(R.string.label_verify_change_email_success), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		// Clearing the code lets the user retype it in the still-open dialog. The message comes
		// from the error code, not the server text.
		pinEntry.setText("");
		App.showToast(ErrorMessages.getErrorMessage(errorCode));
	}
}
