/*
 * Writes values under a Firebase Realtime Database location built from a slash-separated path. The
 * constructor walks the path once from the root, and each setter writes one child key under that
 * fixed location, returning this for chaining.
 */
package app.analytics;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class DatabasePathWriter {

    private DatabaseReference reference = FirebaseDatabase.getInstance().getReference();

    public DatabasePathWriter(String path) {
        // "*" segments create a new child node
        String[] pathSegments = path.split("/");
        for (String pathSegment : pathSegments) {
            if (pathSegment.equals("*")) {
                reference = reference.push();
            } else {
                reference = reference.child(pathSegment);
            }
        }
    }

    public static DatabasePathWriter of(String path) {
        return new DatabasePathWriter(path);
    }

    public DatabasePathWriter setLong(String key, long value) {
        reference.child(key).setValue(value);
        return this;
    }

    public DatabasePathWriter setString(String key, String value) {
        reference.child(key).setValue(value);
        return this;
    }

    public DatabasePathWriter setBoolean(String key, boolean value) {
        reference.child(key).setValue(value);
        return this;
    }
}
