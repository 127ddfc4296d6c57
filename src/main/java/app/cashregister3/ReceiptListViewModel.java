package app.cashregister3;

import app.viewmodel.AbstractItemViewModel;
import app.viewmodel.ItemViewModel;

/**
 * Item view model for receipts. It works on the receipt state that get() hands in, so the
 * receipt screen and the register share one receipt; everything else comes from the base class.
 */
public class ReceiptListViewModel extends AbstractItemViewModel<CashRegisterReceipt> {
    public ItemViewModel<CashRegisterReceipt> get(ItemViewModel<CashRegisterReceipt> state) {
        viewModel = state;
        return state;
    }
}
