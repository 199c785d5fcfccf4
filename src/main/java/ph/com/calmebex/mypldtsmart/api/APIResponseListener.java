/*
 * Rx observer that reads the server status code carried in every response and dispatches on it.
 * Success goes to onSuccess, an expired token goes to onSessionExpired and then onRefresh, and
 * other token errors either schedule a forced logout or report a failure. onNext sets the
 * forceLogout flag for the current item, and onComplete acts on it by restarting to the welcome
 * screen, so the logout waits until the stream completes normally.
 */
package ph.com.calmebex.mypldtsmart.api;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.observers.DisposableObserver;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

public abstract class APIResponseListener<T> extends DisposableObserver<T> {

    // Class Constants
    private static final String TAG = "ph.com.calmebex.mypldtsmart.api.APIResponseListener";

    private static final int DATA_INVALID = 1005;

    private static final int ERROR = -1;
    private static final int SUCCESS = 0;
    private static final int TOKEN_EXPIRED = 2;
    private static final int TOKEN_TAKEN = 3000;
    private static final int TOKEN_REQUIRED = 4;
    private static final int TOKEN_CHARACTER_EXCEEDED = 5;
    private static final int TOKEN_NO_USER_ATTACHED = 6;
    private static final int TOKEN_NOT_WHITELISTED = 7;
    private static final int TOKEN_INVALID = 8;
    private static final int TOKEN_NOT_EXPIRED = 9;

    private boolean forceLogout;

    @Override
    public void onComplete() {
        if (forceLogout) {
            App.restartToWelcome();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Transport and parsing errors all report code -1 with the generic message; Rx does not
        // call onComplete after onError, so no forced logout follows.
        processFailure(ERROR,
                App.context.getString(R.string.lbl_generic_error_message));
    }

    @Override
    public void onNext(T t) {
        forceLogout = false;
        int code;
        // Round-trips the typed response through JSON so any response class can be read as
        // ServerInfo; the server block must be present, because its code is read directly on the
        // next line.
        String json = new Gson().toJson(t);
        ServerInfo serverInfo = API.GSON.fromJson(json, ServerInfo.class);
        code = serverInfo.getServer().getCode();

        switch (code) {
            case SUCCESS:
                onSuccess(t);
                break;
            case TOKEN_EXPIRED:
                onSessionExpired();
                onRefresh();
                break;
            case TOKEN_TAKEN:
            case TOKEN_REQUIRED:
            case TOKEN_CHARACTER_EXCEEDED:
            case TOKEN_NO_USER_ATTACHED:
            case TOKEN_NOT_WHITELISTED:
            case TOKEN_INVALID:

                Log.e("isFromOutside", SessionPrefs.isFromOutside() + "");
                // Example: code 8 inside the app sets forceLogout and stores code 2
                // (TOKEN_EXPIRED), so onComplete restarts to the welcome screen; when marked as
                // from outside, the access token is cleared and processFailure receives code 8
                // with its mapped message instead.
                if (!SessionPrefs.isFromOutside()) {
                    forceLogout = true;
                    SessionPrefs.setCode(TOKEN_EXPIRED);
                } else {
                    SessionPrefs.setAccessToken(null);

                    processFailure(code, ErrorMessages.getErrorMessage(code));
                }

                break;
            default:
                // Codes not listed above, such as 1005 or 9, arrive here. A null or empty
                // description produces the generic message; otherwise the message is looked up by
                // code, not taken from the description.
                if (serverInfo.getServer().getDescription() == null || serverInfo.getServer().getDescription().length() == 0) {
                    processFailure(code, App.context.getString(R.string.lbl_generic_error_message));
                } else {
                    processFailure(code, ErrorMessages.getErrorMessage(code));
                }
                break;
        }
    }

    // Abstract Methods
    public abstract void onRefresh();

    public abstract void onSessionExpired();

    public abstract void onSuccess(T t);

    public abstract void processFailure(int code, String exception);
}
