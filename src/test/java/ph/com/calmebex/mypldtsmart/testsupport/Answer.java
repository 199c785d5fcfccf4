package ph.com.calmebex.mypldtsmart.testsupport;

import ph.com.calmebex.mypldtsmart.api.SSO;

/**
 * A ResponseCallback that keeps what it got, for calling SSO/NLA directly in tests.
 */
public class Answer<T> implements SSO.ResponseCallback<T> {

    public T value;
    public Integer code;
    public String message;
    /**
     * done is set after the other fields, so a caller that sees it true reads a complete answer.
     * Both callbacks arrive on the main thread, which waitFor idles.
     */
    public boolean done;

    @Override
    public void onSuccess(T response) {
        value = response;
        done = true;
    }

    @Override
    public void onError(int code, String message) {
        this.code = code;
        this.message = message;
        done = true;
    }

    /** Waits for the answer and returns the value; fails on an error answer. */
    public T await() {
        Backend.waitFor(() -> done);
        // A null code means onSuccess was called, even when the value it got was null.
        if (code != null) {
            throw new AssertionError("error " + code + ": " + message);
        }
        return value;
    }

    /** Waits for the answer and returns the error code; fails on a success answer. */
    public int awaitError() {
        Backend.waitFor(() -> done);
        if (code == null) {
            throw new AssertionError("expected an error, got " + value);
        }
        return code;
    }
}
