/*
 * Orders products by title alphabetically, ignoring letter case, for sorting product lists.
 */
package app.core;

import com.renrarex.online.old.model.Product;

import java.util.Comparator;

public class ProductTitleComparator implements Comparator<Product> {
    @Override
    public int compare(Product p1, Product p2) {
        return p1.getTitle().compareToIgnoreCase(p2.getTitle());
    }

}
