/*
 * Stand-in for the push SDK's notification extender service (the SDK line that has it cannot link
 * with this AndroidX code, and the push server cannot be reached from here). On each received
 * notification it asks the subclass to process it, and displayNotification builds the notification
 * through the override's extender and posts it with NotificationManager. Only what the app calls.
 */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public abstract class NotificationExtenderService extends Service {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY = "body";
    private static final String CHANNEL_ID = "push";

    private OSNotificationReceivedResult current;
    private int nextId = 1;

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            current = new OSNotificationReceivedResult(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_BODY));
            // The subclass returns true when it displayed the notification itself.
            if (!onNotificationProcessing(current)) {
                displayNotification(new OverrideSettings());
            }
            current = null;
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected void displayNotification(OverrideSettings overrideSettings) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(current.title)
                .setContentText(current.body)
                .setAutoCancel(true);
        if (overrideSettings != null && overrideSettings.extender != null) {
            builder.extend(overrideSettings.extender);
        }
        manager.notify(nextId++, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
