/*
 * Robolectric tests of the campaigner's own campaign list and the edit screen reached from it,
 * signed in as user "7" against the in-process backend. The static helpers here are also used by
 * other test classes: campaign() stores a banner campaign through the add request and returns the
 * backend's own entry, which tests change directly; cards() and names() read every row an adapter
 * binds; idle, tap, pull and sortBy drive the looper, the swipe refresh and the sort menu. The
 * list tests check paging, search, sort and refresh. The edit tests walk the pages with Next and
 * Back and check each validation message before the update is sent.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import mobi.gardalia.pamphlet.BackendTestCase;
import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.Utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 and J9: the campaigner's own campaigns, and editing one back under approval. */
public class ViewCampFragmentTest extends BackendTestCase {
    /**
     * Built in signIn after the id preference is saved, so the list asks for user 7's campaigns.
     */
    HomeActivity home;

    /** Stores a banner campaign of the user through the add request and returns it. */
    static JsonObject campaign(Backend backend, String uid, String name, String perClick) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("campaign_name", name);
        data.addProperty("campaign", AppUtils.PROMOTIONAL_BANNER);
        data.addProperty("content_type", AppUtils.CIMG);
        data.addProperty("apptype", AppUtils.CAPPWEB);
        data.addProperty("promotion", "[\"facebook\",\"whatsapp\"]");
        data.addProperty("campaign_promotion_url", "https://shop.example/" + name.replace(" ", ""));
        data.addProperty("product_s_type", "{\"0\":{\"name\":\"Food\",\"did\":\"item2\"}}");
        data.addProperty("text_content", "Buy " + name);
        data.addProperty("campaign_expires_on", "2020-01-01 10:00:00");
        data.addProperty("campaign_end_on", "2099-12-31 23:59:59");
        data.addProperty("target", "100");
        data.addProperty("incentives", perClick);
        JsonObject query = new JsonObject();
        query.addProperty("type", "add_campaign_details");
        query.add("request_data", data);
        backend.handle(query.toString());
        return backend.campaigns.get(backend.campaigns.size() - 1);
    }

    /** Runs the main looper for a few frames, so that lists are laid out again. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** The card of each row the list shows, as its adapter binds it. */
    static List<View> cards(android.support.v7.widget.RecyclerView list) {
        List<View> out = new ArrayList<>();
        android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            android.support.v7.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    static List<String> names(android.support.v7.widget.RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View card : cards(list)) out.add(((TextView) card.findViewById(R.id.tv_campaign_name)).getText().toString());
        return out;
    }

    static void pull(SwipeRefreshLayout srl) throws Exception {
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and onRefresh is called as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    /**
     * Opens the sort menu and clicks the given position in the newest AlertDialog's list, passing
     * the position as the id as well. It then idles so the list is re-sorted.
     */
    static void sortBy(View sort, int item) {
        sort.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        idle();
    }

    @Before
    public void signIn() {
        // Campaigns created with uid "7" are this user's own; those of any other uid must not be
        // listed.
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "id", "7");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    ViewCampFragment openList() {
        ViewCampFragment list = new ViewCampFragment();
        home.loadFragment(list);
        idle();
        return list;
    }

    @Test
    public void listsFiltersSortsPagesAndRefreshesOwnCampaigns() throws Exception {
        // Per-click incentives are i % 5, so Camp 05 and Camp 10 get "0". The campaign of user "8"
        // must be left out of this list.
        for (int i = 1; i <= 12; i++) campaign(backend, "7", String.format("Camp %02d", i), String.valueOf(i % 5));
        campaign(backend, "8", "Other's camp", "9");
        ViewCampFragment list = openList();
        // Only the first page of 10 arrives at first.
        waitFor(() -> list.adapter.getItemCount() == 10);

        // Scrolling to the last row fetches the remaining 2, bringing camp_list to 12.
        list.recyclerView.smoothScrollToPosition(9);
        waitFor(() -> list.adapter.getItemCount() == 12);
        assertEquals(12, list.camp_list.size());

        // Lower-case "camp 1" matches Camp 10 to Camp 12 but not "Camp 01", so the search ignores
        // case and matches the text as it is typed.
        list.etSearch.setText("camp 1");
        idle();
        assertEquals(List.of("Camp 10", "Camp 11", "Camp 12"), names(list.recyclerView));
        sortBy(list.getView().findViewById(R.id.tv_sort), 2);
        assertEquals(List.of("Camp 12", "Camp 11", "Camp 10"), names(list.recyclerView));
        list.etSearch.setText("");
        idle();
        // Sort 0 with the search cleared puts Camp 01 first and shows all 12 again.
        sortBy(list.getView().findViewById(R.id.tv_sort), 0);
        assertEquals("Camp 01", names(list.recyclerView).get(0));
        assertEquals(12, names(list.recyclerView).size());

        // Approving the stored entry and pulling refreshes from the first page, so the count
        // returns to 10 and the first card shows "Approved".
        backend.campaigns.get(0).addProperty("approve_status", "1");
        pull(list.swipeRefreshLayout);
        waitFor(() -> list.adapter.getItemCount() == 10);
        assertEquals("Approved", ((TextView) cards(list.recyclerView).get(0).findViewById(R.id.tv_status)).getText().toString());
        assertFalse(names(list.recyclerView).contains("Other's camp"));

        // the end of a search's rows asks for the rows after those fetched
        list.etSearch.setText("camp 01");
        idle();
        list.recyclerView.smoothScrollBy(0, 1);
        waitFor(() -> list.camp_list.size() == 12);
    }

    @Test
    public void editsCampaignAndPutsItBackUnderApproval() {
        // The stored entry is kept so that the update can be checked on the backend's own object.
        JsonObject stored = campaign(backend, "7", "Summer sale", "2");
        stored.addProperty("approve_status", "1");
        ViewCampFragment list = openList();
        waitFor(() -> list.adapter.getItemCount() == 1);
        // On the user's own list, the promote button opens the edit screen in fl_container.
        cards(list.recyclerView).get(0).findViewById(R.id.bt_promote_cdetail).performClick();
        idle();
        EditCampFragment edit = (EditCampFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        waitFor(() -> edit.gridAdapter != null);
        assertEquals("Summer sale", edit.etName.getText().toString());
        // campaign() stored exactly one category, so the grid starts with one selected.
        assertEquals(1, edit.interestsSelected.size());

        edit.btEdit.performClick();
        assertEquals("Now you can edit", ShadowToast.getTextOfLatestToast());
        edit.etName.setText("Winter sale");
        // Three Next presses reach the last page, where LinkedIn and the per-click value are set;
        // the fourth press sends the update.
        for (int i = 0; i < 3; i++) edit.btNext.performClick();
        edit.cbLi.setChecked(true);
        edit.et_perclick.setText("3");
        edit.btNext.performClick();
        // Waiting on the stored name confirms the backend applied the update before the dialog is
        // checked.
        waitFor(() -> stored.get("campaign_name").getAsString().equals("Winter sale"));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_camp_dialog) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Campaign updated successfully, now under approval", ((TextView) done.findViewById(R.id.tv_camp_dialog)).getText().toString());
        // Still one campaign: the edit updates the existing entry rather than adding one.
        assertEquals(1, backend.campaigns.size());
        assertEquals("0", stored.get("approve_status").getAsString());
        assertEquals("3", stored.get("incentives").getAsString());
        // LinkedIn is appended after the promotions already stored, and the unedited text is kept
        // unchanged.
        assertEquals("[\"facebook\",\"whatsapp\",\"linkedin\"]", stored.get("promotion").getAsString());
        assertEquals("Buy Summer sale", stored.get("text_content").getAsString());

        // OK returns to the list, which reloads and now shows the campaign as "Pending".
        done.findViewById(R.id.bt_ok_cdialog).performClick();
        idle();
        ViewCampFragment back = (ViewCampFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        waitFor(() -> names(back.recyclerView).equals(List.of("Winter sale")));
        assertEquals("Pending", ((TextView) cards(back.recyclerView).get(0).findViewById(R.id.tv_status)).getText().toString());
    }

    /**
     * Opens the list, which must hold exactly one campaign, then its edit screen, and waits until
     * the category grid adapter exists.
     */
    EditCampFragment openEdit(JsonObject stored) {
        ViewCampFragment list = openList();
        waitFor(() -> list.adapter.getItemCount() == 1);
        cards(list.recyclerView).get(0).findViewById(R.id.bt_promote_cdetail).performClick();
        idle();
        EditCampFragment edit = (EditCampFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        waitFor(() -> edit.gridAdapter != null);
        return edit;
    }

    @Test
    public void editChecksAndReadOnlyPages() {
        JsonObject stored = campaign(backend, "7", "Old sale", "2");
        // Moving the end date into the past makes the first Next in edit mode fail.
        stored.addProperty("campaign_end_on", "2021-01-01 10:00:00");
        EditCampFragment edit = openEdit(stored);
        // Before edit is pressed, Next only pages through to page 3, where it is hidden, and
        // nothing is sent (no progress dialog). Back then returns to page 0.
        for (int i = 0; i < 3; i++) tap(edit.btNext);
        assertEquals(3, edit.npage);
        assertEquals(View.GONE, edit.btNext.getVisibility());
        assertNull(edit.mProgressDialog);
        for (int i = 0; i < 3; i++) tap(edit.btBack);

        tap(edit.btEdit);
        tap(edit.btNext);
        assertEquals("Expiry date & time must not be past", ShadowToast.getTextOfLatestToast());
        edit.ll_enddate.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so (2099, 5, 1) is 1 June, which the stored end date shows as
        // "2099-06-01".
        picker.updateDate(2099, 5, 1);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tap(edit.btNext);
        // Child 1 is the only selected category (item2), so tapping it leaves none selected and
        // Next is refused.
        tap(edit.gridView.getChildAt(1));
        tap(edit.btNext);
        assertEquals("Please select Campaign Category", ShadowToast.getTextOfLatestToast());
        // Child 2 selects Travel (item3), which becomes the only stored category.
        tap(edit.gridView.getChildAt(2));
        tap(edit.btNext);
        edit.etText.setText("");
        tap(edit.btNext);
        assertEquals("Promotional text must not be empty", ShadowToast.getTextOfLatestToast());
        edit.etText.setText("New text");
        tap(edit.btNext);
        edit.cbFb.setChecked(false);
        edit.cbWa.setChecked(false);
        tap(edit.btNext);
        assertEquals("Please select social media.", ShadowToast.getTextOfLatestToast());
        edit.cbTr.setChecked(true);
        edit.cb_click.setChecked(false);
        tap(edit.btNext);
        assertEquals("Please check click and fill Click's target and incentive", ShadowToast.getTextOfLatestToast());
        edit.cb_click.setChecked(true);
        // "1.5" is refused with the same message as a missing value, and no request is started.
        edit.et_perclick.setText("1.5");
        tap(edit.btNext);
        assertEquals("Please fill both, Click's target and incentive", ShadowToast.getTextOfLatestToast());
        assertNull(edit.mProgressDialog);
        edit.et_perclick.setText("1");
        tap(edit.btNext);
        // Once saved, only Travel remains among the categories and only twitter among the
        // promotions.
        waitFor(() -> stored.get("campaign_end_on").getAsString().startsWith("2099-06-01"));
        assertEquals("{\"0\":{\"name\":\"Travel\",\"did\":\"item3\"}}", stored.get("product_s_type").getAsString());
        assertTrue(stored.get("promotion").getAsString().equals("[\"twitter\"]"));
    }
}
