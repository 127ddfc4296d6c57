/*
 * Captures the company address, owner names, phone, website and account email from a
 * CompanySettings object when it is constructed, and serializes them as a flat JSON object.
 * Afterwards, only the company name, the owner names and the phone can be changed through setters.
 * The other fields keep the values read at construction.
 */
package company2;

import org.json.JSONException;
import org.json.JSONObject;

import app.model2.CompanySettings;

public class CompanyData {

    private String companyName;
    private String street;
    private String zipCode;
    private String city;
    private String phone;
    private String firstName;
    private String lastName;
    private String website;
    private String email;

    /**
     * Each field is read once here, so later changes to the settings object do not reach this
     * snapshot. The phone comes from the first phone entry of the company address, and the email
     * comes from the account rather than the address.
     */
    public  CompanyData(CompanySettings companySettings) {
        this.companyName = companySettings.getCompanyAddress().getCompanyName();
        this.street = companySettings.getCompanyAddress().getStreet();
        this.zipCode = companySettings.getCompanyAddress().getZipCode();
        this.city = companySettings.getCompanyAddress().getCity();
        this.phone = companySettings.getCompanyAddress().getPhone1();
        this.firstName = companySettings.getOwnerFirstName();
        this.lastName = companySettings.getOwnerLastName();
        this.website = companySettings.getCompanyAddress().getWebsite();
        this.email = companySettings.getAccountEmail();
    }

    /**
     * putOpt skips null values, so a field left null is omitted from the output instead of being
     * written as JSON null. The phone goes out under phone1, the same slot it was read from.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("companyName", companyName);
        json.putOpt("street", street);
        json.putOpt("zipCode", zipCode);
        json.putOpt("city", city);
        json.putOpt("phone1", phone);
        json.putOpt("firstName", firstName);
        json.putOpt("lastName", lastName);
        json.putOpt("website", website);
        json.putOpt("email", email);
        return json;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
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

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
