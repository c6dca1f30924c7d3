package mobi.gardalia.pamphlet;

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
        makeGif();
    }
}
