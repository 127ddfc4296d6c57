package print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.BuhlData.MeinBuero2.R;
import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.DiscoveryListener;
import com.epson.epos2.discovery.FilterOption;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;

import java.io.File;
import java.util.ArrayList;

import app.log.AppLog;
import app.util.AppIntents;
import app.util.DateTimeUtils;

/**
 * Runs one printer job per instance: open creates the Printer, commands are buffered, connect
 * connects, sendBuffer sends. The outcome arrives later in onPtrReceive, which releases the
 * printer and reports it.
 */
public class ReceiptPrinter implements ConnectionListener, ReceiveListener {
    private final static String TAG = "ReceiptPrinter";
    /**
     * Shared by all instances and guarded by the synchronized static methods. Discovery is started
     * at most once until it is stopped.
     */
    private static boolean discoveryStarted = false;
    private final ReceiptPrinter.Callback callback;
    private Printer printer = null;
    /**
     * Passed to the callback as currentOperation, so it must be set before any path can call
     * reportError.
     */
    private int currentOperation = OPERATION_NONE;

    private static final int OPERATION_NONE = 0;
    private static final int OPERATION_OPEN_CASHDRAWER = 2;
    private static final int OPERATION_TEST = 1;

    // result codes of this class (Epos2 error codes are passed through unchanged)
    private static final int EPOS2_SUCCESS = 0;
    private static final int EPOS2_ERR_PROCESSING = -1;
    private static final int EPOS2_ERR_PARAM = -2;
    /**
     * Returned by open while a Printer object from an earlier job still exists.
     */
    private static final int EPOS2_ERR_ALREADY_OPENED = -3;

    public ReceiptPrinter(ReceiptPrinter.Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns 0 or the Epos2 status of the failed send.
     */
    private int sendBuffer() {
        if (AppLog.isLoggingEnabled()) { AppLog.debug(TAG, "send()"); }

        int errorStatus = EPOS2_SUCCESS;
        try {
            // Success is not reported here; the outcome of the job arrives through onPtrReceive.
            printer.sendData(Printer.PARAM_DEFAULT);
        }
        catch (Epos2Exception e) {
            if (AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable(TAG, "send() => " + e.getErrorStatus(), e); }
            // Drops the failed job's commands so they are not sent with a later job.
            printer.clearCommandBuffer();
            errorStatus = e.getErrorStatus();
        }
        return errorStatus;
    }

    /**
     * Disconnects current printer
     */
    private void disconnectPrinter() {
        if (AppLog.isLoggingEnabled()) { AppLog.debug(TAG, "disconnect()"); }

        // Disconnects only when the status says connected. A failure to read the status is logged
        // and swallowed.
        try {
            PrinterStatusInfo status = printer.getStatus();
            if (status.getConnection() == Printer.TRUE) {
                // Waits half a second before disconnecting; an interruption only shortens the
                // wait.
                try { Thread.sleep(500); }
                catch (Exception ignore) {  }
                printer.disconnect();
            }
        }
        catch (Epos2Exception e) {
            if (AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable(TAG, "disconnect() => " + e.getErrorStatus(), e); }
        }
        // The buffer is cleared whether or not a disconnect happened.
        printer.clearCommandBuffer();
    }


    /**
     * Starts the background search for printers, if it is not already running
     * @return error code
     */
    public static synchronized int startDiscovery(Context context, DiscoveryListener listener) {
        if (AppLog.isLoggingEnabled()) { AppLog.debug(TAG, "discoveryStart()"); }

        int errorStatus = EPOS2_SUCCESS;
        // A call while discovery is running returns success and keeps the first listener; the new
        // listener is not registered.
        if (!discoveryStarted) {
            FilterOption filterOption = new FilterOption();
            filterOption.setDeviceType(1);
            filterOption.setDeviceModel(0);
            filterOption.setPortType(0);
            filterOption.setEpsonFilter(0);
            filterOption.setBroadcast("255.255.255.255");
            try {
                Discovery.start(context, filterOption, listener);
                // The flag is set only after a successful start, so a failed start can be retried.
                discoveryStarted = true;
            }
            catch (Epos2Exception e) {
                if (AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable(TAG, "discoveryStart()", e); }
                errorStatus = e.getErrorStatus();
            }
        }
        return errorStatus;
    }

    /**
     * Stops background search
     * @return error code
     */
    public static synchronized int stopDiscovery() {
        if (AppLog.isLoggingEnabled()) { AppLog.debug(TAG, "discoveryStop()"); }

        int errorStatus = EPOS2_SUCCESS;
        // Returns success without action when discovery is not running. If stopping fails, the
        // flag stays set so stop can be called again.
        if (discoveryStarted) {
            try {
                Discovery.stop();
                discoveryStarted = false;
            }
            catch (Epos2Exception e) {
                if (AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable(TAG, "discoveryStop()", e); }
                errorStatus = e.getErrorStatus();
            }
        }
        return errorStatus;
    }

    /**
     * Creates a list of human readable error messages from the error code and the printer status.
     * @param errorStatus error code (printer or general one)
     * @param printerStatus printer status
     * @return list of string resource ids
     */
    private ArrayList<Integer> getErrorCodes(int errorStatus, PrinterStatusInfo printerStatus) {
        // Several messages can apply at once. The list is empty when nothing matches.
        ArrayList<Integer> statusMessages = new ArrayList<Integer>();

        // the printer address is not set in the settings
        if (errorStatus == EPOS2_ERR_PARAM) {
            statusMessages.add(R.string.cash_register_receipt_printer_not_set);
        }

        // Without a status, only the missing-address error can produce a message.
        if (printerStatus != null) {
            // online and connection state
            if (printerStatus.getOnline() == Printer.FALSE) {
                statusMessages.add(R.string.cash_register_receipt_printer_error_offline);
            }
            if (printerStatus.getConnection() == Printer.FALSE) {
                statusMessages.add(R.string.cash_register_receipt_printer_error_no_response);
            }

            // Printer Cover open
            if (printerStatus.getCoverOpen() == Printer.TRUE) {
                statusMessages.add(R.string.cash_register_receipt_printer_error_cover_open);
            }

            // No paper?
            if (printerStatus.getPaper() == 2) {
                statusMessages.add(R.string.cash_register_receipt_printer_error_receipt_end);
            }

            // Manual feed or Paper feed button
            if (printerStatus.getPaperFeed() == Printer.TRUE || printerStatus.getPanelSwitch() == 1) {
                statusMessages.add(R.string.cash_register_receipt_printer_error_paper_feed);
            }

            // errors which need a recovery
            if (printerStatus.getErrorStatus() == 1 || printerStatus.getErrorStatus() == 2) {
                statusMessages.add(R.string.cash_register_receipt_printer_error_autocutter_need_recover);
            }
            if (printerStatus.getErrorStatus() == 3) {
                statusMessages.add(R.string.cash_register_receipt_printer_error_unrecover);
            }

            // automatically recoverable errors
            if (printerStatus.getErrorStatus() == 4) {
                if (printerStatus.getAutoRecoverError() == 0) {
                    statusMessages.add(R.string.cash_register_receipt_printer_error_overheat_head);
                }
                if (printerStatus.getAutoRecoverError() == 1) {
                    statusMessages.add(R.string.cash_register_receipt_printer_error_overheat_motor);
                }
                if (printerStatus.getAutoRecoverError() == 2) {
                    statusMessages.add(R.string.cash_register_receipt_printer_error_overheat_battery);
                }
                if (printerStatus.getAutoRecoverError() == 3) {
                    statusMessages.add(R.string.cash_register_receipt_printer_error_wrong_paper);
                }
            }

            // battery state
            if (printerStatus.getBatteryLevel() == 0) {
                statusMessages.add(R.string.cash_register_receipt_printer_error_battery_real_end);
            }
        }

        return statusMessages;
    }

    /**
     * Creates a list of human readable warning messages from the printer status
     * @param printerStatus printer status
     * @return list of string resource ids
     */
    private ArrayList<Integer> getWarningCodes(PrinterStatusInfo printerStatus) {
        ArrayList<Integer> statusMessages = new ArrayList<Integer>();
        // An empty list is returned when no status is available.
        if (printerStatus != null) {
            // paper quantity
            if (printerStatus.getPaper() == 1) {
                statusMessages.add(R.string.cash_register_receipt_printer_warning_paper_near_end);
            }

            // battery state
            if (printerStatus.getBatteryLevel() == 1) {
                statusMessages.add(R.string.cash_register_receipt_printer_warning_battery_low);
            }
        }

        return statusMessages;
    }

    public boolean isConnected() {
        // True as soon as open has created a Printer object, even before any connection exists.
        // close makes it false again.
        return printer != null;
    }

    /**
     * Prints a test receipt with the given image and footer text.
     */
    protected void printTest(final Context context, PrinterDevice printerSettings, final Bitmap receiptImage, final String footerText) {
        if (AppLog.isLoggingEnabled()) { AppLog.debug(TAG, "printerTest()"); }

        // Fails when this instance still holds a printer or when the address is empty.
        int errorStatus = open(context, printerSettings);
        if (errorStatus != EPOS2_SUCCESS) {
            reportFailure(OPERATION_TEST, errorStatus);
        }
        else {
            // Stored so that reportError, which may run later on an SDK thread, reports this
            // operation.
            currentOperation = OPERATION_TEST;
            try {
                printer.clearCommandBuffer();
                printer.addTextAlign(1);

                if (printerSettings.isUseCashDrawer()) {
                    // Queued before the image, so the drawer pulse is sent first.
                    printer.addPulse(Printer.PARAM_DEFAULT, Printer.PARAM_DEFAULT);
                }

                // resize the bitmap to the print width
                final Bitmap printWidthImage = Bitmap.createScaledBitmap(receiptImage, 510, (int) (receiptImage.getHeight() * 510.0F / receiptImage.getWidth()), true);
                // The caller's bitmap is recycled here and must not be used after this call.
                if (printWidthImage != receiptImage) {
                    receiptImage.recycle();
                }
                printer.addImage(printWidthImage, 0, 0, printWidthImage.getWidth(), printWidthImage.getHeight(), 1, 2, 2, (double) Printer.PARAM_DEFAULT, 2);

                printer.addFeedLine(1);
                printer.addText(context.getString(R.string.cash_register_settings_receipt_test, DateTimeUtils.formatDateTime(DateTimeUtils.now())));
                printer.addText("\n");

                printer.addFeedLine(1);
                // An empty footer is replaced by the default footer text.
                if (footerText.isEmpty()) {
                    printer.addText(context.getString(R.string.cash_register_settings_receipt_input_footer));
                }
                else {
                    printer.addText(footerText);
                }
                printer.addText("\n");

                printer.addFeedLine(1);
                printer.addCut(1);
                printer.addFeedLine(1);
            }
            catch (Epos2Exception e) {
                if (AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable(TAG, "printerTest() => " + e.getErrorStatus(), e); }
                printer.clearCommandBuffer();
                errorStatus = e.getErrorStatus();
            }
            catch (Exception e) {
                if (AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable(TAG, "printerTest()", e); }
                printer.clearCommandBuffer();
                errorStatus = EPOS2_ERR_PROCESSING;
            }

            // The whole buffer is built before connecting; a connection is opened only for a
            // complete job.
            if (errorStatus != EPOS2_SUCCESS) {
                reportError(errorStatus);
            }
            else {
                errorStatus = connect(printerSettings.getAddress());
                if (errorStatus != EPOS2_SUCCESS) {
                    reportError(errorStatus);
                }
                else {
                    // On success nothing is reported here; onPtrReceive does that once the printer
                    // answers.
                    errorStatus = sendBuffer();
                    if (errorStatus != EPOS2_SUCCESS) {
                        // Disconnects before reporting; reportFailure then releases the Printer
                        // object.
                        disconnectPrinter();
                        reportError(errorStatus);
                    }
                }
            }
        }
    }

    /**
     * Prints the given PDF file
     * @param context context used to create the printer
     * @param printerSettings wanted printer to connect
     * @param printPaymentType whether the cash drawer may be opened
     * @param pdfFile file to print
     */
    protected void printPdf(final Context context, PrinterDevice printerSettings, boolean printPaymentType, File pdfFile) {
        if (AppLog.isLoggingEnabled()) { AppLog.debug(TAG, "printerPrint()"); }

        int errorStatus = open(context, printerSettings);
        if (errorStatus != EPOS2_SUCCESS) {
            reportFailure(OPERATION_TEST, errorStatus);
        }
        else {
            currentOperation = OPERATION_TEST;
            Matrix pdfMatrix = new Matrix();
            Rect pdfDestRect = new Rect();

            PdfRenderer pageRenderer = null;
            PdfRenderer.Page page = null;

            try {
                printer.clearCommandBuffer();
                printer.addTextAlign(1);

                // The drawer opens only if it is enabled in the settings and the caller allows it
                // for this receipt.
                if (printerSettings.isUseCashDrawer() && printPaymentType) {
                    printer.addPulse(Printer.PARAM_DEFAULT, Printer.PARAM_DEFAULT);
                }

                // render every page scaled to the print width
                ParcelFileDescriptor pdfDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
                try {
                    pageRenderer = new PdfRenderer(pdfDescriptor);
                }
                catch (Exception e) {
                    try { pdfDescriptor.close(); } catch (Exception ignoredClose) { }
                    throw e;
                }
                for (int page_nr = 0; page_nr < pageRenderer.getPageCount(); page_nr++) {
                    // Only one page is kept open; it is closed before the next one is opened.
                    page = pageRenderer.openPage(page_nr);

                    int maxWidthPx = 600;
                    // Scales to 600 px width; for example, a 595 x 842 page gives 600 / 595 ≈
                    // 1.0084 and a height of (int) 849.07 = 849.
                    int maxHeightPx = (int) (page.getHeight() * (maxWidthPx / (float) page.getWidth()));
                    pdfMatrix.reset();
                    // The same factor is used on both axes so the page is not distorted.
                    pdfMatrix.postScale(maxWidthPx / (float) page.getWidth(), maxWidthPx / (float) page.getWidth());
                    pdfDestRect.set(0, 0, maxWidthPx, maxHeightPx);

                    Bitmap pageBitmap = Bitmap.createBitmap(maxWidthPx, maxHeightPx, Bitmap.Config.ARGB_8888);
                    page.render(pageBitmap, pdfDestRect, pdfMatrix, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                    page.close();
                    // Cleared so the finally block does not close this page a second time.
                    page = null;

                    // add the page image in chunks of at most 4800 lines
                    int printBitmapYPos = 0;
                    // Tall pages are added in slices; for example, a height of 10000 becomes 4800,
                    // 4800 and 400 lines, with printBitmapYPos at 0, 4800 and 9600.
                    while (maxHeightPx > 0) {
                        int printChunkHeight = Math.min(maxHeightPx, 4800);
                        printer.addImage(pageBitmap, 0, printBitmapYPos, maxWidthPx, printChunkHeight, 1, 2, 2, (double) Printer.PARAM_DEFAULT, 2);
                        printBitmapYPos += printChunkHeight;
                        maxHeightPx -= printChunkHeight;
                    }
                    pageBitmap.recycle();
                }
                // One cut after all pages, so a multi-page PDF prints as one receipt.
                printer.addCut(1);
            }
            catch (Epos2Exception e) {
                if (AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable(TAG, "printerPrint() => " + e.getErrorStatus(), e); }
                printer.clearCommandBuffer();
                errorStatus = e.getErrorStatus();
            }
            catch (Exception e) {
                if (AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable(TAG, "printerPrint()", e); }
                printer.clearCommandBuffer();
                errorStatus = EPOS2_ERR_PROCESSING;
            }
            finally {
                // Closes a page left open by an exception, then the renderer.
                if (page != null) {
                    try { page.close(); } catch (Exception ignored) { }
                }
                if (pageRenderer != null) {
                    try { pageRenderer.close(); } catch (Exception ignored) { }
                }
            }

            if (errorStatus != EPOS2_SUCCESS) {
                reportError(errorStatus);
            }
            else {
                errorStatus = connect(printerSettings.getAddress());
                if (errorStatus != EPOS2_SUCCESS) {
                    reportError(errorStatus);
                }
                else {
                    errorStatus = sendBuffer();
                    if (errorStatus != EPOS2_SUCCESS) {
                        disconnectPrinter();
                        reportError(errorStatus);
                    }
                }
            }
        }
    }

    protected void close() {
        if (AppLog.isLoggingEnabled()) { AppLog.debug(TAG, "close()"); }

        // Listeners are detached so late SDK events no longer reach this instance. The reference
        // is dropped so open accepts the next job.
        if (isConnected()) {
            printer.setConnectionEventListener(null);
            printer.setReceiveEventListener(null);
            printer.clearCommandBuffer();
            printer = null;
        }
        currentOperation = OPERATION_NONE;
    }

    protected int connect(String receiptPrinterAddress) {
        if (AppLog.isLoggingEnabled()) { AppLog.debug(TAG, "connect()"); }

        int errorStatus = EPOS2_SUCCESS;
        try {
            PrinterStatusInfo status = printer.getStatus();
            // An existing connection is reused; connect is called only when not connected.
            if (status.getConnection() != Printer.TRUE) {
                printer.connect(receiptPrinterAddress, Printer.PARAM_DEFAULT);
            }
        }
        catch (Epos2Exception e) {
            if (AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable(TAG, "connect() => " + e.getErrorStatus(), e); }
            // Drops the buffered commands, since the job will not be sent.
            printer.clearCommandBuffer();
            errorStatus = e.getErrorStatus();
        }
        return errorStatus;
    }

    protected int open(Context context, PrinterDevice printerSettings) {
        if (AppLog.isLoggingEnabled()) { AppLog.debug(TAG, "open()"); }

        int errorStatus = EPOS2_SUCCESS;
        // Only one job at a time; a second call fails until close has run.
        if (isConnected()) {
            errorStatus = EPOS2_ERR_ALREADY_OPENED;
        }
        else if (printerSettings.isAddressEmpty()) {
            // getErrorCodes turns this into the "printer not set" message.
            errorStatus = EPOS2_ERR_PARAM;
        }
        else {
            try {
                printer = new Printer(printerSettings.getType(), 0, context);
                // This instance receives the connection events and the print result.
                printer.setConnectionEventListener(this);
                printer.setReceiveEventListener(this);
            }
            catch (Epos2Exception e) {
                if (AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable(TAG, "open() => " + e.getErrorStatus(), e); }
                // Kept null so isConnected stays false after a failed creation.
                printer = null;
                errorStatus = e.getErrorStatus();
            }
        }

        return errorStatus;
    }

    /**
     * Opens the cash drawer of the given printer.
     */
    protected void openCashDrawer(final Context context, PrinterDevice printerSettings) {
        if (AppLog.isLoggingEnabled()) { AppLog.debug(TAG, "printerOpenCashDrawer()"); }

        int errorStatus = open(context, printerSettings);
        if (errorStatus != EPOS2_SUCCESS) {
            reportFailure(OPERATION_OPEN_CASHDRAWER, errorStatus);
        }
        else {
            currentOperation = OPERATION_OPEN_CASHDRAWER;
            try {
                printer.clearCommandBuffer();
                printer.addPulse(Printer.PARAM_DEFAULT, Printer.PARAM_DEFAULT);
            }
            catch (Epos2Exception e) {
                if (AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable(TAG, "printerOpenCashDrawer() => " + e.getErrorStatus(), e); }
                printer.clearCommandBuffer();
                errorStatus = e.getErrorStatus();
            }

            if (errorStatus != EPOS2_SUCCESS) {
                reportError(errorStatus);
            }
            else {
                errorStatus = connect(printerSettings.getAddress());
                if (errorStatus != EPOS2_SUCCESS) {
                    reportError(errorStatus);
                }
                else {
                    errorStatus = sendBuffer();
                    if (errorStatus != EPOS2_SUCCESS) {
                        disconnectPrinter();
                        reportError(errorStatus);
                    }
                }
            }
        }
    }

    @Override
    public void onConnection(Object deviceObject, int connectionResultCode) {
        // Only logged; connection events do not change any state here.
        if (AppLog.isLoggingEnabled()) { AppLog.debug(TAG, String.format("onConnection(%s)", connectionResultCode)); }
    }

    /**
     * Result of the sent print job; a resultCode of 0 means success.
     * @param printerConnection printer which returned
     * @param resultCode result code
     * @param printerStatus printer status
     * @param printerJobInfo job info
     */
    @Override
    public void onPtrReceive(Printer printerConnection, int resultCode, PrinterStatusInfo printerStatus, String printerJobInfo) {
        if (AppLog.isLoggingEnabled()) { AppLog.debug(TAG, String.format("onPtrReceive(%s, %s, %s)", resultCode, printerStatus, printerJobInfo)); }
        // A non-zero result code is passed through as the error status.
        if (resultCode == EPOS2_SUCCESS) {
            reportSuccess(currentOperation, printerStatus);
        }
        else {
            reportError(resultCode);
        }
    }

    protected void reportFailure(final int currentOperation, final int errorStatus) {
        if (AppLog.isLoggingEnabled()) { AppLog.debug(TAG, String.format("onFailed(%s, %s)", currentOperation, errorStatus)); }

        // Without a Printer object the status is null, and the messages depend on errorStatus alone.
        // A rejected job leaves the running job's printer in place.
        final PrinterStatusInfo printerStatus = errorStatus == EPOS2_ERR_ALREADY_OPENED ? null : releaseForReport();

        if (callback != null) {
            // The callback always runs on the main thread, either directly or posted.
            if (AppIntents.isMainThread()) {
                callback.onFailure(currentOperation, errorStatus, getErrorCodes(errorStatus, printerStatus), getWarningCodes(printerStatus));
            }
            else {
                // The status was read before the printer was released, so the posted callback
                // still has it.
                AppIntents.runOnMainThread(() -> callback.onFailure(currentOperation, errorStatus, getErrorCodes(errorStatus, printerStatus), getWarningCodes(printerStatus)));
            }
        }
    }

    /**
     * Reads the printer's status for the report while a Printer object exists (else null), then
     * disconnects and releases the printer before the report: a job started on the report finds
     * the printer free, and every job creates a fresh Printer.
     */
    private PrinterStatusInfo releaseForReport() {
        PrinterStatusInfo printerStatus = null;
        if (callback != null && isConnected()) {
            printerStatus = printer.getStatus();
        }
        if (isConnected()) {
            // Disconnects before close, which drops the printer reference.
            disconnectPrinter();
            close();
        }
        return printerStatus;
    }

    /**
     * Releases the printer and reports a successful operation to the callback.
     */
    protected void reportSuccess(final int currentOperation, final Object result) {
        if (AppLog.isLoggingEnabled()) { AppLog.debug(TAG, String.format("onSuccess(%s, %s)", this.currentOperation, result)); }

        // Without a Printer object the status is null, and the warning list is empty.
        final PrinterStatusInfo printerStatus = releaseForReport();

        if (callback != null) {
            if (AppIntents.isMainThread()) {
                callback.onSuccess(currentOperation, result, getWarningCodes(printerStatus));
            }
            else {
                Runnable run = () -> callback.onSuccess(currentOperation, result, getWarningCodes(printerStatus));
                AppIntents.runOnMainThread(run);
            }
        }
    }

    /**
     * Interface to callback the result of the Receipt printer command.
     * It is called on the main thread.
     */
    public interface Callback {
        /**
         * An operation is done successfully
         * @param currentOperation operation which was performed
         * @param printerStatus printer status
         * @param warningMessages human readable warning messages
         */
        void onSuccess(final int currentOperation, Object printerStatus, ArrayList<Integer> warningMessages);

        /**
         * An error occurred
         * @param currentOperation operation which was performed
         * @param printerException error code
         * @param errorMessages human readable error messages
         * @param warningMessages human readable warning messages
         */
        void onFailure(final int currentOperation, final int printerException, ArrayList<Integer> errorMessages, ArrayList<Integer> warningMessages);
    }

    private void runOpenCashDrawer(Context context, PrinterDevice printerSettings) {
        openCashDrawer(context, printerSettings);
    }

    public void openCashDrawerAsync(final Context context, final PrinterDevice printerSettings) {
        // Runs on a new thread because the SDK calls and the disconnect pause block. Results reach
        // the callback on the main thread.
        new Thread(() -> runOpenCashDrawer(context, printerSettings)).start();
    }

    private void runPrintPdf(Context context, PrinterDevice printerSettings, boolean printPaymentType, File pdfFile) {
        printPdf(context, printerSettings, printPaymentType, pdfFile);
    }
    public void printPdfAsync(Context context, PrinterDevice printerSettings, boolean printPaymentType, File pdfFile) {
        // Runs on a new thread; the result arrives through the callback on the main thread.
        new Thread(() -> runPrintPdf(context, printerSettings, printPaymentType, pdfFile)).start();
    }

    private void runPrintTest(Context context, PrinterDevice printerSettings, Bitmap receiptImage, String footerText) {
        printTest(context, printerSettings, receiptImage, footerText);
    }

    public void printTestAsync(final Context context, final PrinterDevice printerSettings, final Bitmap receiptImage, final String footerText) {
        // Runs on a new thread; receiptImage is recycled by that thread.
        new Thread(() -> runPrintTest(context, printerSettings, receiptImage, footerText)).start();
    }

    protected void reportError(final int errorStatus) {
        // Uses the operation stored by the method that started the job.
        reportFailure(currentOperation, errorStatus);
    }
}
