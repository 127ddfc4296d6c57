/*
 * Holds one Jackson-bound response that pairs a quick-filter count block with a list of
 * CustomerHistory entries. Unknown JSON keys are skipped instead of failing the mapping, and each
 * field stays null when its key is absent.
 */
package com.renrarex.online.old.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProcessesValue {
    private ProcessesQuickFilter quickfilters;
    private List<CustomerHistory> value;

    public ProcessesValue() {
    }

    public ProcessesQuickFilter getQuickfilters() {
        return quickfilters;
    }

    public List<CustomerHistory> getValue() {
        return value;
    }

    public void setQuickfilters(ProcessesQuickFilter quickfilters) {
        this.quickfilters = quickfilters;
    }

    public void setValue(List<CustomerHistory> value) {
        this.value = value;
    }

}
