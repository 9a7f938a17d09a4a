// Stand-in for Firebase's FirebaseInstanceId (not served by the registry): a() is the instance,
// c() its token, made once in this process and kept.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId a() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String c() {
        return token;
    }
}
