/*
 * Callback reporting a selected position and tag under a request code.
 */
package app.dialog;

public interface OnSelectListener {
    void onItemSelected(int requestCode, int position, Object tag);
}
