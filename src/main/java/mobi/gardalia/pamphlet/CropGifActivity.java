package mobi.gardalia.pamphlet;

/**
 * Makes the post of a banner GIF campaign: the user's picture above the campaign's animated strip,
 * made into one GIF by FFmpeg and shared through ShareGifActivity, as CropShareActivity does by the
 * campaign's content type.
 */
public class CropGifActivity extends CropShareActivity {
}
