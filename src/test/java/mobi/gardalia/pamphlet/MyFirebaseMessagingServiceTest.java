/*
 * Passes a data-only message to the messaging service and follows it through to the screen it
 * names. It checks that the posted notification carries the message's title and body, and that
 * sending its content intent starts the named activity. A home activity built from that intent
 * then has to show the named fragment in its container. The test ends by handing the service a new
 * token and finding that token in the log.
 */
package mobi.gardalia.pamphlet;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import mobi.gardalia.pamphlet.Fragments.RewardFragment;
import mobi.gardalia.pamphlet.Utils.MyFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35: a delivered message is shown as a notification whose tap opens the named screen. */
public class MyFirebaseMessagingServiceTest extends BackendTestCase {

    @Test
    public void messageBecomesNotificationAndTokenIsLogged() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle data = new Bundle();
        data.putString("package_name", "mobi.gardalia.pamphlet");
        data.putString("activity_name", "mobi.gardalia.pamphlet.HomeActivity");
        data.putString("class_with_package", "mobi.gardalia.pamphlet.Fragments.RewardFragment");
        // The url is an absolute path to an image in the project's resources, so it names a file
        // that exists during the test run.
        data.putString("url", new File("src/main/res/drawable/icon.png").getAbsolutePath());
        data.putString("title", "New campaign");
        data.putString("body", "Share it and earn coins");
        data.putString("channel_id", "pamphlet");
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the notification to be posted under id 0, the first one the shadow
        // manager holds.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New campaign", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Share it and earn coins", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent starts its activity, which started() then returns.
        notification.contentIntent.send();
        Intent opened = started();
        assertEquals("mobi.gardalia.pamphlet.HomeActivity", opened.getComponent().getClassName());
        // The activity is built from the intent that was opened, so the message's extras reach
        // home the same way a tap would deliver them.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, opened).setup().get();
        // Idling the main looper lets the fragment transaction commit before the container is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof RewardFragment);

        service.onNewToken("token-42");
        // Only the message text is matched, under the log tag the service uses, so any other
        // entries under that tag do not matter.
        assertTrue(ShadowLog.getLogsForTag("akm token").stream().anyMatch(log -> log.msg.equals("token-42")));
    }
}
