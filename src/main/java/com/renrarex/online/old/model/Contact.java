/*
 * Names one contact person inside a document's customer snapshot as plain strings. Unlike
 * ContactPerson it has no equality rule, so two instances with the same id are not equal.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The contact person named on a document's customer data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Contact implements Serializable {

    /**
     * Text, the same type as ContactPerson's id. It stays null when the JSON gives none.
     */
    private String id;
    private String salutation;
    private String title;
    private String firstName;
    private String lastName;

    public String getId() {
        return id;
    }

    public String getSalutation() {
        return salutation;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
