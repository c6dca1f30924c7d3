/*
 * Builds WelcomeActivity under Robolectric, with and without a saved "number" preference, and
 * checks what setup does at once and which screen follows after the main looper's clock moves one
 * second.
 */
package mobi.gardalia.pamphlet;

import android.os.Environment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import mobi.gardalia.pamphlet.Utils.AppUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J1: the splash clears the working folder, then routes by the saved number after a second. */
public class WelcomeActivityTest extends BackendTestCase {

    @Test
    public void clearsWorkingFolderThenOpensAccountWithoutNumber() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pamphlet/sub");
        dir.mkdirs();
        new File(dir, "old.jpg").createNewFile();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The file sat two levels down, so this shows that setup removes the whole Pamphlet
        // folder, not only its contents.
        assertFalse(dir.getParentFile().exists());
        assertNull(started());
        // The null check comes just before this, so the next screen must wait for this second and
        // not open during setup.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next(AccountActivity.class);
    }

    @Test
    public void opensHomeWithSavedNumber() {
        // Saved before the activity is built, so it is already there when setup runs.
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "number", "9876543210");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next(HomeActivity.class);
    }
}
