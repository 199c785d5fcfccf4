/*
 * A non-cancelable dialog whose PIN field is compared with SessionPrefs.getLocalPin() as soon as
 * it holds four characters. A match calls BaseActivity.unlock, while a mismatch clears the field
 * and shows "Invalid pin". The remaining button logs out through logoutFromLock.
 */
package ph.com.calmebex.mypldtsmart.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.view.PinEntryEditText;

/**
 * App lock that asks for the local 4-digit PIN. The PIN is checked once four digits are typed;
 * the only other way out is logging out.
 */
public class PinLockFragment extends DialogFragment {

    // Class Methods
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth_pin, container, false);
        final PinEntryEditText pinEntry = view.findViewById(R.id.etPinEntry);
        TextView btnLogout = view.findViewById(R.id.btnEnterLocalPin);
        // The layout's confirm button is hidden because the entry is checked automatically on the
        // fourth digit.
        view.findViewById(R.id.btnConfirmPin).setVisibility(View.GONE);

        pinEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the fourth character triggers a check. Shorter input waits, and the clear
                // after a miss re-enters this method with length 0 and is ignored.
                if (s.length() == 4) {
                    // equals returns false when no local PIN is stored, so every four-digit entry
                    // then counts as invalid.
                    if (s.toString().equals(SessionPrefs.getLocalPin())) {
                        ((BaseActivity) getActivity()).unlock();
                    } else {
                        pinEntry.setText("");
                        App.showToast("Invalid pin");
                    }
                }
            }
        });

        btnLogout.setOnClickListener(v -> ((BaseActivity) getActivity()).logoutFromLock());
        return view;
    }
}
