/*
 * Wraps an AccountSetting under a single data property, so a payload that carries its settings
 * inside a data object maps onto this class.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Account implements Serializable {

    private AccountSetting data;

    public AccountSetting getData() {
        return data;
    }

    public void setData(AccountSetting data) {
        this.data = data;
    }
}
