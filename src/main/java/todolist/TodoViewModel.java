package todolist;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

import app.model2.FilterLabels;
import app.model2.TodoListItem;
import app.presenter.SortableListViewModel;

/**
 * List of todos ("/todo"), searched through the list request and filtered on the device by the
 * state windows that TodoListItem.matches knows.
 */
public class TodoViewModel extends SortableListViewModel<TodoListItem> {

    @Override
    protected String getListEndpoint() {
        return "/todo";
    }

    @Override
    protected String getDeleteEndpoint() {
        return "/todo";
    }

    @Override
    protected boolean isServerSearch() {
        return false;
    }

    @Override
    protected ArrayList<TodoListItem> parseItems(JSONArray dataArray) {
        return TodoListItem.fromJsonArray(dataArray);
    }

    @Override
    protected LinkedHashMap<String, String> getFilterOptions() {
        // LinkedHashMap keeps insertion order, so the key order below is the order of the filter
        // options.
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        // Each label comes from FilterLabels' default label for the key.
        for (String key : new String[]{"all", "own", "open", "due", "overdue", "done", "approved", "noted", "declined"}) {
            options.put(key, FilterLabels.getDefaultFilterLabel(key));
        }
        return options;
    }
}
