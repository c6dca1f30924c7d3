/*
 * Shows the signed-in user's campaigns, each with post, click and rupee reward figures per social
 * network, using one POST request to AppUtils.url. getCamp parses the reply with Gson into
 * camp_list, and RecyclerAdapter draws whatever list adapter.datalist points at. The search box
 * and sort dialog both work on adapter.datalist: search replaces it with a filtered copy, and sort
 * reorders it in place. A successful fetch points it back at camp_list, so any earlier filter is
 * dropped. Rewards are worked out on the device from each network's counts and per-post or
 * per-click rates, and per-network buttons open a breakdown dialog.
 */
package mobi.gardalia.pamphlet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import mobi.gardalia.pamphlet.Model.MRitem;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONObject;

/**
 * Lists campaigns with per-network posts, clicks and rupee rewards fetched from AppUtils.url. It supports
 * pull-to-refresh, name search, sorting, and a per-network breakdown dialog.
 */
public class RewardActivity extends AppCompatActivity {

    /**
     * Held as a context for views, dialogs, adapter creation and the network check.
     */
    Activity activity;
    Button backBtn;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    /**
     * Master list of campaigns from the last successful fetch. The adapter shares this list object
     * until a search swaps in a filtered copy.
     */
    ArrayList<MRitem.Message.IndepthAnalysis> camp_list = new ArrayList<>();
    /**
     * Both start as empty strings and are then overwritten from the launching Intent. campIdFrom
     * picks the campaign row to highlight, and the one to scroll to when from is "mypost".
     */
    String from = "", campIdFrom = "";
    EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        activity = this;
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Looked up before the first getCamp call, because the offline branch below and every
        // response callback write into it.
        tv_info = findViewById(R.id.tv_info_reward);
        // getStringExtra yields null for a missing extra, so from and campIdFrom can end up null
        // here rather than keeping their empty defaults.
        try {
            if (getIntent() != null) {
                from = getIntent().getStringExtra("from");
                campIdFrom = getIntent().getStringExtra("campid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView = findViewById(R.id.rv_reward);
        // A vertical, non-reversed list, so row 0 of adapter.datalist appears at the top.
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(rvLayoutManager);
        adapter = new RecyclerAdapter(activity, camp_list);
        recyclerView.setAdapter(adapter);
        // Turns off nested scrolling for the list.
        recyclerView.setNestedScrollingEnabled(false);
        swipeRefreshLayout = findViewById(R.id.srl);
        // Pull-to-refresh fetches again with isRefresh true, so camp_list is cleared and rebuilt
        // from the new reply instead of added to.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCamp(true);
            }
        });
        // The first fetch happens only when AppUtils.checkNetwork reports a connection. Offline,
        // the message is set only if the adapter has no rows to show.
        if (AppUtils.checkNetwork(activity)) {
            getCamp(true);
        } else if (adapter.datalist.size() == 0) {
            tv_info.setText("Internet connection not available");
        }

        etSearch = findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            // Filters on every keystroke by a case-insensitive substring match on the campaign
            // name. For example, typing "sum" keeps "Summer Sale" and "RESUME", and an empty query
            // keeps every named campaign. Nothing happens while camp_list is empty, and campaigns
            // with an empty name never match.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (camp_list.size() > 0) {
                    ArrayList<MRitem.Message.IndepthAnalysis> searchlist = new ArrayList<>();
                    for (int i = 0; i < camp_list.size(); i++) {
                        if (!TextUtils.isEmpty(camp_list.get(i).mCampName) && camp_list.get(i).mCampName.toUpperCase().contains(s.toString().toUpperCase())) {
                            searchlist.add(camp_list.get(i));
                        }
                    }
                    // The adapter gets a new list, so camp_list is never changed by searching, and
                    // clearing the query rebuilds the full named set from it.
                    adapter.datalist = searchlist;
                    adapter.notifyDataSetChanged();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Opens the sort chooser. The sort applies to whatever the adapter currently shows,
        // filtered or not.
        findViewById(R.id.tv_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSort();
            }
        });
    }

    /**
     * Builds a one-shot list dialog whose rows are the four sort keys passed to sort().
     */
    public void showSort() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Sort By");
        final String[] ITEMS = {"Name", "Reward", "Post", "Click"};
        // which is the index of the tapped row, so ITEMS[which] is the same string that sort()
        // compares against.
        builder.setItems(ITEMS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sort(ITEMS[which]);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sorts adapter.datalist in place and redraws it. Name sorts A to Z ignoring case. Reward,
     * Post and Click sort from largest to smallest by the sum of that field across the five
     * networks. Any other key compares everything as equal.
     */
    public void sort(final String sortby) {
        try {
            Collections.sort(adapter.datalist, new Comparator<MRitem.Message.IndepthAnalysis>() {
                @Override
                public int compare(MRitem.Message.IndepthAnalysis item1, MRitem.Message.IndepthAnalysis item2) {
                    // compareToIgnoreCase puts "apple" before "Banana".
                    if (sortby.equals("Name")) {
                        return (item1.mCampName.compareToIgnoreCase(item2.mCampName));
                    } else if (sortby.equals("Reward")) {
                        int rw1 = 0;
                        int rw2 = 0;

                        if (!TextUtils.isEmpty(item1.mFacebook.mReward)) {
                            rw1 += Integer.parseInt(item1.mFacebook.mReward);
                        }
                        if (!TextUtils.isEmpty(item1.mTwitter.mReward)) {
                            rw1 += Integer.parseInt(item1.mTwitter.mReward);
                        }
                        if (!TextUtils.isEmpty(item1.mWhatsapp.mReward)) {
                            rw1 += Integer.parseInt(item1.mWhatsapp.mReward);
                        }
                        if (!TextUtils.isEmpty(item1.mInstagram.mReward)) {
                            rw1 += Integer.parseInt(item1.mInstagram.mReward);
                        }
                        if (!TextUtils.isEmpty(String.valueOf(item1.mLinkedin.mReward))) {
                            rw1 += Integer.parseInt(String.valueOf(item1.mLinkedin.mReward));
                        }

                        if (!TextUtils.isEmpty(item2.mFacebook.mReward)) {
                            rw2 += Integer.parseInt(item2.mFacebook.mReward);
                        }
                        if (!TextUtils.isEmpty(item2.mTwitter.mReward)) {
                            rw2 += Integer.parseInt(item2.mTwitter.mReward);
                        }
                        if (!TextUtils.isEmpty(item2.mWhatsapp.mReward)) {
                            rw2 += Integer.parseInt(item2.mWhatsapp.mReward);
                        }
                        if (!TextUtils.isEmpty(item2.mInstagram.mReward)) {
                            rw2 += Integer.parseInt(item2.mInstagram.mReward);
                        }
                        if (!TextUtils.isEmpty(String.valueOf(item2.mLinkedin.mReward))) {
                            rw2 += Integer.parseInt(String.valueOf(item2.mLinkedin.mReward));
                        }

                        // The order is reversed on purpose, so the larger total goes first. Equal
                        // totals return 0 and keep their order.
                        return (rw1 > rw2) ? -1 : (rw2 > rw1) ? 1 : 0;

                    } else if (sortby.equals("Post")) {
                        int rw1 = 0;
                        int rw2 = 0;

                        if (!TextUtils.isEmpty(item1.mFacebook.mPost)) {
                            rw1 += Integer.parseInt(item1.mFacebook.mPost);
                        }
                        if (!TextUtils.isEmpty(item1.mTwitter.mPost)) {
                            rw1 += Integer.parseInt(item1.mTwitter.mPost);
                        }
                        if (!TextUtils.isEmpty(item1.mWhatsapp.mPost)) {
                            rw1 += Integer.parseInt(item1.mWhatsapp.mPost);
                        }
                        if (!TextUtils.isEmpty(item1.mInstagram.mPost)) {
                            rw1 += Integer.parseInt(item1.mInstagram.mPost);
                        }
                        if (!TextUtils.isEmpty(item1.mLinkedin.mPost)) {
                            rw1 += Integer.parseInt(String.valueOf(item1.mLinkedin.mPost));
                        }

                        if (!TextUtils.isEmpty(item2.mFacebook.mPost)) {
                            rw2 += Integer.parseInt(item2.mFacebook.mPost);
                        }
                        if (!TextUtils.isEmpty(item2.mTwitter.mPost)) {
                            rw2 += Integer.parseInt(item2.mTwitter.mPost);
                        }
                        if (!TextUtils.isEmpty(item2.mWhatsapp.mPost)) {
                            rw2 += Integer.parseInt(item2.mWhatsapp.mPost);
                        }
                        if (!TextUtils.isEmpty(item2.mInstagram.mPost)) {
                            rw2 += Integer.parseInt(item2.mInstagram.mPost);
                        }
                        if (!TextUtils.isEmpty(item2.mLinkedin.mPost)) {
                            rw2 += Integer.parseInt(String.valueOf(item2.mLinkedin.mPost));
                        }

                        return (rw1 > rw2) ? -1 : (rw2 > rw1) ? 1 : 0;

                    } else if (sortby.equals("Click")) {
                        int rw1 = 0;
                        int rw2 = 0;

                        if (!TextUtils.isEmpty(item1.mFacebook.mClick)) {
                            rw1 += Integer.parseInt(item1.mFacebook.mClick);
                        }
                        if (!TextUtils.isEmpty(item1.mTwitter.mClick)) {
                            rw1 += Integer.parseInt(item1.mTwitter.mClick);
                        }
                        if (!TextUtils.isEmpty(item1.mWhatsapp.mClick)) {
                            rw1 += Integer.parseInt(item1.mWhatsapp.mClick);
                        }
                        if (!TextUtils.isEmpty(item1.mInstagram.mClick)) {
                            rw1 += Integer.parseInt(item1.mInstagram.mClick);
                        }
                        if (!TextUtils.isEmpty(item1.mLinkedin.mClick)) {
                            rw1 += Integer.parseInt(String.valueOf(item1.mLinkedin.mClick));
                        }

                        if (!TextUtils.isEmpty(item2.mFacebook.mClick)) {
                            rw2 += Integer.parseInt(item2.mFacebook.mClick);
                        }
                        if (!TextUtils.isEmpty(item2.mTwitter.mClick)) {
                            rw2 += Integer.parseInt(item2.mTwitter.mClick);
                        }
                        if (!TextUtils.isEmpty(item2.mWhatsapp.mClick)) {
                            rw2 += Integer.parseInt(item2.mWhatsapp.mClick);
                        }
                        if (!TextUtils.isEmpty(item2.mInstagram.mClick)) {
                            rw2 += Integer.parseInt(item2.mInstagram.mClick);
                        }
                        if (!TextUtils.isEmpty(item2.mLinkedin.mClick)) {
                            rw2 += Integer.parseInt(String.valueOf(item2.mLinkedin.mClick));
                        }

                        return (rw1 > rw2) ? -1 : (rw2 > rw1) ? 1 : 0;

                    }
                    // Reached only for a key other than the four listed, and it leaves the order
                    // unchanged.
                    return 0;
                }
            });
            // Without this the RecyclerView would keep drawing the old order, because the list was
            // reordered in place.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A number that Integer.parseInt cannot read throws from inside the comparator and
            // lands here. The exception is logged and the redraw above is skipped.
            Log.e("sort", "" + e);
        }
    }

    /**
     * Info line under the list. It is blanked when a fetch returns campaigns and otherwise shows a
     * message only while no rows are shown.
     */
    TextView tv_info;

    /**
     * Fetches the campaign statistics for HomeActivity.id. isRefresh true clears camp_list before
     * adding the reply's entries, and false adds to what is already there. Both callers in this
     * class pass true.
     */
    public void getCamp(final boolean isRefresh) {
        // The spinner is shown here, and both the success and error callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        JSONObject root = new JSONObject();
        try {
            JSONObject rd = new JSONObject();
            // Builds {"type":"click_socal_count","request_data":{"amarid":id}}. Filling rd after
            // it is put into root still works, because root keeps the rd object and only
            // serializes it at toString below.
            root.put("type", "click_socal_count");
            root.put("request_data", rd);
            rd.put("amarid", HomeActivity.id);
            Log.e("json", root.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Captured as a final string so getParams, which Volley calls later, can send it.
        final String json = root.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner stops before any parsing, so it also stops when parsing fails.
                swipeRefreshLayout.setRefreshing(false);
                // An empty body stops the spinner and leaves the list and info text as they were.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");

                        // Only status 1 counts as success. Any other status shows the refresh
                        // message if the list is empty.
                        if (status == 1) {
                            Gson gson = new Gson();
                            // Gson maps the whole reply onto MRitem, and the campaign list is read
                            // from message.IndepthAnalysisList.
                            MRitem mRitem = gson.fromJson(jsonObject.toString(), MRitem.class);

                            // A successful reply with no campaigns leaves the current rows in
                            // place.
                            if (mRitem.mMessage.mIndepthAnalysisList.size() > 0) {
                                tv_info.setText("");
                                if (isRefresh)
                                    camp_list.clear();
                                for (int i = 0; i < mRitem.mMessage.mIndepthAnalysisList.size(); i++) {
                                    // Entries that camp_list.contains already reports as present
                                    // are not added again. This matters when isRefresh is false
                                    // and old entries are kept.
                                    if (!camp_list.contains(mRitem.mMessage.mIndepthAnalysisList.get(i)))
                                        camp_list.add(mRitem.mMessage.mIndepthAnalysisList.get(i));
                                }
                                // Points the adapter back at the master list, which drops any
                                // search filter even if text is still in the search box.
                                adapter.datalist = camp_list;
                                adapter.notifyDataSetChanged();
                                // The loop goes on after a match, so if several rows share
                                // campIdFrom the last one is the scroll target.
                                if (from.equals("mypost")) {
                                    for (int i = 0; i < adapter.datalist.size(); i++) {
                                        if (adapter.datalist.get(i).mCampId.equals(campIdFrom)) {
                                            recyclerView.scrollToPosition(i);
                                        }
                                    }
                                }
                            } else {
                                // A reply without campaigns shows the refresh hint only when
                                // nothing is shown at all.
                                if (adapter.datalist.size() == 0)
                                    tv_info.setText(getResources().getString(R.string.refresh));
                            }

                        } else {
                            if (adapter.datalist.size() == 0)
                                tv_info.setText(getResources().getString(R.string.refresh));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse problem, such as a missing status key or malformed JSON, is
                        // printed and handled like an unsuccessful reply.
                        if (adapter.datalist.size() == 0)
                            tv_info.setText(getResources().getString(R.string.refresh));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the spinner stops, the refresh hint appears if the
                // list is empty, and AppUtils.eResponse handles the error for the user.
                swipeRefreshLayout.setRefreshing(false);
                if (adapter.datalist.size() == 0)
                    tv_info.setText(getResources().getString(R.string.refresh));
                AppUtils.eResponse(activity, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("query", json);
                return params;
            }
        };
        // Queued on the app-wide Volley queue under the tag "cancel request".
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest,
                "cancel request");
    }

    /**
     * Fills dialog_info with a label, a post count, a per-post rate, a post total, a click count,
     * a per-click rate and a click total. All values arrive as ready-made strings.
     */
    public void showDialog(String label, String freqpost, String moneypost, String totalpost, String freqclick, String moneyclick, String totalclick) {
        Dialog dialog = new Dialog(activity);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back or an outside tap closes the dialog. No dismiss button is wired here.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_info);
        // The dialog fills the screen width and sizes its height to the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv_moneylabel = dialog.findViewById(R.id.tv_moneylabel_info);
        TextView tv_freqpost = dialog.findViewById(R.id.tv_freqpost_info);
        TextView tv_moneypost = dialog.findViewById(R.id.tv_moneypost_info);
        TextView tv_totalpost = dialog.findViewById(R.id.tv_totalpost_info);
        TextView tv_freqclick = dialog.findViewById(R.id.tv_freqclick_info);
        TextView tv_moneyclick = dialog.findViewById(R.id.tv_moneyclick_info);
        TextView tv_totalclick = dialog.findViewById(R.id.tv_totalclick_info);

        tv_moneylabel.setText(label);
        tv_freqpost.setText(freqpost);
        tv_moneypost.setText(moneypost);
        tv_totalpost.setText(totalpost);
        tv_freqclick.setText(freqclick);
        tv_moneyclick.setText(moneyclick);
        tv_totalclick.setText(totalclick);

        dialog.show();
    }

    /**
     * Binds each campaign to an item_reward row. It works out each network's reward and the
     * campaign totals while binding and sets up the info buttons, which call back into the
     * activity.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        /**
         * May be the activity's camp_list itself or a filtered copy from the search box. The
         * activity replaces this reference directly.
         */
        private ArrayList<MRitem.Message.IndepthAnalysis> datalist;

        // data is passed into the constructor
        public RecyclerAdapter(Context context, ArrayList<MRitem.Message.IndepthAnalysis> message_list) {
            this.mInflater = LayoutInflater.from(context);
            this.datalist = message_list;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView attaches the row itself, while viewGroup
            // is still used for the row's layout params.
            View view = mInflater.inflate(R.layout.item_reward, viewGroup, false);
            return new RecyclerAdapter.ViewHolder(view);
        }

        /**
         * The count always comes from the current datalist reference, so a swapped list must be
         * followed by notifyDataSetChanged.
         */
        public int getItemCount() {
            return datalist.size();
        }

        @Override
        public void onBindViewHolder(RecyclerAdapter.ViewHolder viewHolder, int i) {
            // Holders are never reused. Several TextViews below are written only when a count is
            // positive, so a reused row could keep another campaign's numbers.
            viewHolder.setIsRecyclable(false);
            final MRitem.Message.IndepthAnalysis reward = datalist.get(i);
            viewHolder.tvCampName.setText(reward.mCampName);
            // The promotion URL is shown in brackets, and tapping it opens the raw URL with
            // ACTION_VIEW.
            viewHolder.tvPromUrl.setText("( " + reward.mPromotionUrl + " )");
            viewHolder.tvPromUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Throws when no app can handle the URI, and the catch only prints the
                        // trace.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(reward.mPromotionUrl)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opens the banner image for promotional-banner or sponsored campaigns through
            // AppUtils.showImg, using mBannerUrl or mSpBanner. It does nothing if that URL is
            // empty.
            viewHolder.tvImgUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (reward.mCampaign.equals(AppUtils.PROMOTIONAL_BANNER)) {
                            if (!TextUtils.isEmpty(reward.mBannerUrl))
                                AppUtils.showImg(activity, reward.mBannerUrl, reward.mContentType);
                        }
                        if (reward.mCampaign.equals(AppUtils.SPONSORED_CAMPAIGN)) {
                            if (!TextUtils.isEmpty(reward.mSpBanner))
                                AppUtils.showImg(activity, reward.mSpBanner, reward.mContentType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Shows the same image URL as the tap handler above, chosen by the same campaign type.
            // Other types leave the text alone.
            if (!TextUtils.isEmpty(reward.mCampaign) && reward.mCampaign.equals(AppUtils.PROMOTIONAL_BANNER)) {
                if (!TextUtils.isEmpty(reward.mBannerUrl))
                    viewHolder.tvImgUrl.setText(reward.mBannerUrl);
            } else if (!TextUtils.isEmpty(reward.mCampaign) && reward.mCampaign.equals(AppUtils.SPONSORED_CAMPAIGN)) {
                if (!TextUtils.isEmpty(reward.mSpBanner))
                    viewHolder.tvImgUrl.setText(reward.mSpBanner);
            }

            // Each count or rate follows the same pattern: an empty, zero or negative value stays
            // 0 and leaves the TextView untouched, while a positive one is shown and parsed. Text
            // that is not a number throws NumberFormatException from Integer.valueOf.
            int fbposts = 0;
            if (!TextUtils.isEmpty(reward.mFacebook.mPost) && Integer.valueOf(reward.mFacebook.mPost) > 0) {
                viewHolder.tvPostFb.setText(reward.mFacebook.mPost);
                fbposts = Integer.parseInt(reward.mFacebook.mPost);
            }
            int fbpostperreward = 0;
            // Facebook is the only network whose per-post rate is read.
            if (!TextUtils.isEmpty(reward.mFacebook.mPerPost) && Integer.valueOf(reward.mFacebook.mPerPost) > 0) {
                fbpostperreward = Integer.parseInt(reward.mFacebook.mPerPost);
            }
            int fbclicks = 0;
            if (!TextUtils.isEmpty(reward.mFacebook.mClick) && Integer.valueOf(reward.mFacebook.mClick) > 0) {
                viewHolder.tvClickFb.setText(reward.mFacebook.mClick);
                fbclicks = Integer.parseInt(reward.mFacebook.mClick);
            }
            int fbclickperreward = 0;
            if (!TextUtils.isEmpty(reward.mFacebook.mPerClick) && Integer.valueOf(reward.mFacebook.mPerClick) > 0) {
                fbclickperreward = Integer.parseInt(reward.mFacebook.mPerClick);
            }

            // For Twitter and WhatsApp the post count is read, but it is later multiplied by 0, so
            // only clicks earn money.
            int trposts = 0;
            if (!TextUtils.isEmpty(reward.mTwitter.mPost) && Integer.valueOf(reward.mTwitter.mPost) > 0) {
                viewHolder.tvPostTr.setText(reward.mTwitter.mPost);
                trposts = Integer.parseInt(reward.mTwitter.mPost);
            }
            int trclicks = 0;
            if (!TextUtils.isEmpty(reward.mTwitter.mClick) && Integer.valueOf(reward.mTwitter.mClick) > 0) {
                viewHolder.tvClickTr.setText(reward.mTwitter.mClick);
                trclicks = Integer.parseInt(reward.mTwitter.mClick);
            }
            int trclickperreward = 0;
            if (!TextUtils.isEmpty(reward.mTwitter.mPerClick) && Integer.valueOf(reward.mTwitter.mPerClick) > 0) {
                trclickperreward = Integer.parseInt(reward.mTwitter.mPerClick);
            }

            int waposts = 0;
            if (!TextUtils.isEmpty(reward.mWhatsapp.mPost) && Integer.valueOf(reward.mWhatsapp.mPost) > 0) {
                viewHolder.tvPostWa.setText(reward.mWhatsapp.mPost);
                waposts = Integer.parseInt(reward.mWhatsapp.mPost);
            }
            int waclicks = 0;
            if (!TextUtils.isEmpty(reward.mWhatsapp.mClick) && Integer.valueOf(reward.mWhatsapp.mClick) > 0) {
                viewHolder.tvClickWa.setText(reward.mWhatsapp.mClick);
                waclicks = Integer.parseInt(reward.mWhatsapp.mClick);
            }
            int waclickperreward = 0;
            if (!TextUtils.isEmpty(reward.mWhatsapp.mPerClick) && Integer.valueOf(reward.mWhatsapp.mPerClick) > 0) {
                waclickperreward = Integer.parseInt(reward.mWhatsapp.mPerClick);
            }

            // Instagram and LinkedIn post counts are only displayed and never kept for the reward.
            if (!TextUtils.isEmpty(reward.mInstagram.mPost) && Integer.valueOf(reward.mInstagram.mPost) > 0) {
                viewHolder.tvPostIg.setText(reward.mInstagram.mPost);
            }
            int igclicks = 0;
            if (!TextUtils.isEmpty(reward.mInstagram.mClick) && Integer.valueOf(reward.mInstagram.mClick) > 0) {
                viewHolder.tvClickIg.setText(reward.mInstagram.mClick);
                igclicks = Integer.parseInt(reward.mInstagram.mClick);
            }
            int igclickperreward = 0;
            if (!TextUtils.isEmpty(reward.mInstagram.mPerClick) && Integer.valueOf(reward.mInstagram.mPerClick) > 0) {
                igclickperreward = Integer.parseInt(reward.mInstagram.mPerClick);
            }

            if (!TextUtils.isEmpty(reward.mLinkedin.mPost) && Integer.valueOf(reward.mLinkedin.mPost) > 0) {
                viewHolder.tvPostLi.setText(reward.mLinkedin.mPost);
            }
            int liclicks = 0;
            if (!TextUtils.isEmpty(reward.mLinkedin.mClick) && Integer.valueOf(reward.mLinkedin.mClick) > 0) {
                viewHolder.tvClickLi.setText(reward.mLinkedin.mClick);
                liclicks = Integer.parseInt(reward.mLinkedin.mClick);
            }
            int liclickperreward = 0;
            if (!TextUtils.isEmpty(reward.mLinkedin.mPerClick) && Integer.valueOf(reward.mLinkedin.mPerClick) > 0) {
                liclickperreward = Integer.parseInt(reward.mLinkedin.mPerClick);
            }

            // only Facebook pays for posts; the other networks pay for clicks alone
            int fbreward = (fbposts * fbpostperreward) + (fbclicks * fbclickperreward);
            int wareward = (waposts * 0) + (waclicks * waclickperreward);
            int trreward = (trposts * 0) + (trclicks * trclickperreward);
            int igreward = igclicks * igclickperreward;
            int lireward = liclicks * liclickperreward;

            // Each reward is shown as an integer rupee amount. For example, 4 Facebook posts at 2
            // plus 10 clicks at 1 gives 8 + 10, so "₹ 18".
            viewHolder.tvRewardFb.setText("₹ " + fbreward);
            viewHolder.tvRewardTr.setText("₹ " + trreward);
            viewHolder.tvRewardWa.setText("₹ " + wareward);
            viewHolder.tvRewardIg.setText("₹ " + igreward);
            viewHolder.tvRewardLi.setText("₹ " + lireward);

            // The post total adds every non-empty count, including zero or negative ones that the
            // per-network fields above skip. Facebook 3, Twitter "" and WhatsApp 2 give 5.
            int p = 0;
            if (!TextUtils.isEmpty(reward.mFacebook.mPost)) {
                p += Integer.parseInt(reward.mFacebook.mPost);
            }
            if (!TextUtils.isEmpty(reward.mTwitter.mPost)) {
                p += Integer.parseInt(reward.mTwitter.mPost);
            }
            if (!TextUtils.isEmpty(reward.mWhatsapp.mPost)) {
                p += Integer.parseInt(reward.mWhatsapp.mPost);
            }
            if (!TextUtils.isEmpty(reward.mInstagram.mPost)) {
                p += Integer.parseInt(reward.mInstagram.mPost);
            }
            if (!TextUtils.isEmpty(reward.mLinkedin.mPost)) {
                p += Integer.parseInt(reward.mLinkedin.mPost);
            }
            viewHolder.tvAllPost.setText(String.valueOf(p));
            // Click total, built the same way as the post total.
            int c = 0;
            if (!TextUtils.isEmpty(reward.mFacebook.mClick)) {
                c += Integer.parseInt(reward.mFacebook.mClick);
            }
            if (!TextUtils.isEmpty(reward.mTwitter.mClick)) {
                c += Integer.parseInt(reward.mTwitter.mClick);
            }
            if (!TextUtils.isEmpty(reward.mWhatsapp.mClick)) {
                c += Integer.parseInt(reward.mWhatsapp.mClick);
            }
            if (!TextUtils.isEmpty(reward.mInstagram.mClick)) {
                c += Integer.parseInt(reward.mInstagram.mClick);
            }
            if (!TextUtils.isEmpty(reward.mLinkedin.mClick)) {
                c += Integer.parseInt(reward.mLinkedin.mClick);
            }
            viewHolder.tvAllClick.setText(String.valueOf(c));
            // The overall reward is the sum of the five network rewards worked out above, for
            // example 18 + 0 + 5 + 0 + 0 = "₹ 23".
            int allreward = fbreward + trreward + wareward + igreward + lireward;
            viewHolder.tvAllReward.setText("₹ " + allreward);

            // Works out the Facebook breakdown again when tapped. Here any non-empty value is
            // used, including zero or negative, for example 4 posts at ₹2 = ₹8 and 10 clicks at ₹1
            // = ₹10.
            viewHolder.bt_info_fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posts = 0;
                    int postsr = 0;
                    if (!TextUtils.isEmpty(reward.mFacebook.mPost))
                        posts = Integer.valueOf(reward.mFacebook.mPost);
                    if (!TextUtils.isEmpty(reward.mFacebook.mPerPost))
                        postsr = Integer.valueOf(reward.mFacebook.mPerPost);
                    int postreward = posts * postsr;

                    int clicks = 0;
                    int clicksr = 0;
                    if (!TextUtils.isEmpty(reward.mFacebook.mClick))
                        clicks = Integer.valueOf(reward.mFacebook.mClick);
                    if (!TextUtils.isEmpty(reward.mFacebook.mPerClick))
                        clicksr = Integer.valueOf(reward.mFacebook.mPerClick);
                    int clickreward = clicks * clicksr;

                    showDialog("Reward", posts + "", "₹ " + postsr, "₹ " + postreward, clicks + "", "₹ " + clicksr, "₹ " + clickreward);
                }
            });
            // WhatsApp, Twitter, Instagram and LinkedIn dialogs show the post count but a fixed ₹0
            // rate and total, matching their click-only reward above.
            viewHolder.bt_info_wa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posts = 0;
                    if (!TextUtils.isEmpty(reward.mWhatsapp.mPost))
                        posts = Integer.valueOf(reward.mWhatsapp.mPost);

                    int clicks = 0;
                    int clicksr = 0;
                    if (!TextUtils.isEmpty(reward.mWhatsapp.mClick))
                        clicks = Integer.valueOf(reward.mWhatsapp.mClick);
                    if (!TextUtils.isEmpty(reward.mWhatsapp.mPerClick))
                        clicksr = Integer.valueOf(reward.mWhatsapp.mPerClick);
                    int clickreward = clicks * clicksr;

                    showDialog("Reward", posts + "", "₹ " + 0, "₹ " + 0, clicks + "", "₹ " + clicksr, "₹ " + clickreward);
                }
            });
            viewHolder.bt_info_tr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posts = 0;
                    if (!TextUtils.isEmpty(reward.mTwitter.mPost))
                        posts = Integer.valueOf(reward.mTwitter.mPost);

                    int clicks = 0;
                    int clicksr = 0;
                    if (!TextUtils.isEmpty(reward.mTwitter.mClick))
                        clicks = Integer.valueOf(reward.mTwitter.mClick);
                    if (!TextUtils.isEmpty(reward.mTwitter.mPerClick))
                        clicksr = Integer.valueOf(reward.mTwitter.mPerClick);
                    int clickreward = clicks * clicksr;

                    showDialog("Reward", posts + "", "₹ " + 0, "₹ " + 0, clicks + "", "₹ " + clicksr, "₹ " + clickreward);
                }
            });
            viewHolder.bt_info_ig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posts = 0;
                    if (!TextUtils.isEmpty(reward.mInstagram.mPost))
                        posts = Integer.valueOf(reward.mInstagram.mPost);

                    int clicks = 0;
                    int clicksr = 0;
                    if (!TextUtils.isEmpty(reward.mInstagram.mClick))
                        clicks = Integer.valueOf(reward.mInstagram.mClick);
                    if (!TextUtils.isEmpty(reward.mInstagram.mPerClick))
                        clicksr = Integer.valueOf(reward.mInstagram.mPerClick);
                    int clickreward = clicks * clicksr;

                    showDialog("Reward", posts + "", "₹ " + 0, "₹ " + 0, clicks + "", "₹ " + clicksr, "₹ " + clickreward);
                }
            });
            viewHolder.bt_info_li.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posts = 0;
                    if (!TextUtils.isEmpty(reward.mLinkedin.mPost))
                        posts = Integer.valueOf(reward.mLinkedin.mPost);

                    int clicks = 0;
                    int clicksr = 0;
                    if (!TextUtils.isEmpty(reward.mLinkedin.mClick))
                        clicks = Integer.valueOf(reward.mLinkedin.mClick);
                    if (!TextUtils.isEmpty(reward.mLinkedin.mPerClick))
                        clicksr = Integer.valueOf(reward.mLinkedin.mPerClick);
                    int clickreward = clicks * clicksr;

                    showDialog("Reward", posts + "", "₹ " + 0, "₹ " + 0, clicks + "", "₹ " + clicksr, "₹ " + clickreward);
                }
            });

            // The campaign passed in as campid gets the selected background. A null campIdFrom
            // never matches, because equals(null) returns false.
            if (reward.mCampId.equals(campIdFrom)) {
                viewHolder.itemView.setBackground(getResources().getDrawable(R.drawable.bg_analytics_selected));
            }
        }

        // looks up every view of the row once, when the holder is created
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvCampName, tvPromUrl, tvImgUrl;
            TextView tvAllPost, tvAllClick, tvAllLead, tvAllTransaction, tvAllReward;

            TextView tvPostFb, tvClickFb, tvLeadFb, tvTransactionFb, tvRewardFb;
            TextView tvPostWa, tvClickWa, tvLeadWa, tvTransactionWa, tvRewardWa;
            TextView tvPostTr, tvClickTr, tvLeadTr, tvTransactionTr, tvRewardTr;
            TextView tvPostIg, tvClickIg, tvLeadIg, tvTransactionIg, tvRewardIg;
            TextView tvPostLi, tvClickLi, tvLeadLi, tvTransactionLi, tvRewardLi;

            Button bt_info_fb, bt_info_wa, bt_info_tr, bt_info_ig, bt_info_li;

            /**
             * Each id must exist in item_reward. If one is missing, findViewById returns null and
             * the first write to that view during binding fails.
             */
            ViewHolder(View itemView) {
                super(itemView);
                tvCampName = itemView.findViewById(R.id.tv_campname_rewarditem);
                tvPromUrl = itemView.findViewById(R.id.tv_prfurl_rewarditem);
                tvImgUrl = itemView.findViewById(R.id.tv_imgurl_rewarditem);

                tvRewardFb = itemView.findViewById(R.id.tv_fb_reward);
                tvRewardWa = itemView.findViewById(R.id.tv_wa_reward);
                tvRewardTr = itemView.findViewById(R.id.tv_tr_reward);
                tvRewardIg = itemView.findViewById(R.id.tv_ig_reward);
                tvRewardLi = itemView.findViewById(R.id.tv_li_reward);
                tvAllReward = itemView.findViewById(R.id.tv_all_reward);

                tvPostFb = itemView.findViewById(R.id.tv_fb_posts);
                tvClickFb = itemView.findViewById(R.id.tv_fb_clicks);
                tvLeadFb = itemView.findViewById(R.id.tv_fb_leads);
                tvTransactionFb = itemView.findViewById(R.id.tv_fb_transactions);

                tvPostWa = itemView.findViewById(R.id.tv_wa_posts);
                tvClickWa = itemView.findViewById(R.id.tv_wa_clicks);
                tvLeadWa = itemView.findViewById(R.id.tv_wa_leads);
                tvTransactionWa = itemView.findViewById(R.id.tv_wa_transactions);

                tvPostTr = itemView.findViewById(R.id.tv_tr_posts);
                tvClickTr = itemView.findViewById(R.id.tv_tr_clicks);
                tvLeadTr = itemView.findViewById(R.id.tv_tr_leads);
                tvTransactionTr = itemView.findViewById(R.id.tv_tr_transactions);

                tvPostIg = itemView.findViewById(R.id.tv_ig_posts);
                tvClickIg = itemView.findViewById(R.id.tv_ig_clicks);
                tvLeadIg = itemView.findViewById(R.id.tv_ig_leads);
                tvTransactionIg = itemView.findViewById(R.id.tv_ig_transactions);

                tvPostLi = itemView.findViewById(R.id.tv_li_posts);
                tvClickLi = itemView.findViewById(R.id.tv_li_clicks);
                tvLeadLi = itemView.findViewById(R.id.tv_li_leads);
                tvTransactionLi = itemView.findViewById(R.id.tv_li_transactions);

                tvAllPost = itemView.findViewById(R.id.tv_all_posts);
                tvAllClick = itemView.findViewById(R.id.tv_all_clicks);
                tvAllLead = itemView.findViewById(R.id.tv_all_leads);
                tvAllTransaction = itemView.findViewById(R.id.tv_all_transactions);

                bt_info_fb = itemView.findViewById(R.id.bt_fb_info);
                bt_info_wa = itemView.findViewById(R.id.bt_wa_info);
                bt_info_tr = itemView.findViewById(R.id.bt_tr_info);
                bt_info_ig = itemView.findViewById(R.id.bt_ig_info);
                bt_info_li = itemView.findViewById(R.id.bt_li_info);
            }
        }
    }
}
