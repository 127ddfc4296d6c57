package app.contract2;

import android.os.Bundle;

/**
 * A small interface for things that can share a `Bundle` with the
 * rest of the world.
 */
public interface BundleSource {
    /**
     * Returns the bundle this object shares; its keys depend on the implementer.
     */
    Bundle toBundle();
}
