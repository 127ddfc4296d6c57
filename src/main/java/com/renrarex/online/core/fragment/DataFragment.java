/*
 * Binds a DataViewModel's results to the screen. It loads data behind a wait overlay and sends
 * each Result to progress, error or fill handling, and it offers edit, delete and action-sheet
 * menu items. Results arrive through onResult only while this fragment is the view model's data
 * listener: onFragmentResume sets it and stopOverlay clears it. A fill runs onDataLoaded,
 * onFragmentReadonly, onDataChanged and onMenuRefresh in that order with the filling flag set,
 * each guarded so one failure does not stop the rest, and then hides the overlay. Subclasses
 * supply loading, view and menu ids and field-error handling through hooks whose defaults do
 * nothing or return 0.
 */
package com.renrarex.online.core.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.BundleSource;
import app.contract2.FieldError;
import app.contract2.Progress;
import app.contract2.Result;
import app.contract2.ResultListener;
import app.dialog.ActionBottomSheet;
import app.log.AppLog;
import app.navigation3.NavigationHelper.NavigationBuilder;
import app.presenter.DataViewModel;
import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;

import java.net.HttpURLConnection;

/**
 * V is the view model that holds the loaded value of type T. The fragment is the result listener
 * for that view model and also the listener for its own bottom sheets.
 */
public abstract class DataFragment<V extends DataViewModel<T>, T> extends BaseFragment<V>
        implements ResultListener<T>, ActionBottomSheet.ResultListener {

    // request codes taken in order from the shared counter of BaseFragment
    protected static final int ACTION_REQUEST_CODE = nextRequestCode++;
    protected static final int DIALOG_REQUEST_CODE = nextRequestCode++;

    /**
     * Tags the delete confirmation sheet, so onDialogResult can tell its answer apart from the
     * action sheet's.
     */
    protected static final int DELETE_REQUEST_CODE = nextRequestCode++;

    /**
     * Wraps the view with id getActionClickId(). It is created in onInit and nulled in clearViews,
     * and its tag holds the raw subtitle that onDataLoaded sets.
     */
    protected ViewHelper viewHelper;

    /**
     * Runs after the delete sheet returns result code 3, with the wait overlay already shown;
     * onDialogResult logs any exception thrown here.
     */
    protected void onDeleteConfirmed() {
        // override
    }

    @Override
    protected String getLogTag() {
        return "DataFragment";
    }

    /**
     * Started by onDataLoad after the overlay is shown. The overlay is hidden later by the fill or
     * error path, not by this method.
     */
    protected void loadData() {
        // override
    }

    /**
     * Defaults to a plain load; onDataReload and ItemFragment's discard handling reach loading
     * through this method.
     */
    protected void reloadData() {
        loadData();
    }

    /**
     * Called once per field error, both when a failed state is restored and from handleError. Each
     * call is wrapped on its own, so one failing field does not skip the others.
     */
    protected void onFieldError(FieldError error) {
        // override
    }

    /**
     * Exceptions from loadData are logged when logging is enabled and never propagate to the
     * caller.
     */
    @Override
    protected void onDataLoad() {
        showWaitOverlay();
        try {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug(getLogTag(), "onDataLoad()");
            }
            loadData();
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(getLogTag(), "onDataLoad()", ex);
            }
        }
    }

    /**
     * Replays the view model's cached state as a load after the view is recreated. It fills if
     * data exists, then shows progress if still loading, or replays field errors if the load
     * failed. The fill comes first because onFragmentFill hides the overlay, and the progress step
     * shows it again afterwards.
     */
    @Override
    protected void onDataRestore() {
        Action action = Action.load;
        if (viewModel.getData() != null) {
            onFill(action, viewModel.getData());
        }
        if (viewModel.isLoading() && viewModel.getProgress() != null) {
            onProgress(action, viewModel.getProgress());
        } else if (viewModel.isFailed() && viewModel.getFieldErrors() != null) {
            for (FieldError fieldError : viewModel.getFieldErrors()) {
                try {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.debug(getLogTag(), String.format("onFieldError(%s)", fieldError));
                    }
                    onFieldError(fieldError);
                } catch (Exception ex) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable(getLogTag(), "onFieldError()", ex);
                    }
                }
            }
        }
    }

    /**
     * An id of 0 means the subclass has no such item, so its visibility is left alone. Edit and
     * delete are hidden while a fingerprint is enrolled, and the more item needs loaded data that
     * canSelect accepts.
     */
    @Override
    protected void onMenuRefresh() {
        super.onMenuRefresh();
        if (getEditActionId() != 0) {
            setMenuItemVisible(getEditActionId(),
                    !viewModel.isFingerprintEnrolled() && viewModel.canExport());
        }
        if (getDeleteActionId() != 0) {
            setMenuItemVisible(getDeleteActionId(),
                    !viewModel.isFingerprintEnrolled() && viewModel.canDelete());
        }
        if (getMoreActionId() != 0) {
            setMenuItemVisible(getMoreActionId(),
                    viewModel.getData() != null && viewModel.canSelect(viewModel.getData()));
        }
    }

    /**
     * Only logs here; the edit menu item reaches this method through onMenuItemClick.
     */
    protected void dataEdit() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "dataEdit()");
        }
    }

    /**
     * Only the "select" key is handled. When the data is a BundleSource, its bundle is returned as
     * a select result and the fragment navigates back. Other keys, and data that is not a
     * BundleSource, do nothing.
     */
    protected void handleAction(String action) {
        if ("select".equals(action)
                && viewModel.getData() instanceof BundleSource) {
            setNavigationArgs(FragmentResults.selectResult(
                    ((BundleSource) viewModel.getData()).toBundle()));
            navigateBack();
        }
    }

    /**
     * Result code 3 from the delete sheet shows the overlay and runs onDeleteConfirmed. Result
     * code 2 from the action sheet forwards the chosen item's String tag to onActionClick. All
     * other code pairs are ignored.
     */
    @Override
    public void onDialogResult(int requestCode, int resultCode, Object data, Object extra) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "onDialogResult()");
        }
        if (requestCode == DELETE_REQUEST_CODE && resultCode == 3) {
            showWaitOverlay();
            try {
                onDeleteConfirmed();
            } catch (Exception ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(getLogTag(), "onDialogResult()", ex);
                }
            }
        } else if (requestCode == ACTION_REQUEST_CODE && resultCode == 2) {
            if (data instanceof ActionBottomSheet.ActionItem) {
                ActionBottomSheet.ActionItem item = (ActionBottomSheet.ActionItem) data;
                if (item.getTag() instanceof String) {
                    onActionClick((String) item.getTag());
                    // Returning here skips the unknown-result warning below.
                    return;
                }
            }
            // Reached when the action sheet result is not an ActionItem or its tag is not a
            // String.
            if (AppLog.isLoggingEnabled()) {
                AppLog.warn("DataFragment", String.format("onDialogResult(%s, %s, %s) -> unknown result", requestCode, resultCode, data));
            }
        }
    }

    /**
     * getSubtitle must not return null. The raw subtitle is kept as the view tag; onViewClick and
     * onFragmentReadonly read it as the action key. An empty subtitle clears the tag, so a hidden
     * view cannot trigger an action.
     */
    protected void onDataLoaded(Action action, T data) {
        String subtitle = viewModel.getSubtitle(data);
        if (!subtitle.isEmpty()) {
            // The visible text is localized, but the tag keeps the unlocalized subtitle, so key
            // checks such as "select" do not depend on the language.
            viewHelper.setText(viewModel.localize(requireContext(), subtitle)).setTag(subtitle).setVisibility(View.VISIBLE);
        } else {
            viewHelper.setTag(null).setVisibility(View.GONE);
        }
    }

    /**
     * Id of the subtitle view that viewHelper wraps and that onViewClick treats as an action
     * trigger; the default is 0.
     */
    protected int getActionClickId() {
        // override
        return 0;
    }

    /**
     * Shared entry point for keys from the action sheet and from clicks on the subtitle view.
     * Exceptions from handleAction are logged, not thrown.
     */
    protected void onActionClick(String tag) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("DataFragment", String.format("onActionClick(%s)", tag));
        }
        try {
            handleAction(tag);
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("DataFragment", "onActionClick()", ex);
            }
        }
    }

    @Override
    protected void onInit(View view) {
        super.onInit(view);
        // Only the click listener is kept for the reload view; the helper itself is cleared and
        // not stored.
        new ViewHelper(view, getReloadId()).setOnClickListener(this).clear();
        viewHelper = new ViewHelper(view, getActionClickId()).setOnClickListener(this);
    }

    /**
     * Message shown in the action sheet; empty by default.
     */
    protected String getActionMessage() {
        // override
        return "";
    }

    /**
     * From here until the next onInit, fillFields and onFragmentReadonly have no helper to use.
     */
    @Override
    protected void clearViews() {
        super.clearViews();
        viewHelper.clear();
        viewHelper = null;
    }

    /**
     * Does nothing when there is no overlay. Otherwise it shows the overlay with the progress
     * value and message, which re-shows it even after a fill has hidden it.
     */
    protected void updateProgress(Action action, Progress progress) {
        if (getOverlay() != null) {
            getOverlay().setProgress(progress.getProgress())
                    .setMessage(progress.getMessage())
                    .show();
        }
    }

    protected int getReloadId() {
        // override
        return 0;
    }

    /**
     * The base condition is checked first. Only when it is false is the pending deep link removed,
     * and a true result from that removal also forces a reload.
     */
    @Override
    protected boolean shouldReloadOnResume() {
        return super.shouldReloadOnResume() || getNavigator().removePendingDeepLink(viewModel.isShowDialog());
    }

    /**
     * The answer comes back through onDialogResult under DELETE_REQUEST_CODE.
     */
    protected void showDeleteDialog() {
        new ActionBottomSheet.Builder().setTitleRes(R.string.item_delete_title)
                .setMessageRes(R.string.item_delete_message)
                .setPositiveRes(R.string.yes)
                .setNegativeRes(R.string.no)
                .setResultListener(this)
                .show(getContext(), DELETE_REQUEST_CODE);
    }

    protected int getEditActionId() {
        // override
        return 0;
    }

    protected int getDeleteActionId() {
        // override
        return 0;
    }

    protected int getMoreActionId() {
        // override
        return 0;
    }

    /**
     * Reached from a click on the reload view. ItemFragment overrides this to ask before dropping
     * unsaved changes.
     */
    protected void onDataReload() {
        showWaitOverlay();
        try {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug(getLogTag(), "onDataReload()");
            }
            reloadData();
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(getLogTag(), "onDataReload()", ex);
            }
        }
    }

    /**
     * A null result or a loaded one goes to the fill branch. An unloaded result becomes progress
     * or an error, or, if neither applies and it is not empty, a logged inconsistency that only
     * hides the overlay. An unloaded, empty result that is neither in progress nor failed changes
     * nothing.
     */
    @Override
    public void onResult(Action action, Result<T> result) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), String.format("onDataResult(%s, %s)", action, result));
        }
        if (result != null && !result.isLoaded()) {
            if (result.isInProgress() && result.getProgress() != null) {
                onProgress(action, result.getProgress());
            } else if (result.isFailed() && result.getError() != null) {
                onError(action, result.getError());
            } else if (!result.isEmpty()) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.warn(getLogTag(), "onDataResult() => inconsistent result");
                }
                hideWaitOverlay();
            }
        } else {
            // Every action except load gets its confirmation message before filling, even when the
            // result is null.
            if (action != Action.load) {
                try {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.debug(getLogTag(), String.format("snackOnEvent(%s)", action));
                    }
                    onRequestStarted(action);
                } catch (Exception ex) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable(getLogTag(), "snackOnEvent()", ex);
                    }
                }
            }
            // A null result fills nothing, so the overlay is left as it is.
            if (result != null) {
                onFill(action, result.getData());
            }
        }
    }

    /**
     * Detaches the listener before super, so results arriving after this no longer reach the
     * fragment. onFragmentResume attaches it again.
     */
    @Override
    public void stopOverlay() {
        viewModel.setDataListener(null);
        super.stopOverlay();
    }

    /**
     * Returns true for the three ids handled here and passes any other id to super. The more item
     * opens the action sheet for the current data, which may be null.
     */
    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == getEditActionId()) {
            dataEdit();
        } else if (item.getItemId() == getDeleteActionId()) {
            showDeleteDialog();
        } else if (item.getItemId() == getMoreActionId()) {
            showActionDialog(viewModel.getData());
        } else {
            return super.onMenuItemClick(item);
        }
        return true;
    }

    @Override
    protected void onViewClick(int id, View view) {
        if (id == getReloadId()) {
            onDataReload();
        } else if (id == getActionClickId() && view.getTag() instanceof String) {
            onActionClick((String) view.getTag());
        } else {
            super.onViewClick(id, view);
        }
    }

    /**
     * Options come from the view model for the given item. The choice returns under
     * ACTION_REQUEST_CODE and is handled in onDialogResult when the result code is 2.
     */
    protected void showActionDialog(T item) {
        new ActionBottomSheet.Builder().setCancelable(true)
                .setTitle(getChooseTitle())
                .setMessage(getActionMessage())
                .setShowIcons(true)
                .setItems(viewModel.buildOptions(requireContext(), item))
                .setResultListener(this)
                .show(getContext(), ACTION_REQUEST_CODE);
    }

    protected String getChooseTitle() {
        return getString(R.string.action_choose);
    }


    /**
     * Pending arguments are delivered under the "compatResult" key first. The data listener is
     * then attached again, because stopOverlay removed it, before super runs.
     */
    @Override
    protected void onFragmentResume() {
        Bundle result = getNavigator().consumePendingArguments();
        if (result != null) {
            onFragmentResult("compatResult", result);
        }
        viewModel.setDataListener(this);
        super.onFragmentResume();
        // Unlike in shouldReloadOnResume, the result of the removal is ignored here.
        getNavigator().removePendingDeepLink(viewModel.isShowDialog());
    }

    @Override
    protected void tintMenuIcons(Menu menu) {
        super.tintMenuIcons(menu);
        // When isSignInEnabled is false, each tint also calls onDataChanged.
        if (!viewModel.isSignInEnabled()) {
            onDataChanged();
        }
    }

    /**
     * Logs the error and passes it to onFragmentError; any exception that escapes is logged.
     */
    protected void onError(Action action, ApiError error) {
        try {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug(getLogTag(), String.format("onError(%s, %s)", action, error));
            }
            onFragmentError(action, error);
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(getLogTag(), "onError()", ex);
            }
        }
    }

    /**
     * After handleError, an error that carries a wait keeps the overlay, sets its progress to that
     * wait and then clears the wait on the error. Without a wait, the overlay is hidden.
     */
    protected void onFragmentError(Action action, ApiError error) {
        try {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug(getLogTag(), String.format("onFragmentError(%s, %s)", action, error));
            }
            handleError(action, error);
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(getLogTag(), "onFragmentError()", ex);
            }
        }
        if (error.hasWait()) {
            if (getOverlay() != null) {
                getOverlay().setProgress(error.getWait());
            }
            // The wait is reset whether or not an overlay exists.
            error.resetWait();
        } else {
            hideWaitOverlay();
        }
    }

    /**
     * Cases are checked in order. A 400 on delete with field error id/NOT_ALLOWED shows a fixed
     * message. Any other 400 with a MAX limitation shows the limit message and opens subscriptions
     * with that limit. Everything else shows the localized message if it is not empty, may close
     * the screen, and then either opens login or passes on each field error.
     */
    protected void handleError(Action action, ApiError error) {
        if (action == Action.delete
                && error.getCode() == HttpURLConnection.HTTP_BAD_REQUEST
                && error.hasFieldError("id", "NOT_ALLOWED")) {
            showInfoMessage(R.string.event_delete_not_allowed);
        } else if (error.getCode() == HttpURLConnection.HTTP_BAD_REQUEST
                && !error.getLimitation("MAX").isEmpty()) {
            showInfoMessage(R.string.subscription_limit_reached);
            NavigationBuilder builder = new NavigationBuilder("subscriptions")
                    .withString("reachedLimit", error.getLimitation("MAX"));
            builder.start(requireActivity());
        } else {
            String msg = error.getLocalizedMessage(getContext());
            if (!msg.isEmpty()) {
                showInfoMessage(msg);
            }
            // Closes only after a load that left no data, and only if shouldCloseOnLoadError
            // allows it; a failed reload with data already shown stays open.
            if (action == Action.load && viewModel.getData() == null
                    && shouldCloseOnLoadError()) {
                getNavigator().goBack(requireActivity());
            }
            // A 401 skips the field errors and opens login with loginOnly set, even if goBack ran
            // just above.
            if (error.getCode() == 401) {
                Bundle args = new Bundle();
                args.putBoolean("loginOnly", true);
                getNavigator().navigate(requireActivity(), "login", args);
            } else {
                for (FieldError fieldError : error.getFields()) {
                    try {
                        if (AppLog.isLoggingEnabled()) {
                            AppLog.debug(getLogTag(), String.format("onFieldError(%s)", fieldError));
                        }
                        onFieldError(fieldError);
                    } catch (Exception ex) {
                        if (AppLog.isLoggingEnabled()) {
                            AppLog.errorWithThrowable(getLogTag(), "onFieldError()", ex);
                        }
                    }
                }
            }
        }
    }

    protected boolean shouldCloseOnLoadError() {
        // override
        return true;
    }

    /**
     * Called from onResult for a finished non-load action; any action other than the five listed
     * shows nothing.
     */
    protected void onRequestStarted(Action action) {
        if (action == Action.save) {
            showWarningMessage(R.string.event_saved);
        } else if (action == Action.update) {
            showWarningMessage(R.string.event_updated);
        } else if (Action.copy == action) {
            showWarningMessage(R.string.event_copied);
        } else if (action == Action.delete) {
            showWarningMessage(R.string.event_deleted);
        } else if (action == Action.send) {
            showWarningMessage(R.string.event_sent);
        }
    }

    /**
     * Subclasses override this to redirect before filling: DetailFragment does so for delete and
     * ItemFragment for save.
     */
    protected void onFill(Action action, T data) {
        try {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug(getLogTag(), String.format("onFill(%s)", action));
            }
            onFragmentFill(action, data);
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(getLogTag(), "onFill()", ex);
            }
        }
    }

    protected void onFragmentFill(Action action, T data) {
        // filling stays true for all four steps and is always reset below, because each step
        // catches its own exceptions.
        filling = true;
        try {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug(getLogTag(), String.format("onFragmentFill(%s)", action));
            }
            onDataLoaded(action, data);
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(getLogTag(), "onFragmentFill()", ex);
            }
        }
        try {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug(getLogTag(), "onFragmentReadonly()");
            }
            // The readonly state follows fingerprint enrollment, the same condition that hides
            // edit and delete in onMenuRefresh.
            onFragmentReadonly(viewModel.isFingerprintEnrolled());
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(getLogTag(), "onFragmentReadonly()", ex);
            }
        }
        try {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug(getLogTag(), "onDataChanged()");
            }
            onDataChanged();
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(getLogTag(), "onDataChanged()", ex);
            }
        }
        try {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug(getLogTag(), "onMenuRefresh()");
            }
            onMenuRefresh();
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(getLogTag(), "onMenuRefresh()", ex);
            }
        }
        filling = false;
        // The overlay is hidden only after every step has run, including any step that failed.
        hideWaitOverlay();
    }

    protected void onProgress(Action action, Progress progress) {
        try {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug(getLogTag(), String.format("onProgress(%s, %s)", action, progress));
            }
            onFragmentProgress(action, progress);
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(getLogTag(), "onProgress()", ex);
            }
        }
    }

    protected void onFragmentProgress(Action action, Progress progress) {
        try {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug(getLogTag(), String.format("onFragmentProgress(%s, %s)", action, progress));
            }
            updateProgress(action, progress);
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(getLogTag(), "onFragmentProgress()", ex);
            }
        }
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        String tag = (String) viewHelper.getTag();
        viewHelper.setEnabled(!readonly || "select".equals(tag));
    }

    /**
     * Runs after each fill and, when sign-in is disabled, on menu tinting. ItemFragment uses it to
     * refresh the save state.
     */
    protected void onDataChanged() {
        // override
    }

    /**
     * Filling goes through onFill and onFragmentFill(Action, T); these entry points are not supported here.
     */
    @Override
    protected void onFragmentFill() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onFragmentFillData() {
        throw new UnsupportedOperationException();
    }
}
