/*
 * Drives the four-page campaign form inside a Robolectric home screen against the test backend,
 * pressing Next page by page. Each test checks either the toast that refuses bad input or the JSON
 * record the backend stores. Setup saves user id "7" and loads the form. Tests then depend on the
 * shared page counter `npage`, which Next raises only when the current page passes its checks.
 * Helpers write real image and video files to external storage and return them through the picker
 * result, the way a gallery would. `submit` assumes the backend holds no campaign yet.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;

import javax.imageio.ImageIO;

import mobi.gardalia.pamphlet.BackendTestCase;
import mobi.gardalia.pamphlet.CropStripActivity;
import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.Utils.AppUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 and J7b: the four-page campaign form, its crop screen and QR corner, and each page's checks. */
public class AddCampaignFragmentTest extends BackendTestCase {
    /**
     * Rebuilt before every test, so nothing carries over between tests except what the backend and
     * preferences keep.
     */
    HomeActivity home;
    AddCampaignFragment form;

    @Before
    public void open() {
        // Saved before the activity is built; the stored campaign's `user_id` is checked to be "7"
        // later, so this must come first.
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "id", "7");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        form = new AddCampaignFragment();
        home.loadFragment(form);
        // Tests click children of the category grid, so they must wait until the form has set its
        // adapter.
        waitFor(() -> form.gridAdapter != null);
    }

    /**
     * Writes an all-black RGB PNG of the given size. The size decides the flow: a 400×300 photo is
     * sent on to the crop screen, while a 1000×100 strip starts no activity at all.
     */
    static File image(String name, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    static void idle() {
        // Runs the tasks posted to the main looper, so toasts, dialogs and page changes caused by
        // a click exist before the asserts read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        home.findViewById(id).performClick();
        idle();
    }

    /** Next is refused with the given message. */
    void refused(String toast) {
        // The page is recorded first, so a refusal also proves the form stayed where it was, not
        // only that a toast appeared.
        int page = form.npage;
        click(R.id.bt_next);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(page, form.npage);
    }

    void forward() {
        int page = form.npage;
        click(R.id.bt_next);
        // Passing means exactly one page forward; a skipped or repeated page fails here.
        assertEquals(page + 1, form.npage);
    }

    void pageOne(String name, String url) {
        form.etName.setText(name);
        form.etPS.setText("Shoes");
        form.etBrif.setText("Half price shoes");
        form.etPromotionUrl.setText(url);
        form.ll_enddate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January in the date picker, and the year is next year so the end date is
        // always in the future. The first test relies on this when it checks that the stored date
        // ends in "-01-15 14:30:00".
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the file picker and answers it with the given file. */
    void browse(File file) {
        click(R.id.ll_browse);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // Only a gallery pick is checked for the image collection URI; any other picker intent is
        // just answered.
        if (Intent.ACTION_PICK.equals(asked.intent.getAction())) assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, asked.intent.getData());
        // Hands the file's URI back as the picked item, as if the user had chosen it.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    JsonObject submit() {
        click(R.id.bt_next);
        // Waits for exactly one stored campaign and then for the success dialog, so the returned
        // record is the one this submit created.
        waitFor(() -> backend.campaigns.size() == 1);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_camp_dialog) != null);
        return backend.campaigns.get(0);
    }

    @Test
    public void createsSponsoredCampaignWithCroppedImageAndQrCorner() throws Exception {
        // The URL has no scheme and still passes, unlike "not a link" in the next test.
        pageOne("Summer sale", "shop.example/sale");
        click(R.id.ll_endtime);
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(14, 30);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        forward();
        form.gridView.getChildAt(1).performClick();
        // Grid children 1 and 3 are picked; the stored `product_s_type` is later expected to
        // contain "item4", which ties child 3 to that value.
        form.gridView.getChildAt(3).performClick();
        forward();
        click(R.id.rb_sponsored);
        form.etText.setText("Shoes at half price");
        browse(image("photo.png", 400, 300));

        // Picking a photo of this size makes the form start the crop screen, and its intent is
        // replayed into a real crop activity.
        ShadowActivity.IntentForResult cropAsked = shadowOf(home).getNextStartedActivityForResult();
        CropStripActivity crop = Robolectric.buildActivity(CropStripActivity.class, cropAsked.intent).setup().get();
        FrameLayout area = crop.findViewById(R.id.fl_main_crop);
        // The image is added to the crop area after a delay, so cropping before this wait would
        // have nothing to cut.
        waitFor(() -> area.getChildCount() == 1);
        assertEquals("Promotional Content", ((TextView) crop.findViewById(R.id.toolTvTitle)).getText().toString());
        // Chooses the upper-right corner for the QR code; the stored `fb_position_banner` must
        // then be UPRIGHT.
        crop.findViewById(R.id.cb_up_right).performClick();
        crop.findViewById(R.id.bt_cropstrip).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        // The crop screen's result carries the path of the cropped file in "resultpath", and that
        // path is passed back to the form unchanged.
        shadowOf(home).receiveResult(cropAsked.intent, Activity.RESULT_OK, cropped);
        waitFor(() -> form.iv_banner.getDrawable() != null);

        forward();
        form.cbFb.setChecked(true);
        form.cbWa.setChecked(true);
        form.cb_click.setChecked(true);
        form.et_click.setText("100");
        // Target 100 clicks at 2 per click; only the incentive, "2", is asserted below.
        form.et_perclick.setText("2");
        JsonObject stored = submit();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Campaign added successfully, now under approval", ((TextView) done.findViewById(R.id.tv_camp_dialog)).getText().toString());
        done.findViewById(R.id.bt_ok_cdialog).performClick();
        idle();
        // Pressing OK on the success dialog returns the container to the home page.
        assertEquals(HomeFragment.class, home.getSupportFragmentManager().findFragmentById(R.id.fl_container).getClass());

        assertEquals("Summer sale", stored.get("campaign_name").getAsString());
        assertTrue(stored.get("campaign_end_on").getAsString().endsWith("-01-15 14:30:00"));
        assertEquals("7", stored.get("user_id").getAsString());
        assertEquals(AppUtils.SPONSORED_CAMPAIGN, stored.get("campaign").getAsString());
        assertEquals("Shoes at half price", stored.get("text_content_facebook").getAsString());
        // Facebook comes before WhatsApp in the stored list, following the order of the boxes
        // ticked above.
        assertEquals("[\"facebook\",\"whatsapp\"]", stored.get("promotion").getAsString());
        assertTrue(stored.get("product_s_type").getAsString().contains("item4"));
        assertEquals("2", stored.get("incentives").getAsString());
        assertEquals("0", stored.get("approve_status").getAsString());
        assertEquals(AppUtils.UPRIGHT, stored.get("fb_position_banner").getAsString());
        // The banner URL points at the backend's copy of the file. Matching bytes show the cropped
        // file was uploaded without being re-encoded.
        try (InputStream in = new URL(stored.get("facebook_banner").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(cropped.getStringExtra("resultpath")).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void eachPageChecksItsFields() throws Exception {
        // The checks fire in form order: name, end date, URL, categories, text, banner, networks,
        // then the incentives.
        refused("Name of Campaign should not be empty");
        form.etName.setText("Sale");
        refused("Please select campaign end date");
        // Choosing an end time before an end date is refused, so `pageOne` must always pick the
        // date first.
        click(R.id.ll_endtime);
        assertEquals("Select end date first", ShadowToast.getTextOfLatestToast());
        pageOne("Sale", "not a link");
        refused("Invalid Campaign Destination URL,\nkindly review the link again");
        form.etPromotionUrl.setText("https://shop.example/sale");
        forward();
        refused("Please select Campaign Category");
        for (int i = 0; i < 4; i++) form.gridView.getChildAt(i).performClick();
        // Four taps select only three categories; the fourth tap is ignored.
        assertEquals(3, form.interestsSelected.size());
        forward();
        refused("Promotional text must not be empty");
        form.etText.setText("Shoes at half price");
        refused("Please upload banner image");
        click(R.id.rb_gif);
        // Choosing GIF changes the size hint to 862×88.
        assertTrue(form.tvPath.getText().toString().contains("862*88"));
        click(R.id.rb_image);
        browse(image("strip.png", 1000, 100));
        // A wide 1000×100 strip is taken as it is, with no crop screen started.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        forward();
        refused("Please select social media.");
        form.cbTr.setChecked(true);
        form.cb_click.setChecked(false);
        refused("Please check click and fill Click's target and incentive");
        form.cb_click.setChecked(true);
        form.et_click.setText("50");
        // An incentive of 0.5 gets the same refusal as an empty field.
        form.et_perclick.setText("0.5");
        refused("Please fill both, Click's target and incentive");
        form.et_perclick.setText("1");
        form.cb_transaction.setChecked(true);
        refused("Please fill all, Transaction's target, incentive & max amount");
        // After all these refusals no progress dialog exists, so nothing was sent.
        assertNull(form.mProgressDialog);

        form.cb_transaction.setChecked(false);
        JsonObject stored = submit();
        assertEquals(AppUtils.PROMOTIONAL_BANNER, stored.get("campaign").getAsString());
        assertEquals("https://shop.example/sale", stored.get("campaign_promotion_url").getAsString());
        assertEquals("Shoes at half price", stored.get("text_content").getAsString());
        // The picked file was a PNG, yet the uploaded name ends in ".jpg".
        assertTrue(stored.get("fileToUpload").getAsString().endsWith(".jpg"));
        assertEquals("1", stored.get("incentives").getAsString());
    }

    static File video(String name, int kilobytes, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // The file is only zero bytes of the requested size, 1024 per kilobyte. The size check
            // reads its length, while the shadow retriever below supplies its width and height.
            out.setLength(kilobytes * 1024L);
        }
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        return file;
    }

    @Test
    public void takesPortraitVideoUpToTenMegabytesWithItsQrCorner() throws Exception {
        pageOne("Clip", "shop.example/clip");
        forward();
        form.gridView.getChildAt(0).performClick();
        forward();
        click(R.id.rb_sponsored);
        click(R.id.rb_video);
        assertTrue(form.tvPath.getText().toString().contains("512*512"));
        form.etText.setText("Watch this");
        // 11000 KB is over the 10000 KB limit. The next file is small, but at 400 wide by 300 high
        // it is refused for its shape. The third, 5200 KB and 300×400 portrait, is accepted.
        browse(video("big.mp4", 11000, 300, 400));
        assertEquals("Video file size must be below 10000 KB", ShadowToast.getTextOfLatestToast());
        browse(video("wide.mp4", 100, 400, 300));
        assertEquals("Video width & height not supported", ShadowToast.getTextOfLatestToast());
        browse(video("clip.mp4", 5200, 300, 400));
        // An accepted video opens the corner dialog instead of the crop screen; its lower-right
        // choice is stored as DOWNRIGHT.
        Dialog corner = ShadowDialog.getLatestDialog();
        corner.findViewById(R.id.cb_down_right).performClick();
        corner.findViewById(R.id.bt_ok).performClick();

        forward();
        form.cbIg.setChecked(true);
        form.cb_click.setChecked(true);
        form.et_click.setText("10");
        form.et_perclick.setText("3");
        JsonObject stored = submit();
        assertEquals(AppUtils.CVID, stored.get("content_type").getAsString());
        assertEquals(AppUtils.CAPPONLY, stored.get("apptype").getAsString());
        assertEquals(AppUtils.DOWNRIGHT, stored.get("fb_position_banner").getAsString());
        assertTrue(stored.get("facebook_banner").getAsString().endsWith(".mp4"));
    }
}
