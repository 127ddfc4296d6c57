/*
 * Models a contact person that can be built three ways: empty for a deserializer, id-only as a
 * search key, or copied field by field from a JSON object. Because equals and hashCode look only
 * at id, changing id while the object is in a HashSet or is a HashMap key makes it unfindable
 * there. The other fields can change freely.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import app.util.JsonWrapper;
import org.json.JSONObject;

/**
 * A contact person of a customer or supplier. Filled by Jackson or Gson through the fields and
 * setters, or from an org.json object. Equality and hash rest on id alone, so an id-only instance
 * serves as a lookup key; an unsaved contact has a null id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactPerson implements Serializable {

    private String id;
    private boolean isMainContact;
    private String salutation;
    private String title;
    private String name;
    private String firstName;
    private String lastName;
    private String birthday;
    private String job;
    private String email;
    private String phone1;
    private String phone2;
    private String mobile;
    private String fax;

    public ContactPerson() {
    }

    /**
     * Every other field stays null and isMainContact false. new ContactPerson((String) null)
     * equals every unsaved contact, since their ids are null too.
     */
    public ContactPerson(String id) {
        this.id = id;
    }

    /**
     * Reads each field from the JSON key of the same name.
     */
    public ContactPerson(JSONObject json) {
        // Every value comes through JsonWrapper. What it returns for a missing key or a wrong type
        // is decided there, not here.
        JsonWrapper w = new JsonWrapper(json);
        id = w.getString("id");
        // The flag is read from the key isMainContact, the same name that the setter carries.
        isMainContact = w.getBoolean("isMainContact");
        salutation = w.getString("salutation");
        title = w.getString("title");
        name = w.getString("name");
        firstName = w.getString("firstName");
        lastName = w.getString("lastName");
        birthday = w.getString("birthday");
        job = w.getString("job");
        email = w.getString("email");
        phone1 = w.getString("phone1");
        phone2 = w.getString("phone2");
        mobile = w.getString("mobile");
        fax = w.getString("fax");
    }

    public String getId() {
        return id;
    }

    public boolean isMainContact() {
        return isMainContact;
    }

    public String getSalutation() {
        return salutation;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getJob() {
        return job;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFax() {
        return fax;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsMainContact(boolean isMainContact) {
        this.isMainContact = isMainContact;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a plain
        // ContactPerson even with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        ContactPerson that = (ContactPerson) o;
        // Objects.equals handles null: two unsaved contacts (both ids null) are equal, and a saved
        // one never equals an unsaved one.
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, so every unsaved contact gets the same hash, in
        // line with equals.
        return Objects.hashCode(id);
    }
}
