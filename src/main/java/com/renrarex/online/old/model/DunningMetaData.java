/*
 * Pairs the current dunning step with the next one, each a DunningType; either stays null when the
 * JSON has no value for it, and unknown properties are skipped.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DunningMetaData implements Serializable {

    private DunningType currentDunning, nextDunning;


    public DunningType getCurrentDunning() {
        return currentDunning;
    }

    public DunningType getNextDunning() {
        return nextDunning;
    }

    public void setCurrentDunning(DunningType currentDunning) {
        this.currentDunning = currentDunning;
    }

    public void setNextDunning(DunningType nextDunning) {
        this.nextDunning = nextDunning;
    }
}
