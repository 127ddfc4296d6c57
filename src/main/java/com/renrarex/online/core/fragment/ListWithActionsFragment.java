/*
 * Adds standard item actions to a list screen: delete asks for confirmation in a bottom sheet,
 * edit and show open the item screen, and create opens it with no item. The sheet carries the item
 * as its result tag, and onDialogResult passes it to deleteItem when result code 3 arrives for the
 * shared dialog request code. Subclasses supply openItemScreen and the real removal.
 */
package com.renrarex.online.core.fragment;

import androidx.annotation.Nullable;

import app.contract2.BundleSource;
import app.contract2.Listable;
import app.dialog.ActionBottomSheet;
import app.log.AppLog;
import app.navigation3.PermissionHelper;
import app.presenter.ListViewModel;
import ui.adapter.BaseListAdapter;

import com.BuhlData.MeinBuero2.R;

/**
 * T must also be a BundleSource, so buildArguments always yields a selection bundle for these
 * items.
 */
abstract public class ListWithActionsFragment<V extends ListViewModel<T>, A extends BaseListAdapter<T>, T extends Listable & BundleSource> extends ListFragment<V, A, T> {
    protected abstract void openItemScreen(@Nullable T item, boolean readonly);

    @Override
    protected void onItemAction(String action, T item) {
        switch (action) {
            case "delete":
                confirmDelete(item);
                break;
            case "edit" :
                editItem(item);
                break;
            case "show" :
            case "preview" :
                showItem(item);
                break;
            // Unknown action strings go to the base hook, which does nothing.
            default:
                super.onItemAction(action, item);
                break;
        }
    }

    @Override
    protected void onItemCreate() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "onItemCreate()");
        }
        openItemScreen(null, false);
    }

    @Override
    protected String getLogTag() { return "ListWithActionsFragment"; }

    @Override
    protected void deleteItem(T item) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), String.format("onItemDelete(%s)", item));
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Object resultTag, Object result) {

        // Only result code 3 with a non-null result deletes; a result that fails the cast is
        // logged.
        if (requestCode == DataFragment.DIALOG_REQUEST_CODE && resultCode == 3) {
            if (result != null) {
                try {
                    final T data = (T) result;
                    deleteItem(data);
                } catch (ClassCastException e) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable(getLogTag(), "onDialogResult()", e);
                    }
                }
            }
        }
    }

    @Override
    protected boolean isSelectMode() {
        return true;
    }

    /**
     * Adapter view type used for list items
     */
    @Override
    protected int getAdapterViewType() {
        return 1;
    }

    protected void showItem(T item) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), String.format("onItemShow(%s)", item));
        }
        openItemScreen(item, true);
    }

    protected void editItem(T item) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), String.format("onItemEdit(%s)", item));
        }
        // The readonly flag is the fingerprint enrollment state, so items open read-only while a
        // fingerprint is enrolled.
        openItemScreen(item, viewModel.isFingerprintEnrolled());
    }

    protected void confirmDelete(T item) {
        // The sheet is shown only when PermissionHelper allows module access; otherwise nothing
        // happens.
        if (PermissionHelper.checkModuleAccess(requireActivity(), 0, viewModel.isSignInAvailable(), 4)) {
            new ActionBottomSheet.Builder()
                    .setTitleRes(R.string.item_delete_title)
                    .setMessageRes(R.string.item_delete_message)
                    .setPositiveRes(R.string.yes)
                    .setNegativeRes(R.string.no)
                    .setResultListener(this)
                    .setResultTag(item)
                    .show(getContext(), DataFragment.DIALOG_REQUEST_CODE);
        }
    }
}
