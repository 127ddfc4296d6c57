/*
 * Pairs a ProcessesQuickFilter with a list of ArticleHistory entries, bound from the JSON
 * properties quickfilters and value, and skips unknown properties.
 */
package com.renrarex.online.old.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleProcessesValue {

    private ProcessesQuickFilter quickfilters;
    /**
     * This list stays null, not empty, when the payload has no value key.
     */
    private List<ArticleHistory> value;


    public ProcessesQuickFilter getQuickfilters() {
        return quickfilters;
    }

    public List<ArticleHistory> getValue() {
        return value;
    }

    public void setQuickfilters(ProcessesQuickFilter quickfilters) {
        this.quickfilters = quickfilters;
    }

    public void setValue(List<ArticleHistory> value) {
        this.value = value;
    }
}
