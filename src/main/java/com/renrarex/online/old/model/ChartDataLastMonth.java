package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A chart point of the last month. Nothing reads its values, so only its presence is kept.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartDataLastMonth implements Serializable {
}
