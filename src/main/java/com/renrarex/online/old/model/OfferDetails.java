/*
 * Bundles one Offer with its LetterElements so both travel in a single JSON object, with unknown
 * properties ignored on deserialization.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Ein Angebot mit allen zusätzlichen Daten
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfferDetails implements Serializable {

	private LetterElements letterElements;

	/**
	 * Either field stays null when its key is missing from the JSON.
	 */
	private Offer offer;

	public LetterElements getLetterElements() {
		return letterElements;
	}

	public Offer getOffer() {
		return offer;
	}

	public void setLetterElements(LetterElements letterElements) {
		this.letterElements = letterElements;
	}

	public void setOffer(Offer offer) {
		this.offer = offer;
	}
}
