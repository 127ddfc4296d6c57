/*
 * Shows a colored TSnackbar over the activity's list container, or over its content view when that
 * container is absent. Every public method ends in showSnackbar, which picks a background from the
 * message type, styles the text and can add an icon. The public variants differ only in whether
 * the text is a string or a resource and in the type they pass. Most use ERROR; showInfo uses
 * INFO; showAlert and showAlertText use SUCCESS; showMessageResource with a type argument passes
 * the caller's type through.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util.GuiUtils;

import constants.AppConstants;

import com.BuhlData.MeinBuero2.R;
import com.androidadvance.topsnackbar.TSnackbar;

import fonts.Typefaces;

@Deprecated
public class SnackbarHelper {

    /**
     * Prefers a view with id list_container and falls back to android.R.id.content, which every
     * activity window provides.
     */
    protected static View findContainer(FragmentActivity activity) {
        final View container = activity.findViewById(R.id.list_container);
        return (container != null) ? container : activity.findViewById(android.R.id.content);
    }

    private static void showSnackbar(FragmentActivity activity, int resId, String text, int type) {
        final TSnackbar snack = TSnackbar.make(findContainer(activity), text, TSnackbar.LENGTH_LONG);
        final View snackBarView = snack.getView();
        final TextView tv = snack.getView().findViewById(sdk.pendo.io.R.id.snackbar_text);
        int color = R.color.colorPrimaryDark;
        // Types other than INFO, SUCCESS and ERROR keep the colorPrimaryDark default.
        switch (type) {
            case AppConstants.INFO:
                color = R.color.toast_info;
                break;
            case AppConstants.SUCCESS:
                color = R.color.green;
                break;
            case AppConstants.ERROR:
                color = R.color.toast_alert;
                break;
        }
        // Adds 4 dp of padding above and below the text, converted to pixels for the current
        // screen density.
        int padding = (int) GuiUtils.dpToPx(activity, 4);
        snackBarView.setBackgroundColor(activity.getResources().getColor(color));
        tv.setTextColor(activity.getResources().getColor(R.color.white));
        tv.setPadding(0, padding, 0, padding);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTypeface(Typefaces.typeface4);
        // Only a non-zero resId is passed on to GuiUtils.setCompoundDrawable, together with the
        // white color resource.
        if (resId != 0) {
            GuiUtils.setCompoundDrawable(tv, 0, R.color.white, resId);
        }
        snack.show();
    }

    public static void showMessage(FragmentActivity activity, int msg) {
        showMessageResource(activity, 0, msg, AppConstants.ERROR);
    }

    /**
     * resId is the icon resource handed to showSnackbar; no action is attached, and the type is
     * ERROR.
     */
    public static void showMessageWithAction(FragmentActivity activity, int resId, int msg) {
        showMessageResource(activity, resId, msg, AppConstants.ERROR);
    }

    public static void showMessage(FragmentActivity activity, String msg) {
        showSnackbar(activity, 0, msg, AppConstants.ERROR);
    }

    public static void showInfo(FragmentActivity activity, String msg) {
        showSnackbar(activity, 0, msg, AppConstants.INFO);
    }

    public static void showMessageResource(FragmentActivity activity, int resId, int msg, int type) {
        showSnackbar(activity, resId, activity.getString(msg), type);
    }

    /**
     * Uses the SUCCESS background (green), not the alert color that ERROR uses.
     */
    public static void showAlert(FragmentActivity activity, int msg) {
        showMessageResource(activity, 0, msg, AppConstants.SUCCESS);
    }

    public static void showAlertText(FragmentActivity activity, String msg) {
        showSnackbar(activity, 0, msg, AppConstants.SUCCESS);
    }

    /** Errors show like messages, on the alert background (type 3). */
    public static void showError(FragmentActivity activity, String msg) {
        showSnackbar(activity, 0, msg, AppConstants.ERROR);
    }

    /**
     * This method and the ones below are aliases that all end in ERROR-type snackbars.
     */
    public static void showErrorMessage(FragmentActivity activity, String msg) {
        showError(activity, msg);
    }

    public static void showErrorText(FragmentActivity activity, String msg) {
        showError(activity, msg);
    }

    public static void showMessageText(FragmentActivity activity, String msg) {
        showMessage(activity, msg);
    }

    public static void showErrorRes(FragmentActivity activity, int msg) {
        showMessageResource(activity, 0, msg, AppConstants.ERROR);
    }

    public static void showMessageResource(FragmentActivity activity, int msg) {
        showMessage(activity, msg);
    }

    public static void showMessageRes(FragmentActivity activity, int msg) {
        showMessage(activity, msg);
    }
}
