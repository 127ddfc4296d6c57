/*
 * Holds a postal address as eight independent strings that Jackson reads, skipping unknown keys.
 * Nothing ties the fields together, so a company name and a person's names can both be set or both
 * be null. With no equals or hashCode, two equal addresses compare by identity.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Postal address with company or person name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompanyAddress implements Serializable {

    private String companyName;
    private String firstName;
    private String lastName;
    private String street;
    /**
     * Kept as text, so leading zeros and letters in postal codes survive.
     */
    private String zipCode;
    private String city;
    private String country;
    /**
     * Stored beside country with no sync between them; setting one leaves the other unchanged.
     */
    private String countryIso;

    public String getCompanyName() {
        return companyName;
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

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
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
}
