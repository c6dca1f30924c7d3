/* Stand-in for the Facebook SDK (a sign-in and social service that is not rebuilt): only what FbHelper calls. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareVideoContent extends ShareContent {
    ShareVideoContent(String message, Uri videoUri) {
        super(message, null, videoUri);
    }

    public static class Builder {
        private Uri videoUri;
        private String description;

        public Builder setVideo(Uri videoUri) {
            this.videoUri = videoUri;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(description, videoUri);
        }
    }
}
