package ph.com.calmebex.mypldtsmart.fingerprint;

/**
 * Results of a fingerprint authentication started by FingerprintAuthCallback.
 */
public interface FingerprintListener {

    /**
     * Codes are those of FingerprintManagerCompat; no further results follow an error.
     */
    void onAuthError(int errorCode, CharSequence errorString);

    void onAuthFailed();

    void onAuthSucceeded();
}
