package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import app.callbacks.IndexedCallback;
import app.callbacks.OnItemActionListener;
import app.core.AppUtils;
import app.core.ContactsNameComparator;
import app.prefs.SharedPrefs;
import app.ui.SnackbarHelper;
import fonts.Typefaces;
import utils.UiUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.tagview.EmailContainerLayout;
import com.renrarex.online.old.components.view.SwitchView;
import com.renrarex.online.old.model.Contacts;
import com.renrarex.online.old.model.RalroNia;
import com.renrarex.online.old.model.DeliveryNotesDetails;
import com.renrarex.online.old.model.Invoice;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.LetterElements;
import com.renrarex.online.old.model.NumerationObject;
import com.renrarex.online.old.model.OrderDetails;
import com.renrarex.online.old.model.PayCondition;
import com.renrarex.online.old.model.PayConditionData;

import io.github.mthli.knife.KnifeText;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import u1.i_2;
import u1.s_2;

/**
 * Shared base for the invoice, offer, order and delivery add/edit screens. Several methods branch
 * on which of these four activities this instance is, so a new document screen needs its own
 * branch in each of them.
 */
public class BaseAddEditActivity extends InvoizBaseActivity implements IndexedCallback, OnItemActionListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener {

    protected boolean footerExpanded;
    protected boolean articleExpanded;

    protected Invoice invoice;
    protected NumerationObject numeration;
    protected JsonWrapperObject<DeliveryNotesDetails> deliveryDetailsWrapper;
    protected JsonWrapperObject<OrderDetails> orderDetailsWrapper;
    protected LetterElements letterElements;
    protected List<RalroNia> deliveryConditions;

    private CircularProgressView footerProgressBar;

    protected LinearLayout recipientBlock, bottomContainer, articleContainer;
    protected RelativeLayout addressBlock, detailsBlock, articleBlock, footerBlock, invoizRevenueBlock, invoizPayBlock, customerInfoLayout;

    protected Button addPositionButton;
    protected TextView articleLabel, detailLabelTwo, detailLabelSeven, conditionLabel, column1Label, column2Label, footerLabel, deliveryDateLabel, dueDateLabel, customerRefLabel;

    protected KnifeText firmAddressEdit;
    protected EditText firstEdit;
    protected EditText ralroNiaEdit;

    protected KnifeText bodyEditor;
    protected KnifeText remarksEditor;
    protected KnifeText column1Edit;
    protected KnifeText column3Edit;

    protected EditText referenceEdit;

    private RadioButton footerRadio1, footerRadio2;

    protected CircularProgressView mainProgress;
    private CircularProgressView dunningProgress;
    private Dialog attachmentDialog;

    protected EmailContainerLayout emailContainer;
    private List<Contacts> contactList;
    private ArrayList<Contacts> allContacts;
    private EditText contactEdit;
    private EditText payDaysEdit;
    protected Dialog payConditionDialog;
    private View customPayView;
    protected CardView contentCard;
    private RadioButton payUponReceiptRadio, deliveryRadioFirst, customPayRadio, deliveryRadioThird, deliveryRadioFourth;
    protected SwitchView dunningSwitch;
    private TextView dunningRecipientText;

    /**
     * Builds a new payment-condition sheet on every call and reassigns the view fields, so they
     * always point at the most recently opened sheet. The checked radio comes from payCondition,
     * while the day count and the dunning row come from the tag on firstEdit and the invoice.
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

        TextView dunningLabelText = customPayView.findViewById(R.id.txt_auto_rem_lbl);
        dunningRecipientText = customPayView.findViewById(R.id.txt_email_val);

        // These defaults apply when firstEdit has no tag or the tag is neither a PayCondition nor
        // a PayConditionData: no selected name, and a day count of 14.
        String selectedPayCond = "";
        String payDays = "14";

        if (firstEdit.getTag() != null) {
            if (firstEdit.getTag() instanceof PayCondition) {
                PayCondition tagCondition = (PayCondition) firstEdit.getTag();
                selectedPayCond = tagCondition.getName();
                payDays = String.valueOf(tagCondition.getDueDays());

                // For invoices the reminder row is shown only when the tagged condition has a
                // positive day count, e.g. 30 shows it and 0 hides it.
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

        // The tagged day count is kept only for "Auf Rechnung". Any other selection resets the
        // field to 14, so a tag of "Vorkasse" with 7 days still shows 14.
        if ("Auf Rechnung".equals(selectedPayCond)) {
            payDaysEdit.setText(payDays);
        } else payDaysEdit.setText("14");

        // This runs after the tag checks above, so offers, orders and delivery notes always hide
        // the reminder row whatever the tag says. Invoices keep the visibility set above.
        if (this instanceof OfferAddEditActivity) {
            customerInfoLayout.setVisibility(View.GONE);
        } else if (this instanceof OrderAddEditActivity) {
            customerInfoLayout.setVisibility(View.GONE);
        } else if (this instanceof DeliveryAddEditActivity) {
            customerInfoLayout.setVisibility(View.GONE);
        } else if (this instanceof InvoiceAddEditActivity) {
            dunningSwitch.setOn(invoice.isAutoDunningEnabled());
            // The recipient line is only written when auto dunning is on and at least one
            // recipient exists. Otherwise the text keeps its layout value. With recipients [a@x,
            // b@x, c@x] it reads send_to + " a@x    +2".
            if (invoice.isAutoDunningEnabled() && invoice.getDunningRecipients() != null && invoice.getDunningRecipients().size() > 0) {
                dunningRecipientText.setText(getString(R.string.send_to) + " " + invoice.getDunningRecipients().get(0) + (invoice.getDunningRecipients().size() > 1 ? "    +" + (invoice.getDunningRecipients().size() - 1) : ""));
            }
        }

        dunningSwitch.setOnSwitchStateChangeListener(sendSwitchListener);

        interceptorScroller.setOnTouchListener((v, event) -> interceptScrollTouch(v, event));
        AppUtils.setArrowDownDrawable(contactEdit);

        // A null payCondition leaves every radio unchecked. A basic condition whose name matches
        // none of the four values also leaves all radios unchecked. The matched radio keeps the
        // condition as its tag.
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

                // Each document type prefers its own text and falls back to the condition name
                // when that text is null or empty. Delivery notes and any other screen always use
                // the name.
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

        contactEdit.setOnClickListener(v -> toggleCustomPayView(v));
        View.OnClickListener payDialogButtonListener = v -> onPayConditionDone(v);
        doneBtn.setOnClickListener(payDialogButtonListener);
        doneImageIcon.setOnClickListener(payDialogButtonListener);

        View.OnClickListener dismisPayDalogButtonListener = v -> dismissPhotoDialog(v);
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

        // A fresh dialog replaces the previous payConditionDialog reference on every call.
        payConditionDialog = new Dialog(this, R.style.MaterialDialogSheet);
        payConditionDialog.setContentView(customPayView);
        payConditionDialog.setCancelable(true);

        // If there is no window, the styling, full-size layout and bottom gravity are skipped, but
        // the dialog is still shown.
        if (payConditionDialog.getWindow() != null) {
            UiUtils.styleBottomDialog(payConditionDialog);
            payConditionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            payConditionDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        payConditionDialog.show();

        // The hint appears only after the sheet is already on screen.
        if (emailExistLocally) {
            SnackbarHelper.showMessage(this, R.string.api_dunning_recipient_not_empty);
        }
    }

    // Persists which blocks are expanded, separately for incoming and outgoing documents
    protected void saveBlockVisibility(boolean isInboundDocument) {
        // The entrance counter grows by one per save until it reaches 3, then stays there: 0→1,
        // 2→3, 3→3. The "i"/"o" prefix keeps incoming and outgoing counters apart.
        int iEntranceCount = SharedPrefs.getInt(isInboundDocument ? "iEntranceCount" : "oEntranceCount", this);
        if (iEntranceCount <= 2) {
            SharedPrefs.putInt(isInboundDocument ? "iEntranceCount" : "oEntranceCount", iEntranceCount + 1, this);
        }
        SharedPrefs.putBoolean(isInboundDocument ? "iAddressBlock" : "oAddressBlock", addressBlock.getVisibility() == View.VISIBLE, this);
        SharedPrefs.putBoolean(isInboundDocument ? "iRecipientBlock" : "oRecipientBlock", recipientBlock.getVisibility() == View.VISIBLE, this);
        SharedPrefs.putBoolean(isInboundDocument ? "iDetailsBlock" : "oDetailsBlock", detailsBlock.getVisibility() == View.VISIBLE, this);
        SharedPrefs.putBoolean(isInboundDocument ? "iArticleBlock" : "oArticleBlock", articleBlock.getVisibility() == View.VISIBLE, this);
        SharedPrefs.putBoolean(isInboundDocument ? "iInvoizPayBlock" : "oInvoizPayBlock", invoizPayBlock.getVisibility() == View.VISIBLE, this);
        SharedPrefs.putBoolean(isInboundDocument ? "iInvoizRevenueBlock" : "oInvoizPayBlock", invoizRevenueBlock.getVisibility() == View.VISIBLE, this);
        SharedPrefs.putBoolean(isInboundDocument ? "iFooterBlock" : "oFooterBlock", footerBlock.getVisibility() == View.VISIBLE, this);
        SharedPrefs.putBoolean(isInboundDocument ? "iRemarksBlock" : "oRemarksBlock", remarksEditor.getVisibility() == View.VISIBLE, this);
    }

    /**
     * This method, selectCenterRadio and selectColumn3 are one segmented control. Each one checks
     * a single radio, paints it white on blue, and resets the other two to light blue on white.
     * The corner drawable depends on the position.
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
     * Focus is cleared before the HTML is read from the editor. The edit is stored and sent only
     * when letterElements already has a non-null sender. Otherwise nothing is written.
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
     * The footer progress is hidden on every path, including the early return. A value of 401 or
     * 423 goes to session-expiry handling and shows no snackbar. A null error falls through to the
     * generic message.
     */
    public void onSaveError(s_2 error) {
        UiUtils.showProgress(false, footerProgressBar, this);
        if (error != null) {
            i_2 response = error.f;
            if (response != null) {
                int statusCode = response.a;
                if (statusCode == 401 || statusCode == 423) {
                    UiUtils.handleSessionExpired(this);
                    return;
                }
            }
        }
        SnackbarHelper.showError(this, UiUtils.getErrorMessage(error, this, 114, null));
    }

    /**
     * Same early exit for 401 or 423 as onSaveError. While the attachment dialog is open, the
     * message is chosen per document type (1 invoice, 2 offer, 3 order, 4 delivery note), and the
     * dunning progress is hidden only on that path. A screen outside these four gets no message
     * there.
     */
    public void onDocumentError(s_2 error) {
        UiUtils.showProgress(false, mainProgress, this);
        if (error != null) {
            i_2 response = error.f;
            if (response != null) {
                int statusCode = response.a;
                if (statusCode == 401 || statusCode == 423) {
                    UiUtils.handleSessionExpired(this);
                    return;
                }
            }
        }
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
     * replaces the earlier anchor, and they toggle articleLabel and detailLabelTwo in opposite
     * directions. Calling one after the other fully switches the layout.
     */
    protected void showCompactTotals() {
        RelativeLayout.LayoutParams column1Params = (RelativeLayout.LayoutParams) column1Label.getLayoutParams();
        column1Params.addRule(RelativeLayout.BELOW, R.id.view_bottom_article_add);
        column1Label.setLayoutParams(column1Params);

        RelativeLayout.LayoutParams column2Params = (RelativeLayout.LayoutParams) column2Label.getLayoutParams();
        column2Params.addRule(RelativeLayout.BELOW, R.id.view_bottom_article_add);
        column2Label.setLayoutParams(column2Params);

        RelativeLayout.LayoutParams netTotalParams = (RelativeLayout.LayoutParams) detailLabelSeven.getLayoutParams();
        netTotalParams.addRule(RelativeLayout.BELOW, R.id.txt_total_lbl);
        detailLabelSeven.setLayoutParams(netTotalParams);

        RelativeLayout.LayoutParams dueBalanceParams = (RelativeLayout.LayoutParams) conditionLabel.getLayoutParams();
        dueBalanceParams.addRule(RelativeLayout.BELOW, R.id.txt_total);
        conditionLabel.setLayoutParams(dueBalanceParams);

        articleLabel.setVisibility(View.GONE);
        detailLabelTwo.setVisibility(View.GONE);
    }

    protected void showNetTotals() {
        RelativeLayout.LayoutParams totalLabelParams = (RelativeLayout.LayoutParams) detailLabelSeven.getLayoutParams();
        totalLabelParams.addRule(RelativeLayout.BELOW, R.id.txt_total_net_lbl);
        detailLabelSeven.setLayoutParams(totalLabelParams);

        RelativeLayout.LayoutParams totalValueParams = (RelativeLayout.LayoutParams) conditionLabel.getLayoutParams();
        totalValueParams.addRule(RelativeLayout.BELOW, R.id.txt_total_net);
        conditionLabel.setLayoutParams(totalValueParams);

        RelativeLayout.LayoutParams vat1LabelParams = (RelativeLayout.LayoutParams) column1Label.getLayoutParams();
        vat1LabelParams.addRule(RelativeLayout.BELOW, R.id.txt_vat_1_lbl);
        column1Label.setLayoutParams(vat1LabelParams);

        RelativeLayout.LayoutParams vat1ValueParams = (RelativeLayout.LayoutParams) column2Label.getLayoutParams();
        vat1ValueParams.addRule(RelativeLayout.BELOW, R.id.txt_vat_1_value);
        column2Label.setLayoutParams(vat1ValueParams);

        articleLabel.setVisibility(View.VISIBLE);
        detailLabelTwo.setVisibility(View.VISIBLE);
    }

    /**
     * item must be a String, or the cast throws. The match relies on Contacts equality for an
     * instance built from that string. When no contact matches, contactList is left unchanged but
     * is still sorted and the suggestions are refreshed. A match is added without checking whether
     * contactList already holds it.
     */
    @Override
    public void onItemSelected(Object item, int position) {
        int index = allContacts.indexOf(new Contacts((String) item));

        if (index != -1) {
            contactList.add(allContacts.get(index));
        }

        Collections.sort(contactList, new ContactsNameComparator());
        emailContainer.setSuggestedEmails(labelViews());
        updateEmailSuggestions();
    }

    /**
     * selectRightToggle and selectLeftToggle are mirror images for the two footer radios: the
     * checked one is painted white on blue, the other light blue on white.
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
     * The parts are joined in a fixed order: prefix, formatted date part, counter, suffix. The
     * builder comes back empty when numeration is null, when the entry for this document type is
     * null, or when the screen is none of the four types.
     */
    protected StringBuilder buildDocumentNumber() {
        StringBuilder documentNumber = new StringBuilder();

        if (numeration != null) {
            if (this instanceof InvoiceAddEditActivity) {
                if (numeration.getInvoice() != null) {
                    documentNumber.append(numeration.getInvoice().getPrefix());
                    documentNumber.append(formatDatePart(numeration.getInvoice().getDatePart()));
                    // The counter is built from the configured start value and counter length.
                    documentNumber.append(iconViews(numeration.getInvoice().getStartValue(), numeration.getInvoice().getCounterLength()));
                    documentNumber.append(numeration.getInvoice().getSuffix());
                }
            } else if (this instanceof OfferAddEditActivity) {
                if (numeration.getOffer() != null) {
                    documentNumber.append(numeration.getOffer().getPrefix());
                    documentNumber.append(formatDatePart(numeration.getOffer().getDatePart()));
                    documentNumber.append(iconViews(numeration.getOffer().getStartValue(), numeration.getOffer().getCounterLength()));
                    documentNumber.append(numeration.getOffer().getSuffix());
                }
            } else if (this instanceof OrderAddEditActivity) {
                if (numeration.getOrder() != null) {
                    documentNumber.append(numeration.getOrder().getPrefix());
                    documentNumber.append(formatDatePart(numeration.getOrder().getDatePart()));
                    documentNumber.append(iconViews(numeration.getOrder().getStartValue(), numeration.getOrder().getCounterLength()));
                    documentNumber.append(numeration.getOrder().getSuffix());
                }
            } else if (this instanceof DeliveryAddEditActivity) {
                if (numeration.getDeliveryNote() != null) {
                    documentNumber.append(numeration.getDeliveryNote().getPrefix());
                    documentNumber.append(formatDatePart(numeration.getDeliveryNote().getDatePart()));
                    documentNumber.append(iconViews(numeration.getDeliveryNote().getStartValue(), numeration.getDeliveryNote().getCounterLength()));
                    documentNumber.append(numeration.getDeliveryNote().getSuffix());
                }
            }
        }
        return documentNumber;
    }

}
