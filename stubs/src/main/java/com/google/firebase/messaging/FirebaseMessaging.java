// Stand-in for Firebase Cloud Messaging, which no registry here serves: a plain stand-in with no push server behind it.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * This installation's push token, made once per process.
     */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
