/*
 * Holds tax and turnover figures as doubles: corporate, income, sales, solidarity and trade tax,
 * gross expenses, gross turnover, and a value named yours. It is a plain bean for JSON binding:
 * unknown keys are ignored, and any figure absent from the source stays 0.0, so a real zero cannot
 * be told apart from a missing value. The class computes nothing and keeps no relation between the
 * figures.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaxData implements Serializable {

    /**
     * Every field is a primitive double with no initializer, so a new instance reports 0.0 for
     * each.
     */
    private double corporateTax;
    private double grossExpenses;
    private double grossTurnover;
    private double incomeTax;
    private double salesTax;
    private double solidarityTax;
    private double tradeTax;
    private double yours;


    public TaxData() {
    }

    public double getCorporateTax() {
        return corporateTax;
    }

    public double getGrossExpenses() {
        return grossExpenses;
    }

    public double getGrossTurnover() {
        return grossTurnover;
    }

    public double getIncomeTax() {
        return incomeTax;
    }

    public double getSalesTax() {
        return salesTax;
    }

    public double getSolidarityTax() {
        return solidarityTax;
    }

    public double getTradeTax() {
        return tradeTax;
    }

    public double getYours() {
        return yours;
    }

    public void setCorporateTax(double corporateTax) {
        this.corporateTax = corporateTax;
    }

    public void setGrossExpenses(double grossExpenses) {
        this.grossExpenses = grossExpenses;
    }

    public void setGrossTurnover(double grossTurnover) {
        this.grossTurnover = grossTurnover;
    }

    public void setIncomeTax(double incomeTax) {
        this.incomeTax = incomeTax;
    }

    public void setSalesTax(double salesTax) {
        this.salesTax = salesTax;
    }

    public void setSolidarityTax(double solidarityTax) {
        this.solidarityTax = solidarityTax;
    }

    public void setTradeTax(double tradeTax) {
        this.tradeTax = tradeTax;
    }

    public void setYours(double yours) {
        this.yours = yours;
    }
}
