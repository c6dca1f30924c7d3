/*
 * Shows the user's campaigns as a scrolling list of cards, loaded from the server page by page
 * with Volley and parsed with Gson into CampaignDetail. Pull-to-refresh reloads the first page and
 * replaces the list, and scrolling to the last row appends the next page. A search box filters by
 * name, and a dialog sorts the rows. The fetched rows are kept in camp_list, while the inner
 * adapter's datalist points either at that same list or at a filtered copy. Every successful fetch
 * points the adapter back at camp_list, so it also drops any active filter. The loadmore flag
 * stops a second page request from starting while one is still pending.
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

import mobi.gardalia.pamphlet.CampPerformanceActivity;
import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.Model.CampaignDetail;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONObject;

/**
 * The network callbacks, the scroll, search and sort listeners, and the adapter all share the
 * fields below, and all of them run on the main thread.
 */
public class ViewCampFragment extends Fragment {

    RecyclerView recyclerView;


    EditText etSearch;

    TextView tv_info;

    /**
     * Holds every row fetched so far, in arrival order, with rows already held (as judged by
     * contains) skipped. A refresh clears it only once a non-empty successful reply arrives.
     */
    ArrayList<CampaignDetail.Message> camp_list = new ArrayList<>();
    /**
     * The adapter's datalist is either camp_list itself or a filtered copy made by the search
     * watcher.
     */
    RecyclerAdapterInner adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    Activity activity;
    /**
     * Set false only by the scroll listener when it starts a page request, and set true again by
     * both the response and the error callback.
     */
    boolean loadmore = true;
    int pageSize = 10;
    LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_view_camp, container, false);
        activity = getActivity();
        tv_info = (TextView) view.findViewById(R.id.tv_info_camp);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_camp);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter wraps camp_list itself, not a copy, so rows later added to camp_list appear
        // after notifyDataSetChanged.
        adapter = new RecyclerAdapterInner(activity, camp_list);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // not scrolling
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // Paging is checked only when scrolling stops, by comparing the last visible
                    // position with the last index of whatever list the adapter shows.
                    int pos = layoutManager.findLastVisibleItemPosition();
                    if(pos == adapter.datalist.size() - 1 && loadmore){
                        loadmore = false;
                        // Requests the range from the last fetched row onward, whatever the search
                        // shows. For example, with 10 rows fetched, the request asks for 9 to 19.
                        // The overlap with the existing last row is dropped when results are merged.
                        getCamp(false,camp_list.size()-1,camp_list.size()-1+pageSize);
                    }
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        // A refresh asks for rows 0 to pageSize and passes isRefreshed true, so a non-empty reply
        // replaces all current rows.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCamp(true,0,pageSize);
            }
        });

        // The first load runs only when a network is available; otherwise an empty list shows a
        // message and the user can still pull to refresh.
        if(AppUtils.checkNetwork(activity)){
            getCamp(true,0,pageSize);
        }else{
            if(adapter.datalist.size() == 0){
                tv_info.setText("Internet connection not available");
            }
        }


        etSearch = (EditText) view.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With nothing fetched yet, typing changes nothing. An empty query matches every
                // name, because contains("") is true, so clearing the box shows a full copy of
                // camp_list.
                if (camp_list.size() > 0) {
                    ArrayList<CampaignDetail.Message> filtered = new ArrayList<>();
                    for (int i = 0; i < camp_list.size(); i++) {
                        // Both sides are upper-cased, so the match ignores case; for example "sum"
                        // matches "Summer Sale".
                        if (camp_list.get(i).mCampaignName.toUpperCase().contains(s.toString().toUpperCase())) {
                            filtered.add(camp_list.get(i));
                        }
                    }
                    // The adapter now shows a new list while camp_list keeps all rows, so sorting
                    // after a search reorders only the filtered copy.
                    adapter.datalist = filtered;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        view.findViewById(R.id.tv_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSort();
            }
        });

        return view;
    }

    /**
     * The labels shown in the dialog are passed unchanged to sort, where they are the switch keys,
     * so a renamed label must be renamed in both places.
     */
    public void showSort(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Sort By");

        final String[] sorts = {"Name","Date","Incentive/Click","Incentive/Transaction"};

        builder.setItems(sorts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sort(sorts[which]);
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();


    }

    /**
     * Sorts adapter.datalist in place; when that list is camp_list, the stored order changes too,
     * though its size and so the paging offsets do not. Any exception, such as a non-numeric
     * incentive, is only logged, and the view is not notified.
     */
    public void sort(final String sortby){

        try {
            //comparator
            Collections.sort(adapter.datalist , new Comparator<CampaignDetail.Message>() {
                @Override
                public int compare(CampaignDetail.Message message, CampaignDetail.Message message2) {

                    switch (sortby){
                        case "Name": {
                            // Orders by name from A to Z, ignoring case.
                            return message.mCampaignName.compareToIgnoreCase(message2.mCampaignName);
                        }
                        case "Date": {
                            // Multiplying by -1 reverses the natural order of mDateTime, so rows
                            // come out in descending order.
                            return message.mDateTime.compareTo(message2.mDateTime) * -1;
                        }
                        case "Incentive/Click": {
                            // An empty incentive counts as 0 and larger values come first; for
                            // example "5", "" and "12" sort as 12, 5, then the empty one.
                            int a = 0,b = 0;
                            if(!TextUtils.isEmpty(message.mIncentivesClick)){
                                a = Integer.valueOf(message.mIncentivesClick);
                            }
                            if(!TextUtils.isEmpty(message2.mIncentivesClick)){
                                b = Integer.valueOf(message2.mIncentivesClick);
                            }
                            if(a>b)return -1;
                            else if(b>a)return 1;
                            else return 0;
                        }
                        case "Incentive/Transaction": {
                            // Same rule as the per-click case, applied to the per-transaction
                            // incentive.
                            int a = 0,b = 0;
                            if(!TextUtils.isEmpty(message.mIncentivesTransaction)){
                                a = Integer.valueOf(message.mIncentivesTransaction);
                            }
                            if(!TextUtils.isEmpty(message2.mIncentivesTransaction)){
                                b = Integer.valueOf(message2.mIncentivesTransaction);
                            }
                            if(a>b)return -1;
                            else if(b>a)return 1;
                            else return 0;
                        }
                        default: {
                            // None of the dialog labels reaches this branch; it gives ascending
                            // order of mDateTime.
                            return message.mDateTime.compareTo(message2.mDateTime);
                        }
                    }

                }
            });
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            Log.e("sort",e+"");
        }
    }

    /**
     * A false flag uses GONE, so hidden views also give up their layout space.
     */
    public void setVisibility (Boolean show,View...v){
        if(show){
            for (View x:v){
                x.setVisibility(View.VISIBLE);
            }
        }else{
            for (View x:v){
                x.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends start and end as start_point and end_point for user HomeActivity.id. isRefreshed
     * decides whether a successful reply replaces the rows or adds to them.
     */
    public void getCamp(final boolean isRefreshed,int start,int end){

        // The spinner appears for scroll paging as well, and both callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        final JSONObject object = new JSONObject();
        try {

            JSONObject requestData =new JSONObject();

            object.put("type","all_campaign_details");
            object.put("request_data",requestData);
            requestData.put("uid",HomeActivity.id);
            requestData.put("start_point",start);
            requestData.put("end_point",end);
        }catch (Exception e){Log.e("exception",e.toString());}

        final String requestBody = object.toString();

        // The JSON is sent as the form field "query" of a POST to AppUtils.url, not as a raw request
        // body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(getClass().getName()+"  response:",response);
                swipeRefreshLayout.setRefreshing(false);
                // Reset on any reply, even an empty or failed one, so reaching the bottom again
                // sends another request.
                loadmore = true;
                if(!TextUtils.isEmpty(response)) {

                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        CampaignDetail campaignDetail = new Gson().fromJson(jsonObject.toString(),CampaignDetail.class);

                        // Status 1 with zero messages leaves the rows and the info text as they
                        // are; this is how the end of the data shows up.
                        if(campaignDetail.mStatus == 1){
                            if(campaignDetail.mMessages.size()>0) {
                                tv_info.setText("");
                                if(isRefreshed){
                                    // Clearing only here, after a non-empty reply, keeps the old
                                    // rows on screen when a refresh fails.
                                    camp_list.clear();
                                }
                                for(int i=0;i<campaignDetail.mMessages.size();i++) {
                                    // Skipping rows already held drops the overlapping row that a
                                    // page request fetches again at index size-1.
                                    if(!camp_list.contains(campaignDetail.mMessages.get(i))) {
                                        camp_list.add(campaignDetail.mMessages.get(i));
                                    }
                                }
                                // Pointing the adapter back at camp_list also drops any search
                                // filter the view was showing, although the search box keeps its
                                // text.
                                adapter.datalist = camp_list;
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            // A non-success status shows the refresh hint only when no rows are
                            // shown, so rows already on screen stay visible.
                            if(adapter.datalist.size() == 0){
                                tv_info.setText(R.string.refresh);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        if(adapter.datalist.size() == 0){
                            tv_info.setText(R.string.refresh);
                        }
                    }
                }else{
                    if(adapter.datalist.size() == 0){
                        tv_info.setText(R.string.refresh);
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the spinner and re-enables paging just as a reply does, and the error is
                // then passed to AppUtils.eResponse.
                swipeRefreshLayout.setRefreshing(false);
                loadmore = true;
                if(adapter.datalist.size() == 0){
                    tv_info.setText(R.string.refresh);
                }
                AppUtils.eResponse(activity,error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String,String> map = new HashMap<>();
                Log.e("ContentValues",requestBody);
                map.put("query",requestBody);
                return map;
            }
        };

        // Volley delivers both callbacks on the main thread, which lets them touch the views
        // directly.
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    public class RecyclerAdapterInner extends RecyclerView.Adapter<RecyclerAdapterInner.ViewHolder>{

        private LayoutInflater mInflater;
        /**
         * The fragment reads and reassigns this field directly, since Java lets an outer class
         * reach an inner class's private members.
         */
        private ArrayList<CampaignDetail.Message> datalist;

        public RecyclerAdapterInner(Context context, ArrayList<CampaignDetail.Message> data){
            this.mInflater = LayoutInflater.from(context);
            this.datalist = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_camp_detail,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // A holder marked this way is not reused for another row, so the GONE visibilities
            // below, which are never set back to VISIBLE, cannot carry over to a different
            // campaign.
            holder.setIsRecyclable(false);

            final CampaignDetail.Message m = datalist.get(position);

            holder.tvCampaignName.setText(m.mCampaignName);


            //promotion
            if(!m.mPromotion.contains(AppUtils.FB)){
                // Each platform icon stays visible only when mPromotion contains that platform's
                // code.
                holder.ivFb.setVisibility(View.GONE);
            }

            if(!m.mPromotion.contains(AppUtils.WAPP)){
                holder.ivWa.setVisibility(View.GONE);
            }

            if(!m.mPromotion.contains(AppUtils.IG)){
                holder.ivIg.setVisibility(View.GONE);
            }

            if(!m.mPromotion.contains(AppUtils.TR)){
                holder.ivTr.setVisibility(View.GONE);
            }

            if(!m.mPromotion.contains(AppUtils.LI)){
                holder.ivLi.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(m.mApproveStatus)) {
                // mApproveStatus must be an integer string within the bounds of AppUtils.CAMP_STATUS.
                // Only the values 0 to 4 get a tint colour, and any other value keeps the layout's
                // default tint.
                holder.tvApproveStatus.setText(AppUtils.CAMP_STATUS[Integer.valueOf(m.mApproveStatus)]);

                // Status codes map to colours: 1 green, 0 yellow, 2 grey, 3 red and 4 the primary
                // colour.
                if (m.mApproveStatus.equals("1")) {
                    holder.v_status.setBackgroundTintList(getResources().getColorStateList(android.R.color.holo_green_dark));
                } else if (m.mApproveStatus.equals("0")) {
                    holder.v_status.setBackgroundTintList(getResources().getColorStateList(R.color.yellow));
                } else if (m.mApproveStatus.equals("2")) {
                    holder.v_status.setBackgroundTintList(getResources().getColorStateList(android.R.color.darker_gray));
                } else if (m.mApproveStatus.equals("3")) {
                    holder.v_status.setBackgroundTintList(getResources().getColorStateList(android.R.color.holo_red_dark));
                } else if (m.mApproveStatus.equals("4")) {
                    holder.v_status.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                }
            }
            // Only banner and sponsored campaigns set an image and a type label; any other type
            // leaves both as the layout sets them.
            if(m.mCampaign.equals(AppUtils.PROMOTIONAL_BANNER)) {
                holder.iv.setScaleType(ImageView.ScaleType.FIT_START);
                holder.tvCampType.setText("   Banner   ");
                final String url = datalist.get(position).mUrlBanner;
                if (!TextUtils.isEmpty(url)) {
                    // A banner card fills the width and wraps its height, with 6dp side margins, a
                    // 4dp top margin and no bottom margin.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins((int) AppUtils.dpToPx(activity,6),(int)AppUtils.dpToPx(activity,4),(int)AppUtils.dpToPx(activity,6),(int)AppUtils.dpToPx(activity,0));
                    holder.cv.setLayoutParams(layoutParams);
                    // Only image and GIF content types load anything; any other type leaves the
                    // image empty.
                    if(datalist.get(position).mContentType.equals(AppUtils.CIMG))Glide.with(activity).load(url).into(holder.iv);
                    else if(datalist.get(position).mContentType.equals(AppUtils.CGIF))Glide.with(activity).asGif().load(url).into(holder.iv);

                } else {
                    holder.iv.setImageBitmap(null);
                }

            }else if(m.mCampaign.equals(AppUtils.SPONSORED_CAMPAIGN)){
                // A sponsored campaign with a null mDefault gets no label and no media.
                if(m.mDefault != null){
                    holder.tvCampType.setText("   Sponsored   ");

                    final String url = datalist.get(position).mUrlSpFb;
                    if(!TextUtils.isEmpty(url)) {
                        // A sponsored card is a fixed 200dp high and centred across the width,
                        // unlike the full-width banner.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int) AppUtils.dpToPx(activity, 200));
                        layoutParams.setMargins((int)AppUtils.dpToPx(activity,6),(int)AppUtils.dpToPx(activity,4),(int)AppUtils.dpToPx(activity,6),(int)AppUtils.dpToPx(activity,0));
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        holder.cv.setLayoutParams(layoutParams);
                        // An empty content type is treated as a still image.
                        if (datalist.get(position).mContentType.equals(AppUtils.CIMG) || TextUtils.isEmpty(datalist.get(position).mContentType)) {
                            holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Glide.with(activity).load(url).into(holder.iv);

                        }

                        else if (datalist.get(position).mContentType.equals(AppUtils.CGIF)) {
                            Glide.with(activity).asGif().load(url).into(holder.iv);
                        } else if (datalist.get(position).mContentType.equals(AppUtils.CVID)) {
                            // Glide's frame() takes microseconds, so the thumbnail is the video
                            // frame at 1000 microseconds, which is 1 millisecond in.
                            RequestOptions requestOptions = new RequestOptions().frame(1000);
                            Glide.with(activity).asBitmap().load(url).apply(requestOptions).into(holder.iv);
                            // The play overlay and click handler are set only for video content.
                            holder.iv.setForeground(getResources().getDrawable(R.drawable.play_foreground));

                            holder.iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(url),"video/*");
                                    startActivity(Intent.createChooser(intent,"Complete action using"));
                                }
                            });
                        }
                    }else{
                        holder.iv.setImageBitmap(null);
                    }
                }
            }

            // The per-click row is shown only when the value parses to more than zero, so "0"
            // hides it just like an empty value.
            if(!TextUtils.isEmpty(m.mIncentivesClick) && Integer.valueOf(m.mIncentivesClick) > 0){
                holder.ll_click.setVisibility(View.VISIBLE);
                holder.tvPerClick.setText(m.mIncentivesClick);
            }else{
                holder.ll_click.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(m.mIncentivesTransaction) && Integer.valueOf(m.mIncentivesTransaction) >0){
                holder.ll_tranaction.setVisibility(View.VISIBLE);
                holder.tvPerTransaction.setText(m.mIncentivesTransaction);
            }else{
                holder.ll_tranaction.setVisibility(View.GONE);
            }

            holder.bt_promote.setText("Details");

            holder.bt_promote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the campaign as a Serializable argument to EditCampFragment; the cast
                    // below works only while the host activity is a HomeActivity.
                    CampaignDetail.Message message = datalist.get(position);
                    Fragment fragment = new EditCampFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("message",message);
                    fragment.setArguments(args);
                    ((HomeActivity)activity).loadFragmentForBack(fragment);
                }
            });


            holder.bt_reward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                            // Opens the performance screen for this campaign's id, with "viewcamp"
                            // telling that screen where the user came from.
                            Intent intent = new Intent(activity,CampPerformanceActivity.class);
                            intent.putExtra("from","viewcamp");
                            intent.putExtra("campid",m.mId);
                                startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count follows whichever list is shown, so a filtered view counts only the
            // matching rows.
            return datalist.size();
        }

        /**
         * Looks up every child view once, when the card is inflated.
         */
        public class ViewHolder  extends RecyclerView.ViewHolder{

            CardView cv;
            ImageView iv,ivFb,ivTr,ivWa,ivIg,ivLi;

            TextView tvCampaignName,tvCampType,tvApproveStatus, tvPerClick, tvPerTransaction;
            Button bt_promote, bt_reward;
            View v_status;
            LinearLayout ll_click, ll_tranaction;

            ViewHolder(View v){
                super(v);
                cv = (CardView) v.findViewById(R.id.cv_campdetail);
                iv = (ImageView) v.findViewById(R.id.iv_campdetail);
                tvCampaignName = (TextView) v.findViewById(R.id.tv_campaign_name);
                tvCampType = (TextView) v.findViewById(R.id.tv_campaign_type);
                tvApproveStatus = (TextView) v.findViewById(R.id.tv_status);
                bt_promote = (Button) v.findViewById(R.id.bt_promote_cdetail);
                bt_reward = (Button) v.findViewById(R.id.bt_reward_cdetail);
                v_status = v.findViewById(R.id.v_status);
                // The reward button reads "Cost" in every row, whatever the layout sets.
                bt_reward.setText("Cost");
                ivFb = (ImageView) v.findViewById(R.id.img_fb);
                ivTr = (ImageView) v.findViewById(R.id.img_tr);
                ivWa = (ImageView) v.findViewById(R.id.img_wa);
                ivIg = (ImageView) v.findViewById(R.id.img_ig);
                ivLi = (ImageView) v.findViewById(R.id.img_li);
                tvPerClick = (TextView) v.findViewById(R.id.tv_perclick);
                tvPerTransaction = (TextView) v.findViewById(R.id.tv_pertransaction);
                ll_click = (LinearLayout) v.findViewById(R.id.ll_click);
                ll_tranaction = (LinearLayout) v.findViewById(R.id.ll_transaction);
            }
        }
    }
}
