/*
 * A bounded bitmap cache whose cost is bitmap bytes: put adds each bitmap's byte count to a
 * running total, then evicts least recently used entries until the total fits maxSize. Map and
 * size are read and changed only under the instance lock, and trimming takes that lock once per
 * evicted entry.
 */
package cache2;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class LruBitmapCache implements MemoryCache {
    private final int maxSize;
    private int size;

    private final LinkedHashMap<String, Bitmap> map;

    public LruBitmapCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // Access order (third argument true) moves an entry to the end on get and put, so the
        // iterator's first entry is the least recently used.
        this.map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
    }

    /**
     * Remove the eldest entries until the total of remaining entries is at or below the requested size.
     *
     * @param maxSize the maximum size of the cache before returning. May be -1 to evict even 0-sized elements.
     */
    private void trimToSize(int maxSize) {
        while (true) {
            String key;
            Bitmap value;
            synchronized (this) {
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + ".sizeOf() is reporting inconsistent results!");
                }

                if (size <= maxSize || map.isEmpty()) {
                    break;
                }

                Map.Entry<String, Bitmap> toEvict = map.entrySet().iterator().next();
                if (toEvict == null) {
                    break;
                }
                key = toEvict.getKey();
                value = toEvict.getValue();
                map.remove(key);
                // Subtracting the same sizeOf used on insertion keeps size equal to the byte sum
                // of the entries held.
                size -= sizeOf(key, value);
            }
        }
    }

    @Override
    public final Bitmap get(String key) {
        Objects.requireNonNull(key, "key == null");
        synchronized (this) {
            return map.get(key);
        }
    }

    @Override
    public Collection<String> keys() {
        synchronized (this) {
            // Returns a copy, so callers can iterate it while other threads change the cache.
            return new HashSet<>(map.keySet());
        }
    }

    @Override
    public final Bitmap remove(String key) {
        Objects.requireNonNull(key, "key == null");
        synchronized (this) {
            Bitmap previous = map.remove(key);
            if (previous != null) {
                size -= sizeOf(key, previous);
            }
            return previous;
        }
    }

    @Override
    public final boolean put(String key, Bitmap value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }

        synchronized (this) {
            // The new bitmap's size is added before the map replaces an old value under the same
            // key, whose size is then subtracted, so a replacement moves size by the difference.
            size += sizeOf(key, value);
            Bitmap previous = map.put(key, value);
            if (previous != null) {
                size -= sizeOf(key, previous);
            }
        }

        // Runs outside the lock; a bitmap larger than maxSize empties the cache, itself included,
        // yet put still returns true.
        trimToSize(maxSize);
        return true;
    }

    private int sizeOf(String key, Bitmap value) {
        // E.g. a bitmap with 400 row bytes and height 50 counts as 20000 toward maxSize.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public final synchronized String toString() {
        return String.format("LruCache[maxSize=%d]", maxSize);
    }
}
