/*
 * Holds one snapshot of account-wide configuration. Single objects cover account, columns, event
 * status, info, mandator and texts, and lists cover addresses, categories, units, conditions,
 * numbering, text modules, titles and transaction columns. It is a plain bean for JSON binding,
 * and the Jackson annotation makes the binder skip any incoming property that has no matching
 * field instead of failing. Nothing is filled in at construction, so every field stays null until
 * a setter or the binder assigns it, and no rule links one field to another.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Settings implements Serializable {

    /**
     * A single object, not a list, and null until assigned.
     */
    private Account account;
    /**
     * Each list field keeps the exact reference passed to its setter, so later changes the caller
     * makes to that list show through the getter.
     */
    private List<Address> addresses;
    private List<ArticleCategories> articleCategories;
    private List<ArticleUnits> articleUnits;
    private Column columns;
    private List<ContactCategories> contactCategories;
    private List<ContactPersonPositions> contactPersonPositions;
    private List<DeliveryCondition> deliveryConditions;
    /**
     * The lower-case "status" is carried into the getter and setter too, so bean-style binding
     * sees this property as eventstatus.
     */
    private EventStatus eventstatus;
    private Info info;
    private Mandator mandator;
    private List<Numeration> numeration;
    private List<PayCondition> payConditions;
    private List<TextModules> textModules;
    private Texts texts;
    private List<Titles> titles;
    private List<TransactionColumns> transactionColumns;


    /**
     * No-argument constructor for reflective binders; it leaves every field null.
     */
    public Settings(){
    }

    /**
     * Getters return the stored reference unchanged, so callers must expect null for any part the
     * source did not supply.
     */
    public Account getAccount() {
        return account;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public List<ArticleCategories> getArticleCategories() {
        return articleCategories;
    }

    public List<ArticleUnits> getArticleUnits() {
        return articleUnits;
    }

    public Column getColumns() {
        return columns;
    }

    public List<ContactCategories> getContactCategories() {
        return contactCategories;
    }

    public List<ContactPersonPositions> getContactPersonPositions() {
        return contactPersonPositions;
    }

    public List<DeliveryCondition> getDeliveryConditions() {
        return deliveryConditions;
    }

    public EventStatus getEventstatus() {
        return eventstatus;
    }

    public Info getInfo() {
        return info;
    }

    public Mandator getMandator() {
        return mandator;
    }

    public List<Numeration> getNumeration() {
        return numeration;
    }

    public List<PayCondition> getPayConditions() {
        return payConditions;
    }

    public List<TextModules> getTextModules() {
        return textModules;
    }

    public Texts getTexts() {
        return texts;
    }

    public List<Titles> getTitles() {
        return titles;
    }

    public List<TransactionColumns> getTransactionColumns() {
        return transactionColumns;
    }

    /**
     * Setters only assign, with no checks or copying, and passing null clears that part.
     */
    public void setAccount(Account account) {
        this.account = account;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public void setArticleCategories(List<ArticleCategories> articleCategories) {
        this.articleCategories = articleCategories;
    }

    public void setArticleUnits(List<ArticleUnits> articleUnits) {
        this.articleUnits = articleUnits;
    }

    public void setColumns(Column columns) {
        this.columns = columns;
    }

    public void setContactCategories(List<ContactCategories> contactCategories) {
        this.contactCategories = contactCategories;
    }

    public void setContactPersonPositions(List<ContactPersonPositions> contactPersonPositions) {
        this.contactPersonPositions = contactPersonPositions;
    }

    public void setDeliveryConditions(List<DeliveryCondition> deliveryConditions) {
        this.deliveryConditions = deliveryConditions;
    }

    public void setEventstatus(EventStatus eventstatus) {
        this.eventstatus = eventstatus;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setMandator(Mandator mandator) {
        this.mandator = mandator;
    }

    public void setNumeration(List<Numeration> numeration) {
        this.numeration = numeration;
    }

    public void setPayConditions(List<PayCondition> payConditions) {
        this.payConditions = payConditions;
    }

    public void setTextModules(List<TextModules> textModules) {
        this.textModules = textModules;
    }

    public void setTexts(Texts texts) {
        this.texts = texts;
    }

    public void setTitles(List<Titles> titles) {
        this.titles = titles;
    }

    public void setTransactionColumns(List<TransactionColumns> transactionColumns) {
        this.transactionColumns = transactionColumns;
    }
}
