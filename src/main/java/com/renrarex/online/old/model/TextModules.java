/*
 * One set of template texts, made up of an introduction, a conclusion and an email text,
 * identified by a numeric id. The text fields stay null until set.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TextModules implements Serializable {

    private String conclusion;
    private String email;
    /**
     * A primitive long, so it reads 0 when never set and an id of zero cannot be told apart from
     * an absent one.
     */
    private long id;
    private String introduction;


    public TextModules() {
    }

    public String getConclusion() {
        return conclusion;
    }

    public String getEmail() {
        return email;
    }

    public long getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
