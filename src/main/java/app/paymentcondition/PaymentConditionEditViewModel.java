/*
 * Holds one payment condition for editing, validates it, and creates, loads or saves it, starting
 * a fresh thread for each call. Create posts a new empty condition without sending any request.
 * Load and save go through PaymentConditionRepository and pass its result to deliverResult.
 */
package app.paymentcondition;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;

import java.util.ArrayList;

import app.model2.BankTransaction;
import app.presenter.SelectionViewModel;

public class PaymentConditionEditViewModel extends SelectionViewModel<BankTransaction.PaymentCondition>
{
    @Override
    public ApiError createStatus(Context context)
    {
        ArrayList<FieldError> errors = new ArrayList<>();
        // With no data there is nothing to check, so a bare -10 error is returned instead of field
        // errors.
        if(getData() == null)
        {
            return new ApiError(-10);
        }
        if(getData().getName().isEmpty())
        {
            errors.add(new FieldError("name", context.getString(R.string.settings_payment_condition_name_missing)));
        }
        if(getData().getDueDays() < 0)
        {
            errors.add(new FieldError("dueDays", context.getString(R.string.settings_payment_condition_due_days_negativ)));
        }
        // Both checks always run, so an empty name with -1 due days yields two field errors; null
        // means the data passed.
        return errors.isEmpty() ? null : new ApiError(errors);
    }

    public void startCreate()
    {
        new Thread(this::createInBackground).start();
    }

    public void startLoad()
    {
        new Thread(this::loadInBackground).start();
    }

    public void startSave()
    {
        new Thread(this::saveInBackground).start();
    }

    private void createInBackground()
    {
        postData(Action.create, new BankTransaction.PaymentCondition());
    }

    private void loadInBackground()
    {
        // The data id must be set before startLoad is called, because it is read here on the
        // worker thread.
        deliverResult(Action.load, new PaymentConditionRepository().load(getDataId()));
    }

    private void saveInBackground()
    {
        deliverResult(Action.save, new PaymentConditionRepository().save(getData()));
    }
}
