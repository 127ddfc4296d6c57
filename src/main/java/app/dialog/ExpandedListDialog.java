/*
 * A bottom sheet that shows grouped items in an expandable list and reports the outcome to an
 * OnSelectListener when it closes. The Builder collects the title, groups and listener into
 * DialogParams. Its show() then inflates the layout, attaches the adapter and registers the dialog
 * itself as its own cancel, dismiss, show and child-click listener. A child click records
 * RESULT_OK and the clicked view's tag and then dismisses; a cancel sets RESULT_CANCELED first.
 * onDismiss hands selectedIndex, resultCode and selectedTag to the listener in a single callback.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.log.AppLog;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ExpandedListDialog extends BottomSheetDialog
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener, ExpandableListView.OnChildClickListener {

    /* ************************************************************************************************
     * Inner class: DialogParams
     * ************************************************************************************************ */
    protected static class DialogParams {
        /**
         * Only read by show() when titleResId is 0; if both are unset, the title row is hidden.
         */
        String title;
        int titleResId;
        /**
         * None of the Builder's setters write tag, so show() copies whatever it holds as the
         * dialog's initial selectedTag, which onDismiss reports if no child is clicked.
         */
        Object tag;
        ListItem selected;
        /**
         * Insertion order of this map is the group order; show() calls isEmpty() on it, so
         * setGroups or setGroupsAndSelection must run before show().
         */
        LinkedHashMap<String, ArrayList<ListItem>> groups;
        public OnSelectListener listener;
    }


    /* ************************************************************************************************
     * Inner class: Builder
     * ************************************************************************************************ */
    public static class Builder {
        /**
         * Each setter mutates this instance in place and returns the Builder for chaining; show()
         * reads it once when building the dialog.
         */
        protected final DialogParams params;

        public Builder() {
            params = new DialogParams();
        }

        public Builder setListener(OnSelectListener listener) {
            params.listener = listener;
            return this;
        }

        public Builder setGroupsAndSelection(LinkedHashMap<String, ArrayList<ListItem>> groups, ListItem selected) {
            params.selected = selected;
            params.groups = groups;
            return this;
        }

        public Builder setGroups(LinkedHashMap<String, ArrayList<ListItem>> groups) {
            // Passing null here clears any selection stored by an earlier setGroupsAndSelection
            // call.
            return setGroupsAndSelection(groups, null);
        }

        public Builder setTitleResource(int titleResource) {
            params.titleResId = titleResource;
            // Clearing the text keeps the resource id as the only title source, although show()
            // already checks titleResId first.
            params.title = "";
            return this;
        }

        /**
         * selectedIndex is not used to highlight anything; it is stored on the dialog and echoed
         * back to the listener in onDismiss.
         */
        public ExpandedListDialog show(Context context, int selectedIndex) {
            ExpandedListDialog dlg = new ExpandedListDialog(context);
            dlg.setContentView(R.layout.dialog_expanded_listview);

            TextView tvTitle = dlg.findViewById(R.id.tv_title);
            View viewLineTitle = dlg.findViewById(R.id.view_divider_title);
            // Title priority is resource id, then text, otherwise the title and its divider are
            // both hidden.
            if (tvTitle != null) {
                if (params.titleResId != 0) {
                    tvTitle.setText(params.titleResId);
                } else if (!TextUtils.isEmpty(params.title)) {
                    tvTitle.setText(params.title);
                } else {
                    GuiUtils.setVisible(tvTitle, false);
                    GuiUtils.setVisible(viewLineTitle, false);
                }
            }

            ExpandableListView listView = dlg.findViewById(R.id.expandableListView);
            if (listView != null) {
                // With no groups, neither an adapter nor a click listener is attached, so the
                // dialog can only close through cancel or dismiss.
                if (!params.groups.isEmpty()) {
                    ExpandableAdapter adapter = new ExpandableAdapter(context, params.groups);
                    listView.setAdapter(adapter);
                    listView.setOnChildClickListener(dlg);
                }
            }

            dlg.setSelectedIndex(selectedIndex);
            dlg.setSelectedTag(params.tag);
            dlg.setListener(params.listener);
            // The dialog listens to its own events, so the result fields it owns are written
            // before onDismiss reads them.
            dlg.setOnCancelListener(dlg);
            dlg.setOnDismissListener(dlg);
            dlg.setOnShowListener(dlg);
            dlg.show();
            return dlg;
        }
    }


    /**
     * A dismissal that is neither a cancel nor a child click leaves resultCode at its default 0,
     * which matches neither constant.
     */
    public static final int RESULT_CANCELED = 1;
    public static final int RESULT_OK = 2;


    public ExpandedListDialog(Context context) {
        super(context);
    }

    protected int resultCode, selectedIndex;
    private OnSelectListener listener;

    protected Object selectedTag;

    @Override
    public void onCancel(DialogInterface dialog) {
        // Android calls the cancel listener before dismissing, so the listener's callback in
        // onDismiss sees RESULT_CANCELED.
        resultCode = RESULT_CANCELED;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onItemSelected(selectedIndex, resultCode, selectedTag);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Forces the sheet fully open on show, so the list is not left half-visible at the peek
        // height.
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ExpandedListDialog", "onChildClick()");
        }

        // Both result fields must be set before dismiss(), because dismiss() triggers onDismiss,
        // which reads them; returning true marks the click as handled.
        resultCode = RESULT_OK;
        // The reported value is whatever tag the adapter put on the child view, replacing the
        // initial tag from the Builder.
        selectedTag = v.getTag();
        dismiss();
        return true;
    }

    protected void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setSelectedTag(Object selectedTag) {
        this.selectedTag = selectedTag;
    }

    protected void setListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
