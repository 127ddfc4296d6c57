/*
 * Describes one settings-changed event as Jackson reads it from JSON: a name, the last update time
 * as a string, a uuid, and a numeric id and mandator.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventSettingsChanged implements Serializable {
    private String eventName, lastUpdate, uuid;
    /**
     * Boxed Integer rather than int, so an id or mandator missing from the JSON stays null instead
     * of becoming 0.
     */
    private Integer id, mandator;

    public String getEventName() {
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
