/*
 * Tests the approver's flow as user "9": listing campaigns that await approval, opening one
 * read-only across its review pages, and approving or rejecting it. The backend record's
 * `approve_status` is checked after each decision. `review` opens a card's detail page and waits
 * for its grid. `decide` presses a button, waits for the progress dialog to close, and returns the
 * result dialog's text after dismissing it. The second test shows that a failed decision keeps the
 * reviewer on the page, and that the backend ignores an unknown decision type.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import mobi.gardalia.pamphlet.BackendTestCase;
import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.Utils.AppUtils;

import static mobi.gardalia.pamphlet.Fragments.ViewCampFragmentTest.campaign;
import static mobi.gardalia.pamphlet.Fragments.ViewCampFragmentTest.cards;
import static mobi.gardalia.pamphlet.Fragments.ViewCampFragmentTest.idle;
import static mobi.gardalia.pamphlet.Fragments.ViewCampFragmentTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J12: the approver's list of campaigns awaiting approval, the review pages, Approve and Reject. */
public class ApproveListFragmentTest extends BackendTestCase {
    /**
     * Rebuilt before each test, signed in as user "9", the approver.
     */
    HomeActivity home;

    @Before
    public void signIn() {
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "id", "9");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    ApproveCampFragment review(ApproveListFragment list, int row) {
        // Opening a review happens through the card's promote button, which in this list leads to
        // the approval page.
        cards(list.recyclerView).get(row).findViewById(R.id.bt_promote_cdetail).performClick();
        idle();
        ApproveCampFragment review = (ApproveCampFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Its pages are only usable once the grid adapter is set, so callers get the fragment only
        // after that.
        waitFor(() -> review.gridAdapter != null);
        return review;
    }

    String decide(ApproveCampFragment review, int button) {
        review.getView().findViewById(button).performClick();
        // The progress dialog must have closed before the result dialog can be read as the latest
        // one.
        waitFor(() -> !review.mProgressDialog.isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        String text = ((TextView) done.findViewById(R.id.tv_camp_dialog)).getText().toString();
        done.findViewById(R.id.bt_ok_cdialog).performClick();
        idle();
        return text;
    }

    @Test
    public void approvesAndRejectsCampaignsAwaitingApproval() {
        JsonObject first = campaign(backend, "7", "Summer sale", "2");
        JsonObject second = campaign(backend, "7", "Winter sale", "3");
        // This campaign is already approved, so it is left out and the list holds two.
        campaign(backend, "7", "Old sale", "1").addProperty("approve_status", "1");
        ApproveListFragment list = new ApproveListFragment();
        home.loadFragment(list);
        idle();
        waitFor(() -> list.adapter.getItemCount() == 2);
        assertEquals(List.of("Summer sale", "Winter sale"), names(list.recyclerView));
        // The reward button is hidden on approver cards.
        assertEquals(View.GONE, cards(list.recyclerView).get(0).findViewById(R.id.bt_reward_cdetail).getVisibility());

        ApproveCampFragment review = review(list, 0);
        assertEquals("Summer sale", review.etName.getText().toString());
        assertEquals("Food", review.interestsSelected.get(0).intrst_txt);
        assertFalse(review.etName.isEnabled());
        assertEquals(View.VISIBLE, review.ll_click.getVisibility());
        // Three Next taps reach page 3, the last, where Next is hidden and only the decision
        // buttons remain.
        for (int i = 0; i < 3; i++) review.btNext.performClick();
        assertEquals(3, review.npage);
        assertEquals(View.GONE, review.btNext.getVisibility());
        assertEquals("Campaign approved successfully", decide(review, R.id.bt_approve));
        // Approving stores "1", the same value that kept "Old sale" out of the list.
        assertEquals("1", first.get("approve_status").getAsString());

        ApproveListFragment back = (ApproveListFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // After a decision the list reloads, and only the campaign still pending remains.
        waitFor(() -> names(back.recyclerView).equals(List.of("Winter sale")));
        assertEquals("Campaign rejected successfully", decide(review(back, 0), R.id.bt_reject));
        // Rejecting stores "3".
        assertEquals("3", second.get("approve_status").getAsString());

        // Switching the static id makes the campaigner's own list load user 7's three campaigns.
        // The top two cards show the two decisions as their status words.
        HomeActivity.id = "7";
        ViewCampFragment own = new ViewCampFragment();
        home.loadFragment(own);
        idle();
        waitFor(() -> own.adapter.getItemCount() == 3);
        assertEquals("Approved", ((TextView) cards(own.recyclerView).get(0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("Rejected", ((TextView) cards(own.recyclerView).get(1).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void failedDecisionLeavesTheReview() {
        JsonObject pending = campaign(backend, "7", "Summer sale", "2");
        ApproveListFragment list = new ApproveListFragment();
        home.loadFragment(list);
        idle();
        waitFor(() -> list.adapter.getItemCount() == 1);
        ApproveCampFragment review = review(list, 0);
        // With the campaigns gone the backend cannot find the campaign, so the approval fails.
        backend.campaigns.clear();
        review.btApprove.performClick();
        waitFor(() -> !review.mProgressDialog.isShowing());
        // No result dialog follows a failure: the latest dialog is still the progress one, and the
        // review stays in the container.
        assertTrue(ShadowDialog.getLatestDialog() == review.mProgressDialog);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_container) == review);

        backend.campaigns.add(pending);
        // A decision type other than approve or reject answers status 0 and leaves the record's
        // status at "0".
        String reply = backend.handle("{\"type\":\"approve_campaign\",\"request_data\":{\"cid\":\"1\",\"type\":\"x\"}}");
        assertEquals(0, JsonParser.parseString(reply).getAsJsonObject().get("status").getAsInt());
        assertEquals("0", pending.get("approve_status").getAsString());
    }
}
