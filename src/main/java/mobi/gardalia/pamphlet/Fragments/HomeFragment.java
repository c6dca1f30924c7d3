/*
 * Home screen for the hosting HomeActivity, which every cast here assumes it is. It shows headings
 * and menu entries according to the activity's role flags and page-id list, and opens another
 * fragment through the activity when a menu entry is tapped. It also posts one request for
 * platform-wide totals and counts each total up from zero in its own text view. A retry link
 * reloads the profile through the activity and runs a 30 second countdown, after which the link
 * returns if no role was granted. onCreateView binds all views before it calls setMenu and
 * getTotal, and both of those rely on that binding.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    TextView tv_campaigner, tv_ambassador, tvRetry,tv_count, tv_active, tv_amb, tv_brand, tv_reward, tv_post, tv_click;
    Activity activity;
    /**
     * Seconds left in the retry countdown. Each retry tap sets it back to 30.
     */
    int count = 30;
    /**
     * A new handler is made on each retry tap and set to null once the countdown reaches zero.
     */
    Handler handler;
    /**
     * The same seven menu views as the named fields, in the order they are filled in onCreateView.
     */
    View[] menues = new View[7];
    View menu_addcamp, menu_viewcamp, menu_approvecamp, menu_camp_analytics, menu_promote, menu_mypost, menu_myreward;
    /**
     * These are static, so the last totals received outlive any single fragment instance.
     */
    static int active_campaigns, ambassadors_on_board, brands_hosted, rewards_earned, posts_generated, click_engagements;

    public HomeFragment() {
    }

    LinearLayout[] statLayouts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        activity = getActivity();

        tv_campaigner = view.findViewById(R.id.tv_campaigner);
        tv_ambassador = view.findViewById(R.id.tv_ambassador);
        tv_active = view.findViewById(R.id.tv_actcamp_home);
        tv_amb = view.findViewById(R.id.tv_amb_home);
        tv_brand = view.findViewById(R.id.tv_brand_home);
        tv_reward = view.findViewById(R.id.tv_reward_home);
        tv_post = view.findViewById(R.id.tv_post_home);
        tv_click = view.findViewById(R.id.tv_click_home);
        tvRetry = view.findViewById(R.id.tv_retry);
        tv_count = view.findViewById(R.id.tv_count);

        menues[0] = menu_addcamp = view.findViewById(R.id.menu_add_campaign);
        menues[1] = menu_viewcamp = view.findViewById(R.id.menu_view_campaigns);
        menues[2] = menu_approvecamp = view.findViewById(R.id.menu_approve_campaign);
        menues[3] = menu_camp_analytics = view.findViewById(R.id.menu_camp_analytics);
        menues[4] = menu_promote = view.findViewById(R.id.menu_promote_campaign);
        menues[5] = menu_mypost = view.findViewById(R.id.menu_my_post);
        menues[6] = menu_myreward = view.findViewById(R.id.menu_my_rewards);

        ImageView ivPromote = view.findViewById(R.id.iv_promote);
        ((AnimationDrawable) ivPromote.getDrawable()).start();

        // All seven menus share one kind of listener, and onItemSelected tells them apart by view
        // id.
        for (View menu : menues) {
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemSelected(view);
                }
            });
        }

        statLayouts = new LinearLayout[] {
                (LinearLayout) view.findViewById(R.id.ll1a),
                (LinearLayout) view.findViewById(R.id.ll1b),
                (LinearLayout) view.findViewById(R.id.ll2a),
                (LinearLayout) view.findViewById(R.id.ll2b),
                (LinearLayout) view.findViewById(R.id.ll3a),
                (LinearLayout) view.findViewById(R.id.ll3b)
        };

        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = 30;
                handler = new Handler();
                // The first tick runs after one second, and every tick reposts itself for the next
                // second.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Starting from 30, the counter shows 29 after one second and reaches 0
                        // after thirty seconds.
                        count--;
                        tv_count.setText(""+count);
                        // The repost happens before the zero check, so the removeCallbacks below
                        // is what cancels the tick already queued when count hits 0.
                        handler.postDelayed(this, 1000);
                        if (count == 0) {
                            tv_count.setVisibility(View.GONE);
                            // Retry comes back only if the reload still left the user with no
                            // super, campaigner or ambassador flag.
                            if (!((HomeActivity) activity).isSuper){
                                if (!((HomeActivity) activity).isCampaigner && !((HomeActivity) activity).isAmbassador){
                                    tvRetry.setVisibility(View.VISIBLE);
                                }
                            }
                            handler.removeCallbacks(this);
                            handler = null;
                        }
                    }
                }, 1000);

                // The counter appears and Retry hides before the profile request. Any exception,
                // such as a failed cast, is printed and then ignored.
                try {
                    tv_count.setVisibility(View.VISIBLE);
                    tvRetry.setVisibility(View.GONE);
                    ((HomeActivity) getActivity()).getProfileData(HomeActivity.moNumber);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        setMenu();
        getTotal();

        return view;
    }

    public void setMenu() {
        // The countdown text is hidden whenever the menu is rebuilt.
        tv_count.setVisibility(View.GONE);
        Log.e("ids akm " , ""+((HomeActivity) getActivity()).idsJson);
        // A super user sees both headings and all seven menus. The early return skips the role
        // checks below.
        if (((HomeActivity) getActivity()).isSuper) {
            tvRetry.setVisibility(View.GONE);
            tv_campaigner.setVisibility(View.VISIBLE);
            tv_ambassador.setVisibility(View.VISIBLE);


            for (int i = 0; i< menues.length; i++) {
                menues[i].setVisibility(View.VISIBLE);
            }
            return;
        }

        // Campaigner menus depend on page_id entries in idsJson: "13" adds, "14" views, "15"
        // approves and "17" shows analytics. For [{"page_id":"14"},{"page_id":"17"}] only View
        // Campaigns and Analytics appear.
        if (((HomeActivity) getActivity()).isCampaigner) {
            tvRetry.setVisibility(View.GONE);
            try {
                if (((HomeActivity) getActivity()).idsJson != null && ((HomeActivity) getActivity()).idsJson.length() > 0 ){
                    tv_campaigner.setVisibility(View.VISIBLE);
                    for (int i = 0; i<((HomeActivity) getActivity()).idsJson.length(); i++){
                        if (((HomeActivity) getActivity()).idsJson.getJSONObject(i).getString("page_id").equals("13")){
                            menu_addcamp.setVisibility(View.VISIBLE);
                        }
                        if (((HomeActivity) getActivity()).idsJson.getJSONObject(i).getString("page_id").equals("14")){
                            menu_viewcamp.setVisibility(View.VISIBLE);
                        }
                        if (((HomeActivity) getActivity()).idsJson.getJSONObject(i).getString("page_id").equals("15")){
                            menu_approvecamp.setVisibility(View.VISIBLE);
                        }
                        if (((HomeActivity) getActivity()).idsJson.getJSONObject(i).getString("page_id").equals("17")){
                            menu_camp_analytics.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }


        // This check is not an else, so a user flagged as both campaigner and ambassador gets both
        // sets of menus.
        if (((HomeActivity) getActivity()).isAmbassador) {
            tvRetry.setVisibility(View.GONE);
            tv_ambassador.setVisibility(View.VISIBLE);

            menu_promote.setVisibility(View.VISIBLE);
            menu_mypost.setVisibility(View.VISIBLE);
            menu_myreward.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Each tap builds a new fragment instance and hands it to the activity. Ids not listed here do
     * nothing.
     */
    public void onItemSelected(View view) {
        int id = view.getId();
        if (id == R.id.menu_add_campaign){
            AddCampaignFragment fragment = new AddCampaignFragment();
            ((HomeActivity)getActivity()).loadFragment(fragment);
        }else if (id == R.id.menu_view_campaigns){
            ViewCampFragment fragment = new ViewCampFragment();
            ((HomeActivity)getActivity()).loadFragment(fragment);
        }else if (id == R.id.menu_approve_campaign){
            ApproveListFragment fragment = new ApproveListFragment();
            ((HomeActivity)getActivity()).loadFragment(fragment);
        }else if (id == R.id.menu_camp_analytics){
            CampPerformanceFragment fragment = new CampPerformanceFragment();
            ((HomeActivity)getActivity()).loadFragment(fragment);
        }else if (id == R.id.menu_promote_campaign){
            PromoteFragment fragment = new PromoteFragment();
            ((HomeActivity)getActivity()).loadFragment(fragment);
        }else if (id == R.id.menu_my_post){
            MyPostFragment fragment = new MyPostFragment();
            ((HomeActivity)getActivity()).loadFragment(fragment);
        }else if (id == R.id.menu_my_rewards){
            RewardFragment fragment = new RewardFragment();
            ((HomeActivity)getActivity()).loadFragment(fragment);
        }
    }

    /**
     * Each of the six counters animates upward from zero to its received value.
     */
    public void startAnim(int active, int amb, int brand, int reward, int post, int click){
        animation(tv_active, 0, active);
        animation(tv_amb, 0, amb);
        animation(tv_brand, 0, brand);
        animation(tv_reward, 0, reward);
        animation(tv_post, 0, post);
        animation(tv_click, 0, click);
    }

    /**
     * The animator produces ints from initialValue to finalValue over 1000 ms, slow at the ends
     * and faster in the middle. For 0 to 200 the view shows rising whole numbers and finishes on
     * "200".
     */
    public void animation(final TextView tv, int initialValue, int finalValue) {
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // show the current animated count in the text view
                tv.setText(String.valueOf((int) animation.getAnimatedValue()));
            }
        });
        valueAnimator.start();
    }

    /**
     * Builds the body {"type":"splace_screen","request_data":{}} and sends it as the form field
     * "query" in a POST to AppUtils.url.
     */
    public void getTotal() {
        JSONObject requestObject = new JSONObject();
        try {
            JSONObject requestData = new JSONObject();
            requestObject.put("type","splace_screen");
            requestObject.put("request_data",requestData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the JSON failed, whatever was put before the failure is still sent.
        final String requestBody = requestObject.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("getResponse", response);
                // An empty body or a status other than 1 is skipped. A missing key throws
                // JSONException, which is logged, and the counters keep their old text.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if (status==1){
                            JSONObject msg = jsonObject.getJSONObject("message");
                            // All six totals must parse before any counter animates, because
                            // startAnim runs only after the last getInt.
                            active_campaigns = msg.getInt("active_campaigns");
                            ambassadors_on_board = msg.getInt("ambassadors_on_board");
                            brands_hosted = msg.getInt("brands_hosted");
                            rewards_earned = msg.getInt("rewards_earned");
                            posts_generated = msg.getInt("posts_generated");
                            click_engagements = msg.getInt("click_engagements");

                            startAnim(active_campaigns, ambassadors_on_board, brands_hosted, rewards_earned, posts_generated, click_engagements);
                        }

                    } catch (JSONException e) {
                        Log.e("home error", "" + e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // called when error in connection occurs
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("query", requestBody);
                return params;
            }
        };
        // The request goes to the shared queue obtained with the activity, and "cancel request" is
        // passed along as its tag.
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest, "cancel request");
    }

}
