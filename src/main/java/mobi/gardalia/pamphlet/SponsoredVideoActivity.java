package mobi.gardalia.pamphlet;

/** Makes the post of a sponsored video campaign: its video, shared through ShareVideoActivity. */
public class SponsoredVideoActivity extends SponsoredShareActivity {
    @Override
    String ext() {
        return ".mp4";
    }

    @Override
    Class<?> shareScreen() {
        return ShareVideoActivity.class;
    }
}
