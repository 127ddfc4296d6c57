/*
 * Shows the details of one offer and lets the user change its state, convert it to an invoice,
 * delete it or open a PDF preview. A load starts in loadOfferById or onResume as an OfferRequests
 * fetch tagged "data", and the parsed result passes through onDataLoaded into setOffer and
 * populateViews. populateViews fills the header fields, up to three custom fields and a four-step
 * timeline, and builds the list of state actions. State changes and deletes are sent through
 * OfferRequests and OfferDeleteRequests with this fragment passed in, and the public callbacks
 * onStateChanged, openParentAfterAction and onLoadError handle the outcomes. Shared state is the
 * current offer, offerId, actionItems and a Boolean tag on the options label that locks the
 * options sheet once the offer is invoiced.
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
import android.text.Spannable;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrarex.online.core.App;
import com.renrarex.online.core.preview.PreviewData;
import com.renrarex.online.old.CustomerDetailsActivity;
import com.renrarex.online.old.OfferDetailsActivity;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.model.History;
import com.renrarex.online.old.model.InfoSectionCustomField;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.LetterElements;
import com.renrarex.online.old.model.Offer;
import com.renrarex.online.old.model.OfferDetails;

import app.account.PermissionHelper;
import app.adapters.BottomSheetAdapter;
import constants.AppConstants;
import app.core.AppUtils;
import app.feedback.RatingEvent;
import app.feedback.RatingHelper;
import app.log.AppLog;
import app.navigation3.NavigationHelper;
import com.android.volley.VolleyError;
import app.request.OfferDeleteRequests;
import app.request.OfferRequests;

import fonts.Typefaces;

import io.github.mthli.knife.KnifeText;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import ui.UiUtils;

import app.network.BackendRequest;

/**
 * Acts as the click listener for every tappable area it binds, and onClick tells them apart by
 * view id. bindViews must run before any method that reads a view field, and onCreateView makes
 * sure it does.
 */
public class OfferDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Action string of the implicit broadcast sent after a state change, so that other screens
     * listening for it can reload their offer lists.
     */
    private static final String REFRESH_OFFER_LIST_ACTION = "refreshOfferAllList";
    /**
     * Holds the letter elements parsed with the offer in onDataLoaded; this class only stores them
     * and hands them out through its getter.
     */
    private LetterElements letterElements;
    /**
     * Elapsed-realtime timestamp of the last tap that onClick accepted, used for its one-second
     * debounce; zero lets the first tap through.
     */
    private long lastClickTime = 0;
    /**
     * State actions shown in the options sheet; stays null until updateTimeline builds the list
     * for an open, accepted or rejected offer.
     */
    private List<String> actionItems = null;
    /**
     * Current offer; null until setOffer or onDataLoaded assigns it, and most display and click
     * code reads it without a null check.
     */
    private Offer offer = null;
    private TextView dateText;
    private TextView adoptedOnLabel;
    private TextView invoiceCreatedLabel;
    private TextView startedAtLabel;
    private TextView sentAtLabel;
    private TextView startedAtText;
    private TextView adoptedOnText;
    private TextView sentAtText;
    private TextView invoiceCreatedText;
    private CircularProgressView progressBar;
    private CardView remarksCardView;
    private KnifeText remarksText;
    private ImageView circleImage1;
    private ImageView circleImage2;
    private ImageView circleImage4;
    private ImageView circleImage3;
    private TextView amountText;
    private TextView accountNumberText;
    private TextView customerText;
    private TextView optionsLabelText;
    private ImageButton customerArrowButton;
    private RelativeLayout detailsLayout;
    private TextView noDataText;
    private View lineView1;
    private View lineView2;
    private View lineView4;
    private RelativeLayout customerLayout;
    private CardView convertCardView;
    /**
     * Id passed to the last loadOfferById call; it builds the reload URLs in onStateChanged and
     * onResume, and -1 means there is no offer to show.
     */
    private long offerId;
    private TextView customField1LabelText;
    private TextView customField1ValueText;
    private TextView customField3LabelText;
    private TextView customField3ValueText;
    private TextView customField2LabelText;
    private TextView customField2ValueText;

    /**
     * Looks up every view, attaches this fragment as the click listener and applies the primary or
     * secondary typeface. Labels that are only styled here stay local variables, while views that
     * later code updates are kept in fields.
     */
    private void bindViews(@NonNull final View view) {
        progressBar = view.findViewById(R.id.id_progress_bar);
        noDataText = view.findViewById(R.id.txt_no_data);
        detailsLayout = view.findViewById(R.id.rltv_offer_details_layout);
        TextView amountLabel = view.findViewById(R.id.txt_offer_amount_lbl);
        amountText = view.findViewById(R.id.txt_offer_amount);
        optionsLabelText = view.findViewById(R.id.txt_options_lbl);
        // The down arrow marks the label as the control that opens the options sheet, and
        // tintDrawables then colors that arrow with the primary color.
        optionsLabelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_mid, 0);
        tintDrawables(optionsLabelText);
        // onClick casts this tag to Boolean, so it has to be set before the first tap; false means
        // the state options may be opened.
        optionsLabelText.setTag(false);
        optionsLabelText.setOnClickListener(this);
        optionsLabelText.setText(getString(R.string.offers));
        accountNumberText = view.findViewById(R.id.txt_account_number);
        customerLayout = view.findViewById(R.id.rltv_customer);
        customerLayout.setOnClickListener(this);
        view.findViewById(R.id.rltv_show_receipt).setOnClickListener(this);
        TextView customerLabel = view.findViewById(R.id.txt_customer_lbl);
        customerText = view.findViewById(R.id.txt_customer);
        TextView offerLabel = view.findViewById(R.id.txt_offer);
        TextView accountNumberLabel = view.findViewById(R.id.txt_account_number_lbl);
        accountNumberText = view.findViewById(R.id.txt_account_number);
        TextView dateLabel = view.findViewById(R.id.txt_date_lbl);
        dateText = view.findViewById(R.id.txt_date);
        startedAtLabel = view.findViewById(R.id.txt_started_at_lbl);
        sentAtLabel = view.findViewById(R.id.txt_sent_at_lbl);
        adoptedOnLabel = view.findViewById(R.id.txt_adopted_on_lbl);
        invoiceCreatedLabel = view.findViewById(R.id.txt_invoice_created_lbl);
        circleImage1 = view.findViewById(R.id.img_circle_1);
        circleImage2 = view.findViewById(R.id.img_circle_2);
        circleImage4 = view.findViewById(R.id.img_circle_4);
        circleImage3 = view.findViewById(R.id.img_circle_3);
        lineView1 = view.findViewById(R.id.view_1);
        lineView2 = view.findViewById(R.id.view_2);
        lineView4 = view.findViewById(R.id.view_4);
        startedAtText = view.findViewById(R.id.txt_started_at);
        adoptedOnText = view.findViewById(R.id.txt_adopted_on);
        sentAtText = view.findViewById(R.id.txt_sent_at);
        invoiceCreatedText = view.findViewById(R.id.txt_invoice_created);
        remarksCardView = view.findViewById(R.id.remarks_card_view);
        TextView remarksLabel = view.findViewById(R.id.txt_remarks_lbl);
        remarksText = view.findViewById(R.id.txt_remarks);
        customerArrowButton = view.findViewById(R.id.img_btn_customer_right_arrow);
        LinearLayout convertLayout = view.findViewById(R.id.layout_convert_to_invoice);
        // The background of the convert button must be a shape drawable, or this cast throws; its
        // fill is then set to light blue in code.
        GradientDrawable gradientDrawable = (GradientDrawable) convertLayout.getBackground();
        gradientDrawable.setColor(UiUtils.getColor(getActivity(), R.color.light_blue));
        convertLayout.setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.img_sync)).setImageResource(R.drawable.convert);
        TextView convertToInvoiceText = view.findViewById(R.id.txt_convert_to_invoice);
        convertCardView = view.findViewById(R.id.convert_to_invoice_card_view);
        view.findViewById(R.id.layout_btn_delete).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.img_delete)).setImageResource(R.drawable.delete_red);
        TextView deleteText = view.findViewById(R.id.text_view_delete);
        deleteText.setTypeface(Typefaces.primaryTypeface);
        deleteText.setText(getString(R.string.delete_offer));
        customField1LabelText = view.findViewById(R.id.txt_of_cust_field1_lbl);
        customField1ValueText = view.findViewById(R.id.txt_of_cust_field1_val);
        customField2LabelText = view.findViewById(R.id.txt_of_cust_field2_lbl);
        customField2ValueText = view.findViewById(R.id.txt_of_cust_field2_val);
        customField3LabelText = view.findViewById(R.id.txt_of_cust_field3_lbl);
        customField3ValueText = view.findViewById(R.id.txt_of_cust_field3_val);
        noDataText.setTypeface(Typefaces.primaryTypeface);
        amountLabel.setTypeface(Typefaces.primaryTypeface);
        amountText.setTypeface(Typefaces.primaryTypeface);
        optionsLabelText.setTypeface(Typefaces.primaryTypeface);
        accountNumberText.setTypeface(Typefaces.secondaryTypeface);
        customerLabel.setTypeface(Typefaces.primaryTypeface);
        customerText.setTypeface(Typefaces.secondaryTypeface);
        offerLabel.setTypeface(Typefaces.secondaryTypeface);
        startedAtLabel.setTypeface(Typefaces.secondaryTypeface);
        sentAtLabel.setTypeface(Typefaces.secondaryTypeface);
        adoptedOnLabel.setTypeface(Typefaces.secondaryTypeface);
        invoiceCreatedLabel.setTypeface(Typefaces.secondaryTypeface);
        startedAtText.setTypeface(Typefaces.secondaryTypeface);
        adoptedOnText.setTypeface(Typefaces.secondaryTypeface);
        sentAtText.setTypeface(Typefaces.secondaryTypeface);
        invoiceCreatedText.setTypeface(Typefaces.secondaryTypeface);
        noDataText.setTypeface(Typefaces.secondaryTypeface);
        accountNumberLabel.setTypeface(Typefaces.primaryTypeface);
        dateLabel.setTypeface(Typefaces.primaryTypeface);
        dateText.setTypeface(Typefaces.secondaryTypeface);
        remarksLabel.setTypeface(Typefaces.primaryTypeface);
        remarksText.setTypeface(Typefaces.secondaryTypeface);
        convertToInvoiceText.setTypeface(Typefaces.primaryTypeface);
        customField1LabelText.setTypeface(Typefaces.primaryTypeface);
        customField1ValueText.setTypeface(Typefaces.secondaryTypeface);
        customField3LabelText.setTypeface(Typefaces.primaryTypeface);
        customField3ValueText.setTypeface(Typefaces.secondaryTypeface);
        customField2LabelText.setTypeface(Typefaces.primaryTypeface);
        customField2ValueText.setTypeface(Typefaces.secondaryTypeface);
    }

    /**
     * Marks a timeline step as the current one: a light blue circle with a light blue stroke and
     * label, plus an optional connector line in the same color. Every caller in this class passes
     * null for the line.
     */
    private void setStepOutlined(final ImageView circleView, final TextView labelView, final View lineTabView) {
        circleView.setBackgroundResource(R.drawable.blank_circle);
        // getCurrent returns the active child drawable when the circle resource is a state or
        // level container, so the cast and the color calls act on the shape that is actually
        // drawn.
        final GradientDrawable currentBackgroundDrawable = (GradientDrawable) circleView.getBackground().getCurrent();
        currentBackgroundDrawable.setColor(UiUtils.getColor(getActivity(), R.color.light_blue));
        currentBackgroundDrawable.setStroke(1, UiUtils.getColor(getActivity(), R.color.light_blue));
        if (lineTabView != null) {
            lineTabView.setBackgroundColor(UiUtils.getColor(getActivity(), R.color.light_blue));
        }
        labelView.setTextColor(UiUtils.getColor(getActivity(), R.color.light_blue));
    }

    /**
     * Marks a timeline step as reached or not yet reached: the circle is filled and stroked with
     * the given color, and the label is reset to black. Callers use grey for steps still ahead,
     * light blue for steps passed, and green or red for the final step.
     */
    private void setStepFilled(@NonNull final ImageView circleView, @NonNull final TextView labelView, @ColorRes final int colorId) {
        circleView.setBackgroundResource(R.drawable.filled_circle);
        final GradientDrawable currentBackgroundDrawable = (GradientDrawable) circleView.getBackground().getCurrent();
        currentBackgroundDrawable.setColor(UiUtils.getColor(getActivity(), colorId));
        labelView.setTextColor(UiUtils.getColor(getActivity(), R.color.h2_list_lbl_black));
        currentBackgroundDrawable.setStroke(1, UiUtils.getColor(getActivity(), colorId));
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Runs when the delete button of the confirmation dialog is pressed. It closes the dialog,
     * shows the progress view and sends the DELETE request for the offer URL with this fragment
     * and the position passed along.
     */
    private void deleteOffer(long offerId, int position, DialogInterface dialog, int id) {
        dialog.cancel();
        UiUtils.setProgressVisible(true, progressBar, getActivity());
        OfferDeleteRequests.deleteOffer(BackendRequest.joinUrl(App.getResolvedUrl(), "offer/", String.valueOf(offerId)), "https://portal.example/offers", getActivity(), position, offerId, this);
    }

    /**
     * Turns a tapped row of the options sheet back into a backend state by comparing its text with
     * the same string resources that buildActionItems used. Example: in an open offer's list,
     * index 1 is the convert_invoiced text, so the request sets "invoiced" with the flag true and
     * position -1. The sheet is dismissed in every case, including a null offer or a JSON error.
     */
    private void onOptionSelected(@NonNull final List<String> options, @NonNull final BottomSheetDialog bottomSheetDialog, @NonNull final AdapterView<?> adapterView, @Nullable final View view, final int which, long id) {
        try {
            final String action = options.get(which);
            if (offer != null) {
                UiUtils.setProgressVisible(true, progressBar, getActivity());
                if (action.equals(getString(R.string.adopted))) {
                    // The trailing number is the buildActionItems case for the new state (0 open,
                    // 1 accepted, 2 rejected), and the boolean marks an invoice conversion;
                    // onStateChanged takes the same pair.
                    OfferRequests.changeOfferStatus(BackendRequest.joinUrl(App.getResolvedUrl(), "offer/", String.valueOf(offer.getId()),
                            "state"), "https://portal.example/offer/" + offerId, new JSONObject().put("state", "accepted"), OfferDetailsFragment.this, getActivity(), false, 1);
                } else if (action.equals(getString(R.string.convert_invoiced))) {
                    OfferRequests.changeOfferStatus(BackendRequest.joinUrl(App.getResolvedUrl(), "offer/", String.valueOf(offer.getId()),
                            "state"), "https://portal.example/offer/" + offerId, new JSONObject().put("state", "invoiced"), OfferDetailsFragment.this, getActivity(), true, -1);
                } else if (action.equals(getString(R.string.rejected))) {
                    OfferRequests.changeOfferStatus(BackendRequest.joinUrl(App.getResolvedUrl(), "offer/", String.valueOf(offer.getId()),
                            "state"), "https://portal.example/offer/" + offerId, new JSONObject().put("state", "rejected"), OfferDetailsFragment.this, getActivity(), false, 2);
                } else if (action.equals(getString(R.string.set_to_open))) {
                    OfferRequests.changeOfferStatus(BackendRequest.joinUrl(App.getResolvedUrl(), "offer/", String.valueOf(offer.getId()),
                            "state"), "https://portal.example/offer/" + offerId, new JSONObject().put("state", "open"), OfferDetailsFragment.this, getActivity(), false, 0);
                }
            }
        } catch (JSONException e) {
            // JSONObject.put only throws for keys or values JSON cannot hold, and the failure is
            // just logged; no request has been sent at that point.
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(OfferDetailsFragment.class.getSimpleName(), "openOptionsBottomSheet()", e);
            }
        }
        bottomSheetDialog.dismiss();
    }

    /**
     * Shows the given labels in a bottom sheet list. The click lambda captures the same list and
     * dialog, so a tapped index always refers to exactly the text the adapter shows.
     */
    private void showOptionsSheet(List<String> options) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        if (bottomSheetDialog.getWindow() != null) {
            // Lets the sheet's window draw the system bar backgrounds itself; the flag is only
            // added when the dialog already has a window.
            bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        View sheetView = View.inflate(getActivity(), R.layout.bottom_sheet, null);
        ListView itemListView = sheetView.findViewById(R.id.item_list_view);
        itemListView.setAdapter(new BottomSheetAdapter(getActivity(), options));
        itemListView.setOnItemClickListener((adapterView, view, which, id) -> onOptionSelected(options, bottomSheetDialog, adapterView, view, which, id));
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Sends an implicit broadcast with the refresh action; requireActivity throws if the fragment
     * is no longer attached.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent(REFRESH_OFFER_LIST_ACTION);
        requireActivity().sendBroadcast(intent);
    }

    /**
     * Sets the options label to the display text for a backend state; a state other than these
     * four leaves the label unchanged.
     */
    private void updateStateLabel(@NonNull final String state) {
        switch (state) {
            case "open":
                optionsLabelText.setText(getString(R.string.open));
                break;

            case "accepted":
                optionsLabelText.setText(getString(R.string.suppose));
                break;

            case "rejected":
                optionsLabelText.setText(getString(R.string.rejected_on));
                break;

            case "invoiced":
                optionsLabelText.setText(getString(R.string.invoice_created));
                break;
        }
    }

    /**
     * Displays an offer that was handed in through setOffer before the view existed; onCreateView
     * calls it right after bindViews, and it does nothing while offer is null.
     */
    private void applyOffer() {
        if (offer != null) {
            setOffer(offer);
            populateViews();
        }
    }

    /**
     * Copies the current offer into the views. It needs bound views and a non-null offer, and it
     * does nothing once the fragment has lost its activity. The timeline and the action list are
     * only refreshed when the offer has a history.
     */
    private void populateViews() {
        if (getActivity() != null) {
            // The host must be an OfferDetailsActivity because of this cast; its edit menu item is
            // hidden for invoiced offers and may still be null before the menu exists.
            MenuItem item = ((OfferDetailsActivity) getActivity()).editMenuItem;
            if (item != null) {
                item.setVisible(!"invoiced".equals(offer.getState()));
            }
            // Without a customer id there is no customer screen to open, so the row is disabled
            // and its arrow hidden, while still keeping its space in the layout.
            if (offer.getCustomerId() == null) {
                customerLayout.setEnabled(false);
                customerArrowButton.setVisibility(View.INVISIBLE);
            } else {
                customerLayout.setEnabled(true);
                customerArrowButton.setVisibility(View.VISIBLE);
            }
            customerText.setText(offer.getCustomerData().getName());
            amountText.setText(UiUtils.formatCurrency(offer.getTotalGross()));
            accountNumberText.setText(offer.getNumber());
            dateText.setText(UiUtils.formatDisplayDate(offer.getDate()));
            detailsLayout.setVisibility(View.VISIBLE);
            // Notes are treated as HTML and rendered by KnifeText; the whole remarks card is
            // hidden when the notes are null or empty.
            if ((offer.getNotes() != null) && (!"".equals(offer.getNotes()))) {
                remarksText.fromHtml(offer.getNotes() != null ? offer.getNotes() : "");
                remarksCardView.setVisibility(View.VISIBLE);
            } else {
                remarksCardView.setVisibility(View.GONE);
            }

            // The label is set from the state first, and updateTimeline may then override it, as
            // the invoiced timeline does with its own text and check icon.
            updateStateLabel(offer.getState());
            updateCustomFields();
            if (offer.getHistory() != null) {
                updateTimeline();
            }

            // Hides the progress view that loading, state changes or deletion turned on, so a
            // successful reload always ends the spinner.
            UiUtils.setProgressVisible(false, progressBar, getActivity());
        }
    }

    /**
     * Fills the three fixed label and value slots from the offer's custom fields in list order. A
     * field is used only when it is active and has a label or a value. Example: [inactive A,
     * active B, active C with empty label and value, active D, E, F] fills slots with B, D and E,
     * and F is dropped.
     */
    private void updateCustomFields() {
        // Every slot is hidden first, so slots left over from a previously shown offer do not keep
        // stale text when the new offer has fewer fields.
        customField1LabelText.setVisibility(View.GONE);
        customField1ValueText.setVisibility(View.GONE);
        customField2LabelText.setVisibility(View.GONE);
        customField2ValueText.setVisibility(View.GONE);
        customField3LabelText.setVisibility(View.GONE);
        customField3ValueText.setVisibility(View.GONE);
        List<InfoSectionCustomField> infoSectionCustomFields = offer.getInfoSectionCustomFields();
        TextView[] labels = { customField1LabelText, customField2LabelText, customField3LabelText };
        TextView[] values = { customField1ValueText, customField2ValueText, customField3ValueText };
        int fieldIndex = 0;
        int number_of_field = infoSectionCustomFields.size();
        int i = 0;
        while (i < number_of_field) {
            InfoSectionCustomField field = infoSectionCustomFields.get(i);
            if ((field.isActive())
                    && ((!TextUtils.isEmpty(field.getLabel())
                    || (!TextUtils.isEmpty(field.getValue()))))) {
                // Once three slots are used, the loop still walks the remaining fields but assigns
                // nothing more.
                if (fieldIndex <= 2) {
                    labels[fieldIndex].setText(field.getLabel());
                    values[fieldIndex].setText(field.getValue());
                    labels[fieldIndex].setVisibility(View.VISIBLE);
                    values[fieldIndex].setVisibility(View.VISIBLE);
                    fieldIndex++;
                }
            }
            i++;
        }
    }

    /**
     * Multiplies each compound drawable of the view with the primary color. It has to run after
     * the drawables are set; the check icon that showInvoicedTimeline sets later is not tinted by
     * this call.
     */
    private void tintDrawables(TextView target) {
        for (Drawable drawable : target.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.colorPrimary),
                        PorterDuff.Mode.MULTIPLY
                );
            }
        }
    }

    private void showAcceptedTimeline() {
        // indexOf compares through History.equals against an entry built from only the state name
        // and finds the first match; -1 leaves the previous date text in place.
        int indexOfOpenedBefore = offer.getHistory().indexOf(new History("open"));
        if (indexOfOpenedBefore != -1) {
            startedAtText.setText(UiUtils.formatDate(offer.getHistory().get(indexOfOpenedBefore).getDate()));
        }
        int indexOfAdoptedOnBefore = offer.getHistory().indexOf(new History("accepted"));
        if (indexOfAdoptedOnBefore != -1) {
            adoptedOnText.setText(UiUtils.formatDate(offer.getHistory().get(indexOfAdoptedOnBefore).getDate()));
        }
        // For an accepted offer, the start step is filled light blue, the accepted step is
        // outlined as current, and the invoice step is grey because it is not reached yet.
        invoiceCreatedLabel.setText(getString(R.string.invoice_created_short));
        invoiceCreatedText.setText("");

        setStepFilled(circleImage1, startedAtLabel, R.color.light_blue);
        setStepOutlined(circleImage2, adoptedOnLabel, null);
        setStepFilled(circleImage3, invoiceCreatedLabel, R.color.shapes_bg_color_grey);
    }

    /**
     * An invoiced offer is final. The options label shows a check icon, and its tag becomes true,
     * so onClick no longer opens the options sheet. All three steps are filled, and the invoice
     * step, its label and its date are green.
     */
    private void showInvoicedTimeline() {
        optionsLabelText.setText(getString(R.string.invoice_created));
        optionsLabelText.setTag(true);
        optionsLabelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_circle, 0);
        optionsLabelText.setVisibility(View.VISIBLE);
        int indexOfOpenedBefore = offer.getHistory().indexOf(new History("open"));
        if (indexOfOpenedBefore != -1) {
            startedAtText.setText(UiUtils.formatDate(offer.getHistory().get(indexOfOpenedBefore).getDate()));
        }
        int indexOfAdoptedOnBefore = offer.getHistory().indexOf(new History("accepted"));
        if (indexOfAdoptedOnBefore != -1) {
            adoptedOnText.setText(UiUtils.formatDate(offer.getHistory().get(indexOfAdoptedOnBefore).getDate()));
        }
        int indexOfInvoicedOnBefore = offer.getHistory().indexOf(new History("invoiced"));
        if (indexOfInvoicedOnBefore != -1) {
            invoiceCreatedText.setText(UiUtils.formatDate(offer.getHistory().get(indexOfInvoicedOnBefore).getDate()));
        }
        invoiceCreatedText.setTextColor(UiUtils.getColor(getActivity(), R.color.green_color));
        setStepFilled(circleImage1, startedAtLabel, R.color.light_blue);
        setStepFilled(circleImage2, adoptedOnLabel, R.color.light_blue);
        setStepFilled(circleImage3, invoiceCreatedLabel, R.color.green_color);
        invoiceCreatedLabel.setTextColor(UiUtils.getColor(getActivity(), R.color.green_color));
    }

    /**
     * For a rejected offer, the third step is relabeled as the rejection and colored red along
     * with its date. The start date comes from the offer's own date rather than from an "open"
     * history entry.
     */
    private void showRejectedTimeline() {
        startedAtText.setText(UiUtils.formatDate(offer.getDate()));
        int indexOfAdoptedOnBefore = offer.getHistory().indexOf(new History("accepted"));
        if (indexOfAdoptedOnBefore != -1) {
            adoptedOnText.setText(UiUtils.formatDate(offer.getHistory().get(indexOfAdoptedOnBefore).getDate()));
        }
        int indexOfRejectedOnBefore = offer.getHistory().indexOf(new History("rejected"));
        if (indexOfRejectedOnBefore != -1) {
            invoiceCreatedText.setText(UiUtils.formatDate(offer.getHistory().get(indexOfRejectedOnBefore).getDate()));
        }
        setStepFilled(circleImage1, startedAtLabel, R.color.light_blue);
        setStepFilled(circleImage2, adoptedOnLabel, R.color.light_blue);
        setStepFilled(circleImage3, invoiceCreatedLabel, R.color.red);
        invoiceCreatedLabel.setTextColor(UiUtils.getColor(getActivity(), R.color.red));
        invoiceCreatedText.setTextColor(UiUtils.getColor(getActivity(), R.color.red));
        invoiceCreatedLabel.setText(getString(R.string.rejected_on));
    }

    /**
     * Marks the sent or printed step as current and shows its date, and greys out and clears the
     * other three steps. updateTimeline calls this before the state-specific method, which then
     * recolors steps one to three.
     */
    private void showSentTimeline(@NonNull final String date) {
        sentAtText.setText(UiUtils.formatDate(date));
        adoptedOnText.setText("");
        invoiceCreatedLabel.setText(getString(R.string.invoice_created_short));
        invoiceCreatedText.setText("");

        setStepOutlined(circleImage4, sentAtLabel, null);
        setStepFilled(circleImage1, startedAtLabel, R.color.shapes_bg_color_grey);
        setStepFilled(circleImage2, adoptedOnLabel, R.color.shapes_bg_color_grey);
        setStepFilled(circleImage3, invoiceCreatedLabel, R.color.shapes_bg_color_grey);
    }

    /**
     * For an open offer, the start step is outlined as current with its date taken from the first
     * "open" history entry; the accepted and invoice steps are grey and their dates are cleared.
     */
    private void showOpenTimeline() {
        startedAtLabel.setTextColor(UiUtils.getColor(getActivity(), R.color.light_blue));
        int indexOfOpenedBefore = offer.getHistory().indexOf(new History("open"));
        if (indexOfOpenedBefore != -1) {
            startedAtText.setText(UiUtils.formatDate(offer.getHistory().get(indexOfOpenedBefore).getDate()));
        }
        adoptedOnText.setText("");
        invoiceCreatedLabel.setText(getString(R.string.invoice_created_short));
        invoiceCreatedText.setText("");

        setStepOutlined(circleImage1, startedAtLabel, null);
        setStepFilled(circleImage2, adoptedOnLabel, R.color.shapes_bg_color_grey);
        setStepFilled(circleImage3, invoiceCreatedLabel, R.color.shapes_bg_color_grey);
    }

    /**
     * Builds the actions offered in each state, always leaving out the action for the current
     * state: 0 open, 1 accepted, 2 rejected. Any other value gives an empty list.
     */
    private void buildActionItems(int position) {
        actionItems = new ArrayList<>();
        switch (position) {
            case 0:
                actionItems.add(getString(R.string.adopted));
                actionItems.add(getString(R.string.convert_invoiced));
                actionItems.add(getString(R.string.rejected));
                break;
            case 1:
                actionItems.add(getString(R.string.convert_invoiced));
                actionItems.add(getString(R.string.rejected));
                actionItems.add(getString(R.string.set_to_open));
                break;
            case 2:
                actionItems.add(getString(R.string.adopted));
                actionItems.add(getString(R.string.convert_invoiced));
                actionItems.add(getString(R.string.set_to_open));
                break;
            default:
                break;
        }
        // A LinkedHashSet keeps the first occurrence of each text in order, so two resources with
        // the same text become one row; onOptionSelected matches by text, so the rows still map to
        // the right state.
        Set<String> actionSet = new LinkedHashSet<>(actionItems);
        actionItems = new ArrayList<>(actionSet);
    }

    /**
     * Redraws the four-step timeline. The sent step comes first: the first history entry whose
     * state is "printed" or "sent" (ignoring case) outlines it with that entry's date, and without
     * such an entry it is greyed. Then the method for the offer's state paints the other steps and
     * rebuilds actionItems.
     */
    private void updateTimeline() {
        boolean found = false;
        if (offer.getHistory() != null) {
            for (int i = 0; i < offer.getHistory().size(); i++) {
                if (offer.getHistory().get(i).getState().equalsIgnoreCase("printed") || offer.getHistory().get(i).getState().equalsIgnoreCase("sent")) {
                    showSentTimeline(offer.getHistory().get(i).getDate());
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            setStepInactive();
        }
        // The invoice date color is reset to grey before branching, because the invoiced and
        // rejected branches recolor it and a recolor would otherwise survive a later redraw.
        invoiceCreatedText.setTextColor(UiUtils.getColor(getActivity(), R.color.light_grey_c));
        if ("open".equals(offer.getState())) {
            showOpenTimeline();
            buildActionItems(0);
        } else if ("accepted".equals(offer.getState())) {
            buildActionItems(1);
            showAcceptedTimeline();
        } else if ("invoiced".equals(offer.getState())) {
            // Invoiced offers cannot be converted again, so the convert card is hidden and no
            // action list is built; the options sheet is locked by the label tag instead.
            convertCardView.setVisibility(View.GONE);
            showInvoicedTimeline();
        } else if ("rejected".equals(offer.getState())) {
            buildActionItems(2);
            showRejectedTimeline();
        }
    }

    /**
     * Greys out the sent step when the history holds no sent or printed entry.
     */
    private void setStepInactive() {
        setStepFilled(circleImage4, sentAtLabel, R.color.shapes_bg_color_grey);
    }

    /**
     * Asks for confirmation before a delete. The dialog cannot be cancelled from outside, so only
     * its buttons close it, and Delete goes on to deleteOffer with the given id and position.
     */
    public void showDeleteDialog(String title, String message, final long offerId, final int position) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogStyle);
        alertDialogBuilder.setTitle(AppUtils.createTitleSpan(title, getActivity()));
        alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.delete), (dialog, which) -> deleteOffer(offerId, position, dialog, which));
        alertDialogBuilder.setCancelable(false).setNegativeButton(getString(R.string.cancel_dialog), (dialog, which) -> cancelDialog(dialog, which));
        AlertDialog alert = alertDialogBuilder.create();
        // The buttons are fetched only after show(), because an AlertDialog creates its buttons
        // while it is shown, and getButton would return null before that.
        alert.show();
        AppUtils.styleDialogButtons(alert, getActivity());
        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setAllCaps(false);
        positiveButton.setTextColor(UiUtils.getColor(getActivity(), R.color.red));
        positiveButton.setTypeface(Typefaces.primaryTypeface);
        Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setAllCaps(false);
        negativeButton.setTypeface(Typefaces.primaryTypeface);
        negativeButton.setTextColor(UiUtils.getColor(getActivity(), R.color.light_blue));
    }

    public LetterElements getLetterElements() {
        return letterElements;
    }

    public Offer getOffer() {
        return offer;
    }

    public void setLetterElements(LetterElements letterElements) {
        this.letterElements = letterElements;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    /**
     * Opens the preview screen for the offer's PDF. The file name is the offer title, a space, the
     * number and ".pdf", so a title "T" and number "1005" give "T 1005.pdf". The email subject
     * uses the offer_no text followed by the number. The offer must already be loaded.
     */
    public void showPreview() {
        String title = getString(R.string.offer);
        String id = String.valueOf(getOffer().getId());
        String pdf = String.format("%s %s%s", title, getOffer().getNumber(), ".pdf");
        new NavigationHelper.NavigationBuilder("preview")
                .withBundle(new PreviewData().setFlags(7)
                        .setTypeAndContent(4, "/offer", id).setAddress(pdf)
                        .setSendData(new PreviewData.SendData().setSender("/offer").setContact(id)
                                .setCc("offer").setCategory(getOffer().getCustomerId()).setTemplate(title)
                                .setAttachmentName(pdf).setSubject(String.format("%s %s", getString(R.string.offer_no), getOffer().getNumber())))
                        .toBundle()).start(requireActivity());
    }

    /**
     * Remembers the id and starts an asynchronous fetch tagged "data", which is the path
     * onDataLoaded handles. An id of -1 shows the no-data text and hides the details. Nothing
     * happens, not even storing the id, while the fragment has no activity.
     */
    public void loadOfferById(long offerId) {
        if (getActivity() != null) {
            this.offerId = offerId;
            if (offerId != -1) {
                noDataText.setVisibility(View.GONE);
                UiUtils.setProgressVisible(true, progressBar, getActivity());
                OfferRequests.getOfferDocument("data", BackendRequest.joinUrl(App.getResolvedUrl(), "offer/", String.valueOf(offerId)),
                        "https://portal.example/offer/" + offerId, this, getActivity());
            } else {
                noDataText.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Finishes the screen after a successful action and tells whoever opened it, based on the
     * host's tabNum. Tab 3 notifies the customer detail fragment, tab 4 the product details
     * fragment, and any other tab puts toast extras on the host's intent. The current offer must
     * be non-null, since its id and number are read.
     */
    public void openParentAfterAction(JSONObject response, int id, long offerId) {
        if (getActivity() != null) {
            if (((OfferDetailsActivity) getActivity()).tabNum == 3) {
                CustomerDetailFragment customerDetailFragment = CustomerDetailFragment.getInstance();
                if (customerDetailFragment != null) {
                    customerDetailFragment.onHistoryDeleted(id, offer.getId(), offer.getNumber());
                }
            } else if (((OfferDetailsActivity) getActivity()).tabNum == 4) {
                ProductDetailsFragment productDetailsFragment = ProductDetailsFragment.getInstance();
                if (productDetailsFragment != null) {
                    productDetailsFragment.onDeleteSuccess(id, offer.getId(), offer.getNumber());
                }
            } else {
                Activity oldMainActivity = getActivity();
                if (oldMainActivity != null) {
                    oldMainActivity.getIntent().putExtra("shouldShowToast", true);
                    oldMainActivity.getIntent().putExtra("offer", offer.getNumber());
                }
            }
            getActivity().finish();
        }
    }

    /**
     * Hides the progress view and reports a failed request. A 401 or 423 response leads to the
     * login screen without a message, and every other error, including a null one, is shown as an
     * error message.
     */
    public void onLoadError(VolleyError error) {
        if (getActivity() != null) {
            UiUtils.setProgressVisible(false, progressBar, getActivity());
            if (error != null) {
                // Unauthorized or locked session: send the user back to login
                if ((error.networkResponse != null) &&
                        ((error.networkResponse.statusCode == 401) || (error.networkResponse.statusCode == 423))) {
                    UiUtils.redirectToLogin(getActivity());
                    return;
                }
            }

            UiUtils.showMessage(getActivity(), UiUtils.getErrorMessage(error, getActivity(), 110, null), AppConstants.MESSAGE_ERROR);
        }
    }

    /**
     * Handles a finished fetch. Only the "data" path is processed: the wrapper is parsed, the
     * offer and letter elements are stored, and the views are filled. A null response or another
     * path is ignored.
     */
    public void onDataLoaded(String restServicePath, JSONObject response) {
        if (getActivity() != null) {
            if (response != null) {
                if ("data".equals(restServicePath)) {
                    JsonWrapperObject<OfferDetails> dataWrapper = AppUtils.parseOfferDetails(response);
                    setOffer(dataWrapper.getData().getOffer());
                    setLetterElements(dataWrapper.getData().getLetterElements());
                    populateViews();
                }
            }
        }
    }

    /**
     * Handles a successful state change. For an ordinary change, the action list is rebuilt for
     * the new position, other lists are told to refresh, and the offer is fetched again, with the
     * progress view staying on until populateViews hides it. For an invoice conversion, the new
     * invoice is opened and this screen closes.
     */
    public void onStateChanged(JSONObject response, boolean isConvertingToInvoice, int position) {
        if (getActivity() != null) {
            if (!isConvertingToInvoice) {
                buildActionItems(position);
                sendRefreshBroadcast();
                OfferRequests.getOfferDocument("data", BackendRequest.joinUrl(App.getResolvedUrl(), "offer/", String.valueOf(offerId)),
                        "https://portal.example/offer/" + offerId, this, getActivity());
            } else {
                UiUtils.setProgressVisible(false, progressBar, getActivity());
                try {
                    // data.invoiceId is read twice, as a string for the id and as a long for
                    // invoiceId; if it is missing, the JSONException is logged and the screen
                    // stays open with the progress view already hidden.
                    new NavigationHelper.NavigationBuilder("invoice")
                            .withString("id", response.getJSONObject("data").getString("invoiceId"))
                            .withLong("invoiceId", response.getJSONObject("data").getLong("invoiceId"))
                            .withBoolean("invoiceIsLocked", false).start(requireActivity());
                    getActivity().finish();
                } catch (JSONException e) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable(OfferDetailsFragment.class.getSimpleName(), "volleyPostSuccessCallback()", e);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // The network check guards every branch, so without a connection no tapped action runs and
        // only the error message appears.
        if (UiUtils.isNetworkAvailable(getActivity())) {
            if (view.getId() == R.id.rltv_show_receipt) {
                if (getActivity() instanceof OfferDetailsActivity) {
                    showPreview();
                }
            } else if (view.getId() == R.id.rltv_customer) {
                // The customer screen opens only for users allowed to edit customers, and its edit
                // icon is hidden; nothing happens otherwise.
                if (PermissionHelper.canEdit(requireActivity(), "CUSTOMERS")) {
                    Intent intent = new Intent(getActivity(), CustomerDetailsActivity.class);
                    intent.putExtra("customerIdData", offer.getCustomerId());
                    intent.putExtra("customerNameData", offer.getCustomerData().getName());
                    intent.putExtra("shouldHideEditIcon", true);
                    startActivity(intent);
                }
            } else if (view.getId() == R.id.txt_options_lbl) {
                // The sheet opens only when the user may manage offers and the label tag is still
                // false, meaning the offer is not invoiced.
                if (PermissionHelper.canManage(requireActivity(), "OFFERS") && !(Boolean) optionsLabelText.getTag()) {
                    showOptionsSheet(actionItems);
                }
            } else if (view.getId() == R.id.layout_convert_to_invoice) {
                if (PermissionHelper.canManage(requireActivity(), "OFFERS")) {
                    try {
                        UiUtils.setProgressVisible(true, progressBar, getActivity());
                        // Sends the same "invoiced" request as the sheet's convert option, so the
                        // result also goes through the conversion branch of onStateChanged.
                        OfferRequests.changeOfferStatus(BackendRequest.joinUrl(App.getResolvedUrl(), "offer/", String.valueOf(offer.getId()),
                                "state"), "https://portal.example/offer/" + offerId, new JSONObject().put("state", "invoiced"), this, getActivity(), true, -1);
                    } catch (JSONException e) {
                        if (AppLog.isLoggingEnabled()) {
                            AppLog.errorWithThrowable(OfferDetailsFragment.class.getSimpleName(), "onClick()", e);
                        }
                    }
                }
            } else if (view.getId() == R.id.layout_btn_delete) {
                if (UiUtils.isNetworkAvailable(getActivity())) {
                    if (PermissionHelper.canDelete(requireActivity(), "OFFERS")) {
                        // Builds the title from the offer number; passing position -1 into the
                        // delete request marks a delete started from this details screen.
                        final String offerDeleteString = getString(R.string.offer_delete, offer.getNumber());
                        final Spannable wordToSpan = new SpannableStringBuilder(offerDeleteString);
                        showDeleteDialog(wordToSpan.toString(), getString(R.string.are_you_sure_want_to_delete_this_offer), offer.getId(), -1);
                    }
                } else {
                    UiUtils.showMessage(getActivity(), getString(R.string.no_internet_connection), AppConstants.MESSAGE_ERROR);
                }
            }
        } else {
            UiUtils.showMessage(getActivity(), getString(R.string.no_internet_connection), AppConstants.MESSAGE_ERROR);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied in onCreate so that it is in place before onCreateView inflates the
        // layout.
        UiUtils.applyTheme(getActivity());
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_details, container, false);
        bindViews(view);
        // Shows an offer that was set before the view existed; a missing offer leaves the views
        // empty until a load finishes.
        applyOffer();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the offer again on every resume so that edits made on other screens show up; an
        // offerId of -1 skips the request.
        if (offerId != -1) {
            OfferRequests.getOfferDocument("data", BackendRequest.joinUrl(App.getResolvedUrl(), "offer/", String.valueOf(offerId)),
                    "https://portal.example/offer/" + offerId, this, getActivity());
        }
        // Counts a read of this screen toward the in-app rating prompt each time the fragment
        // resumes.
        RatingHelper.getInstance().triggerFromFragment(this, RatingEvent.READ);
    }
}
