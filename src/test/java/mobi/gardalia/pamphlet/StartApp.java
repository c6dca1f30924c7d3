/*
 * Follows the app from WelcomeActivity through whatever screens it starts and prints where it ends
 * up. Each of ten rounds advances the main looper by 500 ms and sleeps 200 ms of real time so
 * backend replies from other threads can land. It then takes any started intent from
 * BackendTestCase.started() and builds that activity from it. The texts of the final screen, and
 * of a dialog still showing, are printed.
 */
package mobi.gardalia.pamphlet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: runs WelcomeActivity under Robolectric against the backend at
 * AppUtils.url (-Dpamphlet.url, by default this machine's port 8080), follows the screens it opens and
 * prints the one it reaches with its visible texts. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Ten rounds bound the walk at about 5 s of looper time; a screen that keeps starting
        // others simply ends wherever the tenth round leaves it.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(200);
            Intent intent = BackendTestCase.started();
            if (intent != null) {
                // The class is loaded from the intent's component name, and the intent is passed
                // along so the new screen gets its extras.
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
            }
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Texts: " + BackendTestCase.texts(screen.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + BackendTestCase.texts(dialog.getWindow().getDecorView()));
        }
    }
}
