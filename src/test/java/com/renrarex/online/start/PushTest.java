/*
 * Feeds two messages straight into the messaging service built by Robolectric. One has a
 * notification part and a deep link to an invoice created on the stub backend; the other has data
 * only. The notification manager's shadow must then hold the two posted notifications, and
 * replaying the first one's tap intent into the running activity must route to the invoice screen
 * and show its number.
 */
package com.renrarex.online.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.renrarex.online.core.firebase.FirebaseService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A push message becomes a notification whose tap opens its deep link. */
public class PushTest extends StartBase {

    @Test
    public void aPushMessageIsShownAndItsTapOpensTheLinkedInvoice() throws Exception {
        // The id the backend assigned goes into the link, so the tap can reach only this invoice.
        long id = startLoggedIn().activeTenant.collection("invoice").add(new JSONObject().put("number", "R-9")
                .put("date", "2026-01-05").put("state", "open").put("totalNet", 10)).getLong("id");
        FirebaseService service = Robolectric.setupService(FirebaseService.class);
        // the link's slashes come escaped, as in a JSON payload
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("link", "https:\\/\\/app.example\\/invoice\\/" + id),
                new RemoteMessage.Notification("Neue Rechnung", "Bitte ansehen")));
        // a message without a notification part takes title and body from its data
        Map<String, String> data = new HashMap<>();
        data.put("title", "Erinnerung");
        data.put("body", "Text");
        service.onMessageReceived(new RemoteMessage(data, null));

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly two, one per message and in the order received, which the title checks by index
        // rely on.
        assertEquals(2, shown.size());
        assertEquals("Neue Rechnung", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Erinnerung", String.valueOf(shown.get(1).extras.getCharSequence(Notification.EXTRA_TITLE)));

        // The saved intent is the one the notification's pending intent would fire when tapped.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // newIntent hands that intent to the running activity as a tap on the notification would.
        controller.newIntent(tap);
        waitForScreen("invoice");
        waitForText("R-9");
    }
}
