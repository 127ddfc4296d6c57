/*
 * Central lookup from entity type codes such as "invoice" or "trackedTime" to what the UI needs
 * for them: plural and singular labels, numbered labels, route paths, icon resources and URL
 * suffixes, plus three suffix tests for the invoice, credit-note and cancellation families. Every
 * switch first turns a null type into an empty string, so null falls to the default branch instead
 * of throwing NullPointerException. Each method picks its own fallback: the type itself, an error
 * route, 0, a marker string or a generic label. The switches are independent, so a new type must
 * be added to each one that should know it.
 */
package app.model2;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;

public class TypeLabels {
    /**
     * Returns the localized plural for known types. Some types share a plural: cashInvoice and
     * invoice both give type_invoices, and cashCreditNote and creditNote both give
     * type_credit_notes. Unknown types fall back to the raw code, so "foo" returns "foo".
     */
    public static String getPluralLabel(Context context, String type) {
        String result;
        switch (type == null ? "" : type) {
            case "article":
                result = context.getString(R.string.type_articles);
                break;
            case "cancellation":
                result = context.getString(R.string.type_cancellations);
                break;
            case "cashCreditNote":
                result = context.getString(R.string.type_credit_notes);
                break;
            case "cashInvoice":
                result = context.getString(R.string.type_invoices);
                break;
            case "creditNote":
                result = context.getString(R.string.type_credit_notes);
                break;
            case "customer":
                result = context.getString(R.string.type_customers);
                break;
            case "dunning":
                result = context.getString(R.string.type_dunnings);
                break;
            case "deliveryNote":
                result = context.getString(R.string.type_delivery_notes);
                break;
            case "expense":
                result = context.getString(R.string.type_expenses);
                break;
            case "invoice":
                result = context.getString(R.string.type_invoices);
                break;
            case "offer":
                result = context.getString(R.string.type_offers);
                break;
            case "order":
                result = context.getString(R.string.type_orders);
                break;
            case "project":
                result = context.getString(R.string.type_projects);
                break;
            case "recurringInvoice":
                result = context.getString(R.string.type_recurring_invoices);
                break;
            case "revenue":
                result = context.getString(R.string.type_revenues);
                break;
            case "supplier":
                result = context.getString(R.string.type_suppliers);
                break;
            case "all":
                result = context.getString(R.string.type_all);
                break;
            case "user":
                result = context.getString(R.string.type_users);
                break;
            case "tenant":
                result = context.getString(R.string.type_tenants);
                break;
            case "todo":
                result = context.getString(R.string.type_todos);
                break;
            case "trackedTime":
                result = context.getString(R.string.type_tracked_times);
                break;
            default:
                result = null;
        }
        // The fallback uses the original argument, not the empty string the switch saw, so a null
        // type returns null here.
        return result != null ? result : type;
    }

    /**
     * Maps a type to an in-app route path. The five invoice-like types share the "invoice" route,
     * article goes to "product" and user goes to "settings/user". revenue, project and any unknown
     * or null type resolve to "error/404"; cashCreditNote and cashCancellation have no case, so
     * they land there as well.
     */
    public static String getRoute(String type) {
        String result;
        switch (type == null ? "" : type) {
            case "article":
                result = "product";
                break;
            // cancellation and creditNote get the "invoice" route too, the same as invoice,
            // cashInvoice and recurringInvoice.
            case "cancellation":
            case "cashInvoice":
            case "creditNote":
            case "invoice":
            case "recurringInvoice":
                result = "invoice";
                break;
            case "revenue":
                result = "error/404";
                break;
            case "customer":
                result = "customer";
                break;
            case "offer":
                result = "offer";
                break;
            case "dunning":
                result = "dunning";
                break;
            case "order":
                result = "order";
                break;
            case "expense":
                result = "expense";
                break;
            case "supplier":
                result = "supplier";
                break;
            case "deliveryNote":
                result = "deliveryNote";
                break;
            // document has a route and an icon but no plural case, so getPluralLabel returns
            // "document" unchanged.
            case "document":
                result = "document";
                break;
            case "user":
                result = "settings/user";
                break;
            case "project":
                result = "error/404";
                break;
            case "trackedTime":
                result = "trackedTime";
                break;
            default:
                result = "error/404";
                break;
        }
        return result;
    }

    public static int getIconRes(String type) {
        int result = 0;
        switch (type == null ? "" : type) {
            case "article":
                result = R.drawable.ic_menu_product;
                break;
            // dunning shares the invoice icon with the invoice types, and both credit-note types
            // share the credited icon.
            case "cancellation":
            case "cashInvoice":
            case "invoice":
            case "dunning":
                result = R.drawable.ic_menu_invoice;
                break;
            case "creditNote":
            case "cashCreditNote":
                result = R.drawable.ic_history_credited;
                break;
            case "customer":
                result = R.drawable.ic_menu_customer;
                break;
            case "project":
                result = R.drawable.ic_menu_project;
                break;
            case "offer":
                result = R.drawable.ic_menu_offer;
                break;
            case "order":
                result = R.drawable.ic_menu_order;
                break;
            case "expense":
                result = R.drawable.ic_menu_expense;
                break;
            case "supplier":
                result = R.drawable.ic_menu_supplier;
                break;
            case "deliveryNote":
                result = R.drawable.ic_menu_delivery_note;
                break;
            case "recurringInvoice":
                result = R.drawable.ic_menu_recurring_invoice;
                break;
            case "tenant":
                // tenant uses the generic user drawable, while user gets ic_responsible.
                result = R.drawable.user;
                break;
            case "trackedTime":
                result = R.drawable.ic_menu_tracked_time;
                break;
            case "user":
                result = R.drawable.ic_responsible;
                break;
            case "document":
                result = R.drawable.ic_menu_document;
                break;
            case "revenue":
                result = R.drawable.ic_menu_revenue;
                break;
        }
        return result;
    }

    /**
     * Gives a suffix only for invoice, revenue, expense and cancellation. Every other type,
     * including cashInvoice and null, gets the literal marker "-empty-" rather than an empty
     * string, so an isEmpty check on the result is false.
     */
    public static String getSuffix(String type) {
        String result;
        switch (type == null ? "" : type) {
            case "invoice":
                result = "/invoice";
                break;
            case "revenue":
                result = "/revenue";
                break;
            case "expense":
                result = "/expense";
                break;
            case "cancellation":
                result = "/cancellation";
                break;
            default:
                result = "-empty-";
                break;
        }
        return result;
    }

    public static String getNumberLabel(Context context, String type, String number) {
        String result;
        switch (type == null ? "" : type) {
            case "offer":
                result = context.getString(R.string.type_offer_no, number);
                break;
            case "order":
                result = context.getString(R.string.type_order_no, number);
                break;
            case "deliveryNote":
                result = context.getString(R.string.type_delivery_note_no, number);
                break;
            case "cancellation":
            case "cashCancellation":
                result = context.getString(R.string.type_cancellation_no, number);
                break;
            case "revenue":
                result = context.getString(R.string.type_revenue_no, number);
                break;
            case "expense":
                result = context.getString(R.string.type_expense_no, number);
                break;
            case "supplier":
                result = context.getString(R.string.type_supplier_no, number);
                break;
            case "recurringInvoice":
                result = context.getString(R.string.type_recurring_invoice_no, number);
                break;
            case "article":
                result = context.getString(R.string.type_article_no, number);
                break;
            case "invoice":
            case "cashInvoice":
                result = context.getString(R.string.type_invoice_no, number);
                break;
            case "creditNote":
            case "cashCreditNote":
                result = context.getString(R.string.type_credit_note_no, number);
                break;
            case "project":
                result = context.getString(R.string.type_project_no, number);
                break;
            case "customer":
                result = context.getString(R.string.type_customer_no, number);
                break;
            default:
                // number is still passed as the format argument here, so the unknown label
                // receives it like every other case.
                result = context.getString(R.string.type_unknown_no, number);
        }
        return result;
    }

    /**
     * Localized singular label. It covers more codes than getPluralLabel: document,
     * cashCancellation, depositInvoice and closingInvoice have a singular string but no plural
     * case. Unknown codes return the code itself and null returns null, using the same fallback as
     * getPluralLabel.
     */
    public static String getSingularLabel(Context context, String type) {
        String result;
        switch (type == null ? "" : type) {
            case "all":
                result = context.getString(R.string.type_all);
                break;
            case "tenant":
                result = context.getString(R.string.type_tenant);
                break;
            case "dunning":
                result = context.getString(R.string.type_dunning);
                break;
            case "article":
                result = context.getString(R.string.type_article);
                break;
            case "cancellation":
                result = context.getString(R.string.type_cancellation);
                break;
            case "cashCreditNote":
                result = context.getString(R.string.type_cash_credit_note);
                break;
            case "cashInvoice":
                result = context.getString(R.string.type_cash_invoice);
                break;
            case "creditNote":
                result = context.getString(R.string.type_credit_note);
                break;
            case "customer":
                result = context.getString(R.string.type_customer);
                break;
            case "deliveryNote":
                result = context.getString(R.string.type_delivery_note);
                break;
            case "document":
                result = context.getString(R.string.type_document);
                break;
            case "cashCancellation":
                result = context.getString(R.string.type_cash_cancellation);
                break;
            case "expense":
                result = context.getString(R.string.type_expense);
                break;
            case "offer":
                result = context.getString(R.string.type_offer);
                break;
            case "order":
                result = context.getString(R.string.type_order);
                break;
            case "project":
                result = context.getString(R.string.type_project);
                break;
            case "recurringInvoice":
                result = context.getString(R.string.type_recurring_invoice);
                break;
            case "revenue":
                result = context.getString(R.string.type_revenue);
                break;
            case "supplier":
                result = context.getString(R.string.type_supplier);
                break;
            // depositInvoice and closingInvoice have labels here only; getRoute sends them to
            // "error/404" and getIconRes returns 0 for them.
            case "depositInvoice":
                result = context.getString(R.string.type_deposit_invoice);
                break;
            case "invoice":
                result = context.getString(R.string.type_invoice);
                break;
            case "closingInvoice":
                result = context.getString(R.string.type_closing_invoice);
                break;
            case "user":
                result = context.getString(R.string.type_user);
                break;
            case "todo":
                result = context.getString(R.string.type_todo);
                break;
            case "trackedTime":
                result = context.getString(R.string.type_tracked_time);
                break;
            default:
                result = null;
        }
        return result != null ? result : type;
    }

    /**
     * Case-insensitive suffix test. "cashInvoice", "recurringInvoice", "depositInvoice" and
     * "closingInvoice" all count as invoices because their lowercased forms end with "invoice";
     * null gives false.
     */
    public static boolean isInvoice(String type) {
        return type != null && type.toLowerCase().endsWith("invoice");
    }

    /**
     * Lowercases both sides, so "cashCreditNote" becomes "cashcreditnote" and ends with
     * "creditnote"; null gives false.
     */
    public static boolean isCreditNote(String type) {
        return type != null && type.toLowerCase().endsWith("creditNote".toLowerCase());
    }

    /**
     * Matches cancellation and cashCancellation alike, since only the lowercased ending is
     * checked; null gives false.
     */
    public static boolean isCancellation(String type) {
        return type != null && type.toLowerCase().endsWith("cancellation");
    }
}
