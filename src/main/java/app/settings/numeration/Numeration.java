/*
 * Models one numbering scheme: prefix, suffix, start value, counter length and date part, plus the
 * read-only kind, id and next number. The two-argument constructor scans the whole numeration
 * response for the entry whose "id" matches. The copy constructor and getItem give a snapshot, and
 * accepts compares only the fields the setters can change. toJson produces the body sent when
 * saving.
 */
package app.settings.numeration;

import app.util.JsonWrapper;

import app.contract2.ItemFilter;

import settings4.CategoryLabels;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Numeration extends CategoryLabels implements ItemFilter<Numeration> {
    private String numerationId = "";
    private String relationKind = "";
    private String prefix = "";
    private String suffix = "";
    private int startValue = 0;
    private int counterLength = 0;
    private String nextNumber = "";
    private String datePart = "";

    /**
     * Copies all eight own fields; Java implicitly calls the CategoryLabels no-argument
     * constructor here.
     */
    public Numeration(final Numeration source) {
        this.numerationId = source.numerationId;
        this.relationKind = source.relationKind;
        this.prefix = source.prefix;
        this.suffix = source.suffix;
        this.startValue = source.startValue;
        this.counterLength = source.counterLength;
        this.nextNumber = source.nextNumber;
        this.datePart = source.datePart;
    }

    // Picks the entry whose "id" matches the given id out of all numerations.
    public Numeration(final String dataId, final JSONObject response) {
        this();

        this.numerationId = dataId;

        final Iterator<String> iterator = response.keys();
        while (iterator.hasNext()) {
            final String key = iterator.next();

            final JSONObject item = response.optJSONObject(key);
            final JsonWrapper wrapper = new JsonWrapper(item);

            // When no entry matches, the loop ends without assigning, leaving numerationId set and
            // every other field at its empty-string or zero default.
            if (!wrapper.getString("id").equals(dataId)) {
                continue;
            }

            this.relationKind = wrapper.getString("relationKind");
            this.prefix = wrapper.getString("prefix");
            this.suffix = wrapper.getString("suffix");
            this.startValue = wrapper.getInt("startValue");
            this.counterLength = wrapper.getInt("counterLength");
            this.nextNumber = wrapper.getString("nextNumber");
            this.datePart = wrapper.getString("datePart");

            // The scan stops at the first match in the keys iterator's order, so a duplicate id
            // later in that order is ignored.
            break;
        }
    }

    public Numeration() {
        super();
    }

    // True when any editable field differs from the other instance.
    @Override
    public boolean accepts(final Numeration other) {
        // The id, relationKind and nextNumber have no setters and are left out, so two copies
        // differing only in nextNumber count as unchanged.
        return !this.prefix.equals(other.prefix)
                || !this.suffix.equals(other.suffix)
                || this.startValue != other.startValue
                || this.counterLength != other.counterLength
                || !this.datePart.equals(other.datePart)
                ;
    }

    @Override
    public Numeration getItem() {
        return new Numeration(this);
    }

    public int getCounterLength() { return counterLength; }
    public String getDatePart() { return datePart; }
    public String getPrefix() { return prefix; }
    public String getRelationKind() { return relationKind; }
    public int getStartValue() { return startValue; }
    public String getSuffix() { return suffix; }

    public void setCounterLength(int counterLength) {
        this.counterLength = counterLength;
    }

    public void setDatePart(String datePart) {
        this.datePart = datePart;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setStartValue(int startValue) {
        this.startValue = startValue;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Omits numerationId and nextNumber. relationKind is sent in the body and also chooses the
     * save URL in SettingsNumerationViewModel.saveAsync.
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();

        json.put("relationKind", this.relationKind);
        json.put("prefix", this.prefix);
        json.put("suffix", this.suffix);
        json.put("startValue", this.startValue);
        json.put("counterLength", this.counterLength);
        json.put("datePart", this.datePart);

        return json;
    }
}
