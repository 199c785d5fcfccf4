/*
 * Starts AppNotificationExtender as a service with the title and body extras that
 * NotificationExtenderService defines. It then checks through the shadow NotificationManager that
 * exactly one notification was posted, with that title, that text and Color.RED as its color.
 */
package ph.com.calmebex.mypldtsmart.onesignal;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.onesignal.NotificationExtenderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppNotificationExtenderTest {

    @Test
    public void receivedNotificationIsPostedOnceWithTheRedAccent() {
        Intent received = new Intent()
                .putExtra(NotificationExtenderService.EXTRA_TITLE, "Bill ready")
                .putExtra(NotificationExtenderService.EXTRA_BODY, "Your statement is available.");
        // create() then startCommand with no flags and start id 1 runs the service's start
        // handling on the test thread, so the notification is posted before the checks.
        Robolectric.buildService(AppNotificationExtender.class, received).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one: a second post would show the same message twice.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Bill ready", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your statement is available.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Color.RED, notification.color);
    }
}
