/*
 * Holds a customer read once from a JSON object; every field is final and set in the constructor
 * through JsonWrapper. CashRegisterReceipt.setCustomer takes the id, name and address from it.
 * isWalkIn tests the name against the walk-in label that the receipt also displays.
 */
package app.cashregister3;

import org.json.JSONObject;

import app.util.JsonWrapper;

import app.model2.ContactDetails;

public class Customer2 {

    private final long customerId;
    private final String number;
    private final double balance;
    private final String countryIso;
    private final double discount;
    private final ContactDetails address;
    private final String email;
    private final String mobile;
    private final String phone1;
    private final String phone2;
    private final String kind;
    private final String firstName;
    private final String lastName;
    private final String name;
    private final String mainContact;
    private final double totalSales;

    public Customer2(JSONObject customerJson) {
        JsonWrapper wrapper = new JsonWrapper(customerJson);
        // Read with getLong. CashRegisterReceipt.setCustomer treats a zero or negative value as no
        // customer.
        this.customerId = wrapper.getLong("id");
        this.number = wrapper.getString("number");
        this.balance = wrapper.getDouble("balance");
        this.countryIso = wrapper.getString("countryIso");
        this.discount = wrapper.getDouble("discount");
        // A ContactDetails object is always built here, so getAddress never returns null.
        this.address = new ContactDetails(wrapper.getJsonObject("address"));
        this.email = wrapper.getString("email");
        this.mobile = wrapper.getString("mobile");
        this.phone1 = wrapper.getString("phone1");
        this.phone2 = wrapper.getString("phone2");
        this.kind = wrapper.getString("kind");
        this.firstName = wrapper.getString("firstName");
        this.lastName = wrapper.getString("lastName");
        this.name = wrapper.getString("name");
        this.mainContact = wrapper.getString("mainContact");
        this.totalSales = wrapper.getDouble("totalSales");
    }

    public ContactDetails getAddress() {
        return address;
    }

    public String getFirstName() {
        return firstName;
    }

    public long getId() {
        return customerId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Compares, ignoring case, with the same label that getCustomerDisplayName shows for id 0. A
     * customer whose name is that label therefore counts as walk-in whatever its id.
     */
    public boolean isWalkIn() {
        return "Laufkundschaft".equalsIgnoreCase(name);
    }
}
