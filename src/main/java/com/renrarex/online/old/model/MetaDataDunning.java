/*
 * Holds dunning metadata: a cancellation entry plus the current and next dunning steps, both of
 * type DunningType.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MetaDataDunning implements Serializable {

	private Cancellation cancellation;
	/**
	 * Each of the three references stays null when its key is missing, so callers must check
	 * before reading nested values.
	 */
	private DunningType currentDunning;
	private DunningType nextDunning;

	public Cancellation getCancellation() {
		return cancellation;
	}

	public DunningType getCurrentDunning() {
		return currentDunning;
	}

	public DunningType getNextDunning() {
		return nextDunning;
	}

	public void setCancellation(Cancellation cancellation) {
		this.cancellation = cancellation;
	}

	public void setCurrentDunning(DunningType currentDunning) {
		this.currentDunning = currentDunning;
	}

	public void setNextDunning(DunningType nextDunning) {
		this.nextDunning = nextDunning;
	}
}
