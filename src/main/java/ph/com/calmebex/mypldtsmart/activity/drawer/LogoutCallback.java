/*
 * Ends the drawer logout: it hides the progress dialog, and on success or on error codes 2 and 4
 * through 8 it clears the session and opens the welcome screen.
 */
package ph.com.calmebex.mypldtsmart.activity.drawer;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;

class LogoutCallback implements SSO.ResponseCallback<ServerInfo>{

    final BaseDrawerActivity activity;

    LogoutCallback(BaseDrawerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServerInfo result) {
        activity.hideProgressDialog();
        activity.returnToWelcome();
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        activity.hideProgressDialog();
        switch (errorCode) {
            // for these error codes the local session is cleared anyway
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                activity.returnToWelcome();
                break;
            default:
                // For any other code the session stays as it was, and the user stays on the
                // current screen with a toast message.
                App.showToast(ErrorMessages.getErrorMessage(errorCode));
                break;
        }
    }
}
