/*
 * Pairs two RecordData values, one under month and one under year, bound through setters by
 * Jackson, which skips unknown properties.
 */
package com.renrarex.online.old.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BestRecordData {

    private RecordData month;
    private RecordData year;

    public RecordData getMonth() {
        return month;
    }

    public RecordData getYear() {
        return year;
    }

    public void setMonth(RecordData month) {
        this.month = month;
    }

    public void setYear(RecordData year) {
        this.year = year;
    }
}
