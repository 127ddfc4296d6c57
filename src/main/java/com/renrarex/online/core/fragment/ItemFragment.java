/*
 * Base for item editors that asks before save, reset, reload or back would drop unsaved changes.
 * Reload, reset and back each check hasChanges first: they either act at once or show a discard
 * sheet, and the request code picks the action when that sheet returns result code 3. Saving
 * validates through the view model's createStatus and then runs onValidated, and a finished save
 * navigates either onward to a next item or back. After every fill, onDataChanged enables save
 * only while there are changes and no fingerprint is enrolled.
 */
package com.renrarex.online.core.fragment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.ItemFilter;
import app.dialog.ActionBottomSheet;
import app.log.AppLog;
import app.presenter.SelectionViewModel;
import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;

public abstract class ItemFragment<V extends SelectionViewModel<T>, T extends ItemFilter<T>> extends DataFragment<V, T> {

    /**
     * These codes are drawn from BaseFragment's shared counter when this class is initialized,
     * which happens after DataFragment's, so they do not collide with the codes taken there.
     */
    public static final int DISCARD_REQUEST_CODE = nextRequestCode++;
    public static final int RELOAD_REQUEST_CODE = nextRequestCode++;
    public static final int RESET_REQUEST_CODE = nextRequestCode++;

    /**
     * Wraps the save view; it is kept so updateSaveState can enable or disable it, and cleared in
     * clearViews.
     */
    protected ViewHelper saveHelper;

    protected int getSaveActionId() {
        // override
        return 0;
    }

    protected int getResetActionId() {
        // override
        return 0;
    }

    protected int getBackActionId() {
        // override
        return 0;
    }

    @Override
    public int canNavigateBack() {
        if (viewModel.hasChanges()) {
            showDiscardDialog(DISCARD_REQUEST_CODE);
            return 2;
        }
        return 1;
    }

    @Override
    protected String getLogTag() {
        return "ItemFragment";
    }

    protected void resetAndReload() {
        loadData();
    }

    @Override
    protected void onDataReload() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "dataReload()");
        }
        if (viewModel.hasChanges()) {
            showDiscardDialog(RELOAD_REQUEST_CODE);
        } else {
            showWaitOverlay();
            reloadData();
        }
    }

    protected void resetData() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "dataReset()");
        }
        if (viewModel.hasChanges()) {
            showDiscardDialog(RESET_REQUEST_CODE);
        } else {
            showWaitOverlay();
            resetAndReload();
        }
    }

    protected void onValidated() {
        // override
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Object data, Object extra) {
        if (resultCode == 3) {
            if (requestCode == DISCARD_REQUEST_CODE) {
                navigateBackDirectly();
            } else if (requestCode == RELOAD_REQUEST_CODE) {
                reloadData();
            } else if (requestCode == RESET_REQUEST_CODE) {
                resetAndReload();
            }
        }
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        saveHelper.clear();
    }

    @Override
    protected void onInit(View view) {
        saveHelper = new ViewHelper(view, getSaveActionId()).setOnClickListener(this);
        new ViewHelper(view, getResetActionId()).setOnClickListener(this).clear();
        new ViewHelper(view, getReloadId()).setOnClickListener(this).clear();
        new ViewHelper(view, getBackActionId()).setOnClickListener(this).clear();
        super.onInit(view);
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == getSaveMenuId() || item.getItemId() == getSaveActionId()) {
            saveData();
        } else if (item.getItemId() == getResetMenuId()) {
            resetData();
        } else {
            return super.onMenuItemClick(item);
        }
        return true;
    }

    protected int getResetMenuId() {
        // override
        return 0;
    }

    protected int getSaveMenuId() {
        // override
        return 0;
    }

    @Override
    protected void onViewClick(int id, View view) {
        if (id == getSaveActionId()) {
            showWaitOverlay();
            saveData();
        } else if (id == getBackActionId()) {
            navigateBack();
        } else if (id == getResetActionId()) {
            resetData();
        } else if (id == getActionClickId()
                && "select".equals(view.getTag())) {
            showWaitOverlay();
            saveData();
        } else {
            super.onViewClick(id, view);
        }
    }

    @Override
    protected void onFill(Action action, T data) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), String.format("dataLoaded(%s)", action));
        }
        if (Action.save == action) {
            onDataSaved();
        } else {
            super.onFill(action, data);
        }
    }

    protected Bundle getInitialBundle() {
        // override
        return null;
    }

    protected String getNextItemKey() {
        // override
        return null;
    }

    /**
     * With flag one set and a next-item key different from the referer, the current screen is
     * popped and the next one opened with the arguments just set; otherwise the screen closes
     * directly. For example, key "x" with referer "x" closes instead of reopening the same screen.
     */
    protected void onDataSaved() {
        setNavigationArgs(getInitialBundle());
        String nextItem = getNextItemKey();
        if (viewModel.getArguments().hasFlagOne()
                && nextItem != null
                && !nextItem.equals(viewModel.getReferer())) {
            getNavigator().popBackStack(requireActivity())
                    .navigate(requireActivity(), getNextItemKey(), getNavigationArgs());
        } else {
            navigateBackDirectly();
        }
    }

    protected void saveData() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "dataSave()");
        }
        // A null status means the input is valid: the overlay is shown and onValidated runs.
        // Otherwise the status goes through onFragmentError as a validate action, which hides the
        // overlay unless the error carries a wait.
        ApiError error = viewModel.createStatus(requireContext());
        if (error == null) {
            showWaitOverlay();
            onValidated();
        } else {
            onFragmentError(Action.validate, error);
        }
    }

    protected void showDiscardDialog(int requestCode) {
        new ActionBottomSheet.Builder().setCancelable(false)
                .setTitleRes(R.string.item_discard_changes_title)
                .setMessageRes(R.string.item_discard_changes_message)
                .setNegativeRes(R.string.cancel)
                .setPositiveRes(R.string.discard)
                .setResultListener(this)
                .show(getContext(), requestCode);
    }

    protected void updateSaveState(boolean enable) {
        // Save is enabled only when enable is true and no fingerprint is enrolled. The save menu
        // item is updated only when its id is set, while the save action id is always passed on.
        boolean enable2 = enable && !viewModel.isFingerprintEnrolled();
        saveHelper.setEnabled(enable2);
        if (getSaveMenuId() != 0) {
            setMenuItemVisible(getSaveMenuId(), enable2);
        }
        setMenuItemVisible(getSaveActionId(), enable2);
    }

    @Override
    protected void onDataChanged() {
        updateSaveState(viewModel.hasChanges());
    }
}
