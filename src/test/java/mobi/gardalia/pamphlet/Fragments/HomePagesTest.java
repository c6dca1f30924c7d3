/*
 * Covers the home screen reached through a real login. It checks the backend totals it shows, the
 * tiles each role sees and the page each button opens, plus the quiz, search, contact and deletion
 * pages. Members and shares are created through `backend.handle` with the same request types the
 * app uses for them. `signIn` enters the number, types the code read by `smsCode`, and waits for
 * the login screen to finish and for the home screen's `idsJson`. Tiles are read through `TILES`
 * in a fixed order, so a role's expected list is a slice of `ALL` in that same order.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mobi.gardalia.pamphlet.BackendTestCase;
import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.LoginActivity;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.Utils.AppUtils;

import static mobi.gardalia.pamphlet.Fragments.CampPerformanceTest.text;
import static mobi.gardalia.pamphlet.Fragments.ViewCampFragmentTest.campaign;
import static mobi.gardalia.pamphlet.Fragments.ViewCampFragmentTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J6 and J31-J34: the home screen's totals and tiles, and the pages its buttons open. */
public class HomePagesTest extends BackendTestCase {
    /**
     * Order matters: `tiles` reads these in turn, and each label list below follows this order.
     */
    static final int[] TILES = {R.id.tv_campaigner, R.id.menu_add_campaign, R.id.menu_view_campaigns,
            R.id.menu_approve_campaign, R.id.menu_camp_analytics, R.id.tv_ambassador, R.id.menu_promote_campaign,
            R.id.menu_my_post, R.id.menu_my_rewards};
    static final List<String> ALL = List.of("Campaigner", "Add campaign", "View campaigns", "Approve campaign",
            "Campaign analytics", "Ambassador", "Promote campaign", "My posts", "My rewards");

    void member(String name, String mobile, String role) {
        // The name and number are pasted into the JSON unescaped, so they must not contain quotes.
        backend.handle("{\"type\":\"addMember_details\",\"request_data\":{\"first_name\":\"" + name
                + "\",\"mobile\":\"" + mobile + "\",\"referral_c\":\"\",\"role_type\":\"" + role + "\"}}");
    }

    /** Reports a share as the share screens do, then gives its link some clicks. */
    void share(JsonObject campaign, String user, String socialId, int clicks) {
        // Share counts come from the backend's records, so totals on the home screen include every
        // share made this way.
        backend.handle("{\"type\":\"addDeal\",\"request_data\":{\"companid\":\"" + campaign.get("id").getAsString()
                + "\",\"ambasderid\":\"" + user + "\",\"postimg\":\"\",\"socalid\":\"" + socialId + "\"}}");
        clickLastShare(clicks);
    }

    /** Logs in with the number as the login screen does and returns the home screen it opens. */
    static HomeActivity signIn(String mobile) {
        // the code read is the last one shown, so earlier codes are dismissed first
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The number is typed into a fresh login screen each call, so one test can sign in several
        // members in turn.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_number_login)).setText(mobile);
        login.findViewById(R.id.bt_sendotp_login).performClick();
        EditText otp = login.findViewById(R.id.et_otp_login);
        waitFor(() -> otp.getVisibility() == View.VISIBLE);
        otp.setText(smsCode());
        login.findViewById(R.id.bt_login_login).performClick();
        // The login screen finishes once the code is accepted, and only then is the home screen
        // started.
        waitFor(login::isFinishing);
        HomeActivity home = (HomeActivity) next(HomeActivity.class);
        // The tiles and totals depend on `idsJson`, so the home screen is returned only after it
        // is set.
        waitFor(() -> home.idsJson != null);
        return home;
    }

    static List<String> tiles(HomeActivity home) {
        List<String> out = new ArrayList<>();
        // A tile's labels are added only if it shows any, so a member without a role yields an
        // empty list.
        for (int tile : TILES) out.addAll(texts(home.findViewById(tile)));
        return out;
    }

    /** Taps a view of the home screen and returns the page then shown. */
    static Fragment open(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        idle();
        // The page in the main container is returned; the caller pops the back stack to come home.
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void j6TotalsFromTheBackendAndEachTileOpensItsScreen() {
        member("Ravi", "9000000001", "000178");
        member("Asha", "9000000002", "000192");
        member("Boss", "9999999999", "000192#000178");
        // "Sale" is approved and counts as the one active campaign; "Fair" is left pending.
        JsonObject running = campaign(backend, "1", "Sale", "3");
        running.addProperty("approve_status", "1");
        JsonObject pending = campaign(backend, "3", "Fair", "5");
        share(running, "2", AppUtils.FBID, 4);
        share(running, "2", AppUtils.WAPPID, 1);
        share(pending, "3", AppUtils.FBID, 2);
        HomeActivity home = signIn("9999999999");
        int[] totals = {R.id.tv_actcamp_home, R.id.tv_amb_home, R.id.tv_brand_home, R.id.tv_reward_home,
                R.id.tv_post_home, R.id.tv_click_home};
        // Totals arrive by several requests, so the looper is idled on every poll. Reward 25 is
        // Sale's 5 clicks × 3 plus Fair's 2 × 5. Posts 3 and clicks 4 + 1 + 2 = 7 cover both
        // campaigns.
        waitFor(() -> {
            idle();
            List<String> shown = new ArrayList<>();
            for (int total : totals) shown.add(text(home.getWindow().getDecorView(), total));
            return shown.equals(List.of("1", "2", "2", "25", "3", "7"));
        });

        Object[][] screens = {{R.id.menu_add_campaign, AddCampaignFragment.class},
                {R.id.menu_view_campaigns, ViewCampFragment.class}, {R.id.menu_approve_campaign, ApproveListFragment.class},
                {R.id.menu_camp_analytics, CampPerformanceFragment.class}, {R.id.menu_promote_campaign, PromoteFragment.class},
                {R.id.menu_my_post, MyPostFragment.class}, {R.id.menu_my_rewards, RewardFragment.class},
                {R.id.bt_posts, UserPostFragment.class}, {R.id.bt_profile, ProfileFragment.class}};
        for (Object[] screen : screens) {
            assertEquals(screen[1], open(home, (int) screen[0]).getClass());
            // Going back after each tap makes every button tested from the home page.
            home.getSupportFragmentManager().popBackStackImmediate();
        }
        assertEquals(HomeFragment.class, open(home, R.id.bt_home).getClass());
    }

    @Test
    public void j6RetryLinkUntilTheUserHasARole() {
        // An empty role gives no tiles and shows the retry link.
        member("Asha", "9123456780", "");
        HomeActivity home = signIn("9123456780");
        View retry = home.findViewById(R.id.tv_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(List.of(), tiles(home));
        retry.performClick();
        // Retry hides the link and shows a countdown; after 31 seconds the link is back.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_count).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(() -> retry.getVisibility() == View.VISIBLE);

        // Once the backend gives the member a role, retry brings up that role's four tiles.
        backend.users.get(0).addProperty("role_type", "000192");
        retry.performClick();
        waitFor(() -> tiles(home).equals(List.of("Ambassador", "Promote campaign", "My posts", "My rewards")));
        // the screen turns while the countdown runs
        home.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    /** A list page left before its answer comes tells of the failure and nothing else. */
    @Test
    public void listPagesLeftBeforeTheirAnswer() {
        member("Boss", "9999999999", "000192");
        HomeActivity home = signIn("9999999999");
        // With the backend stopped, each page is left at once, and its failed load must still show
        // the no-connection toast.
        backend.stop();
        for (Fragment page : new Fragment[]{new ApproveListFragment(), new PromoteFragment(), new MyPostFragment(), new ViewCampFragment()}) {
            int toasts = ShadowToast.shownToastCount();
            home.loadFragment(page);
            home.getSupportFragmentManager().executePendingTransactions();
            home.getSupportFragmentManager().popBackStackImmediate();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Tiles per role: a campaigner's by the pages the backend gives, an ambassador's all three, a super user's all. */
    @Test
    public void tilesFollowRolesAndPages() {
        member("Ravi", "9000000001", "000178");
        member("Asha", "9000000002", "000192");
        member("Both", "9000000003", "000192#000178");
        member("Boss", "9999999999", "000192");
        List<String> both = new ArrayList<>(ALL);
        // Only the super user's number gets "Approve campaign". The first four of the rest are the
        // campaigner's tiles, the next four the ambassador's, and a member with both roles gets
        // all eight.
        both.remove("Approve campaign");
        assertEquals(both.subList(0, 4), tiles(signIn("9000000001")));
        assertEquals(both.subList(4, 8), tiles(signIn("9000000002")));
        assertEquals(both, tiles(signIn("9000000003")));
        // This member has only the second role code, yet sees every tile, so the tile set depends
        // on the number here, not the role.
        assertEquals(ALL, tiles(signIn("9999999999")));
    }

    @Test
    public void j31QuizLoadsWithTheMobiCookie() {
        member("Asha", "9123456780", "000192");
        QuizFragment quiz = (QuizFragment) open(signIn("9123456780"), R.id.bt_quiz);
        assertEquals(AppUtils.quiz_url, shadowOf(quiz.webView).getLastLoadedUrl());
        // The quiz page loads the quiz URL with a cookie carrying the member's number.
        assertEquals("mobi=9123456780", CookieManager.getInstance().getCookie(AppUtils.quiz_url));
    }

    @Test
    public void j32TypedQueryStartsAWebSearch() {
        member("Asha", "9123456780", "000192");
        HomeActivity home = signIn("9123456780");
        SearchFragment search = (SearchFragment) open(home, R.id.bt_search);
        search.bt_textsearch.performClick();
        // Searching with an empty field starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        search.et_search.setText("pamphlet quiz");
        search.bt_textsearch.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, intent.getAction());
        assertEquals("pamphlet quiz", intent.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void j33MailToSupportWithNameAndNumber() {
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        // Registering the Gmail compose activity for HTML sends lets the contact page aim its mail
        // at that component.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/html"), gmail);
        member("Asha", "9123456780", "000192");
        HomeActivity home = signIn("9123456780");
        ContactFragment contact = (ContactFragment) open(home, R.id.bt_contact);
        contact.et_message.setText("Hello");
        contact.bt_submit.performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(gmail.activityInfo.name, mail.getComponent().getClassName());
        assertArrayEquals(new String[]{"contact@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("text/html", mail.getType());
        // The body is the message, a blank spacer line, then the member's name and number as
        // stored at sign-up.
        assertEquals("Hello\n  \nAsha  \n9123456780", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void j34DeletionNoticesLeadToContact() {
        member("Asha", "9123456780", "000192");
        HomeActivity home = signIn("9123456780");
        // Each deletion notice page links on to the contact page.
        assertEquals(DeleteCampFragment.class, open(home, R.id.bt_delete_camp).getClass());
        assertEquals(ContactFragment.class, open(home, R.id.tv_contact_df).getClass());
        assertEquals(DeletePostFragment.class, open(home, R.id.bt_delete_post).getClass());
        assertEquals(ContactFragment.class, open(home, R.id.tv_contact_dpost).getClass());
    }
}
