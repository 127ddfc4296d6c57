/*
 * Holds the customer fields copied onto a document: flat strings, a numeric customer number and
 * one nested Contact, all read by Jackson with unknown keys skipped. The name fields (name,
 * companyName, companyNameAffix, salutation, title, firstName, lastName) are independent. Nothing
 * here builds one from the others or checks that they agree.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The customer snapshot stored on a document: name, address and the chosen contact person.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerData implements Serializable {

    /**
     * Free text with no checked set of values. The class does not use it to decide which name
     * fields are filled.
     */
    private String kind;
    private String name;
    /**
     * A primitive long, so a customer without a number deserializes as 0 and cannot be told apart
     * from a real number 0.
     */
    private long number;
    private String companyName;
    private String companyNameAffix;
    private String salutation;
    private String title;
    private String firstName;
    private String lastName;
    private String street;
    private String zipCode;
    private String city;
    private String country;
    /**
     * Kept separately from country; setCountry does not update it, nor the other way round.
     */
    private String countryIso;
    /**
     * A nested object that is null when the JSON has no contact, so its names can be read only
     * after a null check.
     */
    private Contact contact;

    public String getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public long getNumber() {
        return number;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyNameAffix() {
        return companyNameAffix;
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

    public String getStreet() {
        return street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public Contact getContact() {
        return contact;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyNameAffix(String companyNameAffix) {
        this.companyNameAffix = companyNameAffix;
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

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }
}
