/* Stand-in for Firebase phone sign-in (firebase-auth is not served): only what the app calls. */
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
