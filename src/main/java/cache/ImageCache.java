/*
 * Caches images as files: saves a stream or a bitmap, and maps a URL to its cache file.
 */
package cache;

import imaging.StreamUtils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface ImageCache {

    boolean saveStream(String fileName, InputStream inputStream, StreamUtils.ContinueCheck check) throws IOException;

    boolean saveBitmap(String url, Bitmap bitmap) throws IOException;

    File fileFor(String url);
}
