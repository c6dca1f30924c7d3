/*
 * Sends an image or video file to one fixed app package through an ACTION_SEND intent, and turns a
 * path into a file Uri. Both share methods get the Uri from AppUtils, attach it with the caption
 * and grant read access. They then start the intent for result under
 * ShareActivity.request_code_li, so the caller's onActivityResult sees that code. Any failure,
 * including no app able to take the intent, is printed and dropped, so callers get no signal.
 */
package mobi.gardalia.pamphlet.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import mobi.gardalia.pamphlet.ShareActivity;

public class LiHelper {
    public static void share(Activity activity, String path, String shareText) {
        try {
            Uri uri = AppUtils.getImageUriFromPath(activity, path);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage("com.linkedin.android");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(shareIntent, ShareActivity.request_code_li);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareVid(Activity activity, String path, String shareText) {
        try {
            Uri uri = AppUtils.getUriFromPath(activity, path);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage("com.linkedin.android");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("video/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(shareIntent, ShareActivity.request_code_li);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches give a file-scheme Uri for the path, and null is returned only when an
     * exception is thrown.
     */
    public static Uri getUriVideoPath(String path) {
        Uri videoUri = null;
        try {
            if (AppUtils.isVersionUp()) {
                File file = new File(path);
                videoUri = Uri.fromFile(file);
            } else {
                videoUri = Uri.parse("file://" + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoUri;
    }
}
