/*
 * Mutable wrapper around one double; copy() goes through the copy constructor to give a separate
 * instance, and ReceiptDiscountViewModel uses it as the item its view model holds.
 */
package app.model;

import app.viewmodel.Copyable;

public class DoubleValue implements Copyable<DoubleValue> {
	
	private double value;
	
	/**
	 * Starts at 0.0, the same value ReceiptDiscountViewModel loads on refresh.
	 */
	public DoubleValue() {
		value = 0.0;
	}
	
	public DoubleValue(DoubleValue source) {
		value = source.value;
	}

	@Override
	public boolean matches(DoubleValue other) {
		return value != other.value;
	}
	
	@Override
	public DoubleValue copy() {
		return new DoubleValue(this);
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

}
