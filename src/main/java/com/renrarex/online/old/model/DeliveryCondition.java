package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A delivery condition. Equality and hash rest on id alone, so an id-only instance serves as a
 * lookup key in a list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryCondition implements Serializable {

    private long id;
    private String name;
    private String text;
    private boolean isDefault;

    public DeliveryCondition() {
    }

    /**
     * An id-only instance works as a key for equals and indexOf.
     */
    public DeliveryCondition(long id) {
        this.id = id;
    }

    /**
     * id stays 0; used for the extra "add new" entry of a picker list.
     */
    public DeliveryCondition(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeliveryCondition that = (DeliveryCondition) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
