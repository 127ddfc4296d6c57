/*
 * Models a supplier with contact details, company and person names, and nested contact persons,
 * bank accounts and billing addresses. It can be filled by setters, by a Jackson-style binder that
 * ignores unknown keys, or from an org.json object through the JSONObject constructor, which
 * delegates to jsonToSupplier and its three list helpers. toListItem goes the other way: it copies
 * a subset of fields into a new JSONObject and passes that to Supplier2. Equality and hashCode
 * rest on id alone, so two suppliers with the same id but different details are equal, and so are
 * two with null ids.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.Supplier2;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Supplier implements Serializable {

    /**
     * This is the only field equals and hashCode read, so changing it while the object sits in a
     * hash-based set or map leaves the object in the wrong bucket.
     */
    private String id;
    private String name;
    /**
     * Boxed so it can be absent, though the JSON path never leaves it null because optLong yields
     * 0 for a missing key.
     */
    private Long number;
    private String email;
    private String fax;
    private String phone1;
    private String phone2;
    private String mobile;
    private String website;
    private String customerReference;
    private String notes;
    /**
     * Primitive fields such as this one and discount read false and 0.0 when never set.
     */
    private boolean notesAlert;
    private double discount;
    private String deletedAt;

    /**
     * jsonToSupplier never reads kind, category, balance, the company and person fields, address,
     * ralroNiaId or payConditionId, so on that path they keep their defaults.
     */
    private String kind;
    private String category;

    // Supplier Data ////////////////////////////////////////////

    private double balance;


    // Company Data ////////////////////////////////////////////
    private String companyName;
    private String companyNameAffix;
    private CompanyAddress address;


    // Person Data ////////////////////////////////////////////
    private String lastName;
    private String firstName;
    private String title;
    private String salutation;


    // Address Data ////////////////////////////////////////////
    private List<ContactPerson> contactPersons;
    private List<BankAccounts> bankAccounts;
    private List<BillingAddress> addresses;


    // settings data /////////////////////////////////////////////
    private Long ralroNiaId;
    private Long payConditionId;


    /**
     * Empty constructor for binders; every field keeps its default.
     */
    public Supplier() {
    }

    /**
     * Trims the name on the way in, and a null name stays null. Example: "  Nord  " is stored as
     * "Nord".
     */
    public Supplier(String id, Long number, String name) {
        this.id = id;
        this.number = number;
        if (name != null)
            this.name = name.trim();
    }

    /**
     * Stores the name untrimmed; getName trims it on read, so callers still see a trimmed value.
     */
    public Supplier(String name) {
        this.name = name;
    }

    /**
     * Fills the object through jsonToSupplier, so a null argument throws a NullPointerException at
     * the first optString call.
     */
    public Supplier(JSONObject json) {
        jsonToSupplier(json);
    }


    // Methods //////////////////////////////////////////////////////////////

    public void jsonToSupplier(JSONObject json) {
        // The opt* reads never throw on a missing key: strings become "" rather than null, number
        // becomes 0, notesAlert becomes false, and discount becomes NaN when absent or not
        // numeric. Each call overwrites these fields and replaces all three lists, so it also
        // reloads an existing instance.
        this.id = json.optString("id");
        this.name = json.optString("name");
        this.number = json.optLong("number");
        this.discount = json.optDouble("discount");
        this.email = json.optString("email");
        this.fax = json.optString("fax");
        this.mobile = json.optString("mobile");
        this.phone1 = json.optString("phone1");
        this.phone2 = json.optString("phone2");
        this.website = json.optString("website");
        this.notes = json.optString("notes");
        this.notesAlert = json.optBoolean("notesAlert");
        this.customerReference = json.optString("customerReference");
        this.deletedAt = json.optString("deletedAt");

        // Each helper returns a new list, possibly empty, so after this step the three list fields
        // are never null.
        this.contactPersons = getContactPersonsListFromJSON(json.optJSONArray("contactPersons"));
        this.bankAccounts = getBankAccountsListFromJSON(json.optJSONArray("bankAccounts"));
        this.addresses = getBillingAddressListFromJSON(json.optJSONArray("addresses"));
    }

    /**
     * Copies only id, number, name, both phones, mobile, email and website. org.json drops a key
     * whose value is null, so unset fields are left out rather than written as null. JSONException
     * is the checked exception that JSONObject.put declares.
     */
    public Supplier2 toListItem() throws JSONException {

        JSONObject json = new JSONObject()
                .put("id", id)
                .put("number", number)
                .put("name", name)
                .put("phone1", phone1)
                .put("phone2", phone2)
                .put("mobile", mobile)
                .put("email", email)
                .put("website", website);

        return new Supplier2(json);
    }

    /**
     * Turns each non-null array element into a ContactPerson, and a null or empty array gives an
     * empty list. Example: [obj, null, obj] yields two entries, in source order.
     */
    private List<ContactPerson> getContactPersonsListFromJSON(JSONArray array){
        List<ContactPerson> list = new ArrayList<>();

        if (array!= null && array.length()>0)
            for (int i = 0; i < array.length(); i++)
                if (!array.isNull(i))
                    list.add(new ContactPerson(array.optJSONObject(i)));

        return list;
    }

    /**
     * Same walk as the contact-person helper, producing BillingAddress entries for the "addresses"
     * key.
     */
    private List<BillingAddress> getBillingAddressListFromJSON(JSONArray array){
        List<BillingAddress> list = new ArrayList<>();

        if (array!= null && array.length()>0)
            for (int i = 0; i < array.length(); i++)
                if (!array.isNull(i))
                    list.add(new BillingAddress(array.optJSONObject(i)));

        return list;
    }

    /**
     * Same walk again, producing BankAccounts entries.
     */
    private List<BankAccounts> getBankAccountsListFromJSON(JSONArray array){
        List<BankAccounts> list = new ArrayList<>();

        if (array!= null && array.length()>0)
            for (int i = 0; i < array.length(); i++)
                if (!array.isNull(i))
                    list.add(new BankAccounts(array.optJSONObject(i)));

        return list;
    }


    @Override
    public boolean equals(Object o) {
        // The exact class comparison means a subclass instance never equals a Supplier; ids are
        // then compared with the null-safe Objects.equals.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Supplier supplier = (Supplier) o;
        return Objects.equals(id, supplier.id);
    }


    public CompanyAddress getAddress() {
        return address;
    }

    public List<BillingAddress> getAddresses() {
        return addresses;
    }

    public double getBalance() {
        return balance;
    }

    public List<BankAccounts> getBankAccounts() {
        return bankAccounts;
    }

    public String getCategory() {
        return category;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyNameAffix() {
        return companyNameAffix;
    }

    public List<ContactPerson> getContactPersons() {
        return contactPersons;
    }

    public String getCustomerReference() {
        return customerReference;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public Long getRalroNiaId() {
        return ralroNiaId;
    }

    public double getDiscount() {
        return discount;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Trims on every read, so a name set untrimmed through setName or the one-argument constructor
     * comes back trimmed, while null passes through.
     */
    public String getName() {
        if (name != null)
            return name.trim();
        else
            return name;
    }

    public String getNotes() {
        return notes;
    }

    public Long getNumber() {
        return number;
    }

    public Long getPayConditionId() {
        return payConditionId;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getSalutation() {
        return salutation;
    }

    public String getTitle() {
        return title;
    }

    public String getWebsite() {
        return website;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public boolean isNotesAlert() {
        return notesAlert;
    }

    public void setAddress(CompanyAddress address) {
        this.address = address;
    }

    public void setAddresses(List<BillingAddress> addresses) {
        this.addresses = addresses;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setBankAccounts(List<BankAccounts> bankAccounts) {
        this.bankAccounts = bankAccounts;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyNameAffix(String companyNameAffix) {
        this.companyNameAffix = companyNameAffix;
    }

    public void setContactPersons(List<ContactPerson> contactPersons) {
        this.contactPersons = contactPersons;
    }

    public void setCustomerReference(String customerReference) {
        this.customerReference = customerReference;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setRalroNiaId(Long ralroNiaId) {
        this.ralroNiaId = ralroNiaId;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Stores the value untrimmed; trimming happens only in getName and the three-argument
     * constructor.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNotesAlert(boolean notesAlert) {
        this.notesAlert = notesAlert;
    }

    public void setNumber(Long number) {
        this.number = number;
    }

    public void setPayConditionId(Long payConditionId) {
        this.payConditionId = payConditionId;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
