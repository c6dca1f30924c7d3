/*
 * Shows a post's messages as a full-screen list that pages vertically, one post at a time, each
 * page showing an image, GIF or looping video with like, share, download and flag controls.
 * onCreate builds the list from the PostDetail in the launching Intent and adds a scroll listener
 * that starts the video under the list's centre and stops videos playing up to two positions away.
 * Likes, flags and recorded shares are POSTed to AppUtils.url as a form field "query" holding a
 * JSON object with "type" and "request_data". Sharing works from a local copy of the content,
 * fetched by downloadImage when missing, which then calls shareFb or shareWapp. A successful share
 * puts a full-screen coin overlay in animView10Coin, and a new like puts an AnimLike overlay in
 * animLikeView; each overlay removes itself when its animation completes.
 */
package mobi.gardalia.pamphlet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.gardalia.pamphlet.Anim.AnimLike;
import mobi.gardalia.pamphlet.Anim.AnimView10Coin;
import mobi.gardalia.pamphlet.Model.PostDetail;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.FbHelper;
import mobi.gardalia.pamphlet.Utils.InputStreamVolleyRequest;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONObject;

public class PostCardActivity extends AppCompatActivity {

    /**
     * Glide options built in onCreate; only img_option is applied when binding post images and
     * GIFs.
     */
    RequestOptions img_option;
    RequestOptions video_option;
    RequestOptions bg_option;
    /**
     * The paging list of posts; its adapter and layout manager are set only when the post has at
     * least one message.
     */
    RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    RecyclerAdapter adapter;
    /**
     * Deserialized from the "posts" Intent extra; its mMessages list is handed to the adapter by
     * reference, so tap handlers that edit an item edit this object's list too.
     */
    PostDetail postDetail;
    ProgressDialog mProgressDialog;
    /**
     * Request code for the WhatsApp share; onActivityResult matches on it to decide whether to
     * show the coin overlay.
     */
    int request_code_wapp = 777;
    /**
     * Last scroll state reported by onScrollStateChanged, where 0 is
     * RecyclerView.SCROLL_STATE_IDLE.
     */
    private int mScrollState = 0;
    /**
     * Root layout that the full-screen reward and like overlays are added to and removed from.
     */
    RelativeLayout rl_main;
    /**
     * Current coin overlay, or null; each place that adds one first removes the previous, so at
     * most one is attached at a time.
     */
    AnimView10Coin animView10Coin;
    /**
     * Current like overlay, or null, kept to the same one-at-a-time rule as animView10Coin.
     */
    AnimLike animLikeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_card);

        // The extra is read twice, once to test it and once to cast it; when it is absent
        // postDetail keeps its null default.
        if (getIntent().getSerializableExtra("posts") != null) {
            postDetail = (PostDetail) getIntent().getSerializableExtra("posts");
        }

        rl_main = findViewById(R.id.rl_main);

        // frame(1000) asks Glide for the video frame at 1000 microseconds; this and bg_option both
        // ask for a 32 by 32 RGB_565 decode at encode quality 0.
        video_option = new RequestOptions().frame(1000);
        video_option.encodeQuality(0).format(DecodeFormat.PREFER_RGB_565).override(32, 32);
        bg_option = new RequestOptions();
        bg_option.encodeQuality(0).format(DecodeFormat.PREFER_RGB_565).override(32, 32);
        img_option = new RequestOptions();
        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory
        // for full-screen post images at the cost of alpha and colour depth.
        img_option.encodeQuality(60).format(DecodeFormat.PREFER_RGB_565);

        recyclerView = findViewById(R.id.rv_postcard);
        // With an empty message list no adapter, layout manager or scroll listener is set, so the
        // screen shows an empty list.
        if (postDetail.mMessages.size() > 0) {
            // The list's size does not depend on its contents, so RecyclerView can skip
            // re-measuring itself when items change.
            recyclerView.setHasFixedSize(true);
            adapter = new RecyclerAdapter(this, postDetail.mMessages);
            adapter.notifyDataSetChanged();
            mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

            // PagerSnapHelper settles each fling on exactly one item, so the centre of the list
            // always lands inside a single post, which the scroll listener relies on.
            SnapHelper snapHelper = new PagerSnapHelper();
            recyclerView.setLayoutManager(mLayoutManager);
            snapHelper.attachToRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);
            // Opens at the post the caller chose through the "position" extra, or at the first
            // post when the extra is missing.
            recyclerView.scrollToPosition(getIntent().getIntExtra("position", 0));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    mScrollState = newState;
                    // The centred post is the child found under the midpoint of the list, mapped
                    // back to its holder. With no child there, there is nothing to do.
                    View centre = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2, recyclerView.getHeight() / 2);
                    if (centre == null) return;
                    // The child under the centre is an item view, so the holder found for it is
                    // always this adapter's ViewHolder.
                    final RecyclerAdapter.ViewHolder holder = (RecyclerAdapter.ViewHolder) recyclerView.findContainingViewHolder(centre);
                    final int pos = holder.getAdapterPosition();
                    // The window spans two positions either side of the centre, clamped to the
                    // list. With ten items and pos 0, min goes from -2 to 0 and max is 2; with pos
                    // 9, min is 7 and max goes from 11 to 9.
                    int min = pos - 2;
                    int max = pos + 2;
                    if (min <= 0) {
                        min = 0;
                    }
                    if (max >= adapter.datalist.size()) {
                        max = adapter.datalist.size() - 1;
                    }
                    // Stop videos still playing in the items around the centered one
                    for (int i = min; i <= max; i++) {
                        // findViewHolderForAdapterPosition returns null for positions with no
                        // laid-out view, hence the null check; the centred holder is skipped so
                        // its video keeps playing.
                        RecyclerAdapter.ViewHolder holder1 = (RecyclerAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder1 != null && !holder1.equals(holder)) {
                            if (holder1.vv_main != null && holder1.vv_main.isPlaying()) {
                                try {
                                    holder1.vv_main.stopPlayback();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // onScrolled runs on every scroll step, so the centred video starts as soon as
                    // its page reaches the middle, without waiting for the scroll to settle.
                    View centre = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2, recyclerView.getHeight() / 2);
                    if (centre == null) return;
                    RecyclerAdapter.ViewHolder holder = (RecyclerAdapter.ViewHolder) recyclerView.findContainingViewHolder(centre);
                    if (holder != null) {
                        if (holder.vv_main != null) {
                            // Image and GIF posts set vv_main to INVISIBLE when bound, so this
                            // check limits playback to video posts; a video already playing is
                            // left alone.
                            if (!holder.vv_main.isPlaying() && holder.vv_main.getVisibility() == View.VISIBLE) {
                                try {
                                    holder.vv_main.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook SDK's callback manager gets every activity result first, so the share
        // callbacks built in shareFb can fire.
        if (FbHelper.callbackManager != null) {
            FbHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // The coin overlay is shown only when the WhatsApp share started from shareWapp returns
        // RESULT_OK; other results change nothing here.
        if (resultCode == RESULT_OK && requestCode == request_code_wapp) {
            try {
                // Removes any overlay still showing from an earlier share before a new one is
                // made, so overlays never stack.
                if (rl_main != null && animView10Coin != null) {
                    rl_main.removeView(animView10Coin);
                }
                animView10Coin = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // On completion the overlay takes itself off rl_main and clears the field, so the next
            // share starts from null.
            AnimView10Coin.AnimListener myAnimationListener = new AnimView10Coin.AnimListener() {
                @Override
                public void onAnimViewCompleated() {
                    try {
                        if (rl_main != null && animView10Coin != null) {
                            rl_main.removeView(animView10Coin);
                        }
                        animView10Coin = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            try {
                animView10Coin = new AnimView10Coin(PostCardActivity.this, myAnimationListener);
                // MATCH_PARENT both ways, so the overlay covers the whole screen. Elevation 12 draws
                // it above the list.
                animView10Coin.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                animView10Coin.setElevation(12);
                rl_main.addView(animView10Coin);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Returns the text after the last dot, or an empty string when there is none. For "a/b.c.mp4"
     * it gives "mp4"; for "x.jpg?v=1" it gives "jpg?v=1", which matches none of the extensions
     * compared elsewhere, and those comparisons are case-sensitive. A null url throws inside the
     * try and also gives "".
     */
    public String getExtension(String url) {
        String ext = "";
        try {
            if (url.contains(".")) {
                ext = url.substring(url.lastIndexOf(".") + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ext;
    }

    /**
     * Sends a like for the post to the server. The body is
     * {"type":"like_post_app","request_data":{"uid":HomeActivity.id,"postId":id}}, built as JSON
     * and sent as the form field "query".
     */
    public void like(final String id) {
        JSONObject obj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            obj.put("type", "like_post_app");
            // request_data is attached before its fields are filled in; JSONObject.put keeps a
            // reference to the nested object, so the later puts still show up in toString.
            obj.put("request_data", jsonObject);
            jsonObject.put("uid", HomeActivity.id);
            jsonObject.put("postId", id);

            Log.e("json ", obj.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
        final String requestBody = obj.toString();

        // A POST whose form body comes from getParams below; Volley sends it url-encoded as
        // query=<json>.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("likeresponse", response.toString());
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // The response is parsed for its "status" field; malformed JSON is caught
                        // and printed, and nothing on screen changes either way.
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are passed to AppUtils.eResponse with this activity as
                // context.
                AppUtils.eResponse(PostCardActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam = new HashMap<String, String>();
                Log.e("ContentValues", requestBody);
                postParam.put("query", requestBody);

                return postParam;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Reports the post as inappropriate, with the same request shape as like() but type
     * "target_appropriate". Called from the confirmation dialog behind iv_dots.
     */
    public void flagInappropriate(final String id) {
        JSONObject obj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            obj.put("type", "target_appropriate");
            obj.put("request_data", jsonObject);
            jsonObject.put("uid", HomeActivity.id);
            jsonObject.put("postId", id);

            Log.e("json ", obj.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
        final String requestBody = obj.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("approresponse", response.toString());
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.eResponse(PostCardActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam = new HashMap<String, String>();
                Log.e("ContentValues", requestBody);
                postParam.put("query", requestBody);

                return postParam;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Shares a local file through WhatsApp with a fixed promotional text. When WhatsApp is not
     * installed, it shows a toast and opens the store page for the WhatsApp package.
     */
    public void shareWapp(String imgPath, String postId) {

        // The extension picks the MIME type and URI helper below, so it must come from a path that
        // ends in the content's extension, as the click handlers build it.
        String ext = getExtension(imgPath);
        if (AppUtils.isPackageInstalled("com.whatsapp", this)) {
            try {
                String text = "\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\u0905\u091a\u094d\u091b\u093e \u0932\u0917\u093e !! \u092a\u093e\u090f\u0902 \u0910\u0938\u0940 \u0939\u0940 \u092e\u091c\u0947\u0926\u093e\u0930 \u092a\u093f\u0915\u094d\u091a\u0930\u0938 \ud83d\uddbc\u0914\u0930 \u0935\u0940\u0921\u093f\u092f\u094b\u0938 \ud83d\udcf9 \"Pamphlet App\" \ud83e\udd33\ud83c\udffb \u092a\u0930 !! \u0905\u092d\u0940 \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u2b07 \u0915\u0940\u091c\u093f\u092f\u0947 \u0914\u0930 \u092a\u093e\u0907\u092f\u0947 \u092e\u094c\u0915\u093e \u091c\u093f\u0924\u0928\u0947 \u0915\u093e \u0922\u0947\u0930 \u0938\u093e\u0930\u0947 \u0907\u0928\u093e\u092e \ud83c\udf81\ud83c\udf81 \u0914\u0930 \u0915\u0948\u0936\u092c\u0948\u0915 \ud83d\udcb0\ud83d\udcb0 !! \n \ud83d\udd25Install Pamphlet & Win Rewards & Cashbacks!!\ud83d\udd25\nInstall Pamphlet App NOW!!\n\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\nhttps://play.google.com/store/apps/details?id=mobi.conuvo.pamphlet&hl=en-GB";
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_TEXT, text);
                if (ext.equals("jpg") || (ext.equals("jpeg")) || ext.equals("png")) {

                    share.putExtra(Intent.EXTRA_STREAM, AppUtils.getImageUriFromPath(PostCardActivity.this, imgPath));
                    share.setType("image/*");

                } else if (ext.equals("gif")) {

                    share.putExtra(Intent.EXTRA_STREAM, AppUtils.getUriFromPath(PostCardActivity.this, imgPath));
                    share.setType("application/*");

                } else if (ext.equals("mp4")) {

                    share.putExtra(Intent.EXTRA_STREAM, AppUtils.getUriFromPath(PostCardActivity.this, imgPath));
                    share.setType("video/*");
                }
                // Lets WhatsApp read the content URI put in EXTRA_STREAM.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Started for result with request_code_wapp, so a RESULT_OK return triggers the
                // coin overlay in onActivityResult.
                startActivityForResult(share, request_code_wapp);
                // The share is recorded with AppUtils.WAPPID right after WhatsApp is launched,
                // before the user finishes or cancels in WhatsApp.
                sendPostDetail(AppUtils.WAPPID, postId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * Shares a local file to Facebook. Images are allowed without the Facebook app installed; gif
     * and mp4 need it. Any other case, including an unknown extension such as "webp", shows a
     * toast and opens the Facebook app's store page.
     */
    public void shareFb(String imgPath, final String postid) {

        final String ext = getExtension(imgPath);

        if ((ext.equals("jpg") || (ext.equals("jpeg")) || ext.equals("png")) || ((ext.equals("gif") || ext.equals("mp4")) && AppUtils.isPackageInstalled("com.facebook.katana", this))) {
            // Without a Facebook access token, this call only starts FbHelper's setup and shares
            // nothing.
            if (FbHelper.accessToken != null) {
                try {
                    FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result sharer) {
                            Log.e("akm", "posted    " + sharer.getPostId());
                            sendPostDetail(AppUtils.FBID, postid);

                            try {
                                if (rl_main != null && animView10Coin != null) {
                                    rl_main.removeView(animView10Coin);
                                }
                                animView10Coin = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            AnimView10Coin.AnimListener myAnimationListener = new AnimView10Coin.AnimListener() {
                                @Override
                                public void onAnimViewCompleated() {
                                    try {
                                        if (rl_main != null && animView10Coin != null) {
                                            rl_main.removeView(animView10Coin);
                                        }
                                        animView10Coin = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            };
                            try {
                                animView10Coin = new AnimView10Coin(PostCardActivity.this, myAnimationListener);
                                animView10Coin.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                                animView10Coin.setElevation(12);
                                rl_main.addView(animView10Coin);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onCancel() {
                            // A cancel or an error is only logged; no share is recorded and no
                            // overlay is shown.
                            Log.e("akm", "cancel");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            Log.e("akm", "error" + e);
                        }
                    };

                    // Images go through shareImageOnFb; gif and mp4 both go through
                    // shareVideoOnFb.
                    if (ext.equals("jpg") || (ext.equals("jpeg")) || ext.equals("png")) {
                        String imgMsg = "\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\u0905\u091a\u094d\u091b\u093e \u0932\u0917\u093e !! \u092a\u093e\u090f\u0902 \u0910\u0938\u0940 \u0939\u0940 \u092e\u091c\u0947\u0926\u093e\u0930 \u092a\u093f\u0915\u094d\u091a\u0930\u0938 \ud83d\uddbc\u0914\u0930 \u0935\u0940\u0921\u093f\u092f\u094b\u0938 \ud83d\udcf9 \"Pamphlet App\" \ud83e\udd33\ud83c\udffb \u092a\u0930 !! \u0905\u092d\u0940 \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u2b07 \u0915\u0940\u091c\u093f\u092f\u0947 \u0914\u0930 \u092a\u093e\u0907\u092f\u0947 \u092e\u094c\u0915\u093e \u091c\u093f\u0924\u0928\u0947 \u0915\u093e \u0922\u0947\u0930 \u0938\u093e\u0930\u0947 \u0907\u0928\u093e\u092e \ud83c\udf81\ud83c\udf81 \u0914\u0930 \u0915\u0948\u0936\u092c\u0948\u0915 \ud83d\udcb0\ud83d\udcb0 !! \n \ud83d\udd25Install Pamphlet & Win Rewards & Cashbacks!!\ud83d\udd25\nInstall Pamphlet App NOW!!\n\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\nhttps://play.google.com/store/apps/details?id=mobi.conuvo.pamphlet&hl=en-GB";
                        FbHelper.shareImageOnFb(imgPath, imgMsg, callback);
                    } else if (ext.equals("gif")) {
                        String imgMsg = "\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\u0905\u091a\u094d\u091b\u093e \u0932\u0917\u093e !! \u092a\u093e\u090f\u0902 \u0910\u0938\u0940 \u0939\u0940 \u092e\u091c\u0947\u0926\u093e\u0930 \u092a\u093f\u0915\u094d\u091a\u0930\u0938 \ud83d\uddbc\u0914\u0930 \u0935\u0940\u0921\u093f\u092f\u094b\u0938 \ud83d\udcf9 \"Pamphlet App\" \ud83e\udd33\ud83c\udffb \u092a\u0930 !! \u0905\u092d\u0940 \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u2b07 \u0915\u0940\u091c\u093f\u092f\u0947 \u0914\u0930 \u092a\u093e\u0907\u092f\u0947 \u092e\u094c\u0915\u093e \u091c\u093f\u0924\u0928\u0947 \u0915\u093e \u0922\u0947\u0930 \u0938\u093e\u0930\u0947 \u0907\u0928\u093e\u092e \ud83c\udf81\ud83c\udf81 \u0914\u0930 \u0915\u0948\u0936\u092c\u0948\u0915 \ud83d\udcb0\ud83d\udcb0 !! \n \ud83d\udd25Install Pamphlet & Win Rewards & Cashbacks!!\ud83d\udd25\nInstall Pamphlet App NOW!!\n\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\nhttps://play.google.com/store/apps/details?id=mobi.conuvo.pamphlet&hl=en-GB";
                        FbHelper.shareVideoOnFb(imgPath, imgMsg, callback);
                    } else if (ext.equals("mp4")) {
                        String imgMsg = "\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\u0905\u091a\u094d\u091b\u093e \u0932\u0917\u093e !! \u092a\u093e\u090f\u0902 \u0910\u0938\u0940 \u0939\u0940 \u092e\u091c\u0947\u0926\u093e\u0930 \u092a\u093f\u0915\u094d\u091a\u0930\u0938 \ud83d\uddbc\u0914\u0930 \u0935\u0940\u0921\u093f\u092f\u094b\u0938 \ud83d\udcf9 \"Pamphlet App\" \ud83e\udd33\ud83c\udffb \u092a\u0930 !! \u0905\u092d\u0940 \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u2b07 \u0915\u0940\u091c\u093f\u092f\u0947 \u0914\u0930 \u092a\u093e\u0907\u092f\u0947 \u092e\u094c\u0915\u093e \u091c\u093f\u0924\u0928\u0947 \u0915\u093e \u0922\u0947\u0930 \u0938\u093e\u0930\u0947 \u0907\u0928\u093e\u092e \ud83c\udf81\ud83c\udf81 \u0914\u0930 \u0915\u0948\u0936\u092c\u0948\u0915 \ud83d\udcb0\ud83d\udcb0 !! \n \ud83d\udd25Install Pamphlet & Win Rewards & Cashbacks!!\ud83d\udd25\nInstall Pamphlet App NOW!!\n\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\nhttps://play.google.com/store/apps/details?id=mobi.conuvo.pamphlet&hl=en-GB";
                        FbHelper.shareVideoOnFb(imgPath, imgMsg, callback);
                    }
                } catch (IOException e) {

                    Log.e("akm exception", "" + e.toString());

                }
            } else {
                FbHelper.getInstance().init(PostCardActivity.this);

            }
        } else {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(this, "Facebook required for video or gif sharing", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }


    /**
     * Records a share with the server: type "share_post_app", with request_data holding uid,
     * postId and socialId under the key "socalid". Called from shareWapp at launch and from
     * shareFb on success.
     */
    private void sendPostDetail(final String socialId, final String postId) {


        JSONObject obj = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            obj.put("type", "share_post_app");
            obj.put("request_data", jsonObject);
            jsonObject.put("uid", HomeActivity.id);
            jsonObject.put("postId", postId);
            jsonObject.put("socalid", socialId);

            Log.e("json", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String requestBody = obj.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("postresponse", response.toString());
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // The response is only parsed; parse failures are printed and nothing else
                        // happens.
                        JSONObject jsonObject = new JSONObject(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.eResponse(PostCardActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam = new HashMap<String, String>();
                Log.e("ContentValues", requestBody);
                postParam.put("query", requestBody);

                return postParam;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Binds each PostDetail.Message to a full-screen page and wires its buttons to the activity's
     * methods. datalist is the list passed in, not a copy, so item edits made in the tap handlers
     * persist while the activity lives.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        private ArrayList<PostDetail.Message> datalist;
        private LayoutInflater mInflater;

        RecyclerAdapter(Context context, ArrayList<PostDetail.Message> data) {
            this.mInflater = LayoutInflater.from(context);
            this.datalist = data;
        }


        @Override
        public PostCardActivity.RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                              int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
            View view = mInflater.inflate(R.layout.item_post_card, parent, false);
            return new PostCardActivity.RecyclerAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PostCardActivity.RecyclerAdapter.ViewHolder holder, int position) {
            // Holders are never recycled, so the tint, visibility, video path and listeners set
            // here stay with this page, at the cost of a new view for every bind.
            holder.setIsRecyclable(false);
            final PostDetail.Message item = datalist.get(position);

            // Empty or null text fields leave the layout's default text in place.
            if (!TextUtils.isEmpty(item.mUserName)) {
                holder.tv_name.setText(item.mUserName);
            }
            if (!TextUtils.isEmpty(item.mLikes)) {
                holder.tv_like.setText(item.mLikes);
            }
            if (!TextUtils.isEmpty(item.mFbShare)) {
                holder.tv_share_fb.setText(item.mFbShare);
            }
            if (!TextUtils.isEmpty(item.mWaShare)) {
                holder.tv_share_wa.setText(item.mWaShare);
            }
            if (!TextUtils.isEmpty(item.mLikes)) {
                holder.tv_like.setText(item.mLikes);
            }
            // A profile picture URL wins; without one, "Female" gets the female drawable and any
            // other gender keeps the layout's default image.
            if (!TextUtils.isEmpty(item.mPicUrl)) {
                Glide.with(PostCardActivity.this).load(item.mPicUrl).into(holder.iv_user);
            } else {
                if (item.mGender.equals("Female")) {
                    holder.iv_user.setImageDrawable(getResources().getDrawable(R.drawable.female));
                }
            }
            // Liked posts get a red tint; there is no reset to the default tint, which relies on
            // holders never being recycled.
            if (item.mIsLiked) {
                holder.iv_like.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.holo_red_dark)));
            }
            if (!TextUtils.isEmpty(item.mContentUrl)) {

                // The content extension picks the view: images and GIFs hide the video and load
                // into iv_main, while mp4 hides the image and sets the video path. Playback itself
                // starts later, from the list's onScrolled.
                if (getExtension(item.mContentUrl).equals("jpg") || (getExtension(item.mContentUrl).equals("jpeg")) || getExtension(item.mContentUrl).equals("png")) {
                    holder.vv_main.setVisibility(View.INVISIBLE);
                    Glide.with(PostCardActivity.this).load(item.mContentUrl).apply(img_option).into(holder.iv_main);

                } else if (getExtension(item.mContentUrl).equals("gif")) {
                    holder.vv_main.setVisibility(View.INVISIBLE);
                    Glide.with(PostCardActivity.this).asGif()
                            .load(item.mContentUrl).apply(img_option).into(holder.iv_main);

                } else if (getExtension(item.mContentUrl).equals("mp4")) {
                    holder.iv_main.setVisibility(View.INVISIBLE);
                    holder.vv_main.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Makes the video loop once prepared, so a centred post plays until it
                            // is scrolled away and stopped.
                            mp.setLooping(true);
                        }
                    });
                    holder.vv_main.setVideoPath(item.mContentUrl);
                }

            } else {
                // With no content URL the main image is cleared and neither view is hidden.
                AppUtils.clearImg(holder.iv_main);
            }

            // Every tap sends a like request, but the local count, tint and animation change only
            // on the first tap. A count of "12" becomes "13", and an empty count becomes "1".
            holder.iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    like(item.mPostId);
                    if (!item.mIsLiked) {
                        item.mIsLiked = true;
                        if (!TextUtils.isEmpty(item.mLikes)) {
                            item.mLikes = String.valueOf(Integer.parseInt(item.mLikes) + 1);
                        } else {
                            item.mLikes = "1";
                        }
                        holder.tv_like.setText(item.mLikes);
                        holder.iv_like.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.holo_red_dark)));

                        // Any like overlay still showing is removed first, so quick likes on
                        // different posts never stack overlays.
                        try {
                            if (rl_main != null && animLikeView != null) {
                                rl_main.removeView(animLikeView);
                            }
                            animLikeView = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        AnimLike.AnimListener myAnimationListener = new AnimLike.AnimListener() {
                            @Override
                            public void onAnimViewCompleated() {
                                try {
                                    if (rl_main != null && animLikeView != null) {
                                        rl_main.removeView(animLikeView);
                                    }
                                    animLikeView = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        };
                        try {
                            animLikeView = new AnimLike(PostCardActivity.this, myAnimationListener);
                            animLikeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                            animLikeView.setElevation(12);
                            rl_main.addView(animLikeView);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            holder.iv_share_fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Content is cached in the folder named by R.string.path on external storage;
                    // mkdir creates only that last folder.
                    File filepath = new File(Environment.getExternalStorageDirectory().getPath(), getResources().getString(R.string.path));
                    if (!filepath.exists()) {
                        filepath.mkdir();
                    }
                    // The file name is the post id, then mDateTime with '-', ' ' and '.' removed,
                    // then the content's extension. For postId "42", mDateTime "12-34 5.6" and an
                    // mp4 URL, it gives "42123456.mp4".
                    String imgPath = filepath.getAbsolutePath() + File.separator + item.mPostId + (item.mDateTime).replace("-", "").replace(" ", "").replace(".", "") + "." + getExtension(item.mContentUrl);

                    // A cached file is shared at once; otherwise downloadImage fetches it and
                    // calls shareFb when the write finishes.
                    if (new File(imgPath).exists()) {
                        shareFb(imgPath, item.mPostId);
                    } else {
                        downloadImage(item.mContentUrl, imgPath, item.mPostId, true, false);
                    }
                    // The displayed count goes up at the tap, before it is known whether the share
                    // happens, and only in local data.
                    if (!TextUtils.isEmpty(item.mFbShare)) {
                        item.mFbShare = String.valueOf(Integer.parseInt(item.mFbShare) + 1);
                    } else {
                        item.mFbShare = "1";
                    }
                    holder.tv_share_fb.setText(item.mFbShare);
                }
            });
            holder.iv_share_wa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File filepath = new File(Environment.getExternalStorageDirectory().getPath(), getResources().getString(R.string.path));
                    if (!filepath.exists()) {
                        filepath.mkdir();
                    }
                    String imgPath = filepath.getAbsolutePath() + File.separator + item.mPostId + (item.mDateTime).replace("-", "").replace(" ", "").replace(".", "") + "." + getExtension(item.mContentUrl);

                    // As with Facebook, a cached file is shared at once and a missing one is
                    // downloaded first, this time with only the WhatsApp flag set.
                    if (new File(imgPath).exists()) {
                        shareWapp(imgPath, item.mPostId);
                    } else {
                        downloadImage(item.mContentUrl, imgPath, item.mPostId, false, true);
                    }

                    if (!TextUtils.isEmpty(item.mWaShare)) {
                        item.mWaShare = String.valueOf(Integer.parseInt(item.mWaShare) + 1);
                    } else {
                        item.mWaShare = "1";
                    }
                    holder.tv_share_wa.setText(item.mWaShare);
                }
            });

            // Download always fetches again and overwrites the cached file, with both share flags
            // false, so it only saves the file.
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File filepath = new File(Environment.getExternalStorageDirectory().getPath(), getResources().getString(R.string.path));
                    if (!filepath.exists()) {
                        filepath.mkdir();
                    }
                    // The same name as the share handlers, so a download here is the cached copy a
                    // later share will find.
                    String imgPath = filepath.getAbsolutePath() + File.separator + item.mPostId + (item.mDateTime).replace("-", "").replace(" ", "").replace(".", "") + "." + getExtension(item.mContentUrl);
                    downloadImage(item.mContentUrl, imgPath, item.mPostId, false, false);
                }
            });

            // Each page's back button closes the whole activity.
            holder.backbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Flagging asks for confirmation first; only "Yes" sends the request and shows the
            // toast, while "No" or a tap outside just closes the dialog.
            holder.iv_dots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PostCardActivity.this);
                    builder.setMessage("Flag inappropriate ?");
                    builder.setCancelable(true);

                    builder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    flagInappropriate(item.mPostId);
                                    dialog.cancel();
                                    Toast.makeText(PostCardActivity.this, "Marked as inappropreate", Toast.LENGTH_SHORT).show();
                                }
                            });

                    builder.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    builder.create().show();
                }
            });


        }

        @Override
        public int getItemCount() {
            // One page per message in the shared list.
            return datalist.size();
        }

        /**
         * Looks up every child view once per inflated item; bind code uses these fields directly
         * and assumes the layout has all of them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_main;
            ImageView iv_dots;
            ImageView iv_share_fb;
            ImageView iv_share_wa;
            ImageView iv_download;
            ImageView iv_like;
            VideoView vv_main;
            ImageView iv_user;
            TextView tv_name;
            TextView tv_like;
            TextView tv_share_fb;
            TextView tv_share_wa;
            Button backbtn;

            ViewHolder(View itemView) {
                super(itemView);
                iv_main = itemView.findViewById(R.id.iv_main);
                iv_dots = itemView.findViewById(R.id.iv_dots);
                iv_share_fb = itemView.findViewById(R.id.iv_share_fb);
                iv_share_wa = itemView.findViewById(R.id.iv_share_wa);
                iv_download = itemView.findViewById(R.id.iv_download);
                iv_like = itemView.findViewById(R.id.iv_like);
                vv_main = itemView.findViewById(R.id.vv_main);
                iv_user = itemView.findViewById(R.id.iv_user);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_like = itemView.findViewById(R.id.tv_like);
                tv_share_fb = itemView.findViewById(R.id.tv_share_fb);
                tv_share_wa = itemView.findViewById(R.id.tv_share_wa);
                backbtn = itemView.findViewById(R.id.back_btn);
            }
        }
    }

    /**
     * Downloads url to outpath, then runs the share selected by the flags.
     */
    public void downloadImage(final String url, final String outpath, final String postid, final boolean isShareFb, final boolean isShareWa) {

        // The spinner stays until a response arrives, because showLoading makes it non-cancelable
        // and both response paths call hideLoading.
        showLoading("Downloading...");
        // A GET whose response body arrives as raw bytes; the last constructor argument is passed
        // as null.
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {

                        // Concatenating the array logs only its type and identity, not its
                        // contents.
                        Log.e("nnnnn", " res   " + response);
                        // The whole body is written in one go, overwriting any file at outpath. A
                        // write failure ends here, with nothing shared.
                        if (response != null) {
                            try (FileOutputStream outputStream = new FileOutputStream(outpath)) {
                                outputStream.write(response);


                            } catch (Exception e) {
                                e.printStackTrace();
                                hideLoading();
                                Toast.makeText(PostCardActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // The share calls run after the spinner is hidden; on a network error they
                        // do not run at all. If both flags were true, both shares would run in
                        // turn.
                        hideLoading();
                        if (isShareFb) {
                            shareFb(outpath, postid);
                        }
                        if (isShareWa) {
                            shareWapp(outpath, postid);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network or HTTP failure hides the spinner and logs it, with no toast and no
                // share.
                hideLoading();
                Log.e("nnnnn", " err" + error.getMessage());
            }
        }, null);
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Each call makes a new dialog and keeps only the newest in mProgressDialog;
     * setCancelable(false) means only hideLoading closes it, not the back button or an outside
     * tap.
     */
    protected void showLoading(String message) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Before the first showLoading the field is null, so the check lets this run without a dialog
     * ever having been shown.
     */
    protected void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


}
