/*
 * Keeps a selection next to the data. setData stores the given value as selectedItem and the value
 * returned by its getItem as the data. hasChanges compares the two through accepts, and also
 * reports a change when there is a selection but no data.
 */
package app.presenter;

import android.content.Context;

import app.contract2.ApiError;
import app.contract2.ItemFilter;

public abstract class SelectionViewModel<T extends ItemFilter<T>> extends DataViewModel<T> {

    // selection data
    private T selectedItem;

    public boolean hasChanges() {
        T item = getData();
        return (item != null && item.accepts(selectedItem)) || (item == null && selectedItem != null);
    }

    @Override
    protected void setData(T item) {
        super.setData(item == null ? null : item.getItem());
        selectedItem = item;
    }

    public T getSelectedItem() {
        return selectedItem;
    }

    public boolean hasDataId() {
        return getDataId() != null && !getDataId().isEmpty();
    }

    public abstract ApiError createStatus(Context context);
}
