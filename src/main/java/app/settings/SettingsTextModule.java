/*
 * Holds one email text module's introduction, conclusion, subject and body together with its
 * blind-copy-to-self flag, and converts them to and from the backend's JSON. Texts are kept as
 * plain text in memory and turned back into HTML only in toJson. The copy made by getItem serves
 * as the last-saved baseline, which accepts and differsFrom compare the edited instance against.
 */
package app.settings;

import android.content.Context;

import app.contract2.ItemFilter;
import app.util.HtmlText;
import app.util.JsonWrapper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import settings4.CategoryLabels;

/**
 * Settings text module class.
 */
public class SettingsTextModule extends CategoryLabels implements ItemFilter<SettingsTextModule> {

    // --------------------------------------------------------------------------
    // PRIVATE MEMBERS
    //
    private String id = "";
    /**
     * Name of the matching entry in the text module JSON; readBccSelf also uses it to find this
     * module's entry in the email settings.
     */
    private String key = "";
    private String introduction = "";
    private String conclusion = "";
    private String emailSubject = "";
    private String email = "";

    /**
     * hasBcc is set only when the email settings held an object for this module's key, and nothing
     * here resets it to false; buildBccJson includes bccSelf only while hasBcc is true.
     */
    private boolean hasBcc = false;
    private boolean bccSelf = false;

    // --------------------------------------------------------------------------
    // PUBLIC METHODS
    //
    /**
     * Checks if this item differs from another.
     */
    public boolean differsFrom(SettingsTextModule other) {

        // Compares only the four texts, not id, key or the bcc flag, so changing only bccSelf
        // returns false here; accepts and the repository's save check the flag separately.
        return !introduction.equals(other.introduction) ||
                !conclusion.equals(other.conclusion) ||
                !emailSubject.equals(other.emailSubject) ||
                !email.equals(other.email);
    }

    public JSONObject buildBccJson() throws JSONException {

        JSONObject json = new JSONObject();

        // Without a bcc entry the result is an empty object.
        if (hasBcc) {

            json.put("bccSelf", bccSelf);
        }
        return json;
    }

    public void readBccSelf(JSONObject json) {

        @SuppressWarnings("unchecked")
        Iterator<String> iterator = json.keys();

        // Scans every top-level entry, but only one whose name equals key exactly (case-sensitive,
        // unlike the name lookup in the constructor) and whose value is a JSON object sets the
        // flag; optBoolean yields false when bccSelf is missing.
        while (iterator.hasNext()) {

            String key = iterator.next();
            JSONObject moduleJson = json.optJSONObject(key);
            if (moduleJson != null) {

                if (key.equals(this.key)) {

                    hasBcc = true;
                    bccSelf = moduleJson.optBoolean("bccSelf");
                }
            }
        }
    }

    public JSONObject toJson() throws JSONException {

        JSONObject json = new JSONObject();

        // Sends the id but not the key, and converts each text back to HTML to mirror the
        // htmlToText done when loading.
        json.put("id", id);
        json.put("introduction", HtmlText.textToHtml(introduction));
        json.put("conclusion", HtmlText.textToHtml(conclusion));
        json.put("emailSubject", HtmlText.textToHtml(emailSubject));
        json.put("email", HtmlText.textToHtml(email));
        return json;
    }

    // --------------------------------------------------------------------------
    // LIFECYCLE
    //
    /**
     * Constructor.
     */
    public SettingsTextModule() {
    }

    /**
     * Constructor.
     *
     * @param obj   Settings text module to copy.
     */
    public SettingsTextModule(SettingsTextModule obj) {

        this.id = obj.id;
        this.key = obj.key;
        this.introduction = obj.introduction;
        this.conclusion = obj.conclusion;
        this.emailSubject = obj.emailSubject;
        this.email = obj.email;

        this.hasBcc = obj.hasBcc;
        this.bccSelf = obj.bccSelf;
    }

    /**
     * Constructor.
     *
     * @param id   Module id, either numeric or the module key.
     */
    public SettingsTextModule(String id, JSONObject json) {

        this.id = id;

        // An id whose first character is at or below '9', digits included, is matched against each
        // module's "id" field; otherwise it is matched case-insensitively to the entry name.
        // Example: "12" compares with module ids, while "invoice" matches an entry named
        // "Invoice". An empty id takes the name branch.
        boolean byNr = id.length() != 0 && id.charAt(0) <= '9';
        Iterator<String> iterator = json.keys();

        while (iterator.hasNext()) {

            String name = iterator.next();
            JsonWrapper module = new JsonWrapper(json.optJSONObject(name));

            // Stops at the first match; if nothing matches, key and all texts remain empty strings
            // and the module keeps only the given id.
            if ((byNr && id.equals(module.getString("id"))) || (!byNr && id.equalsIgnoreCase(name))) {

                this.key = name;
                this.introduction = HtmlText.htmlToText(module.getString("introduction"));
                this.conclusion = HtmlText.htmlToText(module.getString("conclusion"));
                this.emailSubject = HtmlText.htmlToText(module.getString("emailSubject"));
                this.email = HtmlText.htmlToText(module.getString("email"));
                break;
            }
        }
    }

    // --------------------------------------------------------------------------
    // ITEM FILTER IMPLEMENTATION
    //
    /** Constructs an item copy to be stored as an initial, last-saved value. */
    @Override
    public SettingsTextModule getItem() {
        return new SettingsTextModule(this);
    }

    /** Checks if the item differs from the initial, last-saved copy. */
    @Override
    public boolean accepts(SettingsTextModule obj) {
        // True when any text or the bccSelf flag differs from the baseline copy.
        return differsFrom(obj) || bccSelf != obj.bccSelf;
    }

    // --------------------------------------------------------------------------
    // GETTERS & SETTERS
    //
    public String getId() {

        return id;
    }

    public String getConclusion() {

        return conclusion;
    }

    public String getEmail() {

        return email;
    }

    public String getIntroduction() {

        return introduction;
    }

    public String getDisplayName(Context context) {
        // The label is looked up by the entry name, not by the id.
        return getKeyLabel(context, key);
    }

    public String getKey() {
        return key;
    }

    public boolean hasBcc() {
        return hasBcc;
    }

    public boolean isBccSelf() {
        return bccSelf;
    }

    public void setBccSelf(boolean bccSelf) {
        this.bccSelf = bccSelf;
    }

    public void setConclusion(String conclusion) {

        this.conclusion = conclusion;
    }

    public void setEmail(String email) {

        this.email = email;
    }

    public void setIntroduction(String introduction) {

        this.introduction = introduction;
    }
}
