/*
 * Collects the settings of one system notification through chainable setters and turns them into a
 * Notification with NotificationCompat. build creates the channel on Android O and later, maps the
 * stored priority to a channel importance, and applies title, text, icons, sound, vibration and an
 * optional content intent. show posts the result under the builder's tag and id. setUrl must run
 * before build for a tap to open MainActivity with that URL.
 */
package app.notification2;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.log.AppLog;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.MainActivity;

public class NotificationBuilder {

    private final Context context;
    private int iconResource;										// 0 = AppLaunchericon als default
    private String iconUrl;											// Icon URL, Herunterladen noch nicht umgesetzt
    private String text;
    private String tag;
    private int importance;
    private String title;
    private String subText;
    private String category;
    private boolean sound;                                          // signalton
    private boolean vibrate;                                        // vibrationston
    private boolean autoCancel;
    private String url;												// Wenn hier gesetzt, wird diese URL als Daten in den Intent gesetzt
    private int id;
    private PendingIntent contentIntent;

    private static int nextId;                                          // Wird bei jeder Erzeugung inkrementiert

    public NotificationBuilder(final Context context) {
        this.context = context;
        // Each builder takes the next value of the shared static counter, so notifications from
        // different builders get different ids and do not replace each other.
        this.id = nextId++;
        this.tag = "";
        // 0 equals NotificationCompat.PRIORITY_DEFAULT, which toChannelImportance maps to
        // IMPORTANCE_DEFAULT.
        this.importance = 0;
        this.category = "msg";
        this.title = getResourceString(R.string.app_name);
        this.text = "";
        this.iconResource = 0;
        this.iconUrl = "";
        this.subText = "";
        this.url = "";
        this.contentIntent = null;
        this.autoCancel = true;
        this.sound = true;
        this.vibrate = true;
    }

    /* -------------------------------------------------------------------------
     * Kompatibilität und Hilfsfunktionen, begrenzter Zugriff auf Android
     * ---------------------------------------------------------------------- */

    /** Überschrift der Benachrichtigung setzen. */
    public NotificationBuilder setTitle(final String title) {
        this.title = title;
        return this;
    }

    /** Benachrichtigungstext setzen, wird auch als langer, mehrzeiliger Text angezeigt. */
    public NotificationBuilder setCategory(final String text) {
        // Stores the value as the body text; the category field is not touched here.
        this.text = text;
        return this;
    }

    /**
     * On API 23 and above FLAG_IMMUTABLE is added so the receiving side cannot alter the intent;
     * below that the flags pass through unchanged.
     */
    private int withImmutableFlag(final int flags) { return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? flags | PendingIntent.FLAG_IMMUTABLE : flags; }

    /* -------------------------------------------------------------------------
     * Hilfsfunktionen
     * ---------------------------------------------------------------------- */

    private PendingIntent buildPendingIntent(final String url) {
        // Request code 0 with FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent
        // before a new one is created. An exception, such as from a null URL, is logged and yields
        // null, and build then sets no content intent.
        try {
            final Intent intent = new Intent(context, MainActivity.class);
            intent.setData(Uri.parse(url));											// Url als Intent-Daten
            intent.putExtra("isNotificationAppOpen", false);                        // Notification Intent

            return PendingIntent.getActivity(context, 0, intent, withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));
        } catch (final Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("NotificationBuilder", "buildPendingIntent()", e);
            return null;
        }
    }

    @TargetApi(24)
    private int toChannelImportance(final int importance) {
        // Maps compat priorities to channel importance, e.g. PRIORITY_HIGH (1) to IMPORTANCE_HIGH;
        // any value outside the four named cases, including 0, gives IMPORTANCE_DEFAULT.
        switch (importance) {
            case NotificationCompat.PRIORITY_MIN: return android.app.NotificationManager.IMPORTANCE_MIN;
            case NotificationCompat.PRIORITY_LOW: return android.app.NotificationManager.IMPORTANCE_LOW;
            case NotificationCompat.PRIORITY_HIGH: return android.app.NotificationManager.IMPORTANCE_HIGH;
            case NotificationCompat.PRIORITY_MAX: return android.app.NotificationManager.IMPORTANCE_MAX;
            default: return android.app.NotificationManager.IMPORTANCE_DEFAULT;
        }
    }

    public Notification build() {
        try {
            // The app name serves both as the channel id and as its visible name, so every
            // notification from this builder shares one channel.
            final String channelId = getResourceString(R.string.app_name);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final android.app.NotificationManager notificationManager = (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(new android.app.NotificationChannel(channelId, channelId, toChannelImportance(importance)));
            }

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

            builder.setContentTitle(title);
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setPriority(importance);
            // Sound and vibration are combined as a defaults bitmask, e.g. sound on and vibrate
            // off gives DEFAULT_SOUND alone.
            builder.setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0));

            if (!category.isEmpty()) builder.setCategory(category);
            builder.setAutoCancel(autoCancel);

            // Non-null text is set both as the single content line and as the expandable big text.
            if (text != null) {
                builder.setContentText(text);
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));}

                // A nonzero iconResource becomes the large icon; with no resource and an empty
                // iconUrl, the round launcher icon is used instead.
                if (iconResource != 0) builder.setLargeIcon(GuiUtils.drawableToBitmap(context, iconResource));
            else
            if (!iconUrl.isEmpty()) {
                if (AppLog.isLoggingEnabled()) AppLog.wtf("NotificationBuilder", "build() - downloading icon not yet implemented"); }
                                  else builder.setLargeIcon(GuiUtils.drawableToBitmap(context, R.mipmap.ic_launcher_round));

            if (!subText.isEmpty()) builder.setSubText(subText);
            if (contentIntent != null) builder.setContentIntent(contentIntent);

            return builder.build();
        } catch (final Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("NotificationBuilder", "build()", e);
            return null;
        }
    }

    private String getResourceString(final int resId) {return context.getString(resId);}

    /* ----------------------------------------------------------
     * Intent nur bei geänderter URL neu erzeugen
     * -------------------------------------------------------- */

    public NotificationBuilder setUrl(final String url) {
        // The intent is rebuilt only when the URL changes; because url starts empty, setUrl with
        // an empty string creates no intent.
        if (!this.url.equals(url)) { this.url = url; this.contentIntent = buildPendingIntent(url); }
        return this;
    }

    /* -------------------------------------------------------------------------
     * Finales Erzeugen und Anzeigen
     * ---------------------------------------------------------------------- */

    public void show() {
        // notify replaces an earlier notification with the same tag and id, so calling show twice
        // on one builder updates its notification rather than adding a second.
        NotificationManagerCompat.from(context).notify(tag, id, build());
    }
}
