/*
 * Shows per-network campaign statistics (posts, clicks, reward cost and active count) for five
 * networks, plus a totals row. onCreateView binds every TextView and then calls getSocialCount,
 * which POSTs a click_campaigns_count query for HomeActivity.id through the shared Volley queue.
 * On a status 1 reply the JSON is mapped with Gson onto MRitem. Only positive values are written,
 * and the same values are summed into the totals. A failed request shows a retry dialog whose
 * proceed button calls getSocialCount again, so each failure can lead to another request and
 * another dialog.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import mobi.gardalia.pamphlet.CampPerformanceActivity;
import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.Model.MRitem;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views are bound once in onCreateView and then written from the Volley response callback, so
 * getSocialCount must not run before onCreateView has assigned them.
 */
public class CampPerformanceFragment extends Fragment{
    /**
     * Host activity, captured in onCreateView. It is the Context for the analysis Intent, the
     * Volley queue, error reporting and the retry dialog.
     */
    Activity activity;
    /**
     * Reward-cost cells, one per network. Each is written with a currency prefix, unlike the count
     * cells.
     */
    TextView tvCostFb,tvCostWa,tvCostTr,tvCostIg,tvCostLi;
    TextView tvFbPost,tvFbClick,tvFbLead,tvFbTransaction,tvFbActive;
    TextView tvTrPost,tvTrClick,tvTrLead,tvTrTransaction,tvTrActive;
    TextView tvWaPost,tvWaClick,tvWaLead,tvWaTransaction,tvWaActive;
    TextView tvIgPost,tvIgClick,tvIgLead,tvIgTransaction,tvIgActive;
    TextView tvLiPost,tvLiClick,tvLiLead,tvLiTransaction,tvLiActive;

    /**
     * Totals row. Every cell except tvAllLead and tvAllTransation is filled from sums built in the
     * response handler; those two are only bound.
     */
    TextView tvAllCost,tvAllPost,tvAllClick,tvAllLead,tvAllTransation,tvAllActive;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view=    inflater.inflate(R.layout.fragment_performance, container, false);
        activity=getActivity();
        tvCostFb= (TextView) view.findViewById(R.id.tv_fb_prf);
        tvCostWa= (TextView) view.findViewById(R.id.tv_wa_prf);
        tvCostTr= (TextView) view.findViewById(R.id.tv_tr_prf);
        tvCostIg= (TextView) view.findViewById(R.id.tv_ig_prf);
        tvCostLi= (TextView) view.findViewById(R.id.tv_li_prf);


        tvFbPost= (TextView) view.findViewById(R.id.tv_fb_post);
        tvFbClick= (TextView) view.findViewById(R.id.tv_fb_click);
        tvFbLead= (TextView) view.findViewById(R.id.tv_fb_lead);
        tvFbTransaction= (TextView) view.findViewById(R.id.tv_fb_transaction);
        tvFbActive= (TextView) view.findViewById(R.id.tv_fb_active);

        tvTrPost= (TextView) view.findViewById(R.id.tv_tr_post);
        tvTrClick= (TextView)view. findViewById(R.id.tv_tr_click);
        tvTrLead=  (TextView)view.findViewById(R.id.tv_tr_lead);
        tvTrTransaction=  (TextView)view.findViewById(R.id.tv_tr_transaction);
        tvTrActive=  (TextView)view.findViewById(R.id.tv_tr_active);

        tvWaPost= (TextView) view.findViewById(R.id.tv_wa_post);
        tvWaClick= (TextView) view.findViewById(R.id.tv_wa_click);
        tvWaLead= (TextView) view.findViewById(R.id.tv_wa_lead);
        tvWaTransaction= (TextView) view.findViewById(R.id.tv_wa_transaction);
        tvWaActive= (TextView) view.findViewById(R.id.tv_wa_active);

        tvIgPost= (TextView) view.findViewById(R.id.tv_ig_post);
        tvIgClick= (TextView) view.findViewById(R.id.tv_ig_click);
        tvIgLead= (TextView) view.findViewById(R.id.tv_ig_lead);
        tvIgTransaction= (TextView) view.findViewById(R.id.tv_ig_transaction);
        tvIgActive= (TextView) view.findViewById(R.id.tv_ig_active);

        tvLiPost= (TextView) view.findViewById(R.id.tv_li_post);
        tvLiClick= (TextView) view.findViewById(R.id.tv_li_click);
        tvLiLead= (TextView) view.findViewById(R.id.tv_li_lead);
        tvLiTransaction= (TextView) view.findViewById(R.id.tv_li_transaction);
        tvLiActive= (TextView) view.findViewById(R.id.tv_li_active);



        tvAllCost= (TextView) view.findViewById(R.id.tv_all_prf);
        tvAllPost= (TextView) view.findViewById(R.id.tv_allpost_freward);
        tvAllClick= (TextView) view.findViewById(R.id.tv_allclick_freward);
        tvAllLead= (TextView) view.findViewById(R.id.tv_alllead_freward);
        tvAllTransation= (TextView) view.findViewById(R.id.tv_alltransaction_freward);
        tvAllActive= (TextView) view.findViewById(R.id.tv_all_active);



        // The request starts only after all views are bound. Volley delivers the reply later on
        // the main thread, so the listener can write the fields directly.
        getSocialCount();
        view.findViewById(R.id.bt_ianalysis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CampPerformanceActivity with empty "from" and "campid" extras rather than
                // missing ones, so the receiver gets empty strings, not null.
                Intent intent=new Intent(activity, CampPerformanceActivity.class);
                intent.putExtra("from","");
                intent.putExtra("campid","");
                startActivity(intent);
            }
        });
       return view;
    }

    /**
     * Builds the JSON query, sends it as a form field, and fills the views from the reply. The
     * retry dialog also calls it, so it can run more than once on the same views.
     */
    public  void getSocialCount()
    {
        JSONObject json = new JSONObject();
        // A failure while building the JSON is only printed. The request is still sent with
        // whatever json holds by then.
        try{
            JSONObject jsonData=new JSONObject();
            json.put("type", "click_campaigns_count");
            json.put("request_data", jsonData);
            // jsonData is filled after it has been put into json, which still works because put
            // keeps the object itself, so the later amarid entry shows up in json.toString().
            jsonData.put("amarid", HomeActivity.id);
            // Logs the full request body at error level on every call.
            Log.e("json", json.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        // Copied into a final local so the anonymous getParams override can read it.
        final String requestBody=json.toString();

        // POSTs to AppUtils.url. The body goes through getParams below, not as raw JSON.
        StringRequest request=new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty reply is dropped silently: no views change and no retry dialog appears.
                if (!TextUtils.isEmpty(response)) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Views are filled only when status is 1. A missing status, or any JSON
                        // parse error, throws JSONException, which the catch at the end only
                        // prints.
                        if (jsonObject.getInt("status") == 1) {

                             Gson gson=new Gson();
                            // The already-parsed object is turned back into a string so Gson can
                            // map it onto the nested MRitem classes.
                            MRitem mRitem=gson.fromJson(jsonObject.toString(),MRitem.class);

                            // Reads through the full chain
                            // mMessage.mRewardSummaryDetails.mRewardSummary, so each of those
                            // levels must be present in the reply.
                            MRitem.Message.RewardSummaryDetails.RewardSummary.Facebook mFacebook=mRitem.mMessage.mRewardSummaryDetails.mRewardSummary.mFacebook;
                            MRitem.Message.RewardSummaryDetails.RewardSummary.Whatsapp mWhatsapp=mRitem.mMessage.mRewardSummaryDetails.mRewardSummary.mWhatsapp;
                            MRitem.Message.RewardSummaryDetails.RewardSummary.Twitter mTwitter=mRitem.mMessage.mRewardSummaryDetails.mRewardSummary.mTwitter;
                            MRitem.Message.RewardSummaryDetails.RewardSummary.Instagram mInstagram=mRitem.mMessage.mRewardSummaryDetails.mRewardSummary.mInstagram;
                            MRitem.Message.RewardSummaryDetails.RewardSummary.Linkedin mLinkedin=mRitem.mMessage.mRewardSummaryDetails.mRewardSummary.mLinkedin;

                            // Running sums across the five networks. Each network adds only the
                            // values that pass its own positive check.
                            int totalPost=0,totalClick=0,totalCost=0,totalActive=0;

                            // A value is shown and summed only when it is above zero. A zero
                            // leaves the cell with whatever text the layout gave it, not "0".
                            if(!TextUtils.isEmpty(String.valueOf(mFacebook.mPost)) && Integer.valueOf(mFacebook.mPost)>0)
                            {
                                tvFbPost.setText(String.valueOf(mFacebook.mPost));

                                totalPost=totalPost+Integer.valueOf(mFacebook.mPost);
                            }
                            if(!TextUtils.isEmpty(String.valueOf(mFacebook.mClick)) && Integer.valueOf(mFacebook.mClick)>0)
                            {
                                tvFbClick.setText(String.valueOf(mFacebook.mClick));

                                totalClick=totalClick+Integer.valueOf(mFacebook.mClick);
                            }
                            if(!TextUtils.isEmpty(String.valueOf(mFacebook.mReward)) && Integer.valueOf(mFacebook.mReward)>0)
                            {
                                tvCostFb.setText("\u20B9 "+String.valueOf(mFacebook.mReward));
                                totalCost=totalCost+Integer.valueOf(mFacebook.mReward);
                            }

                            // The active-ambassador value is null-checked before conversion,
                            // unlike post, click and reward.
                            if(mFacebook.mActiveAmbassador!=null && Integer.valueOf(mFacebook.mActiveAmbassador)>0)
                            {
                                tvFbActive.setText(String.valueOf(mFacebook.mActiveAmbassador));
                                totalActive=totalActive+Integer.valueOf(mFacebook.mActiveAmbassador);
                            }


                            // The remaining networks repeat the Facebook pattern. Their post,
                            // click and reward values are added to the totals without
                            // Integer.valueOf.
                            if(!TextUtils.isEmpty(String.valueOf(mWhatsapp.mPost)) && Integer.valueOf(mWhatsapp.mPost)>0)
                            {
                                tvWaPost.setText(String.valueOf(mWhatsapp.mPost));

                                totalPost=totalPost+mWhatsapp.mPost;
                            }
                            if(!TextUtils.isEmpty(String.valueOf(mWhatsapp.mClick)) && Integer.valueOf(mWhatsapp.mClick)>0)
                            {
                                tvWaClick.setText(String.valueOf(mWhatsapp.mClick));
                                totalClick=totalClick+mWhatsapp.mClick;

                            }
                            if(!TextUtils.isEmpty(String.valueOf(mWhatsapp.mReward))&& Integer.valueOf(mWhatsapp.mReward)>0)
                            {
                                tvCostWa.setText("\u20B9 "+String.valueOf(mWhatsapp.mReward));
                                totalCost=totalCost+mWhatsapp.mReward;

                            }


                            if(mWhatsapp.mActiveAmbassador!=null && Integer.valueOf(mWhatsapp.mActiveAmbassador)>0)
                            {
                                tvWaActive.setText(String.valueOf(mWhatsapp.mActiveAmbassador));
                                totalActive=totalActive+Integer.valueOf(mWhatsapp.mActiveAmbassador);
                            }

                            if(!TextUtils.isEmpty(String.valueOf(mTwitter.mPost)) && Integer.valueOf(mTwitter.mPost)>0) {
                                tvTrPost.setText(String.valueOf(mTwitter.mPost));
                                totalPost=totalPost+mTwitter.mPost;
                            }

                            if(!TextUtils.isEmpty(String.valueOf(mTwitter.mClick)) && Integer.valueOf(mTwitter.mClick)>0) {
                                tvTrClick.setText(String.valueOf(mTwitter.mClick));
                                totalClick=totalClick+mTwitter.mClick;

                            }

                         if(!TextUtils.isEmpty(String.valueOf(mTwitter.mReward)) && Integer.valueOf(mTwitter.mReward)>0) {
                           tvCostTr.setText("\u20B9 "+String.valueOf(mTwitter.mReward));
                             totalCost=totalCost+mTwitter.mReward;

                           }


                            if(mTwitter.mActiveAmbassador!=null && Integer.valueOf(mTwitter.mActiveAmbassador)>0)
                            {
                                tvTrActive.setText(String.valueOf(mTwitter.mActiveAmbassador));
                                totalActive=totalActive+Integer.valueOf(mTwitter.mActiveAmbassador);
                            }


                            if(!TextUtils.isEmpty(String.valueOf(mInstagram.mPost)) && Integer.valueOf(mInstagram.mPost)>0) {
                                tvIgPost.setText(String.valueOf(mInstagram.mPost));

                                totalPost=totalPost+mInstagram.mPost;

                            }


                          if(!TextUtils.isEmpty(String.valueOf(mInstagram.mClick)) && Integer.valueOf(mInstagram.mClick)>0) {
                              tvIgClick.setText(String.valueOf(mInstagram.mClick));
                                totalClick=totalClick+mInstagram.mClick;

                            }

                           if(!TextUtils.isEmpty(String.valueOf(mInstagram.mReward))&& Integer.valueOf(mInstagram.mReward)>0) {


                             tvCostIg.setText("\u20B9 "+String.valueOf(mInstagram.mReward));

                               totalCost=totalCost+mInstagram.mReward;



                           }


                            if(mInstagram.mActiveAmbassador!=null && Integer.valueOf(mInstagram.mActiveAmbassador)>0)
                            {
                                tvIgActive.setText(String.valueOf(mInstagram.mActiveAmbassador));
                                totalActive=totalActive+Integer.valueOf(mInstagram.mActiveAmbassador);
                            }



                            if(!TextUtils.isEmpty(String.valueOf(mLinkedin.mPost))&& Integer.valueOf(mLinkedin.mPost)>0) {
                                tvLiPost.setText(String.valueOf(mLinkedin.mPost));

                                totalPost=totalPost+mLinkedin.mPost;


                            }
                            if(!TextUtils.isEmpty(String.valueOf(mLinkedin.mClick)) && Integer.valueOf(mLinkedin.mClick)>0) {


                             tvLiClick.setText(String.valueOf(mLinkedin.mClick));

                                totalClick=totalClick+mLinkedin.mClick;


                         }
                            if(!TextUtils.isEmpty(String.valueOf(mLinkedin.mReward))&& Integer.valueOf(mLinkedin.mReward)>0) {

                                tvCostLi.setText("\u20B9 "+String.valueOf(mLinkedin.mReward));

                                totalCost=totalCost+mLinkedin.mReward;


                            }



                            if(mLinkedin.mActiveAmbassador!=null && Integer.valueOf(mLinkedin.mActiveAmbassador)>0)
                            {
                                tvLiActive.setText(String.valueOf(mLinkedin.mActiveAmbassador));
                                totalActive=totalActive+Integer.valueOf(mLinkedin.mActiveAmbassador);
                            }

                           // Example: posts of 3, 0, 2, 0 and 1 across the five networks give
                           // totalPost 6. The WhatsApp and Instagram post cells keep their layout
                           // text. A total of 0 likewise leaves the totals cell unchanged.
                           if(totalPost>0) { tvAllPost.setText(String.valueOf(totalPost)); }
                           if(totalClick>0){tvAllClick.setText(String.valueOf(totalClick));}
                           if(totalCost>0){tvAllCost.setText("\u20B9 "+String.valueOf(totalCost));}

                           if(totalActive>0){tvAllActive.setText(String.valueOf(totalActive));}

                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught here, and this path shows no retry dialog.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is passed to AppUtils.eResponse and then offered for
                // retry.
                AppUtils.eResponse(activity, error);
                // Passing an empty message keeps the dialog's default text from the layout.
                retryDialog("");
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                // The whole JSON request is sent as the single form parameter "query".
                Map<String,String> params = new HashMap<String, String>();
                params.put("query", requestBody);
                return params;

            }
        };
        // Queued on the app-wide Volley singleton under the tag "cancel request".
        VolleySingleton.getInstance(activity).addToRequestQueue(request,"cancel request");
    }

    /**
     * Builds a title-less, non-cancelable dialog. Back and outside taps do nothing, so the user
     * must pick cancel or proceed.
     */
    public void retryDialog(String message)
    {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_retry);
        TextView textView =(TextView) dialog.findViewById(R.id.tv_retry_dialog);
        // The message replaces the layout text only when it is non-empty.
        if(!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }
        Button cancel=(Button) dialog.findViewById(R.id.bt_cancel_retry);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button proceed=(Button) dialog.findViewById(R.id.bt_proceed_retry);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the new request is sent. If that request fails
                // too, a fresh dialog opens.
                dialog.dismiss();
                getSocialCount();
            }
        });
        dialog.show();
    }
}
