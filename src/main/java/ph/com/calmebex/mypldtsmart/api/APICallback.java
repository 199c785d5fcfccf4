/*
 * Base callback that reports either parsed data with the server time or a failure code and
 * message; the constants are the failure codes AppAPICallback routes to dedicated handlers.
 */
package ph.com.calmebex.mypldtsmart.api;

import java.util.Date;

public abstract class APICallback<T> {

    // Class Constants
    public static final int API_ERROR = 0;
    public static final int SESSION_EXPIRED = -1;
    public static final int TXN_UNSECURE = -2;

    // Class Methods
    public abstract void onSuccess(T data, Date serverTime);

    public abstract void onFail(int errorCode, String errorMessage);
}
