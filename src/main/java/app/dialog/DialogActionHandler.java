/*
 * Callback that handles an action id for a dialog, returning an int.
 */
package app.dialog;

import android.app.Dialog;

public interface DialogActionHandler {
    int onAction(Dialog dialog, int requestCode, int id, Object data);
}
