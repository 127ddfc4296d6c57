/*
 * Declares a static table of product rows, each a single string of colon-separated fields, and
 * inherits the billing-period list from BillingPeriods.
 */
package app.store.products;

/**
 * Each row splits on ':' into seven space-padded fields, so values need trimming. For example, the
 * 0008 row yields s_mobile_month_2021_09, mbo_3_p1m_m, 0008, a, month, s_mobile_month_2021_09 and
 * 20.159. The second and sixth fields may be blank. The fifth is month, year or all, and all is
 * not in PERIODS. The last row has an empty seventh field, so a plain String.split returns only
 * six parts for it.
 */
public class ProductTable extends BillingPeriods{
    // Colon-separated product rows
    public static final String[] PRODUCT_ROWS = {
            "         s_mobile_month:mb_1_p1m_s :0001:d:month:                       : 7.555",
            "         m_mobile_month:mb_1_p1m_m :0002:d:month:                       :20.159",
            "         l_mobile_month:mb_1_p1m_l :0003:d:month:                       :45.369",
            "    s_mobile_month_2021:mbo_2_p1m_s:0004:d:month:                       : 7.555",
            "    m_mobile_month_2021:mbo_2_p1m_m:0005:d:month:                       :20.159",
            "    l_mobile_month_2021:mbo_2_p1m_l:0006:d:month:                       :45.369",
            "xs_mobile_month_2021_09:mbo_3_p1m_s:0007:a:month:xs_mobile_month_2021_09: 7.555",
            " s_mobile_month_2021_09:mbo_3_p1m_m:0008:a:month: s_mobile_month_2021_09:20.159",
            " m_mobile_month_2021_09:mbo_3_p1m_l:0009:a:month: m_mobile_month_2021_09:45.369",
            "          s_mobile_year:mb_1_p1y_s :1001:d: year:                      : 75.620",
            "          m_mobile_year:mb_1_p1y_m :1002:d: year:                      :193.268",
            "          l_mobile_year:           :1003:d: year:                      :504.193",
            "     s_mobile_year_2021:mbo_2_p1y_s:1004:d: year:                      : 75.620",
            "     m_mobile_year_2021:mbo_2_p1y_m:1005:d: year:                      :193.268",
            "     l_mobile_year_2021:           :1006:d: year:                      :504.193",
            " xs_mobile_year_2021_09:mbo_3_p1y_s:1007:a: year:xs_mobile_year_2021_09: 75.620",
            "  s_mobile_year_2021_09:mbo_3_p1y_m:1008:a: year: s_mobile_year_2021_09:193.268",
            "  m_mobile_year_2021_09:           :1009:w: year: m_mobile_year_2021_09:504.193",
            "              l_2021_09:           :9999:c:  all:             l_2021_09:"
    };
}
