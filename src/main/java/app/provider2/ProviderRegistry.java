/*
 * Builds one PlanSku for each entry of ProductTable.PRODUCT_ROWS at construction and searches that
 * list linearly: findByKey matches getPlan and findByName matches getSkuId, each returning the
 * first match or null. getNames collects the non-empty getSkuId values in table order.
 */
package app.provider2;

import java.util.ArrayList;

import app.plans.PlanSku;
import app.store.products.ProductTable;

public class ProviderRegistry {
    private final ArrayList<PlanSku> providers = new ArrayList<>();

    public ProviderRegistry() {
        for (String name : ProductTable.PRODUCT_ROWS) {
            providers.add(new PlanSku(name));
        }
    }

    public PlanSku findByKey(String key) {
        for (PlanSku provider : providers) {
            if (key.equals(provider.getPlan())) return provider;
        }
        return null;
    }

    public PlanSku findByName(String name) {
        for (PlanSku provider : providers) {
            if (name.equals(provider.getSkuId())) return provider;
        }
        return null;
    }

    public ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<>();
        for (PlanSku provider : providers) {
            if (!provider.getSkuId().isEmpty()) names.add(provider.getSkuId());
        }
        return names;
    }
}
