/* Stand-in for the Facebook SDK (a sign-in and social service that is not rebuilt): only what FbHelper calls. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
