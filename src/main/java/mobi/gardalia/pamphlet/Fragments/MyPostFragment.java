/*
 * Lists the campaigns for the user id in HomeActivity.id, fetched page by page from AppUtils.url,
 * in a RecyclerView that can be searched, sorted and refreshed. getCamp posts a my_post query and
 * merges the reply into camp_list, which the adapter shows directly unless a search has swapped in
 * a filtered copy; sorting reorders whichever list the adapter holds at that moment. The first
 * load and pull-to-refresh ask for rows 0 to pageSize and replace the list, while scrolling to the
 * end appends the next page. The loadmore flag is cleared while a scroll-triggered request is
 * pending and set again by both Volley listeners, so scrolling starts at most one page request at
 * a time. Each row shows the campaign's platforms, approval status, media and incentives, and
 * opens the share or reward screens.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import mobi.gardalia.pamphlet.CropShareActivity;
import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.Model.CampaignDetail;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.RewardActivity;
import mobi.gardalia.pamphlet.SponsoredShareActivity;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONObject;

public class MyPostFragment extends Fragment {

    Activity activity;

    TextView tv_info;
    RecyclerView recyclerView;
    RecyclerAdapterInner adapter;
    LinearLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    EditText etSearch;

    /**
     * All rows fetched so far, in arrival order until sorted; the adapter shows either this list
     * itself or a filtered copy of it.
     */
    ArrayList<CampaignDetail.Message> camp_list = new ArrayList<>();
    /**
     * True when reaching the end of the list may start another page request; false while one is
     * pending.
     */
    boolean loadmore = true;
    /**
     * Rows asked for per request, and also the end point of the first page.
     */
    int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_my_post, container, false);

        // Kept for the adapter, dialogs, Glide loads and requests, and read again later inside
        // callbacks.
        activity = getActivity();

        tv_info = (TextView) v.findViewById(R.id.tv_info_camp);

        recyclerView = (RecyclerView) v.findViewById(R.id.rv_camp);

        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts out sharing camp_list itself, so rows that getCamp adds appear once
        // the adapter is notified.
        adapter = new RecyclerAdapterInner(activity, camp_list);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE){

                    // A load is only triggered when the last item is fully scrolled to. The next
                    // page follows the fetched rows, not the filtered ones: with 10 items fetched,
                    // the request asks for start 9, end 19.
                    int lastVisible = layoutManager.findLastVisibleItemPosition();
                    if (lastVisible == (adapter.datalist.size()-1) && loadmore){
                        // Cleared before the request so that repeated idle events at the end
                        // cannot queue the same page twice; the response and error listeners set
                        // it back.
                        loadmore = false;
                        getCamp(false, camp_list.size()-1, camp_list.size()-1+pageSize);
                    }

                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl);
        // A refresh asks for the first page again; isRefreshed makes the reply replace camp_list
        // rather than append to it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCamp(true, 0, pageSize);
            }
        });


        // The first load runs only when a network is available; offline, the info text explains
        // why the list is empty.
        if (AppUtils.checkNetwork(activity)){
            getCamp(true, 0, pageSize);
        }else {
            if (adapter.datalist.size() == 0){
                tv_info.setText("Internet connection not available");
            }
        }


        etSearch = (EditText) v.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Builds a new list of rows whose name contains the typed text, ignoring case, so
                // "sale" matches "Summer SALE" and an empty query matches every row. The adapter
                // then shows that copy, so later sorts apply to it, until the next getCamp reply
                // points the adapter back at camp_list. Before anything is fetched, typing has no
                // effect.
                if (camp_list.size() > 0){

                    ArrayList<CampaignDetail.Message> filtered = new ArrayList<>();
                    for (int i=0; i<camp_list.size(); i++){
                        if (camp_list.get(i).mCampaignName.toUpperCase().contains(s.toString().toUpperCase())){
                            filtered.add(camp_list.get(i));
                        }
                    }

                    adapter.datalist = filtered;
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        v.findViewById(R.id.tv_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSort();
            }
        });

        return v;
    }

    /**
     * Offers the four sort keys in a dialog and passes the chosen label to sort, so these labels
     * must match the strings that sort compares against.
     */
    public void showSort(){

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        alertDialog.setTitle("Sort By");

        final String[] items = {"Name","Date", "Incentive/Click", "Incentive/Transaction"};

        alertDialog.setItems(items, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int item)
                    {
                        sort(items[item]);
                        dialog.dismiss();
                    }
                });

        alertDialog.create().show();

    }

    /**
     * Sorts the adapter's current list in place, which is either the full camp_list or the search
     * result, and then redraws it.
     */
    public void sort(final String sortby){

        try {
            Collections.sort(adapter.datalist, new Comparator<CampaignDetail.Message>() {
                @Override
                public int compare(CampaignDetail.Message o1, CampaignDetail.Message o2) {

                    if (sortby == "Name"){
                        // Name sorts alphabetically, ignoring case.
                        return o1.mCampaignName.compareToIgnoreCase(o2.mCampaignName);
                    }

                    else if (sortby.equals("Date")) {
                        // Date reverses the string order of mDateTime, so the greatest value comes
                        // first.
                        return (o1.mDateTime.compareTo(o2.mDateTime))*-1;
                    }

                    else if (sortby.equals("Incentive/Click")) {

                        // Incentive per click sorts highest first and counts an empty value as 0.
                        // For example, "5" against "" gives a=5 and b=0 and returns -1, so the row
                        // with 5 comes first. Both values must parse as integers.
                        int a=0,b=0;

                        if (!TextUtils.isEmpty(o1.mIncentivesClick)){
                            a = Integer.valueOf(o1.mIncentivesClick);
                        }
                        if (!TextUtils.isEmpty(o2.mIncentivesClick)){
                            b = Integer.valueOf(o2.mIncentivesClick);
                        }

                        if (a > b){
                            return -1;

                        } else if (b> a){
                            return 1;


                        }else{
                            return 0;
                        }

                    }

                    else if (sortby.equals("Incentive/Transaction")) {
                        // Orders by the per-transaction incentive in the same way, highest first
                        // with empty counted as 0.
                        int a=0,b=0;

                        if (!TextUtils.isEmpty(o1.mIncentivesTransaction)){
                            a = Integer.valueOf(o1.mIncentivesTransaction);
                        }
                        if (!TextUtils.isEmpty(o2.mIncentivesTransaction)){
                            b = Integer.valueOf(o2.mIncentivesTransaction);
                        }

                        if (a > b){
                            return -1;

                        } else if (b> a){
                            return 1;

                        }else{
                            return 0;
                        }
                    }

                    // Reached only for a label outside the four dialog items, and orders by
                    // mDateTime ascending.
                    return o1.mDateTime.compareTo(o2.mDateTime);

                }
            });

            adapter.notifyDataSetChanged();

        }catch (Exception e){
            // An exception from the comparator ends the sort here and is only logged, so
            // notifyDataSetChanged is not called.
            Log.e("sort",""+e);
        }
    }

    /**
     * Sends one page request, with start and end as start_point and end_point, and handles the
     * reply in the Volley listeners. With isRefreshed the reply replaces camp_list; otherwise new
     * rows are appended.
     */
    public void getCamp(final boolean isRefreshed, final int start, int end){

        // The spinner shows for every load, including load-more requests, and both listeners turn
        // it off.
        swipeRefreshLayout.setRefreshing(true);

        JSONObject jo = new JSONObject();

        try {
            JSONObject jo_data = new JSONObject();
            jo.put("type","my_post");
            jo.put("request_data", jo_data);

            // jo_data is filled after it has been put into jo. This works because jo holds that
            // same object and is only serialized at toString below, giving
            // {"type":"my_post","request_data":{"uid":…,"start_point":0,"end_point":10}} for the
            // first page.
            jo_data.put("uid",HomeActivity.id);
            jo_data.put("start_point",start);
            jo_data.put("end_point",end);
        }catch (Exception e){
            Log.e("exception",e.toString());
        }

        final String requestBody = jo.toString();

        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                swipeRefreshLayout.setRefreshing(false);
                // Re-enabled for every reply, even one that fails to parse, so a later scroll can
                // retry.
                loadmore = true;

                // An empty body is handled like a failed reply: the refresh hint appears only if
                // nothing is listed.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject object;
                    try {
                        object = new JSONObject(response);
                        // Gson maps the whole reply onto CampaignDetail; a parse failure lands in
                        // the catch below.
                        CampaignDetail campaignDetail = new Gson().fromJson(object.toString(), CampaignDetail.class);

                        // Rows change only for status 1 with a non-empty message list, so a
                        // refresh that returns no rows keeps the old list.
                        if (campaignDetail.mStatus==1) {

                            if (campaignDetail.mMessages.size() > 0) {
                                tv_info.setText("");

                                if (isRefreshed){
                                    camp_list.clear();
                                }

                                for (int i=0; i< campaignDetail.mMessages.size(); i++){
                                    // Items already present are skipped, which depends on how
                                    // Message defines equals. The one-row overlap of load-more
                                    // requests is one case where this matters.
                                    if (!camp_list.contains(campaignDetail.mMessages.get(i))) {
                                        camp_list.add(campaignDetail.mMessages.get(i));
                                    }
                                }

                                // Pointing the adapter back at camp_list drops any active search
                                // filter from view.
                                adapter.datalist = camp_list;
                                adapter.notifyDataSetChanged();

                            }
                        } else {
                            // Failures show the refresh hint only when nothing is on screen, so a
                            // failed load-more leaves the current rows as they are.
                            if (adapter.datalist.size()==0) {
                                tv_info.setText(R.string.refresh);
                            }
                        }
                    }catch (Exception e){
                        if (adapter.datalist.size()==0) {
                            tv_info.setText(R.string.refresh);
                        }
                    }

                }else {
                    if (adapter.datalist.size()==0) {
                        tv_info.setText(R.string.refresh);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                swipeRefreshLayout.setRefreshing(false);
                loadmore = true;
                if (adapter.datalist.size()==0) {
                    tv_info.setText(R.string.refresh);
                }

                AppUtils.eResponse(activity,error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> param = new HashMap<>();
                Log.e("ContentValues", requestBody);
                param.put("query", requestBody);
                return param;

            }
        };
        VolleySingleton.getInstance(activity).addToRequestQueue(request);

    }

    /**
     * Binds CampaignDetail.Message rows into item_camp_detail cards; the enclosing fragment reads
     * and replaces datalist directly.
     */
    public class RecyclerAdapterInner extends RecyclerView.Adapter<RecyclerAdapterInner.ViewHolder> {

        /**
         * Either camp_list itself or a filtered copy made by the search box.
         */
        private ArrayList<CampaignDetail.Message> datalist;
        private LayoutInflater mInflater;

        public RecyclerAdapterInner(Context context, ArrayList<CampaignDetail.Message> data) {
            this.mInflater = LayoutInflater.from(context);
            this.datalist = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_camp_detail, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // Keeps this holder out of the recycled pool, so the views hidden below for one row
            // are not handed to another row after scrolling.
            holder.setIsRecyclable(false);

            final CampaignDetail.Message m = datalist.get(position);

            holder.tvCampaignName.setText(m.mCampaignName);

            // Each platform icon stays visible only when its code occurs as a substring of
            // mPromotion; icons are only ever hidden here.
            if (!m.mPromotion.contains(AppUtils.FB)){
                holder.ivFb.setVisibility(View.GONE);
            }
            if (!m.mPromotion.contains(AppUtils.WAPP)){
                holder.ivWa.setVisibility(View.GONE);
            }
            if (!m.mPromotion.contains(AppUtils.IG)){
                holder.ivIg.setVisibility(View.GONE);
            }
            if (!m.mPromotion.contains(AppUtils.TR)){
                holder.ivTr.setVisibility(View.GONE);
            }
            if (!m.mPromotion.contains(AppUtils.LI)){
                holder.ivLi.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(m.mApproveStatus)) {
                // mApproveStatus must be an integer that is a valid index into AppUtils.CAMP_STATUS. Only
                // the values 0 to 4 also get a tint colour.
                holder.tvApproveStatus.setText(AppUtils.CAMP_STATUS[Integer.valueOf(m.mApproveStatus)]);

                if (m.mApproveStatus.equals("1")){
                    holder.v_status.setBackgroundTintList(getResources().getColorStateList(android.R.color.holo_green_dark));
                } else if (m.mApproveStatus.equals("0")){
                    holder.v_status.setBackgroundTintList(getResources().getColorStateList(R.color.yellow));
                } else if (m.mApproveStatus.equals("2")){
                    holder.v_status.setBackgroundTintList(getResources().getColorStateList(android.R.color.darker_gray));
                } else if (m.mApproveStatus.equals("3")){
                    holder.v_status.setBackgroundTintList(getResources().getColorStateList(android.R.color.holo_red_dark));
                } else if (m.mApproveStatus.equals("4")){
                    holder.v_status.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                }
            }

            // Banner rows use a full-width card of natural height with the image aligned to the
            // top start. Content types other than image or GIF leave the image unset.
            if (m.mCampaign.equals(AppUtils.PROMOTIONAL_BANNER)) {

                holder.iv.setScaleType(ImageView.ScaleType.FIT_START);
                holder.tvCampType.setText("   Banner   ");
                final String url = datalist.get(position).mUrlBanner;
                if (!TextUtils.isEmpty(url)) {

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins((int) AppUtils.dpToPx(activity, 6), (int) AppUtils.dpToPx(activity, 4), (int) AppUtils.dpToPx(activity, 6), (int) AppUtils.dpToPx(activity, 0));
                    holder.cv.setLayoutParams(layoutParams);

                    if (datalist.get(position).mContentType.equals(AppUtils.CIMG)) {
                        Glide.with(activity)
                                .load(url)
                                .into(holder.iv);

                    } else if (datalist.get(position).mContentType.equals(AppUtils.CGIF)) {
                        Glide.with(activity)
                                .asGif()
                                .load(url)
                                .into(holder.iv);
                    }
                }else {
                    holder.iv.setImageBitmap(null);
                }

            }else if (m.mCampaign.equals(AppUtils.SPONSORED_CAMPAIGN) && m.mDefault!=null) {

                holder.tvCampType.setText("   Sponsored   ");
                final String url = datalist.get(position).mUrlSpFb;
                if (!TextUtils.isEmpty(url)){
                    // Uses a fixed 200 dp tall card, centred horizontally, with the same 6/4/6/0
                    // dp margins as banners.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            (int) AppUtils.dpToPx(activity, 200));
                    layoutParams.setMargins((int) AppUtils.dpToPx(activity, 6), (int) AppUtils.dpToPx(activity, 4), (int) AppUtils.dpToPx(activity, 6), (int) AppUtils.dpToPx(activity, 0));
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    holder.cv.setLayoutParams(layoutParams);

                    // An empty content type is treated as a still image.
                    if (datalist.get(position).mContentType.equals(AppUtils.CIMG) || TextUtils.isEmpty(datalist.get(position).mContentType)) {

                        holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(activity)
                                .load(url)
                                .into(holder.iv);

                    } else if (datalist.get(position).mContentType.equals(AppUtils.CGIF)) {

                        Glide.with(activity)
                                .asGif()
                                .load(url)
                                .into(holder.iv);

                    } else if (datalist.get(position).mContentType.equals(AppUtils.CVID)){

                        RequestOptions requestOptions = new RequestOptions().frame(1000);

                        Glide.with(activity)
                                .asBitmap()
                                .load(url)
                                .apply(requestOptions)
                                .into(holder.iv);

                        holder.iv.setForeground(getResources().getDrawable(R.drawable.play_foreground));
                        holder.iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(url), "video/*");
                                startActivity(Intent.createChooser(intent, "Complete action using"));
                            }
                        });
                    }
                }
                else {
                    holder.iv.setImageBitmap(null);
                }
            }


            // Incentive rows appear only for a positive integer; "0" or an empty value hides them,
            // and the value must parse as an integer.
            if (!TextUtils.isEmpty(m.mIncentivesClick) && (Integer.valueOf(m.mIncentivesClick))>0){
                holder.ll_click.setVisibility(View.VISIBLE);
                holder.tvPerClick.setText(m.mIncentivesClick);
            } else {
                holder.ll_click.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(m.mIncentivesTransaction) && (Integer.valueOf(m.mIncentivesTransaction))>0){
                holder.ll_tranaction.setVisibility(View.VISIBLE);
                holder.tvPerTransaction.setText(m.mIncentivesTransaction);
            } else {
                holder.ll_tranaction.setVisibility(View.GONE);
            }


            // Promote opens the share screen that matches the row's campaign type and passes the
            // whole message; other campaign types do nothing.
            holder.bt_promote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (m.mCampaign.equals(AppUtils.PROMOTIONAL_BANNER)) {

                        CampaignDetail.Message message = datalist.get(position);
                        Intent intent = new Intent(activity, CropShareActivity.class);
                        intent.putExtra("message",message);
                        startActivity(intent);

                    } else if (m.mCampaign.equals(AppUtils.SPONSORED_CAMPAIGN)) {

                        CampaignDetail.Message message = datalist.get(position);
                        Intent intent = new Intent(activity, SponsoredShareActivity.class);
                        intent.putExtra("message",message);
                        startActivity(intent);

                    }
                }
            });

            // Promote is offered only for status 1. INVISIBLE keeps the button's space so the row
            // layout stays fixed.
            if ("1".equals(m.mApproveStatus)){
                holder.bt_promote.setVisibility(View.VISIBLE);
            }else {
                holder.bt_promote.setVisibility(View.INVISIBLE);
            }

            // Reward opens RewardActivity with from set to "mypost" and the campaign id.
            holder.bt_reward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CampaignDetail.Message message = datalist.get(position);
                    Intent intent = new Intent(activity, RewardActivity.class);
                    intent.putExtra("from","mypost");
                    intent.putExtra("campid",message.mId);
                    startActivity(intent);

                }
            });


        }

        @Override
        public int getItemCount() {
            // Counts the list currently shown, so a search shrinks the row count, and the scroll
            // listener's end-of-list check uses this same list.
            return datalist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            CardView cv;
            ImageView iv;
            TextView tvCampaignName, tvCampType, tvApproveStatus;
            Button bt_promote, bt_reward;
            View vmargin,v_status;
            ImageView ivFb, ivTr, ivWa, ivIg, ivLi;
            TextView tvPerClick, tvPerTransaction;
            LinearLayout ll_click, ll_tranaction;

            ViewHolder(View itemView) {
                super(itemView);

                cv = (CardView) itemView.findViewById(R.id.cv_campdetail);
                iv = (ImageView) itemView.findViewById(R.id.iv_campdetail);
                tvCampaignName = (TextView) itemView.findViewById(R.id.tv_campaign_name);
                tvCampType = (TextView) itemView.findViewById(R.id.tv_campaign_type);
                tvApproveStatus = (TextView) itemView.findViewById(R.id.tv_status);
                bt_promote = (Button) itemView.findViewById(R.id.bt_promote_cdetail);
                bt_reward = (Button) itemView.findViewById(R.id.bt_reward_cdetail);
                vmargin = itemView.findViewById(R.id.v_margin_cdetail);
                v_status = itemView.findViewById(R.id.v_status);

                // The button label is set in code for every row created.
                bt_reward.setText("Reward");

                ivFb = (ImageView) itemView.findViewById(R.id.img_fb);
                ivTr = (ImageView) itemView.findViewById(R.id.img_tr);
                ivWa = (ImageView) itemView.findViewById(R.id.img_wa);
                ivIg = (ImageView) itemView.findViewById(R.id.img_ig);
                ivLi = (ImageView) itemView.findViewById(R.id.img_li);

                tvPerClick = (TextView) itemView.findViewById(R.id.tv_perclick);
                tvPerTransaction = (TextView) itemView.findViewById(R.id.tv_pertransaction);

                ll_click = (LinearLayout) itemView.findViewById(R.id.ll_click);
                ll_tranaction = (LinearLayout) itemView.findViewById(R.id.ll_transaction);

            }
        }


    }


    /**
     * Shows all given views when isVisible is true and hides them (GONE) when it is false.
     * isVisible must not be null, since it is unboxed.
     */
    public void setVisibility(Boolean isVisible, View... views){

        int visibility;

        if (isVisible){
            visibility = View.VISIBLE;
        }else{
            visibility = View.GONE;
        }

        for(View v:views){
            v.setVisibility(visibility);
        }
    }

}
