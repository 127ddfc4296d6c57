package cache2;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

/**
 * Before each put, drops an existing key that the comparator treats as equal to the new id, so
 * equivalent ids share one slot.
 */
public class ComparatorKeyCache implements MemoryCache {
    private final MemoryCache delegate;
    private final Comparator<String> comparator;

    public ComparatorKeyCache(MemoryCache cache, Comparator<String> comparator) {
        this.delegate = cache;
        this.comparator = comparator;
    }

    @Override
    public boolean put(String itemId, Bitmap bitmap) {
        String foundKey = null;

        // get the key of the item with this itemId from the cache
        synchronized (delegate) {
            // Holds the delegate's monitor, the same one LruBitmapCache locks, so its updates
            // cannot interleave with the scan and removal. Only the first matching key is removed.
            for (String key : delegate.keys()) {
                if(comparator.compare(itemId, key) == 0) {
                    foundKey = key;
                    break;
                }
            }

            // if an item is found in the cache with the same itemId,
            // remove this item
            if (foundKey != null) {
                // if an key exists that matches the itemId, then remove it
                delegate.remove(foundKey);
            }
        }

        // put the item into the delegate cache
        return delegate.put(itemId, bitmap);
    }

    @Override
    public Bitmap get(String itemId) {
        return delegate.get(itemId);
    }

    @Override
    public Collection<String> keys() {
        return delegate.keys();
    }

    @Override
    public Bitmap remove(String itemId) {
        return delegate.remove(itemId);
    }
}
