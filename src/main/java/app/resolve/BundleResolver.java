/*
 * Declares a single lookup that yields a String from a name and an Android Bundle.
 */
package app.resolve;

import android.os.Bundle;

public interface BundleResolver {
    String resolveString(String name, Bundle bundle);
}
