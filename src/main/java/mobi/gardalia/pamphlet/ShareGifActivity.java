/*
 * Shows a GIF file named by the launching intent and shares it, with the intent's text plus
 * whatever the user types, to the one social network picked by the "socialid" extra; only that
 * network's button is made visible. The share button branches on socialid: WhatsApp gets a direct
 * send intent, Facebook and Twitter go through their helper classes once a login exists, and
 * Instagram and LinkedIn first have the GIF turned into an MP4 by the FFmpeg binary loaded in
 * onCreate. After that conversion, a dialog copies the caption to the clipboard and hands the
 * video to the matching helper. For WhatsApp, Facebook, Instagram and LinkedIn, sendPostDetail
 * then posts an "addDeal" record with the GIF to AppUtils.url through Volley. onActivityResult
 * forwards results to the Facebook callback manager and the Twitter login button so their login
 * and share flows can complete.
 */
package mobi.gardalia.pamphlet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.FbHelper;
import mobi.gardalia.pamphlet.Utils.InstaHelper;
import mobi.gardalia.pamphlet.Utils.LiHelper;
import mobi.gardalia.pamphlet.Utils.TwitterHelper;
import mobi.gardalia.pamphlet.Utils.TwitterResultReceiver;
import mobi.gardalia.pamphlet.Utils.VolleyMultipartRequest;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareGifActivity extends AppCompatActivity {


    Button backBtn, btShare;
    ImageView iv_share;
    /**
     * Filled from the "campaignid" extra; sent to the server as "companid" and copied into the
     * static TwitterResultReceiver.campid.
     */
    String campaignid = "";
    ImageView bt_fb, bt_twitter, bt_whatsup, bt_instagram, bt_linkedin;
    /**
     * The LinkedIn default is overwritten in onCreate by the "socialid" extra, and every branch
     * calls socialid.equals, so the launching intent is expected to supply it.
     */
    String socialid = AppUtils.LIID;
    /**
     * Created once in onCreate, shown by the FFmpeg onStart callback and dismissed by onSuccess,
     * onFailure and onFinish; the isShowing checks let those repeated dismissals run without
     * effect.
     */
    ProgressDialog progressDialog;
    /**
     * Absolute path of the GIF; used for the preview, the WhatsApp stream, the Facebook and
     * Twitter uploads, the FFmpeg input and the multipart file in sendPostDetail.
     */
    String uploadPath = "";

    /**
     * Only created when socialid is the Twitter id, which is the only case where the Twitter share
     * branch dereferences it.
     */
    TwitterHelper twitterHelper;
    /**
     * Passed to startActivityForResult for the WhatsApp send so onActivityResult can recognise a
     * cancelled share.
     */
    public static int request_code_wapp = 33;
    public static int request_code_li = 76;
    /**
     * Caption from the "text" extra; every share joins it to the edit box by a newline, so "Sale
     * today" plus "Join us" becomes "Sale today\nJoin us".
     */
    String text_content;

    /**
     * Obtained in loadFFMpegBinary; execFFmpegBinary uses it without a null check, so loading must
     * run first.
     */
    FFmpeg ffmpeg;
    EditText etCropShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_share);


        campaignid = getIntent().getStringExtra("campaignid");
        text_content = getIntent().getStringExtra("text");
        uploadPath = getIntent().getStringExtra("path");
        socialid = getIntent().getStringExtra("socialid");

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_share = findViewById(R.id.iv_share);

        // Sets up the Facebook helper before any tap, so the share branch can test
        // FbHelper.accessToken.
        if (socialid.equals(AppUtils.FBID)) {
            FbHelper.getInstance().init(ShareGifActivity.this);
        }
        if (socialid.equals(AppUtils.TRID)) {
            twitterHelper = new TwitterHelper(ShareGifActivity.this);

        }
        etCropShare = findViewById(R.id.et_cropshare);
        etCropShare.setVisibility(View.VISIBLE);


        // Started here so the binary is normally ready before an Instagram or LinkedIn share needs
        // the conversion.
        loadFFMpegBinary();


        bt_fb = findViewById(R.id.bt_fb);
        bt_twitter = findViewById(R.id.bt_twitter);
        bt_whatsup = findViewById(R.id.bt_whatsup);
        bt_instagram = findViewById(R.id.bt_instagram);
        bt_linkedin = findViewById(R.id.bt_linkedin);

        progressDialog = new ProgressDialog(ShareGifActivity.this);


        TwitterResultReceiver.campid = campaignid;

        // Exactly one platform button becomes visible; an unmatched socialid leaves all of them in
        // their layout state.
        if (socialid.equals(AppUtils.FBID)) {

            bt_fb.setVisibility(View.VISIBLE);

        } else if (socialid.equals(AppUtils.TRID)) {

            bt_twitter.setVisibility(View.VISIBLE);

        } else if (socialid.equals(AppUtils.WAPPID)) {

            bt_whatsup.setVisibility(View.VISIBLE);
        } else if (socialid.equals(AppUtils.IGID)) {

            bt_instagram.setVisibility(View.VISIBLE);
        } else if (socialid.equals(AppUtils.LIID)) {
            bt_linkedin.setVisibility(View.VISIBLE);
        }

        // asGif keeps the animation; SIZE_ORIGINAL decodes at full resolution and fitCenter scales
        // it into the view.
        Glide.with(ShareGifActivity.this)
                .asGif().load(new File(uploadPath))
                .apply(new RequestOptions()
                        .fitCenter()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .override(Target.SIZE_ORIGINAL))
                .into(iv_share);


        btShare = findViewById(R.id.bt_share_cropshare);
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (socialid.equals(AppUtils.WAPPID)) {
                    if (AppUtils.isPackageInstalled("com.whatsapp", ShareGifActivity.this)) {

                        try {


                            String alltext = text_content + "\n" + etCropShare.getText().toString();


                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getUriFromPath(ShareGifActivity.this, uploadPath));

                            intent.setPackage("com.whatsapp");
                            intent.putExtra(Intent.EXTRA_TEXT, alltext);
                            // A wildcard type lets WhatsApp accept the GIF stream, and the
                            // read-permission flag lets it open the content Uri from
                            // AppUtils.getUriFromPath.
                            intent.setType("application/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivityForResult(intent, request_code_wapp);

                            // The deal record is posted as soon as the WhatsApp intent is launched
                            // and the screen closes; the result is only logged in
                            // onActivityResult.
                            sendPostDetail(socialid);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        // Missing app: a toast plus a Play Store page for the package, and nothing
                        // is shared or posted.
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(ShareGifActivity.this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                        startActivity(goToMarket);
                    }
                } else if (socialid.equals(AppUtils.FBID)) {
                    // With no access token the helper is initialised again to log in, and the user
                    // taps share once more afterwards.
                    if (FbHelper.accessToken != null) {
                        try {



                            // Only onSuccess records the post and closes the screen; cancel and
                            // error just log, leaving the activity open for another try.
                            FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
                                @Override
                                public void onSuccess(Sharer.Result result) {
                                    Log.e("akm", "posted    " + result.getPostId());
                                    FbHelper.getAllPost();
                                    sendPostDetail(AppUtils.FBID);
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                    Log.e("akm", "cancel");

                                }

                                @Override
                                public void onError(FacebookException error) {
                                    Log.e("akm", "error" + error);
                                }
                            };



                            String alltext = text_content + "\n" + etCropShare.getText().toString();

                            // The Facebook app must be installed for the video upload; otherwise
                            // the user is sent to its store page.
                            if (AppUtils.isPackageInstalled("com.facebook.katana", ShareGifActivity.this)) {
                                FbHelper.shareVideoOnFb(uploadPath, alltext, callback);
                            } else {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana");
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                Toast.makeText(ShareGifActivity.this, "Facebook required for Gif sharing", Toast.LENGTH_SHORT).show();
                                startActivity(goToMarket);
                            }
                        } catch (IOException e) {
                            Log.e("akm exception", "" + e.toString());
                        }

                    } else {
                        Log.e("akm", "fblogin");
                        FbHelper.getInstance().init(ShareGifActivity.this);
                    }
                } else if (socialid.equals(AppUtils.TRID)) {


                    // Without a session the hidden login button is clicked, and its result returns
                    // through onActivityResult before the user shares again.
                    if (twitterHelper.session != null) {

                        String alltext = text_content + "\n" + etCropShare.getText().toString();
                        // The GIF path is stored under the "uploadtr" preference before the tweet
                        // starts; this branch closes the screen without calling sendPostDetail.
                        AppUtils.savePreference(ShareGifActivity.this,"uploadtr",uploadPath);

                        twitterHelper.shareTwit(uploadPath, alltext, "#promo.example");
                        finish();
                    } else {

                        twitterHelper.loginButton.performClick();
                    }

                } else if (socialid.equals(AppUtils.IGID)) {

                    // Instagram gets the GIF as an MP4, so the share continues in the FFmpeg
                    // success callback rather than here.
                    if (AppUtils.isPackageInstalled("com.instagram.android", ShareGifActivity.this)) {
                        giftovidCommand(uploadPath);

                    } else {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(ShareGifActivity.this, "Instagram not Installed", Toast.LENGTH_SHORT).show();
                        startActivity(goToMarket);
                    }
                } else if (socialid.equals(AppUtils.LIID)) {

                    // LinkedIn follows the same route as Instagram: conversion first, then the
                    // dialog in execFFmpegBinary.
                    if (AppUtils.isPackageInstalled("com.linkedin.android", ShareGifActivity.this)) {
                        giftovidCommand(uploadPath);

                    } else {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.linkedin.android");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(ShareGifActivity.this, "LinkedIn not Installed", Toast.LENGTH_SHORT).show();
                        startActivity(goToMarket);
                    }

                }
            }
        });


    }


    /**
     * Picks an unused output name in the app folder on external storage, then runs the conversion
     * whose output path later goes to the share helper.
     */
    public void giftovidCommand(String vpath) {

        File downloadFolder = new File(Environment.getExternalStorageDirectory().getPath(), getResources().getString(R.string.path));
        if (!downloadFolder.exists()) {
            // mkdir creates only the last directory, so the external storage root must already
            // exist.
            downloadFolder.mkdir();
        }
        File file = new File(downloadFolder, "gif_video" + ".mp4");
        int i = 0;
        // Counts up until a free name appears: if gif_video.mp4 and gif_video1.mp4 exist, i
        // reaches 2 and the output is gif_video2.mp4, so older conversions are never overwritten.
        while (file.exists()) {
            i++;
            file = new File(downloadFolder, "gif_video" + i + ".mp4");
        }

        String outpath = file.getAbsolutePath();

        // converts the gif into an mp4 video
        String[] cmd = {"-i", vpath, "-pix_fmt", "yuv420p", outpath};
        execFFmpegBinary(cmd, outpath);

    }

    /**
     * Reuses the library singleton; success is only logged and failures, including an unsupported
     * device, are swallowed, so the screen still opens.
     */
    private void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                    Log.d("onsuccess", "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {

        } catch (Exception e) {
            Log.d("error", "EXception no controlada : " + e);
        }
    }

    /**
     * op_name is the MP4 path from giftovidCommand and is what the helpers share. The library
     * calls onStart, onProgress, then onSuccess or onFailure, then onFinish.
     */
    private void execFFmpegBinary(final String[] command, String op_name) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {

                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(String s) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The dialog cannot be cancelled, so the only way on is the OK button, which
                    // copies the caption before opening the target app for the user to paste it
                    // there.
                    Dialog dialog = new Dialog(ShareGifActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_clip_copy);
                    TextView tv_instruction = dialog.findViewById(R.id.tv_instruction);
                    if (socialid.equals(AppUtils.IGID)) {
                        tv_instruction.setText("Paste it on instagram");
                    } else if (socialid.equals(AppUtils.LIID)) {
                        tv_instruction.setText("Paste it on LinkedIn");
                    }
                    Button bt_ok = dialog.findViewById(R.id.bt_ok);
                    bt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            String alltext = text_content + "\n" + etCropShare.getText().toString();
                            ClipData clip = ClipData.newPlainText("text", alltext);
                            // The clipboard is filled before the helper launches the app, so the
                            // caption is ready to paste when it opens.
                            clipboard.setPrimaryClip(clip);


                            if (socialid.equals(AppUtils.IGID)) {
                                InstaHelper.shareVid(ShareGifActivity.this, op_name, alltext);
                                sendPostDetail(socialid);
                                finish();
                            } else if (socialid.equals(AppUtils.LIID)) {
                                LiHelper.shareVid(ShareGifActivity.this, op_name, alltext);
                                sendPostDetail(socialid);
                                finish();
                            }

                            // Dismissed after finish so the dialog does not outlive the closing
                            // activity.
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }

                @Override
                public void onProgress(String s) {
                    Log.d("running", "Started command : ffmpeg " + command);
                }

                @Override
                public void onStart() {
                    Log.d("start", "Started command : ffmpeg " + command);
                    progressDialog.setMessage("Processing...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    Log.d("finish", "Finished command : ffmpeg " + command);
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {

            Log.e("akm", "cut " + e);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (FbHelper.callbackManager != null) {
            FbHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (twitterHelper != null && twitterHelper.loginButton != null) {
            twitterHelper.loginButton.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED && requestCode == request_code_wapp) {
            Log.e("cancel", "wapp");
        }
    }


    /**
     * Nests the deal fields under "request_data" with type "addDeal", sends the JSON text as the
     * "query" form field and the GIF bytes as the "dealimg" part. HomeActivity.id supplies the
     * ambassador id, and postimg is sent empty.
     */
    private void sendPostDetail(final String socialid) {
        JSONObject request = new JSONObject();
        try {
            // requestData is nested into request before it is filled; the later puts still show up in
            // the sent JSON because the same object is nested, e.g.
            // {"type":"addDeal","request_data":{"companid":...,"socalid":...}}.
            JSONObject requestData = new JSONObject();
            request.put("type", "addDeal");
            request.put("request_data", requestData);
            requestData.put("companid", campaignid);
            requestData.put("ambasderid", HomeActivity.id);
            requestData.put("postimg", "");
            requestData.put("socalid", socialid);
            Log.e("json", request.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String requestBody = request.toString();

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppUtils.url,
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The status is read but not acted on; a body without a status throws a
                        // JSONException that is caught and printed.
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            Log.e("response", resultResponse);

                            result.getInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts and refused connections are told apart when no response exists;
                        // any other Volley error keeps "Unknown error".
                        String errorMsg = "Unknown error";
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMsg = "Failed to connect server";
                            }
                        } else {
                            String result = new String(networkResponse.data);
                            try {
                                // Parsing first means a non-JSON error body skips the status
                                // mapping, leaving errorMsg at its default, which is then only
                                // logged.
                                new JSONObject(result);
                                Log.e("response err:", result);

                                if (networkResponse.statusCode == 404) {
                                    errorMsg = "Resource not found";
                                } else if (networkResponse.statusCode == 401) {
                                    errorMsg = " Try again";
                                } else if (networkResponse.statusCode == 400) {
                                    errorMsg = " Check your inputs";
                                } else if (networkResponse.statusCode == 500) {
                                    errorMsg = " Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMsg);
                        error.printStackTrace();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("query", requestBody);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();

                Log.e("upload", uploadPath);
                params.put("dealimg", new DataPart("fileToUpload.gif", getBytes(uploadPath), "image/*"));
                return params;
            }
        };

        //adding the request to volley
        VolleySingleton.getInstance(ShareGifActivity.this).
                addToRequestQueue(multipartRequest);
    }

    /**
     * Sizes the buffer from file.length cast to int and fills it in one read. For a missing file
     * length is 0, the open fails, and an empty array is returned after the error is printed.
     */
    public byte[] getBytes(String path) {

        File file = new File(path);

        byte[] buffer = new byte[(int) file.length()];
        try (FileInputStream ios = new FileInputStream(file)) {
            ios.read(buffer);
        } catch (FileNotFoundException e) {
            System.out.println("File Not Found.");
            e.printStackTrace();
        } catch (IOException e1) {
            System.out.println("Error Reading The File.");
            e1.printStackTrace();
        }
        return buffer;
    }
}
