/*
 * Shows a scrollable list of per-campaign performance cards loaded by a server POST, and lets the
 * user filter them, sort them, refresh them and open per-network cost breakdowns. onCreate wires
 * the views and calls getCamp, which posts a JSON query built from HomeActivity.id, parses the
 * reply with Gson into MRitem and merges its IndepthAnalysis entries into camp_list. The adapter's
 * datalist starts as the very same list object as camp_list. The search watcher swaps in a new
 * filtered list, and sort reorders whichever list datalist holds at that moment. Each card sums
 * per-network posts, clicks and costs while it is bound, and the info buttons show those figures
 * again through showDialog.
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
 * Lists campaign performance cards fetched from AppUtils.url, with search by name, sorting and
 * pull-to-refresh. When opened with extra "from" set to "viewcamp", it scrolls to the card whose
 * mCampId equals the "campid" extra. That card is highlighted whenever its id matches the extra.
 */
public class CampPerformanceActivity extends AppCompatActivity {

    /**
     * Status line shown above the list; getCamp clears it after a non-empty successful load and
     * sets a refresh hint when a request ends with nothing listed.
     */
    TextView tv_info;
    SwipeRefreshLayout swipeRefreshLayout;
    Activity activity;
    EditText etSearch;
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    Button backBtn;
    /**
     * Defaults that onCreate replaces with the "from" extra of the launching intent; getCamp
     * compares the value with "viewcamp" to decide whether to scroll.
     */
    String from = "";
    /**
     * Replaced in onCreate by the "campid" extra; getCamp scrolls to the card with this mCampId
     * and onBindViewHolder highlights that card.
     */
    String campIdFrom = "";
    /**
     * Master copy of every loaded campaign. The search watcher only reads it, so each keystroke
     * filters the full set again. getCamp clears it on refresh and appends only entries that
     * contains() (that is, equals) does not already find.
     */
    ArrayList<MRitem.Message.IndepthAnalysis> camp_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);
        // Kept as the Context for the adapter, the dialogs, the network check and the request
        // queue.
        activity = this;
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Reads the two extras inside a try block, so any exception thrown here is printed and the
        // field defaults are kept.
        try {
            if (getIntent()!=null){
                from = getIntent().getStringExtra("from");
                campIdFrom = getIntent().getStringExtra("campid");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        tv_info = findViewById(R.id.tv_info_reward);
        recyclerView = findViewById(R.id.rv_reward);
        // Vertical, not reversed, so item 0 is at the top, which is the index scrollToPosition
        // uses in getCamp.
        LinearLayoutManager llm = new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(llm);
        // The adapter receives camp_list itself and does not copy it, so entries getCamp adds
        // appear once notifyDataSetChanged runs.
        adapter = new RecyclerAdapter(activity,camp_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        swipeRefreshLayout = findViewById(R.id.srl);
        // Pull-to-refresh always passes true, so the list is rebuilt from the response and not
        // appended to.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCamp(true);
            }
        });
        // A request is made only when AppUtils.checkNetwork returns true. Otherwise the list is
        // still empty at this point, so the offline message is shown.
        if (AppUtils.checkNetwork(activity))
            getCamp(true);
        else {
            if (adapter.datalist.size() == 0)
                tv_info.setText("Internet connection not available");
        }
        etSearch = findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is a case-insensitive substring match on mCampName, so "sale" matches
                // "Summer SALE". Entries with an empty name never match. An empty query matches
                // every named entry, because contains("") is true. Nothing happens while camp_list
                // is empty.
                if (camp_list.size() > 0) {
                    ArrayList<MRitem.Message.IndepthAnalysis> filtered_list = new ArrayList<>();
                    for (int i = 0; i < camp_list.size(); i++) {
                        if (!TextUtils.isEmpty(camp_list.get(i).mCampName))
                            if (camp_list.get(i).mCampName.toUpperCase().contains(s.toString().toUpperCase()))
                                filtered_list.add(camp_list.get(i));
                    }
                    // The adapter gets a new list, and camp_list stays untouched. Reverting the
                    // text therefore restores entries that an earlier query hid.
                    adapter.datalist = filtered_list;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.tv_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSort();
            }
        });
    }

    /**
     * Offers four labels in an AlertDialog. The tapped index picks the label string, and that
     * string is passed on to sort.
     */
    public void showSort() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Sort By");
        final String[] sorts = {"Name", "Cost", "Post", "Click"};
        builder.setItems(sorts, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // sort compares the label text itself, so any change to the entries of sorts must
                // be made to the checks in sort as well.
                sort(sorts[which]);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sorts adapter.datalist in place. That is the filtered list while a search is active, and
     * camp_list otherwise. "Name" sorts ascending by name, ignoring case. "Cost", "Post" and
     * "Click" sort descending by totals summed over the five networks. Any exception, for example
     * from parsing non-numeric text, is caught and logged, and notifyDataSetChanged is then
     * skipped.
     */
    public void sort(final String sortby) {
        try {
            Collections.sort(adapter.datalist, (new Comparator<MRitem.Message.IndepthAnalysis>() {
                @Override
                public int compare(MRitem.Message.IndepthAnalysis o1, MRitem.Message.IndepthAnalysis o2) {
                    if (sortby.equals("Name"))
                        return o1.mCampName.compareToIgnoreCase(o2.mCampName);
                    else if (sortby.equals("Cost")) {
                        // Adds each network's mReward and treats empty strings as 0. For example,
                        // rewards "10", "", "5", "" and "0" give r1 = 15.
                        int r1 = 0;
                        if (!TextUtils.isEmpty(o1.mFacebook.mReward))
                            r1 = r1 + Integer.parseInt(o1.mFacebook.mReward);
                        if (!TextUtils.isEmpty(o1.mTwitter.mReward))
                            r1 = r1 + Integer.parseInt(o1.mTwitter.mReward);
                        if (!TextUtils.isEmpty(o1.mWhatsapp.mReward))
                            r1 = r1 + Integer.parseInt(o1.mWhatsapp.mReward);
                        if (!TextUtils.isEmpty(o1.mInstagram.mReward))
                            r1 = r1 + Integer.parseInt(o1.mInstagram.mReward);
                        // LinkedIn's reward goes through String.valueOf before the emptiness check
                        // and the parse, so it is handled as text whatever its declared type.
                        if (!TextUtils.isEmpty(String.valueOf(o1.mLinkedin.mReward)))
                            r1 = r1 + Integer.parseInt(String.valueOf(o1.mLinkedin.mReward));
                        int r2 = 0;
                        if (!TextUtils.isEmpty(o2.mFacebook.mReward))
                            r2 = r2 + Integer.parseInt(o2.mFacebook.mReward);
                        if (!TextUtils.isEmpty(o2.mTwitter.mReward))
                            r2 = r2 + Integer.parseInt(o2.mTwitter.mReward);
                        if (!TextUtils.isEmpty(o2.mWhatsapp.mReward))
                            r2 = r2 + Integer.parseInt(o2.mWhatsapp.mReward);
                        if (!TextUtils.isEmpty(o2.mInstagram.mReward))
                            r2 = r2 + Integer.parseInt(o2.mInstagram.mReward);
                        if (!TextUtils.isEmpty(String.valueOf(o2.mLinkedin.mReward)))
                            r2 = r2 + Integer.parseInt(String.valueOf(o2.mLinkedin.mReward));
                        // The larger total sorts first. With r1 = 15 and r2 = 20 the method
                        // returns 1, which places o2 ahead of o1.
                        if (r1 > r2)
                            return -1;
                        else if (r2 > r1)
                            return 1;
                        else
                            return 0;
                    } else if (sortby.equals("Post")) {
                        // Same summing and descending order as the cost branch, applied to each
                        // network's mPost count.
                        int r1 = 0;
                        if (!TextUtils.isEmpty(o1.mFacebook.mPost))
                            r1 = r1 + Integer.parseInt(o1.mFacebook.mPost);
                        if (!TextUtils.isEmpty(o1.mTwitter.mPost))
                            r1 = r1 + Integer.parseInt(o1.mTwitter.mPost);
                        if (!TextUtils.isEmpty(o1.mWhatsapp.mPost))
                            r1 = r1 + Integer.parseInt(o1.mWhatsapp.mPost);
                        if (!TextUtils.isEmpty(o1.mInstagram.mPost))
                            r1 = r1 + Integer.parseInt(o1.mInstagram.mPost);
                        if (!TextUtils.isEmpty(o1.mLinkedin.mPost))
                            r1 = r1 + Integer.parseInt(String.valueOf(o1.mLinkedin.mPost));
                        int r2 = 0;
                        if (!TextUtils.isEmpty(o2.mFacebook.mPost))
                            r2 = r2 + Integer.parseInt(o2.mFacebook.mPost);
                        if (!TextUtils.isEmpty(o2.mTwitter.mPost))
                            r2 = r2 + Integer.parseInt(o2.mTwitter.mPost);
                        if (!TextUtils.isEmpty(o2.mWhatsapp.mPost))
                            r2 = r2 + Integer.parseInt(o2.mWhatsapp.mPost);
                        if (!TextUtils.isEmpty(o2.mInstagram.mPost))
                            r2 = r2 + Integer.parseInt(o2.mInstagram.mPost);
                        if (!TextUtils.isEmpty(o2.mLinkedin.mPost))
                            r2 = r2 + Integer.parseInt(String.valueOf(o2.mLinkedin.mPost));
                        if (r1 > r2)
                            return -1;
                        else if (r2 > r1)
                            return 1;
                        else
                            return 0;
                    } else if (sortby.equals("Click")) {
                        // Same summing and descending order again, applied to each network's
                        // mClick count.
                        int r1 = 0;
                        if (!TextUtils.isEmpty(o1.mFacebook.mClick))
                            r1 = r1 + Integer.parseInt(o1.mFacebook.mClick);
                        if (!TextUtils.isEmpty(o1.mTwitter.mClick))
                            r1 = r1 + Integer.parseInt(o1.mTwitter.mClick);
                        if (!TextUtils.isEmpty(o1.mWhatsapp.mClick))
                            r1 = r1 + Integer.parseInt(o1.mWhatsapp.mClick);
                        if (!TextUtils.isEmpty(o1.mInstagram.mClick))
                            r1 = r1 + Integer.parseInt(o1.mInstagram.mClick);
                        if (!TextUtils.isEmpty(o1.mLinkedin.mClick))
                            r1 = r1 + Integer.parseInt(String.valueOf(o1.mLinkedin.mClick));
                        int r2 = 0;
                        if (!TextUtils.isEmpty(o2.mFacebook.mClick))
                            r2 = r2 + Integer.parseInt(o2.mFacebook.mClick);
                        if (!TextUtils.isEmpty(o2.mTwitter.mClick))
                            r2 = r2 + Integer.parseInt(o2.mTwitter.mClick);
                        if (!TextUtils.isEmpty(o2.mWhatsapp.mClick))
                            r2 = r2 + Integer.parseInt(o2.mWhatsapp.mClick);
                        if (!TextUtils.isEmpty(o2.mInstagram.mClick))
                            r2 = r2 + Integer.parseInt(o2.mInstagram.mClick);
                        if (!TextUtils.isEmpty(o2.mLinkedin.mClick))
                            r2 = r2 + Integer.parseInt(String.valueOf(o2.mLinkedin.mClick));
                        if (r1 > r2)
                            return -1;
                        else if (r2 > r1)
                            return 1;
                        else
                            return 0;
                    }
                    // An unrecognised label makes every pair compare equal. Collections.sort is
                    // stable, so the order then stays as it was.
                    return 0;
                }
            }));
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("sort", "" + e);
        }
    }

    /**
     * isRefresh true clears camp_list before merging the response, and false appends to it. The
     * request body is {"type":"click_campaigns_count","request_data":{"amarid":HomeActivity.id}},
     * sent as the form field "query". The spinner is switched on here and switched off in both
     * callbacks.
     */
    public void getCamp(final boolean isRefresh) {
        swipeRefreshLayout.setRefreshing(true);
        JSONObject jo = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jo.put("type", "click_campaigns_count");
            jo.put("request_data", jsonObject);
            // The id is added after jsonObject was already put into jo. This still reaches the
            // body, because jo holds a reference to jsonObject and jo is serialized only later.
            jsonObject.put("amarid", HomeActivity.id);
            Log.e("json", jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is serialized once here and captured by getParams for the request.
        final String requestBody = jo.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is stopped first, on every response. An empty response body then
                // changes nothing else, and tv_info keeps its text.
                swipeRefreshLayout.setRefreshing(false);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        int status = jo.getInt("status");
                        // Only status 1 is parsed into MRitem. Any other status shows the refresh
                        // hint, and only when no cards are listed.
                        if (status == 1) {
                            MRitem item = new Gson().fromJson(jo.toString(), MRitem.class);
                            // A successful reply with an empty list keeps the cards already shown
                            // and shows the hint only when there are none.
                            if (item.mMessage.mIndepthAnalysisList.size() > 0) {
                                tv_info.setText("");
                                if (isRefresh)
                                    camp_list.clear();
                                for (int i = 0; i < item.mMessage.mIndepthAnalysisList.size(); i++) {
                                    // Skipping entries already in camp_list stops duplicates when
                                    // isRefresh is false and the same campaigns come back.
                                    if (!camp_list.contains(item.mMessage.mIndepthAnalysisList.get(i)))
                                        camp_list.add(item.mMessage.mIndepthAnalysisList.get(i));
                                }
                                // Reassigning datalist to camp_list drops any active search
                                // filter. The list shows unfiltered until the search text is
                                // edited again.
                                adapter.datalist = camp_list;
                                adapter.notifyDataSetChanged();
                                // Each matching card triggers scrollToPosition. With several
                                // matches, the last match in the list ends up as the scroll
                                // target.
                                if (from.equals("viewcamp")){
                                    for (int i =0;i<adapter.datalist.size();i++){
                                        if (adapter.datalist.get(i).mCampId.equals(campIdFrom))
                                        recyclerView.scrollToPosition(i);
                                    }
                                }
                            } else {
                                if (adapter.datalist.size() == 0)
                                    tv_info.setText(getResources().getString(R.string.refresh));
                            }
                        } else {
                            if (adapter.datalist.size() == 0)
                                tv_info.setText(getResources().getString(R.string.refresh));
                        }
                    } catch (Exception e) {
                        // A malformed body or a Gson failure ends here. The spinner is already
                        // off, and the hint appears only when the list is empty.
                        e.printStackTrace();
                        if (adapter.datalist.size() == 0)
                            tv_info.setText(getResources().getString(R.string.refresh));
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a Volley error the spinner is stopped, the hint is shown if nothing is
                // listed, and the error is passed to AppUtils.eResponse together with the
                // activity.
                swipeRefreshLayout.setRefreshing(false);
                if (adapter.datalist.size() == 0)
                    tv_info.setText(getResources().getString(R.string.refresh));
                AppUtils.eResponse(activity, error);
            }
        }) {
            // For a POST, Volley sends these parameters as a form-encoded body, here a single
            // "query" field that holds the JSON string.
            protected Map<String, String> getParams()  {
                Map<String, String> params = new HashMap<String, String>();
                params.put("query", requestBody);
                return params;
            }
        };
        // The request is queued through the shared VolleySingleton with the tag "cancel request".
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest, "cancel request");
    }

    /**
     * Only displays values. Callers pass already formatted strings such as "₹ 20", and each one is
     * copied unchanged into its TextView in dialog_info.
     */
    public void showDialog(String moneyLabel,String freqPost,String moneyPost,String totalPost,String freqClick,String moneyClick,String totalClick) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_info);
        // The dialog window fills the screen width, and its height wraps its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvMoneyLabel = dialog.findViewById(R.id.tv_moneylabel_info);
        TextView tvFreqPost = dialog.findViewById(R.id.tv_freqpost_info);
        TextView tvMoneyPost = dialog.findViewById(R.id.tv_moneypost_info);
        TextView tvTotalPost = dialog.findViewById(R.id.tv_totalpost_info);
        TextView tvFreqClick = dialog.findViewById(R.id.tv_freqclick_info);
        TextView tvMoneyClick = dialog.findViewById(R.id.tv_moneyclick_info);
        TextView tvTotalClick = dialog.findViewById(R.id.tv_totalclick_info);
        tvMoneyLabel.setText(moneyLabel);
        tvFreqPost.setText(freqPost);
        tvMoneyPost.setText(moneyPost);
        tvTotalPost.setText(totalPost);
        tvFreqClick.setText(freqClick);
        tvMoneyClick.setText(moneyClick);
        tvTotalClick.setText(totalClick);
        dialog.show();
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        /**
         * The list currently on screen. It starts as camp_list, the search watcher and getCamp
         * replace it, and getItemCount and sort read it.
         */
        private ArrayList<MRitem.Message.IndepthAnalysis> datalist;
        private LayoutInflater mInflater;

        public RecyclerAdapter(Context context, ArrayList<MRitem.Message.IndepthAnalysis> data) {
            this.mInflater = LayoutInflater.from(context);
            this.datalist = data;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_performance, parent, false);
            return new RecyclerAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, final int i) {
            // Holders are never reused. Binding sets post and click text only for positive values
            // and sets the highlight only on an id match, so a recycled view would otherwise keep
            // another campaign's numbers or background.
            holder.setIsRecyclable(false);
            // Final so that the click listeners below can read this card's data after binding has
            // returned.
            final MRitem.Message.IndepthAnalysis v = datalist.get(i);
            holder.tvCampName.setText(v.mCampName);
            holder.tvPromUrl.setText("( " + v.mPromotionUrl + " )");
            holder.tvPromUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the promotion URL with ACTION_VIEW. If no app can handle it, or
                        // Uri.parse fails, the exception is caught and printed.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(v.mPromotionUrl));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.tvImgUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The banner shown depends on mCampaign: mBannerUrl for
                        // AppUtils.PROMOTIONAL_BANNER and mSpBanner for
                        // AppUtils.SPONSORED_CAMPAIGN. Nothing opens when the matching URL is
                        // empty.
                        if (v.mCampaign.equals(AppUtils.PROMOTIONAL_BANNER)) {
                            if (!TextUtils.isEmpty(v.mBannerUrl))
                                AppUtils.showImg(activity, v.mBannerUrl, v.mContentType);
                        }
                        if (v.mCampaign.equals(AppUtils.SPONSORED_CAMPAIGN)) {
                            if (!TextUtils.isEmpty(v.mSpBanner))
                                AppUtils.showImg(activity, v.mSpBanner, v.mContentType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The image URL text is set only for those two campaign types and only when their URL
            // is non-empty. Otherwise the layout's own text stays.
            if (!TextUtils.isEmpty(v.mCampaign)) {
                if (v.mCampaign.equals(AppUtils.PROMOTIONAL_BANNER)) {
                    if (!TextUtils.isEmpty(v.mBannerUrl))
                        holder.tvImgUrl.setText(v.mBannerUrl);
                } else if (v.mCampaign.equals(AppUtils.SPONSORED_CAMPAIGN)) {
                    if (!TextUtils.isEmpty(v.mSpBanner))
                        holder.tvImgUrl.setText(v.mSpBanner);
                }
            }
            // For each network, cost = posts × perPost + clicks × perClick. Only Facebook reads a
            // per-post rate, so for the other four networks perPost stays 0 and their cost comes
            // from clicks alone.
            int fbPosts = 0;
            int fbPerPost = 0;
            int fbCosts = 0;
            int fbClicks = 0;
            int fbPerClick = 0;
            // Each count is shown and used only when it parses to a value above 0. Empty or zero
            // leaves the layout text and a counter of 0. Non-numeric text throws
            // NumberFormatException out of binding.
            if (!TextUtils.isEmpty(v.mFacebook.mPost))
                if (Integer.valueOf(v.mFacebook.mPost) > 0) {
                    holder.tvPostFb.setText(v.mFacebook.mPost);
                    fbPosts = Integer.parseInt(v.mFacebook.mPost);
                }
            if (!TextUtils.isEmpty(v.mFacebook.mPerPost))
                if (Integer.valueOf(v.mFacebook.mPerPost) > 0) {
                    fbPerPost = Integer.parseInt(v.mFacebook.mPerPost);
                }
            if (!TextUtils.isEmpty(v.mFacebook.mClick))
                if (Integer.valueOf(v.mFacebook.mClick) > 0) {
                    holder.tvClickFb.setText(v.mFacebook.mClick);
                    fbClicks = Integer.parseInt(v.mFacebook.mClick);
                }
            if (!TextUtils.isEmpty(v.mFacebook.mPerClick))
                if (Integer.valueOf(v.mFacebook.mPerClick) > 0) {
                    fbPerClick = Integer.parseInt(v.mFacebook.mPerClick);
                }
            int twPosts = 0;
            int twPerPost = 0;
            int twCosts = 0;
            int twClicks = 0;
            int twPerClick = 0;
            if (!TextUtils.isEmpty(v.mTwitter.mPost))
                if (Integer.valueOf(v.mTwitter.mPost) > 0) {
                    holder.tvPostTr.setText(v.mTwitter.mPost);
                    twPosts = Integer.parseInt(v.mTwitter.mPost);
                }
            if (!TextUtils.isEmpty(v.mTwitter.mClick))
                if (Integer.valueOf(v.mTwitter.mClick) > 0) {
                    holder.tvClickTr.setText(v.mTwitter.mClick);
                    twClicks = Integer.parseInt(v.mTwitter.mClick);
                }
            if (!TextUtils.isEmpty(v.mTwitter.mPerClick))
                if (Integer.valueOf(v.mTwitter.mPerClick) > 0) {
                    twPerClick = Integer.parseInt(v.mTwitter.mPerClick);
                }
            int waPosts = 0;
            int waPerPost = 0;
            int waCosts = 0;
            int waClicks = 0;
            int waPerClick = 0;
            if (!TextUtils.isEmpty(v.mWhatsapp.mPost))
                if (Integer.valueOf(v.mWhatsapp.mPost) > 0) {
                    holder.tvPostWa.setText(v.mWhatsapp.mPost);
                    waPosts = Integer.parseInt(v.mWhatsapp.mPost);
                }
            if (!TextUtils.isEmpty(v.mWhatsapp.mClick))
                if (Integer.valueOf(v.mWhatsapp.mClick) > 0) {
                    holder.tvClickWa.setText(v.mWhatsapp.mClick);
                    waClicks = Integer.parseInt(v.mWhatsapp.mClick);
                }
            if (!TextUtils.isEmpty(v.mWhatsapp.mPerClick))
                if (Integer.valueOf(v.mWhatsapp.mPerClick) > 0) {
                    waPerClick = Integer.parseInt(v.mWhatsapp.mPerClick);
                }
            int igPosts = 0;
            int igPerPost = 0;
            int igCosts = 0;
            int igClicks = 0;
            int igPerClick = 0;
            if (!TextUtils.isEmpty(v.mInstagram.mPost))
                if (Integer.valueOf(v.mInstagram.mPost) > 0) {
                    holder.tvPostIg.setText(v.mInstagram.mPost);
                    igPosts = Integer.parseInt(v.mInstagram.mPost);
                }
            if (!TextUtils.isEmpty(v.mInstagram.mClick))
                if (Integer.valueOf(v.mInstagram.mClick) > 0) {
                    holder.tvClickIg.setText(v.mInstagram.mClick);
                    igClicks = Integer.parseInt(v.mInstagram.mClick);
                }
            if (!TextUtils.isEmpty(v.mInstagram.mPerClick))
                if (Integer.valueOf(v.mInstagram.mPerClick) > 0) {
                    igPerClick = Integer.parseInt(v.mInstagram.mPerClick);
                }
            int liPosts = 0;
            int liPerPost = 0;
            int liCosts = 0;
            int liClicks = 0;
            int liPerClick = 0;
            if (!TextUtils.isEmpty(v.mLinkedin.mPost))
                if (Integer.valueOf(v.mLinkedin.mPost) > 0) {
                    holder.tvPostLi.setText(v.mLinkedin.mPost);
                    liPosts = Integer.parseInt(v.mLinkedin.mPost);
                }
            if (!TextUtils.isEmpty(v.mLinkedin.mClick))
                if (Integer.valueOf(v.mLinkedin.mClick) > 0) {
                    holder.tvClickLi.setText(v.mLinkedin.mClick);
                    liClicks = Integer.parseInt(v.mLinkedin.mClick);
                }
            if (!TextUtils.isEmpty(v.mLinkedin.mPerClick))
                if (Integer.valueOf(v.mLinkedin.mPerClick) > 0) {
                    liPerClick = Integer.parseInt(v.mLinkedin.mPerClick);
                }

            // For example, Facebook with 4 posts at 5 and 10 clicks at 2 gives 4 × 5 + 10 × 2 =
            // 40.
            fbCosts = (fbPosts*fbPerPost) + (fbClicks*fbPerClick);
            twCosts = twPosts*twPerPost + twClicks*twPerClick;
            waCosts = waPosts*waPerPost + waClicks*waPerClick;
            igCosts = igPosts*igPerPost + igClicks*igPerClick;
            liCosts = liPosts*liPerPost + liClicks*liPerClick;

            holder.tvCostFb.setText("₹ " + fbCosts);
            holder.tvCostTr.setText("₹ " + twCosts);
            holder.tvCostWa.setText("₹ " + waCosts);
            holder.tvCostIg.setText("₹ " + igCosts);
            holder.tvCostLi.setText("₹ " + liCosts);
            // Unlike the per-network counters, this total adds every non-empty mPost value without
            // the above-zero check.
            int allPosts = 0;
            if (!TextUtils.isEmpty(v.mFacebook.mPost))
                allPosts = allPosts + Integer.parseInt(v.mFacebook.mPost);
            if (!TextUtils.isEmpty(v.mTwitter.mPost))
                allPosts = allPosts + Integer.parseInt(v.mTwitter.mPost);
            if (!TextUtils.isEmpty(v.mWhatsapp.mPost))
                allPosts = allPosts + Integer.parseInt(v.mWhatsapp.mPost);
            if (!TextUtils.isEmpty(v.mInstagram.mPost))
                allPosts = allPosts + Integer.parseInt(v.mInstagram.mPost);
            if (!TextUtils.isEmpty(v.mLinkedin.mPost))
                allPosts = allPosts + Integer.parseInt(v.mLinkedin.mPost);
            holder.tvAllPost.setText(String.valueOf(allPosts));
            // Adds every non-empty mClick value across the five networks in the same way.
            int allClicks = 0;
            if (!TextUtils.isEmpty(v.mFacebook.mClick))
                allClicks = allClicks + Integer.parseInt(v.mFacebook.mClick);
            if (!TextUtils.isEmpty(v.mTwitter.mClick))
                allClicks = allClicks + Integer.parseInt(v.mTwitter.mClick);
            if (!TextUtils.isEmpty(v.mWhatsapp.mClick))
                allClicks = allClicks + Integer.parseInt(v.mWhatsapp.mClick);
            if (!TextUtils.isEmpty(v.mInstagram.mClick))
                allClicks = allClicks + Integer.parseInt(v.mInstagram.mClick);
            if (!TextUtils.isEmpty(v.mLinkedin.mClick))
                allClicks = allClicks + Integer.parseInt(v.mLinkedin.mClick);
            holder.tvAllClick.setText(String.valueOf(allClicks));
            // The card total is the sum of the five network costs. For example, 40 + 12 + 0 + 0 +
            // 0 is shown as "₹ 52".
            holder.tvAllCosts.setText("₹ " + (fbCosts+twCosts+waCosts+igCosts+liCosts));
            holder.bt_info_fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recomputes from the raw strings, with no above-zero check. For example, 4
                    // posts at 5 and 10 clicks at 2 show post total ₹ 20 and click total ₹ 20.
                    int post = 0;
                    if (!TextUtils.isEmpty(v.mFacebook.mPost))
                        post = Integer.valueOf(v.mFacebook.mPost);
                    int perpost = 0;
                    if (!TextUtils.isEmpty(v.mFacebook.mPerPost))
                        perpost = Integer.valueOf(v.mFacebook.mPerPost);
                    int totalpost = post*perpost;

                    int click = 0;
                    if (!TextUtils.isEmpty(v.mFacebook.mClick))
                        click = Integer.valueOf(v.mFacebook.mClick);
                    int perclick = 0;
                    if (!TextUtils.isEmpty(v.mFacebook.mPerClick))
                        perclick = Integer.valueOf(v.mFacebook.mPerClick);
                    int totalclick = click*perclick;
                    showDialog("Cost",""+post,"₹ "+perpost,"₹ "+totalpost,""+click,"₹ "+perclick,"₹ "+totalclick);
                }
            });
            holder.bt_info_wa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int post = 0;
                    if (!TextUtils.isEmpty(v.mWhatsapp.mPost))
                        post = Integer.valueOf(v.mWhatsapp.mPost);
                    // The per-post rate is fixed at 0 here, as it is in the card's cost, so the
                    // post total always shows ₹ 0 and the click figures carry the whole cost.
                    int perpost = 0;
                    int totalpost = post*perpost;

                    int click = 0;
                    if (!TextUtils.isEmpty(v.mWhatsapp.mClick))
                        click = Integer.valueOf(v.mWhatsapp.mClick);
                    int perclick = 0;
                    if (!TextUtils.isEmpty(v.mWhatsapp.mPerClick))
                        perclick = Integer.valueOf(v.mWhatsapp.mPerClick);
                    int totalclick = click*perclick;
                    showDialog("Cost",""+post,"₹ "+perpost,"₹ "+totalpost,""+click,"₹ "+perclick,"₹ "+totalclick);
                }
            });
            holder.bt_info_tr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int post = 0;
                    if (!TextUtils.isEmpty(v.mTwitter.mPost))
                        post = Integer.valueOf(v.mTwitter.mPost);
                    // Twitter uses the same fixed zero per-post rate, so only clicks × perClick
                    // yields a non-zero total.
                    int perpost = 0;
                    int totalpost = post*perpost;

                    int click = 0;
                    if (!TextUtils.isEmpty(v.mTwitter.mClick))
                        click = Integer.valueOf(v.mTwitter.mClick);
                    int perclick = 0;
                    if (!TextUtils.isEmpty(v.mTwitter.mPerClick))
                        perclick = Integer.valueOf(v.mTwitter.mPerClick);
                    int totalclick = click*perclick;
                    showDialog("Cost",""+post,"₹ "+perpost,"₹ "+totalpost,""+click,"₹ "+perclick,"₹ "+totalclick);
                }
            });
            holder.bt_info_ig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int post = 0;
                    if (!TextUtils.isEmpty(v.mInstagram.mPost))
                        post = Integer.valueOf(v.mInstagram.mPost);
                    // Instagram also uses a fixed zero per-post rate. Its click total is, for
                    // example, 6 clicks at 3 = ₹ 18.
                    int perpost = 0;
                    int totalpost = post*perpost;

                    int click = 0;
                    if (!TextUtils.isEmpty(v.mInstagram.mClick))
                        click = Integer.valueOf(v.mInstagram.mClick);
                    int perclick = 0;
                    if (!TextUtils.isEmpty(v.mInstagram.mPerClick))
                        perclick = Integer.valueOf(v.mInstagram.mPerClick);
                    int totalclick = click*perclick;
                    showDialog("Cost",""+post,"₹ "+perpost,"₹ "+totalpost,""+click,"₹ "+perclick,"₹ "+totalclick);
                }
            });
            holder.bt_info_li.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int post = 0;
                    if (!TextUtils.isEmpty(v.mLinkedin.mPost))
                        post = Integer.valueOf(v.mLinkedin.mPost);
                    // LinkedIn follows the same pattern: the post total is always ₹ 0 and the
                    // click total is clicks × perClick.
                    int perpost = 0;
                    int totalpost = post*perpost;

                    int click = 0;
                    if (!TextUtils.isEmpty(v.mLinkedin.mClick))
                        click = Integer.valueOf(v.mLinkedin.mClick);
                    int perclick = 0;
                    if (!TextUtils.isEmpty(v.mLinkedin.mPerClick))
                        perclick = Integer.valueOf(v.mLinkedin.mPerClick);
                    int totalclick = click*perclick;
                    showDialog("Cost",""+post,"₹ "+perpost,"₹ "+totalpost,""+click,"₹ "+perclick,"₹ "+totalclick);
                }
            });
            // The highlight is applied on an id match and never cleared, which relies on
            // setIsRecyclable(false) above.
            if (v.mCampId.equals(campIdFrom)){
                holder.itemView.setBackground(getResources().getDrawable(R.drawable.bg_analytics_selected));
            }
        }

        @Override
        public int getItemCount() {
            // Counts whichever list is displayed, so a filtered list reports only its matches.
            return datalist.size();
        }

        /**
         * Holds lookups for every view on a performance card, so binding does not have to search
         * the view tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvCampName, tvPromUrl,tvImgUrl, tvCostFb, tvCostWa, tvCostTr, tvCostIg, tvCostLi, tvPostFb, tvClickFb, tvLeadFb,
                    tvTransactionFb, tvPostWa, tvClickWa, tvLeadWa, tvTransactionWa, tvPostTr, tvClickTr, tvLeadTr, tvTransactionTr,
                    tvPostIg, tvClickIg, tvLeadIg, tvTransactionIg, tvPostLi, tvClickLi, tvLeadLi, tvTransactionLi, tvAllPost, tvAllClick, tvAllCosts, tvAllLead;
            Button bt_info_fb, bt_info_wa, bt_info_tr, bt_info_ig, bt_info_li;

            ViewHolder(View itemView) {
                super(itemView);
                tvCampName = itemView.findViewById(R.id.tv_campname_prfitem);
                tvPromUrl = itemView.findViewById(R.id.tv_prfurl_prfitem);
                tvImgUrl = itemView.findViewById(R.id.tv_imgurl_prfitem);
                tvCostFb = itemView.findViewById(R.id.tv_fb_costs);
                tvCostWa = itemView.findViewById(R.id.tv_wa_costs);
                tvCostTr = itemView.findViewById(R.id.tv_tr_costs);
                tvCostIg = itemView.findViewById(R.id.tv_ig_costs);
                tvCostLi = itemView.findViewById(R.id.tv_li_costs);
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
                tvLeadLi= itemView.findViewById(R.id.tv_li_leads);
                tvTransactionLi = itemView.findViewById(R.id.tv_li_transactions);
                tvAllPost = itemView.findViewById(R.id.tv_all_posts);
                tvAllClick = itemView.findViewById(R.id.tv_all_clicks);
                tvAllCosts = itemView.findViewById(R.id.tv_all_costs);
                tvAllLead = itemView.findViewById(R.id.tv_all_leads);
                bt_info_fb = itemView.findViewById(R.id.bt_fb_info);
                bt_info_wa = itemView.findViewById(R.id.bt_wa_info);
                bt_info_tr = itemView.findViewById(R.id.bt_tr_info);
                bt_info_ig = itemView.findViewById(R.id.bt_ig_info);
                bt_info_li = itemView.findViewById(R.id.bt_li_info);
            }
        }
    }
}
