/*
 * Runs once SSO has answered the password check. On success it closes the password dialog and
 * calls NLA.availPromo, passing the account number for both account arguments. The inner callback
 * hides the activity's progress dialog and chooses the outcome by error code.
 */
package ph.com.calmebex.mypldtsmart.activity.dashboard;

import androidx.appcompat.app.AlertDialog;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.api.NLA;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;

/**
 * Handles the password check started from the promo password dialog: a correct password avails
 * the promo for the account, a wrong one leaves the dialog open.
 */
class PromoAvailCallback implements SSO.ResponseCallback<ServerInfo> {
    final DashboardActivity activity;
    final int promoId;
    final String accountNo;
    final AlertDialog dialog;

    PromoAvailCallback(DashboardActivity activity, int promoId, String accountNo, AlertDialog dialog) {
        this.activity = activity;
        this.promoId = promoId;
        this.accountNo = accountNo;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ServerInfo response) {
        // The password dialog closes before the availment request. The activity's progress dialog
        // stays up until the inner callback hides it.
        dialog.dismiss();
        NLA.availPromo(false, promoId, accountNo, accountNo, false, new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo response) {
                activity.hideProgressDialog();
                activity.showLoadSuccessDialog(0);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                activity.hideProgressDialog();
                // Code 1134 shows the server's own message. Code 1139 goes to
                // showLoadSuccessDialog, just as success passes 0 there. Any other code shows a
                // fixed failure text.
                if (errorCode == 1134) {
                    App.showToast(errorMessage);
                } else if (errorCode == 1139) {
                    activity.showLoadSuccessDialog(1139);
                } else {
                    App.showToast("Promo availment failed");
                }
            }
        });
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Only the progress dialog is hidden here. The message is looked up by code in
        // ErrorMessages rather than taken from the server's text.
        activity.hideProgressDialog();
        App.showToast(ErrorMessages.getErrorMessage(errorCode));
    }
}
