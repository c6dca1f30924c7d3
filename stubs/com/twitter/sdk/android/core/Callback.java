/* Stand-in for Twitter Kit (a sign-in and social service that is not rebuilt): only what TwitterHelper calls. */
package com.twitter.sdk.android.core;

/** The result of a sign-in. */
public interface Callback<T> {
    /**
     * Twitter Kit's callback also reports failure.
     */
    void success(T result);
}
