/*
 * Keeps the latest data together with its load state, progress and field errors, and passes each
 * new Result to a listener. Subclasses call postData, postError, postStatus or postMessage. Each
 * of these wraps its value in a Result and goes through deliverResult, which first stores the
 * state with applyResult and then posts the same Result on the main thread. The listener is held
 * only weakly, so once it is collected, results are stored but no longer delivered. The permission
 * checks combine Session rights for the navigation deep link (or "-empty-" when there is none)
 * with the read-only flag and the fragment mode.
 */
package app.presenter;

import android.content.Context;
import android.os.Bundle;

import app.account.Session;
import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.contract2.Progress;
import app.contract2.Result;
import app.contract2.ResultListener;
import app.contract2.ResultState;
import app.log.AppLog;
import app.model2.ActionLabels;
import app.dialog.ActionBottomSheet;
import app.util.AppIntents;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DataViewModel<T> extends BaseViewModel {

    private T data;
    private Progress pageInfo;
    private ResultState loadState = ResultState.empty;
    private ArrayList<FieldError> columns;
    private String dataId = "";
    private WeakReference<ResultListener<T>> dataListener;

    protected void deliverResult(Action action, Result<T> result) {
        // The state is applied before posting, so a listener that reads getData or isLoading
        // inside the callback already sees the new values.
        applyResult(result);
        postResult(action, result);
    }

    private void postResult(Action action, Result<T> result) {
        ResultListener<T> listener = dataListener == null ? null : dataListener.get();

        if (listener != null) {
            if (AppLog.isLoggingEnabled()) AppLog.debug("DataViewModel", "postResult() -> call onDataResult()");
            // On the main thread the listener is called directly, before this method returns. From
            // any other thread the call is queued to the main thread instead.
            if (AppIntents.isMainThread()) {
                listener.onResult(action, result);
            } else {
                AppIntents.runOnMainThread(() -> notifyListener(listener, action, result));
            }
        } else {
            if (AppLog.isLoggingEnabled()) AppLog.debug("DataViewModel", "postResult() -> skip onDataResult()");
        }
    }

    private static void notifyListener(ResultListener listener, Action action, Result result) {
        listener.onResult(action, result);
    }

    public boolean isLoading() {
        return loadState == ResultState.progress;
    }

    public boolean isFailed() {
        return loadState == ResultState.failed;
    }

    /**
     * Here true means that no result has been applied yet, since loadState starts as empty.
     */
    @Override
    public boolean isSignInEnabled() {
        return loadState == ResultState.empty;
    }

    public boolean canSelect(T item) {
        return false;
    }

    public boolean canEdit() {
        // arguments is null before readArguments, so calling this or the checks below earlier
        // throws NullPointerException.
        return Session.getInstance().canView(isShowDialog()) && !readOnly && arguments.isPartialMode();
    }

    public boolean canDelete() {
        return Session.getInstance().canDelete(isShowDialog()) && getData() != null && !readOnly && !arguments.hasFlagOne();
    }

    public boolean canExport() {
        return Session.getInstance().canManage(isShowDialog()) && getData() != null && !readOnly && !arguments.hasFlagOne();
    }

    public String getSubtitle(T item) {
        return "";
    }

    public String localize(Context context, String errorCode) {
        return ActionLabels.actionLabel(context, errorCode);
    }

    protected void setData(T newData) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("DataViewModel", String.format("setData(%s)", newData == null ? "null" : ""));
        data = newData;
    }

    public void applyResult(Result<T> result) {
        loadState = result.getState();
        // The data is replaced only when the result carries data, is empty or is loaded. A result
        // with null data that is neither empty nor loaded keeps the previous data.
        if (result.getData() != null || result.isEmpty() || result.isLoaded()) setData(result.getData());
        pageInfo = result.getProgress();
        // Field errors are reset to null whenever the result has no error.
        columns = result.getError() == null ? null : result.getError().getFields();
    }

    public T getData() {
        return data;
    }

    public ArrayList<FieldError> getFieldErrors() {
        return columns;
    }

    @Override
    public void readArguments(Bundle args) {
        super.readArguments(args);
        // dataId keeps its previous value when args is null. A Bundle without "id" sets it to an
        // empty string.
        if (args != null) dataId = args.getString("id", "");
    }

    public ArrayList<ActionBottomSheet.ActionItem> buildOptions(Context context, T data) {
        return new ArrayList<>();
    }

    protected void reload(Action action) {
        // Re-sends the current data to the listener through postResult alone, so load state,
        // progress and field errors stay as they are.
        postResult(action, new Result<>(this.data));
    }

    protected void postData(Action action, T data) {
        deliverResult(action, new Result<>(data));
    }

    protected void postError(Action action, int errorCode) {
        // The int code is wrapped into an ApiError. SortableListViewModel passes -2 and -8 here.
        postStatus(action, new ApiError(errorCode));
    }

    protected void postStatus(Action action, ApiError status) {
        deliverResult(action, new Result<>(status));
    }

    protected void postMessage(Action action, Progress info) {
        deliverResult(action, new Result<>(info));
    }

    protected void setDataId(String id) {
        dataId = id;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataListener(ResultListener<T> listener) {
        // Passing null clears the reference. Otherwise only a weak reference is kept, so the
        // caller must hold the listener elsewhere for it to keep receiving results.
        dataListener = listener == null ? null : new WeakReference<>(listener);
    }

    public Progress getProgress() {
        return pageInfo;
    }
}
