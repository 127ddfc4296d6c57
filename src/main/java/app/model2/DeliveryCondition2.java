/*
 * Shared base for delivery conditions. It holds an id, name, text, deliveryDays and an isDefault
 * flag, filled either with empty defaults or from JSON, and subclasses name their kind through
 * getTypeName, which toString splices into its output. The fields are protected so subclasses such
 * as DeliveryConditionItem can copy them directly. id has no setter and changes only through
 * construction.
 */
package app.model2;

import org.json.JSONObject;

import app.contract2.Identifiable;
import app.util.JsonWrapper;

abstract public class DeliveryCondition2 implements Identifiable {
    protected String id;
    protected String name;
    protected String text;
    protected int deliveryDays;
    protected boolean isDefault;

    /**
     * Starts with empty strings, zero days and not default, so a fresh instance has no null string
     * fields for code such as DeliveryConditionItem.accepts to call equals on.
     */
    public DeliveryCondition2() {
        id = "";
        name = "";
        text = "";
        deliveryDays = 0;
        isDefault = false;
    }

    @Override
    public String toString() {
        return String.format("RalroNia.%s{id: %s, name: %s, text: %s, deliveryDays: %s, isDefault: %b}",
                getTypeName(), id, name, text, deliveryDays, isDefault);
    }

    public DeliveryCondition2(JSONObject json) {
        JsonWrapper w = new JsonWrapper(json);
        id = w.getString("id");
        name = w.getString("name");
        text = w.getString("text");
        deliveryDays = w.getInt("deliveryDays");
        isDefault = w.getBoolean("isDefault");
    }

    protected abstract String getTypeName();

    @Override
    public String getId() {
        return id;
    }

    public int getDeliveryDays() {
        return deliveryDays;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setDeliveryDays(int deliveryDays) {
        this.deliveryDays = deliveryDays;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }
}
