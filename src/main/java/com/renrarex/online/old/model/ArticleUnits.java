/*
 * Models a unit of measure with flags, a mandator, a sort id and insert and update audit strings,
 * and defines equality and hashing so units can be found in sets and maps by id or by caption. The
 * three constructors cover the empty bean used for JSON binding and the two lookup keys.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A unit of measure for articles. Identity is the id when set, otherwise the caption, so a unit
 * built from only an id can be matched against loaded ones, and one built from only a caption
 * against others without an id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleUnits implements Serializable {

    private Integer id;
    private String caption;

    private boolean hideInSettings;
    private boolean isDefault;
    private boolean isLocked;

    private Integer mandator;
    private Integer sortid;

    /**
     * Audit values are kept as plain strings, not parsed into dates or addresses.
     */
    private String insertDateTime;
    private String insertIP;
    private String insertUserName;

    private String updateDateTime;
    private String updateIP;
    private String updateUserName;

    public ArticleUnits() {
    }

    public ArticleUnits(String caption) {
        this.caption = caption;
    }

    public ArticleUnits(Integer id) {
        this.id = id;
    }

    /**
     * The classes must match exactly, so an instance of a subclass never equals an ArticleUnits.
     * Example: new ArticleUnits(5) equals a loaded unit with id 5 and caption "kg", but new
     * ArticleUnits("kg") does not, because the loaded one has an id.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ArticleUnits articleUnits = (ArticleUnits) o;
        if (id != null) {
            return id.equals(articleUnits.id);
        } else {
            // Without an id, the other side must have none either, and then the captions decide.
            if (articleUnits.id != null) {
                return false;
            }
            if (caption != null) {
                return caption.equals(articleUnits.caption);
            }
        }
        // Reached only when both ids are null and this caption is null, so two units with neither
        // id nor caption are equal.
        return articleUnits.caption == null;
    }

    public String getCaption() {
        return caption;
    }

    public Integer getId() {
        return id;
    }

    public String getInsertDateTime() {
        return insertDateTime;
    }

    public String getInsertIP() {
        return insertIP;
    }

    public String getInsertUserName() {
        return insertUserName;
    }

    public Integer getMandator() {
        return mandator;
    }

    public Integer getSortid() {
        return sortid;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public String getUpdateIP() {
        return updateIP;
    }

    public String getUpdateUserName() {
        return updateUserName;
    }

    /**
     * Hashes the same field equals consults, the id when set and otherwise the caption, with 0
     * when both are null, so equal units always get equal hashes.
     */
    @Override
    public int hashCode() {
        if (id != null) {
            return id != null ? id.hashCode() : 0;
        } else {
            return caption != null ? caption.hashCode() : 0;
        }
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isHideInSettings() {
        return hideInSettings;
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Changing the caption or the id after the unit has been put into a hash-based collection
     * changes its hash, so take it out first and add it back afterwards.
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setHideInSettings(boolean hideInSettings) {
        this.hideInSettings = hideInSettings;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInsertDateTime(String insertDateTime) {
        this.insertDateTime = insertDateTime;
    }

    public void setInsertIP(String insertIP) {
        this.insertIP = insertIP;
    }

    public void setInsertUserName(String insertUserName) {
        this.insertUserName = insertUserName;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setIsLocked(boolean locked) {
        isLocked = locked;
    }

    public void setMandator(Integer mandator) {
        this.mandator = mandator;
    }

    public void setSortid(Integer sortid) {
        this.sortid = sortid;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public void setUpdateIP(String updateIP) {
        this.updateIP = updateIP;
    }

    public void setUpdateUserName(String updateUserName) {
        this.updateUserName = updateUserName;
    }
}
