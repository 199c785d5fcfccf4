/*
 * Starts a fingerprint authentication with a fresh cancellation signal and forwards each framework
 * result (error, failed match, success) unchanged to the listener. cancel() ends the running
 * authentication and lets a later authenticate() start again.
 */
package ph.com.calmebex.mypldtsmart.fingerprint;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Runs one fingerprint authentication and forwards its results to a FingerprintListener.
 * cancel() stops an authentication that is still running.
 */
public class FingerprintAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {

    // Class Properties
    private final FingerprintListener listener;
    private CancellationSignal cancellationSignal;

    public FingerprintAuthCallback(Context context, FingerprintListener listener) {
        this.listener = listener;
    }

    public void authenticate(FingerprintManagerCompat fingerprintManager, FingerprintManagerCompat.CryptoObject cryptoObject) {
        // A new signal is made on each call because a cancelled signal cannot be reused.
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, this, null);
    }

    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Clearing the reference makes a second cancel() do nothing.
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        listener.onAuthError(errMsgId, errString);
    }

    @Override
    public void onAuthenticationFailed() {
        listener.onAuthFailed();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        listener.onAuthSucceeded();
    }
}
