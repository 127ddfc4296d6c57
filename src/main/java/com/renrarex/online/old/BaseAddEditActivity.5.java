package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.callbacks.IndexedCallback;
import app.callbacks.OnItemActionListener;
import app.log.AppLog;
import app.network.BackendRequest;
import app.request.AddEditRequests;
import app.request.DocumentRequests;
import app.core.AppUtils;
import app.core.ViewAnimations;
import app.ui.SnackbarHelper;
import util.UiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.gson.Gson;
import com.renrarex.online.core.App;
import com.renrarex.online.core.components.inputDialog.DateEditText;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.tagview.AutoFillEditText;
import com.renrarex.online.old.components.tagview.EmailContainerLayout;
import com.renrarex.online.old.components.view.SwitchView;
import com.renrarex.online.old.model.Contacts;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.RalroNia;
import com.renrarex.online.old.model.FooterData;
import com.renrarex.online.old.model.Invoice;
import com.renrarex.online.old.model.LetterElements;
import com.renrarex.online.old.model.NumerationObject;
import com.renrarex.online.old.model.PayCondition;

import io.github.mthli.knife.KnifeText;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared base for the invoice, offer, order and delivery-note add/edit screens. Wherever the
 * screens differ, it checks the concrete subclass with instanceof. Any other subclass gets only
 * the generic branch or no action.
 */
public class BaseAddEditActivity extends InvoizBaseActivity implements IndexedCallback, OnItemActionListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener  {

    protected EditText firstEdit;

    protected CircularProgressView loadingView;

    private Dialog descriptionDialog;

    protected Dialog dialog;

    protected NumerationObject numeration;

    private NumerationObject invoiceNumeration;

    private NumerationObject offerNumeration;

    private NumerationObject orderNumeration;

    private NumerationObject deliveryNumeration;

    protected Invoice invoice;

    protected Customer customer;

    protected LetterElements letterElements;

    protected RelativeLayout customerInfoLayout;

    protected String apiBaseUrl = "";

    protected RalroNia ralroNia;

    protected List<PayCondition> payConditions;

    protected RelativeLayout collapsibleLayout;

    protected ImageButton descriptionToggleButton;

    protected ScrollView scrollView;

    protected TextView customerRefLabel, orderRefLabel;

    protected KnifeText remarksEditor;

    protected RelativeLayout invoizRevenueBlock;

    protected LinearLayout footerLayout;

    protected LinearLayout itemsContainer;

    protected ImageButton clearContactButton;

    protected TextView dunningTitle;

    public LinearLayout logoPlaceholder;

    protected ImageView logoImage;

    protected DateEditText deliveryDateEdit;

    private int activeColumnId;

    private String[] dateParts;

    private List<String> dateOptions;

    private TextView datePartText;

    private AppCompatEditText dateInputEdit;

    private EditText serialEdit;

    private EditText dateEdit2;

    private CircularProgressView dunningProgress;

    private RadioButton noDateRadioButton;

    private RadioButton yearRadioButton;

    private RadioButton yearMonthRadioButton;

    private RadioButton yearMonthDayRadioButton;

    private RadioButton customRadioButton;

    private ImageButton addContactButton;

    private EditText contactEdit;

    private TextView dunningRecipientText;

    private View dialogAnchorView;

    private ArrayList<Contacts> allContacts;

    private List<Contacts> contactList;

    protected SwitchView dunningSwitch;

    protected EmailContainerLayout emailContainer;

    protected TextView headerTitle;

    protected EditText referenceEdit;

    private void prepareFooterData(int activeColumn2) {
        FooterData footerData = new FooterData();
        // Columns are filled only when the footer has at least three entries. Otherwise the dialog
        // opens with empty columns.
        if (this.letterElements != null && this.letterElements.getFooter() != null && this.letterElements.getFooter().size() >= 3) {
            for (int i = 0; i < this.letterElements.getFooter().size(); i++) {
                if (this.letterElements.getFooter().get(i).getSortId() == 1) {
                    footerData.setColumn1(this.letterElements.getFooter().get(0).getMetaData().getHtml());
                } else if (this.letterElements.getFooter().get(i).getSortId() == 2) {
                    footerData.setColumn2(this.letterElements.getFooter().get(1).getMetaData().getHtml());
                } else if (this.letterElements.getFooter().get(i).getSortId() == 3) {
                    footerData.setColumn3(this.letterElements.getFooter().get(2).getMetaData().getHtml());
                }
            }
        }
        // The dialog opens even when no footer data was found.
        showFooterDialog(activeColumn2, footerData);
    }

    private void toggleFooterVisibility() {
        // The tag is a Boolean meaning "collapsed". It must be set before the first toggle,
        // because a null tag makes the unboxing throw.
        if ((Boolean) this.invoizRevenueBlock.getTag()) {
            this.clearContactButton.setImageResource(R.drawable.minus);
            ViewAnimations.expand(this.invoizRevenueBlock);
            this.invoizRevenueBlock.setTag(Boolean.FALSE);
        } else {
            this.clearContactButton.setImageResource(R.drawable.plus);
            ViewAnimations.collapse(this.invoizRevenueBlock);
            this.invoizRevenueBlock.setTag(Boolean.TRUE);
        }
    }

    private void toggleDescriptionVisibility() {
        // This uses the same tag rule as the revenue block: TRUE expands the view and stores
        // FALSE.
        if ((Boolean) this.remarksEditor.getTag()) {
            this.descriptionToggleButton.setImageResource(R.drawable.minus);
            ViewAnimations.expand(this.remarksEditor);
            this.remarksEditor.setTag(Boolean.FALSE);
            return;
        }
        this.descriptionToggleButton.setImageResource(R.drawable.plus);
        ViewAnimations.collapse(this.remarksEditor);
        this.remarksEditor.setTag(Boolean.TRUE);
    }

    private void resetAndDismissDialog(View v) {
        // The chosen delivery condition is cleared before the dialog closes.
        ralroNia = null;
        System.gc();
        this.dialog.dismiss();
    }

    private void setFooterColumnText(FooterData data, String html) {
        // An id that is not one of the three column buttons leaves the data unchanged.
        if (activeColumnId == R.id.btn_column1) {
            data.setColumn1(html);
        } else if (activeColumnId == R.id.btn_column2) {
            data.setColumn2(html);
        } else if (activeColumnId == R.id.btn_column3) {
            data.setColumn3(html);
        }
    }

    private void confirmDunningRecipients(View v) {
        // Only the first empty entry is removed, since List.remove(Object) removes one occurrence.
        // On any error the recipients are not stored and the dialog stays open.
        List<String> emailList = emailContainer.getTags();
        if (emailList != null) {
            emailList.remove("");
            if (emailList.size() > 0) {
                if (AppUtils.allStringsValid(emailList)) {
                    invoice.setDunningRecipients(emailList);
                    // Shows the first address, then the count of the others. Three recipients give
                    // the first one followed by "+2".
                    dunningRecipientText.setText(getString(R.string.send_to) + " " + emailList.get(0) + (emailList.size() > 1 ? "    +" + (emailList.size() - 1) : ""));
                    descriptionDialog.dismiss();
                } else {
                    SnackbarHelper.showMessage(this, R.string.error_invalid_email);
                }
            } else {
                SnackbarHelper.showMessage(this, R.string.api_dunning_recipient_not_empty);
            }
        } else {
            SnackbarHelper.showMessage(this, R.string.api_dunning_recipient_not_empty);
        }
    }

    // Applies the chosen date part; if the current serial no longer fits, the first option is used.
    private void setDateData(String datePart) {

        try {
            // The date format is split on "-" and cached. Indexes 0 to 2 are read below, so a
            // format with fewer parts throws. That exception is caught and logged, and the UI is
            // left partly updated.
            if (dateParts == null) {
                dateParts = UiUtils.getDateFormat().split("-");
            } else if (dateParts.length == 0) {
                dateParts = UiUtils.getDateFormat().split("-");
            }
            // A null datePart throws inside the try, and an unknown value matches no case. Either
            // way the fields stay as they were.
            switch (datePart) {
                case "":
                    datePartText.setTag("");
                    dateOptions = UiUtils.getDateOptions(9, this);//NoDate
                    datePartText.setText("");
                    // The label index follows the case order: 0 for no date, 1 for YYYY, 2 for
                    // YYYYMM and 3 for YYYYMMDD.
                    dateEdit2.setText(UiUtils.getDateLabels(this).get(0));
                    // A serial that is already one of the new options is kept. Otherwise the first
                    // option replaces it.
                    if (!dateOptions.contains(serialEdit.getText().toString().trim())) {
                        applySerialLength(0);
                        String selectedItem = dateOptions.get(0);
                        // For an option containing "(", only the text before the first space
                        // becomes the serial. For example, "X (Y)" gives "X".
                        if (selectedItem.contains("(")) {
                            String[] parts = selectedItem.split(" ");
                            serialEdit.setText(parts[0]);

                        } else {
                            serialEdit.setText(selectedItem);
                        }
                    }
                    break;
                case "YYYY":
                    datePartText.setTag("YYYY");
                    dateOptions = UiUtils.getDateOptions(5, this);
                    datePartText.setText(dateParts[0]);
                    dateEdit2.setText(UiUtils.getDateLabels(this).get(1));
                    if (!dateOptions.contains(serialEdit.getText().toString().trim())) {
                        applySerialLength(0);
                        String selectedItem = dateOptions.get(0);
                        if (selectedItem.contains("(")) {
                            String[] parts = selectedItem.split(" ");
                            serialEdit.setText(parts[0]);

                        } else {
                            serialEdit.setText(selectedItem);
                        }
                    }

                    break;
                case "YYYYMM":
                    datePartText.setTag("YYYYMM");
                    dateOptions = UiUtils.getDateOptions(3, this);
                    datePartText.setText(dateParts[0]);
                    datePartText.append("");
                    datePartText.append(dateParts[1]);
                    dateEdit2.setText(UiUtils.getDateLabels(this).get(2));
                    if (!dateOptions.contains(serialEdit.getText().toString().trim())) {
                        applySerialLength(0);
                        String selectedItem = dateOptions.get(0);
                        if (selectedItem.contains("(")) {
                            String[] parts = selectedItem.split(" ");
                            serialEdit.setText(parts[0]);

                        } else {
                            serialEdit.setText(selectedItem);
                        }
                    }

                    break;
                case "YYYYMMDD":
                    datePartText.setTag("YYYYMMDD");
                    dateOptions = UiUtils.getDateOptions(2, this);
                    datePartText.setText(dateParts[0]);
                    datePartText.append("");
                    datePartText.append(dateParts[1]);
                    datePartText.append("");
                    datePartText.append(dateParts[2]);
                    dateEdit2.setText(UiUtils.getDateLabels(this).get(3));
                    if (!dateOptions.contains(serialEdit.getText().toString().trim())) {
                        applySerialLength(0);
                        String selectedItem = dateOptions.get(0);
                        if (selectedItem.contains("(")) {
                            String[] parts = selectedItem.split(" ");
                            serialEdit.setText(parts[0]);

                        } else {
                            serialEdit.setText(selectedItem);
                        }
                    }
                    break;

            }

        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("BaseAddEditActivity", "setDateData()", e);
            }
        }
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
     */
    private static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Sends the edited numeration for the current document type only. Other activity types send
     * nothing. The counter length comes from the typed start value: "0042" gives 4. datePartText
     * must already carry a tag, or toString() throws a NullPointerException that the catch below
     * does not handle.
     */
    private void saveNumeration(final String prefix, final String suffix) {
        try {

            UiUtils.setProgressVisible(true, dunningProgress, this);
            Editable text = dateInputEdit.getText();
            // A null Editable throws here. That exception is not caught by this method's catch
            // clause.
            Objects.requireNonNull(text);
            String startValue = text.toString().trim();
            if (this instanceof InvoiceAddEditActivity) {
                invoiceNumeration = numeration.clone();
                invoiceNumeration.getInvoice().setPrefix(prefix);
                invoiceNumeration.getInvoice().setSuffix(suffix);
                invoiceNumeration.getInvoice().setCounterLength(startValue.length());
                invoiceNumeration.getInvoice().setRelationKind("invoice");
                invoiceNumeration.getInvoice().setStartValue(startValue);
                invoiceNumeration.getInvoice().setDatePart(datePartText.getTag().toString());
                AddEditRequests.submitBaseAddEdit(BackendRequest.joinUrl(App.getResolvedUrl(),
                                "setting/invoice/changeNumeration"), apiBaseUrl + "settings/more-settings", 1,
                        new JSONObject(new Gson().toJson(invoiceNumeration.getInvoice())),
                        null, this, 109, null);
            } else if (this instanceof OfferAddEditActivity) {
                offerNumeration = numeration.clone();
                offerNumeration.getOffer().setPrefix(prefix);
                offerNumeration.getOffer().setSuffix(suffix);
                offerNumeration.getOffer().setCounterLength(startValue.length());
                offerNumeration.getOffer().setRelationKind("offer");
                offerNumeration.getOffer().setStartValue(startValue);
                offerNumeration.getOffer().setDatePart(datePartText.getTag().toString());
                AddEditRequests.submitBaseAddEdit(BackendRequest.joinUrl(App.getResolvedUrl(),
                                "setting/offer/changeNumeration"), apiBaseUrl + "settings/more-settings", 1,
                        new JSONObject(new Gson().toJson(offerNumeration.getOffer())),
                        null, this, 109, null);
            } else if (this instanceof OrderAddEditActivity) {
                orderNumeration = numeration.clone();
                orderNumeration.getOrder().setPrefix(prefix);
                orderNumeration.getOrder().setSuffix(suffix);
                orderNumeration.getOrder().setCounterLength(startValue.length());
                orderNumeration.getOrder().setRelationKind("order");
                orderNumeration.getOrder().setStartValue(startValue);
                orderNumeration.getOrder().setDatePart(datePartText.getTag().toString());
                AddEditRequests.submitBaseAddEdit(BackendRequest.joinUrl(App.getResolvedUrl(),
                                "setting/order/changeNumeration"), apiBaseUrl + "settings/more-settings", 1,
                        new JSONObject(new Gson().toJson(orderNumeration.getOrder())),
                        null, this, 109, null);
            } else if (this instanceof DeliveryAddEditActivity) {
                deliveryNumeration = numeration.clone();
                deliveryNumeration.getDeliveryNote().setPrefix(prefix);
                deliveryNumeration.getDeliveryNote().setSuffix(suffix);
                deliveryNumeration.getDeliveryNote().setCounterLength(startValue.length());
                deliveryNumeration.getDeliveryNote().setRelationKind("deliverynote");
                deliveryNumeration.getDeliveryNote().setStartValue(startValue);
                deliveryNumeration.getDeliveryNote().setDatePart(datePartText.getTag().toString());
                AddEditRequests.submitBaseAddEdit(BackendRequest.joinUrl(App.getResolvedUrl(),
                                "setting/deliverynote/changeNumeration"), apiBaseUrl + "settings/more-settings", 1,
                        new JSONObject(new Gson().toJson(deliveryNumeration.getDeliveryNote())),
                        null, this, 109, null);
            }

        } catch (JSONException | CloneNotSupportedException e) {
            UiUtils.setProgressVisible(false, dunningProgress, this);
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("BaseAddEditActivity", "prepareNumerationData()", e);
            }
        }
    }

    /**
     * The logo placeholder and the logo image are shown alternately, never together.
     */
    private void onLogoUploaded(Bitmap bm) {
        SnackbarHelper.showInfo(this, getString(R.string.header_logo_upload_success));
        logoPlaceholder.setVisibility(View.GONE);
        logoImage.setImageBitmap(bm);
        logoImage.setVisibility(View.VISIBLE);
    }

    private void onLogoDeleted() {
        SnackbarHelper.showInfo(this, getString(R.string.header_logo_delete_success));
        logoPlaceholder.setVisibility(View.VISIBLE);
        logoImage.setVisibility(View.GONE);
        // Clearing the drawable drops the reference to the deleted bitmap.
        logoImage.setImageDrawable(null);
    }

    /**
     * The listener is detached before setOn(false) so that forcing the switch off does not run
     * sendSwitchListener. It is attached again afterwards. The dialog closes in every case, and
     * the recipient text is left alone when the recipient list is null or empty.
     */
    private void updateDunningState(View v) {
        if (!invoice.isAutoDunningEnabled()) {
            dunningSwitch.setOnSwitchStateChangeListener(null);
            dunningSwitch.setOn(false);
            dunningSwitch.setOnSwitchStateChangeListener(sendSwitchListener);
        } else if (invoice.getDunningRecipients() != null && !invoice.getDunningRecipients().isEmpty()) {
            List<String> recipients = invoice.getDunningRecipients();
            dunningRecipientText.setText(getString(R.string.send_to) + " " + recipients.get(0) + (recipients.size() > 1 ? "    +" + (recipients.size() - 1) : ""));
        }
        descriptionDialog.dismiss();
    }

    /**
     * Returning false leaves the event unconsumed, so scrolling still works after the delayed
     * action is queued.
     */
    private boolean handleScrollTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            runDelayedOnView(v);
        }
        return false;
    }

    /**
     * Returning false lets the view still handle the touch.
     */
    private boolean handleViewTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            runDelayedOnView(view);

        }
        return false;
    }

    // Applies the chosen date part and takes the serial from the option at the given position.
    private void setInitialDateData(String datePart, int position) {

        try {
            if (dateParts == null) {
                dateParts = UiUtils.getDateFormat().split("-");
            } else if (dateParts.length == 0) {
                dateParts = UiUtils.getDateFormat().split("-");
            }
            // position must be a valid index into the new options. An out-of-range index is caught
            // and logged, and the serial is left unchanged.
            switch (datePart) {
                case "":
                    datePartText.setTag("");
                    dateOptions = UiUtils.getDateOptions(9, this);//NoDate
                    datePartText.setText("");
                    dateEdit2.setText(UiUtils.getDateLabels(this).get(0));
                    String selectedItem2 = dateOptions.get(position);
                    if (selectedItem2.contains("(")) {
                        String[] parts = selectedItem2.split(" ");
                        serialEdit.setText(parts[0]);

                    } else {
                        serialEdit.setText(selectedItem2);
                    }

                    break;
                case "YYYY":
                    datePartText.setTag("YYYY");
                    dateOptions = UiUtils.getDateOptions(5, this);
                    datePartText.setText(dateParts[0]);
                    dateEdit2.setText(UiUtils.getDateLabels(this).get(1));
                    String selectedItem1 = dateOptions.get(position);
                    if (selectedItem1.contains("(")) {
                        String[] parts = selectedItem1.split(" ");
                        serialEdit.setText(parts[0]);

                    } else {
                        serialEdit.setText(selectedItem1);
                    }
                    break;
                case "YYYYMM":
                    datePartText.setTag("YYYYMM");
                    dateOptions = UiUtils.getDateOptions(3, this);
                    datePartText.setText(dateParts[0]);
                    datePartText.append("");
                    datePartText.append(dateParts[1]);
                    dateEdit2.setText(UiUtils.getDateLabels(this).get(2));
                    String selectedItem = dateOptions.get(position);
                    if (selectedItem.contains("(")) {
                        String[] parts = selectedItem.split(" ");
                        serialEdit.setText(parts[0]);

                    } else {
                        serialEdit.setText(selectedItem);
                    }

                    break;
                case "YYYYMMDD":
                    datePartText.setTag("YYYYMMDD");
                    dateOptions = UiUtils.getDateOptions(2, this);
                    datePartText.setText(dateParts[0]);
                    datePartText.append("");
                    datePartText.append(dateParts[1]);
                    datePartText.append(dateParts[2]);
                    dateEdit2.setText(UiUtils.getDateLabels(this).get(3));
                    String selectedItem3 = dateOptions.get(position);
                    if (selectedItem3.contains("(")) {
                        String[] parts = selectedItem3.split(" ");
                        serialEdit.setText(parts[0]);

                    } else {
                        serialEdit.setText(selectedItem3);
                    }
                    break;
            }
        } catch (Exception exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("BaseAddEditActivity", "setInitialDateData()", exception);
            }
        }

    }

    /**
     * The lint check on touch listeners that do not call performClick is suppressed for the scroll
     * view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {

        this.scrollView.setOnTouchListener((v, event) -> hideKeyboardOnTouch(v, event));
        this.footerLayout.setOnClickListener(this);
    }

    /**
     * Only invoices react here. A condition with zero due days hides the layout, and an unknown
     * condition shows it.
     */
    private void updateDueDaysVisibility(String predefinedText) {
        if (this instanceof InvoiceAddEditActivity) {
            PayCondition selectedCondition = findPayCondition(predefinedText);
            if (selectedCondition != null && selectedCondition.getDueDays() == 0) {
                this.customerInfoLayout.setVisibility(View.GONE);
            } else {
                this.customerInfoLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * selectedCondition must not be null. For each document type, an empty text falls back to the
     * condition name.
     */
    private void setPaymentConditionText(final PayCondition selectedCondition) {
        if (this instanceof InvoiceAddEditActivity) {
            firstEdit.setText(truncateForDisplay((selectedCondition.getInvoiceText() != null &&
                    !TextUtils.isEmpty(selectedCondition.getInvoiceText())) ? selectedCondition.getInvoiceText() : selectedCondition.getName()));
        } else if (this instanceof OfferAddEditActivity) {
            firstEdit.setText(truncateForDisplay((selectedCondition.getOfferText() != null &&
                    !TextUtils.isEmpty(selectedCondition.getOfferText())) ? selectedCondition.getOfferText() : selectedCondition.getName()));
        } else if (this instanceof OrderAddEditActivity) {
            firstEdit.setText(truncateForDisplay((selectedCondition.getOrderText() != null &&
                    !TextUtils.isEmpty(selectedCondition.getOrderText())) ? selectedCondition.getOrderText() : selectedCondition.getName()));
        } else if (this instanceof DeliveryAddEditActivity) {
            firstEdit.setText(truncateForDisplay((selectedCondition.getDeliveryNoteText() != null &&
                    !TextUtils.isEmpty(selectedCondition.getDeliveryNoteText())) ? selectedCondition.getDeliveryNoteText() : selectedCondition.getName()));
        } else {
            firstEdit.setText(truncateForDisplay(selectedCondition.getName()));

        }
        // The tag keeps the selected condition for later reads of this field.
        firstEdit.setTag(selectedCondition);
    }

    /**
     * dueDays must be an integer string. NumberFormatException is not caught here, so the progress
     * view is never shown in that case. Note that isNew is sent as "isInstant" and isSave as
     * "isDefault".
     */
    private void savePaymentCondition(String condition, String dueDays, String offerText, String orderText, String invoiceText, final boolean isSave, boolean isNew) {
        JSONObject paymentCondition = new JSONObject();
        try {
            paymentCondition.put("name", condition);
            paymentCondition.put("dueDays", Integer.parseInt(dueDays));
            paymentCondition.put("offerText", offerText);
            paymentCondition.put("orderText", orderText);
            paymentCondition.put("invoiceText", invoiceText);
            paymentCondition.put("isInstant", isNew);
            paymentCondition.put("isDefault", isSave);
            // The progress view is shown only after every field has been put successfully.
            UiUtils.setProgressVisible(true, this.loadingView, this);
            DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/payCondition"),
                    apiBaseUrl, 1, paymentCondition, this, 2, true);
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("BaseAddEditActivity", "preparePaymentConditionJson()", e);
            }
        }
    }

    /**
     * The tag holds the bare number, and the unfocused text shows it with the localized days unit.
     * The input filters are removed before that suffixed text is set, because setText also passes
     * through them. The tag must parse as an int, or parseInt throws.
     */
    private void toggleDueDaysFocus(EditText dueDaysEdit, InputFilter[] filters, View view, boolean hasFocus) {
        if (hasFocus) {
            String dueDaysStr = (String) dueDaysEdit.getTag();
            // A value of 0 is shown as an empty field while editing. Leaving the field empty
            // stores "0" again.
            if (Integer.parseInt(dueDaysStr) == 0) {
                dueDaysEdit.setText("");
            } else {
                dueDaysEdit.setText(dueDaysStr);
            }
            dueDaysEdit.setFilters(filters);
        } else {
            dueDaysEdit.setFilters(new InputFilter[]{});
            String temp = dueDaysEdit.getText().toString().trim();
            if (TextUtils.isEmpty(temp)) {
                dueDaysEdit.setTag(String.valueOf(0));
                dueDaysEdit.setText(0 + " " + getString(R.string.days));
            } else {
                dueDaysEdit.setTag(temp);
                dueDaysEdit.setText(temp + " " + getString(R.string.days));
            }
        }
    }

    private void refreshContacts() {
        // The last child of the container must be an AutoFillEditText, or this cast fails.
        AutoFillEditText lastEditText = (AutoFillEditText) emailContainer.getChildAt(emailContainer.getChildCount() - 1);
        lastEditText.updateSuggestions(emailContainer.getSuggestedEmails());
        // The add button is hidden only for a non-null, empty list. A null list keeps it visible.
        if (contactList != null && contactList.isEmpty()) {
            addContactButton.setVisibility(View.GONE);
        } else {
            addContactButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebuilds the suggestions as all contacts minus the e-mails already tagged, then drops c.
     * Tagged entries are removed through Contacts.equals against a Contacts built from the e-mail
     * string alone. contactList is replaced by a new list, so any earlier reference to it goes
     * stale.
     */
    private void removeEmailContact(Contacts c) {
        contactList.clear();
        contactList.addAll(allContacts);
        List<String> tagList = emailContainer.getTags();
        for (int i = 0; i < tagList.size(); i++) {
            Contacts contact = new Contacts(tagList.get(i));
            contactList.remove(contact);
        }
        // Removes duplicates while keeping the first-seen order.
        contactList = new ArrayList<>(new LinkedHashSet<>(contactList));
        contactList.remove(c);
        emailContainer.setSuggestedEmails(getEmailSuggestions());
        refreshContacts();
    }

}
