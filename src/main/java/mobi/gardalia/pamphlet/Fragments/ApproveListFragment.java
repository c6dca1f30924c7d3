/*
 * Shows a list of campaign entries with their approval status, loaded page by page from the server
 * with Volley, and lets the user search, sort and open details. onCreateView connects a
 * RecyclerView and its inner adapter to four triggers: swipe-to-refresh reloads the first page, an
 * idle scroll at the bottom asks for the next page, typing filters by name, and a dialog sorts.
 * getCamp posts a JSON query, parses the reply with Gson and merges it into camp_list. The
 * adapter's datalist points either at camp_list itself or at a filtered copy of it. The loadmore
 * flag holds back further page requests until the pending one succeeds or fails.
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

import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.Model.CampaignDetail;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONObject;

public class ApproveListFragment extends Fragment {
    /**
     * Master list of every campaign loaded so far. getCamp appends to it, or clears it first on a
     * refresh, and the search builds filtered copies from it. The adapter starts out sharing this
     * same list object.
     */
    ArrayList<CampaignDetail.Message> camp_list = new ArrayList<>();
    TextView tv_info;
    EditText etSearch;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RecyclerAdapterInner adapter;
    Activity activity;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * True while no page request is pending. The scroll listener clears it before asking for a
     * page, and both Volley callbacks set it back.
     */
    boolean loadmore = true;
    /**
     * Items per request. It is the end point of the first page and is added to the last visible
     * index for later pages.
     */
    int pageSize = 10;

    public ApproveListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_approve_list, container, false);
        activity = getActivity();

        tv_info = v.findViewById(R.id.tv_info_camp);

        recyclerView = v.findViewById(R.id.rv_camp);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerAdapterInner(activity, this.camp_list);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);


        // Acts only once scrolling has stopped, so a single fling triggers at most one check.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisible = layoutManager.findLastVisibleItemPosition();
                    // Paging starts only when the last visible row is the last item and no page
                    // request is pending. With an empty list both sides are -1, so an idle scroll
                    // also requests a page. Example: last visible index 9 with pageSize 10 asks for
                    // start 9, end 19.
                    if (lastVisible == adapter.datalist.size() - 1 && loadmore) {
                        //bottom of list!
                        loadmore = false;
                        getCamp(false, lastVisible, lastVisible + pageSize);
                    }
                }
            }
        });


        swipeRefreshLayout = v.findViewById(R.id.srl);
        // A pull reloads from offset 0 with isRefreshed true, so the reply replaces camp_list
        // instead of being added to it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCamp(true, 0, pageSize);
            }
        });

        // Without a network only the info text changes, and only when nothing is on screen yet.
        if (AppUtils.checkNetwork(activity))
            getCamp(true, 0, pageSize);
        else {
            if (adapter.datalist.size() == 0)
                tv_info.setText("Internet connection not available");
        }


        etSearch = v.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the filter from the full camp_list, so deleting
                // characters widens the result again. Empty text matches every name. While
                // camp_list is empty the adapter is left alone.
                if (camp_list.size() > 0) {
                    ArrayList<CampaignDetail.Message> al_search = new ArrayList<>();
                    for (int i = 0; i < camp_list.size(); i++) {
                        // Case-insensitive substring match on the campaign name only; for example
                        // "sale" matches "Summer SALE".
                        if (camp_list.get(i).mCampaignName.toUpperCase().contains(s.toString().toUpperCase()))
                            al_search.add(camp_list.get(i));
                    }
                    // The adapter now holds a new list, so camp_list keeps every entry. A later
                    // sort reorders only this copy, and the next successful load in getCamp points
                    // datalist back at camp_list, which drops the filter.
                    adapter.datalist = al_search;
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

        v.findViewById(R.id.tv_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSort();
            }
        });
        return v;
    }

    /**
     * Shows the four sort labels in a dialog and passes the tapped label to sort.
     */
    public void showSort() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Sort By");
        // These labels must match the strings sort compares against. Any other label falls through
        // to the ascending date order at the end of the comparator.
        final String sorts[] = {"Name", "Date", "Incentive/Click", "Incentive/Transaction"};
        builder.setItems(sorts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                sort(sorts[which]);
                dialog.dismiss();
            }
        });
        AlertDialog alert_detail = builder.create();
        alert_detail.show();
    }

    /**
     * Sorts adapter.datalist in place, whichever list is on screen. When that is camp_list, the
     * master order changes too. Any exception from the comparator is logged and
     * notifyDataSetChanged is then skipped.
     */
    public void sort(final String sortby) {
        try {
            Collections.sort(adapter.datalist, new Comparator<CampaignDetail.Message>() {
                @Override
                public int compare(CampaignDetail.Message o1, CampaignDetail.Message o2) {
                    if (sortby == "Name") {
                        // Ascending by name, ignoring case.
                        return o1.mCampaignName.compareToIgnoreCase(o2.mCampaignName);
                    } else if (sortby.equals("Date")) {
                        // Negating the comparison reverses it, so larger date values come first.
                        return o1.mDateTime.compareTo(o2.mDateTime) * -1;
                    } else if (sortby.equals("Incentive/Click")) {
                        // An empty or null incentive counts as 0, and the comparison is
                        // descending. Example: "5" against "" gives a=5, b=0, returns -1, so the
                        // "5" entry comes first. A non-numeric string throws
                        // NumberFormatException, which ends up in the catch below.
                        int a = 0, b = 0;
                        if (!TextUtils.isEmpty(o1.mIncentivesClick))
                            a = Integer.valueOf(o1.mIncentivesClick);

                        if (!TextUtils.isEmpty(o2.mIncentivesClick))
                            b = Integer.valueOf(o2.mIncentivesClick);

                        if (a > b) {
                            return -1;
                        } else if (b > a) {
                            return 1;
                        } else
                            return 0;
                    } else if (sortby.equals("Incentive/Transaction")) {
                        // Same rules as the per-click case, applied to the per-transaction
                        // incentive.
                        int a = 0, b = 0;
                        if (!TextUtils.isEmpty(o1.mIncentivesTransaction))
                            a = Integer.valueOf(o1.mIncentivesTransaction);

                        if (!TextUtils.isEmpty(o2.mIncentivesTransaction))
                            b = Integer.valueOf(o2.mIncentivesTransaction);

                        if (a > b) {
                            return -1;
                        } else if (b > a) {
                            return 1;
                        } else
                            return 0;
                    }
                    // Reached only for a label other than the four above; it gives ascending date
                    // order.
                    return o1.mDateTime.compareTo(o2.mDateTime);
                }
            });
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("sort", e + "");
        }
    }

    /**
     * Requests items from start to end for the current user. isRefreshed decides whether the reply
     * replaces camp_list or is added to it.
     */
    public void getCamp(final boolean isRefreshed, int start, int end) {
        // The spinner shows for every load, including scroll paging. Both Volley callbacks turn it
        // off.
        swipeRefreshLayout.setRefreshing(true);
        JSONObject mainObj = new JSONObject();
        try {
            final JSONObject requestData = new JSONObject();
            // Sends {"type": ..., "request_data": {"uid", "start_point", "end_point"}}. If a put
            // throws, the exception is logged and whatever was built so far is still sent.
            mainObj.put("type", "all_approve_campaign_details");
            mainObj.put("request_data", requestData);

            requestData.put("uid", HomeActivity.id);
            requestData.put("start_point", start);
            requestData.put("end_point", end);

        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        // Serialized once here and captured by getParams below.
        final String requestBody = mainObj.toString();

        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        swipeRefreshLayout.setRefreshing(false);
                        // Reset before parsing, so a bad reply still allows the next scroll to
                        // request a page.
                        loadmore = true;
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                // Parsing into a JSONObject first throws on anything that is not a
                                // JSON object, which lands in the catch below. Gson then maps the
                                // same text onto CampaignDetail.
                                JSONObject obj = new JSONObject(response);
                                CampaignDetail campaignDetail = new Gson().fromJson(obj.toString(), CampaignDetail.class);

                                // Status 1 with an empty message list changes nothing, so the list
                                // and info text stay as they were. Any other status shows the
                                // refresh hint, but only if the list is empty.
                                if (campaignDetail.mStatus == 1) {
                                    if (campaignDetail.mMessages.size() > 0) {

                                        tv_info.setText("");

                                        if (isRefreshed)
                                            camp_list.clear();

                                        for (int i = 0; i < campaignDetail.mMessages.size(); i++) {
                                            // contains relies on CampaignDetail.Message's equals.
                                            // The scroll listener starts the next range at the
                                            // last visible index, so consecutive pages can share
                                            // an entry, and this check keeps only one copy when
                                            // equals matches.
                                            if (!camp_list.contains(campaignDetail.mMessages.get(i)))
                                                camp_list.add(campaignDetail.mMessages.get(i));
                                        }
                                        // Pointing the adapter back at camp_list also ends any
                                        // active search filter.
                                        adapter.datalist = camp_list;
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (adapter.datalist.size() == 0)
                                        tv_info.setText(R.string.refresh);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (adapter.datalist.size() == 0)
                                    tv_info.setText(R.string.refresh);
                            }
                        } else {
                            if (adapter.datalist.size() == 0)
                                tv_info.setText(R.string.refresh);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the spinner stops and paging is allowed again. The hint
                        // appears only when nothing is shown, and the error itself is handed to
                        // AppUtils.eResponse.
                        swipeRefreshLayout.setRefreshing(false);
                        loadmore = true;
                        if (adapter.datalist.size() == 0)
                            tv_info.setText(R.string.refresh);
                        AppUtils.eResponse(activity, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Log.e("ContentValues", requestBody);
                params.put("query", requestBody);
                return params;
            }
        };

        // Adding request to request queue
        VolleySingleton.getInstance(activity).addToRequestQueue(request);

    }


    /**
     * Renders datalist, which the fragment replaces directly (filter, load) or sorts in place.
     * Every such change is followed by notifyDataSetChanged.
     */
    public class RecyclerAdapterInner extends RecyclerView.Adapter<RecyclerAdapterInner.ViewHolder> {

        private ArrayList<CampaignDetail.Message> datalist;
        private LayoutInflater mInflater;

        public RecyclerAdapterInner(Context context, ArrayList<CampaignDetail.Message> data) {
            this.mInflater = LayoutInflater.from(context);
            this.datalist = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mInflater.inflate(R.layout.item_camp_detail, parent, false);
            return (new ViewHolder(v));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The holder is never recycled, so the GONE calls and tints below always act on a
            // freshly inflated row, and nothing resets them.
            holder.setIsRecyclable(false);

            final CampaignDetail.Message message = datalist.get(position);
            holder.tvCampaignName.setText(message.mCampaignName);

            // Each platform icon stays visible only if mPromotion contains that platform's marker
            // as a substring.
            if (!message.mPromotion.contains(AppUtils.FB))
                holder.ivFb.setVisibility(View.GONE);
            if (!message.mPromotion.contains(AppUtils.WAPP))
                holder.ivWa.setVisibility(View.GONE);
            if (!message.mPromotion.contains(AppUtils.IG))
                holder.ivIg.setVisibility(View.GONE);
            if (!message.mPromotion.contains(AppUtils.TR))
                holder.ivTr.setVisibility(View.GONE);
            if (!message.mPromotion.contains(AppUtils.LI))
                holder.ivLi.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(message.mApproveStatus)) {
                // The status string is used as an index into AppUtils.CAMP_STATUS, so it must be a number
                // within that array's range. Only "0" to "4" get a tint. Any other value keeps the
                // tint the layout already has.
                holder.tvApproveStatus.setText(AppUtils.CAMP_STATUS[Integer.valueOf(message.mApproveStatus)]);
                if (message.mApproveStatus.equals("1"))
                    holder.v_status.setBackgroundTintList(getResources().getColorStateList(android.R.color.holo_green_dark));
                else if (message.mApproveStatus.equals("0"))
                    holder.v_status.setBackgroundTintList(getResources().getColorStateList(R.color.yellow));
                else if (message.mApproveStatus.equals("2"))
                    holder.v_status.setBackgroundTintList(getResources().getColorStateList(android.R.color.darker_gray));
                else if (message.mApproveStatus.equals("3"))
                    holder.v_status.setBackgroundTintList(getResources().getColorStateList(android.R.color.holo_red_dark));
                else if (message.mApproveStatus.equals("4"))
                    holder.v_status.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
            }

            // Banners get a full-width card with wrap-content height and margins of 6, 4, 6 and 0
            // dp. Only CIMG and CGIF content types load an image; any other type leaves the image
            // view as inflated.
            if (message.mCampaign.equals(AppUtils.PROMOTIONAL_BANNER)) {
                holder.iv.setScaleType(ImageView.ScaleType.FIT_START);
                holder.tvCampType.setText("   Banner   ");
                String url = datalist.get(position).mUrlBanner;
                if (!TextUtils.isEmpty(url)) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins((int) AppUtils.dpToPx(activity, 6), (int) AppUtils.dpToPx(activity, 4), (int) AppUtils.dpToPx(activity, 6), (int) AppUtils.dpToPx(activity, 0));
                    holder.cv.setLayoutParams(layoutParams);

                    if (datalist.get(position).mContentType.equals(AppUtils.CIMG)) {
                        Glide.with(activity).load(url).into(holder.iv);
                    } else if (datalist.get(position).mContentType.equals(AppUtils.CGIF)) {
                        Glide.with(activity).asGif().load(url).into(holder.iv);
                    }

                } else
                    holder.iv.setImageBitmap(null);
            } else if (message.mCampaign.equals(AppUtils.SPONSORED_CAMPAIGN)) {
                // A sponsored entry with a null mDefault skips all of this block, so only the
                // name, status, icons and incentives are set.
                if (message.mDefault != null) {
                    holder.tvCampType.setText("   Sponsored   ");
                    final String url = datalist.get(position).mUrlSpFb;
                    if (!TextUtils.isEmpty(url)) {
                        // Sponsored cards have a fixed height of 200 dp and are centered
                        // horizontally.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) AppUtils.dpToPx(activity, 200));
                        layoutParams.setMargins((int) AppUtils.dpToPx(activity, 6), (int) AppUtils.dpToPx(activity, 4), (int) AppUtils.dpToPx(activity, 6), (int) AppUtils.dpToPx(activity, 0));
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        holder.cv.setLayoutParams(layoutParams);


                        // A non-empty type that is not an image is either shown as a GIF or, for
                        // video, as a still frame. Other types load nothing.
                        if (!datalist.get(position).mContentType.equals(AppUtils.CIMG) && !TextUtils.isEmpty(datalist.get(position).mContentType)) {
                            if (datalist.get(position).mContentType.equals(AppUtils.CGIF))
                                Glide.with(activity).asGif().load(url).into(holder.iv);
                            else if (datalist.get(position).mContentType.equals(AppUtils.CVID)) {
                                // frame takes microseconds, so the thumbnail is the frame at 1000
                                // µs, near the start of the clip.
                                RequestOptions requestOptions = new RequestOptions().frame(1000);
                                Glide.with(activity).asBitmap().load(url).apply(requestOptions).into(holder.iv);


                                holder.iv.setForeground(getResources().getDrawable(R.drawable.play_foreground));
                                holder.iv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.parse(url), "video/*");
                                        startActivity(Intent.createChooser(intent, "Complete action using"));
                                    }
                                });
                            }
                        } else {
                            // images and entries without a content type are shown as a cropped image
                            holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Glide.with(activity).load(url).into(holder.iv);
                        }
                    } else
                        holder.iv.setImageBitmap(null);
                }
            }

            // The per-click row is shown only for a value above 0; "0" or empty hides it. The
            // value must be numeric, because Integer.valueOf is not guarded here.
            if (!TextUtils.isEmpty(message.mIncentivesClick) && Integer.valueOf(message.mIncentivesClick) > 0) {
                holder.ll_click.setVisibility(View.VISIBLE);
                holder.tvPerClick.setText(message.mIncentivesClick);
            } else
                holder.ll_click.setVisibility(View.GONE);

            // Same rule as the per-click row, applied to the per-transaction incentive.
            if (!TextUtils.isEmpty(message.mIncentivesTransaction) && Integer.valueOf(message.mIncentivesTransaction) > 0) {
                holder.ll_tranaction.setVisibility(View.VISIBLE);
                holder.tvPerTransaction.setText(message.mIncentivesTransaction);
            } else
                holder.ll_tranaction.setVisibility(View.GONE);

            // Details opens ApproveCampFragment with the entry as the serializable "message"
            // argument. The host activity must be a HomeActivity for the cast below.
            holder.bt_promote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads datalist at tap time with the position captured at bind. A later
                    // filter or sort can therefore change which entry this position refers to.
                    CampaignDetail.Message obj = datalist.get(position);
                    Fragment fragment = new ApproveCampFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("message", obj);
                    fragment.setArguments(bundle);
                    ((HomeActivity) activity).loadFragmentForBack(fragment);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datalist.size();
        }

        /**
         * Looks each view up once per row. The reward button and spacer are always hidden, and the
         * promote button is relabeled "Details".
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvCampaignName, tvCampType, tvPerClick, tvPerTransaction, tvApproveStatus;
            Button bt_promote, bt_reward;
            ImageView iv, ivFb, ivTr, ivWa, ivIg, ivLi;
            View vmargin, v_status;
            CardView cv;
            LinearLayout ll_click, ll_tranaction;

            ViewHolder(View v) {
                super(v);

                cv = (CardView) v.findViewById(R.id.cv_campdetail);
                iv = (ImageView) v.findViewById(R.id.iv_campdetail);
                tvCampaignName = v.findViewById(R.id.tv_campaign_name);
                tvCampType = v.findViewById(R.id.tv_campaign_type);
                tvApproveStatus = v.findViewById(R.id.tv_status);
                bt_promote = v.findViewById(R.id.bt_promote_cdetail);
                bt_reward = v.findViewById(R.id.bt_reward_cdetail);
                vmargin = v.findViewById(R.id.v_margin_cdetail);
                v_status = v.findViewById(R.id.v_status);

                bt_reward.setVisibility(View.GONE);
                vmargin.setVisibility(View.GONE);

                bt_promote.setText("Details");

                ivFb = v.findViewById(R.id.img_fb);
                ivTr = v.findViewById(R.id.img_tr);
                ivWa = v.findViewById(R.id.img_wa);
                ivIg = v.findViewById(R.id.img_ig);
                ivLi = v.findViewById(R.id.img_li);

                tvPerClick = v.findViewById(R.id.tv_perclick);
                tvPerTransaction = v.findViewById(R.id.tv_pertransaction);

                ll_click = v.findViewById(R.id.ll_click);
                ll_tranaction = v.findViewById(R.id.ll_transaction);
            }
        }
    }

    /**
     * Sets every given view to VISIBLE or GONE. show is unboxed, so passing null throws, and an
     * empty varargs list does nothing.
     */
    public void setVisibility(Boolean show, View... v) {
        if (show)
            for (View temp : v) {
                temp.setVisibility(View.VISIBLE);
            }
        else
            for (View temp : v) {
                temp.setVisibility(View.GONE);
            }
    }

}
