/*
 * Models one dunning record as a mutable bean that Jackson can fill from JSON. It carries texts, a
 * charge, an alert delay, attached paths and a list of DunningType positions. equals and hashCode
 * both use only dunningLevel, so two records with the same level count as equal whatever their id,
 * charge or texts.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With ignoreUnknown set, Jackson skips JSON properties that have no matching field instead of
 * failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Dunning implements Serializable {

    private double charge;
    private String conclusion, date;
    private int daysTillAlert;
    private String dunningDocumentId, dunningLevel, email, emailText;
    private long id;
    private String introduction, label;
    private List<String> paths;
    private List<DunningType> positions;
    private boolean active;

    public Dunning(){
    }

    /**
     * Sets only the level, so the result equals every Dunning with that level and can act as a key
     * when searching collections of them.
     */
    public Dunning(String dunningLevel) {
        this.dunningLevel = dunningLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Dunning dunning = (Dunning) o;

        // A null level matches only another null level. For example, new Dunning("2") equals a
        // fully filled record whose level is "2", but not one whose level is null.
        return dunningLevel != null ? dunningLevel.equals(dunning.dunningLevel) : dunning.dunningLevel == null;
    }

    public double getCharge() {
        return charge;
    }

    public String getConclusion() {
        return conclusion;
    }

    public String getDate() {
        return date;
    }

    public int getDaysTillAlert() {
        return daysTillAlert;
    }

    public String getDunningDocumentId() {
        return dunningDocumentId;
    }

    public String getDunningLevel() {
        return dunningLevel;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailText() {
        return emailText;
    }

    public long getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLabel() {
        return label;
    }

    public List<String> getPaths() {
        return paths;
    }

    public List<DunningType> getPositions() {
        return positions;
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, with 0 for a null level, so records that are equal
        // share a hash code.
        return dunningLevel != null ? dunningLevel.hashCode() : 0;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDaysTillAlert(int daysTillAlert) {
        this.daysTillAlert = daysTillAlert;
    }

    public void setDunningDocumentId(String dunningDocumentId) {
        this.dunningDocumentId = dunningDocumentId;
    }

    public void setDunningLevel(String dunningLevel) {
        this.dunningLevel = dunningLevel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailText(String emailText) {
        this.emailText = emailText;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setPositions(List<DunningType> positions) {
        this.positions = positions;
    }

}
