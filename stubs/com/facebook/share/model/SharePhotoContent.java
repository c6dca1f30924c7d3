/* Stand-in for the Facebook SDK (a sign-in and social service that is not rebuilt): only what FbHelper calls. */
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhotoContent extends ShareContent {
    SharePhotoContent(String message, Bitmap bitmap) {
        super(message, bitmap, null);
    }

    public static class Builder {
        private Bitmap bitmap;
        private String caption;

        public Builder setPhoto(Bitmap bitmap, String caption) {
            this.bitmap = bitmap;
            this.caption = caption;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(caption, bitmap);
        }
    }
}
