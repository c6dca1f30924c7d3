/*
 * Robolectric tests of AccountActivity against the test backend. The welcome slides arrive as
 * dialogs one after another, and the "nreg" preference counts them. Once "nreg" is 5, no slides
 * appear. The Register button opens RegisterActivity at once, but the Login button opens
 * LoginActivity only after the storage and camera permissions are granted.
 */
package mobi.gardalia.pamphlet;

import android.Manifest;
import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mobi.gardalia.pamphlet.Utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the server's two welcome slides, their counter, and the Login and Register buttons. */
public class AccountActivityTest extends BackendTestCase {

    @Test
    public void showsBothSlidesInARowAndCountsThem() {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The slides arrive from the backend asynchronously, so the test idles the looper until
        // the first dialog exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(texts(first.getWindow().getDecorView()).contains("Welcome to Pamphlet"));
        first.findViewById(R.id.iv_next).performClick();
        assertFalse(first.isShowing());
        // Closing the first slide brings up the next dialog; waiting until the latest dialog is a
        // different object tells the two apart.
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(texts(second.getWindow().getDecorView()).contains("Campaigners and ambassadors"));
        assertEquals(2, AppUtils.getPreferenceInt(activity, "nreg"));
        second.findViewById(R.id.iv_next).performClick();
        // Pressing next and then cancel on the last slide leaves it closed, and no third dialog is
        // shown.
        second.findViewById(R.id.iv_cancel).performClick();
        assertFalse(second.isShowing());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void stopsAskingAtFive() throws Exception {
        AppUtils.savePreferenceInt(RuntimeEnvironment.getApplication(), "nreg", 5);
        Robolectric.buildActivity(AccountActivity.class).setup();
        // waitFor cannot be used here because the condition should stay false. About 400 ms of
        // idling, 20 rounds of 20 ms, gives a dialog the chance to appear.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerOpensRegistrationAndLoginNeedsPermissions() {
        AppUtils.savePreferenceInt(RuntimeEnvironment.getApplication(), "nreg", 5);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The permission request made at startup is kept, so the test can check below that a Login
        // click asks again.
        Object asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(67, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.findViewById(R.id.bt_registration_main).performClick();
        next(RegisterActivity.class);

        activity.findViewById(R.id.bt_login_main).performClick();
        // Without the permissions, the Login click starts no activity and makes a new permission
        // request.
        assertNull(started());
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(R.id.bt_login_main).performClick();
        next(LoginActivity.class);
    }
}
