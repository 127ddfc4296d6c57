package diskcache;

import hashing.Hasher;

import java.io.File;

/**
 * Disk cache that adds nothing on top of {@link BaseDiskCache}.
 */
public class SimpleDiskCache extends BaseDiskCache {

    /**
     * Same rules as the base: cacheDir and fileNameGenerator are required, and reserveCacheDir may
     * be null.
     */
    public SimpleDiskCache(File cacheDir, File reserveCacheDir, Hasher fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }

}
