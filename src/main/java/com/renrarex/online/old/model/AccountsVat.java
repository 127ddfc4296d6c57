/*
 * Groups Accounts entries into three lists keyed by the JSON property names 19, 7 and 0, each
 * bound through Gson's SerializedName to the field whose name spells that number. A key missing
 * from the payload leaves its list null rather than empty.
 */
package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountsVat {

    /**
     * Gson needs the annotation here because a Java field name cannot be a bare number.
     */
    @SerializedName("19")
    private ArrayList<Accounts> ninteenAccountList;

    @SerializedName("7")
    private ArrayList<Accounts> sevenAccountList;

    @SerializedName("0")
    private ArrayList<Accounts> zeroAccountList;

    public ArrayList<Accounts> getNinteenAccountList() {
        return ninteenAccountList;
    }

    public ArrayList<Accounts> getSevenAccountList() {
        return sevenAccountList;
    }

    public ArrayList<Accounts> getZeroAccountList() {
        return zeroAccountList;
    }

    public void setNinteenAccountList(ArrayList<Accounts> ninteenAccountList) {
        this.ninteenAccountList = ninteenAccountList;
    }

    public void setSevenAccountList(ArrayList<Accounts> sevenAccountList) {
        this.sevenAccountList = sevenAccountList;
    }

    public void setZeroAccountList(ArrayList<Accounts> zeroAccountList) {
        this.zeroAccountList = zeroAccountList;
    }
}
