package mobi.gardalia.pamphlet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.facebook.FacebookSdk;

import org.json.JSONArray;

import mobi.gardalia.pamphlet.Utils.FbHelper;
import mobi.gardalia.pamphlet.Utils.O;

/**
 * The app's hub: holds the signed-in user's session and hosts the app's fragments.
 */
public class HomeActivity extends AppCompatActivity {
    public static final String RT_AMBASSADOR = "000192";
    public static final String RT_CAMPAIGNER = "000178";

    public static String id = "";
    public static String name = "";
    public static String moNumber = "";
    public static String roleType = "";
    public static String org_id = "";

    public boolean isSuper, isCampaigner, isAmbassador;
    public JSONArray idsJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        FacebookSdk.sdkInitialize(getApplicationContext());
        id = O.getPreference(this, "id");
        name = O.getPreference(this, "name");
        moNumber = O.getPreference(this, "number");
        roleType = O.getPreference(this, "roletype");
        isCampaigner = roleType.contains(RT_CAMPAIGNER);
        isAmbassador = roleType.contains(RT_AMBASSADOR);
    }

    public void loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void loadFragmentForBack(Fragment fragment) {
        loadFragment(fragment);
    }

    /** Results reach the fragments that asked for them, and Facebook's login and share dialogs. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (FbHelper.callbackManager != null) {
            FbHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void initializeFbSdk() {
        FbHelper.getInstance().init(this);
    }
}
