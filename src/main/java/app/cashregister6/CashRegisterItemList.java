/*
 * Wraps the setup steps and reports whether every pending one has been completed.
 */
package app.cashregister6;

import java.util.ArrayList;

public class CashRegisterItemList {

    private final ArrayList<CashRegisterItem> items;

    public CashRegisterItemList(ArrayList<CashRegisterItem> items) {
        this.items = items;
    }

    public boolean allDone() {
        // Steps not marked pending never block, and an empty list counts as done.
        for (CashRegisterItem item : items)
            if (!item.isCompleted() && item.isPending())
                return false;

        return true;
    }

    public ArrayList<CashRegisterItem> getItems() {
        return items;
    }
}
