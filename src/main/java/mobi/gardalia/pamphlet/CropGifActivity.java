package mobi.gardalia.pamphlet;

import com.github.norritor.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.norritor.libffmpeg.FFmpeg;
import com.github.norritor.libffmpeg.LoadBinaryResponseHandler;

import java.io.File;

/**
 * Makes the post of a banner GIF campaign: the user's picture above the campaign's animated strip,
 * made into one GIF by FFmpeg and shared through ShareGifActivity.
 */
public class CropGifActivity extends CropShareActivity {
    @Override
    String ext() {
        return ".gif";
    }

    @Override
    Class<?> shareScreen() {
        return ShareGifActivity.class;
    }

    @Override
    void make() {
        final String out = new File(new File(banner).getParent(), "post" + message.mId + ".gif").getPath();
        // both scaled to 480 px wide, the picture stacked above the strip; the strip keeps moving
        String[] cmd = {"-y", "-i", picture, "-i", banner, "-filter_complex",
                "[0:v]scale=480:-2[p];[1:v]scale=480:-2[s];[p][s]vstack", out};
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
