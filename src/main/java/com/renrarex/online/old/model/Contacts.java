/*
 * Holds a contact's id, name and email, with identity based solely on email: equals and hashCode
 * ignore id and name, so an instance built by the one-argument constructor serves as a lookup key
 * for any contact with that address. Two contacts whose email is null are equal.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Contacts implements Serializable {

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    /**
     * Trims on every read, because setName stores the value as given while the constructors trim
     * it up front; for example setName(" Ann ") still yields "Ann" here.
     */
    public String getName() {
        return name!=null?name.trim():null;
    }

    private String id;

    public Contacts() {
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Contacts that = (Contacts) o;
        return (email != null ? email.equals(that.email) : that.email == null);


    }



    public Contacts(String id,String name){
        this.id=id;
        this.name=name!=null?name.trim():null;
    }
    public Contacts(String id,String name,String email){
        this.id=id;
        this.name=name!=null?name.trim():null;
        this.email=email;
    }

    @Override
    public int hashCode() {
        return  email != null ? email.hashCode() : 0;
    }

    public Contacts(String email) {
        this.email = email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    private String email;
}
