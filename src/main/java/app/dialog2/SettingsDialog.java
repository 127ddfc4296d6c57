/*
 * Reuses the booking form unchanged, except that it answers false to isIncome.
 */
package app.dialog2;

import app.cashbook.BaseBookingForm;

public class SettingsDialog extends BaseBookingForm {

	@Override
	protected boolean isIncome() {
		return false;
	}

}
