/*
 * Stand-in for the push SDK's received-notification result: the title and body of one received
 * notification, as NotificationExtenderService hands it to onNotificationProcessing.
 */
package com.onesignal;

public class OSNotificationReceivedResult {

    public final String title;
    public final String body;

    public OSNotificationReceivedResult(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
