/* Stand-in for Twitter Kit (a sign-in and social service that is not rebuilt): only what TwitterHelper calls. */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts a tweet for the signed-in account and tells the app how it went with a broadcast
 * (UPLOAD_SUCCESS with EXTRA_TWEET_ID, or UPLOAD_FAILURE). Each tweet is kept as
 * {user name, tweet id, text, image Uri}.
 */
public class TweetUploadService {
    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    public static final String UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";
    public static final String EXTRA_TWEET_ID = "EXTRA_TWEET_ID";
    public static final List<String[]> tweets = new ArrayList<>();

    /**
     * Twitter Kit starts its service with an Intent and posts over the network, while this only
     * stores the tweet in memory.
     */
    public static void upload(Context context, TwitterSession session, String text, Uri image) {
        Intent result;
        if (session == null) {
            result = new Intent(UPLOAD_FAILURE);
        } else {
            String id = String.valueOf(tweets.size() + 1);
            tweets.add(new String[]{session.getUserName(), id, text, String.valueOf(image)});
            result = new Intent(UPLOAD_SUCCESS).putExtra(EXTRA_TWEET_ID, id);
        }
        context.sendBroadcast(result.setPackage(context.getPackageName()));
    }
}
