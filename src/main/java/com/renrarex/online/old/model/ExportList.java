/*
 * Wraps a list of AccountantsExport entries in one object; the list stays null until it is set.
 */
package com.renrarex.online.old.model;

import java.util.List;

public class ExportList {

    private List<AccountantsExport> accountantsExports;

    public List<AccountantsExport> getAccountantsExports() {
        return accountantsExports;
    }

    public void setAccountantsExports(List<AccountantsExport> accountantsExports) {
        this.accountantsExports = accountantsExports;
    }

}
