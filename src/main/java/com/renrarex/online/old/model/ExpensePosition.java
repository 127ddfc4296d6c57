/*
 * Holds one line of an expense: its id, gross, net and VAT amounts, VAT percent, and a bookkeeping
 * account with its descriptions. getExpensePositionAsJSON turns it into the object that Expense
 * puts into its positions array. An account number of 0 is treated as no account, and the account
 * fields are then not copied from the position.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExpensePosition implements Serializable, Cloneable{

    private String id;
    /**
     * Boxed Double, so any of these can be null; putOpt then leaves that key out of the JSON.
     */
    private Double totalGross, totalNet, vat, vatPercent;
    private String bookkeepingAccountId, bookkeepingAccountDescriptionShort, bookkeepingAccountDescriptionCustom;
    /**
     * Primitive, so an unset number reads as 0, which the JSON method takes to mean no account.
     */
    private int bookkeepingAccountNo;
    private String expenseDescription;


    /**
     * Throws JSONException from the org.json calls; Expense passes it on to
     * getExpenseAsJSONObject, which logs it.
     */
    public JSONObject getExpensePositionAsJSON() throws JSONException {
        JSONObject result = new JSONObject();
        result.putOpt("id", getId());
        result.putOpt("totalGross", getTotalGross());
        result.putOpt("totalNet", getTotalNet());
        result.putOpt("vat", getVat());
        result.putOpt("vatPercent", getVatPercent());

        // Zero selects the no-account branch. The number 0 is still written, but the account id,
        // both descriptions and expenseDescription are given null instead of the stored values.
        // For example, a position with number 0 and a stored account id keeps that id in its field
        // but sends no id value.
        if (getBookkeepingAccountNo() == 0) {
            result.put("bookkeepingAccountNo", getBookkeepingAccountNo());
            result.put("bookkeepingAccountId", null);
            result.put("bookkeepingAccountDescriptionShort", null);
            result.put("bookkeepingAccountDescriptionCustom", null);
            result.put("expenseDescription", null);
        } else {
            // Any non-zero number, negative ones included, copies all five account fields as they
            // are stored.
            result.put("bookkeepingAccountNo", getBookkeepingAccountNo());
            result.put("bookkeepingAccountId", getBookkeepingAccountId());
            result.put("bookkeepingAccountDescriptionShort", getBookkeepingAccountDescriptionShort());
            result.put("bookkeepingAccountDescriptionCustom", getBookkeepingAccountDescriptionCustom());
            result.put("expenseDescription", getExpenseDescription());
        }
        return result;
    }

    public String getBookkeepingAccountDescriptionCustom() {
        return bookkeepingAccountDescriptionCustom;
    }

    public String getBookkeepingAccountDescriptionShort() {
        return bookkeepingAccountDescriptionShort;
    }

    public String getBookkeepingAccountId() {
        return bookkeepingAccountId;
    }

    public int getBookkeepingAccountNo() {
        return bookkeepingAccountNo;
    }

    public String getExpenseDescription() {
        return expenseDescription;
    }

    public String getId() {
        return id;
    }

    public Double getTotalGross() {
        return totalGross;
    }

    public Double getTotalNet() {
        return totalNet;
    }

    public Double getVat() {
        return vat;
    }

    public Double getVatPercent() {
        return vatPercent;
    }

    public void setBookkeepingAccountDescriptionCustom(String bookkeepingAccountDescriptionCustom) {
        this.bookkeepingAccountDescriptionCustom = bookkeepingAccountDescriptionCustom;
    }

    public void setBookkeepingAccountDescriptionShort(String bookkeepingAccountDescriptionShort) {
        this.bookkeepingAccountDescriptionShort = bookkeepingAccountDescriptionShort;
    }

    public void setBookkeepingAccountId(String bookkeepingAccountId) {
        this.bookkeepingAccountId = bookkeepingAccountId;
    }

    public void setBookkeepingAccountNo(int bookkeepingAccountNo) {
        this.bookkeepingAccountNo = bookkeepingAccountNo;
    }

    public void setExpenseDescription(String expenseDescription) {
        this.expenseDescription = expenseDescription;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTotalGross(Double totalGross) {
        this.totalGross = totalGross;
    }

    public void setTotalNet(Double totalNet) {
        this.totalNet = totalNet;
    }

    public void setVat(Double vat) {
        this.vat = vat;
    }

    public void setVatPercent(Double vatPercent) {
        this.vatPercent = vatPercent;
    }
}
