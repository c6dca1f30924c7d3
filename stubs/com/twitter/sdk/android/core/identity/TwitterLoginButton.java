/* Stand-in for Twitter Kit (a sign-in and social service that is not rebuilt): only what TwitterHelper calls. */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * The sign-in button. There is no account service behind this stand-in: a click signs in at once
 * and hands the new session to the callback on the main thread.
 */
public class TwitterLoginButton extends Button {
    private static long users;
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Activity activity) {
        super(activity);
        setText("Log in with Twitter");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TwitterSession session = new TwitterSession(++users, "user" + users);
                new Handler(Looper.getMainLooper()).post(() -> {
                    // A click before setCallback is dropped, while Twitter Kit throws when no
                    // callback is set.
                    if (callback != null) callback.success(session);
                });
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    /** Sign-in opens no other screen here, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
