package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import app.callbacks.IndexedCallback;
import app.callbacks.OnItemActionListener;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputLayout;
import com.renrarex.online.core.components.inputDialog.DateEditText;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.view.KnifeSelectionCallback;
import com.renrarex.online.old.components.view.SwipeLayout;
import com.renrarex.online.old.components.view.SwitchView;

import app.core.AppUtils;

import io.github.mthli.knife.KnifeText;
import fonts.Typefaces;

/**
 * Shared base for the add/edit document screens. The activity registers itself as click, focus,
 * editor-action and checked-change listener on many views, so each of those single handlers has to
 * tell its sources apart by the view it receives.
 */
public class BaseAddEditActivity extends InvoizBaseActivity implements IndexedCallback, OnItemActionListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener,  CompoundButton.OnCheckedChangeListener{
    protected TextInputLayout vatFreeTextLayout;
    protected RelativeLayout articleView;
    protected TextInputLayout fullVatTextLayout;
    protected ImageButton paymentExpandButton;
    protected TextInputLayout halfVatTextLayout;
    protected ImageButton revenueExpandButton;
    protected CircularProgressView progressBar;
    protected RadioGroup netGrossGroup;
    public RelativeLayout addLogoLayout;
    protected RelativeLayout paymentView;
    protected TextView invoiceDetailsText;
    public LinearLayout addLogoEmptyLayout;
    protected RelativeLayout revenueView;
    protected TextView invoiceDateLabel;
    protected KnifeText remarksEdit;
    protected ImageView invoiceLogoImage;
    protected ImageButton footerExpandButton;
    protected DateEditText invoiceDateEdit;
    protected KnifeText introductionTextEdit;
    protected AppCompatEditText customerNumberEdit;
    protected RelativeLayout footerView;
    protected TextView totalNetLabel;
    protected KnifeText finalTextEdit;
    protected LinearLayout footerLayout;
    protected ImageButton remarkExpandButton;
    protected TextView totalNetText;
    protected TextView contactPersonText;
    protected TextView vat1Label;
    protected TextView companyAdditionalNameText;
    protected KnifeText footerColumn1Edit;
    protected TextView vat1ValueText;
    protected TextView privateSalutationTitle;
    protected KnifeText footerColumn2Edit;
    protected TextView invoiceRecipientText;
    protected TextView totalLabel;
    protected TextView mixedVatWarningText;
    protected KnifeText footerColumn3Edit;
    protected TextView customerNumberLabel;
    protected TextView totalText;
    protected CardView revenueCardView;
    protected LinearLayout payIconsLayout;
    protected AppCompatEditText invoiceNumberEdit;
    protected LinearLayout articleContainerLayout;
    protected Button createInvoiceButton;
    protected RelativeLayout itemAddEditLayout;
    protected TextView payLinkText;
    protected TextView vat2Label;
    protected TextView payConvenientlyText;
    protected TextView vat2ValueText;
    protected ScrollView scrollInterceptor;
    protected RelativeLayout payButtonLayout;
    protected KnifeText firmAddressEdit;
    protected LinearLayout deliveryDateLayout;
    protected LinearLayout customerReferenceLayout;
    protected LinearLayout orderReferenceLayout;
    protected SwitchView paySwitch;
    protected TextView deliveryDateLabel;
    protected CheckBox invoiceNumberCheck;
    protected TextView customerReferenceLabel;
    protected CheckBox customerNumberCheck;
    protected CheckBox invoiceDateCheck;
    protected CheckBox deliveryDateCheck;
    protected RelativeLayout ownFieldsLayout;
    protected CheckBox customerReferenceCheck;
    protected AppCompatEditText customerReferenceEdit;
    protected CheckBox orderReferenceCheck;
    protected AppCompatEditText orderReferenceEdit;
    protected CheckBox customField1Check;
    protected AppCompatEditText customField1LabelEdit;
    protected CheckBox customField2Check;
    protected AppCompatEditText customField1ValueEdit;
    protected CheckBox customField3Check;
    protected AppCompatEditText customField2LabelEdit;
    protected ImageView visaImage;
    protected AppCompatEditText customField2ValueEdit;
    private RadioButton footerRadio1;
    protected ImageView mastercardImage;
    protected AppCompatEditText customField3LabelEdit;
    private RadioButton footerRadio2;
    protected ImageView amexImage;
    protected AppCompatEditText customField3ValueEdit;
    protected ImageView sofortImage;
    protected TextView expandCollapseLabel;
    protected ImageView giropayImage;
    protected ImageButton logoExpandButton;
    protected TextView orderReferenceLabel;
    protected RelativeLayout headerView;
    protected DateEditText deliveryDateEdit;
    protected LinearLayout addReceiverLayout;
    protected SwipeLayout customerSwipeLayout;
    protected RelativeLayout addReceiverDataLayout;
    protected RelativeLayout invoizPayLayout;
    protected TextView receiverNameText;
    protected TextView receiverAddressText;
    protected LinearLayout addArticleLayout;
    protected TextView invoiceNumberLabel;
    protected EditText termsOfPaymentEdit;
    protected EditText vatFreeEdit;
    protected EditText halfVatEdit;
    protected boolean stateFlag;
    protected ImageButton receiverExpandButton;
    protected EditText fullVatEdit;
    protected LinearLayout receiverDataLayout;
    protected EditText ralroNiaEdit;
    protected ImageButton detailsExpandButton;
    protected TextInputLayout ralroNiaTextLayout;
    protected RelativeLayout detailsView;
    protected TextInputLayout termsOfPaymentTextLayout;
    protected ImageButton articleExpandButton;
    /**
     * Handler for the edit action on the receiver swipe row. Despite its name it saves nothing
     * here: it opens the address selection and closes the swiped row.
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           // The selection is opened before the row is closed, so the row stays open until the
           // selection has been started.
           openAddressSelection();
            openSwipeLayout.close();
        }
    };

    /**
     * Binds every view field and sets its initial look and state. The content view must already be
     * set, because each findViewById result is dereferenced at once and a missing id fails with a
     * NullPointerException.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(){

        scrollInterceptor = findViewById(R.ViewIds.invoice_offer_scroll_intercepter);
        itemAddEditLayout = findViewById(R.ViewIds.rltv_item_add_edit_layout);
        deliveryDateLayout = findViewById(R.ViewIds.layout_delivery_date);
        orderReferenceLayout = findViewById(R.ViewIds.layout_order_reference);
        customerReferenceLayout = findViewById(R.ViewIds.layout_customer_reference);
        progressBar = findViewById(R.ViewIds.id_progress_bar);
        invoiceDetailsText = findViewById(R.ViewIds.txt_invoice_details);
        invoiceDetailsText.setTypeface(Typefaces.typeface3);

        privateSalutationTitle = findViewById(R.ViewIds.txt_pvt_salutation_title);
        privateSalutationTitle.setTypeface(Typefaces.typeface4);

        TextView addReceiverTxtView = findViewById(R.ViewIds.txt_add_receiver);
        addReceiverTxtView.setTypeface(Typefaces.typeface3);
        addReceiverTxtView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_circle, 0 , 0 , 0);

        addReceiverLayout = findViewById(R.ViewIds.layout_add_receiver);
        addReceiverDataLayout = findViewById(R.ViewIds.rltv_layout_add_receiver_data);
        // The whole receiver data area is the tap target, so taps anywhere in it reach this
        // activity's click handler.
        addReceiverDataLayout.setOnClickListener(this);

         receiverNameText = findViewById(R.ViewIds.txt_receiver_name);
         revenueCardView = findViewById(R.ViewIds.revenue_card_view);
         receiverAddressText = findViewById(R.ViewIds.txt_receivers_address);
        receiverNameText.setTypeface(Typefaces.typeface3);

        companyAdditionalNameText = findViewById(R.ViewIds.txt_company_additional_name);
        companyAdditionalNameText.setTypeface(Typefaces.typeface4);

        receiverAddressText.setTypeface(Typefaces.typeface4);

        contactPersonText = findViewById(R.ViewIds.txt_contact_person);
        contactPersonText.setTypeface(Typefaces.typeface4);

        invoiceDateLabel = findViewById(R.ViewIds.txt_invoice_date_lbl);
        invoiceDateLabel.setTypeface(Typefaces.typeface3);

        invoiceDateEdit = findViewById(R.ViewIds.edt_date_invoice_offer);

        totalNetLabel = findViewById(R.ViewIds.txt_total_net_lbl);
        totalNetLabel.setTypeface(Typefaces.typeface4);

        totalNetText = findViewById(R.ViewIds.txt_total_net);
        totalNetText.setTypeface(Typefaces.typeface4);

        vat1Label = findViewById(R.ViewIds.txt_vat_1_lbl);
        vat1Label.setTypeface(Typefaces.typeface4);

        vat1ValueText = findViewById(R.ViewIds.txt_vat_1_value);
        vat1ValueText.setTypeface(Typefaces.typeface4);

        totalLabel = findViewById(R.ViewIds.txt_total_lbl);
        totalLabel.setTypeface(Typefaces.typeface3);

        totalText = findViewById(R.ViewIds.txt_total);
        totalText.setTypeface(Typefaces.typeface3);

        vat2Label = findViewById(R.ViewIds.txt_vat_2_lbl);
        vat2Label.setTypeface(Typefaces.typeface4);

        vat2ValueText = findViewById(R.ViewIds.txt_vat_2_value);
        vat2ValueText.setTypeface(Typefaces.typeface4);

        addArticleLayout = findViewById(R.ViewIds.layout_add_article);

        articleContainerLayout = findViewById(R.ViewIds.article_container_layout);

        deliveryDateLabel = findViewById(R.ViewIds.txt_dlvry_date_lbl);
        deliveryDateLabel.setTypeface(Typefaces.typeface3);

        deliveryDateEdit = findViewById(R.ViewIds.edt_date_of_delivery);

        customerReferenceLabel = findViewById(R.ViewIds.txt_cust_ref_lbl);
        customerReferenceLabel.setTypeface(Typefaces.typeface3);

        orderReferenceLabel = findViewById(R.ViewIds.txt_order_ref_lbl);
        orderReferenceLabel.setTypeface(Typefaces.typeface3);

        TextView articleHeading = findViewById(R.ViewIds.txt_article_heading);
        articleHeading.setTypeface(Typefaces.typeface3);

        TextView addArticleTxtView = findViewById(R.ViewIds.txt_add_article);
        addArticleTxtView.setTypeface(Typefaces.typeface3);
        addArticleTxtView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_circle, 0, 0, 0);

        TextView textHeading = findViewById(R.ViewIds.txt_texts_heading);

        TextInputLayout introducingTxtLayout = findViewById(R.ViewIds.introduction_text_layout);
        TextInputLayout finalTxtLayout = findViewById(R.ViewIds.final_text_layout);

        // 131217: multi-line text with visible-password variation
        introductionTextEdit = findViewById(R.ViewIds.edt_introduction_text);
        introductionTextEdit.setCustomSelectionActionModeCallback(new KnifeSelectionCallback(this, introductionTextEdit));
        // 131217 is 0x20000 (multi-line flag) + 0x90 (visible-password variation) + 0x1 (text
        // class). The visible-password variation makes setInputType switch the field to a
        // monospace typeface. That is why the typeface for this field and the final text is set
        // further down, after this call.
        introductionTextEdit.setInputType(131217);

        finalTextEdit = findViewById(R.ViewIds.edt_final_text);
        finalTextEdit.setCustomSelectionActionModeCallback(new KnifeSelectionCallback(this, finalTextEdit));
        // Same input type as the introduction text, and it depends on the same later typeface
        // call.
        finalTextEdit.setInputType(131217);

        netGrossGroup = findViewById(R.ViewIds.btn_grp_net_gross);

        invoiceNumberCheck = findViewById(R.ViewIds.chk_inv_num);
        customerNumberCheck = findViewById(R.ViewIds.chk_cust_num);
        invoiceDateCheck = findViewById(R.ViewIds.chk_invoice_date);
        deliveryDateCheck = findViewById(R.ViewIds.chk_dlvry_date);
        customerReferenceCheck = findViewById(R.ViewIds.chk_cust_ref);
        orderReferenceCheck = findViewById(R.ViewIds.chk_order_ref);
        customField1Check = findViewById(R.ViewIds.chk_cust_field1_ref);
        customField2Check = findViewById(R.ViewIds.chk_cust_field2_ref);
        customField3Check = findViewById(R.ViewIds.chk_cust_field3_ref);

        // All nine checkboxes share one onCheckedChanged, so any checkbox added here needs its own
        // branch in that handler.
        invoiceNumberCheck.setOnCheckedChangeListener(this);
        customerNumberCheck.setOnCheckedChangeListener(this);
        invoiceDateCheck.setOnCheckedChangeListener(this);
        deliveryDateCheck.setOnCheckedChangeListener(this);
        customerReferenceCheck.setOnCheckedChangeListener(this);
        orderReferenceCheck.setOnCheckedChangeListener(this);
        customField1Check.setOnCheckedChangeListener(this);
        customField2Check.setOnCheckedChangeListener(this);
        customField3Check.setOnCheckedChangeListener(this);

        // footerRadio1 holds the net button and footerRadio2 the gross button of netGrossGroup.
        // Only their typeface is set here.
        footerRadio1 = findViewById(R.ViewIds.btn_net);
        footerRadio2 = findViewById(R.ViewIds.btn_gross);
        footerRadio1.setTypeface(Typefaces.typeface4);
        footerRadio2.setTypeface(Typefaces.typeface4);

        textHeading.setTypeface(Typefaces.typeface3);
        introducingTxtLayout.setTypeface(Typefaces.typeface3);
        finalTxtLayout.setTypeface(Typefaces.typeface3);
        // These typeface calls must stay after setInputType(131217) above, or the monospace
        // typeface would replace them.
        introductionTextEdit.setTypeface(Typefaces.typeface4);
        finalTextEdit.setTypeface(Typefaces.typeface4);

        termsOfPaymentTextLayout = findViewById(R.ViewIds.terms_payment_text_layout);
        vatFreeTextLayout = findViewById(R.ViewIds.vat_free_text_layout);
        halfVatTextLayout = findViewById(R.ViewIds.half_vat_text_layout);
        fullVatTextLayout = findViewById(R.ViewIds.full_vat_text_layout);

        termsOfPaymentEdit = findViewById(R.ViewIds.edt_terms_of_payment);
        vatFreeEdit = findViewById(R.ViewIds.edt_vat_free);
        halfVatEdit = findViewById(R.ViewIds.edt_half_vat);
        fullVatEdit = findViewById(R.ViewIds.edt_full_vat);
        AppUtils.setArrowDownDrawable(termsOfPaymentEdit);
        AppUtils.setArrowDownDrawable(vatFreeEdit);
        AppUtils.setArrowDownDrawable(halfVatEdit);
        AppUtils.setArrowDownDrawable(fullVatEdit);


        termsOfPaymentTextLayout.setTypeface(Typefaces.typeface3);
        vatFreeTextLayout.setTypeface(Typefaces.typeface3);
        halfVatTextLayout.setTypeface(Typefaces.typeface3);
        fullVatTextLayout.setTypeface(Typefaces.typeface3);
        termsOfPaymentEdit.setTypeface(Typefaces.typeface4);
        vatFreeEdit.setTypeface(Typefaces.typeface4);
        halfVatEdit.setTypeface(Typefaces.typeface4);
        fullVatEdit.setTypeface(Typefaces.typeface4);

        ralroNiaTextLayout = findViewById(R.ViewIds.del_condition_text_layout);
        ralroNiaEdit = findViewById(R.ViewIds.edt_del_condition);
        AppUtils.setArrowDownDrawable(ralroNiaEdit);

        ralroNiaTextLayout.setTypeface(Typefaces.typeface3);
        ralroNiaEdit.setTypeface(Typefaces.typeface4);

        ((TextView)findViewById(R.ViewIds.remarks_heading)).setTypeface(Typefaces.typeface3);
        remarksEdit = findViewById(R.ViewIds.edt_remarks);
        KnifeSelectionCallback remarksCallback = new KnifeSelectionCallback(this, remarksEdit);
        remarksEdit.setCustomSelectionActionModeCallback(remarksCallback);
        // Input type before typeface, for the same reason as the introduction and final texts.
        remarksEdit.setInputType(131217);
        remarksEdit.setTypeface(Typefaces.typeface4);

        ((TextView) findViewById(R.ViewIds.txt_logo_title)).setTypeface(Typefaces.typeface3);
        addLogoLayout = findViewById(R.ViewIds.layout_add_logo);
        addLogoEmptyLayout = findViewById(R.ViewIds.layout_add_logo_empty_state);
        invoiceLogoImage = findViewById(R.ViewIds.img_inv_logo);

        invoiceRecipientText = findViewById(R.ViewIds.txt_invoice_recipient);
        invoiceRecipientText.setTypeface(Typefaces.typeface3);

        ((TextInputLayout)findViewById(R.ViewIds.faddress_text_layout)).setTypeface(Typefaces.typeface3);

        firmAddressEdit = findViewById(R.ViewIds.edt_firm_address);
        firmAddressEdit.setTypeface(Typefaces.typeface4);
        // The firm address reacts to losing focus and to the keyboard action key, and both go to
        // this activity's handlers.
        firmAddressEdit.setOnFocusChangeListener(this);
        firmAddressEdit.setCustomSelectionActionModeCallback(new KnifeSelectionCallback(this, firmAddressEdit));
        firmAddressEdit.setOnEditorActionListener(this);

        invoiceNumberLabel = findViewById(R.ViewIds.txt_inv_num_lbl);
        invoiceNumberLabel.setTypeface(Typefaces.typeface3);

        invoiceNumberEdit = findViewById(R.ViewIds.edt_inv_num);
        invoiceNumberEdit.setTypeface(Typefaces.typeface4);

        AppUtils.setDrawableResource(invoiceNumberEdit,R.drawable.edit_black);

        customerNumberLabel = findViewById(R.ViewIds.txt_cust_num_lbl);
        customerNumberLabel.setTypeface(Typefaces.typeface3);

        customerNumberEdit = findViewById(R.ViewIds.edt_cust_num);
        customerNumberEdit.setTypeface(Typefaces.typeface4);

        TextView paymentHeading = findViewById(R.ViewIds.txt_payment);
        paymentHeading.setTypeface(Typefaces.typeface3);

        TextView revenueHeading = findViewById(R.ViewIds.txt_revenue);
        revenueHeading.setTypeface(Typefaces.typeface3);

        // Delivery screens reuse this layout, and for them the payment section heading reads as
        // delivery instead.
        if(this instanceof DeliveryAddEditActivity){
            paymentHeading.setText(getString(R.string.delivery));
        }

        TextView invoizPay = findViewById(R.ViewIds.txt_invoiz_pay);
        invoizPay.setTypeface(Typefaces.typeface3);

        paySwitch = findViewById(R.ViewIds.btn_switch_pay);

        payConvenientlyText = findViewById(R.ViewIds.txt_pay_conveniently);
        payConvenientlyText.setTypeface(Typefaces.typeface4);

        payLinkText = findViewById(R.ViewIds.txt_pay_link);
        payLinkText.setTypeface(Typefaces.typeface3);

        TextView footerHeading = findViewById(R.ViewIds.txt_footer_heading);

        footerHeading.setTypeface(Typefaces.typeface3);

        footerColumn1Edit = findViewById(R.ViewIds.edt_column1);
        // The footer columns are also click targets, so a tap on a column goes to the click
        // handler as well as editing the text.
        footerColumn1Edit.setOnClickListener(this);
        footerColumn1Edit.setTypeface(Typefaces.typeface4);

        footerColumn2Edit = findViewById(R.ViewIds.edt_column2);
        footerColumn2Edit.setTypeface(Typefaces.typeface4);
        footerColumn2Edit.setOnClickListener(this);

        footerColumn3Edit = findViewById(R.ViewIds.edt_column3);
        footerColumn3Edit.setTypeface(Typefaces.typeface4);
        footerColumn3Edit.setOnClickListener(this);

        createInvoiceButton = findViewById(R.ViewIds.btn_create_invoice);
        createInvoiceButton.setTypeface(Typefaces.typeface3);

        footerLayout = findViewById(R.ViewIds.layout_footer);

        payIconsLayout = findViewById(R.ViewIds.layout_pay_ic);

        payButtonLayout = findViewById(R.ViewIds.rltv_pay_btn);

        visaImage = findViewById(R.ViewIds.img_visa);
        mastercardImage = findViewById(R.ViewIds.img_mastercard);
        amexImage = findViewById(R.ViewIds.img_amex);
        sofortImage = findViewById(R.ViewIds.img_sofort);
        giropayImage = findViewById(R.ViewIds.img_giropay);

        customerSwipeLayout = findViewById(R.ViewIds.rec_swipe_layout);
        LinearLayout trash = findViewById(R.ViewIds.rec_trash_layout);
        LinearLayout edit = findViewById(R.ViewIds.rec_edit_layout);
        ImageView imgTrash = findViewById(R.ViewIds.img_rec_trash);
        imgTrash.setImageResource(R.drawable.delete);
        ImageView imgEdit = findViewById(R.ViewIds.img_rec_edit);
        imgEdit.setImageResource(R.drawable.edit_black_big);
        // The actions are pulled out from the right edge only. Left swipe is turned off so the row
        // cannot open toward the other side.
        customerSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        customerSwipeLayout.setBottomView(SwipeLayout.SwipeDirection.Right, customerSwipeLayout.findViewById(R.ViewIds.rec_bottom_wrapper));
        customerSwipeLayout.setLeftSwipeEnabled(false);
        // The item list is emptied before the swipe listener is attached, so the listener starts
        // with no tracked rows.
        customerSwipeLayout.itemList.clear();
        attachSwipeListener(customerSwipeLayout);
        // The edit action is registered on both the container and its icon, so a tap on either one
        // triggers it.
        edit.setOnClickListener(saveClickListener);
        imgEdit.setOnClickListener(saveClickListener);
        // The same applies to the trash action: container and icon both clear the customer.
        trash.setOnClickListener(clearCustomerListener);
        imgTrash.setOnClickListener(clearCustomerListener);


        invoizPayLayout = findViewById(R.ViewIds.rltv_invoiz_pay);

        RelativeLayout rltvTitleExpCalpsIC = findViewById(R.ViewIds.rltv_title_exp_clp_ic);
        // Each section is toggled by tapping its title row rather than only the small button,
        // which enlarges the touch target.
        rltvTitleExpCalpsIC.setOnClickListener(this);

        logoExpandButton = findViewById(R.ViewIds.img_btn_logo_exp);
        logoExpandButton.setImageResource(R.drawable.plus);
        // Only the logo button also has its own click listener. The other expand buttons just show
        // an icon and rely on their title row.
        logoExpandButton.setOnClickListener(this);

        headerView = findViewById(R.ViewIds.rltv_header_view);
        // The Boolean tag holds the section's toggle state. Every section starts at true, matching
        // the plus icon set on its button. Keep the tag and the icon in step when changing either
        // one.
        headerView.setTag(true);

        RelativeLayout rltvReceiverTitleExpCalpsIC = findViewById(R.ViewIds.rltv_receiver_exp_clp_ic);
        // The receiver section toggles from its title row. Its button gets no listener of its own.
        rltvReceiverTitleExpCalpsIC.setOnClickListener(this);

        receiverExpandButton = findViewById(R.ViewIds.img_btn_receiver_exp);
        receiverExpandButton.setImageResource(R.drawable.plus);

        receiverDataLayout = findViewById(R.ViewIds.layout_receiver_data);
        receiverDataLayout.setTag(true);

        RelativeLayout rltvDetailsExpCalpsIC = findViewById(R.ViewIds.rltv_details_exp_clp_ic);
        rltvDetailsExpCalpsIC.setOnClickListener(this);

        detailsExpandButton = findViewById(R.ViewIds.img_btn_details_exp);
        detailsExpandButton.setImageResource(R.drawable.plus);

        detailsView = findViewById(R.ViewIds.rltv_details_view);
        detailsView.setTag(true);

        RelativeLayout rltvArticleExpCalpsIC = findViewById(R.ViewIds.rltv_article_exp_clp_ic);
        rltvArticleExpCalpsIC.setOnClickListener(this);

        articleExpandButton = findViewById(R.ViewIds.img_btn_article_exp);
        articleExpandButton.setImageResource(R.drawable.plus);

        articleView = findViewById(R.ViewIds.rltv_article_view);
        articleView.setTag(true);

        RelativeLayout rltvPaymentExpCalpsIC = findViewById(R.ViewIds.rltv_payment_exp_clp_ic);
        rltvPaymentExpCalpsIC.setOnClickListener(this);

        RelativeLayout rltvRevenueExpCalpsIC = findViewById(R.ViewIds.rltv_revenue_exp_clp_ic);
        rltvRevenueExpCalpsIC.setOnClickListener(this);

        paymentExpandButton = findViewById(R.ViewIds.img_btn_payment_exp);
        paymentExpandButton.setImageResource(R.drawable.plus);

        revenueExpandButton = findViewById(R.ViewIds.img_btn_revenue_exp);
        revenueExpandButton.setImageResource(R.drawable.plus);

        paymentView = findViewById(R.ViewIds.rltv_payment_view);
        paymentView.setTag(true);

        revenueView = findViewById(R.ViewIds.rltv_revenue_view);
        revenueView.setTag(true);

        RelativeLayout rltvFooterExpCalpsIC = findViewById(R.ViewIds.rltv_footer_exp_clp_ic);
        rltvFooterExpCalpsIC.setOnClickListener(this);

        footerExpandButton = findViewById(R.ViewIds.img_btn_footer_exp);
        footerExpandButton.setImageResource(R.drawable.plus);

        footerView = findViewById(R.ViewIds.rltv_footer_view);
        footerView.setTag(true);

        RelativeLayout rltvRemarkExpCalpsIC = findViewById(R.ViewIds.rltv_remark_exp_clp_ic);
        rltvRemarkExpCalpsIC.setOnClickListener(this);

        remarkExpandButton = findViewById(R.ViewIds.img_btn_remark_exp);
        remarkExpandButton.setImageResource(R.drawable.plus);

        // The remarks section keeps its toggle state on the edit field itself, since it has no
        // container view of its own here.
        remarksEdit.setTag(true);

        ownFieldsLayout = findViewById(R.ViewIds.rltv_own_fields);

        ((TextView)findViewById(R.ViewIds.txt_own_fields)).setTypeface(Typefaces.typeface3);

        customerReferenceEdit = findViewById(R.ViewIds.edt_cust_ref);
        customerReferenceEdit.setTypeface(Typefaces.typeface4);
        // Both reference fields start with a hyphen, so an untouched field shows that placeholder
        // instead of being empty.
        customerReferenceEdit.setText(getString(R.string.hiphen));

        orderReferenceEdit = findViewById(R.ViewIds.edt_order_ref);
        orderReferenceEdit.setTypeface(Typefaces.typeface4);
        orderReferenceEdit.setText(getString(R.string.hiphen));

        customField1LabelEdit = findViewById(R.ViewIds.edt_cust_field1_lbl);
        // The custom fields show a styled designation hint for the label and a styled info hint
        // for the value, and both start empty.
        customField1LabelEdit.setHint(AppUtils.createStyledString(getString(R.string.designation)));
        customField1LabelEdit.setTypeface(Typefaces.typeface4);

        customField1ValueEdit = findViewById(R.ViewIds.edt_cust_field1_val);
        customField1ValueEdit.setHint(AppUtils.createStyledString(getString(R.string.info)));
        customField1ValueEdit.setTypeface(Typefaces.typeface4);

        customField2LabelEdit = findViewById(R.ViewIds.edt_cust_field2_lbl);
        customField2LabelEdit.setHint(AppUtils.createStyledString(getString(R.string.designation)));
        customField2LabelEdit.setTypeface(Typefaces.typeface4);

        customField2ValueEdit = findViewById(R.ViewIds.edt_cust_field2_val);
        customField2ValueEdit.setHint(AppUtils.createStyledString(getString(R.string.info)));
        customField2ValueEdit.setTypeface(Typefaces.typeface4);

        customField3LabelEdit = findViewById(R.ViewIds.edt_cust_field3_lbl);
        customField3LabelEdit.setHint(AppUtils.createStyledString(getString(R.string.designation)));
        customField3LabelEdit.setTypeface(Typefaces.typeface4);

        customField3ValueEdit = findViewById(R.ViewIds.edt_cust_field3_val);
        customField3ValueEdit.setHint(AppUtils.createStyledString(getString(R.string.info)));
        customField3ValueEdit.setTypeface(Typefaces.typeface4);

        expandCollapseLabel = findViewById(R.ViewIds.txt_exp_collapse_lbl);
        // The expand/collapse-all label keeps its own Boolean state in its tag. Like the sections,
        // it starts at true.
        expandCollapseLabel.setTag(true);
        expandCollapseLabel.setTypeface(Typefaces.typeface3);
        expandCollapseLabel.setOnClickListener(this);

        // The pay sections stay hidden until later code shows them, so new screens open without
        // payment options.
        payButtonLayout.setVisibility(View.GONE);
        invoizPayLayout.setVisibility(View.GONE);

        mixedVatWarningText = findViewById(R.ViewIds.tv_mixed_vat_warning);
        // The mixed VAT warning starts hidden and only appears when something later makes it
        // visible.
        mixedVatWarningText.setVisibility(View.GONE);
    }
}
