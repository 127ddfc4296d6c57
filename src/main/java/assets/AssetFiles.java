/*
 * Copies bundled asset files onto the device file system, either under external storage or into
 * the app cache. Both copy methods open the asset and hand the stream to copyStream, which writes
 * the bytes to the target file and closes both streams.
 */
package assets;

import android.content.Context;
import android.os.Environment;

import fh.k_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nh.l;

/**
 * Helper functions for copy assets
 */
public final class AssetFiles {
    public static final AssetFiles INSTANCE = new AssetFiles();

    private AssetFiles() {
    }

    /**
     * Copies in 1024-byte chunks until read reports -1, so an empty stream yields an empty file;
     * the caller's input stream is closed here in every case.
     */
    public final void copyStream(InputStream inputStream, File cacheFile) throws IOException {
        OutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(cacheFile);
            final int bufferSize = 1024;
            byte[] bytesIn = new byte[bufferSize];
            int read;
            while (true) {
                if (inputStream == null) k_2.p();
                if (!((read = inputStream.read(bytesIn)) != -1)) break;
                outputStream.write(bytesIn, 0, read);
            }
        } finally {
            // The nested finally closes the output even when closing the input throws.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
    }

    /**
     * The target folder is the external storage root plus filePath, created if missing.
     */
    public final void copyAssetToExternalStorage(Context context, String assetName, String filePath, String fileName) throws IOException {
        k_2.g(context, "context");
        k_2.g(assetName, "assetName");
        k_2.g(filePath, "filePath");
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + filePath);

        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The .pdf suffix is always appended: fileName "report" is written as report.pdf in that
        // folder.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + filePath, "/" + fileName + ".pdf");
        InputStream inputStream = context.getAssets().open(assetName);
        copyStream(inputStream, file);
    }

    public final File copyAssetToCache(Context context, String assetName) throws IOException {
        k_2.g(context, "context");
        k_2.g(assetName, "assetName");

        // The asset name becomes a path under the cache directory, so "docs/a.pdf" maps to
        // cacheDir/docs/a.pdf.
        File cacheFile = new File(context.getCacheDir(), String.valueOf(assetName));
        boolean shouldMkdir = l.J(assetName, "/", false, 2, null);

        // When the flag is set, the parent folders are created first so the output file can be
        // opened inside them.
        if (shouldMkdir) {
            cacheFile.getParentFile().mkdirs();
        }

        InputStream inputStream = context.getAssets().open(assetName);
        copyStream(inputStream, cacheFile);
        return cacheFile;
    }

}
