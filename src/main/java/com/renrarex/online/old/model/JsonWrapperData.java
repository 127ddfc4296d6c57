/*
 * Splits a JSON response into a data list of T and a MetaData meta block; either stays null when
 * its key is absent.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonWrapperData<T> implements Serializable {
	private List<T> data;
	private MetaData meta;

	/**
	 * Jackson needs this no-argument constructor to create the wrapper before calling the setters.
	 */
	public JsonWrapperData() {
	}

	public List<T> getData() {
		return data;
	}

	public MetaData getMeta() {
		return meta;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public void setMeta(MetaData meta) {
		this.meta = meta;
	}
}
