/*
 * Groups a settings-changed event and a zip-codes-changed event so both arrive in one JSON object.
 * Jackson reads each part into its own bean, and a part is null when the JSON leaves it out.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventStatus implements Serializable {

    private EventSettingsChanged evtSettingsChanged;
    private EventZipCodesChanged evtZipCodesChanged;

    public EventSettingsChanged getEvtSettingsChanged() {
        return evtSettingsChanged;
    }

    public EventZipCodesChanged getEvtZipCodesChanged() {
        return evtZipCodesChanged;
    }

    public void setEvtSettingsChanged(EventSettingsChanged evtSettingsChanged) {
        this.evtSettingsChanged = evtSettingsChanged;
    }

    public void setEvtZipCodesChanged(EventZipCodesChanged evtZipCodesChanged) {
        this.evtZipCodesChanged = evtZipCodesChanged;
    }
}
