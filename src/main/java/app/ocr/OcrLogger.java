/*
 * Forwards messages from the scan SDK's logger to AppLog under the tag "OCR", choosing the AppLog
 * method that matches each severity. Unlike OcrHelper's own calls, these are made without checking
 * isLoggingEnabled first.
 */
package app.ocr;

import com.geniusscansdk.core.Logger;
import com.geniusscansdk.core.LoggerSeverity;

import app.log.AppLog;

public class OcrLogger extends Logger {

    @Override
    public void log(String message, LoggerSeverity severity) {
        switch (severity) {
            case INFOLEVEL:
                AppLog.info("OCR", message);
                break;
            case VERBOSELEVEL:
                AppLog.verbose("OCR", message);
                break;
            case WARNLEVEL:
                AppLog.warn("OCR", message);
                break;
            case DEBUGLEVEL:
                AppLog.debug("OCR", message);
                break;
            case ERRORLEVEL:
                // Errors carry only a message from the SDK, so no throwable is passed.
                AppLog.errorWithThrowable("OCR", message, null);
                break;
        }
    }
}
