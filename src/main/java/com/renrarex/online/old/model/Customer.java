/*
 * Holds one customer record with personal and company names, contact data, discount, balance,
 * addresses and contact persons, and treats two records as equal when their ids match. Instances
 * come from Jackson, from three value constructors, or from a JSONObject that fills only a subset
 * of fields. toListItem copies a fixed subset into a JSONObject and passes it to CustomerSummary.
 * The name is trimmed by the three-argument constructor and by getName, but setName and the JSON
 * constructor store it as given.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.CustomerSummary;

/**
 * Unknown JSON keys are skipped instead of making Jackson fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer implements Serializable {
	private String id;
	private long number;
	private String kind;
	private String salutation;
	private String title;
	private String firstName;
	private String lastName;
	private String name;
	private String companyName;
	private String companyNameAffix;
	private double discount;
	private double balance;
	private CompanyAddress address;
	private CustomDefaultAddress customerDefaultAddress;
	private String phone1;
	private String phone2;
	private String mobile;
	private String email;
	private String fax;
	private String website;
	/**
	 * Boxed Long fields can be null when unset, while the primitive number defaults to 0.
	 */
	private Long ralroNiaId;
	private Long payConditionId;
	private List<BillingAddress> addresses;
	private List<ContactPerson> contactPersons;
	private String notes;
    private boolean notesAlert;
    private String category;
    private String deletedAt;
    
	public Customer() {
	}
    
	/**
	 * Only id is compared, so records with the same id but different data are equal, and two
	 * records whose ids are both null are equal too; this pairs with hashCode, which also uses id
	 * alone.
	 */
	public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Customer customer = (Customer) o;
        return Objects.equals(id, customer.id);
    }
	
	/**
	 * Copies thirteen fields into one JSONObject; org.json drops a key whose value is null, so
	 * null fields are absent rather than null, and a NaN or infinite discount or balance makes put
	 * throw JSONException. The raw name field is copied, so a name stored with spaces through
	 * setName keeps them here although getName trims it.
	 */
	public CustomerSummary toListItem() throws JSONException
	{
		return new CustomerSummary(new JSONObject()
			.put("id", id)
			.put("number", number)
			.put("kind", kind)
			.put("name", name)
			.put("firstName", firstName)
			.put("lastName", lastName)
			.put("email", email)
			.put("phone1", phone1)
			.put("phone2", phone2)
			.put("mobile", mobile)
			.put("category", category)
			.put("discount", discount)
			.put("balance", balance));
		}
	
	public Customer(String id) {
		this.id = id;
	}

	/**
	 * A null name stays null; any other name is trimmed, so " Acme " is stored as "Acme".
	 */
	public Customer(String id, long number, String name) {
		this.id = id;
		this.number = number;
		if(name != null)
		{
			this.name = name.trim();
		}
	}
	
	/**
	 * Reads only the keys listed below, so address, contact, condition and balance fields keep
	 * their defaults. A missing string key yields an empty string rather than null, a missing
	 * number (discount included) 0, and a missing flag false.
	 */
	public Customer(JSONObject json)
	{
		// A missing id becomes the empty string, so under equals every customer read from JSON
		// without an id equals every other one.
		id = json.optString("id");
		name = json.optString("name");
		number = json.optLong("number");
		kind = json.optString("kind");
		discount = json.optDouble("discount", 0);
		email = json.optString("email");
		fax = json.optString("fax");
		mobile = json.optString("mobile");
		phone1 = json.optString("phone1");
		phone2 = json.optString("phone2");
		website = json.optString("website");
		notes = json.optString("notes");
		notesAlert = json.optBoolean("notesAlert");
		deletedAt = json.optString("deletedAt");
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
	public CustomDefaultAddress getCustomerDefaultAddress() {
		return customerDefaultAddress;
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
	public String getName() {
		// Trims on each read, so " Acme " set through setName comes back as "Acme"; null passes
		// through unchanged.
		return name != null ? name.trim() : name;
	}
	public String getNotes() {
		return notes;
	}
	public long getNumber() {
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
		// Hashes id alone, matching equals.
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

	public void setCustomerDefaultAddress(CustomDefaultAddress customerDefaultAddress) {
		this.customerDefaultAddress = customerDefaultAddress;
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

	/**
	 * Changing id alters hashCode, so a customer already held in a HashSet or used as a HashMap
	 * key can no longer be found there.
	 */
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
	 * Stores the name untrimmed; trimming happens only in getName and the three-argument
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

	public void setNumber(long number) {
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
