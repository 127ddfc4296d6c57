package app.cashregister3;

import app.viewmodel.AbstractItemViewModel;

/**
 * Item view model for receipts. All behavior comes from the base class.
 */
public class ReceiptListViewModel extends AbstractItemViewModel<CashRegisterReceipt> {
}
