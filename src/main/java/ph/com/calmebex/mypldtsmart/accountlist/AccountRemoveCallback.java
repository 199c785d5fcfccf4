/*
 * Handles the server reply to an account-removal request made from AccountDetailsFragment. Both
 * paths first close the fragment's progress dialog. Code 1135 shows the fragment's success dialog.
 * Any other reply announces the removal and finishes the host activity with a result.
 */
package ph.com.calmebex.mypldtsmart.accountlist;

import android.app.Activity;
import android.content.Intent;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;

class AccountRemoveCallback implements SSO.ResponseCallback<ServerInfo> {
    final AccountDetailsFragment fragment;

    AccountRemoveCallback(AccountDetailsFragment fragment) {this.fragment = fragment;}

    @Override
    public void onSuccess(ServerInfo serverInfo) {
        fragment.dismissProgressDialog();
        if (serverInfo.getServer().getCode() == 1135)
            fragment.showLoadSuccessDialog();
        else {
            App.showToast(fragment.accountInfo.getAccount().getAccountNo() + " has been removed");
            // Marks the dashboard host as exiting before the activity is finished below.
            fragment.dashboardHost.exiting = true;

            Intent intent = new Intent();
            // The activity that started this one receives RESULT_OK with accountRemove set to
            // true.
            intent.putExtra("accountRemove", true);
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getActivity().finish();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        fragment.dismissProgressDialog();
        if (errorCode == 1135)
            fragment.showLoadSuccessDialog();
        else
            App.showToast(ErrorMessages.getErrorMessage(errorCode));
    }
}
