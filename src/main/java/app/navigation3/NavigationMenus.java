/*
 * Defines the app's navigation catalogue in three parts: a flat list of route entries, a grouped
 * bottom drawer, and a sidebar list. buildRoutes creates every NavigationEntry, each pairing a
 * lookup key such as "invoice/new" with a screen class, a title string and, for many, an icon. It
 * then appends whatever NavigationRegistry holds. The two menu builders do not create entries
 * themselves. They ask a NavigationHelper to look up route keys through resolveEntries and take
 * each found entry's descriptor as a NavigationItem, adding plain section-header items between the
 * looked-up ones. Route keys are the only link between the menus and the route table, so renaming
 * a key in buildRoutes means changing the matching string in the menu arrays too.
 */
package app.navigation3;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.accountant.export.AccountantExportFragment;
import com.renrarex.online.accountant.export.AccountantExportsFragment;
import com.renrarex.online.accountant.export.send.AccountantExportSendFragment;
import com.renrarex.online.banking.bankAccount.BankAccountsListFragment;
import com.renrarex.online.banking.bankAgreement.BankingAgreementFragment;
import com.renrarex.online.banking.bankBooking.BookingsListFragment;
import com.renrarex.online.banking.bookingDetail.BookingDetailFragment;
import com.renrarex.online.banking.pickBank.BankingPickBankFragment;
import com.renrarex.online.banking.redirect.RedirectFragment;
import com.renrarex.online.cashRegister.CashRegisterActivity;
import com.renrarex.online.core.activities.ActivitiesFragment;
import com.renrarex.online.core.preview.PreviewFragment;
import com.renrarex.online.core.preview.PreviewSendFragment;
import com.renrarex.online.customers.CustomersFragment;
import com.renrarex.online.dashboard.DashboardFragment;
import com.renrarex.online.deliveryNotes.DeliveryNotesFragment;
import com.renrarex.online.development.DevelopmentFragment;
import com.renrarex.online.documents.DocumentDetailFragment;
import com.renrarex.online.documents.DocumentFragment;
import com.renrarex.online.documents.DocumentsFragment;
import com.renrarex.online.dunning.DunningFragment;
import com.renrarex.online.expenses.ExpensesFragment;
import com.renrarex.online.fragments.AVVFragment;
import com.renrarex.online.fragments.ComponentsTestFragment;
import com.renrarex.online.fragments.LegalNoticeFragment;
import com.renrarex.online.fragments.PrivacyPolicyFragment;
import com.renrarex.online.fragments.TermsAndConditionsFragment;
import com.renrarex.online.fragments.WelcomeFragment;
import com.renrarex.online.fragments.confirmation.ConfirmEMailFragment;
import com.renrarex.online.fragments.confirmation.ConfirmationFragment;
import com.renrarex.online.fragments.error.Error403Fragment;
import com.renrarex.online.fragments.error.Error404Fragment;
import com.renrarex.online.fragments.error.Error409Fragment;
import com.renrarex.online.fragments.login.LoginFragment;
import com.renrarex.online.fragments.passwordRecover.PasswordRecoverFragment;
import com.renrarex.online.fragments.registration.RegistrationFragment;
import com.renrarex.online.invoices.InvoiceDetailFragment;
import com.renrarex.online.invoices.InvoicesFragment;
import com.renrarex.online.offers.OffersFragment;
import com.renrarex.online.old.CustomerAddEditActivity;
import com.renrarex.online.old.CustomerDetailsActivity;
import com.renrarex.online.old.DeliveryAddEditActivity;
import com.renrarex.online.old.DeliveryDetailsActivity;
import com.renrarex.online.old.ExpensesAddEditActivity;
import com.renrarex.online.old.InvoiceAddEditActivity;
import com.renrarex.online.old.OfferAddEditActivity;
import com.renrarex.online.old.OfferDetailsActivity;
import com.renrarex.online.old.OrderAddEditActivity;
import com.renrarex.online.old.OrderDetailsActivity;
import com.renrarex.online.old.ProductAddEditActivity;
import com.renrarex.online.old.ProductDetailsActivity;
import com.renrarex.online.old.SupplierAddEditActivity;
import com.renrarex.online.old.TimeTrackAddEditActivity;
import com.renrarex.online.old.TimeTrackDetailsActivity;
import com.renrarex.online.old.banking.OldAddBankingActivity;
import com.renrarex.online.onBoarding.OnBoardingFragment;
import com.renrarex.online.orders.OrdersFragment;
import com.renrarex.online.payment.PaymentFragment;
import com.renrarex.online.products.ProductsFragment;
import com.renrarex.online.search.SearchFragment;
import com.renrarex.online.settings.account.SettingsAccountFragment;
import com.renrarex.online.settings.account.delete.SettingsAccountDeleteFragment;
import com.renrarex.online.settings.account.email.SettingsAccountEmailFragment;
import com.renrarex.online.settings.attachments.SettingsAttachmentsFragment;
import com.renrarex.online.settings.cashRegister.SettingsCashRegisterFragment;
import com.renrarex.online.settings.cashRegister.booking.SettingsCashRegisterBookingFragment;
import com.renrarex.online.settings.cashRegister.credit.SettingsCashRegisterCreditFragment;
import com.renrarex.online.settings.cashRegister.payment.SettingsCashRegisterPaymentFragment;
import com.renrarex.online.settings.cashRegister.printer.SettingsCashRegisterReceiptPrinterFragment;
import com.renrarex.online.settings.cashRegister.receipt.SettingsCashRegisterReceiptFragment;
import com.renrarex.online.settings.cashRegister.sumup.SettingsCashRegisterSumUpFragment;
import com.renrarex.online.settings.cashRegister.tse.SettingsCashRegisterTseFragment;
import com.renrarex.online.settings.company.SettingsCompanyFragment;
import com.renrarex.online.settings.company.address.SettingsCompanyAddressFragment;
import com.renrarex.online.settings.company.communication.SettingsCompanyCommunicationFragment;
import com.renrarex.online.settings.company.tax.SettingsCompanyTaxFragment;
import com.renrarex.online.settings.deliveryConditions.DeliveryConditionFragment;
import com.renrarex.online.settings.deliveryConditions.DeliveryConditionsFragment;
import com.renrarex.online.settings.documentScan.SettingsDocumentScanFragment;
import com.renrarex.online.settings.dunnings.SettingsDunningFragment;
import com.renrarex.online.settings.dunnings.SettingsDunningsFragment;
import com.renrarex.online.settings.moreSettings.SettingsMoreSettingsFragment;
import com.renrarex.online.settings.moreSettings.articleCategories.SettingsArticleCategoriesFragment;
import com.renrarex.online.settings.moreSettings.articleUnits.SettingsArticleUnitsFragment;
import com.renrarex.online.settings.moreSettings.customerCategories.SettingsCustomerCategoriesFragment;
import com.renrarex.online.settings.moreSettings.jobTitles.SettingsJobTitlesFragment;
import com.renrarex.online.settings.moreSettings.numeration.SettingsNumerationFragment;
import com.renrarex.online.settings.moreSettings.numeration.SettingsNumerationsFragment;
import com.renrarex.online.settings.moreSettings.salutations.SettingsSalutationsFragment;
import com.renrarex.online.settings.moreSettings.titles.SettingsTitlesFragment;
import com.renrarex.online.settings.myself.SettingsMyselfFragment;
import com.renrarex.online.settings.myself.email.SettingsMyselfEmailFragment;
import com.renrarex.online.settings.myself.name.SettingsMyselfNameFragment;
import com.renrarex.online.settings.myself.password.SettingsMyselfPasswordFragment;
import com.renrarex.online.settings.myself.remoteAccess.SettingsMyselfRemoteAccessFragment;
import com.renrarex.online.settings.notifications.SettingsNotificationsFragment;
import com.renrarex.online.settings.paymentConditions.PaymentConditionFragment;
import com.renrarex.online.settings.paymentConditions.PaymentConditionsFragment;
import com.renrarex.online.settings.settings.SettingsFragment;
import com.renrarex.online.settings.tax.SettingsTaxFragment;
import com.renrarex.online.settings.tax.common.SettingsTaxCommonFragment;
import com.renrarex.online.settings.tax.consultant.SettingsTaxConsultantFragment;
import com.renrarex.online.settings.tax.financialYear.SettingsTaxFinancialYearFragment;
import com.renrarex.online.settings.tax.price.SettingsTaxPriceFragment;
import com.renrarex.online.settings.textModules.SettingsTextModuleFragment;
import com.renrarex.online.settings.textModules.SettingsTextModulesFragment;
import com.renrarex.online.settings.users.SettingsUserFragment;
import com.renrarex.online.settings.users.SettingsUsersFragment;
import com.renrarex.online.subscription.fragment.SubscriptionFragment;
import com.renrarex.online.subscription.fragment.SubscriptionsFragment;
import com.renrarex.online.suppliers.SuppliersFragment;
import com.renrarex.online.tenant.TenantSwitchFragment;
import com.renrarex.online.todos.TodoDetailFragment;
import com.renrarex.online.todos.TodoFragment;
import com.renrarex.online.todos.TodosFragment;
import com.renrarex.online.trackedTime.TrackedTimesFragment;

import app.navigation2.NavigationItem;
import app.navigation2.NavigationItemGroup;

import java.util.ArrayList;

/**
 * Stateless holder of static builders; nothing is cached between calls, so every call returns
 * freshly built lists that the caller may change without affecting later calls.
 */
public class NavigationMenus {

    /**
     * Turns route keys into menu items in the order given. Keys the helper cannot find are dropped
     * without an error, so the result can be shorter than the input. For the three keys {"a",
     * "missing", "b"} where only "missing" is unknown, the result holds two items, for "a" then
     * "b". An empty array yields an empty list. A repeated key yields the same descriptor twice.
     * Passing a null array throws NullPointerException at the loop.
     */
    private static ArrayList<NavigationItem> resolveEntries(final NavigationHelper helper, final String[] entries) {
        ArrayList<NavigationItem> items = new ArrayList<>();
        for (String entry: entries) {
            // The lookup goes through the helper rather than through buildRoutes, so what counts
            // as "found" is whatever table the helper searches.
            NavigationEntry routeEntry = helper.findEntry(entry);
            // A null here means the key is unknown to the helper. Skipping it keeps one bad key
            // from breaking the whole menu.
            if (routeEntry != null) {
                items.add(routeEntry.getDescriptor());
            }
        }
        // The caller gets a new list each time and may append to it, as buildDrawerItems does with
        // its scanning group.
        return items;
    }

    /**
     * Builds the five top-level drawer groups in display order: start, search, a "new" group, a
     * scanning group and a menu group. Only the "new" and scanning groups carry child items, and
     * both are filled by key lookup, so their sizes depend on which keys the helper finds.
     */
    public static ArrayList<NavigationItemGroup> buildDrawerItems(final NavigationHelper helper) {
        ArrayList<NavigationItemGroup> groups = new ArrayList<>();
        // This group and the search and menu groups use the constructor that takes a string key
        // plus icon and title, with no child list. The scanning and "new" groups use the other
        // constructor, with no key and a list of children.
        groups.add(new NavigationItemGroup("dashboard", R.drawable.ic_menu_statistics, R.string.nav_start));
        groups.add(new NavigationItemGroup("search", R.drawable.ic_menu_search, R.string.nav_search));
        ArrayList<NavigationItem> components = new ArrayList<>();
        components.addAll(resolveEntries(helper, new String[]{"todo/new"}));
        // A NavigationItem built from a title resource alone serves as a section header. It is
        // added whether or not any entry below it resolves, so a section whose keys are all
        // missing still shows its header with nothing under it.
        components.add(new NavigationItem(R.string.nav_sale));
        // These keys all use the "/new" form. In buildRoutes each of them maps to an add/edit
        // screen, not to the matching list screen.
        components.addAll(resolveEntries(helper, new String[]{
                "invoice/new", "order/new", "offer/new", "deliveryNote/new", "trackedTime/new"
        }));
        components.add(new NavigationItem(R.string.nav_master_data));
        components.addAll(resolveEntries(helper, new String[]{"customer/new", "supplier/new", "product/new"}));
        components.add(new NavigationItem(R.string.nav_finance));
        // "banking/new" and "expense/new" are both registered through forActivity in buildRoutes,
        // so these two items open Activity classes rather than fragments.
        components.addAll(resolveEntries(helper, new String[]{"banking/new", "expense/new"}));
        components.add(new NavigationItem(R.string.nav_documents));
        // Image is listed before file here, which is the reverse of their order in buildRoutes.
        // Menu order comes only from these arrays, never from the route list.
        components.addAll(resolveEntries(helper, new String[]{"document/image", "document/file"}));
        // Created after all sections are appended, so the group receives the complete child list.
        // Adding to components after this line would still change the group only if the group
        // keeps the list itself, which is not shown here.
        groups.add(new NavigationItemGroup(R.drawable.ic_menu_add, R.string.nav_new, components));
        // The scanning group has no headers. It mixes two document routes with the product
        // EAN-scan route; with all keys found it holds 3 items.
        ArrayList<NavigationItem> items = resolveEntries(helper, new String[]{"document/scan", "document/scans", "product/scan"});
        groups.add(new NavigationItemGroup(R.drawable.ic_menu_scan, R.string.nav_scanning, items));
        // The last group carries only a key, icon and title. What opening it shows is decided
        // wherever the "menu" key is handled, not here.
        groups.add(new NavigationItemGroup("menu", R.drawable.ic_menu_more_lines, R.string.nav_menu));
        return groups;
    }

    /**
     * Builds the flat sidebar list: two leading entries, then five sections, each made of a header
     * item followed by looked-up entries. With every key found the list holds 20 items: 15 entries
     * and 5 headers. Unlike the drawer, these keys name the list screens, for example "invoices"
     * rather than "invoice/new".
     */
    public static ArrayList<NavigationItem> buildSidebarItems(final NavigationHelper helper) {
        ArrayList<NavigationItem> items = new ArrayList<>();
        items.addAll(resolveEntries(helper, new String[]{"dashboard", "todos"}));
        // The sale, master data, finance and documents headers reuse the same title resources as
        // the drawer's "new" group, so renaming one of those strings changes both menus.
        items.add(new NavigationItem(R.string.nav_sale));
        items.addAll(resolveEntries(helper, new String[]{"invoices", "orders", "offers", "deliveryNotes", "trackedTimes"}));
        items.add(new NavigationItem(R.string.nav_master_data));
        items.addAll(resolveEntries(helper, new String[]{"customers", "suppliers", "products"}));
        items.add(new NavigationItem(R.string.nav_finance));
        // "documentExports" sits under the finance header here, although buildRoutes gives that
        // route its own "ACCOUNTANT_EXPORT" value instead of the "ACCOUNTING" value used by the
        // banking routes.
        items.addAll(resolveEntries(helper, new String[]{"banking", "expenses", "documentExports"}));
        items.add(new NavigationItem(R.string.nav_documents));
        items.addAll(resolveEntries(helper, new String[]{"documents"}));
        items.add(new NavigationItem(R.string.nav_cash_register));
        // The cash register section holds one key, which buildRoutes maps to an Activity through
        // forActivity.
        items.addAll(resolveEntries(helper, new String[]{"cashRegister"}));
        return items;
    }

    /**
     * Returns every route as an ordered list. Several factory methods differ in which arguments
     * they take. In all of them the first string is a name and the second string is the key that
     * resolveEntries and findEntry-style lookups use; the class argument is the screen opened.
     * Many entries share a name or a class and differ only in key, so the key is the field that
     * tells them apart.
     */
    public static ArrayList<NavigationEntry> buildRoutes() {
        ArrayList<NavigationEntry> routes = new ArrayList<>();
        // forTopLevel takes only name, key, title and class, with no icon or integer argument.
        // Here it is used just for the login and registration routes.
        routes.add(NavigationEntry.forTopLevel("LoginFragment", "login", R.string.login, LoginFragment.class));
        routes.add(NavigationEntry.forTopLevel("RegistrationFragment", "registration", R.string.registration, RegistrationFragment.class));
        // forFragmentWithTitle adds one integer before the title. The value 2 is passed through as
        // given.
        routes.add(NavigationEntry.forFragmentWithTitle("PasswordRecoverFragment", "passwordForgotten", 2, R.string.forgot_password, PasswordRecoverFragment.class));
        // forFragment takes an integer and then an icon resource before the title. The four routes
        // built with it from here pass 18 and an icon of 0, so none of them gets a drawable.
        routes.add(NavigationEntry.forFragment("ConfirmationFragment", "confirmation", 18, 0, R.string.resend_activation_code, ConfirmationFragment.class));
        routes.add(NavigationEntry.forFragment("ConfirmEMailFragment", "confirmEmail", 18, 0, R.string.confirm_email_resend, ConfirmEMailFragment.class));
        routes.add(NavigationEntry.forFragment("OnBoardingFragment", "onBoarding", 18, 0, R.string.on_boarding, OnBoardingFragment.class));
        routes.add(NavigationEntry.forFragment("WelcomeFragment", "welcome", 18, 0, R.string.welcome_title, WelcomeFragment.class));
        // forFragmentSimple takes the same four values as forTopLevel. The three error routes use
        // keys under "error/" with the status number as the last segment.
        routes.add(NavigationEntry.forFragmentSimple("Error403Fragment", "error/403", R.string.error_403, Error403Fragment.class));
        routes.add(NavigationEntry.forFragmentSimple("Error404Fragment", "error/404", R.string.error_404, Error404Fragment.class));
        routes.add(NavigationEntry.forFragmentSimple("Error409Fragment", "error/409", R.string.error_409, Error409Fragment.class));
        // This is the only route passing 16 as the integer argument, and one of the few
        // forFragment calls with a real icon.
        routes.add(NavigationEntry.forFragment("DevelopmentFragment", "settings/development", 16, R.drawable.ic_menu_settings, R.string.settings_development, DevelopmentFragment.class));
        routes.add(NavigationEntry.forFragmentSimple("LegalNoticeFragment", "legalNotice", R.string.legal_notice, LegalNoticeFragment.class));
        routes.add(NavigationEntry.forFragmentSimple("PrivacyPolicyFragment", "privacyPolicy", R.string.data_protection, PrivacyPolicyFragment.class));
        routes.add(NavigationEntry.forFragmentSimple("TermsAndConditionsFragment", "termsAndConditions", R.string.tc, TermsAndConditionsFragment.class));
        routes.add(NavigationEntry.forFragmentSimple("AVVFragment", "avv", R.string.avv, AVVFragment.class));
        // The name strings given here differ from the class names ("PrintPreviewFragment" for
        // PreviewFragment, "SendFragment" for PreviewSendFragment). The name is stored as given
        // and does not have to match the class.
        routes.add(NavigationEntry.forFragmentSimple("PrintPreviewFragment", "preview", R.string.preview, PreviewFragment.class));
        routes.add(NavigationEntry.forFragmentSimple("SendFragment", "preview/send", R.string.preview_send, PreviewSendFragment.class));
        // create is the fullest factory. After name and key it takes a string, an integer, an icon
        // and a title. The string "+++++++" is passed through unchanged wherever it appears; an
        // icon of 0 again means no drawable.
        routes.add(NavigationEntry.create("DunningFragment", "dunning", "+++++++", 2, 0, R.string.dunning, DunningFragment.class));
        routes.add(NavigationEntry.forFragmentSimple("ActivitiesFragment", "activities", R.string.nav_activities, ActivitiesFragment.class));
        // The "search" and "dashboard" keys match the string keys given to the drawer groups in
        // buildDrawerItems. The menus themselves never use this entry's icon or title, because
        // those groups set their own.
        routes.add(NavigationEntry.create("SearchFragment", "search", "+++++++", 2, R.drawable.ic_menu_search, R.string.app_search, SearchFragment.class));
        routes.add(NavigationEntry.create("DashboardFragment", "dashboard", "+++++++", 2, R.drawable.ic_menu_dashboard, R.string.nav_dashboard, DashboardFragment.class));
        routes.add(NavigationEntry.create("CustomersFragment", "customers", "CUSTOMERS", 2, R.drawable.ic_menu_customer, R.string.customers, CustomersFragment.class));
        // forActivity takes name, key, a string, icon, title and an Activity class, with no
        // integer argument. The customer detail, new and edit routes share the name
        // "CustomerFragment". The new and edit routes also share one Activity class, so only the
        // key separates them.
        routes.add(NavigationEntry.forActivity("CustomerFragment", "customer", "CUSTOMERS", R.drawable.ic_menu_customer, R.string.nav_customer, CustomerDetailsActivity.class));
        routes.add(NavigationEntry.forActivity("CustomerFragment", "customer/new", "CUSTOMERS", R.drawable.ic_menu_customer, R.string.nav_customer_new, CustomerAddEditActivity.class));
        routes.add(NavigationEntry.forActivity("CustomerFragment", "customer/edit", "CUSTOMERS", R.drawable.ic_menu_customer, R.string.nav_customer_edit, CustomerAddEditActivity.class));
        routes.add(NavigationEntry.create("SuppliersFragment", "suppliers", "SUPPLIERS", 2, R.drawable.ic_menu_supplier, R.string.suppliers, SuppliersFragment.class));
        // Both the "supplier" and "supplier/new" keys point at the add/edit Activity with the same
        // title, so opening either one reaches the same screen.
        routes.add(NavigationEntry.forActivity("SupplierFragment", "supplier", "SUPPLIERS", R.drawable.ic_menu_supplier, R.string.nav_supplier_new, SupplierAddEditActivity.class));
        routes.add(NavigationEntry.forActivity("SupplierFragment", "supplier/new", "SUPPLIERS", R.drawable.ic_menu_supplier, R.string.nav_supplier_new, SupplierAddEditActivity.class));
        routes.add(NavigationEntry.forActivity("SupplierFragment", "supplier/edit", "SUPPLIERS", R.drawable.ic_menu_supplier, R.string.nav_supplier_edit, SupplierAddEditActivity.class));
        // Each business area follows the same layout: a list route made by create with integer 2,
        // then a detail route, a "/new" route and an "/edit" route for the same area. The
        // uppercase string is the same for every route in the area.
        routes.add(NavigationEntry.create("ProductsFragment", "products", "ARTICLES", 2, R.drawable.ic_menu_product, R.string.article, ProductsFragment.class));
        routes.add(NavigationEntry.forActivity("ProductFragment", "product", "ARTICLES", R.drawable.ic_menu_product, R.string.article, ProductDetailsActivity.class));
        routes.add(NavigationEntry.forActivity("ProductFragment", "product/new", "ARTICLES", R.drawable.ic_menu_product, R.string.nav_article_new, ProductAddEditActivity.class));
        routes.add(NavigationEntry.forActivity("ProductFragment", "product/edit", "ARTICLES", R.drawable.ic_menu_product, R.string.nav_article_edit, ProductAddEditActivity.class));
        // The "product/scan" key opens the same Activity as new and edit but has its own title.
        // Only the key tells that Activity which case it serves, if it reads the key at all.
        routes.add(NavigationEntry.forActivity("ProductFragment", "product/scan", "ARTICLES", R.drawable.ic_menu_product, R.string.nav_article_ean_scan, ProductAddEditActivity.class));
        routes.add(NavigationEntry.create("InvoicesFragment", "invoices", "INVOICES", 2, R.drawable.ic_menu_invoice, R.string.invoices, InvoicesFragment.class));
        // Invoices are the only area shown whose detail route is a fragment made by create; the
        // new and edit routes below still use an Activity.
        routes.add(NavigationEntry.create("InvoiceDetailFragment", "invoice", "INVOICES", 2, R.drawable.ic_menu_invoice, R.string.invoice, InvoiceDetailFragment.class));
        routes.add(NavigationEntry.forActivity("InvoiceFragment", "invoice/new", "INVOICES", R.drawable.ic_menu_invoice, R.string.nav_invoice_new, InvoiceAddEditActivity.class));
        routes.add(NavigationEntry.forActivity("InvoiceFragment", "invoice/edit", "INVOICES", R.drawable.ic_menu_invoice, R.string.nav_invoice_edit, InvoiceAddEditActivity.class));
        routes.add(NavigationEntry.create("OffersFragment", "offers", "OFFERS", 2, R.drawable.ic_menu_offer, R.string.offers, OffersFragment.class));
        routes.add(NavigationEntry.forActivity("OfferFragment", "offer", "OFFERS", R.drawable.ic_menu_offer, R.string.nav_offer_new, OfferDetailsActivity.class));
        routes.add(NavigationEntry.forActivity("OfferFragment", "offer/new", "OFFERS", R.drawable.ic_menu_offer, R.string.nav_offer_new, OfferAddEditActivity.class));
        routes.add(NavigationEntry.forActivity("OfferFragment", "offer/edit", "OFFERS", R.drawable.ic_menu_offer, R.string.nav_offer_edit, OfferAddEditActivity.class));
        routes.add(NavigationEntry.create("OrdersFragment", "orders", "ORDERS", 2, R.drawable.ic_menu_order, R.string.orders, OrdersFragment.class));
        routes.add(NavigationEntry.forActivity("OrderFragment", "order", "ORDERS", R.drawable.ic_menu_order, R.string.nav_order_new, OrderDetailsActivity.class));
        routes.add(NavigationEntry.forActivity("OrderFragment", "order/new", "ORDERS", R.drawable.ic_menu_order, R.string.nav_order_new, OrderAddEditActivity.class));
        routes.add(NavigationEntry.forActivity("OrderFragment", "order/edit", "ORDERS", R.drawable.ic_menu_order, R.string.nav_order_edit, OrderAddEditActivity.class));
        routes.add(NavigationEntry.create("DeliveryNotesFragment", "deliveryNotes", "DELIVERY_NOTES", 2, R.drawable.ic_menu_delivery_note, R.string.delivery_notes, DeliveryNotesFragment.class));
        routes.add(NavigationEntry.forActivity("DeliveryNoteFragment", "deliveryNote", "DELIVERY_NOTES", R.drawable.ic_menu_delivery_note, R.string.delivery_notes, DeliveryDetailsActivity.class));
        routes.add(NavigationEntry.forActivity("DeliveryNoteFragment", "deliveryNote/new", "DELIVERY_NOTES", R.drawable.ic_menu_delivery_note, R.string.nav_delivery_note_new, DeliveryAddEditActivity.class));
        routes.add(NavigationEntry.forActivity("DeliveryNoteFragment", "deliveryNote/edit", "DELIVERY_NOTES", R.drawable.ic_menu_delivery_note, R.string.nav_delivery_note_edit, DeliveryAddEditActivity.class));
        routes.add(NavigationEntry.create("TrackedTimesFragment", "trackedTimes", "TRACKED_TIMES", 2, R.drawable.ic_menu_tracked_time, R.string.time_attendance, TrackedTimesFragment.class));
        routes.add(NavigationEntry.forActivity("TimeTrackingFragment", "trackedTime", "TRACKED_TIMES", R.drawable.ic_menu_tracked_time, R.string.nav_time_tracking_new, TimeTrackDetailsActivity.class));
        routes.add(NavigationEntry.forActivity("TimeTrackingFragment", "trackedTime/new", "TRACKED_TIMES", R.drawable.ic_menu_tracked_time, R.string.nav_time_tracking_new, TimeTrackAddEditActivity.class));
        // The "trackedTime/edit" key is mapped to the details Activity rather than the add/edit
        // one used by "trackedTime/new". Keep the two classes distinct if editing these lines.
        routes.add(NavigationEntry.forActivity("TimeTrackingFragment", "trackedTime/edit", "TRACKED_TIMES", R.drawable.ic_menu_tracked_time, R.string.nav_time_tracking_edit, TimeTrackDetailsActivity.class));
        // The banking area uses the name "BankAccountsFragment" for a class with a different name.
        // Its sub-routes below use keys nested under "banking/".
        routes.add(NavigationEntry.create("BankAccountsFragment", "banking", "ACCOUNTING", 2, R.drawable.ic_menu_banking, R.string.banking, BankAccountsListFragment.class));
        routes.add(NavigationEntry.forActivity("BankingAccountFragment", "banking/new", "ACCOUNTING", R.drawable.ic_menu_banking, R.string.nav_banking_new, OldAddBankingActivity.class));
        // forFragmentWithType takes a string and an integer but no icon, so none of the routes
        // built with it carries a drawable. Here the value 2 is passed for the booking list,
        // booking detail and setup routes.
        routes.add(NavigationEntry.forFragmentWithType("BookingsFragment", "banking/turnover", "ACCOUNTING", 2, R.string.bookings, BookingsListFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("BookingFragment", "banking/turnover/detail", "ACCOUNTING", 2, R.string.booking_details, BookingDetailFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("BankingAgreementFragment", "banking/agreement", "ACCOUNTING", 2, R.string.account_setup, BankingAgreementFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("BankingPickBankFragment", "banking/pickBank", "ACCOUNTING", 2, R.string.account_setup, BankingPickBankFragment.class));
        // This route keeps the "ACCOUNTING" string of the banking group but uses create with 18
        // and icon 0, unlike the banking list route above.
        routes.add(NavigationEntry.create("RedirectPayPalFragment", "redirectPayPal", "ACCOUNTING", 18, 0, R.string.pay_pal, RedirectFragment.class));
        routes.add(NavigationEntry.create("ExpensesFragment", "expenses", "EXPENSES", 2, R.drawable.ic_menu_expense, R.string.expenses, ExpensesFragment.class));
        routes.add(NavigationEntry.forActivity("ExpenseFragment", "expense", "EXPENSES", R.drawable.ic_menu_expense, R.string.nav_expense_new, ExpensesAddEditActivity.class));
        routes.add(NavigationEntry.forActivity("ExpenseFragment", "expense/new", "EXPENSES", R.drawable.ic_menu_expense, R.string.nav_expense_new, ExpensesAddEditActivity.class));
        routes.add(NavigationEntry.forActivity("ExpenseFragment", "expense/edit", "EXPENSES", R.drawable.ic_menu_expense, R.string.nav_expense_edit, ExpensesAddEditActivity.class));
        // The documents list and detail use 2. All six routes that follow share DocumentFragment
        // and pass 18, differing in key, icon and title.
        routes.add(NavigationEntry.create("DocumentsFragment", "documents", "+++++++", 2, R.drawable.ic_menu_document, R.string.documents, DocumentsFragment.class));
        routes.add(NavigationEntry.create("DocumentDetailFragment", "document", "+++++++", 2, R.drawable.ic_menu_document, R.string.nav_document, DocumentDetailFragment.class));
        routes.add(NavigationEntry.create("DocumentFragment", "document/new", "+++++++", 18, R.drawable.ic_menu_document, R.string.nav_document_new, DocumentFragment.class));
        routes.add(NavigationEntry.create("DocumentFragment", "document/edit", "+++++++", 18, R.drawable.ic_menu_document, R.string.nav_document_edit, DocumentFragment.class));
        // "document/file" and "document/image" are the two keys the drawer's documents section
        // looks up. Their distinct icons (file add and image add) appear in that menu when the
        // helper returns these entries' descriptors.
        routes.add(NavigationEntry.create("DocumentFragment", "document/file", "+++++++", 18, R.drawable.ic_menu_document_add, R.string.nav_document_new_file, DocumentFragment.class));
        routes.add(NavigationEntry.create("DocumentFragment", "document/image", "+++++++", 18, R.drawable.ic_menu_image_add, R.string.nav_document_new_image, DocumentFragment.class));
        // "document/scan" and "document/scans" feed the drawer's scanning group along with
        // "product/scan".
        routes.add(NavigationEntry.create("DocumentFragment", "document/scan", "+++++++", 18, R.drawable.ic_menu_scan, R.string.nav_document_scan, DocumentFragment.class));
        routes.add(NavigationEntry.create("DocumentFragment", "document/scans", "+++++++", 18, R.drawable.ic_menu_scans, R.string.nav_document_scans, DocumentFragment.class));
        routes.add(NavigationEntry.create("ToDoFragment", "todos", "+++++++", 2, R.drawable.ic_menu_todo, R.string.nav_todos, TodosFragment.class));
        routes.add(NavigationEntry.create("ToDoDetailFragment", "todo", "+++++++", 2, R.drawable.ic_menu_todo, R.string.nav_todo, TodoDetailFragment.class));
        routes.add(NavigationEntry.create("TodoFragment", "todo/new", "+++++++", 18, R.drawable.ic_menu_todo, R.string.nav_todo_new, TodoFragment.class));
        routes.add(NavigationEntry.create("TodoFragment", "todo/edit", "+++++++", 18, R.drawable.ic_menu_todo, R.string.nav_todo_edit, TodoFragment.class));
        // Only the exports list route gets an icon. The single export route, the new export route
        // and the send route below are built without one.
        routes.add(NavigationEntry.create("AccountantExportsFragment", "documentExports", "ACCOUNTANT_EXPORT", 2, R.drawable.ic_menu_accountant_export, R.string.document_export_accountant, AccountantExportsFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("BrivoLinFragment", "documentExport", "ACCOUNTANT_EXPORT", 18, R.string.document_export_accountant, AccountantExportFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("BrivoLinFragment", "documentExport/new", "ACCOUNTANT_EXPORT", 18, R.string.document_export_accountant, AccountantExportFragment.class));
        // The send route uses "ACCOUNTANT_EXPORT/EMAIL", a slash-joined string, as do the settings
        // routes below. This is the only place in the export group where that string differs.
        routes.add(NavigationEntry.forFragmentWithType("BrivoLinMailFragment", "documentExport/send", "ACCOUNTANT_EXPORT/EMAIL", 18, R.string.document_export_mail, AccountantExportSendFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("PaymentFragment", "payment", "ACCOUNTING", 18, R.string.payment, PaymentFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("TenantSwitchFragment", "tenant/switch", "+++++++", 18, R.string.nav_tenants, TenantSwitchFragment.class));
        // From here on, settings routes nest their keys under "settings/". Screens that list or
        // group other screens pass 2; most single-item screens pass 18. The second string groups
        // them as "SETTINGS" or "SETTINGS/" plus a section.
        routes.add(NavigationEntry.forFragmentWithType("SettingsFragment", "settings", "SETTINGS", 2, R.string.settings, SettingsFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsMyselfFragment", "settings/myself", "SETTINGS/ACCOUNT", 2, R.string.settings_user, SettingsMyselfFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsMyselfNameFragment", "settings/myself/name", "SETTINGS/ACCOUNT", 18, R.string.settings_user_name, SettingsMyselfNameFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsMyselfPasswordFragment", "settings/myself/password", "SETTINGS/ACCOUNT", 18, R.string.password, SettingsMyselfPasswordFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsMyselfEmailFragment", "settings/myself/email", "SETTINGS/ACCOUNT", 18, R.string.email, SettingsMyselfEmailFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsMyselfRemoteAccessFragment", "settings/myself/remoteAccess", "SETTINGS/ACCOUNT", 18, R.string.settings_user_remote_access, SettingsMyselfRemoteAccessFragment.class));
        // The company, account and users screens all carry "SETTINGS/ACCOUNT", the same value as
        // the personal settings above, even though their keys sit under different prefixes.
        routes.add(NavigationEntry.forFragmentWithType("SettingsCompanyFragment", "settings/company", "SETTINGS/ACCOUNT", 2, R.string.settings_company, SettingsCompanyFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsCompanyAddressFragment", "settings/company/address", "SETTINGS/ACCOUNT", 18, R.string.settings_company_address, SettingsCompanyAddressFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsCompanyCommunicationFragment", "settings/company/communication", "SETTINGS/ACCOUNT", 18, R.string.settings_company_communication, SettingsCompanyCommunicationFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsCompanyTaxFragment", "settings/company/tax", "SETTINGS/ACCOUNT", 18, R.string.settings_company_tax, SettingsCompanyTaxFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsAccountFragment", "settings/account", "SETTINGS/ACCOUNT", 2, R.string.account, SettingsAccountFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsAccountEmailFragment", "settings/account/email", "SETTINGS/ACCOUNT", 18, R.string.settings_account_email, SettingsAccountEmailFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsAccountDeleteFragment", "settings/account/delete", "SETTINGS/ACCOUNT", 18, R.string.settings_account_delete, SettingsAccountDeleteFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsUsersFragment", "settings/users", "SETTINGS/ACCOUNT", 2, R.string.settings_users, SettingsUsersFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsUserFragment", "settings/user", "SETTINGS/ACCOUNT", 18, R.string.settings_users, SettingsUserFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsNotificationsFragment", "settings/notifications", "SETTINGS/ACCOUNT", 18, R.string.notifications, SettingsNotificationsFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsAttachmentsFragment", "settings/attachments", "SETTINGS/ACCOUNT", 18, R.string.settings_attachments, SettingsAttachmentsFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsDocumentScanFragment", "settings/documentScan", "SETTINGS/ACCOUNT", 18, R.string.settings_document_scan, SettingsDocumentScanFragment.class));
        // Condition, text-module and dunning settings come in pairs: a plural list route with 2
        // and a singular detail route with 18, sharing one section string.
        routes.add(NavigationEntry.forFragmentWithType("PaymentConditionsFragment", "settings/paymentConditions", "SETTINGS/PAY_CONDITION", 2, R.string.settings_payment_conditions, PaymentConditionsFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("PaymentConditionFragment", "settings/paymentCondition", "SETTINGS/PAY_CONDITION", 18, R.string.settings_payment_condition, PaymentConditionFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("DeliveryConditionsFragment", "settings/deliveryConditions", "SETTINGS/DELIVERY_CONDITION", 2, R.string.settings_delivery_conditions, DeliveryConditionsFragment.class));
        // The key "settings/ralroNia" and the name "RalroNiaFragment" do not follow the pattern of
        // their neighbours; a caller must use exactly this key to reach DeliveryConditionFragment.
        routes.add(NavigationEntry.forFragmentWithType("RalroNiaFragment", "settings/ralroNia", "SETTINGS/DELIVERY_CONDITION", 18, R.string.settings_delivery_condition, DeliveryConditionFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsTextModulesFragment", "settings/textModules", "SETTINGS/TEXT_MODULE", 2, R.string.settings_text_modules, SettingsTextModulesFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsTextModuleFragment", "settings/textModule", "SETTINGS/TEXT_MODULE", 18, R.string.settings_text_module, SettingsTextModuleFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsDunningsFragment", "settings/dunnings", "SETTINGS/DUNNING", 2, R.string.settings_dunnings, SettingsDunningsFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsDunningFragment", "settings/dunning", "SETTINGS/DUNNING", 18, R.string.setting_dunning, SettingsDunningFragment.class));
        // The tax list carries plain "SETTINGS", and most of its sub-routes carry
        // "SETTINGS/ACCOUNT". The consultant route is the only one with "SETTINGS/TAX_ACCOUNTANT".
        routes.add(NavigationEntry.forFragmentWithType("SettingsTaxFragment", "settings/tax", "SETTINGS", 2, R.string.settings_tax, SettingsTaxFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsTaxCommonFragment", "settings/tax/common", "SETTINGS/ACCOUNT", 18, R.string.settings_tax_common, SettingsTaxCommonFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsTaxFinancialYearFragment", "settings/tax/financialYear", "SETTINGS/ACCOUNT", 18, R.string.settings_tax_financial_year, SettingsTaxFinancialYearFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsTaxConsultantFragment", "settings/tax/consultant", "SETTINGS/TAX_ACCOUNTANT", 18, R.string.settings_tax_consultant, SettingsTaxConsultantFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsTaxPriceFragment", "settings/tax/price", "SETTINGS/ACCOUNT", 18, R.string.settings_tax_price, SettingsTaxPriceFragment.class));
        // The more-settings routes all pass 18, including the numeration list, which breaks the
        // 2-for-lists pattern used by the other settings lists above.
        routes.add(NavigationEntry.forFragmentWithType("SettingsMoreSettingsFragment", "settings/moreSettings", "SETTINGS/MISCELLANEOUS", 18, R.string.more_settings, SettingsMoreSettingsFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsNumerationsFragment", "settings/moreSettings/numeration", "SETTINGS/NUMERATION", 18, R.string.settings_numerations, SettingsNumerationsFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsNumerationFragment", "settings/moreSettings/numeration/detail", "SETTINGS/NUMERATION", 18, R.string.settings_numeration, SettingsNumerationFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsTitlesFragment", "settings/moreSettings/titles", "SETTINGS/MISCELLANEOUS", 18, R.string.settings_titles, SettingsTitlesFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsSalutationsFragment", "settings/moreSettings/salutations", "SETTINGS/MISCELLANEOUS", 18, R.string.settings_salutations, SettingsSalutationsFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsJobTitlesFragment", "settings/moreSettings/jobTitles", "SETTINGS/MISCELLANEOUS", 18, R.string.settings_job_titles, SettingsJobTitlesFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsCustomerCategoriesFragment", "settings/moreSettings/customerCategories", "SETTINGS/MISCELLANEOUS", 18, R.string.settings_customer_categories, SettingsCustomerCategoriesFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsArticleCategoriesFragment", "settings/moreSettings/articleCategories", "SETTINGS/MISCELLANEOUS", 18, R.string.settings_article_categories, SettingsArticleCategoriesFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsArticleUnitsFragment", "settings/moreSettings/articleUnits", "SETTINGS/MISCELLANEOUS", 18, R.string.settings_article_units, SettingsArticleUnitsFragment.class));
        // Cash register settings use "+++++++" rather than a "SETTINGS/" section string. Only
        // their parent screen passes 2.
        routes.add(NavigationEntry.forFragmentWithType("SettingsCashRegisterFragment", "settings/cashRegister", "+++++++", 2, R.string.cash_register, SettingsCashRegisterFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsCashRegisterBookingFragment", "settings/cashRegister/booking", "+++++++", 18, R.string.cash_register_settings_booking, SettingsCashRegisterBookingFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsCashRegisterPaymentFragment", "settings/cashRegister/payment", "+++++++", 18, R.string.cash_register_settings_payment, SettingsCashRegisterPaymentFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsCashRegisterSumUpFragment", "settings/cashRegister/sumup", "+++++++", 18, R.string.cash_register_settings_sumup, SettingsCashRegisterSumUpFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsCashRegisterCreditFragment", "settings/cashRegister/credit", "+++++++", 18, R.string.cash_register_settings_credit, SettingsCashRegisterCreditFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsCashRegisterTseFragment", "settings/cashRegister/tse", "+++++++", 18, R.string.cash_register_settings_tse, SettingsCashRegisterTseFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsCashRegisterReceiptFragment", "settings/cashRegister/receipt", "+++++++", 18, R.string.cash_register_settings_receipt, SettingsCashRegisterReceiptFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SettingsCashRegisterReceiptPrinterFragment", "settings/cashRegister/receiptPrinter", "+++++++", 18, R.string.cash_register_settings_receipt_printer, SettingsCashRegisterReceiptPrinterFragment.class));
        // The cash register route opens an Activity. Its key, "cashRegister", is the one the
        // sidebar's last section looks up.
        routes.add(NavigationEntry.forActivity("CashRegisterFragment", "cashRegister", "+++++++", R.drawable.ic_menu_cash_register, R.string.cash_register_beta, CashRegisterActivity.class));
        // Both subscription routes share a title and a section string and differ only in key and
        // class.
        routes.add(NavigationEntry.forFragmentWithType("SubscriptionsFragment", "subscriptions", "SUBSCRIPTIONS/SUBSCRIPTION", 18, R.string.subscription_choose_package, SubscriptionsFragment.class));
        routes.add(NavigationEntry.forFragmentWithType("SubscriptionFragment", "subscription", "SUBSCRIPTIONS/SUBSCRIPTION", 18, R.string.subscription_choose_package, SubscriptionFragment.class));
        // The components test route is the last entry built here and reuses the settings icon.
        routes.add(NavigationEntry.create("ComponentsTestFragment", "componentsTest", "+++++++", 2, R.drawable.ic_menu_settings, R.string.components_test, ComponentsTestFragment.class));
        // Entries from NavigationRegistry are appended after every route built above, so they
        // always come last in the returned list. Whatever the registry holds at the time of this
        // call is included; later changes to the registry are not seen by this list unless it is
        // added to the same list object.
        routes.addAll(NavigationRegistry.getEntries());
        // The caller owns the returned list. It is built fresh on every call, so two calls never
        // share a list.
        return routes;
    }
}
