package ph.com.calmebex.mypldtsmart.callback;

/**
 * Retry/cancel choice of a failed load, handled by the host activity.
 */
public interface RetryCancelListener {

    void onRetry();

    void onCancel();
}
