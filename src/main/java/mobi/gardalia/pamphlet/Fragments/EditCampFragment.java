/*
 * Shows an existing campaign, passed in as the serialized "message" argument, across four pages
 * that start read-only and become editable once Edit is pressed. onCreateView attaches the
 * listeners, fills every field from the message and starts getCategory, which fills the category
 * grid and marks the saved choices. Back and Next move npage through setPage, and in edit mode
 * each forward step runs that page's isXPageOk check. Picking new media goes through
 * galleryProcess or a video chooser, then onActivityResult and the crop screen or
 * showPositionDialog, leaving a local file in urlpath and a corner in cbposition. Submit runs
 * addJson, which checks all pages again, builds the update request and hands it to uploadImage,
 * whose multipart body reads urlpath and content_type; a status of 1 opens showDialog, which pops
 * the fragment.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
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
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import mobi.gardalia.pamphlet.CropStripActivity;
import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.Model.CampaignDetail;
import mobi.gardalia.pamphlet.Model.Interest;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.MyDatePickerDialog;
import mobi.gardalia.pamphlet.Utils.MyTimePickerDialog;
import mobi.gardalia.pamphlet.Utils.VolleyMultipartRequest;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared by the listeners created in onCreateView, so each listener
 * sees values set by the others; urlpath, for example, is written in onActivityResult and read
 * later by getByteData.
 */
public class EditCampFragment extends Fragment {

    Activity activity;
    TextInputEditText etName, etBrif, etPS, etText;
    EditText et_click, et_perclick, et_transaction, et_pertransaction, etPromotionUrl;
    LinearLayout ll_startdate,ll_starttime,ll_enddate,ll_endtime,ll_click,ll_transaction,ll_browse;
    Button btBack,btNext;
    CheckBox cbFb,cbTr,cbIg,cbLi,cbWa,cb_click,cb_transaction;
    ImageView iv_banner;
    TextView tvStartDate,tvEndDate;
    TextView tvStartTime,tvEndTime;
    /**
     * Start date as yyyy-MM-dd text, taken from the first ten characters of message.mStartDate;
     * the end time picker compares it with date2 as a string to decide its lower bound.
     */
    String date1;
    /**
     * End date in the same yyyy-MM-dd layout, set from the message or by the end date picker; the
     * end time picker reads it to choose between the current time and the start time as its lower
     * bound.
     */
    String date2;
    /**
     * time1 and time2 hold HH:MM text. mintime and maxtime are the bounds that the end time picker
     * compares each new value against, and they are reset to the whole day each time that picker
     * opens.
     */
    String time1 = "00:00",time2 = "23:59", mintime = "00:00", maxtime="23:59";
    TimePickerDialog timePickerDialog1;
    TimePickerDialog timePickerDialog2;
    /**
     * Corner for the QR overlay on sponsored media, one of the AppUtils corner constants; it is
     * loaded from message.mPositionFb, overwritten by the crop screen result or setCheckBox, and
     * sent as facebook_position_banner only for sponsored campaigns.
     */
    String cbposition = "";
    /**
     * Aspect ratio handed to the crop screen. The Browse handler sets it to AppUtils.RSTRIP for
     * banners and AppUtils.RSP for sponsored images, and onActivityResult compares it with those
     * constants to choose the strip shortcut and the position fallback.
     */
    float crop_ratio = 1.0f;
    /**
     * Local path of media picked in this session. While it is empty, addJson sends the existing
     * server URLs and getByteData attaches no file; once it is set, the stored URL fields go out
     * empty and the file is attached instead.
     */
    String urlpath;
    /**
     * onActivityResult tells results apart by these codes, so they must stay distinct, request_gif
     * at 0 included.
     */
    int request_img = 77, request_gif = 0, request_video = 98,request_crop=35;
    /**
     * All categories from the server in response order, each tagged "item1", "item2" and so on;
     * the grid shows this list.
     */
    ArrayList<Interest> interest_list = new ArrayList<>();
    /**
     * Categories chosen for the campaign. They are filled from message.mProductSType when the list
     * arrives and toggled by grid taps in edit mode, which allow at most three; addJson serializes
     * them and isSecondPageOk requires at least one.
     */
    ArrayList<Interest> interestsSelected = new ArrayList<>();
    GridView gridView;
    GridAdapter gridAdapter;
    /**
     * Index of the visible page, 0 to 3, changed only by Back and Next and passed to setPage.
     */
    int npage = 0;
    LinearLayout ll_fb,ll_tr,ll_wa,ll_ig,ll_li,ll_internal;
    TextView tvPath;
    RadioGroup rg_camp,rg_content,rg_apptype;
    Uri uri_path= null;
    String content_type;
    /**
     * The four page containers; setPage shows the one at npage and hides the rest.
     */
    View[] sv = new View[4];
    ProgressDialog mProgressDialog;
    /**
     * False until Edit is pressed. makeEditable sets it; Next skips validation while it is false,
     * and grid taps are ignored.
     */
    boolean isEditable = false;
    Button bt_text_info,bt_sponsored_info,bt_banner_info,bt_internal_info,btEdit;
    CheckBox cb_internal;
    /**
     * Campaign being edited, read from the fragment arguments. onCreateView, addJson and
     * getCategory read its fields without a null check, so the argument must be present.
     */
    CampaignDetail.Message message;

    /**
     * Builds the screen in a fixed order: bind the views, attach the listeners, start the category
     * request, fill the fields from message, and call makeEditable(false) last so the loaded
     * values are shown but locked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_camp, container, false);

        activity = getActivity();
        // The field loads further down all read this campaign.
        if (getArguments().getSerializable("message") != null) {
            message = (CampaignDetail.Message) getArguments().getSerializable("message");
        }

        ll_startdate = view.findViewById(R.id.ll_startdate);
        ll_starttime = view.findViewById(R.id.ll_starttime);
        ll_enddate = view.findViewById(R.id.ll_enddate);
        ll_endtime = view.findViewById(R.id.ll_endtime);
        ll_click = view.findViewById(R.id.ll_click);
        ll_transaction = view.findViewById(R.id.ll_transaction);
        ll_browse = view.findViewById(R.id.ll_browse);
        ll_internal = view.findViewById(R.id.ll_internal);

        ll_fb = view.findViewById(R.id.ll_fb);
        ll_tr = view.findViewById(R.id.ll_tr);
        ll_wa = view.findViewById(R.id.ll_wa);
        ll_ig = view.findViewById(R.id.ll_ig);
        ll_li = view.findViewById(R.id.ll_li);
        etName = view.findViewById(R.id.et_campname);
        etPS = view.findViewById(R.id.et_ps);
        etBrif = view.findViewById(R.id.et_campbrief);
        tvPath = view.findViewById(R.id.tv_path);
        etText = view.findViewById(R.id.et_text);
        etPromotionUrl = view.findViewById(R.id.et_url);
        iv_banner = view.findViewById(R.id.iv_banner);
        rg_camp = view.findViewById(R.id.rg_ctype);
        rg_content = view.findViewById(R.id.rg_contenttype);
        rg_apptype = view.findViewById(R.id.rg_apptype);

        gridView = view.findViewById(R.id.gv_cat);
        btBack = view.findViewById(R.id.bt_back);
        btNext = view.findViewById(R.id.bt_next);

        bt_text_info = view.findViewById(R.id.bt_text_info);
        bt_sponsored_info = view.findViewById(R.id.bt_sponsored_info);
        bt_banner_info = view.findViewById(R.id.bt_banner_info);
        bt_internal_info = view.findViewById(R.id.bt_internal_info);
        btEdit = view.findViewById(R.id.bt_editcamp);

        cbFb = view.findViewById(R.id.cb_fb_cf);
        cbWa = view.findViewById(R.id.cb_wa_cf);
        cbTr = view.findViewById(R.id.cb_tr_cf);
        cbIg = view.findViewById(R.id.cb_ig_cf);
        cbLi = view.findViewById(R.id.cb_li_cf);
        cb_click = view.findViewById(R.id.cb_click);
        cb_transaction = view.findViewById(R.id.cb_transaction);
        cb_internal = view.findViewById(R.id.cb_internal);

        sv[0] = view.findViewById(R.id.sv1);
        sv[1] = view.findViewById(R.id.sv2);
        sv[2] = view.findViewById(R.id.sv3);
        sv[3] = view.findViewById(R.id.sv4);

        et_click = view.findViewById(R.id.et_click);
        et_perclick = view.findViewById(R.id.et_perclick);
        et_transaction = view.findViewById(R.id.et_transaction);
        et_pertransaction = view.findViewById(R.id.et_pertransaction);

        tvStartDate = view.findViewById(R.id.tv_startdate_cf);
        tvEndDate = view.findViewById(R.id.tv_enddate_cf);
        tvStartTime = view.findViewById(R.id.tv_starttime_cf);
        tvEndTime = view.findViewById(R.id.tv_endtime_cf);

        // The internal-only row is shown only when HomeActivity.org_id has text.
        if (!TextUtils.isEmpty(HomeActivity.org_id)) {
            ll_internal.setVisibility(View.VISIBLE);
        }

        // cal tracks the start date, set from date1 further down, and is the minimum for the end
        // date picker; cal2 tracks the chosen end date. Only year, month and day are set on them
        // later, so their time of day stays the moment the view was built.
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        final Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(System.currentTimeMillis());

        ll_enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting cal2 to cal makes the end date picker open on the start date every
                // time, whatever end date was chosen before.
                cal2.setTimeInMillis(cal.getTimeInMillis());

                DatePickerDialog dialog = new MyDatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based, so month index 2 becomes 3 and is
                        // padded to "03", and day 7 becomes "07". The result is the yyyy-MM-dd
                        // text that the string comparisons depend on.
                        month = month + 1;
                        String smonth = month < 10 ? "0" + String.valueOf(month) : String.valueOf(month);
                        String sday = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
                        date2 = year + "-" + smonth + "-" + sday;
                        tvEndDate.setText(date2);
                        Log.e("date:", date2);
                        cal2.set(year, month - 1, day);
                    }
                }, cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DATE));
                // Days before the start date cannot be picked.
                dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                dialog.show();
            }
        });

        ll_endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end time bounds depend on date2, so an end date must be chosen first.
                if (!TextUtils.isEmpty(tvEndDate.getText().toString())) {

                    final Calendar c = Calendar.getInstance();
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minute = c.get(Calendar.MINUTE);
                    try{
                    mintime = "00:00"; maxtime = "23:59";

                        // Today's date in the same padded yyyy-MM-dd form as date2, so equal
                        // strings mean the same day.
                        String curdate
                                = c.get(Calendar.YEAR) + "-" +
                                (c.get(Calendar.MONTH) + 1 < 10 ? "0" + String.valueOf(c.get(Calendar.MONTH) + 1) : String.valueOf(c.get(Calendar.MONTH) + 1)) + "-" +
                                (c.get(Calendar.DATE) < 10 ? "0" + String.valueOf(c.get(Calendar.DATE)) : String.valueOf(c.get(Calendar.DATE)));

                        // end date is today: end time must follow the current time
                        if (date2.compareTo(curdate) == 0) {
                            // Hour 9 and minute 5, for example, become "09:05".
                            mintime = (hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour)) + ":" + (minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute));
                        }
                        // end date equals start date: end time must follow the start time
                        if (date2.compareTo(date1) == 0 && !TextUtils.isEmpty(time1)) {
                            // This check comes second, so when the end date is both today and the
                            // start date, the start time is the bound that holds.
                            mintime = time1;
                        }
                    }catch (Exception e){e.printStackTrace();}

                    // On OK the picked time is padded to HH:MM and stored in time2; out-of-range
                    // values were already blocked by hiding the button.
                    TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
                            String shour, sminute;
                            shour = hourOfDay < 10 ? "0" + String.valueOf(hourOfDay) : String.valueOf(hourOfDay);
                            sminute = minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
                            Log.e("Time", "hour " + hourOfDay + "  minutes " + minutes);
                            time2 = shour + ":" + sminute;
                            // The label always shows seconds as :59, so a picked 18:30 reads
                            // 18:30:59, while time2 keeps only 18:30.
                            tvEndTime.setText(time2.substring(0, 5) + ":59");

                        }
                    };

                    TimePicker.OnTimeChangedListener timeChangedListener = new TimePicker.OnTimeChangedListener() {
                        @Override
                        public void onTimeChanged(TimePicker tp, int h, int m) {
                            String shour, sminute;
                            shour = h < 10 ? "0" + h : String.valueOf(h);
                            sminute = m < 10 ? "0" + m : String.valueOf(m);
                            // Adding ":00" makes the value sort after a bound with the same hours
                            // and minutes. "10:30:00" is greater than "10:30", so the minute equal
                            // to mintime keeps OK visible, while 23:59 gives "23:59:00", which is
                            // not below maxtime, and hides it.
                            String mytime = shour + ":" + sminute + ":00";
                            Log.e("dbg2", "time  " + mytime + "  min   " + mintime + "   max   " + maxtime);
                            try{
                            // Out-of-range times are refused by hiding the positive button; the
                            // listener never changes the picker value itself.
                            if (mytime.compareTo(mintime) <= 0) {
                                timePickerDialog2.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
                            } else if(mytime.compareTo(maxtime) >= 0){
                                timePickerDialog2.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
                            }else{
                                timePickerDialog2.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){e.printStackTrace();}
                        }
                    };

                    // timePickerDialog2 is assigned before show(), because timeChangedListener reads
                    // that field to reach the OK button. The dialog opens at 23:59, and
                    // timeChangedListener runs only after the user moves the picker.
                    timePickerDialog2 = new MyTimePickerDialog(activity,listener,timeChangedListener, 23, 59);
                    timePickerDialog2.show();

                } else {
                    Toast.makeText(activity, "Select end date first", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ll_browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker depends on campaign type and content type. Banner images crop with
                // the strip ratio and sponsored images with the sponsored ratio, GIFs skip
                // cropping, and only sponsored campaigns offer a video chooser.
                if (rg_camp.getCheckedRadioButtonId() == R.id.rb_banner) {
                    if (rg_content.getCheckedRadioButtonId() == R.id.rb_image) {
                        crop_ratio = AppUtils.RSTRIP;
                        galleryProcess(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*", request_img);
                    }else if (rg_content.getCheckedRadioButtonId() == R.id.rb_gif) {
                        galleryProcess(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/gif", request_gif);
                    }
                }
                if (rg_camp.getCheckedRadioButtonId() == R.id.rb_sponsored) {
                    if (rg_content.getCheckedRadioButtonId() == R.id.rb_image) {
                        crop_ratio = AppUtils.RSP;
                        galleryProcess(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*", request_img);
                    } else if (rg_content.getCheckedRadioButtonId() == R.id.rb_gif) {
                        galleryProcess(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/gif", request_gif);
                    } else if (rg_content.getCheckedRadioButtonId() == R.id.rb_video) {

                        try {
                            Intent intent = new Intent();
                            intent.setType("video/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // The chooser result comes back under request_video and is checked in
                            // onActivityResult.
                            startActivityForResult(Intent.createChooser(intent, "Select Video"), request_video);
                        }catch (Exception e){}
                    }
                }
            }
        });

        // The category request starts before the fields are filled; its response later reads
        // message.mProductSType to mark the saved selections.
        getCategory();
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next may have been hidden on the last read-only page, so going back shows it
                // again.
                if (btNext.getVisibility() != View.VISIBLE) {
                    btNext.setVisibility(View.VISIBLE);
                }
                if (npage > 0) {
                    npage--;
                    setPage(npage);
                }
                if (npage == 0) {
                    btBack.setVisibility(View.INVISIBLE);
                }
                // On pages before the last the button is labelled Next, which undoes the Submit
                // label.
                if (npage < 3) {
                    btNext.setText("Next");
                }
                // In read-only mode Next hides Edit past page 0, so Edit returns on page 0.
                if(!isEditable && npage == 0){
                    btEdit.setVisibility(View.VISIBLE);
                }
            }
        });
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read-only mode moves forward without checks. Edit mode advances only when the
                // current page's validator returns true, and each validator shows its own toast
                // when it fails.
                if (npage == 0) {
                    if(!isEditable){
                        npage++;
                        setPage(npage);
                        btBack.setVisibility(View.VISIBLE);
                    }else {
                        if (isFirstPageOk()) {
                            npage++;
                            setPage(npage);
                            btBack.setVisibility(View.VISIBLE);
                        }
                    }

                } else if (npage == 1) {
                    if(!isEditable){
                        npage++;
                        setPage(npage);
                    }else {
                        if (isSecondPageOk()) {
                            npage++;
                            setPage(npage);
                        }
                    }

                } else if (npage == 2) {
                    if(!isEditable){
                        npage++;
                        setPage(npage);
                        // The last read-only page has nothing to submit, so Next is removed.
                        btNext.setVisibility(View.GONE);
                    }else {
                        if (isThirdPageOk()) {
                            npage++;
                            setPage(npage);
                            // The last editable page turns Next into Submit; the next press lands
                            // in the npage 3 branch.
                            btNext.setText("Submit");
                        }
                    }

                    // This block runs on every press from page 2, in either mode and whether or
                    // not the page advanced. It first frees the app-type choice, then for GIF or
                    // video content forces "only app" and greys the buttons out.
                    for (int i = 0; i < rg_apptype.getChildCount(); i++) {
                        ((RadioButton) rg_apptype.getChildAt(i)).setClickable(true);
                        ((RadioButton) rg_apptype.getChildAt(i)).setAlpha(1.0f);
                    }
                    if (!(rg_content.getCheckedRadioButtonId() == R.id.rb_image)) {
                        Log.e("dbg", "rb clicked  ");
                        rg_apptype.check(R.id.rb_onlyapp);
                        for (int i = 0; i < rg_apptype.getChildCount(); i++) {
                            ((RadioButton) rg_apptype.getChildAt(i)).setClickable(false);
                            ((RadioButton) rg_apptype.getChildAt(i)).setAlpha(0.3f);
                        }
                    }
                } else if (npage == 3) {
                    // Submit. addJson repeats all four page checks before anything is sent.
                    if (isFourthPageOk()) {
                        addJson();
                    }
                }
                // In read-only mode Edit is reachable only from page 0.
                if(!isEditable){
                    if(npage > 0){
                        btEdit.setVisibility(View.GONE);
                    }

                }
            }
        });
        // The click target fields are shown only while their checkbox is ticked.
        cb_click.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ll_click.setVisibility(View.VISIBLE);
                } else {
                    ll_click.setVisibility(View.GONE);
                }
            }
        });
        cb_transaction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ll_transaction.setVisibility(View.VISIBLE);
                } else {
                    ll_transaction.setVisibility(View.GONE);
                }
            }
        });
        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the preview plays a video only for video content; image and GIF previews
                // do nothing here.
                if (rg_content.getCheckedRadioButtonId() == R.id.rb_video) {
                    try {
                        final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Light);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        String srtUriVideo = "";
                        // A newly picked local file takes priority over the saved sponsored URL;
                        // with neither, no dialog opens.
                        if (!TextUtils.isEmpty(urlpath) || !TextUtils.isEmpty(message.mUrlSpFb)) {
                            if(TextUtils.isEmpty(urlpath)){
                                srtUriVideo = message.mUrlSpFb;
                            }else {
                                srtUriVideo = urlpath;
                            }

                            final VideoView videoView = new VideoView(activity);
                            videoView.setLayoutParams(params);
                            videoView.setPadding(16, 16, 16, 16);
                            dialog.setContentView(videoView);

                            videoView.setVideoPath(srtUriVideo);

                            // Playback loops once the player is prepared, for as long as the
                            // dialog stays open.
                            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    mediaPlayer.setLooping(true);
                                }
                            });
                            videoView.start();
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        bt_text_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showInfo(activity,
                        "Text to be sent along with image/video on social platform, kindly note\n" +
                                "1. Instagram doesn't allow user content to be posted along with images\n" +
                                "2. Promotional Text on Twitter is restricted to 100 characters due to Twitter character limit");
            }
        });
        bt_sponsored_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showInfo(activity, "Fully Sponsored Campaign is to promote campaigner's content only across the social media platforms selected for promotion");
            }
        });
        bt_banner_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showInfo(activity, "Promotional banner allows brand banner/strip to be promoted along with user image on social media channel selected for promotion");
            }
        });
        bt_internal_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showInfo(activity, "If you want to promote this campaign only by your ambassador\nor your organization then select checkbox\n");
            }
        });
        btEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit switches the form to editable only once, and makeEditable(true) also hides
                // this button.
                if(!isEditable) {
                    Toast.makeText(activity, "Now you can edit", Toast.LENGTH_SHORT).show();
                    makeEditable(true);
                }
            }
        });
        // Loading starts here, after the listeners are attached, so the checkbox listeners react
        // to the states set below; ticking the transaction box, for instance, shows its fields.
        etName.setText(message.mCampaignName);
        etBrif.setText(message.mBrief);
        etPS.setText(message.mPro_s);

        if(!TextUtils.isEmpty(message.mAppType)) {
            if (message.mAppType.equals(AppUtils.CAPPONLY)) {
                rg_apptype.check(R.id.rb_onlyapp);
            } else if (message.mAppType.equals(AppUtils.CAPPWEB)) {
                rg_apptype.check(R.id.rb_webapp);
            }
        }
        String mainurl = message.mCampaignPromotionUrl;
        if(mainurl.contains("http://")){
            mainurl = mainurl.replace("http://","");
        }
        if(mainurl.contains("https://")){
            mainurl = mainurl.replace("https://","");
        }
        etPromotionUrl.setText(mainurl);

        // dates
        if(message.mStartDate.length()>=10) {
            // The first ten characters give yyyy-MM-dd. They are parsed into cal with the month
            // made zero-based, so the end date picker's minimum matches the loaded start date.
            date1 = message.mStartDate.substring(0, 10);
            tvStartDate.setText(date1);
            cal.set(Integer.valueOf(date1.substring(0, 4)), Integer.valueOf(date1.substring(5, 7)) - 1, Integer.valueOf(date1.substring(8, 10)));
        }
        if(message.mStartDate.length()>=16) {
            // Characters 11 to 16 give HH:MM. The start label adds ":00" and the end label ":59",
            // the same forms the pickers write.
            time1 = message.mStartDate.substring(11, 16);
            tvStartTime.setText(time1 + ":00");
        }
        if(message.mEndDate.length()>=10) {
            date2 = message.mEndDate.substring(0, 10);
            tvEndDate.setText(date2);
            cal2.set(Integer.valueOf(date2.substring(0, 4)), Integer.valueOf(date2.substring(5, 7)) - 1, Integer.valueOf(date2.substring(8, 10)));
        }
        if(message.mEndDate.length()>=16) {
            time2 = message.mEndDate.substring(11, 16);
            tvEndTime.setText(time2 + ":59");
        }
        if (!TextUtils.isEmpty(message.mTargetTransaction) && Integer.valueOf(message.mTargetTransaction) > 0) {
            cb_transaction.setChecked(true);
        }
        // Only non-empty stored values overwrite the fields; empty ones leave the layout's
        // defaults in place.
        setIfNotEmpty(et_click,message.mTargetClick);
        setIfNotEmpty(et_transaction,message.mTargetTransaction);
        setIfNotEmpty(et_perclick,message.mIncentivesClick);
        setIfNotEmpty(et_pertransaction,message.mIncentivesTransaction);

        // The internal box is ticked only when the stored privacy equals AppUtils.CAMP_PRIVACY
        // exactly.
        if (!TextUtils.isEmpty(message.mCampPrivacy) && message.mCampPrivacy.equals(AppUtils.CAMP_PRIVACY)) {
            cb_internal.setChecked(true);
        }

        Log.e("dbg","type " + message.mContentType);

        // Only the radio button for the stored content type stays visible, so the content type
        // cannot change while editing; the campaign type is fixed the same way below.
        if(message.mContentType.equals(AppUtils.CIMG)) {
            rg_content.check(R.id.rb_image);
            ((RadioButton)view.findViewById(R.id.rb_image)).setVisibility(View.VISIBLE);
            ((RadioButton)view.findViewById(R.id.rb_gif)).setVisibility(View.GONE);
            ((RadioButton)view.findViewById(R.id.rb_video)).setVisibility(View.GONE);

        }else if(message.mContentType.equals(AppUtils.CGIF)) {
            rg_content.check(R.id.rb_gif);
            ((RadioButton)view.findViewById(R.id.rb_image)).setVisibility(View.GONE);
            ((RadioButton)view.findViewById(R.id.rb_gif)).setVisibility(View.VISIBLE);
            ((RadioButton)view.findViewById(R.id.rb_video)).setVisibility(View.GONE);

        }else if(message.mContentType.equals(AppUtils.CVID)) {
            rg_content.check(R.id.rb_video);
            ((RadioButton)view.findViewById(R.id.rb_gif)).setVisibility(View.GONE);
            ((RadioButton)view.findViewById(R.id.rb_image)).setVisibility(View.GONE);
            ((RadioButton)view.findViewById(R.id.rb_video)).setVisibility(View.VISIBLE);
        }

        // Banner campaigns use mTextContent and mUrlBanner, and sponsored ones use mTxtSpFb,
        // mUrlSpFb and mPositionFb. The 862*88 hint matches the size banner images are resized to
        // in onActivityResult, and 512*512 is square like the near-square sponsored GIF check.
        if(message.mCampaign.equals(AppUtils.PROMOTIONAL_BANNER)){
            etText.setText(message.mTextContent);
            rg_camp.check(R.id.rb_banner);
            ((RadioButton)view.findViewById(R.id.rb_sponsored)).setVisibility(View.GONE);
            bt_sponsored_info.setVisibility(View.GONE);

            if(message.mContentType.equals(AppUtils.CIMG)){
                if(!TextUtils.isEmpty(message.mUrlBanner)) {
                    Glide.with(activity).load(message.mUrlBanner).into(iv_banner);
                }
                tvPath.setText("Upload Campaign Image  *\n" + "( Image size 862*88 px )");
            }else if(message.mContentType.equals(AppUtils.CGIF)){
                if(!TextUtils.isEmpty(message.mUrlBanner)) {
                    Glide.with(activity).asGif().load(message.mUrlBanner).into(iv_banner);
                }
                tvPath.setText("Upload Campaign GIF  *\n" + "( GIF size 862*88 px )");
            }

        }else if(message.mCampaign.equals(AppUtils.SPONSORED_CAMPAIGN)){
            if(!TextUtils.isEmpty(message.mPositionFb)){
                cbposition = message.mPositionFb;
            }
            etText.setText(message.mTxtSpFb);
            rg_camp.check(R.id.rb_sponsored);
            ((RadioButton)view.findViewById(R.id.rb_banner)).setVisibility(View.GONE);
            bt_banner_info.setVisibility(View.GONE);
            if(message.mContentType.equals(AppUtils.CIMG)){
                if(!TextUtils.isEmpty(message.mUrlSpFb)) {
                    Glide.with(activity).load(message.mUrlSpFb).into(iv_banner);
                }
                tvPath.setText("Upload Campaign Image  *\n" + "( Image size 512*512 px )");
            }else if(message.mContentType.equals(AppUtils.CGIF)){
                if(!TextUtils.isEmpty(message.mUrlSpFb)) {
                    Glide.with(activity).asGif().load(message.mUrlSpFb).into(iv_banner);
                }
                tvPath.setText("Upload Campaign GIF  *\n" + "( GIF size 512*512 px )");
            }else if(message.mContentType.equals(AppUtils.CVID)){
                tvPath.setText("Upload Campaign Video  *\n" + "( Video size 512*512 px )");
                if(!TextUtils.isEmpty(message.mUrlSpFb)) {
                    // Glide's frame option takes microseconds, so the thumbnail is the frame at
                    // 1000 µs, one millisecond into the video; the play overlay marks it as a
                    // video.
                    RequestOptions options =
                        new RequestOptions()
                                .frame(1000L);
                    Glide.with(activity).asBitmap().load(message.mUrlSpFb).apply(options).into(iv_banner);
                    iv_banner.setForeground(getResources().getDrawable(R.drawable.play_foreground));
                }
            }
        }

        // Each platform row is shown and ticked when mPromotion contains that platform's constant
        // as a substring. makeEditable(false) then hides the checkboxes but not these rows, so
        // read-only mode lists only the chosen platforms.
        if(message.mPromotion.contains(AppUtils.FB)){
            ll_fb.setVisibility(View.VISIBLE);
            cbFb.setChecked(true);
        }else {
            ll_fb.setVisibility(View.GONE);
            cbFb.setChecked(false);
        }
        if(message.mPromotion.contains(AppUtils.WAPP)){
            ll_wa.setVisibility(View.VISIBLE);
            cbWa.setChecked(true);
        }else {
            ll_wa.setVisibility(View.GONE);
            cbWa.setChecked(false);
        }

        if(message.mPromotion.contains(AppUtils.TR)){
            ll_tr.setVisibility(View.VISIBLE);
            cbTr.setChecked(true);
        }else {
            ll_tr.setVisibility(View.GONE);
            cbTr.setChecked(false);
        }
        if(message.mPromotion.contains(AppUtils.IG)){
            ll_ig.setVisibility(View.VISIBLE);
            cbIg.setChecked(true);
        }else {
            ll_ig.setVisibility(View.GONE);
            cbIg.setChecked(false);
        }
        if(message.mPromotion.contains(AppUtils.LI)){
            ll_li.setVisibility(View.VISIBLE);
            cbLi.setChecked(true);
        }else {
            ll_li.setVisibility(View.GONE);
            cbLi.setChecked(false);
        }

        // This runs last so the loaded values are shown locked; it also shows Edit and hides
        // Browse.
        makeEditable(false);

        return view;
    }

    public boolean isFirstPageOk() {
        String url = "http://" + etPromotionUrl.getText().toString().replace("https://", "").replace("http://", "").trim();

        if (TextUtils.isEmpty(etName.getText().toString())) {

            Toast.makeText(activity, "Name of Campaign should not be empty", Toast.LENGTH_SHORT).show();
            return false;

        }  else if (TextUtils.isEmpty(tvStartDate.getText().toString())) {
            Toast.makeText(activity, "Please select campaign start date", Toast.LENGTH_SHORT).show();

            return false;
        } else if (TextUtils.isEmpty(tvStartTime.getText().toString())) {
            Toast.makeText(activity, "Please select campaign start time", Toast.LENGTH_SHORT).show();

            return false;
        } else if (TextUtils.isEmpty(tvEndDate.getText().toString())) {
            Toast.makeText(activity, "Please select campaign end date", Toast.LENGTH_SHORT).show();

            return false;
        } else if (TextUtils.isEmpty(tvEndTime.getText().toString())) {
            Toast.makeText(activity, "Please select campaign end time", Toast.LENGTH_SHORT).show();

            return false;
        } else if ((tvEndDate.getText().toString() + " " + tvEndTime.getText().toString()).compareTo(AppUtils.getDateTime()) <=0) {
            // The end date and time are compared with AppUtils.getDateTime() as Strings. The order is
            // chronological only while both sides use the same zero-padded layout.
            Toast.makeText(activity, "Expiry date & time must not be past", Toast.LENGTH_SHORT).show();

            return false;
        } else if (!AppUtils.isValid(url)) {
            Toast.makeText(activity, "Invalid Campaign Destination URL,\nkindly review the link again", Toast.LENGTH_SHORT).show();

            return false;
        }
        return true;
    }
    /**
     * Page 1 needs at least one category; the upper limit of three is kept by the grid taps, not
     * here.
     */
    public boolean isSecondPageOk() {
        if (interestsSelected.size() == 0) {
            Toast.makeText(activity, "Please select Campaign Category", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Page 2 needs promotional text, which addJson sends as text_content for banners and as
     * text_content_facebook for sponsored campaigns.
     */
    public boolean isThirdPageOk() {
        if (TextUtils.isEmpty(etText.getText().toString())) {
            Toast.makeText(activity, "Promotional text must not be empty", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Page 3 needs at least one platform and a ticked click box with both click values.
     * Transaction values are checked only when their box is ticked, but an unticked click box
     * fails with its own message.
     */
    public boolean isFourthPageOk() {

        if (!cbFb.isChecked() && !cbTr.isChecked() && !cbWa.isChecked() && !cbIg.isChecked() && !cbLi.isChecked()) {
            Toast.makeText(activity, "Please select social media.", Toast.LENGTH_SHORT).show();

            return false;
        }
        if (cb_click.isChecked()) {
            // With click targets enabled, both fields must be filled, the target as an integer
            // above 0 and the per-click value as a whole number above 0.
            if (TextUtils.isEmpty(et_click.getText().toString()) || TextUtils.isEmpty(et_perclick.getText().toString())) {
                Toast.makeText(activity, "Please fill both, Click's target and incentive", Toast.LENGTH_SHORT).show();

                return false;
            } else if ((!TextUtils.isEmpty(et_click.getText().toString()) && Integer.valueOf(et_click.getText().toString()) <= 0)
                    || (!TextUtils.isEmpty(et_perclick.getText().toString()) && (!TextUtils.isDigitsOnly(et_perclick.getText()) || Integer.valueOf(et_perclick.getText().toString()) <= 0))) {
                Toast.makeText(activity, "Please fill both, Click's target and incentive", Toast.LENGTH_SHORT).show();

                return false;
            }
        } else if (!cb_click.isChecked()){
            Toast.makeText(activity, "Please check click and fill Click's target and incentive", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (cb_transaction.isChecked()) {
            // Both transaction fields must be filled and each must parse to an integer above 0.
            if (TextUtils.isEmpty(et_transaction.getText().toString()) || TextUtils.isEmpty(et_pertransaction.getText().toString())) {
                Toast.makeText(activity, "Please fill all, Transaction's target, incentive & max amount", Toast.LENGTH_SHORT).show();

                return false;
            } else if ((!TextUtils.isEmpty(et_transaction.getText().toString()) && Integer.valueOf(et_transaction.getText().toString()) <= 0)
                    || (!TextUtils.isEmpty(et_pertransaction.getText().toString()) && Integer.valueOf(et_pertransaction.getText().toString()) <= 0)) {
                Toast.makeText(activity, "Please fill all, Transaction's target, incentive & max amount", Toast.LENGTH_SHORT).show();

                return false;
            }
        }
        return true;
    }

    /**
     * Collects every field, runs all four page checks again, builds the update_campaign_details
     * request and passes it to uploadImage. Without network it only shows a toast.
     */
    public void addJson(){

        if (AppUtils.checkNetwork(activity)) {
            final String name = etName.getText().toString();
            final String brief = etBrif.getText().toString();
            String pro_s = etPS.getText().toString();
            final String stdate = tvStartDate.getText().toString();
            final String stime = tvStartTime.getText().toString();
            final String endate = tvEndDate.getText().toString();
            final String etime = tvEndTime.getText().toString();

            // content_type is a field, not a local, because getByteData reads it later when Volley
            // builds the multipart body, so it has to be set before uploadImage is called.
            if (rg_content.getCheckedRadioButtonId() == R.id.rb_image) {
                content_type = AppUtils.CIMG;
            } else if (rg_content.getCheckedRadioButtonId() == R.id.rb_gif) {
                content_type = AppUtils.CGIF;
            } else if (rg_content.getCheckedRadioButtonId() == R.id.rb_video) {
                content_type = AppUtils.CVID;
            }

            String apptype = "";
            if (rg_apptype.getCheckedRadioButtonId() == R.id.rb_onlyapp) {
                apptype = AppUtils.CAPPONLY;
            } else if (rg_apptype.getCheckedRadioButtonId() == R.id.rb_webapp) {
                apptype = AppUtils.CAPPWEB;
            }
            String campPrivacy = "";
            if (cb_internal.isChecked()) {
                campPrivacy = AppUtils.CAMP_PRIVACY;
            }
            // Selected categories become a JSON object keyed by position. Two selections give
            // {"0":{"name":…,"did":"item4"},"1":{…}}, the same shape getCategory parses from
            // message.mProductSType; no selection sends an empty string.
            String items = "";
            if (interestsSelected.size() > 0) {
                JSONObject jobjs = new JSONObject();
                try {
                    for (int i = 0; i < interestsSelected.size(); i++) {
                        JSONObject job = new JSONObject();
                        job.put("name", interestsSelected.get(i).intrst_txt);
                        job.put("did", interestsSelected.get(i).itemid);
                        jobjs.put(String.valueOf(i), job);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                items = jobjs.toString();
            }
            String overlay = "";

            final String type;
            if (rg_camp.getCheckedRadioButtonId() == R.id.rb_banner) {
                type = AppUtils.PROMOTIONAL_BANNER;
            } else if (rg_camp.getCheckedRadioButtonId() == R.id.rb_sponsored) {
                type = AppUtils.SPONSORED_CAMPAIGN;
            }else{
                type = "";
            }
            final String text = etText.getText().toString();

            String tempUrl;
            if(message.mCampaignPromotionUrl.contains("https://")){
                tempUrl = "https://";
            }else if(message.mCampaignPromotionUrl.contains("http://")){
                tempUrl = "http://";
            }else{
                tempUrl = "http://";
            }
            final String promotion_url = tempUrl + etPromotionUrl.getText().toString().replace("https://", "").replace("http://", "").trim();

            final String requ_ad_text="";

            // The page checks run again here, and a failure shows that page's toast and sends
            // nothing.
            if (isFirstPageOk() && isSecondPageOk() && isThirdPageOk() && isFourthPageOk()) {
                // Platforms go into a JSON array in the order FB, WAPP, IG, TR, LI and are sent as
                // that array's string form under "promotion".
                JSONArray jsocial = new JSONArray();
                if(cbFb.isChecked())
                    jsocial.put(AppUtils.FB);
                if(cbWa.isChecked())
                    jsocial.put(AppUtils.WAPP);
                if(cbIg.isChecked())
                    jsocial.put(AppUtils.IG);
                if(cbTr.isChecked())
                    jsocial.put(AppUtils.TR);
                if(cbLi.isChecked())
                    jsocial.put(AppUtils.LI);

                // jsonData is placed inside jsonObject before it is filled. org.json stores the
                // object reference, so the later puts still reach the request.
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonData = new JSONObject();

                    try {
                        jsonObject.put("type", "update_campaign_details");
                        jsonObject.put("request_data", jsonData);

                        jsonData.put("campaign_name", name);
                        jsonData.put("pro_s", pro_s);
                        jsonData.put("product_s_type", items);
                        jsonData.put("campaign", type);
                        jsonData.put("content_type", content_type);
                        jsonData.put("apptype", apptype);
                        jsonData.put("campaign_privacy", campPrivacy);
                        jsonData.put("text_content_other", requ_ad_text);

                        // Only the field for the campaign type carries the text and the other gets
                        // an empty string; the per-platform text fields other than the facebook
                        // one are always empty.
                        if(type.equals(AppUtils.PROMOTIONAL_BANNER)) {
                            jsonData.put("text_content", text);
                        }else{
                            jsonData.put("text_content", "");
                        }
                        if(type.equals(AppUtils.SPONSORED_CAMPAIGN)) {
                            jsonData.put("text_content_facebook", text);
                        }else{
                            jsonData.put("text_content_facebook", "");
                        }
                        jsonData.put("text_content_whatsapp", "");
                        jsonData.put("text_content_twitter", "");
                        jsonData.put("text_content_instagram","");
                        jsonData.put("text_content_linkedin", "");

                        jsonData.put("campaign_promotion_url", promotion_url);
                        jsonData.put("promotion",jsocial.toString());

                        // With no new file, the stored URL is sent back so the server keeps the
                        // current media. With a new file this field is empty and the file goes as
                        // a multipart part from getByteData.
                        if(type.equals(AppUtils.PROMOTIONAL_BANNER) && TextUtils.isEmpty(urlpath)) {
                            jsonData.put("fileToUpload", message.mUrlBanner);
                        }else{
                            jsonData.put("fileToUpload", "");
                        }
                        if(type.equals(AppUtils.SPONSORED_CAMPAIGN) && TextUtils.isEmpty(urlpath)) {
                            jsonData.put("facebook_banner", message.mUrlSpFb);
                        }else{
                            jsonData.put("facebook_banner", "");
                        }
                        jsonData.put("whatsapp_banner", "");
                        jsonData.put("twitter_banner", "");
                        jsonData.put("instagram_banner", "");
                        jsonData.put("linkedin_banner", "");

                        // Only sponsored campaigns send a position, taken from cbposition.
                        if(type.equals(AppUtils.SPONSORED_CAMPAIGN)) {
                            jsonData.put("facebook_position_banner", cbposition);
                        }else{
                            jsonData.put("facebook_position_banner", "");
                        }
                        jsonData.put("whatsapp_position_banner", "");
                        jsonData.put("twitter_position_banner", "");
                        jsonData.put("instagram_position_banner", "");
                        jsonData.put("linkedin_position_banner", "");

                        jsonData.put("brief_desc", brief);
                        jsonData.put("default", overlay);
                        // The start date and time go under campaign_expires_on and the end under
                        // campaign_end_on, each as the date label, a space, then the time label
                        // text with its ":00" or ":59" seconds.
                        jsonData.put("campaign_expires_on", stdate + " " + stime);
                        jsonData.put("campaign_end_on", endate + " " + etime);
                        // message.mId tells the server which campaign to update.
                        jsonData.put("uid", message.mId);
                        jsonData.put("type_of_camp", "");

                        String et_click_str = et_click.getText().toString();
                        String et_perclick_str = et_perclick.getText().toString();
                        String et_transaction_str = et_transaction.getText().toString();
                        String et_pertransaction_str = et_pertransaction.getText().toString();

                        if(!TextUtils.isEmpty(et_click_str)) {
                            // Integer.valueOf normalises the digits, so "007" is sent as "7". A
                            // value that is not an integer throws and ends the try, and nothing
                            // is uploaded.
                            jsonData.put("target", "" + Integer.valueOf(et_click_str));
                        }else{
                            jsonData.put("target","");
                        }
                        if(!TextUtils.isEmpty(et_perclick_str)) {
                            jsonData.put("incentives", "" + Integer.valueOf(et_perclick_str));
                        }else{
                            jsonData.put("incentives","");
                        }
                        if(!TextUtils.isEmpty(et_transaction_str)) {
                            jsonData.put("target3", "" + Integer.valueOf(et_transaction_str));
                        }else{
                            jsonData.put("target3","");
                        }
                        if(!TextUtils.isEmpty(et_pertransaction_str)) {
                            jsonData.put("incentives3", "" + Integer.valueOf(et_pertransaction_str));
                        }else{
                            jsonData.put("incentives3","");
                        }

                        // The unused target and incentive slots for the other tiers and platforms
                        // are sent as empty strings.
                        jsonData.put("target1","");
                        jsonData.put("incentives1","");
                        jsonData.put("target2","");
                        jsonData.put("incentives2","");

                        jsonData.put("twitter_target1","");
                        jsonData.put("twitter_target2","");
                        jsonData.put("twitter_target3","");
                        jsonData.put("twitter_incentives1","");
                        jsonData.put("twitter_incentives2","");
                        jsonData.put("twitter_incentives3","");

                        jsonData.put("whats_target1","");
                        jsonData.put("whats_target2","");
                        jsonData.put("whats_target3","");
                        jsonData.put("whats_incentives1","");
                        jsonData.put("whats_incentives2","");
                        jsonData.put("whats_incentives3","");

                        jsonData.put("instagram_target1","");
                        jsonData.put("instagram_target2","");
                        jsonData.put("instagram_target3","");
                        jsonData.put("instagram_incentives1","");
                        jsonData.put("instagram_incentives2","");
                        jsonData.put("instagram_incentives3","");

                        jsonData.put("linkedin_target1","");
                        jsonData.put("linkedin_target2","");
                        jsonData.put("linkedin_target3","");
                        jsonData.put("linkedin_incentives1","");
                        jsonData.put("linkedin_incentives2","");
                        jsonData.put("linkedin_incentives3","");

                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        Toast.makeText(activity, "Some Problem", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    uploadImage(jsonObject);

            }
        } else {
            Toast toast = Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG);
            toast.show();
        }

    }
    /**
     * Switches the inputs between locked and editable and records the mode in isEditable, which
     * Next and the grid read. Locking hides Browse and the platform checkboxes and shows Edit;
     * unlocking shows every platform row with its checkbox, so unchosen platforms can be added.
     * Radio buttons are made unclickable rather than disabled, and the app-type ones are dimmed to
     * 0.3 alpha. An exception is logged and ends the update at that point.
     */
    public void makeEditable(Boolean isEnable){
        try{
            isEditable = isEnable;
            etName.setEnabled(isEnable);
            etBrif.setEnabled(isEnable);
            etPS.setEnabled(isEnable);
            etText.setEnabled(isEnable);
            etPromotionUrl.setEnabled(isEnable);

            cb_transaction.setEnabled(isEnable);
            cb_internal.setEnabled(isEnable);
            for (int i = 0; i < rg_camp.getChildCount(); i++){
                ((RadioButton)rg_camp.getChildAt(i)).setClickable(isEnable);
            }
            for (int i = 0; i < rg_apptype.getChildCount(); i++){
                ((RadioButton)rg_apptype.getChildAt(i)).setClickable(isEnable);
                if(isEnable){
                    ((RadioButton)rg_apptype.getChildAt(i)).setAlpha(1f);
                }else {
                    ((RadioButton)rg_apptype.getChildAt(i)).setAlpha(0.3f);
                }
            }
            ll_startdate.setEnabled(isEnable);
            ll_starttime.setEnabled(isEnable);
            ll_enddate.setEnabled(isEnable);
            ll_endtime.setEnabled(isEnable);
            rg_apptype.setEnabled(isEnable);

            if(isEnable){
                ll_browse.setVisibility(View.VISIBLE);
                btEdit.setVisibility(View.GONE);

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
            }else {
                ll_browse.setVisibility(View.GONE);
                btEdit.setVisibility(View.VISIBLE);

                cbFb.setVisibility(View.GONE);
                cbWa.setVisibility(View.GONE);
                cbTr.setVisibility(View.GONE);
                cbIg.setVisibility(View.GONE);
                cbLi.setVisibility(View.GONE);
            }
        }catch (Exception e){Log.e("error",""+e);}
    }
    /**
     * Turns focus on or off for the four target and incentive fields without changing whether they
     * are enabled.
     */
    public void makeFocussable(Boolean isFocussable){
        try{
            et_click.setFocusable(isFocussable);
            et_transaction.setFocusable(isFocussable);

            et_perclick.setFocusable(isFocussable);
            et_pertransaction.setFocusable(isFocussable);
        }catch (Exception e){Log.e("error",""+e);}
    }

    /**
     * Empty or null text leaves the field's current content unchanged.
     */
    public void setIfNotEmpty(EditText et,String text){
        if(!TextUtils.isEmpty(text)){
            et.setText(text);
        }
    }


    /**
     * Sends a multipart POST to AppUtils.url with the JSON under the "query" form field and any
     * new media file as a binary part. The loading dialog opens first, and both listeners hide it.
     */
    private void uploadImage(final JSONObject jobj){
        showLoading("Uploading...");
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppUtils.url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The body is decoded with the platform default charset and must be JSON with an
                // integer "status". Only 1 counts as success; any other status, or a body that
                // does not parse, just closes the loader.
                String resultResponse = new String(response.data);
                hideLoading();
                try {
                    JSONObject result = new JSONObject(resultResponse);
                    Log.e("response",resultResponse);
                    int status = result.getInt("status");
                    if(status == 1){
                        showDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // errorMessage is only logged; the user sees the same upload failure toast in
                // every case.
                String errorMessage = "Unknown error";

                Toast.makeText(activity, "Error: File not uploaded", Toast.LENGTH_SHORT).show();
                hideLoading();
                NetworkResponse networkResponse = error.networkResponse;
                // With no response at all, timeouts and missing connections are told apart by the
                // error class.
                if (networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessage = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessage = "Failed to connect server";
                    }
                } else {
                    // The status code is mapped only when the error body parses as JSON; otherwise
                    // the message stays "Unknown error".
                    String result = new String(networkResponse.data);
                    try {
                        JSONObject response = new JSONObject(result);

                        Log.e("response err:",result);

                        if (networkResponse.statusCode == 404) {
                            errorMessage = "Resource not found";
                        } else if (networkResponse.statusCode == 401) {
                            errorMessage = " Try again";
                        } else if (networkResponse.statusCode == 400) {
                            errorMessage = " Check your inputs";
                        } else if (networkResponse.statusCode == 500) {
                            errorMessage = " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", errorMessage);
                error.printStackTrace();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The whole request object travels as one string in the form field "query".
                Log.e("json",jobj.toString());
                Map<String, String> params = new HashMap<>();
                params.put("query", jobj.toString());
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                // The part name and file name follow content type and campaign type: banner images
                // and GIFs go as campaign_image, sponsored ones and every video as facebook_img,
                // named .jpg, .gif or .mp4. With no new file urlpath is empty and the map stays
                // empty; a content_type matching none of the types returns null.
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();

                Log.e("dbg urlpath","wrong, should not foundddddddddd");
                if(content_type.equals(AppUtils.CIMG)) {
                    if(rg_camp.getCheckedRadioButtonId() == R.id.rb_banner){
                        if(!TextUtils.isEmpty(urlpath)) {
                            Log.e("dbg urlpath","wrong, should not found1");
                            params.put("campaign_image", new VolleyMultipartRequest.DataPart("fileToUpload.jpg", AppUtils.getBytes(urlpath)));
                        }

                    }else if(rg_camp.getCheckedRadioButtonId() == R.id.rb_sponsored){
                        if(!TextUtils.isEmpty(urlpath)) {
                            Log.e("dbg urlpath", "wrong, should not found2");
                            params.put("facebook_img", new VolleyMultipartRequest.DataPart("facebook_banner.jpg", AppUtils.getBytes(urlpath)));
                        }
                    }
                }else if(content_type.equals(AppUtils.CGIF)) {
                    if(rg_camp.getCheckedRadioButtonId() == R.id.rb_banner){
                        if(!TextUtils.isEmpty(urlpath)) {
                            Log.e("dbg urlpath", "wrong, should not found3");
                            params.put("campaign_image", new VolleyMultipartRequest.DataPart("fileToUpload.gif", AppUtils.getBytes(urlpath)));
                        }
                    }else if(rg_camp.getCheckedRadioButtonId() == R.id.rb_sponsored){
                        if(!TextUtils.isEmpty(urlpath)) {
                            Log.e("dbg urlpath", "wrong, should not found4");
                            params.put("facebook_img", new VolleyMultipartRequest.DataPart("facebook_banner.gif", AppUtils.getBytes(urlpath)));
                        }
                    }
                }else if(content_type.equals(AppUtils.CVID)) {
                    if(!TextUtils.isEmpty(urlpath)) {
                        Log.e("dbg urlpath", "wrong, should not found5");
                        params.put("facebook_img", new VolleyMultipartRequest.DataPart("facebook_banner.mp4", AppUtils.getBytes(urlpath)));
                    }
                }else {
                    return null;
                }

                return params;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(multipartRequest);
    }

    /**
     * Handles the pickers and the crop screen by request code. Only RESULT_OK results are used, so
     * a cancelled pick leaves urlpath and the preview as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == request_img) {

                // AppUtils.getPath turns the picked Uri into a file path. Both the bounds decode and the
                // crop screen read that path.
                String strpath = AppUtils.getPath(activity, data.getData());
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only the dimensions are read and no pixels are
                // loaded.
                BitmapFactory.decodeFile(strpath,o);
                float h = o.outHeight;
                float w = o.outWidth;

                // A banner image already wider than 9:1 skips the crop screen: a 1000×100 picture
                // (ratio 10) is resized straight to 862×88 and saved to a new file whose path
                // becomes urlpath. Narrower banners and all sponsored images go to the crop screen
                // with crop_ratio.
                if(crop_ratio == AppUtils.RSTRIP && w/h > 9){
                    Bitmap bm = BitmapFactory.decodeFile(strpath);
                    Bitmap b = AppUtils.getResizeBitmap(bm,862,88);
                    urlpath = AppUtils.savefile(activity,b,80);
                    iv_banner.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(new File(urlpath)).into(iv_banner);
                }else {
                    Intent intent = new Intent(activity, CropStripActivity.class);
                    intent.putExtra("path", strpath);
                    intent.putExtra("ratio", crop_ratio);
                    startActivityForResult(intent, request_crop);
                }
            }else if(requestCode == request_crop){
                iv_banner.setVisibility(View.VISIBLE);
                // The crop screen returns the cropped file path and, for sponsored images, a
                // corner.
                urlpath = data.getStringExtra("resultpath");

                cbposition = data.getStringExtra("position");
                // A sponsored image with no position returned from the crop screen falls back to
                // AppUtils.DOWNLEFT, so a position is always sent.
                if(crop_ratio == AppUtils.RSP && TextUtils.isEmpty(cbposition)){
                    cbposition = AppUtils.DOWNLEFT;
                }
                Glide.with(activity).load(new File(urlpath)).into(iv_banner);
            }
            // request_gif is checked in its own if, outside the chain above; the codes differ, so
            // only one branch runs.
            if (requestCode == request_gif) {
                try {
                    // getGifR and getSize each take the resolved file path. The checks below run
                    // in order, and the first one that fails shows its toast and keeps the
                    // previous media.
                    AppUtils.Resolution r = AppUtils.getGifR(AppUtils.getPath(activity, data.getData()));
                    float width = r.width;
                    float height = r.height;
                    int size = AppUtils.getSize(AppUtils.getPath(activity, data.getData()));

                    // The messages treat AppUtils.getSize as KB, with a limit of 5000. A sponsored GIF
                    // must be near-square, with width/height from 0.96 to 1.04: 500×510 gives 0.98
                    // and passes. A banner GIF needs at least 5:1: 600×100 gives 6 and passes.
                    if(size <= 0){
                        Toast.makeText(activity, "Empty GIF file", Toast.LENGTH_SHORT).show();
                    } else if(size > 5000){
                        Toast.makeText(activity, "GIF file size must be below 5000 KB",Toast.LENGTH_SHORT).show();
                    } else if (rg_camp.getCheckedRadioButtonId() == R.id.rb_sponsored &&
                            !((width / height >= 0.96) && (width / height <= 1.04))) {
                        Toast.makeText(activity, "GIF width & height not supported",Toast.LENGTH_SHORT).show();
                    } else if (rg_camp.getCheckedRadioButtonId() == R.id.rb_banner && width / height < 5) {
                        Toast.makeText(activity, "GIF width & height not supported",Toast.LENGTH_SHORT).show();
                    } else {

                        // Only an accepted GIF replaces urlpath; a sponsored GIF then opens the
                        // corner dialog, while banner GIFs need no position.
                        urlpath = AppUtils.getPath(activity, data.getData());
                        iv_banner.setVisibility(View.VISIBLE);
                        Glide.with(activity).asGif().load(urlpath).into(iv_banner);


                        if (rg_camp.getCheckedRadioButtonId() == R.id.rb_sponsored) {
                            showPositionDialog(urlpath, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == request_video) {

                if(data != null){
                    Log.e("datajkghh", data.toString());
                    // The first available frame gives the video's width and height, and the bitmap
                    // is recycled once they are read.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(AppUtils.getVideoPathFromURI(activity, data.getData()));
                    Bitmap bitmap = retriever.getFrameAtTime();
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    bitmap.recycle();


                    int size = AppUtils.getSize(AppUtils.getVideoPathFromURI(activity, data.getData()));

                    // Limits run in order: empty, above 10000, then landscape. A 720×1280 portrait
                    // frame passes the shape check, a 1280×720 one fails, and a square frame
                    // passes.
                    if(size <= 0){
                        Toast.makeText(activity, "Empty Video file", Toast.LENGTH_SHORT).show();
                    } else if(size > 10000){
                        Toast.makeText(activity, "Video file size must be below 10000 KB",Toast.LENGTH_SHORT).show();
                    }else if(width > height){
                        Toast.makeText(activity, "Video width & height not supported", Toast.LENGTH_SHORT).show();
                    } else {


                        // An accepted video clears the preview image, shows the play overlay and
                        // then asks for a QR corner.
                        uri_path = data.getData();
                        urlpath = AppUtils.getVideoPathFromURI(activity, data.getData());
                        iv_banner.setImageBitmap(null);
                        iv_banner.setForeground(getResources().getDrawable(R.drawable.play_foreground));
                        showPositionDialog(urlpath, false);
                    }
                }
            }
        }
    }
    /**
     * Shows the picked GIF, or a video frame, with a QR marker and four corner buttons; each
     * button runs setCheckBox, which stores the corner in cbposition. The dialog can only be
     * closed with OK.
     */
    public void showPositionDialog(String strpath, Boolean isGif){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_position);

        final ImageButton cbUpLeft = (ImageButton) dialog.findViewById(R.id.cb_up_left);
        final ImageButton cbUpRight = (ImageButton) dialog.findViewById(R.id.cb_up_right);
        final ImageButton cbDownLeft = (ImageButton) dialog.findViewById(R.id.cb_down_left);
        final ImageButton cbDownRight = (ImageButton) dialog.findViewById(R.id.cb_down_right);
        final ImageView ivQr = (ImageView) dialog.findViewById(R.id.iv_qr);

        final ImageView ivImage = (ImageView) dialog.findViewById(R.id.iv_main);
        if(isGif){
            Glide.with(activity).asGif().load(strpath).into(ivImage);
        }else {
            RequestOptions options =
                    new RequestOptions()
                            .frame(1000L);
            Glide.with(activity).asBitmap().load(strpath).apply(options).into(ivImage);
        }


        cbUpLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCheckBox(cbUpLeft, cbUpRight, cbDownLeft, cbDownRight, ivQr, AppUtils.UPLEFT);
            }
        });
        cbUpRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCheckBox(cbUpLeft, cbUpRight, cbDownLeft, cbDownRight, ivQr, AppUtils.UPRIGHT);
            }
        });
        cbDownLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCheckBox(cbUpLeft, cbUpRight, cbDownLeft, cbDownRight, ivQr, AppUtils.DOWNLEFT);
            }
        });
        cbDownRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCheckBox(cbUpLeft, cbUpRight, cbDownLeft, cbDownRight, ivQr,AppUtils.DOWNRIGHT);
            }
        });

        ((Button) dialog.findViewById(R.id.bt_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // This runs after show() and preselects AppUtils.DOWNLEFT. Every time the dialog opens,
        // cbposition is reset to that corner until the user picks another.
        setCheckBox(cbUpLeft, cbUpRight, cbDownLeft, cbDownRight, ivQr,AppUtils.DOWNLEFT);
    }
    /**
     * Places a 32dp QR image in one corner of the preview. New LayoutParams are made on each call,
     * so the previous corner's constraints are dropped instead of combining with the new ones; a
     * pos that matches no corner constant leaves the image unconstrained.
     */
    public void setQrPos(ImageView qriv, String pos) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams((int) AppUtils.dpToPx(activity, 32), (int) AppUtils.dpToPx(activity, 32));
            qriv.setImageBitmap(AppUtils.getQrBitmap("www.campaign.example"));
        if (pos.equals(AppUtils.UPLEFT)) {
            params.topToTop = R.id.iv_main;
            params.leftToLeft = R.id.iv_main;
        } else if (pos.equals(AppUtils.UPRIGHT)) {
            params.topToTop = R.id.iv_main;
            params.rightToRight = R.id.iv_main;
        } else if (pos.equals(AppUtils.DOWNLEFT)) {
            params.bottomToBottom = R.id.iv_main;
            params.leftToLeft = R.id.iv_main;
        } else if (pos.equals(AppUtils.DOWNRIGHT)) {
            params.bottomToBottom = R.id.iv_main;
            params.rightToRight = R.id.iv_main;
        }
        qriv.setLayoutParams(params);
    }
    /**
     * Tints the chosen corner button with colorPrimary and the other three black, then stores pos
     * in cbposition and moves the QR marker; addJson sends that stored value for sponsored
     * campaigns.
     */
    public void setCheckBox(ImageButton cbUpLeft, ImageButton cbUpRight, ImageButton cbDownLeft, ImageButton cbDownRight, ImageView ivQr, String pos) {

        if (pos.equals(AppUtils.UPLEFT)) {
            cbUpLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            cbUpRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbDownLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbDownRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
        }
        if (pos.equals(AppUtils.UPRIGHT)) {
            cbUpRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            cbUpLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbDownLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbDownRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
        }
        if (pos.equals(AppUtils.DOWNLEFT)) {
            cbDownLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            cbUpLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbUpRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbDownRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
        }
        if (pos.equals(AppUtils.DOWNRIGHT)) {
            cbDownRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            cbDownLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbUpLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbUpRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
        }
        cbposition = pos;
        setQrPos(ivQr, pos);
    }
    /**
     * Opens a picker for the given collection and MIME type; the result arrives in
     * onActivityResult under the given request code.
     */
    public void galleryProcess(Uri u, String type, int request) {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setDataAndType(u, type);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // Grant permission.
        startActivityForResult(i, request);
    }
    /**
     * Shown after a status 1 response. The dialog cannot be cancelled, and its OK button dismisses
     * it and pops this fragment off the back stack when a manager is attached.
     */
    public void showDialog() {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_camp);
        TextView tv = (TextView) dialog.findViewById(R.id.tv_camp_dialog);
        tv.setText("Campaign updated successfully, now under approval");
        ((Button) dialog.findViewById(R.id.bt_ok_cdialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    fragmentManager.popBackStack();
                }

            }
        });

        dialog.show();
    }
    /**
     * Shows only the page at position; a position outside 0 to 3 hides all four.
     */
    public void setPage(int position) {
        for (int i = 0; i < sv.length; i++) {
            if (i != position) {
                sv[i].setVisibility(View.GONE);
            } else {
                sv[i].setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Posts an interested_category_list request with an empty request_data, fills interest_list
     * from the reply, marks the campaign's saved categories and attaches a new GridAdapter. On a
     * network error it shows AppUtils.eResponse and the retry dialog, whose Proceed button calls
     * this method again.
     */
    public void getCategory() {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jobjin = new JSONObject();
            jobj.put("type", "interested_category_list");
            jobj.put("request_data", jobjin);
            Log.e("json", jobj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String reqbody = jobj.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("getPostDetailResponse", response);
                        if(!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject j = new JSONObject(response);

                                JSONArray jsonArray = j.getJSONArray("message");
                                ArrayList<String> lists = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject job = jsonArray.getJSONObject(i);
                                    // Spaces in image URLs become %20, and each entry gets the
                                    // itemid "item" plus its 1-based position, so the third
                                    // category is "item3"; saved selections are matched on this
                                    // id.
                                    interest_list.add(new Interest(job.getString("name"),job.getString("category_image").replace(" ", "%20"),"item" + String.valueOf(i+1)));
                                }
                                try {
                                    // Saved selections are keyed "0", "1" and so on in
                                    // mProductSType. Each key up to the category count is looked
                                    // up, and a missing key throws, which only skips that index; a
                                    // saved {"0":{"did":"item2"}} selects the second category.
                                    JSONObject jSelected = new JSONObject(message.mProductSType);
                                    Log.e("lists", "" + message.mProductSType);
                                    for (int i = 0; i < interest_list.size(); i++) {
                                        try {
                                            JSONObject job = jSelected.getJSONObject(String.valueOf(i));
                                            if (job != null && job.length() != 0) {
                                                for (int j2 = 0; j2 < interest_list.size(); j2++) {
                                                    if (interest_list.get(j2).itemid.equals(job.getString("did"))) {
                                                        interestsSelected.add(interest_list.get(j2));
                                                        Log.e("b", "" + j2);
                                                        break;
                                                    }
                                                }
                                            }
                                            Log.e("a", "" + i);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The adapter below is created after this selection pass, and
                                    // its getView reads interestsSelected, so the saved categories
                                    // appear highlighted when the grid first draws.
                                    gridAdapter.notifyDataSetChanged();
                                }catch (Exception e){e.printStackTrace();}
                                gridAdapter = new GridAdapter(activity,interest_list);
                                gridView.setAdapter(gridAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.eResponse(activity,error);
                        retryDialog("");
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("query", reqbody);
                return params;
            }
        };
        // The request is queued with the tag "cancel request".
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest,"cancel request");
    }
    /**
     * Shows msg when one is given, otherwise the layout's text. Cancel only closes the dialog;
     * Proceed closes it and repeats getCategory.
     */
    public void retryDialog(String msg){
        final Dialog dialog2;
        dialog2 = new Dialog(activity);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setCancelable(false);
        dialog2.setContentView(R.layout.dialog_retry);

        TextView tv_msg = (TextView) dialog2.findViewById(R.id.tv_retry_dialog);
        if(!TextUtils.isEmpty(msg)){
            tv_msg.setText(msg);
        }

        ((Button)dialog2.findViewById(R.id.bt_cancel_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        ((Button)dialog2.findViewById(R.id.bt_proceed_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                getCategory();
            }
        });
        dialog2.show();
    }

    /**
     * Shows categories as cards and toggles them in interestsSelected when tapped in edit mode. It
     * holds the same list object that was passed in, so it shares interest_list.
     */
    public class GridAdapter extends BaseAdapter {
        private Context mContext;
        LayoutInflater inflater;
        ArrayList<Interest> interests = new ArrayList<>();

        public GridAdapter(Context c, ArrayList<Interest> interests) {
            mContext = c;
            this.interests = interests;
            inflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return interests.size();
        }

        public Object getItem(int position) {
            return interests.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View grid;
            // A fresh item view is inflated for every position instead of reusing convertView.
            grid = inflater.inflate(R.layout.item_interest, null);

            TextView textView = (TextView) grid.findViewById(R.id.tv_interest);
            textView.setText("" + interests.get(position).intrst_txt);
            ImageView imageView = (ImageView) grid.findViewById(R.id.iv_interest);
            Picasso.with(activity).load(interests.get(position).imgurl).resize(256, 256).into(imageView);

            final LinearLayout ll_main = (LinearLayout) grid.findViewById(R.id.ll_main);
            // A card is highlighted when interestsSelected contains its Interest, as judged by
            // equals through contains.
            if(interestsSelected.contains(interests.get(position))){
                ll_main.setBackground(getResources().getDrawable(R.drawable.bg_interest_selected));
            }else{
                ll_main.setBackground(getResources().getDrawable(R.drawable.corner_white_all));
            }

            grid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing in read-only mode. A selected card is removed; an unselected
                    // one is added only while fewer than three are chosen, so a fourth tap is
                    // ignored without a message.
                    if (isEditable) {
                        Interest i = interests.get(position);
                        if (interestsSelected.contains(i)) {

                            interestsSelected.remove(i);
                            ll_main.setBackground(getResources().getDrawable(R.drawable.corner_white_all));

                        } else if (interestsSelected.size() < 3) {

                            interestsSelected.add(i);
                            ll_main.setBackground(getResources().getDrawable(R.drawable.bg_interest_selected));
                        }
                        // The refresh goes through the field gridAdapter, which is this adapter
                        // once getCategory has attached it.
                        gridAdapter.notifyDataSetChanged();
                    }
                }
            });

            return grid;
        }

    }

    /**
     * Each call creates a new spinner that cannot be cancelled and keeps only the latest one in
     * mProgressDialog, which is the one hideLoading dismisses.
     */
    protected void showLoading(String message) {
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    protected void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
