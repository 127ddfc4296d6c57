/*
 * Holds an editable company profile built from two settings JSON objects and tracks a completeness
 * status from 0 to 5. Every setter that changes a field used by computeStatus stores the value and
 * recomputes the status, so getStatus stays current without an extra call. Name and contact values
 * live in the CompanyData object, while industry, size, type and reference code are held here.
 * toJson nests the company data and the industry, and derives two tax flags from the company type.
 */
package company2;

import org.json.JSONException;
import org.json.JSONObject;

import app.contract2.ItemFilter;
import app.model2.AvvState;
import app.model2.CompanySettings;

public class CompanyProfile implements ItemFilter<CompanyProfile> {

    /**
     * Shared by reference with any profile made through the copy constructor.
     */
    private final CompanyData companyData;
    private Industry industry;
    private String companySize;
    private final boolean acceptAvv;
    private String companyType;   // "small": isSmallBusiness, any other value: isSubjectToImputedTaxation
    private String referenceCode;
    private int status;

    /**
     * acceptAvv is true when the first object has no keys at all, and otherwise follows AvvState;
     * being final, it never changes afterwards. A fresh profile scores 0 or 1 because the default
     * Industry has an empty name and so counts as incomplete.
     */
    public CompanyProfile(JSONObject renrarexSettings, JSONObject companySettings) {
        CompanySettings companySettingsData = new CompanySettings(companySettings);
        this.companyData = new CompanyData(companySettingsData);
        this.industry = new Industry();
        this.companySize = "";
        this.acceptAvv = renrarexSettings.length() == 0 || new AvvState(renrarexSettings).isOk();
        this.companyType = "";
        this.referenceCode = "";
        this.status = computeStatus();
    }

    /**
     * The checks run in order and the first gap wins: 0 name or phone, 1 industry, 2 size, 3 type,
     * 4 reference code, 5 complete. Example: "Al", "Bo", phone "12345678", a complete industry,
     * size set, type empty gives 3. A missing name or phone value gives 0.
     */
    protected int computeStatus() {
        // Starting at 2 covers the case where name, phone and industry pass but the size is still
        // empty. Type and reference code have no effect until a size is set. Example: size empty
        // and type "small" still give 2.
        int result = 2;
        // - Name and contact
        if (companyData.getFirstName() == null || companyData.getLastName() == null ||
                companyData.getPhone() == null || companyData.getFirstName().length() < 2 ||
                companyData.getLastName().length() < 2 || companyData.getPhone().length() < 8) {
            result = 0;
        } else if (industry.isIncomplete()) {
            result = 1;
        } else if (!companySize.isEmpty()) {
            if (companyType.isEmpty()) {
                result = 3;
            } else {
                if (referenceCode.isEmpty()) {
                    result = 4;
                } else {
                    result = 5;
                }
            }
        }
        return result;
    }

    /**
     * The company name is not part of computeStatus, so the status is not recomputed here.
     */
    public void setCompanyName(String companyName) {
        this.companyData.setCompanyName(companyName);
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
        this.status = computeStatus();
    }

    public void setCompanySize(String companySize) {
        this.companySize = companySize;
        this.status = computeStatus();
    }

    public void setFirstName(String firstName) {
        this.companyData.setFirstName(firstName);
        this.status = computeStatus();
    }

    public void setIndustry(Industry industry) {
        this.industry = industry;
        this.status = computeStatus();
    }

    public void setLastName(String lastName) {
        this.companyData.setLastName(lastName);
        this.status = computeStatus();
    }

    public void setPhone(String phone) {
        this.companyData.setPhone(phone);
        this.status = computeStatus();
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
        this.status = computeStatus();
    }

    /**
     * The reference code and the status are not written. Type "small" gives isSmallBusiness true
     * and isSubjectToImputedTaxation false. Any other value, including empty, flips both flags.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("acceptAvv", acceptAvv);
        json.putOpt("companySize", companySize);
        json.putOpt("isSmallBusiness", "small".equals(companyType));
        json.putOpt("isSubjectToImputedTaxation", !"small".equals(companyType));
        json.putOpt("companyData", companyData.toJson());
        json.putOpt("industry", industry.toJson());
        return json;
    }

    /**
     * Copies the field values but shares the CompanyData and Industry objects. A name or phone
     * setter called on either profile changes both, but only the profile it was called on
     * recomputes its status.
     */
    public CompanyProfile(CompanyProfile source) {
        this.companyData = source.companyData;
        this.industry = source.industry;
        this.companySize = source.companySize;
        this.acceptAvv = source.acceptAvv;
        this.companyType = source.companyType;
        this.referenceCode = source.referenceCode;
        this.status = source.status;
    }

    /**
     * equals is not overridden here, so this compares identity: only the same instance is
     * accepted, never a copy returned by getItem.
     */
    @Override
    public boolean accepts(CompanyProfile other) {
        return this.equals(other);
    }

    @Override
    public CompanyProfile getItem() {
        return new CompanyProfile(this);
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getCompanyName() {
        return companyData.getCompanyName();
    }

    public String getCompanySize() {
        return companySize;
    }

    public String getFirstName() {
        return companyData.getFirstName();
    }

    public Industry getIndustry() {
        return industry;
    }

    public String getLastName() {
        return companyData.getLastName();
    }

    public String getPhone() {
        return companyData.getPhone();
    }

    public int getStatus() {
        return status;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

}
