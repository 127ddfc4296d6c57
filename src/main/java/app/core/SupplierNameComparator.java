/*
 * Orders suppliers by name alphabetically, ignoring letter case, for sorting supplier lists.
 */
package app.core;

import com.renrarex.online.old.model.Supplier;

import java.util.Comparator;

public class SupplierNameComparator implements Comparator<Supplier> {
    @Override
    public int compare(Supplier s1, Supplier s2) {
        return s1.getName().compareToIgnoreCase(s2.getName());
    }
}
