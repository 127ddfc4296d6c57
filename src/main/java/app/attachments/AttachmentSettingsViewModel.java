/*
 * Runs loading and saving of attachment settings on a new background thread per call, and hands
 * each Result to deliverResult tagged Action.load or Action.save.
 */
package app.attachments;

import android.content.Context;

import app.contract2.Action;
import app.contract2.ApiError;
import app.presenter.SelectionViewModel;

public class AttachmentSettingsViewModel extends SelectionViewModel<AttachmentSettings> {

	@Override
	public ApiError createStatus(Context context) { return null; }

    private void loadSettings() { deliverResult(Action.load, new AttachmentSettingsRepository().load()); }
    private void saveSettings() { deliverResult(Action.save, new AttachmentSettingsRepository().save(getData())); }

    public void startLoad() { new Thread(this::loadSettings).start(); }
    /**
     * The save sends whatever getData returns at the moment the thread runs.
     */
    public void startSave() { new Thread(this::saveSettings).start(); }
}
