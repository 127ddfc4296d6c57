/*
 * Shows one order inside OrderDetailsActivity and lets the user act on it. Views are bound once
 * when the view is created. Each resume fetches the order by orderId, and OrderApi hands the
 * result back through onDataLoaded, onPostSuccess or onRequestError; deletions come back through
 * openTargetAfterAction. updateView fills the header fields, remarks, up to two related documents
 * and up to three custom fields. When history exists, it also colours a four-step timeline and
 * builds the options list from the order's state and invoicedAt. Every tap goes through onClick,
 * which debounces and checks the network before previewing, opening documents, opening the
 * customer, showing the options sheet or confirming deletion.
 */
package com.renrarex.online.old.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.BuhlData.MeinBuero2.R;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrarex.online.core.App;
import com.renrarex.online.core.preview.PreviewData;
import com.renrarex.online.old.CustomerDetailsActivity;
import com.renrarex.online.old.DeliveryDetailsActivity;
import com.renrarex.online.old.OrderDetailsActivity;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.model.History;
import com.renrarex.online.old.model.InfoSectionCustomField;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.LetterElements;
import com.renrarex.online.old.model.Order;
import com.renrarex.online.old.model.OrderDetails;
import com.renrarex.online.old.model.RelatedTransaction;

import app.request.OrderApi;
import app.request.OrderDeleteRequest;

import app.core.AppUtils;

import io.github.mthli.knife.KnifeText;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.feedback.RatingEvent;
import app.feedback.RatingHelper;

import org.json.JSONException;
import org.json.JSONObject;

import app.navigation3.NavigationHelper;

import fonts.Typefaces;

import app.network.BackendRequest;

import ui.UiUtils;

import constants.AppConstants;

import app.account.PermissionHelper;

import app.log.AppLog;

import app.prefs.SharedPrefs;

import app.adapters.BottomSheetAdapter;

/**
 * One onClick serves every clickable view and dispatches on view id. The fragment is also passed
 * as `this` to OrderApi and OrderDeleteRequest, which is how the public callback methods below get
 * called.
 */
public class OrderDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Only the value -1 makes onResume show the no-data text instead of fetching. The field
     * defaults to 0 until setOrderId stores a value. The value also builds the reload URL used
     * after a successful status change.
     */
    private long orderId;

    /**
     * Stored from each details response and exposed only through the getter; nothing in this class
     * reads it.
     */
    private LetterElements letterElements;
    /**
     * Stays null until setOrder is called or a response arrives. updateView and the click handlers
     * dereference it without a check, so they rely on data having been loaded.
     */
    private Order order;
    private RelativeLayout detailsLayout;
    private TextView noDataText, customerText, accountNumberText, dateText,
            optionsLabel, startedAtText, sentAtText, adoptedOnText, invoiceCreatedText,
            startedAtLabel, sentAtLabel, adoptedOnLabel, invoiceCreatedLabel,

    transaction1Process, transaction2Process, orderAmountText, customField1Label, customField1Value,

    customField2Label, customField2Value, customField3Label, customField3Value,

    transaction1Date, transaction2Date, transaction1Number, transaction2Number,

    dateHeading, processHeading, numberHeading;
    private KnifeText remarksText;
    private CardView convertToInvoiceCardView, createdInvoicesCardView, remarksCardView;
    /**
     * Made visible only when the order has at least two related transactions.
     */
    private View invoiceDeliveryNotesView, separator1, separator2, separator3;
    /**
     * Stays null until buildOptions runs. It is rebuilt on each render of an open order or a
     * locked order that is not yet invoiced, and read when the options sheet opens.
     */
    private List<String> optionsList = null;
    private ImageButton customerArrowButton;
    private RelativeLayout customerLayout, transactionLayout1, transactionLayout2;
    private CircularProgressView progressView;
    /**
     * elapsedRealtime of the last accepted tap. That clock is monotonic, so changing the wall
     * clock cannot break the one-second debounce.
     */
    private long lastClickTime = 0;
    /**
     * Both showRelatedTransactions and onClick write this field; openTransaction reads it to pass
     * "cancellation" as the invoice type.
     */
    private boolean isCancellation;
    /**
     * Timeline markers: circle1 is started, circle2 is sent (printed), circle4 is adopted
     * (delivery note) and circle3 is invoice created, matching the labels that setCircleState
     * recolours with them.
     */
    private ImageView circle1, circle2, circle3, circle4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.prepareActivity(getActivity());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_order_details, container, false);

        // bindViews must run before initLayout, because updateView writes into the fields that
        // bindViews assigns.
        bindViews(rootView);
        // Renders immediately only if setOrder was called before the view existed. Otherwise the
        // fetch in onResume fills the screen later.
        initLayout();

        return rootView;
    }

    private void bindViews(View rootView) {

        progressView = rootView.findViewById(R.id.id_progress_bar);
        noDataText  = rootView.findViewById(R.id.txt_no_data);
        detailsLayout = rootView.findViewById(R.id.rltv_order_details_layout);
        TextView orderAmountLabel = rootView.findViewById(R.id.txt_order_amount_lbl);
        orderAmountText = rootView.findViewById(R.id.txt_order_amount);
        optionsLabel = rootView.findViewById(R.id.txt_options_lbl);
        // The arrow is set before tintDrawables because the tint applies only to the compound
        // drawables attached at that moment. updateStepsInvoiced later swaps in check_circle,
        // which this tint does not cover.
        optionsLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_mid, 0);

        tintDrawables(optionsLabel);
        // A false tag means tapping this label may open the options sheet. updateStepsInvoiced
        // sets it to true, which blocks the sheet for invoiced orders.
        optionsLabel.setTag(false);
        optionsLabel.setOnClickListener(this);
        optionsLabel.setText(getString(R.string.orders));

        accountNumberText = rootView.findViewById(R.id.txt_account_number);

        customerLayout = rootView.findViewById(R.id.rltv_customer);
        customerLayout.setOnClickListener(this);

        rootView.findViewById(R.id.rltv_show_receipt).setOnClickListener(this);
        transactionLayout1 = rootView.findViewById(R.id.rltv_layout_1);
        transactionLayout1.setOnClickListener(this);
        transactionLayout2 = rootView.findViewById(R.id.rltv_layout_2);
        transactionLayout2.setOnClickListener(this);

        TextView customerLabel = rootView.findViewById(R.id.txt_customer_lbl);
        customerText = rootView.findViewById(R.id.txt_customer);

        TextView offerLabel = rootView.findViewById(R.id.txt_offer);
        TextView accountNumberLabel = rootView.findViewById(R.id.txt_account_number_lbl);
        accountNumberText = rootView.findViewById(R.id.txt_account_number);
        TextView dateLabel = rootView.findViewById(R.id.txt_date_lbl);
        dateText = rootView.findViewById(R.id.txt_date);
        startedAtLabel = rootView.findViewById(R.id.txt_started_at_lbl);
        sentAtLabel = rootView.findViewById(R.id.txt_sent_at_lbl);
        adoptedOnLabel = rootView.findViewById(R.id.txt_adopted_on_lbl);
        invoiceCreatedLabel = rootView.findViewById(R.id.txt_invoice_created_lbl);

        circle1 = rootView.findViewById(R.id.img_circle_1);
        circle2 = rootView.findViewById(R.id.img_circle_2);
        circle3 = rootView.findViewById(R.id.img_circle_3);
        circle4 = rootView.findViewById(R.id.img_circle_4);
        invoiceDeliveryNotesView = rootView.findViewById(R.id.view_invoice_deliver_notes);
        dateHeading = rootView.findViewById(R.id.txt_date_heading);
        processHeading = rootView.findViewById(R.id.txt_process_heading);
        numberHeading = rootView.findViewById(R.id.txt_number_heading);
        separator1 = rootView.findViewById(R.id.view_1);
        separator2 = rootView.findViewById(R.id.view_2);
        separator3 = rootView.findViewById(R.id.view_3);

        startedAtText = rootView.findViewById(R.id.txt_started_at);
        sentAtText = rootView.findViewById(R.id.txt_sent_at);
        adoptedOnText = rootView.findViewById(R.id.txt_adopted_on);
        invoiceCreatedText = rootView.findViewById(R.id.txt_invoice_created);
        remarksCardView = rootView.findViewById(R.id.remarks_card_view);
        TextView remarksLabel = rootView.findViewById(R.id.txt_remarks_lbl);
        TextView invoiceDeliveryNotesLabel = rootView.findViewById(R.id.txt_invoice_delivery_notes);
        remarksText = rootView.findViewById(R.id.txt_remarks);

        customerArrowButton = rootView.findViewById(R.id.img_btn_customer_right_arrow);

        LinearLayout convertToInvoiceLayout = rootView.findViewById(R.id.layout_convert_to_invoice);
        ((GradientDrawable) convertToInvoiceLayout.getBackground()).setColor(UiUtils.getColor(getActivity(), R.color.light_blue));
        convertToInvoiceLayout.setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.img_sync)).setImageResource(R.drawable.bill_edit);

        TextView convertToInvoiceText = rootView.findViewById(R.id.txt_convert_to_invoice);
        convertToInvoiceCardView = rootView.findViewById(R.id.convert_to_invoice_card_view);
        createdInvoicesCardView = rootView.findViewById(R.id.created_invoice_and_delivery_notes_view);

        rootView.findViewById(R.id.layout_btn_delete).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.img_delete)).setImageResource(R.drawable.delete_red);

        TextView deleteText = rootView.findViewById(R.id.text_view_delete);
        deleteText.setTypeface(Typefaces.bold);
        deleteText.setText(getString(R.string.delete_order));

        customField1Label = rootView.findViewById(R.id.txt_of_cust_field1_lbl);
        customField1Value = rootView.findViewById(R.id.txt_of_cust_field1_val);
        customField2Label = rootView.findViewById(R.id.txt_of_cust_field2_lbl);
        customField2Value = rootView.findViewById(R.id.txt_of_cust_field2_val);

        customField3Label = rootView.findViewById(R.id.txt_of_cust_field3_lbl);
        customField3Value = rootView.findViewById(R.id.txt_of_cust_field3_val);

        transaction1Date = rootView.findViewById(R.id.txt_date_1);
        transaction1Process = rootView.findViewById(R.id.txt_process_1);
        transaction1Number = rootView.findViewById(R.id.txt_number_1);
        transaction2Date = rootView.findViewById(R.id.txt_date_2);
        transaction2Process = rootView.findViewById(R.id.txt_process_2);
        transaction2Number = rootView.findViewById(R.id.txt_number_2);

        noDataText.setTypeface(Typefaces.bold);
        orderAmountLabel.setTypeface(Typefaces.bold);
        orderAmountText.setTypeface(Typefaces.bold);
        optionsLabel.setTypeface(Typefaces.bold);
        accountNumberText.setTypeface(Typefaces.regular);
        customerLabel.setTypeface(Typefaces.bold);
        customerText.setTypeface(Typefaces.regular);
        offerLabel.setTypeface(Typefaces.regular);
        startedAtLabel.setTypeface(Typefaces.regular);
        sentAtLabel.setTypeface(Typefaces.regular);
        adoptedOnLabel.setTypeface(Typefaces.regular);
        invoiceCreatedLabel.setTypeface(Typefaces.regular);
        startedAtText.setTypeface(Typefaces.regular);
        sentAtText.setTypeface(Typefaces.regular);
        adoptedOnText.setTypeface(Typefaces.regular);
        invoiceCreatedText.setTypeface(Typefaces.regular);
        noDataText.setTypeface(Typefaces.regular);
        accountNumberLabel.setTypeface(Typefaces.bold);
        dateLabel.setTypeface(Typefaces.bold);
        dateText.setTypeface(Typefaces.regular);
        remarksLabel.setTypeface(Typefaces.bold);
        invoiceDeliveryNotesLabel.setTypeface(Typefaces.bold);
        remarksText.setTypeface(Typefaces.regular);
        convertToInvoiceText.setTypeface(Typefaces.bold);

        customField1Label.setTypeface(Typefaces.bold);
        customField1Value.setTypeface(Typefaces.regular);
        customField3Label.setTypeface(Typefaces.bold);
        customField3Value.setTypeface(Typefaces.regular);
        customField2Label.setTypeface(Typefaces.bold);
        customField2Value.setTypeface(Typefaces.regular);

        dateHeading.setTypeface(Typefaces.bold);
        numberHeading.setTypeface(Typefaces.bold);
        processHeading.setTypeface(Typefaces.bold);
        transaction1Date.setTypeface(Typefaces.regular);
        transaction2Date.setTypeface(Typefaces.regular);
        transaction1Process.setTypeface(Typefaces.regular);
        transaction2Process.setTypeface(Typefaces.regular);
        transaction1Number.setTypeface(Typefaces.regular);
        transaction2Number.setTypeface(Typefaces.regular);

    }

    /**
     * Covers the case where the host handed over an Order before onCreateView. Without one, this
     * does nothing.
     */
    private void initLayout() {

        if (order != null) {

            setOrder(order);
            updateView();
        }
    }

    /**
     * The getActivity check matters because this also runs from asynchronous network callbacks
     * that may arrive after detach. The cast below assumes the host is an OrderDetailsActivity.
     */
    private void updateView() {

        if (getActivity() != null) {

            MenuItem menuItem = ((OrderDetailsActivity) getActivity()).optionsMenuItem;

            if (menuItem != null) {

                // The activity's options menu item is hidden for locked orders and shown for every
                // other state.
                menuItem.setVisible(!"locked".equals(order.getState()));
            }

            // With no customer id the row is disabled, so onClick never reaches the customer
            // branch. INVISIBLE rather than GONE keeps the arrow's space so the row layout does
            // not shift.
            if (order.getCustomerId() == null) {

                customerLayout.setEnabled(false);
                customerArrowButton.setVisibility(View.INVISIBLE);

            } else {

                customerLayout.setEnabled(true);
                customerArrowButton.setVisibility(View.VISIBLE);
            }

            customerText.setText(order.getCustomerData().getName());
            orderAmountText.setText(UiUtils.formatCurrency(order.getTotalGross()));
            accountNumberText.setText(order.getNumber());
            dateText.setText(UiUtils.formatDate(order.getDate()));
            detailsLayout.setVisibility(View.VISIBLE);

            // Remarks are rendered as HTML through KnifeText; an empty string or null hides the
            // whole card.
            if (order.getNotes() != null && !"".equals(order.getNotes())) {

                remarksText.fromHtml(order.getNotes() != null ? order.getNotes() : "");
                remarksCardView.setVisibility(View.VISIBLE);

            } else {

                remarksCardView.setVisibility(View.GONE);
            }

            // A non-empty list shows the card and fills its rows. Null or empty hides the card.
            if (order.getRelatedTransactions() != null && order.getRelatedTransactions().size() > 0) {

                createdInvoicesCardView.setVisibility(View.VISIBLE);
                showRelatedTransactions(order.getRelatedTransactions());

            } else {

                createdInvoicesCardView.setVisibility(View.GONE);
            }

            // Mapping: "open" shows open; "locked" without invoicedAt shows delivered; "locked"
            // with invoicedAt shows invoice created. Any other state leaves the label at the
            // "orders" text set in bindViews.
            if (order.getState().equals("open")) {

                setStatusText(order.getState());

            } else if (order.getState().equals("locked")) {

                if (order.getInvoicedAt() == null) {

                    setStatusText("supplied");

                } else {

                    setStatusText("invoiced");
                }
            }

            // Runs on every render so that slots filled by an earlier load are reset.
            showCustomFields();

            // Without history, neither the timeline nor optionsList is touched, so optionsList may
            // stay null.
            if (order.getHistory() != null) {

                updateStepsForState();
            }

            UiUtils.showProgress(false, progressView, getActivity());
        }
    }

    /**
     * Only the first two entries are displayed. Each row's layout tag stores the type and its
     * process text's tag stores the id; onClick and openTransaction read both back. Example:
     * [deliveryNote, invoice] gives row 1 "delivery note" and row 2 "invoice", and the size of 2
     * reveals invoiceDeliveryNotesView. A type outside the three known ones still gets its tags
     * and number, but its process text keeps its previous value.
     */
    private void showRelatedTransactions(List<RelatedTransaction> relatedTransactions) {

        RelatedTransaction relatedTransaction = null;

        for (int i = 0; i < relatedTransactions.size(); i++) {

            if (i == 0) {

                relatedTransaction = relatedTransactions.get(i);
                transactionLayout1.setVisibility(View.VISIBLE);
                transaction1Date.setText(UiUtils.formatDate(relatedTransaction.getDate()));

                if (relatedTransaction.getType().equalsIgnoreCase("invoice")) {

                    transaction1Process.setText(getString(R.string.invoice));

                } else if (relatedTransaction.getType().equalsIgnoreCase("cancellation")) {

                    transaction1Process.setText(getString(R.string.cancellation_invoice));
                    // onClick sets this again from the tapped row's type before openTransaction
                    // reads it.
                    isCancellation = true;

                } else if (relatedTransaction.getType().equalsIgnoreCase("deliveryNote")) {

                    transaction1Process.setText(getString(R.string.delivery_note));
                }

                // The raw type string is kept case-sensitive here; onClick compares it ignoring
                // case.
                transactionLayout1.setTag(relatedTransaction.getType());
                transaction1Process.setTag(relatedTransaction.getId());
                transaction1Number.setText(relatedTransaction.getNumber());

            } else if (i == 1) {

                relatedTransaction = relatedTransactions.get(i);
                transactionLayout2.setVisibility(View.VISIBLE);
                transaction2Date.setText(UiUtils.formatDate(relatedTransaction.getDate()));

                if (relatedTransaction.getType().equalsIgnoreCase("invoice")) {

                    transaction2Process.setText(getString(R.string.invoice));

                } else if (relatedTransaction.getType().equalsIgnoreCase("cancellation")) {

                    transaction2Process.setText(getString(R.string.cancellation_invoice));
                    isCancellation = true;

                } else if (relatedTransaction.getType().equalsIgnoreCase("deliveryNote")) {

                    transaction2Process.setText(getString(R.string.delivery_note));
                }

                transactionLayout2.setTag(relatedTransaction.getType());
                transaction2Process.setTag(relatedTransaction.getId());
                transaction2Number.setText(relatedTransaction.getNumber());
            }
        }

        // Nothing in this method hides the view again, so it stays shown once revealed.
        if (relatedTransactions.size() > 1) {

            invoiceDeliveryNotesView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every slot is hidden first so that a reload does not leave stale entries visible. Fields
     * then fill the three label/value pairs in list order. A field qualifies when it is active and
     * has a non-empty label or value. Example: [inactive A, active B, active C with empty label
     * and value, active D, active E, active F] fills slots with B, D and E; F is dropped because
     * `shown` has reached 3.
     */
    private void showCustomFields() {

        customField1Label.setVisibility(View.GONE);
        customField1Value.setVisibility(View.GONE);
        customField2Label.setVisibility(View.GONE);
        customField2Value.setVisibility(View.GONE);
        customField3Label.setVisibility(View.GONE);
        customField3Value.setVisibility(View.GONE);

        List<InfoSectionCustomField> customFieldList = order.getInfoSectionCustomFields();

        // next free label/value slot
        int shown = 0;
        TextView[] headers = {customField1Label, customField2Label, customField3Label};
        TextView[] values = {customField1Value, customField2Value, customField3Value};

        for (int i = 0; i < customFieldList.size(); i++) {

            InfoSectionCustomField customField = customFieldList.get(i);

            // The `shown <= 2` check caps the fill at three and keeps the array index in range.
            if (customField.isActive() && (!TextUtils.isEmpty(customField.getLabel()) || !TextUtils.isEmpty(customField.getValue())) && shown <= 2) {

                headers[shown].setText(customField.getLabel());
                values[shown].setText(customField.getValue());
                headers[shown].setVisibility(View.VISIBLE);
                values[shown].setVisibility(View.VISIBLE);
                shown++;
            }
        }
    }

    /**
     * Multiplies each non-null compound drawable with colorPrimary. requireContext throws if
     * detached, which cannot happen here because bindViews runs inside onCreateView.
     */
    private void tintDrawables(TextView textView) {

        Drawable[] drawables = textView.getCompoundDrawables();

        for (Drawable drawable : drawables) {

            if (drawable != null) {

                drawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Timeline for a locked order that has no invoice yet. Each step is found with List.indexOf on
     * a new History built from the event key, so it depends on History.equals matching by that key
     * and returns the first match. Started and adopted are always blue, sent is blue only when a
     * "printed" entry exists, and invoice stays grey.
     */
    private void updateStepsLocked() {

        int index1 = -1, index2 = -1, index3 = -1;

        // A missing "open" entry leaves startedAtText with whatever it held before.
        index1 = order.getHistory().indexOf(new History("open"));

        if (index1 != -1) {

            startedAtText.setText(UiUtils.formatDateTime(order.getHistory().get(index1).getDate()));
        }

        index2 = order.getHistory().indexOf(new History("deliveryNoteCreated"));

        if (index2 != -1) {

            adoptedOnText.setText(UiUtils.formatDateTime(order.getHistory().get(index2).getDate()));
        }

        index3 = order.getHistory().indexOf(new History("printed"));

        if (index3 != -1) {

            sentAtText.setText(UiUtils.formatDateTime(order.getHistory().get(index3).getDate()));
            setCircleState(circle2, sentAtLabel, R.color.light_blue);

        } else {

            sentAtText.setText("");
            setCircleState(circle2, sentAtLabel, R.color.shapes_bg_color_grey);
        }

        invoiceCreatedLabel.setText(getString(R.string.invoice_created_short));
        invoiceCreatedText.setText("");

        setCircleState(circle1, startedAtLabel, R.color.light_blue);
        setCircleState(circle4, adoptedOnLabel, R.color.light_blue);
        setCircleState(circle3, invoiceCreatedLabel, R.color.shapes_bg_color_grey);
    }

    /**
     * Timeline for a locked, invoiced order. The options label becomes a finished-state badge: its
     * tag is set to true and its arrow is replaced by a check icon, so onClick no longer opens the
     * sheet from it.
     */
    private void updateStepsInvoiced() {

        int index = -1, index1 = -1, index2 = -1, index3 = -1;

        optionsLabel.setText(getString(R.string.invoice_created));
        optionsLabel.setTag(true);
        optionsLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_circle, 0);
        optionsLabel.setVisibility(View.VISIBLE);

        index1 = order.getHistory().indexOf(new History("open"));

        if (index1 != -1) {

            startedAtText.setText(UiUtils.formatDateTime(order.getHistory().get(index1).getDate()));
        }

        // Adopted turns blue only if a "deliveryNoteCreated" entry exists, so an order invoiced
        // with no delivery note shows that step grey.
        index2 = order.getHistory().indexOf(new History("deliveryNoteCreated"));

        if (index2 != -1) {

            adoptedOnText.setText(UiUtils.formatDateTime(order.getHistory().get(index2).getDate()));
            setCircleState(circle4, adoptedOnLabel, R.color.light_blue);

        } else {

            setCircleState(circle4, adoptedOnLabel, R.color.shapes_bg_color_grey);
        }

        // Only the date text depends on an "invoiceCreated" entry; circle3 is set blue below
        // regardless.
        index = order.getHistory().indexOf(new History("invoiceCreated"));

        if (index != -1) {

            invoiceCreatedText.setText(UiUtils.formatDateTime(order.getHistory().get(index).getDate()));
        }

        index3 = order.getHistory().indexOf(new History("printed"));

        if (index3 != -1) {

            sentAtText.setText(UiUtils.formatDateTime(order.getHistory().get(index3).getDate()));
            setCircleState(circle2, sentAtLabel, R.color.light_blue);

        } else {

            sentAtText.setText("");
            setCircleState(circle2, sentAtLabel, R.color.shapes_bg_color_grey);
        }

        setCircleState(circle1, startedAtLabel, R.color.light_blue);
        setCircleState(circle3, invoiceCreatedLabel, R.color.light_blue);
    }

    /**
     * Timeline for an open order. The adopted and invoice texts are cleared, so a reload after a
     * state change does not keep dates from the earlier render.
     */
    private void updateStepsOpen() {

        int index1 = -1, index3 = -1;

        index1 = order.getHistory().indexOf(new History("open"));

        if (index1 != -1) {

            startedAtText.setText(UiUtils.formatDateTime(order.getHistory().get(index1).getDate()));
        }

        index3 = order.getHistory().indexOf(new History("printed"));

        if (index3 != -1) {

            sentAtText.setText(UiUtils.formatDateTime(order.getHistory().get(index3).getDate()));
            setCircleState(circle2, sentAtLabel, R.color.light_blue);

        } else {

            sentAtText.setText("");
            setCircleState(circle2, sentAtLabel, R.color.shapes_bg_color_grey);
        }

        adoptedOnText.setText("");
        invoiceCreatedLabel.setText(getString(R.string.invoice_created_short));
        invoiceCreatedText.setText("");

        setCircleState(circle1, startedAtLabel, R.color.light_blue);
        setCircleState(circle4, adoptedOnLabel, R.color.shapes_bg_color_grey);
        setCircleState(circle3, invoiceCreatedLabel, R.color.shapes_bg_color_grey);
    }

    /**
     * filled_circle is set freshly each time. getCurrent returns the active child if that resource
     * is a container drawable, and the cast requires that child to be a GradientDrawable. Fill and
     * 1-pixel stroke use the same colour, while the label colour is the same for every state.
     */
    private void setCircleState(ImageView imageView, TextView textView, int color) {

        imageView.setBackgroundResource(R.drawable.filled_circle);
        GradientDrawable gradientDrawable = (GradientDrawable) imageView.getBackground().getCurrent();
        gradientDrawable.setColor(UiUtils.getColor(getActivity(), color));
        textView.setTextColor(UiUtils.getColor(getActivity(), R.color.h2_list_lbl_black));
        gradientDrawable.setStroke(1, UiUtils.getColor(getActivity(), color));
    }

    /**
     * Any string other than these three leaves the label unchanged.
     */
    private void setStatusText(String state) {

        switch (state) {

            case "supplied":

                optionsLabel.setText(getString(R.string.delivered));
                break;
            case "open":

                optionsLabel.setText(getString(R.string.open));
                break;
            case "invoiced":

                optionsLabel.setText(getString(R.string.invoice_created));
                break;
        }
    }

    /**
     * Case 0 is for open orders, case 1 for locked orders without an invoice, and case 2 has no
     * caller in this class. The LinkedHashSet pass drops repeated labels but keeps their first
     * order. For example, if two resources resolve to the same text, only the first entry remains.
     * This matters because onOptionSelected matches options by their text.
     */
    private void buildOptions(int caseValue) {

        optionsList = new ArrayList<>();

        switch (caseValue) {

            case 0:

                optionsList.add(getString(R.string.create_delivery_note));
                optionsList.add(getString(R.string.convert_invoiced_new));
                optionsList.add(getString(R.string.create_invoice_delivery_note));
                break;
            case 1:

                optionsList.add(getString(R.string.convert_invoiced_new));
                break;
            case 2:

                optionsList.add(getString(R.string.adopted));
                optionsList.add(getString(R.string.convert_invoiced_new));
                optionsList.add(getString(R.string.set_to_open));
                break;
        }

        Set<String> optionsSet = new LinkedHashSet<>(optionsList);
        optionsList = new ArrayList<>(optionsSet);
    }

    /**
     * invoiceCreatedText is greyed before any branch runs. The invoiced branch hides the convert
     * card and does not rebuild optionsList, so the sheet is reached only through paths its tag
     * does not block.
     */
    private void updateStepsForState() {

        invoiceCreatedText.setTextColor(UiUtils.getColor(getActivity(), R.color.light_grey_c));

        if ("open".equals(order.getState())) {

            updateStepsOpen();
            buildOptions(0);

        } else if ("locked".equals(order.getState()) && order.getInvoicedAt() == null) {

            buildOptions(1);
            updateStepsLocked();

        } else if ("locked".equals(order.getState()) && order.getInvoicedAt() != null) {

            convertToInvoiceCardView.setVisibility(View.GONE);
            updateStepsInvoiced();
        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the sheet's window draw the system bar backgrounds
     * itself. The item listener captures the dialog so that a choice can dismiss it.
     */
    private void showOptionsSheet(final List<String> menuList) {

        final BottomSheetDialog dialog = new BottomSheetDialog(requireContext());

        if (dialog.getWindow() != null) {

            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        View bottomSheetView = View.inflate(getActivity(), R.layout.bottom_sheet, null);

        ListView jobList = bottomSheetView.findViewById(R.id.item_list_view);
        jobList.setAdapter(new BottomSheetAdapter(getActivity(), menuList));

        jobList.setOnItemClickListener((parent, view, position, id) -> onOptionSelected(menuList, dialog, parent, view, position, id));

        dialog.setContentView(bottomSheetView);
        dialog.show();
    }

    /**
     * The tapped row is resolved back to its label text and compared with string resources, so the
     * labels must be unique, which buildOptions ensures. Trailing flag pairs sent: delivery note
     * (false, 0), invoice (true, -1), both (false, -1) then (false, 1). onPostSuccess branches on
     * those same two values.
     */
    private void onOptionSelected(final List<String> menuList, final BottomSheetDialog dialog, AdapterView<?> parent, View view, int position, long id) {

        try {
            String menuItem = menuList.get(position);

            if (order != null) {

                // Shown before any request starts. onPostSuccess or onRequestError is where it is
                // hidden again.
                UiUtils.showProgress(true, progressView, getActivity());

                if (menuItem.equals(getString(R.string.create_delivery_note))) {

                    OrderApi.changeOfferStatus(BackendRequest.joinUrl(App.getResolvedUrl(), "order/", String.valueOf(order.getId()), "deliveryNote"), "https://web.example/order/" + orderId, new JSONObject(), this, getActivity(), false, 0);

                } else if (menuItem.equals(getString(R.string.convert_invoiced_new))) {

                    OrderApi.changeOfferStatus(BackendRequest.joinUrl(App.getResolvedUrl(), "order/", String.valueOf(order.getId()), "invoice"), "https://web.example/order/" + orderId, new JSONObject(), this, getActivity(), true, -1);

                } else if (menuItem.equals(getString(R.string.create_invoice_delivery_note))) {

                    OrderApi.changeOfferStatus(BackendRequest.joinUrl(App.getResolvedUrl(), "order/", String.valueOf(order.getId()), "deliveryNote"), "https://web.example/order/" + orderId, new JSONObject(), this, getActivity(), false, -1);
                    // Both requests are queued back to back; nothing here waits for the first to
                    // finish before sending the second.
                    OrderApi.changeOfferStatus(BackendRequest.joinUrl(App.getResolvedUrl(), "order/", String.valueOf(order.getId()), "invoice"), "https://web.example/order/" + orderId, new JSONObject(), this, getActivity(), false, 1);
                }
            }

        } catch (Exception ex) {

            if (AppLog.isLoggingEnabled()) {

                AppLog.errorWithThrowable("OrderDetailsFragment", "openOptionsBottomSheet()", ex);
            }
        }

        // Runs even after an exception or a null order, so the sheet always closes.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {

        // Taps less than 1000 ms after the last accepted one are ignored. Example: accepted tap at
        // 5000, tap at 5600 ignored, tap at 6100 accepted, because 6100 − 5000 = 1100. Ignored
        // taps do not move lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {

            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        // The network check covers every branch, including ones that only open local screens.
        if (UiUtils.isNetworkAvailable(getActivity())) {

            if (v.getId() == R.id.rltv_show_receipt) {

                if (getActivity() instanceof OrderDetailsActivity) {

                    UiUtils.showProgress(true, progressView, getActivity());
                    openPreview();
                }

            } else if (v.getId() == R.id.rltv_layout_1) {

                if (getActivity() instanceof OrderDetailsActivity) {

                    try {

                        // isCancellation is reset from this row's tag before openTransaction reads
                        // it. Invoices and cancellations both go to the invoice screen; anything
                        // else goes to the delivery note screen.
                        isCancellation = String.valueOf(transactionLayout1.getTag()).equalsIgnoreCase("cancellation");
                        openTransaction(String.valueOf(transactionLayout1.getTag()).equalsIgnoreCase("invoice") || String.valueOf(transactionLayout1.getTag()).equalsIgnoreCase("cancellation"), transaction1Process);

                    } catch (Exception ex) {

                        if (AppLog.isLoggingEnabled()) {

                            AppLog.errorWithThrowable("OrderDetailsFragment", "onClick()", ex);
                        }
                    }
                }

            } else if (v.getId() == R.id.rltv_layout_2) {

                if (getActivity() instanceof OrderDetailsActivity) {

                    try {

                        isCancellation = String.valueOf(transactionLayout2.getTag()).equalsIgnoreCase("cancellation");
                        openTransaction(String.valueOf(transactionLayout2.getTag()).equalsIgnoreCase("invoice") || String.valueOf(transactionLayout2.getTag()).equalsIgnoreCase("cancellation"), transaction2Process);

                    } catch (Exception ex) {

                        if (AppLog.isLoggingEnabled()) {

                            AppLog.errorWithThrowable("OrderDetailsFragment", "onClick()", ex);
                        }
                    }
                }

            } else if (v.getId() == R.id.rltv_customer) {

                // The customer screen opens only if the account may view customers; otherwise the
                // tap does nothing.
                if(PermissionHelper.canView(requireActivity(), "CUSTOMERS")){

                    Intent intent = new Intent(getActivity(), CustomerDetailsActivity.class);
                    intent.putExtra("customerIdData", order.getCustomerId());
                    intent.putExtra("customerNameData", order.getCustomerData().getName());
                    intent.putExtra("shouldHideEditIcon", true);
                    startActivity(intent);
                }

            } else if (v.getId() == R.id.txt_options_lbl) {

                // A true tag, set for invoiced orders, keeps the sheet closed even for users with
                // edit rights.
                if (!((Boolean) optionsLabel.getTag())){

                    if(PermissionHelper.canEdit(requireActivity(), "ORDERS")){

                        showOptionsSheet(optionsList);
                    }
                }

            } else if (v.getId() == R.id.layout_convert_to_invoice) {

                if(PermissionHelper.canEdit(requireActivity(), "ORDERS")){

                    showOptionsSheet(optionsList);
                }

            } else if (v.getId() == R.id.layout_btn_delete) {

                if (UiUtils.isNetworkAvailable(getActivity())) {

                    if (PermissionHelper.canDelete(requireActivity(), "ORDERS")){

                        String title = getString(R.string.order_delete, order.getNumber());
                        // Passing -1 as the position for this screen's own delete;
                        // openTargetAfterAction receives a position as well.
                        showDeleteDialog(new SpannableStringBuilder(title).toString(), getString(R.string.are_you_sure_want_to_delete_this_order), order.getId(), -1);
                    }

                } else {

                    UiUtils.showMessage(getActivity(), getString(R.string.no_internet_connection), AppConstants.MESSAGE_ERROR);
                }

            }

        } else {

            UiUtils.showMessage(getActivity(), getString(R.string.no_internet_connection), AppConstants.MESSAGE_ERROR);
        }
    }

    /**
     * Both buttons are fetched after show() because AlertDialog creates its button views only when
     * shown. Before that, getButton returns null. setCancelable(false) means only the two buttons
     * close the dialog.
     */
    public void showDeleteDialog(String title, String message, long id, int pos) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogStyle);
        alertDialogBuilder.setTitle(AppUtils.createTitleSpan(title, getActivity()));
        alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.delete),
                (DialogInterface.OnClickListener) (dialog, id1) -> deleteOrder(id, pos, dialog, id1));
        alertDialogBuilder.setCancelable(false).setNegativeButton(getString(R.string.cancel_dialog),
                (DialogInterface.OnClickListener) (dialog, id12) -> dialog.cancel());

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
        AppUtils.styleDialog(alertDialog, getActivity());

        final Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setAllCaps(false);
        positive.setTextColor(UiUtils.getColor(getActivity(), R.color.red));
        positive.setTypeface(Typefaces.bold);

        final Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setAllCaps(false);
        negative.setTypeface(Typefaces.bold);
        negative.setTextColor(UiUtils.getColor(getActivity(), R.color.light_blue));
    }

    /**
     * Closes the confirmation and shows progress before sending the delete request for the given
     * id.
     */
    private void deleteOrder(final long productId, int pos, DialogInterface dialog, int which) {

        dialog.cancel();
        UiUtils.showProgress(true, progressView, getActivity());

        OrderDeleteRequest.deleteOrder(BackendRequest.joinUrl(App.getResolvedUrl(), "order/", String.valueOf(productId)), "https://web.example/orders", getActivity(), pos, productId, this);
    }

    /**
     * Builds the preview bundle from the loaded order. Example: an order titled "Order" with
     * number "A-17" gets the attachment name "Order A-17.pdf" and the subject order_no followed by
     * "A-17".
     */
    public void openPreview() {

        String templateTitle = getString(R.string.order);
        String orderIdText = String.valueOf(getOrder().getId());
        String attachmentName = String.format("%s %s%s", templateTitle, getOrder().getNumber(), ".pdf");
        String subject = String.format("%s %s", getString(R.string.order_no), getOrder().getNumber());

        PreviewData previewData = new PreviewData()
                .setFlags(7)
                .setTypeAndContent(4, "/order", orderIdText)
                .setAddress(attachmentName)
                .setSendData(new PreviewData.SendData()
                        .setSender("/order")
                        .setContact(orderIdText)
                        .setCc("order")
                        .setCategory(getOrder().getCustomerId())
                        .setTemplate(templateTitle)
                        .setAttachmentName(attachmentName)
                        .setSubject(subject)
                );

        new NavigationHelper.NavigationBuilder("preview").withBundle(previewData.toBundle()).start(requireActivity());
    }

    /**
     * The id comes from the row's process-text tag. For invoices it is passed both as a string and
     * as a long, and Long.parseLong throws NumberFormatException on a non-numeric tag, which
     * onClick catches and logs. Delivery notes go to DeliveryDetailsActivity, with a title key
     * written to SharedPrefs first.
     */
    private void openTransaction(boolean isInvoice, TextView textView) {

        if (isInvoice) {

            new NavigationHelper.NavigationBuilder("invoice")
                    .withString("id", (String) textView.getTag())
                    .withString("type", isCancellation ? "cancellation" : "")
                    .withLong("invoiceId", Long.parseLong((String) textView.getTag()))
                    .withString("invoiceType", isCancellation ? "cancellation" : "")
                    .withBoolean("invoiceIsLocked", true)
                    .withBoolean("orderToInvoice", true)
                    .start(requireActivity());

        } else {

            SharedPrefs.putString("actionBarTitle", "OrderToDlvryNote", getActivity());
            Intent intent = new Intent(getActivity(), DeliveryDetailsActivity.class);
            intent.putExtra("productIdData", Long.valueOf((String) textView.getTag()));
            intent.putExtra("isLocked", true);
            intent.putExtra("orderToDeliveryNote", true);
            startActivity(intent);
        }

        // If this screen was itself opened from an invoice or a delivery note, it finishes after
        // launching, so the document screens do not stack back and forth.
        if (requireActivity().getIntent() != null &&
                (requireActivity().getIntent().getBooleanExtra("invoiceToOrder", false) || requireActivity().getIntent().getBooleanExtra("dlvryNoteToOrder", false))) {

            requireActivity().finish();
        }
    }

    public LetterElements getLetterElements() {

        return letterElements;
    }

    public void setLetterElements(LetterElements letterElements) {

        this.letterElements = letterElements;
    }

    public Order getOrder() {

        return order;
    }

    public void setOrder(Order order) {

        this.order = order;
    }

    /**
     * Ignored while detached, leaving the field's previous value.
     */
    public void setOrderId(long orderId) {

        if (getActivity() != null) {

            this.orderId = orderId;
        }
    }

    /**
     * Runs after a delete. Host openedFrom 3 notifies the CustomerDetailFragment instance and 4
     * notifies the ProductDetailsFragment instance, each only if that instance exists. Other
     * values put a toast flag and the order number on the host's intent before it finishes. The
     * host finishes in every case while attached.
     */
    public void openTargetAfterAction(JSONObject dataObj, final int pos, final long id) {

        if (getActivity() != null) {

            if (((OrderDetailsActivity) getActivity()).openedFrom == 3) {

                CustomerDetailFragment logFragementsActivity = CustomerDetailFragment.getInstance();

                if (logFragementsActivity != null) {

                    logFragementsActivity.onHistoryDeleted(pos, order.getId(), order.getNumber());
                }

            } else if (((OrderDetailsActivity) getActivity()).openedFrom == 4) {

                ProductDetailsFragment productDetailsFragment = ProductDetailsFragment.getInstance();

                if (productDetailsFragment != null) {

                    productDetailsFragment.onDeleteSuccess(pos, order.getId(), order.getNumber());
                }

            } else {

                Activity activity = getActivity();

                if (activity != null) {

                    activity.getIntent().putExtra("shouldShowToast", true);
                    activity.getIntent().putExtra("order", order.getNumber());
                }
            }

            getActivity().finish();
        }
    }

    /**
     * Status 401 or 423 logs the user out. Any other failure, including a null error or a missing
     * network response, shows a resolved error message. Progress is hidden in both cases.
     */
    public void onRequestError(VolleyError error2) {

        if (getActivity() != null) {

            UiUtils.showProgress(false, progressView, getActivity());

            if (error2 != null && error2.networkResponse != null && (error2.networkResponse.statusCode == 401 || error2.networkResponse.statusCode == 423)) {

                UiUtils.logout(getActivity());

            } else {

                String msg = UiUtils.getErrorMessage(error2, getActivity(), 132, null);
                UiUtils.showMessage(getActivity(), msg, AppConstants.MESSAGE_ERROR);
            }
        }
    }

    /**
     * Only the "data" response type is handled. The parsed order replaces the current one before
     * updateView redraws everything from it.
     */
    public void onDataLoaded(String arrayType, JSONObject responseObj) {

        if (getActivity() != null && responseObj != null) {

            String str = "data";

            if (str.equals(arrayType)) {

                JsonWrapperObject<OrderDetails> jsonObject = AppUtils.parseOrderDetails(responseObj);
                setOrder(jsonObject.getData().getOrder());
                setLetterElements(jsonObject.getData().getLetterElements());
                updateView();
            }
        }
    }

    /**
     * Without redirect: showType 0 opens the new delivery note and queues the orders deep link;
     * any showType other than -1 reloads the order; 1 also shows a success message. Example: the
     * combined option's first reply (false, -1) does nothing and its second (false, 1) reloads and
     * confirms. With redirect: progress is hidden, the new invoice is opened with its locked flag
     * taken from the returned order state, and the host finishes.
     */
    public void onPostSuccess(JSONObject json_data, boolean isRedirectToInvoice, int showType) {

        if (getActivity() != null) {

            if (!isRedirectToInvoice) {

                if (showType == 0) {

                    if (getActivity() instanceof OrderDetailsActivity) {

                        try {

                            SharedPrefs.putString("actionBarTitle", "OrderToInvoice", getActivity());
                            Intent intent = new Intent(getActivity(), DeliveryDetailsActivity.class);
                            // Reads data.deliveryNote.id from the reply; a missing key throws and
                            // is logged, but openOrdersTab below still runs.
                            intent.putExtra("productIdData", json_data.getJSONObject("data").getJSONObject("deliveryNote").getLong("id"));
                            intent.putExtra("isLocked", true);
                            startActivity(intent);

                        } catch (Exception ex) {

                            if (AppLog.isLoggingEnabled()) {

                                AppLog.errorWithThrowable("OrderDetailsFragment", "volleyPostSuccessCallback()", ex);
                            }
                        }
                    }

                    openOrdersTab();
                }

                if(showType != -1){

                    OrderApi.getOrderDetails("data", BackendRequest.joinUrl(App.getResolvedUrl(), "order/", String.valueOf(orderId)), "https://web.example/order/" + orderId, this, getActivity());
                }

                if (showType == 1) {

                    UiUtils.showMessage(getActivity(), getString(R.string.invoice_delivery_success), AppConstants.MESSAGE_SUCCESS);
                }

            } else {

                UiUtils.showProgress(false, progressView, getActivity());

                try {

                    new NavigationHelper.NavigationBuilder("invoice")
                            .withString("id", json_data.getJSONObject("data").getJSONObject("invoice").getString("id"))
                            .withLong("invoiceId", json_data.getJSONObject("data").getJSONObject("invoice").getLong("id"))
                            .withBoolean("invoiceIsLocked", ("locked".equalsIgnoreCase(json_data.getJSONObject("data").getJSONObject("order").getString("state"))))
                            .start(requireActivity());
                    // Finishing only after start() means a JSON error leaves the user on this
                    // screen with progress already hidden.
                    requireActivity().finish();

                } catch (JSONException e) {

                    if (AppLog.isLoggingEnabled()) {

                        AppLog.errorWithThrowable("OrderDetailsFragment", "volleyPostSuccessCallback()", e);
                    }
                }
            }
        }
    }

    /**
     * Reloading on every resume means returning from the delivery note, invoice or customer
     * screens shows the order's current state.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(orderId != -1){

            noDataText.setVisibility(View.GONE);
            UiUtils.showProgress(true, progressView, getActivity());
            OrderApi.getOrderDetails("data", BackendRequest.joinUrl(App.getResolvedUrl(), "order/", String.valueOf(orderId)), "https://web.example/order/" + orderId, this, getActivity());

        }else {
            noDataText.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.INVISIBLE);
        }

        // Reports a READ event to the rating helper on each resume, whether or not orderId allowed
        // a fetch.
        RatingHelper.getInstance().triggerFromFragment(this, RatingEvent.READ);
    }

    /**
     * Only registers "orders" as a pending deep link with NavigationHelper; nothing is opened from
     * this method.
     */
    private void openOrdersTab() {

        NavigationHelper.getInstance().addPendingDeepLink("orders");
    }
}
