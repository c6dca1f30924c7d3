package mobi.gardalia.pamphlet;

/**
 * Makes the post of a sponsored GIF campaign: its GIF, shared through ShareGifActivity, as
 * SponsoredShareActivity chooses by the campaign's content type.
 */
public class SponsoredGifActivity extends SponsoredShareActivity {
}
