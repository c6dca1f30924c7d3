/*
 * Shows a tabbed feed of user posts, one tab per server category plus a leading TRENDING tab, and
 * lets the user add, like, flag, download and share posts. getCategory builds the tabs and a
 * ViewPagerAdapter whose pages each own a RecyclerView, a RecyclerAdapter and a post list that
 * getPosts fills in pages of pageSize. Adding a post runs selectOption, then a system picker,
 * onActivityResult, showPreview, selectCategory and finally uploadPost. Share taps reuse a saved
 * file or call downloadImage first, then shareFb or shareWapp, which report through sendPostDetail
 * and lay a coin animation over rl_main. Each request sent to AppUtils.url carries a form field
 * named query holding JSON with a type and a request_data object, and the single loadmore flag is
 * shared by every tab.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.gardalia.pamphlet.Anim.AnimLike;
import mobi.gardalia.pamphlet.Anim.AnimView10Coin;
import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.Model.Category;
import mobi.gardalia.pamphlet.Model.PostDetail;
import mobi.gardalia.pamphlet.PostCardActivity;
import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.FbHelper;
import mobi.gardalia.pamphlet.Utils.InputStreamVolleyRequest;
import mobi.gardalia.pamphlet.Utils.VolleyMultipartRequest;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class UserPostFragment extends Fragment {
    /**
     * Host activity captured in onCreateView; it is the Context for every dialog, Glide load,
     * toast and Volley queue in this class, so nothing here may run before onCreateView has set
     * it.
     */
    Activity activity;
    TextView tv_retry;
    ProgressDialog mProgressDialog;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Content Uri of the last video returned by the picker; the preview itself works from the file
     * path that AppUtils.getVideoPathFromURI derives from the same Uri.
     */
    Uri uri;
    RelativeLayout rl_main;
    /**
     * Glide options for a video's background thumbnail: a 32x32 RGB_565 frame taken 1000
     * microseconds into the clip, loaded into iv_bg behind the play icon.
     */
    RequestOptions video_option;
    /**
     * Glide options for the blurred-looking backdrop of image and gif posts: the same content
     * scaled to 32x32 in RGB_565, so it stretches into a soft background behind iv_main.
     */
    RequestOptions bg_option;
    /**
     * Glide options for the main picture of a post: RGB_565 with encode quality 60 and no size
     * override, so it loads at the view's size.
     */
    RequestOptions img_option;
    /**
     * Categories from the last successful getCategory, without the TRENDING entry. It stays null
     * until then, and both the add-post button and selectCategory do nothing while it is null or
     * empty.
     */
    ArrayList<Category.Message> cat_message;
    /**
     * Hidden until getCategory succeeds with status 1, which makes it visible.
     */
    View btn_addpost;
    /**
     * Categories chosen for the post being previewed. selectCategory clears it before adding, so
     * it holds zero or one entry; the Post button and uploadPost both read it.
     */
    ArrayList<Category.Message> selectedCategories = new ArrayList<>();
    /**
     * Like and coin overlays currently attached to rl_main. Each is removed and nulled before a
     * new one is added and again when its animation ends, so at most one of each is on screen.
     */
    AnimLike animLikeView;
    AnimView10Coin animView10Coin;
    /**
     * Request codes that let onActivityResult tell an image pick, a video pick and a return from
     * the messaging share apart; they must stay distinct.
     */
    int request_img = 99, request_video = 97, request_code_wapp = 777;
    /**
     * Number of posts asked for per request; getPosts adds it to the start offset to form
     * end_point.
     */
    int pageSize = 10;
    /**
     * One flag for the whole fragment, read by the scroll listener of every tab. It is cleared
     * before a scroll-triggered getPosts and set again when any getPosts response or error
     * arrives, so at most one scroll-triggered page load runs at a time across all tabs.
     */
    boolean loadmore = true;

    /**
     * Empty public no-argument constructor, which the Android framework needs to recreate the
     * fragment.
     */
    public UserPostFragment() {

    }

    /**
     * Inflates the layout, builds the three Glide option sets, wires the retry and add-post
     * buttons and starts loading categories.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_user_post, container, false);
        activity = getActivity();

        // rl_main is the container that the like and coin animations are added to and removed
        // from.
        rl_main = (RelativeLayout) v.findViewById(R.id.rl_main);

        // Glide's frame option takes microseconds, so 1 * 1000 picks the frame at one millisecond.
        video_option = new RequestOptions()
                .frame(1 * 1000);
        video_option.encodeQuality(0)
                .format(DecodeFormat.PREFER_RGB_565)
                .override(32, 32);

        bg_option = new RequestOptions();
        bg_option.encodeQuality(0)
                .format(DecodeFormat.PREFER_RGB_565)
                .override(32, 32);

        img_option = new RequestOptions();
        img_option.encodeQuality(60)
                .format(DecodeFormat.PREFER_RGB_565);

        tv_retry = v.findViewById(R.id.tv_retry);
        // Retry sends the category request again; getCategory hides this view once a status 1
        // response arrives.
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCategory();
            }
        });

        // getCategory only queues a request here; tabLayout and viewPager, assigned just below,
        // are used by its response handler rather than by this call.
        getCategory();

        tabLayout = (TabLayout) v.findViewById(R.id.tl_post);

        viewPager = (ViewPager) v.findViewById(R.id.view_pager);

        btn_addpost = v.findViewById(R.id.iv_addpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting needs a category, so the add-post chooser opens only once categories
                // have loaded and at least one exists.
                if (cat_message != null && cat_message.size() > 0) {
                    selectOption(v, inflater);
                }
            }
        });

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == request_img) {
                // Every result for request_img previews as CIMG, so a gif chosen in the image
                // picker is treated as a plain image from here on.
                String path = AppUtils.getPath(activity, data.getData());
                showPreview(path, AppUtils.CIMG);
            } else if (requestCode == request_video) {
                uri = data.getData();
                showPreview(AppUtils.getVideoPathFromURI(activity, data.getData()), AppUtils.CVID);
            }

            // A successful return from the messaging share shows the coin animation; the share
            // itself was already reported to the server by shareWapp when the share screen was
            // launched.
            if (requestCode == request_code_wapp) {
                try {
                    // Any overlay still on screen is removed first so that two coin animations
                    // never stack in rl_main.
                    if (rl_main != null && animView10Coin != null)
                        rl_main.removeView(animView10Coin);
                    animView10Coin = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When the animation finishes, the listener detaches the view and clears the
                // field, leaving rl_main as it was.
                AnimView10Coin.AnimListener listener = new AnimView10Coin.AnimListener() {
                    @Override
                    public void onAnimViewCompleated() {
                        try {
                            if (rl_main != null && animView10Coin != null)
                                rl_main.removeView(animView10Coin);
                            animView10Coin = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                try {
                    // The overlay fills rl_main and gets elevation 12, which raises it above the
                    // feed and the add-post button for the length of the animation.
                    animView10Coin = new AnimView10Coin(activity, listener);
                    animView10Coin.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    animView10Coin.setElevation(12);
                    rl_main.addView(animView10Coin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads one page of posts for a category into the given adapter. With isRefresh the request
     * starts at offset 0 and the list is replaced; otherwise it starts at the adapter's current
     * size and new posts are appended. The spinner is shown for both kinds of load and hidden by
     * either listener.
     */
    public void getPosts(final boolean isRefresh, String cat_id, final RecyclerAdapter adapter, final ArrayList<PostDetail.Message> post_list, final SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setRefreshing(true);

        JSONObject jsonObject = new JSONObject(), jsonObject2 = new JSONObject();
        try {
            jsonObject.put("type", "all_post");
            jsonObject.put("request_data", jsonObject2);
            // The TRENDING tab has an empty id, so for it no cat_id key is sent and the server
            // receives an unfiltered request.
            if (!TextUtils.isEmpty(cat_id))
                jsonObject2.put("cat_id", cat_id);
            // Paging is offset based on what the adapter already holds. With 20 posts loaded and
            // pageSize = 10, this asks for start_point 20 and end_point 30.
            jsonObject2.put("start_point", isRefresh ? 0 : adapter.datalist.size());
            // A refresh always asks for start_point 0 and end_point 10, whatever is already
            // loaded.
            jsonObject2.put("end_point", (isRefresh ? 0 : adapter.datalist.size()) + pageSize);
            Log.e("json ", jsonObject.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        // The JSON is frozen into a final string so the anonymous request can send it later from
        // getParams as the form field query.
        final String requestBody = jsonObject.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("presponse", response);
                        swipeRefreshLayout.setRefreshing(false);
                        // Any response, even an empty or unparsable one, re-arms paging so the
                        // next scroll to the bottom can request again.
                        loadmore = true;

                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                Gson gson = new Gson();
                                PostDetail postDetail = gson.fromJson(jsonObject.toString(), PostDetail.class);
                                // Only a status of 1 with at least one post changes the list; any
                                // other response leaves the shown posts untouched.
                                if (postDetail.mStatus == 1 && postDetail.mMessages.size() > 0) {
                                    // The list is cleared only once new posts have arrived, so a
                                    // refresh that fails or returns nothing keeps the old posts on
                                    // screen.
                                    if (isRefresh)
                                        post_list.clear();

                                    // A post already in the list, as judged by the element's
                                    // equals, is skipped, so pages that overlap do not show the
                                    // same post twice.
                                    for (int i = 0; i < postDetail.mMessages.size(); i++) {
                                        if (!post_list.contains(postDetail.mMessages.get(i)))
                                            post_list.add(postDetail.mMessages.get(i));
                                    }
                                    // post_list is the same list the adapter was built with in
                                    // instantiateItem, so this assignment keeps adapter and caller
                                    // sharing one list before the full redraw.
                                    adapter.datalist = post_list;
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors also stop the spinner and re-arm paging; AppUtils.eResponse
                        // handles what the user is told.
                        swipeRefreshLayout.setRefreshing(false);
                        Log.e("dev", "fallllllllse");
                        loadmore = true;
                        AppUtils.eResponse(activity, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Log.e(TAG, requestBody);
                params.put("query", requestBody);
                return params;
            }
        };
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Sends a new post as a multipart request: the query field carries uid, the category string
     * and the text, and the picked file goes as the part postImg. On status 1 the preview dialog
     * is closed and a confirmation dialog follows; the loading dialog is hidden on every outcome.
     */
    private void uploadPost(final Dialog dialog, final String filepath, final String text, final String content_type) {
        JSONObject jsonObject = new JSONObject(), jsonObject2 = new JSONObject();

        String cat = "";

        // Category ids are joined with '#'. For ids "3" and "7" this gives "3#7", and a single id
        // is sent as is. selectCategory keeps at most one entry in selectedCategories.
        for (int i = 0; i < selectedCategories.size(); i++) {
            cat += selectedCategories.get(i).mId;

            if (i < selectedCategories.size() - 1)
                cat += "#";
        }

        try {
            jsonObject.put("type", "add_post");
            jsonObject.put("request_data", jsonObject2);
            // HomeActivity.id is the signed-in user's id, read from a static field of the home
            // screen.
            jsonObject2.put("uid", HomeActivity.id);
            jsonObject2.put("category", cat);
            jsonObject2.put("text", text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("json", jsonObject.toString());
        // The loading dialog is shown only after the body is built and is hidden in both listeners
        // below.
        showLoading("Uploading...");

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppUtils.url,
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The raw response bytes are decoded with the platform default charset
                        // before JSON parsing.
                        String jsonString = new String(response.data);
                        hideLoading();

                        try {
                            //main js response
                            JSONObject jsonObject = new JSONObject(jsonString);
                            Log.e("response", jsonString);
                            // Any status other than 1, or a body that is not JSON, leaves the
                            // preview dialog open with no message, so the user can press Post
                            // again.
                            if (jsonObject.getInt("status") == 1) {

                                if (dialog != null && dialog.isShowing())
                                    dialog.dismiss();

                                // This confirmation dialog shadows the preview dialog parameter;
                                // it cannot be cancelled, so only its Ok button closes it.
                                final Dialog dialog = new Dialog(activity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.dialog_camp);
                                TextView tv_dialog_text = dialog.findViewById(R.id.tv_camp_dialog);
                                tv_dialog_text.setText("Post added successfully");

                                Button bt_dialog_ok = dialog.findViewById(R.id.bt_ok_cdialog);
                                bt_dialog_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Pressing Ok closes the confirmation and plays the coin
                                        // animation over rl_main, replacing any one already
                                        // showing.
                                        dialog.dismiss();

                                        //add animation
                                        try {
                                            if (rl_main != null && animView10Coin != null)
                                                rl_main.removeView(animView10Coin);
                                            animView10Coin = null;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        AnimView10Coin.AnimListener listener = new AnimView10Coin.AnimListener() {
                                            @Override
                                            public void onAnimViewCompleated() {
                                                try {
                                                    if (rl_main != null && animView10Coin != null)
                                                        rl_main.removeView(animView10Coin);
                                                    animView10Coin = null;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };

                                        try {
                                            animView10Coin = new AnimView10Coin(activity, listener);
                                            animView10Coin.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                            animView10Coin.setElevation(12);
                                            rl_main.addView(animView10Coin);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                dialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The user sees only this toast; the message chosen below is written to
                        // the log and not shown.
                        Toast.makeText(activity, "Error: File not uploaded", Toast.LENGTH_SHORT).show();
                        hideLoading();

                        NetworkResponse response = error.networkResponse;
                        Log.e("error dev", error.getMessage() + "");
                        String errorMsg = "Unknown error";
                        // Without a network response the error is told apart by its exact class,
                        // so only TimeoutError and NoConnectionError get their own text and every
                        // other case stays Unknown error.
                        if (response == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMsg = "Failed to connect server";
                            }
                        } else {
                            String result = new String(response.data);
                            // The status-code text is chosen only if the error body parses as
                            // JSON; a non-JSON body throws before the checks and leaves Unknown
                            // error.
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                Log.e("response err:", result);

                                if (response.statusCode == 404) {
                                    errorMsg = "Resource not found";
                                } else if (response.statusCode == 401) {
                                    errorMsg = " Try again";
                                } else if (response.statusCode == 400) {
                                    errorMsg = " Check your inputs";
                                } else if (response.statusCode == 500) {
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
                // The body is rebuilt from the same jsonObject when Volley asks for the
                // parameters, so it matches what was logged above.
                Log.e("json", jsonObject.toString());
                Map<String, String> params = new HashMap<>();
                params.put("query", jsonObject.toString());

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();

                if (content_type.equals(AppUtils.CIMG)) {
                    if (!TextUtils.isEmpty(filepath))
                        params.put("postImg", new DataPart("facebook_banner.jpg", AppUtils.getBytes(filepath)));
                } else if (content_type.equals(AppUtils.CGIF)) {
                    if (!TextUtils.isEmpty(filepath))
                        params.put("postImg", new DataPart("facebook_banner.gif", AppUtils.getBytes(filepath)));
                } else if (content_type.equals(AppUtils.CVID)) {
                    if (!TextUtils.isEmpty(filepath))
                        params.put("postImg", new DataPart("facebook_banner.mp4", AppUtils.getBytes(filepath)));
                }
                return params;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(multipartRequest);
    }

    /**
     * Opens a full-screen, non-cancellable preview of the picked file with a text box, a category
     * picker and Post and Cancel buttons. The dialog is shown only when the path is non-empty and
     * the content type is CIMG, CGIF or CVID; otherwise it is built but never displayed.
     */
    public void showPreview(final String path, final String content_type) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_post_preview);

        final EditText et_post = dialog.findViewById(R.id.et_post);
        final ImageView iv_preview = dialog.findViewById(R.id.iv_preview);
        final VideoView vv_preview = dialog.findViewById(R.id.vv_preview);
        // The category choice is reset for each preview so an earlier pick does not carry into a
        // new post. The listeners below read the field selectedCategories, not this instance.
        selectedCategories.clear();
        selectedCategories = new ArrayList<>();
        final TextView tv_cat = dialog.findViewById(R.id.tv_postcat);
        // Tapping the category label opens the single-choice picker, which writes the chosen name
        // back into this label.
        tv_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory(tv_cat);
            }
        });

        Button bt_post = dialog.findViewById(R.id.bt_post);
        // Post uploads only when a category has been chosen; the preview stays open during the
        // upload and uploadPost closes it on success.
        bt_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String t = et_post.getText().toString();

                if (selectedCategories != null && selectedCategories.size() > 0)
                    uploadPost(dialog, path, t, content_type);
                else
                    Toast.makeText(activity, "Add category", Toast.LENGTH_SHORT).show();
            }
        });

        Button bt_close = dialog.findViewById(R.id.bt_cancel);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A path that the picker helpers could not resolve, empty or null, means no preview
        // appears at all.
        if (!TextUtils.isEmpty(path)) {
            if (content_type.equals(AppUtils.CIMG)) {
                // Images load from the local file at original size in ARGB_8888 so the preview
                // keeps full quality, unlike the RGB_565 thumbnails in the feed.
                Glide.with(activity)
                        .load(new File(path))
                        .apply(new RequestOptions()
                                .fitCenter()
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .override(Target.SIZE_ORIGINAL))
                        .into(iv_preview);
                vv_preview.setVisibility(View.INVISIBLE);
                dialog.show();
            } else if (content_type.equals(AppUtils.CGIF)) {
                Glide.with(activity)
                        .asGif()
                        .load(path)
                        .apply(new RequestOptions()
                                .fitCenter()
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .override(Target.SIZE_ORIGINAL))
                        .into(iv_preview);
                vv_preview.setVisibility(View.INVISIBLE);
                dialog.show();
            } else if (content_type.equals(AppUtils.CVID)) {
                // The video gets playback controls anchored to the view, loops, and plays at 0.8
                // volume on both channels once prepared; playback is started before the dialog is
                // shown.
                vv_preview.setVideoPath(path);
                MediaController mediaController = new MediaController(activity);
                mediaController.setAnchorView(vv_preview);
                mediaController.setMediaPlayer(vv_preview);

                vv_preview.setMediaController(mediaController);
                vv_preview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                        mp.setVolume(0.8f, 0.8f);
                    }
                });
                iv_preview.setVisibility(View.INVISIBLE);
                vv_preview.start();
                dialog.show();
            }
        }
    }

    /**
     * Shows the add-post chooser as a custom view placed inside a Snackbar anchored to the
     * fragment's root view, with padding removed and a 3000 ms duration. The image and video rows
     * start system pickers whose results return to onActivityResult; every row dismisses the
     * Snackbar.
     */
    public void selectOption(View v, LayoutInflater inflater) {
        Log.e("dev", "clicked");
        try {
            final Snackbar snackbar = Snackbar.make(v, "Dev", 3000);

            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            View dialogView = inflater.inflate(R.layout.dialog_addpost, null);
            dialogView.findViewById(R.id.ll_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK);

                    // Images are picked from the user's media store, and the result returns with
                    // request_img.
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, request_img);
                    snackbar.dismiss();
                }
            });

            dialogView.findViewById(R.id.ll_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Videos go through ACTION_GET_CONTENT wrapped in a chooser, so any app that
                    // provides video content can answer, and the result returns with
                    // request_video.
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Video"), request_video);
                    snackbar.dismiss();
                }
            });

            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });

            snackbarLayout.setPadding(0, 0, 0, 0);
            // The inflated layout is inserted at index 0, ahead of the Snackbar's own children.
            snackbarLayout.addView(dialogView, 0);
            snackbar.show();
        } catch (Exception e) {
            Log.e("error", "" + e);
            e.printStackTrace();
        }
    }

    /**
     * Each call creates a new non-cancellable spinner dialog and overwrites mProgressDialog, so
     * hideLoading can dismiss only the most recent one.
     */
    protected void showLoading(String msg) {
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }

    /**
     * Safe to call before any showLoading, since a null dialog is skipped.
     */
    protected void hideLoading() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    /**
     * Returns the lowercased text after the last dot, for example png for photo.Final.PNG, or an
     * empty string when there is no dot. A null url throws inside the try and also yields an empty
     * string.
     */
    public String getExtension(String url) {
        String extension = "";
        try {
            if (url.contains(".")) {
                extension = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extension;
    }

    /**
     * Reports a like for one post. The caller updates the count and tint right away without
     * waiting for this response; failures go only through AppUtils.eResponse.
     */
    public void like(final String postid) {
        JSONObject jsonObject = new JSONObject(), jsonObject2 = new JSONObject();
        try {
            jsonObject.put("type", "like_post_app");
            jsonObject.put("request_data", jsonObject2);
            jsonObject2.put("uid", HomeActivity.id);
            jsonObject2.put("postId", postid);
            Log.e("json ", jsonObject.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        final String requestBody = jsonObject.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("likeresponse", response);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                jsonObject.getInt("status");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.eResponse(activity, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Log.e(TAG, requestBody);
                params.put("query", requestBody);
                return params;
            }
        };
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Reports a post as inappropriate with the same request shape as like, using the type
     * target_appropriate; the confirmation toast is shown by the caller before any response
     * arrives.
     */
    public void flagInappropriate(final String postid) {
        JSONObject jsonObject = new JSONObject(), jsonObject2 = new JSONObject();
        try {
            jsonObject.put("type", "target_appropriate");
            jsonObject.put("request_data", jsonObject2);
            jsonObject2.put("uid", HomeActivity.id);
            jsonObject2.put("postId", postid);
            Log.e("json ", jsonObject.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        final String requestBody = jsonObject.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("likeresponse", response);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                jsonObject.getInt("status");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.eResponse(activity, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Log.e(TAG, requestBody);
                params.put("query", requestBody);
                return params;
            }
        };
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Shares a local file to the messaging app with the app's fixed promotional text. The
     * extension picks how the file is attached; any other extension sends the text alone with no
     * type set. When the app is missing, its store page opens instead.
     */
    public void shareWapp(String url, String postId) {
        String extension = getExtension(url);

        boolean installed = AppUtils.isPackageInstalled("com.whatsapp", activity);
        if (installed) {

            try {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_TEXT, "\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\u0905\u091a\u094d\u091b\u093e \u0932\u0917\u093e !! \u092a\u093e\u090f\u0902 \u0910\u0938\u0940 \u0939\u0940 \u092e\u091c\u0947\u0926\u093e\u0930 \u092a\u093f\u0915\u094d\u091a\u0930\u0938 \ud83d\uddbc\u0914\u0930 \u0935\u0940\u0921\u093f\u092f\u094b\u0938 \ud83d\udcf9 \"Pamphlet App\" \ud83e\udd33\ud83c\udffb \u092a\u0930 !! \u0905\u092d\u0940 \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u2b07 \u0915\u0940\u091c\u093f\u092f\u0947 \u0914\u0930 \u092a\u093e\u0907\u092f\u0947 \u092e\u094c\u0915\u093e \u091c\u093f\u0924\u0928\u0947 \u0915\u093e \u0922\u0947\u0930 \u0938\u093e\u0930\u0947 \u0907\u0928\u093e\u092e \ud83c\udf81\ud83c\udf81 \u0914\u0930 \u0915\u0948\u0936\u092c\u0948\u0915 \ud83d\udcb0\ud83d\udcb0 !! \n \ud83d\udd25Install Pamphlet & Win Rewards & Cashbacks!!\ud83d\udd25\nInstall Pamphlet App NOW!!\n\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\nhttps://play.google.com/store/apps/details?id=mobi.conuvo.pamphlet&hl=en-GB");

                if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png")) {
                    share.putExtra(Intent.EXTRA_STREAM, AppUtils.getImageUriFromPath(activity, url));
                    share.setType("image/*");
                } else if (extension.equals("gif")) {
                    share.putExtra(Intent.EXTRA_STREAM, AppUtils.getUriFromPath(activity, url));
                    share.setType("application/*");
                } else if (extension.equals("mp4")) {
                    share.putExtra(Intent.EXTRA_STREAM, AppUtils.getUriFromPath(activity, url));
                    share.setType("video/*");
                }
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Started for a result so that onActivityResult can play the coin animation when
                // the share screen returns with RESULT_OK.
                startActivityForResult(share, request_code_wapp);
                // The share is reported as soon as the share screen is launched, before the user
                // finishes or cancels it.
                sendPostDetail(AppUtils.WAPPID, postId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(activity, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * Shares a local file through the Facebook SDK helper. Images are always allowed, while gif
     * and mp4 also need the Facebook app installed; any other extension, including none, falls
     * through to opening the Facebook app's store page.
     */
    public void shareFb(String url, final String postId) {
        final String extension = getExtension(url);

        if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png") || ((extension.equals("gif") || extension.equals("mp4")) && AppUtils.isPackageInstalled("com.facebook.katana", activity))) {
            // Without an access token nothing is shared on this tap; the host, which must be a
            // HomeActivity for the cast to hold, is asked to initialise the SDK instead.
            if (FbHelper.accessToken != null) {
                try {
                    // Only a successful share is reported with AppUtils.FBID and rewarded with the
                    // coin animation; cancel and error are only logged.
                    FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            sendPostDetail(AppUtils.FBID, postId);

                            //show animation
                            try {
                                if (rl_main != null && animView10Coin != null)
                                    rl_main.removeView(animView10Coin);
                                animView10Coin = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            AnimView10Coin.AnimListener listener = new AnimView10Coin.AnimListener() {
                                @Override
                                public void onAnimViewCompleated() {
                                    try {
                                        if (rl_main != null && animView10Coin != null)
                                            rl_main.removeView(animView10Coin);
                                        animView10Coin = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };

                            try {
                                animView10Coin = new AnimView10Coin(activity, listener);
                                animView10Coin.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                animView10Coin.setElevation(12);
                                rl_main.addView(animView10Coin);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                            Log.e("dev", "cancel");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            Log.e("dev", "error" + e);
                        }
                    };

                    // Images use shareImageOnFb, while both gif and mp4 files go through
                    // shareVideoOnFb with the same caption and callback.
                    if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png"))
                        FbHelper.shareImageOnFb(url, "\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\u0905\u091a\u094d\u091b\u093e \u0932\u0917\u093e !! \u092a\u093e\u090f\u0902 \u0910\u0938\u0940 \u0939\u0940 \u092e\u091c\u0947\u0926\u093e\u0930 \u092a\u093f\u0915\u094d\u091a\u0930\u0938 \ud83d\uddbc\u0914\u0930 \u0935\u0940\u0921\u093f\u092f\u094b\u0938 \ud83d\udcf9 \"Pamphlet App\" \ud83e\udd33\ud83c\udffb \u092a\u0930 !! \u0905\u092d\u0940 \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u2b07 \u0915\u0940\u091c\u093f\u092f\u0947 \u0914\u0930 \u092a\u093e\u0907\u092f\u0947 \u092e\u094c\u0915\u093e \u091c\u093f\u0924\u0928\u0947 \u0915\u093e \u0922\u0947\u0930 \u0938\u093e\u0930\u0947 \u0907\u0928\u093e\u092e \ud83c\udf81\ud83c\udf81 \u0914\u0930 \u0915\u0948\u0936\u092c\u0948\u0915 \ud83d\udcb0\ud83d\udcb0 !! \n \ud83d\udd25Install Pamphlet & Win Rewards & Cashbacks!!\ud83d\udd25\nInstall Pamphlet App NOW!!\n\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\nhttps://play.google.com/store/apps/details?id=mobi.conuvo.pamphlet&hl=en-GB", callback);
                    else if (extension.equals("gif"))
                        FbHelper.shareVideoOnFb(url, "\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\u0905\u091a\u094d\u091b\u093e \u0932\u0917\u093e !! \u092a\u093e\u090f\u0902 \u0910\u0938\u0940 \u0939\u0940 \u092e\u091c\u0947\u0926\u093e\u0930 \u092a\u093f\u0915\u094d\u091a\u0930\u0938 \ud83d\uddbc\u0914\u0930 \u0935\u0940\u0921\u093f\u092f\u094b\u0938 \ud83d\udcf9 \"Pamphlet App\" \ud83e\udd33\ud83c\udffb \u092a\u0930 !! \u0905\u092d\u0940 \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u2b07 \u0915\u0940\u091c\u093f\u092f\u0947 \u0914\u0930 \u092a\u093e\u0907\u092f\u0947 \u092e\u094c\u0915\u093e \u091c\u093f\u0924\u0928\u0947 \u0915\u093e \u0922\u0947\u0930 \u0938\u093e\u0930\u0947 \u0907\u0928\u093e\u092e \ud83c\udf81\ud83c\udf81 \u0914\u0930 \u0915\u0948\u0936\u092c\u0948\u0915 \ud83d\udcb0\ud83d\udcb0 !! \n \ud83d\udd25Install Pamphlet & Win Rewards & Cashbacks!!\ud83d\udd25\nInstall Pamphlet App NOW!!\n\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\nhttps://play.google.com/store/apps/details?id=mobi.conuvo.pamphlet&hl=en-GB", callback);
                    else if (extension.equals("mp4"))
                        FbHelper.shareVideoOnFb(url, "\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\ud83d\udc4f\ud83c\udffb\u0905\u091a\u094d\u091b\u093e \u0932\u0917\u093e !! \u092a\u093e\u090f\u0902 \u0910\u0938\u0940 \u0939\u0940 \u092e\u091c\u0947\u0926\u093e\u0930 \u092a\u093f\u0915\u094d\u091a\u0930\u0938 \ud83d\uddbc\u0914\u0930 \u0935\u0940\u0921\u093f\u092f\u094b\u0938 \ud83d\udcf9 \"Pamphlet App\" \ud83e\udd33\ud83c\udffb \u092a\u0930 !! \u0905\u092d\u0940 \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u2b07 \u0915\u0940\u091c\u093f\u092f\u0947 \u0914\u0930 \u092a\u093e\u0907\u092f\u0947 \u092e\u094c\u0915\u093e \u091c\u093f\u0924\u0928\u0947 \u0915\u093e \u0922\u0947\u0930 \u0938\u093e\u0930\u0947 \u0907\u0928\u093e\u092e \ud83c\udf81\ud83c\udf81 \u0914\u0930 \u0915\u0948\u0936\u092c\u0948\u0915 \ud83d\udcb0\ud83d\udcb0 !! \n \ud83d\udd25Install Pamphlet & Win Rewards & Cashbacks!!\ud83d\udd25\nInstall Pamphlet App NOW!!\n\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\ud83d\udc47\nhttps://play.google.com/store/apps/details?id=mobi.conuvo.pamphlet&hl=en-GB", callback);
                } catch (IOException e) {
                    Log.e("dev exception", "" + e.toString());
                }
            } else
                ((HomeActivity) activity).initializeFbSdk();
        } else {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(activity, "Facebook required for video or gif sharing", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * Reports a completed or started share to the server with the post id and a channel id,
     * AppUtils.WAPPID or AppUtils.FBID, in the field socalid.
     */
    private void sendPostDetail(String social, final String postid) {
        JSONObject jsonObject = new JSONObject(), jsonObject2 = new JSONObject();
        try {
            jsonObject.put("type", "share_post_app");
            jsonObject.put("request_data", jsonObject2);
            jsonObject2.put("uid", HomeActivity.id);
            jsonObject2.put("postId", postid);
            jsonObject2.put("socalid", social);
            Log.e("json", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String requestBody = jsonObject.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("postresponse", response);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.eResponse(activity, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Log.e(TAG, requestBody);
                params.put("query", requestBody);
                return params;
            }
        };
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Downloads a post's content with a GET and writes it to filepath, then shares it to Facebook,
     * the messaging app, both or neither according to the two flags; both false is a plain
     * download. The loading dialog stays up until the bytes arrive or the request fails.
     */
    public void downloadImage(String url, final String filepath, final String postId, final boolean isShareFb, final boolean isShareWa) {
        showLoading("Downloading...");
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<byte[]>() {
            @Override
            public void onResponse(final byte[] response) {
                Log.e("nnnnn", " res   " + response);
                if (response != null) {
                    // The bytes are written to filepath as received. A null response writes
                    // nothing. A failed write ends here, with nothing shared.
                    try (FileOutputStream outputStream = new FileOutputStream(filepath)) {
                        outputStream.write(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideLoading();
                        Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The spinner is hidden here too, after a null response or a successful write,
                // before any share starts.
                hideLoading();
                if (isShareFb) {
                    shareFb(filepath, postId);
                }
                if (isShareWa)
                    shareWapp(filepath, postId);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
                Log.e("nnnnn", " err" + error.getMessage());
            }
        }, null);
        VolleySingleton.getInstance(activity).addToRequestQueue(request);
    }


    /**
     * Loads the category list and, on status 1, builds the whole feed: shows the add-post button,
     * hides retry, stores the categories and creates one tab and one pager page per entry. Errors
     * are handed to AppUtils.eResponse and leave the retry view as it is.
     */
    public void getCategory() {
        JSONObject jsonObject = new JSONObject(), jsonObject2 = new JSONObject();
        try {
            jsonObject.put("type", "post_category");
            jsonObject.put("request_data", jsonObject2);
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
                                Gson gson = new Gson();
                                Category category = gson.fromJson(response, Category.class);
                                if (category.mStatus == 1) {
                                    btn_addpost.setVisibility(View.VISIBLE);
                                    tv_retry.setVisibility(View.GONE);
                                    cat_message = category.mMessages;

                                    // A copy is made so the synthetic TRENDING entry goes only to
                                    // the tabs and pager, while cat_message keeps just the real
                                    // categories that selectCategory offers.
                                    ArrayList<Category.Message> message = new ArrayList<>();
                                    message.addAll(cat_message);

                                    // TRENDING gets an empty id, which makes getPosts leave out
                                    // cat_id for that tab.
                                    Category.Message m = new Category.Message();
                                    m.mId = "";
                                    m.mName = "TRENDING";
                                    m.mEmogi = "\ud83d\udd25";

                                    // TRENDING is inserted at index 0, so it is the first tab and
                                    // page, and every real category shifts one index to the right.
                                    message.add(0, m);
                                    for (int i = 0; i < message.size(); i++) {
                                        tabLayout.addTab(tabLayout.newTab().setText(message.get(i).mName.toUpperCase() + " " + message.get(i).mEmogi));
                                    }

                                    tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

                                    // Tabs and pages come from the same list in the same order, so
                                    // tab position equals page position.
                                    ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(activity, message);
                                    viewPager.setAdapter(pagerAdapter);
                                    // Pager swipes move the tab indicator through this listener,
                                    // and tab taps move the pager through the listener below; the
                                    // two together keep them in step.
                                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

                                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                        @Override
                                        public void onTabSelected(TabLayout.Tab tab) {
                                            viewPager.setCurrentItem(tab.getPosition());
                                        }

                                        @Override
                                        public void onTabUnselected(TabLayout.Tab tab) {

                                        }

                                        @Override
                                        public void onTabReselected(TabLayout.Tab tab) {

                                        }
                                    });
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.eResponse(activity, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("query", requestBody);
                return params;
            }
        };
        // The request is queued with a tag string passed to VolleySingleton along with it.
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest, "cancel request");
    }

    /**
     * Opens a single-choice dialog of the loaded categories and records the tapped one in
     * selectedCategories. Ok writes the chosen names into tv_cat, joined by a comma and a space,
     * and Cancel just closes the dialog. Nothing opens while categories have not loaded.
     */
    public void selectCategory(final TextView tv_cat) {
        if (cat_message != null && cat_message.size() > 0) {
            try {
                final String[] titleChoice = new String[cat_message.size()];
                for (int i = 0; i < cat_message.size(); i++) {
                    // Labels are built in cat_message order, so a list position maps straight back
                    // to a category; TRENDING is not in this list and cannot be chosen.
                    titleChoice[i] = cat_message.get(i).mName + " " + cat_message.get(i).mEmogi;
                }

                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                b.setTitle("Select Category");
                tv_cat.setText("");
                // No item appears checked, and selectedCategories stays empty until an item is actually
                // tapped. Pressing Ok without tapping leaves tv_cat blank and Post keeps asking
                // for a category.
                int checkedItem = -1;

                b.setSingleChoiceItems(titleChoice, checkedItem, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped position is read from the dialog's list view rather than from
                        // which; with the labels built in cat_message order, it indexes
                        // cat_message directly.
                        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                        try {
                            // Clearing before adding keeps the selection to one category, and a
                            // second tap replaces the first.
                            selectedCategories.clear();
                            selectedCategories.add(cat_message.get(selectedPosition));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                final AlertDialog alertDialog = b.create();
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String cat = "";

                        for (int i = 0; i < selectedCategories.size(); i++) {
                            cat += selectedCategories.get(i).mName;

                            if (i < selectedCategories.size() - 1)
                                cat += ", ";
                        }

                        tv_cat.setText(cat);
                    }
                });

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds one post per row: author, text, counts, avatar and the image, gif or video content,
     * plus click handlers for opening, liking, sharing, downloading and flagging. As an inner
     * class it uses the fragment's activity, Glide options and request methods directly.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        /**
         * The same list object that getPosts fills, so changes there show here after
         * notifyDataSetChanged.
         */
        private ArrayList<PostDetail.Message> datalist;
        private LayoutInflater mInflater;

        RecyclerAdapter(Context context, ArrayList<PostDetail.Message> datalist) {
            this.mInflater = LayoutInflater.from(context);
            this.datalist = datalist;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_user_posts, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final @NonNull ViewHolder holder, final int position) {
            // Holders are never recycled, so the tints, visibility changes and video set up here
            // cannot leak into another post's row; the cost is a fresh inflation as rows scroll
            // in.
            holder.setIsRecyclable(false);

            final PostDetail.Message m = datalist.get(position);

            // Empty fields leave the text the layout already shows rather than clearing it.
            if (!TextUtils.isEmpty(m.mUserName))
                holder.tv_name.setText(m.mUserName);
            if (!TextUtils.isEmpty(m.mText))
                holder.tv_text.setText(m.mText);
            if (!TextUtils.isEmpty(m.mLikes))
                holder.tv_like.setText(m.mLikes);
            if (!TextUtils.isEmpty(m.mFbShare))
                holder.tv_share_fb.setText(m.mFbShare);
            if (!TextUtils.isEmpty(m.mWaShare))
                holder.tv_share_wa.setText(m.mWaShare);
            if (!TextUtils.isEmpty(m.mLikes))
                holder.tv_like.setText(m.mLikes);
            if (!TextUtils.isEmpty(m.mPicUrl)) {
                Glide.with(activity).load(m.mPicUrl).into(holder.iv_user);
            } else {
                // With no picture URL, only a gender of Female switches to the female drawable;
                // otherwise the layout's default image stays.
                if (m.mGender.equals("Female"))
                    holder.iv_user.setImageDrawable(getResources().getDrawable(R.drawable.female));
            }
            // Posts the user already liked start with a red heart.
            if (m.mIsLiked)
                holder.iv_like.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.holo_red_dark)));

            // The content type comes from the URL's extension: jpg, jpeg and png load as images,
            // gif as an animation and mp4 as a video. Any other extension loads nothing, and a
            // post with no content URL has its main image cleared.
            if (!TextUtils.isEmpty(m.mContentUrl)) {
                if (getExtension(m.mContentUrl).equals("jpg") || getExtension(m.mContentUrl).equals("jpeg") || getExtension(m.mContentUrl).equals("png")) {
                    holder.vv_main.setVisibility(View.INVISIBLE);
                    Glide.with(activity)
                            .load(m.mContentUrl)
                            .apply(bg_option)
                            .into(holder.iv_bg);
                    Glide.with(activity)
                            .load(m.mContentUrl)
                            .apply(img_option)
                            .into(holder.iv_main);
                } else if (getExtension(m.mContentUrl).equals("gif")) {
                    holder.vv_main.setVisibility(View.INVISIBLE);
                    Glide.with(activity)
                            .load(m.mContentUrl)
                            .apply(bg_option)
                            .into(holder.iv_bg);
                    Glide.with(activity)
                            .asGif()
                            .load(m.mContentUrl)
                            .apply(img_option)
                            .into(holder.iv_main);
                } else if (getExtension(m.mContentUrl).equals("mp4")) {
                    // For video the main image hides, the play marker shows and a frame thumbnail
                    // fills the background. The VideoView gets the URL, loops when prepared and is
                    // sought to 100 ms so it holds a frame, but is not started here.
                    holder.iv_main.setVisibility(View.INVISIBLE);
                    holder.view_play.setVisibility(View.VISIBLE);
                    Glide.with(activity)
                            .asBitmap()
                            .load(m.mContentUrl)
                            .apply(video_option)
                            .into(holder.iv_bg);
                    holder.vv_main.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                        }
                    });
                    holder.vv_main.setVideoPath(m.mContentUrl);
                    holder.vv_main.seekTo(100);
                }
            } else {
                AppUtils.clearImg(holder.iv_main);
            }

            //view post card
            holder.iv_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PostDetail posts = new PostDetail();
                    posts.mMessages = datalist;
                    Intent intent = new Intent(activity, PostCardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putSerializable("posts", posts);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            //like
            holder.iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The like request is sent on every tap, but the count, tint and animation
                    // change only on the first one while mIsLiked is still false.
                    like(m.mPostId);
                    if (!m.mIsLiked) {
                        m.mIsLiked = true;
                        // The count is kept as text: 41 becomes 42, and an empty count becomes 1.
                        if (!TextUtils.isEmpty(m.mLikes))
                            m.mLikes = String.valueOf(Integer.parseInt(m.mLikes) + 1);
                        else
                            m.mLikes = "1";
                        holder.tv_like.setText(m.mLikes);
                        holder.iv_like.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.holo_red_dark)));

                        //add animation
                        try {
                            if (rl_main != null && animLikeView != null)
                                rl_main.removeView(animLikeView);
                            animLikeView = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        AnimLike.AnimListener listener = new AnimLike.AnimListener() {
                            @Override
                            public void onAnimViewCompleated() {
                                try {
                                    if (rl_main != null && animLikeView != null)
                                        rl_main.removeView(animLikeView);
                                    animLikeView = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        try {
                            animLikeView = new AnimLike(activity, listener);
                            animLikeView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            animLikeView.setElevation(12);
                            rl_main.addView(animLikeView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            //fb_share
            holder.iv_share_fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shared files live in a folder named by R.string.path under external storage,
                    // created on first use.
                    File folder = new File(Environment.getExternalStorageDirectory().getPath(),
                            getResources().getString(R.string.path));

                    if (!folder.exists())
                        folder.mkdir();

                    // postFilePath gives the same name for the same post, so a file downloaded
                    // once is reused and shared without downloading again.
                    String filepath = postFilePath(folder, m);
                    File file = new File(filepath);
                    if (file.exists())
                        shareFb(filepath, m.mPostId);
                    else
                        downloadImage(m.mContentUrl, filepath, m.mPostId, true, false);

                    // The share counter is raised on the tap itself, before the download or share
                    // finishes.
                    if (!TextUtils.isEmpty(m.mFbShare))
                        m.mFbShare = String.valueOf(Integer.parseInt(m.mFbShare) + 1);
                    else
                        m.mFbShare = "1";
                    holder.tv_share_fb.setText(m.mFbShare);
                }
            });

            //wa share
            holder.iv_share_wa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File folder = new File(Environment.getExternalStorageDirectory().getPath(),
                            getResources().getString(R.string.path));

                    if (!folder.exists())
                        folder.mkdir();

                    String filepath = postFilePath(folder, m);
                    File file = new File(filepath);
                    if (file.exists())
                        shareWapp(filepath, m.mPostId);
                    else
                        downloadImage(m.mContentUrl, filepath, m.mPostId, false, true);

                    if (!TextUtils.isEmpty(m.mWaShare))
                        m.mWaShare = String.valueOf(Integer.parseInt(m.mWaShare) + 1);
                    else
                        m.mWaShare = "1";
                    holder.tv_share_wa.setText(m.mWaShare);
                }
            });

            //download
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File folder = new File(Environment.getExternalStorageDirectory().getPath(),
                            getResources().getString(R.string.path));

                    if (!folder.exists())
                        folder.mkdir();

                    String filepath = postFilePath(folder, m);

                    // Unlike the share buttons, download does not check for an existing file, so
                    // it fetches again and overwrites the file.
                    downloadImage(m.mContentUrl, filepath, m.mPostId, false, false);
                }
            });

            holder.iv_dots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flagging asks for confirmation first; Yes sends flagInappropriate and shows
                    // a toast at once, and No or a tap outside only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Flag inappropriate ?");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            flagInappropriate(m.mPostId);
                            dialog.cancel();
                            Toast.makeText(activity, "Marked as inappropreate", Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
        }

        /**
         * Builds a stable file name from the post id and its date-time text with dashes, spaces
         * and dots removed, then the content extension. For id 15, date-time 12-34 56.78 and an
         * mp4 URL this gives 1512345678.mp4; slashes are then stripped so the name cannot point
         * into another folder.
         */
        private String postFilePath(File folder, PostDetail.Message m) {
            String name = m.mPostId + m.mDateTime.replace("-", "").replace(" ", "").replace(".", "") + "." + getExtension(m.mContentUrl);
            name = name.replace("/", "").replace("\\", "");
            return folder.getAbsolutePath() + File.separator + name;
        }

        @Override
        public int getItemCount() {
            return datalist.size();
        }

        /**
         * Looks up every child view of a row once, so binding does not search the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_main, iv_dots, iv_bg, iv_share_fb, iv_share_wa, iv_download, iv_like, iv_user;
            TextView tv_name, tv_text, tv_like, tv_share_fb, tv_share_wa;
            VideoView vv_main;
            View view_play;

            ViewHolder(View itemView) {
                super(itemView);
                iv_main = itemView.findViewById(R.id.iv_main);
                iv_dots = itemView.findViewById(R.id.iv_dots);
                iv_bg = itemView.findViewById(R.id.iv_bg);
                iv_share_fb = itemView.findViewById(R.id.iv_share_fb);
                iv_share_wa = itemView.findViewById(R.id.iv_share_wa);
                iv_download = itemView.findViewById(R.id.iv_download);
                iv_like = itemView.findViewById(R.id.iv_like);
                vv_main = itemView.findViewById(R.id.vv_main);
                iv_user = itemView.findViewById(R.id.iv_user);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_text = itemView.findViewById(R.id.tv_text);
                tv_like = itemView.findViewById(R.id.tv_like);
                tv_share_fb = itemView.findViewById(R.id.tv_share_fb);
                tv_share_wa = itemView.findViewById(R.id.tv_share_wa);
                view_play = itemView.findViewById(R.id.view_play);
            }
        }
    }

    /**
     * Builds one page per category entry, each with its own post list, RecyclerAdapter,
     * pull-to-refresh and paging, and starts a fresh load for the page as soon as it is created. A
     * page rebuilt after destroyItem starts from an empty list and fetches its first page again.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private Context mContext;
        private List<Category.Message> catList;

        public ViewPagerAdapter(Context mContext, List<Category.Message> catList) {
            this.mContext = mContext;
            this.catList = catList;
        }

        @Override
        public int getCount() {
            // The page count equals the number of tabs built from the same list in getCategory.
            return catList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {

            // The page is inflated with the pager as parent for layout parameters but not
            // attached; it is added to the container further down.
            final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.rv_layout, container, false);

            RecyclerView recyclerView = viewGroup.findViewById(R.id.rv_promote);

            recyclerView.setHasFixedSize(true);
            // Up to 20 off-screen rows keep their views, and because holders are never recycled
            // those rows are not rebound when scrolled back.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

            // The list and adapter are created per page and captured by the refresh and scroll
            // listeners, so each tab pages through its own posts.
            final ArrayList<PostDetail.Message> postList = new ArrayList<>();

            final RecyclerAdapter adapter = new RecyclerAdapter(activity, postList);
            recyclerView.setAdapter(adapter);

            recyclerView.setAdapter(adapter);

            final SwipeRefreshLayout swipeRefreshLayout = viewGroup.findViewById(R.id.srl);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh reloads this page's category from offset 0, using the page's
                    // fixed position to look up the category id.
                    getPosts(true, catList.get(position).mId, adapter, postList, swipeRefreshLayout);
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // When scrolling stops with the last loaded row visible, the next page is
                    // requested. With 10 posts the last index is 9; seeing it asks getPosts for 10
                    // to 20, provided no other scroll-triggered load is running.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastVisible = linearLayoutManager.findLastVisibleItemPosition();

                        if (lastVisible == adapter.datalist.size() - 1) {
                            if (loadmore) {
                                // The shared flag is cleared before the request so further scroll
                                // events cannot start another load until a response or error sets
                                // it again.
                                loadmore = false;
                                getPosts(false, catList.get(position).mId, adapter, postList, swipeRefreshLayout);
                            }
                        }
                    }
                }
            });

            // Every new page starts with a refresh load for its category as soon as it is created,
            // even before it is swiped into view.
            getPosts(true, catList.get(position).mId, adapter, postList, swipeRefreshLayout);
            container.addView(viewGroup);

            return viewGroup;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removing the page view drops its list and adapter with it, which is why a rebuilt
            // page loads again from the start.
            container.removeView((View) object);
        }
    }
}
