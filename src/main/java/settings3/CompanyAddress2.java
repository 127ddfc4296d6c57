/*
 * Holds a company's address and contact details as twelve strings, filled from the
 * "companyAddress" object of a settings JSON and written back in that same nesting by toJson. The
 * copy constructor and copy give an editable duplicate. Getters and setters exist only for company
 * name, street, zip code and city, so the other eight fields change only through the JSON
 * constructor or copying.
 */
package settings3;

import app.util.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import app.viewmodel.Copyable;

public class CompanyAddress2 implements Copyable<CompanyAddress2> {
    private String city;
    private String companyName;
    private String country;
    private String countryIso;
    private String email;
    private String fax;
    private String mobile;
    private String phone1;
    private String phone2;
    private String street;
    private String website;
    private String zipCode;

    public CompanyAddress2(JSONObject jsonSettings) {
        // optJSONObject yields null instead of throwing when "companyAddress" is missing or is not
        // an object.
        JsonWrapper addressWrapper = new JsonWrapper(jsonSettings.optJSONObject("companyAddress"));
        companyName = addressWrapper.getString("companyName");
        street = addressWrapper.getString("street");
        zipCode = addressWrapper.getString("zipCode");
        city = addressWrapper.getString("city");
        country = addressWrapper.getString("country");
        countryIso = addressWrapper.getString("countryIso");
        email = addressWrapper.getString("email");
        website = addressWrapper.getString("website");
        phone1 = addressWrapper.getString("phone1");
        phone2 = addressWrapper.getString("phone2");
        mobile = addressWrapper.getString("mobile");
        fax = addressWrapper.getString("fax");
    }

    @Override
    public boolean matches(CompanyAddress2 item) {
        return !companyName.equals(item.companyName) || !street.equals(item.street) || !zipCode.equals(item.zipCode) || !city.equals(item.city) || !country.equals(item.country) || !countryIso.equals(item.countryIso) || !email.equals(item.email) || !website.equals(item.website) || !phone1.equals(item.phone1) || !phone2.equals(item.phone2) || !mobile.equals(item.mobile) || !fax.equals(item.fax);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject companyAddressProperties = new JSONObject();
        // org.json drops the key when put gets a null value, so any field left null is absent from
        // the output.
        companyAddressProperties.put("companyName", companyName);
        companyAddressProperties.put("street", street);
        companyAddressProperties.put("zipCode", zipCode);
        companyAddressProperties.put("city", city);
        companyAddressProperties.put("country", country);
        companyAddressProperties.put("countryIso", countryIso);
        companyAddressProperties.put("email", email);
        companyAddressProperties.put("website", website);
        companyAddressProperties.put("phone1", phone1);
        companyAddressProperties.put("phone2", phone2);
        companyAddressProperties.put("mobile", mobile);
        companyAddressProperties.put("fax", fax);

        JSONObject companyAddressRequestBody = new JSONObject();
        // Nesting under "companyAddress" matches the key the JSON constructor reads, so the
        // request body has the shape the loader expects.
        companyAddressRequestBody.put("companyAddress", companyAddressProperties);

        return companyAddressRequestBody;
    }

    /**
     * Strings are immutable, so sharing references still makes an independent copy: setters on the
     * copy leave the source unchanged.
     */
    public CompanyAddress2(CompanyAddress2 item) {
        this.companyName = item.companyName;
        this.street = item.street;
        this.zipCode = item.zipCode;
        this.city = item.city;
        this.country = item.country;
        this.countryIso = item.countryIso;
        this.email = item.email;
        this.website = item.website;
        this.phone1 = item.phone1;
        this.phone2 = item.phone2;
        this.mobile = item.mobile;
        this.fax = item.fax;
    }

    @Override
    public CompanyAddress2 copy() {
        // Delegates to the copy constructor, so all twelve fields are duplicated.
        return new CompanyAddress2(this);
    }

    public String getCity() {
        return city;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getStreet() {
        return street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
