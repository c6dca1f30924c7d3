/*
 * Checks the cost figures shown to campaigner "7", per campaign in `CampPerformanceActivity` and
 * summed in `CampPerformanceFragment`. Figures are computed from shares and clicks placed in the
 * backend before each test. Each campaign's last argument acts as its per-click price: Alpha at 2
 * with 15 Facebook clicks costs ₹ 30, and Beta at 5 with 20 clicks costs ₹ 100. A third campaign
 * owned by user "8" carries 100 clicks and must never appear in the totals. The last test covers
 * the empty hint and the retry dialog shown when the server is unreachable.
 */
package mobi.gardalia.pamphlet.Fragments;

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

import mobi.gardalia.pamphlet.BackendTestCase;
import mobi.gardalia.pamphlet.CampPerformanceActivity;
import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.Utils.AppUtils;

import static mobi.gardalia.pamphlet.Fragments.ViewCampFragmentTest.campaign;
import static mobi.gardalia.pamphlet.Fragments.ViewCampFragmentTest.cards;
import static mobi.gardalia.pamphlet.Fragments.ViewCampFragmentTest.idle;
import static mobi.gardalia.pamphlet.Fragments.ViewCampFragmentTest.sortBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** J10 and J11: the cost figures of a campaigner's campaigns, per campaign and in sum, from the shares and clicks stored. */
public class CampPerformanceTest extends BackendTestCase {
    HomeActivity home;
    JsonObject alpha, beta;

    /**
     * Adds the share record straight to the backend, with ids 1, 2, 3… in insertion order and zero
     * clicks. It then passes the wanted count to `clickLastShare`, so it must run before any other
     * share is added.
     */
    void share(JsonObject campaign, String user, String socialId, int clicks) {
        JsonObject share = new JsonObject();
        share.addProperty("id", String.valueOf(backend.shares.size() + 1));
        share.addProperty("campaign_id", campaign.get("id").getAsString());
        share.addProperty("user_id", user);
        share.addProperty("socalid", socialId);
        share.addProperty("file", "");
        share.addProperty("date_time", "2026-01-01 10:00:00");
        share.addProperty("clicks", 0);
        backend.shares.add(share);
        clickLastShare(clicks);
    }

    @Before
    public void shared() {
        // Per-network figures for Alpha: Facebook 2 posts and 15 clicks, WhatsApp 3 clicks,
        // LinkedIn 4 clicks, 22 clicks in all. Beta has one post on the network behind TRID with
        // 20 clicks.
        alpha = campaign(backend, "7", "Alpha sale", "2");
        beta = campaign(backend, "7", "Beta sale", "5");
        JsonObject other = campaign(backend, "8", "Other sale", "9");
        share(alpha, "20", AppUtils.FBID, 10);
        share(alpha, "21", AppUtils.FBID, 5);
        share(alpha, "20", AppUtils.WAPPID, 3);
        share(alpha, "22", AppUtils.LIID, 4);
        share(beta, "20", AppUtils.TRID, 20);
        // Owned by user "8", so these 100 clicks test that other campaigners' shares are excluded.
        share(other, "20", AppUtils.FBID, 100);
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "id", "7");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View card : cards(list)) out.add(text(card, R.id.tv_campname_prfitem));
        return out;
    }

    @Test
    public void costPerCampaignAndNetworkFromTheList() {
        ViewCampFragment own = new ViewCampFragment();
        home.loadFragment(own);
        idle();
        waitFor(() -> own.adapter.getItemCount() == 2);
        // The second card's reward button starts the cost screen, tagged as coming from the
        // campaign list.
        cards(own.recyclerView).get(1).findViewById(R.id.bt_reward_cdetail).performClick();
        Intent intent = started();
        assertEquals("viewcamp", intent.getStringExtra("from"));
        CampPerformanceActivity cost = Robolectric.buildActivity(CampPerformanceActivity.class, intent).setup().get();
        RecyclerView list = cost.findViewById(R.id.rv_reward);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        View a = cards(list).get(0), b = cards(list).get(1);
        assertEquals("Alpha sale", text(a, R.id.tv_campname_prfitem));
        assertEquals("( https://shop.example/Alphasale )", text(a, R.id.tv_prfurl_prfitem));
        assertEquals("2", text(a, R.id.tv_fb_posts));
        assertEquals("15", text(a, R.id.tv_fb_clicks));
        // 15 clicks × 2 = 30; WhatsApp 3 × 2 = 6; LinkedIn 4 × 2 = 8; all networks 22 × 2 = 44.
        assertEquals("₹ 30", text(a, R.id.tv_fb_costs));
        assertEquals("₹ 6", text(a, R.id.tv_wa_costs));
        assertEquals("1", text(a, R.id.tv_li_posts));
        assertEquals("₹ 8", text(a, R.id.tv_li_costs));
        assertEquals("4", text(a, R.id.tv_all_posts));
        assertEquals("22", text(a, R.id.tv_all_clicks));
        assertEquals("₹ 44", text(a, R.id.tv_all_costs));
        // Beta's 20 clicks × 5 = 100.
        assertEquals("₹ 100", text(b, R.id.tv_tr_costs));
        assertNull(a.getBackground());
        // Cards alternate: the first has no background and the second has one.
        assertNotNull(b.getBackground());

        a.findViewById(R.id.bt_fb_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // The Facebook info dialog repeats Alpha's post count, clicks, per-click price and cost in
        // this order.
        assertEquals(List.of("Cost", "2", "₹ 0", "₹ 0", "15", "₹ 2", "₹ 30"), texts(info.getWindow().getDecorView()));

        ((EditText) cost.findViewById(R.id.et_search)).setText("BETA");
        assertEquals(List.of("Beta sale"), names(list));
        ((EditText) cost.findViewById(R.id.et_search)).setText("");
        // Sort option 1 puts Beta first and option 2 puts Alpha first; the filter is cleared first
        // so both cards are sorted.
        sortBy(cost.findViewById(R.id.tv_sort), 1);
        assertEquals(List.of("Beta sale", "Alpha sale"), names(list));
        sortBy(cost.findViewById(R.id.tv_sort), 2);
        assertEquals(List.of("Alpha sale", "Beta sale"), names(list));
    }

    @Test
    public void costSummaryAcrossNetworks() {
        CampPerformanceFragment summary = new CampPerformanceFragment();
        home.loadFragment(summary);
        idle();
        // User 7 has 5 posts in all, 4 on Alpha and 1 on Beta; waiting on this total means the
        // load has finished.
        waitFor(() -> summary.tvAllPost.getText().toString().equals("5"));
        assertEquals(List.of("2", "15", "₹ 30", "2"), List.of(summary.tvFbPost.getText().toString(),
                summary.tvFbClick.getText().toString(), summary.tvCostFb.getText().toString(), summary.tvFbActive.getText().toString()));
        assertEquals("₹ 6", summary.tvCostWa.getText().toString());
        assertEquals("20", summary.tvTrClick.getText().toString());
        assertEquals("0", summary.tvIgPost.getText().toString());
        assertEquals("₹ 8", summary.tvCostLi.getText().toString());
        assertEquals("42", summary.tvAllClick.getText().toString());
        // 44 from Alpha plus 100 from Beta gives 144, and 42 clicks is 22 + 20. The 100 clicks of
        // user 8's campaign are left out.
        assertEquals("₹ 144", summary.tvAllCost.getText().toString());
        assertEquals("5", summary.tvAllActive.getText().toString());

        summary.getView().findViewById(R.id.bt_ianalysis).performClick();
        Intent intent = started();
        assertEquals(CampPerformanceActivity.class.getName(), intent.getComponent().getClassName());
        // The summary opens the cost screen with an empty campaign id.
        assertEquals("", intent.getStringExtra("campid"));
    }

    @Test
    public void noCampaignsOrNoServerShowHintAndRetry() {
        // User "5" owns no campaign, so the cost screen shows the pull-to-refresh hint instead of
        // cards.
        HomeActivity.id = "5";
        CampPerformanceActivity cost = Robolectric.buildActivity(CampPerformanceActivity.class, new Intent()
                .putExtra("from", "").putExtra("campid", "")).setup().get();
        waitFor(() -> text(cost.getWindow().getDecorView(), R.id.tv_info_reward).equals("Pull down to refresh"));

        // Port 1 on localhost refuses the connection, so the summary's request fails and the retry
        // dialog appears.
        AppUtils.url = "http://localhost:1/api";
        CampPerformanceFragment summary = new CampPerformanceFragment();
        home.loadFragment(summary);
        idle();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_proceed_retry) != null);
        Dialog retry = ShadowDialog.getLatestDialog();
        // The right URL and user are restored before Retry, so the repeated request yields the
        // full ₹ 144.
        AppUtils.url = backend.url();
        HomeActivity.id = "7";
        retry.findViewById(R.id.bt_proceed_retry).performClick();
        waitFor(() -> summary.tvAllCost.getText().toString().equals("₹ 144"));
    }
}
