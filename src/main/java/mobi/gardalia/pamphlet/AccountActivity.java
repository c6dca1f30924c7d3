/*
 * Start screen that asks for storage and camera permissions, sends its two buttons to registration
 * or login, and on early launches fetches notices from a server to show in a dialog. onCreate
 * requests the permissions, wires the buttons, and calls getFirstInfoData1 while the stored "nreg"
 * counter is below 5. Each fetch posts a JSON query through the VolleySingleton queue. A reply
 * with status 1 is shown by showFirstDialog and adds one to "nreg". The first notice's dialog gets
 * next=true, so its Next button chains to getFirstInfoData2, whose dialog has no further step.
 */
package mobi.gardalia.pamphlet;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends AppCompatActivity {
    Button bt_login, bt_register;
    /**
     * Request code sent with both permission requests in this class.
     */
    int PERMISSION_ALL = 67;
    int PIC_CROP = 88;

    public static String[] permission_all = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    public static String[] permission_storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        bt_login = findViewById(R.id.bt_login_main);
        bt_register = findViewById(R.id.bt_registration_main);

        // Only read-storage and camera are checked here, but if either is missing the whole
        // permission_all array, write-storage included, is requested.
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == (PackageManager.PERMISSION_GRANTED)) ||
                !(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == (PackageManager.PERMISSION_GRANTED))) {
            ActivityCompat.requestPermissions(this, permission_all, PERMISSION_ALL);
        }

        bt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login opens only when both checks pass; otherwise the permissions are asked for
                // again, and after granting them the user must tap Login once more to go on.
                if ((ContextCompat.checkSelfPermission(AccountActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == (PackageManager.PERMISSION_GRANTED)) &&
                        (ContextCompat.checkSelfPermission(AccountActivity.this, Manifest.permission.CAMERA) == (PackageManager.PERMISSION_GRANTED))
                   ) {
                    Intent intent = new Intent(AccountActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(AccountActivity.this, permission_all, PERMISSION_ALL);
                }
            }
        });

        // The counter rises by one per notice shown, so it caps how many launches fetch notices.
        // From 0: if Next is tapped each time, a launch shows two notices (0 to 2, then 2 to 4),
        // the third launch still runs because 4 < 5 (4 to 6), and later launches skip the fetch.
        if(AppUtils.getPreferenceInt(this, "nreg")<5){
            getFirstInfoData1();
        }
    }

    /**
     * Second notice fetch, for notification_type "Registration". It differs from getFirstInfoData1
     * only in that type and in opening its dialog with next=false, which ends the chain.
     */
    public void getFirstInfoData2() {

        final String requestBody;
        JSONObject json = new JSONObject();
        try {
            JSONObject requestData = new JSONObject();
            json.put("type", "notification_details");
            json.put("request_data", requestData);
            requestData.put("notification_type","Registration");

            Log.e("json", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Serialised once here and read by getParams at send time. requestData was filled after
        // being attached to json, and it is still included because json holds that same object.
        requestBody = json.toString();

        // The JSON is sent as one form field, "query", in a POST to AppUtils.url.
        final StringRequest request = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("Response", response);
                // An empty body, a status other than 1, or a missing key (the JSONException caught
                // below) ends quietly, with no dialog and no change to the counter.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int status = object.getInt("status");
                        if (status == 1) {
                            JSONObject message = object.getJSONObject("message");
                            String imageUrl = message.getString("image_url");
                            String title = message.getString("title");
                            String body = message.getString("description");
                            showFirstDialog(imageUrl, title, body,false);
                            // The counter moves only after a dialog is shown, so failed or
                            // rejected fetches do not count toward the limit of 5 checked in
                            // onCreate.
                            AppUtils.savePreferenceInt(AccountActivity.this,"nreg",
                                    AppUtils.getPreferenceInt(AccountActivity.this,"nreg")+1);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged, with no retry and no dialog.
                Log.e("errorf", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                //returning parameter

                params.put("query", requestBody);
                return params;
            }

        };
        VolleySingleton.getInstance(this).addToRequestQueue(request, "cancel request");

    }

    /**
     * Posts {"type":"notification_details","request_data":{"notification_type":"Registration1"}}.
     * On status 1 the dialog opens with next=true, so its Next button then fetches the second
     * notice.
     */
    public void getFirstInfoData1() {

        final String requestBody;
        JSONObject json = new JSONObject();
        try {
            JSONObject requestData = new JSONObject();
            json.put("type", "notification_details");
            json.put("request_data", requestData);
            requestData.put("notification_type","Registration1");

            Log.e("json", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestBody = json.toString();

        final StringRequest request = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("Response", response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int status = object.getInt("status");
                        if (status == 1) {
                            JSONObject message = object.getJSONObject("message");
                            String imageUrl = message.getString("image_url");
                            String title = message.getString("title");
                            String body = message.getString("description");
                            // Passing true here is what links this first notice to
                            // getFirstInfoData2.
                            showFirstDialog(imageUrl, title, body,true);
                            AppUtils.savePreferenceInt(AccountActivity.this,"nreg",
                                    AppUtils.getPreferenceInt(AccountActivity.this,"nreg")+1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("errorf", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                //returning parameter

                params.put("query", requestBody);
                return params;
            }

        };
        VolleySingleton.getInstance(this).addToRequestQueue(request, "cancel request");

    }

    /**
     * Shows a full-screen, cancellable dialog with the given image, title and body. next decides
     * whether the Next button loads the follow-up notice before the dialog closes; the cancel icon
     * always just closes it.
     */
    public void showFirstDialog(String imageUrl, String title, String body, Boolean next) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_first_times);

        dialog.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });

        dialog.findViewById(R.id.iv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The follow-up request is only queued here. Its reply arrives later and opens a
                // new dialog, so this one can be dismissed at once.
                if (next)
                    getFirstInfoData2();
                dialog.dismiss();
            }

        });

        TextView textView = dialog.findViewById(R.id.tv_head);
        textView.setText(title);
        // An empty title hides the header view, but the body view stays visible even when the body
        // is empty.
        if(TextUtils.isEmpty(title))
        textView.setVisibility(View.GONE);
        textView = dialog.findViewById(R.id.tv_body);
        textView.setText(body);

        ImageView imageView = dialog.findViewById(R.id.iv);
        // Glide loads the picture asynchronously into iv, so the dialog can appear before its
        // image does.
        Glide.with(this).load(imageUrl).into(imageView);

        dialog.show();
    }
}
