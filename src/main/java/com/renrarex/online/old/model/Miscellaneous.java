/*
 * Holds lookup lists read from JSON, such as units, salutations, job titles, titles, categories
 * and VAT codes, together with a demo flag. Every list getter returns the stored reference, so
 * changes made by callers show up in this object, and a list missing from the JSON stays null.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Miscellaneous implements Serializable {
	private boolean isDemo;
	/**
	 * articleUnits and units are separate lists; nothing here merges them or keeps them in sync,
	 * and the same holds for the three category lists.
	 */
	private List<String> articleUnits;
	private List<String> salutations;
	private List<String> jobTitles;
	private List<String> units;
	private List<String> titles;
	/**
	 * The only list whose elements are not strings.
	 */
	private List<VatCode> vatCodes;
	private List<String> categories;
	private List<String> customerCategories;
	private List<String> articleCategories;

	public List<String> getArticleCategories() {
		return articleCategories;
	}

	public List<String> getArticleUnits() {
		return articleUnits;
	}

	public List<String> getCategories() {
		return categories;
	}

	public List<String> getCustomerCategories() {
		return customerCategories;
	}

	public List<String> getJobTitles() {
		return jobTitles;
	}

	public List<String> getSalutations() {
		return salutations;
	}

	public List<String> getTitles() {
		return titles;
	}

	public List<String> getUnits() {
		return units;
	}

	public List<VatCode> getVatCodes() {
		return vatCodes;
	}

	public boolean isDemo() {
		return isDemo;
	}

	public void setArticleCategories(List<String> articleCategories) {
		this.articleCategories = articleCategories;
	}

	public void setArticleUnits(List<String> articleUnits) {
		this.articleUnits = articleUnits;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setCustomerCategories(List<String> customerCategories) {
		this.customerCategories = customerCategories;
	}

	/**
	 * Binds the JSON key isDemo, since Jackson derives the property name from the setter name.
	 */
	public void setIsDemo(boolean isDemo) {
		this.isDemo = isDemo;
	}

	public void setJobTitles(List<String> jobTitles) {
		this.jobTitles = jobTitles;
	}

	public void setSalutations(List<String> salutations) {
		this.salutations = salutations;
	}

	public void setTitles(List<String> titles) {
		this.titles = titles;
	}

	public void setUnits(List<String> units) {
		this.units = units;
	}

	public void setVatCodes(List<VatCode> vatCodes) {
		this.vatCodes = vatCodes;
	}
}
