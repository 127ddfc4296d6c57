package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The backend's envelope around a single object: {"data": {...}, "meta": {...}}. Like
 * JsonWrapperData, data deserializes as T only when the caller passes the full generic type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonWrapperObject<T> implements Serializable {
	private T data;
	private MetaData meta;

	public JsonWrapperObject() {
	}

	public T getData() {
		return data;
	}

	public MetaData getMeta() {
		return meta;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setMeta(MetaData meta) {
		this.meta = meta;
	}
}
