/*
 * Holds a loaded list of items with ids and edits it in place. Replacing and removing go through
 * findById, which returns the first item whose id equals the given one. Every edit is skipped
 * while no list has been loaded. The class also keeps a view mode that resolveViewMode toggles.
 */
package app.presenter;

import android.os.Build;

import com.renrarex.online.core.fragment.ListFragment;

import app.account.Session;
import app.contract2.Listable;

import java.util.ArrayList;

public abstract class ListViewModel<T extends Listable> extends DataViewModel<ArrayList<T>> {

    // list mode
    protected int viewMode = getDefaultViewMode();

    // view preferences
    public boolean isDefaultView() {
        return false;
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * This method is called from the viewMode field initializer during construction. An override
     * therefore runs before the subclass's own fields are set.
     */
    protected int getDefaultViewMode() {
        return 0;
    }

    public void setViewMode(int newMode) {
        viewMode = newMode;
    }

    protected T findById(String id) {
        T item = null;

        if (getData() != null) {
            // Both branches return the first item with an equal id, or null if none matches.
            // Streams need API level 24 (N), which is why the loop exists for older devices.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                for (T data : getData()) {
                    if (data.getId().equals(id)) {
                        item = data;
                        break;
                    }
                }
            } else {
                item = getData().stream().filter(data -> matchesId(id, data)).findFirst().orElse(null);
            }
        }

        return item;
    }

    public boolean supportsSort() {
        return true;
    }

    @Override
    public boolean canDelete() {
        // Unlike the parent's check, deleting here does not require any loaded data.
        return Session.getInstance().canDelete(isShowDialog()) && !readOnly && !arguments.hasFlagOne();
    }

    public boolean supportsSearch() {
        return true;
    }

    public void addItem(T item) {
        if (getData() != null && item != null) getData().add(item);
    }

    public void updateItem(T item) {
        if (item != null && getData() != null) {
            T value = findById(item.getId());

            if (value != null) {
                // The found instance is looked up again to get its position, and the new item then
                // replaces the old one at that index, so the list keeps its order.
                int index = getData().indexOf(value);
                getData().set(index, item);
            }
        }
    }

    public void removeItem(T item) {
        if (item != null && getData() != null) removeById(item.getId());
    }

    public void removeById(String id) {
        // Null or empty ids are ignored. Only the first item with a matching id is removed.
        if (id != null && !id.isEmpty() && getData() != null) {
            T item = findById(id);
            if (item != null) getData().remove(item);
        }
    }

    public int resolveViewMode() {
        // The toggled mode is stored before it is returned, so getViewMode then agrees with the
        // returned value.
        setViewMode(ListFragment.ViewModeHelper.toggleViewMode(viewMode));
        return viewMode;
    }

    private static boolean matchesId(String id, Listable data) {
        return data.getId().equals(id);
    }
}
