package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A country: its ISO 3166 alpha-2 code and its display label. Equality rests on the code alone,
 * so new CountryISO(code) finds the country in a list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CountryISO implements Serializable {

    private String iso2;
    private String label;

    public CountryISO(String iso2) {
        this.iso2 = iso2;
    }

    public String getIso2() {
        return iso2;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CountryISO that = (CountryISO) o;
        return Objects.equals(iso2, that.iso2);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(iso2);
    }
}
