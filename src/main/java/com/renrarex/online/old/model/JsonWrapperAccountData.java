/*
 * Binds a JSON object's bankAccounts array into a list of T; T is erased, so Jackson needs the
 * full generic type to build typed elements.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonWrapperAccountData<T> implements Serializable {

	private List<T> bankAccounts;

	public List<T> getBankAccounts() {
		return bankAccounts;
	}

	public void setBankAccounts(List<T> bankAccounts) {
		this.bankAccounts = bankAccounts;
	}
}
