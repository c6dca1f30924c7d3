/*
 * Shows a campaign received in the fragment arguments as a locked, read-only form and lets the
 * reviewer approve or reject it. onCreateView binds the views and fills them from the
 * CampaignDetail.Message. It then locks them with makeEditable(false) and starts getCategory,
 * which loads the interest categories into the grid and marks the ones the campaign already uses.
 * The form is split into four panes in sv; Back and Next move between them through setPage and the
 * shared npage counter. approveCamp posts the decision and, on success, showDialog closes the
 * screen; both network calls send JSON as the form field "query" through VolleySingleton.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.Model.CampaignDetail;
import mobi.gardalia.pamphlet.Model.Interest;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveCampFragment extends Fragment {
    /**
     * The four page containers sv1 to sv4, indexed like npage; setPage shows the one at the
     * current index and hides the rest.
     */
    View[] sv = new View[4];
    LinearLayout ll_startdate, ll_starttime, ll_enddate, ll_endtime, ll_browse, ll_click, ll_transaction, ll_fb, ll_tr, ll_wa, ll_ig, ll_li, ll_internal;
    TextView tvStartDate, tvEndDate, tvStartTime, tvEndTime, tvPath;
    Activity activity;
    TextInputEditText etName, etBrif, etPS, etText;
    EditText etPromotionUrl, et_click, et_perclick, et_transaction, et_pertransaction;
    ImageView iv_banner;
    VideoView vv;
    RadioGroup rg_camp, rg_apptype, rg_content;
    Button btBack, btNext, btReject, btApprove;
    Button bt_banner_info, bt_sponsored_info, bt_text_info, bt_internal_info;
    /**
     * time1 and time2 start as a whole-day window and are replaced by the HH:mm part of the
     * campaign's start and end strings when those are long enough; date1 and date2 stay null
     * unless the strings have at least 10 characters.
     */
    String time1 = "00:00", time2 = "23:59", date1, date2, content_type, mintime = "00:00", maxtime = "23:59";
    String cbposition = "";
    CheckBox cbFb, cbWa, cbTr, cbIg, cbLi, cb_click, cb_transaction, cb_internal;
    GridView gridView;
    GridAdapter gridAdapter;
    /**
     * Every category returned by getCategory, in server order, each given the item id "item" plus
     * its 1-based position; GridAdapter displays this list.
     */
    ArrayList<Interest> interest_list = new ArrayList<>();
    /**
     * Subset of interest_list chosen for this campaign; it holds the same Interest objects taken
     * from interest_list, which is what GridAdapter tests membership against.
     */
    ArrayList<Interest> interestsSelected = new ArrayList<>();
    /**
     * Campaign under review, read from the arguments; onCreateView and both requests read its
     * fields directly.
     */
    CampaignDetail.Message message;
    /**
     * Index of the visible page, kept between 0 and 3 by the Back and Next handlers.
     */
    int npage = 0;
    /**
     * Replaced on each showLoading call, so hideLoading dismisses only the most recent spinner.
     */
    ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_approve_camp, container, false);

        activity = getActivity();

        // The campaign comes from the "message" argument; it is assigned here before getCategory
        // is called, because the category response reads message.mProductSType.
        if (getArguments().getSerializable("message") != null) {
            message = (CampaignDetail.Message) getArguments().getSerializable("message");
        }

        ll_startdate = (LinearLayout) view.findViewById(R.id.ll_startdate);
        ll_starttime = (LinearLayout) view.findViewById(R.id.ll_starttime);
        ll_enddate = (LinearLayout) view.findViewById(R.id.ll_enddate);
        ll_endtime = (LinearLayout) view.findViewById(R.id.ll_endtime);
        ll_click = (LinearLayout) view.findViewById(R.id.ll_click);
        ll_transaction = (LinearLayout) view.findViewById(R.id.ll_transaction);
        ll_browse = (LinearLayout) view.findViewById(R.id.ll_browse);
        ll_internal = (LinearLayout) view.findViewById(R.id.ll_internal);
        ll_fb = (LinearLayout) view.findViewById(R.id.ll_fb);
        ll_tr = (LinearLayout) view.findViewById(R.id.ll_tr);
        ll_wa = (LinearLayout) view.findViewById(R.id.ll_wa);
        ll_ig = (LinearLayout) view.findViewById(R.id.ll_ig);
        ll_li = (LinearLayout) view.findViewById(R.id.ll_li);

        etName = (TextInputEditText) view.findViewById(R.id.et_campname);
        etPS = (TextInputEditText) view.findViewById(R.id.et_ps);
        etBrif = (TextInputEditText) view.findViewById(R.id.et_campbrief);

        tvPath = (TextView) view.findViewById(R.id.tv_path);
        etText = (TextInputEditText) view.findViewById(R.id.et_text);
        etPromotionUrl = (EditText) view.findViewById(R.id.et_url);

        iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
        vv = (VideoView) view.findViewById(R.id.vv);

        rg_camp = (RadioGroup) view.findViewById(R.id.rg_ctype);
        rg_content = (RadioGroup) view.findViewById(R.id.rg_contenttype);
        rg_apptype = (RadioGroup) view.findViewById(R.id.rg_apptype);

        gridView = (GridView) view.findViewById(R.id.gv_cat);

        btBack = (Button) view.findViewById(R.id.bt_back);
        btNext = (Button) view.findViewById(R.id.bt_next);
        btReject = (Button) view.findViewById(R.id.bt_reject);
        btApprove = (Button) view.findViewById(R.id.bt_approve);
        bt_text_info = (Button) view.findViewById(R.id.bt_text_info);
        bt_sponsored_info = (Button) view.findViewById(R.id.bt_sponsored_info);
        bt_banner_info = (Button) view.findViewById(R.id.bt_banner_info);
        bt_internal_info = (Button) view.findViewById(R.id.bt_internal_info);

        cbFb = (CheckBox) view.findViewById(R.id.cb_fb_cf);
        cbWa = (CheckBox) view.findViewById(R.id.cb_wa_cf);
        cbTr = (CheckBox) view.findViewById(R.id.cb_tr_cf);
        cbIg = (CheckBox) view.findViewById(R.id.cb_ig_cf);
        cbLi = (CheckBox) view.findViewById(R.id.cb_li_cf);
        cb_click = (CheckBox) view.findViewById(R.id.cb_click);
        cb_transaction = (CheckBox) view.findViewById(R.id.cb_transaction);
        cb_internal = (CheckBox) view.findViewById(R.id.cb_internal);

        sv[0] = view.findViewById(R.id.sv1);
        sv[1] = view.findViewById(R.id.sv2);
        sv[2] = view.findViewById(R.id.sv3);
        sv[3] = view.findViewById(R.id.sv4);

        et_click = (EditText) view.findViewById(R.id.et_click);
        et_perclick = (EditText) view.findViewById(R.id.et_perclick);
        et_transaction = (EditText) view.findViewById(R.id.et_transaction);
        et_pertransaction = (EditText) view.findViewById(R.id.et_pertransaction);

        tvStartDate = (TextView) view.findViewById(R.id.tv_startdate_cf);
        tvEndDate = (TextView) view.findViewById(R.id.tv_enddate_cf);
        tvStartTime = (TextView) view.findViewById(R.id.tv_starttime_cf);
        tvEndTime = (TextView) view.findViewById(R.id.tv_endtime_cf);

        // The internal-promotion row starts hidden in the layout and is revealed only when
        // HomeActivity.org_id has text.
        if (!TextUtils.isEmpty(HomeActivity.org_id)) {
            ll_internal.setVisibility(View.VISIBLE);
        }

        // Runs asynchronously; the grid stays empty until the response arrives and builds
        // GridAdapter.
        getCategory();

        // Back moves down only while npage is above 0, so the index cannot go negative. Example:
        // on page 3, Back sets npage to 2, shows sv[2], relabels Next and makes it visible again.
        // Reaching page 0 hides Back itself.
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (npage > 0)
                    setPage(--npage);
                if (npage == 0) {
                    btBack.setVisibility(View.INVISIBLE);
                }
                if (npage < 3) {
                    btNext.setText("Next");
                }
                btNext.setVisibility(View.VISIBLE);
            }
        });

        // Next advances only from pages 0, 1 and 2; leaving page 0 reveals Back, and arriving at
        // page 3 hides Next, so the last page can only be left with Back.
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (npage == 0) {
                    setPage(++npage);
                    btBack.setVisibility(View.VISIBLE);
                } else if (npage == 1) {
                    setPage(++npage);
                } else if (npage == 2) {
                    setPage(++npage);
                    btNext.setVisibility(View.GONE);
                }
            }
        });

        gridView = (GridView) view.findViewById(R.id.gv_cat);

        bt_text_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showInfo(activity, "Text to be sent along with image/video on social platform, kindly note\n" +
                        "1. Instagram doesn't allow user content to be posted along with images\n" +
                        "2. Promotional Text on Twitter is restricted to 100 characters due to Twitter character limit");
            }
        });

        bt_sponsored_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showInfo(activity, "Fully Sponsored Campaign is to promote campaigner's content only across the social media platforms selected for promotion");
            }
        });

        bt_banner_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showInfo(activity, "Promotional banner allows brand banner/strip to be promoted along with user image on social media channel selected for promotion");
            }
        });

        bt_internal_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showInfo(activity, "If you want to promote this campaign only by your ambassador\nor your organization then select checkbox\n");
            }
        });

        // The single letter is sent as request_data.type and also picks the success text in
        // approveCamp: "a" approves, "r" rejects.
        btApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approveCamp("a");
            }
        });

        btReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approveCamp("r");
            }
        });

        etName.setText(message.mCampaignName);
        etBrif.setText(message.mBrief);
        etPS.setText(message.mPro_s);

        // Only the two known app-type constants check a radio button; any other value leaves the
        // group unchecked.
        if (!TextUtils.isEmpty(message.mAppType)) {
            if (message.mAppType.equals(AppUtils.CAPPONLY)) {
                rg_apptype.check(R.id.rb_onlyapp);
            } else if (message.mAppType.equals(AppUtils.CAPPWEB)) {
                rg_apptype.check(R.id.rb_webapp);
            }
        }

        String url = message.mCampaignPromotionUrl;
        if (url.contains("http://")) url = url.replace("http://", "");
        if (url.contains("https://")) url = url.replace("https://", "");
        etPromotionUrl.setText(url);

        // The date strings are read by position: the first 10 characters are the date and
        // characters 11 to 15 are HH:mm, as in "yyyy-MM-dd HH:mm:ss". A string shorter than 16
        // characters keeps the default time, and one shorter than 10 leaves the date label
        // unchanged.
        if (message.mStartDate.length() >= 10) {
            date1 = message.mStartDate.substring(0, 10);
            tvStartDate.setText(date1);
        }
        if (message.mStartDate.length() >= 16) {
            time1 = message.mStartDate.substring(11, 16);
            // The start time is shown with ":00" and the end time with ":59", so the displayed
            // window covers the whole final minute.
            tvStartTime.setText(time1 + ":00");
        }

        if (message.mEndDate.length() >= 10) {
            date2 = message.mEndDate.substring(0, 10);
            tvEndDate.setText(date2);
        }

        if (message.mEndDate.length() >= 16) {
            time2 = message.mEndDate.substring(11, 16);
            tvEndTime.setText(time2 + ":59");
        }

        if (!TextUtils.isEmpty(message.mTargetTransaction)) {
            if (Integer.valueOf(message.mTargetTransaction) > 0) {
                cb_transaction.setChecked(true);
            }
        }

        // Empty or null server values leave whatever text or hint the layout already has.
        setIfNotEmpty(et_click, message.mTargetClick);
        setIfNotEmpty(et_transaction, message.mTargetTransaction);
        setIfNotEmpty(et_perclick, message.mIncentivesClick);
        setIfNotEmpty(et_pertransaction, message.mIncentivesTransaction);

        Log.e("akm", "type " + message.mContentType);

        // The transaction row is made visible only for a positive target; for example, "0" leaves
        // both the checkbox and the row as the layout set them.
        if (!TextUtils.isEmpty(message.mTargetTransaction)) {
            if (Integer.valueOf(message.mTargetTransaction) > 0) {
                cb_transaction.setChecked(true);
                ll_transaction.setVisibility(View.VISIBLE);
            }
        }

        // The content type chooses the preview widget (ImageView for image and GIF, VideoView for
        // video) and hides the two other type buttons so only the saved type is visible. A type
        // that matches none of the three constants changes nothing here.
        if (message.mContentType.equals(AppUtils.CIMG)) {
            rg_content.check(R.id.rb_image);
            iv_banner.setVisibility(View.VISIBLE);
            vv.setVisibility(View.GONE);
            ((RadioButton) view.findViewById(R.id.rb_image)).setVisibility(View.VISIBLE);
            ((RadioButton) view.findViewById(R.id.rb_gif)).setVisibility(View.GONE);
            ((RadioButton) view.findViewById(R.id.rb_video)).setVisibility(View.GONE);
        } else if (message.mContentType.equals(AppUtils.CGIF)) {
            rg_content.check(R.id.rb_gif);
            iv_banner.setVisibility(View.VISIBLE);
            vv.setVisibility(View.GONE);
            ((RadioButton) view.findViewById(R.id.rb_image)).setVisibility(View.GONE);
            ((RadioButton) view.findViewById(R.id.rb_gif)).setVisibility(View.VISIBLE);
            ((RadioButton) view.findViewById(R.id.rb_video)).setVisibility(View.GONE);
        } else if (message.mContentType.equals(AppUtils.CVID)) {
            rg_content.check(R.id.rb_video);
            iv_banner.setVisibility(View.GONE);
            vv.setVisibility(View.VISIBLE);
            ((RadioButton) view.findViewById(R.id.rb_gif)).setVisibility(View.GONE);
            ((RadioButton) view.findViewById(R.id.rb_image)).setVisibility(View.GONE);
            ((RadioButton) view.findViewById(R.id.rb_video)).setVisibility(View.VISIBLE);
        }

        // A banner campaign reads its text from mTextContent and its media from mUrlBanner and
        // uses the 862*88 size hint; the sponsored branch reads mTxtSpFb and mUrlSpFb and uses
        // 512*512. In each branch the other campaign type's radio button and info button are
        // hidden.
        if (message.mCampaign.equals(AppUtils.PROMOTIONAL_BANNER)) {
            etText.setText(message.mTextContent);
            rg_camp.check(R.id.rb_banner);
            ((RadioButton) view.findViewById(R.id.rb_sponsored)).setVisibility(View.GONE);
            bt_sponsored_info.setVisibility(View.GONE);

            if (message.mContentType.equals(AppUtils.CIMG)) {
                if (!TextUtils.isEmpty(message.mUrlBanner))
                    Glide.with(activity).load(message.mUrlBanner).into(iv_banner);
                tvPath.setText("Upload Campaign Image  *\n( Image size 862*88 px )");
            } else if (message.mContentType.equals(AppUtils.CGIF)) {
                if (!TextUtils.isEmpty(message.mUrlBanner))
                    Glide.with(activity).asGif().load(message.mUrlBanner).into(iv_banner);
                tvPath.setText("Upload Campaign GIF  *\n( GIF size 862*88 px )");
            }

        } else if (message.mCampaign.equals(AppUtils.SPONSORED_CAMPAIGN)) {
            etText.setText(message.mTxtSpFb);
            rg_camp.check(R.id.rb_sponsored);
            ((RadioButton) view.findViewById(R.id.rb_banner)).setVisibility(View.GONE);
            bt_banner_info.setVisibility(View.GONE);

            if (message.mContentType.equals(AppUtils.CIMG)) {
                if (!TextUtils.isEmpty(message.mUrlSpFb))
                    Glide.with(activity).load(message.mUrlSpFb).into(iv_banner);
                tvPath.setText("Upload Campaign Image  *\n( Image size 512*512 px )");
            } else if (message.mContentType.equals(AppUtils.CGIF)) {
                if (!TextUtils.isEmpty(message.mUrlSpFb))
                    Glide.with(activity).asGif().load(message.mUrlSpFb).into(iv_banner);
                tvPath.setText("Upload Campaign GIF  *\n( GIF size 512*512 px )");
            } else if (message.mContentType.equals(AppUtils.CVID)) {
                tvPath.setText("Upload Campaign Video  *\n( Video size 512*512 px )");
                if (!TextUtils.isEmpty(message.mUrlSpFb)) {
                    vv.setVideoPath(message.mUrlSpFb);
                    // Looping is set once the player is prepared, because the MediaPlayer is only
                    // handed over at that point; calling start before preparation finishes is
                    // allowed by VideoView, which begins playback when it is ready.
                    vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                        }
                    });
                    vv.start();
                }
            }
        }

        // mPromotion is tested with substring contains, so each platform's row is shown and its
        // box checked whenever its code appears anywhere in that string; absent platforms have
        // their rows hidden.
        if (message.mPromotion.contains(AppUtils.FB)) {
            ll_fb.setVisibility(View.VISIBLE);
            cbFb.setChecked(true);
        } else {
            ll_fb.setVisibility(View.GONE);
            cbFb.setChecked(false);
        }
        if (message.mPromotion.contains(AppUtils.WAPP)) {
            ll_wa.setVisibility(View.VISIBLE);
            cbWa.setChecked(true);
        } else {
            ll_wa.setVisibility(View.GONE);
            cbWa.setChecked(false);
        }
        if (message.mPromotion.contains(AppUtils.TR)) {
            ll_tr.setVisibility(View.VISIBLE);
            cbTr.setChecked(true);
        } else {
            ll_tr.setVisibility(View.GONE);
            cbTr.setChecked(false);
        }
        if (message.mPromotion.contains(AppUtils.IG)) {
            ll_ig.setVisibility(View.VISIBLE);
            cbIg.setChecked(true);
        } else {
            ll_ig.setVisibility(View.GONE);
            cbIg.setChecked(false);
        }
        if (message.mPromotion.contains(AppUtils.LI)) {
            ll_li.setVisibility(View.VISIBLE);
            cbLi.setChecked(true);
        } else {
            ll_li.setVisibility(View.GONE);
            cbLi.setChecked(false);
        }

        // Runs after the platform rows are set: the locked mode hides the checkboxes but keeps the
        // row visibility chosen above, so only the promoted platforms stay listed.
        makeEditable(false);

        return view;
    }


    /**
     * Switches the form between editable and locked. Radio buttons are made unclickable rather
     * than disabled, so their checked state still reads normally; only the app-type buttons are
     * dimmed, to 0.3 alpha.
     */
    public void makeEditable(Boolean isEnable) {
        try {
            etName.setEnabled(isEnable);
            etBrif.setEnabled(isEnable);
            etPS.setEnabled(isEnable);
            etText.setEnabled(isEnable);
            etPromotionUrl.setEnabled(isEnable);
            cb_transaction.setEnabled(isEnable);
            cb_internal.setEnabled(isEnable);
            for (int i = 0; i < rg_camp.getChildCount(); i++) {
                ((RadioButton) rg_camp.getChildAt(i)).setClickable(isEnable);
            }
            for (int i = 0; i < rg_apptype.getChildCount(); i++) {
                ((RadioButton) rg_apptype.getChildAt(i)).setClickable(isEnable);
                if (isEnable)
                    ((RadioButton) rg_apptype.getChildAt(i)).setAlpha(1f);
                else
                    ((RadioButton) rg_apptype.getChildAt(i)).setAlpha(.3f);
            }
            ll_startdate.setEnabled(isEnable);
            ll_starttime.setEnabled(isEnable);
            ll_enddate.setEnabled(isEnable);
            ll_endtime.setEnabled(isEnable);
            rg_apptype.setEnabled(isEnable);
            // Unlocking shows the browse row and every platform row and checkbox. Locking hides
            // the browse row and the checkboxes but does not hide platform rows.
            if (isEnable) {
                ll_browse.setVisibility(View.VISIBLE);
                ll_fb.setVisibility(View.VISIBLE);
                ll_wa.setVisibility(View.VISIBLE);
                ll_tr.setVisibility(View.VISIBLE);
                ll_ig.setVisibility(View.VISIBLE);
                ll_li.setVisibility(View.VISIBLE);
                cbFb.setVisibility(View.VISIBLE);
                cbWa.setVisibility(View.VISIBLE);
                cbTr.setVisibility(View.VISIBLE);
                cbIg.setVisibility(View.VISIBLE);
                cbLi.setVisibility(View.VISIBLE);
            } else {
                ll_browse.setVisibility(View.GONE);
                cbFb.setVisibility(View.GONE);
                cbWa.setVisibility(View.GONE);
                cbTr.setVisibility(View.GONE);
                cbIg.setVisibility(View.GONE);
                cbLi.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.e("error", "" + e);
        }
    }

    /**
     * Grid adapter for interest categories; each cell shows the name and image and uses the
     * selected background when the Interest is in interestsSelected.
     */
    public class GridAdapter extends BaseAdapter {
        private Context mContext;

        ArrayList<Interest> interests = new ArrayList<>();
        LayoutInflater inflater;

        public GridAdapter(Context c, ArrayList<Interest> arrayList) {
            mContext = c;
            // Keeps a reference to the caller's list, not a copy, so later changes to
            // interest_list show up after the grid redraws.
            interests = arrayList;
            inflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return interests.size();
        }

        public Object getItem(int position) {
            return interests.get(position);
        }

        public long getItemId(int position) {
            // The position doubles as the row id; the Interest item ids are not used here.
            return position;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call and convertView is ignored, so a recycled
            // cell can never carry over an old background or image.
            convertView = inflater.inflate(R.layout.item_interest, null);
            final TextView tv = (TextView) convertView.findViewById(R.id.tv_interest);

            tv.setText("" + interests.get(position).intrst_txt);
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_interest);
            // Picasso is given the fragment's activity and scales each image to 256 by 256 before
            // it is shown.
            Picasso.with(activity)
                    .load(interests.get(position).imgurl)
                    .resize(256, 256)
                    .into(iv);

            final LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_main);

            // Membership is checked on every draw, so the highlight always matches
            // interestsSelected at the moment the cell is built.
            if (interestsSelected.contains(interests.get(position)))
                ll.setBackground(getResources().getDrawable(R.drawable.bg_interest_selected));
            else
                ll.setBackground(getResources().getDrawable(R.drawable.corner_white_all));

            return convertView;

        }
    }


    /**
     * Writes s into et only when it has text; null or "" leaves the field unchanged.
     */
    public void setIfNotEmpty(EditText et, String s) {
        if (!TextUtils.isEmpty(s))
            et.setText(s);
    }

    /**
     * Sends {"type":"approve_campaign","request_data":{"cid":..., "type":"a" or "r"}} as the form
     * field "query". jsonData is placed in jsonObject before its fields are put, and the fields
     * still appear in the output because jsonObject holds that same object.
     */
    public void approveCamp(final String type) {
        // The spinner is closed by hideLoading in both the success and the error listener.
        showLoading("Please wait...");

        JSONObject jsonObject = new JSONObject();
        final JSONObject jsonData;
        try {
            jsonData = new JSONObject();

            jsonObject.put("type", "approve_campaign");
            jsonObject.put("request_data", jsonData);

            jsonData.put("cid", message.mId);
            jsonData.put("type", type);

            Log.e("json", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String requestBody = jsonObject.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("res approve:", response);
                        hideLoading();
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject job = new JSONObject(response);
                                int status = job.getInt("status");

                                // Only status 1 shows a confirmation; any other status, or a body
                                // that is not valid JSON, just closes the spinner and leaves the
                                // screen open.
                                if (status == 1) {
                                    if (type.equals("a"))
                                        showDialog("Campaign approved successfully");
                                    else if (type.equals("r"))
                                        showDialog("Campaign rejected successfully");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error closes the spinner and says why. The request is not
                        // retried.
                        hideLoading();
                        AppUtils.eResponse(activity, error);
                    }
                }) {
            // Volley form-encodes these params as the POST body, so the server receives the JSON
            // text under the single field "query".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("query", requestBody);
                return params;
            }

        };
        // Queued with the same tag string that getCategory uses for its request.
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest, "cancel request");
    }

    /**
     * Confirmation dialog that cannot be cancelled by back or an outside tap, so OK is the only
     * way out; OK also pops this fragment off the back stack.
     */
    public void showDialog(String msg) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_camp);

        TextView tv1 = (TextView) dialog.findViewById(R.id.tv_camp_dialog);
        tv1.setText(msg);

        Button btOk = (Button) dialog.findViewById(R.id.bt_ok_cdialog);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                FragmentManager fm = getFragmentManager();
                // getFragmentManager returns null once the fragment is no longer attached, in
                // which case only the dialog is closed.
                if (fm != null)
                    fm.popBackStack();
            }
        });

        dialog.show();
    }


    /**
     * Shows sv[n] and hides every other pane. Example: setPage(2) shows sv[2] and hides sv[0],
     * sv[1] and sv[3]; a value outside 0 to 3 hides all four.
     */
    public void setPage(int n) {

        for (int i = 0; i < sv.length; i++) {
            if (i != n) {
                sv[i].setVisibility(View.GONE);
            } else {
                sv[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads every interest category, with an empty request_data object, and then marks those saved
     * on the campaign. A failed or empty reply offers retryDialog, which calls this method again.
     */
    public void getCategory() {

        JSONObject jsonObject = new JSONObject();
        final JSONObject jsonData;
        try {
            jsonData = new JSONObject();

            jsonObject.put("type", "interested_category_list");
            jsonObject.put("request_data", jsonData);

            Log.e("json", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String requestBody = jsonObject.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("getPostDetailResponse", response);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject job = new JSONObject(response);
                                JSONArray ja = job.getJSONArray("message");

                                ArrayList<String> interestsArray = new ArrayList<>();

                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject j = ja.getJSONObject(i);

                                    String imgUrl = j.getString("category_image");
                                    // Spaces in image URLs become %20 so they load as URLs. Item
                                    // ids follow list order: the first category gets "item1", the
                                    // third "item3", and these are the values matched against
                                    // "did".
                                    interest_list.add(new Interest(j.getString("name"), imgUrl.replace(" ", "%20"), "item" + String.valueOf(i + 1)));
                                }

                                // mark the interests already chosen for this campaign
                                try {
                                    // mProductSType is read as a JSON object keyed "0", "1", and
                                    // so on, each holding a "did" item id. Keys from 0 to the
                                    // category count minus one are tried. Example:
                                    // {"0":{"did":"item3"}} selects the third category.
                                    JSONObject j2 = new JSONObject(message.mProductSType);
                                    Log.e("lists", "" + message.mProductSType);
                                    for (int i = 0; i < interest_list.size(); i++) {
                                        // A key that is missing throws inside this inner try and
                                        // is skipped alone, so gaps in the numbering do not stop
                                        // later keys from matching.
                                        try {
                                            JSONObject o = j2.getJSONObject(String.valueOf(i));
                                            if (o != null && o.length() != 0) {
                                                for (int j = 0; j < interest_list.size(); j++) {
                                                    if (interest_list.get(j).itemid.equals(o.getString("did"))) {
                                                        interestsSelected.add(interest_list.get(j));
                                                        Log.e("b", "" + j);
                                                        break;
                                                    }
                                                }
                                            }
                                            Log.e("a", "" + i);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The adapter is created only after interestsSelected is filled,
                                // so the first drawing already shows the highlights.
                                gridAdapter = new GridAdapter(activity, interest_list);
                                gridView.setAdapter(gridAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty reply is handled like a failure and offers a retry.
                            retryDialog("");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is first reported through AppUtils.eResponse, then a retry is
                        // offered.
                        AppUtils.eResponse(activity, error);
                        // The error is first reported through AppUtils.eResponse, then a retry is
                        // offered.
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
     * Non-cancellable dialog offering to repeat getCategory. An empty msg keeps the text from the
     * layout. Cancel just closes it and leaves the grid as it is.
     */
    public void retryDialog(String msg) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_retry);

        TextView tv = (TextView) dialog.findViewById(R.id.tv_retry_dialog);
        if (!TextUtils.isEmpty(msg))
            tv.setText(msg);

        Button btCancel = (Button) dialog.findViewById(R.id.bt_cancel_retry);

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button btRetry = (Button) dialog.findViewById(R.id.bt_proceed_retry);
        btRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed first, then getCategory sends a new request; it is not
                // queued until Retry is pressed.
                getCategory();
            }
        });

        dialog.show();
    }

    /**
     * Creates a new non-cancellable spinner on each call and stores it in mProgressDialog.
     */
    protected void showLoading(String message) {
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Does nothing when showLoading has not run yet, and dismisses only the latest spinner.
     */
    protected void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
