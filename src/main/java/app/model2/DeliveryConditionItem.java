/*
 * Concrete delivery condition used as a list item. It can be built empty, from JSON or as a
 * field-by-field copy. It turns itself back into JSON without its id, and accepts reports whether
 * another item differs from it.
 */
package app.model2;

import org.json.JSONException;
import org.json.JSONObject;

import app.contract2.ItemFilter;

public class DeliveryConditionItem extends DeliveryCondition2 implements ItemFilter<DeliveryConditionItem> {
    public DeliveryConditionItem() {
    }

    public DeliveryConditionItem(JSONObject json) {
        super(json);
    }

    public DeliveryConditionItem(DeliveryConditionItem other) {
        id = other.id;
        name = other.name;
        text = other.text;
        deliveryDays = other.deliveryDays;
        isDefault = other.isDefault;
    }

    @Override
    protected String getTypeName() {
        return "Item";
    }

    /**
     * The id is left out, so the JSON carries only the editable values; hasNoId tells whether the
     * item has an id yet.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("text", text);
        json.put("deliveryDays", deliveryDays);
        json.put("isDefault", isDefault);
        return json;
    }

    public boolean hasNoId() {
        return id == null || id.isEmpty();
    }

    @Override
    public DeliveryConditionItem getItem() {
        return new DeliveryConditionItem(this);
    }

    /**
     * True as soon as any of name, text, deliveryDays or isDefault differs; id is not compared.
     * Example: the same name and text with 5 versus 7 days gives true.
     */
    @Override
    public boolean accepts(DeliveryConditionItem other) {
        return !name.equals(other.name) ||
                !text.equals(other.text) ||
                deliveryDays != other.deliveryDays ||
                isDefault != other.isDefault;
    }
}
