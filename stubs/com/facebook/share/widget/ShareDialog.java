/* Stand-in for the Facebook SDK (a sign-in and social service that is not rebuilt): only what FbHelper calls. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Shares through the Facebook app: hands the video to com.facebook.katana for a result; the post
 * is kept and reported when the app returns RESULT_OK.
 */
public class ShareDialog {
    public static final int REQUEST_CODE = 0xface;
    private final Activity activity;
    private CallbackManager callbackManager;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void show(final ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.facebook.katana");
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, content.getVideoUri());
        intent.putExtra(Intent.EXTRA_TEXT, content.getMessage());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(ShareApi.record(AccessToken.getCurrentAccessToken(), content)));
            } else {
                callback.onCancel();
            }
        });
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
