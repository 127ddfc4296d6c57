package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A chart point of the current month. Nothing reads its values, so only its presence is kept.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartDataCurrentMonth implements Serializable {
}
