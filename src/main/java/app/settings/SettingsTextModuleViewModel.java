package app.settings;

import android.content.Context;

import app.contract2.Action;
import app.contract2.ApiError;
import app.log.AppLog;
import app.presenter.SelectionViewModel;

/**
 * View model for settings text module.
 */
public class SettingsTextModuleViewModel extends SelectionViewModel<SettingsTextModule> {

    // --------------------------------------------------------------------------
    // LIFECYCLE
    //
    /** Constructor. */
    public SettingsTextModuleViewModel() {
    }

    // --------------------------------------------------------------------------
    // PUBLIC METHODS
    //
    /** Loads the settings module in a background thread. */
    public void loadInBackground() {

        // Each call starts a new thread; nothing prevents overlapping loads.
        new Thread(this::loadAsync).start();
    }

    /** Saves the settings module in a background thread. */
    public void saveInBackground() {

        new Thread(this::saveAsync).start();
    }

    @Override
    public ApiError createStatus(Context context) {

        if (AppLog.isLoggingEnabled()) {

            AppLog.debug("SettingsTextModuleViewModel", "validate()");
        }
        // No checks are made; null is returned every time.
        return null;
    }

    // --------------------------------------------------------------------------
    // PROTECTED METHODS
    //
    /** Loads the module for the given key. */
    protected void loadAsync() {

        if (AppLog.isLoggingEnabled()) {

            AppLog.debug("SettingsTextModuleViewModel", String.format("loadAsync(%s)", getDataId()));
        }

        // The data id is used as the module id, either numeric or the module key, as resolved by
        // the SettingsTextModule constructor.
        deliverResult(Action.load, new SettingsTextModuleRepository().load(getDataId()));
    }

    /** Saves the module for the given key. */
    protected void saveAsync() {

        if (AppLog.isLoggingEnabled()) {

            AppLog.debug("SettingsTextModuleViewModel", String.format("saveAsync(%s)", getDataId()));
        }

        // The selected item is the baseline that save() compares against to decide which requests
        // to send.
        deliverResult(Action.save, new SettingsTextModuleRepository().save(getData(), getSelectedItem()));
    }
}
