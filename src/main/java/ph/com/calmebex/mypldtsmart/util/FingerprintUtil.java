/*
 * Provides four separate checks that a caller can combine before offering fingerprint login: the
 * API level, a sensor present, a fingerprint enrolled, and the USE_FINGERPRINT permission granted.
 */
package ph.com.calmebex.mypldtsmart.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Checks whether fingerprint authentication can be offered on this device.
 */
public class FingerprintUtil {

    public static boolean isMarshmallowOrLater() {
        // VERSION_CODES.M is API 23, the first level with the platform fingerprint API.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasEnrolledFingerprints(Context context) {
        // The compat manager reports false on devices below API 23.
        return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
    }

    public static boolean hasFingerprintPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isHardwareDetected(Context context) {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }
}
