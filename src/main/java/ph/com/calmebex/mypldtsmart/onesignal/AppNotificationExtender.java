/*
 * Recolours each incoming OneSignal push: the processing hook builds override settings whose
 * extender sets the accent colour on the notification builder, then displays the notification
 * itself.
 */
package ph.com.calmebex.mypldtsmart.onesignal;

import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.math.BigInteger;

public class AppNotificationExtender extends NotificationExtenderService
{
    private static NotificationExtenderService.OverrideSettings buildNotificationModifier() {
        NotificationExtenderService.OverrideSettings modifier = new NotificationExtenderService.OverrideSettings();
        modifier.extender = AppNotificationExtender::applyAccentColor;
        return modifier;
    }

    private static NotificationCompat.Builder applyAccentColor(NotificationCompat.Builder builder) {
        return builder.setColor(ACCENT_COLOR);
    }

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult rawData) {
        NotificationExtenderService.OverrideSettings modifier = buildNotificationModifier();
        displayNotification(modifier);
        // Returning true tells the service that this hook already displayed the notification, so
        // the default one is not also shown.
        return true;
    }

    /**
     * BigInteger.intValue keeps the low 32 bits, so an eight-digit hex value above the int range
     * wraps to a negative int rather than throwing as Integer.parseInt would.
     */
    private static final int ACCENT_COLOR = new BigInteger("FFFF0000", 16).intValue();
}
