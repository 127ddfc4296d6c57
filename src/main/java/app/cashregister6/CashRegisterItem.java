/*
 * Immutable description of one setup step: the screen it belongs to, its icon and title resources,
 * and three status flags read by the adapter and CashRegisterItemList.
 */
package app.cashregister6;

import app.cashregister4.Screen;

public class CashRegisterItem {

    private final int iconRes;
    private final Screen type;
    private final int titleRes;
    private final boolean pending;
    private final boolean completed;
    private final boolean skippable;

    /**
     * Order matters here: the three adjacent booleans are completed, pending and skippable, and
     * are easily swapped at call sites.
     */
    public CashRegisterItem(Screen type, boolean completed, boolean pending, boolean skippable, int iconRes, int titleRes) {
        this.type = type;
        this.completed = completed;
        this.pending = pending;
        this.skippable = skippable;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Screen getType() {
        return type;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isSkippable() {
        return skippable;
    }
}
