/*
 * View model for the POS account form: createAsync and saveAsync each start a new thread, which
 * posts either a fresh empty account or the saved one, or on failure the error, tagged with its
 * action.
 */
package account;

import android.content.Context;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.Result;
import app.presenter.SelectionViewModel;

public class AccountPosViewModel extends SelectionViewModel<PosAccount>
{
    @Override
    public ApiError createStatus(Context context)
    {
        // Returns null, the same value PasswordViewModel returns when it finds no field errors.
        return null;
    }


    public void createAsync()
    {
        new Thread(this::create).start();
    }


    protected void create()
    {
        postData(Action.create, new PosAccount());
    }


    public void saveAsync()
    {
        new Thread(this::save).start();
    }


    protected void save()
    {
        Result<PosAccount> result = new AccountPosRepository().save(getData());

        if(result.isNotFailed())
            postData(Action.save, result.getData());
        else
            postStatus(Action.save, result.getError());
    }
}
