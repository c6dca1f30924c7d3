package mobi.gardalia.pamphlet.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.gardalia.pamphlet.BackendTestCase;
import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.Model.Interest;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.Utils.AppUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28-J30: the profile and its editing, coins and leaderboard, and the Connect buttons. */
public class ProfileFragmentTest extends BackendTestCase {
    /**
     * Replaced each time open() runs; choose() reads started intents from this activity.
     */
    HomeActivity home;

    /** The phone's gallery as the media store answers it: every picked image is DCIM/picked.jpg. */
    public static class Gallery extends ContentProvider {
        /**
         * Must return true, otherwise the provider is treated as failed to load.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picked().getPath()});
            return cursor;
        }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Shared by the Gallery provider and the tests that write the photo, so the path the app reads
     * is the file the test just wrote.
     */
    static File picked() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
    }

    /**
     * Writes an 8×8 bitmap of one colour as a JPEG at quality 90 and returns the bytes on disk,
     * which are then compared with the uploaded picture. The parent directories are created first
     * because DCIM may not exist yet.
     */
    static byte[] photo(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Wraps the request in the type/request_data envelope the app sends; data is inserted as raw
     * JSON text, so it must already be valid JSON.
     */
    JsonObject ask(String type, String data) {
        return JsonParser.parseString(backend.handle("{\"type\":\"" + type + "\",\"request_data\":" + data + "}")).getAsJsonObject();
    }

    /** Registers a user as the app does and gives them coins; returns the id. */
    String user(String name, String mobile, int coins) {
        // The user record is taken from the first element of the login reply's "message" array,
        // and its "id" is the value returned.
        ask("addMember_details", "{\"first_name\":\"" + name + "\",\"mobile\":\"" + mobile + "\",\"referral_c\":\"\",\"role_type\":\"000192\"}");
        JsonObject user = ask("login", "{\"mobile_no\":\"" + mobile + "\"}").getAsJsonArray("message").get(0).getAsJsonObject();
        // Coins are written onto the stored record directly rather than through a request.
        backend.userById(user.get("id").getAsString()).addProperty("coins", coins);
        return user.get("id").getAsString();
    }

    JsonObject login(String mobile) {
        return ask("login", "{\"mobile_no\":\"" + mobile + "\"}").getAsJsonArray("message").get(0).getAsJsonObject();
    }

    /** Signs in as the number (with the given id) and opens the profile in the home screen. */
    ProfileFragment open(String id, String mobile) {
        // All four preferences must be saved before buildActivity so the home screen and the
        // profile start as this user.
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "id", id);
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "number", mobile);
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "name", "Me");
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "roletype", "000192");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ProfileFragment f = new ProfileFragment();
        home.loadFragment(f);
        waitFor(() -> f.getView() != null);
        return f;
    }

    /**
     * Runs the main looper for 100 ms so that posted work, such as a tab change or list layout,
     * takes effect.
     */
    static void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void tab(ProfileFragment f, int i) {
        f.tabLayout.getTabAt(i).select();
        settle();
    }

    /**
     * getChildAt counts only the visible children, so the first visible adapter position is
     * subtracted. For example, position 5 with position 2 first visible gives child 3.
     */
    static void tapInterest(ProfileFragment f, int position) {
        f.gridView.getChildAt(position - f.gridView.getFirstVisiblePosition()).performClick();
    }

    static List<String> chosen(ProfileFragment f) {
        List<String> out = new ArrayList<>();
        // The names of the interests the fragment currently holds as selected, in its own order.
        for (Interest interest : f.interestsSelected) out.add(interest.intrst_txt);
        return out;
    }

    static List<String> stored(JsonObject user) {
        // areas_of_interest is stored as a JSON string of an object keyed "0", "1", …; the did
        // values are read in key order.
        JsonObject all = JsonParser.parseString(user.get("areas_of_interest").getAsString()).getAsJsonObject();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) out.add(all.getAsJsonObject(String.valueOf(i)).get("did").getAsString());
        return out;
    }

    static void submit(ProfileFragment f) {
        // Keeps the current profile reference so the wait ends only once a reload after the update
        // has replaced it; the comparison is by identity.
        Object before = f.profileMessage;
        f.btSubmit1.performClick();
        waitFor(() -> f.profileMessage != before);
        // The success dialog is checked only after that reload.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Profile updated successfully"));
    }

    /**
     * An arbitrary image URI under the media authority; the Gallery provider answers any such URI
     * with picked().
     */
    static final Uri GALLERY_IMAGE = Uri.parse("content://media/external/images/media/7");

    /** Taps the photo button and an option of its menu; returns the intent that option sent. */
    Intent choose(ProfileFragment f, int option) {
        f.ibPath.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    byte[] picture(String mobile) throws Exception {
        // Downloads the picture URL stored on the user, so the bytes the server actually holds are
        // compared.
        return fetch(login(mobile).get("picture").getAsString());
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static List<String> row(RecyclerView rv, int i) {
        return texts(rv.getChildAt(i));
    }

    @Test
    public void j28ProfileLoadsAndItsEditsAreStored() throws Exception {
        String id = user("Ravi", "9123456780", 0);
        // Gives the user stored details before the screen opens, so the first load shows them.
        ask("update_user_details", "{\"uid\":\"" + id + "\",\"first_name\":\"Ravi\",\"email\":\"ravi@mail.example\","
                + "\"gender\":\"Male\",\"dob\":\"1990-01-02\",\"belong_city\":\"Kerala\",\"live_now\":\"Kochi\","
                + "\"orgid\":\"\",\"areas_of_interest\":\"{}\"}");
        ProfileFragment f = open(id, "9123456780");
        waitFor(() -> f.profileMessage != null);
        // Only the first page is visible on load; pages 1 to 3 stay hidden.
        for (int k = 1; k < 4; k++) assertEquals(View.GONE, f.pageViews[k].getVisibility());
        // The page text includes the three gender radio labels and the role shown as "Ambassador".
        assertEquals(Arrays.asList("Ravi", "9123456780", "ravi@mail.example", "1990-01-02", "Male", "Female", "Other",
                "Ambassador", "Kerala", "Kochi"), texts(f.getView().findViewById(R.id.sv_pg1)));
        assertEquals(R.id.rb_male, f.rg_gender.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, f.ll_org_id.getVisibility());
        // Submit stays hidden until the edit button is pressed.
        assertEquals(View.GONE, f.btSubmit1.getVisibility());

        f.bt_edit.performClick();
        f.etName.setText("Ravi Kumar");
        f.etEmail.setText("ravi.k@mail.example");
        f.etDob.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: (1991, 4, 17) is 17 May, which is stored as
        // "1991-05-17".
        picker.updateDate(1991, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        f.getView().findViewById(R.id.rb_female).performClick();
        f.etState.setText("Goa");
        f.etCity.setText("Panaji");
        f.etOrgId.setText("ORG7");

        // The provider must be registered before the pick result arrives, so the app's media-store
        // query reaches Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        byte[] bytes = photo(picked(), 0xff00ff00);
        Intent pick = choose(f, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Returns the gallery URI as the pick result; the app resolves it to picked() and uploads
        // those bytes.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(GALLERY_IMAGE));

        tab(f, 2);
        // Grid positions are zero-based, and here position 1 is item2 and position 3 is item4,
        // matching what is stored below.
        tapInterest(f, 1);
        tapInterest(f, 3);
        submit(f);

        JsonObject user = login("9123456780");
        assertEquals("Ravi Kumar", user.get("first_name").getAsString());
        assertEquals("ravi.k@mail.example", user.get("email").getAsString());
        assertEquals("1991-05-17", user.get("dob").getAsString());
        assertEquals("Female", user.get("gender").getAsString());
        assertEquals("Goa", user.get("belong_city").getAsString());
        assertEquals("Panaji", user.get("live_now").getAsString());
        // Read under "organgation_id", the key name the stored record uses.
        assertEquals("ORG7", user.get("organgation_id").getAsString());
        assertEquals(Arrays.asList("item2", "item4"), stored(user));
        assertArrayEquals(bytes, picture("9123456780"));
        // Saving also updates the static org_id on HomeActivity.
        assertEquals("ORG7", HomeActivity.org_id);
    }

    @Test
    public void j29CoinsRewardLeaderboardAndHowToEarn() {
        // Coins are 40, 25 and 60; Ravi, with 25, is the signed-in user.
        user("Asha", "9000000001", 40);
        String id = user("Ravi", "9000000002", 25);
        user("Mohan", "9000000003", 60);
        String campaign = ViewCampFragmentTest.campaign(backend, "7", "Summer sale", "2").get("id").getAsString();
        // Ravi shares a campaign paying 2 per click, and the share gets 3 clicks, so his reward is
        // 3 × 2 = 6.
        ask("addDeal", "{\"companid\":\"" + campaign + "\",\"ambasderid\":\"" + id + "\",\"socalid\":\"" + AppUtils.FBID + "\"}");
        clickLastShare(3);
        ProfileFragment f = open(id, "9000000002");
        // The first visit to the coins tab opens "How to earn" by itself and counts it in the
        // "nearning" preference (1).
        tab(f, 3);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(texts(info.getWindow().getDecorView()).contains("How to earn"));
        assertEquals(1, AppUtils.getPreferenceInt(home, "nearning"));
        info.findViewById(R.id.iv_cancel).performClick();

        // Waits for both the profile and all three leaderboard rows before reading the texts.
        waitFor(() -> f.profileMessage != null && f.adapter.getItemCount() == 3);
        settle();
        assertEquals("25", f.tvPampCoin.getText().toString());
        assertEquals("6", f.tvReward.getText().toString());
        // Rows are ordered from most coins down: Mohan 60, Asha 40, Ravi 25.
        assertEquals(Arrays.asList("NO.1", "Mohan", "60"), row(f.recyclerViewC, 0));
        assertEquals(Arrays.asList("NO.2", "Asha", "40"), row(f.recyclerViewC, 1));
        assertEquals(Arrays.asList("NO.3", "Ravi", "25"), row(f.recyclerViewC, 2));

        f.getView().findViewById(R.id.iv_info).performClick();
        // The info icon opens a new dialog instance and raises the counter to 2.
        waitFor(() -> ShadowDialog.getLatestDialog() != info);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("How to earn"));
        assertEquals(2, AppUtils.getPreferenceInt(home, "nearning"));
    }

    @Test
    public void j30EachConnectButtonShowsItsDialog() {
        ProfileFragment f = open(user("Ravi", "9123456780", 0), "9123456780");
        tab(f, 1);
        for (int id : new int[]{R.id.bt_connect_fb, R.id.bt_connect_wa, R.id.bt_connect_tr, R.id.bt_connect_ig, R.id.bt_connect_li}) {
            // Keeping the previous dialog makes sure each button opens a new dialog, rather than
            // the test re-reading the last one.
            Dialog before = ShadowDialog.getLatestDialog();
            f.getView().findViewById(id).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotEquals(before, dialog);
            assertTrue(dialog.isShowing());
            assertEquals(Arrays.asList("Connecting a social account is not available yet."), texts(dialog.getWindow().getDecorView()));
        }
    }

    /** Each retry repeats the request that failed, and the categories load only once. */
    @Test
    public void retryRepeatsWhatFailed() throws Exception {
        // Binding port 0 takes a free port, and the socket is closed when the block ends, so the
        // URL points at a port with no listener and every request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppUtils.url = "http://localhost:" + closed.getLocalPort() + "/api";
        }
        ProfileFragment f = open(user("Ravi", "9123456780", 0), "9123456780");
        // The reward and category loads each fail with their own dialog. Their order is not fixed,
        // so the two are told apart by text below.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        AppUtils.url = backend.url();
        Dialog reward = ShadowDialog.getShownDialogs().get(0), categories = ShadowDialog.getShownDialogs().get(1);
        if (!texts(reward.getWindow().getDecorView()).contains("Total reward not loaded")) {
            reward = categories;
            categories = ShadowDialog.getShownDialogs().get(0);
        }
        assertTrue(texts(categories.getWindow().getDecorView()).contains("Something went wrong"));
        reward.findViewById(R.id.bt_proceed_retry).performClick();
        // Gives the reward retry time to finish: ten rounds of running the looper and sleeping on
        // the test thread.
        for (int i = 0; i < 10; i++) {
            settle();
            Thread.sleep(30);
        }
        // Retrying the reward alone neither loads the categories nor opens another error dialog.
        assertNull(f.gridAdapter);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        categories.findViewById(R.id.bt_proceed_retry).performClick();
        // Only the categories' own retry fills the grid, with 10 interests.
        waitFor(() -> f.profileMessage != null && f.gridAdapter.getCount() == 10);
    }

    /** The selection is sent and read back as it is, however often it is saved. */
    @Test
    public void interestSelectionIsSentAndReadBack() {
        ProfileFragment f = open(user("Ravi", "9123456780", 0), "9123456780");
        waitFor(() -> f.profileMessage != null);

        f.bt_edit.performClick();
        tab(f, 2);
        // Tapping the same cell twice undoes it, so taps 0, 2, 5, 5 leave positions 0 and 2:
        // item1/Fashion and item3/Travel.
        tapInterest(f, 0);
        tapInterest(f, 2);
        tapInterest(f, 5);
        tapInterest(f, 5);
        submit(f);
        assertEquals(Arrays.asList("item1", "item3"), stored(login("9123456780")));
        assertEquals(Arrays.asList("Fashion", "Travel"), chosen(f));

        f.bt_edit.performClick();
        settle();
        // In the second edit, tapping position 0 again removes Fashion, leaving only item3.
        tapInterest(f, 0);
        submit(f);
        assertEquals(Arrays.asList("item3"), stored(login("9123456780")));
        assertEquals(Arrays.asList("Travel"), chosen(f));
        // Reopening and saving the interests does not add a second set of grid items; there are
        // still 10.
        assertEquals(10, f.gridView.getAdapter().getCount());
    }

    /** A cancelled camera keeps the photo chosen before; a taken photo replaces it. */
    @Test
    public void cameraPhotoIsSentOnlyWhenTaken() throws Exception {
        ProfileFragment f = open(user("Ravi", "9123456780", 0), "9123456780");
        waitFor(() -> f.profileMessage != null);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        byte[] green = photo(picked(), 0xff00ff00);
        f.bt_edit.performClick();
        // The gallery photo is picked first; the camera is then cancelled with no data, and the
        // saved picture must still be the green one.
        shadowOf(home).receiveResult(choose(f, 1), Activity.RESULT_OK, new Intent().setData(GALLERY_IMAGE));
        shadowOf(home).receiveResult(choose(f, 0), Activity.RESULT_CANCELED, null);
        submit(f);
        assertArrayEquals(green, picture("9123456780"));

        f.bt_edit.performClick();
        Intent camera = choose(f, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's EXTRA_OUTPUT path contains an "/external_files/" segment; removing it gives
        // the file under external storage, where the red photo is written as a camera would.
        byte[] red = photo(new File(Environment.getExternalStorageDirectory(), out.getPath().replace("/external_files/", "")), 0xffff0000);
        // Returns RESULT_OK with no data, so the app has to take the photo from the output file it
        // asked for.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        submit(f);
        assertArrayEquals(red, picture("9123456780"));
    }

    /** Highest coins first, reordered as coins change; a refresh with no rows leaves no stale rows. */
    @Test
    public void leaderboardIsOrderedByCoins() {
        // Ravi and Mohan tie on 25; the test expects Ravi, registered first, to stay ahead of
        // Mohan.
        String id = user("Ravi", "9000000002", 25);
        user("Asha", "9000000001", 40);
        user("Mohan", "9000000003", 25);
        ProfileFragment f = open(id, "9000000002");
        tab(f, 3);
        waitFor(() -> f.adapter.getItemCount() == 3);
        settle();
        assertEquals(Arrays.asList("NO.1", "Asha", "40"), row(f.recyclerViewC, 0));
        assertEquals(Arrays.asList("NO.2", "Ravi", "25"), row(f.recyclerViewC, 1));
        assertEquals(Arrays.asList("NO.3", "Mohan", "25"), row(f.recyclerViewC, 2));

        SwipeRefreshLayout srl = f.getView().findViewById(R.id.srl);
        backend.userById(id).addProperty("coins", 70);
        // Calls the refresh method directly with the layout, as a pull would, and waits for its
        // spinner to stop.
        f.getCoinList(srl);
        waitFor(() -> !srl.isRefreshing());
        settle();
        assertEquals(Arrays.asList("NO.1", "Ravi", "70"), row(f.recyclerViewC, 0));
        assertEquals(Arrays.asList("NO.2", "Asha", "40"), row(f.recyclerViewC, 1));

        // Once the backend has no users, the leaderboard reply has no rows, and the list must drop
        // every row it showed before.
        backend.users.clear();
        f.getCoinList(srl);
        waitFor(() -> !srl.isRefreshing());
        settle();
        assertEquals(0, f.recyclerViewC.getChildCount());
    }
}
