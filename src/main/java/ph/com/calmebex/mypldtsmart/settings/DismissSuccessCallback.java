/*
 * Handles the reply to the password-confirmed account removal started from SettingsFragment's
 * password dialog. On success it closes the progress and password dialogs, then opens the
 * deactivation success dialog. On error it leaves the password dialog open and shows a toast
 * chosen by the error code.
 */
package ph.com.calmebex.mypldtsmart.settings;

import androidx.appcompat.app.AlertDialog;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;

class DismissSuccessCallback implements SSO.ResponseCallback<ServerInfo> {
    final SettingsFragment fragment;
    final AlertDialog dialog;

    DismissSuccessCallback(SettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ServerInfo server) {
        fragment.dismissProgressDialog();
        this.dialog.dismiss();
        this.fragment.showDeactivateSuccessDialog();
    }

    @Override
    public void onError(int code, String msg) {
        fragment.dismissProgressDialog();

        App.showToast(ErrorMessages.getErrorMessage(code));
    }
}
