/*
 * Pair of long ids, id and posId, both 0 until they are set, with no equals or hashCode.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PositionTypeId implements Serializable {
    private long id;
    private long posId;

    public PositionTypeId() {
    }


    public long getId() {
        return id;
    }


    public long getPosId() {
        return posId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPosId(long posId) {
        this.posId = posId;
    }

}
