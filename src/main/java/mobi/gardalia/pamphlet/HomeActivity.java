/*
 * Keeps the signed-in session in public static fields that other screens read. These fields are
 * filled first from saved preferences and then refreshed from the server. onCreate restores the
 * cached id, name, number and role, wires the navigation buttons to onNavSelected, and calls
 * getProfileData, which posts the login request, stores the returned user and then calls getMenu
 * for the user's pages. getMenu fills idsJson and isSuper and asks a visible HomeFragment to
 * rebuild its tiles, so the home screen can appear before the menu arrives and update afterwards.
 * Both requests go through post(), which calls back only for status 1.
 */
package mobi.gardalia.pamphlet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mobi.gardalia.pamphlet.Fragments.ContactFragment;
import mobi.gardalia.pamphlet.Fragments.DeleteCampFragment;
import mobi.gardalia.pamphlet.Fragments.DeletePostFragment;
import mobi.gardalia.pamphlet.Fragments.HomeFragment;
import mobi.gardalia.pamphlet.Fragments.ProfileFragment;
import mobi.gardalia.pamphlet.Fragments.QuizFragment;
import mobi.gardalia.pamphlet.Fragments.SearchFragment;
import mobi.gardalia.pamphlet.Fragments.UserPostFragment;
import mobi.gardalia.pamphlet.Model.MenuDetail;
import mobi.gardalia.pamphlet.Model.ProfileDetail;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.FbHelper;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

/**
 * The app's hub: holds the signed-in user's session and hosts the app's fragments, HomeFragment
 * first, with a row of buttons to the other pages.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Role codes are looked for inside roleType with contains(), so a roleType that contains both
     * codes sets both flags.
     */
    public static final String RT_AMBASSADOR = "000192";
    public static final String RT_CAMPAIGNER = "000178";

    /**
     * These are static, so the values outlive this activity and are shared by every screen of the
     * process; they stay empty until onCreate reads the preferences.
     */
    public static String id = "";
    public static String name = "";
    public static String moNumber = "";
    public static String roleType = "";
    public static String org_id = "";

    /**
     * isSuper stays false until getMenu has an answer.
     */
    public boolean isSuper, isCampaigner, isAmbassador;
    /** The pages this user may open, as the menu request returns them: objects with "page_id". */
    public JSONArray idsJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        FacebookSdk.sdkInitialize(getApplicationContext());
        id = AppUtils.getPreference(this, "id");
        name = AppUtils.getPreference(this, "name");
        moNumber = AppUtils.getPreference(this, "number");
        roleType = AppUtils.getPreference(this, "roletype");
        // getPreference gives an empty string for a missing key, so on a first launch both flags
        // are false rather than failing.
        isCampaigner = roleType.contains(RT_CAMPAIGNER);
        isAmbassador = roleType.contains(RT_AMBASSADOR);

        // Every button passes its own view id to onNavSelected, which maps the id to a fresh
        // fragment.
        int[] nav = {R.id.bt_home, R.id.bt_posts, R.id.bt_profile, R.id.bt_quiz, R.id.bt_search, R.id.bt_contact,
                R.id.bt_delete_camp, R.id.bt_delete_post};
        for (int button : nav) {
            findViewById(button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNavSelected(view.getId());
                }
            });
        }
        // This runs only on a fresh start; after a recreation the fragment manager restores the
        // shown fragments itself, and this replace would throw the restored page away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new HomeFragment()).commit();
            // a notification's tap names the fragment to show over the home screen
            String page = getIntent().getStringExtra("class_with_package");
            if (!TextUtils.isEmpty(page)) {
                try {
                    // The named class is created by reflection, so it needs a public no-argument
                    // constructor. It is added on the back stack, so Back returns to the home
                    // screen. A bad name or a class that is not a Fragment is only logged.
                    loadFragment((Fragment) Class.forName(page).newInstance());
                } catch (Exception e) {
                    Log.e("HomeActivity", "Cannot open " + page, e);
                }
            }
        }
        getProfileData(moNumber);
    }

    /**
     * The parameter id is the clicked view's id and hides the static user id inside this method;
     * an id not listed here does nothing.
     */
    public void onNavSelected(int id) {
        if (id == R.id.bt_home) {
            loadFragment(new HomeFragment());
        } else if (id == R.id.bt_posts) {
            loadFragment(new UserPostFragment());
        } else if (id == R.id.bt_profile) {
            loadFragment(new ProfileFragment());
        } else if (id == R.id.bt_quiz) {
            loadFragment(new QuizFragment());
        } else if (id == R.id.bt_search) {
            loadFragment(new SearchFragment());
        } else if (id == R.id.bt_contact) {
            loadFragment(new ContactFragment());
        } else if (id == R.id.bt_delete_camp) {
            loadFragment(new DeleteCampFragment());
        } else if (id == R.id.bt_delete_post) {
            loadFragment(new DeletePostFragment());
        }
    }

    /**
     * Every page goes on the back stack, so Back walks through the pages opened before it.
     */
    public void loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Works the same as loadFragment, so the new page is also added to the back stack.
     */
    public void loadFragmentForBack(Fragment fragment) {
        loadFragment(fragment);
    }

    /**
     * Reloads the session from the login request: saves the user's id, name and role as the sign-in
     * screens do, sets the role flags, then asks for the user's pages.
     */
    public void getProfileData(final String number) {
        post("login", "mobile_no", number, new Reply() {
            @Override
            public void ok(String response) {
                // Only the first entry of mMessages is used; if the list is empty or the JSON does
                // not fit, post() catches and logs the exception and the cached session is kept.
                ProfileDetail.Message user = new Gson().fromJson(response, ProfileDetail.class).mMessages.get(0);
                id = user.mId;
                roleType = user.mRoleType;
                org_id = user.mOrgId;
                // An empty name from the server keeps the cached one instead of blanking it.
                if (!TextUtils.isEmpty(user.mName)) {
                    name = user.mName;
                    AppUtils.savePreference(HomeActivity.this, "name", name);
                }
                AppUtils.savePreference(HomeActivity.this, "id", id);
                AppUtils.savePreference(HomeActivity.this, "roletype", roleType);
                isCampaigner = roleType.contains(RT_CAMPAIGNER);
                isAmbassador = roleType.contains(RT_AMBASSADOR);
                // getMenu gets the refreshed id, so the menu follows the server's user rather than
                // the cached preference.
                getMenu(id);
            }
        });
    }

    /**
     * Asks for the pages of user uid (MenuDetail): screen_show becomes idsJson, and a user shown
     * every page of pages_details is a super user. The home screen then shows its tiles again.
     */
    public void getMenu(String uid) {
        post("menu_details", "uid", uid, new Reply() {
            @Override
            public void ok(String response) throws Exception {
                MenuDetail.Message menu = new Gson().fromJson(response, MenuDetail.class).mMessages;
                // The screens are turned back into a JSONArray through Gson, for code that reads
                // idsJson as JSON.
                idsJson = new JSONArray(new Gson().toJson(menu.mScreens));
                Set<String> shown = new HashSet<>();
                for (MenuDetail.Message.Screen screen : menu.mScreens) shown.add(screen.mPagesJson);
                // isSuper starts true and is ANDed with each page's test. For pages a, b and c
                // with screens showing a and c, b fails and isSuper ends false. With no pages at
                // all it stays true.
                isSuper = true;
                for (MenuDetail.Message.PageDetail page : menu.mPagesDetails) isSuper &= shown.contains(page.mId);
                // Only a HomeFragment that is shown at this moment is told to rebuild its tiles;
                // any other page is left alone.
                Fragment current = getSupportFragmentManager().findFragmentById(R.id.fl_container);
                if (current instanceof HomeFragment) ((HomeFragment) current).setMenu();
            }
        });
    }

    /**
     * Callback of post(); anything ok() throws is caught and logged by post().
     */
    interface Reply {
        void ok(String response) throws Exception;
    }

    /** Posts {"type":type,"request_data":{key:value}} and hands a reply with status 1 to reply. */
    void post(final String type, String key, String value, final Reply reply) {
        JSONObject request = new JSONObject();
        try {
            JSONObject request_data = new JSONObject();
            request.put("type", type);
            request.put("request_data", request_data);
            request_data.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON string is sent as the single form parameter "query" through getParams, not as a
        // raw request body.
        final String requestBody = request.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Replies whose status is not 1 are dropped without a word. A reply that won't
                    // parse, or an exception from ok(), is logged under "home " plus the type.
                    if (new JSONObject(response).getInt("status") == 1) reply.ok(response);
                } catch (Exception e) {
                    Log.e("home " + type, "" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and the user sees no message.
                Log.e("home " + type, "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("query", requestBody);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "cancel request");
    }

    /** Results reach the fragments that asked for them, and Facebook's login and share dialogs. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is skipped while FbHelper has no callbackManager.
        if (FbHelper.callbackManager != null) {
            FbHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void initializeFbSdk() {
        FbHelper.getInstance().init(this);
    }
}
