/*
 * Maps APICallback failures to an APIErrorHandler: -1 goes to onSessionExpired, -2 to
 * onTransactionInsecure, and any other code, including API_ERROR 0, goes to onGenericError with
 * the message. The private no-argument constructor forces subclasses to supply a handler.
 */
package ph.com.calmebex.mypldtsmart.api;

public abstract class AppAPICallback<T> extends APICallback<T> {

    // Class Properties
    private APIErrorHandler apiErrorHandler;

    // Class Methods
    private AppAPICallback() {
        // Empty
    }

    public AppAPICallback(APIErrorHandler apiErrorHandler) {
        this.apiErrorHandler = apiErrorHandler;
    }

    @Override
    public void onFail(int errorCode, String errorMessage) {
        switch (errorCode) {
            case SESSION_EXPIRED:
                apiErrorHandler.onSessionExpired();
                break;
            case TXN_UNSECURE:
                apiErrorHandler.onTransactionInsecure();
                break;
            default:
                apiErrorHandler.onGenericError(errorMessage);
                break;
        }
    }
}
