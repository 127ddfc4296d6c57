/*
 * Holds an export record with a period, start and end dates, creation and send times as strings, a
 * status, a document URL and a content array, bound from JSON by property name. Equality and
 * hashing both use only the numeric id, so instances in hash sets and maps are de-duplicated by
 * id.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountantsExport implements Serializable {

    /**
     * The getter hands out this same array and the setter stores the caller's array, so a change
     * made through either side is visible to the other.
     */
    private String[] content;
    private String createdAt;
    private String documentUrl;
    private String endDate;
    private String exportPeriod;
    private long id;
    private String sentAt;
    private String startDate;
    private String status;

    public String[] getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getExportPeriod() {
        return exportPeriod;
    }

    public long getId() {
        return id;
    }

    public String getSentAt() {
        return sentAt;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setContent(String[] content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExportPeriod(String exportPeriod) {
        this.exportPeriod = exportPeriod;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSentAt(String sentAt) {
        this.sentAt = sentAt;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Equality depends on the id alone: exports with different ids differ even when their status
     * matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // an AccountantsExport, even with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        AccountantsExport that = (AccountantsExport) o;

        // Because id is a primitive that defaults to 0, two exports whose id was never set compare
        // equal, for example two freshly constructed ones.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Must hash only the id to stay consistent with equals.
        return Long.hashCode(id);
    }
}
