/*
 * Builds the cash register setup checklist from the stored cash register settings when the "load"
 * action arrives. Results go to two places: the presenter's own view model gets the item list,
 * while the source set by attachSource gets the raw settings or the same error. attachSource must
 * be called before loading, since loadItems writes to that source unconditionally.
 */
package app.cashregister6;

import com.BuhlData.MeinBuero2.R;

import app.contract2.Result;

import app.cashregister4.Screen;

import app.viewmodel.DataViewModel;
import app.viewmodel.ItemViewModel;
import app.viewmodel.ValueViewModel;

import java.util.ArrayList;

import settings.CashRegisterSettings;
import settings.SettingsRepository;

import ui.helpers.SumUpHelper;

public class CashRegisterInitPresenter extends DataViewModel<CashRegisterItemList> {

    private ItemViewModel<CashRegisterSettings> dataSource;


    @Override
    protected void onAction(String actionId) {
        if (actionId.equals("load"))
            loadItems();
    }

    private void loadItems() {
        viewModel.setPending("load", true);
        ArrayList<CashRegisterItem> items = new ArrayList<>();

        dataSource.setPending("load");
        // The settings load runs synchronously on the calling thread.
        Result<CashRegisterSettings> result = new SettingsRepository().load();

        if (result.isNotFailed()) {
            CashRegisterSettings settings = result.getData();

            // Five steps are built in a fixed order, with the booleans given as completed,
            // pending, skippable. Booking is the only step that cannot be skipped. Receipt and
            // printer are never completed or pending. The payment-terminal step counts as pending
            // only when the settings enable it.
            items.add(new CashRegisterItem(Screen.SETTINGS_BOOKING, settings.getCashAccountSettings().isFinanceApiCashAccount(), true, false,
                    R.drawable.ic_cash_register_book_in,
                    R.string.cash_register_init_booking));
            items.add(new CashRegisterItem(Screen.SETTINGS_SUMUP, SumUpHelper.isLoggedIn(), settings.isUseSumUp(), true,
                    R.drawable.ic_sumup, R.string.cash_register_init_sumup));
            items.add(new CashRegisterItem(Screen.SETTINGS_RECEIPT, false, false, true,
                    R.drawable.ic_cash_register_invoice_pay, R.string.cash_register_init_receipt));
            items.add(new CashRegisterItem(Screen.SETTINGS_RECEIPT_PRINTER, false, false, true,
                    R.drawable.ic_printer, R.string.cash_register_init_printer));
            // Completed only when the creation-step count is exactly 5; any other count leaves it
            // pending.
            CashRegisterItem tseItem = new CashRegisterItem(Screen.SETTINGS_TSE, settings.getCashAccountSettings().getFiskalyTssCreationSteps() == 5, true, true,
                    R.drawable.ic_cash_register_tse, R.string.cash_register_init_tse);
            items.add(tseItem);

            viewModel.setReadyWithValue("load", new CashRegisterItemList(items));
            dataSource.setLoaded("load", result.getData());
        } else {
            viewModel.setError(result.getError());
            dataSource.setError(result.getError());
        }
    }

    public ValueViewModel<CashRegisterItemList> attachSource(ItemViewModel<CashRegisterSettings> source) {
        dataSource = source;
        return getLiveData();
    }
}
