/*
 * Collects a digits-only account number during account enrollment and stores it, along with the
 * session username, on the enrollment host before moving to the next step. The view only validates
 * the number; the host's later steps use it.
 */
package ph.com.calmebex.mypldtsmart.enrollfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

/**
 * Enrollment step for the landline brand: takes the account number and keeps it on the host, where
 * the name step validates it and enrolls the account.
 */
public class EnterAccountNumberFragment extends ListenerFragment {

    private CardView cardView;

    /* Views */
    private EditText accountNumberInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_account_number, container, false);

        cardView = view.findViewById(R.id.cvEnterAccountNumber);
        // The maximum elevation is eight times the resting elevation, so the card can be raised
        // later without clipping its shadow.
        cardView.setMaxCardElevation(cardView.getCardElevation() * 8.0F);
        accountNumberInput = view.findViewById(R.id.etAccountNumber);

        return view;
    }

    @Override
    public void next() {
        String accountNumber = accountNumberInput.getText().toString().trim();

        // The input is trimmed first, so input made only of spaces counts as empty.
        if (accountNumber.length() == 0) {
            accountNumberInput.setError(getString(R.string.reg_err_account_no_required));
            return;
        } else if (!accountNumber.matches("\\d+")) {
            accountNumberInput.setError(getString(R.string.reg_err_account_no_invalid));
            return;
        }

        accountNumberInput.clearFocus();
        KeyboardUtils.hideKeyboardFromActivity(getActivity());

        // With no enrollment host, the step stops here after hiding the keyboard and does not
        // advance.
        if (enrollAccountActivity != null) {
            // The account number travels in the host's mobileNumber, which the name step reads.
            enrollAccountActivity.mobileNumber = accountNumber;
            enrollAccountActivity.username = SessionPrefs.getUsername();
            super.next();
        }
    }

    @Override
    public void back() {
        KeyboardUtils.hideKeyboardFromActivity(getActivity());
        // The error is cleared so the field is clean if this step is shown again.
        accountNumberInput.setError(null);
        super.back();
    }
}
