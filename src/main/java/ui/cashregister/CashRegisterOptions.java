/*
 * Builds the fixed menu of cash register functions as settings links and publishes it through the
 * inherited state live data. bindSession must run before loadItems, because loadItems reads
 * registerState and dereferences it at once. Whether most entries are enabled depends on the cash
 * account settings, the cash drawer entry depends on the receipt printer, and settings and exit
 * are always enabled.
 */
package ui.cashregister;

import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;
import app.viewmodel.DataStateLiveData;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import settings.CashRegisterSettings;

import settings2.SettingsItem;
import settings2.TitleFilter;

/**
 * Liste aller verfügbaren Kassenfunktionen.
 */

public class CashRegisterOptions extends TitleFilter {

    /**
     * Set only by bindSession and null until then.
     */
    private CashRegisterSettings registerState;

    @Override
    protected void loadItems(int requestCode, String filter, String key)
    {
        // requestCode, filter and key are not read, so every call produces the same list for the
        // current settings.
        state.setLoading("load",true);

        // This flag enables seven entries: paying orders, cancelling receipts, deposit,
        // withdrawal, X report, Z report and total discount.
        boolean cashAccountActive = registerState.getCashAccountSettings().isFinanceApiCashAccount();
        // The drawer can be opened only when a receipt printer is set and uses a cash drawer. This
        // is independent of the cash account state.
        boolean cashDrawerOpenable = !registerState.getReceiptPrinter().isAddressEmpty()
                && registerState.getReceiptPrinter().isUseCashDrawer();

        ArrayList<SettingsItem> myItems = new ArrayList<>();

        // List order is display order; each screen link's key is the name of its Screen constant,
        // here ORDERS_PAY.
        myItems.add(SettingsItem.createLink(Screen.ORDERS_PAY.name(), 3,
                cashAccountActive, R.drawable.ic_menu_order, R.string.cash_register_options_pay_order, 0));
        myItems.add(SettingsItem.createLink(Screen.RECEIPTS_CANCEL.name(), 3,
                cashAccountActive, R.drawable.ic_cash_register_invoice_cancel,
                R.string.cash_register_options_cancel_receipt, 0));
        myItems.add(SettingsItem.createLink(Screen.BOOK_DEPOSIT.name(), 3,
                cashAccountActive, R.drawable.ic_cash_register_book_in,
                R.string.cash_register_options_book_deposit, 0));
        myItems.add(SettingsItem.createLink(Screen.BOOK_WITHDRAWAL.name(), 3,
                cashAccountActive, R.drawable.ic_cash_register_book_out,
                R.string.cash_register_options_book_withdrawal, 0));
        myItems.add(SettingsItem.createLink(Screen.REPORT_X.name(), 3,
                cashAccountActive, R.drawable.ic_cash_register_invoice_x,
                R.string.cash_register_options_create_x_report, 0));
        myItems.add(SettingsItem.createLink(Screen.REPORT_Z.name(), 3,
                cashAccountActive, R.drawable.ic_cash_register_invoice_z,
                R.string.cash_register_options_create_z_report, 0));
        // This is the only entry keyed by a plain string instead of a Screen name and built as an
        // icon link, and it is enabled by cashDrawerOpenable alone.
        myItems.add(SettingsItem.createIconLink("openCashDrawer", cashDrawerOpenable,
                R.drawable.ic_cash_register_cash_drawer_open,
                R.string.cash_register_options_open_cash_drawer, 0));

        myItems.add(SettingsItem.createLink(Screen.TOTAL_DISCOUNT.name(), 3,
                cashAccountActive, R.drawable.ic_cash_register_discount,
                R.string.cash_register_options_total_discount, 0));
        // Settings and exit pass true, so they stay usable even when the cash account flag is
        // false.
        myItems.add(SettingsItem.createLink(Screen.SETTINGS.name(), 3,
                true, R.drawable.ic_cash_register_settings,
                R.string.cash_register_options_settings, 0));
        myItems.add(SettingsItem.createLink(Screen.EXIT.name(), 3,
                true, R.drawable.ic_cash_register_exit,
                R.string.cash_register_options_exit, 0));

        // The "load" key matches the setLoading call above.
        state.setItems("load",myItems.size(), myItems);
    }

    /**
     * Übernimmt die Kasseneinstellungen aus dem Model des Hauptviews.
     * @param cviewModel das Hauptmodel, das wir bedienen.
     * @return die Listenansicht dieses Screens.
     */
    public DataStateLiveData<SettingsItem> bindSession(CashRegisterViewModel cviewModel) {
        // This assumes the receipt state's settings are CashRegisterSettings; any other type
        // throws ClassCastException.
        registerState = cviewModel.getReceiptState().getValue();
        // This is the same live data that loadItems fills through state.
        return getStateLiveData();
    }

    /**
     * Returns null before bindSession has been called.
     */
    public CashRegisterSettings getRegisterState() {
        return registerState;
    }
}
