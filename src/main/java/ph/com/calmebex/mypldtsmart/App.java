package ph.com.calmebex.mypldtsmart;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ph.com.calmebex.mypldtsmart.activity.welcome.WelcomeActivity;
import ph.com.calmebex.mypldtsmart.api.API;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

/**
 * The application: does the start-up that nothing else does and gives the app-wide helpers.
 */
public class App extends Application {

    // Class Properties
    public static App instance;
    /**
     * Set in onCreate; showToast and restartToWelcome read it, so they must not be called before
     * the application is created.
     */
    public static Context context;

    /**
     * The screens that registered themselves while the app runs.
     */
    private final List<Class<?>> components = new ArrayList<>();

    // Class Methods
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();

        // These set-up steps run in this order when the process starts, before any activity is
        // created.
        SessionPrefs.init(this);
        API.init();
        API.initInject();
        API.initAccountDevice();
        API.initConsentURL();
    }

    /**
     * Returns false for a class already in the list, so each class is kept once; otherwise it
     * returns the result of ArrayList.add, which is always true.
     */
    public boolean registerComponent(Class<?> component) {
        if (components.contains(component)) {
            return false;
        }
        return components.add(component);
    }

    public static void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the welcome screen on a cleared task, closing every screen above it.
     */
    public static void restartToWelcome() {
        Intent intent = new Intent(context, WelcomeActivity.class);
        // NEW_TASK is required because the application context, not an activity, starts the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
