/*
 * Stores one entry with an id, a visibility flag, a title, a default title, content, a name and a
 * sort position, filled by Jackson through its setters while unknown JSON keys are skipped.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustNo implements Serializable {

    public String getContent() {
        return content;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getSortId() {
        return sortId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setContent(String s) {
        this.content=s;
    }

    public void setDefaultTitle(String s) {
        this.defaultTitle=s;
    }

    public void setId(long s) {
        this.id=s;
    }

    /**
     * Jackson maps setIsVisible to the JSON key isVisible, while the getter isVisible() is written
     * out as visible.
     */
    public void setIsVisible(boolean s) {
        this.isVisible=s;
    }

    public void setName(String s) {
        this.name=s;
    }

    public void setSortId(long s) {
        this.sortId=s;
    }

    public void setTitle(String s) {
        this.title=s;
    }

    /**
     * id and sortId are primitive longs, so absent values read as 0; nothing here orders entries
     * by sortId.
     */
    private long id;
    private boolean isVisible;
    private String title;
    private String content;
    private String defaultTitle;
    private String name;
    private long sortId;

}
