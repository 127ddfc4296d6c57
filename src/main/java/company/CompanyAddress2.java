/*
 * Holds one company's postal and contact details as twelve strings, read from JSON nested under a
 * "companyAddress" key and written back by toJson in that same nested shape. getItem returns a
 * field-by-field copy. Because the fields are immutable strings, setters on that copy leave this
 * instance unchanged, and accepts can then report whether the two differ. Country and countryIso
 * have no accessors here; they pass only through the two constructors and toJson.
 */
package company;

import app.contract2.ItemFilter;

import app.util.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyAddress2 implements ItemFilter<CompanyAddress2> {

    /**
     * All twelve values are read by the JSON constructor, compared in accepts, written by toJson
     * and copied by the copy constructor, so a new field belongs in all four places.
     */
    private String companyName,
            street,
            zipCode,
            city,
            country,
            countryIso,
            email,
            website,
            phone1,
            phone2,
            mobile,
            fax;


    public CompanyAddress2(JSONObject dataObject) {

        // The address sits one level below the top of dataObject; optJSONObject returns null
        // instead of throwing when the key is absent, leaving that case to JsonWrapper.
        JsonWrapper data = new JsonWrapper(dataObject.optJSONObject("companyAddress"));
        companyName = data.getString("companyName");
        street = data.getString("street");
        zipCode = data.getString("zipCode");
        city = data.getString("city");
        country = data.getString("country");
        countryIso = data.getString("countryIso");
        email = data.getString("email");
        website = data.getString("website");
        phone1 = data.getString("phone1");
        phone2 = data.getString("phone2");
        mobile = data.getString("mobile");
        fax = data.getString("fax");

     }

     // True when any field differs from the given item.
     @Override
     public boolean accepts(CompanyAddress2 item) {

         // Evaluation stops at the first differing field. Two identical copies give false, while a
         // change to fax alone gives true after eleven equal comparisons. equals is called on this
         // side, so these fields must be non-null.
         return !companyName.equals(item.companyName) ||
                 !street.equals(item.street) ||
                 !zipCode.equals(item.zipCode) ||
                 !city.equals(item.city) ||
                 !country.equals(item.country) ||
                 !countryIso.equals(item.countryIso) ||
                 !email.equals(item.email) ||
                 !website.equals(item.website) ||
                 !phone1.equals(item.phone1) ||
                 !phone2.equals(item.phone2) ||
                 !mobile.equals(item.mobile) ||
                 !fax.equals(item.fax);
     }

     /**
      * The flat object is wrapped under "companyAddress", the same key the JSON constructor reads.
      */
     public  JSONObject toJson()  throws JSONException {
         JSONObject item = new JSONObject();
         item.put("companyName", companyName);
         item.put("street", street);
         item.put("zipCode", zipCode);
         item.put("city", city);
         item.put("country", country);
         item.put("countryIso", countryIso);
         item.put("email", email);
         item.put("website", website);
         item.put("phone1", phone1);
         item.put("phone2", phone2);
         item.put("mobile", mobile);
         item.put("fax", fax);
         return new JSONObject().put("companyAddress", item);
     }

    /**
     * Copying references is enough because String is immutable, so a later setter call on either
     * object never shows through the other.
     */
    public CompanyAddress2(CompanyAddress2 other) {
        companyName = other.companyName;
        street = other.street;
        zipCode = other.zipCode;
        city = other.city;
        country = other.country;
        countryIso = other.countryIso;
        email = other.email;
        website = other.website;
        phone1 = other.phone1;
        phone2 = other.phone2;
        mobile = other.mobile;
        fax = other.fax;
    }

    @Override
    public CompanyAddress2 getItem() {
        return new CompanyAddress2(this);
    }

    public String getMobile() {
        return mobile;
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

    public String getPhone2() {
        return phone2;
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

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
