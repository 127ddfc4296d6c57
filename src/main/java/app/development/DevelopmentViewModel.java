/*
 * Loads and saves the developer options on background threads for a selection screen. loadSettings
 * records the current resolved backend URL and posts a DevelopmentState snapshot. saveSettings
 * writes the edited snapshot back into DevelopmentSettings, persists it, refreshes the resolved
 * URL and reloads.
 */
package app.development;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrarex.online.core.App;

import app.presenter.SelectionViewModel;
import app.contract2.Action;
import app.contract2.ApiError;

public class DevelopmentViewModel extends SelectionViewModel<DevelopmentState> {
    private String accountName;
    private int status;

    @Override
    @Nullable
    public ApiError createStatus(@NonNull Context context) {
        return null;
    }

    @Override
    protected boolean isReadOnlyByDefault() {
        return false;
    }

    /**
     * accountName is captured before posting, so isAccountChanged can later tell whether a save
     * switched the backend.
     */
    protected void loadSettings() {
        this.accountName = App.getResolvedUrl();
        this.postData(Action.load, new DevelopmentState(DevelopmentSettings.getInstance()));
    }

    public void loadInBackground() {
        new Thread(this::loadSettings).start();
    }

    protected void saveSettings() {
        DevelopmentSettings settings = DevelopmentSettings.getInstance();

        if (this.getData() != null) {
            // While the override is on, the snapshot's development and logging values came from
            // it, so they are left unwritten and the stored flags stay as they were.
            if (!settings.isOverrideEnabled()) {
                settings
                    .setDevelopmentEnabled(this.getData().isDevelopmentEnabled())
                    .setLoggingEnabled(this.getData().isLoggingEnabled());
            }

            settings
                .setUrl(this.getData().getUrl())
                .setResendSubscription(this.getData().isResendSubscription())
                .setPendoDebug(this.getData().isPendoDebug())
                .setMbkSync(this.getData().isMbkSync())
                .setOnBoardingOpen(this.getData().isOnBoardingOpen())
                .setSnacksTimerLong(this.getData().isSnacksTimerLong())
                .savePreferences() // notify changes
            ;

            App.updateResolvedUrl();
            this.reload(Action.save);
        }
        else {
            // Without loaded data there is nothing to save, so the error code -10 is posted for
            // the save action instead.
            this.postError(Action.save, -10);
        }
    }

    public int getStatus() {
        return this.status;
    }

    public void saveInBackground() {
        new Thread(this::saveSettings).start();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Needs loadSettings to have run first, because accountName stays null until then.
     */
    public boolean isAccountChanged() {
        return !this.accountName.equals(App.getResolvedUrl());
    }
}
