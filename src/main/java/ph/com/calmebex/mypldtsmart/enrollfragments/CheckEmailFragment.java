/*
 * Shows a verification prompt whose text depends on the registration user type. Its button
 * advances whichever host flow this fragment belongs to.
 */
package ph.com.calmebex.mypldtsmart.enrollfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;

public class CheckEmailFragment extends ListenerFragment {
  private Button resendButton;
  private CardView cardVerify;
  private TextView descriptionText;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_check_emailmin, container, false);
    cardVerify = rootView.findViewById(R.id.cvVerifyEmail);
    // The maximum elevation is set to eight times the current one; for example, 2 becomes 16.
    cardVerify.setMaxCardElevation(cardVerify.getCardElevation() * 8);
    descriptionText = rootView.findViewById(R.id.tvVerifyDescription);
    resendButton = rootView.findViewById(R.id.btnResendEmail);
    // Only the exact value "EMAIL_TYPE" shows the email text. Any other type, or the absence of
    // registerActivity, shows the SMS text.
    if (registerActivity != null && registerActivity.userType.equals("EMAIL_TYPE"))
      descriptionText.setText(getString(R.string.label_check_email_verification));
    else
      descriptionText.setText(getString(R.string.label_check_sms_verification));
    resendButton.setOnClickListener(v -> {
      // The registration flow is checked first. If neither host reference is set, the tap does
      // nothing.
      if (registerActivity != null) registerActivity.goToNextPage();
      else if (enrollAccountActivity != null) enrollAccountActivity.moveForward();
    });
    return rootView;
  }
}
