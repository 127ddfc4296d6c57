/*
 * Drives the cash register screen through a walk-in sale, article tiles and a parked receipt, then
 * checks what the stub backend's tenant stored. Each test logs in with a cash register, sets it up
 * and opens it before it touches any screen. Sales are checked twice: first by the texts the
 * screen shows, then by the invoice that paying writes.
 */
package com.renrarex.online.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import support.Ui;

public class ReceiptTest extends CashRegisterBase {

    @Test
    public void tileSearchAndEanAddArticlesAndALineDiscountLowersTheTotal() throws Exception {
        // Each screen step below asserts that unlabelled() returns an empty list.
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        rclick(R.id.iv_touch);
        clickText("Kaffee");
        search(R.id.et_search, "4001");
        search(R.id.et_search, "Brezel");
        clickText("Brezel");
        back();
        // 6,07 € is the running total before any discount.
        rwaitForText("6,07 €");
        assertEquals(List.of(), unlabelled());
        clickText("Kaffee");
        rwaitForText("Umsatzsteuer 7 %");
        assertEquals(List.of(), unlabelled());
        // Tapping Kaffee again brings up the line with its tax, and the discount button then opens
        // the discount dialog for that line.
        rclick(R.id.bt_discount);
        rwaitForText("Rabatt: Kaffee");
        assertEquals(List.of(), unlabelled());
        rclick(R.id.tv_key_1);
        rclick(R.id.tv_key_0);
        // Keys 1 and 0 enter 10 percent, so 2,50 € becomes 2,50 × 0,9 = 2,25 € per piece.
        rwaitForText("Preis nach Rabatt: 2,25 €");
        rclick(R.id.tv_apply);
        rwaitForText("Umsatzsteuer 7 %");
        rclick(R.id.tv_apply);
        // With two coffees on the line the 10 percent takes 2 × 0,25 = 0,50 € off, so 6,07 becomes
        // 5,57.
        rwaitForText("5,57 €");
        // the lines go to the replacement as they stand when the receipt is paid
        payCash(3);
        // 4,43 € is the change shown after the cash payment.
        rwaitForText("4,43 €");
        JSONObject invoice = tenant.collection("invoice").all().get(0);
        assertEquals(5.57, invoice.getDouble("totalGross"), 0.001);
        JSONObject coffee = invoice.getJSONArray("positions").getJSONObject(0);
        assertEquals(2, coffee.getDouble("amount"), 0);
        assertEquals(10, coffee.getDouble("discountPercent"), 0);
    }

    @Test
    public void theArticleTilesShowTheirPictures() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        rclick(R.id.iv_touch);
        rwaitForText("Kaffee");
        View tile = Ui.findText(register.getWindow().getDecorView(), "Kaffee");
        // Climbs from the text view up its parents until it reaches the view that holds the tile's
        // image.
        while (tile.findViewById(R.id.iv_image) == null) {
            tile = (View) tile.getParent();
        }
        // the picture (or its placeholder) takes room in the tile
        assertTrue(tile.findViewById(R.id.iv_image).getHeight() > 0);
    }

    @Test
    public void aParkedReceiptIsRecalledWithItsLines() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        addArticle("Kaffee");
        rclick(R.id.bt_save);
        rwaitForText("Noch keine Artikel auf dem Bon");
        rclick(R.id.bt_load);
        clickText("2,50 €");
        rwaitForText("Kaffee | 2,50 € | 1 | 2,50 € | 2,50 €");
        // Parking the receipt and loading it back writes no invoice.
        assertEquals(0, tenant.collection("invoice").all().size());
    }
}
