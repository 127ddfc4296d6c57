package constants;

/**
 * App-wide constants of the old screens. The message kinds are the snackbar types of
 * app.ui.SnackbarHelper: 1 info, 2 success (green), 3 error (alert).
 */
public final class AppConstants {
    public static final int INFO = 1;
    public static final int SUCCESS = 2;
    public static final int ERROR = 3;

    public static final int MESSAGE_SUCCESS = SUCCESS;
    public static final int SUCCESS_TYPE = SUCCESS;
    public static final int SUCCESS_MESSAGE_MODE = SUCCESS;
    public static final int TOAST_SUCCESS = SUCCESS;

    public static final int MESSAGE_ERROR = ERROR;
    public static final int MESSAGE_TYPE_ERROR = ERROR;
    public static final int ERROR_TYPE = ERROR;
    public static final int TOAST_ERROR = ERROR;
    public static final int MESSAGE_STYLE = ERROR;
    public static final int DEFAULT_TITLE = ERROR;
    public static final int DEFAULT_DIALOG_TYPE = ERROR;
    public static final int errorTitle = ERROR;

    /** Name of the PDF that AppUtils.writePdfFile writes into the app's files directory. */
    public static final String PDF_FILE_NAME = "document.pdf";
    /** Path of the PDF written last; set by AppUtils.writePdfFile, read when printing. */
    public static String pdfFilePath = "";

    private AppConstants() {
    }
}
