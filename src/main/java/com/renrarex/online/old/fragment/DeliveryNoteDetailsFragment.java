/*
 * Shows one delivery note on a detail screen. initViews wires up the views once, and the views are
 * then filled from a DeliveryNotes model that was either set before the view existed
 * (bindDeliveryNote) or parsed from a JSON response tagged "data" (onDataLoaded). onResume
 * requests the details again whenever deliveryNoteId is not -1, so each return to the screen
 * fetches fresh data. Clicks are throttled and routed through one onClick dispatcher to preview,
 * navigation, a status-change bottom sheet, convert-to-invoice and delete actions. The public
 * methods onConvertResponse, onRequestError and finishWithResult take a JSON result or a Volley
 * error and react by navigating, reloading, showing an error or closing the host activity. The
 * deliveryNote field is shared state that most methods read directly, so they assume it was set
 * first.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrarex.online.core.App;
import com.renrarex.online.core.preview.PreviewData;
import com.renrarex.online.old.CustomerDetailsActivity;
import com.renrarex.online.old.DeliveryDetailsActivity;
import com.renrarex.online.old.OrderDetailsActivity;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.model.DeliveryNotes;
import com.renrarex.online.old.model.DeliveryNotesDetails;
import com.renrarex.online.old.model.History;
import com.renrarex.online.old.model.InfoSectionCustomField;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.LetterElements;
import com.renrarex.online.old.model.RelatedTransaction;

import app.account.PermissionHelper;
import app.adapters.BottomSheetAdapter;
import constants.AppConstants;
import app.core.AppUtils;
import app.log.AppLog;
import app.navigation3.NavigationHelper;
import app.network.BackendRequest;
import app.prefs.SharedPrefs;
import app.request.DeliveryNoteApi;
import app.request.DeliveryNoteDeleteRequest;
import ui.UiUtils;

import fonts.Typefaces;

import io.github.mthli.knife.KnifeText;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;

/**
 * Implements View.OnClickListener so that every clickable view registered in initViews shares the
 * single onClick dispatcher, which tells the views apart by id.
 */
public class DeliveryNoteDetailsFragment extends Fragment implements View.OnClickListener {
    /**
     * Views cached by initViews; they stay null until onCreateView has called initViews, so no
     * method that writes to them may run before that.
     */
    private TextView optionsLabel, sentAtText, startedAtText, startedAtLabel, sentAtLabel, dateText,
            accountNumberText, customerNameText, orderAmountText, noDataText, customField1LabelText, customField1ValueText,
            customField2LabelText, customField2ValueText, customField3LabelText, customField3ValueText,
            orderDateText, orderProcessText, orderNumberText, deliveryDateText, deliveryProcessText,
            deliveryNumberText;
    /**
     * Rich-text view; updateViews feeds it the note's remarks as HTML through fromHtml.
     */
    private KnifeText remarksText;
    /**
     * Entries for the status-change bottom sheet; null until buildOptions runs, and buildOptions
     * is only called from onConvertResponse when changesLocked is false.
     */
    private List<String> optionItems = null;

    /**
     * Timeline markers for the started and sent steps; applyCircleStyle colours a marker light
     * blue when the history holds that step and grey otherwise.
     */
    private ImageView circle1Image, circle2Image;
    /**
     * Row containers; customerLayout is enabled only when the note has a customer id, and
     * invoiceLayout and deliveryNoteLayout become visible per related transaction type.
     */
    private RelativeLayout customerLayout, invoiceLayout, orderDetailsLayout;
    private LinearLayout deliveryNoteLayout;
    /**
     * Shown before delete, status-change and convert requests and when a valid id is set; hidden
     * by updateViews, onRequestError and the locked branch of onConvertResponse.
     */
    private CircularProgressView progressView;
    private View dividerView, invoiceDeliveryNotesView;
    /**
     * Id used to build the details and delete URLs; -1 means no note is selected. The field starts
     * at 0 until setDeliveryNoteId runs, and only -1 stops onResume from loading.
     */
    private long deliveryNoteId;
    /**
     * The note being shown, set by setDeliveryNote or onDataLoaded. Only bindDeliveryNote and
     * handleOptionSelected check it for null, so every other reader needs it set beforehand.
     */
    private DeliveryNotes deliveryNote = null;
    private LetterElements letterElements;
    /**
     * Cards that updateViews shows or hides depending on whether the note has remarks or related
     * transactions; convertToInvoiceCardView starts hidden.
     */
    private CardView remarksCardView, associatedOrdersCardView, convertToInvoiceCardView;
    private ImageButton customerArrowButton;
    /**
     * Uptime in milliseconds of the last accepted click; onClick drops any click that comes within
     * 1000 ms of it.
     */
    private long lastClickTime = 0;

    /**
     * Looks up every view in the inflated layout, registers this fragment as the click listener on
     * the clickable ones and applies the app typefaces. It must run before any method that touches
     * the cached views, which is why onCreateView calls it before bindDeliveryNote.
     */
    private void initViews(View view) {
        progressView = view.findViewById(R.id.id_progress_bar);

        noDataText = view.findViewById(R.id.txt_no_data);
        orderDetailsLayout = view.findViewById(R.id.rltv_order_details_layout);

        TextView orderAmountLabelText = view.findViewById(R.id.txt_order_amount_lbl);
        orderAmountText = view.findViewById(R.id.txt_order_amount);

        optionsLabel = view.findViewById(R.id.txt_options_lbl);
        // Set the default start-point Compound Drawable icons
        optionsLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_mid, 0);
        // Tinting comes after the drawable is set, because tintDrawables only tints drawables
        // already attached to the label.
        tintDrawables(optionsLabel);

        // The Boolean tag tells onClick whether the options sheet may open: false allows it, and
        // true, set once the note has a printed history entry, blocks it. onClick unboxes the tag
        // to a boolean, so the tag must never be left null.
        optionsLabel.setTag(false);
        optionsLabel.setOnClickListener(this);
        optionsLabel.setText(getString(R.string.orders));
        // Kept in layout but invisible; only showDeliveredHistory makes it visible again.
        optionsLabel.setVisibility(View.INVISIBLE);

        accountNumberText = view.findViewById(R.id.txt_account_number);

        customerLayout = view.findViewById(R.id.rltv_customer);
        customerLayout.setOnClickListener(this);

        // The receipt row opens the PDF preview through onClick; no reference to it is kept
        // because nothing else changes it.
        RelativeLayout showReceiptRelativeLayout = view.findViewById(R.id.rltv_show_receipt);
        showReceiptRelativeLayout.setOnClickListener(this);
        // Related-order row; when it is tapped, onClick reads the order id that
        // showRelatedTransactions stored in orderProcessText's tag.
        invoiceLayout = view.findViewById(R.id.layoutInvoice);
        invoiceLayout.setOnClickListener(this);
        deliveryNoteLayout = view.findViewById(R.id.layoutDeliveryNote);
        deliveryNoteLayout.setOnClickListener(this);

        TextView customerLabel = view.findViewById(R.id.txt_customer_lbl);
        customerNameText = view.findViewById(R.id.txt_customer);

        TextView offerText = view.findViewById(R.id.txt_offer);

        TextView accountNumberLabel = view.findViewById(R.id.txt_account_number_lbl);
        accountNumberText = view.findViewById(R.id.txt_account_number);

        TextView dateLabel = view.findViewById(R.id.txt_date_lbl);
        dateText = view.findViewById(R.id.txt_date);

        startedAtLabel = view.findViewById(R.id.txt_started_at_lbl);
        sentAtLabel = view.findViewById(R.id.txt_sent_at_lbl);
        circle1Image = view.findViewById(R.id.img_circle_1);
        circle2Image = view.findViewById(R.id.img_circle_2);
        invoiceDeliveryNotesView = view.findViewById(R.id.view_invoice_deliver_notes);
        dividerView = view.findViewById(R.id.view_1);
        startedAtText = view.findViewById(R.id.txt_started_at);
        sentAtText = view.findViewById(R.id.txt_sent_at);
        remarksCardView = view.findViewById(R.id.remarks_card_view);
        TextView remarksTextLabel = view.findViewById(R.id.txt_remarks_lbl);
        TextView invoiceDeliveryNotesLabel = view.findViewById(R.id.txt_invoice_delivery_notes);
        remarksText = view.findViewById(R.id.txt_remarks);

        customerArrowButton = view.findViewById(R.id.img_btn_customer_right_arrow);
        LinearLayout convertToInvoiceLayout = view.findViewById(R.id.layout_convert_to_invoice);
        // The cast requires the layout's background to be a GradientDrawable, otherwise it throws
        // ClassCastException; recolouring that shape sets the button colour at runtime.
        GradientDrawable drawable = (GradientDrawable) convertToInvoiceLayout.getBackground();
        drawable.setColor(UiUtils.getColor(getActivity(), R.color.light_blue));
        convertToInvoiceLayout.setOnClickListener(this);

        ImageView convertToInvoiceImage = view.findViewById(R.id.img_sync);
        convertToInvoiceImage.setImageResource(R.drawable.convert);
        TextView convertToInvoiceText = view.findViewById(R.id.txt_convert_to_invoice);
        convertToInvoiceCardView = view.findViewById(R.id.convert_to_invoice_card_view);
        // Starts hidden; the same conversion is also reachable through the create-invoice entry of
        // the options sheet.
        convertToInvoiceCardView.setVisibility(View.GONE);
        associatedOrdersCardView = view.findViewById(R.id.associated_orders_card_view);

        // Delete button; onClick asks for confirmation before any request is sent.
        View deleteLayout = view.findViewById(R.id.layout_btn_delete);
        deleteLayout.setOnClickListener(this);

        ImageView deleteImage = view.findViewById(R.id.img_delete);
        deleteImage.setImageResource(R.drawable.delete_red);

        TextView deleteText = view.findViewById(R.id.text_view_delete);
        deleteText.setTypeface(Typefaces.labelTypeface);
        deleteText.setText(getString(R.string.delete_delivery_note));

        customField1LabelText = view.findViewById(R.id.txt_of_cust_field1_lbl);
        customField1ValueText = view.findViewById(R.id.txt_of_cust_field1_val);
        customField2LabelText = view.findViewById(R.id.txt_of_cust_field2_lbl);
        customField2ValueText = view.findViewById(R.id.txt_of_cust_field2_val);
        customField3LabelText = view.findViewById(R.id.txt_of_cust_field3_lbl);
        customField3ValueText = view.findViewById(R.id.txt_of_cust_field3_val);

        orderDateText = view.findViewById(R.id.txt_date_1);
        orderProcessText = view.findViewById(R.id.txt_process_1);
        orderNumberText = view.findViewById(R.id.txt_number_1);
        deliveryDateText = view.findViewById(R.id.txt_date_2);
        deliveryProcessText = view.findViewById(R.id.txt_process_2);
        deliveryNumberText = view.findViewById(R.id.txt_number_2);

        // Label views get labelTypeface and value views get valueTypeface.
        noDataText.setTypeface(Typefaces.labelTypeface);
        orderAmountLabelText.setTypeface(Typefaces.labelTypeface);
        orderAmountText.setTypeface(Typefaces.labelTypeface);
        optionsLabel.setTypeface(Typefaces.labelTypeface);
        accountNumberText.setTypeface(Typefaces.valueTypeface);
        customerLabel.setTypeface(Typefaces.labelTypeface);
        customerNameText.setTypeface(Typefaces.valueTypeface);
        offerText.setTypeface(Typefaces.valueTypeface);
        startedAtLabel.setTypeface(Typefaces.valueTypeface);
        sentAtLabel.setTypeface(Typefaces.valueTypeface);
        startedAtText.setTypeface(Typefaces.valueTypeface);
        sentAtText.setTypeface(Typefaces.valueTypeface);
        noDataText.setTypeface(Typefaces.valueTypeface);
        accountNumberLabel.setTypeface(Typefaces.labelTypeface);
        dateLabel.setTypeface(Typefaces.labelTypeface);
        dateText.setTypeface(Typefaces.valueTypeface);
        remarksTextLabel.setTypeface(Typefaces.labelTypeface);
        invoiceDeliveryNotesLabel.setTypeface(Typefaces.labelTypeface);
        remarksText.setTypeface(Typefaces.valueTypeface);
        convertToInvoiceText.setTypeface(Typefaces.labelTypeface);
        customField1LabelText.setTypeface(Typefaces.labelTypeface);
        customField1ValueText.setTypeface(Typefaces.valueTypeface);
        customField3LabelText.setTypeface(Typefaces.labelTypeface);
        customField3ValueText.setTypeface(Typefaces.valueTypeface);
        customField2LabelText.setTypeface(Typefaces.labelTypeface);
        customField2ValueText.setTypeface(Typefaces.valueTypeface);
        orderDateText.setTypeface(Typefaces.valueTypeface);
        deliveryDateText.setTypeface(Typefaces.valueTypeface);
        orderProcessText.setTypeface(Typefaces.valueTypeface);
        deliveryProcessText.setTypeface(Typefaces.valueTypeface);
        orderNumberText.setTypeface(Typefaces.valueTypeface);
        deliveryNumberText.setTypeface(Typefaces.valueTypeface);
    }

    /**
     * Fills a timeline circle with the given colour and gives it a 1-pixel stroke in the same
     * colour, and resets the step label to the standard black. setBackgroundResource is called
     * first so that getCurrent() returns the filled_circle shape, which the cast requires to be a
     * GradientDrawable.
     */
    private void applyCircleStyle(ImageView circleImage, TextView lblView, int colorId) {
        circleImage.setBackgroundResource(R.drawable.filled_circle);
        GradientDrawable bgShape = (GradientDrawable) circleImage.getBackground().getCurrent();
        bgShape.setColor(UiUtils.getColor(getActivity(), colorId));
        lblView.setTextColor(UiUtils.getColor(getActivity(), R.color.h2_list_lbl_black));
        bgShape.setStroke(1, UiUtils.getColor(getActivity(), colorId));
    }

    // Simple alert dialog builder method
    public void showDeleteConfirmation(String title, String message, final long deliveryNoteId,
                                       final int requestCode) {
        // The dialog cannot be dismissed by back or outside taps, so only its two buttons close
        // it; the positive button passes the given id and request code to deleteDeliveryNote.
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogStyle);
        builder.setTitle(AppUtils.createTitleSpan(title, getActivity()));
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.delete),
                        (dialog, id) -> deleteDeliveryNote(deliveryNoteId, requestCode, dialog, id));
        builder.setCancelable(false).setNegativeButton(getString(R.string.cancel_dialog), DeliveryNoteDetailsFragment::cancelDialog);
        final AlertDialog alert = builder.create();
        alert.show();
        // Styling happens after show() because AlertDialog.getButton returns null until the dialog
        // has been shown; the per-button colours are applied after the shared styling, so they
        // take effect last.
        AppUtils.styleDialogButtons(alert, getActivity());
        final Button okBT = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        okBT.setAllCaps(false);
        okBT.setTextColor(UiUtils.getColor(getActivity(), R.color.red));
        okBT.setTypeface(Typefaces.labelTypeface);
        final Button noBT = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        noBT.setAllCaps(false);
        noBT.setTypeface(Typefaces.labelTypeface);
        noBT.setTextColor(UiUtils.getColor(getActivity(), R.color.light_blue));
    }
    /**
     * Static handler for the negative button; cancel() dismisses the dialog and fires any cancel
     * listener on it.
     */
    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Closes the confirmation, shows progress and sends the delete request for the given id,
     * passing this fragment and the request code along with it.
     */
    private void deleteDeliveryNote(long deliveryNoteId, int requestCode, DialogInterface dialog, int id) {

        dialog.cancel();
        UiUtils.showProgress(true, progressView, getActivity());

        // The URL is the resolved base URL joined with the "deliverynote/" segment and the id; for
        // example, id 42 gives the base, then deliverynote/, then 42, as combined by joinUrl.
        DeliveryNoteDeleteRequest.deleteDeliveryNote(BackendRequest.joinUrl(App.getResolvedUrl(), "deliverynote/",
                        String.valueOf(deliveryNoteId)),
                "https://app.backoffice.example/deliverynote", getActivity(), requestCode, deliveryNoteId, this);
    }

    /**
     * Runs the action behind the tapped sheet entry by comparing the entry with the localised
     * option strings, so the text must match what buildOptions put in the list. Each match posts a
     * status change for the note, with "deliveryNote" or "invoice" as the last path segment and a
     * boolean and an int that differ per action. The sheet is dismissed whether an action matched,
     * did not match or threw.
     */
    private void handleOptionSelected(List list, BottomSheetDialog bottomSheetDialog, AdapterView parent, View view, int position, long id) {
        try {
            Object noteOption = list.get(position);
            if (deliveryNote != null) {
                // Progress is shown before the string checks, as soon as a note is present.
                UiUtils.showProgress(true, progressView, getActivity());

                // Only the three create entries send requests; other entries, such as those
                // buildOptions adds for code 2, match none of these branches.
                if (noteOption.equals(getString(R.string.create_delivery_note))) {
                    DeliveryNoteApi.changeOfferStatus(BackendRequest.joinUrl(App.getResolvedUrl(), "deliverynote/",
                                    String.valueOf(deliveryNote.getId()), "deliveryNote"),
                            "https://app.backoffice.example/deliverynote/" + deliveryNoteId, new JSONObject(), this, getActivity(), false, 1);
                } else if (noteOption.equals(getString(R.string.create_invoice))) {
                    DeliveryNoteApi.changeOfferStatus(BackendRequest.joinUrl(App.getResolvedUrl(), "deliverynote/",
                                    String.valueOf(deliveryNote.getId()), "invoice"),
                            "https://app.backoffice.example/deliverynote/" + deliveryNoteId, new JSONObject(), this, getActivity(), true, -1);
                } else if (noteOption.equals(getString(R.string.create_invoice_delivery_note))) {
                    // The combined entry sends two separate requests one after the other: first to
                    // the deliveryNote path with false and -1, then to the invoice path with true
                    // and -1.
                    DeliveryNoteApi.changeOfferStatus(BackendRequest.joinUrl(App.getResolvedUrl(), "deliverynote/",
                                    String.valueOf(deliveryNote.getId()), "deliveryNote"),
                            "deliverynote/order" + deliveryNoteId, new JSONObject(), this, getActivity(), false, -1);
                    DeliveryNoteApi.changeOfferStatus(BackendRequest.joinUrl(App.getResolvedUrl(), "deliverynote/",
                                    String.valueOf(deliveryNote.getId()), "invoice"),
                            "https://app.backoffice.example/deliverynote/" + deliveryNoteId, new JSONObject(), this, getActivity(), true, -1);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a position outside the list, is only logged, and only when
            // logging is on; the sheet still closes below.
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("DeliveryNoteDetailsFragment", "openOptionsBottomSheet()", e);
            }
        }
        bottomSheetDialog.dismiss();
    }

    /**
     * Shows the given strings as a list in a bottom sheet; a tap passes the same list, the dialog
     * and the tapped position to handleOptionSelected, which looks the entry up by position.
     */
    private void showOptionsBottomSheet(List<String> list) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());

        // getWindow can return null before the dialog is set up; the flag makes the sheet's window
        // responsible for drawing the system bar backgrounds.
        if (dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        View v = View.inflate(getActivity(), R.layout.bottom_sheet, null);
        ListView lv = v.findViewById(R.id.item_list_view);
        lv.setAdapter(new BottomSheetAdapter(getActivity(), list));

        lv.setOnItemClickListener((parent, view, position, id) ->
                handleOptionSelected(list, dialog, parent, view, position, id));

        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Sends an implicit broadcast with the action "refreshOrderAllList" through the host activity;
     * requireActivity throws IllegalStateException if the fragment is detached.
     */
    private void sendRefreshBroadcast() {
        // Ask the order lists to reload their data
        Intent intent = new Intent("refreshOrderAllList");
        requireActivity().sendBroadcast(intent);
    }

    /**
     * Maps a state key to the options label text: "supplied" gives delivered, "open" gives open
     * and "invoiced" gives invoice created, while any other key leaves the text unchanged. A null
     * key throws NullPointerException, because a String switch calls hashCode on it.
     */
    private void setStateLabel(String deliveryNoteState) {
        switch (deliveryNoteState) {
            case "supplied":
                optionsLabel.setText(getString(R.string.delivered));
                break;
            case "open":
                optionsLabel.setText(getString(R.string.open));
                break;
            case "invoiced":
                optionsLabel.setText(getString(R.string.invoice_created));
                break;
            default:
                break;
        }
    }

    /**
     * If no note is set yet, nothing happens here and the views are filled later by onDataLoaded;
     * otherwise updateViews does the binding.
     */
    private void bindDeliveryNote() {
        if (deliveryNote != null) {
            setDeliveryNote(deliveryNote);
            updateViews();
        }
    }

    /**
     * Copies the note into the views and does nothing while the fragment is detached. It requires
     * deliveryNote, its customer data and its state to be non-null, and it hides the progress view
     * as its last step.
     */
    private void updateViews() {
        if (getActivity() != null) {
            // A note without a customer id disables the customer row and hides its arrow, so the
            // row's click handler cannot open customer details with a null id.
            if (deliveryNote.getCustomerId() == null) {
                customerLayout.setEnabled(false);
                customerArrowButton.setVisibility(View.INVISIBLE);
            } else {
                customerLayout.setEnabled(true);
                customerArrowButton.setVisibility(View.VISIBLE);
            }
            customerNameText.setText(deliveryNote.getCustomerData().getName());
            orderAmountText.setText(deliveryNote.getArticleAmount());
            accountNumberText.setText(deliveryNote.getNumber());
            dateText.setText(UiUtils.formatDate(deliveryNote.getDate()));
            orderDetailsLayout.setVisibility(View.VISIBLE);

            // Null or empty remarks hide the card; otherwise the remarks are rendered as HTML by
            // KnifeText.fromHtml.
            if (deliveryNote.getNotes() != null && !"".equals(deliveryNote.getNotes())) {
                remarksText.fromHtml(deliveryNote.getNotes() != null ?
                        deliveryNote.getNotes() : "");
                remarksCardView.setVisibility(View.VISIBLE);
            } else {
                remarksCardView.setVisibility(View.GONE);
            }
            // Associated Orders
            if (deliveryNote.getRelatedTransactions() != null && deliveryNote.getRelatedTransactions().size() > 0) {
                // The card shows only for a non-empty list; showRelatedTransactions then shows the
                // rows inside it by transaction type.
                associatedOrdersCardView.setVisibility(View.VISIBLE);
                showRelatedTransactions(deliveryNote.getRelatedTransactions());
            } else {
                associatedOrdersCardView.setVisibility(View.GONE);
            }

            // Delivery Note state logic
            if (deliveryNote.getState().equals("open")) {
                // An open note gets the open label, and a state other than open or locked keeps
                // whatever text the label had before.
                setStateLabel(deliveryNote.getState());
            } else if (deliveryNote.getState().equals("locked")) {
                // A locked note counts as invoiced once invoicedAt is set; for example, locked
                // with a null invoicedAt shows delivered through the "supplied" key.
                if (deliveryNote.getInvoicedAt() == null) {
                    setStateLabel("supplied");
                } else {
                    setStateLabel("invoiced");
                }
            }

            // Custom fields are rebuilt from scratch on every update; the history timeline is
            // refreshed only when the note carries a history list.
            showCustomFields();

            if (deliveryNote.getHistory() != null) {
                showHistoryByState();
            }
            UiUtils.showProgress(false, progressView, getActivity());
        }
    }

    /**
     * Fills the order row from a transaction of type "order" and the delivery-note row from one of
     * type "deliveryNote", comparing types case-insensitively. When several transactions share a
     * type, the last one wins, because each overwrites the same views. Rows are only ever made
     * visible here, never hidden.
     */
    private void showRelatedTransactions(List<RelatedTransaction> relatedTransactions) {
        for (int i = 0; i < relatedTransactions.size(); i++) {
            RelatedTransaction transaction = relatedTransactions.get(i);
            if (transaction.getType().equalsIgnoreCase("order")) {
                invoiceLayout.setVisibility(View.VISIBLE);
                orderDateText.setText(UiUtils.formatDate(transaction.getDate()));
                orderProcessText.setText(getString(R.string.order));
                // The order id is stored as the view tag; onClick casts it to String and parses a
                // Long from it, so the id must be a numeric string.
                orderProcessText.setTag(transaction.getId());
                orderNumberText.setText(transaction.getNumber());
            }
            if (transaction.getType().equalsIgnoreCase("deliveryNote")) {
                deliveryNoteLayout.setVisibility(View.VISIBLE);
                deliveryDateText.setText(UiUtils.formatDate(transaction.getDate()));
                deliveryProcessText.setText(getString(R.string.delivery_note));
                deliveryNumberText.setText(transaction.getNumber());
            }
        }
        // The connector between the two rows appears for two or more transactions, for example one
        // order plus one delivery note.
        if (relatedTransactions.size() > 1) {
            invoiceDeliveryNotesView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides all three custom-field slots, then fills them in list order with active fields that
     * have a label or a value. For example, [inactive A, active B, active C with an empty label
     * and value, active D] puts B in slot 1 and D in slot 2 and leaves slot 3 hidden. The list
     * must not be null.
     */
    private void showCustomFields() {
        customField1LabelText.setVisibility(View.GONE);
        customField1ValueText.setVisibility(View.GONE);
        customField2LabelText.setVisibility(View.GONE);
        customField2ValueText.setVisibility(View.GONE);
        customField3LabelText.setVisibility(View.GONE);
        customField3ValueText.setVisibility(View.GONE);

        List<InfoSectionCustomField> customFields = deliveryNote.getInfoSectionCustomFields();
        TextView[] labelTextViewIds = {customField1LabelText, customField2LabelText, customField3LabelText};
        TextView[] valueTextViewIds = {customField1ValueText, customField2ValueText, customField3ValueText};
        int count = 0;

        // NOTE: making field labels and values visible dynamically
        for (int i = 0; i < customFields.size(); i++) {
            InfoSectionCustomField field = customFields.get(i);
            if (field.isActive() && (!TextUtils.isEmpty(field.getLabel()) || !TextUtils.isEmpty(field.getValue()))) {
                // count stays within 0 to 2, so the three-slot arrays are never indexed past their
                // end; any further qualifying fields are ignored.
                if (count <= 2) {
                    labelTextViewIds[count].setText(field.getLabel());
                    valueTextViewIds[count].setText(field.getValue());
                    labelTextViewIds[count].setVisibility(View.VISIBLE);
                    valueTextViewIds[count].setVisibility(View.VISIBLE);
                    count++;
                }
            }
        }
    }

    /**
     * Multiplies each compound drawable on the view by the primary colour and skips the null slots
     * of sides without an icon. Drawables set later are not tinted, so this must be called after
     * they are set.
     */
    private void tintDrawables(TextView textView) {
        final Drawable[] drawables = textView.getCompoundDrawables(); // Retrieve the compound drawables (left, top, right, bottom)
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                // Apply the color tint to the drawable
                drawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Fills the two-step timeline from history entries, which it finds with indexOf and a History
     * built from a type key, so it relies on History.equals matching by that key. A printed entry
     * takes over the second step's date, marks the note supplied and locks the options label; with
     * neither a sent nor a printed entry, the second circle turns grey.
     */
    private void showDeliveredHistory() {
        int sentIndex = deliveryNote.getHistory().indexOf(new History("sent"));
        int printedIndex = deliveryNote.getHistory().indexOf(new History("printed"));
        if (sentIndex != -1) {
            sentAtText.setText(UiUtils.formatDateTime(deliveryNote.getHistory().get(sentIndex).getDate()));
            applyCircleStyle(circle2Image, sentAtLabel, R.color.light_blue);
        }
        // Checked after the sent entry, so a printed date replaces the sent date when both exist.
        if (printedIndex != -1) {
            sentAtText.setText(UiUtils.formatDateTime(deliveryNote.getHistory().get(printedIndex).getDate()));
            applyCircleStyle(circle2Image, sentAtLabel, R.color.light_blue);
            optionsLabel.setText(getString(R.string.supplied));
            // A true tag keeps the options sheet from opening
            optionsLabel.setTag(true);
            optionsLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_circle, 0);
            optionsLabel.setVisibility(View.VISIBLE);
        } else if (sentIndex == -1) {
            applyCircleStyle(circle2Image, sentAtLabel, R.color.shapes_bg_color_grey);
        }
        // The first step uses the draft entry; without one, the first circle keeps the style the
        // layout gives it.
        int draftIndex = deliveryNote.getHistory().indexOf(new History("draft"));
        if (draftIndex != -1) {
            startedAtText.setText(UiUtils.formatDateTime(deliveryNote.getHistory().get(draftIndex).getDate()));
            applyCircleStyle(circle1Image, startedAtLabel, R.color.light_blue);
        }
    }

    /**
     * For a draft, only the start step can be filled; the second step is always grey and is
     * relabelled goods shipped.
     */
    private void showDraftHistory() {
        int draftIndex = deliveryNote.getHistory().indexOf(new History("draft"));
        if (draftIndex != -1) {
            startedAtText.setText(UiUtils.formatDateTime(deliveryNote.getHistory().get(draftIndex).getDate()));
            applyCircleStyle(circle1Image, startedAtLabel, R.color.light_blue);
        }
        applyCircleStyle(circle2Image, sentAtLabel, R.color.shapes_bg_color_grey);
        sentAtLabel.setText(getString(R.string.goods_shipped));
    }

    /**
     * Rebuilds the sheet entries for a request code: 0 gives the three create actions, 1 gives
     * only create invoice, and 2 gives adopted, create invoice and set to open. Any other code,
     * for example -1, leaves the list empty.
     */
    private void buildOptions(int requestCode) {
        optionItems = new ArrayList<>();
        switch (requestCode) {
            case 0:
                optionItems.add(getString(R.string.create_delivery_note));
                optionItems.add(getString(R.string.create_invoice));
                optionItems.add(getString(R.string.create_invoice_delivery_note));
                break;
            case 1:
                optionItems.add(getString(R.string.create_invoice));
                break;
            case 2:
                optionItems.add(getString(R.string.adopted));
                optionItems.add(getString(R.string.create_invoice));
                optionItems.add(getString(R.string.set_to_open));
                break;
        }
        // Getting rid of duplicate options
        optionItems = new ArrayList<>(new LinkedHashSet<>(optionItems));
    }

    /**
     * Chooses the timeline filler by state: "draft" and "delivered" each have their own, and any
     * other state leaves the timeline as it is. Putting the constant first means a null state
     * simply matches neither branch instead of throwing.
     */
    private void showHistoryByState() {
        if ("draft".equals(deliveryNote.getState())) {
            showDraftHistory();
        } else if ("delivered".equals(deliveryNote.getState())) {
            showDeliveredHistory();
        }
    }

    /**
     * Opens the preview screen for this note's PDF through the navigation builder and requires
     * deliveryNote to be set. The file name is the delivery_note string, a space, the number and
     * ".pdf"; for example, number 1005 gives that string followed by " 1005.pdf". The mail subject
     * is the delivery_note_no string, a space and the number.
     */
    public void openPreview() {
        final String id = String.valueOf(getDeliveryNote().getId());
        final String defaultFileName = String.format("%s %s%s", getString(R.string.delivery_note), getDeliveryNote().getNumber(), ".pdf");

        NavigationHelper.NavigationBuilder builder = new NavigationHelper.NavigationBuilder("preview");
        PreviewData previewData = new PreviewData().setFlags(7).setTypeAndContent(4, "/deliveryNote", id).setAddress(defaultFileName);
        PreviewData.SendData sendData = new PreviewData.SendData()
                .setSender("/deliveryNote")
                .setContact(id)
                .setCc("deliveryNote")
                .setCategory(getDeliveryNote().getCustomerId())
                .setTemplate(getString(R.string.delivery_note))
                .setAttachmentName(defaultFileName)
                .setSubject(String.format("%s %s", getString(R.string.delivery_note_no), getDeliveryNote().getNumber()));

        // The send data is attached to the preview data before it becomes the bundle that starts
        // the screen.
        builder.withBundle(previewData.setSendData(sendData).toBundle()).start(requireActivity());
    }

    /**
     * Stores the id and switches between the loading and empty states; while the fragment is
     * detached it does nothing, not even store the id. -1 shows the no-data text and hides the
     * details layout, and any other id hides the no-data text and shows progress. It touches
     * cached views, so it must run after onCreateView.
     */
    public void setDeliveryNoteId(long deliveryNoteId) {
        if (getActivity() != null) {
            this.deliveryNoteId = deliveryNoteId;
            if (deliveryNoteId != -1) {
                noDataText.setVisibility(View.GONE);
                UiUtils.showProgress(true, progressView, getActivity());
            } else {
                noDataText.setVisibility(View.VISIBLE);
                orderDetailsLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Notifies the screen-specific listener and closes the host activity. The casts require the
     * host to be DeliveryDetailsActivity, and its tabNum picks the target: 3 goes to the customer
     * details fragment and 4 to the product details fragment, each through its static instance if
     * one exists. Any other value puts a toast flag and the note number on the host's intent.
     */
    public void finishWithResult(final JSONObject responseFail, final int requestCode, final long requestType) {
        if (getActivity() != null) {

            if (((DeliveryDetailsActivity) getActivity()).tabNum == 3) {
                CustomerDetailFragment customerDetailFragment = CustomerDetailFragment.getInstance();
                if (customerDetailFragment != null) {
                    customerDetailFragment.onHistoryDeleted(requestCode, deliveryNote.getId(), deliveryNote.getNumber());
                }
            } else if (((DeliveryDetailsActivity) getActivity()).tabNum == 4) {
                ProductDetailsFragment productDetailsFragment = ProductDetailsFragment.getInstance();
                if (productDetailsFragment != null) {
                    productDetailsFragment.onDeleteSuccess(requestCode, deliveryNote.getId(), deliveryNote.getNumber());
                }
            } else {
                // Writing to getIntent() changes the intent the host activity holds, not a result
                // set through setResult.
                Activity mainActivity = getActivity();
                if (mainActivity != null) {
                    mainActivity.getIntent().putExtra("shouldShowToast", true);
                    mainActivity.getIntent().putExtra("deliverynote", deliveryNote.getNumber());
                }
            }
            // The activity finishes in every branch, even when no listener instance exists.
            getActivity().finish();
        }
    }

    /**
     * Hides progress, then treats HTTP 401 and 423 as an ended session and logs the user out
     * without showing a message. Any other failure, including one with no network response, shows
     * an error message built from the error.
     */
    public void onRequestError(final VolleyError volleyError) {
        if (getActivity() != null) {
            UiUtils.showProgress(false, progressView, getActivity());
            if (volleyError != null && volleyError.networkResponse != null) {
                int statusCode = volleyError.networkResponse.statusCode;
                if (statusCode == 401 || statusCode == 423) {
                    UiUtils.logoutUser(getActivity());
                    return;
                }
            }
            UiUtils.showMessage(getActivity(), UiUtils.getErrorMessage(volleyError, getActivity(),
                    132, null), AppConstants.ERROR_TYPE);
        }
    }

    /**
     * Handles only responses tagged "data", the tag both getDeliveryNoteDetails calls here use;
     * any other tag, a null response or a detached fragment is ignored. The parsed wrapper
     * supplies both the note and its letter elements, and updateViews then redraws the screen.
     */
    public void onDataLoaded(String requestTag, JSONObject response) {
        if (getActivity() != null && response != null && ("data".equals(requestTag))) {
            JsonWrapperObject<DeliveryNotesDetails> deliveryNotesDetailsJsonWrapperObject;

            // Parse details data
            deliveryNotesDetailsJsonWrapperObject = AppUtils.parseDeliveryNotesDetails(response);
            setDeliveryNote(deliveryNotesDetailsJsonWrapperObject.getData().getDeliveryNote());

            // set letterElements data object
            setLetterElements(deliveryNotesDetailsJsonWrapperObject.getData().getLetterElements());

            updateViews();
        }
    }

    /**
     * With changesLocked true, the response's data must hold invoice and deliveryNote objects. It
     * opens the invoice screen with the invoice id as both a string and a long, plus a locked flag
     * derived from the deliveryNote state, then closes this screen. With false, it rebuilds the
     * options for requestCode, broadcasts a refresh and reloads the note under the "data" tag that
     * onDataLoaded accepts; progress stays up until updateViews hides it.
     */
    public void onConvertResponse(JSONObject response, boolean changesLocked, int requestCode) {
        if (getActivity() != null) {
            if (changesLocked) {
                UiUtils.showProgress(false, progressView, getActivity());
                JSONObject dataObject;
                try {
                    dataObject = response.getJSONObject("data");

                    // Open the created invoice
                    new NavigationHelper.NavigationBuilder("invoice")
                            .withString("id", dataObject.getJSONObject("invoice").getString("id"))
                            .withLong("invoiceId", dataObject.getJSONObject("invoice").getLong("id"))
                            .withBoolean("invoiceIsLocked", "locked".equalsIgnoreCase(dataObject.getJSONObject("deliveryNote").getString("state")))
                            .start(requireActivity());
                    getActivity().finish();
                } catch (JSONException e) {
                    // A missing key or a wrong type is only logged; progress is already hidden and
                    // the screen stays open.
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable("DeliveryNoteDetailsFragment", "volleyPostSuccessCallback()", e);
                    }
                }
            } else {
                buildOptions(requestCode);
                sendRefreshBroadcast();

                DeliveryNoteApi.getDeliveryNoteDetails("data", BackendRequest.joinUrl(App.getResolvedUrl(), "deliverynote/",
                        String.valueOf(deliveryNoteId)), "https://app.backoffice.example/deliverynote/" + deliveryNoteId, this, getActivity());
            }
        }
    }

    /**
     * Single dispatcher for every click registered in initViews. Every action first needs a
     * network connection, and without one only a no-internet message is shown.
     */
    @Override
    public void onClick(View view) {
        // Any click within one second of the last accepted one is ignored; for example, taps at
        // 5000 ms and 5600 ms of uptime run only the first. elapsedRealtime does not jump when the
        // wall clock is changed.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // The time is stored before the branches run, so a click that ends up doing nothing still
        // starts the one-second window.
        lastClickTime = SystemClock.elapsedRealtime();
        if (UiUtils.isNetworkAvailable(getActivity())) {
            if (view.getId() == R.id.rltv_show_receipt) {
                if (getActivity() instanceof DeliveryDetailsActivity) {
                    openPreview();
                }
            } else if (view.getId() == R.id.layoutInvoice) {
                // The related order opens only from DeliveryDetailsActivity and only with edit
                // rights on orders; the extras carry the order id parsed from orderProcessText's
                // tag.
                if (getActivity() instanceof DeliveryDetailsActivity && PermissionHelper.canEdit(requireActivity(), "ORDERS")) {
                    try {
                        SharedPrefs.putString("actionBarTitle", "deliveryToOrder", getActivity());

                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                        intent.putExtra("productIdData", Long.valueOf((String) orderProcessText.getTag()));
                        intent.putExtra("orderState", "locked");
                        intent.putExtra("dlvryNoteToOrder", true);

                        // When the host was opened with orderToDeliveryNote set, finishing goes
                        // back to the previous screen instead of starting a new order screen.
                        if (getActivity().getIntent() != null) {
                            if (getActivity().getIntent().getBooleanExtra("orderToDeliveryNote", false)) {
                                getActivity().finish();
                            } else {
                                startActivity(intent);
                            }
                        } else {
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        // A missing or non-numeric tag throws while the id is parsed, and the
                        // exception is only logged.
                        if (AppLog.isLoggingEnabled()) {
                            AppLog.errorWithThrowable("DeliveryNoteDetailsFragment", "onClick()", e);
                        }
                    }
                }
            } else if (view.getId() == R.id.rltv_customer) {
                // Customer details open with shouldHideEditIcon set, and only with edit rights on
                // customers; the row is already disabled when the note has no customer id.
                if (PermissionHelper.canEdit(requireActivity(), "CUSTOMERS")) {
                    Intent intent = new Intent(getActivity(), CustomerDetailsActivity.class);
                    intent.putExtra("customerIdData", deliveryNote.getCustomerId());
                    intent.putExtra("customerNameData", deliveryNote.getCustomerData().getName());
                    intent.putExtra("shouldHideEditIcon", true);
                    startActivity(intent);
                }
            } else if (view.getId() == R.id.txt_options_lbl) {
                // The tag stays false until showDeliveredHistory finds a printed entry and sets it
                // to true; after that the sheet no longer opens.
                if ((boolean) (optionsLabel.getTag()) != true) {
                    showOptionsBottomSheet(optionItems);
                }
            } else if (view.getId() == R.id.layout_convert_to_invoice) {
                try {
                    // Needs manage rights on delivery notes; it posts to the same invoice path,
                    // with the same true and -1, as the create-invoice sheet entry.
                    if (PermissionHelper.canManage(requireActivity(), "DELIVERY_NOTES")) {
                        UiUtils.showProgress(true, progressView, getActivity());

                        DeliveryNoteApi.changeOfferStatus(BackendRequest.joinUrl(App.getResolvedUrl(), "deliverynote/",
                                        String.valueOf(deliveryNote.getId()), "invoice"),
                                "https://app.backoffice.example/deliverynote" + deliveryNoteId, new JSONObject(), this, getActivity(), true, -1);
                    }
                } catch (Exception e) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable("DeliveryNoteDetailsFragment", "onClick()", e);
                    }
                }
            } else if (view.getId() == R.id.layout_btn_delete) {
                if (UiUtils.isNetworkAvailable(getActivity())) {
                    // Deletion needs delete rights on delivery notes; the id comes from the loaded
                    // note, and -1 is passed as the request code.
                    if (PermissionHelper.canDelete(requireActivity(), "DELIVERY_NOTES")) {
                        String spannableString = getString(R.string.delivery_note_delete);
                        String alertDialogTitle = new SpannableStringBuilder(spannableString).toString();
                        String alertDialogMessage = getString(R.string.are_you_sure_want_to_delete_this_delivery_note);
                        showDeleteConfirmation(alertDialogTitle, alertDialogMessage, deliveryNote.getId(),
                                -1);
                    }
                } else {
                    UiUtils.showMessage(getActivity(), getString(R.string.no_internet_connection),
                            AppConstants.ERROR_TYPE);
                }
            }

        } else {
            UiUtils.showMessage(getActivity(), getString(R.string.no_internet_connection), AppConstants.ERROR_TYPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied in onCreate, which runs before onCreateView inflates the layout.
        UiUtils.applyTheme(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the fragment framework adds the returned
        // root view itself.
        View rootView = inflater.inflate(R.layout.fragment_delivery_notes_details, container, false);

        initViews(rootView);

        // Binding must follow initViews, because updateViews writes to the views it caches.
        bindDeliveryNote();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the note every time the fragment resumes unless the id is -1, so details are
        // fetched fresh after returning from any screen opened here; the reply carries the "data"
        // tag.
        if (deliveryNoteId != -1) {
            DeliveryNoteApi.getDeliveryNoteDetails("data", BackendRequest.joinUrl(App.getResolvedUrl(), "deliverynote/",
                            String.valueOf(deliveryNoteId)), "https://app.backoffice.example/deliverynote" + deliveryNoteId, this,
                    getActivity());
        }
    }

    /**
     * Returns null until a note has been set or loaded.
     */
    public DeliveryNotes getDeliveryNote() {
        return deliveryNote;
    }

    /**
     * Only stores the note; it appears on screen once updateViews runs, through bindDeliveryNote
     * or onDataLoaded.
     */
    public void setDeliveryNote(DeliveryNotes deliveryNote) {
        this.deliveryNote = deliveryNote;
    }

    public LetterElements getLetterElements() {
        return letterElements;
    }

    /**
     * Stores the letter elements parsed by onDataLoaded so that callers can read them through
     * getLetterElements.
     */
    public void setLetterElements(LetterElements letterElements) {
        this.letterElements = letterElements;
    }

}
