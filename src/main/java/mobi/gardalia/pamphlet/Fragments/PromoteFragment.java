/*
 * Shows a pageable, searchable and sortable list of campaigns fetched from the server, plus a
 * gift-bell animation and an introductory dialog. Every server call is a Volley POST to
 * AppUtils.url with one form field, "query", which carries a JSON object holding a "type" string
 * and a "request_data" object. getCamp fills camp_list, the master list. The adapter's datalist
 * points either at camp_list itself or at a filtered copy made by the search box, and sort
 * reorders whichever list the adapter holds. onCreateView must run first: it creates the views and
 * adapter that every callback touches, then starts the first page, the bell check and, while a
 * saved counter is low, the intro request.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import mobi.gardalia.pamphlet.Anim.AnimGiftView;
import mobi.gardalia.pamphlet.Anim.AnimView;
import mobi.gardalia.pamphlet.CropGifActivity;
import mobi.gardalia.pamphlet.CropShareActivity;
import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.Model.CampaignDetail;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.SponsoredGifActivity;
import mobi.gardalia.pamphlet.SponsoredShareActivity;
import mobi.gardalia.pamphlet.SponsoredVideoActivity;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the campaign list screen; its views and adapter are plain fields set in
 * onCreateView, so getCamp and the request callbacks assume the view already exists.
 */
public class PromoteFragment extends Fragment {

    /**
     * Host activity captured in onCreateView and used as the context for Volley, Glide,
     * preferences and intents; it is null until the view is created.
     */
    Activity activity;

    /**
     * Adapter whose datalist is the list actually drawn; it starts out as the very same object as
     * camp_list.
     */
    RecyclerAdapterInner adapter;

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Master list of every campaign fetched so far, in first-seen order unless a sort ran while no
     * search was active; the next page offset is derived from its size.
     */
    ArrayList<CampaignDetail.Message> camp_list = new ArrayList<>();
    LinearLayoutManager layoutManager;
    EditText etSearch;

    /**
     * True when a scroll may start a new page request; it is set false when one starts and true
     * again when that request answers or fails.
     */
    boolean loadmore = true;
    /**
     * Page size. The first page asks for 0 to 10, and each later page asks for the last fetched
     * index plus this.
     */
    int pageSize = 10;
    /**
     * Status line over the list: offline text, a refresh hint after a failure with nothing shown,
     * or empty once a non-empty page arrives.
     */
    TextView tv_info;
    /**
     * Container for the gift-bell view; getBellStatus shows and fills it, pressBell empties and
     * hides it, and its centre is where the bell animation starts.
     */
    FrameLayout fl_gift;
    /**
     * Animation currently attached to the main layout, or null; pressBell and the animation's
     * completion listener both remove it and null the field.
     */
    AnimView animView;

    /**
     * Builds the view, wires the list, refresh, search and sort controls, then starts the network
     * work. The adapter is created before the first request so the response handler can assign its
     * datalist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_promote, container, false);

        activity = getActivity();

        fl_gift = (FrameLayout) rootView.findViewById(R.id.fl_gift);
        tv_info = (TextView) rootView.findViewById(R.id.tv_info_camp);


         recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_camp);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecyclerAdapterInner(activity,camp_list);
        // Nothing has been fetched yet, so this only draws an empty list.
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Paging is checked only once the list has come to rest.
                if(newState==RecyclerView.SCROLL_STATE_IDLE)
                {
                    int lastVisible = layoutManager.findLastVisibleItemPosition();

                    // Only the last row of the shown list triggers paging; with a search active
                    // that is the end of the filtered list, not of camp_list.
                    if(lastVisible==adapter.datalist.size()-1)
                    {
                        if(loadmore)
                        {
                            // Cleared before the request so later idle events at the bottom do
                            // nothing until getCamp's callbacks set it back.
                            loadmore = false;
                            // The next page starts at the last fetched item, whatever the search
                            // shows, so it overlaps that item by one. With 10 items (0 to 9)
                            // loaded, this asks for 9 to 19. The response handler drops that
                            // repeated item through ArrayList.contains, which relies on the
                            // model's equals.
                            int startPoint = camp_list.size() - 1;
                            int endPoint = startPoint + pageSize;

                            getCamp(false,startPoint,endPoint);
                        }

                    }
                }



            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for 0 to 10 again with isRefreshed true, so a non-empty response
                // replaces camp_list instead of appending to it.
                int startPoint = 0;
                int endPoint = pageSize;

                getCamp(true,startPoint,endPoint);
            }
        });

        // The first page is loaded only when online. Pull-to-refresh always tries.
        if(AppUtils.checkNetwork(activity))
        {
            int startPoint = 0;
            int endPoint = pageSize;
            getCamp(true,startPoint,endPoint);

        }
        else {
             // Starting offline with nothing loaded shows a message instead of a blank list.
             if(adapter.datalist.size() == 0)
                tv_info.setText("Internet connection not available");
        }

        etSearch = (EditText) rootView.findViewById(R.id.et_search);

        etSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                // With nothing fetched yet the search does nothing, so the adapter keeps pointing
                // at camp_list.
                if(camp_list.size()>0)
                {
                    // A new list is built rather than filtering in place, so camp_list keeps every
                    // item. The match is a case-insensitive substring of the name; an empty query
                    // matches everything, so clearing the box shows all items again, though as a
                    // copy rather than camp_list itself.
                    ArrayList<CampaignDetail.Message> searched_list = new ArrayList<>();
                    for(int i=0;i<camp_list.size();i++)
                    {
                        if(camp_list.get(i).mCampaignName.toUpperCase().contains(s.toString().toUpperCase()))
                        {
                            searched_list.add(camp_list.get(i));
                        }
                    }

                    // From here sort and the paging check work on this copy until the next
                    // successful page points datalist back at camp_list.
                    adapter.datalist = searched_list;
                    adapter.notifyDataSetChanged();
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //////////////////sort options//////////////////
        rootView.findViewById(R.id.tv_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSort();
            }
        });

        // The bell animation is added to this layout, so it is passed to getBellStatus and from
        // there to pressBell.
        RelativeLayout rl = rootView.findViewById(R.id.rv_main);

        getBellStatus(rl);
        // The intro dialog is requested only while the saved counter "npromote" is below 5;
        // getFirstInfoData raises it only after it has shown the dialog.
        int npromote = AppUtils.getPreferenceInt(activity,"npromote");
        if(npromote<5)
        {
            getFirstInfoData();
        }
        return rootView;
    }


    //////////////////sort options//////////////////
    public void showSort()
    {
        // Offers four keys in a list dialog; the chosen label is passed unchanged to sort, which
        // matches on these exact strings.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Sort By");

        final String[] sorts = new String[]{"Name","Date","Incentive/Click","Incentive/Transaction"};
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
     * Sorts the adapter's current list in place by the chosen key and redraws. Because datalist
     * may be camp_list itself, sorting with no search active also reorders the master list, while
     * sorting during a search reorders only the filtered copy.
     */
    public void sort(final String sortby)
    {
        try

        {
            Collections.sort(adapter.datalist, new Comparator<CampaignDetail.Message>() {
                @Override
                public int compare(CampaignDetail.Message o1, CampaignDetail.Message o2)
                {

                    if(sortby == "Name")
                    {
                        return o1.mCampaignName.compareToIgnoreCase(o2.mCampaignName);
                    }
                    else if(sortby.equals("Date"))
                    {
                        // Negated, so this key sorts descending by mDateTime, the reverse of the
                        // fallback branch below.
                        return o1.mDateTime.compareTo(o2.mDateTime) * -1;

                    }
                    else if(sortby.equals("Incentive/Click"))
                    {
                        // An empty incentive counts as 0 and higher values come first, so values
                        // 5, empty and 12 sort as 12, 5, empty. A value Integer.valueOf cannot
                        // parse throws, which the catch below logs, and the redraw is skipped.
                        int i1 = TextUtils.isEmpty(o1.mIncentivesClick)?0:Integer.valueOf(o1.mIncentivesClick);
                        int i2 = TextUtils.isEmpty(o2.mIncentivesClick)?0:Integer.valueOf(o2.mIncentivesClick);
                        if(i1> i2)
                        {
                            return -1;
                        }
                        else  if(i2> i1)
                        {
                            return 1;
                        }
                        return 0;
                    }else if(sortby.equals("Incentive/Transaction"))
                    {
                        // Same descending rule as the per-click key, applied to the
                        // per-transaction incentive.
                        int i1 = TextUtils.isEmpty(o1.mIncentivesTransaction)?0:Integer.valueOf(o1.mIncentivesTransaction);
                        int i2 = TextUtils.isEmpty(o2.mIncentivesTransaction)?0:Integer.valueOf(o2.mIncentivesTransaction);
                        if(i1> i2)
                        {
                            return -1;
                        }
                        else  if(i2> i1)
                        {
                            return 1;
                        }
                        return 0;
                    }
                    else
                    {
                        // Any other key sorts ascending by mDateTime.
                        return o1.mDateTime.compareTo(o2.mDateTime);
                    }

                }
            });
            adapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            // An exception thrown from the comparator ends up here and is only logged.
            Log.e("sort",""+e);
        }

    }

    /**
     * Requests campaigns from startPoint to endPoint and merges them into camp_list. isRefreshed
     * true replaces the list and false appends to it. It needs onCreateView to have run, since it
     * touches swipeRefreshLayout, adapter and tv_info.
     */
    public void getCamp(final boolean isRefreshed, final int startPoint, final int endPoint)
    {
        // The spinner shows for paging requests too; both callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);

        JSONObject jsonroot = new JSONObject();
        try
        {

            JSONObject requestData = new JSONObject();
            jsonroot.put("type","all_campaign");
            jsonroot.put("request_data",requestData);

            requestData.put("start_point",startPoint);
            requestData.put("end_point",endPoint);

        }
        catch (Exception e)
        {
            // A failed put is only logged, and the request is still sent with whatever the JSON
            // holds by then.
            Log.e("exception",e.toString());
        }

        // Serialized once here and captured by getParams, so the body is fixed when the request is
        // built.
        final String query = jsonroot.toString();

        StringRequest postRequest = new StringRequest(Request.Method.POST, AppUtils.url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        swipeRefreshLayout.setRefreshing(false);
                        // Re-armed before parsing, so even an unusable response lets the next
                        // scroll to the bottom try again.
                        loadmore = true;

                        if (!TextUtils.isEmpty(response))
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);
                                CampaignDetail campaignDetail = new Gson().fromJson(jsonObject.toString(), CampaignDetail.class);
                                // A status other than 1, a parse error and an empty body all end
                                // the same way: the refresh hint appears only if nothing is shown.
                                if(campaignDetail.mStatus == 1)
                                {
                                    // A page with status 1 but no messages leaves the list, the
                                    // text and the adapter as they were.
                                    if(campaignDetail.mMessages.size()>0)
                                    {
                                        tv_info.setText("");
                                        // The list is cleared only after a non-empty page arrives,
                                        // so a refresh that returns nothing keeps the old items.
                                        if(isRefreshed)
                                            camp_list.clear();

                                        // Any item equal to one already held is skipped, including
                                        // a repeat inside the same page, so camp_list never holds
                                        // two equal items and keeps first-seen order.
                                        for(int i=0;i<campaignDetail.mMessages.size();i++)
                                            if(camp_list.contains(campaignDetail.mMessages.get(i)))
                                            {

                                            }
                                            else
                                        camp_list.add(campaignDetail.mMessages.get(i));

                                        // Pointing datalist back at camp_list ends any search
                                        // filter in the view, even though the search box keeps its
                                        // text.
                                        adapter.datalist = camp_list;
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                                else
                                {
                                    if(adapter.datalist.size() == 0)
                                        tv_info.setText(R.string.refresh);
                                }

                            } catch (Exception e) {
                                if(adapter.datalist.size() == 0)
                                    tv_info.setText(R.string.refresh);
                            }

                        }
                        else
                            {
                                if(adapter.datalist.size() == 0)
                                     tv_info.setText(R.string.refresh);
                            }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        swipeRefreshLayout.setRefreshing(false);
                        loadmore = true;
                        // A failure keeps what is shown; the hint appears only over an empty list,
                        // and the error is then passed to AppUtils.eResponse.
                        if(adapter.datalist.size() == 0)
                            tv_info.setText(R.string.refresh);

                        AppUtils.eResponse(activity,error);
                    }
                })

        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // The query is logged each time Volley asks for the request's parameters.
                Log.e("ContentValues",""+ query);

                params.put("query",query);

                return params;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(postRequest);
    }

////////////////////////*****************INNER RECYCLER VIEW****************///////////////////////

    public class RecyclerAdapterInner extends RecyclerView.Adapter<RecyclerAdapterInner.ViewHolder> {

        /**
         * Rows to draw; the fragment assigns it directly for search and paging and sorts it in
         * place for sort, each time followed by notifyDataSetChanged.
         */
        private ArrayList<CampaignDetail.Message> datalist = new ArrayList<>();
        private LayoutInflater mInflater;


        // data is passed into the constructor
        RecyclerAdapterInner(Context context, ArrayList<CampaignDetail.Message> data) {
            this.mInflater = LayoutInflater.from(context);
            this.datalist = data;
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_camp_detail, parent, false);
            return new ViewHolder(view);
        }

        // binds the data to the item view in each row
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Marking the holder non-recyclable keeps it out of the recycled pool. Binding relies
            // on fresh rows: it only ever hides the platform icons, sets the video overlay and
            // click listener only for videos, and may leave the image untouched, so a reused row
            // would carry the previous item's state.
            holder.setIsRecyclable(false);
            final CampaignDetail.Message detail = datalist.get(position);
            holder.tvCampaignName.setText(detail.mCampaignName);

            // Each platform icon stays visible only if mPromotion contains its AppUtils code;
            // nothing here makes an icon visible again.
            if(!detail.mPromotion.contains(AppUtils.FB))
                holder.ivFb.setVisibility(View.GONE);
            if(!detail.mPromotion.contains(AppUtils.WAPP))
                holder.ivWa.setVisibility(View.GONE);
            if(!detail.mPromotion.contains(AppUtils.IG))
                holder.ivIg.setVisibility(View.GONE);
            if(!detail.mPromotion.contains(AppUtils.TR))
                holder.ivTr.setVisibility(View.GONE);
            if(!detail.mPromotion.contains(AppUtils.LI))
                holder.ivLi.setVisibility(View.GONE);

            // An empty status leaves the layout's default label and colour. Otherwise the status
            // string indexes AppUtils.CAMP_STATUS, so it must parse to an index within that array.
            if(!TextUtils.isEmpty(detail.mApproveStatus))
            {
                holder.tvApproveStatus.setText(AppUtils.CAMP_STATUS[Integer.valueOf(detail.mApproveStatus)]);

            // Codes 0 to 4 tint the marker yellow, green, gray, red and the primary colour; any
            // other code keeps the label from CAMP_STATUS but no tint.
            if(detail.mApproveStatus.equals("1"))
            {
                holder.v_status.setBackgroundTintList(getResources().getColorStateList(android.R.color.holo_green_dark));
            }
            else if(detail.mApproveStatus.equals("0"))
            {
                holder.v_status.setBackgroundTintList(getResources().getColorStateList(R.color.yellow));
            }
             else if(detail.mApproveStatus.equals("2"))
            {
                holder.v_status.setBackgroundTintList(getResources().getColorStateList(android.R.color.darker_gray));
            }
            else if(detail.mApproveStatus.equals("3"))
            {
                holder.v_status.setBackgroundTintList(getResources().getColorStateList(android.R.color.holo_red_dark));
            }
            else if(detail.mApproveStatus.equals("4"))
            {
                holder.v_status.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
            }
            }

            // Banners are pinned to the start of the image view and fill the row width with
            // wrapped height.
            if(detail.mCampaign.equals(AppUtils.PROMOTIONAL_BANNER))
            {
                holder.iv.setScaleType(ImageView.ScaleType.FIT_START);

                holder.tvCampType.setText("   Banner   ");

                 String url = datalist.get(position).mUrlBanner;
                if(!TextUtils.isEmpty(url))
                {


                // The card layout is changed only when a URL exists; an empty URL just clears the
                // image.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) AppUtils.dpToPx(activity,6), (int) AppUtils.dpToPx(activity,4), (int) AppUtils.dpToPx(activity,6), (int) AppUtils.dpToPx(activity,0));
                holder.cv.setLayoutParams(params);

               // The content type picks plain image or animated GIF loading; any other type loads
               // nothing for a banner.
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

               }
               else
                {
                    holder.iv.setImageBitmap(null);
                }

            } else if(detail.mCampaign.equals(AppUtils.SPONSORED_CAMPAIGN)&& (detail.mDefault != null))
            {
                // Sponsored items are laid out only when mDefault is present, using the mUrlSpFb
                // URL; other campaign types get neither a layout change nor an image here.
                holder.tvCampType.setText("   Sponsored   ");

                 final String url = datalist.get(position).mUrlSpFb;
                if(!TextUtils.isEmpty(url))
                {

                    // Sponsored cards are a fixed 200 dp tall, with width wrapped to the content
                    // and centred horizontally; margins match banners, 6 dp at the sides, 4 dp on
                    // top and none at the bottom.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) AppUtils.dpToPx(activity,200));
                    params.setMargins((int) AppUtils.dpToPx(activity,6), (int) AppUtils.dpToPx(activity,4), (int) AppUtils.dpToPx(activity,6), (int) AppUtils.dpToPx(activity,0));
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    holder.cv.setLayoutParams(params);

               if (datalist.get(position).mContentType.equals(AppUtils.CIMG)) {
                   holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    Glide.with(activity)
                            .load(url)
                            .into(holder.iv);
                } else if (datalist.get(position).mContentType.equals(AppUtils.CGIF)) {
                    Glide.with(activity)
                            .asGif()
                            .load(url)
                            .into(holder.iv);
                } else if (datalist.get(position).mContentType.equals(AppUtils.CVID)) {

                    // Glide's frame option takes microseconds, so 1000 takes the still image from
                    // 1 ms into the video.
                    RequestOptions requestOptions = new RequestOptions()
                            .frame(1000);

                    Glide.with(activity)
                            .asBitmap()
                            .load(url)
                            .apply(requestOptions)
                            .into(holder.iv);

                    // Videos get a play overlay and, when tapped, open in an external player the
                    // user picks from a chooser instead of playing in the row.
                    holder.iv.setForeground(getResources().getDrawable(R.drawable.play_foreground));
                    holder.iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(url), "video/*");
                            startActivity(Intent.createChooser(intent, "Complete action using"));
                        }
                    });


                }

                }
               else
                {
                    holder.iv.setImageBitmap(null);
                }

            }

            // The per-click row shows only for a positive integer; an empty value hides it, and a
            // non-numeric one throws from Integer.valueOf while binding.
            if(!TextUtils.isEmpty(detail.mIncentivesClick) && Integer.valueOf(detail.mIncentivesClick)>0)
            {
                holder.ll_click.setVisibility(View.VISIBLE);
                holder.tvPerClick.setText(detail.mIncentivesClick);
            }
            else
                holder.ll_click.setVisibility(View.GONE);

            // Same rule for the per-transaction incentive.
            if(!TextUtils.isEmpty(detail.mIncentivesTransaction) && Integer.valueOf(detail.mIncentivesTransaction)>0)
            {
                holder.ll_tranaction.setVisibility(View.VISIBLE);
                holder.tvPerTransaction.setText(detail.mIncentivesTransaction);

            }
            else
                holder.ll_tranaction.setVisibility(View.GONE);


            // Opens the matching share screen with the whole Message as the "message" extra.
            // Banners go to the crop screens and sponsored items to the sponsored screens. An
            // empty content type counts as an image, a banner with any type other than image or
            // GIF does nothing, and unlike binding this path does not check mDefault.
            holder.bt_promote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(detail.mCampaign.equals(AppUtils.PROMOTIONAL_BANNER))
                    {
                        if(datalist.get(position).mContentType.equals(AppUtils.CIMG) || TextUtils.isEmpty(datalist.get(position).mContentType) ) {

                            CampaignDetail.Message m = datalist.get(position);

                            Intent intent = new Intent(activity, CropShareActivity.class);
                            intent.putExtra("message",m);
                            startActivity(intent);
                        }
                        else if(datalist.get(position).mContentType.equals(AppUtils.CGIF) )
                        {
                            CampaignDetail.Message m = datalist.get(position);

                            Intent intent = new Intent(activity, CropGifActivity.class);
                            intent.putExtra("message",m);
                            startActivity(intent);
                        }
                    }
                    else if(detail.mCampaign.equals(AppUtils.SPONSORED_CAMPAIGN) )
                    {
                        if(datalist.get(position).mContentType.equals(AppUtils.CIMG)||TextUtils.isEmpty(datalist.get(position).mContentType)) {

                            CampaignDetail.Message m = datalist.get(position);

                            Intent intent = new Intent(activity, SponsoredShareActivity.class);
                            intent.putExtra("message",m);
                            startActivity(intent);
                        }
                        else if(datalist.get(position).mContentType.equals(AppUtils.CGIF) )
                        {
                            CampaignDetail.Message m = datalist.get(position);

                            Intent intent = new Intent(activity, SponsoredGifActivity.class);
                            intent.putExtra("message",m);
                            startActivity(intent);
                        }
                        else if(datalist.get(position).mContentType.equals(AppUtils.CVID) )
                        {
                            CampaignDetail.Message m = datalist.get(position);

                            Intent intent = new Intent(activity, SponsoredVideoActivity.class);
                            intent.putExtra("message",m);
                            startActivity(intent);
                        }

                    }

                }
            });


        }

        // total number of rows
        @Override
        public int getItemCount() {
            return datalist.size();
        }


        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder {

            CardView cv;
            ImageView iv,ivFb,ivWa,ivIg,ivTr,ivLi;
            TextView tvCampaignName,tvCampType,tvApproveStatus;
            Button bt_promote,bt_reward;
            View v_status;
            View vmargin;
            TextView tvPerClick,tvPerTransaction;

            LinearLayout ll_click,ll_tranaction;


            /**
             * Looks up every row view once; the reward button and the margin view are hidden in
             * every row of this list.
             */
            ViewHolder(View itemView) {
                super(itemView);

                cv = itemView.findViewById(R.id.cv_campdetail);
                iv = itemView.findViewById(R.id.iv_campdetail);
                tvCampaignName = itemView.findViewById(R.id.tv_campaign_name);
                tvCampType = itemView.findViewById(R.id.tv_campaign_type);
                tvApproveStatus = itemView.findViewById(R.id.tv_status);
                bt_promote = itemView.findViewById(R.id.bt_promote_cdetail);
                bt_reward = itemView.findViewById(R.id.bt_reward_cdetail);
                vmargin = itemView.findViewById(R.id.v_margin_cdetail);
                v_status = itemView.findViewById(R.id.v_status);

                bt_reward.setVisibility(View.GONE);
                vmargin.setVisibility(View.GONE);

                ivFb = itemView.findViewById(R.id.img_fb);
                ivTr = itemView.findViewById(R.id.img_tr);
                ivWa = itemView.findViewById(R.id.img_wa);
                ivIg = itemView.findViewById(R.id.img_ig);
                ivLi = itemView.findViewById(R.id.img_li);

                tvPerClick = itemView.findViewById(R.id.tv_perclick);
                tvPerTransaction = itemView.findViewById(R.id.tv_pertransaction);
                ll_click = itemView.findViewById(R.id.ll_click);
                ll_tranaction = itemView.findViewById(R.id.ll_transaction);

            }


        }
    }

    /**
     * Reports a bell press for HomeActivity.id. On status 1 it empties and hides the gift frame
     * and plays an AnimView from the gift's centre over the main layout; any other response, and
     * any error, is only logged.
     */
    public void pressBell(final RelativeLayout rl)
    {
        JSONObject jsonroot = new JSONObject();
        try
        {

            JSONObject requestData = new JSONObject();
            jsonroot.put("type","ball_press");
            jsonroot.put("request_data",requestData);

            requestData.put("uid", HomeActivity.id);


            Log.e("json",jsonroot.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        final String requestBody = jsonroot.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,AppUtils.url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {

                Log.e("getTargetDetailResponse",response);

                if(!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if(status == 1)
                        {
                            fl_gift.removeAllViews();
                            fl_gift.setVisibility(View.GONE);

                            try {
                                // Removes an animation left running from an earlier press, so
                                // repeated presses do not stack animations.
                                if(rl!=null && animView!=null)
                                {
                                    rl.removeView(animView);
                                }
                                animView = null;
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            // Detaches the animation when it ends; it reads the field at that
                            // moment, so it removes whatever animView holds then.
                            AnimView.AnimListener listener = new AnimView.AnimListener() {
                                @Override
                                public void onAnimViewCompleated() {
                                    try {
                                        if(rl!=null && animView!=null)
                                        {
                                            rl.removeView(animView);
                                        }
                                        animView = null;
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            try {

                              // The start point is the centre of fl_gift in its parent's
                              // coordinates; a frame at x 100 with width 60 gives 130.
                              animView = new AnimView(activity, fl_gift.getX() + fl_gift.getWidth()/2, fl_gift.getY() + fl_gift.getHeight()/2,listener);
                              animView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                              // Elevation 12 draws the animation above siblings in rl that have a
                              // lower elevation.
                              animView.setElevation(12);
                              rl.addView(animView);;
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("errorf",""+error);
            }
        })

        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                params.put("query",requestBody);
                return params;
            }
        };

        // Queued with the "cancel request" tag, as are the bell-status and intro requests, while
        // getCamp queues without a tag.
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest,"cancel request");

    }


    /**
     * Asks whether to show the gift bell for HomeActivity.id. When status is 1 and the message's
     * press_time and current_time strings differ, it shows fl_gift holding an AnimGiftView, and a
     * tap calls pressBell with the same layout.
     */
    public void getBellStatus(final RelativeLayout rv_main)
    {
        JSONObject jsonroot = new JSONObject();
        try
        {

            JSONObject requestData = new JSONObject();
            jsonroot.put("type","bell_show_hide");
            jsonroot.put("request_data",requestData);

            requestData.put("uid", HomeActivity.id);

            Log.e("json",jsonroot.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        final String requestBody = jsonroot.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,AppUtils.url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {

                Log.e("Response",response);

                if(!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if(status == 1)
                        {
                            JSONObject messageObject = jsonObject.getJSONObject("message");
                            // Equal strings mean no bell; the test is a plain text comparison, so
                            // both fields need the same format to match.
                            if(!(messageObject.getString("press_time").equals(messageObject.getString("current_time"))))
                            {
                                fl_gift.setVisibility(View.VISIBLE);
                                // A view is added on each such response; fl_gift comes fresh from
                                // each onCreateView, and pressBell empties it again.
                                fl_gift.addView(new AnimGiftView(activity));

                                fl_gift.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pressBell(rv_main);
                                    }
                                });
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("errorf",""+error);
            }
        })

        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                params.put("query",requestBody);
                return params;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest,"cancel request");

    }

    /**
     * Fetches the "Promote" notification and shows it through showFirstDialog. A missing
     * image_url, title or description field makes getString throw JSONException, which is logged,
     * so no dialog appears and the counter stays the same.
     */
    public void getFirstInfoData()
    {
        JSONObject jsonroot = new JSONObject();
        try
        {

            JSONObject requestData = new JSONObject();
            jsonroot.put("type","notification_details");
            jsonroot.put("request_data",requestData);

            requestData.put("notification_type", "Promote");

            Log.e("json",jsonroot.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        final String requestBody = jsonroot.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,AppUtils.url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {

                Log.e("Response",response);

                if(!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if(status == 1)
                        {
                            JSONObject messageObject = jsonObject.getJSONObject("message");

                            String url = messageObject.getString("image_url");
                            String title = messageObject.getString("title");
                            String msg = messageObject.getString("description");
                            showFirstDialog(url,title,msg);

                            // Counted only after the dialog is shown, so onCreateView stops asking
                            // once this reaches 5.
                            int npromote = AppUtils.getPreferenceInt(activity,"npromote");
                            AppUtils.savePreferenceInt(activity,"npromote",npromote+1);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("errorf",""+error);
            }
        })

        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                params.put("query",requestBody);
                return params;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest,"cancel request");

    }

    /**
     * Builds a full-screen dialog with an image, a title that is hidden when empty, and a body
     * text. The cancel and next icons both only dismiss it, and because it is cancelable, back
     * dismisses it too.
     */
    public void showFirstDialog(String url,String title, String msg)
    {
         final Dialog dialog = new Dialog(activity, R.style.Dialog);

        // Sized to fill the screen, with the fullscreen flag hiding the status bar.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_first_times);

        dialog.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.findViewById(R.id.iv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tv_head = dialog.findViewById(R.id.tv_head);
        tv_head.setText(title);
        if(TextUtils.isEmpty(title))
            tv_head.setVisibility(View.GONE);

        TextView tv_body = dialog.findViewById(R.id.tv_body);
        tv_body.setText(msg);

        ImageView ivCover = dialog.findViewById(R.id.iv);
        // Glide loads the picture asynchronously, so the dialog can appear before its image does.
        Glide.with(activity).load(url).into(ivCover);

        dialog.show();

    }

    /**
     * Sets each given view to VISIBLE or GONE in one call and does nothing when no views are
     * given; a null Boolean throws when it is unboxed.
     */
    public void setVisibility(Boolean isVisible, View... v)
    {
        if(isVisible)
        {
            for(View vv:v)
            {
                vv.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            for(View vv:v)
            {
                vv.setVisibility(View.GONE);
            }
        }
    }
}
