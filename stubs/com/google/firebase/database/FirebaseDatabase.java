// Stand-in for Firebase's realtime database (not served by the registry), kept in memory:
// getInstance() is the instance, getReference(path) the reference to a node.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Map<String, DatabaseReference> nodes = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Each path is its own node here: unlike Firebase, a child's change never reaches a parent's
     * listeners.
     */
    public synchronized DatabaseReference getReference(String path) {
        DatabaseReference node = nodes.get(path);
        if (node == null) {
            node = new DatabaseReference();
            nodes.put(path, node);
        }
        return node;
    }
}
