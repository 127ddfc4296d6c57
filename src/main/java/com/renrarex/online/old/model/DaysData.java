package com.renrarex.online.old.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DaysData {
    /**
     * Month and day are plain ints, and no range is checked here.
     */
    private int year;
    private int month;
    private int day;
    private double sales;

}
