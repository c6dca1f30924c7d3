/* Stand-in for the Facebook SDK (a sign-in and social service that is not rebuilt): only what FbHelper calls. */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

/** A photo or a video with its message. */
public class ShareContent {
    final String message;
    final Bitmap bitmap;
    final Uri videoUri;

    ShareContent(String message, Bitmap bitmap, Uri videoUri) {
        this.message = message;
        this.bitmap = bitmap;
        this.videoUri = videoUri;
    }

    public String getMessage() {
        return message;
    }

    public Uri getVideoUri() {
        return videoUri;
    }
}
