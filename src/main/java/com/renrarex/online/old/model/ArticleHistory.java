/*
 * Jackson-mapped entry of an article's history: one document in which the article appeared, with
 * every field except the id held as a string. Unknown JSON properties are ignored. Two entries
 * with the same id are equal even when their other fields differ.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A document in which an article was used, as listed in the article's history. Equality and hash
 * rest on id alone. The price is held as a string, as CustomerHistory holds its totals.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleHistory implements Serializable {

    /**
     * Stays 0 when the no-argument constructor is used and the JSON has no id, so all such entries
     * compare equal.
     */
    private long id;
    private String date;
    private String number;
    private String type;
    private String state;
    private String cancellationNumber;
    private String customer;
    private String price;

    public ArticleHistory() {
    }

    public ArticleHistory(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getCancellationNumber() {
        return cancellationNumber;
    }

    public String getCustomer() {
        return customer;
    }

    public String getPrice() {
        return price;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCancellationNumber(String cancellationNumber) {
        this.cancellationNumber = cancellationNumber;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, a subclass instance never equals an ArticleHistory with
        // the same id.
        if (o == null || getClass() != o.getClass()) return false;
        ArticleHistory that = (ArticleHistory) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits, as Long.hashCode does: id 5 gives 5, while id 2^32 + 1
        // gives 2^32 before the cast and 0 after it.
        return (int) (id ^ (id >>> 32));
    }
}
