/*
 * Holds a category entry with a caption, insert and update audit fields (user, time, IP), default,
 * locked and hidden flags, a sort id and a mandator number, bound from JSON by property name.
 * Equals and hashCode key on id when it is set and on caption otherwise, so a lookup object built
 * with only an id or only a caption can match a full entry. Unknown JSON properties are skipped.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleCategories implements Serializable {
    private Integer id;

    private String caption;

    private String insertUserName;

    private String insertDateTime;

    private String insertIP;

    private String updateUserName;

    private String updateDateTime;

    private String updateIP;

    private boolean isLocked;

    private boolean isDefault;

    private Integer sortid;

    private Integer mandator;

    private boolean hideInSettings;

    /**
     * This empty constructor lets a mapper create the object before filling its properties; all
     * references start null and all flags false.
     */
    public ArticleCategories(){

    }

    public ArticleCategories(String caption) {
        this.caption = caption;
    }

    public ArticleCategories(Integer id) {
        this.id = id;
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

    /**
     * setIsDefault pairs with isDefault() and setIsLocked with isLocked() under different bean
     * property names, so renaming these accessors changes what a mapper reads or writes.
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArticleCategories that = (ArticleCategories) o;
        // Once this id is set only ids are compared, so new ArticleCategories(3) equals any entry
        // with id 3 whatever its caption, while an entry with id 3 never equals one whose id is
        // null.
        if (id != null) return id.equals(that.id);
        else
        {
            // When this id is null, the other object's id must also be null and then captions are
            // compared. Two null captions compare equal.
            return that.id == null && (caption != null ? caption.equals(that.caption) : that.caption == null);
        }
    }

    @Override
    public int hashCode() {
        // Mirrors equals: id 3 hashes to 3, an entry without an id hashes by its caption, and an
        // entry with neither hashes to 0, so equal objects always share a hash.
        if (id != null)
            return id != null ? id.hashCode() : 0;
        else
            return caption != null ? caption.hashCode() : 0;
    }
}
