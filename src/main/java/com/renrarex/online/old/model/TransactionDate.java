package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped. A missing id or sortId stays 0 and a missing flag stays
 * false, so a zero id cannot be told apart from an absent one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionDate implements Serializable {

    private String content;
    private String defaultTitle;
    private long id;
    private boolean isVisible;
    private String name;
    private long sortId;
    private String title;

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return the defaultTitle
     */
    public String getDefaultTitle() {
        return defaultTitle;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the sortId
     */
    public long getSortId() {
        return sortId;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the isVisible
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @param defaultTitle the defaultTitle to set
     */
    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @param isVisible the isVisible to set
     */
    public void setIsVisible(boolean isVisible) {
        // Jackson binds this setter to the key "isVisible", but the getter isVisible() writes
        // "visible". Renaming either method changes that key.
        this.isVisible = isVisible;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param sortId the sortId to set
     */
    public void setSortId(long sortId) {
        this.sortId = sortId;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
