package todo;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;

import app.account.Session;
import app.contract2.Action;
import app.contract2.Result;
import app.dialog.ActionBottomSheet;
import app.log.AppLog;
import app.model2.Document2;
import app.model2.Document4;
import app.model2.Message;
import app.model2.Todo;
import app.model2.TodoListItem;
import app.presenter.DetailViewModel;

import java.util.ArrayList;

public class ToDoDetailViewModel extends DetailViewModel<Todo> {

    private static final String LOG_TAG = "ToDoDetailViewModel";

    /**
     * This value is only stored here and read back through getFilter.
     */
    private String filter = "";
    private final ArrayList<Message> messages = new ArrayList<>();

    @Override
    protected boolean isValidData(Object item) {
        if (item instanceof TodoListItem) {
            setDataId(((TodoListItem) item).getId());
            return false;
        }
        return false;
    }

    @Override
    public boolean canSelect(Todo item) {
        return true;
    }

    @Override
    public boolean canExport() {
        return super.canExport() && getData() != null && getData().hasStatus("open")
                && Session.getInstance().isSessionFor(getData().getCreator().getNumericId());
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public String localize(Context context, String action) {
        if ("finish".equals(action)) {
            return context.getString(R.string.todo_finish);
        }
        return super.localize(context, action);
    }

    @Override
    public ArrayList<ActionBottomSheet.ActionItem> buildOptions(Context context, Todo item) {
        ArrayList<ActionBottomSheet.ActionItem> actions = new ArrayList<>();
        if (item != null && item.hasStatus("open")) {
            if (item.isFirstUserId(Session.getInstance().getSession().getId())) {
                actions.add(new ActionBottomSheet.ActionItem("decline",
                        R.drawable.ic_menu_close,
                        context.getString(R.string.todo_decline)));
            }
            actions.add(new ActionBottomSheet.ActionItem("documents",
                    R.drawable.ic_menu_document_add,
                    context.getString(R.string.documents_empty_action)));
        }
        return actions;
    }

    @Override
    public String getSubtitle(Todo item) {
        return item != null && item.hasStatus("open") && item.isFirstUserId(Session.getInstance().getSession().getId()) ? "finish" : "";
    }

    /**
     * Only a picked Document4 (linked as a file) and a Document2 are handled. Any other entry is ignored without feedback.
     */
    public void addEntry(Object entry) {
        if (entry instanceof Document4) {
            new Thread(() -> linkFile(entry)).start();
        } else if (entry instanceof Document2) {
            new Thread(() -> linkDocument(entry)).start();
        }
    }

    public void removeEntry(Object entry) {
        if (entry instanceof Document2) {
            new Thread(() -> unlinkDocument(entry)).start();
        }
    }

    public void loadDetailAsync() {
        new Thread(() -> loadDetail()).start();
    }

    private void loadDetail() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(LOG_TAG, "loadAsync()");
        }
        Result<Todo> result = new ToDoRepository().load(getDataId());
        if (result.isNotFailed() && result.getData().getMessageCount() > 0) {
            loadMessages(Action.load);
        }
        deliverResult(Action.load, result);
    }

    private void loadMessages(Action action) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(LOG_TAG, "loadMessagesAsync()");
        }
        Result<ArrayList<Message>> result = new MessageRepository().loadMessages(getDataId());
        if (result.isNotFailed()) {
            // The list is cleared and refilled inside one lock, so getMessages never copies a
            // half-filled list.
            synchronized (messages) {
                messages.clear();
                messages.addAll(result.getData());
            }
            // Only a refresh reloads the view here. The load and status-change callers deliver
            // their own result right afterwards.
            if (action == Action.refresh) {
                reload(action);
            }
        } else {
            postStatus(action, result.getError());
        }
    }

    public void refreshMessagesAsync() {
        new Thread(() -> refreshMessageTask()).start();
    }

    private void addMessage(String message) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(LOG_TAG, "messageAddAsync()");
        }
        Result<Message> result = new MessageRepository().addMessage(getDataId(), message);
        if (result.isNotFailed()) {
            synchronized (messages) {
                // The saved message is appended instead of refetching the thread. It therefore
                // lands at the end without the date sort that loadMessages applies.
                messages.add(result.getData());
            }
            reload(Action.save);
        } else {
            postStatus(Action.save, result.getError());
        }
    }

    private void removeMessage(Message message) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(LOG_TAG, "messageAddAsync()");
        }
        Result<Message> result = new MessageRepository().deleteMessage(message);
        if (result.isNotFailed()) {
            // After a delete, the whole thread is refetched with Action.refresh, which reloads the
            // view on success.
            loadMessages(Action.refresh);
        } else {
            postStatus(Action.refresh, result.getError());
        }
    }

    private void linkFile(Object entry) {
        Result<Todo> result = new ToDoRepository().linkFile(getDataId(), (Document4) entry, true);
        deliverResult(Action.addEntry, result);
    }

    private void linkDocument(Object entry) {
        Result<Todo> result = new ToDoRepository().linkDocument(getDataId(), (Document2) entry, true);
        deliverResult(Action.addEntry, result);
    }

    private void unlinkDocument(Object entry) {
        // Unlinking reuses linkDocument with connect set to false, which makes the repository send
        // the unlink request.
        Result<Todo> result = new ToDoRepository().linkDocument(getDataId(), (Document2) entry, false);
        deliverResult(Action.delEntry, result);
    }

    private void updateStatus(String status) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(LOG_TAG, "statusAsync()");
        }
        Action action;
        // Maps the requested status to the action reported to the view. "done" and "declined" have
        // their own actions; any other value, such as "open", is reported as Action.load.
        if ("done".equals(status)) {
            action = Action.done;
        } else if ("declined".equals(status)) {
            action = Action.declined;
        } else {
            action = Action.load;
        }
        Result<Todo> result = new ToDoRepository().updateStatus(getDataId(), status);
        if (result.isNotFailed()) {
            loadMessages(action);
        }
        deliverResult(action, result);
    }

    public void changeStatus(String status) {
        new Thread(() -> updateStatusTask(status)).start();
    }

    private void refreshMessageTask() {
        loadMessages(Action.refresh);
    }

    public void addMessageAsync(String message) {
        new Thread(() -> addMessageTask(message)).start();
    }

    private void addMessageTask(String message) {
        addMessage(message);
    }

    public void removeMessageAsync(Message message) {
        new Thread(() -> removeMessageTask(message)).start();
    }

    private void removeMessageTask(Message message) {
        removeMessage(message);
    }

    private void updateStatusTask(String status) {
        updateStatus(status);
    }

    public void deleteToDoAsync() {
        new Thread(() -> deleteToDo()).start();
    }

    private void deleteToDo() {
        Result<Todo> result;
        if (getData() == null) {
            result = new Result<>(-10, "");
        } else {
            result = new ToDoRepository().delete(getDataId());
        }
        deliverResult(Action.delete, result);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }

    /**
     * Returns a snapshot copy of the field. Worker threads clear and refill the underlying list.
     */
    public ArrayList<Message> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

}
