/*
 * Handles the reply to account removal for non-password login types, started from
 * SettingsFragment's confirmation dialog. On success it closes the progress dialog, opens the
 * deactivation success dialog, then dismisses the confirmation dialog. On error that dialog stays
 * open and a toast chosen by the error code is shown.
 */
package ph.com.calmebex.mypldtsmart.settings;

import androidx.appcompat.app.AlertDialog;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;

class ShowSuccessCallback implements SSO.ResponseCallback<ServerInfo> {
    final SettingsFragment fragment;
    final AlertDialog dialog;

    ShowSuccessCallback(SettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ServerInfo server) {
        this.fragment.dismissProgressDialog();
        fragment.showDeactivateSuccessDialog();
        this.dialog.dismiss();
    }

    @Override
    public void onError(int code, String msg) {
        this.fragment.dismissProgressDialog();

        App.showToast(ErrorMessages.getErrorMessage(code));
    }
}
