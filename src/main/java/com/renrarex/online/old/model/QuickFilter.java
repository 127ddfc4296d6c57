/*
 * Holds one QuickFilterCount for each named filter. Jackson fills them from matching JSON keys and
 * skips keys it does not know. Every field is read through a plain getter and written through a
 * plain setter, except timeTrackOpen, whose setter is annotated so that it is filled from the
 * input key "default". Since the class is Serializable, Java serialization of an instance with
 * non-null counts also needs QuickFilterCount to be serializable.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuickFilter implements Serializable {

    /**
     * Every count starts null and stays null when its key is absent from the response, so callers
     * reading any getter must allow for null.
     */
    private QuickFilterCount accepted;
    private QuickFilterCount all;
    private QuickFilterCount cancelled;
    private QuickFilterCount delivered;
    private QuickFilterCount draft;
    private QuickFilterCount error;
    private QuickFilterCount invoiced;
    private QuickFilterCount locked;
    private QuickFilterCount open;
    private QuickFilterCount overdue;
    private QuickFilterCount paid;
    private QuickFilterCount pending;
    private QuickFilterCount rejected;
    private QuickFilterCount success;
    /**
     * On input this field is filled from the key "default", not from a key spelled like the field,
     * because of the annotation on its setter.
     */
    private QuickFilterCount timeTrackOpen;

    public QuickFilterCount getAccepted() {
        return accepted;
    }
    public QuickFilterCount getAll() {
        return all;
    }
    public QuickFilterCount getCancelled() {
        return cancelled;
    }
    public QuickFilterCount getDelivered() {
        return delivered;
    }
    public QuickFilterCount getDraft() {
        return draft;
    }
    public QuickFilterCount getError() {
        return error;
    }
    public QuickFilterCount getInvoiced() {
        return invoiced;
    }
    public QuickFilterCount getLocked() {
        return locked;
    }
    public QuickFilterCount getOpen() {
        return open;
    }
    public QuickFilterCount getOverdue() {
        return overdue;
    }
    public QuickFilterCount getPaid() {
        return paid;
    }
    public QuickFilterCount getPending() {
        return pending;
    }
    public QuickFilterCount getRejected() {
        return rejected;
    }
    public QuickFilterCount getSuccess() {
        return success;
    }
    public QuickFilterCount getTimeTrackOpen() {
        return timeTrackOpen;
    }
    public void setAccepted(QuickFilterCount accepted) {
        this.accepted = accepted;
    }
    public void setAll(QuickFilterCount all) {
        this.all = all;
    }
    public void setCancelled(QuickFilterCount cancelled) {
        this.cancelled = cancelled;
    }
    public void setDelivered(QuickFilterCount delivered) {
        this.delivered = delivered;
    }
    public void setDraft(QuickFilterCount draft) {
        this.draft = draft;
    }
    public void setError(QuickFilterCount error) {
        this.error = error;
    }
    public void setInvoiced(QuickFilterCount invoiced) {
        this.invoiced = invoiced;
    }
    public void setLocked(QuickFilterCount locked) {
        this.locked = locked;
    }
    public void setOpen(QuickFilterCount open) {
        this.open = open;
    }
    public void setOverdue(QuickFilterCount overdue) {
        this.overdue = overdue;
    }
    public void setPaid(QuickFilterCount paid) {
        this.paid = paid;
    }
    public void setPending(QuickFilterCount pending) {
        this.pending = pending;
    }
    public void setRejected(QuickFilterCount rejected) {
        this.rejected = rejected;
    }
    public void setSuccess(QuickFilterCount success) {
        this.success = success;
    }

    /**
     * Binds the input key "default" to timeTrackOpen. Removing the annotation would change which
     * JSON key fills this field.
     */
    @JsonProperty("default")
    public void setTimeTrackOpen(QuickFilterCount timeTrackOpen) {
        this.timeTrackOpen = timeTrackOpen;
    }

}
