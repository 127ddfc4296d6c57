/*
 * Base for list adapters whose entries are ItemBase values: either a plain string entry or an
 * entity entry that wraps a customer, supplier or product.
 */
package app.adapters;

import android.widget.BaseAdapter;

import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.Product;
import com.renrarex.online.old.model.Supplier;

public abstract class ItemAdapter extends BaseAdapter {
    public ItemAdapter() {
    }

    public abstract static class ItemBase {
    }

    public final static class StringItem extends ItemBase {

        public final String value;

        public StringItem(final String value) {
            this.value = value;
        }
    }

    /**
     * Each constructor sets exactly one of the three fields and leaves the other two null, so
     * callers find the kind by checking which field is non-null.
     */
    public final static class EntityItem extends ItemBase {
        public Customer customer;
        public Supplier supplier;
        public Product product;

        public EntityItem(Customer customer1) {
            customer = customer1;
        }

        public EntityItem(Supplier supplier1) {
            supplier = supplier1;
        }

        public EntityItem(Product product) {
            this.product = product;
        }
    }
}
