package filter;

import java.util.ArrayList;

import app.viewmodel.ListViewModel;

/**
 * List view model whose loaders put each item through addFiltered, so that a subclass can leave
 * items out of the list.
 */
public class ItemFilter<T> extends ListViewModel<T> {

    protected void addItem(ArrayList<T> items, T item) {
        addFiltered(items, item);
    }

    /**
     * Adds the item; override to leave some out.
     */
    protected void addFiltered(ArrayList<T> items, T item) {
        items.add(item);
    }
}
