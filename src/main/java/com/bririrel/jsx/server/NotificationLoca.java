/*
 * Posts local notifications through a single app-wide instance, created on the first getInstance
 * call. Each post gets the next number from nextId, and that number is used both as the
 * notification id and as the PendingIntent request code, so posts never replace one another. On
 * API 26 and later every post goes to the "jsx_push" channel, which the constructor creates.
 */
package com.bririrel.jsx.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bririrel.jsx.R;

/**
 * Local notifications for pushes, on one channel (API 26+), each with a new id.
 */
public class NotificationLoca {
    private static final String CHANNEL_ID = "jsx_push";
    private static NotificationLoca instance;

    private final Context context;
    private final NotificationManager manager;
    /**
     * This counter starts at 1 and grows by one for each post. Because it is also the request
     * code, each notification's tap intent stays separate under FLAG_UPDATE_CURRENT.
     */
    private int nextId = 1;

    private NotificationLoca(Context context) {
        // The application context is kept so the long-lived singleton does not hold an activity.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 (O), and the builder below uses the same
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Only the first caller's context is used, and later context arguments are ignored.
     */
    public static synchronized NotificationLoca getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationLoca(context);
        }
        return instance;
    }

    /**
     * Posts a notification that opens the app when tapped.
     */
    public void createNewNotification(String title, String content) {
        createNewNotification(title, content, true);
    }

    /**
     * Posts a notification; openApp says whether tapping it opens the app. Null texts show the
     * app name and nothing.
     */
    @SuppressWarnings("deprecation")
    public synchronized void createNewNotification(String title, String content, boolean openApp) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title == null ? context.getString(R.string.app_name) : title)
                .setContentText(content == null ? "" : content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        // This increment runs under the method's lock, so two threads cannot get the same id.
        int id = nextId++;
        if (openApp) {
            // The launch intent can be null when the package has no launcher activity, and the
            // notification is then posted with no tap action.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                // FLAG_IMMUTABLE exists only from API 23 (M), hence the check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags |= PendingIntent.FLAG_IMMUTABLE;
                }
                builder.setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
            }
        }
        manager.notify(id, builder.build());
    }

    /**
     * Cancels every notification posted by the app.
     */
    public void destroy() {
        // The singleton stays usable afterwards, and nextId is not reset.
        manager.cancelAll();
    }
}
