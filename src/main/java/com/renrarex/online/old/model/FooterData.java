package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The HTML of the three footer columns of a letter paper, as edited in the document form.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FooterData implements Serializable {

    private String column1;
    private String column2;
    private String column3;

    public String getColumn1() {
        return column1;
    }

    public String getColumn2() {
        return column2;
    }

    public String getColumn3() {
        return column3;
    }

    public void setColumn1(String column1) {
        this.column1 = column1;
    }

    public void setColumn2(String column2) {
        this.column2 = column2;
    }

    public void setColumn3(String column3) {
        this.column3 = column3;
    }
}
