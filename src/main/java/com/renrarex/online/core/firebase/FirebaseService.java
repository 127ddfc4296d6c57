/*
 * Receives push messages and device tokens from Firebase Cloud Messaging. Each incoming message
 * becomes a local notification built with NotificationBuilder, and its data payload can add a
 * link. Each new token goes to FirebaseDeviceHelper to register the device.
 */
package com.renrarex.online.core.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.analytics.FirebaseDeviceHelper;
import app.log.AppLog;
import app.notification2.NotificationBuilder;

import org.json.JSONObject;

public class FirebaseService extends FirebaseMessagingService {

    private void showNotification(String title, String body, JSONObject data) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("FirebaseService", String.format("showNotification( title='%s', message='%s', data=%s )", title, body, data == null ? "null" : data.toString()));

        NotificationBuilder builder = new NotificationBuilder(getApplicationContext());
        builder.setTitle(title);
        builder.setCategory(body);

        if (data != null && data.has("link")) {
            // Escaped slashes in the link are turned back into plain ones, so a value such as a\/b
            // becomes a/b before it is set as the URL.
            String url = data.optString("link", "").replace("\\/", "/");
            builder.setUrl(url);
        }

        builder.show();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("FirebaseService", "onMessageReceived()");

        try {
            JSONObject object = new JSONObject(message.getData());
            // A notification payload supplies the title and body when present. A data-only message
            // falls back to its "title" and "body" keys, which become empty strings when absent.
            if (message.getNotification() != null) {
                RemoteMessage.Notification notification = message.getNotification();
                showNotification(notification.getTitle(), notification.getBody(), object);
            } else {
                showNotification(object.optString("title"), object.optString("body"), object);
            }
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("FirebaseService", "onMessageReceived()", e);
        }
    }

    @Override
    public void onNewToken(String token) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("FirebaseService", "onNewToken()");

        FirebaseDeviceHelper.registerDevice(token);
    }
}
