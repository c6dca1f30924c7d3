/*
 * Plays a video on a loop and lets the user post it, with a caption, to the one social network
 * named by the "socialid" extra. onCreate reads the campaign id, base text, file path and network
 * id from the launching intent. It shows only the matching network button and wires a single share
 * button whose click branches on that same id. Each branch hands the file and caption to a helper
 * or a send intent, or opens the store page when the target app is missing. Every branch except
 * the AppUtils.TRID one then calls sendPostDetail, which reports the post to the server in a
 * multipart request that also carries the file's bytes.
 */
package mobi.gardalia.pamphlet;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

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

public class ShareVideoActivity extends AppCompatActivity {
    /**
     * One button per network; onCreate makes only the one matching socialid visible, and an
     * unknown id leaves all of them as the layout sets them.
     */
    ImageView bt_fb, bt_twitter, bt_whatsup, bt_instagram, bt_linkedin;
    Button backBtn;
    EditText etCropShare;
    VideoView vv_share;
    Button btShare;
    /**
     * Request code sent with the send intent so that onActivityResult can tell that result apart
     * from the SDK results it also receives.
     */
    public static int request_code_wapp = 33;
    public static int request_code_li = 76;
    /**
     * The defaults here are overwritten by the intent extras in onCreate. getStringExtra gives
     * null for a missing key, and every branch calls equals on socialid, so the launching intent
     * has to supply "socialid".
     */
    String text_content, campaignid = "", uploadPath="", socialid=AppUtils.LIID;
    /**
     * Created only when socialid is AppUtils.TRID and null otherwise, which is why
     * onActivityResult checks it before use.
     */
    TwitterHelper twitterHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vid_share);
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
        vv_share = findViewById(R.id.vv_share);
        // The helper is initialised only for its own network. If FbHelper.accessToken is still
        // null when share is tapped, the click runs this init again instead of sharing.
        if (socialid.equals(AppUtils.FBID)) {
            FbHelper.getInstance().init(this);
        }
        if (socialid.equals(AppUtils.TRID)) {
            twitterHelper = new TwitterHelper(this);
        }
        etCropShare = findViewById(R.id.et_cropshare);
        etCropShare.setVisibility(View.VISIBLE);
        bt_fb = findViewById(R.id.bt_fb);
        bt_twitter = findViewById(R.id.bt_twitter);
        bt_whatsup = findViewById(R.id.bt_whatsup);
        bt_instagram = findViewById(R.id.bt_instagram);
        bt_linkedin = findViewById(R.id.bt_linkedin);
        // The campaign id goes into a static field of TwitterResultReceiver so that class can read
        // it without this activity; it is set for every network, not only AppUtils.TRID.
        TwitterResultReceiver.campid = campaignid;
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
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(vv_share);
        mediaController.setMediaPlayer(vv_share);
        vv_share.setMediaController(mediaController);
        // Looping is set in the prepared callback because the MediaPlayer behind the VideoView is
        // only handed out once it is prepared.
        vv_share.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        vv_share.setVideoPath(uploadPath);
        vv_share.start();
        btShare = findViewById(R.id.bt_share_cropshare);
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click branches on the same socialid that chose the visible button, so the
                // share always goes to the network whose button is shown.
                if (socialid.equals(AppUtils.WAPPID)) {
                    if (AppUtils.isPackageInstalled("com.whatsapp", ShareVideoActivity.this)) {
                        try {

                            // The caption is the intent text, a newline, then what the user typed;
                            // for example "Sale" and "today" give "Sale\ntoday".
                            String txt2share = text_content + "\n" + etCropShare.getText().toString();
                            Intent it = new Intent();
                            it.setAction(Intent.ACTION_SEND);
                            // The path is converted by AppUtils.getUriFromPath;
                            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read that Uri.
                            it.putExtra(Intent.EXTRA_STREAM, AppUtils.getUriFromPath(ShareVideoActivity.this, uploadPath));
                            it.setPackage("com.whatsapp");
                            it.putExtra(Intent.EXTRA_TEXT, txt2share);
                            it.setType("video/*");
                            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivityForResult(it, request_code_wapp);
                            // The server is told of the post as soon as the intent is sent,
                            // without waiting for a result, and the screen closes; any exception
                            // in these steps is only logged.
                            sendPostDetail(socialid);
                            finish();

                        } catch (Exception e) {
                            Log.e("error ", "" + e);
                        }
                    } else {
                        // With the app absent, a toast is shown and the store page for it opens,
                        // and this screen stays open.
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(ShareVideoActivity.this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                    }
                } else if (socialid.equals(AppUtils.FBID)) {
                    // With no token yet, nothing is shared. Init runs again, and the user has to
                    // tap share a second time once logged in.
                    if (FbHelper.accessToken != null) {
                        try {
                            // Only onSuccess reports the post to the server and closes the screen.
                            // Cancel and error only log, so the user stays here and can retry.
                            FacebookCallback<Sharer.Result> fbCallback = new FacebookCallback<Sharer.Result>() {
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
                            String txt2share = text_content + "\n" + etCropShare.getText().toString();
                            // Video sharing in this branch needs the native app installed, or else
                            // the store page opens. An IOException from the helper is caught and
                            // logged.
                            if (AppUtils.isPackageInstalled("com.facebook.katana", ShareVideoActivity.this)) {
                                FbHelper.shareVideoOnFb(uploadPath, txt2share, fbCallback);

                            } else {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                Toast.makeText(ShareVideoActivity.this, "Facebook required for video sharing", Toast.LENGTH_SHORT).show();
                                startActivity(intent);
                            }
                        } catch (IOException ex) {
                            Log.e("akm exception", "" + ex.toString());
                        }
                    } else {
                        Log.e("akm", "fblogin");
                        FbHelper.getInstance().init(ShareVideoActivity.this);
                    }
                } else if (socialid.equals(AppUtils.TRID)) {
                    if (AppUtils.isPackageInstalled("com.twitter.android", ShareVideoActivity.this)) {
                        String txt2share = text_content + "\n" + etCropShare.getText().toString();
                        // The path is stored in preferences under "uploadtr" before the screen
                        // finishes; this branch makes no sendPostDetail call of its own.
                        AppUtils.savePreference(ShareVideoActivity.this, "uploadtr", uploadPath);
                        twitterHelper.shareVid(uploadPath, txt2share, "#shareapp.example");
                        finish();
                    } else {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.twitter.android");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(ShareVideoActivity.this, "Twitter not Installed", Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                    }

                } else if (socialid.equals(AppUtils.IGID)) {
                    if (AppUtils.isPackageInstalled("com.instagram.android", ShareVideoActivity.this)) {
                        // Dialog with ok button
                        final Dialog dialog = new Dialog(ShareVideoActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_clip_copy);
                        TextView text = dialog.findViewById(R.id.tv_instruction);
                        text.setText("Paste it on instagram");
                        Button okButton = dialog.findViewById(R.id.bt_ok);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                String shareMsg = text_content + "\n" + etCropShare.getText().toString();
                                ClipData clip = ClipData.newPlainText("text", shareMsg);
                                clipboard.setPrimaryClip(clip);
                                InstaHelper.shareVid(ShareVideoActivity.this, uploadPath, shareMsg);
                                sendPostDetail(socialid);
                                // finish only schedules the close, so dismiss still runs in the
                                // same click and the dialog is closed along with the activity.
                                finish();

                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(ShareVideoActivity.this, "Instagram not Installed", Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                    }

                } else if (socialid.equals(AppUtils.LIID)) {
                    if (AppUtils.isPackageInstalled("com.linkedin.android", ShareVideoActivity.this)) {
                        // Dialog with ok button
                        final Dialog dialog = new Dialog(ShareVideoActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_clip_copy);
                        TextView text = dialog.findViewById(R.id.tv_instruction);
                        text.setText("Paste it on LinkedIn");
                        Button okButton = dialog.findViewById(R.id.bt_ok);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                String shareMsg = text_content + "\n" + etCropShare.getText().toString();
                                ClipData clip = ClipData.newPlainText("text", shareMsg);
                                clipboard.setPrimaryClip(clip);
                                LiHelper.shareVid(ShareVideoActivity.this, uploadPath, shareMsg);

                                sendPostDetail(socialid);
                                finish();

                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.linkedin.android");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(ShareVideoActivity.this, "LinkedIn not Installed", Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                    }

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are first passed to the Facebook callback manager and the Twitter login button,
        // each only if it exists, so their SDK flows can complete.
        if (FbHelper.callbackManager != null) {
            FbHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (twitterHelper != null && twitterHelper.loginButton != null) {
            twitterHelper.loginButton.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // For the send intent, RESULT_OK leads to no action and RESULT_CANCELED is only logged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == request_code_wapp) {

            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == request_code_wapp) {
                Log.e("cancel", "wapp");
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Playback restarts whenever the screen returns to the front; an exception from start is
        // printed and ignored.
        if (vv_share != null) {
            try {
                vv_share.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a JSON body of type "addDeal" with the campaign id, HomeActivity.id, an empty
     * "postimg" and the given network id. It queues a multipart POST of that body plus the file at
     * uploadPath to AppUtils.url and returns at once. Replies arrive on Volley's callbacks, which
     * only log. An example body is
     * {"type":"addDeal","request_data":{"companid":"7","ambasderid":...,"postimg":"","socalid":...}}.
     */
    private void sendPostDetail(final String socialId) {
        JSONObject postData = new JSONObject();
        try {
            JSONObject requestData = new JSONObject();
            postData.put("type", "addDeal");
            // requestData is attached before it is filled. The later puts still appear in the output
            // because postData holds the same object.
            postData.put("request_data", requestData);
            requestData.put("companid", campaignid);
            requestData.put("ambasderid", HomeActivity.id);
            requestData.put("postimg", "");
            requestData.put("socalid", socialId);
            Log.e("json", postData.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If a put throws, the partly built postData is still serialised and sent.
        final String requestBody = postData.toString();

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppUtils.url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The reply is only logged. A body that is not JSON or has no "status" key
                        // just prints a stack trace.
                        String str_res = new String(response.data);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(str_res);
                            Log.e("response", str_res);
                            int status = jsonObject.getInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // With no network response, the message is chosen by error class: timeout
                        // or no connection. With a response, it is chosen by HTTP status 404, 401,
                        // 400 or 500, but only if the body parses as JSON. Every other case keeps
                        // "Unknown error", and the message is only logged.
                        String errorMessage = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
                            }
                        } else {
                            String result = new String(error.networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                Log.e("response err:", result);
                                if (error.networkResponse.statusCode == 404) {
                                    errorMessage = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMessage = " Try again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMessage = " Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMessage = " Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMessage);
                        error.printStackTrace();
                    }
                }
        ) {
            // The whole JSON body travels as a single form field named "query".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("query", requestBody);
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                Log.e("upload", uploadPath);
                params.put("dealimg", new VolleyMultipartRequest.DataPart("fileToUpload.gif", getBytes(uploadPath), "image/*"));

                return params;
            }
        };

        VolleySingleton.getInstance(this).addToRequestQueue(multipartRequest);
    }

    /**
     * The array is sized from File.length cast to int and filled with one read call. A missing
     * file has length 0, so an empty array comes back; on a read error the array is returned with
     * whatever was read.
     */
    public byte[] getBytes(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream fin = new FileInputStream(file)) {
            fin.read(bytes);
        } catch (FileNotFoundException e) {
            System.out.println("File Not Found.");
            e.printStackTrace();
        } catch (IOException e1) {
            System.out.println("Error Reading The File.");
            e1.printStackTrace();
        }
        return bytes;
    }

}
