/*
 * Receives the outcome of an auto-debit enrollment submitted from an AutoDebitFragment and updates
 * that fragment. Both outcomes clear its form and ID bitmaps and dismiss its progress dialog.
 * Success shows a dialog with the process external ID. An error notifies the fragment's listener
 * and shows a toast.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import android.util.Log;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;

class AutoDebitEnrollCallback implements SSO.ResponseCallback<ServerInfo> {

    final AutoDebitFragment owner;

    AutoDebitEnrollCallback(AutoDebitFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ServerInfo response) {
        Log.i(AutoDebitFragment.TAG, "response=" + response);
        owner.formBitmap = null;
        owner.idBitmap = null;
        owner.dismissProgressDialog();

        if (response.getServer().getReferenceNo() != null && !response.getServer().getReferenceNo().isEmpty()) {
            response.getServer().getReferenceNo();
        }

        owner.showSuccessDialog(response.getProcessExternalId());
    }

    @Override
    public void onError(int errorCode, String message) {
        owner.formBitmap = null;
        owner.idBitmap = null;

        if (owner.listener != null) {
            owner.listener.onSubmitError();
        }

        // The toast text is looked up from errorCode only; the message argument is not used.
        App.showToast(ErrorMessages.getErrorMessage(errorCode));
        owner.dismissProgressDialog();
    }
}
