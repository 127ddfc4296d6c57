/*
 * Holds one company's account, sender, address, bank, tax and owner settings, parsed once from a
 * JSON object through JsonWrapper. Every field is final and set only in the constructor, so an
 * instance does not change after parsing. The nested address becomes its own ContactDetails, and
 * read-only getters expose part of the values.
 */
package app.model2;

import org.json.JSONObject;

import app.util.JsonWrapper;

public class CompanySettings {

    private final String accountEmail;
    private final String senderEmail;
    private final String senderEmailName;
    private final String companyType;
    private final ContactDetails companyAddress;
    private final String bankAccountHolder;
    private final String bankName;
    private final String bankAccountIban;
    private final String bankAccountBic;
    private final boolean smallBusiness;
    private final boolean subjectToImputedTaxation;
    private final boolean useNetAsDefault;
    private final boolean keepGrossPrices;
    private final String taxNumber;
    private final String taxOfficeId;
    private final String vatNumber;
    private final long beginningOfFiscalYear;
    private final String ownerFirstName;
    private final String ownerLastName;

    /**
     * Copies each value from its JSON key into the matching field. Several keys differ from the
     * field names ("bankname", "bankAccountIBAN", "isSmallBusiness",
     * "isSubjectToImputedTaxation"), so renaming a field must not change the key string.
     */
    public CompanySettings(JSONObject json) {
        JsonWrapper j = new JsonWrapper(json);
        accountEmail = j.getString("accountEmail");
        senderEmail = j.getString("senderEmail");
        senderEmailName = j.getString("senderEmailName");
        companyType = j.getString("companyType");
        // The nested "companyAddress" object is handed as returned by getJsonObject to
        // ContactDetails, which does its own parsing.
        companyAddress = new ContactDetails(j.getJsonObject("companyAddress"));
        bankAccountHolder = j.getString("bankAccountHolder");
        bankName = j.getString("bankname");
        bankAccountIban = j.getString("bankAccountIBAN");
        bankAccountBic = j.getString("bankAccountBic");
        // Boolean flags come from keys with an "is" prefix, while the fields and the
        // isSmallBusiness getter drop it.
        smallBusiness = j.getBoolean("isSmallBusiness");
        subjectToImputedTaxation = j.getBoolean("isSubjectToImputedTaxation");
        useNetAsDefault = j.getBoolean("useNetAsDefault");
        keepGrossPrices = j.getBoolean("keepGrossPrices");
        taxNumber = j.getString("taxNumber");
        taxOfficeId = j.getString("taxOfficeId");
        vatNumber = j.getString("vatNumber");
        // Read as a long through getTimestamp, like the date fields in the other models.
        beginningOfFiscalYear = j.getTimestamp("beginningOfFiscalYear");
        ownerFirstName = j.getString("ownerFirstName");
        ownerLastName = j.getString("ownerLastName");
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public ContactDetails getCompanyAddress() {
        return companyAddress;
    }

    public String getOwnerFirstName() {
        return ownerFirstName;
    }

    public String getOwnerLastName() {
        return ownerLastName;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public boolean isSmallBusiness() {
        return smallBusiness;
    }
}
