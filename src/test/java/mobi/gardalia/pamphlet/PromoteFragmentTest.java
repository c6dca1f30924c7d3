/*
 * Tests the promote list inside the home screen against campaigns seeded on the test backend.
 * campaign() builds each entry with an id taken from the backend's count, so the rows the test
 * taps line up with those ids. open() builds a new home activity and loads the fragment each time,
 * replacing the fields. The tests cover paging, search, sort, the once-a-day gift paid on the
 * backend, and how each kind of campaign moves from its opening screen to its share screen.
 */
package mobi.gardalia.pamphlet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Served;
import mobi.gardalia.pamphlet.Anim.AnimView;
import mobi.gardalia.pamphlet.Fragments.PromoteFragment;
import mobi.gardalia.pamphlet.Model.CampaignDetail;
import mobi.gardalia.pamphlet.Utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 and J14: the campaigns to promote, the screen each kind opens, and the daily gift. */
public class PromoteFragmentTest extends BackendTestCase {
    /**
     * Replaced by every open(), so a view taken from an earlier home stays bound to that older
     * screen.
     */
    HomeActivity home;
    RecyclerView list;

    @Before
    public void signIn() {
        // Adds a member, and the saved id of 1 makes the app act as that member.
        backend.handle("{\"type\":\"addMember_details\",\"request_data\":{\"first_name\":\"Asha\","
                + "\"mobile\":\"9123456780\",\"referral_c\":\"\",\"role_type\":\"000192\"}}");
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "id", "1");
    }

    /** A running, approved campaign in the shape the list gets. */
    JsonObject campaign(String name, String kind, String type, String networks) {
        JsonObject c = new JsonObject();
        // The id is one more than the number already stored, so the first campaign gets 1 and row
        // i is expected to carry id i + 1.
        c.addProperty("id", String.valueOf(backend.campaigns.size() + 1));
        c.addProperty("campaign_name", name);
        c.addProperty("campaign", kind);
        c.addProperty("content_type", type);
        c.addProperty("promotion", networks);
        c.addProperty("approve_status", "1");
        // The day digit is the count mod 9 plus 1: a count of 0 gives day 1, 8 gives day 9, and 9
        // wraps back to day 1, so it always stays one digit after the fixed zero.
        c.addProperty("date_time", "2024-01-0" + (backend.campaigns.size() % 9 + 1) + " 10:00:00");
        c.addProperty("campaign_expires_on", "2024-01-01 00:00:00");
        // The end time lies far ahead, so the campaign counts as running; the list test moves it
        // into the past to get an ended one.
        c.addProperty("campaign_end_on", "2099-12-31 23:59:00");
        c.addProperty("default_banner_status", "0");
        c.addProperty("fileToUpload", "");
        c.addProperty("facebook_banner", "");
        backend.campaigns.add(c);
        return c;
    }

    void open() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.loadFragment(new PromoteFragment());
        // Idling the main looper commits the fragment so that rv_camp can be found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list = home.findViewById(R.id.rv_camp);
    }

    int rows() {
        return list.getAdapter().getItemCount();
    }

    /** Row i as the list binds it. */
    View row(int i) {
        // Creates and binds its own holder rather than reading laid-out children, so any row can
        // be read whether or not it is on screen; view type 0 is used for all rows.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    String name(int i) {
        return ((TextView) row(i).findViewById(R.id.tv_campaign_name)).getText().toString();
    }

    @Test
    public void j13ListsSearchesSortsAndPages() {
        String[] names = {"Mango", "Kiwi", "Lemon", "Apple", "Banana", "Cherry", "Fig", "Grape", "Orange", "Papaya", "Date", "Pear"};
        // Twelve approved, running campaigns; a pending one and an ended one follow, and neither
        // is expected to show.
        for (String name : names) campaign(name, AppUtils.PROMOTIONAL_BANNER, AppUtils.CIMG, "[\"facebook\"]");
        campaign("Pending", AppUtils.PROMOTIONAL_BANNER, AppUtils.CIMG, "[\"facebook\"]").addProperty("approve_status", "0");
        campaign("Ended", AppUtils.PROMOTIONAL_BANNER, AppUtils.CIMG, "[\"facebook\"]").addProperty("campaign_end_on", "2024-01-02 00:00:00");
        open();
        // The first page holds ten rows, and a dialog is also expected when the list opens.
        waitFor(() -> rows() == 10 && ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Promote and earn"));
        assertEquals("Mango", name(0));

        // all ten rows on screen, then a slow drag that comes to rest: the next page is asked for
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        long t = SystemClock.uptimeMillis();
        // The drag covers 50 pixels over a second and lifts a second later, so the speed stays too
        // low for a fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, 450, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 450, 0));
        // The second page adds only the two remaining campaigns; twelve rows means the pending and
        // ended ones were left out.
        waitFor(() -> rows() == 12);

        ((EditText) home.findViewById(R.id.et_search)).setText("an");
        assertEquals(3, rows());
        assertEquals("Mango Banana Orange", name(0) + " " + name(1) + " " + name(2));
        ((EditText) home.findViewById(R.id.et_search)).setText("");
        home.findViewById(R.id.tv_sort).performClick();
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first sort option is expected to order by name: Apple comes first, and Pear, at
        // index 11, comes last.
        sort.getListView().performItemClick(null, 0, 0);
        assertEquals("Apple", name(0));
        assertEquals("Pear", name(11));
    }

    /** Lets the backend answer whatever the screen asked for. */
    static void settle() {
        // Waits a fixed second of wall-clock time, so that a test can afterwards check something
        // did not happen.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void j14GiftIsCollectedOnceADay() {
        // Each gift test stores a promote count of 5 before opening, and with that count the gift
        // frame is expected to appear.
        AppUtils.savePreferenceInt(RuntimeEnvironment.getApplication(), "npromote", 5);
        open();
        View gift = home.findViewById(R.id.fl_gift);
        waitFor(() -> gift.getVisibility() == View.VISIBLE);
        gift.performClick();
        waitFor(() -> gift.getVisibility() == View.GONE);
        // One collection pays 10 coins, recorded on the backend.
        assertEquals(10, backend.userById("1").get("coins").getAsInt());
        ViewGroup main = home.findViewById(R.id.rv_main);
        // Collecting adds an AnimView as the last child of rv_main, drawn above the rest.
        assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AnimView);

        // A new screen on the same day must keep the gift hidden, even after the backend has had a
        // second to reply.
        open();
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.fl_gift).getVisibility());
    }

    @Test
    public void giftComesBackNextDayAndIsNotPaidTwiceADay() {
        AppUtils.savePreferenceInt(RuntimeEnvironment.getApplication(), "npromote", 5);
        open();
        View first = home.findViewById(R.id.fl_gift);
        // Both screens are open before either collects, so both show the gift at once.
        open();
        View second = home.findViewById(R.id.fl_gift);
        waitFor(() -> first.getVisibility() == View.VISIBLE && second.getVisibility() == View.VISIBLE);
        first.performClick();
        waitFor(() -> first.getVisibility() == View.GONE);
        // The backend turns down the second claim made that day: the frame stays visible and the
        // coins stay at 10.
        second.performClick();
        settle();
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(10, backend.userById("1").get("coins").getAsInt());

        // Sets the member's gift date on the backend to an earlier day, so the next open counts as
        // a new day.
        backend.userById("1").addProperty("gift_date", "2024-01-01");
        open();
        View nextDay = home.findViewById(R.id.fl_gift);
        waitFor(() -> nextDay.getVisibility() == View.VISIBLE);
        nextDay.performClick();
        // The new day's gift is paid, bringing the total to 20.
        waitFor(() -> backend.userById("1").get("coins").getAsInt() == 20);
    }

    @Test
    public void eachKindOpensItsScreenThatMakesThePostForItsShareScreen() throws Exception {
        AppUtils.savePreferenceInt(RuntimeEnvironment.getApplication(), "npromote", 5);
        // Both strips are made at 196 by 20 and served by the backend under their own names.
        String strip = Served.file(backend, "strip.png", "image/png", TestMedia.make("196x20", ".png"));
        String stripGif = Served.file(backend, "strip.gif", "image/gif", TestMedia.make("196x20", ".gif"));
        JsonObject bannerImage = campaign("Banner image", AppUtils.PROMOTIONAL_BANNER, AppUtils.CIMG, "[\"whatsapp\"]");
        bannerImage.addProperty("fileToUpload", strip);
        bannerImage.addProperty("text_content", "Banner text");
        JsonObject bannerGif = campaign("Banner GIF", AppUtils.PROMOTIONAL_BANNER, AppUtils.CGIF, "[\"instagram\",\"linkedin\"]");
        bannerGif.addProperty("fileToUpload", stripGif);
        bannerGif.addProperty("text_content", "Banner text");
        String[][] sponsored = {{AppUtils.CIMG, ".png", "image/png"}, {AppUtils.CGIF, ".gif", "image/gif"}, {AppUtils.CVID, ".mp4", "video/mp4"}};
        List<byte[]> media = new ArrayList<>();
        for (String[] kind : sponsored) {
            // Three sponsored campaigns, one per content type, with ids 3 to 5; each keeps its
            // served media so the output can be compared byte for byte later.
            JsonObject c = campaign("Sponsored " + kind[0], AppUtils.SPONSORED_CAMPAIGN, kind[0], "[\"twitter\",\"facebook\"]");
            media.add(TestMedia.make("64x64", kind[1]));
            c.addProperty("facebook_banner", Served.file(backend, "media" + kind[1], kind[2], media.get(media.size() - 1)));
            c.addProperty("text_content_facebook", "Sponsored text");
        }
        // The banner video is the sixth row, and tapping it must start nothing.
        campaign("Banner video", AppUtils.PROMOTIONAL_BANNER, AppUtils.CVID, "[\"facebook\"]");
        // Stands for the user's own picture, 320 by 240, for the banner rows.
        File picture = TestMedia.save("me.png", TestMedia.make("320x240", ".png"));
        open();
        waitFor(() -> rows() == 6);

        // For each row i, the opening screen and then the share screen that screen starts.
        Class<?>[][] screens = {{CropShareActivity.class, ShareActivity.class}, {CropGifActivity.class, ShareGifActivity.class},
                {SponsoredShareActivity.class, ShareActivity.class}, {SponsoredGifActivity.class, ShareGifActivity.class},
                {SponsoredVideoActivity.class, ShareVideoActivity.class}};
        // tapped[i] is the network row i taps; ids lists the network of each entry in buttons, in
        // the same order.
        String[] tapped = {AppUtils.WAPPID, AppUtils.LIID, AppUtils.TRID, AppUtils.FBID, AppUtils.FBID};
        List<String> ids = Arrays.asList(AppUtils.FBID, AppUtils.WAPPID, AppUtils.TRID, AppUtils.IGID, AppUtils.LIID);
        int[] buttons = {R.id.bt_fb, R.id.bt_whatsup, R.id.bt_twitter, R.id.bt_instagram, R.id.bt_linkedin};
        for (int i = 0; i < 5; i++) {
            row(i).findViewById(R.id.bt_promote_cdetail).performClick();
            // All five opening screens are cast to SponsoredShareActivity, so each must be that
            // class or extend it.
            SponsoredShareActivity screen = (SponsoredShareActivity) next(screens[i][0].asSubclass(Activity.class));
            assertEquals(String.valueOf(i + 1), ((CampaignDetail.Message) screen.getIntent().getSerializableExtra("message")).mId);
            TextView info = screen.findViewById(R.id.tv_info_post);
            // Only the two banner rows ask for a picture; the pick request is answered with the
            // saved file.
            if (i < 2) {
                waitFor(() -> info.getText().toString().equals("Pick your picture"));
                screen.findViewById(R.id.bt_pick).performClick();
                Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
                assertEquals(Intent.ACTION_PICK, pick.getAction());
                shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            }
            waitFor(() -> info.getText().toString().equals("Choose where to share it"));
            List<String> shown = new ArrayList<>();
            // Visible buttons are collected in the order of ids, which is why Facebook comes
            // before Twitter here whatever order the campaign lists them in.
            for (int b = 0; b < 5; b++) if (screen.findViewById(buttons[b]).getVisibility() == View.VISIBLE) shown.add(ids.get(b));
            assertEquals(i == 0 ? Arrays.asList(AppUtils.WAPPID) : i == 1 ? Arrays.asList(AppUtils.IGID, AppUtils.LIID) : Arrays.asList(AppUtils.FBID, AppUtils.TRID), shown);
            // indexOf maps the network to its button; the GIF banner row taps LinkedIn.
            screen.findViewById(buttons[ids.indexOf(tapped[i])]).performClick();

            Intent share = started();
            assertEquals(screens[i][1].getName(), share.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), share.getStringExtra("campaignid"));
            assertEquals(tapped[i], share.getStringExtra("socialid"));
            assertEquals(i < 2 ? "Banner text" : "Sponsored text", share.getStringExtra("text"));
            byte[] made = Files.readAllBytes(new File(share.getStringExtra("path")).toPath());
            if (i == 1) {
                // the picture (480 x 360) above the moving strip, made into one GIF
                assertEquals("GIF8", new String(made, 0, 4));
                // GIF width is stored little-endian in bytes 6 and 7, and height in bytes 8 and 9;
                // the height goes above 360 because the strip is added below the picture.
                assertEquals(480, (made[6] & 0xff) | (made[7] & 0xff) << 8);
                assertTrue(((made[8] & 0xff) | (made[9] & 0xff) << 8) > 360);
            } else if (i > 1) {
                // Rows 2 to 4 map to media 0 to 2, and the sponsored output must be the served
                // file unchanged.
                assertTrue(Arrays.equals(media.get(i - 2), made));
            }
        }
        row(5).findViewById(R.id.bt_promote_cdetail).performClick();
        assertNull(started());
    }
}
