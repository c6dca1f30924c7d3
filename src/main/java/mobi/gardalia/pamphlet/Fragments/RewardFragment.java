/*
 * Fetches social sharing counts and rewards for the id held in HomeActivity.id, then fills a grid
 * of TextViews with per-network posts, clicks and rupee rewards plus totals. onCreateView binds
 * every view first, then checks connectivity and either calls getSocialCount or shows retryDialog.
 * getSocialCount posts a JSON query to AppUtils.url through the shared Volley queue, and its
 * listener parses the reply with Gson into MRitem before writing into the bound fields. A Volley
 * error, or pressing proceed in the retry dialog, loops back into getSocialCount. A separate
 * button opens RewardActivity.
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

import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.Model.MRitem;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.RewardActivity;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONObject;

public class RewardFragment extends Fragment {
    /**
     * Host activity cached in onCreateView; it is the context for the request queue, the dialogs
     * and the RewardActivity intent, so it must be set before getSocialCount or retryDialog run.
     */
    Activity activity;
    /**
     * Bound once in onCreateView and written later from the asynchronous Volley listener, so the
     * request must only be started after these are assigned.
     */
    TextView tvRewardFb, tvRewardWa, tvRewardTr, tvRewardIg, tvRewardLi;
    TextView tvFbPost, tvFbClick, tvFbLead, tvFbTransaction;
    TextView tvTrPost, tvTrClick, tvTrLead, tvTrTransaction;
    TextView tvWaPost, tvWaClick, tvWaLead, tvWaTransaction;
    TextView tvIgPost, tvIgClick, tvIgLead, tvIgTransaction;
    TextView tvLiPost, tvLiClick, tvLiLead, tvLiTransaction;
    TextView tvAllPost, tvAllClick, tvAllLead, tvAllTransation, tvAllReward, tvRewardEarned;
    /**
     * Holds the parsed message part of the most recent response whose status was 1.
     */
    MRitem.Message mDetail;

    public RewardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        View v = inflater.inflate(R.layout.fragment_reward, container, false);
        activity = getActivity();
        tvRewardFb = (TextView) v.findViewById(R.id.tv_fb_rwd);
        tvRewardWa = (TextView) v.findViewById(R.id.tv_wa_rwd);
        tvRewardTr = (TextView) v.findViewById(R.id.tv_tr_rwd);
        tvRewardIg = (TextView) v.findViewById(R.id.tv_ig_rwd);
        tvRewardLi = (TextView) v.findViewById(R.id.tv_li_rwd);
        tvFbPost = (TextView) v.findViewById(R.id.tv_fb_post);
        tvFbClick = (TextView) v.findViewById(R.id.tv_fb_click);
        tvFbLead = (TextView) v.findViewById(R.id.tv_fb_lead);
        tvFbTransaction = (TextView) v.findViewById(R.id.tv_fb_transaction);
        tvFbPost = (TextView) v.findViewById(R.id.tv_fb_post);
        tvFbClick = (TextView) v.findViewById(R.id.tv_fb_click);
        tvFbLead = (TextView) v.findViewById(R.id.tv_fb_lead);
        tvFbTransaction = (TextView) v.findViewById(R.id.tv_fb_transaction);
        tvTrPost = (TextView) v.findViewById(R.id.tv_tr_post);
        tvTrClick = (TextView) v.findViewById(R.id.tv_tr_click);
        tvTrLead = (TextView) v.findViewById(R.id.tv_tr_lead);
        tvTrTransaction = (TextView) v.findViewById(R.id.tv_tr_transaction);
        tvWaPost = (TextView) v.findViewById(R.id.tv_wa_post);
        tvWaClick = (TextView) v.findViewById(R.id.tv_wa_click);
        tvWaLead = (TextView) v.findViewById(R.id.tv_wa_lead);
        tvWaTransaction = (TextView) v.findViewById(R.id.tv_wa_transaction);
        tvIgPost = (TextView) v.findViewById(R.id.tv_ig_post);
        tvIgClick = (TextView) v.findViewById(R.id.tv_ig_click);
        tvIgLead = (TextView) v.findViewById(R.id.tv_ig_lead);
        tvIgTransaction = (TextView) v.findViewById(R.id.tv_ig_transaction);
        tvLiPost = (TextView) v.findViewById(R.id.tv_li_post);
        tvLiClick = (TextView) v.findViewById(R.id.tv_li_click);
        tvLiLead = (TextView) v.findViewById(R.id.tv_li_lead);
        tvLiTransaction = (TextView) v.findViewById(R.id.tv_li_transaction);
        tvAllReward = (TextView) v.findViewById(R.id.tv_all_rwd);
        tvAllPost = (TextView) v.findViewById(R.id.tv_allpost_freward);
        tvAllClick = (TextView) v.findViewById(R.id.tv_allclick_freward);
        tvAllLead = (TextView) v.findViewById(R.id.tv_alllead_freward);
        tvAllTransation = (TextView) v.findViewById(R.id.tv_alltransaction_freward);
        tvRewardEarned = (TextView) v.findViewById(R.id.tv_reward_earned);
        // Requests only when the network check passes; otherwise the retry dialog shows this
        // message, and its proceed button calls getSocialCount with no further network check.
        if (AppUtils.checkNetwork(activity)) {
            getSocialCount();
        } else retryDialog("Internet connection not available");

        // Opens RewardActivity with "from" set to "reward1" and an empty "campid" extra.
        v.findViewById(R.id.bt_ianalysis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, RewardActivity.class);
                i.putExtra("from", "reward1");
                i.putExtra("campid", "");
                startActivity(i);
            }
        });

        return v;
    }

    /**
     * Builds the request body, sends it as a POST and updates the views when the answer arrives;
     * the method returns at once and never blocks the caller.
     */
    public void getSocialCount() {
        JSONObject jo = new JSONObject();
        try {
            // request_data is put into jo before amarid is added; this still works because
            // JSONObject.put keeps a reference to the same object, so the later put shows up in
            // jo.toString().
            JSONObject request_data = new JSONObject();
            jo.put("type", "click_socal_count");
            jo.put("request_data", request_data);
            request_data.put("amarid", HomeActivity.id);
            Log.e("json", jo.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Taken after the try block so that, if building the JSON fails, whatever was built so far
        // is still sent.
        final String requestBody = jo.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("getSocialResponse", s);
                // An empty reply is ignored silently: no views change and no dialog appears.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Any status other than 1 also leaves the views unchanged, and no retry is
                        // offered.
                        if (jsonObject.getInt("status") == 1) {
                            Gson gson = new Gson();
                            // Gson maps the whole reply onto MRitem; if any nested object such as
                            // mRewardSummaryDetails or one network block is absent, the field
                            // access below throws, and the catch at the end stops processing,
                            // leaving earlier views updated and later ones unchanged.
                            MRitem mRitem = gson.fromJson(jsonObject.toString(), MRitem.class);
                            mDetail = mRitem.mMessage;
                            MRitem.Message.RewardSummaryDetails.RewardSummary.Facebook mFacebook = mRitem.mMessage.mRewardSummaryDetails.mRewardSummary.mFacebook;
                            MRitem.Message.RewardSummaryDetails.RewardSummary.Whatsapp mWhatsapp = mRitem.mMessage.mRewardSummaryDetails.mRewardSummary.mWhatsapp;
                            MRitem.Message.RewardSummaryDetails.RewardSummary.Twitter mTwitter = mRitem.mMessage.mRewardSummaryDetails.mRewardSummary.mTwitter;
                            MRitem.Message.RewardSummaryDetails.RewardSummary.Instagram mInstagram = mRitem.mMessage.mRewardSummaryDetails.mRewardSummary.mInstagram;
                            MRitem.Message.RewardSummaryDetails.RewardSummary.Linkedin mLinkedin = mRitem.mMessage.mRewardSummaryDetails.mRewardSummary.mLinkedin;

                            // Running totals across the five networks; each count is added only
                            // when it is above zero.
                            int allPost = 0, allClick = 0, allReward = 0;
                            // A view is written only when its value is above zero, so a zero keeps
                            // whatever text the layout gave it. For example, Facebook posts 3,
                            // WhatsApp 0 and Twitter 2 give allPost 5 and leave the WhatsApp post
                            // view untouched.
                            if (!TextUtils.isEmpty(String.valueOf(mFacebook.mPost)) && Integer.valueOf(mFacebook.mPost) > 0) {
                                tvFbPost.setText(String.valueOf(mFacebook.mPost));
                                allPost = allPost + mFacebook.mPost;
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mFacebook.mClick)) && Integer.valueOf(mFacebook.mClick) > 0) {
                                tvFbClick.setText(String.valueOf(mFacebook.mClick));
                                allClick = allClick + mFacebook.mClick;
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mFacebook.mReward)) && Integer.valueOf(mFacebook.mReward) > 0) {
                                // Reward values get a rupee sign prefix, so a Facebook reward of
                                // 40 shows as "₹ 40".
                                tvRewardFb.setText("₹ " + String.valueOf(mFacebook.mReward));
                                allReward = allReward + mFacebook.mReward;
                            }

                            if (!TextUtils.isEmpty(String.valueOf(mWhatsapp.mPost)) && Integer.valueOf(mWhatsapp.mPost) > 0) {
                                tvWaPost.setText(String.valueOf(mWhatsapp.mPost));
                                allPost = allPost + mWhatsapp.mPost;
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mWhatsapp.mClick)) && Integer.valueOf(mWhatsapp.mClick) > 0) {
                                tvWaClick.setText(String.valueOf(mWhatsapp.mClick));
                                allClick = allClick + mWhatsapp.mClick;
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mWhatsapp.mReward)) && Integer.valueOf(mWhatsapp.mReward) > 0) {
                                tvRewardWa.setText("₹ " + String.valueOf(mWhatsapp.mReward));
                                allReward = allReward + mWhatsapp.mReward;
                            }

                            if (!TextUtils.isEmpty(String.valueOf(mTwitter.mPost)) && Integer.valueOf(mTwitter.mPost) > 0) {
                                tvTrPost.setText(String.valueOf(mTwitter.mPost));
                                allPost = allPost + mTwitter.mPost;
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mTwitter.mClick)) && Integer.valueOf(mTwitter.mClick) > 0) {
                                tvTrClick.setText(String.valueOf(mTwitter.mClick));
                                allClick = allClick + mTwitter.mClick;
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mTwitter.mReward)) && Integer.valueOf(mTwitter.mReward) > 0) {
                                tvRewardTr.setText("₹ " + String.valueOf(mTwitter.mReward));
                                allReward = allReward + mTwitter.mReward;
                            }

                            if (!TextUtils.isEmpty(String.valueOf(mInstagram.mPost)) && Integer.valueOf(mInstagram.mPost) > 0) {
                                tvIgPost.setText(String.valueOf(mInstagram.mPost));
                                allPost = allPost + mInstagram.mPost;
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mInstagram.mClick)) && Integer.valueOf(mInstagram.mClick) > 0) {
                                tvIgClick.setText(String.valueOf(mInstagram.mClick));
                                allClick = allClick + mInstagram.mClick;
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mInstagram.mReward)) && Integer.valueOf(mInstagram.mReward) > 0) {
                                tvRewardIg.setText("₹ " + String.valueOf(mInstagram.mReward));
                                allReward = allReward + mInstagram.mReward;
                            }

                            if (!TextUtils.isEmpty(String.valueOf(mLinkedin.mPost)) && Integer.valueOf(mLinkedin.mPost) > 0) {
                                tvLiPost.setText(String.valueOf(mLinkedin.mPost));
                                allPost = allPost + mLinkedin.mPost;
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mLinkedin.mClick)) && Integer.valueOf(mLinkedin.mClick) > 0) {
                                tvLiClick.setText(String.valueOf(mLinkedin.mClick));
                                allClick = allClick + mLinkedin.mClick;
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mLinkedin.mReward)) && Integer.valueOf(mLinkedin.mReward) > 0) {
                                tvRewardLi.setText("₹ " + String.valueOf(mLinkedin.mReward));
                                allReward = allReward + mLinkedin.mReward;
                            }

                            // Totals follow the same rule as the per-network values: a total of
                            // zero leaves the layout text in place.
                            if (allPost > 0)
                                tvAllPost.setText(String.valueOf(allPost));
                            if (allClick > 0)
                                tvAllClick.setText(String.valueOf(allClick));
                            if (allReward > 0)
                                tvAllReward.setText("₹ " + String.valueOf(allReward));
                            // Unlike the totals above, this line is always set, so with no rewards
                            // it reads "My rewards earned : ₹ 0".
                            tvRewardEarned.setText("My rewards earned : " + "₹ " + allReward);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // After AppUtils.eResponse handles the error, the retry dialog opens with an empty
                // message, so its text stays as the dialog layout defines it.
                AppUtils.eResponse(activity, volleyError);
                retryDialog("");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("query", requestBody);
                return params;
            }
        };
        // Queued on the app-wide Volley queue under the tag "cancel request".
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest, "cancel request");
    }

    /**
     * Shows a modal dialog offering to cancel or to run getSocialCount again; a non-empty message
     * replaces the layout's default text.
     */
    public void retryDialog(String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside touches do not close it; only the two
        // buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_retry);
        TextView tvRetry = (TextView) dialog.findViewById(R.id.tv_retry_dialog);
        if (!TextUtils.isEmpty(message))
            tvRetry.setText(message);
        Button btCancelRetry = (Button) dialog.findViewById(R.id.bt_cancel_retry);
        btCancelRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btProceedRetry = (Button) dialog.findViewById(R.id.bt_proceed_retry);
        btProceedRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the new request starts, so a failure in that request opens a
                // fresh dialog rather than stacking onto this one.
                dialog.dismiss();
                getSocialCount();
            }
        });
        dialog.show();
    }
}
