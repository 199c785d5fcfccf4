package ph.com.calmebex.mypldtsmart.accountmanagement;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;

/**
 * Handles the credit limit change response. On success it shows the returned process external ID
 * as the ticket number; on error it shows a mapped message. The progress dialog is dismissed in
 * both cases.
 */
class CreditLimitChangeCallback implements SSO.ResponseCallback<ServerInfo> {

    final ChangeCreditLimitFragment fragment;

    CreditLimitChangeCallback(ChangeCreditLimitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ServerInfo model) {
        // The dialog is closed before model is read, so even a null reply still closes it.
        fragment.dismissProgressDialog();
        fragment.showSuccessDialog(model.getProcessExternalId());
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // The server's errorMessage is not used; the text comes only from the error code.
        App.showToast(ErrorMessages.getErrorMessage(errorCode));
        fragment.dismissProgressDialog();
    }
}
