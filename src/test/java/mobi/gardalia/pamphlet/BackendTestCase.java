/*
 * Base for Robolectric tests that run the app against a local Backend. Before each test it starts
 * one on a free port, points AppUtils.url and AppUtils.quiz_url at it and clears FileProvider's
 * cached roots; after each test it stops it. The looper is paused, so queued main-thread work runs
 * only when a test idles it, which waitFor does in a loop. The helpers read what the app did: the
 * next started activity, the last SMS code, the visible texts of a view, and clicks on the last
 * share's link.
 */
package mobi.gardalia.pamphlet;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;
import mobi.gardalia.pamphlet.Utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in on a free loopback port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class BackendTestCase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the backend bind any free port, which port() then reports for
        // clickLastShare.
        backend = new Backend(0);
        AppUtils.url = backend.url();
        AppUtils.quiz_url = backend.quizUrl();
        // FileProvider keeps its roots for the life of the process; each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Visits the last reported share's link on the backend, as the people who see the post would. */
    public void clickLastShare(int times) {
        // The last share's link uses the size of the backend's share list; after three reported
        // shares it is /click/3.
        String link = "http://localhost:" + backend.port() + "/click/" + backend.shares.size();
        try {
            for (int i = 0; i < times; i++) {
                HttpURLConnection visit = (HttpURLConnection) new URL(link).openConnection();
                // Redirects are not followed, so each visit reaches the click endpoint once and
                // must get 302 from it directly.
                visit.setInstanceFollowRedirects(false);
                assertEquals(302, visit.getResponseCode());
                visit.disconnect();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds of idling plus a 20 ms sleep give the ten-second limit. The final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next activity started by the app, leaving out the system's permission prompts. */
    public static Intent started() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** The next activity started, built and shown as the system would. */
    public static Activity next(Class<? extends Activity> expected) {
        Intent intent = started();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        // setup() takes the activity through create, start and resume, with the started intent as
        // its intent.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The verification code last sent to the phone, as its notification shows it. */
    public static String smsCode() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // At least one notification must have been posted. The code is read as the first six
        // characters of the newest notification's text.
        String text = all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        return text.substring(0, 6);
    }

    /** The texts of the visible TextViews (and Buttons) under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is invisible or gone hides its whole subtree, so its children are not
        // visited.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Buttons extend TextView, so their labels are collected too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
