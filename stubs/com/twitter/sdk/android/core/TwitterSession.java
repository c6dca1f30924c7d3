/* Stand-in for Twitter Kit (a sign-in and social service that is not rebuilt): only what TwitterHelper calls. */
package com.twitter.sdk.android.core;

/** The signed-in account. */
public class TwitterSession {
    private final long userId;
    private final String userName;

    /**
     * Twitter Kit's session also holds an auth token.
     */
    public TwitterSession(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
