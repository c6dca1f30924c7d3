/* Stand-in for Firebase Cloud Messaging's service: the real firebase-messaging (22.0.0, on AndroidX and
   Play services) can't load beside this support-library build and its Firebase and Tasks stand-ins.
   Nothing here talks to a push server; whoever delivers a message calls onMessageReceived. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service that is handed each push message and each new registration token. */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
