/*
 * Runs a fixed sequence. onCreate reads the campaign, shows or hides one button per network, and
 * calls download(), which fetches media() and writes it to a file. The file goes to downloaded(),
 * which by default calls ready(). ready() stores path, and the network buttons need path before
 * they open a Share screen. Subclasses override media(), text() and downloaded() to share other
 * content, while shareScreen() and ext() follow the campaign's content type.
 */
package mobi.gardalia.pamphlet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mobi.gardalia.pamphlet.Model.CampaignDetail;
import mobi.gardalia.pamphlet.Utils.AppUtils;
import mobi.gardalia.pamphlet.Utils.VolleySingleton;

/**
 * Makes the post of a sponsored image campaign (the "message" extra): downloads the campaign's own
 * image, GIF or video, then the user picks one of the campaign's networks and the Share screen for
 * its kind opens. The banner screens (Crop*) work the same way with their own media.
 */
public class SponsoredShareActivity extends AppCompatActivity {
    /**
     * The campaign from the "message" extra; almost every method reads it, so the activity can't
     * run without that extra.
     */
    CampaignDetail.Message message;
    ImageView iv_post;
    TextView tv_info;
    Button bt_pick;
    /** The file to share; null until it has been made. */
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsored_share);
        message = (CampaignDetail.Message) getIntent().getSerializableExtra("message");
        iv_post = findViewById(R.id.iv_post);
        tv_info = findViewById(R.id.tv_info_post);
        bt_pick = findViewById(R.id.bt_pick);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        network(R.id.bt_fb, AppUtils.FB, AppUtils.FBID);
        network(R.id.bt_whatsup, AppUtils.WAPP, AppUtils.WAPPID);
        network(R.id.bt_twitter, AppUtils.TR, AppUtils.TRID);
        network(R.id.bt_instagram, AppUtils.IG, AppUtils.IGID);
        network(R.id.bt_linkedin, AppUtils.LI, AppUtils.LIID);
        tv_info.setText("Downloading...");
        // media() and ext() can be overridden, so a subclass's versions are used even though this
        // runs in the base onCreate. The download is asynchronous, so the subclass finishes its
        // own onCreate before downloaded() is called.
        download(media(), ext());
    }

    String media() {
        return message.mUrlSpFb;
    }

    String text() {
        return message.mTxtSpFb;
    }

    /** The campaign's file type and Share screen, by its content type: GIF, video or image. */
    String ext() {
        // A content type of gif gives .gif and video gives .mp4; anything else, image included,
        // gives .jpg.
        return AppUtils.CGIF.equals(message.mContentType) ? ".gif" : AppUtils.CVID.equals(message.mContentType) ? ".mp4" : ".jpg";
    }

    Class<?> shareScreen() {
        return AppUtils.CGIF.equals(message.mContentType) ? ShareGifActivity.class
                : AppUtils.CVID.equals(message.mContentType) ? ShareVideoActivity.class : ShareActivity.class;
    }

    /** Shows the button of a network the campaign allows; a tap opens the Share screen for it. */
    void network(int id, String network, final String socialid) {
        View button = findViewById(id);
        // contains() is a substring test on the campaign's promotion value: a value holding
        // "facebook" and "twitter" shows those two buttons and hides the other three.
        if (!message.mPromotion.contains(network)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before ready() has run is refused, so a Share screen never opens without a
                // file.
                if (path == null) {
                    Toast.makeText(SponsoredShareActivity.this, "Please wait, the post is not ready", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(SponsoredShareActivity.this, shareScreen());
                intent.putExtra("campaignid", message.mId);
                intent.putExtra("text", text());
                intent.putExtra("path", path);
                // socialid is the network's id code from AppUtils, not its name.
                intent.putExtra("socialid", socialid);
                startActivity(intent);
            }
        });
    }

    /** Downloads the campaign's media into the working folder, then hands the file to downloaded(). */
    void download(String url, final String ext) {
        Request<byte[]> request = new Request<byte[]>(Request.Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tv_info.setText("Could not download the campaign");
                AppUtils.eResponse(SponsoredShareActivity.this, error);
            }
        }) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // The body is kept as raw bytes, so images, GIFs and videos are written unchanged.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] data) {
                // Each campaign has one file name, campaign<id><ext>, in the folder named by
                // R.string.path, so a later download overwrites the earlier file.
                File dir = new File(Environment.getExternalStorageDirectory().getPath(), getString(R.string.path));
                dir.mkdirs();
                File file = new File(dir, "campaign" + message.mId + ext);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    tv_info.setText("Could not download the campaign");
                    // On a write failure downloaded() is skipped and path stays null, so the
                    // buttons keep refusing.
                    return;
                }
                downloaded(file.getPath());
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Subclasses override this to process the file before they call ready() themselves.
     */
    void downloaded(String file) {
        ready(file);
    }

    void ready(String file) {
        path = file;
        tv_info.setText("Choose where to share it");
        // Loading through the application context keeps the request from being tied to this
        // activity's lifecycle.
        Glide.with(getApplicationContext()).load(new File(file)).into(iv_post);
    }
}
