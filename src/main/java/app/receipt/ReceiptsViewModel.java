package app.receipt;

import app.cashregister3.CashRegisterReceipt;
import app.cashregister4.CashRegisterViewModel;
import app.viewmodel.ListViewModel;

/**
 * List of the stored (parked) receipts: it hands on the register's cart items.
 */
public class ReceiptsViewModel extends ListViewModel<CashRegisterReceipt> {
    private ListViewModel<CashRegisterReceipt> items;

    /**
     * Replaces this source's items with the view model's cart items and returns them.
     */
    public ListViewModel<CashRegisterReceipt> loadSource(CashRegisterViewModel vm) {
        items = vm.getCartItems();
        return items;
    }
}
