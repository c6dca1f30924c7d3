/*
 * Drives a four-page form that creates a campaign and posts it to the server. onCreateView binds
 * the views, seeds the start date and time from the clock, and wires the pickers, the radio groups
 * and the Back/Next buttons; Next moves npage through the page containers via setPage once that
 * page's validator passes. Picked media returns through onActivityResult, which sets urlpath and,
 * for sponsored media, cbposition through showPositionDialog and setCheckBox. On Submit, addJson
 * re-runs every validator, builds the request JSON and hands it to uploadImage, whose multipart
 * body reads urlpath and content_type. getCategory fills interest_list for GridAdapter, which
 * edits interestsSelected.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import android.view.WindowManager;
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
 * Every listener below reads and writes these fields, so the form's state lives on the fragment
 * instance rather than in any single method.
 */
public class AddCampaignFragment extends Fragment {


    LinearLayout ll_startdate, ll_starttime, ll_enddate, ll_endtime, ll_click, ll_transaction, ll_browse, ll_internal;
    GridView gridView;
    TextView tvStartDate, tvStartTime, tvEndDate, tvEndTime, tvPath;
    TextInputEditText etName, etPS, etBrif, etText;
    EditText etPromotionUrl;
    ImageView iv_banner;
    RadioGroup rg_camp, rg_content, rg_apptype;
    Button btBack, btNext, bt_text_info, bt_sponsored_info, bt_banner_info, bt_internal_info;
    /**
     * Captured from getActivity in onCreateView and used as the Context for every dialog, toast,
     * image load and request queue below; it stays null until onCreateView has run.
     */
    Activity activity;
    /**
     * Request codes tell picker results apart in onActivityResult, so they must stay distinct.
     */
    int request_img = 77, request_gif = 0, request_video = 198;
    /**
     * Result code for CropStripActivity; onActivityResult reads that screen's "resultpath" and
     * "position" extras under this code.
     */
    int request_crop = 35;

    /**
     * The four page containers, indexed by npage; setPage shows the one at the given index and
     * hides the other three.
     */
    View[] sv = new View[4];
    /**
     * All four hold zero-padded "HH:mm", so String.compareTo orders them the same way the clock
     * does, e.g. "09:05" sorts before "14:30". mintime and maxtime are the bounds the end-time
     * picker enforces and are reset each time it opens; time2 is the last end time picked.
     */
    String time1 = "00:00", time2 = "23:59", mintime = "00:00", maxtime = "23:59";
    /**
     * Both are "yyyy-MM-dd" strings. date1 is the start date, fixed in onCreateView; date2 is the
     * chosen end date and stays null until the end-date picker first reports a date.
     */
    String date1, date2;
    /**
     * timePickerDialog2 is held in a field so the time-changed listener can reach the dialog's
     * positive button after the dialog is built.
     */
    TimePickerDialog timePickerDialog1, timePickerDialog2;
    CheckBox cbFb, cbIg, cbWa, cbTr, cbLi, cb_click, cb_transaction, cb_internal;
    EditText  et_click, et_perclick, et_transaction, et_pertransaction;
    /**
     * cbposition is the corner picked for the QR marker, sent only for sponsored campaigns.
     * content_type is set in addJson and read later in getByteData, so it must be assigned before
     * the request builds its body. urlpath is the local path of the chosen media and is reset to
     * "" whenever the campaign or content type changes.
     */
    String cbposition = "", content_type, urlpath;
    /**
     * Set in the browse handler before the image picker starts, then read back in onActivityResult
     * to choose between a direct resize and the crop screen. It is compared with == against
     * AppUtils.RSTRIP and AppUtils.RSP.
     */
    float crop_ratio = 1;
    /**
     * interest_list receives every category from getCategory and is the list GridAdapter shows.
     * interestsSelected holds the picked ones in tap order, at most three, and is matched with
     * contains and remove.
     */
    ArrayList<Interest> interest_list = new ArrayList<>();
    ArrayList<Interest> interestsSelected = new ArrayList<>();
    GridAdapter gridAdapter;
    /**
     * Index of the visible page, 0 to 3; Back and Next change it and then call setPage.
     */
    int npage = 0;
    /**
     * Content Uri of the accepted video, stored alongside its resolved file path in urlpath.
     */
    Uri uri_path = null;
    /**
     * The spinner shown by the latest showLoading call; hideLoading dismisses whichever dialog was
     * stored last.
     */
    ProgressDialog mProgressDialog;

    /**
     * Binds the views, seeds defaults and installs every listener. Nothing is sent until the user
     * reaches the last page and presses Submit.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_campaign, container, false);

        activity = getActivity();
        ll_startdate = view.findViewById(R.id.ll_startdate);
        ll_starttime = view.findViewById(R.id.ll_starttime);
        ll_enddate = view.findViewById(R.id.ll_enddate);
        ll_endtime = view.findViewById(R.id.ll_endtime);
        ll_click = view.findViewById(R.id.ll_click);
        ll_transaction = view.findViewById(R.id.ll_transaction);
        ll_browse = view.findViewById(R.id.ll_browse);
        ll_internal = view.findViewById(R.id.ll_internal);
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
        // The end time defaults to the last second of the day, so a campaign ends at 23:59:59 on
        // its end date unless the user picks a time.
        tvEndTime.setText("23:59:59");

        // The "nadd" preference counts how often the intro dialog has been shown. getFirstInfoData
        // increments it after each successful fetch, so the intro is requested only while fewer
        // than five have been shown.
        if (AppUtils.getPreferenceInt(activity, "nadd") < 5) {
            getFirstInfoData();
        }

        // The internal-only option is offered only when HomeActivity.org_id is non-empty.
        if (!TextUtils.isEmpty(HomeActivity.org_id)) {
            ll_internal.setVisibility(View.VISIBLE);
        }


        // c1 is the moment the view was created and is never changed afterwards; it supplies the
        // start date and time shown and the earliest end date allowed. c2 is the calendar the
        // end-date picker opens on.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(System.currentTimeMillis());
        final Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(System.currentTimeMillis());

        // Builds "yyyy-MM-dd" by adding one to the zero-based month and padding month and day
        // below 10, e.g. month index 2 and day 7 give "-03-07".
        tvStartDate.setText(new StringBuilder().append(c1.get(Calendar.YEAR)).append("-").
                append(((c1.get(Calendar.MONTH) + 1) < 10) ? ("0" + String.valueOf(c1.get(Calendar.MONTH) + 1)) : String.valueOf(c1.get(Calendar.MONTH) + 1)).append("-").
                append((c1.get(Calendar.DAY_OF_MONTH) < 10) ? ("0" + String.valueOf(c1.get(Calendar.DAY_OF_MONTH))) : String.valueOf(c1.get(Calendar.DAY_OF_MONTH))));

        // Builds "HH:mm:00" from the current hour and minute, e.g. 9 and 5 give "09:05:00"; the
        // seconds are always written as zero.
        tvStartTime.setText(new StringBuilder()
                .append((c1.get(Calendar.HOUR_OF_DAY) < 10) ? ("0" + String.valueOf(c1.get(Calendar.HOUR_OF_DAY))) : String.valueOf(c1.get(Calendar.HOUR_OF_DAY))).append(":")
                .append((c1.get(Calendar.MINUTE) < 10) ? ("0" + String.valueOf(c1.get(Calendar.MINUTE))) : String.valueOf(c1.get(Calendar.MINUTE))).append(":00"));
        // time1 drops the ":00" seconds so it matches the "HH:mm" form of mintime and of the
        // picker values it is compared with.
        date1 = tvStartDate.getText().toString();
        time1 = tvStartTime.getText().toString().substring(0, 5);


        ll_enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets c2 to the creation time on every open, so the picker starts on the start
                // date rather than on the last end date chosen.
                c2.setTimeInMillis(c1.getTimeInMillis());
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Formatted the same way as date1 and today in the end-time handler, so
                        // the string comparisons there line up.
                        date2 = year + "-" + (((monthOfYear + 1) < 10) ? ("0" + String.valueOf(monthOfYear + 1)) : String.valueOf(monthOfYear + 1)) + "-" + ((dayOfMonth < 10) ? ("0" + String.valueOf(dayOfMonth)) : String.valueOf(dayOfMonth));
                        tvEndDate.setText(date2);
                        Log.e("date:", date2);
                        c2.set(year, monthOfYear, dayOfMonth);
                    }

                };

                DatePickerDialog dpd = new MyDatePickerDialog(activity, date, c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH));
                // The calendar refuses days before the start date; the start day itself stays
                // selectable.
                dpd.getDatePicker().setMinDate(c1.getTimeInMillis());
                dpd.show();
            }
        });


        ll_endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time bounds depend on which day date2 is, so an end date is required before
                // the end-time dialog opens.
                if (TextUtils.isEmpty(tvEndDate.getText().toString()) == false) {
                    Calendar cs = Calendar.getInstance();
                    int hour = cs.get(Calendar.HOUR_OF_DAY);
                    int minute = cs.get(Calendar.MINUTE);

                    try {
                        // Reset on each open so a minimum computed for an earlier end date does
                        // not carry over after the date changes.
                        mintime = "00:00";
                        maxtime = "23:59";

                        // Builds today's date as "yyyy-MM-dd" in two passes. This pass pads only
                        // the month, and the branch below rebuilds the string with the day padded
                        // too. For example, month index 0 and day 5 give "-01-5" here and "-01-05"
                        // after the second pass.
                        String today = ((cs.get(Calendar.MONTH) + 1) < 10) ? (cs.get(Calendar.YEAR) + "-" + "0" + (cs.get(Calendar.MONTH) + 1) + "-" + cs.get(Calendar.DAY_OF_MONTH)) :
                                (cs.get(Calendar.YEAR) + "-" + (cs.get(Calendar.MONTH) + 1) + "-" + cs.get(Calendar.DAY_OF_MONTH));

                        if (cs.get(Calendar.DAY_OF_MONTH) < 10)
                            today = ((cs.get(Calendar.MONTH) + 1) < 10) ? (cs.get(Calendar.YEAR) + "-" + "0" + (cs.get(Calendar.MONTH) + 1) + "-" + "0" + cs.get(Calendar.DAY_OF_MONTH)) :
                                    (cs.get(Calendar.YEAR) + "-" + (cs.get(Calendar.MONTH) + 1) + "-" + "0" + cs.get(Calendar.DAY_OF_MONTH));

                        // The end time may not lie before the current time when the end date is today
                        if (date2.compareTo(today) == 0)
                            mintime = ((hour < 10) ? ("0" + String.valueOf(hour)) : String.valueOf(hour)) + ":" + ((minute < 10) ? ("0" + String.valueOf(minute)) : String.valueOf(minute));

                        // When the end date equals the start date, the start time becomes the
                        // minimum, replacing the current-time minimum set just above.
                        if (date2.compareTo(date1) == 0 && !TextUtils.isEmpty(time1)) {
                            mintime = time1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                            Log.e("Time", "hour " + selectedHour + "  minutes " + selectedMinute);

                            // time2 is "HH:mm", and the label adds ":00" so it matches the
                            // "HH:mm:ss" form that addJson sends as campaign_end_on.
                            time2 = (((selectedHour) < 10) ? ("0" + String.valueOf(selectedHour)) : String.valueOf(selectedHour)) + ":" +
                                    ((selectedMinute < 10) ? ("0" + String.valueOf(selectedMinute)) : String.valueOf(selectedMinute));
                            tvEndTime.setText(time2.substring(0, 5) + ":00");
                        }
                    };


                    // Hides the positive button while the chosen time is outside mintime..maxtime
                    TimePicker.OnTimeChangedListener timeChangedListener = new TimePicker.OnTimeChangedListener() {
                        @Override
                        public void onTimeChanged(TimePicker view, int hour, int minute) {
                            String chosenTime = ((hour < 10) ? ("0" + String.valueOf(hour)) : String.valueOf(hour)) + ":" +
                                    ((minute < 10) ? ("0" + String.valueOf(minute)) : String.valueOf(minute));

                            Log.e("dbg2", "time  " + chosenTime + "  min   " + mintime + "   max   " + maxtime);

                            try {


                                // Both bounds are excluded. With mintime "14:30", a chosen "14:30"
                                // hides the button and "14:31" shows it; with maxtime "23:59", the
                                // time 23:59 also hides it.
                                if (chosenTime.compareTo(mintime) <= 0)
                                    timePickerDialog2.getButton(DatePickerDialog.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
                                else if (chosenTime.compareTo(maxtime) >= 0)
                                    timePickerDialog2.getButton(DatePickerDialog.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
                                else
                                    timePickerDialog2.getButton(DatePickerDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };


                    // Opens at 23:59 and passes timeChangedListener so the bounds check runs as the
                    // time changes.
                    timePickerDialog2 = new MyTimePickerDialog(activity, timePickerListener, timeChangedListener, 23, 59);
                    // Shown only after the listeners and bounds are in place, so the bounds set
                    // above apply to every change the user makes.
                    timePickerDialog2.show();


                } else
                    Toast.makeText(activity, "Select end date first", Toast.LENGTH_SHORT).show();
            }

        });

        // The picker depends on both radio groups: images and GIFs are offered for either campaign
        // type, video only for sponsored ones. crop_ratio is set only for image picks, so a GIF or
        // video pick leaves it at its last value.
        ll_browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rg_camp.getCheckedRadioButtonId() == R.id.rb_banner) {
                    if (rg_content.getCheckedRadioButtonId() == R.id.rb_image) {
                        crop_ratio = AppUtils.RSTRIP;
                        galleryProcess(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*", request_img);
                    } else if (rg_content.getCheckedRadioButtonId() == R.id.rb_gif)
                        galleryProcess(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/gif", request_gif);
                }
                if (rg_camp.getCheckedRadioButtonId() == R.id.rb_sponsored) {
                    if (rg_content.getCheckedRadioButtonId() == R.id.rb_image) {
                        crop_ratio = AppUtils.RSP;
                        galleryProcess(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*", request_img);
                    } else if (rg_content.getCheckedRadioButtonId() == R.id.rb_gif)
                        galleryProcess(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/gif", request_gif);
                    else if (rg_content.getCheckedRadioButtonId() == R.id.rb_video) {
                        // Video uses an ACTION_GET_CONTENT chooser instead of galleryProcess; the
                        // result comes back under request_video.
                        try {
                            Intent intent = new Intent();
                            intent.setType("video/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select Video"), request_video);

                        } catch (Exception e) {

                        }

                    }
                }


            }
        });

        // Fetched as soon as the view is built, so the category grid on page two can fill while
        // the user is still on page one; the response arrives asynchronously.
        getCategory();


        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // npage never drops below 0. Back is hidden on page 0, and the label returns to
                // Next on pages below 3, undoing what Next set.
                if (npage > 0)
                    setPage(--npage);
                if (npage == 0)
                    btBack.setVisibility(View.INVISIBLE);
                if (npage < 3)
                    btNext.setText("Next");


                rg_apptype.setEnabled(true);

            }
        });

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each branch advances only when its page's validator passes, and the validator
                // shows its own toast on failure.
                if (npage == 0) {
                    if (isFirstPageOk()) {
                        setPage(++npage);
                        btBack.setVisibility(View.VISIBLE);
                    }

                } else if (npage == 1) {
                    if (isSecondPageOk()) {
                        setPage(++npage);
                    }
                } else if (npage == 2) {
                    if (isThirdPageOk()) {
                        setPage(++npage);
                        btNext.setText("Submit");
                    }

                    // This block runs on every Next press from page 2, whether or not page 2's
                    // validation passed. It first restores every app-type button to clickable and
                    // fully opaque.
                    for (int i = 0; i < rg_apptype.getChildCount(); i++) {
                        ((RadioButton) rg_apptype.getChildAt(i)).setClickable(true);
                        ((RadioButton) rg_apptype.getChildAt(i)).setAlpha(1.0F);
                    }
                    // Only image content may be chosen for the web type; others are locked to app only
                    if (rg_content.getCheckedRadioButtonId() != R.id.rb_image) {

                        // Forces the app-only choice, then greys out and locks every app-type
                        // button so the choice cannot be changed for GIF or video content.
                        Log.e("dbg", "rb clicked  ");
                        rg_apptype.check(R.id.rb_onlyapp);

                        for (int i = 0; i < rg_apptype.getChildCount(); i++) {
                            ((RadioButton) rg_apptype.getChildAt(i)).setClickable(false);
                            ((RadioButton) rg_apptype.getChildAt(i)).setAlpha(0.3F);
                        }

                    }


                } else if (npage == 3) {
                    // On page 3 the button reads Submit, and addJson runs only when the last page
                    // validates.
                    if (isFourthPageOk())
                        addJson();
                }


            }
        });


        // Each checkbox only toggles the visibility of its inputs. Hidden fields keep their text,
        // and addJson sends any non-empty click or transaction values regardless of these boxes.
        cb_click.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    ll_click.setVisibility(View.VISIBLE);
                else ll_click.setVisibility(View.GONE);
            }
        });
        cb_transaction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    ll_transaction.setVisibility(View.VISIBLE);
                else ll_transaction.setVisibility(View.GONE);
            }
        });


        // Switching campaign type drops the chosen media because banners and sponsored campaigns
        // take different sizes and formats. The empty urlpath also makes page three's validator
        // ask for a new upload.
        rg_camp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                AppUtils.clearImg(iv_banner);
                urlpath = "";
                if (checkedId == R.id.rb_banner) {
                    // Banners cannot carry video, so that option is hidden and a video selection
                    // is moved to image. Moving it also fires the content listener below.
                    view.findViewById(R.id.rb_video).setVisibility(View.GONE);
                    if (rg_content.getCheckedRadioButtonId() == R.id.rb_video) {
                        ((RadioButton) view.findViewById(R.id.rb_video)).setChecked(false);
                        ((RadioButton) view.findViewById(R.id.rb_image)).setChecked(true);

                    }
                    if (rg_content.getCheckedRadioButtonId() == R.id.rb_image)
                        tvPath.setText("Upload Campaign Image  *\n( Image size 862*88 px )");
                    else if (rg_content.getCheckedRadioButtonId() == R.id.rb_gif)
                        tvPath.setText("Upload Campaign GIF  *\n( GIF size 862*88 px )");

                } else if (checkedId == R.id.rb_sponsored) {
                    ((RadioButton) view.findViewById(R.id.rb_video)).setVisibility(View.VISIBLE);
                    // The labels show 512*512 for sponsored media and a wide 862*88 strip for
                    // banners, and they follow both radio groups.
                    if (rg_content.getCheckedRadioButtonId() == R.id.rb_image)
                        tvPath.setText("Upload Campaign Image  *\n( Image size 512*512 px )");
                    else if (rg_content.getCheckedRadioButtonId() == R.id.rb_gif)
                        tvPath.setText("Upload Campaign GIF  *\n( GIF size 512*512 px )");
                    else if (rg_content.getCheckedRadioButtonId() == R.id.rb_video)
                        tvPath.setText("Upload Campaign Video  *\n( Video size 512*512 px )");
                }
            }
        });


        // Changing the content type also drops the chosen media, since a file picked as one type
        // would fail the other type's extension check.
        rg_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppUtils.clearImg(iv_banner);
                urlpath = "";
                if (checkedId == R.id.rb_image) {
                    if (rg_camp.getCheckedRadioButtonId() == R.id.rb_banner)
                        tvPath.setText("Upload Campaign Image  *\n( Image size 862*88 px )");
                    else tvPath.setText("Upload Campaign Image  *\n( Image size 512*512 px )");
                } else if (checkedId == R.id.rb_gif) {
                    tvPath.setText("Upload Campaign GIF  *\n( GIF size " + (rg_camp.getCheckedRadioButtonId() == R.id.rb_banner ? "862*88" : "512*512") + " px )");
                } else if (checkedId == R.id.rb_video) {
                    tvPath.setText("Upload Campaign Video  *\n( Video size 512*512 px )");
                }
            }
        });


        // Tapping the preview plays the chosen video full screen in a looping, cancelable dialog.
        // It does nothing for image or GIF content or when no video has been picked.
        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rg_content.getCheckedRadioButtonId() != R.id.rb_video)
                    return;
                try {
                    final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Light);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    if (!TextUtils.isEmpty(urlpath)) {
                        VideoView videoView = new VideoView(activity);
                        videoView.setLayoutParams(params);
                        videoView.setPadding(16, 16, 16, 16);
                        dialog.setContentView(videoView);
                        videoView.setVideoPath(urlpath);
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.setLooping(true);
                            }
                        });
                        videoView.start();


                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // These four buttons only show fixed help text through AppUtils.showInfo.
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
                AppUtils.showInfo(activity, "If you want to promote this campaign only by your ambassador\n" +
                        "or your organization then select checkbox\n");

            }
        });
        return view;
    }


    public boolean isFirstPageOk() {
        String promurl = "http://" + etPromotionUrl.getText().toString().replace("https://", "").replace("http://", "").trim();


        if (TextUtils.isEmpty(etName.getText().toString())) {
            Toast.makeText(activity, "Name of Campaign should not be empty", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(tvStartDate.getText().toString())) {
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
        } else if (!AppUtils.isValid(promurl)) {
            Toast.makeText(activity, "Invalid Campaign Destination URL,\nkindly review the link again", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;

    }

    /**
     * Only the lower bound is checked here; GridAdapter stops selection at three.
     */
    public boolean isSecondPageOk() {

        if (interestsSelected.size() == 0) {
            Toast.makeText(activity, "Please select Campaign Category", Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }

    /**
     * Text is always required; the media check depends on the content type. The extension is
     * everything from the last '.' and is compared ignoring case, so ".JPG" passes while ".jpeg"
     * does not.
     */
    public boolean isThirdPageOk() {
        if (TextUtils.isEmpty(etText.getText().toString())) {
            Toast.makeText(activity, "Promotional text must not be empty", Toast.LENGTH_SHORT).show();

            return false;
        }

        if (rg_content.getCheckedRadioButtonId() == R.id.rb_image) {
            if (TextUtils.isEmpty(urlpath)) {
                Toast.makeText(activity, "Please upload banner image", Toast.LENGTH_SHORT).show();
                return false;
            } else if (urlpath.substring(urlpath.lastIndexOf(".")).equalsIgnoreCase(".png") == false && urlpath.substring(urlpath.lastIndexOf(".")).equalsIgnoreCase(".jpg") == false) {
                Toast.makeText(activity, "Image format must be '.jpg' or '.png'", Toast.LENGTH_SHORT).show();
                return false;
            }

        } else if (rg_content.getCheckedRadioButtonId() == R.id.rb_gif) {
            if (TextUtils.isEmpty(urlpath)) {
                Toast.makeText(activity, "Please upload Gif", Toast.LENGTH_SHORT).show();
                return false;
            } else if (urlpath.substring(urlpath.lastIndexOf(".")).equalsIgnoreCase(".gif") == false) {
                // The toast shows the rejected extension first, e.g. ".png  File must be .gif".
                Toast.makeText(activity, urlpath.substring(urlpath.lastIndexOf("."), urlpath.length()) + "  File must be .gif", Toast.LENGTH_SHORT).show();
                return false;
            }

        } else if (rg_content.getCheckedRadioButtonId() == R.id.rb_video) {
            if (TextUtils.isEmpty(urlpath)) {
                Toast.makeText(activity, "Please upload video", Toast.LENGTH_SHORT).show();
                return false;
            } else if (urlpath.substring(urlpath.lastIndexOf(".")).equalsIgnoreCase(".mp4") == false) {
                Toast.makeText(activity, "Video file must be .mp4", Toast.LENGTH_SHORT).show();
                return false;
            }

        }

        return true;
    }

    /**
     * At least one of the five platform boxes must be checked. The click reward is mandatory:
     * cb_click must be checked, both fields must hold positive numbers, and the per-click amount
     * must also be digits only, so "0" or an empty target fails. The transaction reward is
     * optional, but when its box is checked both of its fields must be positive.
     */
    public boolean isFourthPageOk() {

        if (cbFb.isChecked() == false && cbTr.isChecked() == false && cbWa.isChecked() == false && cbIg.isChecked() == false && cbLi.isChecked() == false) {
            Toast.makeText(activity, "Please select social media.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (cb_click.isChecked()) {
            if (TextUtils.isEmpty(et_click.getText().toString()) || TextUtils.isEmpty(et_perclick.getText().toString())) {
                Toast.makeText(activity, "Please fill both, Click's target and incentive", Toast.LENGTH_SHORT).show();
                return false;
            } else if ((TextUtils.isEmpty(et_click.getText().toString()) == false && Integer.valueOf(et_click.getText().toString()) <= 0) || (TextUtils.isEmpty(et_perclick.getText().toString()) == false && (!TextUtils.isDigitsOnly(et_perclick.getText()) || Integer.valueOf(et_perclick.getText().toString()) <= 0))) {
                Toast.makeText(activity, "Please fill both, Click's target and incentive", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (cb_click.isChecked() != true) {
            Toast.makeText(activity, "Please check click and fill Click's target and incentive", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Runs only after the click checks pass, since each failing branch above has already
        // returned.
        if (cb_transaction.isChecked()) {
            if (TextUtils.isEmpty(et_transaction.getText().toString()) || TextUtils.isEmpty(et_pertransaction.getText().toString())) {
                Toast.makeText(activity, "Please fill all, Transaction's target, incentive & max amount", Toast.LENGTH_SHORT).show();
                return false;
            } else if ((TextUtils.isEmpty(et_transaction.getText().toString()) == false && Integer.valueOf(et_transaction.getText().toString()) <= 0) || (TextUtils.isEmpty(et_pertransaction.getText().toString()) == false && Integer.valueOf(et_pertransaction.getText().toString()) <= 0)) {
                Toast.makeText(activity, "Please fill all, Transaction's target, incentive & max amount", Toast.LENGTH_SHORT).show();
                return false;
            }


        }
        return true;
    }

    /**
     * Checks connectivity, reads the form, maps the radio choices to AppUtils codes and re-runs
     * all four validators. Only if they pass does it build the request and pass it to uploadImage.
     * A failed validator shows its own toast, and nothing is sent.
     */
    public void addJson() {

        if (AppUtils.checkNetwork(activity)) {
        } else {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }


        String name = etName.getText().toString();
        String brief = etBrif.getText().toString();
        String pro = etPS.getText().toString();
        String startDate = tvStartDate.getText().toString();
        String startTime = tvStartTime.getText().toString();
        String endDate = tvEndDate.getText().toString();
        String endTime = tvEndTime.getText().toString();

        // Stored in the field rather than a local variable because getByteData reads it when
        // Volley builds the request body.
        if (rg_content.getCheckedRadioButtonId() == R.id.rb_image)
            content_type = AppUtils.CIMG;
        else if (rg_content.getCheckedRadioButtonId() == R.id.rb_gif)
            content_type = AppUtils.CGIF;
        else if (rg_content.getCheckedRadioButtonId() == R.id.rb_video)
            content_type = AppUtils.CVID;

        // Left empty when neither app-type button is checked; likewise camp_privacy stays empty
        // unless the internal box is checked.
        String apptype = "";
        if (rg_apptype.getCheckedRadioButtonId() == R.id.rb_onlyapp)
            apptype = AppUtils.CAPPONLY;
        else if (rg_apptype.getCheckedRadioButtonId() == R.id.rb_webapp)
            apptype = AppUtils.CAPPWEB;

        String camp_privacy = "";
        if (cb_internal.isChecked())
            camp_privacy = AppUtils.CAMP_PRIVACY;

        String prod_type = "";
        // Builds a JSON object keyed by selection index and sends it as a string, e.g. two picks
        // give {"0":{"name":…,"did":…},"1":{…}}. With no selection prod_type stays "".
        if (interestsSelected.size() > 0) {
            JSONObject array = new JSONObject();
            try {

                for (int i = 0; i < interestsSelected.size(); i++) {
                    JSONObject ob = new JSONObject();
                    ob.put("name", interestsSelected.get(i).intrst_txt);
                    ob.put("did", interestsSelected.get(i).itemid);
                    array.put(String.valueOf(i), ob);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            prod_type = array.toString();
        }

        String campaign = "";
        if (rg_camp.getCheckedRadioButtonId() == R.id.rb_banner)
            campaign = AppUtils.PROMOTIONAL_BANNER;
        else if (rg_camp.getCheckedRadioButtonId() == R.id.rb_sponsored)
            campaign = AppUtils.SPONSORED_CAMPAIGN;

        String text_content = etText.getText().toString();
        // Keeps https when the user typed it and otherwise uses http, then appends the text with
        // both prefixes removed. isFirstPageOk validated the same text with http.
        String promurl = etPromotionUrl.getText().toString().contains("https://") ? "https://" : "http://";
        promurl += etPromotionUrl.getText().toString().replace("https://", "").replace("http://", "").trim();

        // Re-validating here repeats every check against the current field values just before
        // sending.
        if (isFirstPageOk() && isSecondPageOk() && isThirdPageOk() && isFourthPageOk()) {

            // Platforms are listed in a fixed order regardless of which box was checked first, and
            // the array is sent as a string inside jsonData.
            JSONArray promArray = new JSONArray();
            if (cbFb.isChecked())
                promArray.put(AppUtils.FB);
            if (cbWa.isChecked())
                promArray.put(AppUtils.WAPP);
            if (cbIg.isChecked())
                promArray.put(AppUtils.IG);
            if (cbTr.isChecked())
                promArray.put(AppUtils.TR);
            if (cbLi.isChecked())
                promArray.put(AppUtils.LI);

            JSONObject jsonObject = new JSONObject();
            JSONObject jsonData = new JSONObject();
            try {
                // jsonData is placed in the envelope before it is filled. The envelope holds the
                // same object, so the fields added below are part of the serialized request.
                jsonObject.put("type", "add_campaign_details");
                jsonObject.put("request_data", jsonData);

                jsonData.put("campaign_name", name);
                jsonData.put("pro_s", pro);
                jsonData.put("product_s_type", prod_type);
                jsonData.put("campaign", campaign);
                jsonData.put("content_type", content_type);
                jsonData.put("apptype", apptype);
                jsonData.put("campaign_privacy", camp_privacy);

                jsonData.put("text_content_other", "");

                // The single promotional text goes to text_content for banners and to
                // text_content_facebook for sponsored campaigns; the other per-platform text
                // fields are sent empty.
                if (campaign.equals(AppUtils.PROMOTIONAL_BANNER))
                    jsonData.put("text_content", text_content);
                else
                    jsonData.put("text_content", "");


                if (campaign.equals(AppUtils.SPONSORED_CAMPAIGN))
                    jsonData.put("text_content_facebook", text_content);
                else
                    jsonData.put("text_content_facebook", "");

                jsonData.put("text_content_whatsapp", "");
                jsonData.put("text_content_twitter", "");
                jsonData.put("text_content_instagram", "");
                jsonData.put("text_content_linkedin", "");

                jsonData.put("campaign_promotion_url", promurl);
                jsonData.put("promotion", promArray.toString());
                // The file fields are sent empty in the JSON; the media itself travels as a
                // separate multipart part built in getByteData.
                jsonData.put("fileToUpload", "");
                jsonData.put("facebook_banner", "");
                jsonData.put("whatsapp_banner", "");
                jsonData.put("twitter_banner", "");
                jsonData.put("instagram_banner", "");
                jsonData.put("linkedin_banner", "");
                // The QR corner is sent only for sponsored campaigns; cbposition was set by the
                // crop screen or the position dialog.
                if (campaign.equals(AppUtils.SPONSORED_CAMPAIGN))
                    jsonData.put("facebook_position_banner", cbposition);
                else jsonData.put("facebook_position_banner", "");

                jsonData.put("whatsapp_position_banner", "");
                jsonData.put("twitter_position_banner", "");
                jsonData.put("instagram_position_banner", "");
                jsonData.put("linkedin_position_banner", "");


                jsonData.put("brief_desc", brief);
                jsonData.put("default", "");
                // The start goes under campaign_expires_on and the end under campaign_end_on, each
                // as "yyyy-MM-dd HH:mm:ss"; with the default end time the end reads "… 23:59:59".
                jsonData.put("campaign_expires_on", startDate + " " + startTime);
                jsonData.put("campaign_end_on", endDate + " " + endTime);
                jsonData.put("uid", HomeActivity.id);
                jsonData.put("type_of_camp", "");

                // Parsing and re-printing normalises the number, e.g. "007" is sent as "7"; an
                // empty field is sent as "".
                if (!TextUtils.isEmpty(et_click.getText().toString()))
                    jsonData.put("target", Integer.valueOf(et_click.getText().toString()).toString());
                else jsonData.put("target", "");

                if (!TextUtils.isEmpty(et_perclick.getText().toString()))
                    jsonData.put("incentives", Integer.valueOf(et_perclick.getText().toString()).toString());
                else jsonData.put("incentives", "");


                // Transaction values are read even when cb_transaction is unchecked, so leftover
                // text in the hidden fields is still sent.
                if (!TextUtils.isEmpty(et_transaction.getText().toString()))
                    jsonData.put("target3", Integer.valueOf(et_transaction.getText().toString()).toString());
                else jsonData.put("target3", "");
                if (!TextUtils.isEmpty(et_pertransaction.getText().toString()))
                    jsonData.put("incentives3", Integer.valueOf(et_pertransaction.getText().toString()).toString());
                else jsonData.put("incentives3", "");


                // The remaining tier and per-platform target and incentive keys are sent as empty
                // strings.
                jsonData.put("target1", "");
                jsonData.put("incentives1", "");
                jsonData.put("target2", "");
                jsonData.put("incentives2", "");

                jsonData.put("twitter_target1", "");
                jsonData.put("twitter_target2", "");
                jsonData.put("twitter_target3", "");
                jsonData.put("twitter_incentives1", "");
                jsonData.put("twitter_incentives2", "");
                jsonData.put("twitter_incentives3", "");

                jsonData.put("whats_target1", "");
                jsonData.put("whats_target2", "");
                jsonData.put("whats_target3", "");
                jsonData.put("whats_incentives1", "");
                jsonData.put("whats_incentives2", "");
                jsonData.put("whats_incentives3", "");

                jsonData.put("instagram_target1", "");
                jsonData.put("instagram_target2", "");
                jsonData.put("instagram_target3", "");
                jsonData.put("instagram_incentives1", "");
                jsonData.put("instagram_incentives2", "");
                jsonData.put("instagram_incentives3", "");

                jsonData.put("linkedin_target1", "");
                jsonData.put("linkedin_target2", "");
                jsonData.put("linkedin_target3", "");
                jsonData.put("linkedin_incentives1", "");
                jsonData.put("linkedin_incentives2", "");
                jsonData.put("linkedin_incentives3", "");

            } catch (Exception e) {
                Log.e("exception", e.toString());
                Toast.makeText(activity, "Some Problem", Toast.LENGTH_SHORT).show();
                return;
            }


            uploadImage(jsonObject);

        }
    }

    /**
     * Shows a non-cancelable spinner and queues a multipart POST to AppUtils.url. The request
     * carries the JSON as the "query" form field and the chosen media as a file part. Both
     * response paths dismiss the spinner; only a reply with status 1 shows the success dialog, and
     * other replies are just logged.
     */
    private void uploadImage(final JSONObject jsonObject) {
        Log.e("json", jsonObject.toString());
        showLoading("Uploading...");
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppUtils.url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Decodes the body with the platform default charset before parsing it as
                        // JSON.
                        String responseString = new String(response.data);
                        hideLoading();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseString);
                            Log.e("response", responseString);

                            // Any other status, or a body that is not JSON, leaves the form open
                            // with no message beyond the closed spinner.
                            if (jsonObject.getInt("status") == 1) {
                                showDialog();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(activity, "Error: File not uploaded", Toast.LENGTH_SHORT).show();
                        hideLoading();


                        // errorMessage only reaches the log. It is chosen by error class when
                        // there is no response, and by status code only when the error body parses
                        // as JSON, so a non-JSON body leaves "Unknown error".
                        NetworkResponse networkResponse = error.networkResponse;
                        String errorMessage = "Unknown error";
                        Log.e("error dbg", "" + error.getMessage());
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
                            }
                        } else {
                            String result = new String(networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                Log.e("response err:", result);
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

            // The whole request travels as one form field named "query" holding the serialized
            // JSON.
            @Override
            protected Map<String, String> getParams() {
                Log.e("json", jsonObject.toString());
                Map<String, String> params = new HashMap<>();
                params.put("query", jsonObject.toString());
                return params;
            }

            // Picks the part name and file name from content_type and the campaign type: banner
            // images and GIFs go as "campaign_image", while sponsored images, GIFs and videos go
            // as "facebook_img", each with the matching extension. No part is added when urlpath
            // is empty. AppUtils.getBytes reads the file here, so urlpath must still point to it
            // when Volley builds the body.
            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                if (content_type.equals(AppUtils.CIMG)) {
                    if (rg_camp.getCheckedRadioButtonId() == R.id.rb_banner) {
                        if (!TextUtils.isEmpty(urlpath))
                            params.put("campaign_image", new VolleyMultipartRequest.DataPart("fileToUpload.jpg", AppUtils.getBytes(urlpath)));
                    } else if (rg_camp.getCheckedRadioButtonId() == R.id.rb_sponsored) {
                        if (!TextUtils.isEmpty(urlpath))
                            params.put("facebook_img", new VolleyMultipartRequest.DataPart("facebook_banner.jpg", AppUtils.getBytes(urlpath)));

                    }
                } else if (content_type.equals(AppUtils.CGIF)) {
                    if (rg_camp.getCheckedRadioButtonId() == R.id.rb_banner) {
                        if (!TextUtils.isEmpty(urlpath))
                            params.put("campaign_image", new VolleyMultipartRequest.DataPart("fileToUpload.gif", AppUtils.getBytes(urlpath)));
                    } else if (rg_camp.getCheckedRadioButtonId() == R.id.rb_sponsored) {
                        if (!TextUtils.isEmpty(urlpath))
                            params.put("facebook_img", new VolleyMultipartRequest.DataPart("facebook_banner.gif", AppUtils.getBytes(urlpath)));

                    }
                } else if (content_type.equals(AppUtils.CVID)) {
                    if (!TextUtils.isEmpty(urlpath))
                        params.put("facebook_img", new VolleyMultipartRequest.DataPart("facebook_banner.mp4", AppUtils.getBytes(urlpath)));
                }

                return params;
            }
        };

        //adding the request to volley
        VolleySingleton.getInstance(activity).addToRequestQueue(multipartRequest);
    }


    /**
     * Ignores every result that is not RESULT_OK and otherwise routes by request code, which is
     * why the codes must differ.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == request_img) {
                String path = AppUtils.getPath(activity, data.getData());

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the image bounds, so the dimensions are read without loading the
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                // A wide enough strip is resized directly; anything else goes through cropping
                if (crop_ratio == AppUtils.RSTRIP && ((float) options.outWidth / options.outHeight) > 9) {
                    // Reached only for banner images more than nine times wider than they are
                    // tall. For example, 1800×150 gives 12 and is resized straight to 862×88,
                    // while 1000×200 gives 5 and goes to the crop screen. Sponsored images always
                    // go to the crop screen.
                    Bitmap bm = BitmapFactory.decodeFile(path);

                    urlpath = AppUtils.savefile(activity, AppUtils.getResizeBitmap(bm, 862, 88), 80);
                    iv_banner.setVisibility(View.VISIBLE);
                    Glide.with(activity)
                            .load(new File(urlpath))
                            .into(iv_banner);

                } else {

                    Intent intent = new Intent(activity, CropStripActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("ratio", crop_ratio);
                    // The crop ratio travels with the path so the crop screen can shape its
                    // output; the result returns under request_crop.
                    startActivityForResult(intent, request_crop);
                }
            } else if (requestCode == request_crop) {
                iv_banner.setVisibility(View.VISIBLE);

                // The crop screen returns the saved path and an optional position. A sponsored
                // image with no position falls back to AppUtils.DOWNLEFT.
                urlpath = data.getStringExtra("resultpath");
                cbposition = data.getStringExtra("position");
                if (crop_ratio == AppUtils.RSP && TextUtils.isEmpty(cbposition))
                    cbposition = AppUtils.DOWNLEFT;

                Glide.with(activity)
                        .load(new File(urlpath))
                        .into(iv_banner);
            }

            // A separate if rather than else-if; since the request codes differ, at most one
            // branch runs for a result.
            if (requestCode == request_gif) {

                try {

                    // Reads the GIF's dimensions and size from its resolved path. Any exception in
                    // this block is printed and leaves urlpath unchanged.
                    AppUtils.Resolution resolution = AppUtils.getGifR(AppUtils.getPath(activity, data.getData()));
                    float width = resolution.width;
                    float height = resolution.height;

                    int size = AppUtils.getSize(AppUtils.getPath(activity, data.getData()));

                    // Sponsored GIFs must be nearly square, ratio 0.96 to 1.04; for example,
                    // 500×510 gives about 0.98 and passes. Banner GIFs need a ratio of at least 5:
                    // 862×88 gives about 9.8 and passes, while 400×100 gives 4 and fails. The size
                    // must be above 0 and at most 5000, in KB per the toast.
                    float ratio = width / height;

                    if (size <= 0) {
                        Toast.makeText(activity, "Empty GIF file", Toast.LENGTH_SHORT).show();
                    } else if (size > 5000) {
                        Toast.makeText(activity, "GIF file size must be below 5000 KB", Toast.LENGTH_SHORT).show();
                    } else if (rg_camp.getCheckedRadioButtonId() == R.id.rb_sponsored && (ratio < 0.96 || ratio > 1.04)) {
                        Toast.makeText(activity, "GIF width & height not supported", Toast.LENGTH_SHORT).show();
                    } else if (rg_camp.getCheckedRadioButtonId() == R.id.rb_banner && ratio < 5) {
                        Toast.makeText(activity, "GIF width & height not supported", Toast.LENGTH_SHORT).show();
                    } else {

                        // The GIF is kept as the original file, with no resizing or cropping,
                        // unlike still images.
                        urlpath = AppUtils.getPath(activity, data.getData());

                        iv_banner.setVisibility(View.VISIBLE);
                        Glide.with(activity)
                                .asGif()
                                .load(urlpath)
                                .into(iv_banner);


                        // Sponsored GIFs get the corner picker, which selects the bottom-left
                        // corner as soon as it opens.
                        if (rg_camp.getCheckedRadioButtonId() == R.id.rb_sponsored)
                            showPositionDialog(urlpath, true);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


            // Only the sponsored branch of the browse handler starts this picker, so every video
            // arriving here was picked while the sponsored type was selected.
            if (requestCode == request_video) {
                // Get the Uri of the selected file
                if (data != null) {

                    // A single frame of the video supplies both its dimensions and the preview
                    // bitmap.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(AppUtils.getVideoPathFromURI(activity, data.getData()));
                    Bitmap bm = retriever.getFrameAtTime();
                    try {
                        // Release sits in its own try, so a failure there does not stop the checks
                        // below.
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int width = bm.getWidth();
                    int height = bm.getHeight();


                    // The size must be above 0 and at most 10000, in KB per the toast, and
                    // landscape video is refused. For example, 720×1280 passes, 1280×720 is
                    // rejected and a square frame passes. Each rejection returns with urlpath
                    // unchanged.
                    int size = AppUtils.getSize(AppUtils.getVideoPathFromURI(activity, data.getData()));
                    if (size <= 0) {
                        Toast.makeText(activity, "Empty Video file", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (size > 10000) {
                        Toast.makeText(activity, "Video file size must be below 10000 KB", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (width > height) {

                        Toast.makeText(activity, "Video width & height not supported", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // uri_path and urlpath change only after every check has passed.
                    uri_path = data.getData();
                    urlpath = AppUtils.getVideoPathFromURI(activity, data.getData());
                    iv_banner.setImageBitmap(bm);
                    // The play overlay marks the preview, and tapping it opens the player set up
                    // in onCreateView.
                    iv_banner.setForeground(getResources().getDrawable(R.drawable.play_foreground));

                    // Passing false makes the dialog load a still frame of the video instead of
                    // animating it.
                    showPositionDialog(urlpath, false);

                }
            }

        }
    }

    /**
     * Opens a picker filtered by MIME type; the result returns to onActivityResult under the given
     * request code.
     */
    public void galleryProcess(Uri uri, String type, int request) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, request);
    }


    /**
     * Non-cancelable, so the user must press OK, which closes it and pops the fragment back stack.
     * The pop is skipped when getFragmentManager returns null.
     */
    public void showDialog() {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_camp);


        TextView tv = (TextView) dialog.findViewById(R.id.tv_camp_dialog);
        tv.setText("Campaign added successfully, now under approval");

        Button btOk = (Button) dialog.findViewById(R.id.bt_ok_cdialog);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    fm.popBackStack();
                }
            }
        });

        dialog.show();
    }


    /**
     * Previews the chosen media with a QR marker and four corner buttons. Each tap updates
     * cbposition at once, so OK, the only way out, just closes the dialog and the last tapped
     * corner stands.
     */
    public void showPositionDialog(String path, Boolean isGif) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_position);


        ImageButton cbUpLeft = (ImageButton) dialog.findViewById(R.id.cb_up_left);
        ImageButton cbUpRight = (ImageButton) dialog.findViewById(R.id.cb_up_right);
        ImageButton cbDownLeft = (ImageButton) dialog.findViewById(R.id.cb_down_left);
        ImageButton cbDownRight = (ImageButton) dialog.findViewById(R.id.cb_down_right);
        ImageView ivPosQr = (ImageView) dialog.findViewById(R.id.iv_qr);
        ImageView ivMain = (ImageView) dialog.findViewById(R.id.iv_main);

        if (isGif) {
            Glide.with(activity).asGif().load(path).into(ivMain);

        } else {
            // Glide's frame option takes microseconds, so the preview shows the frame at 1000 µs,
            // near the start of the video.
            RequestOptions options = new RequestOptions().frame(1000);
            Glide.with(activity)
                    .asBitmap()
                    .load(path)
                    .apply(options)
                    .into(ivMain);
        }


        cbUpLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckBox(cbUpLeft, cbUpRight, cbDownLeft, cbDownRight, ivPosQr, AppUtils.UPLEFT);
            }
        });


        cbUpRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckBox(cbUpLeft, cbUpRight, cbDownLeft, cbDownRight, ivPosQr, AppUtils.UPRIGHT);
            }
        });


        cbDownLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckBox(cbUpLeft, cbUpRight, cbDownLeft, cbDownRight, ivPosQr, AppUtils.DOWNLEFT);
            }
        });

        cbDownRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckBox(cbUpLeft, cbUpRight, cbDownLeft, cbDownRight, ivPosQr, AppUtils.DOWNRIGHT);
            }
        });


        Button btOk = (Button) dialog.findViewById(R.id.bt_ok);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();

        // Runs after show and selects bottom-left, so cbposition is reset to that corner every
        // time the dialog opens, replacing any earlier choice.
        setCheckBox(cbUpLeft, cbUpRight, cbDownLeft, cbDownRight, ivPosQr, AppUtils.DOWNLEFT);

    }


    // Places the QR preview in the chosen corner of the main image
    public void setQrPos(ImageView imageView, String position) {


        // The marker is a 32dp square pinned to two edges of iv_main; a position matching none of
        // the four constants leaves it unconstrained.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams((int) AppUtils.dpToPx(activity, 32), (int) AppUtils.dpToPx(activity, 32));
        imageView.setImageBitmap(AppUtils.getQrBitmap("www.campaign-host.example"));
        if (position.equals(AppUtils.UPLEFT)) {
            params.topToTop = R.id.iv_main;
            params.leftToLeft = R.id.iv_main;
        } else if (position.equals(AppUtils.UPRIGHT)) {
            params.topToTop = R.id.iv_main;
            params.rightToRight = R.id.iv_main;
        } else if (position.equals(AppUtils.DOWNLEFT)) {

            params.bottomToBottom = R.id.iv_main;
            params.leftToLeft = R.id.iv_main;

        } else if (position.equals(AppUtils.DOWNRIGHT)) {

            params.bottomToBottom = R.id.iv_main;
            params.rightToRight = R.id.iv_main;

        }
        imageView.setLayoutParams(params);

    }


    /**
     * Tints the chosen corner button with the primary color and the other three black, then
     * records the position and moves the marker. An unknown position changes no tint but is still
     * stored in cbposition.
     */
    public void setCheckBox(ImageButton cbUpLeft, ImageButton cbUpRight, ImageButton cbDownLeft, ImageButton cbDownRight, ImageView ivPosQr, String position) {

        if (position.equals(AppUtils.UPLEFT)) {
            cbUpLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            cbUpRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbDownLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbDownRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
        }
        if (position.equals(AppUtils.UPRIGHT)) {
            cbUpRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            cbUpLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbDownLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbDownRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
        }
        if (position.equals(AppUtils.DOWNLEFT)) {
            cbDownLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            cbUpLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbUpRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbDownRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
        }
        if (position.equals(AppUtils.DOWNRIGHT)) {
            cbDownRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            cbDownLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbUpLeft.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
            cbUpRight.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.black)));
        }

        cbposition = position;
        setQrPos(ivPosQr, cbposition);
    }


    /**
     * Builds a JSON array of the selected category names in selection order.
     */
    public JSONArray getJsonArray() {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < interestsSelected.size(); i++) {


            jsonArray.put(String.valueOf(interestsSelected.get(i).intrst_txt));

        }


        return jsonArray;
    }


    /**
     * Shows sv[n] and hides the rest; an n outside 0 to 3 hides all four.
     */
    public void setPage(int n) {

        for (int i = 0; i < sv.length; i++) {
            if (i != n)
                sv[i].setVisibility(View.GONE);
            else
                sv[i].setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the categories in the grid and toggles their membership in the fragment's
     * interestsSelected. It holds the same list object it is given, not a copy.
     */
    public class GridAdapter extends BaseAdapter {

        private Context mContext;

        LayoutInflater inflater;
        ArrayList<Interest> interests = new ArrayList<>();

        public GridAdapter(Context c, ArrayList<Interest> interest_list) {
            mContext = c;
            interests = interest_list;
            inflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return interests.size();
        }

        public Object getItem(int position) {
            return interests.get(position);
        }

        /**
         * Every item reports id 0.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rebinds a new or recycled cell each time: its name, its image resized to 256×256 by
         * Picasso, and a background chosen from interestsSelected. A reused cell therefore never
         * keeps another category's selection state.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_interest, null);
            }
            TextView txtview = convertView.findViewById(R.id.tv_interest);
            txtview.setText("" + interests.get(position).intrst_txt);

            final ImageView iv = convertView.findViewById(R.id.iv_interest);
            Picasso.with(activity).load(interests.get(position).imgurl).resize(256, 256).into(iv);

            LinearLayout ll_main = convertView.findViewById(R.id.ll_main);

            if (interestsSelected.contains(interests.get(position))) {
                ll_main.setBackground(getResources().getDrawable(R.drawable.bg_interest_selected));
            } else
                ll_main.setBackground(getResources().getDrawable(R.drawable.corner_white_all));


            // Toggles selection; at most three categories can be selected
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Interest is looked up by the position captured when the cell was bound.
                    Interest interest = interests.get(position);


                    if (interestsSelected.contains(interest)) {
                        interestsSelected.remove(interest);
                        ll_main.setBackground(getResources().getDrawable(R.drawable.corner_white_all));
                    } else {

                        // A fourth pick is ignored without a message.
                        if (interestsSelected.size() < 3) {
                            interestsSelected.add(interest);
                            ll_main.setBackground(getResources().getDrawable(R.drawable.bg_interest_selected));


                        }
                    }

                    // Redraws the grid through the fragment's gridAdapter field, which holds this
                    // adapter once getCategory has set it.
                    gridAdapter.notifyDataSetChanged();
                }
            });

            return convertView;

        }


    }

    /**
     * Posts {"type":"interested_category_list","request_data":{}} as the "query" form field. It
     * then builds an Interest for each element of the "message" array and shows the list in a new
     * GridAdapter. A parse failure or network error opens retryDialog, whose Retry calls this
     * method again.
     */
    public void getCategory() {


        JSONObject jsonObject = new JSONObject();
        try {


            JSONObject jsonData = new JSONObject();


            jsonObject.put("type", "interested_category_list");
            jsonObject.put("request_data", jsonData);
            Log.e("json", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String finalJson = jsonObject.toString();
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, AppUtils.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("getPostDetailResponse", response);


                        if (TextUtils.isEmpty(response) == false)
                            try {
                                JSONObject resultJobj = new JSONObject(response);
                                JSONArray jsonArray = resultJobj.getJSONArray("message");
                                int inc = 0;
                                Interest interest;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject job = jsonArray.getJSONObject(i);
                                    // Spaces in the image address are written as %20 before it is
                                    // stored. Ids come from the pre-incremented inc, so the first
                                    // category gets "item1" and the second "item2".
                                    interest = new Interest(job.getString("name"), job.getString("category_image").replace(" ", "%20"), "item" + String.valueOf(++inc));
                                    interest_list.add(interest);
                                }

                                gridAdapter = new GridAdapter(activity, interest_list);
                                gridView.setAdapter(gridAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                retryDialog("");
                            }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        AppUtils.eResponse(activity, error);
                        retryDialog("");
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("query", finalJson);
                return params;
            }

        };

        // Queued through VolleySingleton with the tag "cancel request".
        VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest, "cancel request");
    }

    /**
     * Non-cancelable. Cancel just closes it and leaves the grid as it was; Retry closes it and
     * reruns getCategory. The message replaces the layout's text only when non-empty, and both
     * callers here pass "".
     */
    public void retryDialog(String message) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_retry);
        TextView txt_error = (TextView) dialog.findViewById(R.id.tv_retry_dialog);
        if (!TextUtils.isEmpty(message)) {
            txt_error.setText(message);
        }

        Button btCancel = (Button) dialog.findViewById(R.id.bt_cancel_retry);
        Button btRetry = (Button) dialog.findViewById(R.id.bt_proceed_retry);


        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getCategory();

            }
        });


        dialog.show();
    }

    /**
     * Creates a new dialog on each call and replaces the field, so hideLoading only dismisses the
     * most recent one.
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


    /**
     * Asks the server for the intro content of type "Add". On status 1 it shows showFirstDialog
     * and then increments the "nadd" counter that onCreateView compares with 5. Errors are only
     * logged and other statuses are ignored, so the counter advances only on a shown intro.
     */
    public void getFirstInfoData() {


        JSONObject jsonObject = new JSONObject();
        try {


            JSONObject jsonData = new JSONObject();


            jsonObject.put("type", "notification_details");
            jsonObject.put("request_data", jsonData);
            jsonData.put("notification_type", "Add");


            Log.e("json", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String finalJson = jsonObject.toString();
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, AppUtils.url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);

                        if (TextUtils.isEmpty(response) == false)
                            try {
                                JSONObject resultJobj = new JSONObject(response);
                                if (resultJobj.getInt("status") == 1) {
                                    JSONObject jObj = resultJobj.getJSONObject("message");

                                    String image_url = jObj.getString("image_url");
                                    String title = jObj.getString("title");
                                    String desc = jObj.getString("description");
                                    showFirstDialog(image_url, title, desc);
                                    AppUtils.savePreferenceInt(activity, "nadd", AppUtils.getPreferenceInt(activity, "nadd") + 1);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("errorf", "" + error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("query", finalJson);
                return params;
            }

        };

        VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest, "cancel request");

    }


    /**
     * Full screen and cancelable; both the close and next buttons only dismiss it. An empty title
     * hides the heading, and Glide loads the picture from image_url.
     */
    public void showFirstDialog(String image_url, String title, String description) {

        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_first_times);
        ImageView iv_close = dialog.findViewById(R.id.iv_cancel);
        iv_close.setOnClickListener(new View.OnClickListener() {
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
        if (TextUtils.isEmpty(title))
            tv_head.setVisibility(View.GONE);
        TextView tv_body = dialog.findViewById(R.id.tv_body);
        tv_body.setText(description);

        ImageView iv = dialog.findViewById(R.id.iv);
        Glide.with(activity).load(image_url).into(iv);


        dialog.show();

    }
}
