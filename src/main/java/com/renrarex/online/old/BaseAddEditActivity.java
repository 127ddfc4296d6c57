package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import app.adapters.EmailAdapter;
import app.callbacks.IndexedCallback;
import app.callbacks.OnItemActionListener;
import app.ui.SnackbarHelper;
import fonts.Typefaces;
import utils.UiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.renrarex.online.core.components.inputDialog.DateEditText;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.tagview.EmailContainerLayout;
import com.renrarex.online.old.components.view.SwipeLayout;
import com.renrarex.online.old.components.view.SwitchView;
import com.renrarex.online.old.model.ContactPerson;
import com.renrarex.online.old.model.Contacts;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.RalroNia;
import com.renrarex.online.old.model.DeliveryNotes;
import com.renrarex.online.old.model.DeliveryNotesDetails;
import com.renrarex.online.old.model.FooterData;
import com.renrarex.online.old.model.Invoice;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.LetterElements;
import com.renrarex.online.old.model.NumerationObject;
import com.renrarex.online.old.model.Offer;
import com.renrarex.online.old.model.OfferDetails;
import com.renrarex.online.old.model.OfferInvPositionPost;
import com.renrarex.online.old.model.Order;
import com.renrarex.online.old.model.OrderDetails;
import com.renrarex.online.old.model.PayCondition;

import io.github.mthli.knife.KnifeText;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BaseAddEditActivity extends InvoizBaseActivity implements IndexedCallback, OnItemActionListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener {
    protected TextInputLayout ralroNiaLayout;
    protected Dialog confirmDialog;
    protected RelativeLayout invoizPayBlock;
    protected TextInputLayout customerInfoLayout;
    protected RalroNia ralroNia;
    protected ImageButton addressToggle;
    protected TextInputLayout deliveryDateLayout;
    protected RelativeLayout invoizRevenueBlock;
    protected ImageButton addContactButton;
    protected CircularProgressView mainProgress;
    protected RadioGroup columnGroup;
    public RelativeLayout extraLayout;
    protected RelativeLayout addReceiverLayout;
    protected TextView headerTitle;
    protected List<TextView> headerTextViews;
    public LinearLayout addArticleLayout;
    protected RelativeLayout addReceiverDataLayout;
    protected TextView contactLabel;
    protected KnifeText bodyEditor;
    protected ImageView logoImage;
    protected ImageButton addCustomerButton;
    protected DateEditText dateEdit;
    protected KnifeText firmAddressEdit;
    protected AppCompatEditText invoiceNumEdit;
    protected RelativeLayout collapsibleLayout;
    protected TextView companyAdditionalNameText;
    protected KnifeText closingText;
    protected LinearLayout addressBlock;
    protected ImageButton footerExpandButton;
    protected TextView contactPersonText;
    protected TextView articleLabel;
    private int activeColumnId;
    protected ContactPerson contactPerson;
    protected TextView invoiceNumLabel;
    protected TextView footerLabel;
    protected KnifeText descriptionText;
    protected Customer selectedCustomer;
    protected TextView invoiceDateLabel;
    protected TextView noteLabel;
    protected KnifeText remarksEditor;
    protected TextView customerNameText;
    protected TextView customerNumLabel;
    protected TextView conditionLabel;
    protected KnifeText headerEditor;
    protected TextView customerAddressText;
    protected TextView customerRefLabel;
    protected CardView contentCard;
    protected LinearLayout footerLayout;
    protected AppCompatEditText customerNumEdit;
    protected LinearLayout articleContainer;
    protected boolean isLoading;
    protected Button addPositionButton;
    private String[] dateFormats;
    protected RelativeLayout addLogoLayout;
    protected boolean articleExpanded;
    protected TextView dunningTitle;
    private List<String> serialOptions;
    protected TextView dateLabel;
    protected boolean detailsExpanded;
    protected TextView dunningRecipientText;
    private TextView serialPreviewText;
    protected TextView orderRefLabel;
    protected ScrollView scrollView;
    protected RelativeLayout logoPlaceholder;
    private TextView prefixPreviewText;
    protected List<PayCondition> payConditions;
    protected JsonWrapperObject<OfferDetails> offerDetailsJson;
    protected KnifeText footerEditor;
    private TextView suffixPreviewText;
    protected List<RalroNia> deliveryConditions;
    protected JsonWrapperObject<OrderDetails> orderDetailsJson;
    private Dialog footerDialog;
    private AppCompatEditText dateInputEdit;
    protected LinearLayout bottomContainer;
    protected JsonWrapperObject<DeliveryNotesDetails> deliveryDetailsJson;
    private CircularProgressView footerProgress;
    private EditText prefixEdit;
    protected LinearLayout recipientBlock;
    private View footerDialogView;
    private EditText suffixEdit;
    protected LinearLayout optionsLayout;
    protected Dialog descriptionDialog;
    protected SwitchView payToggle;
    private CircularProgressView payConditionProgress;
    protected TextView deliveryLabel;
    protected CircularProgressView dunningProgress;
    protected CheckBox invoiceNumCheck;
    private Dialog payConditionDialog;
    protected TextView deliveryDateLabel;
    protected CheckBox customerNumCheck;
    private View payConditionDialogView;
    protected Offer offer;
    protected CheckBox invoiceDateCheck;
    protected Order order;
    protected CheckBox deliveryDateCheck;
    protected RelativeLayout orderDetailsLayout;
    protected DeliveryNotes deliveryNotes;
    protected CheckBox copyCheck;
    protected AppCompatEditText customerRefEdit;
    protected Invoice invoice;
    protected CheckBox customerRefCheck;
    protected AppCompatEditText orderRefEdit;
    protected LetterElements letterElements;
    protected CheckBox customField1Check;
    protected AppCompatEditText custField1RefEdit;
    protected EmailContainerLayout emailContainer;
    protected CheckBox customField2Check;
    protected AppCompatEditText custField2RefEdit;
    protected Customer customer;
    protected CheckBox customField3Check;
    protected AppCompatEditText custField3RefEdit;
    protected SwitchView dunningSwitch;
    protected ImageView amexImage;
    protected AppCompatEditText custField1ValueEdit;
    private RadioButton alignLeftButton;
    protected ImageView contactIcon;
    protected AppCompatEditText custField2ValueEdit;
    private RadioButton alignCenterButton;
    protected ImageView customerIcon;
    protected AppCompatEditText custField3ValueEdit;
    private RadioButton alignRightButton;
    protected ImageView attachIcon;
    protected TextView headerTextLabel;
    private RadioButton boldButton;
    protected ImageView dateIcon;
    private NumerationObject offerNumeration;
    private RadioButton italicButton;
    protected ImageButton descriptionToggleButton;
    private NumerationObject orderNumeration;
    protected TextView collapseLabel;
    private RadioButton underlineButton;
    protected RelativeLayout customerLayout;
    private NumerationObject invoiceNumeration;
    protected DateEditText deliveryDateEdit;
    private RadioButton bulletButton;
    private SwipeLayout contactSwipeLayout;
    private NumerationObject deliveryNumeration;
    protected LinearLayout customerSearchLayout;
    private EditText searchEdit;
    protected SwipeLayout customerSwipeLayout;
    protected RelativeLayout detailsLayout;
    private List<Contacts> contactList;
    protected RelativeLayout addressLayout;
    private EditText serialEdit;
    protected TextView payConditionText;
    private ImageButton clearCustomerButton;
    protected NumerationObject numeration;
    private EditText numberPreviewEdit;
    protected TextView ralroNiaText;
    private ArrayList<String> emailAddresses;
    private Context appContext;
    private AffixWatcher prefixWatcher;
    protected LinearLayout contactSearchLayout;
    private ArrayList<Contacts> selectedContacts;
    private AffixWatcher suffixWatcher;
    protected TextView totalAmountText;
    private TextView reminderLabel;
    protected TextView remarksLabel;
    protected EditText nameEdit;
    private Dialog attachmentDialog;
    protected EditText streetEdit;
    private View attachmentDialogView;
    protected EditText zipEdit;
    protected boolean isEditing;
    protected ImageButton clearContactButton;
    protected EditText cityEdit;
    protected boolean hasChanges;
    protected LinearLayout footerColumnsLayout;
    protected EditText countryEdit;
    private EditText contactSearchEdit;
    protected ImageButton detailsExpandButton;
    private View contactDialogView;
    protected RelativeLayout bottomLayout;
    protected TextInputLayout fullVatTextLayout;
    protected CircularProgressView ralroNiaProgress;
    protected ImageButton addButton;
    protected Handler handler = new Handler();
    protected String documentNumber = "";
    protected int positionCount = 0;
    SwitchView.OnStateChangeListener reminderSwitchListener = new SwitchView.OnStateChangeListener() {
        @Override
        public void onStateChanged(boolean checked) {
            // Turning the switch on also enables the reminder; turning it off only sets the label.
            if (dunningSwitch.isChecked()) {
                enableReminder();
                reminderLabel.setText(getString(R.string.invoice_sends_reminder));
            } else {
                reminderLabel.setText(getString(R.string.invoice_sends_reminder));
            }
        }
    };
    /**
     * Shows customer search again and clears the customer id on whichever document the subclass
     * edits. selectedCustomer is reset only for the four known document types.
     */
    View.OnClickListener clearCustomerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            customerSearchLayout.setVisibility(View.VISIBLE);
            customerSwipeLayout.setVisibility(View.GONE);
            BaseAddEditActivity activity = BaseAddEditActivity.this;
            if (activity instanceof InvoiceAddEditActivity) {
                activity.invoice.setCustomerId(null);
                selectedCustomer = null;
            } else if (activity instanceof OfferAddEditActivity) {
                activity.offer.setCustomerId(null);
                selectedCustomer = null;
            } else if (activity instanceof OrderAddEditActivity) {
                activity.order.setCustomerId(null);
                selectedCustomer = null;
            } else if (activity instanceof DeliveryAddEditActivity) {
                activity.deliveryNotes.setCustomerId(null);
                selectedCustomer = null;
            }
        }
    };
    /**
     * Removes the contact person first, then slides the swipe row shut.
     */
    View.OnClickListener clearContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            removeContactPerson();
            contactSwipeLayout.close();
        }
    };
    private int counterLength = 0;
    private long lastClickTime = 0L;
    private long lastSaveTime = 0L;

    /**
     * Handles a row picked in the picker sheet. The sheet is dismissed and focus leaves the input
     * field before the chosen label is written into the target field. Non-String items leave the
     * field's text untouched, but the id-based step below still runs.
     */
    private void onSheetItemPicked(List list, BottomSheetDialog sheet, EditText text, AdapterView parent, View clickedView, int position, long rowId) {
        Object item = list.get(position);
        sheet.dismiss();
        dateInputEdit.clearFocus();
        if (item instanceof String) {
            String label = (String) item;
            // A label containing "(" is cut at its first space, so "ABC (xyz)" becomes "ABC".
            if (label.contains("(")) {
                String[] parts = label.split(" ");
                String prefix = parts[0];
                text.setText(prefix);
            } else {
                text.setText(label);
            }
        }

        // the date picker's rows map to the numbering date patterns in order
        int id = text.getId();
        if (id != R.id.edt_date) {
            // Only the date and serial fields drive numbering changes; any other field just
            // receives the text.
            if (id == R.id.edt_serial) {
                // The row index itself is passed as the serial length, not a value parsed from the
                // label.
                applySerialLength(position);
            }
        } else if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    if (position == 3) {
                        applyDateFormat("YYYYMMDD");
                    }
                } else {
                    applyDateFormat("YYYYMM");
                }
            } else {
                applyDateFormat("YYYY");
            }
        } else {
            applyDateFormat("");
        }
    }

    /**
     * Reacts to the attachment sheet only while online; offline, the sheet is merely closed. Row 0
     * opens an image picker with request code 700, which the result handling has to match.
     */
    private void onAttachmentItemClick(List list, BottomSheetDialog sheet, AdapterView parent, View clickedView, int position, long rowId) {
        if (UiUtils.isOnline(appContext)) {
            SystemClock.elapsedRealtime();
            if (position == 0) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 700);
            }
            // Row 1 counts only when the sheet lists exactly two rows. openLetterOptions then runs
            // on a new thread, off the main thread, so any view work in it has to be posted back.
            if (list.size() == 2 && position == 1) {
                new Thread(() -> openLetterOptions()).start();
            }
        }
        // The sheet is dismissed on every path, online or not.
        if (sheet.isShowing()) {
            sheet.dismiss();
        }
    }

    /**
     * Cancel path of the swipe-delete confirmation: closes the dialog and slides the row back.
     */
    private static void cancelSwipeDelete(SwipeLayout layout, DialogInterface dialog, int which) {
        dialog.cancel();
        layout.close();
    }

    /**
     * Removes one article position together with its header text view, then recomputes totals.
     * When list or post is null, nothing is removed, but the row is still closed and the dialog
     * still cancelled.
     */
    private void removePositionAndRefresh(List list, OfferInvPositionPost post, View view, Object owner, SwipeLayout layout, DialogInterface dialog, int which) {
        if (list != null && post != null) {
            // headerTextViews runs parallel to list, so the index must be read before
            // list.remove(post) shifts the later entries. If post is not in list, headerTextViews
            // stays as it is and list.remove does nothing, but the view is still taken out of
            // articleContainer.
            int indexOf = list.indexOf(post);
            if (indexOf != -1) {
                headerTextViews.remove(indexOf);
            }
            list.remove(post);
            articleContainer.removeView(view);
        }

        // Each document type names its totals method differently. An owner that is none of the
        // four types gets no recalculation.
        if (owner instanceof InvoiceAddEditActivity) {
            ((InvoiceAddEditActivity) owner).updateTotals();
        } else if (owner instanceof OfferAddEditActivity) {
            ((OfferAddEditActivity) owner).recalculateTotals();
        } else if (owner instanceof OrderAddEditActivity) {
            ((OrderAddEditActivity) owner).updateTotals();
        } else if (owner instanceof DeliveryAddEditActivity) {
            ((DeliveryAddEditActivity) owner).recalculateTotals();
        }

        layout.close();
        dialog.cancel();

    }

    /**
     * Shows the given items in a bottom sheet; a tapped row is handled by onSheetItemPicked for
     * the target field.
     */
    @SuppressLint("NonConstantResourceId")
    private void showPickerSheet(List<?> list, EditText text) {

        final BottomSheetDialog sheet = new BottomSheetDialog(this);
        // The window may be null, so each window call checks for it first.
        if (sheet.getWindow() != null) {

            UiUtils.applyDialogStyle(sheet);
        }


        if (sheet.getWindow() != null) {
            sheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        @SuppressLint("InflateParams") View sheetView = View.inflate(this, R.layout.bottom_sheet, null);
        ListView listView = sheetView.findViewById(R.id.item_list_view);

        EmailAdapter emailAdapter = new EmailAdapter(this, list);

        listView.setAdapter(emailAdapter);

        listView.setOnItemClickListener((parent, clickedView, position, rowId) -> onSheetItemPicked(list, sheet, text, parent, clickedView, position, rowId));
        sheet.setContentView(sheetView);
        sheet.show();
    }

    /**
     * Adds the picked contact's address as a tag and keeps the "add new" placeholder as the last
     * tag.
     */
    private void onEmailContactPicked(List list, EmailContainerLayout layout, BottomSheetDialog sheet, AdapterView parent, View clickedView, int position, long rowId) {
        Contacts contacts = (Contacts) list.get(position);
        removeEmailContact(contacts);
        layout.clear();
        // Expects the layout to yield at least the placeholder tag, since the last entry is
        // removed unconditionally below.
        emailAddresses.addAll(layout.getTags());
        // the last tag is the "add new" placeholder; re-append it after the picked address
        emailAddresses.remove(emailAddresses.size() - 1);
        emailAddresses.add(contacts.getEmail());
        emailAddresses.add("Add_##_New");
        layout.setTags(emailAddresses);
        sheet.dismiss();
    }

    /**
     * Switches the footer editor between the three columns. The editor's current text is handed to
     * setFooterColumnText before activeColumnId is reassigned to the newly chosen column.
     */
    private void bindColumnText(FooterData data, KnifeText text, RadioButton button, RadioButton button2, RadioButton button3, RadioGroup group, int i) {
        setFooterColumnText(data, text.t());
        switch (i) {
            case R.id.btn_column1 -> {
                activeColumnId = R.id.btn_column1;
                String column1 = data.getColumn1();
                // Null and empty are treated alike: the editor is cleared and the column's label
                // shows as a hint.
                if (column1 != null && !TextUtils.isEmpty(column1)) {
                    text.n(column1);
                    text.setSelection(text.length() - 1);
                } else {
                    text.n("");
                    text.setHint(this.getString(R.string.column1_lbl));
                }
                this.selectColumn1(button, button2, button3);
            }
            case R.id.btn_column2 -> {
                activeColumnId = R.id.btn_column2;
                String column2 = data.getColumn2();
                if (column2 != null && !TextUtils.isEmpty(column2)) {
                    text.n(column2);
                    text.setSelection(text.length() - 1);
                } else {
                    text.n("");
                    text.setHint(this.getString(R.string.column2_lbl));
                }
                this.selectCenterRadio(button, button2, button3);
            }
            case R.id.btn_column3 -> {
                activeColumnId = R.id.btn_column3;
                String column3 = data.getColumn3();
                if (column3 != null && !TextUtils.isEmpty(column3)) {
                    text.n(column3);
                    text.setSelection(text.length() - 1);
                } else {
                    text.n("");
                    text.setHint(this.getString(R.string.column3_lbl));
                }
                this.selectColumn3(button, button2, button3);
            }
            // An unknown id leaves activeColumnId and the editor text unchanged, after the text
            // has already been handed to setFooterColumnText.
            default -> {
            }
        }
    }


    /**
     * Same sheet as showPickerSheet, but a tapped row is added as an email recipient in the given
     * layout.
     */
    private void showContactSheet(List<?> list, EmailContainerLayout layout) {

        final BottomSheetDialog sheet = new BottomSheetDialog(this);
        if (sheet.getWindow() != null) {

            UiUtils.applyDialogStyle(sheet);
            sheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        }
        @SuppressLint("InflateParams") View sheetView = View.inflate(this, R.layout.bottom_sheet, null);
        ListView listView = sheetView.findViewById(R.id.item_list_view);

        EmailAdapter emailAdapter = new EmailAdapter(this, list);

        listView.setAdapter(emailAdapter);

        listView.setOnItemClickListener((parent, clickedView, position, rowId) -> onEmailContactPicked(list, layout, sheet, parent, clickedView, position, rowId));
        sheet.setContentView(sheetView);
        sheet.show();
    }

    /**
     * Builds the dialog for adding a delivery condition. The delete button is hidden because the
     * dialog always creates a new entry. It fills the screen, is anchored to the bottom, and
     * replaces whatever confirmDialog held before.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showRalroNiaDialog() {
        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.delivery_condition_dialog, null);
        LinearLayout cancelLayout = dialogView.findViewById(R.id.layout_cancel);
        ImageView crossIcon = dialogView.findViewById(R.id.img_cross);
        crossIcon.setImageResource(R.drawable.close);
        TextView titleText = dialogView.findViewById(R.id.txt_dialog_title);
        titleText.setTypeface(Typefaces.titleFont);
        ralroNiaProgress = dialogView.findViewById(R.id.id_progress_bar);
        TextView addDeleteText = dialogView.findViewById(R.id.txt_add_del_condition);
        TextInputLayout nameLayout = dialogView.findViewById(R.id.del_condition_name_text_layout);
        EditText nameEdit = dialogView.findViewById(R.id.edt_del_condition_name);
        TextInputLayout textOnOffersLayout = dialogView.findViewById(R.id.text_on_offers_text_layout);
        EditText textOnOffersEdit = dialogView.findViewById(R.id.edt_text_on_offers);
        // Orders and delivery notes reuse the offer-text field under a different hint.
        if (this instanceof OrderAddEditActivity || this instanceof DeliveryAddEditActivity) {
            textOnOffersLayout.setHint(this.getString(R.string.operationText));
        }
        LinearLayout doneLayout = dialogView.findViewById(R.id.layout_done);
        ImageView doneIcon = dialogView.findViewById(R.id.img_done);
        doneIcon.setImageResource(R.drawable.check_normal);
        SwitchView switchView = dialogView.findViewById(R.id.btn_switch);
        TextView switchLabel = dialogView.findViewById(R.id.txt_switch_lbl);


        ((ScrollView) dialogView.findViewById(R.id.del_dialog_scroll_interceptor)).setOnTouchListener((view, event) -> this.handleScrollTouch(view, event));
        addDeleteText.setTypeface(Typefaces.titleFont);
        nameLayout.setTypeface(Typefaces.titleFont);
        nameEdit.setTypeface(Typefaces.textFont);
        textOnOffersLayout.setTypeface(Typefaces.titleFont);
        textOnOffersEdit.setTypeface(Typefaces.textFont);
        switchLabel.setTypeface(Typefaces.textFont);
        // One listener instance, and so one lastClick, serves both the layout and the icon. A tap
        // on either therefore starts the one-second window for both.
        View.OnClickListener doneClickListener = new View.OnClickListener() {
            long lastClick = 0L;

            @Override
            public void onClick(View view) {
                // ignore taps within a second of the previous one
                if (SystemClock.elapsedRealtime() - lastClick >= 1000L) {
                    // The timestamp is taken before the online check, so a tap made offline also
                    // blocks the next second.
                    lastClick = SystemClock.elapsedRealtime();
                    if (UiUtils.isOnline(BaseAddEditActivity.this)) {
                        // The name is required; name and text are trimmed before saving, and the
                        // switch state is saved with them.
                        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                            nameEdit.requestFocus();
                            SnackbarHelper.showMessage(BaseAddEditActivity.this, R.string.del_condition_name_field_is_required);
                        } else {

                            saveRalroNia(nameEdit.getText().toString().trim(), textOnOffersEdit.getText().toString().trim(), switchView.isChecked());


                        }
                    } else {
                        SnackbarHelper.showMessage(BaseAddEditActivity.this, R.string.no_internet_connection);

                    }
                }
            }
        };
        doneLayout.setOnClickListener(doneClickListener);
        doneIcon.setOnClickListener(doneClickListener);

        View deleteLayout = dialogView.findViewById(R.id.layout_btn_delete_condition);

        deleteLayout.setVisibility(View.GONE);
        titleText.setText(this.getString(R.string.add_delivery_terms));

        switchLabel.setTypeface(Typefaces.textFont);

        View.OnClickListener closeClickListener = this::resetAndDismissDialog;
        crossIcon.setOnClickListener(closeClickListener);
        cancelLayout.setOnClickListener(closeClickListener);
        confirmDialog = new Dialog(this, R.style.MaterialDialogSheet);
        confirmDialog.setContentView(dialogView);
        confirmDialog.setCancelable(true);
        if (confirmDialog.getWindow() != null) {

            UiUtils.applyDialogStyle(confirmDialog);
            // -1 is MATCH_PARENT for both width and height.
            confirmDialog.getWindow().setLayout(-1, -1);
            confirmDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        confirmDialog.show();
    }


    /**
     * Focus handler for the numbering start-value field. Gaining focus stores the trimmed text as
     * the view's tag. Losing focus either restores that tag or commits the new value, so the
     * restore path relies on a prior focus gain having set the tag.
     */
    private void onStartValueFocusChanged(View view, boolean bl) {
        if (bl) {
            // remember the value on focus so it can be restored if the input turns out invalid
            AppCompatEditText appCompatEditText = this.dateInputEdit;
            Editable editable = appCompatEditText.getText();
            Objects.requireNonNull(editable);
            appCompatEditText.setTag(editable.toString().trim());
            return;
        }
        Editable editable = this.dateInputEdit.getText();
        Objects.requireNonNull(editable);
        // An empty value, or one that parses to zero such as "0" or "000", is rejected and the
        // value from focus time comes back.
        if (TextUtils.isEmpty(editable.toString().trim()) || Long.parseLong(this.dateInputEdit.getText().toString().trim()) == 0L) {
            EditText editText = this.dateInputEdit;
            editText.setText(editText.getTag().toString());
        } else {
            // The start value goes to the numeration section that matches the concrete activity.
            // Any other subclass skips the store but still pads.
            if (this instanceof InvoiceAddEditActivity) {
                this.numeration.getInvoice().setStartValue(this.dateInputEdit.getText().toString().trim());
            } else if (this instanceof OfferAddEditActivity) {
                this.numeration.getOffer().setStartValue(this.dateInputEdit.getText().toString().trim());
            } else if (this instanceof OrderAddEditActivity) {
                this.numeration.getOrder().setStartValue(this.dateInputEdit.getText().toString().trim());
            } else if (this instanceof DeliveryAddEditActivity) {
                this.numeration.getDeliveryNote().setStartValue(this.dateInputEdit.getText().toString().trim());
            }
            // The pad width is counterLength minus the entered length. With counterLength 5 and
            // input "42", the width is 3.
            this.padSerialNumber(this.counterLength - this.dateInputEdit.getText().toString().trim().length(), this.dateInputEdit.getText().toString().trim());
        }
    }
}
