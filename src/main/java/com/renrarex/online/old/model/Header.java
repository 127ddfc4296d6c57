/*
 * Describes one header element of a letter paper with its type, position, content metadata and
 * linking ids. Since equals and hashCode compare type alone, two different elements of the same
 * type count as equal. A list search returns the first of that type, and a HashSet keeps only one
 * per type.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A header element of a letter paper. Equality rests on type alone, so new Header("image") finds
 * the logo element in a list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Header implements Serializable {

    private String type;
    private Long sortId;
    private LetterElementMetaData metaData;
    private Long letterPaperSettingId;
    /**
     * Boxed like the other ids, so it stays null when the JSON leaves it out.
     */
    private Long letterPaperImageId;
    private Long tenantId;

    public Header() {
    }

    /**
     * Only type is set, and that is all that equals and hashCode read.
     */
    public Header(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public Long getSortId() {
        return sortId;
    }

    public LetterElementMetaData getMetaData() {
        return metaData;
    }

    public Long getLetterPaperSettingId() {
        return letterPaperSettingId;
    }

    public Long getLetterPaperImageId() {
        return letterPaperImageId;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setType(String type) {
        this.type = type;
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

    public void setLetterPaperImageId(Long letterPaperImageId) {
        this.letterPaperImageId = letterPaperImageId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a plain Header.
        if (o == null || getClass() != o.getClass()) return false;
        Header that = (Header) o;
        // Objects.equals makes two headers with a null type equal to each other, but never equal
        // to one with a type.
        return Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        // A null type hashes to 0, in line with equals.
        return Objects.hashCode(type);
    }

    @Override
    public String toString() {
        // Prints only type and sortId; metaData and the ids are left out.
        return "Header{type='" + type + "', sortId=" + sortId + "}";
    }
}
