package com.renrarex.online.old.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the ids of a transaction list request and its query parameters, which are all kept as text
 * in params.
 */
public class TransactionDataReq {

    private String referrer;
    private long clubId;
    private String accountId;
    Map<String, String> params;

    public TransactionDataReq(String referrer,
                              String accountId,
                              long clubId,
                              int offset,
                              int limit,
                              String search,
                              String filter,
                              String dateTo,
                              String dateFrom) {
        super();
        this.referrer = referrer;
        this.clubId = clubId;
        this.accountId = accountId;
        // Numbers are turned into text, e.g. offset 20 is stored as "20". Date keys are added only
        // for non-null values, so a missing bound is absent from params rather than present and
        // empty. A null search or filter is stored as empty text.
        this.params = new HashMap<String, String>();
        params.put("offset", "" + offset);
        params.put("limit", "" + limit);
        params.put("search", search != null ? search : "");
        params.put("filter", filter != null ? filter : "");
        if (dateFrom != null) {
            params.put("dateFrom", "" + dateFrom);
        }
        if (dateTo != null) {
            params.put("dateTo", "" + dateTo);
        }
    }

    /**
     * @param dateFrom the dateFrom to set, or null to remove it
     */
    public void setDateFrom(String dateFrom) {
        // Passing null removes the bound. Any other value replaces the previous one.
        if (this.params.containsKey("dateFrom")) {
            this.params.remove("dateFrom");
        }
        if (dateFrom != null) {
            this.params.put("dateFrom", "" + dateFrom);
        }
    }

    /**
     * @param dateTo the dateTo to set, or null to remove it
     */
    public void setDateTo(String dateTo) {
        if (this.params.containsKey("dateTo")) {
            this.params.remove("dateTo");
        }
        if (dateTo != null) {
            this.params.put("dateTo", "" + dateTo);
        }
    }

    /**
     * @param filter the filter to set
     */
    public void setFilter(String filter) {
        if (this.params.containsKey("filter")) {
            this.params.remove("filter");
        }
        this.params.put("filter", filter);
    }

    /**
     * @param limit the limit to set
     */
    public void setLimit(int limit) {
        if (this.params.containsKey("limit")) {
            this.params.remove("limit");
        }
        this.params.put("limit", "" + limit);
    }

    /**
     * @param offset the offset to set
     */
    public void setOffset(int offset) {
        if (this.params.containsKey("offset")) {
            this.params.remove("offset");
        }
        this.params.put("offset", "" + offset);
    }

    /**
     * @param search the search to set
     */
    public void setSearch(String search) {
        if (this.params.containsKey("search")) {
            this.params.remove("search");
        }
        this.params.put("search", search != null ? search : "");
    }

    /**
     * @return the accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * @return the clubId
     */
    public long getClubId() {
        return clubId;
    }

    /**
     * @return the params
     */
    public Map<String, String> getParams() {
        // Returns the map itself, not a copy. Changes made by callers show up here and in later
        // setter calls.
        return params;
    }

    /**
     * @return the referrer
     */
    public String getReferrer() {
        return referrer;
    }

    /**
     * @param params the params to set
     */
    public void setParams(Map<String, String> params) {
        // All setters write into the map set here, so it must be non-null and mutable.
        this.params = params;
    }
}
