/*
 * Pairs an AccountsVat set of accounts with a DefaultBusinessType block as one Jackson-bound
 * record. Unknown keys are skipped, and either field stays null when its key is absent.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RevenueAccount implements Serializable {

    private AccountsVat accounts;
    private DefaultBusinessType defaults;

    public AccountsVat getAccounts() {
        return accounts;
    }

    public DefaultBusinessType getDefaults() {
        return defaults;
    }

    public void setAccounts(AccountsVat accounts) {
        this.accounts = accounts;
    }

    public void setDefaults(DefaultBusinessType defaults) {
        this.defaults = defaults;
    }
}
