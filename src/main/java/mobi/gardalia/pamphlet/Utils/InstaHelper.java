/*
 * Builds an ACTION_SEND intent aimed at the Instagram package, carrying a file URI, the text and a
 * MIME type. share() and shareVid() both go through send() and differ only in how the path becomes
 * a URI and in the type.
 */
package mobi.gardalia.pamphlet.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands an image or a video to the Instagram app, as LiHelper does for LinkedIn. The caption is put
 * on the clipboard by the caller, since Instagram does not take it from the intent.
 */
public class InstaHelper {
    public static void share(Activity activity, String path, String shareText) {
        try {
            send(activity, AppUtils.getImageUriFromPath(activity, path), shareText, "image/*");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareVid(Activity activity, String path, String shareText) {
        try {
            send(activity, AppUtils.getUriFromPath(activity, path), shareText, "video/*");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void send(Activity activity, Uri uri, String shareText, String type) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage("com.instagram.android");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType(type);
        // Lets Instagram read the content URI the intent carries.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(shareIntent);
    }
}
