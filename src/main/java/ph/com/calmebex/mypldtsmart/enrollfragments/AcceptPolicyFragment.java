/*
 * Shows the bundled legal terms and lets the user submit a registration only after ticking the
 * agree box. onCreateView ties the checkbox to setConfirmEnabled, and a confirm tap shows a
 * progress dialog, disables the button and calls submitRegistration. That method sends the fields
 * collected by the parent RegisterActivity through SSO.register. Its callback then moves the flow
 * on, either to the next page or to the processing screen, or it reports the error.
 * registerActivity and subType are assigned in onCreateView and must be set before confirm can be
 * used.
 */
package ph.com.calmebex.mypldtsmart.enrollfragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.register.RegisterActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;

public class AcceptPolicyFragment extends ListenerFragment {
  private Button confirmButton;
  private WebView termsWebView;
  private AppCompatCheckBox agreeCheckBox;
  private String subType;

  /**
   * Reads the personal fields from registerActivity when the call is made, so edits made on
   * earlier pages after this view was created are still sent.
   */
  private void submitRegistration() {
    // The literal flags and numbers are passed unchanged on every call. The subType is whatever
    // the parent's subType held when the view was created.
    SSO.register(false, 5, true, true, this.registerActivity.birthDate, "", this.registerActivity.firstName, 99, this.registerActivity.lastName, 99, this.registerActivity.password, "", this.registerActivity.username, this.subType, new SSO.ResponseCallback<AccountInfo>() {
      @Override
      public void onSuccess(AccountInfo accountInfo) {
        // Dismisses the progress dialog and re-enables confirm, so the user can submit again if
        // they come back to this page.
        dismissProgressDialog();
        setConfirmEnabled(true);
        // A non-null, non-empty PIN hash is stored on the parent and the pager advances. A null or
        // empty hash sends the user to the processing screen instead.
        if (accountInfo.getPinHash() != null && accountInfo.getPinHash().length() > 0) {
          registerActivity.pinHash = accountInfo.getPinHash();
          registerActivity.goToNextPage();
        } else {
          // Static field shared with EnrollFinishFragment, which reads it when Get Started is
          // pressed.
          RegisterActivity.accountInfo = accountInfo;
          registerActivity.showProcessingScreen();
        }
      }

      @Override
      public void onError(int statusCode, String statusDescription) {
        // Confirm is re-enabled before any message is shown, so a retry is possible as soon as the
        // error appears.
        setConfirmEnabled(true);

        // These two codes get a dedicated dialog instead of a toast
        if (statusCode == 1136 ||
            statusCode == 1138) {
          showErrorDialog(statusCode);
        } else {
          App.showToast(ErrorMessages.getErrorMessage(statusCode));
        }

        // The progress dialog is closed last, after the dialog or toast has been shown.
        dismissProgressDialog();
      }
    });
  }

  /**
   * Returns without touching the view when the fragment is detached, because the resource lookups
   * below need the activity. Any exception raised while styling is printed rather than rethrown.
   */
  private void setConfirmEnabled(boolean enabled) {
    if (getActivity() == null) return;

    try {
      // Enabled means the filled black background with white text. Disabled means the disabled
      // drawable with black text.
      if (enabled) {
        confirmButton.setBackground(getActivity().getResources().getDrawable(R.drawable.drawable_button_filled_black));
        confirmButton.setTextColor(getActivity().getResources().getColor(R.color.white));
        confirmButton.setEnabled(true);
      } else {
        confirmButton.setBackground(getActivity().getResources().getDrawable(R.drawable.drawable_button_filled_disabled));
        confirmButton.setTextColor(getActivity().getResources().getColor(R.color.black));
        confirmButton.setEnabled(false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_accept_policy, container, false);
    confirmButton = rootView.findViewById(R.id.btnConfirm);
    termsWebView = rootView.findViewById(R.id.webview);
    agreeCheckBox = rootView.findViewById(R.id.cbAgree);
    // Confirm starts disabled and styled as disabled, so it cannot be used until the checkbox is
    // ticked.
    confirmButton.setEnabled(false);
    setConfirmEnabled(false);
    // Unticking the box disables confirm again.
    agreeCheckBox.setOnCheckedChangeListener(
        (compoundButton, isChecked) -> setConfirmEnabled(isChecked));
    confirmButton.setOnClickListener(v -> {
      // Re-checks the box at tap time and does nothing if it is unticked.
      if (agreeCheckBox.isChecked()) {
        showProgressDialog(null, getString(R.string.lbl_generic_wait));
        // Confirm is disabled before the request, so a second tap cannot send a duplicate
        // registration while the first is in flight.
        setConfirmEnabled(false);
        submitRegistration();
      }
    });
    // registerActivity and subType are only set under a RegisterActivity host. Under any other
    // host subType stays null.
    if (getActivity() instanceof RegisterActivity) {
      registerActivity = (RegisterActivity) getActivity();
      subType = registerActivity.subType;
    }
    // Loads a page packaged in the app's assets folder rather than a remote one.
    termsWebView.loadUrl("file:///android_asset/legalterms.html");
    termsWebView.clearCache(true);
    return rootView;
  }

  /**
   * Both error codes share one dialog layout. Code 1136 gets the first message, and any other code
   * (from onError, only 1138) gets the v2 message.
   */
  public void showErrorDialog(int statusCode) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_enrollment_error, null);
    if (statusCode == 1136) {
      TextView message = dialogView.findViewById(R.id.tvLabelRegistrationSub);
      message.setText(getText(R.string.label_unlink_error_placeholder));
    } else {
      TextView message = dialogView.findViewById(R.id.tvLabelRegistrationSub);
      message.setText(getText(R.string.label_unlink_error_placeholder_v2));
    }
    builder.setView(dialogView);
    // The dialog is not cancelable, so only the Okay button dismisses it.
    builder.setCancelable(false);
    final AlertDialog dialog = builder.create();
    // A transparent background inset by 16 pixels lets the layout's own shape show, with a margin
    // inside the window.
    ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);
    InsetDrawable insertColor = new InsetDrawable(backgroundColor, 16);
    dialog.getWindow().setBackgroundDrawable(insertColor);
    View dialogButton = dialogView.findViewById(R.id.btnOkay);
    dialogButton.setOnClickListener(v -> dialog.dismiss());
    dialog.show();
  }
}
