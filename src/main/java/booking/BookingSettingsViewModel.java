package booking;

import account.AccountPosRepository;
import account.PosAccount;
import app.contract2.Result;
import app.viewmodel.AbstractItemViewModel;

/**
 * Sets up the register's cash account (cash book): its name and opening balance, created on the
 * backend when saved.
 */
public class BookingSettingsViewModel extends AbstractItemViewModel<PosAccount> {

    @Override
    protected void onRefresh() {
        // A new cash account starts empty; nothing is fetched.
        viewModel.setLoaded("create", new PosAccount());
    }

    @Override
    protected void onStart() {
        viewModel.setPending("save");
        Result<PosAccount> result = new AccountPosRepository().save(getValue());
        if (result.isNotFailed()) {
            viewModel.setLoaded("save", result.getData());
        } else {
            viewModel.setError(result.getError());
        }
    }
}
