// Stand-in for Firebase's DatabaseReference (not served by the registry): setValue(value,
// priority) sets the node's value; addValueEventListener(listener) delivers the current value on
// the main thread, then each change, until removeEventListener(listener).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private Object value;
    private final List<ValueEventListener> listeners = new ArrayList<>();

    DatabaseReference() {
    }

    /**
     * The priority is ignored here, unlike Firebase, which stores it with the value.
     */
    public void setValue(Object value, Object priority) {
        this.value = value;
        for (ValueEventListener listener : new ArrayList<>(listeners)) {
            deliver(listener);
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(listener);
        deliver(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private void deliver(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
