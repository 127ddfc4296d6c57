package todo;

import android.content.Context;
import android.text.TextUtils;

import app.account.Session;
import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.contract2.Result;
import app.log.AppLog;
import app.model2.Todo;
import app.presenter.SelectionViewModel;
import app.util.DateTimeUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

public class TodoViewModel extends SelectionViewModel<Todo> {

    private static final String LOG_TAG = "TodoViewModel";

    public String validateContent(Context context) {
        return getData() != null && TextUtils.isEmpty(getData().getContent()) ? context.getString(R.string.validation_no_value) : null;
    }

    /**
     * Checks run in order and stop at the first error: a missing start, then a start after the
     * end, then a start in the past. A missing end date is 0, so any set start also counts as
     * after it. In that case both dueFromDate and dueToDate get errors.
     */
    public String validateDueFrom(Context context) {
        if (getData() == null) {
            return null;
        } else if (getData().getDueFromDate() == 0) {
            return context.getString(R.string.validation_no_value);
        } else if (getData().getDueFromDate() > getData().getDueToDate()) {
            return context.getString(R.string.todo_error_due_from_date_after_due_to);
        }
        if (getData().isContentEmpty()) {
            if (getData().getDueFromDate() < DateTimeUtils.startOfToday()) {
                return context.getString(R.string.todo_error_due_from_is_passed);
            }
        } else if (getSelectedItem() != null) {
            // an existing todo may keep its earlier start date
            long dueFromDate = Math.min(getSelectedItem().getDueFromDate(), DateTimeUtils.now());
            if (getData().getDueFromDate() < dueFromDate) {
                return context.getString(R.string.todo_error_due_from_is_passed);
            }
        }
        return null;
    }

    public String validateDueTo(Context context) {
        return getData() != null && getData().getDueToDate() == 0 ? context.getString(R.string.validation_no_value) : null;
    }

    public String validateUsers(Context context) {
        return getData() != null && getData().getUsers().isEmpty() ? context.getString(R.string.validation_no_value) : null;
    }

    @Override
    public ApiError createStatus(Context context) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(LOG_TAG, "validate()");
        }
        if (getData() != null) {
            ArrayList<FieldError> errors = new ArrayList<>();
            String errorMessage = validateContent(context);
            if (errorMessage != null) {
                errors.add(new FieldError("content", errorMessage));
            }
            errorMessage = validateDueFrom(context);
            if (errorMessage != null) {
                errors.add(new FieldError("dueFromDate", errorMessage));
            }
            errorMessage = validateDueTo(context);
            if (errorMessage != null) {
                errors.add(new FieldError("dueToDate", errorMessage));
            }
            errorMessage = validateUsers(context);
            if (errorMessage != null) {
                errors.add(new FieldError("users", errorMessage));
            }
            // A null return means the form is valid. With no data at all, the status is -10.
            return errors.isEmpty() ? null : new ApiError(errors);
        }
        return new ApiError(-10, "");
    }

    public void loadTodoAsync() {
        new Thread(() -> loadTodo()).start();
    }

    public void saveTodoAsync() {
        new Thread(() -> saveTodo()).start();
    }

    private void loadTodo() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(LOG_TAG, "loadAsync()");
        }
        Result<Todo> result = new Result<>();
        if (getDataId().isEmpty()) {
            result.withData(new Todo(Session.getInstance().getSession()));
        } else {
            result.copyFrom(new ToDoRepository().load(getDataId()));
        }
        deliverResult(Action.load, result);
    }

    private void saveTodo() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(LOG_TAG, "saveAsync()");
        }
        Result<Todo> result = new Result<>();
        // Saving with no data returns -10 and sends no request.
        if (getData() != null) {
            result.copyFrom(new ToDoRepository().save(getData()));
        } else {
            result.withErrorCode(-10);
        }
        deliverResult(Action.save, result);
    }
}
