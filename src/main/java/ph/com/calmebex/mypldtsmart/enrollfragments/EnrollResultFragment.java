/*
 * Shows the mobile number that was just enrolled and offers the next actions, under either
 * EnrollAccountActivity or RegisterActivity. newInstance stores a flag. When the flag is true,
 * only Done is shown, and it opens OverviewActivity in a fresh task. Proceed either continues the
 * enroll flow or, during registration, hides the pager controls and inserts EnrollFinishFragment.
 * Add account either restarts enrollment or starts EnrollAccountActivity from registration after
 * setting session flags.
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
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

public class EnrollResultFragment extends ListenerFragment {
  private EnrollAccountActivity enrollActivity;
  private RegisterActivity parentRegisterActivity;
  private String mobileNumber;
  private TextView addAccountText, mobileNumberText;
  private CardView resultCard;
  private Button proceedButton, doneButton;
  private boolean fromAccountMain;

  /**
   * Stores the flag under "enroll_from_account_main", which onCreateView reads back. An instance
   * created without newInstance has no arguments, so the flag stays false.
   */
  public static EnrollResultFragment newInstance(boolean fromAccountOverview) {
    EnrollResultFragment myFragment = new EnrollResultFragment();
    Bundle args = new Bundle();
    args.putBoolean("enroll_from_account_main", fromAccountOverview);
    myFragment.setArguments(args);
    return myFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_enroll_result, container, false);
    mobileNumberText = rootView.findViewById(R.id.tvMobileNumber);
    resultCard = rootView.findViewById(R.id.cvEnrollResult);
    resultCard.setMaxCardElevation(resultCard.getCardElevation() * 8);

    if (getArguments() != null)
      fromAccountMain = getArguments().getBoolean("enroll_from_account_main");

    // The number shown comes from the enroll activity's mobileNumber, or from the registration
    // username under RegisterActivity.
    if (getActivity() instanceof EnrollAccountActivity) {
      enrollActivity = (EnrollAccountActivity) getActivity();
      mobileNumber = enrollActivity.mobileNumber;
    } else if (getActivity() instanceof RegisterActivity) {
      parentRegisterActivity = (RegisterActivity) getActivity();
      mobileNumber = parentRegisterActivity.username;
    }
    addAccountText = rootView.findViewById(R.id.tvAddAccount);
    proceedButton = rootView.findViewById(R.id.btnProceed);
    doneButton = rootView.findViewById(R.id.btnDone);
    mobileNumberText.setText(mobileNumber);

    // The Done-only layout also hides the host's forward button through enrollActivity, so a true
    // flag relies on an EnrollAccountActivity host.
    if (fromAccountMain) {
      doneButton.setVisibility(View.VISIBLE);
      proceedButton.setVisibility(View.GONE);
      enrollActivity.setButtonVisible(enrollActivity.forwardButton, false);
    }
    doneButton.setOnClickListener(v -> {
      // Sets the host's backPressed flag before finishing, the same flag Proceed sets before
      // moving forward.
      enrollActivity.backPressed = true;
      getActivity().finish();

      // getActivity() is used after finish(), which only schedules the close, so the activity is still
      // reachable.
      Intent i = new Intent(getActivity(), OverviewActivity.class);
      // Passes the account info under the same extra key that EnrollFinishFragment uses.
      i.putExtra("account_details_info", enrollActivity.accountInfo);
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(i);
    });
    proceedButton.setOnClickListener(v -> {
      if (getActivity() instanceof EnrollAccountActivity) {
        enrollActivity.backPressed = true;
        enrollActivity.moveForward();
      } else if (getActivity() instanceof RegisterActivity) {
        // During registration, forward, back and the dots indicator are hidden before
        // EnrollFinishFragment is inserted at the current pager index, so the finish screen
        // appears without navigation controls.
        parentRegisterActivity.forwardButton.setVisibility(View.GONE);
        parentRegisterActivity.backButton.setVisibility(View.GONE);
        parentRegisterActivity.dotsIndicator.setVisibility(View.GONE);
        parentRegisterActivity.insertFragment(parentRegisterActivity.pager.getCurrentItem(), new EnrollFinishFragment());
      }
    });
    addAccountText.setOnClickListener(v -> {
      if (getActivity() instanceof EnrollAccountActivity) {
        // Under EnrollAccountActivity, Add account restarts the current enrollment flow instead of
        // opening a new screen.
        enrollActivity.restart();
      } else if (getActivity() instanceof RegisterActivity) {
        // The keyboard is hidden first, and the three session flags are set before startActivity,
        // so they are already in place when EnrollAccountActivity starts.
        KeyboardUtils.hideKeyboardFromActivity(getActivity());
        SessionPrefs.setShowLockScreen(false);
        SessionPrefs.setSwitchActivity(true);
        SessionPrefs.setActivityPaused(false);
        startActivity(new Intent(getActivity(), EnrollAccountActivity.class));
      }
    });
    return rootView;
  }
}
