/*
 * Holds one day's sales by year, month and day; without accessors, @JsonProperty lets Jackson read
 * and write the private fields directly.
 */
package com.renrarex.online.old.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DaysData {
    @JsonProperty
    private int year;
    @JsonProperty
    private int month;
    @JsonProperty
    private int day;
    @JsonProperty
    private double sales;

}
