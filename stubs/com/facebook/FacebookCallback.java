/* Stand-in for the Facebook SDK (a sign-in and social service that is not rebuilt): only what FbHelper calls. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
