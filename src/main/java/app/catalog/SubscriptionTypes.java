package app.catalog;

import app.plans.PlanCatalog;
import app.plans.SubscriptionModel;
import app.plans.SubscriptionType;
import app.provider2.ProviderRegistry;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plans on offer: each entry of /subscription/types joined with its SKU details, its registry
 * entry and the marketing catalog, ordered by the registry's sort value.
 */
public class SubscriptionTypes {

    private final ArrayList<SubscriptionType> types;
    private final PlanCatalog catalog;

    /**
     * Throws JSONException when an entry of data is not an object.
     */
    public SubscriptionTypes(ArrayList<SkuDetails> skuDetails, JSONArray data, JSONObject marketingInfos) throws JSONException {
        catalog = new PlanCatalog(marketingInfos);
        ProviderRegistry registry = new ProviderRegistry();
        types = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            types.add(new SubscriptionType(skuDetails, registry, catalog, data.getJSONObject(i)));
        }
        types.sort(Comparator.comparingInt(SubscriptionType::getSort));
    }

    public boolean isEmpty() {
        return types.isEmpty();
    }

    public PlanCatalog getCatalog() {
        return catalog;
    }

    /**
     * The type sold under the given store SKU, or null.
     */
    public SubscriptionType findType(String sku) {
        for (SubscriptionType type : types) {
            if (type.getSkuId().equals(sku)) {
                return type;
            }
        }
        return null;
    }

    /**
     * The types that include the named feature.
     */
    public ArrayList<SubscriptionType> findFeature(String name) {
        ArrayList<SubscriptionType> result = new ArrayList<>();
        for (SubscriptionType type : types) {
            if (type.findFeature(name) != null) {
                result.add(type);
            }
        }
        return result;
    }

    /**
     * The billing periods the plans are offered in, each once. The period of the current
     * subscription comes first when it is offered, so it is the one preselected.
     */
    public ArrayList<String> getPeriods(SubscriptionModel current) {
        ArrayList<String> periods = new ArrayList<>();
        for (SubscriptionType type : types) {
            if (!periods.contains(type.getPeriod())) {
                periods.add(type.getPeriod());
            }
        }
        if (current != null && periods.remove(current.getPeriod())) {
            periods.add(0, current.getPeriod());
        }
        return periods;
    }

    /**
     * The plans billed in the given period; plans offered for every period ("all") are included.
     */
    public ArrayList<SubscriptionType> getPlans(String period) {
        ArrayList<SubscriptionType> result = new ArrayList<>();
        for (SubscriptionType type : types) {
            if (type.getPeriod().equals(period) || "all".equals(type.getPeriod())) {
                result.add(type);
            }
        }
        return result;
    }
}
