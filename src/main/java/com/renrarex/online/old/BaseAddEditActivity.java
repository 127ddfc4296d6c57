/*
 * Runs the editing form shared by the invoice, offer, order and delivery-note screens: onCreate
 * inflates one layout, initViews binds its widgets, and the activity itself listens to most of
 * those views. Dialogs for numbering, footer columns, payment and delivery conditions and dunning
 * recipients are built on demand. They keep their widgets in fields that later callbacks read.
 * Saves go out through request helpers, and onNumerationSaved handles the codes 7 and 109 used by
 * the letter-paper and numbering saves. Logo uploads run on worker threads and post back to the
 * main thread. Collapsible blocks keep a Boolean collapsed flag in their view tag.
 */
package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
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
import ui.UiUtils;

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
import com.renrarex.online.old.model.DeliveryCondition;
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
import android.text.InputFilter;
import com.renrarex.online.old.components.view.KnifeSelectionCallback;
import fonts.TextStyleListener;
import app.core.AppUtils;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import com.google.gson.Gson;
import com.renrarex.online.core.App;
import com.renrarex.online.old.model.Header;
import com.renrarex.online.old.model.LetterHeaderHelper;
import app.core.ViewAnimations;
import app.log.AppLog;
import app.network.BackendRequest;
import app.request.CustomerRequests;
import app.request.DocumentRequests;
import app.util.AppIntents;
import java.io.ByteArrayOutputStream;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;
import app.request.AddEditRequests;
import com.renrarex.online.old.components.tagview.AutoFillEditText;
import java.util.LinkedHashSet;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import app.adapters.BottomSheetAdapter;
import app.core.ContactsNameComparator;
import app.prefs.SharedPrefs;
import com.renrarex.online.old.model.PayConditionData;
import java.util.Collections;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.renrarex.online.old.model.Footer;
import app.account.PermissionHelper;
import org.json.JSONArray;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import androidx.appcompat.widget.Toolbar;
import app.core.VolleyManager;
import com.android.volley.VolleyError;
import constants.AppConstants;
import java.io.IOException;

/**
 * Base activity for add and edit screens. It builds the footer column dialog and the payment
 * condition form, and guards saves against repeated taps.
 * Shared base for the add/edit document screens. The activity registers itself as click, focus,
 * editor-action and checked-change listener on many views, so each of those single handlers has to
 * tell its sources apart by the view it receives.
 * Shared base for the document add/edit screens. Several methods branch on the concrete subclass
 * (invoice, offer, order, delivery note), so a new subclass gets none of that behaviour until it
 * is added to those checks.
 * Shared base for the invoice, offer, order and delivery-note add/edit screens. Wherever the
 * screens differ, it checks the concrete subclass with instanceof. Any other subclass gets only
 * the generic branch or no action.
 * Shared base for the invoice, offer, order and delivery add/edit screens. Several methods branch
 * on which of these four activities this instance is, so a new document screen needs its own
 * branch in each of them.
 * Shared base for the offer, order, invoice and delivery note editors. It holds the email contact
 * lists, the letter paper footer save, document numbering updates, customer save, address
 * selection and the expand and collapse state of the form blocks.
 * Shared base activity for the add and edit document screens. It holds the common form widgets and
 * handles their clicks, checks, focus and editor actions. Subclasses such as
 * InvoiceAddEditActivity reuse these handlers.
 */
public class BaseAddEditActivity extends InvoizBaseActivity implements IndexedCallback, OnItemActionListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener {
    protected TextInputLayout deliveryConditionLayout;
    protected Dialog confirmDialog;
    protected RelativeLayout invoizPayBlock;
    protected RelativeLayout customerInfoLayout;
    /**
     * The delivery condition being added. saveDeliveryCondition writes the name, default flag and
     * text into it before posting, so it must be set before the add dialog's done button is
     * tapped. resetAndDismissDialog sets it back to null.
     */
    protected DeliveryCondition deliveryCondition;
    protected ImageButton addressToggle;
    protected LinearLayout deliveryDateLayout;
    protected RelativeLayout invoizRevenueBlock;
    protected ImageButton addContactButton;
    protected CircularProgressView mainProgress;
    protected RadioGroup columnGroup;
    public RelativeLayout extraLayout;
    protected LinearLayout addReceiverLayout;
    protected TextView headerTitle;
    /**
     * Kept index-aligned with the position list: removePositionAndRefresh drops the entry at the
     * index the removed position had. It is created empty at the end of onCreate, so it is still
     * null while initViews runs.
     */
    protected List<TextView> headerTextViews;
    public LinearLayout addArticleLayout;
    protected RelativeLayout addReceiverDataLayout;
    protected TextView contactLabel;
    protected KnifeText bodyEditor;
    protected ImageView logoImage;
    protected ImageButton addCustomerButton;
    protected DateEditText dateEdit;
    protected KnifeText firmAddressEdit;
    /**
     * Shows the assembled document number. onNumerationSaved rewrites it from buildDocumentNumber
     * after a numbering change has been saved.
     */
    protected AppCompatEditText invoiceNumEdit;
    protected RelativeLayout collapsibleLayout;
    protected TextView companyAdditionalNameText;
    protected KnifeText closingText;
    protected RelativeLayout addressBlock;
    protected ImageButton footerToggle;
    protected TextView contactPersonText;
    protected TextView articleLabel;
    /**
     * Resource id of the footer column whose text is loaded in the footer dialog's editor.
     * setFooterColumnText uses it to decide which FooterData column receives the editor's HTML, so
     * it may only move to another column after the old column's text has been stored.
     */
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
    protected LinearLayout logoPlaceholder;
    private TextView prefixPreviewText;
    /**
     * Payment conditions that findPayCondition and openPayConditionPicker scan without a null
     * check, so a subclass must fill this list before the payment dialog is used. The entries are
     * shared objects: applyPaymentSelection writes due days and document texts straight into them.
     */
    protected List<PayCondition> payConditions;
    protected JsonWrapperObject<OfferDetails> offerDetailsJson;
    protected KnifeText footerEditor;
    private TextView suffixPreviewText;
    protected List<DeliveryCondition> deliveryConditions;
    protected JsonWrapperObject<OrderDetails> orderDetailsJson;
    private Dialog footerDialog;
    /**
     * Counter (start value) input of the numbering dialog. Its length filter is kept at
     * counterLength, and onStartValueFocusChanged pads or restores its text when focus leaves.
     */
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
    protected CircularProgressView payConditionProgress;
    protected TextView deliveryLabel;
    /**
     * Progress view of the numbering dialog, bound again each time showNumerationSettingsDialog
     * runs. saveNumeration shows it, and onNumerationSaved or onDocumentError hides it.
     */
    protected CircularProgressView dunningProgress;
    protected CheckBox invoiceNumCheck;
    /**
     * The payment condition dialog from showPayConditionDialog. applyPaymentSelection closes it
     * only after the entered data passes its checks.
     */
    protected Dialog payConditionDialog;
    protected TextView deliveryDateLabel;
    protected CheckBox customerNumCheck;
    private View payConditionDialogView;
    protected Offer offer;
    protected CheckBox invoiceDateCheck;
    protected Order order;
    protected CheckBox deliveryDateCheck;
    protected RelativeLayout orderDetailsLayout;
    protected CheckBox copyCheck;
    protected AppCompatEditText customerRefEdit;
    protected Invoice invoice;
    protected CheckBox customerRefCheck;
    protected AppCompatEditText orderRefEdit;
    protected LetterElements letterElements;
    protected CheckBox customField1Check;
    protected AppCompatEditText custField1RefEdit;
    /**
     * Tag container inside the dunning email dialog. initEmailSection ends its tags with the
     * "Add_##_New" entry, and removeEmailContact and onIndexed keep its suggestions in step with
     * contactList.
     */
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
    /**
     * Clone of numeration that saveNumeration edits and posts for an offer. onNumerationSaved
     * copies its values back into numeration only after the request succeeds, so a failed save
     * leaves the live settings untouched. The order, invoice and delivery-note clones below work
     * the same way.
     */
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
    /**
     * Contacts currently offered as email suggestions: allContacts minus the addresses already
     * entered as tags. It is built by loadContacts or refreshContacts, and removeEmailContact,
     * getContactEmails and onIndexed use it without a null check.
     */
    private List<Contacts> contactList;
    protected RelativeLayout addressLayout;
    private EditText serialEdit;
    protected TextView payConditionText;
    private ImageButton clearCustomerButton;
    /**
     * Live numbering settings. Each subclass reads only its own section (getInvoice, getOffer,
     * getOrder or getDeliveryNote). buildDocumentNumber and the numbering dialog read it, while
     * onStartValueFocusChanged and padSerialNumber write start values straight into it.
     */
    protected NumerationObject numeration;
    private EditText numberPreviewEdit;
    protected TextView deliveryConditionText;
    /**
     * Working tag list for the email container. initEmailSection creates it anew and ends it with
     * the "Add_##_New" entry.
     */
    private ArrayList<String> emailAddresses;
    /**
     * Set to the activity itself in onCreate before initViews; showBottomSheet inflates its view
     * and builds its adapter with it.
     */
    private Context appContext;
    /**
     * Kept in a field so that afterTextChanged can unregister it while rewriting the prefix text,
     * which stops the rewrite from re-entering the watcher. suffixWatcher is used the same way for
     * the suffix field.
     */
    private AffixWatcher prefixWatcher;
    protected LinearLayout contactSearchLayout;
    private ArrayList<Contacts> selectedContacts;
    private AffixWatcher suffixWatcher;
    protected TextView totalAmountText;
    private TextView reminderLabel;
    protected TextView remarksLabel;
    protected EditText nameEdit;
    /**
     * Holds the numbering settings dialog built by showNumerationSettingsDialog. onNumerationSaved
     * and onDocumentError check whether it is showing to decide how to handle their result.
     */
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
    protected ImageButton detailsToggle;
    private View contactDialogView;
    protected RelativeLayout bottomLayout;
    protected TextInputLayout fullVatTextLayout;
    protected CircularProgressView deliveryConditionProgress;
    protected ImageButton addButton;
    protected Handler handler = new Handler();
    protected String documentNumber = "";
    protected int positionCount = 0;
    /**
     * Registered on dunningSwitch by showPayConditionDialog. updateDunningState removes it around
     * setOn(false), so resetting the switch from code does not run this callback.
     */
    SwitchView.OnStateChangeListener reminderSwitchListener = new SwitchView.OnStateChangeListener() {
        @Override
        public void onStateChanged(boolean checked) {
            if (dunningSwitch.isChecked()) {
                // Only switching on writes to the model here. The off state reaches the invoice
                // when applyPaymentSelection copies the switch into autoDunningEnabled.
                enableReminder();
                reminderLabel.setText(getString(R.string.invoice_sends_reminder));
            } else {
                reminderLabel.setText(getString(R.string.invoice_sends_reminder));
            }
        }
    };
    /**
     * Trash action of the customer swipe row. It swaps the filled customer row back to the search
     * row and clears the customer id on the document being edited.
     */
    View.OnClickListener clearCustomerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            customerSearchLayout.setVisibility(View.VISIBLE);
            customerSwipeLayout.setVisibility(View.GONE);
            BaseAddEditActivity activity = BaseAddEditActivity.this;
            // Each branch nulls the id on the model field that belongs to the concrete screen. Any
            // other subclass only gets the layout swap and keeps selectedCustomer.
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
                activity.deliveryNote.setCustomerId(null);
                selectedCustomer = null;
            }
        }
    };
    /**
     * Clears the picked contact person and closes the contact swipe row.
     */
    View.OnClickListener clearContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            removeContactPerson();
            contactSwipeLayout.close();
        }
    };

    /** Drops the picked contact person from the form; the customer stays. */
    protected void removeContactPerson() {
        contactPerson = null;
        contactPersonText.setVisibility(View.GONE);
    }

    /** The reminder switch turned on: the invoice is dunned automatically. */
    protected void enableReminder() {
        // When invoice is null, the reminder switch changes no model here.
        if (invoice != null) {
            invoice.setAutoDunningEnabled(true);
        }
    }
    /**
     * Counter width in digits. The numbering dialog sets it from the stored counter length, and
     * applySerialLength sets it to the picked serial row plus 2. padSerialNumber pads or trims
     * start values to this width.
     */
    private int counterLength = 0;
    protected long lastClickTime = 0L;
    private long lastSaveTime = 0L;

    /**
     * Item click handler of the date and serial pickers built by showPickerSheet; text is the
     * field the sheet was opened for.
     */
    private void onSheetItemPicked(List list, BottomSheetDialog sheet, EditText text, AdapterView parent, View clickedView, int position, long rowId) {
        Object item = list.get(position);
        sheet.dismiss();
        // Clearing focus on the counter field runs onStartValueFocusChanged. That commits and pads
        // a pending counter edit before the picked option changes the counter width.
        dateInputEdit.clearFocus();
        if (item instanceof String) {
            String label = (String) item;
            // Labels with a bracketed note keep only their first space-separated word, so an entry
            // such as "0001 (x)" writes just "0001" into the field.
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
            // Serial row p sets a counter width of p + 2 digits through applySerialLength, so row
            // 0 gives 2 digits and row 3 gives 5.
            if (id == R.id.edt_serial) {
                applySerialLength(position);
            }
        } else if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    // Rows past 3 match no pattern and leave the date part unchanged.
                    if (position == 3) {
                        setDateData("YYYYMMDD");
                    }
                } else {
                    setDateData("YYYYMM");
                }
            } else {
                setDateData("YYYY");
            }
        } else {
            setDateData("");
        }
    }

    /**
     * Item click handler of the logo options sheet from showBottomSheet. While offline, the only
     * thing that happens is that the sheet closes.
     */
    private void onAttachmentItemClick(List list, BottomSheetDialog sheet, AdapterView parent, View clickedView, int position, long rowId) {
        if (UiUtils.isOnline(appContext)) {
            SystemClock.elapsedRealtime();
            if (position == 0) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // onActivityResult treats request code 700 as a picked letter-header image.
                startActivityForResult(intent, 700);
            }
            // The delete entry is the second row, and it only exists when the option list has two
            // entries. deleteLetterLogo sends a blocking request, so it runs on a new thread and
            // posts its UI work back to the main thread.
            if (list.size() == 2 && position == 1) {
                new Thread(() -> openLetterOptions()).start();
            }
        }
        // The sheet closes in every case, including offline taps.
        if (sheet.isShowing()) {
            sheet.dismiss();
        }
    }

    /**
     * Negative button of the delete confirmation: the position stays, and its swipe row closes
     * again.
     */
    private static void cancelSwipeDelete(SwipeLayout layout, DialogInterface dialog, int which) {
        dialog.cancel();
        layout.close();
    }

    /**
     * Positive button of showDeleteConfirmation. The index is read before the removal, so the
     * header text view at that same index can be dropped along with the position.
     */
    private void removePositionAndRefresh(List list, OfferInvPositionPost post, View view, Object owner, SwipeLayout layout, DialogInterface dialog, int which) {
        if (list != null && post != null) {
            int indexOf = list.indexOf(post);
            // A position that is not in the list skips the header removal. The list removal then
            // changes nothing, but the row view is still taken out of articleContainer.
            if (indexOf != -1) {
                headerTextViews.remove(indexOf);
            }
            list.remove(post);
            articleContainer.removeView(view);
        }

        // owner is whatever showDeleteConfirmation received as its adapter argument. Totals are
        // recalculated only when it is one of the four document activities.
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
     * Bottom sheet listing string options for the numbering dialog's date and serial fields; a tap
     * goes to onSheetItemPicked for the given field. A new sheet is built on each call.
     */
    @SuppressLint("NonConstantResourceId")
    private void showPickerSheet(List<?> list, EditText text) {

        final BottomSheetDialog sheet = new BottomSheetDialog(this);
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
     * Item click handler of the contact sheet. It moves the picked contact out of the suggestions
     * and into the tag list.
     */
    private void onEmailContactPicked(List list, EmailContainerLayout layout, BottomSheetDialog sheet, AdapterView parent, View clickedView, int position, long rowId) {
        Contacts contacts = (Contacts) list.get(position);
        // Runs before the tags are rebuilt, so the picked contact has left contactList and the
        // suggestions by the time the container shows its new tags.
        removeEmailContact(contacts);
        layout.clear();
        emailAddresses.addAll(layout.getTags());
        // the last tag is the "add new" placeholder; re-append it after the picked address
        emailAddresses.remove(emailAddresses.size() - 1);
        emailAddresses.add(contacts.getEmail());
        emailAddresses.add("Add_##_New");
        layout.setTags(emailAddresses);
        sheet.dismiss();
    }

    /**
     * Switches the footer editor to another column. The editor's current HTML is first stored in
     * the column named by activeColumnId, and only then does activeColumnId move. Example: leaving
     * column 1 for column 2 saves the column 1 text and loads the column 2 text.
     */
    private void bindColumnText(FooterData data, KnifeText text, RadioButton button, RadioButton button2, RadioButton button3, RadioGroup group, int i) {
        setFooterColumnText(data, text.toHtml());
        switch (i) {
            case R.id.btn_column1 -> {
                activeColumnId = R.id.btn_column1;
                String column1 = data.getColumn1();
                if (column1 != null && !TextUtils.isEmpty(column1)) {
                    text.fromHtml(column1);
                    // The cursor goes just before the last character of the loaded text.
                    text.setSelection(text.length() - 1);
                } else {
                    // An empty or null column clears the editor and shows that column's
                    // placeholder hint instead.
                    text.fromHtml("");
                    text.setHint(this.getString(R.string.column1_lbl));
                }
                this.selectColumn1(button, button2, button3);
            }
            case R.id.btn_column2 -> {
                activeColumnId = R.id.btn_column2;
                String column2 = data.getColumn2();
                if (column2 != null && !TextUtils.isEmpty(column2)) {
                    text.fromHtml(column2);
                    text.setSelection(text.length() - 1);
                } else {
                    text.fromHtml("");
                    text.setHint(this.getString(R.string.column2_lbl));
                }
                this.selectCenterRadio(button, button2, button3);
            }
            case R.id.btn_column3 -> {
                activeColumnId = R.id.btn_column3;
                String column3 = data.getColumn3();
                if (column3 != null && !TextUtils.isEmpty(column3)) {
                    text.fromHtml(column3);
                    text.setSelection(text.length() - 1);
                } else {
                    text.fromHtml("");
                    text.setHint(this.getString(R.string.column3_lbl));
                }
                this.selectColumn3(button, button2, button3);
            }
            default -> {
            }
        }
    }


    /**
     * Bottom sheet of contacts for the dunning email container; a tap goes to
     * onEmailContactPicked.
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
     * Builds and shows the full-height dialog that adds a delivery condition, held in
     * confirmDialog. Its done handler requires connectivity and a non-blank name before
     * saveDeliveryCondition posts the values.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showDeliveryConditionDialog() {
        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.delivery_condition_dialog, null);
        LinearLayout cancelLayout = dialogView.findViewById(R.id.layout_cancel);
        ImageView crossIcon = dialogView.findViewById(R.id.img_cross);
        crossIcon.setImageResource(R.drawable.close);
        TextView titleText = dialogView.findViewById(R.id.txt_dialog_title);
        titleText.setTypeface(Typefaces.titleFont);
        deliveryConditionProgress = dialogView.findViewById(R.id.id_progress_bar);
        TextView addDeleteText = dialogView.findViewById(R.id.txt_add_del_condition);
        TextInputLayout nameLayout = dialogView.findViewById(R.id.del_condition_name_text_layout);
        EditText nameEdit = dialogView.findViewById(R.id.edt_del_condition_name);
        TextInputLayout textOnOffersLayout = dialogView.findViewById(R.id.text_on_offers_text_layout);
        EditText textOnOffersEdit = dialogView.findViewById(R.id.edt_text_on_offers);
        // The order and delivery screens show a different hint on the text field; the other
        // screens keep the layout's hint.
        if (this instanceof OrderAddEditActivity || this instanceof DeliveryAddEditActivity) {
            textOnOffersLayout.setHint(this.getString(R.string.operationText));
        }
        LinearLayout doneLayout = dialogView.findViewById(R.id.layout_done);
        ImageView doneIcon = dialogView.findViewById(R.id.img_done);
        doneIcon.setImageResource(R.drawable.check_normal);
        SwitchView switchView = dialogView.findViewById(R.id.btn_switch);
        TextView switchLabel = dialogView.findViewById(R.id.txt_switch_lbl);


        // A touch on the scroll area hides the keyboard 100 ms later through handleScrollTouch.
        // Returning false there leaves scrolling intact.
        dialogView.findViewById(R.id.del_dialog_scroll_interceptor).setOnTouchListener((view, event) -> this.handleScrollTouch(view, event));
        addDeleteText.setTypeface(Typefaces.titleFont);
        nameLayout.setTypeface(Typefaces.titleFont);
        nameEdit.setTypeface(Typefaces.textFont);
        textOnOffersLayout.setTypeface(Typefaces.titleFont);
        textOnOffersEdit.setTypeface(Typefaces.textFont);
        switchLabel.setTypeface(Typefaces.textFont);
        View.OnClickListener doneClickListener = new View.OnClickListener() {
            // Debounce clock of this listener instance, shared by the done layout and the done
            // icon because both get the same listener.
            long lastClick = 0L;

            @Override
            public void onClick(View view) {
                // ignore taps within a second of the previous one
                if (SystemClock.elapsedRealtime() - lastClick >= 1000L) {
                    lastClick = SystemClock.elapsedRealtime();
                    if (UiUtils.isOnline(BaseAddEditActivity.this)) {
                        // A blank name is rejected with a message, focus moves to the field, and
                        // nothing is sent.
                        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                            nameEdit.requestFocus();
                            SnackbarHelper.showMessage(BaseAddEditActivity.this, R.string.del_condition_name_field_is_required);
                        } else {

                            saveDeliveryCondition(nameEdit.getText().toString().trim(), textOnOffersEdit.getText().toString().trim(), switchView.isChecked());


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

        // The layout's delete button is hidden because this dialog only creates conditions.
        deleteLayout.setVisibility(View.GONE);
        titleText.setText(this.getString(R.string.add_delivery_terms));

        switchLabel.setTypeface(Typefaces.textFont);

        // Both close controls null deliveryCondition before dismissing.
        View.OnClickListener closeClickListener = this::resetAndDismissDialog;
        crossIcon.setOnClickListener(closeClickListener);
        cancelLayout.setOnClickListener(closeClickListener);
        confirmDialog = new Dialog(this, R.style.MaterialDialogSheet);
        confirmDialog.setContentView(dialogView);
        confirmDialog.setCancelable(true);
        if (confirmDialog.getWindow() != null) {

            UiUtils.applyDialogStyle(confirmDialog);
            // -1 is MATCH_PARENT for both width and height, so the sheet fills the window and sits
            // at the bottom.
            confirmDialog.getWindow().setLayout(-1, -1);
            confirmDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        confirmDialog.show();
    }


    /**
     * Focus handler of the numbering dialog's counter field. On focus, the current text is stored
     * in the view tag. On blur, an empty or zero value is replaced by that stored text, and any
     * other value becomes the start value of the screen's numbering and is padded to
     * counterLength.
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
        // A value such as "000" parses to 0 and is treated like an empty field, so the previous
        // text comes back.
        if (TextUtils.isEmpty(editable.toString().trim()) || Long.parseLong(this.dateInputEdit.getText().toString().trim()) == 0L) {
            EditText editText = this.dateInputEdit;
            editText.setText(editText.getTag().toString());
        } else {
            // The start value is stored as typed; only the field shows the leading zeros.
            if (this instanceof InvoiceAddEditActivity) {
                this.numeration.getInvoice().setStartValue(this.dateInputEdit.getText().toString().trim());
            } else if (this instanceof OfferAddEditActivity) {
                this.numeration.getOffer().setStartValue(this.dateInputEdit.getText().toString().trim());
            } else if (this instanceof OrderAddEditActivity) {
                this.numeration.getOrder().setStartValue(this.dateInputEdit.getText().toString().trim());
            } else if (this instanceof DeliveryAddEditActivity) {
                this.numeration.getDeliveryNote().setStartValue(this.dateInputEdit.getText().toString().trim());
            }
            // Example: with counterLength 4, "7" gives padSerialNumber(3, "7") and the field shows
            // "0007". A value that already has 4 digits gets no zeros.
            this.padSerialNumber(this.counterLength - this.dateInputEdit.getText().toString().trim().length(), this.dateInputEdit.getText().toString().trim());
        }
    }



    /**
     * Progress view of the footer dialog. sendLetterPaperSettings shows it, and onSaveError and
     * onNumerationSaved hide it.
     */
    private CircularProgressView footerProgressBar;
    /**
     * Root view of the numbering dialog; onSaveClicked hides the keyboard against it.
     */
    private View currentView;
    private View footerView;
    /**
     * Time of the last accepted numbering save, used for the three-second debounce in
     * onSaveClicked.
     */
    private long lastAccessTime = 0;
    protected EditText deliveryConditionEdit;
    private RadioButton footerRadio1;
    private RadioButton footerRadio2;

    protected CircularProgressView loadingView;

    /**
     * The custom payment condition radio. When it is checked, applyPaymentSelection reads the
     * chosen condition from contactEdit's tag.
     */
    private RadioButton customPayRadio;
    protected KnifeText column1Edit;
    protected KnifeText column3Edit;
    protected TextView column1Label;
    protected TextView column2Label;
    protected TextView detailLabelTwo;

    /**
     * Opens the footer column editor. caseID 0 comes from the footer block and 1 to 3 from the
     * three column fields; it sets which column is loaded first and, for 1 to 3, which segment is
     * highlighted. footerData is a new object from prepareFooterData, so closing without saving
     * discards its edits.
     */
    @SuppressLint({"InflateParams", "NonConstantResourceId"})
    private void showFooterDialog(final int caseID, final FooterData footerData) {

        footerDialog = new Dialog(this, R.style.MaterialDialogSheet);
        footerView = View.inflate(this, R.layout.footer_element_dialog, null);

        LinearLayout layout_cancel_btn = footerView
                .findViewById(R.id.layout_cancel);
        ImageView img_cross = footerView.findViewById(R.id.img_cross);
        img_cross.setImageResource(R.drawable.close);
        TextView headerText = footerView.findViewById(R.id.txt_dialog_title);

        headerText.setTypeface(Typefaces.titleFont);

        footerProgressBar = footerView
                .findViewById(R.id.id_progress_bar);

        LinearLayout layout_done_btn = footerView
                .findViewById(R.id.layout_done);
        ImageView img_done = footerView.findViewById(R.id.img_done);
        img_done.setImageResource(R.drawable.check_normal);

        RadioGroup radioGroup = footerView
                .findViewById(R.id.btn_grp_footer);

        RadioButton radioBtn1 = footerView.findViewById(R.id.btn_column1);
        radioBtn1.setTypeface(Typefaces.textFont);
        RadioButton radioBtn2 = footerView.findViewById(R.id.btn_column2);
        radioBtn2.setTypeface(Typefaces.textFont);
        RadioButton radioBtnMiddle = footerView.findViewById(R.id.btn_column3);

        radioBtnMiddle.setTypeface(Typefaces.textFont);


        final KnifeText footerEdit = footerView
                .findViewById(R.id.edt_column);
        footerEdit.setTypeface(Typefaces.textFont);
        footerEdit.setCustomSelectionActionModeCallback(
                new KnifeSelectionCallback(BaseAddEditActivity.this, footerEdit));
        if (caseID == 0) {
            activeColumnId = R.id.btn_column1;
            if ((footerData.getColumn1() != null && !TextUtils.isEmpty(footerData
                    .getColumn1()))) {
                footerEdit.fromHtml(footerData.getColumn1());
            } else {
                footerEdit.setHint(getString(R.string.column1_lbl));
            }
        } else if (caseID == 1) {
            selectColumn1(radioBtn1, radioBtn2, radioBtnMiddle);
            activeColumnId = R.id.btn_column1;
            if ((footerData.getColumn1() != null && !TextUtils.isEmpty(footerData
                    .getColumn1()))) {
                footerEdit.fromHtml(footerData.getColumn1());
            } else {
                footerEdit.setHint(getString(R.string.column1_lbl));
            }
        } else if (caseID == 2) {
            selectCenterRadio(radioBtn1, radioBtn2, radioBtnMiddle);
            activeColumnId = R.id.btn_column2;
            if ((footerData.getColumn2() != null && !TextUtils.isEmpty(footerData
                    .getColumn2()))) {
                footerEdit.fromHtml(footerData.getColumn2());
            } else {
                footerEdit.setHint(getString(R.string.column2_lbl));
            }
        } else if (caseID == 3) {
            selectColumn3(radioBtn1, radioBtn2, radioBtnMiddle);
            activeColumnId = R.id.btn_column3;
            if ((footerData.getColumn3() != null && !TextUtils.isEmpty(footerData
                    .getColumn3()))) {
                footerEdit.fromHtml(footerData.getColumn3());
            } else {
                footerEdit.setHint(getString(R.string.column3_lbl));
            }
        }
        // Segment changes go to TextStyleListener together with the same footerData and editor, so
        // column switches and the save below share one FooterData.
        TextStyleListener listener = new TextStyleListener(
                BaseAddEditActivity.this, footerData, footerEdit, radioBtn1,
                radioBtn2, radioBtnMiddle);
        radioGroup.setOnCheckedChangeListener(listener);

        View.OnClickListener saveOnClickListener = new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View view1) {
                // Ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Stores the editor's HTML in the active column, then mirrors all three columns
                // into the form's footer fields. A null column shows the plain column label there
                // instead.
                setFooterColumnText(footerData, footerEdit.toHtml());
                if(footerData.getColumn1()!=null){
                    footerColumn1Edit.fromHtml(footerData.getColumn1());
                }else{
                    footerColumn1Edit.setText(getString(R.string.column1));
                }
                if(footerData.getColumn2()!=null){
                    footerColumn2Edit.fromHtml(footerData.getColumn2());
                }else{
                    footerColumn2Edit.setText(getString(R.string.column2));
                }
                if(footerData.getColumn3()!=null){
                    footerColumn3Edit.fromHtml(footerData.getColumn3());
                }else{
                    footerColumn3Edit.setText(getString(R.string.column3));
                }
                // Posts the whole letter paper. onNumerationSaved closes this dialog when the
                // answer with request code 7 arrives.
                sendLetterPaperSettings(footerData);
            }
        };
        layout_done_btn.setOnClickListener(saveOnClickListener);
        img_done.setOnClickListener(saveOnClickListener);

        // Cancel only closes the dialog; the form's footer fields and letterElements keep their
        // earlier contents.
        layout_cancel_btn.setOnClickListener(this::dismissFirstDialog);
        img_cross.setOnClickListener(this::dismissFirstDialog);

        footerDialog.setContentView(footerView);
        footerDialog.setCancelable(true);

        if (null != footerDialog.getWindow()) {
            UiUtils.setupDialogWindow(footerDialog);
            footerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            footerDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        footerDialog.show();
    }

    /**
     * Prepares the add-payment-condition form inside the payment dialog, shown after the "add new"
     * entry is picked. The due-days field displays "N days" text while its tag holds the bare
     * number, and the tag is what savePaymentCondition reads.
     */
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void setupPaymentConditionForm(View view) {
        // A 9-digit limit while editing keeps the due days below 1,000,000,000, within int range
        // for the Integer.parseInt in savePaymentCondition.
        InputFilter[] filterDays = new InputFilter[]{new InputFilter.LengthFilter(9)};
        loadingView = view.findViewById(R.id.id_progress_bar);
        final TextView headerTitle = view
                .findViewById(R.id.txt_add_payment_condition);
        TextInputLayout conditionNameLayout = view
                .findViewById(R.id.pay_condition_name_text_layout);
        final EditText conditionNameEdit = view
                .findViewById(R.id.edt_pay_condition_name);
        TextInputLayout dueDateLayout = view
                .findViewById(R.id.pay_objective_text_layout);
        final EditText dueDateEdit = view
                .findViewById(R.id.edt_pay_objective);
        TextInputLayout toOfferedLayout = view
                .findViewById(R.id.txt_to_offered_text_layout);

        final EditText toOfferedEdit = view
                .findViewById(R.id.edt_text_to_offered);
        TextInputLayout onOrdersLayout = view
                .findViewById(R.id.txt_on_orders_text_layout);

        final EditText onOrdersEdit = view
                .findViewById(R.id.edt_text_on_orders);
        TextInputLayout onInvoicesLayout = view
                .findViewById(R.id.txt_on_invoices_text_layout);

        final EditText onInvoicesEdit = view
                .findViewById(R.id.edt_text_on_invoices);
        TextView invoicesLabel = view.findViewById(R.id.txt_edit_text);
        LinearLayout layout_done_btn = view
                .findViewById(R.id.layout_done);

        ImageView img_done = view.findViewById(R.id.img_done);
        img_done.setImageResource(R.drawable.check_normal);
        final SwitchView completePaidSwitch = view
                .findViewById(R.id.btn_switch_compl_paid);
        final TextView completePaidLabel = view
                .findViewById(R.id.txt_switch_compl_paid_lbl);

        final SwitchView paymentBeforeDeliverySwitch = view
                .findViewById(R.id.btn_switch);
        final TextView paymentBeforeDeliveryLabel = view
                .findViewById(R.id.txt_switch_lbl);
        TextView deleteArticleText = view
                .findViewById(R.id.text_view_delete_article);
        final TextView freeText = view.findViewById(R.id.txt_dialog_title);
        freeText.setText(getString(R.string.add_payment_condition));

        ScrollView scrollView = view
                .findViewById(R.id.terms_dialog_scroll_interceptor);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(final View v) {
                // Clearing focus first runs toggleDueDaysFocus's blur branch. That copies any
                // pending due-days edit into the tag before the tag is read below.
                dueDateEdit.clearFocus();
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if (UiUtils.isNetworkAvailable(BaseAddEditActivity.this)) {
                    if (TextUtils.isEmpty(conditionNameEdit.getText()
                            .toString().trim())) {
                        conditionNameEdit.requestFocus();
                        SnackbarHelper.showMessage(BaseAddEditActivity.this, R.string.pay_condition_name_field_is_required);
                    } else {
                        // Through savePaymentCondition's isSave and isNew parameters, the
                        // payment-before-delivery switch becomes "isDefault" and the
                        // completely-paid switch becomes "isInstant" in the JSON.
                        savePaymentCondition(conditionNameEdit.getText().toString().trim(), (String) dueDateEdit.getTag(), toOfferedEdit.getText().toString().trim(),
                                onOrdersEdit.getText().toString().trim(), onInvoicesEdit.getText().toString().trim(),
                                paymentBeforeDeliverySwitch.isChecked(), completePaidSwitch.isChecked());
                    }
                } else {
                    SnackbarHelper.showMessage(BaseAddEditActivity.this, R.string.no_internet_connection);
                }
            }
        };
        layout_done_btn.setOnClickListener(onClickListener);

        img_done.setOnClickListener(onClickListener);

        LinearLayout deleteConditionLayout = view
                .findViewById(R.id.layout_btn_delete_condition);
        ImageView delete_img = view.findViewById(R.id.img_delete);
        delete_img.setImageResource(R.drawable.delete_red);
        // Starts at 0 days, with the tag "0" matching the displayed text.
        dueDateEdit.setText(0 + " " + getString(R.string.days));
        dueDateEdit.setTag(String.valueOf(0));
        deleteConditionLayout.setVisibility(View.GONE);

        // A touch on the form's scroll area hides the keyboard after 100 ms; the touch still
        // scrolls.
        scrollView.setOnTouchListener((v, event) -> handleViewTouch(v, event));
        headerTitle.setTypeface(Typefaces.titleFont);
        conditionNameLayout.setTypeface(Typefaces.titleFont);
        conditionNameEdit.setTypeface(Typefaces.textFont);
        dueDateLayout.setTypeface(Typefaces.titleFont);
        dueDateEdit.setTypeface(Typefaces.textFont);
        toOfferedLayout.setTypeface(Typefaces.titleFont);
        onOrdersLayout.setTypeface(Typefaces.titleFont);
        toOfferedEdit.setTypeface(Typefaces.textFont);
        onOrdersEdit.setTypeface(Typefaces.textFont);
        onInvoicesLayout.setTypeface(Typefaces.titleFont);
        onInvoicesEdit.setTypeface(Typefaces.textFont);
        invoicesLabel.setTypeface(Typefaces.titleFont);
        deleteArticleText.setTypeface(Typefaces.titleFont);
        paymentBeforeDeliveryLabel.setTypeface(Typefaces.textFont);
        completePaidLabel.setTypeface(Typefaces.textFont);

        // Focus swaps the field between the editable bare number and the formatted "N days" text.
        dueDateEdit.setOnFocusChangeListener((v, hasFocus)
                -> toggleDueDaysFocus(dueDateEdit, filterDays, v, hasFocus));
    }

    /**
     * Done handler of the numbering dialog.
     */
    private void onSaveClicked(View view) {
        UiUtils.hideKeyboard(BaseAddEditActivity.this, currentView);

        // The connectivity check comes before the debounce, so offline taps show a message without
        // starting the three-second window.
        if (!UiUtils.isNetworkAvailable(BaseAddEditActivity.this)) {

            SnackbarHelper.showMessage(this, R.string.no_internet_connection);
            return;
        }

        if (SystemClock.elapsedRealtime() - lastAccessTime < 3000) {
            return;
        }

        lastAccessTime = SystemClock.elapsedRealtime();
        // saveNumeration reads the start value itself from the counter field.
        saveNumeration(prefixEdit.getText().toString().trim(), suffixEdit
                .getText().toString().trim());
    }

    protected TextInputLayout vatFreeTextLayout;
    protected RelativeLayout articleBlock;
    protected ImageButton invoizPayToggle;
    protected TextInputLayout halfVatTextLayout;
    protected ImageButton invoizRevenueToggle;
    protected RadioGroup deliveryRadioGroup;
    protected RelativeLayout footerBlock;
    protected TextView totalNetLabel;
    protected ImageButton remarksToggle;
    protected TextView totalNetText;
    protected TextView vat1Label;
    protected KnifeText footerColumn1Edit;
    protected TextView vat1ValueText;
    protected TextView privateSalutationTitle;
    protected KnifeText footerColumn2Edit;
    protected TextView invoiceRecipientText;
    protected TextView totalLabel;
    protected TextView mixedVatWarningText;
    protected KnifeText footerColumn3Edit;
    protected TextView totalText;
    protected CardView revenueCardView;
    protected LinearLayout payIconsLayout;
    protected RelativeLayout itemAddEditLayout;
    protected TextView payLinkText;
    protected TextView vat2Label;
    protected TextView payConvenientlyText;
    protected TextView vat2ValueText;
    protected ScrollView scrollInterceptor;
    protected RelativeLayout payButtonLayout;
    protected LinearLayout customerReferenceLayout;
    protected LinearLayout orderReferenceLayout;
    protected CheckBox orderReferenceCheck;
    protected ImageView visaImage;
    protected ImageView mastercardImage;
    protected ImageView sofortImage;
    protected ImageView giropayImage;
    protected RelativeLayout invoizPayLayout;
    protected TextView receiverNameText;
    protected TextView receiverAddressText;
    protected EditText firstEdit;
    protected EditText referenceEdit;
    protected EditText halfVatEdit;
    protected boolean stateFlag;
    protected ImageButton recipientToggle;
    protected EditText deliveryEdit;
    protected RelativeLayout detailsBlock;
    protected TextInputLayout termsOfPaymentTextLayout;
    protected ImageButton articleToggle;
    /**
     * Edit action of the customer swipe row. It opens the receiver selection and closes the swiped
     * row, which attachSwipeListener recorded in openSwipeLayout when the row opened.
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           openAddressSelection();
            openSwipeLayout.close();
        }
    };

    /**
     * Binds the main layout's widgets, sets fonts and icons, and registers the activity as
     * listener. It runs once from onCreate, and many later methods assume these fields are set.
     * Several lines assign one view to two or three field names, so each of those names reaches
     * the same widget.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(){

        scrollInterceptor = findViewById(R.id.invoice_offer_scroll_intercepter);
        itemAddEditLayout = findViewById(R.id.rltv_item_add_edit_layout);
        deliveryDateLayout = findViewById(R.id.layout_delivery_date);
        orderReferenceLayout = findViewById(R.id.layout_order_reference);
        customerReferenceLayout = findViewById(R.id.layout_customer_reference);
        mainProgress = findViewById(R.id.id_progress_bar);
        dateLabel = findViewById(R.id.txt_invoice_details);
        dateLabel.setTypeface(Typefaces.typeface3);

        privateSalutationTitle = findViewById(R.id.txt_pvt_salutation_title);
        privateSalutationTitle.setTypeface(Typefaces.typeface4);

        TextView addReceiverTxtView = findViewById(R.id.txt_add_receiver);
        addReceiverTxtView.setTypeface(Typefaces.typeface3);
        addReceiverTxtView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_circle, 0 , 0 , 0);

        // addReceiverLayout and customerSearchLayout are the same view; clearCustomerListener
        // shows it again under the second name.
        addReceiverLayout = customerSearchLayout = findViewById(R.id.layout_add_receiver);
        addReceiverDataLayout = findViewById(R.id.rltv_layout_add_receiver_data);
        // A tap on the empty receiver row reaches onClick, which opens the receiver selection.
        addReceiverDataLayout.setOnClickListener(this);

         receiverNameText = findViewById(R.id.txt_receiver_name);
         contentCard = revenueCardView = findViewById(R.id.revenue_card_view);
         receiverAddressText = findViewById(R.id.txt_receivers_address);
        receiverNameText.setTypeface(Typefaces.typeface3);

        companyAdditionalNameText = findViewById(R.id.txt_company_additional_name);
        companyAdditionalNameText.setTypeface(Typefaces.typeface4);

        receiverAddressText.setTypeface(Typefaces.typeface4);

        contactPersonText = findViewById(R.id.txt_contact_person);
        contactPersonText.setTypeface(Typefaces.typeface4);

        invoiceDateLabel = findViewById(R.id.txt_invoice_date_lbl);
        invoiceDateLabel.setTypeface(Typefaces.typeface3);

        dateEdit = findViewById(R.id.edt_date_invoice_offer);

        totalNetLabel = findViewById(R.id.txt_total_net_lbl);
        totalNetLabel.setTypeface(Typefaces.typeface4);

        totalNetText = findViewById(R.id.txt_total_net);
        totalNetText.setTypeface(Typefaces.typeface4);

        vat1Label = findViewById(R.id.txt_vat_1_lbl);
        vat1Label.setTypeface(Typefaces.typeface4);

        vat1ValueText = findViewById(R.id.txt_vat_1_value);
        vat1ValueText.setTypeface(Typefaces.typeface4);

        totalLabel = findViewById(R.id.txt_total_lbl);
        totalLabel.setTypeface(Typefaces.typeface3);

        totalText = findViewById(R.id.txt_total);
        totalText.setTypeface(Typefaces.typeface3);

        vat2Label = findViewById(R.id.txt_vat_2_lbl);
        vat2Label.setTypeface(Typefaces.typeface4);

        vat2ValueText = findViewById(R.id.txt_vat_2_value);
        vat2ValueText.setTypeface(Typefaces.typeface4);

        addArticleLayout = findViewById(R.id.layout_add_article);

        articleContainer = findViewById(R.id.article_container_layout);

        deliveryDateLabel = findViewById(R.id.txt_dlvry_date_lbl);
        deliveryDateLabel.setTypeface(Typefaces.typeface3);

        deliveryDateEdit = findViewById(R.id.edt_date_of_delivery);

        customerRefLabel = findViewById(R.id.txt_cust_ref_lbl);
        customerRefLabel.setTypeface(Typefaces.typeface3);

        orderRefLabel = findViewById(R.id.txt_order_ref_lbl);
        orderRefLabel.setTypeface(Typefaces.typeface3);

        TextView articleHeading = findViewById(R.id.txt_article_heading);
        articleHeading.setTypeface(Typefaces.typeface3);

        TextView addArticleTxtView = findViewById(R.id.txt_add_article);
        addArticleTxtView.setTypeface(Typefaces.typeface3);
        addArticleTxtView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_circle, 0, 0, 0);

        TextView textHeading = findViewById(R.id.txt_texts_heading);

        TextInputLayout introducingTxtLayout = findViewById(R.id.introduction_text_layout);
        TextInputLayout finalTxtLayout = findViewById(R.id.final_text_layout);

        // 131217: multi-line text with visible-password variation
        descriptionText = findViewById(R.id.edt_introduction_text);
        descriptionText.setCustomSelectionActionModeCallback(new KnifeSelectionCallback(this, descriptionText));
        descriptionText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        closingText = findViewById(R.id.edt_final_text);
        closingText.setCustomSelectionActionModeCallback(new KnifeSelectionCallback(this, closingText));
        closingText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        deliveryRadioGroup = findViewById(R.id.btn_grp_net_gross);

        invoiceNumCheck = findViewById(R.id.chk_inv_num);
        customerNumCheck = findViewById(R.id.chk_cust_num);
        invoiceDateCheck = findViewById(R.id.chk_invoice_date);
        deliveryDateCheck = findViewById(R.id.chk_dlvry_date);
        customerRefCheck = findViewById(R.id.chk_cust_ref);
        orderReferenceCheck = copyCheck = findViewById(R.id.chk_order_ref);
        customField1Check = findViewById(R.id.chk_cust_field1_ref);
        customField2Check = findViewById(R.id.chk_cust_field2_ref);
        customField3Check = findViewById(R.id.chk_cust_field3_ref);

        // All nine checkboxes report to onCheckedChanged, which keeps at most five of them
        // checked. selectedCount only counts changes made after these calls, so boxes already
        // checked by the layout are not included.
        invoiceNumCheck.setOnCheckedChangeListener(this);
        customerNumCheck.setOnCheckedChangeListener(this);
        invoiceDateCheck.setOnCheckedChangeListener(this);
        deliveryDateCheck.setOnCheckedChangeListener(this);
        customerRefCheck.setOnCheckedChangeListener(this);
        orderReferenceCheck.setOnCheckedChangeListener(this);
        customField1Check.setOnCheckedChangeListener(this);
        customField2Check.setOnCheckedChangeListener(this);
        customField3Check.setOnCheckedChangeListener(this);

        // footerRadio1 holds the net button and footerRadio2 the gross button of deliveryRadioGroup.
        // Only their typeface is set here.
        footerRadio1 = findViewById(R.id.btn_net);
        footerRadio2 = findViewById(R.id.btn_gross);
        footerRadio1.setTypeface(Typefaces.typeface4);
        footerRadio2.setTypeface(Typefaces.typeface4);

        textHeading.setTypeface(Typefaces.typeface3);
        introducingTxtLayout.setTypeface(Typefaces.typeface3);
        finalTxtLayout.setTypeface(Typefaces.typeface3);
        // These typeface calls must stay after setInputType above, or the monospace
        // typeface would replace them.
        descriptionText.setTypeface(Typefaces.typeface4);
        closingText.setTypeface(Typefaces.typeface4);

        termsOfPaymentTextLayout = prefixInputLayout = findViewById(R.id.terms_payment_text_layout);
        vatFreeTextLayout = findViewById(R.id.vat_free_text_layout);
        halfVatTextLayout = findViewById(R.id.half_vat_text_layout);
        fullVatTextLayout = findViewById(R.id.full_vat_text_layout);

        firstEdit = findViewById(R.id.edt_terms_of_payment);
        referenceEdit = findViewById(R.id.edt_vat_free);
        halfVatEdit = findViewById(R.id.edt_half_vat);
        deliveryEdit = findViewById(R.id.edt_full_vat);
        AppUtils.setArrowDownDrawable(firstEdit);
        AppUtils.setArrowDownDrawable(referenceEdit);
        AppUtils.setArrowDownDrawable(halfVatEdit);
        AppUtils.setArrowDownDrawable(deliveryEdit);


        termsOfPaymentTextLayout.setTypeface(Typefaces.typeface3);
        vatFreeTextLayout.setTypeface(Typefaces.typeface3);
        halfVatTextLayout.setTypeface(Typefaces.typeface3);
        fullVatTextLayout.setTypeface(Typefaces.typeface3);
        firstEdit.setTypeface(Typefaces.typeface4);
        referenceEdit.setTypeface(Typefaces.typeface4);
        halfVatEdit.setTypeface(Typefaces.typeface4);
        deliveryEdit.setTypeface(Typefaces.typeface4);

        deliveryConditionLayout = findViewById(R.id.del_condition_text_layout);
        deliveryConditionEdit = findViewById(R.id.edt_del_condition);
        AppUtils.setArrowDownDrawable(deliveryConditionEdit);

        deliveryConditionLayout.setTypeface(Typefaces.typeface3);
        deliveryConditionEdit.setTypeface(Typefaces.typeface4);

        ((TextView)findViewById(R.id.remarks_heading)).setTypeface(Typefaces.typeface3);
        remarksEditor = findViewById(R.id.edt_remarks);
        KnifeSelectionCallback remarksCallback = new KnifeSelectionCallback(this, remarksEditor);
        remarksEditor.setCustomSelectionActionModeCallback(remarksCallback);
        remarksEditor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        remarksEditor.setTypeface(Typefaces.typeface4);

        ((TextView) findViewById(R.id.txt_logo_title)).setTypeface(Typefaces.typeface3);
        addLogoLayout = findViewById(R.id.layout_add_logo);
        logoPlaceholder = findViewById(R.id.layout_add_logo_empty_state);
        logoImage = findViewById(R.id.img_inv_logo);

        invoiceRecipientText = findViewById(R.id.txt_invoice_recipient);
        invoiceRecipientText.setTypeface(Typefaces.typeface3);

        ((TextInputLayout)findViewById(R.id.faddress_text_layout)).setTypeface(Typefaces.typeface3);

        firmAddressEdit = findViewById(R.id.edt_firm_address);
        firmAddressEdit.setTypeface(Typefaces.typeface4);
        // The firm address editor is saved when it loses focus: onFocusChange calls applySender.
        // onEditorAction clears focus on done, search or enter, which leads to the same save.
        firmAddressEdit.setOnFocusChangeListener(this);
        firmAddressEdit.setCustomSelectionActionModeCallback(new KnifeSelectionCallback(this, firmAddressEdit));
        firmAddressEdit.setOnEditorActionListener(this);

        invoiceNumLabel = findViewById(R.id.txt_inv_num_lbl);
        invoiceNumLabel.setTypeface(Typefaces.typeface3);

        invoiceNumEdit = findViewById(R.id.edt_inv_num);
        invoiceNumEdit.setTypeface(Typefaces.typeface4);

        AppUtils.setDrawableResource(invoiceNumEdit,R.drawable.edit_black);

        customerNumLabel = findViewById(R.id.txt_cust_num_lbl);
        customerNumLabel.setTypeface(Typefaces.typeface3);

        customerNumEdit = findViewById(R.id.edt_cust_num);
        customerNumEdit.setTypeface(Typefaces.typeface4);

        TextView paymentHeading = findViewById(R.id.txt_payment);
        paymentHeading.setTypeface(Typefaces.typeface3);

        TextView revenueHeading = findViewById(R.id.txt_revenue);
        revenueHeading.setTypeface(Typefaces.typeface3);

        // Delivery notes relabel the payment heading.
        if(this instanceof DeliveryAddEditActivity){
            paymentHeading.setText(getString(R.string.delivery));
        }

        TextView invoizPay = findViewById(R.id.txt_invoiz_pay);
        invoizPay.setTypeface(Typefaces.typeface3);

        payToggle = findViewById(R.id.btn_switch_pay);

        payConditionText = deliveryLabel = payConvenientlyText = findViewById(R.id.txt_pay_conveniently);
        payConvenientlyText.setTypeface(Typefaces.typeface4);

        footerLabel = payLinkText = findViewById(R.id.txt_pay_link);
        payLinkText.setTypeface(Typefaces.typeface3);

        TextView footerHeading = findViewById(R.id.txt_footer_heading);

        footerHeading.setTypeface(Typefaces.typeface3);

        footerColumn1Edit = findViewById(R.id.edt_column1);
        // Each footer column field opens the footer dialog through onClick, with its own column
        // number.
        footerColumn1Edit.setOnClickListener(this);
        footerColumn1Edit.setTypeface(Typefaces.typeface4);

        footerColumn2Edit = findViewById(R.id.edt_column2);
        footerColumn2Edit.setTypeface(Typefaces.typeface4);
        footerColumn2Edit.setOnClickListener(this);

        footerColumn3Edit = findViewById(R.id.edt_column3);
        footerColumn3Edit.setTypeface(Typefaces.typeface4);
        footerColumn3Edit.setOnClickListener(this);

        addPositionButton = findViewById(R.id.btn_create_invoice);
        addPositionButton.setTypeface(Typefaces.typeface3);

        footerLayout = findViewById(R.id.layout_footer);

        payIconsLayout = bottomContainer = findViewById(R.id.layout_pay_ic);

        payButtonLayout = bottomLayout = findViewById(R.id.rltv_pay_btn);

        visaImage = findViewById(R.id.img_visa);
        mastercardImage = findViewById(R.id.img_mastercard);
        amexImage = findViewById(R.id.img_amex);
        sofortImage = findViewById(R.id.img_sofort);
        giropayImage = findViewById(R.id.img_giropay);

        customerSwipeLayout = findViewById(R.id.rec_swipe_layout);
        LinearLayout trash = findViewById(R.id.rec_trash_layout);
        LinearLayout edit = findViewById(R.id.rec_edit_layout);
        ImageView imgTrash = findViewById(R.id.img_rec_trash);
        imgTrash.setImageResource(R.drawable.delete);
        ImageView imgEdit = findViewById(R.id.img_rec_edit);
        imgEdit.setImageResource(R.drawable.edit_black_big);
        // The customer row reveals its edit and trash actions only with a right swipe; left swipes
        // are disabled.
        customerSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        customerSwipeLayout.setBottomView(SwipeLayout.SwipeDirection.Right, customerSwipeLayout.findViewById(R.id.rec_bottom_wrapper));
        customerSwipeLayout.setLeftSwipeEnabled(false);
        customerSwipeLayout.itemList.clear();
        // Tracks which row is open, so a second row opening closes the first and saveClickListener
        // can close it.
        attachSwipeListener(customerSwipeLayout);
        edit.setOnClickListener(saveClickListener);
        imgEdit.setOnClickListener(saveClickListener);
        trash.setOnClickListener(clearCustomerListener);
        imgTrash.setOnClickListener(clearCustomerListener);


        invoizPayLayout = findViewById(R.id.rltv_invoiz_pay);

        RelativeLayout rltvTitleExpCalpsIC = findViewById(R.id.rltv_title_exp_clp_ic);
        rltvTitleExpCalpsIC.setOnClickListener(this);

        addressToggle = findViewById(R.id.img_btn_logo_exp);
        addressToggle.setImageResource(R.drawable.plus);
        addressToggle.setOnClickListener(this);

        addressBlock = findViewById(R.id.rltv_header_view);
        // Block tags hold a Boolean collapsed flag: true means collapsed with a plus icon. Each
        // toggle method expands the block on true and then stores false. The header rows register
        // the activity as click listener, and onClick dispatches to those toggles.
        addressBlock.setTag(true);

        RelativeLayout rltvReceiverTitleExpCalpsIC = findViewById(R.id.rltv_receiver_exp_clp_ic);
        rltvReceiverTitleExpCalpsIC.setOnClickListener(this);

        recipientToggle = findViewById(R.id.img_btn_receiver_exp);
        recipientToggle.setImageResource(R.drawable.plus);

        recipientBlock = findViewById(R.id.layout_receiver_data);
        recipientBlock.setTag(true);

        RelativeLayout rltvDetailsExpCalpsIC = findViewById(R.id.rltv_details_exp_clp_ic);
        rltvDetailsExpCalpsIC.setOnClickListener(this);

        detailsToggle = findViewById(R.id.img_btn_details_exp);
        detailsToggle.setImageResource(R.drawable.plus);

        detailsBlock = findViewById(R.id.rltv_details_view);
        detailsBlock.setTag(true);

        RelativeLayout rltvArticleExpCalpsIC = findViewById(R.id.rltv_article_exp_clp_ic);
        rltvArticleExpCalpsIC.setOnClickListener(this);

        articleToggle = findViewById(R.id.img_btn_article_exp);
        articleToggle.setImageResource(R.drawable.plus);

        articleBlock = findViewById(R.id.rltv_article_view);
        articleBlock.setTag(true);

        RelativeLayout rltvPaymentExpCalpsIC = findViewById(R.id.rltv_payment_exp_clp_ic);
        rltvPaymentExpCalpsIC.setOnClickListener(this);

        RelativeLayout rltvRevenueExpCalpsIC = findViewById(R.id.rltv_revenue_exp_clp_ic);
        rltvRevenueExpCalpsIC.setOnClickListener(this);

        invoizPayToggle = findViewById(R.id.img_btn_payment_exp);
        invoizPayToggle.setImageResource(R.drawable.plus);

        invoizRevenueToggle = findViewById(R.id.img_btn_revenue_exp);
        invoizRevenueToggle.setImageResource(R.drawable.plus);

        invoizPayBlock = findViewById(R.id.rltv_payment_view);
        invoizPayBlock.setTag(true);

        invoizRevenueBlock = findViewById(R.id.rltv_revenue_view);
        invoizRevenueBlock.setTag(true);

        RelativeLayout rltvFooterExpCalpsIC = findViewById(R.id.rltv_footer_exp_clp_ic);
        rltvFooterExpCalpsIC.setOnClickListener(this);

        footerToggle = findViewById(R.id.img_btn_footer_exp);
        footerToggle.setImageResource(R.drawable.plus);

        footerBlock = findViewById(R.id.rltv_footer_view);
        footerBlock.setTag(true);

        RelativeLayout rltvRemarkExpCalpsIC = findViewById(R.id.rltv_remark_exp_clp_ic);
        rltvRemarkExpCalpsIC.setOnClickListener(this);

        remarksToggle = findViewById(R.id.img_btn_remark_exp);
        remarksToggle.setImageResource(R.drawable.plus);

        // The remarks block is the editor itself, so its collapsed flag lives on the editor's tag.
        remarksEditor.setTag(true);

        detailsLayout = collapsibleLayout = findViewById(R.id.rltv_own_fields);

        ((TextView)findViewById(R.id.txt_own_fields)).setTypeface(Typefaces.typeface3);

        customerRefEdit = findViewById(R.id.edt_cust_ref);
        customerRefEdit.setTypeface(Typefaces.typeface4);
        // The reference fields start with a placeholder dash string from resources.
        customerRefEdit.setText(getString(R.string.hiphen));

        orderRefEdit = findViewById(R.id.edt_order_ref);
        orderRefEdit.setTypeface(Typefaces.typeface4);
        orderRefEdit.setText(getString(R.string.hiphen));

        custField1RefEdit = findViewById(R.id.edt_cust_field1_lbl);
        custField1RefEdit.setHint(AppUtils.createStyledString(getString(R.string.designation)));
        custField1RefEdit.setTypeface(Typefaces.typeface4);

        custField1ValueEdit = findViewById(R.id.edt_cust_field1_val);
        custField1ValueEdit.setHint(AppUtils.createStyledString(getString(R.string.info)));
        custField1ValueEdit.setTypeface(Typefaces.typeface4);

        custField2RefEdit = findViewById(R.id.edt_cust_field2_lbl);
        custField2RefEdit.setHint(AppUtils.createStyledString(getString(R.string.designation)));
        custField2RefEdit.setTypeface(Typefaces.typeface4);

        custField2ValueEdit = findViewById(R.id.edt_cust_field2_val);
        custField2ValueEdit.setHint(AppUtils.createStyledString(getString(R.string.info)));
        custField2ValueEdit.setTypeface(Typefaces.typeface4);

        custField3RefEdit = findViewById(R.id.edt_cust_field3_lbl);
        custField3RefEdit.setHint(AppUtils.createStyledString(getString(R.string.designation)));
        custField3RefEdit.setTypeface(Typefaces.typeface4);

        custField3ValueEdit = findViewById(R.id.edt_cust_field3_val);
        custField3ValueEdit.setHint(AppUtils.createStyledString(getString(R.string.info)));
        custField3ValueEdit.setTypeface(Typefaces.typeface4);

        collapseLabel = findViewById(R.id.txt_exp_collapse_lbl);
        // Unlike the block tags, true here means the custom fields are expanded; onClick collapses
        // them and stores false.
        collapseLabel.setTag(true);
        collapseLabel.setTypeface(Typefaces.typeface3);
        collapseLabel.setOnClickListener(this);

        // The pay button and the pay layout start hidden.
        payButtonLayout.setVisibility(View.GONE);
        invoizPayLayout.setVisibility(View.GONE);

        mixedVatWarningText = findViewById(R.id.tv_mixed_vat_warning);
        mixedVatWarningText.setVisibility(View.GONE);
    }

	/**
	 * Contact person passed to the AppUtils apply calls in applyCustomerData.
	 */
	protected ContactPerson selectedContact;
	/**
	 * Today's date split on "-". getDatePart or setDateData fills it on first use, and it is kept
	 * for the activity's lifetime.
	 */
	private String[] dateParts;
	protected boolean deliveryHidden;
	protected JsonWrapperObject<OfferDetails> offerDetailsWrapper;
	protected LinearLayout footerLayout1;
	protected TextView startDateLabel;
	protected TextView detailLabelFour;
	/**
	 * Delivery note model, used by the delivery screen's branches throughout this class.
	 */
	protected DeliveryNotes deliveryNote;
	/**
	 * Payment dialog radios. payUponReceiptRadio maps to the basic condition named "Sofort",
	 * deliveryRadioFirst to "Auf Rechnung" with a day count, deliveryRadioThird to "Vorkasse" and
	 * deliveryRadioFourth to "Keine Angabe". They are bound in showPayConditionDialog, so every
	 * method using them needs that dialog to have been built.
	 */
	private RadioButton payUponReceiptRadio;
	private RadioButton deliveryRadioFirst;
	private RadioButton deliveryRadioThird;
	private RadioButton deliveryRadioFourth;
	protected LinearLayout footerLayout3;
	/**
	 * Custom condition field of the payment dialog; its tag holds the PayCondition picked from the
	 * sheet.
	 */
	private EditText contactEdit;
	protected RelativeLayout detailsLayout2;
	protected TextView dueDateLabel;
	private TextView dunningRecipient;
	protected ImageButton addContactButton2;
	/**
	 * Day count for the "Auf Rechnung" choice in the payment dialog.
	 */
	private EditText payDaysEdit;
	protected CircularProgressView progressView3;
	protected Handler uiHandler = new Handler();
	/**
	 * Passed as the second argument of each request helper call here; it stays empty unless a
	 * subclass sets it.
	 */
	protected String apiBaseUrl = "";

	/**
	 * Parses the returned customer and applies it, with selectedContact, to the screen's document.
	 * It then starts that subclass's next step (validateInvoiceRemote, prepareAndSendOffer,
	 * saveOrder or submitDeliveryNote). parseResponse calls it for request types 0 and 2.
	 */
	private void applyCustomerData( JSONObject customerObject )
	{
		if ( this instanceof InvoiceAddEditActivity )
		{
			AppUtils.applyCustomerToInvoice( invoice, AppUtils.parseCustomer( customerObject ).getData(), selectedContact, false );
			( (InvoiceAddEditActivity) this ).validateInvoiceRemote();
		} else if ( this instanceof OfferAddEditActivity )
		{
			AppUtils.applyCustomerToOffer( offer, AppUtils.parseCustomer( customerObject ).getData(), selectedContact, false );
			( (OfferAddEditActivity) this ).prepareAndSendOffer();
		} else if ( this instanceof OrderAddEditActivity )
		{
			AppUtils.applyCustomerToOrder( order, AppUtils.parseCustomer( customerObject ).getData(), selectedContact, false );
			( (OrderAddEditActivity) this ).saveOrder();
		} else if ( this instanceof DeliveryAddEditActivity )
		{
			AppUtils.applyCustomerToDeliveryNotes( deliveryNote, AppUtils.parseCustomer( customerObject ).getData(), selectedContact, false );
			( (DeliveryAddEditActivity) this ).submitDeliveryNote();
		}
	}

	/**
	 * Touch handler of the numbering dialog's scroll area. On touch down it clears focus inside
	 * the dialog, which commits the counter field through onStartValueFocusChanged, and hides the
	 * keyboard. Any exception on the way, such as the dialog having no focused view, is only
	 * logged. Returning false lets the scroll view handle the touch.
	 */
	private boolean handleNumScrollTouch( View v, MotionEvent event )
	{
		if ( event.getAction() == MotionEvent.ACTION_DOWN )
		{
			try
			{
				if ( getCurrentFocus() != null && getCurrentFocus().isFocused() )
				{
					Rect outRect = new Rect();
					getCurrentFocus().getGlobalVisibleRect( outRect );
					if ( attachmentDialog.getCurrentFocus() != null )
					{
						attachmentDialog.getCurrentFocus().clearFocus();
					}
					InputMethodManager imm = (InputMethodManager) getCurrentFocus().getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
					imm.hideSoftInputFromWindow( attachmentDialog.getCurrentFocus().getWindowToken(), 0 );
				}
			} catch ( Exception e )
			{
				if ( AppLog.isLoggingEnabled() )
				{
					AppLog.errorWithThrowable( "BaseAddEditActivity", "numScrollInterceptor.setOnTouchListener()", e );
				}
			}
		}
		return false;
	}

	/**
	 * Touch handler of the payment dialog's scroll area. It commits half-typed email input, takes
	 * focus off the day field and hides the keyboard.
	 */
	private boolean handleOutsideTouch( View v, MotionEvent event )
	{
		if ( emailContainer != null )
		{
			emailContainer.commitPendingInput( this );
		}
		if ( payDaysEdit.hasFocus() )
		{
			payDaysEdit.clearFocus();
		}
		// On the invoice screen, with the day-count radio checked, the reminder row shows only for
		// a positive day count. For example, "" or "0" hide it and "14" shows it.
		if ( this instanceof InvoiceAddEditActivity )
		{
			if ( deliveryRadioFirst.isChecked() )
			{
				String str = payDaysEdit.getText().toString().trim();
				int pdays = TextUtils.isEmpty( str ) ? 0 : Integer.parseInt( str );
				if ( pdays > 0 )
				{
					customerInfoLayout.setVisibility( View.VISIBLE );
				} else
				{
					customerInfoLayout.setVisibility( View.GONE );
				}
			}
		}
		UiUtils.hideKeyboard( this );
		return false;
	}

	/**
	 * Starts the slide-in animation, then makes the view visible.
	 */
	private void showWithAnimation( View view )
	{
		view.startAnimation( AnimationUtils.makeInAnimation( this, false ) );
		view.setVisibility( View.VISIBLE );
	}

	/**
	 * Done handler of the payment dialog. The reminder switch is copied into the invoice first,
	 * even if the check below rejects the input. The checked radio selects a condition: the four
	 * fixed ones are found by name, and the custom one comes from contactEdit's tag. Its id goes
	 * into every document model that is set. A missing named condition writes nothing, but the
	 * dialog still closes.
	 */
	private void applyPaymentSelection( View v )
	{
		if ( invoice != null )
		{
			invoice.setAutoDunningEnabled( dunningSwitch.isSwitchOn() );
		}
		// A day-count choice with an empty day field stops here with a message and leaves the
		// dialog open.
		if ( deliveryRadioFirst.isChecked() && TextUtils.isEmpty( payDaysEdit.getText() ) )
		{
			SnackbarHelper.showMessage( this, R.string.please_enter_pay_days );
		} else
		{
			if ( deliveryRadioThird.isChecked() )
			{
				PayCondition pc = findPayCondition( "Vorkasse" );
				if ( pc != null )
				{
					setPaymentConditionText( pc );
					if ( offer != null )
					{
						offer.setPayConditionId( pc.getId() );
					}
					if ( order != null )
					{
						order.setPayConditionId( pc.getId() );
					}
					if ( deliveryNote != null )
					{
						deliveryNote.setPayConditionId( pc.getId() );
					}
					if ( invoice != null )
					{
						invoice.setPayConditionId( pc.getId() );
					}
				}
			} else if ( payUponReceiptRadio.isChecked() )
			{
				PayCondition pc = findPayCondition( "Sofort" );
				if ( pc != null )
				{
					setPaymentConditionText( pc );
					if ( offer != null )
					{
						offer.setPayConditionId( pc.getId() );
					}
					if ( order != null )
					{
						order.setPayConditionId( pc.getId() );
					}
					if ( deliveryNote != null )
					{
						deliveryNote.setPayConditionId( pc.getId() );
					}
					if ( invoice != null )
					{
						invoice.setPayConditionId( pc.getId() );
					}
				}
			} else if ( deliveryRadioFirst.isChecked() )
			{
				if ( this instanceof InvoiceAddEditActivity )
				{
					String str = payDaysEdit.getText().toString().trim();
					// The field cannot be empty here, because that case was handled above.
					int pdays = Integer.parseInt( str );
					if ( pdays == 0 )
					{
						customerInfoLayout.setVisibility( View.GONE );
					} else
					{
						customerInfoLayout.setVisibility( View.VISIBLE );
					}
				}
				// For this choice the shared PayCondition itself is changed: its due days, and for
				// offers, orders and invoices its document text. For example, 30 days gives
				// "Zahlbar innerhalb von 30 Tagen nach Erhalt der Rechnung". The terms field is
				// set after that, so it shows the new text; delivery notes get no built text.
				PayCondition pc = findPayCondition( "Auf Rechnung" );
				if ( pc != null )
				{
					if ( offer != null )
					{
						offer.setPayConditionId( pc.getId() );
						String str = payDaysEdit.getText().toString().trim();
						int pdays = Integer.parseInt( str );
						pc.setDueDays( pdays );
						pc.setOfferText( buildPaymentTermsText( pdays ) );
					}
					if ( order != null )
					{
						order.setPayConditionId( pc.getId() );
						String str = payDaysEdit.getText().toString().trim();
						int pdays = Integer.parseInt( str );
						pc.setDueDays( pdays );
						pc.setOrderText( buildPaymentTermsText( pdays ) );
					}
					if ( deliveryNote != null )
					{
						deliveryNote.setPayConditionId( pc.getId() );
						String str = payDaysEdit.getText().toString().trim();
						int pdays = Integer.parseInt( str );
						pc.setDueDays( pdays );
					}
					if ( invoice != null )
					{
						invoice.setPayConditionId( pc.getId() );
						String str = payDaysEdit.getText().toString().trim();
						int pdays = Integer.parseInt( str );
						pc.setDueDays( pdays );
						pc.setInvoiceText( buildPaymentTermsText( pdays ) );
					}
					setPaymentConditionText( pc );
				}
			} else if ( customPayRadio.isChecked() )
			{
				// onConditionSelected set this tag when a condition was picked from the sheet. An
				// untagged field leaves the documents unchanged.
				Object tag = contactEdit.getTag();
				if ( tag instanceof PayCondition )
				{
					PayCondition pc = (PayCondition) tag;
					setPaymentConditionText( pc );
					if ( offer != null )
					{
						offer.setPayConditionId( pc.getId() );
					}
					if ( order != null )
					{
						order.setPayConditionId( pc.getId() );
					}
					if ( deliveryNote != null )
					{
						deliveryNote.setPayConditionId( pc.getId() );
					}
					if ( invoice != null )
					{
						invoice.setPayConditionId( pc.getId() );
					}
				}
			} else if ( deliveryRadioFourth.isChecked() )
			{
				PayCondition pc = findPayCondition( "Keine Angabe" );
				if ( pc != null )
				{
					setPaymentConditionText( pc );
					if ( offer != null )
					{
						offer.setPayConditionId( pc.getId() );
					}
					if ( order != null )
					{
						order.setPayConditionId( pc.getId() );
					}
					if ( deliveryNote != null )
					{
						deliveryNote.setPayConditionId( pc.getId() );
					}
					if ( invoice != null )
					{
						invoice.setPayConditionId( pc.getId() );
					}
				}
			}
			payConditionDialog.dismiss();
		}
	}

	/**
	 * Runs on a worker thread started from onAttachmentItemClick, because saveLetterElements
	 * executes its request on the calling thread. It removes the logo from letterElements and
	 * posts the whole letter paper. On success the server's copy replaces letterElements, and
	 * onLogoDeleted then runs on the main thread.
	 */
	private void deleteLetterLogo( final Context context )
	{
		BackendRequest.Response response;
		try
		{
			LetterHeaderHelper.removeLogo( letterElements );
			response = saveLetterElements();
			if ( response.isNotFailed() )
			{
				try
				{
					ObjectMapper mapper = new ObjectMapper();
					// If the response cannot be parsed, the locally edited letterElements is kept;
					// the UI is still updated.
					JsonWrapperObject< LetterElements > wrapper = mapper.readValue( response.getData(), new TypeReference< JsonWrapperObject< LetterElements > >() {} );
					letterElements = wrapper.getData();
				} catch ( Exception e )
				{
					if ( AppLog.isLoggingEnabled() )
					{
						AppLog.errorWithThrowable( "BaseAddEditActivity", "letterElementsLogoDelete()", e );
					}
				}
				AppIntents.runOnMainThread( new Runnable()
				{
					public void run()
					{
						onLogoDeleted();
					}
				} );
			}
		} catch ( JSONException e )
		{
			if ( AppLog.isLoggingEnabled() )
			{
				AppLog.errorWithThrowable( "BaseAddEditActivity", "letterElementsLogoDelete()", e );
			}
			// A JSON build failure becomes a failed response here, so the error path below handles
			// it like a request failure.
			response = new BackendRequest.Response( "", -8 );
		}
		if ( response.isFailed() )
		{
			// The error text is resolved on this thread; only the display is posted to the main
			// thread.
			final String errorMsg = response.getError().getLocalizedMessage( context );
			AppIntents.runOnMainThread( new Runnable()
			{
				public void run()
				{
					showToastMessage( errorMsg );
				}
			} );
		}
	}

	/**
	 * Runs on a worker thread from onActivityResult. The picked image is resized, its header
	 * coordinates computed, and it is posted as a PNG multipart upload. On success, the header
	 * element from the reply replaces the logo in letterElements and the whole letter paper is
	 * saved. onLogoUploaded shows the resized bitmap only when that second save also succeeds.
	 */
	private void uploadLetterLogo( final Context context, Bitmap bitmap )
	{
		final Bitmap resized = LetterHeaderHelper.resizeImage( bitmap );
		final int[] coordinates = LetterHeaderHelper.getCoordinates( resized );
		String url = "/setting/letterPaper/image";
		BackendRequest.Response response;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 does not change the output.
		resized.compress( Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream );
		final byte[] imageData = byteArrayOutputStream.toByteArray();
		try
		{
			// The JSON part carries the position from getCoordinates and fixed placement values
			// for the header section.
			JSONObject bodyJson = new JSONObject().put( "x", coordinates[0] ).put( "y", coordinates[1] ).put( "sortId", 3 ).put( "section", "header" ).put( "image", "letterHeader" );
			response = new BackendRequest().setUrl( url ).setMultiPartBytesBody( bodyJson, "image", "letterHeader", "image/png", imageData ).post().execute();
			// after a successful upload the letter paper itself is saved with the new logo
			if ( response.isNotFailed() )
			{
				try
				{
					ObjectMapper mapper = new ObjectMapper();
					JsonWrapperObject< Header > header = mapper.readValue( response.getData(), new TypeReference< JsonWrapperObject< Header > >() {} );
					LetterHeaderHelper.replaceLogo( letterElements, header.getData() );
				} catch ( Exception e )
				{
					if ( AppLog.isLoggingEnabled() )
					{
						AppLog.errorWithThrowable( "BaseAddEditActivity", "letterElementsLogoUpload()", e );
					}
				}
				// The letter paper save replaces response. The check below therefore looks at the
				// second request when the upload worked, and at the upload itself when it did not.
				response = saveLetterElements();
			}
			if ( response.isNotFailed() )
			{
				try
				{
					ObjectMapper mapper = new ObjectMapper();
					JsonWrapperObject< LetterElements > wrapper = mapper.readValue( response.getData(), new TypeReference< JsonWrapperObject< LetterElements > >() {} );
					letterElements = wrapper.getData();
				} catch ( Exception e )
				{
					if ( AppLog.isLoggingEnabled() )
					{
						AppLog.errorWithThrowable( "BaseAddEditActivity", "letterElementsLogoUpload()", e );
					}
				}
				AppIntents.runOnMainThread( new Runnable()
				{
					public void run()
					{
						onLogoUploaded( resized );
					}
				} );
			} else
			{
				// The resized bitmap will not be shown, so its memory is released here.
				resized.recycle();
			}
		} catch ( JSONException e )
		{
			if ( AppLog.isLoggingEnabled() )
			{
				AppLog.errorWithThrowable( "BaseAddEditActivity", "letterElementsLogoUpload()", e );
			}
			response = new BackendRequest.Response( "", -8 );
		}
		if ( response.isFailed() )
		{
			final String errorMsg = response.getError().getLocalizedMessage( context );
			AppIntents.runOnMainThread( new Runnable()
			{
				public void run()
				{
					showErrorMessage( errorMsg );
				}
			} );
		}
	}

	/**
	 * Linear search by exact, case-sensitive name; it returns null when no condition matches. It
	 * throws if payConditions has not been set.
	 */
	private PayCondition findPayCondition( String name )
	{
		for ( int i = 0; i < payConditions.size(); i++ )
		{
			final PayCondition condition = payConditions.get( i );
			if ( name.equals( condition.getName() ) )
			{
				return condition;
			}
		}
		return null;
	}

	/**
	 * Serializes letterElements with Gson and posts it, executing on the calling thread; both
	 * callers run on worker threads. The caller handles the JSONException from the conversion.
	 */
	private BackendRequest.Response saveLetterElements() throws JSONException
	{
		String data = new Gson().toJson( letterElements );
		JSONObject body = new JSONObject( data );
		return new BackendRequest().setUrl( "/setting/letterPaper" ).setJsonBody( body ).post().execute();
	}

	/**
	 * Returns today's date digits for a numbering date pattern. "YYYY" gives the first part,
	 * "YYYYMM" the first two joined and "YYYYMMDD" all three; "" or any other pattern gives "".
	 * The split date is cached in dateParts, shared with setDateData, so whichever method runs
	 * first sets the cached value.
	 */
	private String getDatePart( String type )
	{
		try
		{
			if ( dateParts == null )
			{
				dateParts = UiUtils.getCurrentDate().split( "-" );
			} else if ( dateParts.length == 0 )
			{
				dateParts = UiUtils.getCurrentDate().split( "-" );
			}
			switch ( type )
			{
				case "YYYY" :
					return dateParts[0];
				case "YYYYMM" :
					return dateParts[0] + dateParts[1];
				case "YYYYMMDD" :
					return dateParts[0] + dateParts[1] + dateParts[2];
			}
		} catch ( Exception e )
		{
			if ( AppLog.isLoggingEnabled() )
			{
				AppLog.errorWithThrowable( "BaseAddEditActivity", "getDatePart()", e );
			}
		}
		return "";
	}

	/**
	 * Unchecks all five payment radios. payConditionRadioBtnClick then checks only the tapped one,
	 * so exactly one stays selected.
	 */
	private void clearPayRadios()
	{
		payUponReceiptRadio.setChecked( false );
		deliveryRadioFirst.setChecked( false );
		customPayRadio.setChecked( false );
		deliveryRadioThird.setChecked( false );
		deliveryRadioFourth.setChecked( false );
	}

	/**
	 * Opens the sheet of custom payment conditions for contactEdit. Basic conditions are left out
	 * because they have their own radios. A placeholder condition named with the "add new" string
	 * is added last, and onConditionSelected recognises it by that name.
	 */
	private void openPayConditionPicker( View v )
	{
		UiUtils.hideKeyboard( this );
		List< Object > conditionOptions = new ArrayList<>();
		for ( int i = 0; i < payConditions.size(); i++ )
		{
			final PayCondition condition = payConditions.get( i );
			if ( !condition.isBasic() )
			{
				conditionOptions.add( condition );
			}
		}
		conditionOptions.add( new PayCondition( getString( R.string.add_new_term_payment ) ) );
		showSelectionBottomSheet( conditionOptions, contactEdit, v );
	}

	/**
	 * Left-pads with zeros to n characters: ("7", 4) gives "0007". A string that already has n or
	 * more characters comes back unchanged.
	 */
	private StringBuilder padLeft( String s, int n )
	{
		StringBuilder sb = new StringBuilder();
		int padding = n - s.length();
		for ( int i = 0; i < padding; i++ )
		{
			sb.append( "0" );
		}
		sb.append( s );
		return sb;
	}

	/**
	 * Email of each suggestion, in contactList order, which the email container gets as its
	 * suggestions.
	 */
	private List< String > getContactEmails()
	{
		final List< String > emails = new ArrayList<>();
		for ( Contacts contact : contactList )
		{
			emails.add( contact.getEmail() );
		}
		return emails;
	}

	/**
	 * Routes a customer response by requestType. Type 1 reads the new id from data.id and calls
	 * CustomerRequests.saveCustomer for customer/{id} with method 0 and no body. Types 0 and 2
	 * apply the customer to the document, and other types are ignored.
	 */
	private void parseResponse( JSONObject response, int requestType )
	{
		switch ( requestType )
		{
			case 1 :
				try
				{
					String urlSuffix = response.getJSONObject( "data" ).optString( "id", "" );
					CustomerRequests.saveCustomer( BackendRequest.joinUrl( App.getResolvedUrl(), "customer", urlSuffix ), apiBaseUrl, 0, null, this );
				} catch ( JSONException e )
				{
					if ( AppLog.isLoggingEnabled() )
					{
						AppLog.errorWithThrowable( "BaseAddEditActivity", "parseResponse()", e );
					}
				}
				break;
			case 0 :
			case 2 :
				applyCustomerData( response );
				break;
		}
	}

	/**
	 * Flips the article block. A true (collapsed) tag expands it with a minus icon and stores
	 * false; otherwise it collapses with a plus icon and stores true. The other toggle methods
	 * follow this pattern for their own block and icon, and all need the Boolean tag set in
	 * initViews.
	 */
	private void toggleArticleBlock()
	{
		final Boolean tag = (Boolean) articleBlock.getTag();
		if ( tag )
		{
			articleToggle.setImageResource( R.drawable.minus );
			ViewAnimations.expand( articleBlock );
			articleBlock.setTag( Boolean.FALSE );
		} else
		{
			articleToggle.setImageResource( R.drawable.plus );
			ViewAnimations.collapse( articleBlock );
			articleBlock.setTag( Boolean.TRUE );
		}
	}

	private void toggleDetailsBlock()
	{
		final Boolean tag = (Boolean) detailsBlock.getTag();
		if ( tag )
		{
			detailsToggle.setImageResource( R.drawable.minus );
			ViewAnimations.expand( detailsBlock );
			detailsBlock.setTag( Boolean.FALSE );
		} else
		{
			detailsToggle.setImageResource( R.drawable.plus );
			ViewAnimations.collapse( detailsBlock );
			detailsBlock.setTag( Boolean.TRUE );
		}
	}

	private void toggleFooterBlock()
	{
		final Boolean tag = (Boolean) footerBlock.getTag();
		if ( tag )
		{
			footerToggle.setImageResource( R.drawable.minus );
			ViewAnimations.expand( footerBlock );
			footerBlock.setTag( Boolean.FALSE );
		} else
		{
			footerToggle.setImageResource( R.drawable.plus );
			ViewAnimations.collapse( footerBlock );
			footerBlock.setTag( Boolean.TRUE );
		}
	}

	private void toggleAddressBlock()
	{
		final Boolean tag = (Boolean) addressBlock.getTag();
		if ( tag )
		{
			addressToggle.setImageResource( R.drawable.minus );
			ViewAnimations.expand( addressBlock );
			addressBlock.setTag( Boolean.FALSE );
		} else
		{
			addressToggle.setImageResource( R.drawable.plus );
			ViewAnimations.collapse( addressBlock );
			addressBlock.setTag( Boolean.TRUE );
		}
	}

	private void toggleInvoizPayBlock()
	{
		final Boolean tag = (Boolean) invoizPayBlock.getTag();
		if ( tag )
		{
			invoizPayToggle.setImageResource( R.drawable.minus );
			ViewAnimations.expand( invoizPayBlock );
			invoizPayBlock.setTag( Boolean.FALSE );
		} else
		{
			invoizPayToggle.setImageResource( R.drawable.plus );
			ViewAnimations.collapse( invoizPayBlock );
			invoizPayBlock.setTag( Boolean.TRUE );
		}
	}

	/**
	 * Copies the entered values into deliveryCondition and posts them as name, isDefault and text
	 * to setting/ralroNia with request type 3. The dialog's progress view is shown meanwhile.
	 * deliveryCondition must not be null when this runs.
	 */
	private void saveDeliveryCondition( String name, String text, boolean isDefault )
	{
		JSONObject deliveryTerms = new JSONObject();
		try
		{
			deliveryCondition.setName( name );
			deliveryCondition.setIsDefault( isDefault );
			deliveryCondition.setText( text );
			deliveryTerms.put( "name", name );
			deliveryTerms.put( "isDefault", isDefault );
			deliveryTerms.put( "text", text );
			UiUtils.showProgress( true, deliveryConditionProgress, this );
			DocumentRequests.submitDocument( BackendRequest.joinUrl( App.getResolvedUrl(), "setting/ralroNia" ), apiBaseUrl, 1, deliveryTerms, this, 3, true );
		} catch ( JSONException e )
		{
			if ( AppLog.isLoggingEnabled() )
			{
				AppLog.errorWithThrowable( "BaseAddEditActivity", "prepareDeliveryTermsJson()", e );
			}
		}
	}

	private void toggleRecipientBlock()
	{
		final Boolean tag = (Boolean) recipientBlock.getTag();
		if ( tag )
		{
			recipientToggle.setImageResource( R.drawable.minus );
			ViewAnimations.expand( recipientBlock );
			recipientBlock.setTag( Boolean.FALSE );
		} else
		{
			recipientToggle.setImageResource( R.drawable.plus );
			ViewAnimations.collapse( recipientBlock );
			recipientBlock.setTag( Boolean.TRUE );
		}
	}



    protected Dialog dialog;

    protected LinearLayout itemsContainer;

    /**
     * Serial options for the current date pattern, replaced by setDateData and setInitialDateData.
     * The serial picker lists them, and setDateData checks the serial field against them.
     */
    private List<String> dateOptions;

    /**
     * Preview of the date part in the numbering dialog. Its tag holds the pattern ("", "YYYY",
     * "YYYYMM" or "YYYYMMDD") that saveNumeration sends as datePart.
     */
    private TextView datePartText;

    /**
     * Date pattern field of the numbering dialog; a tap opens the pattern picker through onClick.
     */
    private EditText dateEdit2;

    private RadioButton noDateRadioButton;

    private RadioButton yearRadioButton;

    private RadioButton yearMonthRadioButton;

    private RadioButton yearMonthDayRadioButton;

    private RadioButton customRadioButton;

    private View dialogAnchorView;

    /**
     * Full set of contacts for the current customer; removeEmailContact rebuilds contactList from
     * it whenever tags change.
     */
    private ArrayList<Contacts> allContacts;

    /**
     * Builds a FooterData from the letter paper's footer entries and opens the footer dialog on
     * the given column. With fewer than three footer entries, or no letterElements, all columns
     * stay null and the dialog shows the column hints.
     */
    private void prepareFooterData(int activeColumn2) {
        FooterData footerData = new FooterData();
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
        showFooterDialog(activeColumn2, footerData);
    }

    /**
     * Flips invoizRevenueBlock with its own toggle icon, using the same collapsed-flag tag as the
     * other blocks.
     */
    private void toggleFooterVisibility() {
        if ((Boolean) this.invoizRevenueBlock.getTag()) {
            this.invoizRevenueToggle.setImageResource(R.drawable.minus);
            ViewAnimations.expand(this.invoizRevenueBlock);
            this.invoizRevenueBlock.setTag(Boolean.FALSE);
        } else {
            this.invoizRevenueToggle.setImageResource(R.drawable.plus);
            ViewAnimations.collapse(this.invoizRevenueBlock);
            this.invoizRevenueBlock.setTag(Boolean.TRUE);
        }
    }

    /**
     * Flips the remarks editor, whose tag holds its collapsed flag.
     */
    private void toggleDescriptionVisibility() {
        if ((Boolean) this.remarksEditor.getTag()) {
            this.remarksToggle.setImageResource(R.drawable.minus);
            ViewAnimations.expand(this.remarksEditor);
            this.remarksEditor.setTag(Boolean.FALSE);
            return;
        }
        this.remarksToggle.setImageResource(R.drawable.plus);
        ViewAnimations.collapse(this.remarksEditor);
        this.remarksEditor.setTag(Boolean.TRUE);
    }

    /**
     * Close handler of the add-delivery-condition dialog.
     */
    private void resetAndDismissDialog(View v) {
        deliveryCondition = null;
        System.gc();
        this.confirmDialog.dismiss();
    }

    /**
     * Any other id leaves data unchanged, including 0, the value before any column has been
     * chosen.
     */
    private void setFooterColumnText(FooterData data, String html) {
        if (activeColumnId == R.id.btn_column1) {
            data.setColumn1(html);
        } else if (activeColumnId == R.id.btn_column2) {
            data.setColumn2(html);
        } else if (activeColumnId == R.id.btn_column3) {
            data.setColumn3(html);
        }
    }

    /**
     * Done handler of the dunning email dialog. Only the first empty string is removed from the
     * tags before the checks. A non-empty list of valid addresses becomes the invoice's dunning
     * recipients and is summarised; three addresses show the first one followed by "+2".
     */
    private void confirmDunningRecipients(View v) {
        List<String> emailList = emailContainer.getTags();
        if (emailList != null) {
            emailList.remove("");
            if (emailList.size() > 0) {
                if (AppUtils.allStringsValid(emailList)) {
                    invoice.setDunningRecipients(emailList);
                    dunningRecipientText.setText(getString(R.string.send_to) + " " + emailList.get(0) + (emailList.size() > 1 ? "    +" + (emailList.size() - 1) : ""));
                    emailDialog.dismiss();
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

        // Here the cache is filled from UiUtils.getDateFormat, in getDatePart from getCurrentDate;
        // whichever runs first fills dateParts for both. Each pattern sets the preview tag and
        // text, loads its serial options and shows its label. If the current serial is not among
        // the new options, applySerialLength(0) makes the counter 2 digits. Exceptions are only
        // logged.
        try {
            if (dateParts == null) {
                dateParts = UiUtils.getDateFormat().split("-");
            } else if (dateParts.length == 0) {
                dateParts = UiUtils.getDateFormat().split("-");
            }
            switch (datePart) {
                // The empty pattern means no date part: the preview text is cleared and its tag is
                // "".
                case "":
                    datePartText.setTag("");
                    dateOptions = UiUtils.getDateOptions(9, this);//NoDate
                    datePartText.setText("");
                    dateEdit2.setText(UiUtils.getDateLabels(this).get(0));
                    // A serial that is still offered for the new pattern is kept together with its
                    // counter width.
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
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
     */
    private static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Sends the edited numbering for the screen's document kind. numeration is cloned first, so
     * the live settings change only in onNumerationSaved after success. The request uses code 109,
     * which onNumerationSaved handles.
     */
    private void saveNumeration(final String prefix, final String suffix) {
        try {

            UiUtils.setProgressVisible(true, dunningProgress, this);
            Editable text = dateInputEdit.getText();
            Objects.requireNonNull(text);
            String startValue = text.toString().trim();
            if (this instanceof InvoiceAddEditActivity) {
                invoiceNumeration = numeration.clone();
                invoiceNumeration.getInvoice().setPrefix(prefix);
                invoiceNumeration.getInvoice().setSuffix(suffix);
                // The counter length follows the start value's length: "0007" gives 4.
                invoiceNumeration.getInvoice().setCounterLength(startValue.length());
                invoiceNumeration.getInvoice().setRelationKind("invoice");
                invoiceNumeration.getInvoice().setStartValue(startValue);
                // The preview's tag holds the pattern picked in the dialog.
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
            // On a JSON or clone failure no request goes out, so the progress view is hidden again
            // here.
            UiUtils.setProgressVisible(false, dunningProgress, this);
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("BaseAddEditActivity", "prepareNumerationData()", e);
            }
        }
    }

    /**
     * Runs on the main thread after a successful upload and swaps the placeholder for the new logo
     * bitmap.
     */
    private void onLogoUploaded(Bitmap bm) {
        SnackbarHelper.showInfo(this, getString(R.string.header_logo_upload_success));
        logoPlaceholder.setVisibility(View.GONE);
        logoImage.setImageBitmap(bm);
        logoImage.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread after a successful delete and brings the empty placeholder back.
     */
    private void onLogoDeleted() {
        SnackbarHelper.showInfo(this, getString(R.string.header_logo_delete_success));
        logoPlaceholder.setVisibility(View.VISIBLE);
        logoImage.setVisibility(View.GONE);
        logoImage.setImageDrawable(null);
    }

    /**
     * Cancel handler of the dunning email dialog. With auto-dunning off, the switch is reset to
     * off with its listener detached, so enableReminder is not called. Otherwise the summary shows
     * the invoice's existing recipients. The dialog always closes.
     */
    private void updateDunningState(View v) {
        if (!invoice.isAutoDunningEnabled()) {
            dunningSwitch.setOnSwitchStateChangeListener(null);
            dunningSwitch.setOn(false);
            dunningSwitch.setOnSwitchStateChangeListener(reminderSwitchListener);
        } else if (invoice.getDunningRecipients() != null && !invoice.getDunningRecipients().isEmpty()) {
            List<String> recipients = invoice.getDunningRecipients();
            dunningRecipientText.setText(getString(R.string.send_to) + " " + recipients.get(0) + (recipients.size() > 1 ? "    +" + (recipients.size() - 1) : ""));
        }
        emailDialog.dismiss();
    }

    /**
     * Touch handler of the delivery dialog's scroll area: on touch down the keyboard is hidden 100
     * ms later. Returning false keeps scrolling.
     */
    private boolean handleScrollTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            runDelayedOnView(v);
        }
        return false;
    }

    /**
     * The same behaviour for the payment form's scroll area.
     */
    private boolean handleViewTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            runDelayedOnView(view);

        }
        return false;
    }

    // Applies the chosen date part and takes the serial from the option at the given position.
    private void setInitialDateData(String datePart, int position) {

        // position is the stored counter length minus 2, so a 4-digit counter selects option 2. An
        // index outside the option list throws inside the try and is only logged, and the serial
        // field stays as it was.
        try {
            if (dateParts == null) {
                dateParts = UiUtils.getDateFormat().split("-");
            } else if (dateParts.length == 0) {
                dateParts = UiUtils.getDateFormat().split("-");
            }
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
     * Connects the main scroll area to hideKeyboardOnTouch and lets a tap on the footer block open
     * the footer dialog through onClick with column 0. onCreate calls it after initViews, which
     * binds both views.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {

        this.scrollInterceptor.setOnTouchListener((v, event) -> hideKeyboardOnTouch(v, event));
        this.footerLayout.setOnClickListener(this);
    }

    /**
     * Invoice screen only. It hides the reminder row when the named condition has 0 due days, and
     * shows it otherwise, including when no condition has that name.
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
     * Shows the condition in the main terms field using the text for the screen's document kind,
     * or the name when that text is null or empty. The condition is stored in the field's tag,
     * which showPayConditionDialog later reads to preselect the day count.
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
        firstEdit.setTag(selectedCondition);
    }

    /**
     * Posts a new payment condition to setting/payCondition with request type 2. dueDays is the
     * bare number that toggleDueDaysFocus keeps in the due-days field's tag.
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
     * On focus the field shows the bare number, or nothing for 0, and gets the 9-digit filter. On
     * blur the filter is dropped so the longer "N days" text fits, the bare number goes into the
     * tag, and the field shows it with the days label. An empty field becomes 0.
     */
    private void toggleDueDaysFocus(EditText dueDaysEdit, InputFilter[] filters, View view, boolean hasFocus) {
        if (hasFocus) {
            String dueDaysStr = (String) dueDaysEdit.getTag();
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

    /**
     * Gives the current suggestions to the input field that is the container's last child. The
     * drop-down button is hidden when no contacts are left; a null contactList keeps it visible.
     */
    private void updateContactSuggestions() {
        AutoFillEditText lastEditText = (AutoFillEditText) emailContainer.getChildAt(emailContainer.getChildCount() - 1);
        lastEditText.addSuggestions(emailContainer.getSuggestedEmails());
        if (contactList != null && contactList.isEmpty()) {
            addContactButton.setVisibility(View.GONE);
        } else {
            addContactButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebuilds contactList as allContacts minus every address already entered as a tag, and minus
     * c, then refreshes the container's suggestions. The probes are built from the email string
     * alone, so a removal only matches when Contacts equality goes by the address.
     */
    private void removeEmailContact(Contacts c) {
        contactList.clear();
        contactList.addAll(allContacts);
        List<String> tagList = emailContainer.getTags();
        for (int i = 0; i < tagList.size(); i++) {
            Contacts contact = new Contacts(tagList.get(i));
            contactList.remove(contact);
        }
        // Duplicates are removed while each first occurrence keeps its position.
        contactList = new ArrayList<>(new LinkedHashSet<>(contactList));
        contactList.remove(c);
        emailContainer.setSuggestedEmails(getContactEmails());
        updateContactSuggestions();
    }


    protected Dialog contentDialog;
    protected TextInputLayout discountLayout;
    protected TextView headerLabel;
    protected KnifeText addressInfoEditText;
    protected TextView addressLabel;
    private int selectedIndex;
    protected TextView descriptionLabel;
    protected LinearLayout articleDetailLayout;
    private TextView prefixLabel;
    protected TextView deliveryTextLabel;
    protected TextView internalDescText;
    protected EditText customerEdit;
    protected boolean customerEmailDisabled;
    protected EditText paymentConditionEdit;
    protected TextInputLayout paymentConditionLayout;
    protected CircularProgressView progressView;

    // Pads the serial with leading zeros, or keeps only its last digits when it is longer than the counter.
    private void padSerialNumber(long leadingZeros, String serial) {
        // Example: with counterLength 3, "12345" becomes "345" both in the field and as the stored
        // start value. With counterLength 4, "7" shows as "0007" while the stored value stays
        // unpadded.
        if (counterLength >= serial.length()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < leadingZeros; i++) {
                builder.append("0");
            }
            dateInputEdit.setText(builder.append(serial));
        } else {
            String trimmed = serial.substring(serial.length() - counterLength);
            dateInputEdit.setText(trimmed);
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

    /**
     * Touch handler of the main scroll area. On touch down the firm address loses focus; if it had
     * focus, this saves the sender through onFocusChange and applySender. The keyboard is hidden
     * only when the touch is outside the focused view, and returning false keeps scrolling.
     */
    private boolean hideKeyboardOnTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            firmAddressEdit.clearFocus();
            if (getCurrentFocus() != null && getCurrentFocus().isFocused() && getCurrentFocus().getContext() != null) {
                Rect outRect = new Rect();
                getCurrentFocus().getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
        return false;
    }

    /**
     * Sets the counter width from a serial option index: width = index + 2, so index 2 allows 4
     * digits. The counter field's length filter follows. The stored start value is padded or
     * trimmed to the new width: "7" shows as "0007", and "12345" becomes "2345".
     */
    private void applySerialLength(int length) {
        int requiredLength = length + 2;
        try {
            counterLength = requiredLength;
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

    /**
     * Tap on the email drop-down. It commits typing in the container and stops if no contacts are
     * left. Otherwise the contact list is deduplicated and the sheet opens, 250 ms later when
     * online and at once when offline.
     */
    private void onEmailFieldClicked(View view) {
        emailContainer.finishEditing(this);
        if (contactList == null || contactList.isEmpty()) {
            return;
        }
        contactList = new ArrayList<>(new LinkedHashSet<>(contactList));

        if (UiUtils.isNetworkAvailable(this)) {
            new Handler().postDelayed(this::refreshContactList, 250);
        } else {
            showContactSheet(contactList, emailContainer);
        }
    }

    /**
     * Sets up the dunning email section of the email dialog. invoice must be set, because its
     * recipients are read before any null check. Existing recipients become tags; addresses in use
     * then leave the suggestions, and the drop-down hides when none remain.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initEmailSection(View view) {
        ScrollView reminderScroll = view.findViewById(R.id.sc_reminder);
        LinearLayout arrowLayout = view.findViewById(R.id.layout_img_arrow);
        addContactButton = view.findViewById(R.id.img_down_arrow);
        addContactButton.setImageResource(R.drawable.arrow_down_sm);

        emailContainer = view.findViewById(R.id.email_tag_container);
        emailContainer.setBaseAddEditActivity(this);
        emailContainer.setSuggestedEmails(getContactEmails());
        emailContainer.setIsTagViewClickable(true);
        emailContainer.setOnTouchListener(null);
        emailContainer.setIsTagViewClickable(true);
        emailContainer.setOnTouchListener(null);
        emailAddresses = new ArrayList<>();

        emailContainer.setIsDragging(false);
        emailContainer.removeAllTags();

        if (invoice.getDunningRecipients() != null && !invoice.getDunningRecipients().isEmpty()) {
            emailAddresses.addAll(invoice.getDunningRecipients());
        }
        // The customer's email replaces the first tag, or is added when there is none; e.g.
        // recipients [a, b] with customer email c give [c, b, "Add_##_New"]. With
        // customerEmailDisabled set, this happens only when the invoice's recipient list exists
        // but is empty.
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

        emailAddresses.add("Add_##_New");
        emailContainer.setTags(emailAddresses);

        if (invoice != null && invoice.getDunningRecipients() != null) {
            for (int i = 0; i < invoice.getDunningRecipients().size(); i++) {
                contactList.remove(new Contacts(invoice.getDunningRecipients().get(i)));
            }
        }

        if (contactList == null || contactList.isEmpty()) {
            addContactButton.setVisibility(View.GONE);
        }

        View.OnClickListener plusClickListener = this::onEmailFieldClicked;
        arrowLayout.setOnClickListener(plusClickListener);
        addContactButton.setOnClickListener(plusClickListener);

        // Touches on the section's scroll area are reported to the container as outside touches;
        // the touch still scrolls.
        reminderScroll.setOnTouchListener(this::onLayoutTouch);
    }

    /**
     * Item click handler of the sheet from showSelectionBottomSheet, for both payment and delivery
     * conditions.
     */
    private void onConditionSelected(List items, View view, EditText editText, BottomSheetDialog sheet, AdapterView parent, View v, int position, long id) {
        Object selectedItem = items.get(position);
        if (selectedItem instanceof PayCondition) {
            PayCondition payCondition = (PayCondition) selectedItem;
            // The "add new" entry is recognised by its localized name. It hides the condition list
            // in the dialog view and slides in the add form built by setupPaymentConditionForm.
            if (getString(R.string.add_new_term_payment).equals(payCondition.getName()) && view != null) {
                View scrollView = view.findViewById(R.id.pdialog_scroll_interceptor);
                scrollView.setVisibility(View.GONE);
                setupPaymentConditionForm(view);
                View scrollInterceptor2 = view.findViewById(R.id.terms_dialog_scroll_interceptor);
                showWithAnimation(scrollInterceptor2);
            } else if (editText != null) {
                if (this instanceof InvoiceAddEditActivity) {
                    // On the invoice screen the reminder row appears only for conditions with a
                    // due-day count.
                    customerInfoLayout.setVisibility(payCondition.getDueDays() == 0 ? View.GONE : View.VISIBLE);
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
                // The tag carries the condition for applyPaymentSelection. The custom radio is
                // checked after clearPayRadios, so it is the only one selected.
                editText.setTag(payCondition);
                clearPayRadios();
                customPayRadio.setChecked(true);
            }
        } else if (selectedItem instanceof DeliveryCondition) {
            DeliveryCondition deliveryCondition = (DeliveryCondition) selectedItem;
            // An id of -1 marks the entry that opens the add-delivery-condition dialog. Other
            // entries put their text, or their name, into the delivery field, and the field's tag
            // keeps the condition.
            if (deliveryCondition.getId() == -1L) {
                showDeliveryConditionDialog();
            } else {
                String displayName = deliveryCondition.getText() != null && !TextUtils.isEmpty(deliveryCondition.getText())
                        ? deliveryCondition.getText() : deliveryCondition.getName();
                deliveryConditionEdit.setText(truncateForDisplay(displayName));
                deliveryConditionEdit.setTag(deliveryCondition);
            }
        }
        sheet.dismiss();
    }

    /**
     * Hides every totals row, including the total itself, as well as the net/gross selector, and
     * sets articleExpanded.
     */
    protected void disableDelivery() {
        articleExpanded = true;
        hideAllLabels();
        deliveryRadioGroup.setVisibility(View.GONE);
    }

    /**
     * Stores the flag. When it is true, every totals row except the total is hidden, along with
     * the net/gross selector; a false flag shows nothing again.
     */
    protected void applyDeliveryFlag(boolean hidden) {
        deliveryHidden = hidden;
        if (hidden) {
            hideDetailLabels();
            deliveryRadioGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Bottom sheet with the letter-header logo options; taps go to onAttachmentItemClick.
     */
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

    /**
     * Bottom sheet for payment or delivery conditions. editText receives the choice, and view is
     * the dialog view that onConditionSelected switches to the add form. The adapter gets this
     * activity as its host.
     */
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

    /**
     * Asks before deleting an article position, and cannot be dismissed without choosing a button.
     * adapter is passed on as the owner argument of removePositionAndRefresh, which refreshes
     * totals only when it is a document activity.
     */
    public void showDeleteConfirmation(View rowView, List<OfferInvPositionPost> adapterList, OfferInvPositionPost item, SwipeLayout swipeLayout, Object adapter) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(AppUtils.createTitleSpan(getResources().getString(R.string.alert), this));
        builder.setMessage(AppUtils.fromHtml(getResources().getString(R.string.do_you_want_delete_selected_article)))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.clear), (dialog, id) -> removePositionAndRefresh(adapterList, item, rowView, adapter, swipeLayout, dialog, id));
        builder.setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.cancel_caps), (dialog, id) -> cancelSwipeDelete(swipeLayout, dialog, id));

        AlertDialog alert = builder.create();
        alert.show();
        AppUtils.styleDialogButtons(alert, this);
        Button yesBtn = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        yesBtn.setTypeface(Typefaces.typeface3);
        yesBtn.setTextColor(UiUtils.getColor(this, R.color.red));
        Button noBtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        noBtn.setTypeface(Typefaces.typeface3);
        noBtn.setTextColor(UiUtils.getColor(this, R.color.light_blue));
    }

    /**
     * Builds and shows the numbering dialog for the screen's document kind. The counter field gets
     * the start value padded to the stored length before counterLength and the filter are set.
     * setInitialDateData picks the serial option at that length minus 2. The affix watchers are
     * attached before the stored prefix and suffix are written, so those pass the same character
     * rules and update the preview labels.
     */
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
        suffixLabel = currentView.findViewById(R.id.txt_suffix_text);
        suffixLabel.setTypeface(Typefaces.typeface3);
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
        // The date and serial fields open their pickers through onClick.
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

            dateInputEdit.setText(padLeft(numeration.getInvoice().getStartValue(), numeration.getInvoice().getCounterLength()));
            prefixEdit.setText(numeration.getInvoice().getPrefix());
            suffixEdit.setText(numeration.getInvoice().getSuffix());
            setInitialDateData(numeration.getInvoice().getDatePart(), numeration.getInvoice().getCounterLength() - 2);

            counterLength = numeration.getInvoice().getCounterLength();
            dateInputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numeration.getInvoice().getCounterLength())});

        } else if (this instanceof OfferAddEditActivity) {
            headerText.setText(getString(R.string.offer_no_establish));
            subText.setText(getString(R.string.the_final_offer_no_will_automatically_assign));
            dateInputEdit.setText(padLeft(numeration.getOffer().getStartValue(), numeration.getOffer().getCounterLength()));
            prefixEdit.setText(numeration.getOffer().getPrefix());
            suffixEdit.setText(numeration.getOffer().getSuffix());
            setInitialDateData(numeration.getOffer().getDatePart(), numeration.getOffer().getCounterLength() - 2);

            counterLength = numeration.getOffer().getCounterLength();
            dateInputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numeration.getOffer().getCounterLength())});

        } else if (this instanceof OrderAddEditActivity) {
            headerText.setText(getString(R.string.order_no_establish));
            subText.setText(getString(R.string.the_final_order_no_will_automatically_assign));
            dateInputEdit.setText(padLeft(numeration.getOrder().getStartValue(), numeration.getOrder().getCounterLength()));
            prefixEdit.setText(numeration.getOrder().getPrefix());
            suffixEdit.setText(numeration.getOrder().getSuffix());
            setInitialDateData(numeration.getOrder().getDatePart(), numeration.getOrder().getCounterLength() - 2);

            counterLength = numeration.getOrder().getCounterLength();
            dateInputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numeration.getOrder().getCounterLength())});

        } else if (this instanceof DeliveryAddEditActivity) {
            headerText.setText(getString(R.string.delivery_note_no_establish));
            subText.setText(getString(R.string.the_final_delivery_note_no_will_automatically_assign));
            dateInputEdit.setText(padLeft(numeration.getDeliveryNote().getStartValue(), numeration.getDeliveryNote().getCounterLength()));
            prefixEdit.setText(numeration.getDeliveryNote().getPrefix());
            suffixEdit.setText(numeration.getDeliveryNote().getSuffix());
            setInitialDateData(numeration.getDeliveryNote().getDatePart(), numeration.getDeliveryNote().getCounterLength() - 2);

            counterLength = numeration.getDeliveryNote().getCounterLength();
            dateInputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numeration.getDeliveryNote().getCounterLength())});
        }

        // Focus changes on the counter field commit and pad the value through
        // onStartValueFocusChanged.
        dateInputEdit.setOnFocusChangeListener(this::onStartValueFocusChanged);

        doneLayout.setOnClickListener(this::onSaveClicked);
        doneImage.setOnClickListener(this::onSaveClicked);
        crossImage.setOnClickListener(this::dismissConfirmDialog);
        cancelLayout.setOnClickListener(this::dismissConfirmDialog);

        attachmentDialog.setContentView(currentView);
        attachmentDialog.setCancelable(true);

        if (attachmentDialog.getWindow() != null) {
            UiUtils.styleWindow(attachmentDialog);
            attachmentDialog.getWindow().setLayout(-1, ViewGroup.LayoutParams.MATCH_PARENT);
            attachmentDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        scrollView.setOnTouchListener(this::handleNumScrollTouch);
        attachmentDialog.show();
    }


    protected boolean footerExpanded;
    protected JsonWrapperObject<DeliveryNotesDetails> deliveryDetailsWrapper;
    protected JsonWrapperObject<OrderDetails> orderDetailsWrapper;
    protected TextView detailLabelSeven;
    private View customPayView;

    /**
     * Builds and shows the payment condition dialog. The radio matching payCondition is checked:
     * basic conditions by name, any other condition through the custom radio showing its text for
     * this document kind. The day field starts at 14 unless the terms field already holds the "Auf
     * Rechnung" condition, whose day count is used. On the invoice screen the reminder switch and
     * summary follow the invoice; other screens hide the reminder row.
     */
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    protected void showPayConditionDialog(PayCondition payCondition, boolean emailExistLocally) {
        customPayView = View.inflate(this, R.layout.add_pay_condition, null);
        LinearLayout cancelBtn = customPayView.findViewById(R.id.layout_cancel);
        ImageView cancelIcon = customPayView.findViewById(R.id.img_cross);
        cancelIcon.setImageResource(R.drawable.close);
        TextView dialogTitleText = customPayView.findViewById(R.id.txt_dialog_title);
        dialogTitleText.setTypeface(Typefaces.titleFont);
        dialogTitleText.setText(getString(R.string.customer_edit));
        LinearLayout doneBtn = customPayView.findViewById(R.id.layout_done);
        ImageView doneImageIcon = customPayView.findViewById(R.id.img_done);
        doneImageIcon.setImageResource(R.drawable.check_normal);
        ScrollView interceptorScroller = customPayView.findViewById(R.id.pdialog_scroll_interceptor);

        TextView payCondText = customPayView.findViewById(R.id.txt_pay_condition_heading);
        payCondText.setTypeface(Typefaces.titleFont);
        payUponReceiptRadio = customPayView.findViewById(R.id.radio_pay_upon_receipt_inv);

        deliveryRadioFirst = customPayView.findViewById(R.id.radio_payable_within);
        customPayRadio = customPayView.findViewById(R.id.radio_custom_pay);
        deliveryRadioThird = customPayView.findViewById(R.id.radio_payable_in_advance);
        deliveryRadioFourth = customPayView.findViewById(R.id.radio_no_info);

        TextView afterReceiptText = customPayView.findViewById(R.id.txt_after_receipt_inv);
        payDaysEdit = customPayView.findViewById(R.id.edt_pay_days);
        contactEdit = customPayView.findViewById(R.id.edt_custom_pay);
        customerInfoLayout = customPayView.findViewById(R.id.rltv_reminder_switch_btn);
        dunningSwitch = customPayView.findViewById(R.id.btn_switch_send_reminder);

        TextView dunningLabelText = reminderLabel = customPayView.findViewById(R.id.txt_auto_rem_lbl);
        dunningRecipientText = customPayView.findViewById(R.id.txt_email_val);

        String selectedPayCond = "";
        String payDays = "14";

        // The terms field's tag may hold a PayCondition, as set by setPaymentConditionText, or a
        // PayConditionData; both supply the selected name and day count.
        if (firstEdit.getTag() != null) {
            if (firstEdit.getTag() instanceof PayCondition) {
                PayCondition tagCondition = (PayCondition) firstEdit.getTag();
                selectedPayCond = tagCondition.getName();
                payDays = String.valueOf(tagCondition.getDueDays());

                if (this instanceof InvoiceAddEditActivity) {
                    if (tagCondition.getDueDays() > 0) {
                        customerInfoLayout.setVisibility(View.VISIBLE);
                    } else customerInfoLayout.setVisibility(View.GONE);
                }
            } else if (firstEdit.getTag() instanceof PayConditionData) {
                PayConditionData payConditionData = (PayConditionData) firstEdit.getTag();
                selectedPayCond = payConditionData.getName();
                payDays = String.valueOf(payConditionData.getDueDays());
                if (this instanceof InvoiceAddEditActivity) {
                    if (payConditionData.getDueDays() > 0) {
                        customerInfoLayout.setVisibility(View.VISIBLE);
                    } else customerInfoLayout.setVisibility(View.GONE);
                }
            }
        }

        if ("Auf Rechnung".equals(selectedPayCond)) {
            payDaysEdit.setText(payDays);
        } else payDaysEdit.setText("14");

        if (this instanceof OfferAddEditActivity) {
            customerInfoLayout.setVisibility(View.GONE);
        } else if (this instanceof OrderAddEditActivity) {
            customerInfoLayout.setVisibility(View.GONE);
        } else if (this instanceof DeliveryAddEditActivity) {
            customerInfoLayout.setVisibility(View.GONE);
        } else if (this instanceof InvoiceAddEditActivity) {
            dunningSwitch.setOn(invoice.isAutoDunningEnabled());
            if (invoice.isAutoDunningEnabled() && invoice.getDunningRecipients() != null && invoice.getDunningRecipients().size() > 0) {
                dunningRecipientText.setText(getString(R.string.send_to) + " " + invoice.getDunningRecipients().get(0) + (invoice.getDunningRecipients().size() > 1 ? "    +" + (invoice.getDunningRecipients().size() - 1) : ""));
            }
        }

        // Attached after setOn, so the initial switch state does not trigger enableReminder.
        dunningSwitch.setOnSwitchStateChangeListener(reminderSwitchListener);

        // Touches on the dialog's scroll area run handleOutsideTouch.
        interceptorScroller.setOnTouchListener((v, event) -> handleOutsideTouch(v, event));
        AppUtils.setArrowDownDrawable(contactEdit);

        if (payCondition != null) {
            if (payCondition.isBasic()) {
                if ("Vorkasse".equals(payCondition.getName())) {
                    deliveryRadioThird.setChecked(true);
                    deliveryRadioThird.setTag(payCondition);
                } else if ("Auf Rechnung".equals(payCondition.getName())) {
                    deliveryRadioFirst.setChecked(true);
                    deliveryRadioFirst.setTag(payCondition);
                } else if ("Sofort".equals(payCondition.getName())) {
                    payUponReceiptRadio.setChecked(true);
                    payUponReceiptRadio.setTag(payCondition);
                } else if ("Keine Angabe".equals(payCondition.getName())) {
                    deliveryRadioFourth.setChecked(true);
                    deliveryRadioFourth.setTag(payCondition);
                }
            } else {
                customPayRadio.setChecked(true);

                if (this instanceof InvoiceAddEditActivity) {
                    if (payCondition.getInvoiceText() != null && !TextUtils.isEmpty(payCondition.getInvoiceText())) {
                        contactEdit.setText(truncateForDisplay(payCondition.getInvoiceText()));
                    } else contactEdit.setText(truncateForDisplay(payCondition.getName()));
                } else if (this instanceof OfferAddEditActivity) {
                    if (payCondition.getOfferText() != null && !TextUtils.isEmpty(payCondition.getOfferText())) {
                        contactEdit.setText(truncateForDisplay(payCondition.getOfferText()));
                    } else contactEdit.setText(truncateForDisplay(payCondition.getName()));
                } else if (this instanceof OrderAddEditActivity) {
                    if (payCondition.getOrderText() != null && !TextUtils.isEmpty(payCondition.getOrderText())) {
                        contactEdit.setText(truncateForDisplay(payCondition.getOrderText()));
                    } else contactEdit.setText(truncateForDisplay(payCondition.getName()));
                } else contactEdit.setText(truncateForDisplay(payCondition.getName()));
            }
        }

        // A tap on the custom field always reopens the condition sheet.
        contactEdit.setOnClickListener(v -> toggleCustomPayView(v));
        View.OnClickListener payDialogButtonListener = v -> applyPaymentSelection(v);
        doneBtn.setOnClickListener(payDialogButtonListener);
        doneImageIcon.setOnClickListener(payDialogButtonListener);

        View.OnClickListener dismisPayDalogButtonListener = v -> dismissPayConditionDialog(v);
        cancelIcon.setOnClickListener(dismisPayDalogButtonListener);
        cancelBtn.setOnClickListener(dismisPayDalogButtonListener);

        payUponReceiptRadio.setTypeface(Typefaces.bodyFont);
        deliveryRadioFirst.setTypeface(Typefaces.bodyFont);
        customPayRadio.setTypeface(Typefaces.bodyFont);
        deliveryRadioThird.setTypeface(Typefaces.bodyFont);
        deliveryRadioFourth.setTypeface(Typefaces.bodyFont);
        contactEdit.setTypeface(Typefaces.bodyFont);
        dunningLabelText.setTypeface(Typefaces.bodyFont);
        dunningRecipientText.setTypeface(Typefaces.bodyFont);
        TextView payDayText = customPayView.findViewById(R.id.txt_days);
        payDayText.setTypeface(Typefaces.bodyFont);
        payDaysEdit.setTypeface(Typefaces.bodyFont);
        afterReceiptText.setTypeface(Typefaces.bodyFont);

        payConditionDialog = new Dialog(this, R.style.MaterialDialogSheet);
        payConditionDialog.setContentView(customPayView);
        payConditionDialog.setCancelable(true);

        if (payConditionDialog.getWindow() != null) {
            UiUtils.styleBottomDialog(payConditionDialog);
            payConditionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            payConditionDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        payConditionDialog.show();

        if (emailExistLocally) {
            SnackbarHelper.showMessage(this, R.string.api_dunning_recipient_not_empty);
        }
    }

    // Persists which blocks are expanded, separately for incoming and outgoing documents
    protected void saveBlockVisibility(boolean isInboundDocument) {
        // Counts openings per key up to 3: the value is raised only while it is 2 or less, so
        // after the third save it stays at 3. updateBlockVisibility reads this count and the flags
        // below. Each flag records whether that block's view was visible at save time.
        int iEntranceCount = SharedPrefs.getInt(isInboundDocument ? "iEntranceCount" : "oEntranceCount", this);
        if (iEntranceCount <= 2) {
            SharedPrefs.putInt(isInboundDocument ? "iEntranceCount" : "oEntranceCount", iEntranceCount + 1, this);
        }
        SharedPrefs.putBoolean(isInboundDocument ? "iAddressBlock" : "oAddressBlock", addressBlock.getVisibility() == View.VISIBLE, this);
        SharedPrefs.putBoolean(isInboundDocument ? "iRecipientBlock" : "oRecipientBlock", recipientBlock.getVisibility() == View.VISIBLE, this);
        SharedPrefs.putBoolean(isInboundDocument ? "iDetailsBlock" : "oDetailsBlock", detailsBlock.getVisibility() == View.VISIBLE, this);
        SharedPrefs.putBoolean(isInboundDocument ? "iArticleBlock" : "oArticleBlock", articleBlock.getVisibility() == View.VISIBLE, this);
        SharedPrefs.putBoolean(isInboundDocument ? "iInvoizPayBlock" : "oInvoizPayBlock", invoizPayBlock.getVisibility() == View.VISIBLE, this);
        SharedPrefs.putBoolean(isInboundDocument ? "iInvoizRevenueBlock" : "oInvoizRevenueBlock", invoizRevenueBlock.getVisibility() == View.VISIBLE, this);
        SharedPrefs.putBoolean(isInboundDocument ? "iFooterBlock" : "oFooterBlock", footerBlock.getVisibility() == View.VISIBLE, this);
        SharedPrefs.putBoolean(isInboundDocument ? "iRemarksBlock" : "oRemarksBlock", remarksEditor.getVisibility() == View.VISIBLE, this);
    }

    /**
     * Marks column 1 as checked and highlighted, and shows the other two as plain.
     */
    protected void selectColumn1(RadioButton column1Radio, RadioButton column2Radio, RadioButton column3Radio) {
        column1Radio.setChecked(true);
        column1Radio.setTextColor(UiUtils.getColor(this, R.color.white));
        column1Radio.setBackgroundResource(R.drawable.radio_blue_box_left_corner);
        column2Radio.setTextColor(UiUtils.getColor(this, R.color.light_blue));
        column2Radio.setBackgroundResource(R.drawable.radio_white_box_no_corner);
        column3Radio.setTextColor(UiUtils.getColor(this, R.color.light_blue));
        column3Radio.setBackgroundResource(R.drawable.radio_white_inset_box_right_corner);
    }

    /**
     * Saves the firm address editor as the letter paper sender, but only when the letter elements
     * already have a sender. Passing null footer data keeps the footers as they are in
     * letterElements.
     */
    protected void applySender() {
        firmAddressEdit.clearFocus();
        if (letterElements != null && letterElements.getSender() != null) {
            letterElements.setSender(firmAddressEdit.toHtml());
            sendLetterPaperSettings(null);
        }
    }

    protected void selectCenterRadio(RadioButton column1Radio, RadioButton column2Radio, RadioButton column3Radio) {
        column2Radio.setChecked(true);
        column2Radio.setTextColor(UiUtils.getColor(this, R.color.white));
        column2Radio.setBackgroundResource(R.drawable.radio_blue_box_no_corner);
        column1Radio.setTextColor(UiUtils.getColor(this, R.color.light_blue));
        column1Radio.setBackgroundResource(R.drawable.radio_white_inset_box_left_corner);
        column3Radio.setTextColor(UiUtils.getColor(this, R.color.light_blue));
        column3Radio.setBackgroundResource(R.drawable.radio_white_inset_box_right_corner);
    }

    protected void selectColumn3(RadioButton column1Radio, RadioButton column2Radio, RadioButton column3Radio) {
        column3Radio.setChecked(true);
        column3Radio.setTextColor(UiUtils.getColor(this, R.color.white));
        column3Radio.setBackgroundResource(R.drawable.radio_blue_box_right_corner);
        column1Radio.setTextColor(UiUtils.getColor(this, R.color.light_blue));
        column1Radio.setBackgroundResource(R.drawable.radio_white_inset_box_left_corner);
        column2Radio.setTextColor(UiUtils.getColor(this, R.color.light_blue));
        column2Radio.setBackgroundResource(R.drawable.radio_white_box_no_corner);
    }

    /**
     * Error handler for the footer save. It hides the footer progress and sends 401 and 423
     * responses to the session-expired handling. Any other error, including one without a network
     * response, is shown as a snackbar.
     */
    public void onSaveError(VolleyError error) {
        UiUtils.showProgress(false, footerProgressBar, this);
        if (error != null) {
            NetworkResponse response = error.networkResponse;
            if (response != null) {
                int statusCode = response.statusCode;
                if (statusCode == 401 || statusCode == 423) {
                    UiUtils.handleSessionExpired(this);
                    return;
                }
            }
        }
        SnackbarHelper.showError(this, UiUtils.getErrorMessage(error, this, 114, null));
    }

    /**
     * Error handler for document requests. After the same session check, errors while the
     * numbering dialog is showing get the message for the document kind. The kind is passed as 1
     * for invoices, 2 for offers, 3 for orders and 4 for delivery notes; other errors get the
     * general message.
     */
    public void onDocumentError(VolleyError error) {
        UiUtils.showProgress(false, mainProgress, this);
        if (error != null) {
            NetworkResponse response = error.networkResponse;
            if (response != null) {
                int statusCode = response.statusCode;
                if (statusCode == 401 || statusCode == 423) {
                    UiUtils.handleSessionExpired(this);
                    return;
                }
            }
        }
        // An open numbering dialog means the error belongs to a numbering save, so that dialog's
        // progress view is hidden.
        if (attachmentDialog != null && attachmentDialog.isShowing()) {
            UiUtils.showProgress(false, dunningProgress, this);
            if (this instanceof InvoiceAddEditActivity) {
                SnackbarHelper.showError(this, UiUtils.getDocumentErrorMessage(this, UiUtils.getErrorCode(error, this), 1));
            } else if (this instanceof OfferAddEditActivity) {
                SnackbarHelper.showError(this, UiUtils.getDocumentErrorMessage(this, UiUtils.getErrorCode(error, this), 2));
            } else if (this instanceof OrderAddEditActivity) {
                SnackbarHelper.showError(this, UiUtils.getDocumentErrorMessage(this, UiUtils.getErrorCode(error, this), 3));
            } else if (this instanceof DeliveryAddEditActivity) {
                SnackbarHelper.showError(this, UiUtils.getDocumentErrorMessage(this, UiUtils.getErrorCode(error, this), 4));
            }
        } else SnackbarHelper.showError(this, UiUtils.getErrorMessage(error, this, 114, null));
    }

    /**
     * Counterpart of showNetTotals. Both re-anchor the same four labels with a BELOW rule that
     * replaces the earlier anchor, and they toggle totalNetLabel and totalNetText in opposite
     * directions. Calling one after the other fully switches the layout.
     */
    protected void showCompactTotals() {
        // The total label and value move directly under the article divider, and the first VAT row
        // moves under the total.
        RelativeLayout.LayoutParams column1Params = (RelativeLayout.LayoutParams) totalLabel.getLayoutParams();
        column1Params.addRule(RelativeLayout.BELOW, R.id.view_bottom_article_add);
        totalLabel.setLayoutParams(column1Params);

        RelativeLayout.LayoutParams column2Params = (RelativeLayout.LayoutParams) totalText.getLayoutParams();
        column2Params.addRule(RelativeLayout.BELOW, R.id.view_bottom_article_add);
        totalText.setLayoutParams(column2Params);

        RelativeLayout.LayoutParams netTotalParams = (RelativeLayout.LayoutParams) vat1Label.getLayoutParams();
        netTotalParams.addRule(RelativeLayout.BELOW, R.id.txt_total_lbl);
        vat1Label.setLayoutParams(netTotalParams);

        RelativeLayout.LayoutParams dueBalanceParams = (RelativeLayout.LayoutParams) vat1ValueText.getLayoutParams();
        dueBalanceParams.addRule(RelativeLayout.BELOW, R.id.txt_total);
        vat1ValueText.setLayoutParams(dueBalanceParams);

        totalNetLabel.setVisibility(View.GONE);
        totalNetText.setVisibility(View.GONE);
    }

    /**
     * The net row comes first, the first VAT row goes under it and the total under that VAT row;
     * the net row is shown again.
     */
    protected void showNetTotals() {
        RelativeLayout.LayoutParams totalLabelParams = (RelativeLayout.LayoutParams) vat1Label.getLayoutParams();
        totalLabelParams.addRule(RelativeLayout.BELOW, R.id.txt_total_net_lbl);
        vat1Label.setLayoutParams(totalLabelParams);

        RelativeLayout.LayoutParams totalValueParams = (RelativeLayout.LayoutParams) vat1ValueText.getLayoutParams();
        totalValueParams.addRule(RelativeLayout.BELOW, R.id.txt_total_net);
        vat1ValueText.setLayoutParams(totalValueParams);

        RelativeLayout.LayoutParams vat1LabelParams = (RelativeLayout.LayoutParams) totalLabel.getLayoutParams();
        vat1LabelParams.addRule(RelativeLayout.BELOW, R.id.txt_vat_1_lbl);
        totalLabel.setLayoutParams(vat1LabelParams);

        RelativeLayout.LayoutParams vat1ValueParams = (RelativeLayout.LayoutParams) totalText.getLayoutParams();
        vat1ValueParams.addRule(RelativeLayout.BELOW, R.id.txt_vat_1_value);
        totalText.setLayoutParams(vat1ValueParams);

        totalNetLabel.setVisibility(View.VISIBLE);
        totalNetText.setVisibility(View.VISIBLE);
    }

    /**
     * Receives an email string. When allContacts has a contact with that address, it goes back
     * into contactList; the list is then sorted by name and given to the container as suggestions.
     * An unknown address only triggers the re-sort.
     */
    @Override
    public void onIndexed(Object item, int position) {
        int index = allContacts.indexOf(new Contacts((String) item));

        if (index != -1) {
            contactList.add(allContacts.get(index));
        }

        Collections.sort(contactList, new ContactsNameComparator());
        emailContainer.setSuggestedEmails(getContactEmails());
        updateContactSuggestions();
    }

    /**
     * Selects and highlights the gross button of the net/gross group; selectLeftToggle does the
     * same for the net button.
     */
    protected void selectRightToggle() {
        footerRadio2.setChecked(true);

        footerRadio2.setTextColor(UiUtils.getColor(this, R.color.white));
        footerRadio1.setTextColor(UiUtils.getColor(this, R.color.light_blue));

        footerRadio1.setBackgroundResource(R.drawable.radio_white_box_left_corner);
        footerRadio2.setBackgroundResource(R.drawable.radio_blue_box_right_corner);
    }

    protected void selectLeftToggle() {
        footerRadio1.setChecked(true);

        footerRadio1.setTextColor(UiUtils.getColor(this, R.color.white));
        footerRadio2.setTextColor(UiUtils.getColor(this, R.color.light_blue));

        footerRadio1.setBackgroundResource(R.drawable.radio_blue_box_left_corner);
        footerRadio2.setBackgroundResource(R.drawable.radio_white_box_right_corner);
    }

    /**
     * Assembles the displayed number as prefix + date digits + zero-padded counter + suffix for
     * the screen's document kind. Example: prefix "RE", pattern "YYYY", start "7", counter length
     * 4 and an empty suffix give "RE", the year digits, then "0007". An empty builder is returned
     * when numeration or the kind's section is null.
     */
    protected StringBuilder buildDocumentNumber() {
        StringBuilder documentNumber = new StringBuilder();

        if (numeration != null) {
            if (this instanceof InvoiceAddEditActivity) {
                if (numeration.getInvoice() != null) {
                    documentNumber.append(numeration.getInvoice().getPrefix());
                    documentNumber.append(getDatePart(numeration.getInvoice().getDatePart()));
                    documentNumber.append(padLeft(numeration.getInvoice().getStartValue(), numeration.getInvoice().getCounterLength()));
                    documentNumber.append(numeration.getInvoice().getSuffix());
                }
            } else if (this instanceof OfferAddEditActivity) {
                if (numeration.getOffer() != null) {
                    documentNumber.append(numeration.getOffer().getPrefix());
                    documentNumber.append(getDatePart(numeration.getOffer().getDatePart()));
                    documentNumber.append(padLeft(numeration.getOffer().getStartValue(), numeration.getOffer().getCounterLength()));
                    documentNumber.append(numeration.getOffer().getSuffix());
                }
            } else if (this instanceof OrderAddEditActivity) {
                if (numeration.getOrder() != null) {
                    documentNumber.append(numeration.getOrder().getPrefix());
                    documentNumber.append(getDatePart(numeration.getOrder().getDatePart()));
                    documentNumber.append(padLeft(numeration.getOrder().getStartValue(), numeration.getOrder().getCounterLength()));
                    documentNumber.append(numeration.getOrder().getSuffix());
                }
            } else if (this instanceof DeliveryAddEditActivity) {
                if (numeration.getDeliveryNote() != null) {
                    documentNumber.append(numeration.getDeliveryNote().getPrefix());
                    documentNumber.append(getDatePart(numeration.getDeliveryNote().getDatePart()));
                    documentNumber.append(padLeft(numeration.getDeliveryNote().getStartValue(), numeration.getDeliveryNote().getCounterLength()));
                    documentNumber.append(numeration.getDeliveryNote().getSuffix());
                }
            }
        }
        return documentNumber;
    }


    private Dialog emailDialog;
    private View emailDialogView;
    private Dialog numerationDialog;
    private CircularProgressView numerationProgress;

    /**
     * Prepares the letter paper for posting by changing letterElements in place. Footer and header
     * entries lose their tenant and setting ids, and headers also lose their image id. When
     * footerData is given, the first three footer entries take columns 1 to 3 by list position.
     * The footer and header lists must not be null.
     */
    protected JSONObject buildLetterPaperJson(FooterData footerData) throws JSONException {
        List<Footer> footerList = letterElements.getFooter();
        for (int i = 0; i < footerList.size(); i++) {
            Footer footer = footerList.get(i);
            footer.setTenantId(null);
            footer.setLetterPaperSettingId(null);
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
     * Opens the dunning email dialog. Nothing happens until both contactList and allContacts
     * exist. Cancel goes to updateDunningState and done to confirmDunningRecipients.
     */
    public void showEmailSelectionDialog() {
        List<Contacts> contacts = this.contactList;
        if (contacts != null && allContacts != null) {
            // When the sizes differ, the list is refilled from allContacts before it is sorted.
            if (contacts.size() != allContacts.size()) {
                contactList.clear();
                contactList.addAll(allContacts);
            }
            Collections.sort(contactList, new ContactsNameComparator());
            emailDialog = new Dialog(this, R.style.MaterialDialogSheet);
            if (emailDialog.getWindow() != null) {
                // draw system bar backgrounds, resize for the soft keyboard
                emailDialog.getWindow().addFlags(Integer.MIN_VALUE);
                emailDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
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
            View.OnClickListener cancelListener = v -> updateDunningState(v);
            cancelImage.setOnClickListener(cancelListener);
            cancelLayout.setOnClickListener(cancelListener);
            View.OnClickListener doneListener = v -> confirmDunningRecipients(v);
            doneImage.setOnClickListener(doneListener);
            doneLayout.setOnClickListener(doneListener);
            emailDialog.setContentView(emailDialogView);
            emailDialog.setCancelable(true);
            if (emailDialog.getWindow() != null) {
                UiUtils.configureDialog(emailDialog);
                // full size, anchored at the bottom
                emailDialog.getWindow().setLayout(-1, -1);
                emailDialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            emailDialog.show();
        }
    }

    /**
     * Success handler for the letter-paper and numbering saves. Code 7 closes the footer dialog
     * with a message if it is still showing. Code 109 closes the numbering dialog, copies the
     * saved clone into numeration and rewrites the number field.
     */
    public void onNumerationSaved(JSONObject response, int requestCode, boolean flag) {
        UiUtils.setProgressVisible(false, footerProgressBar, BaseAddEditActivity.this);
        if (7 == requestCode) {
            if (footerDialog != null && footerDialog.isShowing()) {
                footerDialog.dismiss();
                SnackbarHelper.showInfo(this, getString(R.string.the_footer_saved_successfully));
            }
        } else if (109 == requestCode) {
            if (this.attachmentDialog != null && this.attachmentDialog.isShowing()) {
                UiUtils.setProgressVisible(false, dunningProgress, BaseAddEditActivity.this);
                this.attachmentDialog.dismiss();
            }
            if (this instanceof InvoiceAddEditActivity) {
                SnackbarHelper.showInfo(BaseAddEditActivity.this, getString(R.string.the_number_have_been_saved_successfully));
                numeration.getInvoice().setPrefix(invoiceNumeration.getInvoice().getPrefix());
                numeration.getInvoice().setSuffix(invoiceNumeration.getInvoice().getSuffix());
                numeration.getInvoice().setCounterLength(invoiceNumeration.getInvoice().getCounterLength());
                numeration.getInvoice().setRelationKind("invoice");

                // The regex strips leading zeros but keeps the last character: "0007" becomes "7"
                // and "0000" becomes "0".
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
            // Tablet layouts show the full number; phone layouts pass it through formatWithLength
            // with 14.
            if (UiUtils.isTabletLayout(this))
                invoiceNumEdit.setText(buildDocumentNumber());
            else
                invoiceNumEdit.setText(UiUtils.formatWithLength(buildDocumentNumber().toString(), 14, this));
        }
    }

    /**
     * Builds the suggestion lists from a customer: its own email first, then each contact person
     * that has an email. A LinkedHashSet removes duplicates, the list is sorted by name, and
     * allContacts gets a copy.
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
        allContacts.addAll(contactList);
    }

    /**
     * Saves the customer through CustomerRequests.saveCustomer. The default address's billing
     * address gets the customer's name fields, with empty values sent as null, and a null category
     * becomes "". A customer without id is sent to customer with method 1; one with an id goes to
     * customer/{id} with method 2. getCustomerDefaultAddress must not be null.
     */
    protected void prepareCustomerJson(Customer customer) {
        try {
            customer.setAddresses(customer.getAddresses() != null ? customer.getAddresses() : new ArrayList<>());
            if (customer.getCustomerDefaultAddress().getBillingAddress() != null) {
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

            if (customer.getCategory() == null)
                customer.setCategory("");

            Gson gson = new Gson();
            String json = gson.toJson(customer);
            JSONObject jsonObject = new JSONObject(json);
            if (customer.getId() == null && jsonObject.has("id"))
                jsonObject.remove("id");
            // Gson leaves out null fields by default, so these two keys are added explicitly as
            // JSON null.
            if (!jsonObject.has("payConditionId"))
                jsonObject.put("payConditionId", JSONObject.NULL);
            if (!jsonObject.has("ralroNiaId"))
                jsonObject.put("ralroNiaId", JSONObject.NULL);

            // External references are always sent as an empty array.
            jsonObject.put("externalReferences", new JSONArray());
            String url;
            int method;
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
     * Opens the receiver selection with request code 101, passing the screen's document and a
     * marker of where the request came from. Without permission to view customers nothing happens;
     * offline, a message is shown.
     */
    protected void openAddressSelection() {
        if (UiUtils.isNetworkAvailable(this)) {
            if (PermissionHelper.canView(this, "CUSTOMERS")) {
                Intent intent = new Intent(this, AddNewReceiverActivity.class);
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
                startActivityForResult(intent, 101);
            }
        } else {
            SnackbarHelper.showMessage(this, R.string.no_internet_connection);
        }
    }

    /**
     * Builds the suggestion lists from the current customer. Its email goes only into allContacts,
     * at the front. contactList gets the contact persons that have an email, sorted by name, and
     * these are then appended to allContacts. Unlike loadContacts, no duplicates are removed.
     */
    protected void refreshContacts() {
        contactList = new ArrayList<>();
        allContacts = new ArrayList<>();

        // Always first position of customer mail id
        if (customer != null && customer.getEmail() != null) {
            contactList.remove(new Contacts(customer.getEmail()));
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
        allContacts.addAll(contactList);
    }

    /**
     * Does nothing, not even the progress bar, when letterElements is still null. The response
     * comes back to onNumerationSaved with request code 7.
     */
    protected void sendLetterPaperSettings(FooterData footerData) {
        // buildLetterPaperJson changes letterElements before sending. A JSONException hides the
        // footer progress again, and no request is made.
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
     * Restores which blocks are expanded from the opening count that saveBlockVisibility stores.
     * Count 0 expands every block, count 1 uses a fixed mix, and 2 or more uses each block's saved
     * visibility flag. Every branch also sets the icon and the collapsed tag, so later toggles
     * start from the right state.
     */
    protected void updateBlockVisibility(boolean isInvoice) {
        boolean isCollapsed;

        if (SharedPrefs.getInt(isInvoice ? "iEntranceCount" : "oEntranceCount", this) == 0) {
            //Expand all blocks
            ViewAnimations.expand(addressBlock);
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

            // Revenue block: same pattern, driven by its saved flag.
            if (SharedPrefs.getBoolean(isInvoice ? "iInvoizRevenueBlock" : "oInvoizRevenueBlock", this)) {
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


    protected TextView detailLabelThree;
    private TextView suffixLabel;
    protected TextInputLayout prefixInputLayout;
    protected boolean receiverEditable;
    /**
     * Number of detail checkboxes that onCheckedChanged has seen checked, kept at 5 or below.
     */
    protected int selectedCount = 0;

    private RadioButton payableWithinRadio;
    private EditText customPayEdit;
    /**
     * The swipe row that is currently open, or null before any row opens.
     */
    private SwipeLayout openSwipeLayout;

    /**
     * Public entry for customer responses; passes them to parseResponse together with the request
     * type.
     */
    public void addReceiverFromJson(JSONObject json,int id) {
        parseResponse(json,id);
    }

    /**
     * Only stores the letter paper; setLetterElementsOnUi is what shows it.
     */
    public void setLetterElements(LetterElements letterElements) {
        this.letterElements = letterElements;
    }
    /**
     * Handles a picked letter-header image, request code 700 with RESULT_OK. The bitmap is decoded
     * here and uploaded on a new thread through uploadLetterLogo. All other results go to the
     * superclass, including cancelled picks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BaseAddEditActivity", "onActivityResult()");
        }
        if (requestCode == 700 && resultCode == Activity.RESULT_OK) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug("BaseAddEditActivity", "onActivityResult() -> PICK_LETTER_HEADER");
            }
            Uri filePath = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                if (bitmap != null) {
                    new Thread(() -> onLogoBitmapLoaded(bitmap)).start();
                }
            } catch (IOException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("BaseAddEditActivity", "onActivityResult()", e);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Keeps at most five detail checkboxes checked and enables or disables the fields each one
     * controls. Example: with five checked, checking a sixth raises the count to 6. The
     * setChecked(false) call re-enters with false, lowers it back to 5 and the message appears.
     * The box then reads unchecked, so its fields are disabled. The invoice number and invoice
     * date boxes are only counted.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


        // Below five, every change only adjusts the count.
        if (selectedCount < 5) {
            if (b) selectedCount++;
            else selectedCount--;
        } else {
            if (!b) {
                selectedCount--;
            } else {
                // The uncheck below runs this handler again, which lowers the count back to 5.
                selectedCount++;
                compoundButton.setChecked(false);
                SnackbarHelper.showMessageRes(this, R.string.maximum_five_field_can_choose);
            }
        }

        // The state is read back from the box rather than from b, so a sixth box unchecked above
        // ends up in the disabling branch.
        if (compoundButton.isChecked()) {

            switch (compoundButton.getId()) {

                case R.id.chk_cust_num:
                    customerNumEdit.setEnabled(true);
                    customerNumLabel.setEnabled(true);
                    break;
                case R.id.chk_cust_ref:
                    customerRefEdit.setEnabled(true);
                    customerRefLabel.setEnabled(true);
                    break;
                case R.id.chk_dlvry_date:
                    deliveryDateEdit.setEnabled(true);
                    deliveryDateLabel.setEnabled(true);
                    break;
                case R.id.chk_order_ref:
                    orderRefEdit.setEnabled(true);
                    orderRefLabel.setEnabled(true);
                    break;
                case R.id.chk_cust_field1_ref:
                    custField1RefEdit.setEnabled(true);
                    custField1ValueEdit.setEnabled(true);
                    break;
                case R.id.chk_cust_field2_ref:
                    custField2RefEdit.setEnabled(true);
                    custField2ValueEdit.setEnabled(true);
                    break;
                case R.id.chk_cust_field3_ref:
                    custField3RefEdit.setEnabled(true);
                    custField3ValueEdit.setEnabled(true);
                    break;

            }

        } else {

            switch (compoundButton.getId()) {

                case R.id.chk_cust_num:
                    customerNumEdit.setEnabled(false);
                    customerNumLabel.setEnabled(false);
                    break;
                case R.id.chk_cust_ref:
                    customerRefEdit.setEnabled(false);
                    customerRefLabel.setEnabled(false);
                    break;
                case R.id.chk_dlvry_date:
                    deliveryDateEdit.setEnabled(false);
                    deliveryDateLabel.setEnabled(false);
                    break;
                case R.id.chk_order_ref:
                    orderRefEdit.setEnabled(false);
                    orderRefLabel.setEnabled(false);
                    break;
                case R.id.chk_cust_field1_ref:
                    custField1RefEdit.setEnabled(false);
                    custField1ValueEdit.setEnabled(false);
                    break;
                case R.id.chk_cust_field2_ref:
                    custField2RefEdit.setEnabled(false);
                    custField2ValueEdit.setEnabled(false);
                    break;
                case R.id.chk_cust_field3_ref:
                    custField3RefEdit.setEnabled(false);
                    custField3ValueEdit.setEnabled(false);
                    break;

            }
        }
    }
    /**
     * Time of the last accepted click for the two-second debounce in onClick. It is shared by all
     * sources, so a tap on one control blocks taps on any other for two seconds.
     */
    private long lastClickTime2 = 0L;
    /**
     * Shared click handler for the activity's views. The superclass handler runs first, even for
     * taps dropped by the debounce. The keyboard is hidden before the handler dispatches on the
     * view id.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (SystemClock.elapsedRealtime() - lastClickTime2 < 2000) {
            return;
        }
        lastClickTime2 = SystemClock.elapsedRealtime();
        UiUtils.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.rltv_receiver_exp_clp_ic:
                toggleRecipientBlock();
                break;
            case R.id.rltv_payment_exp_clp_ic:
                toggleInvoizPayBlock();
                break;
            case R.id.rltv_revenue_exp_clp_ic:
                toggleFooterVisibility();
                break;
            case R.id.rltv_layout_add_receiver_data:
                if (openSwipeLayout != null) {
                    openSwipeLayout.close();
                }
                openAddressSelection();
                break;
            case R.id.edt_date:
                // The date-pattern sheet; its rows call setDateData through onSheetItemPicked.
                showPickerSheet(UiUtils.getDateOptions(this), dateEdit2);
                break;
            case R.id.edt_serial:
                // The serial sheet lists the options loaded for the current date pattern.
                showPickerSheet(dateOptions, serialEdit);
                break;
            case R.id.rltv_footer_exp_clp_ic:
                toggleFooterBlock();
                break;
            case R.id.edt_inv_num:
                showNumerationSettingsDialog();
                break;
            case R.id.rltv_details_exp_clp_ic:
                toggleDetailsBlock();
                break;
            case R.id.rltv_title_exp_clp_ic:
                toggleAddressBlock();
                break;
            case R.id.rltv_article_exp_clp_ic:
                toggleArticleBlock();
                break;
            case R.id.rltv_remark_exp_clp_ic:
                toggleDescriptionVisibility();
                break;
            // The column fields open the footer dialog on their own column. The footer block
            // itself opens it with 0, which loads column 1.
            case R.id.edt_column1:
                prepareFooterData(1);
                break;
            case R.id.edt_column2:
                prepareFooterData(2);
                break;
            case R.id.edt_column3:
                prepareFooterData(3);
                break;
            case R.id.layout_footer:
                prepareFooterData(0);
                break;
            case R.id.img_btn_logo_exp:
                toggleAddressBlock();
                break;
            case R.id.layout_add_logo:
                // The delete option is added when the letter paper has header entries or a logo is
                // showing. This case needs letterElements, and only setLetterElementsOnUi sets
                // this listener, and only when letterElements is not null.
                List<String> opt = new ArrayList<>();
                opt.add(getString(R.string.header_new_logo));

                    if ((letterElements.getHeader() != null && !letterElements.getHeader().isEmpty()) || logoImage.getDrawable() != null) {
                        opt.add(getString(R.string.header_delete_logo));
                    }

                showBottomSheet(opt); // show updated logo options
                break;
            case R.id.txt_exp_collapse_lbl:
                if ((Boolean)collapseLabel.getTag()) {
                    ViewAnimations.collapse(detailsLayout);
                    collapseLabel.setTag(false);
                    collapseLabel.setText(getString(R.string.show_more));
                } else {
                    ViewAnimations.expand(detailsLayout);
                    collapseLabel.setTag(true);
                    collapseLabel.setText(getString(R.string.show_less));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the shared layout, sets up the toolbar, then binds the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.applyActivitySettings(this);
        setContentView(R.layout.activity_base_add_edit);
        Toolbar appBar = findViewById(R.id.toolbar);

        headerTextLabel = findViewById(R.id.toolbar_title);
        headerTextLabel.setTypeface(Typefaces.typeface3);
        appBar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        headerTextLabel.setTextColor(getResources().getColor(R.color.old_toolbar_text));


        setSupportActionBar(appBar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }
        // Set before initViews. setupListeners runs after it because it uses views bound there.
        appContext = this;
        initViews();

        setupListeners();

        headerTextViews = new ArrayList<>();
    }
    /**
     * Only the firm address field registers this listener. Done, search or an enter key press hide
     * the keyboard and clear focus, which saves the sender through onFocusChange; the event is
     * consumed.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            UiUtils.hideKeyboardFromView(this, firmAddressEdit);
            firmAddressEdit.clearFocus();
            return true;
        }
        return false;
    }

    /**
     * Firm address field only. Gaining focus puts the cursor at the end, and losing it saves the
     * text as the letter paper sender.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.edt_firm_address:
                if (b) {
                    firmAddressEdit.setSelection(firmAddressEdit.getEditableText().length());
                } else {
                    firmAddressEdit.clearFocus();
                    applySender();
                }
                break;

        }
    }

    /**
     * Shows the letter paper on the form. The header logo appears when a header entry equals new
     * Header("image") and has an image URL, and the firm address comes from the sender. The logo
     * options tap is enabled here, so it works only after letterElements has been set.
     */
    protected void setLetterElementsOnUi() {
        if (letterElements != null) {
            List<Header> headerElements = letterElements.getHeader();
            List<Footer> footer = letterElements.getFooter();
            String sender = letterElements.getSender();

            addLogoLayout.setOnClickListener(this);


            if (headerElements != null && !headerElements.isEmpty()) {
                int index = headerElements.indexOf(new Header("image"));
                if (index != -1) {
                    Header headerImage = headerElements.get(index);
                    if (headerImage != null) if (headerImage.getMetaData().getImageUrl() != null && !TextUtils.isEmpty(headerImage.getMetaData().getImageUrl())) {

                        logoPlaceholder.setVisibility(View.GONE);
                        logoImage.setVisibility(View.VISIBLE);

                        final String combinedUrl = BackendRequest.joinUrl(App.getResolvedUrl(), headerImage.getMetaData().getImageUrl());
                        // Volley's ImageLoader can call onResponse first without a bitmap, before
                        // the real load finishes, which is why the bitmap is checked for null.
                        VolleyManager.getInstance(this).getImageLoader().get(combinedUrl,
                                new com.android.volley.toolbox.ImageLoader.ImageListener() {
                                    @Override
                                    public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                                        if (response.getBitmap() != null) {
                                            logoImage.setImageBitmap(response.getBitmap());
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (AppLog.isLoggingEnabled()) {
                                            AppLog.errorWithThrowable("BaseAddEditActivity", "setLetterElementOnUi() -> Image Load Error", error);
                                        }
                                    }
                                });
                    }
                }
                if (footer != null && !footer.isEmpty()) {
                    for (int i = 0; i < footer.size(); i++) {
                        switch (i) {
                            case 0:
                                footerColumn1Edit.fromHtml(footer.get(i).getMetaData().getHtml());
                                break;
                            case 1:
                                footerColumn2Edit.fromHtml(footer.get(i).getMetaData().getHtml());
                                break;
                            case 2:
                                footerColumn3Edit.fromHtml(footer.get(i).getMetaData().getHtml());
                                break;
                        }
                    }


                }
            }

            if (sender != null && sender.length() > 0) {
                firmAddressEdit.fromHtml(letterElements.getSender());
                // The tag keeps the sender HTML as it was loaded.
                firmAddressEdit.setTag(letterElements.getSender());
            }
        }

    }

    /**
     * Click handler of the payment dialog's radios. An empty day field becomes "0" first, so later
     * parsing does not meet an empty string. Each fixed choice updates the reminder row, leaves
     * only the tapped radio checked and clears the custom field.
     */
    @SuppressLint("NonConstantResourceId")
    public void payConditionRadioBtnClick(View view) {
        RadioButton radioButton = (RadioButton) view;
        if(payDaysEdit.getText().toString().trim().equals("")) {
            payDaysEdit.setText("0");
            payDaysEdit.setSelection(payDaysEdit.getText().length());
        }
        switch (view.getId()) {

            case R.id.radio_no_info:
                updateDueDaysVisibility("Keine Angabe");
                clearPayRadios();
                radioButton.setChecked(true);
                contactEdit.setText("");
                break;

            case R.id.radio_pay_upon_receipt_inv:
                updateDueDaysVisibility("Sofort");
                clearPayRadios();
                radioButton.setChecked(true);
                contactEdit.setText("");
                break;

            case R.id.radio_payable_within:
                if(this instanceof InvoiceAddEditActivity){
                    if(payDaysEdit.getText().toString().trim().equals("")) {
                        payDaysEdit.setText("0");
                        payDaysEdit.setSelection(payDaysEdit.getText().length());
                    }
                    // 0 days hides the reminder row on the invoice screen; any positive count
                    // shows it.
                    if(Integer.parseInt(payDaysEdit.getText().toString().trim()) == 0) {
                        customerInfoLayout.setVisibility(View.GONE);
                    }
                    else {
                        customerInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
                clearPayRadios();
                radioButton.setChecked(true);
                contactEdit.setText("");
                break;

            case R.id.radio_payable_in_advance:
                updateDueDaysVisibility("Vorkasse");
                clearPayRadios();
                radioButton.setChecked(true);
                contactEdit.setText("");
                break;

            case R.id.radio_custom_pay:
                // The custom radio stays checked only when a custom condition has been chosen.
                // Otherwise it is unchecked again and the condition sheet opens; picking a
                // condition there checks it.
                if (TextUtils.isEmpty(contactEdit.getText())) {
                    customPayRadio.setChecked(false);
                    if (customPayView != null) {
                        openPayConditionPicker(customPayView);
                    }
                } else {
                    clearPayRadios();
                    radioButton.setChecked(true);
                }
                break;
        }
    }
    /**
     * Sets the introduction and closing texts only when both are given.
     */
    protected void setIntroAndClosing(String intro, String close) {
        if (intro != null && close != null) {
            descriptionText.fromHtml(intro);
            closingText.fromHtml(close);
        }

    }

    /**
     * Hides the net, VAT 1 and VAT 2 rows; the total stays visible.
     */
    protected void hideDetailLabels() {
        totalNetLabel.setVisibility(View.GONE);
        totalNetText.setVisibility(View.GONE);
        vat2Label.setVisibility(View.GONE);
        vat2ValueText.setVisibility(View.GONE);
        vat1Label.setVisibility(View.GONE);
        vat1ValueText.setVisibility(View.GONE);
    }

    /**
     * Same as hideDetailLabels, plus the total label and value.
     */
    protected void hideAllLabels() {
        totalNetLabel.setVisibility(View.GONE);
        totalNetText.setVisibility(View.GONE);
        vat2Label.setVisibility(View.GONE);
        vat2ValueText.setVisibility(View.GONE);
        vat1Label.setVisibility(View.GONE);
        vat1ValueText.setVisibility(View.GONE);
        totalLabel.setVisibility(View.GONE);
        totalText.setVisibility(View.GONE);
    }

    /**
     * Enforces the numbering affix rules while the user types: a prefix must not end, and a suffix
     * must not start, with a digit or a character that isNonAlphanumeric reports. An offending
     * character is removed while the watcher is detached, so the rewrite does not re-enter it, and
     * a message is shown. Accepted text updates the matching preview label.
     */
    private class AffixWatcher implements TextWatcher {
        private final View watchedView;

        @SuppressLint("NonConstantResourceId")
        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            if (R.id.edt_prefix == watchedView.getId() && text.length() >= 1) {
                char lastDigit = text.charAt(text.length() - 1);
                if (Character.isDigit(lastDigit) || isNonAlphanumeric(lastDigit)) {
                    prefixEdit.removeTextChangedListener(prefixWatcher);
                    // Example: typing "RE-" leaves "RE", with the cursor moved to the end.
                    prefixEdit.setText(text.substring(0, text.length() - 1));
                    prefixEdit.setSelection(prefixEdit.getText().length());
                    prefixEdit.addTextChangedListener(prefixWatcher);
                    SnackbarHelper.showMessageRes(BaseAddEditActivity.this, R.string.last_digit_prefix_not_numeric);
                    return;
                }
            } else if (R.id.edt_suffix == watchedView.getId() && text.length() >= 1) {
                char firstDigit = text.charAt(0);
                if (Character.isDigit(firstDigit) || isNonAlphanumeric(firstDigit)) {
                    suffixEdit.removeTextChangedListener(suffixWatcher);
                    // Example: typing "-A" leaves "A"; the cursor is not moved here.
                    suffixEdit.setText(text.substring(1));
                    suffixEdit.addTextChangedListener(suffixWatcher);
                    UiUtils.showMessage(BaseAddEditActivity.this, BaseAddEditActivity.this.getString(R.string.first_digit_suffix_not_numeric), AppConstants.MESSAGE_TYPE_ERROR);
                    return;
                }
            }
            switch (watchedView.getId()) {
                case R.id.edt_prefix:
                    prefixLabel.setText(text);
                    break;
                case R.id.edt_suffix:
                    suffixLabel.setText(text);
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        private AffixWatcher(View view) {
            watchedView = view;
        }

    }

    /**
     * True for any character outside 'A' to 'z' and '0' to '9'. The letter test is one char-code
     * range, so the six symbols coded between 'Z' and 'a', such as '_', count as alphanumeric.
     * Letters outside ASCII count as non-alphanumeric.
     */
    private boolean isNonAlphanumeric(char c) {
        return !(c >= 'A' && c <= 'z') && !(c >= '0' && c <= '9');
    }

    /**
     * Used by deleteLetterLogo's error path; showErrorMessage below shows messages the same way
     * for the upload path.
     */
    private void showToastMessage(String message) {
        SnackbarHelper.showMessage(this, message);
    }

    private void showErrorMessage(String message) {
        SnackbarHelper.showMessage(this, message);
    }

    /**
     * Static entry to bindColumnText for code outside this class that holds the activity.
     */
    public static void applyFooterData(BaseAddEditActivity activity, FooterData footerData, KnifeText addressEdit, RadioButton productRadio, RadioButton deliveryRadio, RadioButton projectRadio, RadioGroup briefDetailRadioGroup, int activeColumnId) {
        activity.bindColumnText(footerData, addressEdit, productRadio, deliveryRadio, projectRadio, briefDetailRadioGroup, activeColumnId);
    }

    /**
     * Payment terms text with the day count: 14 gives "Zahlbar innerhalb von 14 Tagen nach Erhalt
     * der Rechnung".
     */
    private String buildPaymentTermsText(int dueDays) {
        return "Zahlbar innerhalb von " + dueDays + " Tagen nach Erhalt der Rechnung";
    }
    /**
     * Closes the footer dialog without saving.
     */
    private void dismissFirstDialog(View v) {
        footerDialog.dismiss();
    }

    /**
     * Closes the numbering dialog without saving.
     */
    private void dismissConfirmDialog(View view) {
        attachmentDialog.dismiss();
    }
    private void toggleCustomPayView(View v) {
        openPayConditionPicker(customPayView);
    }
    /**
     * Hides the keyboard 100 ms after the touch.
     */
    private void runDelayedOnView(View view) {
        view.postDelayed(() -> hideKeyboard(view), 100L);
    }
    private void dismissPayConditionDialog(View v) {
        payConditionDialog.dismiss();
    }
    /**
     * Runs on the worker thread started in onActivityResult.
     */
    private void onLogoBitmapLoaded(Bitmap bitmap) {
        uploadLetterLogo(this, bitmap);
    }

    private void refreshContactList() {
        showContactSheet(contactList, emailContainer);
    }

    private boolean onLayoutTouch(View v, MotionEvent event) {
        emailContainer.onOutsideTouch(this);
        return false;
    }

    /**
     * Runs on the worker thread started in onAttachmentItemClick.
     */
    private void openLetterOptions() {
        deleteLetterLogo(this);
    }
    /**
     * Records the most recently opened swipe row in openSwipeLayout, which saveClickListener and
     * onClick close later. The other callbacks do nothing.
     */
    private void attachSwipeListener(final SwipeLayout swipeLayout) {
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onUpdate(SwipeLayout layout, int id, int c) {}

            @Override
            public void onOpen(SwipeLayout layout) {
                // only one row may stay swiped open at a time
                if (openSwipeLayout != null && layout != openSwipeLayout) {
                    openSwipeLayout.close();
                }
                openSwipeLayout = layout;
                // Once open, the row itself stops taking clicks.
                swipeLayout.setClickable(false);
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {}

            @Override
            public void onStartClose(SwipeLayout layout) {}

            @Override
            public void onClose(SwipeLayout layout) {}

            @Override
            public void onHandRelease(SwipeLayout layout, float x, float y) {}
        });
    }

    /**
     * The item is an email string; removeEmailContact takes the matching contact out of the
     * suggestions.
     */
    @Override
    public void onItemAction(Object item, int position,int requestType) {
        Contacts contact = new Contacts((String) item);
        removeEmailContact(contact);
    }
}
