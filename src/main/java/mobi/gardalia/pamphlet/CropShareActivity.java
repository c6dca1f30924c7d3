/*
 * Joins two inputs that can arrive in either order: the campaign's strip, fetched by the inherited
 * download and handed to downloaded(), and the user's picture, picked from the gallery and
 * received in onActivityResult. Each arrival stores its file path and calls compose(), which
 * starts make() only when both paths are set. make() either draws the picture and the strip into
 * one JPEG or, for a GIF campaign, runs FFmpeg. In both cases the result goes to the inherited
 * ready(), which is what lets the network buttons share it.
 */
package mobi.gardalia.pamphlet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import java.io.File;

import mobi.gardalia.pamphlet.Utils.AppUtils;

/**
 * Makes the post of a banner campaign: the user's own picture with the campaign's banner strip
 * along its bottom edge, shared through ShareActivity; for a GIF banner, one GIF made by FFmpeg
 * and shared through ShareGifActivity.
 */
public class CropShareActivity extends SponsoredShareActivity {
    /**
     * Request code of the gallery pick; onActivityResult ignores results that carry any other
     * code.
     */
    static final int request_pick = 71;
    String banner, picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bt_pick.setVisibility(View.VISIBLE);
        bt_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, request_pick);
            }
        });
    }

    @Override
    String media() {
        return message.mUrlBanner;
    }

    @Override
    String text() {
        return message.mTextContent;
    }

    @Override
    void downloaded(String file) {
        // Overrides the base, which would pass the raw download to ready(), so the bare strip is
        // never shown or shared; path stays null until make() finishes.
        banner = file;
        compose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == request_pick && resultCode == RESULT_OK && data != null) {
            // Picking again replaces the picture and composes again, so the post is remade from
            // the new picture.
            picture = AppUtils.getPath(this, data.getData());
            compose();
        }
    }

    /** Makes the post once both the strip and the picture are there. */
    void compose() {
        // With no picture the user is prompted even while the strip is still downloading; with a
        // picture but no strip nothing happens here, and the strip's arrival composes later.
        if (picture == null) {
            tv_info.setText("Pick your picture");
        } else if (banner != null) {
            tv_info.setText("Processing...");
            make();
        }
    }

    void make() {
        if (AppUtils.CGIF.equals(message.mContentType)) {
            makeGif();
            return;
        }
        // Large pictures are decoded at a power-of-two reduction so that neither side exceeds 1600
        // px, which bounds the size of the post bitmap.
        Bitmap photo = AppUtils.reduceScale(picture, 1600);
        Bitmap strip = BitmapFactory.decodeFile(banner);
        if (photo == null || strip == null) {
            tv_info.setText("Could not read the picture");
            return;
        }
        int width = photo.getWidth();
        // The strip height follows its width-to-height ratio: a 1200 px wide photo gives
        // round(1200 / 9.8) = 122 px, so the post is 1200 x (photo height + 122). The max keeps
        // the height at least 1 px for a very narrow photo.
        int height = Math.max(1, Math.round(width / AppUtils.RSTRIP));
        Bitmap post = Bitmap.createBitmap(width, photo.getHeight() + height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(post);
        canvas.drawBitmap(photo, 0, 0, null);
        canvas.drawBitmap(AppUtils.getResizeBitmap(strip, width, height), 0, photo.getHeight(), null);
        ready(AppUtils.savefile(this, post, 90));
    }

    /** The picture above the campaign's animated strip, made into one GIF by FFmpeg. */
    void makeGif() {
        // The GIF is written beside the downloaded banner, with one name per campaign, and -y lets
        // FFmpeg overwrite an earlier one. scale=480:-2 keeps each input's aspect ratio with an
        // even height, and the shared width of 480 lets vstack join the two.
        final String out = new File(new File(banner).getParent(), "post" + message.mId + ".gif").getPath();
        // both scaled to 480 px wide, the picture stacked above the strip; the strip keeps moving
        String[] cmd = {"-y", "-i", picture, "-i", banner, "-filter_complex",
                "[0:v]scale=480:-2[p];[1:v]scale=480:-2[s];[p][s]vstack", out};
        // An exception from getting, loading or starting FFmpeg lands in the catch below; a run
        // that starts and then fails is reported by onFailure instead.
        try {
            FFmpeg ffmpeg = FFmpeg.getInstance(this);
            ffmpeg.loadBinary(new LoadBinaryResponseHandler());
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    ready(out);
                }

                @Override
                public void onFailure(String s) {
                    tv_info.setText("Could not make the GIF");
                }
            });
        } catch (Exception e) {
            tv_info.setText("Could not make the GIF");
        }
    }
}
