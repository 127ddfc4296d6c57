/*
 * Shares a fixed-size list of the two billing periods, month and year.
 */
package app.store.products;

import java.util.Arrays;
import java.util.List;

abstract public class BillingPeriods {

    public static final List<String> PERIODS = Arrays.asList(
            "month", "year"
    );

}
