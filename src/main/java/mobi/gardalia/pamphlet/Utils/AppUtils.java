/*
 * Static helpers whose only shared state is one preferences file and the two settings at the top.
 * Screens use them for the backend address and for the server's code strings for campaign types,
 * networks and roles. They also cover string and int preferences, network checks, error toasts,
 * and file, bitmap, Uri and dialog work on the media that campaigns download and users share.
 * Preference getters fall back to an empty string or zero. Most file helpers return a value even
 * on failure instead of throwing, so callers check the result rather than catch an exception.
 */
package mobi.gardalia.pamphlet.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.gardalia.pamphlet.R;

/**
 * The app's helper: backend settings, server codes, preferences and file, image and share utilities.
 */
public class AppUtils {

    /** The backend endpoint and the quiz page; a setting that points at this machine's backend. */
    public static String url = System.getProperty("pamphlet.url", "http://localhost:8080/api");
    /**
     * Both settings are read from system properties once, when the class loads; each falls back to
     * its local default.
     */
    public static String quiz_url = System.getProperty("pamphlet.quiz_url", "http://localhost:8080/quiz");

    public static final String PROMOTIONAL_BANNER = "promotional_banner";
    public static final String SPONSORED_CAMPAIGN = "sponsored_campaign";
    /**
     * Content types are compared with a campaign's content type: gif and video choose their own
     * file type and Share screen, and every other value is handled as an image.
     */
    public static final String CIMG = "image";
    public static final String CGIF = "gif";
    public static final String CVID = "video";
    public static final String CAPPONLY = "onlyapp";
    public static final String CAPPWEB = "webapp";
    public static final String CAMP_PRIVACY = "internal";

    /** Platform tokens of a campaign's "promotion" list; none is a substring of another. */
    public static final String FB = "facebook";
    public static final String WAPP = "whatsapp";
    public static final String IG = "instagram";
    public static final String TR = "twitter";
    public static final String LI = "linkedin";

    /** Social ids sent as "socalid" and passed as the "socialid" extra. */
    public static final String FBID = "00521";
    public static final String WAPPID = "00522";
    public static final String TRID = "00523";
    public static final String IGID = "00524";
    public static final String LIID = "00525";

    public static final String UPLEFT = "upleft";
    public static final String UPRIGHT = "upright";
    public static final String DOWNLEFT = "downleft";
    public static final String DOWNRIGHT = "downright";

    /** Width to height of the banner strip (862 x 88) and of sponsored content (square). */
    public static final float RSTRIP = 9.8f;
    /**
     * CropShareActivity divides the picture width by RSTRIP to get the strip height.
     */
    public static final float RSP = 1f;

    /** Labels of a campaign's approve_status, by index. */
    public static final String[] CAMP_STATUS = {"Pending", "Approved", "Expired", "Rejected", "Completed"};

    /**
     * Every preference helper below uses this one file, so a key saved by one screen is read by
     * all the others.
     */
    static final String PREFS = "pamphlet";

    public static class Resolution {
        public int width;
        public int height;
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns false when there is no connectivity service or no active network, as well as
        // when the network is not connected.
        return info != null && info.isConnected();
    }

    public static void eResponse(Context context, VolleyError error) {
        String message = "Something went wrong";
        // Only no-connection and timeout errors get their own message; every other error shows the
        // general one.
        if (error instanceof NoConnectionError) {
            message = "No internet connection";
        } else if (error instanceof TimeoutError) {
            message = "Server is not responding";
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String getPreference(Context context, String key) {
        // A missing key gives an empty string, never null, so callers can safely call contains()
        // or isEmpty() on the result.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void savePreference(Context context, String key, String value) {
        // apply() writes to disk in the background, but the new value can be read in this process
        // at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static int getPreferenceInt(Context context, String key) {
        // A missing key gives 0.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void savePreferenceInt(Context context, String key, int value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void deleteRecursive(File file) {
        // Children are deleted before their folder, because a folder must be empty before it can
        // be deleted. listFiles() returns null for a plain file, so the recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    public static float dpToPx(Context context, int dp) {
        // For example, 16 dp on a screen of density 2 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The file's bytes, or none when it can't be read. */
    public static byte[] getBytes(String path) {
        File file = new File(path);
        // The array is sized from the file length up front. read() may return fewer bytes than
        // asked, so the loop goes on until the array is full or the file ends. A file that ends
        // early leaves zeros at the end of the array.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return bytes;
    }

    /** The file path behind a picked content or file Uri. */
    public static String getPath(Context context, Uri uri) {
        return queryData(context, uri, MediaStore.Images.Media.DATA);
    }

    public static String getVideoPathFromURI(Context context, Uri uri) {
        return queryData(context, uri, MediaStore.Video.Media.DATA);
    }

    static String queryData(Context context, Uri uri, String column) {
        // A file Uri already holds the path, so only content Uris are queried.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the query gives no row or fails, the Uri's own path part is returned.
        return uri.getPath();
    }

    /** Size of the file in KB. */
    public static int getSize(String path) {
        // Integer division rounds down: 1500 bytes gives 1, and anything under 1024 bytes gives 0.
        return (int) (new File(path).length() / 1024);
    }

    public static Resolution getGifR(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated; width and height come from the
        // decoded bounds.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Resolution resolution = new Resolution();
        resolution.width = options.outWidth;
        resolution.height = options.outHeight;
        return resolution;
    }

    /** Saves the bitmap as a JPEG in the app's working folder and returns its path. */
    public static String savefile(Context context, Bitmap bitmap, int quality) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath(),
                context.getResources().getString(R.string.path));
        dir.mkdirs();
        // File names are unique to the millisecond, so each call writes a new file.
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            // A write failure is only printed, and the path is returned either way.
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public static Bitmap getResizeBitmap(Bitmap bitmap, int width, int height) {
        // Filtering is on, which smooths the scaled image.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Decodes the image at path, halving it until neither side exceeds maxSize. */
    public static Bitmap reduceScale(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        // For example, 4000 x 3000 with maxSize 1600: at a scale of 2 the width of 2000 is still
        // too big, and at 4 both 1000 and 750 fit, so the image is decoded at a quarter of its
        // size.
        while (options.outWidth / scale > maxSize || options.outHeight / scale > maxSize) {
            scale *= 2;
        }
        // New options, so inJustDecodeBounds is off and this decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getQrBitmap(String text) {
        try {
            // The matrix is 200 x 200 and is copied pixel by pixel, dark modules in black and the
            // rest in white; text that can't be encoded gives null.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    /** A content Uri for a local image, readable by the app it is shared with. */
    public static Uri getImageUriFromPath(Context context, String path) {
        // The authority is the package name plus ".provider", and it must match the FileProvider
        // the app declares.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    public static Uri getUriFromPath(Context context, String path) {
        return getImageUriFromPath(context, path);
    }

    public static boolean isVersionUp() {
        // True on API level 24 and later.
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isValid(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }

    public static String getDateTime() {
        // Locale.US keeps the digits and the format fixed whatever the device's language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Shows a campaign's banner, as a GIF when its content type says so. */
    public static void showImg(Activity activity, String url, String contentType) {
        Dialog dialog = new Dialog(activity);
        ImageView imageView = new ImageView(activity);
        // GIF campaigns load as animated GIFs; every other url loads as a still image.
        if (CGIF.equals(contentType)) {
            Glide.with(activity).asGif().load(url).into(imageView);
        } else {
            Glide.with(activity).load(url).into(imageView);
        }
        dialog.setContentView(imageView);
        dialog.show();
    }

    public static void showInfo(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void clearImg(ImageView imageView) {
        // The pending Glide load is cleared first, so it can't fill the view again after the view
        // is emptied.
        Glide.with(imageView.getContext()).clear(imageView);
        imageView.setImageDrawable(null);
    }
}
