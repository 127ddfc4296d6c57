/*
 * Groups four Numeration settings, one each for order, offer, delivery note and invoice, and makes
 * deep copies so a copy's settings can be edited without touching the original.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NumerationObject implements Serializable, Cloneable {

	private Numeration order;

	private Numeration offer;

	private Numeration deliveryNote;

	private Numeration invoice;

	/**
	 * Clones the shell first, then replaces each reference with its own clone; all four fields
	 * must be set, because a null one makes this throw NullPointerException.
	 */
	@Override
	public NumerationObject clone() throws CloneNotSupportedException {
		NumerationObject o = (NumerationObject) super.clone();
		o.offer = offer.clone();
		o.order = order.clone();
		o.deliveryNote = deliveryNote.clone();
		o.invoice = invoice.clone();
		return o;
	}

	public Numeration getDeliveryNote() {
		return deliveryNote;
	}

	public Numeration getInvoice() {
		return invoice;
	}

	public Numeration getOffer() {
		return offer;
	}

	public Numeration getOrder() {
		return order;
	}

	public void setDeliveryNote(Numeration deliveryNote) {
		this.deliveryNote = deliveryNote;
	}

	public void setInvoice(Numeration invoice) {
		this.invoice = invoice;
	}

	public void setOffer(Numeration offer) {
		this.offer = offer;
	}

	public void setOrder(Numeration order) {
		this.order = order;
	}

}
