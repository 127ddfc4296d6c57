/*
 * Editable model of one dunning level, converted to and from the backend JSON. Text fields travel
 * as HTML and are held as plain text: the JSON constructor runs htmlToText on introduction,
 * conclusion and email, and toJson runs textToHtml on the way back. getItem hands out a copy and
 * accepts compares against another level, so a copy can be kept and later compared to find
 * changes.
 */
package app.dunning;

import app.contract2.Identifiable;
import app.contract2.ItemFilter;
import app.util.HtmlText;
import app.util.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class DunningLevel implements ItemFilter<DunningLevel>, Identifiable {

    private String levelId;
    private String level;
    private String label;
    private int daysTillAlert;
    private double charge;
    private boolean active;
    private String introduction;
    private String conclusion;
    private String email;

    //<editor-fold defaultstate="collapsed" desc="Constructor">

    public DunningLevel() {
        // Every field starts non-null, which keeps the equals calls in accepts from failing on a
        // fresh instance. The empty id also makes isNew return true.
        levelId = "";
        level = "";
        label = "";
        daysTillAlert = 0;
        charge = 0.0;
        active = false;
        introduction = "";
        conclusion = "";
        email = "";
    }

    public DunningLevel(DunningLevel other) {
        // Field-by-field copy in which the Strings are shared because they are immutable. Later
        // setter calls on either instance do not affect the other.
        this.levelId = other.levelId;
        this.level = other.level;
        this.label = other.label;
        this.daysTillAlert = other.daysTillAlert;
        this.charge = other.charge;
        this.active = other.active;
        this.introduction = other.introduction;
        this.conclusion = other.conclusion;
        this.email = other.email;
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Overrides">

    /**
     * Returns true when any field apart from the id differs from the given level
     */
    @Override
    public boolean accepts(DunningLevel value) {
        // Strings are compared by calling equals on this instance's fields, so a null argument, or
        // a field set to null through a setter, throws NullPointerException. charge uses exact
        // double equality, so 0.1 + 0.2 compared with 0.3 counts as a change.
        return !(level.equals(value.level) && label.equals(value.label) &&
            daysTillAlert == value.daysTillAlert && charge == value.charge &&
            active == value.active && introduction.equals(value.introduction) &&
            conclusion.equals(value.conclusion) && email.equals(value.email));
    }

    @Override
    public DunningLevel getItem() {
        // Returns a fresh copy rather than this, so changes made through the returned object leave
        // this instance unchanged.
        return new DunningLevel(this);
    }

    @Override
    public String getId() {
        return levelId;
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="JSON">

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        if (levelId.isEmpty()) {
            json.put("id", levelId);
        }

        // level is read in the JSON constructor but never written here.
        json.put("label", label);
        json.put("daysTillAlert", daysTillAlert);
        json.put("charge", charge);
        json.put("active", active);
        json.put("introduction", HtmlText.textToHtml(introduction));
        json.put("conclusion", HtmlText.textToHtml(conclusion));
        json.put("email", HtmlText.textToHtml(email));

        return json;
    }

    public DunningLevel(JSONObject json) {
        JsonWrapper wrapper = new JsonWrapper(json);

        // The server's dunningLevel key fills level, which then takes part in the accepts
        // comparison.
        levelId = wrapper.getString("id");
        level = wrapper.getString("dunningLevel");
        label = wrapper.getString("label");
        daysTillAlert = wrapper.getInt("daysTillAlert");
        charge = wrapper.getDouble("charge");
        active = wrapper.getBoolean("active");
        introduction = HtmlText.htmlToText(wrapper.getString("introduction"));
        conclusion = HtmlText.htmlToText(wrapper.getString("conclusion"));
        email = HtmlText.htmlToText(wrapper.getString("email"));
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getters">

    public double getCharge() {
        return charge;
    }

    public String getConclusion() {
        return conclusion;
    }

    public int getDaysTillAlert() {
        return daysTillAlert;
    }

    public String getEmail() {
        return email;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLabel() {
        return label;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isNew() {
        // A level counts as new when its id is null or empty. The repository uses this to pick
        // POST instead of PUT.
        return levelId == null || levelId.isEmpty();
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Setters">

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setDaysTillAlert(int daysTillAlert) {
        this.daysTillAlert = daysTillAlert;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    //</editor-fold>
}
