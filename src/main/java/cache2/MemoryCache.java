package cache2;

import android.graphics.Bitmap;

import java.util.Collection;

/** A memory cache of bitmaps by key. */
public interface MemoryCache {
    /** Stores the bitmap; false if it was not taken. */
    boolean put(String key, Bitmap value);

    Bitmap get(String key);

    Collection<String> keys();

    Bitmap remove(String key);
}
