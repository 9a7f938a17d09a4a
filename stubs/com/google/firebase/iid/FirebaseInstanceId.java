// Stand-in for Firebase's FirebaseInstanceId (not served by the registry): getInstance() is the
// instance, getToken() its token, made once in this process and kept.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * The token is never null here, whereas Firebase's getToken() returns null until a token has
     * been made.
     */
    public String getToken() {
        return token;
    }
}
