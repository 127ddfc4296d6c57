/*
 * Holds an export entry with a single content type string, a creation timestamp, a send date,
 * start and end dates, a period, a status and a URL, bound from JSON by property name. Equality
 * and hashing rest only on the long id, so a HashSet holds at most one value per id.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountantsExportValue implements Serializable {

    private String contentType;
    /**
     * Timestamps and dates are kept as raw strings, so no parsing or format checking happens in
     * this class.
     */
    private String createTimeStamp;
    private String endDate;
    private String exportPeriod;
    /**
     * The id is a primitive, so a payload without it leaves 0, and every such value then equals
     * every other.
     */
    private long id;
    private String sendDate;
    private String startDate;
    private String status;
    private String url;

    public String getContentType() {
        return contentType;
    }

    public String getCreateTimeStamp() {
        return createTimeStamp;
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

    public String getSendDate() {
        return sendDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreateTimeStamp(String createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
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

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Equality depends on the id alone, so values with different ids differ even when their status
     * matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison keeps a subclass from ever equaling this class, even when the
        // ids match.
        if (o == null || getClass() != o.getClass()) return false;

        AccountantsExportValue that = (AccountantsExportValue) o;

        return id == that.id;
    }

    /**
     * Long.hashCode folds the high and low 32 bits with XOR, so id 5 gives 5 and id 4294967296
     * gives 1.
     */
    @Override
    public int hashCode() {
        // Hashes only the id to stay consistent with equals.
        return Long.hashCode(id);
    }
}
