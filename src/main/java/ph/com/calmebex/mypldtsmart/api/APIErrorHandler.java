/*
 * Receives the three kinds of failure that AppAPICallback sorts failures into.
 */
package ph.com.calmebex.mypldtsmart.api;

public interface APIErrorHandler {

    void onGenericError(String errorMessage);

    void onSessionExpired();

    void onTransactionInsecure();
}
