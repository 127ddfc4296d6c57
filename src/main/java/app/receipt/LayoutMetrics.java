package app.receipt;

import android.content.res.Resources;

/**
 * Sizes of the stored-receipt cards.
 */
final class LayoutMetrics {
    // Width of one receipt card in dp
    private static final int CARD_WIDTH_DP = 240;

    private LayoutMetrics() {
    }

    /**
     * @return the card width in pixels of this screen
     */
    static int getCardWidth() {
        return Math.round(CARD_WIDTH_DP * Resources.getSystem().getDisplayMetrics().density);
    }
}
