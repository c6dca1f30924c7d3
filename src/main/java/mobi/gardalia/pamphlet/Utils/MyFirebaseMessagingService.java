/*
 * Turns each incoming push payload into one notification. onMessageReceived reads fixed string
 * keys from the data map and hands them to showNotification. showNotification builds the
 * notification and blocks while Glide fetches the url as a bitmap for the large icon. It then sets
 * a tap action that opens the activity named by package_name and activity_name, with
 * class_with_package as an extra. Refreshed tokens are only written to the log.
 */
package mobi.gardalia.pamphlet.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import mobi.gardalia.pamphlet.R;

/**
 * A refreshed token is only logged; each message reaching it is shown as a notification built from
 * its data.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        Log.e("f service", "Refreshed token: " + s);
        Log.e("akm token", s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every value comes from the data payload, and a missing key is passed on as null.
        showNotification(this, remoteMessage.getData().get("package_name"), remoteMessage.getData().get("activity_name"), remoteMessage.getData().get("class_with_package"), remoteMessage.getData().get("url"), remoteMessage.getData().get("text"), remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), remoteMessage.getData().get("channel_id"));
    }

    private void showNotification(final Context context, String package_name, String activity_name, String class_with_package, String url, String text, String title, String body, final String channel_id) {
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channel_id);
        notificationBuilder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.icon).setContentTitle(title).
                        setContentText(body);

        // The bitmap is loaded before the notification is posted, so that it can be the large
        // icon. Returning false leaves Glide's normal handling in place. Without it, the
        // notification is posted without the icon.
        try {
            // submit().get() blocks the calling thread until the load ends, and a failed load
            // makes get throw, which the catch below absorbs.
            Glide.with(context).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // Runs before get() returns, so the builder already holds the icon when
                    // build() is called below.
                    notificationBuilder.setLargeIcon(resource);
                    return false;
                }
            }).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(package_name, activity_name));
        intent.putExtra("class_with_package", class_with_package);
        // Request code 0 with FLAG_UPDATE_CURRENT means a pending intent for the same component
        // reuses the existing one, with its class_with_package extra overwritten by the newest
        // message.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Fixed id 0 means each new message replaces the notification already shown instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
