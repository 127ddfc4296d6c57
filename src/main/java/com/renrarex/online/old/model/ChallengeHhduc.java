/*
 * Read-only holder for the five string values of ChallengeHhduc, filled from JSON. Gson writes the
 * private fields by reflection under the keys given in @SerializedName, and since there are no
 * setters the values are only read afterwards; Jackson is told to skip unknown keys.
 */
package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChallengeHhduc implements Serializable {

    public String getDataElement1() {
        return dataElement1;
    }

    public String getDataElement2() {
        return dataElement2;
    }

    public String getDataElement3() {
        return dataElement3;
    }

    public String getProtocolData() {
        return protocolData;
    }

    public String getStartCode() {
        return startCode;
    }

    @SerializedName("dataElement1")
    private String dataElement1;
    @SerializedName("dataElement2")
    private String dataElement2;
    @SerializedName("dataElement3")
    private String dataElement3;
    @SerializedName("protocolData")
    private String protocolData;
    @SerializedName("startCode")
    private String startCode;

}
