/*
 * Turns the "previewData" argument into a preview and supplies a printer navigation item when none
 * was given. When arguments are applied, missing data posts error -10. If no preview file exists
 * yet, one of the create methods is chosen by the data's type; otherwise the data is posted again
 * unchanged. readArguments lets the base class read the bundle first and fills in the navigation
 * item only if that left it unset.
 */
package app.print;

import android.os.Bundle;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.preview.BasePreviewViewModel;
import com.renrarex.online.core.preview.PreviewData;

import app.contract2.Action;
import app.contract2.ApiError;
import app.log.AppLog;
import app.navigation2.NavigationItem;

public class PrintPreviewViewModel extends BasePreviewViewModel {

    @Override
    protected void onArgumentsApplied(Bundle arguments) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("PreviewViewModel", "loadAsync()");
        }

        // A missing bundle or key gives load error -10, the same code used below when reading the
        // data throws.
        if (arguments == null || !arguments.containsKey("previewData")) {
            postError(Action.load, -10);
            return;
        }

        try {
            // get preview data
            PreviewData previewData = arguments.getParcelable("previewData");

            // preview file not yet set in this instance
            if (previewFile == null) {
                // Types 1 to 4 each go to their matching create method; any other value posts an
                // ApiError with code -1 and a localized message instead of data.
                switch (previewData.getType()) {
                    case 1:
                        createFromAsset(previewData);
                        break;
                    case 2:
                        createFromFile(previewData);
                        break;
                    case 3:
                        createFromUrl(previewData);
                        break;
                    case 4:
                        createFromPreview(previewData);
                        break;
                    default:
                        postStatus(Action.load, new ApiError(-1, getResourceString(R.string.preview_invalid_type)));
                }
                // While no preview file exists, the chosen create method produces the result, so
                // the previewData itself is not posted from this branch.
                return;
            }

            // A preview file already set means the preview was built earlier, so the same data is
            // posted again without rebuilding it.
            postData(Action.load, previewData);
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("PreviewViewModel", "loadAsync()", ex);
            }

            postError(Action.load, -10);
        }
    }

    /**
     * read arguments and apply a default navigation item if none is set
     */
    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);

        // navigation item not yet set
        if (this.navigation == null) {
            // Default item uses the printer icon and the print label and is only created when the
            // base class set none.
            this.navigation = new NavigationItem(
                    "PreviewViewModel",
                    "preview",
                    "+++++++",
                    0,
                    R.drawable.ic_printer,
                    R.string.print
            );
        }
    }
}
