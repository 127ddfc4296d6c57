/*
 * Holds one dunning level under edit, validates it, and runs create, load and save on background
 * threads. Each start method spawns a new thread that calls one private worker. Load and save go
 * through DunningLevelRepository and hand its Result to deliverResult, while create posts a blank
 * level without contacting the server. Load reads the id from getDataId and save sends the current
 * getData, so data must be set before saving.
 */
package app.dunning;

import android.content.Context;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.contract2.Result;
import app.log.AppLog;
import app.presenter.SelectionViewModel;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

/**
 * View Model for a single dunning condition
 */
public class DunningConditionViewModel extends SelectionViewModel<DunningLevel> {

    @Override
    public ApiError createStatus(Context context) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("DunningConditionViewModel", "validate()");
        }

        // Returns null when there is nothing to report and error code -10 when no level is
        // present; otherwise it returns one field error per failed rule. Only daysTillAlert is
        // checked, and zero fails as well as negative values.
        ArrayList<FieldError> list = new ArrayList<>();

        if (getData() != null) {
            if (getData().getDaysTillAlert() <= 0) {
                String text = context.getString(R.string.settings_dunning_days_till_alert_negativ);

                list.add(new FieldError("daysTillAlert", text));
            }
        } else {
            return new ApiError(-10);
        }

        return list.isEmpty() ? null : new ApiError(list);
    }

    //<editor-fold defaultstate="collapsed" desc="Worker">

    private void createDunningLevel() {
        postData(Action.create, new DunningLevel());
    }

    private void loadDunningLevel() {
        DunningLevelRepository repository = new DunningLevelRepository();
        Result<DunningLevel> result = repository.loadDunningLevel(getDataId());

        deliverResult(Action.load, result);
    }

    private void saveDunningLevel() {
        DunningLevelRepository repository = new DunningLevelRepository();
        Result<DunningLevel> result = repository.saveDunningLevel(getData());

        deliverResult(Action.save, result);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Public Methods">

    public void startCreate() {
        new Thread(this::createDunningLevel).start();
    }

    public void startLoad() {
        new Thread(this::loadDunningLevel).start();
    }

    public void startSave() {
        new Thread(this::saveDunningLevel).start();
    }

    //</editor-fold>
}
