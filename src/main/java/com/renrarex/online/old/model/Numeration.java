/*
 * Holds one numbering setup (prefix, start value, suffix, counter length, date part and relation
 * kind) through plain accessors, and JSON properties that match no setter are skipped rather than
 * failing deserialization.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Numeration implements Serializable, Cloneable {

	private String prefix;

	private String startValue;

	private String suffix;

	/**
	 * Primitive, so it reads 0 when never set, not null.
	 */
	private int counterLength;

	private String datePart;

	private String relationKind;

	private long id;

	/**
	 * Shallow copy via Object.clone; every field is a String or a primitive and Strings are
	 * immutable, so the copy shares nothing that can change under the original.
	 */
	@Override
	public Numeration clone() throws CloneNotSupportedException {
		return (Numeration) super.clone();
	}

	public int getCounterLength() {
		return counterLength;
	}

	public String getDatePart() {
		return datePart;
	}

	public long getId() {
		return id;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getRelationKind() {
		return relationKind;
	}

	public String getStartValue() {
		return startValue;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setCounterLength(int counterLength) {
		this.counterLength = counterLength;
	}

	public void setDatePart(String datePart) {
		this.datePart = datePart;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setRelationKind(String relationKind) {
		this.relationKind = relationKind;
	}

	public void setStartValue(String startValue) {
		this.startValue = startValue;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

}
