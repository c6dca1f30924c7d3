/* Stand-in for Firebase phone sign-in (firebase-auth is not served): only what the app calls. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/** Signs in with a phone code: only the code sent for that verification id is accepted. */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    /** verification id -> {phone number, code} of each code sent. */
    final Map<String, String[]> sent = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * Checks the code locally against the entry verifyPhoneNumber stored, where Firebase checks it
     * with its server.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] entry = sent.get(credential.verificationId);
        if (entry == null || !entry[1].equals(credential.code)) {
            return Task.failure(new FirebaseAuthInvalidCredentialsException("The verification code is invalid."));
        }
        sent.remove(credential.verificationId);
        currentUser = new FirebaseUser(entry[0]);
        return Task.success(new AuthResult(currentUser));
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
