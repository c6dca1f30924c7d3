package mobi.gardalia.pamphlet;

/** Makes the post of a sponsored GIF campaign: its GIF, shared through ShareGifActivity. */
public class SponsoredGifActivity extends SponsoredShareActivity {
    @Override
    String ext() {
        return ".gif";
    }

    @Override
    Class<?> shareScreen() {
        return ShareGifActivity.class;
    }
}
