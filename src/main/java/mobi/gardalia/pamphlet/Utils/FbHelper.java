/*
 * Connects one activity to Facebook. init() starts the SDK and stores the activity, a
 * CallbackManager and the current AccessToken in static fields, then starts a publish-permission
 * login when there is no token. The static share methods read that shared state, so init() must
 * run before them, and shareVideoOnFb needs the activity and callbackManager it set. Images are
 * decoded to a Bitmap and posted through ShareApi, while videos are checked to exist and shown in
 * a ShareDialog; both report to the caller's FacebookCallback. getAllPost reads the account's
 * posts with the stored token and only logs them.
 */
package mobi.gardalia.pamphlet.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

/**
 * Facebook login and sharing: images are posted without the Facebook app, GIFs and videos go
 * through the app's share dialog.
 */
public class FbHelper {
    private static FbHelper instance;
    public static AccessToken accessToken;
    public static CallbackManager callbackManager;
    static Activity activity;

    /**
     * Created on the first call and kept for the process; init() must still be called to fill the
     * static fields.
     */
    public static FbHelper getInstance() {
        if (instance == null) {
            instance = new FbHelper();
        }
        return instance;
    }

    /** Sets up the SDK for this activity and logs in when there is no token yet. */
    public void init(Activity activity) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        FbHelper.activity = activity;
        // A new CallbackManager is made on each init(); the login and share-dialog callbacks fire
        // only when the activity passes its onActivityResult calls to it.
        callbackManager = CallbackManager.Factory.create();
        accessToken = AccessToken.getCurrentAccessToken();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Replaces the token read at init time, so later shares and getAllPost use the new
                // login.
                accessToken = result.getAccessToken();
            }

            @Override
            public void onCancel() {
                Log.e("fb", "login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("fb", "login error " + error);
            }
        });
        // A saved token skips the login screen, and accessToken then stays the one read from the
        // SDK above.
        if (accessToken == null) {
            LoginManager.getInstance().logInWithPublishPermissions(activity, Collections.singletonList("publish_actions"));
        }
    }

    public static void shareImageOnFb(String path, String message, FacebookCallback<Sharer.Result> callback) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // decodeFile returns null both for a missing file and for a file that is not an image;
        // either case becomes an IOException before anything is shared.
        if (bitmap == null) {
            throw new IOException("Can't read image " + path);
        }
        ShareApi.share(new SharePhotoContent.Builder().setPhoto(bitmap, message).build(), callback);
    }

    public static void shareVideoOnFb(String path, String message, FacebookCallback<Sharer.Result> callback) throws IOException {
        if (!new File(path).exists()) {
            throw new IOException("No such file " + path);
        }
        ShareDialog dialog = new ShareDialog(activity);
        // The dialog is registered on the same callbackManager as the login, so the caller's
        // callback receives the dialog's result.
        dialog.registerCallback(callbackManager, callback);
        dialog.show(new ShareVideoContent.Builder()
                .setVideo(AppUtils.getUriFromPath(activity, path))
                .setContentDescription(message)
                .build());
    }

    /** Logs the account's posts. */
    public static void getAllPost() {
        GraphRequest.newGraphPathRequest(accessToken, "/me/posts", new GraphRequest.Callback() {
            @Override
            public void onCompleted(com.facebook.GraphResponse response) {
                Log.e("fb posts", "" + response.getJSONObject());
            }
        }).executeAsync();
    }
}
