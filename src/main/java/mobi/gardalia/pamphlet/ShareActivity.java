/*
 * Lets the user post a prepared image and caption to one social network and then reports the post
 * to the backend. The launching intent supplies the campaign id, caption text, local image path
 * and network id; onCreate shows only the button for that network and previews the image. Pressing
 * share runs the matching branch: a direct send intent for WhatsApp, the Facebook and Twitter
 * helpers with their login checks, or a clipboard copy and app hand-off for Instagram and
 * LinkedIn. Most successful branches call sendPostDetail and then finish the activity, and
 * onActivityResult forwards results to the Facebook and Twitter login callbacks.
 */
package mobi.gardalia.pamphlet;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.squareup.picasso.Picasso;

import java.io.File;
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

public class ShareActivity extends AppCompatActivity {
    /**
     * One share icon per network; onCreate makes only the one matching socialid visible.
     */
    ImageView bt_fb, bt_twitter, bt_instagram, bt_linkedin, bt_whatsup, iv_share;
    EditText etCropShare;
    Button btShare, backBtn;
    String text_content;
    /**
     * socialid starts as the LinkedIn id, but onCreate always overwrites it with the intent extra,
     * so the extra decides which branch of the share handler runs.
     */
    String uploadPath = "", socialid = AppUtils.LIID,campaignid="";
    /**
     * Request code sent with the WhatsApp intent; onActivityResult compares against it to log a
     * cancelled WhatsApp share.
     */
    public static int request_code_wapp = 33;
    public static int request_code_li = 76;
    /**
     * Created in onCreate only when socialid is the Twitter id, so it is null for every other
     * network; onActivityResult checks for null before using it.
     */
    TwitterHelper twitterHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // All four extras are read before any view logic, because the button visibility, the image
        // preview and the share handler all branch on or use these values.
        campaignid = getIntent().getStringExtra("campaignid");
        text_content = getIntent().getStringExtra("text");
        uploadPath = getIntent().getStringExtra("path");
        socialid = getIntent().getStringExtra("socialid");
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_share = findViewById(R.id.iv_share);
        // Facebook setup runs only for a Facebook share; the share handler calls init again if no
        // access token exists yet.
        if (socialid.equals(AppUtils.FBID)) {
            FbHelper.getInstance().init(ShareActivity.this);
        }
        if(socialid.equals(AppUtils.TRID))
        {
            twitterHelper=new TwitterHelper(this);
        }
        etCropShare = findViewById(R.id.et_cropshare);
        bt_fb = findViewById(R.id.bt_fb);
        bt_twitter = findViewById(R.id.bt_twitter);
        bt_whatsup = findViewById(R.id.bt_whatsup);
        bt_instagram = findViewById(R.id.bt_instagram);
        bt_linkedin = findViewById(R.id.bt_linkedin);
        // Static field shared with TwitterResultReceiver; it is set on every creation, so it
        // always holds the campaign of the most recently opened share screen.
        TwitterResultReceiver.campid = campaignid;
        // The chain tests the ids in a fixed order and stops at the first match, so at most one
        // button becomes visible; an id matching none leaves all five at their layout default.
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
        // Loads the preview straight from the local file at uploadPath; the same path is later
        // uploaded by sendPostDetail.
        Picasso.with(ShareActivity.this)
                .load(new File(uploadPath))
                .into(iv_share);
        btShare = findViewById(R.id.bt_share_cropshare);
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click handler picks a single branch from socialid; each branch builds the
                // caption by joining the passed text and the edited text with a newline.
                if (socialid.equals(AppUtils.WAPPID)) {
                    // If WhatsApp is missing, the else branch shows a toast and opens the app's
                    // store page instead of sharing.
                    if (AppUtils.isPackageInstalled("com.whatsapp", ShareActivity.this)) {
                        try {
                        String mesg = text_content + "\n" + etCropShare.getText().toString();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        // The image goes as a content Uri built from the file path, and the
                        // read-permission flag below lets WhatsApp open that Uri.
                        intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getImageUriFromPath(ShareActivity.this, uploadPath));
                        intent.setPackage("com.whatsapp");
                        intent.putExtra(Intent.EXTRA_TEXT, mesg);
                        intent.setType("image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The post is reported and the activity finished right after the intent is
                        // started, not when WhatsApp returns, so the backend is told even if the
                        // user backs out there. Any exception while building or starting the
                        // intent is only printed, and then neither the report nor finish runs.
                        startActivityForResult(intent, request_code_wapp);

                            sendPostDetail(socialid);

                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    } else {
                        String url = "https://play.google.com/store/apps/details?id=com.whatsapp";
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(ShareActivity.this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                    }
                } else if (socialid.equals(AppUtils.FBID)) {
                    // A null static access token means no Facebook session yet; the else branch
                    // only re-runs init, and the user has to press share again afterwards.
                    if (FbHelper.accessToken != null) {

                        try {
                            // Only onSuccess reports the post and closes the screen; cancel and
                            // error just log, leaving the user on this screen to try again.
                            FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
                                @Override
                                public void onSuccess(Sharer.Result result) {

                                    String postId = result.getPostId();

                                    Log.e("akm", "posted    " + postId);

                                    // The post list is refreshed through FbHelper before the
                                    // backend report is sent and the activity closes.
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
                            String mesg = text_content + "\n" + etCropShare.getText().toString();
                            if (TextUtils.isEmpty(mesg)) {
                                mesg = "";
                            }
                            // Upload and posting happen inside FbHelper; the outcome comes back
                            // through the callback above, and an IOException from reading the
                            // image is only logged.
                            FbHelper.shareImageOnFb(uploadPath, mesg, callback);
                        } catch (IOException e) {
                            Log.e("akm exception", "" + e.toString());
                        }
                    } else {
                        Log.e("akm", "fblogin");
                        FbHelper.getInstance().init(ShareActivity.this);
                    }
                }
                //for twitter share....
                else if (socialid.equals(AppUtils.TRID)) {
                    // Without a Twitter session the branch clicks the helper's hidden login
                    // button; the login result comes back through onActivityResult, and the user
                    // presses share again to tweet.
                    if (twitterHelper.session != null) {
                        String mesg = text_content + "\n" + etCropShare.getText().toString();
                        if (TextUtils.isEmpty(mesg)) {
                            mesg = "";
                        }
                        Log.e("up", uploadPath);
                        // The image path is also saved in preferences under "uploadtr", so code
                        // that runs after this activity has finished can still find the file.
                        AppUtils.savePreference(ShareActivity.this, "uploadtr", uploadPath);
                        // No sendPostDetail call here, unlike the other networks; the activity
                        // finishes right after handing the tweet, caption and tag to the helper.
                        twitterHelper.shareTwit(uploadPath, mesg, "#pamphlet.mobi");
                       finish();
                    } else {

                        twitterHelper.loginButton.performClick();
                    }
                }
                //for instagram share....
                else if (socialid.equals(AppUtils.IGID)) {
                    if (AppUtils.isPackageInstalled("com.instagram.android", ShareActivity.this)) {
                        // The dialog cannot be cancelled, so the only way out is its OK button,
                        // which copies the caption, starts the share and closes this screen.
                        final Dialog dialog = new Dialog(ShareActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_clip_copy);
                        TextView tv_instruction = dialog.findViewById(R.id.tv_instruction);
                        tv_instruction.setText("Paste it on instagram");
                        Button bt_ok = dialog.findViewById(R.id.bt_ok);
                        bt_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                // The caption is put on the clipboard so the user can paste it
                                // inside Instagram, as the dialog text instructs.
                                ClipData clip = ClipData.newPlainText("text", text_content + "\n" + etCropShare.getText().toString());
                                clipboard.setPrimaryClip(clip);
                                // InstaHelper receives the caption as well as the image; the post
                                // is reported to the backend as soon as the hand-off is made.
                                InstaHelper.share(ShareActivity.this, uploadPath, text_content + "\n" + etCropShare.getText().toString());
                                sendPostDetail(socialid);
                                finish();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        String url = "https://play.google.com/store/apps/details?id=com.instagram.android";
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(ShareActivity.this, "Instagram not Installed", Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                    }
                } else if (socialid.equals(AppUtils.LIID)) {
                    // Same flow as Instagram: a non-cancellable dialog, a clipboard copy of the
                    // caption, the helper share, the backend report, then finish.
                    if (AppUtils.isPackageInstalled("com.linkedin.android", ShareActivity.this)) {
                        final Dialog dialog = new Dialog(ShareActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_clip_copy);
                        TextView tv_instruction = dialog.findViewById(R.id.tv_instruction);
                        tv_instruction.setText("Paste it on LinkedIn");
                        Button bt_ok = dialog.findViewById(R.id.bt_ok);
                        bt_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("text", text_content + "\n" + etCropShare.getText().toString());
                                clipboard.setPrimaryClip(clip);
                                // The same joined caption is passed to LiHelper after being
                                // copied, so the clipboard and the share carry the same text.
                                LiHelper.share(ShareActivity.this, uploadPath, text_content + "\n" + etCropShare.getText().toString());
                                sendPostDetail(socialid);
                                finish();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        String url = "https://play.google.com/store/apps/details?id=com.linkedin.android";
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(ShareActivity.this, "LinkedIn not Installed", Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Facebook's callback manager must see the result for its login and share callbacks to
        // fire; it exists only after FbHelper has been initialised.
        if (FbHelper.callbackManager != null) {
            FbHelper.callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
        // Forwards the result to the Twitter login button so a login started by performClick can
        // complete; skipped when this is not a Twitter share.
        if (twitterHelper!=null&& twitterHelper.loginButton != null) {
            twitterHelper.loginButton.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // nothing to do here: the post is reported when the share intent is started
        }
        else if(resultCode==RESULT_CANCELED)
        {
            // Only a cancelled WhatsApp share is logged; every other cancel passes through
            // silently.
            if(requestCode==request_code_wapp)
            Log.e("cancel","wapp");
        }
    }

    /**
     * Sends a multipart POST to AppUtils.url. The "query" field holds the JSON, and the "dealimg" part
     * holds the image bytes. The call is fire and forget: the outcome is only logged. Example
     * body:
     * {"type":"addDeal","request_data":{"companid":"7","ambasderid":"12","postimg":"","socalid":"00525"}}.
     */
    private void sendPostDetail(final String socialid) {
        JSONObject request = new JSONObject();
        JSONObject requestData=new JSONObject();
        try {

            request.put("type", "addDeal");
            // The nested object is added before it is filled; put keeps the object reference, so
            // the fields set below still appear when request.toString() runs.
            request.put("request_data", requestData);
            requestData.put("companid", campaignid);
            // The ambassador id comes from a static field on HomeActivity, so it must already be
            // set before a share is reported.
            requestData.put("ambasderid", HomeActivity.id);
            requestData.put("postimg","");
            requestData.put("socalid", socialid);

            Log.e("json", request.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is converted to text once and captured as final, so getParams sends this
        // snapshot.
        final String requestBody=request.toString();

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppUtils.url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The response body is decoded with the platform default charset and must be JSON
                // with an integer "status"; a parse failure is only printed and nothing reaches
                // the user.
                String resultResponse = new String(response.data);
                try {
                    JSONObject result = new JSONObject(resultResponse);
                    Log.e("response",resultResponse);
                    result.getInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse networkResponse = error.networkResponse;
                        String errorMessage = "Unknown error";
                        // No network response means the request never got an HTTP reply; the exact
                        // class is compared, so only TimeoutError and NoConnectionError themselves
                        // get specific messages and every other case keeps "Unknown error".
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
                            }
                        } else {
                            String result = new String(networkResponse.data);
                            try {
                                // The status-code mapping runs only if the error body parses as
                                // JSON; a non-JSON body throws here and the message stays "Unknown
                                // error". For example, a 404 with a JSON body logs "Resource not
                                // found", while a 503 keeps "Unknown error".
                                new JSONObject(result);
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
                        // The message is only logged; the user is never told the report failed.
                        Log.i("Error", errorMessage);
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The whole JSON request travels as a single form field named "query".
                map.put("query", requestBody);
                return map;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                Log.e("upload", uploadPath);
                // The image file is read from uploadPath when the request body is built and sent
                // as the "dealimg" part, with file name "fileToUpload" and the generic image MIME
                // type.
                params.put("dealimg",new DataPart("fileToUpload", AppUtils.getBytes(uploadPath), "image/*"));

                return params;
            }
        };
        // Queued on the shared Volley queue, so the request is sent asynchronously and continues
        // after finish() has closed this activity.
        VolleySingleton.getInstance(this).addToRequestQueue(multipartRequest);
    }
}
