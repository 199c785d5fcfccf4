/*
 * Final screen of both the registration and the enrollment flows. Get Started opens
 * OverviewActivity in a new, cleared task, passing the account info. When the static
 * RegisterActivity.accountInfo is set, the session is also persisted before leaving. Otherwise the
 * enroll activity's account info is passed and SessionPrefs is left unchanged.
 */
package ph.com.calmebex.mypldtsmart.enrollfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.overview.OverviewActivity;
import ph.com.calmebex.mypldtsmart.activity.register.EnrollAccountActivity;
import ph.com.calmebex.mypldtsmart.activity.register.RegisterActivity;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

public class EnrollFinishFragment extends ListenerFragment {
  private CardView finishCard;
  private TextView messageText;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_enroll_finish, container, false);
    finishCard = rootView.findViewById(R.id.cvEnrollFinish);
    messageText = rootView.findViewById(R.id.tvEnrollFinishDesc);
    // This fixed text replaces whatever the layout defines for the description.
    messageText.setText("All done");
    finishCard.setMaxCardElevation(finishCard.getCardElevation() * 8);

    Button getStartedButton = rootView.findViewById(R.id.btnGetStarted);

    getStartedButton.setOnClickListener(v -> {
      Intent i = new Intent(getActivity(), OverviewActivity.class);
      // This static field is set by AcceptPolicyFragment when registration returns no PIN hash.
      if (RegisterActivity.accountInfo != null) {
        i.putExtra("account_details_info", RegisterActivity.accountInfo);
        SessionPrefs.setLoggedIn(true);
        // The stored username depends on the host: the registration username, or the mobile number
        // under EnrollAccountActivity.
        if (getActivity() instanceof RegisterActivity)
          SessionPrefs.setUsername(registerActivity.username);
        else if (getActivity() instanceof EnrollAccountActivity)
          SessionPrefs.setUsername(enrollAccountActivity.mobileNumber);
        SessionPrefs.saveUser(RegisterActivity.accountInfo.getUser());
        SessionPrefs.saveAccountInfo(RegisterActivity.accountInfo);
        // Lock-screen settings are applied for the user's msaid after the user and account info
        // have been saved.
        SessionPrefs.applyLockscreenSettings(RegisterActivity.accountInfo.getUser().getMsaid());
      } else
        i.putExtra("account_details_info", enrollAccountActivity.accountInfo);
      // NEW_TASK together with CLEAR_TASK removes the register or enroll screens from the back
      // stack, so Back cannot return to them.
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(i);
      getActivity().finish();
    });
    return rootView;
  }
}
