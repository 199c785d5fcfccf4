/*
 * Brand picker for account enrollment, with four image buttons that each map to brand keys. A
 * click clears the host's selectedItems, adds the brand's keys and sets the step index. It then
 * replaces pager step 1 with an entry fragment, an account-number screen for PLDT or a
 * mobile-number screen for the other brands. Finally it calls moveForward. Every click path
 * dereferences enrollActivity, so the fragment relies on an EnrollAccountActivity host.
 */
package ph.com.calmebex.mypldtsmart.enrollfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.register.EnrollAccountActivity;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;

public class EnrollOptionFragment extends ListenerFragment implements View.OnClickListener {
  private CardView optionCard;
  private EnrollAccountActivity enrollActivity;
  /**
   * The array has four slots, which match brandButtonIds position for position; the loop in
   * onCreateView uses brandButtons.length as its bound.
   */
  private ImageButton[] brandButtons = new ImageButton[4];
  /**
   * These fields hold the most recently created entry fragment. brandFragment is shared by Smart,
   * Sun and TNT.
   */
  public EnterAccountNumberFragment pldtFragment;
  public EnterMinFragment brandFragment;
  private int[] brandButtonIds = {
      R.id.btnPLDT,
      R.id.btnSmart,
      R.id.btnSun,
      R.id.btnTNT
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_enroll_option, container, false);
    optionCard = rootView.findViewById(R.id.cvEnrollOption);
    optionCard.setMaxCardElevation(optionCard.getCardElevation() * 8);
    // enrollActivity is only assigned when the host is an EnrollAccountActivity.
    if (getActivity() instanceof EnrollAccountActivity) {
      enrollActivity = (EnrollAccountActivity) getActivity();
    }
    for (int i = 0; i < brandButtons.length; i++) {
      brandButtons[i] = rootView.findViewById(brandButtonIds[i]);
      brandButtons[i].setOnClickListener(this);
    }

    return rootView;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnPLDT:
        pldtFragment = new EnterAccountNumberFragment();
        // The list is cleared first so only the chosen brand's keys remain. For example, Smart
        // leaves ["smart", "smart_bro"] and TNT leaves ["tnt"].
        enrollActivity.selectedItems.clear();
        enrollActivity.selectedItems.add("pldt");

        enrollActivity.setStepIndex(EnrollAccountActivity.STEP_PLDT);

        // Step 1 is replaced before moveForward runs, so a fresh entry fragment is in that slot by
        // the time the pager advances.
        enrollActivity.replaceStep(1, pldtFragment);
        break;
      case R.id.btnSmart:
        brandFragment = new EnterMinFragment();
        enrollActivity.selectedItems.clear();
        enrollActivity.selectedItems.add("smart");
        enrollActivity.selectedItems.add("smart_bro");
        enrollActivity.setStepIndex(EnrollAccountActivity.STEP_SMART);
        enrollActivity.replaceStep(1, brandFragment);
        break;
      case R.id.btnSun:
        brandFragment = new EnterMinFragment();
        enrollActivity.selectedItems.clear();
        enrollActivity.selectedItems.add("sun");
        enrollActivity.setStepIndex(EnrollAccountActivity.STEP_SUN);
        enrollActivity.replaceStep(1, brandFragment);
        break;
      case R.id.btnTNT:
        brandFragment = new EnterMinFragment();

        enrollActivity.selectedItems.clear();
        enrollActivity.selectedItems.add("tnt");
        enrollActivity.setStepIndex(EnrollAccountActivity.STEP_TNT);
        enrollActivity.replaceStep(1, brandFragment);
        break;
      // Only the four brand buttons use this listener, so these buttons never reach the default
      // branch. If another view did, moveForward would still run with nothing replaced.
      default:
        break;
    }

    // Runs after every case, so each brand click advances the flow.
    enrollActivity.moveForward();
  }
}
