package com.renrarex.online.sales;

import org.junit.Test;

public class InvoicesTest extends SalesBase {

    @Test
    public void probe() throws Exception {
        startPaid();
        navigate("invoices");
        try { support.Ui.waitFor("x", () -> false); } catch (AssertionError e) { }
        System.out.println("SHOWN " + current() + ": " + shown());
    }
}
