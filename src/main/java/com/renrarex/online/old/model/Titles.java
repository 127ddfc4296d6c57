/*
 * Represents a selectable title entry with a caption, an id, flags for default, locked and
 * hidden-in-settings, a sort key, a mandator number and insert/update audit fields. Entries built
 * from only a caption and entries built from only an id can both exist, and equality adapts to
 * that by using the id when present and the caption otherwise. hashCode makes the same choice, so
 * equal entries share a hash.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Titles implements Serializable {

    /**
     * Boxed so it can be null, and a null id switches equals and hashCode over to the caption.
     */
    private Integer id;
    private String caption;
    private boolean hideInSettings;

    /**
     * The audit fields are plain strings stored as received; nothing here parses or checks them.
     */
    private String insertDateTime;
    private String insertIP;
    private String insertUserName;
    private boolean isDefault;
    private boolean isLocked;
    private Integer mandator;
    private Integer sortid;
    private String updateDateTime;
    private String updateIP;
    private String updateUserName;


    public Titles() {
    }

    /**
     * Builds an entry with no id, so it compares by caption. Example: new Titles("Dr.") equals
     * another new Titles("Dr.") but not new Titles(3), because the latter has an id.
     */
    public Titles(String caption) {
        this.caption = caption;
    }

    /**
     * Builds an entry with no caption, so only the id counts in comparisons.
     */
    public Titles(Integer id) {
        this.id = id;
    }

    /**
     * Identity is the id when either object has one. Otherwise the caption decides, and two null
     * captions count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Titles titles = (Titles) o;
        // Example: ids 3 and null give false here even when the captions match, because once
        // either side has an id the caption is never consulted.
        if (id != null || titles.id != null) return id != null && id.equals(titles.id);
        return caption != null ? caption.equals(titles.caption) : titles.caption == null;
    }

    @Override
    public int hashCode() {
        // A non-null id hashes by id; otherwise the caption's hash is used, or 0 when the caption
        // is null too. Equal entries always share a hash because both methods pick the same field.
        if (id != null) return id != null ? id.hashCode() : 0;
        return caption != null ? caption.hashCode() : 0;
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

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isHideInSettings() {
        return hideInSettings;
    }

    public boolean isLocked() {
        return isLocked;
    }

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
