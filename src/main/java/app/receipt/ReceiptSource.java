package app.receipt;

import app.cashregister3.CashRegisterReceipt;
import app.cashregister4.CashRegisterViewModel;
import app.datasource.ItemSource;
import app.datasource.Items;

//TODO docs
public class ReceiptSource extends ItemSource<CashRegisterReceipt> {
    /**
     * Replaces this source's items with the view model's cart items and returns them.
     */
    public Items<CashRegisterReceipt> loadSource(CashRegisterViewModel vm) {
        items = vm.getCartItems();
        return items;
    }
}
