package ph.com.calmebex.mypldtsmart.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PermissionPrefs {

    /**
     * Reads a boolean from the shared GENERIC_PREFERENCES file. A missing key reads as false.
     */
    public static boolean readGenericBoolean(Context context, String preference) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(preference, false);
    }

    /**
     * The result depends on the stored flag for this permission and on the current rationale
     * state. A flag that was never stored counts as false.
     */
    public static boolean isPermissionPermanentlyDenied(Activity context, String permission) {

        // Stored flag for this permission
        boolean permissionCheck = readGenericBoolean(context, permission);

        // Treated as permanently denied when the stored flag differs from whether a rationale should be shown
        return permissionCheck != context.shouldShowRequestPermissionRationale(permission);
    }
}
