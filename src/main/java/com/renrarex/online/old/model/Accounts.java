/*
 * Holds one account entry with an id, type, number, three description texts, category, visibility,
 * two favourite flags, a tax key and a default VAT rate, plus an isSelected flag with its own
 * accessor pair. Fields are bound by property name through the getters and setters, and unknown
 * JSON properties are skipped.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Accounts implements Serializable {

    private String id;

    private String accountType;

    /**
     * This is a primitive int, so a missing number reads as 0, unlike taxKey and defaultVATRate,
     * which stay null when absent.
     */
    private int accountNo;

    private String accountDescriptionShort;

    private String accountDescriptionLong;

    private String accountDescriptionCustom;

    private String accountCategory;

    private String visibility;

    /**
     * favorite and favoriteRevenueAccount are independent flags, and setting one leaves the other
     * as it was.
     */
    private boolean favorite;

    private boolean favoriteRevenueAccount;
    /**
     * These are boxed so that null can mark a missing value, and a caller unboxing one into an int
     * gets a NullPointerException when it is null.
     */
    private Integer taxKey;
    private Integer defaultVATRate;

    /**
     * This field is package-private with an explicit false start; isSelected() and setSelected()
     * expose it as the bean property selected, while other classes in this package can also touch
     * the field directly.
     */
    boolean isSelected = false;

    public String getAccountCategory() {
        return accountCategory;
    }

    public String getAccountDescriptionCustom() {
        return accountDescriptionCustom;
    }

    public String getAccountDescriptionLong() {
        return accountDescriptionLong;
    }

    public String getAccountDescriptionShort() {
        return accountDescriptionShort;
    }

    public int getAccountNo() {
        return accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public Integer getDefaultVATRate() {
        return defaultVATRate;
    }

    public String getId() {
        return id;
    }

    public Integer getTaxKey() {
        return taxKey;
    }

    public String getVisibility() {
        return visibility;
    }

    public boolean isFavorite() { return favorite; }

    public boolean isFavoriteRevenueAccount() { return favoriteRevenueAccount; }

    public boolean isSelected() { return isSelected; }

    public void setAccountCategory(String accountCategory) { this.accountCategory = accountCategory; }

    public void setAccountDescriptionCustom(String accountDescriptionCustom) {this.accountDescriptionCustom = accountDescriptionCustom; }

    public void setAccountDescriptionLong(String accountDescriptionLong) { this.accountDescriptionLong = accountDescriptionLong; }

    public void setAccountDescriptionShort(String accountDescriptionShort) { this.accountDescriptionShort = accountDescriptionShort; }

    public void setAccountNo(int accountNo) { this.accountNo = accountNo; }

    public void setAccountType(String accountType) { this.accountType = accountType; }

    public void setDefaultVATRate(Integer defaultVATRate) { this.defaultVATRate = defaultVATRate; }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setFavoriteRevenueAccount(boolean favoriteRevenueAccount) {
        this.favoriteRevenueAccount = favoriteRevenueAccount;
    }

    public void setId(String id) { this.id = id; }

    public void setSelected(boolean isSelected) { this.isSelected = isSelected; }

    public void setTaxKey(Integer taxKey) { this.taxKey = taxKey; }

    public void setVisibility(String visibility) {this.visibility = visibility; }
}
