/*
 * Holds one history entry: a state string plus an optional date string. equals and hashCode both
 * rely on the state alone.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class History implements Serializable {
    private String date;
    private String state;

    // Two entries are equal when their states match; the date is ignored.
    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && getClass() == obj.getClass()) {
            History history = (History) obj;
            String ownState = this.state;
            String otherState = history.state;
            return ownState != null ? ownState.equals(otherState) : otherState == null;
        }
        return false;
    }

    /**
     * Leaves the date null. The no-argument constructor leaves both fields null, and two entries
     * built that way are equal.
     */
    public History(String state) {
        this.state = state;
    }

    public History() {
    }

    public String getDate() {
        return this.date;
    }

    public String getState() {
        return this.state;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Hashes only the state, returning 0 for a null state, which keeps it consistent with equals.
     * For example, two entries with state "A" and different dates give the same hash and are
     * equal, so a HashSet keeps only one of them.
     */
    @Override // java.lang.Object
    public int hashCode() {
        String ownState = this.state;
        if (ownState != null) {
            return ownState.hashCode();
        }
        return 0;
    }
}
