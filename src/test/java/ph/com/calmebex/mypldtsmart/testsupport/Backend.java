package ph.com.calmebex.mypldtsmart.testsupport;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.api.API;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

import stub.backend.StubBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test access to the backend stand-in (stubs/stub/backend), run in-process on a free port.
 */
public final class Backend {

    // Class Constants
    public static final String SAMPLE_EMAIL = "juan@example.com";
    public static final String SAMPLE_MOBILE = "09171234567";
    public static final String SAMPLE_PASSWORD = "Passw0rd!";

    private static final String KEY_SERVER = "mypldtsmart.stub.server";

    private static StubBackend backend;

    private Backend() {
    }

    /**
     * Starts the stand-in (once per JVM, on a free port of its own, so test JVMs running side by
     * side never share one), resets it to the seed data and points the app at it. Call in @Before.
     */
    public static synchronized StubBackend start() {
        Object current = System.getProperties().get(KEY_SERVER);
        // System properties are shared by the whole JVM, while each Robolectric sandbox loads its
        // own StubBackend class. instanceof is true only for a backend made by this sandbox's
        // class.
        if (current instanceof StubBackend) {
            backend = (StubBackend) current;
        } else {
            if (current != null) {
                // Started by another Robolectric sandbox of this JVM: replace it.
                try {
                    // The object's class belongs to another class loader, so it cannot be cast,
                    // and stop is called through reflection.
                    current.getClass().getMethod("stop").invoke(current);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            backend = new StubBackend();
            try {
                // Port 0 lets the system choose a free port, which getPort() then reports.
                backend.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.getProperties().put(KEY_SERVER, backend);
        }
        backend.reset();
        pointAppAt(backend.getPort());
        return backend;
    }

    public static StubBackend get() {
        return backend;
    }

    /**
     * Runs the app's own client set-up (API.init, initInject, initAccountDevice, initConsentURL,
     * which read R.string.config_backend_url through ConfigProvider) with that setting naming the
     * given port instead of the fixed one in config.xml.
     */
    public static void pointAppAt(int port) {
        final Context app = App.context;
        final Resources base = app.getResources();
        final String url = "http://127.0.0.1:" + port + "/";
        // Only the backend URL string is replaced; every other resource comes from the real
        // Resources.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.config_backend_url ? url : super.getString(id);
            }
        };
        App.context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        try {
            API.init();
            API.initInject();
            API.initAccountDevice();
            API.initConsentURL();
        } finally {
            App.context = app;
        }
    }

    /** The last one-time code the stand-in delivered to a number, account number or e-mail. */
    public static String latestCode(String target) {
        return backend.latestCode(target);
    }

    /**
     * Idles the main looper until the condition holds (RxJava answers arrive on the main thread);
     * fails after 30 seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idles before checking, so answers already posted to the main thread are delivered
            // first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition met on the last round
            // still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            // Gives background threads time to finish before the next round.
            sleep(20);
        }
    }

    /**
     * Signs the sample user in through SSO and keeps the session the way LoginPasswordFragment
     * does; returns the login answer.
     */
    public static AccountInfo signIn() {
        final Answer<AccountInfo> answer = new Answer<>();
        SSO.login(false, 5, SAMPLE_PASSWORD, true, SAMPLE_EMAIL, 0, answer);
        // await() throws on an error answer, so a failed sign-in stops setUp right there.
        AccountInfo accountInfo = answer.await();
        SessionPrefs.setLoggedIn(true);
        SessionPrefs.setUsername(SAMPLE_EMAIL);
        SessionPrefs.saveAccountInfo(accountInfo);
        SessionPrefs.saveUser(accountInfo.getUser());
        SessionPrefs.setLoginType("password");
        SessionPrefs.applyLockscreenSettings(accountInfo.getUser().getMsaid());
        return accountInfo;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
