/*
 * Holds one column definition read from or written to JSON: titles, an id, insert and update audit
 * text, active and required flags and a mandator number, all exposed through plain getters and
 * setters with no logic or checks between them.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped instead of failing the read, so extra fields sent by the server
 * leave this object unchanged.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionColumns implements Serializable {

    private String customTitle;
    /**
     * Boxed, so id and mandator stay null when the JSON omits them, unlike the two flags, which
     * default to false.
     */
    private Integer id;
    /**
     * Date-times are kept as unparsed text, and no format is checked here.
     */
    private String insertDateTime;
    private String insertIP;
    private String insertUserName;
    /**
     * Jackson names this property active from isActive() and setActive(), so the JSON key active,
     * not isActive, fills it; isRequired maps to required the same way.
     */
    private boolean isActive;
    private boolean isRequired;
    private Integer mandator;
    private String title;
    private String updateDateTime;
    private String updateIP;
    private String updateUserName;

    public String getCustomTitle() {
        return customTitle;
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

    public boolean isActive() {
        return isActive;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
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

    public void setMandator(Integer mandator) {
        this.mandator = mandator;
    }

    public void setRequired(boolean isRequired) {
        this.isRequired = isRequired;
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
