/*
 * Streams an existing file unchanged to the Android print framework as the print document.
 * onLayout reports a document named after the file with an unknown page count, and onWrite then
 * copies the file's bytes into the descriptor the framework supplies. onWrite reports the outcome
 * through the write callback as finished, cancelled or failed. The file is fixed at construction
 * and is only read here.
 */
package app.print;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.log.AppLog;

public class FilePrintAdapter extends PrintDocumentAdapter {

    /**
     * Source whose bytes are printed as they are; its name also becomes the document name shown by
     * the print system.
     */
    File file;

    public FilePrintAdapter(File file) {
        this.file = file;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
        } else {
            // Content type 0 and page count -1 (the framework's unknown-count value) leave
            // pagination to the printing side. Layout counts as changed whenever the new
            // attributes differ from the old ones, which tells the framework a new write is
            // needed.
            layoutResultCallback.onLayoutFinished(new PrintDocumentInfo.Builder(this.file.getName()).setContentType(0).setPageCount(-1).build(), !newAttributes.equals(oldAttributes));
        }
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
        try {
            FileInputStream fileInputStream = new FileInputStream(this.file);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                try {
                    // Copies in 32 KB chunks and checks for cancellation before each write, so a
                    // cancelled job stops after at most one more read.
                    byte[] buffer = new byte[32768];
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read < 0 || cancellationSignal.isCanceled()) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    // The loop exits both at end of file and on cancel, so cancellation is checked
                    // again here; only a complete copy reports ALL_PAGES, since the file is passed
                    // on without being split into pages.
                    if (cancellationSignal.isCanceled()) {
                        writeResultCallback.onWriteCancelled();
                    } else {
                        writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                    }
                } catch (Throwable t) {
                    // Closes the output on failure, attaches any close error to the original as
                    // suppressed, and rethrows so the enclosing block closes the input as well.
                    try {
                        fileOutputStream.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                    throw t;
                }
                fileOutputStream.close();
            } catch (Throwable t) {
                try {
                    fileInputStream.close();
                } catch (Throwable suppressed) {
                    t.addSuppressed(suppressed);
                }
                throw t;
            }
            fileInputStream.close();
        } catch (Exception ex) {
            writeResultCallback.onWriteFailed(ex.getMessage());
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("PdfDocumentAdapter", "onWrite()", ex);
            }
        }
    }
}
