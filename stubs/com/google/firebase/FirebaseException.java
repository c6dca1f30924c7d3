/* Stand-in for Firebase phone sign-in (firebase-auth is not served): only what the app calls. */
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
