package com.renrarex.online.old;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.callbacks.IndexedCallback;
import app.callbacks.OnItemActionListener;

import com.BuhlData.MeinBuero2.R;
import com.google.gson.Gson;
import com.renrarex.online.core.App;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.tagview.EmailContainerLayout;
import com.renrarex.online.old.model.ContactPerson;
import com.renrarex.online.old.model.Contacts;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.DeliveryNotes;
import com.renrarex.online.old.model.Footer;
import com.renrarex.online.old.model.FooterData;
import com.renrarex.online.old.model.Header;
import com.renrarex.online.old.model.Invoice;
import com.renrarex.online.old.model.LetterElements;
import com.renrarex.online.old.model.NumerationObject;
import com.renrarex.online.old.model.Offer;
import com.renrarex.online.old.model.Order;
import app.core.ContactsNameComparator;
import app.core.ViewAnimations;

import app.account.PermissionHelper;
import app.log.AppLog;
import app.network.BackendRequest;
import app.prefs.SharedPrefs;
import app.request.CustomerRequests;
import app.request.DocumentRequests;
import app.ui.SnackbarHelper;
import fonts.Typefaces;
import util.UiUtils;

import io.github.mthli.knife.KnifeText;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared base for the offer, order, invoice and delivery note editors. It holds the email contact
 * lists, the letter paper footer save, document numbering updates, customer save, address
 * selection and the expand and collapse state of the form blocks.
 */
public class BaseAddEditActivity extends InvoizBaseActivity implements IndexedCallback, OnItemActionListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener {

    protected String apiBaseUrl = "";
    protected EmailContainerLayout emailContainer;
    private NumerationObject offerNumeration, invoiceNumeration, orderNumeration, deliveryNumeration;
    protected NumerationObject numeration;
    protected Offer offer;
    protected Order order;
    protected Invoice invoice;
    protected DeliveryNotes deliveryNote;
    protected CircularProgressView loadingView;
    protected LetterElements letterElements;
    private RadioButton payUponReceiptRadio, deliveryRadioFourth, footerRadio1;
    private Dialog emailDialog;
    private Dialog footerDialog;
    private View emailDialogView;
    private Dialog numerationDialog;
    private CircularProgressView footerProgressBar, numerationProgress;

    protected LinearLayout bottomLayout, bottomContainer;
    protected ImageButton invoizPayToggle, footerToggle, articleToggle, detailsToggle, remarksToggle, addressToggle, recipientToggle, invoizRevenueToggle;
    protected RelativeLayout addressBlock, detailsBlock, articleBlock, invoizPayBlock, invoizRevenueBlock, footerBlock;
    protected LinearLayout recipientBlock;
    protected KnifeText remarksEditor;
    protected EditText ralroNiaEdit, firstEdit;
    protected TextView dunningTitle;
    protected Customer customer;
    private List<Contacts> contactList;
    protected AppCompatEditText invoiceNumEdit;
    private ArrayList<Contacts> allContacts;

    /**
     * This changes letterElements in place. Tenant and setting ids are nulled on every footer and
     * header, so the cached object no longer holds them after the call.
     */
    protected JSONObject buildLetterPaperJson(FooterData footerData) throws JSONException {
        List<Footer> footerList = letterElements.getFooter();
        for (int i = 0; i < footerList.size(); i++) {
            Footer footer = footerList.get(i);
            footer.setTenantId(null);
            footer.setLetterPaperSettingId(null);
            // With null footerData only the ids are cleared and each footer keeps its current
            // html. Footers 0, 1 and 2 take columns 1, 2 and 3. A footer at index 3 or higher
            // keeps its html. Each footer's metadata must be non-null.
            if (footerData != null) {
                switch (i) {
                    case 0:
                        footer.getMetaData().setHtml(footerData.getColumn1());
                        break;
                    case 1:
                        footer.getMetaData().setHtml(footerData.getColumn2());
                        break;
                    case 2:
                        footer.getMetaData().setHtml(footerData.getColumn3());
                        break;
                }
            }
        }
        List<Header> headerList = letterElements.getHeader();
        for (int i = 0; i < headerList.size(); i++) {
            headerList.get(i).setLetterPaperSettingId(null);
            headerList.get(i).setLetterPaperImageId(null);
            headerList.get(i).setTenantId(null);
        }
        String letterPaperJson = new Gson().toJson(letterElements);
        return new JSONObject(letterPaperJson);
    }

    /**
     * Does nothing until loadContacts or refreshContacts has filled both lists. Each call builds a
     * new dialog and replaces the field.
     */
    public void showEmailSelectionDialog() {
        List<Contacts> contacts = this.contactList;
        if (contacts != null && allContacts != null) {
            // When the sizes differ, everything in allContacts is appended before the list is
            // sorted.
            if (contacts.size() != allContacts.size()) {
                contactList.addAll(allContacts);
            }
            Collections.sort(contactList, new ContactsNameComparator());
            emailDialog = new Dialog(this, R.style.MaterialDialogSheet);
            if (emailDialog.getWindow() != null) {
                // draw system bar backgrounds, resize for the soft keyboard
                emailDialog.getWindow().addFlags(Integer.MIN_VALUE);
                emailDialog.getWindow().setSoftInputMode(32);
            }
            emailDialogView = View.inflate(this, R.layout.dialog_reminder_mail, null);
            LinearLayout cancelLayout = emailDialogView.findViewById(R.id.layout_cancel);
            ImageView cancelImage = emailDialogView.findViewById(R.id.img_cancel);
            cancelImage.setImageResource(R.drawable.close);
            LinearLayout doneLayout = emailDialogView.findViewById(R.id.layout_done);
            ImageView doneImage = emailDialogView.findViewById(R.id.img_done);
            doneImage.setImageResource(R.drawable.check_normal);
            TextView titleText = emailDialogView.findViewById(R.id.txt_dialog_title);
            titleText.setText(getString(R.string.select_email_address));
            titleText.setTypeface(Typefaces.regular);
            ((ImageView) emailDialogView.findViewById(R.id.img_mail)).setImageResource(R.drawable.email_blue);
            ((TextView) emailDialogView.findViewById(R.id.txt_email_use_text)).setTypeface(Typefaces.regular);
            ((TextView) emailDialogView.findViewById(R.id.txt_payment_overdue)).setTypeface(Typefaces.regular);
            ((TextView) emailDialogView.findViewById(R.id.txt_email_lbl)).setTypeface(Typefaces.regular);
            initEmailSection(emailDialogView);
            View.OnClickListener cancelListener = v -> onEmailDialogCancel(v);
            cancelImage.setOnClickListener(cancelListener);
            cancelLayout.setOnClickListener(cancelListener);
            View.OnClickListener doneListener = v -> onEmailDialogDone(v);
            doneImage.setOnClickListener(doneListener);
            doneLayout.setOnClickListener(doneListener);
            // The content view is set after all listeners are attached. Window sizing follows once
            // the content exists.
            emailDialog.setContentView(emailDialogView);
            emailDialog.setCancelable(true);
            if (emailDialog.getWindow() != null) {
                UiUtils.configureDialog(emailDialog);
                // full size, anchored at the bottom
                emailDialog.getWindow().setLayout(-1, -1);
                emailDialog.getWindow().setGravity(80);
            }
            emailDialog.show();
        }
    }

    /**
     * The footer progress bar is hidden for every request code, not only the footer save.
     */
    public void onRequestCompleted(JSONObject response, int requestCode, boolean flag) {
        UiUtils.setProgressVisible(false, footerProgressBar, BaseAddEditActivity.this);
        // Code 7 is the one sendLetterPaperSettings passes. The snackbar shows only if the footer
        // dialog is still open.
        if (7 == requestCode) {
            if (footerDialog != null && footerDialog.isShowing()) {
                footerDialog.dismiss();
                SnackbarHelper.showInfo(this, getString(R.string.the_footer_saved_successfully));
            }
        } else if (109 == requestCode) {
            if (this.numerationDialog != null && this.numerationDialog.isShowing()) {
                UiUtils.setProgressVisible(false, numerationProgress, BaseAddEditActivity.this);
                this.numerationDialog.dismiss();
            }
            if (this instanceof InvoiceAddEditActivity) {
                SnackbarHelper.showInfo(BaseAddEditActivity.this, getString(R.string.the_number_have_been_saved_successfully));
                numeration.getInvoice().setPrefix(invoiceNumeration.getInvoice().getPrefix());
                numeration.getInvoice().setSuffix(invoiceNumeration.getInvoice().getSuffix());
                numeration.getInvoice().setCounterLength(invoiceNumeration.getInvoice().getCounterLength());
                numeration.getInvoice().setRelationKind("invoice");

                // Strips leading zeros but keeps a single zero when the value is all zeros, e.g.
                // "00042" becomes "42" and "000" becomes "0". The start value must be non-null
                // here. The same rule is repeated for the other three document kinds below.
                numeration.getInvoice().setStartValue((invoiceNumeration.getInvoice().getStartValue().replaceFirst("^0+(?!$)", "")));
                numeration.getInvoice().setDatePart(invoiceNumeration.getInvoice().getDatePart());
            } else if (this instanceof OfferAddEditActivity) {
                SnackbarHelper.showInfo(BaseAddEditActivity.this, getString(R.string.the_number_have_been_saved_successfully));
                numeration.getOffer().setPrefix(offerNumeration.getOffer().getPrefix());
                numeration.getOffer().setSuffix(offerNumeration.getOffer().getSuffix());
                numeration.getOffer().setCounterLength(offerNumeration.getOffer().getCounterLength());
                numeration.getOffer().setRelationKind("offer");

                numeration.getOffer().setStartValue((offerNumeration.getOffer().getStartValue().replaceFirst("^0+(?!$)", "")));
                numeration.getOffer().setDatePart(offerNumeration.getOffer().getDatePart());
            } else if (this instanceof OrderAddEditActivity) {
                SnackbarHelper.showInfo(BaseAddEditActivity.this, getString(R.string.the_number_have_been_saved_successfully));
                numeration.getOrder().setPrefix(orderNumeration.getOrder().getPrefix());
                numeration.getOrder().setSuffix(orderNumeration.getOrder().getSuffix());
                numeration.getOrder().setCounterLength(orderNumeration.getOrder().getCounterLength());
                numeration.getOrder().setRelationKind("order");

                numeration.getOrder().setStartValue((orderNumeration.getOrder().getStartValue().replaceFirst("^0+(?!$)", "")));
                numeration.getOrder().setDatePart(orderNumeration.getOrder().getDatePart());
            } else if (this instanceof DeliveryAddEditActivity) {
                SnackbarHelper.showInfo(BaseAddEditActivity.this, getString(R.string.the_number_have_been_saved_successfully));
                numeration.getDeliveryNote().setPrefix(deliveryNumeration.getDeliveryNote().getPrefix());
                numeration.getDeliveryNote().setSuffix(deliveryNumeration.getDeliveryNote().getSuffix());
                numeration.getDeliveryNote().setCounterLength(deliveryNumeration.getDeliveryNote().getCounterLength());
                numeration.getDeliveryNote().setRelationKind("deliverynote");

                numeration.getDeliveryNote().setStartValue((deliveryNumeration.getDeliveryNote().getStartValue().replaceFirst("^0+(?!$)", "")));
                numeration.getDeliveryNote().setDatePart(deliveryNumeration.getDeliveryNote().getDatePart());
            }
            // On phones the number is passed through formatWithLength with 14 as the length. On
            // tablets it is set unchanged.
            if (UiUtils.isTabletLayout(this))
                invoiceNumEdit.setText(buildDocumentNumber());
            else
                invoiceNumEdit.setText(UiUtils.formatWithLength(buildDocumentNumber().toString(), 14, this));
        }
    }

    /**
     * Builds both lists again from the customer; cdr must be non-null. The customer's own address
     * comes first and contact persons follow. A null or empty email is skipped.
     */
    protected void loadContacts(Customer cdr) {
        contactList = new ArrayList<>();
        allContacts = new ArrayList<>();

        //add customer mail id
        if (cdr.getEmail() != null && !"".equals(cdr.getEmail()))
            contactList.add(new Contacts(cdr.getId(), cdr.getName(), cdr.getEmail()));

        //add mail ids from contact persons
        if (cdr.getContactPersons() != null) {
            for (int i = 0; i < cdr.getContactPersons().size(); i++) {
                ContactPerson person = cdr.getContactPersons().get(i);
                if (person.getEmail() != null && !"".equals(person.getEmail())) {
                    contactList.add(new Contacts(person.getId(), person.getName(), person.getEmail()));
                }
            }
        }

        //remove duplicates and sort contacts
        contactList = new ArrayList<>(new LinkedHashSet<>(contactList));
        Collections.sort(contactList, new ContactsNameComparator());
        // allContacts starts as a copy of the final list. showEmailSelectionDialog compares the
        // two sizes.
        allContacts.addAll(contactList);
    }

    /**
     * The customer's default address must be non-null. Its billing address is only touched when
     * that address is present.
     */
    protected void prepareCustomerJson2(Customer customer) {
        try {
            customer.setAddresses(customer.getAddresses() != null ? customer.getAddresses() : new ArrayList<>());
            if (customer.getCustomerDefaultAddress().getBillingAddress() != null) {
                // Each name field is copied to the billing address, and an empty string is stored
                // as null. For example, a company name of "" clears the billing company name
                // instead of writing "".
                if (customer.getCompanyName() != null && customer.getCompanyName().length() > 0)
                    customer.getCustomerDefaultAddress().getBillingAddress().setCompanyName(customer.getCompanyName());
                else
                    customer.getCustomerDefaultAddress().getBillingAddress().setCompanyName(null);

                if (customer.getCompanyNameAffix() != null && customer.getCompanyNameAffix().length() > 0)
                    customer.getCustomerDefaultAddress().getBillingAddress().setCompanyNameAffix(customer.getCompanyNameAffix());
                else
                    customer.getCustomerDefaultAddress().getBillingAddress().setCompanyNameAffix(null);

                if (customer.getFirstName() != null && customer.getFirstName().length() > 0)
                    customer.getCustomerDefaultAddress().getBillingAddress().setFirstName(customer.getFirstName());
                else
                    customer.getCustomerDefaultAddress().getBillingAddress().setFirstName(null);

                if (customer.getLastName() != null && customer.getLastName().length() > 0)
                    customer.getCustomerDefaultAddress().getBillingAddress().setLastName(customer.getLastName());
                else
                    customer.getCustomerDefaultAddress().getBillingAddress().setLastName(null);

                if (customer.getSalutation() != null && customer.getSalutation().length() > 0)
                    customer.getCustomerDefaultAddress().getBillingAddress().setSalutation(customer.getSalutation());
                else
                    customer.getCustomerDefaultAddress().getBillingAddress().setSalutation(null);

                if (customer.getTitle() != null && customer.getTitle().length() > 0)
                    customer.getCustomerDefaultAddress().getBillingAddress().setTitle(customer.getTitle());
                else
                    customer.getCustomerDefaultAddress().getBillingAddress().setTitle(null);
            }

            // A null category is sent as an empty string, never as null.
            if (customer.getCategory() == null)
                customer.setCategory("");

            Gson gson = new Gson();
            String json = gson.toJson(customer);
            JSONObject jsonObject = new JSONObject(json);
            // Only a new customer, with a null id, has "id" removed. An existing customer keeps
            // its id in the body as well as in the URL.
            if (customer.getId() == null && jsonObject.has("id"))
                jsonObject.remove("id");
            // Gson leaves out null fields by default, so a missing payConditionId is added back as
            // an explicit JSON null. Without this the key would be absent from the payload
            // altogether.
            if (!jsonObject.has("payConditionId"))
                jsonObject.put("payConditionId", JSONObject.NULL);
            // Same as payConditionId: an explicit null replaces the key Gson dropped.
            if (!jsonObject.has("ralroNiaId"))
                jsonObject.put("ralroNiaId", JSONObject.NULL);

            // Always sent as an empty array, whatever the customer object holds.
            jsonObject.put("externalReferences", new JSONArray());
            String url;
            int method;
            // A null id means a new customer: it goes to the collection URL with method 1. Any
            // other id goes to the per-customer URL with method 2.
            if (customer.getId() == null) {
                url = BackendRequest.joinUrl(App.getResolvedUrl(), "customer");
                method = 1;
            } else {
                url = BackendRequest.joinUrl(App.getResolvedUrl(), "customer", customer.getId());
                method = 2;
            }
            CustomerRequests.saveCustomer(url, apiBaseUrl, method, jsonObject, this);
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("BaseAddEditActivity", "prepareCustomerJson()", e);
            }
        }
    }

    /**
     * With no network a snackbar is shown. With network but no CUSTOMERS view permission nothing
     * happens at all.
     */
    protected void openAddressSelection() {
        if (UiUtils.isNetworkAvailable(this)) {
            if (PermissionHelper.canView(this, "CUSTOMERS")) {
                Intent intent = new Intent(this, AddNewReceiverActivity.class);
                // The intentFrom tag and dataModel depend on the concrete subclass. For any other
                // subclass both extras are missing.
                if (this instanceof InvoiceAddEditActivity) {
                    intent.putExtra("intentFrom", "invoiceActivity");
                    intent.putExtra("dataModel", invoice);
                } else if (this instanceof OfferAddEditActivity) {
                    intent.putExtra("intentFrom", "offerActivity");
                    intent.putExtra("dataModel", offer);
                } else if (this instanceof OrderAddEditActivity) {
                    intent.putExtra("intentFrom", "orderActivity");
                    intent.putExtra("dataModel", order);
                } else if (this instanceof DeliveryAddEditActivity) {
                    intent.putExtra("intentFrom", "deliveryNoteActivity");
                    intent.putExtra("dataModel", deliveryNote);
                }
                // The chosen address comes back under request code 101.
                startActivityForResult(intent, 101);
            }
        } else {
            SnackbarHelper.showMessage(this, R.string.no_internet_connection);
        }
    }

    /**
     * Rebuilds both lists from the current customer field. A null customer leaves both empty.
     */
    protected void refreshContacts() {
        contactList = new ArrayList<>();
        allContacts = new ArrayList<>();

        // Always first position of customer mail id
        if (customer != null && customer.getEmail() != null) {
            contactList.remove(new Contacts(customer.getEmail()));
            // The customer's address is added only to allContacts, ahead of the contact persons
            // added below. A null email skips it, but an empty one is kept.
            allContacts.add(new Contacts(customer.getId(), customer.getName(), customer.getEmail()));
        }

        // Add non-customer mail ids
        if (customer != null && customer.getContactPersons() != null) {
            for (int i = 0; i < customer.getContactPersons().size(); i++) {
                ContactPerson person = customer.getContactPersons().get(i);
                if (person.getEmail() != null && !"".equals(person.getEmail()))
                    contactList.add(new Contacts(person.getId(), person.getName(), person.getEmail()));
            }
        }

        //sort contacts
        Collections.sort(contactList, new ContactsNameComparator());
        // allContacts ends as the customer entry followed by the sorted contact persons.
        allContacts.addAll(contactList);
    }

    /**
     * Does nothing, not even the progress bar, when letterElements is still null. The response
     * comes back to onRequestCompleted with request code 7.
     */
    protected void sendLetterPaperSettings(FooterData footerData) {
        try {
            if (letterElements != null) {
                UiUtils.setProgressVisible(true, footerProgressBar, BaseAddEditActivity.this);
                String url = BackendRequest.joinUrl(App.getResolvedUrl(), "setting", "letterPaper");
                JSONObject jsonObject = buildLetterPaperJson(footerData);
                DocumentRequests.submitDocument(url, apiBaseUrl, 1, jsonObject, BaseAddEditActivity.this, 7, true);
            }
        } catch (JSONException e) {
            UiUtils.setProgressVisible(false, footerProgressBar, BaseAddEditActivity.this);
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("BaseAddEditActivity", "preparePayload()", e);
            }
        }
    }

    /**
     * The stored entrance count picks the layout. At 0 every block is expanded. At 1 address,
     * footer and remarks are collapsed and the rest expanded. At 2 or more each block follows its
     * saved flag. A negative count changes nothing. Invoices read the "i" keys and every other
     * caller reads the "o" keys.
     */
    protected void updateBlockVisibility(boolean isInvoice) {
        boolean isCollapsed;

        if (SharedPrefs.getInt(isInvoice ? "iEntranceCount" : "oEntranceCount", this) == 0) {
            //Expand all blocks
            ViewAnimations.expand(addressBlock);
            // Each block's tag holds its collapsed flag, matching the icon: minus means expanded
            // with a false tag, plus means collapsed with a true tag. Change the view, the icon
            // and the tag together.
            addressToggle.setImageResource(R.drawable.minus);
            isCollapsed = false;
            addressBlock.setTag(isCollapsed);

            ViewAnimations.expand(recipientBlock);
            recipientToggle.setImageResource(R.drawable.minus);
            isCollapsed = false;
            recipientBlock.setTag(isCollapsed);

            ViewAnimations.expand(detailsBlock);
            detailsToggle.setImageResource(R.drawable.minus);
            isCollapsed = false;
            detailsBlock.setTag(isCollapsed);

            ViewAnimations.expand(articleBlock);
            articleToggle.setImageResource(R.drawable.minus);
            isCollapsed = false;
            articleBlock.setTag(isCollapsed);

            ViewAnimations.expand(invoizPayBlock);
            invoizPayToggle.setImageResource(R.drawable.minus);
            isCollapsed = false;
            invoizPayBlock.setTag(isCollapsed);

            ViewAnimations.expand(invoizRevenueBlock);
            invoizRevenueToggle.setImageResource(R.drawable.minus);
            isCollapsed = false;
            invoizRevenueBlock.setTag(isCollapsed);

            ViewAnimations.expand(footerBlock);
            footerToggle.setImageResource(R.drawable.minus);
            isCollapsed = false;
            footerBlock.setTag(isCollapsed);

            ViewAnimations.expand(remarksEditor);
            remarksToggle.setImageResource(R.drawable.minus);
            isCollapsed = false;
            remarksEditor.setTag(isCollapsed);
        } else if (SharedPrefs.getInt(isInvoice ? "iEntranceCount" : "oEntranceCount", this) == 1) {
            //Collapse address, footer and remarks blocks, expand the others
            ViewAnimations.collapse(addressBlock);
            addressToggle.setImageResource(R.drawable.plus);
            isCollapsed = true;
            addressBlock.setTag(isCollapsed);

            ViewAnimations.expand(recipientBlock);
            recipientToggle.setImageResource(R.drawable.minus);
            isCollapsed = false;
            recipientBlock.setTag(isCollapsed);

            ViewAnimations.expand(detailsBlock);
            detailsToggle.setImageResource(R.drawable.minus);
            isCollapsed = false;
            detailsBlock.setTag(isCollapsed);

            ViewAnimations.expand(articleBlock);
            articleToggle.setImageResource(R.drawable.minus);
            isCollapsed = false;
            articleBlock.setTag(isCollapsed);

            ViewAnimations.expand(invoizPayBlock);
            invoizPayToggle.setImageResource(R.drawable.minus);
            isCollapsed = false;
            invoizPayBlock.setTag(isCollapsed);

            ViewAnimations.expand(invoizRevenueBlock);
            invoizRevenueToggle.setImageResource(R.drawable.minus);
            isCollapsed = false;
            invoizRevenueBlock.setTag(isCollapsed);

            ViewAnimations.collapse(footerBlock);
            footerToggle.setImageResource(R.drawable.plus);
            isCollapsed = true;
            footerBlock.setTag(isCollapsed);

            ViewAnimations.collapse(remarksEditor);
            remarksToggle.setImageResource(R.drawable.plus);
            isCollapsed = true;
            remarksEditor.setTag(isCollapsed);
        } else if (SharedPrefs.getInt(isInvoice ? "iEntranceCount" : "oEntranceCount", this) >= 2) {
            // toggle address block
            if (SharedPrefs.getBoolean(isInvoice ? "iAddressBlock" : "oAddressBlock", this)) {
                ViewAnimations.expand(addressBlock);
                addressToggle.setImageResource(R.drawable.minus);
                isCollapsed = false;
                addressBlock.setTag(isCollapsed);
            } else {
                ViewAnimations.collapse(addressBlock);
                addressToggle.setImageResource(R.drawable.plus);
                isCollapsed = true;
                addressBlock.setTag(isCollapsed);
            }

            //toggle recipient block
            if (SharedPrefs.getBoolean(isInvoice ? "iRecipientBlock" : "oRecipientBlock", this)) {
                ViewAnimations.expand(recipientBlock);
                recipientToggle.setImageResource(R.drawable.minus);
                isCollapsed = false;
                recipientBlock.setTag(isCollapsed);
            } else {
                ViewAnimations.collapse(recipientBlock);
                recipientToggle.setImageResource(R.drawable.plus);
                isCollapsed = true;
                recipientBlock.setTag(isCollapsed);
            }

            //toggle details block
            if (SharedPrefs.getBoolean(isInvoice ? "iDetailsBlock" : "oDetailsBlock", this)) {
                ViewAnimations.expand(detailsBlock);
                detailsToggle.setImageResource(R.drawable.minus);
                isCollapsed = false;
                detailsBlock.setTag(isCollapsed);
            } else {
                ViewAnimations.collapse(detailsBlock);
                detailsToggle.setImageResource(R.drawable.plus);
                isCollapsed = true;
                detailsBlock.setTag(isCollapsed);
            }

            // Article block: same pattern, driven by its saved flag.
            if (SharedPrefs.getBoolean(isInvoice ? "iArticleBlock" : "oArticleBlock", this)) {
                ViewAnimations.expand(articleBlock);
                articleToggle.setImageResource(R.drawable.minus);
                isCollapsed = false;
                articleBlock.setTag(isCollapsed);
            } else {
                ViewAnimations.collapse(articleBlock);
                articleToggle.setImageResource(R.drawable.plus);
                isCollapsed = true;
                articleBlock.setTag(isCollapsed);
            }

            // Pay block: same pattern, driven by its saved flag.
            if (SharedPrefs.getBoolean(isInvoice ? "iInvoizPayBlock" : "oInvoizPayBlock", this)) {
                ViewAnimations.expand(invoizPayBlock);
                invoizPayToggle.setImageResource(R.drawable.minus);
                isCollapsed = false;
                invoizPayBlock.setTag(isCollapsed);
            } else {
                ViewAnimations.collapse(invoizPayBlock);
                invoizPayToggle.setImageResource(R.drawable.plus);
                isCollapsed = true;
                invoizPayBlock.setTag(isCollapsed);
            }

            // Revenue block. For non-invoice callers the key read here is "oInvoizPayBlock", the
            // same one the pay block uses.
            if (SharedPrefs.getBoolean(isInvoice ? "iInvoizRevenueBlock" : "oInvoizPayBlock", this)) {
                ViewAnimations.expand(invoizRevenueBlock);
                invoizRevenueToggle.setImageResource(R.drawable.minus);
                isCollapsed = false;
                invoizRevenueBlock.setTag(isCollapsed);
            } else {
                ViewAnimations.collapse(invoizRevenueBlock);
                invoizRevenueToggle.setImageResource(R.drawable.plus);
                isCollapsed = true;
                invoizRevenueBlock.setTag(isCollapsed);
            }

            // Footer block: same pattern, driven by its saved flag.
            if (SharedPrefs.getBoolean(isInvoice ? "iFooterBlock" : "oFooterBlock", this)) {
                ViewAnimations.expand(footerBlock);
                footerToggle.setImageResource(R.drawable.minus);
                isCollapsed = false;
                footerBlock.setTag(isCollapsed);
            } else {
                ViewAnimations.collapse(footerBlock);
                footerToggle.setImageResource(R.drawable.plus);
                isCollapsed = true;
                footerBlock.setTag(isCollapsed);
            }

            // Remarks block: same pattern, driven by its saved flag.
            if (SharedPrefs.getBoolean(isInvoice ? "iRemarksBlock" : "oRemarksBlock", this)) {
                ViewAnimations.expand(remarksEditor);
                remarksToggle.setImageResource(R.drawable.minus);
                isCollapsed = false;
                remarksEditor.setTag(isCollapsed);
            } else {
                ViewAnimations.collapse(remarksEditor);
                remarksToggle.setImageResource(R.drawable.plus);
                isCollapsed = true;
                remarksEditor.setTag(isCollapsed);
            }
        }

    }

}
