/*
 * Handles the reply to a help-ticket submission from HelpTicketFragment. On success it clears the
 * concern list it shares with that fragment, empties the remarks field and shows the success
 * dialog. On error it shows a toast and keeps the user's input for a retry. Both paths close the
 * progress dialog.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import java.util.ArrayList;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;

class HelpTicketSubmitCallback implements SSO.ResponseCallback<ServerInfo> {
    final HelpTicketFragment owner;
    final ArrayList concernList;

    HelpTicketSubmitCallback(HelpTicketFragment owner, ArrayList concernList) {
        this.owner = owner;
        this.concernList = concernList;
    }

    @Override
    public void onSuccess(ServerInfo serverInfo) {
        concernList.clear();
        owner.remarksEdit.setText("");
        owner.showSuccessDialog("");

        owner.dismissProgressDialog();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        App.showToast(ErrorMessages.getErrorMessage(errorCode));
        owner.dismissProgressDialog();
    }
}
