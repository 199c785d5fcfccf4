/*
 * Shows the verification success card. Its button sets the session's switch-activity flag, hides
 * the keyboard and starts a new EnrollAccountActivity with enroll_from_account_main set to false,
 * then finishes the current host so Back does not return here.
 */
package ph.com.calmebex.mypldtsmart.enrollfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.cardview.widget.CardView;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.register.EnrollAccountActivity;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

public class VerifyResultFragment extends ListenerFragment {
    private CardView resultCard;
    private Button successButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_verify_result, container, false);

        resultCard = rootView.findViewById(R.id.cvVerifyResult);
        // Lets the card's elevation rise to eight times its resting value, matching the other
        // enrollment cards.
        resultCard.setMaxCardElevation(8 * resultCard.getCardElevation());
        successButton = rootView.findViewById(R.id.btnSuccess);

        successButton.setOnClickListener(view -> {
            SessionPrefs.setSwitchActivity(true);

            KeyboardUtils.hideKeyboardFromActivity(getActivity());

            Intent enrollIntent = new Intent(getActivity(), EnrollAccountActivity.class);
            enrollIntent.putExtra("enroll_from_account_main", false);
            startActivity(enrollIntent);
            getActivity().finish();
        });

        return rootView;
    }
}
