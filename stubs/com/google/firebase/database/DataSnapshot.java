// Stand-in for Firebase's DataSnapshot (not served by the registry): a(type) is the node's value.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T a(Class<T> type) {
        return type.cast(value);
    }
}
