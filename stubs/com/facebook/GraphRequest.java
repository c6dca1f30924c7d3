/* Stand-in for the Facebook SDK (a sign-in and social service that is not rebuilt): only what FbHelper calls. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.share.ShareApi;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers "/me/posts" with the posts that this account shared through the stand-in. */
public class GraphRequest {
    private final AccessToken token;
    private final String path;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private GraphRequest(AccessToken token, String path, Callback callback) {
        this.token = token;
        this.path = path;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken token, String path, Callback callback) {
        return new GraphRequest(token, path, callback);
    }

    public void executeAsync() {
        JSONObject json = new JSONObject();
        try {
            if (token == null) {
                json.put("error", "An active access token must be used");
            } else if (path.equals("/me/posts")) {
                JSONArray data = new JSONArray();
                for (String[] post : ShareApi.posts) {
                    if (post[0].equals(token.getUserId())) data.put(new JSONObject().put("id", post[1]).put("message", post[2]));
                }
                json.put("data", data);
            } else {
                json.put("error", "Unknown path " + path);
            }
        } catch (Exception e) {
            throw new FacebookException(e.toString());
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(json)));
    }
}
