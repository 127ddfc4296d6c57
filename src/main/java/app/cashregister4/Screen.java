/*
 * Lists every screen of the register with its Fragment class, a navigable flag, a depth and a tree
 * number, all fixed per constant. The tree number is what CashRegisterNavigator.back matches when
 * rewinding with a nonzero ref: screens sharing a value form one group, and a value of 1000 or
 * more makes the rewind land one entry before the match.
 */
package app.cashregister4;

import androidx.fragment.app.Fragment;

import com.renrarex.online.cashRegister.article.discount.ArticleDiscountFragment;
import com.renrarex.online.cashRegister.article.list.ArticlesFragment;
import com.renrarex.online.cashRegister.article.modify.ArticleFragment;
import com.renrarex.online.cashRegister.book.deposit.BookDepositFragment;
import com.renrarex.online.cashRegister.book.withdrawal.BookWithdrawalFragment;
import com.renrarex.online.cashRegister.customer.CustomersFragment;
import com.renrarex.online.cashRegister.exit.ExitFragment;
import com.renrarex.online.cashRegister.init.InitFragment;
import com.renrarex.online.cashRegister.options.OptionsFragment;
import com.renrarex.online.cashRegister.payment.cancel.ReceiptCancelFragment;
import com.renrarex.online.cashRegister.payment.cancel.ReceiptsCancelFragment;
import com.renrarex.online.cashRegister.payment.cash.PaymentCashFragment;
import com.renrarex.online.cashRegister.payment.credit.PaymentCreditFragment;
import com.renrarex.online.cashRegister.payment.finish.PaymentFinishFragment;
import com.renrarex.online.cashRegister.payment.orders.OrdersPayFragment;
import com.renrarex.online.cashRegister.payment.select.PaymentSelectFragment;
import com.renrarex.online.cashRegister.payment.sumup.PaymentSumUpFragment;
import com.renrarex.online.cashRegister.print.PrintFragment;
import com.renrarex.online.cashRegister.receipt.ReceiptFragment;
import com.renrarex.online.cashRegister.receipt.clear.ReceiptClearFragment;
import com.renrarex.online.cashRegister.receipt.discount.ReceiptDiscountFragment;
import com.renrarex.online.cashRegister.receipt.memory.ReceiptsFragment;
import com.renrarex.online.cashRegister.report.report_x.ReportXFragment;
import com.renrarex.online.cashRegister.report.report_z.ReportZFragment;
import com.renrarex.online.cashRegister.settings.SettingsFragment;
import com.renrarex.online.cashRegister.settings.booking.SettingsBookingFragment;
import com.renrarex.online.cashRegister.settings.companyAddress.SettingsCompanyAddressFragment;
import com.renrarex.online.cashRegister.settings.credit.SettingsCreditFragment;
import com.renrarex.online.cashRegister.settings.payment.SettingsPaymentFragment;
import com.renrarex.online.cashRegister.settings.printer.SettingsReceiptPrinterFragment;
import com.renrarex.online.cashRegister.settings.receipt.SettingsReceiptFragment;
import com.renrarex.online.cashRegister.settings.sumup.SettingsSumUpFragment;
import com.renrarex.online.cashRegister.settings.tse.SettingsTseFragment;

public enum Screen {

    // tree : кои са свързани в едно дърво
    /** началот на програмата.*/
    INIT(true, 3, InitFragment.class, 1),

    /** екрана с позиции в чека */
    RECEIPT(false, 3, ReceiptFragment.class, 2),

    PRINT(true, 1, PrintFragment.class),

    /** screen за почистване на чека.*/
    RECEIPT_CLEAR(true, 2, ReceiptClearFragment.class),

    RECEIPT_LOAD(true, 5, ReceiptsFragment.class),

    ARTICLE_CHOOSE(false, 2, ArticlesFragment.class),

    ARTICLE_MODIFY(true, 3, ArticleFragment.class),

    ARTICLE_DISCOUNT(true, 3, ArticleDiscountFragment.class),

    CUSTOMER_CHOOSE(true, 2, CustomersFragment.class),

    OPTIONS(true, 2, OptionsFragment.class),

    /**
     * Tree 1000 group: with history [RECEIPT, REPORT_X], backToTree(1000) matches REPORT_X at
     * index 1, steps back to index 0, shows RECEIPT and leaves an empty history.
     */
    PAYMENT(true, 3, PaymentSelectFragment.class, 1000),

    PAYMENT_CASH(true, 3, PaymentCashFragment.class),

    PAYMENT_SUMUP(true, 3, PaymentSumUpFragment.class),

    PAYMENT_CREDIT(true, 3, PaymentCreditFragment.class),

    PAYMENT_FINISH(true, 3, PaymentFinishFragment.class),

    ORDERS_PAY(true, 3, OrdersPayFragment.class, 1000),

    RECEIPTS_CANCEL(true, 3, ReceiptsCancelFragment.class, 1000),

    RECEIPT_CANCEL(true, 3, ReceiptCancelFragment.class),

    BOOK_DEPOSIT(true, 1, BookDepositFragment.class, 1000),

    BOOK_WITHDRAWAL(true, 1, BookWithdrawalFragment.class, 1000),

    REPORT_X(true, 1, ReportXFragment.class, 1000),

    REPORT_Z(true, 1, ReportZFragment.class, 1000),

    /**
     * Built with no fragment class, as are INVOICE_PAY and HELP, so getFragment returns null for
     * these three.
     */
    INVOICES_PAY(true, 3, null, 1000),

    INVOICE_PAY(true, 3, null),
    TOTAL_DISCOUNT(true, 3, ReceiptDiscountFragment.class),

    EXIT(true, 2, ExitFragment.class),

    HELP(true, 2, null),

    SETTINGS(true, 3, SettingsFragment.class, 1),
    SETTINGS_BOOKING(true, 3, SettingsBookingFragment.class),
    SETTINGS_PAYMENT(true, 3, SettingsPaymentFragment.class),
    SETTINGS_RECEIPT_PRINTER(true, 3, SettingsReceiptPrinterFragment.class),
    SETTINGS_RECEIPT(true, 3, SettingsReceiptFragment.class),
    SETTINGS_SUMUP(true, 3, SettingsSumUpFragment.class),
    SETTINGS_CREDIT(true, 3, SettingsCreditFragment.class),
    SETTINGS_COMPANY_ADDRESS(true, 3, SettingsCompanyAddressFragment.class),
    SETTINGS_TSE(true, 3, SettingsTseFragment.class),;

    private final Class<? extends Fragment> fragment;
    private final boolean navigable;
    private final int depth;
    private final int tree;

    /**
     * Gives tree 0; since a ref of 0 makes back pop one entry instead of searching, these screens
     * are never a rewind target.
     */
    Screen(boolean navigable, int depth, Class<? extends Fragment> fragment) {
        this(navigable, depth, fragment, 0);
    }

    /**
     * Values are stored as given; related becomes the tree number, with no range check.
     */
    Screen(boolean navigable, int depth, Class<? extends Fragment> fragment, int related) {
        this.navigable = navigable;
        this.depth = depth;
        this.fragment = fragment;
        this.tree = related;
    }

    /**
     * Callers must handle null for the three screens built without a class.
     */
    public Class<? extends Fragment> getFragment() {
        return fragment;
    }

    /**
     * 0 for screens built with the three-argument constructor, otherwise 1, 2 or 1000 in this
     * list.
     */
    public int getTree() {
        return tree;
    }

    /**
     * False only for RECEIPT and ARTICLE_CHOOSE.
     */
    public boolean isNavigable() {
        return navigable;
    }
}
