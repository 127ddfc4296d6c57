/*
 * Represents a contact person's position with a caption, audit fields, ordering and flags, used as
 * a Jackson JSON bean and as a Serializable value. Its identity depends on whether an id is
 * present: saved positions match by id and unsaved ones by caption, and the caption and id
 * constructors build lightweight keys for those lookups. Equality and hashing rest on id and
 * caption, which have public setters, so neither may change while an instance is held in a
 * hash-based set or map.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactPersonPositions implements Serializable {


    public ContactPersonPositions() {
    }

    /**
     * With an id set, only ids are compared. With a null id, the other instance's id must be null
     * too, and then captions are compared. Example: id 5 equals any other id 5 regardless of
     * caption, while caption "Sales" with a null id equals any instance captioned "Sales" that has
     * no id either.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactPersonPositions that = (ContactPersonPositions) o;

        // When this side has an id, the result is plain id equality, so id 5 with caption Sales is
        // not equal to new ContactPersonPositions("Sales"); the reverse call is also false because
        // the caption branch requires the other id to be null.
        if(id != null)
            return (id != null ? id.equals(that.id) : that.id == null);
        else
            return that.id == null && (caption != null ? caption.equals(that.caption) : that.caption == null);


    }

    @Override
    public int hashCode() {
        // Mirrors equals by hashing the id when it is set, else the caption, else returning 0; for
        // example id 5 hashes to 5 through Integer.hashCode, so equal objects always share a hash.
        if(id!=null)
            return  id != null ? id.hashCode() : 0;
        else
            return caption !=null?caption.hashCode():0;
    }

    /**
     * Builds a key with only a caption and a null id, so equals compares it by caption against
     * other instances that have no id.
     */
    public ContactPersonPositions(String caption) {
        this.caption = caption;
    }

    public ContactPersonPositions(Integer id) {
        this.id = id;
    }

    private String caption;

    private Integer id;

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

    private boolean hideInSettings;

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

    /**
     * Under Jackson's bean naming, setIsDefault and setIsLocked bind the JSON keys isDefault and
     * isLocked, while the getters isDefault() and isLocked() are written out as default and
     * locked.
     */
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
