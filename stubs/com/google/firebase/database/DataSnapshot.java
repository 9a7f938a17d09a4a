// Stand-in for Firebase's DataSnapshot (not served by the registry): getValue(type) is the node's value.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        // This stub only casts, so a value of another type throws ClassCastException; Firebase
        // instead converts numbers and maps into the asked class.
        return type.cast(value);
    }
}
