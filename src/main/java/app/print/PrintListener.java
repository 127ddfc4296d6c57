/*
 * Receives the result of printing to PDF: either the produced file or a failure code and message.
 */
package app.print;

import java.io.File;

public interface PrintListener {
    void onPrintToPdfSucceed(File file);

    void onPrintToPdfFailed(int code, String message);
}
