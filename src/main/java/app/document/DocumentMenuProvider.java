/*
 * Builds the action list for adding a document, where each item pairs a route string with an icon
 * and a label. The two scan entries appear only when the device reports a camera. The image and
 * file entries are always added. The list therefore holds two or four items, scans first.
 */
package app.document;

import android.content.Context;
import android.content.pm.PackageManager;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import app.dialog.ActionBottomSheet;

public class DocumentMenuProvider {
    public static ArrayList<ActionBottomSheet.ActionItem> getMenuItems(Context context) {
        final ArrayList<ActionBottomSheet.ActionItem> menuItems = new ArrayList<>();
        // FEATURE_CAMERA_ANY is true for any front, back or external camera, so one camera is
        // enough for both scan options.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            menuItems.add(new ActionBottomSheet.ActionItem("document/scan", R.drawable.ic_menu_scan, context.getString(R.string.document_scan_single_page)));
            menuItems.add(new ActionBottomSheet.ActionItem("document/scans", R.drawable.ic_menu_scans, context.getString(R.string.document_scan_multi_page)));
        }
        menuItems.add(new ActionBottomSheet.ActionItem("document/image", R.drawable.ic_menu_image_add, context.getString(R.string.nav_document_new_image)));
        menuItems.add(new ActionBottomSheet.ActionItem("document/file", R.drawable.ic_menu_document_add, context.getString(R.string.nav_document_new_file)));

        return menuItems;
    }
}
