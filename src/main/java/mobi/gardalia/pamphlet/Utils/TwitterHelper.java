/*
 * Each instance owns a TwitterLoginButton whose callback stores the signed-in session. shareTwit
 * hands that session, the joined text and the file URI to TweetUploadService. shareVid starts the
 * Twitter app with an ACTION_SEND intent and reports the post at once through
 * TwitterResultReceiver.sendPostDetail.
 */
package mobi.gardalia.pamphlet.Utils;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.tweetcomposer.TweetUploadService;

/**
 * Twitter sign-in and sharing for one screen. Images and GIFs are tweeted for the signed-in account
 * and reported by TwitterResultReceiver when the upload succeeds; videos are handed to the Twitter
 * app, and the hand-off is reported at once.
 */
public class TwitterHelper {
    Activity activity;
    /** Null until the user has signed in with loginButton. */
    public TwitterSession session;
    public TwitterLoginButton loginButton;

    public TwitterHelper(Activity activity) {
        this.activity = activity;
        loginButton = new TwitterLoginButton(activity);
        loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(TwitterSession result) {
                session = result;
            }
        });
    }

    /**
     * Text and hashtag are joined with one space: "Big sale" and "#deal" give "Big sale #deal".
     * The session must already be set by the login callback.
     */
    public void shareTwit(String path, String text, String hashtag) {
        TweetUploadService.upload(activity.getApplicationContext(), session, text + " " + hashtag,
                AppUtils.getUriFromPath(activity, path));
    }

    public void shareVid(String path, String text, String hashtag) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.twitter.android");
        intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getUriFromPath(activity, path));
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + hashtag);
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
        // The report is sent right after the app is started, whether or not the user posts. It
        // reads campid and the "uploadtr" preference, so both must be set before this call.
        TwitterResultReceiver.sendPostDetail(activity.getApplicationContext());
    }
}
