// Stand-in for Firebase Realtime Database, which no registry here serves: an in-memory tree in this process.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * A path in the tree. Values are kept by their full path.
 */
public class DatabaseReference {

    private static final Map<String, Object> values = new HashMap<>();
    private static long pushCounter;

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path.isEmpty() ? name : path + "/" + name);
    }

    /**
     * A new child under a unique key that sorts after the earlier ones.
     */
    public DatabaseReference push() {
        long next;
        synchronized (DatabaseReference.class) {
            next = ++pushCounter;
        }
        return child(String.format("-%016x", System.currentTimeMillis()) + String.format("%08d", next));
    }

    public void setValue(Object value) {
        synchronized (values) {
            values.put(path, value);
        }
    }

    /**
     * The value last set at this path, or null.
     */
    public Object getValue() {
        synchronized (values) {
            return values.get(path);
        }
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
