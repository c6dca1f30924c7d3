/*
 * Shows and edits the user's profile across four tab pages: about, social, interests and earnings.
 * Every backend call is a Volley POST to one URL, carrying a JSON string with a "type" and
 * "request_data" in the "query" form field. On creation the interest categories load first, and
 * only then the profile, because marking saved interests needs the category list and grid adapter
 * to exist. The form stays locked until makeEditable(true). A submit then sends the fields, the
 * chosen interests and an optional new photo in one multipart upload; on success the profile
 * reloads and the form locks again. The earnings page shows a coin leaderboard and a summed social
 * reward, plus an info dialog fetched only the first few times the page opens.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.Model.CoinDetail;
import mobi.gardalia.pamphlet.Model.Interest;
import mobi.gardalia.pamphlet.Model.MRitem;
import mobi.gardalia.pamphlet.Model.ProfileDetail;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.VolleyMultipartRequest;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    Activity activity;
    /**
     * One scrolling page per tab, indexed by tab position 0 to 3; setPage makes exactly one of
     * them visible.
     */
    View[] pageViews = new View[4];
    TabLayout tabLayout;
    GridView gridView;
    Button btSubmit1, btSubmit2, bt_edit;
    Button bt_connect_fb, bt_connect_wa, bt_connect_tr, bt_connect_ig, bt_connect_li;
    /**
     * Last values gathered for the upload. upload overwrites one only when its field is non-empty,
     * so a cleared field keeps its previous value. name and mobile_no start from saved
     * preferences, and mobile_no is also the key used to reload the profile.
     */
    String name = "", email = "", mobile_no = "", gender = "", dob = "", interest = "", city = "", state = "", orgid = "";;
    ImageView imgPic;
    RadioGroup rg_gender;
    ImageButton ibPath;
    /**
     * Request codes that let onActivityResult tell a gallery pick (22) from a camera capture (4).
     */
    int request_code_gallery = 22, request_code_camera = 4;
    TextInputEditText etName, etPhone, etEmail, etDob, etRoleType, etState, etCity, etOrgId;
    /**
     * profilepath is the local image file to upload. It stays empty until a photo is picked or
     * taken, and while empty the upload carries the current picture URL instead. camerapath is the
     * file the camera was told to write; it is copied into profilepath only when the capture
     * returns OK.
     */
    String profilepath = "", camerapath = "";
    GridAdapter gridAdapter;
    /**
     * interest_list holds every category in server order and backs the grid. interestsSelected
     * holds the chosen ones as the same Interest instances, which the grid's contains checks and
     * the upload's serialization both rely on.
     */
    ArrayList<Interest> interest_list = new ArrayList<>();
    ArrayList<Interest> interestsSelected = new ArrayList<>();
    /**
     * Last profile loaded by getProfileData; uploadData reads its picture URL when no new image
     * was chosen.
     */
    ProfileDetail.Message profileMessage;
    ProgressBar progressBar;
    RecyclerView recyclerViewC;
    RecyclerAdapterC adapter;
    TextView tvPampCoin, tvReward;
    /**
     * isEditable gates taps on interest tiles. isShowInfo lets the earnings tab trigger the info
     * request at most once per fragment instance.
     */
    Boolean isEditable = false;
    boolean isShowInfo = true;
    LinearLayout ll_org_id;

    /**
     * Inflates the layout and binds the views. It starts the category, coin-list and reward
     * requests, wires the listeners, and ends with the form locked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        activity = getActivity();

        etName = (TextInputEditText) v.findViewById(R.id.et_name_pf);
        etPhone = (TextInputEditText) v.findViewById(R.id.et_phone_pf);
        etOrgId = (TextInputEditText) v.findViewById(R.id.et_orgid_pf);
        imgPic = (ImageView) v.findViewById(R.id.img_pf);
        tvPampCoin = (TextView) v.findViewById(R.id.tv_pcoin_profile);
        tvReward = (TextView) v.findViewById(R.id.tv_reward_profile);
        progressBar = v.findViewById(R.id.pb);
        ll_org_id = v.findViewById(R.id.ll_org_id);
        bt_edit = v.findViewById(R.id.bt_editprofile);

        // Read before getCategory, so the chained getProfileData call has the number to send.
        mobile_no = AppUtils.getPreference(activity, "number");
        name = AppUtils.getPreference(activity, "name");
        // Starts the category-then-profile chain. Volley delivers the response on the main thread
        // after this method returns, so gridView, found further down, is set by the time the
        // callback builds the adapter.
        getCategory();

        //-----------------------Page View
        pageViews[0] = v.findViewById(R.id.sv_pg1);
        pageViews[1] = v.findViewById(R.id.sv_pg2);
        pageViews[2] = v.findViewById(R.id.sv_pg3);
        pageViews[3] = v.findViewById(R.id.sv_pg4);

        tabLayout = (android.support.design.widget.TabLayout) v.findViewById(R.id.tab_profile);
        // Tabs are added in the same order as pageViews, so a tab's position is the index passed
        // to setPage.
        TabLayout.Tab abouttab = tabLayout.newTab();
        abouttab.setText("About");
        tabLayout.addTab(abouttab);

        TabLayout.Tab socialtab = tabLayout.newTab();
        socialtab.setText("Social");
        tabLayout.addTab(socialtab);

        TabLayout.Tab interesttab = tabLayout.newTab();
        interesttab.setText("Interests");
        tabLayout.addTab(interesttab);

        TabLayout.Tab earntab = tabLayout.newTab();
        earntab.setText("Earning");
        tabLayout.addTab(earntab);


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setPage(tab.getPosition());

                // Position 3 is the Earning tab. The in-memory flag limits the request to the
                // first visit per fragment. The stored "nearning" counter is raised in
                // getFirstInfoData after each dialog shown and stops the automatic request once it
                // reaches 5; for example, a counter of 4 still allows one more, after which it is
                // 5.
                if (tab.getPosition() == 3) {
                    if (isShowInfo) {                               //In Order to show info dialog only once
                        isShowInfo = false;
                        int nShown = AppUtils.getPreferenceInt(activity, "nearning");
                        if (nShown < 5) {
                            getFirstInfoData();
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //---------------------------------------------------------

        //-------------------------------------other layout----------------------------------------

        recyclerViewC = (RecyclerView) v.findViewById(R.id.rv_rewardlist);
        // Vertical list for the coin leaderboard on the earnings page.
        RecyclerView.LayoutManager layoutManagerC = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerViewC.setLayoutManager(layoutManagerC);

        RecyclerView.LayoutManager layoutManagerp2 = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        final SwipeRefreshLayout swipeRefreshLayout = v.findViewById(R.id.srl);


        // Starts empty; getCoinList fills it with the server list.
        ArrayList<CoinDetail.Message> datalist = new ArrayList<>();
        adapter = new RecyclerAdapterC(activity, datalist);
        adapter.notifyDataSetChanged();
        recyclerViewC.setAdapter(adapter);
        // Keeps the leaderboard from taking part in nested scrolling, so it moves with its
        // enclosing page.
        recyclerViewC.setNestedScrollingEnabled(false);

        // Pull-to-refresh reloads only the coin list, not the profile or rewards.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCoinList(swipeRefreshLayout);
            }
        });

        // Initial leaderboard load; the refresh spinner shows while it runs.
        getCoinList(swipeRefreshLayout);


        //Setting up Views

        etName.setText(HomeActivity.name);
        // Prefilled from HomeActivity's static fields. The phone is overwritten below with the
        // saved preference number, and getProfileData later replaces the name when the server has
        // one.
        etPhone.setText(HomeActivity.moNumber);

        etEmail = (TextInputEditText) v.findViewById(R.id.et_email_pf);
        etDob = (TextInputEditText) v.findViewById(R.id.et_dob_pf);


        rg_gender = (RadioGroup) v.findViewById(R.id.rg_gender);
        etRoleType = (TextInputEditText) v.findViewById(R.id.et_role_pf);
        etState = (TextInputEditText) v.findViewById(R.id.et_state_pf);
        etCity = (TextInputEditText) v.findViewById(R.id.et_city_pf);

        bt_connect_fb = (Button) v.findViewById(R.id.bt_connect_fb);
        bt_connect_wa = (Button) v.findViewById(R.id.bt_connect_wa);
        bt_connect_tr = (Button) v.findViewById(R.id.bt_connect_tr);
        bt_connect_ig = (Button) v.findViewById(R.id.bt_connect_ig);
        bt_connect_li = (Button) v.findViewById(R.id.bt_connect_li);

        etPhone.setText(mobile_no);

        // Any role value other than the two known constants is shown as both roles.
        if (HomeActivity.roleType.equals(HomeActivity.RT_AMBASSADOR)) {
            etRoleType.setText("Ambassador");
        } else if (HomeActivity.roleType.equals(HomeActivity.RT_CAMPAIGNER)) {
            etRoleType.setText("Campaigner");
        } else {
            etRoleType.setText("Campaigner & Ambassador");
        }


        ibPath = (ImageButton) v.findViewById(R.id.ib_picedit);
        gridView = (GridView) v.findViewById(R.id.gv_interest);
        btSubmit1 = (Button) v.findViewById(R.id.bt_submit1_pf);
        btSubmit2 = (Button) v.findViewById(R.id.bt_submit3_pf);

        // Keeps gender in step with the checked button. The codes "Male", "Female" and "O" are the
        // same strings getProfileData maps back to buttons.
        rg_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int i) {
                if (i == R.id.rb_male) {
                    gender = "Male";
                } else if (i == R.id.rb_female) {
                    gender = "Female";
                } else if (i == R.id.rb_other) {
                    gender = "O";
                }
            }
        });


        // Manual info button. Unlike the tab it ignores the counter, but each dialog it brings up
        // still raises the counter.
        v.findViewById(R.id.iv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFirstInfoData();
            }
        });


        // The reward total runs on its own, independent of the category and profile chain.
        getRewardTotal();

        //Listeners
        etDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(etDob);
            }
        });

        ibPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage(activity);

            }
        });

        // Both submit buttons sit on different pages but run the same upload of the whole form.
        btSubmit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload();
            }
        });

        btSubmit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload();
            }
        });

        // Unlocks the form; only a successful upload locks it again.
        bt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeEditable(true);
            }
        });


        // All five connect buttons open the same generic dialog.
        bt_connect_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConnDialog();
            }
        });

        bt_connect_wa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConnDialog();
            }
        });

        bt_connect_tr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConnDialog();
            }
        });

        bt_connect_ig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConnDialog();
            }
        });

        bt_connect_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConnDialog();
            }
        });

        // Marks About as the selected tab when the view is built.
        tabLayout.getTabAt(0).select();

        // Runs last because it touches views bound above; the profile always starts read-only.
        makeEditable(false);

        return v;
    }

    /**
     * Full-screen, cancelable dialog showing fixed help text in a white TextView built in code,
     * with no layout resource.
     */
    public void showInfo() {
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCancelable(true);

        TextView tv = new TextView(activity);
        tv.setBackgroundColor(getResources().getColor(android.R.color.white));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);
        tv.setText("Q. How can earn with Pamphlet App" +
                "\nA. The Pamphlet App is a great app for converting your Social Media Time into Money by promoting content online and earn coins and rewards." +
                "\nTasks that earn you money on Pamphlet App are:" +
                "\nIn Home Section:" +
                "\n•\tGo to Promote section every day and press the gift icon to earn coins" +
                "\n•\tPromote Campaigns in the section on Facebook, WhatsApp, Instagram and other social media to earn rewards" +
                "\nIn Post Section" +
                "\n•\tPost Images/Videos and earn coins" +
                "\n•\tPromote Posts on WhatsApp & Facebook and make your friends join the App through your mobile number and earn coins" +
                "\nIn Profile Section" +
                "\n•\tKeep your Profile section updates so that your rewards can be provided to you" +
                "\n"
                + "\nQ. How do coins help me earn money?" +
                "\nA. The Top users with the maximum coins will win monthly rewards, cashbacks and interesting gifts. " +
                "Every month a draw will be done based on your ranking and promotion on the App and every user stands a chance to win great prizes." +
                "\n\nRules:\n•\tPamphlet reserves the right to block any user from the app or from getting coins" +
                "\n•\tPamphlet reserves the right to award the prizes, rewards etc. to any user on discretion " +
                "\n•\tFor any queries, you can get in touch at support@help-desk.example");
        tv.setPadding(8, 8, 8, 8);
        dialog.setContentView(tv);

        dialog.show();
    }

    /**
     * Switches between read and edit mode: fields are enabled, the edit button is hidden and the
     * submit and photo buttons are shown, or the reverse. The stored flag is also what
     * GridAdapter's tile taps check.
     */
    public void makeEditable(Boolean isMakeEditable) {
        this.isEditable = isMakeEditable;
        bt_edit.setEnabled(!isMakeEditable);
        etName.setEnabled(isMakeEditable);
        etPhone.setEnabled(isMakeEditable);
        etEmail.setEnabled(isMakeEditable);
        etDob.setEnabled(isMakeEditable);
        etRoleType.setEnabled(isMakeEditable);
        etState.setEnabled(isMakeEditable);
        etCity.setEnabled(isMakeEditable);
        etOrgId.setEnabled(isMakeEditable);

        if (isMakeEditable) {
            bt_edit.setVisibility(View.GONE);
            btSubmit1.setVisibility(View.VISIBLE);
            btSubmit2.setVisibility(View.VISIBLE);
            ibPath.setVisibility(View.VISIBLE);
        } else {
            bt_edit.setVisibility(View.VISIBLE);
            btSubmit1.setVisibility(View.GONE);
            btSubmit2.setVisibility(View.GONE);
            ibPath.setVisibility(View.GONE);
        }

        // Every child of the group is cast to RadioButton, so the group must hold only radio
        // buttons. They are made unclickable rather than disabled.
        for (int i = 0; i < rg_gender.getChildCount(); i++) {
            ((RadioButton) rg_gender.getChildAt(i)).setClickable(isMakeEditable);
        }
    }


    /**
     * Copies each non-empty field into its stored value. It then either reports no connection or
     * serializes the interests and hands everything to uploadData. An emptied field keeps what was
     * stored before; for example, an erased email still sends the last email this fragment held,
     * initially the empty string.
     */
    public void upload() {

        if (!TextUtils.isEmpty(etName.getText().toString())) {
            name = etName.getText().toString();
        }
        if (!TextUtils.isEmpty(etEmail.getText().toString())) {
            email = etEmail.getText().toString();
        }
        if (!TextUtils.isEmpty(etDob.getText().toString())) {
            dob = etDob.getText().toString();
        }
        if (!TextUtils.isEmpty(etState.getText().toString())) {
            state = etState.getText().toString();
        }
        if (!TextUtils.isEmpty(etCity.getText().toString())) {
            city = etCity.getText().toString();
        }
        if (!TextUtils.isEmpty(etOrgId.getText().toString())) {
            orgid = etOrgId.getText().toString();
        }

        // Re-reads the checked button at submit time; with nothing checked the id is -1 and gender
        // keeps its earlier value.
        int selectedId = rg_gender.getCheckedRadioButtonId();
        if (selectedId == R.id.rb_male) {
            gender = "Male";
        } else if (selectedId == R.id.rb_female) {
            gender = "Female";
        } else if (selectedId == R.id.rb_other) {
            gender = "O";
        }

        if (!AppUtils.checkNetwork(activity)) {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "please wait while uploading data", Toast.LENGTH_LONG).show();

            //For Interest arraylist
            JSONObject jInterest = new JSONObject();
            // Interests go out as an object keyed by position strings rather than an array. For
            // example, two picks give {"0":{"name":...,"did":"item3"},"1":{...}}, and
            // getProfileData reads back the same keys.
            try {
                for (int i = 0; i < interestsSelected.size(); i++) {
                    JSONObject jObj = new JSONObject();
                    jObj.put("name", interestsSelected.get(i).intrst_txt);
                    jObj.put("did", interestsSelected.get(i).itemid);
                    jInterest.put(String.valueOf(i), jObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            uploadData(name, email, mobile_no, gender, dob, profilepath, orgid, state, city, jInterest);
        }
    }


    /**
     * Only successful results count, so a cancelled pick leaves profilepath and the preview
     * unchanged. A gallery result is turned into a file path through MediaStore. A camera result
     * uses the path chosen before the camera launched, and either one is previewed from the local
     * file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == request_code_gallery) {
                // The resolved path replaces any earlier choice, including a camera path.
                profilepath = getPath(FacebookSdk.getApplicationContext(), data.getData());
                Picasso.with(activity).load(new File(profilepath)).into(imgPic);
            }

            if (requestCode == request_code_camera) {              //camera
                profilepath = camerapath;
                Picasso.with(activity).load(new File(profilepath)).into(imgPic);   //this profilepath must be  correct
            }

        }
    }


    /**
     * Sends a multipart POST: the text part "query" holds the JSON built in getParams, and a file
     * part is added only when path is non-empty. The progress bar shows until either callback
     * runs. Status 1 shows the success dialog, reloads the profile from the server and locks the
     * form; any other status only hides the progress bar.
     */
    public void uploadData(final String name, final String email, final String mobile_no, final String gender, final String dob, final String path, final String orgid, final String state, final String city, final JSONObject jInterest) {
        progressBar.setVisibility(View.VISIBLE);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppUtils.url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        // The body bytes are decoded with the platform default charset before JSON
                        // parsing.
                        String resultResponse = new String(response.data);
                        progressBar.setVisibility(View.GONE);
                        // parse success output
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            Log.e("response", resultResponse);
                            if (result.getInt("status") == 1) {
                                showDialog();
                                getProfileData(mobile_no);
                                makeEditable(false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(activity, "Error: File not uploaded", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        // The message worked out here only goes to the log; the user always sees
                        // the same toast. With no response, timeouts are told apart from
                        // connection failures. With a response, 404, 401, 400 and 500 are mapped
                        // only if the body parses as JSON; for example, a 500 with an HTML body
                        // keeps "Unknown error".
                        String message = "Unknown error";
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                message = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                message = "Failed to connect server";
                            }
                        } else {
                            String result = new String(networkResponse.data);
                            try {
                                JSONObject response1 = new JSONObject(result);
                                if (networkResponse.statusCode == 404) {
                                    message = "Resource not found";
                                } else if (networkResponse.statusCode == 401) {
                                    message = " Try again";
                                } else if (networkResponse.statusCode == 400) {
                                    message = " Check your inputs";
                                } else if (networkResponse.statusCode == 500) {
                                    message = " Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", message);
                        error.printStackTrace();
                    }
                }) {


            // Builds the update_user_details request. j is put into jObj before it is filled,
            // which still works because the reference is kept and serialized only at toString. The
            // state value is sent as belong_city and the city value as live_now, the same fields
            // getProfileData reads into etState and etCity. The separate state and city keys and
            // the bank and wallet keys always go out empty.
            @Override
            protected Map<String, String> getParams() {
                JSONObject jObj = new JSONObject();
                try {
                    JSONObject j = new JSONObject();
                    jObj.put("type", "update_user_details");
                    jObj.put("request_data", j);
                    j.put("first_name", name);

                    j.put("name", name);
                    j.put("last_name", "");
                    j.put("email", email);
                    j.put("mobile_no", mobile_no);
                    j.put("gender", gender);
                    j.put("dob", dob);

                    j.put("orgid", orgid);

                    j.put("role_id", HomeActivity.roleType);

                    j.put("industry", "");
                    j.put("designation", "");
                    j.put("country", "");

                    j.put("state", "");
                    j.put("city", "");
                    j.put("pincode", "");
                    j.put("website", "");

                    j.put("account_number", "");
                    j.put("account_name", "");
                    j.put("bank_name", "");
                    j.put("ifsc", "");
                    j.put("paytm", "");
                    j.put("mobikwik", "");
                    j.put("ola_money", "");
                    j.put("belong_city", state);
                    j.put("live_now", city);
                    // Interests travel as a JSON string nested inside the request, not as a nested
                    // object.
                    j.put("areas_of_interest", jInterest.toString());

                    j.put("uid", HomeActivity.id);
                    // With no new file this field carries the picture URL from the last loaded
                    // profile. With a new file it is empty, and the bytes travel through
                    // getByteData instead.
                    if (TextUtils.isEmpty(path))
                        j.put("fileToUpload", "" + profileMessage.mPicture);
                    else
                        j.put("fileToUpload", "");

                    Log.e("pjson", jObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Map<String, String> params = new HashMap<>();
                params.put("query", jObj.toString());
                return params;
            }


            // Adds a file part named "prfile_image" with filename "fileToUpload" only when a path
            // was chosen; getBytes reads the whole file into memory.
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                if (!TextUtils.isEmpty(path)) {
                    params.put("prfile_image", new DataPart("fileToUpload", getBytes(path), "image/*"));
                }
                return params;
            }

        };

        //adding the request to volley
        VolleySingleton.getInstance(FacebookSdk.getApplicationContext()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Allocates an array sized from File.length() and fills it from the stream. A missing file has
     * length 0, so the result is an empty array. Read errors are printed and the array is returned
     * as it stands.
     */
    public byte[] getBytes(String filePath) {

        File file = new File(filePath);
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream fis = new FileInputStream(file)) {
            fis.read(bytes);

        } catch (FileNotFoundException e) {
            System.out.println("File Not Found.");
            e.printStackTrace();
        } catch (IOException e1) {
            System.out.println("Error Reading The File.");
            e1.printStackTrace();
        }
        return bytes;
    }

    /**
     * Dispatches on the tapped option's label text, so renaming an option means changing the
     * matching string in the listener too.
     */
    private void selectImage(Context context) {
        final CharSequence[] options = {"Take Photo", "Add from Library"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Picture!");
        builder.setCancelable(true);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    // The target path is known before the camera runs. It is kept in camerapath
                    // and becomes profilepath only when the capture returns OK.
                    camerapath = cameraProcess(request_code_camera);
                } else if (options[item].equals("Add from Library")) {
                    galleryProcess();

                }
            }
        });

        builder.show();
    }


    /**
     * Opens an image picker over external media; the result arrives in onActivityResult under
     * request_code_gallery.
     */
    public void galleryProcess() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivityForResult(intent, request_code_gallery);
    }


    /**
     * Builds a target file in a folder under external storage, named by a string resource, and
     * exposes it to the camera app as a FileProvider content URI. It then launches the capture and
     * returns the absolute path at once, before any photo exists.
     */
    public String cameraProcess(int requestcode) {
        String mypath = "";
        File file;
        //Setting dir
        String path = Environment.getExternalStorageDirectory() + File.separator
                + getResources().getString(R.string.path);
        //File dir
        File folder = new File(path);
        // mkdir creates only the last folder level. If that fails, a toast is shown and the method
        // carries on.
        if (!folder.exists() && !folder.mkdir()) { //folder not created
            Toast.makeText(activity, path + " can't be created.", Toast.LENGTH_SHORT).show();
        }
        // The file name is "PIC", then day, month, year, an underscore and 24-hour time to the
        // second, then ".jpg".
        String imagename = "PIC" + new SimpleDateFormat("ddMMyyyy_HHmmss")
                .format(new Date()) + ".jpg";
        file = new File(folder, imagename);  //this is full path name

        // The authority is the package name plus ".provider", which must match the FileProvider
        // declared for the app.
        Uri outputFileUri = FileProvider.getUriForFile(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getPackageName() + ".provider", file);

        //Set Capture intent
        Intent captureintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        captureintent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(captureintent, requestcode);

        mypath = file.getAbsolutePath();

        return mypath;

    }

    /**
     * Queries the DATA column for the content URI and returns the first row's value. It returns
     * "Not found" when there is no cursor, no row or a null value, and the cursor is closed in
     * every case.
     */
    public static String getPath(Context context, Uri uri) {
        Cursor cursor = null;
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        try {
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                    path = cursor.getString(column_index);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return path == null ? "Not found" : path;
    }


    /**
     * Opens a date picker starting at today, with today as the latest allowed date through
     * DOBPickerDialog, and writes the choice into t as year-month-day.
     */
    public void selectDate(final EditText t) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based. For example, year 1990, month index 2 and day
                // 7 become "1990-03-07" once month and day are padded to two digits.
                monthOfYear = monthOfYear + 1;

                String val = (String.valueOf(year) + "-" + (monthOfYear < 10 ? ("0" + String.valueOf(monthOfYear)) :
                        String.valueOf(monthOfYear))) + "-" + (dayOfMonth < 10 ? ("0" + String.valueOf(dayOfMonth)) :
                        String.valueOf(dayOfMonth));
                t.setText(val);
                Log.e("date:", val);
            }
        };

        DatePickerDialog dialog = new DOBPickerDialog(activity, listener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    /**
     * Date picker in the app's calendar theme whose max date is the moment it was built, so dates
     * after that can't be picked.
     */
    public class DOBPickerDialog extends DatePickerDialog {
        Context con1;

        public DOBPickerDialog(Context context, OnDateSetListener callBack,
                               int year, int monthOfYear, int dayOfMonth) {

            super(context, R.style.CalenderTheme, callBack, year, monthOfYear,
                    dayOfMonth);
            con1 = context;
            getDatePicker().setMaxDate(System.currentTimeMillis());

        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);

        }
    }


    /**
     * Fetches the profile with a "login" request keyed by mobile number and fills the form. Each
     * field is set only when the server value is non-empty, so a blank server value keeps whatever
     * the form already shows. A status other than 1, or a network error, opens the retry dialog,
     * which restarts from getCategory.
     */
    public void getProfileData(final String number) {

        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject j = new JSONObject();

            jsonObject.put("type", "login");
            jsonObject.put("request_data", j);

            j.put("mobile_no", number);

            Log.e("login",jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }


        final String requestBody = jsonObject.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("profile response", "" + response);
                ProfileDetail profileDetail;
                if (!TextUtils.isEmpty(response)) {
                    try {

                        JSONObject jmain = new JSONObject(response);
                        int status = jmain.getInt("status");

                        if (status == 1) {
                            Gson gson = new Gson();
                            profileDetail = gson.fromJson(response, ProfileDetail.class);
                            // Only the first message in the response is used.
                            profileMessage = profileDetail.mMessages.get(0);

                            if (!TextUtils.isEmpty(profileMessage.mPicture))
                                Picasso.with(activity).load(profileMessage.mPicture).into(imgPic);

                            if (!TextUtils.isEmpty(profileMessage.mName))
                                etName.setText(profileMessage.mName);

                            if (!TextUtils.isEmpty(profileMessage.mEmail))
                                etEmail.setText(profileMessage.mEmail);

                            if (!TextUtils.isEmpty(profileMessage.mDob))
                                etDob.setText(profileMessage.mDob);

                            if (!TextUtils.isEmpty(profileMessage.mBelongCity))
                                etState.setText(profileMessage.mBelongCity);

                            if (!TextUtils.isEmpty(profileMessage.mLiveNow))
                                etCity.setText(profileMessage.mLiveNow);

                            if (!TextUtils.isEmpty(profileMessage.mOrgId)) {
                                etOrgId.setText(profileMessage.mOrgId);
                                // The org id is also copied into the static HomeActivity.org_id.
                                HomeActivity.org_id = profileMessage.mOrgId;
                            }

                            if(!TextUtils.isEmpty(profileMessage.mParentId)){
                                // The org id row is made visible only when the parent id parses to
                                // 0; otherwise it keeps the layout's visibility. A non-numeric
                                // parent id throws, and the outer catch then skips everything
                                // below it, including gender and interests.
                                if(Integer.parseInt(profileMessage.mParentId) == 0){
                                    ll_org_id.setVisibility(View.VISIBLE);
                                }
                            }

                            if (!TextUtils.isEmpty(profileDetail.mPampCoin))
                                tvPampCoin.setText(profileDetail.mPampCoin);

                            if (!TextUtils.isEmpty(profileMessage.mGender)) {
                                if (profileMessage.mGender.equals("Male"))
                                    rg_gender.check(R.id.rb_male);
                                else if (profileMessage.mGender.equals("Female"))
                                    rg_gender.check(R.id.rb_female);
                                else if (profileMessage.mGender.equals("O"))
                                    rg_gender.check(R.id.rb_other);
                            }


                            //For interests
                            interestsSelected.clear();
                            // mInterestJS is the position-keyed object that upload writes. Keys
                            // from "0" to one less than the category count are tried; with 8
                            // categories, that is "0" to "7". A missing key throws inside the
                            // inner try and is skipped. Each entry's did is matched against
                            // category itemids, and the matching instance itself is added.
                            JSONObject jsonObject1 = new JSONObject(profileMessage.mInterestJS);

                            for (int i = 0; i < interest_list.size(); i++) {
                                try {
                                    JSONObject jobj = jsonObject1.getJSONObject(String.valueOf(i));
                                    if (jobj != null && jobj.length() != 0) {
                                        for (int j = 0; j < interest_list.size(); j++) {
                                            if (interest_list.get(j).itemid.equals(jobj.getString("did"))) {
                                                interestsSelected.add(interest_list.get(j));
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Redraws the tiles so their backgrounds match the rebuilt
                            // interestsSelected.
                            gridAdapter.notifyDataSetChanged();

                        } else if (status == 0) {
                            retryDialog("");
                        } else {
                            retryDialog("");
                        }
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.eResponse(activity, error);
                retryDialog("");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("query", requestBody);
                return params;
            }
        };

        // Tagged so queued requests can be cancelled together by tag.
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest, "cancel request");
    }

    /**
     * Builds a JSON array of the selected interest names, in the order they were selected.
     */
    public JSONArray getJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < interestsSelected.size(); i++) {
            jsonArray.put(String.valueOf(interestsSelected.get(i).intrst_txt));
        }


        return jsonArray;
    }

    /**
     * Adapter for the interest grid over the list it is given. Selection lives in the fragment's
     * interestsSelected, not in the adapter.
     */
    public class GridAdapter extends BaseAdapter {
        private Context mContext;
        ArrayList<Interest> interests = new ArrayList<>();
        LayoutInflater inflater;

        public GridAdapter(Context c, ArrayList<Interest> interests) {
            mContext = c;
            this.interests = interests;
            inflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return interests.size();
        }

        public Object getItem(int position) {
            return interests.get(position);
        }

        /**
         * Always 0; ids are not used to tell items apart.
         */
        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are reused when possible, so the background and click listener are reset on
            // every bind.
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.item_interest, null);
            }
            TextView t = (TextView) v.findViewById(R.id.tv_interest);
            t.setText("" + interests.get(position).intrst_txt);
            ImageView imageView = (ImageView) v.findViewById(R.id.iv_interest);
            // Category images are resized to 256 by 256 before display.
            Picasso.with(activity).load(interests.get(position).imgurl).resize(256, 256).into(imageView);
            final LinearLayout ll_main = (LinearLayout) v.findViewById(R.id.ll_main);
            if (interestsSelected.contains(interests.get(position))) {
                ll_main.setBackground(getResources().getDrawable(R.drawable.bg_interest_selected));
            } else {
                ll_main.setBackground(getResources().getDrawable(R.drawable.corner_white_all));
            }

            //Onclick

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing while the form is locked.
                    if (!isEditable)
                        return;

                    Interest interest = interests.get(position);
                    // Toggles membership and updates this tile's background directly, without
                    // refreshing the whole grid.
                    if (interestsSelected.contains(interest)) {
                        interestsSelected.remove(interest);
                        ll_main.setBackground(getResources().getDrawable(R.drawable.corner_white_all));
                    } else {
                        interestsSelected.add(interest);
                        ll_main.setBackground(getResources().getDrawable(R.drawable.bg_interest_selected));
                    }
                }
            });


            return v;

        }


    }


    /**
     * Shows the page at index i and hides the other three; an index outside 0 to 3 hides all four.
     */
    public void setPage(int i) {
        for (int k = 0; k <= 3; k++) {
            if (k != i)
                pageViews[k].setVisibility(View.GONE);
            else
                pageViews[k].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads all interest categories, rebuilds interest_list and a fresh grid adapter, then chains
     * to getProfileData so saved interests can be matched. On a network error the retry dialog
     * opens with empty text, which reruns this method.
     */
    public void getCategory() {

        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject j = new JSONObject();

            jsonObject.put("type", "interested_category_list");
            jsonObject.put("request_data", j);
            Log.e("json", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


        final String requestBody = jsonObject.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("getPostDetailResponse", response);

                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject mJson = new JSONObject(response);
                        JSONArray message = mJson.getJSONArray("message");
                        ArrayList<String> l = new ArrayList<>();
                        interest_list.clear();

                        for (int i = 0; i < message.length(); i++) {
                            JSONObject jobj = message.getJSONObject(i);
                            // Ids are made up here from position, starting at 1; the third
                            // category becomes "item3". Stored selections therefore match only
                            // while the server keeps category order. Spaces in image URLs become
                            // %20 before loading.
                            interest_list.add(new Interest(jobj.getString("name"), jobj.getString("category_image").replace(" ", "%20"), "item" + String.valueOf(i + 1)));
                        }
                        gridAdapter = new GridAdapter(activity, interest_list);
                        gridView.setAdapter(gridAdapter);
                        // Chained here so getProfileData runs only once the categories and
                        // gridAdapter exist.
                        getProfileData(mobile_no);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("error", "" + e);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.eResponse(activity, error);
                retryDialog("");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("query", requestBody);
                return params;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest, "cancel request");
    }


    /**
     * Shows a cancelable dialog from a fixed layout; no listeners are attached to it.
     */
    public void showConnDialog() {
        Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_connect_social);

        dialog.show();
    }


    /**
     * Non-cancelable success dialog. OK dismisses it and pops the fragment back stack when a
     * fragment manager is attached.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_camp);

        TextView t = (TextView) dialog.findViewById(R.id.tv_camp_dialog);
        t.setText("Profile updated successfully");

        Button b = (Button)dialog.findViewById(R.id.bt_ok_cdialog);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    fm.popBackStack();
                }
            }
        });


        dialog.show();
    }


    /**
     * Non-cancelable retry prompt in which text also picks the mode. Empty text means the category
     * and profile chain failed, and Retry reruns getCategory. Non-empty text replaces the layout's
     * message, and Retry reruns getRewardTotal. Cancel only closes the dialog.
     */
    public void retryDialog(String text) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_retry);
        TextView textView = (TextView)dialog.findViewById(R.id.tv_retry_dialog);
        if(!TextUtils.isEmpty(text)){
            textView.setText(text);
        }
        Button cancel = (Button)dialog.findViewById(R.id.bt_cancel_retry);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button retry = (Button)dialog.findViewById(R.id.bt_proceed_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (TextUtils.isEmpty(text)) getCategory(); else getRewardTotal();
            }
        });
        dialog.show();
    }


    /**
     * Requests the per-network social reward summary for HomeActivity.id and shows the sum of the
     * positive rewards.
     */
    public void getRewardTotal() {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject j = new JSONObject();

            jsonObject.put("type", "click_socal_count");
            jsonObject.put("request_data", j);
            j.put("amarid", HomeActivity.id);

            Log.e("json", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


        final String requestBody = jsonObject.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("getSocialResponse", response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        int status = jsonObject1.getInt("status");
                        if (status == 1) {
                            MRitem message;
                            Gson gson = new Gson();
                            message = gson.fromJson(jsonObject1.toString(), MRitem.class);

                            // Worked example: Facebook 5, WhatsApp 0, Twitter 3 and the others 0
                            // or below give 8. A total of 0 leaves the reward view as it was.
                            int total = 0, fbk = 0, wpk = 0, insta = 0, lkdn = 0, tw = 0;
                            MRitem.Message.RewardSummaryDetails.RewardSummary.Facebook facebook = message.mMessage.mRewardSummaryDetails.mRewardSummary.mFacebook;
                            MRitem.Message.RewardSummaryDetails.RewardSummary.Whatsapp whatsapp = message.mMessage.mRewardSummaryDetails.mRewardSummary.mWhatsapp;
                            MRitem.Message.RewardSummaryDetails.RewardSummary.Twitter twitter = message.mMessage.mRewardSummaryDetails.mRewardSummary.mTwitter;
                            MRitem.Message.RewardSummaryDetails.RewardSummary.Instagram instagram = message.mMessage.mRewardSummaryDetails.mRewardSummary.mInstagram;
                            MRitem.Message.RewardSummaryDetails.RewardSummary.Linkedin linkedin = message.mMessage.mRewardSummaryDetails.mRewardSummary.mLinkedin;

                            if(!TextUtils.isEmpty(String.valueOf(facebook.mReward))) {
                                if (Integer.valueOf(facebook.mReward) > 0) {
                                    fbk = facebook.mReward;
                                    total = total + fbk;
                                }
                            }


                            if(!TextUtils.isEmpty(String.valueOf(whatsapp.mReward))) {
                                if (Integer.valueOf(whatsapp.mReward) > 0) {
                                    wpk = whatsapp.mReward;
                                    total = total + wpk;
                                }
                            }

                            if(!TextUtils.isEmpty(String.valueOf(twitter.mReward))) {
                                if (Integer.valueOf(twitter.mReward) > 0) {
                                    tw = twitter.mReward;
                                    total = total + tw;
                                }
                            }


                            if(!TextUtils.isEmpty(String.valueOf(instagram.mReward))) {
                                if (Integer.valueOf(instagram.mReward) > 0) {
                                    insta = instagram.mReward;
                                    total = total + insta;
                                }
                            }
                            if(!TextUtils.isEmpty(String.valueOf(linkedin.mReward))) {
                                if (Integer.valueOf(linkedin.mReward) > 0) {
                                    lkdn = linkedin.mReward;
                                    total = total + lkdn;
                                }
                            }

                            if (total > 0) {
                                tvReward.setText(String.valueOf(total));
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.eResponse(activity, error);
                // The non-empty text makes Retry call this method again rather than getCategory.
                retryDialog("Total reward not loaded");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("query", requestBody);
                return params;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest, "cancel request");
    }

    /**
     * Leaderboard rows over datalist, which getCoinList clears and then replaces with the parsed
     * list.
     */
    public class RecyclerAdapterC extends RecyclerView.Adapter<RecyclerAdapterC.ViewHolder> {
        private ArrayList<CoinDetail.Message> datalist;
        private LayoutInflater mInflater;

        public RecyclerAdapterC(Context context, ArrayList<CoinDetail.Message> data) {
            this.mInflater = LayoutInflater.from(context);
            this.datalist = data;
        }

        // inflates the row layout from xml when needed
        @Override
        public RecyclerAdapterC.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_rewardlist, parent, false);
            return new RecyclerAdapterC.ViewHolder(view);
        }

        // binds the data to the views in each row
        @Override
        public void onBindViewHolder(RecyclerAdapterC.ViewHolder holder, final int position) {

            // Rows are kept out of recycling, which matters because the image and texts below are
            // set only when a value is present.
            holder.setIsRecyclable(false);

            // A picture URL takes priority. Without one, "Female" gets the female drawable and any
            // other gender keeps the layout's image.
            if (!TextUtils.isEmpty(datalist.get(position).mPicUrl)) {
                Glide.with(activity).load(datalist.get(position).mPicUrl).into(holder.imageView);
            } else if (datalist.get(position).mGender.equals("Female")) {
                holder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.female));
            }
            // Rank label from list position, so the order is the server's; position 0 shows
            // "NO.1".
            holder.tv_slno.setText("NO." + String.valueOf(position + 1));

            if (!TextUtils.isEmpty(datalist.get(position).mScore)) {
                holder.tv_coins.setText(datalist.get(position).mScore);
            }

            if (!TextUtils.isEmpty(datalist.get(position).mName)) {
                holder.tv_name.setText(datalist.get(position).mName);
            }
        }

        // total number of rows
        @Override
        public int getItemCount() {
            return datalist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView tv_name, tv_slno, tv_coins;

            ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.iv_pf);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_slno = (TextView) itemView.findViewById(R.id.tv_slno);
                tv_coins = (TextView) itemView.findViewById(R.id.tv_coins);
            }
        }

    }


    /**
     * Loads the coin leaderboard, turning the refresh spinner on at the start and off in either
     * callback.
     */
    public void getCoinList(final SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setRefreshing(true);

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("type", "coin_list");
            // request_data is sent as an empty string here, not as an object.
            jsonObject.put("request_data", "");


        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        final String requestBody = jsonObject.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("presponse", "" + response);
                swipeRefreshLayout.setRefreshing(false);
                if (!TextUtils.isEmpty(response)) {
                    try {

                        JSONObject jmain = new JSONObject(response);

                        CoinDetail message;
                        Gson gson = new Gson();
                        message = gson.fromJson(jmain.toString(), CoinDetail.class);
                        // The current list is emptied first, so a failed status or empty result
                        // leaves the board empty. When data arrives, the adapter's list reference
                        // is swapped for the parsed list.
                        adapter.datalist.clear();
                        adapter.notifyDataSetChanged();

                        if (message.mStatus == 1) {
                            if (message.mMessages.size() > 0) {

                                adapter.datalist = message.mMessages;            // Populate List

                                adapter.notifyDataSetChanged();
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                AppUtils.eResponse(activity, error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Log.e("Json", requestBody);
                params.put("query", requestBody);
                return params;
            }
        };

        // Queued without a tag, unlike the other requests here.
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }


    /**
     * Fetches the Earning notification. On status 1 it shows the dialog and raises the "nearning"
     * counter that the tab listener checks. Failures are only logged and are not retried.
     */
    public void getFirstInfoData() {

        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject j = new JSONObject();

            jsonObject.put("type", "notification_details");
            jsonObject.put("request_data", j);

            j.put("notification_type", "Earning");

            Log.e("json", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


        final String requestBody = jsonObject.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);

                if (!TextUtils.isEmpty(response)) {
                    JSONObject mJson = null;
                    try {
                        mJson = new JSONObject(response);
                        int status = mJson.getInt("status");
                        if (status == 1) {
                            String title = "", image = "", description = "";
                            JSONObject message = mJson.getJSONObject("message");

                            image = message.getString("image_url");
                            title = message.getString("title");
                            description = message.getString("description");

                            showFirstDialog(image, title, description);
                            int nShow = AppUtils.getPreferenceInt(activity, "nearning");
                            AppUtils.savePreferenceInt(activity, "nearning", nShow + 1);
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
                params.put("query", requestBody);
                return params;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest, "cancel request");
    }

    /**
     * Full-screen cancelable dialog with an image, title and body. Both the cancel and next icons
     * just dismiss it, and an empty title hides the heading.
     */
    public void showFirstDialog(String image, final String title, String description) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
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
                dialog.dismiss();
            }
        });

        TextView tvHead = dialog.findViewById(R.id.tv_head);
        tvHead.setText(title);
        if (TextUtils.isEmpty(title))
            tvHead.setVisibility(View.GONE);

        TextView tvBody = dialog.findViewById(R.id.tv_body);
        tvBody.setText(description);

        ImageView imageView = dialog.findViewById(R.id.iv);
        Glide.with(activity).load(image).into(imageView);


        dialog.show();
    }
}
