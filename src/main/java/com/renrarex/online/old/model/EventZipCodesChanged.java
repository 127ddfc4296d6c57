/*
 * Carries the same fields as EventSettingsChanged, here for a zip-codes-changed event. Jackson
 * reads it from JSON and skips unknown properties.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventZipCodesChanged implements Serializable {
    private String eventName, lastUpdate, uuid;
    /**
     * As Integer these stay null when the JSON has no value, so callers must check for null before
     * unboxing to int.
     */
    private Integer id, mandator;

    public  String getEventName() {
        return eventName;
    }

    public Integer getId() {
        return id;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public Integer getMandator() {
        return mandator;
    }

    public String getUuid() {
        return uuid;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setMandator(Integer mandator) {
        this.mandator = mandator;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
