/*
 * Static permission checks against the Session singleton. Each call looks up the module's
 * permission and asks it whether the given type code is allowed. When access is denied and an
 * activity is given, it also shows a lock snackbar. The canX shortcuts only fix the type code.
 */
package app.account;

import androidx.fragment.app.FragmentActivity;

import app.log.AppLog;

import app.ui.SnackbarHelper;

import com.BuhlData.MeinBuero2.R;

public class PermissionHelper {

    public static boolean isAllowed(FragmentActivity activity, String module, int type) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("PermissionHelper", String.format("isAllowed(activity, '%s', %s)", module, type));

        boolean allowed = Session.getInstance().permissionFor(module).allows(type);
        // Pass a null activity to check silently, without the snackbar.
        if (!allowed && activity != null)
            SnackbarHelper.showMessageWithAction(activity, R.drawable.ic_lock_closed, R.string.error_403);

        return allowed;
    }

    public static boolean canView(FragmentActivity activity, String module) {
        return isAllowed(activity, module, 1);
    }

    public static boolean canDelete(FragmentActivity activity, String module) {
        return isAllowed(activity, module, 4);
    }

    public static boolean canEdit(FragmentActivity activity, String module) {
        return isAllowed(activity, module, 2);
    }

    public static boolean canManage(FragmentActivity activity, String module) {
        return isAllowed(activity, module, 3);
    }
}
