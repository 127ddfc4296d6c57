/*
 * Shared base for cash book booking forms. Refreshing starts a new empty booking whose direction
 * comes from the subclass through isIncome. Starting saves it through BookingRepository and
 * reports the outcome to the view model under the key save. The only check in getMaxRetries is
 * that the amount is not exactly 0.0.
 */
package app.cashbook;

import app.contract2.Result;
import app.viewmodel.AbstractItemViewModel;
import app.viewmodel.ItemViewModel;

import com.BuhlData.MeinBuero2.R;

/* /////////////////////////////////////////////////////////////////////////////
 * Modul       : Kassenbuch
 * Komponente  : Basisklasse für Kassenbuch Buchungsformulare
 * ///////////////////////////////////////////////////////////////////////// */

abstract public class BaseBookingForm extends AbstractItemViewModel<Booking2> {

    /* -------------------------------------------------------------------------
     * Benutzerschnittstelle
     * ---------------------------------------------------------------------- */

    @Override
    public int getMaxRetries() { return (getValue().getAmount() == 0.0) ? R.string.cash_register_validation_booking_amount_missing : 0; }

    /* -------------------------------------------------------------------------
     * Implementierung
     * ---------------------------------------------------------------------- */

    @Override
    protected void onRefresh() { viewModel.setPending("create"); ((ItemViewModel) viewModel).setLoaded("create", new Booking2(isIncome())); }

    /**
     * Runs the backend call on the calling thread; on success the view model receives the booking
     * returned by the repository, which now carries the receipt data.
     */
    @Override
    protected void onStart() {
        viewModel.setPending("save");
        final Result<Booking2> result = new BookingRepository().save(viewModel.getValue());
        if (result.isNotFailed()) ((ItemViewModel) viewModel).setLoaded("save", result.getData());
                           else viewModel.setError(result.getError());
    }

    abstract protected boolean isIncome();
}
