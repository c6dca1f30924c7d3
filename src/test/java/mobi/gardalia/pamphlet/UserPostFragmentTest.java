/*
 * Exercises the post feed inside HomeActivity and the full-screen PostCardActivity against the
 * test backend: category tabs, paging, pull to refresh, adding posts, likes, downloads, shares and
 * flags. @Before registers Asha and Ravi, stores id "1" as the signed-in user, and resets Facebook
 * state and ShareApi.posts, so each test starts logged out of Facebook with no posts recorded.
 * Posts are seeded with post(), which uploads over HTTP as the app does, and read back with
 * field(), which asks the backend directly; this lets the screen be compared with the stored
 * state. open() must run first, since the view helpers all read home.
 */
package mobi.gardalia.pamphlet;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.NetworkDispatcher;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.share.ShareApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import mobi.gardalia.pamphlet.Anim.AnimLike;
import mobi.gardalia.pamphlet.Anim.AnimView10Coin;
import mobi.gardalia.pamphlet.Fragments.UserPostFragment;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.FbHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21-J27: the post feed hosted in HomeActivity, and the full-screen post card. */
// A tall screen lays out every card of a page at once.
@Config(qualifiers = "w400dp-h6000dp")
public class UserPostFragmentTest extends BackendTestCase {
    /** A 1 x 1 PNG. */
    static final byte[] IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    /**
     * Set by open(); a second open() replaces it with a new HomeActivity.
     */
    HomeActivity home;

    @Before
    public void signIn() throws Exception {
        // Asha is registered first and Ravi second; the tests treat uid "1" as Asha and "2" as
        // Ravi, as the names on the cards show.
        register("Asha", "9876543210");
        register("Ravi", "9123456780");
        // The "id" preference makes Asha the signed-in user until a test saves another id.
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "id", "1");
        // The Facebook SDK starts with the app; nobody is logged in to Facebook yet.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        AccessToken.setCurrentAccessToken(null);
        FbHelper.accessToken = null;
        FbHelper.callbackManager = null;
        // ShareApi.posts is static and outlives a test, so it is cleared for counts to start at
        // zero.
        ShareApi.posts.clear();
    }

    void register(String name, String mobile) {
        backend.handle("{\"type\":\"addMember_details\",\"request_data\":{\"first_name\":\"" + name
                + "\",\"mobile\":\"" + mobile + "\",\"referral_c\":\"\",\"role_type\":\"000192\"}}");
    }

    /** Asha's coins, as login reports them. */
    String coins() {
        // Reads pamphlet_coin from a login reply for Asha's number; tests compare it as a string,
        // such as "20".
        return JsonParser.parseString(backend.handle("{\"type\":\"login\",\"request_data\":{\"mobile_no\":\"9876543210\"}}"))
                .getAsJsonObject().get("pamphlet_coin").getAsString();
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits until the app has had n answers logged under tag. */
    static void answers(String tag, int n) {
        // Counts every entry logged under the tag so far, so callers pass a running total, as 2,
        // 3, 4 and 5 in aUserLikesAPostOnceWhereverTapped.
        waitFor(() -> ShadowLog.getLogsForTag(tag).size() == n);
    }

    /** Adds a post as the app's upload does: a multipart add_post with the file part postImg. */
    void post(String uid, String category, String text, String fileName, byte[] bytes) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url()).openConnection();
        c.setDoOutput(true);
        // The body has two parts split by boundary b0: a "query" part with the add_post JSON and a
        // "postImg" part with the file bytes.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream out = c.getOutputStream()) {
            // The uid, category and text are pasted into the JSON unescaped, so they must not
            // contain quotes or backslashes.
            out.write(("--b0\r\nContent-Disposition: form-data; name=\"query\"\r\n\r\n{\"type\":\"add_post\",\"request_data\":"
                    + "{\"uid\":\"" + uid + "\",\"category\":\"" + category + "\",\"text\":\"" + text + "\"}}\r\n--b0\r\n"
                    + "Content-Disposition: form-data; name=\"postImg\"; filename=\"" + fileName + "\"\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code completes the request; anything other than 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }

    /** A field of the backend's post i, newest first. */
    String field(int i, String key) {
        // Asks for the first 100 posts on every call, newest at index 0; an index past the end
        // throws.
        JsonArray posts = JsonParser.parseString(backend.handle("{\"type\":\"all_post\",\"request_data\":"
                + "{\"start_point\":0,\"end_point\":100}}")).getAsJsonObject().getAsJsonArray("message");
        return posts.get(i).getAsJsonObject().get(key).getAsString();
    }

    /** HomeActivity showing the feed, its categories loaded. */
    void open() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UserPostFragment feed = new UserPostFragment();
        // Pending transactions are run at once, so the fragment's views exist before the wait for
        // the tabs.
        home.loadFragment(feed);
        home.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> tabs().getTabCount() > 0);
    }

    TabLayout tabs() {
        return home.findViewById(R.id.tl_post);
    }

    /** The list on the pager's page i, once it shows n posts. */
    RecyclerView page(int i, int n) {
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Switches pages without animation, so the page is in place on the next check.
        pager.setCurrentItem(i, false);
        RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> {
            for (int c = 0; c < pager.getChildCount(); c++) {
                View child = pager.getChildAt(c);
                // ViewPager lays pages side by side, so page i is the child whose left edge is i
                // widths across; for i = 3 that is 3 * getWidth().
                if (child.getLeft() == i * pager.getWidth()) found[0] = child.findViewById(R.id.rv_promote);
            }
            // The wait ends only once the list holds exactly n items, so callers pass the count
            // they expect; page(0, 0) waits for an empty list.
            return found[0] != null && found[0].getAdapter().getItemCount() == n;
        });
        return found[0];
    }

    static View card(RecyclerView list, int i) {
        // Gives a null holder, and so a NullPointerException, for a position that is not laid out.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Names come back in adapter order, which the feed keeps newest first.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(text(card(list, i), R.id.tv_text));
        return out;
    }

    /**
     * A pull down on the list, until the app has its answer. SwipeRefreshLayout tells its listener
     * once its spinner has been drawn into place; nothing is drawn here, so the listener is called.
     */
    static void pullToRefresh(RecyclerView list) throws Exception {
        SwipeRefreshLayout srl = (SwipeRefreshLayout) list.getParent();
        // Reaches the support library's private mListener field by reflection; the list's direct
        // parent must be the SwipeRefreshLayout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        // The app must switch the spinner on when it asks, and the wait ends when its reply
        // switches it off.
        assertTrue(srl.isRefreshing());
        waitFor(() -> !srl.isRefreshing());
    }

    /** Scrolling that stops at the end of the list, which asks for more, until the app has its answer. */
    static void scrollToEnd(RecyclerView list) {
        SwipeRefreshLayout srl = (SwipeRefreshLayout) list.getParent();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Jumping to the last item does not by itself report a drag; the extra 1 px smooth scroll
        // gives the list's scroll listener a scroll to see.
        list.smoothScrollBy(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !srl.isRefreshing());
    }

    File saved(int i) {
        // The name is postId, then date_time without dashes and spaces, then content_url's
        // extension; the greedy ".*\\." drops everything up to the last dot, so "x/y.z/a.jpg"
        // gives "jpg".
        return new File(Environment.getExternalStorageDirectory(), "Pamphlet/" + field(i, "postId")
                + field(i, "date_time").replace("-", "").replace(" ", "") + "." + field(i, "content_url").replaceAll(".*\\.", ""));
    }

    static boolean spinning() {
        // True while any shown ProgressDialog is still on screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    /** The last activity the feed started, if any. */
    Intent lastStarted() {
        Intent last = null;
        // Empties the queue of started intents and keeps the last one; returns null when nothing
        // was started.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    static AnimView10Coin coins(Activity a) {
        // Looks for the coin animation among rl_main's direct children; null when none was added.
        ViewGroup main = a.findViewById(R.id.rl_main);
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof AnimView10Coin) return (AnimView10Coin) main.getChildAt(i);
        }
        return null;
    }

    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    File file(String name, byte[] bytes) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** Picks the file through the add-post sheet's option and types the text in the preview. */
    Dialog pickAndPreview(int option, File picked, String text) {
        home.findViewById(R.id.iv_addpost).performClick();
        // Idles so the add-post sheet is showing before its option is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(option).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // For images, the picker must target the MediaStore images URI.
        if (option == R.id.ll_image) assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The picker's answer is faked with a file URI of the prepared file, after which the
        // latest dialog is the preview.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Dialog preview = ShadowDialog.getLatestDialog();
        ((EditText) preview.findViewById(R.id.et_post)).setText(text);
        return preview;
    }

    /** Taps the category list, choosing item i (or none), then Ok. */
    static void chooseCategory(Dialog preview, int i) {
        preview.findViewById(R.id.tv_postcat).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // A negative i presses Ok with nothing chosen, which the add-post test uses to get the
        // "Add category" toast again.
        if (i >= 0) {
            ListView list = choice.getListView();
            list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        }
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the choice dialog closes and the category label updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void postAndConfirm(Dialog preview) {
        preview.findViewById(R.id.bt_post).performClick();
        // Waits for a dialog other than the preview and for every progress dialog to close; that
        // dialog must report success and the preview must be gone.
        waitFor(() -> ShadowDialog.getLatestDialog() != preview && !spinning());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("Post added successfully"));
        assertFalse(preview.isShowing());
        done.findViewById(R.id.bt_ok_cdialog).performClick();
        // Dismissing the success dialog must leave a coin animation on the home screen.
        assertTrue(coins(home) != null);
    }

    static View centred(RecyclerView list) {
        // The child under the list's centre point, or null when no card covers it.
        return list.findChildViewUnder(list.getWidth() / 2, list.getHeight() / 2);
    }

    @Test
    public void tabsFromCategoriesEachListingItsPostsAndRefreshing() throws Exception {
        post("1", "1", "joke", "facebook_banner.jpg", IMAGE);
        post("1", "3", "sunrise", "facebook_banner.jpg", IMAGE);
        open();
        // Six tabs come from the backend's categories; tab 0 is trending and lists posts from
        // every category.
        assertEquals(6, tabs().getTabCount());
        assertEquals("TRENDING \ud83d\udd25", tabs().getTabAt(0).getText().toString());
        assertEquals("FUNNY \ud83d\ude02", tabs().getTabAt(1).getText().toString());
        RecyclerView trending = page(0, 2);
        assertEquals("Asha", text(card(trending, 0), R.id.tv_name));
        assertEquals("[sunrise, joke]", names(trending).toString());
        tabs().getTabAt(3).select();
        // Tab i lists category i, so tab 3 shows only "sunrise".
        assertEquals("[sunrise]", names(page(3, 1)).toString());
        post("1", "1", "pun", "facebook_banner.jpg", IMAGE);
        // A post added after loading is not shown until a refresh, so the page still holds 2 items
        // here.
        trending = page(0, 2);
        pullToRefresh(trending);
        assertEquals("[pun, sunrise, joke]", names(page(0, 3)).toString());
    }

    @Test
    public void addsImageAndVideoPostsWithTextAndCategory() throws Exception {
        open();
        byte[] video = "not really a video".getBytes(StandardCharsets.UTF_8);
        Dialog preview = pickAndPreview(R.id.ll_image, file("pick.png", IMAGE), "my picture");
        preview.findViewById(R.id.bt_post).performClick();
        // Posting before a category is chosen is refused with a toast.
        assertEquals("Add category", ShadowToast.getTextOfLatestToast());
        chooseCategory(preview, -1);
        preview.findViewById(R.id.bt_post).performClick();
        // Pressing Ok with nothing chosen leaves the post refused, so the toast is shown a second
        // time.
        assertEquals(2, ShadowToast.shownToastCount());
        // List item 1 is "Festivals" and is stored as categoryId "2"; item 0 is stored as "1".
        chooseCategory(preview, 1);
        assertEquals("Festivals", ((TextView) preview.findViewById(R.id.tv_postcat)).getText().toString());
        postAndConfirm(preview);
        preview = pickAndPreview(R.id.ll_video, file("clip.mp4", video), "my clip");
        chooseCategory(preview, 0);
        postAndConfirm(preview);
        assertEquals("my clip", field(0, "text"));
        assertEquals("1", field(0, "categoryId"));
        assertEquals("my picture", field(1, "text"));
        assertEquals("2", field(1, "categoryId"));
        // The backend serves the bytes as uploaded; the picked PNG is stored with a .jpg name and
        // the clip with .mp4.
        assertArrayEquals(video, download(field(0, "content_url")));
        assertTrue(field(0, "content_url").endsWith(".mp4"));
        assertArrayEquals(IMAGE, download(field(1, "content_url")));
        assertTrue(field(1, "content_url").endsWith(".jpg"));
        // The feed loaded before both posts existed, so it is empty until a refresh.
        RecyclerView trending = page(0, 0);
        pullToRefresh(trending);
        assertEquals("[my clip, my picture]", names(page(0, 2)).toString());
        // Asha's two posts leave her with "20" coins.
        assertEquals("20", coins());
    }

    @Test
    public void likeRaisesCountOnce() throws Exception {
        post("2", "1", "joke", "facebook_banner.jpg", IMAGE);
        open();
        View card = card(page(0, 1), 0);
        card.findViewById(R.id.iv_like).performClick();
        card.findViewById(R.id.iv_like).performClick();
        // Two taps show one like, yet both replies are logged, and the backend still counts 1.
        assertEquals("1", text(card, R.id.tv_like));
        answers("likeresponse", 2);
        assertEquals("1", field(0, "likes"));
    }

    @Test
    public void sharesToWhatsAppAndFacebookAfterDownloading() throws Exception {
        post("2", "1", "joke", "facebook_banner.jpg", IMAGE);
        install("com.whatsapp");
        open();
        View card = card(page(0, 1), 0);
        card.findViewById(R.id.iv_share_wa).performClick();
        // The post is downloaded first, under a progress dialog, before WhatsApp is started.
        assertTrue(spinning());
        waitFor(() -> !spinning());
        Intent share = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(IMAGE, home.getContentResolver().openInputStream(stream).readAllBytes());
        // The WhatsApp share is recorded before WhatsApp returns; the result then brings up the
        // coin animation.
        waitFor(() -> field(0, "wh_share").equals("1"));
        shadowOf(home).receiveResult(share, Activity.RESULT_OK, null);
        assertTrue(coins(home) != null);
        card.findViewById(R.id.iv_share_fb).performClick();
        // The first Facebook tap only logs in; the second posts through ShareApi and records
        // fb_share.
        waitFor(() -> FbHelper.accessToken != null);
        card.findViewById(R.id.iv_share_fb).performClick();
        waitFor(() -> field(0, "fb_share").equals("1"));
        assertEquals(1, ShareApi.posts.size());
        assertEquals("20", coins());
    }

    @Test
    public void downloadSavesServedBytesInAppFolder() throws Exception {
        post("2", "1", "joke", "facebook_banner.jpg", IMAGE);
        open();
        card(page(0, 1), 0).findViewById(R.id.iv_download).performClick();
        assertTrue(spinning());
        waitFor(() -> !spinning());
        assertArrayEquals(IMAGE, Files.readAllBytes(saved(0).toPath()));
        // Downloading only saves the file, so no other app is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void opensPostFullScreenAndMovesToNext() throws Exception {
        // Asha posts the clip first and Ravi the joke after, so Ravi's post is newest and opens
        // first.
        post("1", "1", "clip", "facebook_banner.mp4", "video".getBytes(StandardCharsets.UTF_8));
        post("2", "1", "joke", "facebook_banner.jpg", IMAGE);
        open();
        card(page(0, 2), 0).findViewById(R.id.iv_bg).performClick();
        PostCardActivity cardScreen = (PostCardActivity) next(PostCardActivity.class);
        RecyclerView list = cardScreen.findViewById(R.id.rv_postcard);
        assertEquals("Ravi", text(centred(list), R.id.tv_name));
        // A fling down the list brings up the next, older post, Asha's clip, which plays as a
        // video.
        list.fling(0, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View next = centred(list);
        assertEquals("Asha", text(next, R.id.tv_name));
        assertTrue(((VideoView) next.findViewById(R.id.vv_main)).isPlaying());

        // downloads from the card keep to the app's one request queue
        long dispatchers = dispatchers();
        for (int i = 0; i < 2; i++) {
            next.findViewById(R.id.iv_download).performClick();
            waitFor(() -> !spinning());
        }
        assertEquals(dispatchers, dispatchers());
        // a scroll that starts with no post under the centre
        for (int i = 0; i < list.getChildCount(); i++) list.getChildAt(i).setTranslationX(list.getWidth());
        // No assertion follows; the scroll must only run without throwing while no card covers the
        // centre.
        list.smoothScrollBy(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static long dispatchers() {
        // Counts live Volley NetworkDispatcher threads; if two downloads leave the count
        // unchanged, no new request queue was started.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void flagRecordsAndShowsMessage() throws Exception {
        post("2", "1", "joke", "facebook_banner.jpg", IMAGE);
        open();
        card(page(0, 1), 0).findViewById(R.id.iv_dots).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Flag inappropriate ?"));
        // Confirming the flag shows the toast and sets flags to "1", while the post stays in the
        // feed.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Marked as inappropreate", ShadowToast.getTextOfLatestToast());
        waitFor(() -> field(0, "flags").equals("1"));
        assertEquals(1, page(0, 1).getAdapter().getItemCount());
    }

    @Test
    public void pagesOfTenNewestFirstAndRefreshShowsTheFirstPageAgain() throws Exception {
        // Twelve category-1 posts and one category-2 post; newest first, the first page is "lamp"
        // and then p12 down to p4.
        for (int i = 1; i <= 12; i++) post("2", "1", "p" + i, "facebook_banner.jpg", IMAGE);
        post("2", "2", "lamp", "facebook_banner.jpg", IMAGE);
        open();
        RecyclerView trending = page(0, 10);
        String first = "[lamp, p12, p11, p10, p9, p8, p7, p6, p5, p4]";
        assertEquals(first, names(trending).toString());
        // A refresh reloads the first page instead of adding to it, so the list still holds the
        // same 10.
        pullToRefresh(trending);
        assertEquals(first, names(page(0, 10)).toString());
        scrollToEnd(trending);
        assertEquals("[p3, p2, p1]", names(page(0, 13)).subList(10, 13).toString());
        // Nothing is left after p1, so a second scroll to the end keeps 13 items.
        scrollToEnd(trending);
        assertEquals(13, page(0, 13).getAdapter().getItemCount());
        // Tab 1 is category 1: ten of its 12 posts first, then the last two after scrolling.
        RecyclerView funny = page(1, 10);
        assertEquals("p12", names(funny).get(0));
        scrollToEnd(funny);
        assertEquals("p1", names(page(1, 12)).get(11));
        assertEquals("[lamp]", names(page(2, 1)).toString());
    }

    @Test
    public void aUserLikesAPostOnceWhereverTapped() throws Exception {
        post("2", "1", "joke", "facebook_banner.jpg", IMAGE);
        open();
        View card = card(page(0, 1), 0);
        card.findViewById(R.id.iv_like).performClick();
        card.findViewById(R.id.iv_like).performClick();
        ViewGroup main = home.findViewById(R.id.rl_main);
        int hearts = 0;
        for (int i = 0; i < main.getChildCount(); i++) if (main.getChildAt(i) instanceof AnimLike) hearts++;
        // Two taps on the feed add one heart animation.
        assertEquals(1, hearts);
        card.findViewById(R.id.iv_bg).performClick();
        View full = centred(((PostCardActivity) next(PostCardActivity.class)).findViewById(R.id.rv_postcard));
        assertEquals("1", text(full, R.id.tv_like));
        full.findViewById(R.id.iv_like).performClick();
        // The full-screen card shows the like made in the feed and does not count it again.
        assertEquals("1", text(full, R.id.tv_like));
        answers("likeresponse", 3);
        assertEquals("1", field(0, "likes"));
        // The feed does not tell who asks, so a new feed counts Asha's like again on the screen only.
        open();
        card = card(page(0, 1), 0);
        card.findViewById(R.id.iv_like).performClick();
        assertEquals("2", text(card, R.id.tv_like));
        answers("likeresponse", 4);
        assertEquals("1", field(0, "likes"));
        // With Ravi signed in, his like is a new one, and the backend count becomes 2.
        AppUtils.savePreference(home, "id", "2");
        open();
        card(page(0, 1), 0).findViewById(R.id.iv_like).performClick();
        answers("likeresponse", 5);
        assertEquals("2", field(0, "likes"));
    }

    @Test
    public void sharesUseAKeptDownloadAndStopWithoutTheAppOrTheFile() throws Exception {
        byte[] video = "video".getBytes(StandardCharsets.UTF_8);
        post("2", "1", "clip", "facebook_banner.mp4", video);
        post("2", "1", "joke", "facebook_banner.jpg", IMAGE);
        open();
        RecyclerView list = page(0, 2);
        // saved(0) is the path for the newest post, the joke image; a file already there is shared
        // without downloading, so no spinner shows.
        File kept = saved(0);
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        card(list, 0).findViewById(R.id.iv_share_wa).performClick();
        assertFalse(spinning());
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        // Without WhatsApp, the app only offers the store link.
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp", lastStarted().getDataString());
        install("com.whatsapp");
        card(list, 0).findViewById(R.id.iv_share_wa).performClick();
        assertFalse(spinning());
        Uri stream = lastStarted().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("kept", new String(home.getContentResolver().openInputStream(stream).readAllBytes(), StandardCharsets.UTF_8));
        // The older post is the clip, which is downloaded first, so the spinner runs before the
        // Facebook app is found missing.
        card(list, 1).findViewById(R.id.iv_share_fb).performClick();
        waitFor(() -> !spinning());
        assertEquals("Facebook required for video or gif sharing", ShadowToast.getTextOfLatestToast());
        assertEquals("https://play.google.com/store/apps/details?id=com.facebook.katana", lastStarted().getDataString());
        assertArrayEquals(video, Files.readAllBytes(saved(1).toPath()));
        // The clip is saved with the served bytes, but no Facebook share is recorded.
        assertEquals("0", field(1, "fb_share"));
        kept.delete();
        // With the kept file deleted and the backend stopped, the download fails: nothing is
        // started and no file is written.
        backend.stop();
        card(list, 0).findViewById(R.id.iv_share_wa).performClick();
        assertTrue(spinning());
        waitFor(() -> !spinning());
        assertNull(lastStarted());
        assertFalse(kept.exists());
    }
}
