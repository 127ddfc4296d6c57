/*
 * Holds the state of one request together with its data, error or progress, plus a numeric id. The
 * constructors and with-methods set the state to match what they store. Failure wins over data, so
 * a later withData keeps the failed state.
 */
package app.contract2;

import android.annotation.SuppressLint;

public class Result<T> {
    protected T data;
    protected ApiError error;
    // Every result gets a new id, whichever constructor is used
    protected int id = idCounter++;
    protected Progress progress;
    protected ResultState state;
    /**
     * Shared by results of every T and starting at 1, so ids rise in creation order.
     */
    protected static int idCounter = 1;

    public Result() {
        this.state = ResultState.empty;
        this.data = null;
        this.error = null;
        this.progress = null;
    }

    public Result<T> withData(T data) {
        // Data added to a failed result keeps the failed state, so the error stays visible; any
        // other state becomes loaded, even when the data is null.
        if (state != ResultState.failed) {
            state = ResultState.loaded;
        }
        this.data = data;
        return this;
    }

    /**
     * Each error method replaces any earlier error and sets failed without clearing the data.
     */
    public Result<T> withErrorCode(int errorCode) {
        state = ResultState.failed;
        this.error = new ApiError(errorCode);
        return this;
    }

    public Result<T> withErrorMessage(int errorCode, String errorMessage) {
        state = ResultState.failed;
        error = new ApiError(errorCode, errorMessage);
        return this;
    }

    public Result<T> withError(ApiError error) {
        state = ResultState.failed;
        this.error = error;
        return this;
    }

    /**
     * Copies the id as well, so both results then report the same id. The data, error and progress
     * references are shared, not duplicated.
     */
    public void copyFrom(Result<T> that) {
        this.id = that.getId();
        this.state = that.getState();
        this.data = that.getData();
        this.progress = that.getProgress();
        this.error = that.getError();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        String info;
        // Only failed and in-progress results add their error or progress to the text.
        switch (state) {
            case failed:
                info = String.format(", error: %s", error);
                break;
            case progress:
                info = String.format(", progress: %s", progress);
                break;
            case loaded:
            case empty:
            default:
                info = "";
                break;
        }
        return String.format("Result{state: %s, data: %s%s}",
            state, data, info);
    }

    public Result(T data) {
        this.state = ResultState.loaded;
        this.data = data;
        this.error = null;
        this.progress = null;
    }

    public Result(Progress progress) {
        this.state = ResultState.progress;
        this.data = null;
        this.error = null;
        this.progress = progress;
    }

    /**
     * Data stays null, its field default.
     */
    public Result(ApiError error) {
        this.state = ResultState.failed;
        this.error = error;
        this.progress = null;
    }

    public Result(int code, String message) {
        this.state = ResultState.failed;
        this.error = new ApiError(code, message);
        this.progress = null;
    }

    public T getData() {
        return this.data;
    }

    public ApiError getError() {
        return this.error;
    }

    public Progress getProgress() {
        return this.progress;
    }

    public ResultState getState() {
        return this.state;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Empty means nothing has been set yet, as after the no-argument constructor.
     */
    public boolean isEmpty() {
        return this.state == ResultState.empty;
    }

    public boolean isFailed() {
        return this.state == ResultState.failed;
    }

    public boolean isLoaded() {
        return this.state == ResultState.loaded;
    }

    public boolean isInProgress() {
        return this.state == ResultState.progress;
    }

    public boolean isNotFailed() {
        return this.state != ResultState.failed;
    }
}
