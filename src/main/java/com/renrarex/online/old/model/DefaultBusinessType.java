/*
 * Holds three groupings of Integer values, each keyed in JSON by "19", "7" and "0" through Gson's
 * @SerializedName; the Jackson annotations only skip unknown keys. The groupings are inner
 * (non-static) classes, so each instance belongs to an enclosing DefaultBusinessType. The
 * groupings have getters but no setters, so their values come only from a reflection-based reader.
 */
package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DefaultBusinessType {
    /**
     * Package-private, so other classes in this package can also read and write these fields
     * directly.
     */
    SmallBusiness smallBusiness;
    ImputedTaxation imputedTaxation;
    DeferredTaxation deferredTaxation;


    public DeferredTaxation getDeferredTaxation() {
        return deferredTaxation;
    }

    public ImputedTaxation getImputedTaxation() {
        return imputedTaxation;
    }

    public SmallBusiness getSmallBusiness() {
        return smallBusiness;
    }

    public void setDeferredTaxation(DeferredTaxation deferredTaxation) {
        this.deferredTaxation = deferredTaxation;
    }

    public void setImputedTaxation(ImputedTaxation imputedTaxation) {
        this.imputedTaxation = imputedTaxation;
    }

    public void setSmallBusiness(SmallBusiness smallBusiness) {
        this.smallBusiness = smallBusiness;
    }

    /**
     * Non-static inner class: creating one with new needs an enclosing DefaultBusinessType
     * instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class DeferredTaxation {
        /**
         * Gson maps the JSON key "19" to this field; Jackson does not read this annotation.
         */
        @SerializedName("19")
        private Integer ninteenVat;

        @SerializedName("7")
        private Integer sevenVat;

        @SerializedName("0")
        private Integer zeroVat;

        public Integer getNinteenVat() {
            return ninteenVat;
        }

        public Integer getSevenVat() {
            return sevenVat;
        }

        public Integer getZeroVat() {
            return zeroVat;
        }
    }

    /**
     * Same three keyed fields as DeferredTaxation, declared as a separate type.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class ImputedTaxation {
        @SerializedName("19")
        private Integer ninteenVat;

        @SerializedName("7")
        private Integer sevenVat;

        @SerializedName("0")
        private Integer zeroVat;

        public Integer getNinteenVat() {
            return ninteenVat;
        }

        public Integer getSevenVat() {
            return sevenVat;
        }

        public Integer getZeroVat() {
            return zeroVat;
        }
    }

    /**
     * Same three keyed fields as the other two groupings, again as a separate type.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class SmallBusiness {
        @SerializedName("19")
        private Integer ninteenVat;

        @SerializedName("7")
        private Integer sevenVat;

        @SerializedName("0")
        private Integer zeroVat;

        public Integer getNinteenVat() {
            return ninteenVat;
        }

        public Integer getSevenVat() {
            return sevenVat;
        }

        public Integer getZeroVat() {
            return zeroVat;
        }
    }
}
