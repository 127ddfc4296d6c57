/*
 * A BaseBookingForm whose isIncome override always returns true.
 */
package app.feature;

import app.cashbook.BaseBookingForm;

public class AlwaysEnabledFeature extends BaseBookingForm {
  @Override
  protected boolean isIncome() {
    return true;
  }
}
