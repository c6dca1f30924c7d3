/* Stand-in for Firebase phone sign-in (firebase-auth is not served): only what the app calls. */
package com.google.firebase.auth;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Sends a 6-digit code for each request. The code reaches the user as a phone would receive it:
 * a notification whose text holds the code.
 */
public class PhoneAuthProvider {
    public static final String CHANNEL = "sms";
    private static final SecureRandom random = new SecureRandom();
    private final FirebaseAuth auth;

    private PhoneAuthProvider(FirebaseAuth auth) {
        this.auth = auth;
    }

    public static PhoneAuthProvider getInstance(FirebaseAuth auth) {
        return new PhoneAuthProvider(auth);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /**
     * Timeout and unit are ignored, and onVerificationCompleted is never called, though Firebase
     * may verify by itself on reading the SMS.
     */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Only a plus sign and 11 to 13 digits pass here, while Firebase validates the number on
        // its server.
        if (phoneNumber == null || !phoneNumber.matches("\\+\\d{11,13}")) {
            handler.post(() -> callbacks.onVerificationFailed(
                    new FirebaseAuthInvalidCredentialsException("The format of the phone number provided is incorrect.")));
            return;
        }
        final String code = String.format("%06d", random.nextInt(1000000));
        final String verificationId = UUID.randomUUID().toString();
        auth.sent.put(verificationId, new String[]{phoneNumber, code});

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "SMS", NotificationManager.IMPORTANCE_HIGH));
        }
        // Shows the code as a local notification instead of sending an SMS.
        manager.notify(phoneNumber.hashCode(), new NotificationCompat.Builder(activity, CHANNEL)
                .setSmallIcon(android.R.drawable.sym_action_email)
                .setContentTitle(phoneNumber)
                .setContentText(code + " is your verification code.")
                .build());
        handler.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
