/*
 * Static, stateless printing helpers. They read an asset into a string, send a file through the
 * system print service via FilePrintAdapter, or print an image file through PrintHelper.
 */
package app.print;

import android.content.Context;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintManager;

import androidx.print.PrintHelper;

import app.log.AppLog;
import app.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PrintUtils {
    /*
     * load asset
     * @param context context
     * @param name file name
     * @return file contents
     */
    public static String loadAsset(Context context, String name) {
        String content = "";
        try {
            InputStream stream = context.getAssets().open(name);

            // The buffer is sized from available() and filled by a single read; on IOException the
            // empty default string is returned.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();

            // Decoding uses the platform default charset.
            content = new String(buffer);
        } catch (IOException ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("PrintUtils", "loadAsset()", ex);
            }
        }

        return content;
    }

    public static void printFile(Context context, String jobName, File file) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        FilePrintAdapter printAdapter = new FilePrintAdapter(file);

        // Starts a print job with default attributes; the adapter supplies the file's bytes when
        // the framework asks for them.
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }

    public static void printWithHelper(Context context, String jobName, File file) throws FileNotFoundException {
        PrintHelper helper = new PrintHelper(context);
        // Scale mode 1 fits the whole image on the page.
        helper.setScaleMode(1);
        Uri uri = FileUtils.getUriForFile(context, file);
        // PrintHelper loads the bitmap from this URI itself, so a missing file surfaces here as
        // FileNotFoundException.
        helper.printBitmap(jobName, uri);
    }
}
