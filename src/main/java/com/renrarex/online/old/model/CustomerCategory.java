/*
 * Holds a customer category with a caption, default and locked flags, a settings-visibility flag,
 * a mandator, a sort position and insert and update audit data. One constructor sets only the
 * caption and another only the id, which fits the two-branch equality: ids decide once either is
 * set, captions decide while both are 0. hashCode follows the same branch, so instances that are
 * equal also hash alike.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Equality uses id when either id is nonzero and falls back to caption when both ids are 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerCategory implements Serializable {

	private String caption;
	private boolean isDefault;
	private boolean hideInSettings;
	private long id;
	private long mandator;
	private long sortid;
	private String insertDateTime;
	private String updateDateTime;
	private String insertUserName;
	private String updateUserName;
	private String insertIP;
	private String updateIP;
	private boolean isLocked;

	public CustomerCategory() {

	}

	public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CustomerCategory that = (CustomerCategory) o;

        // A nonzero id on either side decides alone, and captions are not compared.
        if (id != 0 || that.id != 0) return id == that.id;
        // With both ids 0 the captions decide, and two null captions are equal.
        return caption != null ? caption.equals(that.caption) : that.caption == null;
    }
	
	/**
	 * Folds the 64-bit id into an int by xoring its high and low halves: id 5 gives 5 and id 1L <<
	 * 32 gives 1. With id 0 the caption's hash is used, and a null caption gives 0, matching the
	 * caption branch of equals.
	 */
	public int hashCode() {
        long temp = id;
        int result;
		if (temp != 0) result = (int) (temp ^ (temp >>> 32));
		else result = caption != null ? caption.hashCode() : 0;
        return result;
    }
	
	/**
	 * Leaves id at 0, so this instance compares and hashes by caption until an id is set.
	 */
	public CustomerCategory(String caption) {
		super();
		this.caption = caption;
	}
	/**
	 * Leaves caption null; CustomerCategory(0) therefore equals any other category whose id is 0
	 * and whose caption is null.
	 */
	public CustomerCategory(long id) {
		super();
		this.id = id;
	}
	
	public String getCaption() {
		return caption;
	}

	public long getId() {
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

	public long getMandator() {
		return mandator;
	}

	public long getSortid() {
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

	/**
	 * Changing id or caption changes hashCode, so an instance already held in a hash-based
	 * collection can no longer be found there.
	 */
	public void setId(long id) {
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

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setIsLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public void setMandator(long mandator) {
		this.mandator = mandator;
	}

	public void setSortid(long sortid) {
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
