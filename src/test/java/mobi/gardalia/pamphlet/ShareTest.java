/*
 * Checks that a made post, saved as a real image, GIF or video, reaches each network's app or SDK
 * with its caption, and that the backend then records the share. The @Before step registers a
 * member, sets HomeActivity.id to "1" and adds campaign 7, which are the user and campaign that
 * assertRecorded later expects. Each test installs the apps it needs, opens a share screen for one
 * network id and taps share. It then follows the result through sent(), paste(), assertHandedTo(),
 * assertSharedFile() and assertRecorded(). The last test leaves the apps out and expects a toast
 * and a Play Store link, with nothing recorded.
 */
package mobi.gardalia.pamphlet;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.facebook.share.ShareApi;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.tweetcomposer.TweetUploadService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import mobi.gardalia.pamphlet.Utils.AppUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15-J17: a made post (image, GIF, video) shared to each network, and the share reported. */
public class ShareTest extends BackendTestCase {
    /**
     * The application context used for the clipboard and the content resolver; install() and
     * sent() fetch the same application statically.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signInWithACampaign() {
        // Registers a member through the backend's own addMember_details handler before the user
        // id and campaign are set.
        backend.handle("{\"type\":\"addMember_details\",\"request_data\":{\"first_name\":\"Asha\","
                + "\"mobile\":\"9123456780\",\"referral_c\":\"\",\"role_type\":\"000192\"}}");
        // This static field is the user id; assertRecorded expects the recorded user_id to be "1".
        HomeActivity.id = "1";
        JsonObject campaign = new JsonObject();
        campaign.addProperty("id", "7");
        // Campaign 7 matches the "campaignid" extra that open() puts on every intent and the
        // campaign_id that assertRecorded checks.
        backend.campaigns.add(campaign);
    }

    /**
     * Adds a bare PackageInfo per name to Robolectric's package manager, so the app finds that
     * package installed; any name not passed here stays missing, which
     * aMissingAppIsOfferedFromTheStoreAndNothingIsRecorded relies on.
     */
    static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    Activity open(Class<? extends Activity> screen, String socialid, File post) {
        // Every screen gets the caption "Fresh mangoes", and "#summer" is then typed into the
        // hashtag box; the tests expect the two joined by a newline, as "Fresh mangoes\n#summer".
        Intent intent = new Intent(app, screen).putExtra("campaignid", "7").putExtra("text", "Fresh mangoes")
                .putExtra("path", post.getPath()).putExtra("socialid", socialid);
        // setup() takes the screen through create, start and resume, so its views exist before the
        // hashtag is typed.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_cropshare)).setText("#summer");
        return activity;
    }

    static void tapShare(Activity activity) {
        activity.findViewById(R.id.bt_share_cropshare).performClick();
    }

    /** The next intent the app sent to another app (or screen). */
    static Intent sent() {
        // getNextStartedActivity removes the intent it returns, so each call gives the next one,
        // and null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** OK on the "Paste it on ..." dialog; the caption is then on the clipboard. */
    void paste(String instruction) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be the one this tap opened; its visible texts are searched for
        // the instruction before OK is clicked.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(instruction));
        dialog.findViewById(R.id.bt_ok).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip must match the whole caption exactly, including the newline between text and
        // hashtag.
        assertEquals("Fresh mangoes\n#summer", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The app got the file and the caption. */
    static Uri assertHandedTo(Intent intent, String app, String type) {
        assertEquals(app, intent.getPackage());
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(type, intent.getType());
        assertEquals("Fresh mangoes\n#summer", intent.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is returned so that callers can check its scheme or bytes; getParcelableExtra
        // gives null when the intent carries no stream.
        return intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The backend recorded the share of campaign 7 by user 1 to the network, with the file. */
    void assertRecorded(String socialid, File post) throws Exception {
        // The share is recorded asynchronously, so this waits until the newest entry carries this
        // network id under "socalid"; a plain size check would pass on an earlier step's record.
        waitFor(() -> backend.shares.size() > 0 && backend.shares.get(backend.shares.size() - 1).get("socalid").getAsString().equals(socialid));
        JsonObject share = backend.shares.get(backend.shares.size() - 1);
        assertEquals("7", share.get("campaign_id").getAsString());
        assertEquals("1", share.get("user_id").getAsString());
        // The recorded "file" is a URL; downloading it and comparing the bytes proves the backend
        // holds exactly the post's file.
        try (InputStream in = new URL(share.get("file").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(post.toPath()), in.readAllBytes());
        }
    }

    /** The stream is the app's content URI of the file, and reads back the file's bytes. */
    void assertSharedFile(Uri stream, File post) throws Exception {
        // A "content" scheme means the file is given out through a content provider, and reading
        // through the resolver proves that the URI opens the same bytes.
        assertEquals("content", stream.getScheme());
        assertArrayEquals(Files.readAllBytes(post.toPath()), app.getContentResolver().openInputStream(stream).readAllBytes());
    }

    /** Twitter: the first tap signs in, the second tweets, and the upload's result is reported. */
    void tweet(Activity activity, String hashtag, File post) throws Exception {
        // The count taken before the first tap lets the test find the new tweet at that index.
        // With hashtag "#pamphlet.mobi" the expected text is "Fresh mangoes\n#summer
        // #pamphlet.mobi", and tweet[3] is the media URI as a string.
        int tweets = TweetUploadService.tweets.size();
        tapShare(activity);
        // Runs the main looper's pending tasks, so anything posted by the first tap happens before
        // the count is checked to be unchanged.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(tweets, TweetUploadService.tweets.size());
        tapShare(activity);
        String[] tweet = TweetUploadService.tweets.get(tweets);
        assertEquals("Fresh mangoes\n#summer " + hashtag, tweet[2]);
        assertSharedFile(Uri.parse(tweet[3]), post);
        assertRecorded(AppUtils.TRID, post);
    }

    /** Facebook through its app: the video (or GIF) is handed over, and reported once it is posted. */
    void postWithFacebookApp(Activity activity, File post) throws Exception {
        // The Facebook app is installed after the screen is open but before the tap, so the check
        // made at tap time finds it; idling first runs anything the screen has queued.
        install("com.facebook.katana");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tapShare(activity);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", intent.getPackage());
        assertSharedFile(intent.getParcelableExtra(Intent.EXTRA_STREAM), post);
        // Returning RESULT_OK stands for Facebook coming back after posting; only then is the
        // share recorded and the screen finished.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertRecorded(AppUtils.FBID, post);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void j15SharesAnImageToEachNetwork() throws Exception {
        File post = TestMedia.save("post.png", TestMedia.make("64x48", ".png"));
        // Facebook and Twitter are not installed for images, since the image shares to them go
        // through ShareApi and TweetUploadService.
        install("com.whatsapp", "com.instagram.android", "com.linkedin.android");
        String[] ids = {AppUtils.FBID, AppUtils.WAPPID, AppUtils.TRID, AppUtils.IGID, AppUtils.LIID};
        int[] buttons = {R.id.bt_fb, R.id.bt_whatsup, R.id.bt_twitter, R.id.bt_instagram, R.id.bt_linkedin};
        // For each network id, only its own button is visible; for example, with i = 2 (TRID) only
        // bt_twitter shows.
        for (int i = 0; i < 5; i++) {
            Activity activity = open(ShareActivity.class, ids[i], post);
            for (int b = 0; b < 5; b++) assertEquals(b == i, activity.findViewById(buttons[b]).getVisibility() == View.VISIBLE);
        }

        Activity whatsapp = open(ShareActivity.class, AppUtils.WAPPID, post);
        tapShare(whatsapp);
        assertEquals("content", assertHandedTo(sent(), "com.whatsapp", "image/*").getScheme());
        assertRecorded(AppUtils.WAPPID, post);
        assertTrue(whatsapp.isFinishing());

        Activity facebook = open(ShareActivity.class, AppUtils.FBID, post);
        // Idles before taking the ShareApi count, so work queued by the screen's start has already
        // run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int posts = ShareApi.posts.size();
        tapShare(facebook);
        assertRecorded(AppUtils.FBID, post);
        // The new post sits at the index equal to the count taken before the tap, and element 2
        // holds the caption.
        assertEquals("Fresh mangoes\n#summer", ShareApi.posts.get(posts)[2]);

        // The hashtag appended to tweets differs per screen: "#pamphlet.mobi" here,
        // "#promo.example" for GIFs, "#shareapp.example" for videos.
        tweet(open(ShareActivity.class, AppUtils.TRID, post), "#pamphlet.mobi", post);

        tapShare(open(ShareActivity.class, AppUtils.IGID, post));
        // For Instagram and LinkedIn the screen first shows a paste instruction, and the app
        // intent only comes after its OK, so sent() is read after paste().
        paste("Paste it on instagram");
        assertHandedTo(sent(), "com.instagram.android", "image/*");
        assertRecorded(AppUtils.IGID, post);

        tapShare(open(ShareActivity.class, AppUtils.LIID, post));
        paste("Paste it on LinkedIn");
        assertHandedTo(sent(), "com.linkedin.android", "image/*");
        assertRecorded(AppUtils.LIID, post);
    }

    @Test
    public void j16SharesAGifToEachNetworkAsAVideoWhereNeeded() throws Exception {
        File post = TestMedia.save("post.gif", TestMedia.make("64x64", ".gif"));
        install("com.whatsapp", "com.instagram.android", "com.linkedin.android");
        tapShare(open(ShareGifActivity.class, AppUtils.WAPPID, post));
        assertSharedFile(assertHandedTo(sent(), "com.whatsapp", "application/*"), post);
        assertRecorded(AppUtils.WAPPID, post);

        postWithFacebookApp(open(ShareGifActivity.class, AppUtils.FBID, post), post);
        tweet(open(ShareGifActivity.class, AppUtils.TRID, post), "#promo.example", post);

        String[][] apps = {{AppUtils.IGID, "Paste it on instagram", "com.instagram.android"}, {AppUtils.LIID, "Paste it on LinkedIn", "com.linkedin.android"}};
        for (String[] to : apps) {
            // Keeps the previous dialog so the wait below can tell the new one apart; the dialog
            // appears asynchronously here.
            Dialog before = ShadowDialog.getLatestDialog();
            tapShare(open(ShareGifActivity.class, to[0], post));
            waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok) != null);
            paste(to[1]);
            Uri stream = assertHandedTo(sent(), to[2], "video/*");
            assertEquals("content", stream.getScheme());
            byte[] video = app.getContentResolver().openInputStream(stream).readAllBytes();
            // Bytes 4 to 8 spelling "ftyp" mark an ISO base media (MP4-family) file, so the app
            // handed over a video made from the GIF rather than the GIF itself.
            assertEquals("ftyp", new String(Arrays.copyOfRange(video, 4, 8)));
            // The backend record is still compared with the GIF's own bytes, not the video that
            // was handed over.
            assertRecorded(to[0], post);
        }
    }

    @Test
    public void j17SharesAVideoToEachNetwork() throws Exception {
        File post = TestMedia.save("post.mp4", TestMedia.make("64x64", ".mp4"));
        // The Twitter app is installed for video, since a video tweet goes to com.twitter.android
        // by intent instead of TweetUploadService.
        install("com.whatsapp", "com.instagram.android", "com.linkedin.android", "com.twitter.android");
        tapShare(open(ShareVideoActivity.class, AppUtils.WAPPID, post));
        assertSharedFile(assertHandedTo(sent(), "com.whatsapp", "video/*"), post);
        assertRecorded(AppUtils.WAPPID, post);

        postWithFacebookApp(open(ShareVideoActivity.class, AppUtils.FBID, post), post);

        Activity twitter = open(ShareVideoActivity.class, AppUtils.TRID, post);
        tapShare(twitter);
        Intent intent = sent();
        assertEquals("com.twitter.android", intent.getPackage());
        // The video hashtag is appended after a space, as with tweets from the other screens.
        assertEquals("Fresh mangoes\n#summer #shareapp.example", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertSharedFile(intent.getParcelableExtra(Intent.EXTRA_STREAM), post);
        assertRecorded(AppUtils.TRID, post);

        tapShare(open(ShareVideoActivity.class, AppUtils.IGID, post));
        paste("Paste it on instagram");
        assertSharedFile(assertHandedTo(sent(), "com.instagram.android", "video/*"), post);
        assertRecorded(AppUtils.IGID, post);

        tapShare(open(ShareVideoActivity.class, AppUtils.LIID, post));
        paste("Paste it on LinkedIn");
        assertSharedFile(assertHandedTo(sent(), "com.linkedin.android", "video/*"), post);
        assertRecorded(AppUtils.LIID, post);
    }

    @Test
    public void aMissingAppIsOfferedFromTheStoreAndNothingIsRecorded() throws Exception {
        File image = TestMedia.save("post.png", TestMedia.make("64x48", ".png"));
        File gif = TestMedia.save("post.gif", TestMedia.make("64x64", ".gif"));
        File video = TestMedia.save("post.mp4", TestMedia.make("64x64", ".mp4"));
        // Each row gives the screen, the network id, the file, the expected toast and the package
        // the store link must name.
        Object[][] cases = {
                {ShareActivity.class, AppUtils.WAPPID, image, "WhatsApp not Installed", "com.whatsapp"},
                {ShareActivity.class, AppUtils.IGID, image, "Instagram not Installed", "com.instagram.android"},
                {ShareActivity.class, AppUtils.LIID, image, "LinkedIn not Installed", "com.linkedin.android"},
                {ShareGifActivity.class, AppUtils.IGID, gif, "Instagram not Installed", "com.instagram.android"},
                {ShareGifActivity.class, AppUtils.FBID, gif, "Facebook required for Gif sharing", "com.facebook.katana"},
                {ShareVideoActivity.class, AppUtils.FBID, video, "Facebook required for video sharing", "com.facebook.katana"},
                {ShareVideoActivity.class, AppUtils.TRID, video, "Twitter not Installed", "com.twitter.android"}};
        for (Object[] c : cases) {
            // The screen class comes out of an Object array, so the cast to an Activity class is
            // unchecked.
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<? extends Activity>) c[0], (String) c[1], (File) c[2]);
            // Idles so that work queued by the screen's start has run before the tap.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            tapShare(activity);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            Intent store = sent();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=" + c[4], store.getDataString());
            // The screen stays open after offering the store.
            assertFalse(activity.isFinishing());
        }
        // Waits one second of real time before checking, so a late asynchronous record would still
        // be caught.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, backend.shares.size());
    }
}
