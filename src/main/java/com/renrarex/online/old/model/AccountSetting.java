/*
 * Holds an account's sender, contact, company and bank settings, three boolean switches and a
 * nested CompanyAddress, bound by property name through getter and setter pairs. Unknown JSON
 * properties are skipped instead of failing. When the payload omits them, booleans default to
 * false and references to null.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountSetting implements Serializable {

    private String senderEmailName;
    private String senderEmail;
    private String accountEmail;
    private String companyType;
    private String bankAccountIban;
    private String bankAccountHolder;
    private boolean useNetAsDefault;
    private boolean isSmallBusiness;
    private boolean isSubjectToImputedTaxation;
    private CompanyAddress companyAddress;

    public String getAccountEmail() {
        return accountEmail;
    }

    public String getBankAccountHolder() {
        return bankAccountHolder;
    }

    public String getBankAccountIban() {
        return bankAccountIban;
    }

    public CompanyAddress getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getSenderEmail() {
        return senderEmail;
    }

    public String getSenderEmailName() {
        return senderEmailName;
    }

    /**
     * This getter uses a get prefix on a boolean, and bean mappers still pair it with
     * setUseNetAsDefault under the property useNetAsDefault.
     */
    public boolean getUseNetAsDefault() {
        return useNetAsDefault;
    }

    public boolean isSmallBusiness() {
        return isSmallBusiness;
    }

    public boolean isSubjectToImputedTaxation() {
        return isSubjectToImputedTaxation;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public void setBankAccountHolder(String bankAccountHolder) {
        this.bankAccountHolder = bankAccountHolder;
    }

    public void setBankAccountIban(String bankAccountIban) {
        this.bankAccountIban = bankAccountIban;
    }

    public void setCompanyAddress(CompanyAddress companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    /**
     * This setter is named setIsSmallBusiness while the getter is isSmallBusiness, so a bean
     * mapper derives isSmallBusiness for writing and smallBusiness for reading; rename either only
     * with the JSON keys in mind.
     */
    public void setIsSmallBusiness(boolean small) {
        isSmallBusiness = small;
    }

    /**
     * Same pairing as setIsSmallBusiness: this setter and isSubjectToImputedTaxation resolve to
     * different bean property names.
     */
    public void setIsSubjectToImputedTaxation(boolean subjectToImputedTaxation) {
        isSubjectToImputedTaxation = subjectToImputedTaxation;
    }

    public void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    public void setSenderEmailName(String senderEmailName) {
        this.senderEmailName = senderEmailName;
    }

    public void setUseNetAsDefault(boolean useNetAsDefault) {
        this.useNetAsDefault = useNetAsDefault;
    }
}
