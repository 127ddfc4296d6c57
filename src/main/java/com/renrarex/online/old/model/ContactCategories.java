/*
 * Represents a contact category with a caption, audit fields, ordering and flags, filled by
 * Jackson from JSON and Serializable for Java serialization. Identity rests solely on id: equals
 * and hashCode ignore every other field, so two categories with different captions but the same id
 * count as one entry in sets, maps and list lookups.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactCategories implements Serializable{

    private String caption;

    private Integer id;

    private String insertDateTime;

    private String insertIP;

    private String insertUserName;

    /**
     * Under Jackson's bean naming, isDefault() and setDefault bind the JSON key default, and
     * isLocked() and setLocked bind locked, not the field names isDefault and isLocked.
     */
    private boolean isDefault;

    private boolean isLocked;

    private Integer mandator;

    /**
     * sortid and mandator are Integer and stay null when absent; nothing here sorts by sortid.
     */
    private Integer sortid;

    private String updateDateTime;

    private String updateIP;

    private String updateUserName;


    private boolean hideInSettings;

    public ContactCategories() {
    }

    /**
     * Two categories whose ids are both null are equal, so calling new ContactCategories() twice
     * yields objects that collapse into one entry in a HashSet.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactCategories that = (ContactCategories) o;

        return (id != null ? id.equals(that.id) : that.id == null);

    }

    @Override
    public int hashCode() {
        // Uses the id's hash, or 0 for a null id, matching equals so that equal objects always
        // share a hash code; changing id while the object sits in a hash-based collection leaves
        // it filed under its old hash.
        int result = id != null ? id.hashCode() : 0;

        return result;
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

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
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

    public void setLocked(boolean locked) {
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
