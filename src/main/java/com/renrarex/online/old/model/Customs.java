/*
 * Holds one named text entry with an id, visibility flag, sort position, default title, title,
 * content and mandator, plus insert and update time, user name and IP kept as strings. It defines
 * no equals or hashCode, so two instances are equal only when they are the same object. Unknown
 * JSON keys are skipped when Jackson reads it.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Customs implements Serializable {
    /**
     * Primitive id, sort position and mandator default to 0 when their JSON keys are missing,
     * while string fields stay null.
     */
    private long id;
    private String name;
    private boolean isVisible;
    private long sortId;
    private String defaultTitle;
    private String title;
    private String content;
    private long mandator;
    private String insertDateTime;
    private String updateDateTime;
    private String insertUserName;
    private String updateUserName;
    private String insertIP;
    private String updateIP;

    /**
     * Jackson creates an instance through this constructor and then fills it through the setters.
     */
    public Customs() {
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

    public String getName() {
        return name;
    }

    public long getSortId() {
        return sortId;
    }

    public String getTitle() {
        return title;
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

    public void setInsertDateTime(String insertDateTime) {
        this.insertDateTime = insertDateTime;
    }

    public void setInsertIP(String insertIP) {
        this.insertIP = insertIP;
    }

    public void setInsertUserName(String insertUserName) {
        this.insertUserName = insertUserName;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public void setMandator(long mandator) {
        this.mandator = mandator;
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
