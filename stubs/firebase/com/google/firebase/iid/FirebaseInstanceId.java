// Stand-in for Firebase, whose services need Google's servers: see the README.
package com.google.firebase.iid;

import java.util.UUID;

/** Makes this app instance's token once and keeps it. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
