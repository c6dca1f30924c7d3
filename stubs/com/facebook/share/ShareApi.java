/* Stand-in for the Facebook SDK (a sign-in and social service that is not rebuilt): only what FbHelper calls. */
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.List;

/** Posts without the Facebook app: each post is kept as {user id, post id, message}. */
public class ShareApi {
    public static final List<String[]> posts = new ArrayList<>();

    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            main.post(() -> callback.onError(new FacebookException("No access token")));
            return;
        }
        final String postId = record(token, content);
        main.post(() -> callback.onSuccess(new Sharer.Result(postId)));
    }

    public static String record(AccessToken token, ShareContent content) {
        String postId = token.getUserId() + "_" + (posts.size() + 1);
        posts.add(new String[]{token.getUserId(), postId, content.getMessage()});
        return postId;
    }
}
