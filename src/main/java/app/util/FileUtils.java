/*
 * Static helpers that build a shareable uri for a local file and write byte data, from a JSONArray
 * or a byte array, to a file, replacing its previous contents.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.log.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;

/**
 * Disk I/O utilities
 */
public class FileUtils {

    public static Uri getUriForFile(Context context, File file) {

        if (AppLog.isLoggingEnabled()) AppLog.debug("FileUtils", String.format("uriFromFile(%s)", file));

        // From API 24 a FileProvider uri is returned, whose authority is the package name plus
        // ".file-provider"; older versions get a plain file uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".file-provider", file);
        } else return Uri.fromFile(file);
    }

    /**
     * Writes each element as one byte taking its low eight bits, e.g. 300 becomes 44 and -1
     * becomes 255; non-numeric elements become 0, and null contents leave an empty file.
     */
    public static void writeJsonToFile(File file, JSONArray contents) throws IOException {

        if (AppLog.isLoggingEnabled()) AppLog.debug("FileUtils"
                , String.format("writeToFile(%s, %s bytes)", file, (contents == null ? "null" : contents.length())));

        // If the file cannot be created the method returns without writing or throwing.
        if (!file.exists() && !file.createNewFile()) {
            if (AppLog.isLoggingEnabled()) AppLog.warn("FileUtils", "writeToFile() => file not created");
            return;
        }

        FileOutputStream out = new FileOutputStream(file);
        try {
            int size = contents == null ? 0 : contents.length();
            for (int i = 0; i < size; i++) out.write((byte)(contents.optInt(i) & 0xFF));
        } finally {
            out.close();
        }
    }

    /**
     * Writes the whole array at once; the stream replaces any earlier file contents and is closed
     * in finally.
     */
    public static void writeBytesToFile(File file, byte[] contents) throws IOException {

        if (AppLog.isLoggingEnabled()) AppLog.debug("FileUtils"
                , String.format("writeToFile(%s, %s bytes)", file, contents.length));

        if (!file.exists() && !file.createNewFile()) {
            if (AppLog.isLoggingEnabled()) AppLog.warn("FileUtils", "writeToFile() => file not created");
            return;
        }

        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(contents);
        } finally {
            out.close();
        }
    }
}
