/*
 * Wraps an EventStatus, a server version string and a list of DeliveryCondition items held under
 * value. It has no @JsonIgnoreProperties, so if Jackson reads it with default settings, an unknown
 * key makes reading fail rather than being skipped.
 */
package com.renrarex.online.old.model;

import java.util.List;

public class DeliveryConditionValue {
    private EventStatus eventstatus;
    private String serverVersion;
    private List<DeliveryCondition> value;

    public EventStatus getEventstatus() {
        return eventstatus;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public List<DeliveryCondition> getValue() {
        return value;
    }

    public void setEventstatus(EventStatus eventstatus) {
        this.eventstatus = eventstatus;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public void setValue(List<DeliveryCondition> value) {
        this.value = value;
    }
}
