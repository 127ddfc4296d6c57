/*
 * Describes one footer column of a letter paper: its position, its content metadata and the ids
 * that link it to its letter paper setting and tenant. It has no equals or hashCode, so two
 * footers are equal only when they are the same object.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A footer column of a letter paper.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Footer implements Serializable {

    /**
     * Boxed, so an absent position stays null rather than 0, and any ordering by it must handle
     * null.
     */
    private Long sortId;
    private LetterElementMetaData metaData;
    private Long letterPaperSettingId;
    private Long tenantId;

    public Long getSortId() {
        return sortId;
    }

    public LetterElementMetaData getMetaData() {
        return metaData;
    }

    public Long getLetterPaperSettingId() {
        return letterPaperSettingId;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setSortId(Long sortId) {
        this.sortId = sortId;
    }

    public void setMetaData(LetterElementMetaData metaData) {
        this.metaData = metaData;
    }

    public void setLetterPaperSettingId(Long letterPaperSettingId) {
        this.letterPaperSettingId = letterPaperSettingId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public String toString() {
        // Only metaData is printed, so the text depends on LetterElementMetaData's own toString.
        // The ids and sortId are left out.
        return "Footer{metaData=" + metaData + "}";
    }
}
