/*
 * Stores images as files in a cache directory, naming each file by hashing the image URI with the
 * supplied Hasher. Both save methods write to a sibling ".tmp" file and rename it onto the final
 * name only after the write has finished, so the final name receives only completed files. getFile
 * chooses the directory on every call: it creates the primary directory if needed and falls back
 * to the reserve one. Subclasses can change buffer size, compression format and quality through
 * the protected fields before saving.
 */
package diskcache;

import android.graphics.Bitmap;

import cache.ImageCache;

import hashing.Hasher;

import imaging.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BaseDiskCache implements ImageCache {
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    /**
     * 32 KB, used both as the BufferedOutputStream size and as the chunk size passed to
     * StreamUtils.copyStream.
     */
    private static final int DEFAULT_BUFFER_SIZE = 32768;

    protected int bufferSize = DEFAULT_BUFFER_SIZE;
    protected Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    /**
     * Passed to Bitmap.compress; with the default PNG format the quality hint has no effect
     * because PNG is lossless.
     */
    protected int quality = 100;

    protected final File cacheDir;
    /**
     * May be null; it is consulted only when cacheDir is missing and cannot be created.
     */
    protected final File reserveCacheDir;
    protected final Hasher fileNameGenerator;

    /**
     * cacheDir and fileNameGenerator are checked here because getFile dereferences both on every
     * save; reserveCacheDir is allowed to be null.
     */
    public BaseDiskCache(File cacheDir, File reserveCacheDir, Hasher fileNameGenerator) {
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }

        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public boolean saveStream(String imageUri, InputStream imageStream, StreamUtils.ContinueCheck continueCheck) throws IOException {
        File imageFile = getFile(imageUri);
        // write into a temporary file first and move it into place only on success
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        // Stays false if copyStream throws or returns false, and the finally block then deletes
        // the temp file.
        boolean copied = false;
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
            try {
                copied = StreamUtils.copyStream(imageStream, os, continueCheck, bufferSize);
            } finally {
                // The stream is closed before the rename in the outer finally, so the buffered
                // bytes are flushed to the temp file before it is moved.
                StreamUtils.closeQuietly(os);
            }
        } finally {
            // A failed rename turns the result into false, so the caller sees a failure and the
            // temp file is removed below.
            if (copied && !tmpFile.renameTo(imageFile)) {
                copied = false;
            }
            if (!copied) {
                tmpFile.delete();
            }
        }

        return copied;
    }

    @Override
    public boolean saveBitmap(String imageUri, Bitmap bitmap) throws IOException {
        File imageFile = getFile(imageUri);

        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        // The stream is opened before the try, so an exception from opening it propagates without
        // any cleanup and without recycling the bitmap.
        OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
        boolean savedSuccessfully = false;
        try {
            savedSuccessfully = bitmap.compress(compressFormat, quality, os);
        } finally {
            StreamUtils.closeQuietly(os);
            if (savedSuccessfully && !tmpFile.renameTo(imageFile)) {
                savedSuccessfully = false;
            }
            if (!savedSuccessfully) {
                tmpFile.delete();
            }
        }

        // This is reached after every compress attempt that returns, whether it succeeded or not,
        // so callers must not use the bitmap afterwards; if compress throws, this line is skipped.
        bitmap.recycle();

        return savedSuccessfully;
    }

    protected File getFile(String imageUri) {
        String fileName = fileNameGenerator.hash(imageUri);
        File dir = cacheDir;
        // mkdirs is tried only when the directory is absent. If it fails and the reserve directory
        // exists or can be created, the file goes there; otherwise the path still points into
        // cacheDir.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                dir = reserveCacheDir;
            }
        }
        return new File(dir, fileName);
    }

    @Override
    public File fileFor(String imageUri) {
        // Uses the same resolution as the save methods, so looking up a file can also create the
        // cache directory as a side effect.
        return getFile(imageUri);
    }

}
