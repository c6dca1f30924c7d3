/*
 * Robolectric tests of the screens that list the campaigns a user shared and show what those
 * shares earned, run against the in-process backend from BackendTestCase. The setup registers two
 * members and three campaigns owned by user "7", then posts shares with click counts. It signs in
 * as user "1" and only then builds HomeActivity, so every screen asks for user 1's data. The tests
 * reuse ViewCampFragmentTest's campaign, cards, names, sortBy and idle helpers and
 * CampPerformanceTest.text. Campaign objects returned by campaign() are the backend's own entries,
 * so properties added to them change what the app is served afterwards.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Served;
import mobi.gardalia.pamphlet.BackendTestCase;
import mobi.gardalia.pamphlet.CropShareActivity;
import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.Model.CampaignDetail;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.RewardActivity;
import mobi.gardalia.pamphlet.ShareVideoActivity;
import mobi.gardalia.pamphlet.SponsoredShareActivity;
import mobi.gardalia.pamphlet.TestMedia;
import mobi.gardalia.pamphlet.Utils.AppUtils;

import static mobi.gardalia.pamphlet.Fragments.CampPerformanceTest.text;
import static mobi.gardalia.pamphlet.Fragments.ViewCampFragmentTest.campaign;
import static mobi.gardalia.pamphlet.Fragments.ViewCampFragmentTest.cards;
import static mobi.gardalia.pamphlet.Fragments.ViewCampFragmentTest.idle;
import static mobi.gardalia.pamphlet.Fragments.ViewCampFragmentTest.names;
import static mobi.gardalia.pamphlet.Fragments.ViewCampFragmentTest.sortBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J18-J20: the campaigns that an ambassador shared, and their rewards in sum and per campaign. */
public class MyPostRewardTest extends BackendTestCase {
    /**
     * Built in the setup only after the "id" preference is saved, so the activity starts signed in
     * as user 1.
     */
    HomeActivity home;
    /**
     * The backend's stored Alpha and Beta entries; per-click incentive "2" and "5". Every reward
     * asserted below is derived from these two rates.
     */
    JsonObject alpha, beta;

    /**
     * Sends the same sign-up request the app sends; the name and mobile are spliced straight into
     * the JSON text.
     */
    void member(String name, String mobile) {
        backend.handle("{\"type\":\"addMember_details\",\"request_data\":{\"first_name\":\"" + name
                + "\",\"mobile\":\"" + mobile + "\",\"referral_c\":\"\",\"role_type\":\"000192\"}}");
    }

    /** Reports a share as the share screens do, then gives its link some clicks. */
    void share(JsonObject campaign, String user, String socialId, int clicks) {
        // Posts an addDeal request for the campaign's stored id. The click count is applied right
        // afterwards to this newest deal, so a share and its clicks must stay paired in this
        // order.
        backend.handle("{\"type\":\"addDeal\",\"request_data\":{\"companid\":\"" + campaign.get("id").getAsString()
                + "\",\"ambasderid\":\"" + user + "\",\"postimg\":\"\",\"socalid\":\"" + socialId + "\"}}");
        clickLastShare(clicks);
    }

    /**
     * User 1 shares Alpha on FB (10 clicks) and WA (3), and Beta on TR (8), LI (1) and IG (0);
     * user 2 shares Alpha on FB (100). Gamma is never shared, so it must not show in any shared
     * list.
     */
    @Before
    public void shared() {
        member("Asha", "9123456780");
        member("Ravi", "9123456781");
        alpha = campaign(backend, "7", "Alpha sale", "2");
        beta = campaign(backend, "7", "Beta sale", "5");
        campaign(backend, "7", "Gamma sale", "9");
        // Only Alpha is marked approved; Beta keeps whatever status campaign() left it with.
        alpha.addProperty("approve_status", "1");
        share(alpha, "1", AppUtils.FBID, 10);
        share(alpha, "1", AppUtils.WAPPID, 3);
        share(beta, "1", AppUtils.TRID, 8);
        share(beta, "1", AppUtils.LIID, 1);
        share(beta, "1", AppUtils.IGID, 0);
        share(alpha, "2", AppUtils.FBID, 100);
        // Must come before buildActivity, because the home screen reads the signed-in id when it
        // is created.
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "id", "1");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void j18ListsSharedCampaignsPromotesOneAndOpensItsRewards() throws Exception {
        // Adds ten more shared campaigns, "Camp 01" to "Camp 10", each with zero clicks. User 1
        // now has 2 + 10 + 1 (the video below) = 13 shared campaigns, more than one page of 10.
        for (int i = 1; i <= 10; i++) share(campaign(backend, "7", String.format("Camp %02d", i), "1"), "1", AppUtils.FBID, 0);
        JsonObject video = campaign(backend, "7", "Video ad", "1");
        video.addProperty("approve_status", "1");
        video.addProperty("campaign", AppUtils.SPONSORED_CAMPAIGN);
        video.addProperty("content_type", AppUtils.CVID);
        video.addProperty("facebook_banner", Served.file(backend, "ad.mp4", "video/mp4", TestMedia.make("64x64", ".mp4")));
        share(video, "1", AppUtils.FBID, 0);
        // Clearing Beta's status is what hides its promote button, which is checked at
        // cards.get(0) after the sort.
        beta.addProperty("approve_status", "");
        MyPostFragment posts = new MyPostFragment();
        home.loadFragment(posts);
        idle();
        // The first request returns one page of 10 rows.
        waitFor(() -> posts.adapter.getItemCount() == 10);
        // Scrolling to the last row asks for the next page, which brings the count from 10 to 13.
        posts.recyclerView.smoothScrollToPosition(9);
        waitFor(() -> posts.adapter.getItemCount() == 13);
        // Among user 1's shared campaigns, only Alpha and Beta contain "sale"; Gamma was never
        // shared.
        posts.etSearch.setText("sale");
        idle();
        assertEquals(List.of("Alpha sale", "Beta sale"), names(posts.recyclerView));
        sortBy(posts.getView().findViewById(R.id.tv_sort), 2);
        assertEquals(List.of("Beta sale", "Alpha sale"), names(posts.recyclerView));

        List<View> cards = cards(posts.recyclerView);
        assertEquals(View.INVISIBLE, cards.get(0).findViewById(R.id.bt_promote_cdetail).getVisibility());
        cards.get(1).findViewById(R.id.bt_promote_cdetail).performClick();
        // started() gives the intent the click launched; it names CropShareActivity and carries
        // the campaign as a serialized CampaignDetail.Message.
        Intent promote = started();
        assertEquals(CropShareActivity.class.getName(), promote.getComponent().getClassName());
        assertEquals("Alpha sale", ((CampaignDetail.Message) promote.getSerializableExtra("message")).mCampaignName);

        // Opens the rewards screen from Beta's card. That screen lists all 13 shared campaigns in
        // their own order, with Beta at index 1.
        cards.get(0).findViewById(R.id.bt_reward_cdetail).performClick();
        RewardActivity rewards = (RewardActivity) next(RewardActivity.class);
        RecyclerView list = rewards.findViewById(R.id.rv_reward);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Beta sale", text(cards(list).get(1), R.id.tv_campname_rewarditem));
        // Only the row of the campaign the reward button was pressed on has a background; the
        // others have none.
        assertNotNull(cards(list).get(1).getBackground());
        assertNull(cards(list).get(0).getBackground());

        // a sponsored video is made into its .mp4 and shared through the video Share screen
        posts.etSearch.setText("Video");
        idle();
        // With the search at "Video", only the sponsored video card remains, so index 0 is that
        // campaign.
        cards(posts.recyclerView).get(0).findViewById(R.id.bt_promote_cdetail).performClick();
        Activity screen = next(SponsoredShareActivity.class);
        // Waits for the info text, which appears once the sponsor screen has the video ready to
        // share.
        waitFor(() -> ((TextView) screen.findViewById(R.id.tv_info_post)).getText().toString().equals("Choose where to share it"));
        screen.findViewById(R.id.bt_fb).performClick();
        Intent share = started();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("path").endsWith(".mp4"));
    }

    @Test
    public void j19RewardSummaryCountsOnlyTheUsersOwnShares() {
        // Worked totals for user 1 only (user 2's 100 clicks are excluded): FB 10 × 2 = 20, WA 3 ×
        // 2 = 6, TR 8 × 5 = 40, LI 1 × 5 = 5, IG 0. That makes 5 posts, 22 clicks and ₹ 71.
        RewardFragment summary = new RewardFragment();
        home.loadFragment(summary);
        idle();
        // The earned line is filled only after the summary request answers, so waiting on it
        // ensures every other field is set too.
        waitFor(() -> summary.tvRewardEarned.getText().length() > 0);
        assertEquals(List.of("1", "10", "₹ 20"), List.of(summary.tvFbPost.getText().toString(),
                summary.tvFbClick.getText().toString(), summary.tvRewardFb.getText().toString()));
        assertEquals("₹ 6", summary.tvRewardWa.getText().toString());
        assertEquals("₹ 40", summary.tvRewardTr.getText().toString());
        assertEquals("1", summary.tvIgPost.getText().toString());
        assertEquals("₹ 5", summary.tvRewardLi.getText().toString());
        assertEquals("5", summary.tvAllPost.getText().toString());
        assertEquals("22", summary.tvAllClick.getText().toString());
        assertEquals("₹ 71", summary.tvAllReward.getText().toString());
        assertEquals("My rewards earned : ₹ 71", summary.tvRewardEarned.getText().toString());

        // The analysis button opens RewardActivity with from = "reward1"; j20 builds the same
        // intent by hand.
        summary.getView().findViewById(R.id.bt_ianalysis).performClick();
        Intent intent = started();
        assertEquals(RewardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("reward1", intent.getStringExtra("from"));
    }

    @Test
    public void failedSummaryOffersRetry() {
        // Nothing listens on port 1 of localhost, so the summary request fails and the fragment
        // shows a dialog with a retry button.
        AppUtils.url = "http://localhost:1/api";
        RewardFragment summary = new RewardFragment();
        home.loadFragment(summary);
        idle();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_proceed_retry) != null);
        // The URL has to point back at the backend before retry is pressed, otherwise the repeated
        // request fails again.
        AppUtils.url = backend.url();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_proceed_retry).performClick();
        waitFor(() -> summary.tvAllReward.getText().toString().equals("₹ 71"));
    }

    /**
     * Reads the campaign name of every reward row, using cards() so that rows not laid out are
     * included.
     */
    List<String> rewardNames(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View card : cards(list)) out.add(text(card, R.id.tv_campname_rewarditem));
        return out;
    }

    @Test
    public void j20RewardsPerCampaignSearchedSortedByEachKeyWithInfo() {
        // The intent carries the same extras the summary's analysis button sends, with an empty
        // campid.
        RewardActivity rewards = Robolectric.buildActivity(RewardActivity.class, new Intent()
                .putExtra("from", "reward1").putExtra("campid", "")).setup().get();
        RecyclerView list = rewards.findViewById(R.id.rv_reward);
        // Only Alpha and Beta were shared by user 1, so the list settles at two rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View a = cards(list).get(0);
        assertEquals("Alpha sale", text(a, R.id.tv_campname_rewarditem));
        // Alpha: FB 10 × 2 = ₹ 20; all clicks 10 + 3 = 13; all reward 20 + 6 = ₹ 26.
        assertEquals("₹ 20", text(a, R.id.tv_fb_reward));
        assertEquals("13", text(a, R.id.tv_all_clicks));
        assertEquals("₹ 26", text(a, R.id.tv_all_reward));

        a.findViewById(R.id.bt_fb_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // FB breakdown for Alpha: 1 post, 10 clicks at ₹ 2 each, giving ₹ 20.
        assertEquals(List.of("Reward", "1", "₹ 0", "₹ 0", "10", "₹ 2", "₹ 20"), texts(info.getWindow().getDecorView()));

        View sort = rewards.findViewById(R.id.tv_sort);
        // Each sort key sets its own order; key 0 brings back the order the list first loaded in,
        // Alpha then Beta.
        sortBy(sort, 1);
        assertEquals(List.of("Beta sale", "Alpha sale"), rewardNames(list));
        sortBy(sort, 3);
        assertEquals(List.of("Alpha sale", "Beta sale"), rewardNames(list));
        sortBy(sort, 2);
        assertEquals(List.of("Beta sale", "Alpha sale"), rewardNames(list));
        sortBy(sort, 0);
        assertEquals(List.of("Alpha sale", "Beta sale"), rewardNames(list));
        ((EditText) rewards.findViewById(R.id.et_search)).setText("BETA");
        // Asserted straight after setText with no idle, so the filter runs as the text changes;
        // "BETA" still matches "Beta sale", so case is ignored.
        assertEquals(List.of("Beta sale"), rewardNames(list));
    }
}
