/*
 * Adds support for a single item. Besides the usual arguments, readArguments takes a Parcelable
 * under "data" and, when the subclass's isValidData accepts it, stores it as the data and uses its
 * id as dataId. It also keeps a selection-mode flag that the class itself never reads.
 */
package app.presenter;

import android.os.Bundle;
import android.os.Parcelable;

import app.contract2.BundleSource;
import app.contract2.Identifiable;
import app.log.AppLog;

public abstract class DetailViewModel<T extends Identifiable & BundleSource> extends DataViewModel<T> {

    // selection mode
    private boolean selectionMode;

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public void readArguments(Bundle args) {
        super.readArguments(args);
        if (args != null && args.containsKey("data")) {
            // Any exception from reading the parcel, casting it or reading its id is logged and
            // then ignored. Data and dataId are only changed if no exception occurs before those
            // steps.
            try {
                Parcelable data = args.getParcelable("data");
                if (isValidData(data)) {
                    T item = (T) data;
                    super.setData(item);
                    setDataId(item.getId());
                }
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("DetailViewModel", "readArguments()", e);
            }
        }
    }

    protected abstract boolean isValidData(Object data);
}
