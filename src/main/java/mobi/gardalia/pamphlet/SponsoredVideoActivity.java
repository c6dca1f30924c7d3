package mobi.gardalia.pamphlet;

/**
 * Makes the post of a sponsored video campaign: its video, shared through ShareVideoActivity, as
 * SponsoredShareActivity chooses by the campaign's content type.
 */
public class SponsoredVideoActivity extends SponsoredShareActivity {
}
