package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One best-record entry of the dashboard. Nothing reads its values, so only its presence is kept.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecordData implements Serializable {
}
