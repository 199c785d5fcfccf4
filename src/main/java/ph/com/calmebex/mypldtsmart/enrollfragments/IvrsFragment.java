/*
 * Shows the final IVRS card with a Done button that leaves the flow for the overview screen,
 * carrying the account details from whichever flow ran; back() hides the keyboard before deferring
 * to the base class.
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
import ph.com.calmebex.mypldtsmart.activity.overview.OverviewActivity;
import ph.com.calmebex.mypldtsmart.activity.register.RegisterActivity;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;

public class IvrsFragment extends ListenerFragment {

    private CardView cardView;

    /* Buttons */
    private Button doneButton;

    /* Fragment */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ivrs, container, false);

        cardView = view.findViewById(R.id.cvIVRS);

        doneButton = view.findViewById(R.id.btnIVRSDone);
        cardView.setMaxCardElevation(cardView.getCardElevation() * 8.0F);

        // Starts OverviewActivity as a fresh task and finishes the host, so the back button cannot
        // return into the flow.
        doneButton.setOnClickListener(v -> {
            Intent overview = new Intent(getActivity(), OverviewActivity.class);
            AccountInfo accountInfo = RegisterActivity.accountInfo;
            // The static RegisterActivity.accountInfo is preferred; enrollAccountActivity is read
            // only when that is null, and it must then be set.
            if (accountInfo == null) {
                accountInfo = enrollAccountActivity.accountInfo;
            }
            overview.putExtra("account_details_info", accountInfo);
            overview.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(overview);
            getActivity().finish();
        });

        return view;
    }

    @Override
    public void back() {
        KeyboardUtils.hideKeyboardFromActivity(getActivity());
        super.back();
    }
}
