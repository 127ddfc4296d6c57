package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import app.adapters.BottomSheetAdapter;
import app.callbacks.IndexedCallback;
import app.callbacks.OnItemActionListener;
import app.core.AppUtils;
import app.log.AppLog;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.tagview.EmailContainerLayout;
import com.renrarex.online.old.components.view.SwipeLayout;
import com.renrarex.online.old.model.Contacts;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.RalroNia;
import com.renrarex.online.old.model.Invoice;
import com.renrarex.online.old.model.NumerationObject;
import com.renrarex.online.old.model.OfferInvPositionPost;
import com.renrarex.online.old.model.PayCondition;

import fonts.Typefaces;

import io.github.mthli.knife.KnifeText;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import network.NetworkChecker;
import ui.UiUtils;

public class BaseAddEditActivity extends InvoizBaseActivity implements IndexedCallback, OnItemActionListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener {
    protected Dialog contentDialog;
    protected TextInputLayout discountLayout;
    protected RalroNia ralroNia;
    protected TextInputLayout ralroNiaLayout;
    protected RelativeLayout customerInfoLayout;
    protected RadioGroup deliveryRadioGroup;
    public LinearLayout logoPlaceholder;
    protected ImageView logoImage;
    protected AppCompatEditText customerNumEdit;
    protected TextView headerLabel;
    protected KnifeText addressInfoEditText;
    protected TextView deliveryLabel;
    protected TextView addressLabel;
    private int selectedIndex;
    protected TextView articleLabel;
    protected TextView descriptionLabel;
    protected LinearLayout articleDetailLayout;
    protected boolean deliveryHidden;
    protected boolean articleExpanded;
    private TextView prefixLabel;
    private TextView datePartText;
    protected KnifeText firmAddressEdit;
    private TextView headerTextLabel;
    private AppCompatEditText dateInputEdit;
    private EditText serialEdit;
    private EditText dateEdit2;
    private CircularProgressView dunningProgress;
    protected TextView noteLabel;
    private Dialog attachmentDialog;
    protected TextView deliveryDateLabel;
    private View currentView;
    protected Invoice invoice;
    protected EmailContainerLayout emailContainer;
    protected Customer customer;
    private RadioButton customPayRadio;
    protected TextView deliveryTextLabel;
    private EditText contactEdit;
    private List<Contacts> contactList;
    private EditText suffixEdit;
    private ImageButton addContactButton;
    protected NumerationObject numeration;
    private EditText prefixEdit;
    private ArrayList<String> emailAddresses;
    private Context appContext;
    private AffixWatcher prefixWatcher;
    private AffixWatcher suffixWatcher;
    protected TextView internalDescText;
    private Dialog confirmDialog;
    protected EditText customerEdit;
    private View dialogAnchorView;
    protected EditText deliveryEdit;
    protected boolean customerEmailDisabled;
    protected EditText paymentConditionEdit;
    protected EditText ralroNiaEdit;
    protected TextInputLayout paymentConditionLayout;
    protected CircularProgressView progressView;
    protected Handler uiHandler = new Handler();
    private int counterLength = 0;

    // Pads the serial with leading zeros, or keeps only its last digits when it is longer than the counter.
    private void padSerialNumber(long leadingZeros, String serial) {
        // Only the trimmed branch writes the shortened value back to the numeration; a padded
        // value changes only the field's text.
        if (counterLength >= serial.length()) {
            StringBuilder builder = new StringBuilder();
            // leadingZeros is counterLength minus the serial's length, so counterLength 5 and
            // serial "42" give "00042".
            for (int i = 0; i < leadingZeros; i++) {
                builder.append("0");
            }
            dateInputEdit.setText(builder.append(serial));
        } else {
            // Keeps the last counterLength characters, so counterLength 4 and serial "123456" give
            // "3456".
            String trimmed = serial.substring(serial.length() - counterLength);
            dateInputEdit.setText(trimmed);
            // The subclass type picks which numeration block receives the trimmed start value; any
            // other subclass gets only the text change.
            if (this instanceof OfferAddEditActivity) {
                numeration.getOffer().setStartValue(trimmed);
            } else if (this instanceof OrderAddEditActivity) {
                numeration.getOrder().setStartValue(trimmed);
            } else if (this instanceof DeliveryAddEditActivity) {
                numeration.getDeliveryNote().setStartValue(trimmed);
            } else if (this instanceof InvoiceAddEditActivity) {
                numeration.getInvoice().setStartValue(trimmed);
            }
        }
    }

    private boolean hideKeyboardOnTouch(View view, MotionEvent event) {
        // Only a press is handled; move and release events pass through untouched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The firm address field loses focus on every press, before the focused view is looked
            // up.
            firmAddressEdit.clearFocus();
            if (getCurrentFocus() != null && getCurrentFocus().isFocused() && getCurrentFocus().getContext() != null) {
                Rect outRect = new Rect();
                getCurrentFocus().getGlobalVisibleRect(outRect);
                // The keyboard is hidden only when the press lands outside the focused view's
                // visible area, so tapping inside the field keeps it open.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
        // Returning false leaves the event unconsumed, so the scroll view still scrolls.
        return false;
    }

    private void applySerialLength(int length) {
        // The dialog passes counterLength - 2 into setInitialDateData2, and this adds the 2 back,
        // so a selection of 3 gives a counter length of 5.
        int requiredLength = length + 2;
        try {
            // counterLength must be set before padSerialNumber runs, because that method reads it
            // to pad or trim.
            counterLength = requiredLength;
            // InputFilters also apply to setText, so the padded value written next is capped at
            // the new length.
            dateInputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(counterLength)});
            if (this instanceof OfferAddEditActivity) {
                String start = numeration.getOffer().getStartValue();
                padSerialNumber(counterLength - start.length(), start);
            } else if (this instanceof OrderAddEditActivity) {
                String start = numeration.getOrder().getStartValue();
                padSerialNumber(counterLength - start.length(), start);
            } else if (this instanceof DeliveryAddEditActivity) {
                String start = numeration.getDeliveryNote().getStartValue();
                padSerialNumber(counterLength - start.length(), start);
            } else if (this instanceof InvoiceAddEditActivity) {
                String start = numeration.getInvoice().getStartValue();
                padSerialNumber(counterLength - start.length(), start);
            }
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("BaseAddEditActivity", "setSerialNumberData()", e);
            }
        }
    }

    private void onEmailFieldClicked(View view) {
        // Pending typed text in the email container is committed before the contact list is
        // examined.
        emailContainer.finishEditing(this);
        // With no contacts there is nothing to offer, so no sheet opens.
        if (contactList == null || contactList.isEmpty()) {
            return;
        }
        // Duplicates are dropped while the order of first occurrences is kept; this relies on
        // Contacts equality.
        contactList = new ArrayList<>(new LinkedHashSet<>(contactList));

        if (NetworkChecker.isConnected(this)) {
            // When online, the list is refreshed after a 250 ms delay instead of showing the
            // cached list.
            new Handler().postDelayed(this::refreshContactList, 250);
        } else {
            showContactSheet(contactList, emailContainer);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEmailSection(View view) {
        ScrollView reminderScroll = view.findViewById(R.id.sc_reminder);
        LinearLayout arrowLayout = view.findViewById(R.id.layout_img_arrow);
        addContactButton = view.findViewById(R.id.img_down_arrow);
        addContactButton.setImageResource(R.drawable.arrow_down_sm);

        emailContainer = view.findViewById(R.id.email_tag_container);
        emailContainer.setBaseAddEditActivity(this);
        emailContainer.setSuggestedEmails(suggestedEmailList());
        emailContainer.setIsTagViewClickable(true);
        emailContainer.setOnTouchListener(null);
        emailContainer.setIsTagViewClickable(true);
        emailContainer.setOnTouchListener(null);
        emailAddresses = new ArrayList<>();

        emailContainer.setIsDragging(false);
        emailContainer.removeAllTags();

        // Existing dunning recipients seed the tag list before the customer email is considered.
        if (invoice.getDunningRecipients() != null && !invoice.getDunningRecipients().isEmpty()) {
            emailAddresses.addAll(invoice.getDunningRecipients());
        }
        // The customer email replaces the first recipient rather than being added in front of it.
        if (customer != null && customer.getEmail() != null && !TextUtils.isEmpty(customer.getEmail()) && !customerEmailDisabled) {
            contactList.remove(new Contacts(customer.getEmail()));
            if (emailAddresses.size() > 0) {
                emailAddresses.set(0, customer.getEmail());
            } else {
                emailAddresses.add(customer.getEmail());
            }
        } else if (invoice.getDunningRecipients() != null && invoice.getDunningRecipients().isEmpty()) {
            if (customer != null && customer.getEmail() != null && !TextUtils.isEmpty(customer.getEmail())) {
                contactList.remove(new Contacts(customer.getEmail()));
                if (emailAddresses.size() > 0) {
                    emailAddresses.set(0, customer.getEmail());
                } else {
                    emailAddresses.add(customer.getEmail());
                }
            }
        }

        // This marker is always appended after all addresses, so it is the last tag.
        emailAddresses.add("Add_##_New");
        emailContainer.setTags(emailAddresses);

        // Addresses already shown as tags are removed from the contact suggestions so they are not
        // offered twice.
        if (invoice != null && invoice.getDunningRecipients() != null) {
            for (int i = 0; i < invoice.getDunningRecipients().size(); i++) {
                contactList.remove(new Contacts(invoice.getDunningRecipients().get(i)));
            }
        }

        // The arrow is hidden when no contacts remain after the removals above.
        if (contactList == null || contactList.isEmpty()) {
            addContactButton.setVisibility(View.GONE);
        }

        View.OnClickListener plusClickListener = this::onEmailFieldClicked;
        arrowLayout.setOnClickListener(plusClickListener);
        addContactButton.setOnClickListener(plusClickListener);

        reminderScroll.setOnTouchListener(this::onLayoutTouch);
    }

    private void onConditionSelected(List items, View view, EditText editText, BottomSheetDialog sheet, AdapterView parent, View v, int position, long id) {
        Object selectedItem = items.get(position);
        if (selectedItem instanceof PayCondition) {
            PayCondition payCondition = (PayCondition) selectedItem;
            // Choosing the entry whose name matches the add-new-term string opens the inline
            // payment form instead of selecting a condition.
            if (getString(R.string.add_new_term_payment).equals(payCondition.getName()) && view != null) {
                View scrollView = view.findViewById(R.id.pdialog_scroll_interceptor);
                scrollView.setVisibility(View.GONE);
                setupPaymentConditionForm(view);
                View scrollInterceptor2 = view.findViewById(R.id.terms_dialog_scroll_interceptor);
                showFooter(scrollInterceptor2);
            } else if (editText != null) {
                if (this instanceof InvoiceAddEditActivity) {
                    // A payment term with zero due days hides the customer info block on invoices.
                    customerInfoLayout.setVisibility(payCondition.getDueDays() == 0 ? View.GONE : View.VISIBLE);
                    // Each document type shows its own text for the condition and falls back to
                    // the name when that text is null or empty.
                    String displayName = payCondition.getInvoiceText() != null && !TextUtils.isEmpty(payCondition.getInvoiceText())
                            ? payCondition.getInvoiceText() : payCondition.getName();
                    editText.setText(truncateForDisplay(displayName));
                } else if (this instanceof OfferAddEditActivity) {
                    String displayName = payCondition.getOfferText() != null && !TextUtils.isEmpty(payCondition.getOfferText())
                            ? payCondition.getOfferText() : payCondition.getName();
                    editText.setText(truncateForDisplay(displayName));
                } else if (this instanceof OrderAddEditActivity) {
                    String displayName = payCondition.getOrderText() != null && !TextUtils.isEmpty(payCondition.getOrderText())
                            ? payCondition.getOrderText() : payCondition.getName();
                    editText.setText(truncateForDisplay(displayName));
                } else {
                    editText.setText(truncateForDisplay(payCondition.getName()));
                }
                // The chosen condition is kept in the field's tag; the displayed text may be
                // truncated, so the tag holds the object itself.
                editText.setTag(payCondition);
                refreshHeaderState();
                customPayRadio.setChecked(true);
            }
        } else if (selectedItem instanceof RalroNia) {
            RalroNia ralroNia = (RalroNia) selectedItem;
            // An id of -1 marks the entry that creates a new delivery condition.
            if (ralroNia.getId() == -1L) {
                showRalroNiaDialog();
            } else {
                String displayName = ralroNia.getText() != null && !TextUtils.isEmpty(ralroNia.getText())
                        ? ralroNia.getText() : ralroNia.getName();
                ralroNiaEdit.setText(truncateForDisplay(displayName));
                ralroNiaEdit.setTag(ralroNia);
            }
        }
        // The sheet closes after every selection, including the entries that open a form or
        // dialog.
        sheet.dismiss();
    }

    protected void disableDelivery() {
        articleExpanded = true;
        hideAllLabels();
        deliveryRadioGroup.setVisibility(View.GONE);
    }

    protected void applyDeliveryFlag(boolean hidden) {
        // Only hiding is applied here; passing false records the flag but does not make the views
        // visible again.
        deliveryHidden = hidden;
        if (hidden) {
            hideDetailLabels();
            deliveryRadioGroup.setVisibility(View.GONE);
        }
    }

    protected void showBottomSheet(List<?> items) {
        BottomSheetDialog bottomSheet = new BottomSheetDialog(this);
        if (bottomSheet.getWindow() != null) {
            UiUtils.styleWindow(bottomSheet);
        }
        if (bottomSheet.getWindow() != null) {
            bottomSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        View sheetView = View.inflate(appContext, R.layout.bottom_sheet, null);
        ListView itemList = sheetView.findViewById(R.id.item_list_view);
        itemList.setAdapter(new BottomSheetAdapter(appContext, items));
        itemList.setOnItemClickListener((parent, v, pos, id) -> onAttachmentItemClick(items, bottomSheet, parent, v, pos, id));
        bottomSheet.setContentView(sheetView);
        bottomSheet.show();
    }

    protected void showSelectionBottomSheet(List<?> items, EditText editText, View view) {
        BottomSheetDialog bottomSheet = new BottomSheetDialog(this);
        if (bottomSheet.getWindow() != null) {
            UiUtils.styleWindow(bottomSheet);
        }
        if (bottomSheet.getWindow() != null) {
            bottomSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        View sheetView = View.inflate(this, R.layout.bottom_sheet, null);
        ListView itemList = sheetView.findViewById(R.id.item_list_view);
        BottomSheetAdapter adapter = new BottomSheetAdapter(this, items);
        adapter.setHost(this);
        itemList.setAdapter(adapter);
        itemList.setOnItemClickListener((parent, v, pos, id) -> onConditionSelected(items, view, editText, bottomSheet, parent, v, pos, id));
        bottomSheet.setContentView(sheetView);
        bottomSheet.show();
    }

    public void showDeleteConfirmation(View rowView, List<OfferInvPositionPost> adapterList, OfferInvPositionPost item, SwipeLayout swipeLayout, Object adapter) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(AppUtils.createTitleSpan(getResources().getString(R.string.alert), this));
        // The dialog cannot be dismissed by back or outside touch, so one of the two buttons
        // decides whether the position is removed.
        builder.setMessage(AppUtils.fromHtml(getResources().getString(R.string.do_you_want_delete_selected_article)))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.clear), (dialog, id) -> removePositionAndRefresh(adapterList, item, rowView, adapter, swipeLayout, dialog, id));
        builder.setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.cancel_caps), (dialog, id) -> cancelSwipeDelete(swipeLayout, dialog, id));

        AlertDialog alert = builder.create();
        alert.show();
        AppUtils.styleDialogButtons(alert, this);
        // AlertDialog creates its buttons only when shown, so styling them must come after show().
        Button yesBtn = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        yesBtn.setTypeface(Typefaces.typeface3);
        yesBtn.setTextColor(UiUtils.getColor(this, R.color.red));
        Button noBtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        noBtn.setTypeface(Typefaces.typeface3);
        noBtn.setTextColor(UiUtils.getColor(this, R.color.light_blue));
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void showNumerationSettingsDialog() {
        attachmentDialog = new Dialog(this, R.style.MaterialDialogSheet);
        currentView = View.inflate(this, R.layout.numeration_settings, null);
        LinearLayout cancelLayout = currentView.findViewById(R.id.layout_cancel);
        ImageView crossImage = currentView.findViewById(R.id.img_cross);
        crossImage.setImageResource(R.drawable.close);
        TextView headerText = currentView.findViewById(R.id.txt_dialog_title);
        headerText.setTypeface(Typefaces.typeface3);
        LinearLayout doneLayout = currentView.findViewById(R.id.layout_done);
        ImageView doneImage = currentView.findViewById(R.id.img_done);
        doneImage.setImageResource(R.drawable.check_normal);
        ScrollView scrollView = currentView.findViewById(R.id.num_scroll_interceptor);
        dunningProgress = currentView.findViewById(R.id.id_progress_bar);
        prefixLabel = currentView.findViewById(R.id.txt_prefix_text);
        prefixLabel.setTypeface(Typefaces.typeface3);
        datePartText = currentView.findViewById(R.id.txt_date_text);
        datePartText.setTypeface(Typefaces.typeface3);
        headerTextLabel = currentView.findViewById(R.id.txt_suffix_text);
        headerTextLabel.setTypeface(Typefaces.typeface3);
        dateInputEdit = currentView.findViewById(R.id.edt_num_settings);
        dateInputEdit.setLongClickable(false);
        dateInputEdit.setTypeface(Typefaces.typeface3);
        TextInputLayout prefixTextLayout = currentView.findViewById(R.id.prefix_text_layout);
        prefixTextLayout.setTypeface(Typefaces.typeface3);
        prefixEdit = currentView.findViewById(R.id.edt_prefix);
        prefixEdit.setTypeface(Typefaces.typeface4);
        prefixWatcher = new AffixWatcher(prefixEdit);
        prefixEdit.addTextChangedListener(prefixWatcher);
        TextInputLayout dateTextLayout = currentView.findViewById(R.id.date_text_layout);
        dateTextLayout.setTypeface(Typefaces.typeface3);
        dateEdit2 = currentView.findViewById(R.id.edt_date);
        dateEdit2.setTypeface(Typefaces.typeface4);
        AppUtils.setArrowDownDrawable(dateEdit2);
        // Clicks on the date and serial fields go to this activity's own click handler.
        dateEdit2.setOnClickListener(this);
        TextInputLayout serialTextLayout = currentView.findViewById(R.id.serial_text_layout);
        serialTextLayout.setTypeface(Typefaces.typeface3);
        serialEdit = currentView.findViewById(R.id.edt_serial);
        serialEdit.setTypeface(Typefaces.typeface4);
        AppUtils.setArrowDownDrawable(serialEdit);
        serialEdit.setOnClickListener(this);
        TextInputLayout suffixTextLayout = currentView.findViewById(R.id.suffix_text_layout);
        suffixTextLayout.setTypeface(Typefaces.typeface3);
        suffixEdit = currentView.findViewById(R.id.edt_suffix);
        suffixEdit.setTypeface(Typefaces.typeface4);
        suffixWatcher = new AffixWatcher(suffixEdit);
        suffixEdit.addTextChangedListener(suffixWatcher);
        TextView subText = currentView.findViewById(R.id.txt_instruction_text);
        subText.setTypeface(Typefaces.typeface3);

        if (this instanceof InvoiceAddEditActivity) {
            headerText.setText(getString(R.string.invoice_no_establish));
            subText.setText(getString(R.string.the_final_invoice_no_will_assign));

            // The text is set before the length filter below is installed, so the initial value is
            // not cut by it.
            dateInputEdit.setText(buildSerialText(numeration.getInvoice().getStartValue(), numeration.getInvoice().getCounterLength()));
            prefixEdit.setText(numeration.getInvoice().getPrefix());
            suffixEdit.setText(numeration.getInvoice().getSuffix());
            // The length passed here is two less than the counter length; applySerialLength adds
            // the 2 back.
            setInitialDateData2(numeration.getInvoice().getDatePart(), numeration.getInvoice().getCounterLength() - 2);

            // padSerialNumber reads counterLength later, so it must match the current document
            // type's setting.
            counterLength = numeration.getInvoice().getCounterLength();
            dateInputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numeration.getInvoice().getCounterLength())});

        } else if (this instanceof OfferAddEditActivity) {
            headerText.setText(getString(R.string.offer_no_establish));
            subText.setText(getString(R.string.the_final_offer_no_will_automatically_assign));
            dateInputEdit.setText(buildSerialText(numeration.getOffer().getStartValue(), numeration.getOffer().getCounterLength()));
            prefixEdit.setText(numeration.getOffer().getPrefix());
            suffixEdit.setText(numeration.getOffer().getSuffix());
            setInitialDateData2(numeration.getOffer().getDatePart(), numeration.getOffer().getCounterLength() - 2);

            counterLength = numeration.getOffer().getCounterLength();
            dateInputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numeration.getOffer().getCounterLength())});

        } else if (this instanceof OrderAddEditActivity) {
            headerText.setText(getString(R.string.order_no_establish));
            subText.setText(getString(R.string.the_final_order_no_will_automatically_assign));
            dateInputEdit.setText(buildSerialText(numeration.getOrder().getStartValue(), numeration.getOrder().getCounterLength()));
            prefixEdit.setText(numeration.getOrder().getPrefix());
            suffixEdit.setText(numeration.getOrder().getSuffix());
            setInitialDateData2(numeration.getOrder().getDatePart(), numeration.getOrder().getCounterLength() - 2);

            counterLength = numeration.getOrder().getCounterLength();
            dateInputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numeration.getOrder().getCounterLength())});

        } else if (this instanceof DeliveryAddEditActivity) {
            headerText.setText(getString(R.string.delivery_note_no_establish));
            subText.setText(getString(R.string.the_final_delivery_note_no_will_automatically_assign));
            dateInputEdit.setText(buildSerialText(numeration.getDeliveryNote().getStartValue(), numeration.getDeliveryNote().getCounterLength()));
            prefixEdit.setText(numeration.getDeliveryNote().getPrefix());
            suffixEdit.setText(numeration.getDeliveryNote().getSuffix());
            setInitialDateData2(numeration.getDeliveryNote().getDatePart(), numeration.getDeliveryNote().getCounterLength() - 2);

            counterLength = numeration.getDeliveryNote().getCounterLength();
            dateInputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numeration.getDeliveryNote().getCounterLength())});
        }

        // The start value is rechecked when the field's focus changes.
        dateInputEdit.setOnFocusChangeListener(this::onStartValueFocusChanged);

        doneLayout.setOnClickListener(this::onSaveClicked);
        doneImage.setOnClickListener(this::onSaveClicked);
        crossImage.setOnClickListener(this::dismissConfirmDialog);
        cancelLayout.setOnClickListener(this::dismissConfirmDialog);

        attachmentDialog.setContentView(currentView);
        // Back press and outside touch close the dialog without saving.
        attachmentDialog.setCancelable(true);

        if (attachmentDialog.getWindow() != null) {
            UiUtils.styleWindow(attachmentDialog);
            // -1 equals MATCH_PARENT, so the sheet fills the whole width and height.
            attachmentDialog.getWindow().setLayout(-1, ViewGroup.LayoutParams.MATCH_PARENT);
            attachmentDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        scrollView.setOnTouchListener(this::onDialogTouch);
        attachmentDialog.show();
    }
}
