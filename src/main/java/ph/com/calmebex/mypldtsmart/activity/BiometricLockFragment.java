package ph.com.calmebex.mypldtsmart.activity;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.DialogFragment;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.fingerprint.FingerprintAuthCallback;
import ph.com.calmebex.mypldtsmart.fingerprint.FingerprintListener;

/**
 * App lock that listens for a fingerprint while it is shown. The user can switch to the PIN or
 * password lock, or log out.
 */
public class BiometricLockFragment extends DialogFragment implements FingerprintListener {

    // Class Properties
    private FingerprintAuthCallback authCallback;
    private TextView messageView;

    // Class Methods
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps cannot close the lock. It closes only by unlocking, switching to
        // another lock, or logging out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth_fingerprint, container, false);
        messageView = view.findViewById(R.id.tvLayoutBioMessage);
        TextView btnOther = view.findViewById(R.id.btnLayoutBioCheck);
        TextView btnLogout = view.findViewById(R.id.btnLayoutBioLogout);

        // Without a PIN or password to fall back on, the fingerprint is the only way in.
        if (!((BaseActivity) getActivity()).hasFallbackLock()) {
            btnOther.setVisibility(View.GONE);
        }
        // showFallbackLock closes this lock through dismissLocks before it opens the PIN or
        // password lock.
        btnOther.setOnClickListener(v -> ((BaseActivity) getActivity()).showFallbackLock());
        btnLogout.setOnClickListener(v -> ((BaseActivity) getActivity()).logoutFromLock());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new callback is made on every resume because the previous one was cancelled on pause.
        // The sensor therefore listens only while the lock is in the foreground.
        authCallback = new FingerprintAuthCallback(getContext(), this);
        authCallback.authenticate(FingerprintManagerCompat.from(getContext()), null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling releases the sensor while the app is away.
        if (authCallback != null) {
            authCallback.cancel();
        }
    }

    @Override
    public void onAuthError(int errorCode, CharSequence errorString) {
        // Codes 7 and 9 are the sensor lockouts: the PIN or password lock takes over.
        if ((errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) && ((BaseActivity) getActivity()).hasFallbackLock()) {
            ((BaseActivity) getActivity()).showFallbackLock();
        } else {
            // Other errors, and lockouts with no fallback lock, only show the message. Logging out
            // stays available.
            messageView.setText(errorString);
        }
    }

    @Override
    public void onAuthFailed() {
        // A rejected finger only updates the message; the lock stays open.
        messageView.setText("Fingerprint not recognized");
    }

    @Override
    public void onAuthSucceeded() {
        ((BaseActivity) getActivity()).unlock();
    }
}
