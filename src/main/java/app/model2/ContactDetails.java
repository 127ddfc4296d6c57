/*
 * Holds one set of contact and address data read from a JSON object. The constructor pulls every
 * value once through JsonWrapper into final fields, and the getters hand those values back
 * unchanged. Nothing can be set after construction, so an instance reflects exactly the JSON it
 * was built from.
 */
package app.model2;

import org.json.JSONObject;

import app.util.JsonWrapper;

public class ContactDetails {
    private final String companyName;
    private final String email;
    private final String fax;
    private final String mobile;
    private final String phone1;
    private final String phone2;
    private final String website;
    private final String street;
    private final String zipCode;
    private final String city;
    private final String country;
    private final String countryIso;

    /**
     * Each field is read by the key of the same name. What a missing or non-string key yields is
     * decided by JsonWrapper.getString, not here. The JSON object itself is not kept, so later
     * changes to it do not reach this instance.
     */
    public ContactDetails(JSONObject json) {
        JsonWrapper wrap = new JsonWrapper(json);
        companyName = wrap.getString("companyName");
        email = wrap.getString("email");
        fax = wrap.getString("fax");
        mobile = wrap.getString("mobile");
        phone1 = wrap.getString("phone1");
        phone2 = wrap.getString("phone2");
        website = wrap.getString("website");
        street = wrap.getString("street");
        zipCode = wrap.getString("zipCode");
        city = wrap.getString("city");
        country = wrap.getString("country");
        countryIso = wrap.getString("countryIso");
    }

    public String getCity() {
        return city;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getStreet() {
        return street;
    }

    public String getWebsite() {
        return website;
    }

    public String getZipCode() {
        return zipCode;
    }
}
