/*
 * Carries a document's opening and closing text as two independent strings that Jackson reads,
 * skipping unknown keys. Either may be null when it is absent.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The introduction and conclusion text of a document.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Texts implements Serializable {

    /**
     * Stored as given, with no trimming or markup handling here.
     */
    private String introduction;
    private String conclusion;

    public String getIntroduction() {
        return introduction;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }
}
