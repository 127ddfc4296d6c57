/*
 * Holds one delivery-date entry with an id, name, visibility flag, default title, sort position,
 * title and content, the same core fields as Customs but without mandator or audit data. It
 * defines no equals or hashCode, so two instances are equal only when they are the same object.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryDate implements Serializable {
    /**
     * Primitive id and sort position default to 0 when their JSON keys are missing; the string
     * fields stay null.
     */
    private long id;
    private String name;
    private boolean isVisible;
    private String defaultTitle;
    private long sortId;
    private String title;
    private String content;

    public DeliveryDate() {
    }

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

    public void setContent(String content) {
        this.content = content;
    }

    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Stores the visibility flag that isVisible returns.
     */
    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortId(long sortId) {
        this.sortId = sortId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
