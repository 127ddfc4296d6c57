/*
 * Validates a single delivery condition and loads or saves it on background threads. create posts
 * a fresh empty item directly. load and save each call the repository on a new thread and pass its
 * result to deliverResult under the matching action. createStatus checks the held item and returns
 * null when nothing is wrong, otherwise an error that lists each failing field.
 */
package app.deliverycondition;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.contract2.Result;

import app.presenter.SelectionViewModel;

import java.util.ArrayList;

import app.model2.DeliveryConditionItem;

public class DeliveryConditionEditViewModel extends SelectionViewModel<DeliveryConditionItem> {

    @Override
    public ApiError createStatus(Context context) {
        ArrayList<FieldError> fields = new ArrayList<>();
        // With no item held there are no fields to check, so a bare error code -10 is returned
        // instead of a field list.
        if(getData() == null) {
            return new ApiError(-10);
        }

        if(getData().getName().isEmpty()) {
            fields.add(new FieldError("name", context.getString(R.string.settings_delivery_condition_name_missing)));
        }
        // Zero days passes; only a negative count such as -1 adds a deliveryDays error. Both
        // checks always run, so an empty name together with -1 days produces two field errors.
        if(getData().getDeliveryDays() < 0) {
            fields.add(new FieldError("deliveryDays", context.getString(R.string.settings_delivery_condition_due_days_negativ)));
        }
        return fields.isEmpty() ? null : new ApiError(fields);
    }

    private void createAsync() {
        postData(Action.create, new DeliveryConditionItem());
    }

    private void loadAsync() {
        DeliveryConditionRepository repository = new DeliveryConditionRepository();
        Result<DeliveryConditionItem> result = repository.loadDeliveryCondition(getDataId());
        deliverResult(Action.load, result);
    }

    private void saveAsync() {
        DeliveryConditionRepository repository = new DeliveryConditionRepository();
        Result<DeliveryConditionItem> result = repository.saveDeliveryCondition(getData());
        deliverResult(Action.save, result);
    }

    /**
     * Each public call starts its own thread, so callers get results only through the posted or
     * delivered data, never as a return value.
     */
    public void create() {
        new Thread(this::createAsync).start();
    }

    public void load() {
        new Thread(this::loadAsync).start();
    }

    public void save() {
        new Thread(this::saveAsync).start();
    }
}
