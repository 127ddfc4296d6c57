package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.callbacks.IndexedCallback;
import app.callbacks.OnItemActionListener;
import app.core.ViewAnimations;
import app.core.VolleyManager;
import app.log.AppLog;
import app.network.BackendRequest;
import app.ui.SnackbarHelper;
import fonts.Typefaces;
import errors.ApiError2;
import util.UiUtils;
import constants.AppConstants;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputLayout;
import com.renrarex.online.core.App;
import com.renrarex.online.core.components.inputDialog.DateEditText;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.tagview.EmailContainerLayout;
import com.renrarex.online.old.components.view.SwipeLayout;
import com.renrarex.online.old.model.Contacts;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.Footer;
import com.renrarex.online.old.model.FooterData;
import com.renrarex.online.old.model.Header;
import com.renrarex.online.old.model.Invoice;
import com.renrarex.online.old.model.LetterElements;

import io.github.mthli.knife.KnifeText;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Shared base activity for the add and edit document screens. It holds the common form widgets and
 * handles their clicks, checks, focus and editor actions. Subclasses such as
 * InvoiceAddEditActivity reuse these handlers.
 */
public class BaseAddEditActivity extends InvoizBaseActivity implements IndexedCallback,OnItemActionListener,View.OnFocusChangeListener, TextView.OnEditorActionListener,CompoundButton.OnCheckedChangeListener {
    protected Invoice invoice;
    protected LetterElements letterElements;
    public RelativeLayout addLogoLayout;
    protected ImageView logoImage;
    protected RelativeLayout collapsibleLayout;
    protected LinearLayout addArticleLayout;
    protected CardView contentCard;
    protected KnifeText descriptionText;
    protected KnifeText closingText;
    protected KnifeText bodyEditor;
    protected ScrollView scrollView;

    protected TextView articleLabel;
    protected TextView companyAdditionalNameText;
    protected TextView dunningTitle;
    protected TextView customerNumLabel;
    protected TextView deliveryDateLabel;
    protected TextView customerRefLabel;
    protected TextView orderRefLabel;
    protected TextView column1Label;
    protected TextView column2Label;
    protected List<TextView> headerTextViews;
    protected TextView detailLabelTwo;
    protected TextView detailLabelThree;
    protected TextView detailLabelFour;
    protected TextView detailLabelSeven;
    protected AppCompatEditText customerNumEdit;
    protected EditText deliveryEdit;
    protected AppCompatEditText customerRefEdit;
    protected EditText ralroNiaEdit;
    protected AppCompatEditText orderRefEdit;
    protected TextView conditionLabel;
    protected DateEditText deliveryDateEdit;
    protected KnifeText footerColumn2Edit;
    protected KnifeText footerColumn3Edit;

    protected TextView collapseLabel;
    protected TextView headerTextLabel;
    private TextView prefixLabel;
    private TextView suffixLabel;

    protected boolean articleExpanded;
    protected boolean detailsExpanded;

    protected Customer customer;

    private Context appContext;
    protected RelativeLayout detailsLayout;
    private List<String> serialOptions;
    protected RelativeLayout customerInfoLayout;

    protected KnifeText firmAddressEdit;
    protected LinearLayout deliveryDateLayout;

    protected RelativeLayout addReceiverDataLayout;
    public LinearLayout logoPlaceholder;
    private EditText serialEdit;
    private EditText dateEdit;
    private AffixWatcher prefixWatcher;
    private AffixWatcher suffixWatcher;
    private EditText prefixEdit;
    private EditText suffixEdit;
    protected TextInputLayout prefixInputLayout;
    protected AppCompatEditText custField1RefEdit;
    protected AppCompatEditText custField1ValueEdit;
    protected AppCompatEditText custField2RefEdit;
    protected AppCompatEditText custField2ValueEdit;
    protected AppCompatEditText custField3RefEdit;
    protected AppCompatEditText custField3ValueEdit;
    protected boolean customerEmailDisabled;
    protected boolean receiverEditable;
    /**
     * Number of detail-field checkboxes counted as checked by onCheckedChanged, capped at 5.
     */
    protected int selectedCount = 0;
    protected KnifeText footerColumn1Edit;

    protected Dialog payConditionDialog;
    private RadioButton payUponReceiptRadio;

    private RadioButton payableWithinRadio;
    private RadioButton customPayRadio;

    private EditText payDaysEdit;
    private EditText customPayEdit;
    private View customPayView;
    private ArrayList<String> emailAddresses;
    protected CircularProgressView progressView3;
    protected EmailContainerLayout emailContainer;
    private Dialog footerDialog;

    private int activeColumnId;
    private List<Contacts> contactList;
    private ImageButton addContactButton;
    /**
     * The one swipe row currently open, or null when none is.
     */
    private SwipeLayout openSwipeLayout;

    private Dialog attachmentDialog;

    /**
     * Created with the thread that builds the activity, so posts go to that thread's looper.
     */
    protected Handler uiHandler = new Handler();
    protected String apiBaseUrl = "";

    public void addReceiverFromJson(JSONObject json,int id) {
        fillReceiverFromJson(json,id);
    }

    public void setLetterElements(LetterElements letterElements) {
        this.letterElements = letterElements;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BaseAddEditActivity", "onActivityResult()");
        }
        // Request code 700 is the one logged as PICK_LETTER_HEADER. On RESULT_OK the intent is
        // expected to carry the picked image URI.
        if (requestCode == 700 && resultCode == Activity.RESULT_OK) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug("BaseAddEditActivity", "onActivityResult() -> PICK_LETTER_HEADER");
            }
            Uri filePath = data.getData();
            try {
                // The bitmap is decoded on the calling thread. Only the call that follows it runs
                // on a new thread.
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

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


        // Keeps selectedCount at no more than five checked boxes. Once it is at 5, a further check
        // is undone on the spot and a message is shown, while an uncheck still lowers the count.
        if (selectedCount < 5) {
            if (b) selectedCount++;
            else selectedCount--;
        } else {
            if (!b) {
                selectedCount--;
            } else {
                compoundButton.setChecked(false);
                SnackbarHelper.showMessageRes(this, R.string.maximum_five_field_can_choose);
            }
        }

        // Reads the button's current state rather than b, so a check undone by the cap above ends
        // in the disabled branch.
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
     * Elapsed realtime of the last accepted click. It starts at 0 so the first click passes the
     * 2000 ms check.
     */
    private long lastClickTime2 = 0L;
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One shared window for every click this activity handles: a second click within 2000 ms
        // of the last accepted one is dropped, whatever view it hits. super.onClick has already
        // run above, so the base class sees even the dropped clicks.
        if (SystemClock.elapsedRealtime() - lastClickTime2 < 2000) {
            return;
        }
        lastClickTime2 = SystemClock.elapsedRealtime();
        UiUtils.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.rltv_receiver_exp_clp_ic:
                toggleReceiverVisibility();
                break;
            case R.id.rltv_payment_exp_clp_ic:
                togglePaymentVisibility();
                break;
            case R.id.rltv_revenue_exp_clp_ic:
                toggleRevenueVisibility();
                break;
            case R.id.rltv_layout_add_receiver_data:
                // Any row still swiped open is closed before the address selection opens.
                if (openSwipeLayout != null) {
                    openSwipeLayout.close();
                }
                openAddressSelection();
                break;
            case R.id.edt_date:
                showPickerSheet(UiUtils.getDateOptions(this), dateEdit);
                break;
            case R.id.edt_serial:
                showPickerSheet(serialOptions, serialEdit);
                break;
            case R.id.rltv_footer_exp_clp_ic:
                toggleFooterExpanded();
                break;
            case R.id.edt_inv_num:
                showNumerationSettingsDialog();
                break;
            case R.id.rltv_details_exp_clp_ic:
                toggleDetailsVisibility();
                break;
            case R.id.rltv_title_exp_clp_ic:
                toggleLogoVisibility();
                break;
            case R.id.rltv_article_exp_clp_ic:
                toggleArticleVisibility();
                break;
            case R.id.rltv_remark_exp_clp_ic:
                toggleDescriptionVisibility();
                break;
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
                toggleLogoVisibility();
                break;
            case R.id.layout_add_logo:
                List<String> opt = new ArrayList<>();
                String headerString = getString(R.string.header_new_logo);
                opt.add(headerString);

                    // The delete option is offered only when the letter elements have header
                    // entries or the logo view already shows an image. letterElements must be set
                    // before this click.
                    if ((letterElements.getHeader() != null && !letterElements.getHeader().isEmpty()) || logoImage.getDrawable() != null) {
                        String deleteString = getString(R.string.header_delete_logo);
                        opt.add(deleteString);
                    }

                showListBottomSheet(opt); // show updated logo options
                break;
            case R.id.txt_exp_collapse_lbl:
                // The tag must already hold a Boolean, because a null tag throws when unboxed.
                // true means the details are expanded.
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
            getSupportActionBar().u(true);
            getSupportActionBar().D(null);
        }
        appContext = this;
        initViews();

        // headerTextViews is created only after initViews and setupListeners, so neither can use
        // it.
        setupListeners();

        headerTextViews = new ArrayList<>();
    }
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The IME done and search actions, or an Enter key press, from any view this listener is
        // set on close the keyboard and take focus off the sender field. Returning true consumes
        // the action. keyEvent is null for IME actions, hence the check.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            UiUtils.hideKeyboardFromView(this, firmAddressEdit);
            firmAddressEdit.clearFocus();
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.edt_firm_address:
                // On focus the cursor goes to the end of the sender text. On losing focus the text
                // is applied with applySender.
                if (b) {
                    firmAddressEdit.setSelection(firmAddressEdit.getEditableText().length());
                } else {
                    firmAddressEdit.clearFocus();
                    applySender();
                }
                break;

        }
    }

    protected void setLetterElementsOnUi() {
        if (letterElements != null) {
            List<Header> headerElements = letterElements.getHeader();
            List<Footer> footer = letterElements.getFooter();
            String sender = letterElements.getSender();

            addLogoLayout.setOnClickListener(this);


            // Both the logo and the footer columns are filled only when the header list is
            // non-empty. With a null or empty header list the footer fields keep whatever they
            // held.
            if (headerElements != null && !headerElements.isEmpty()) {
                // Finds the logo entry by equals() against a Header built from "image". Only the
                // first match is used.
                int index = headerElements.indexOf(new Header("image"));
                if (index != -1) {
                    Header headerImage = headerElements.get(index);
                    if (headerImage != null) if (headerImage.getMetaData().getImageUrl() != null && !TextUtils.isEmpty(headerImage.getMetaData().getImageUrl())) {

                        logoPlaceholder.setVisibility(View.GONE);
                        logoImage.setVisibility(View.VISIBLE);

                        // The stored image URL is joined onto the resolved base URL before
                        // loading.
                        final String combinedUrl = BackendRequest.joinUrl(App.getResolvedUrl(), headerImage.getMetaData().getImageUrl());
                        VolleyManager.getInstance(this).getImageLoader().g(combinedUrl,
                                new com.android.volley.toolbox.a_2.g_2() {
                                    @Override
                                    public void V(com.android.volley.toolbox.a_2.f_2 response, boolean isImmediate) {
                                        // Only a non-null bitmap replaces the logo. A response
                                        // without one leaves the view as it is, and a load error
                                        // is only logged.
                                        if (response.d() != null) {
                                            logoImage.setImageBitmap(response.d());
                                        }
                                    }

                                    @Override
                                    public void q0(ApiError2 error) {
                                        if (AppLog.isLoggingEnabled()) {
                                            AppLog.errorWithThrowable("BaseAddEditActivity", "setLetterElementOnUi() -> Image Load Error", error);
                                        }
                                    }
                                });
                    }
                }
                if (footer != null && !footer.isEmpty()) {
                    // Footer entries map by position to columns 1 to 3. Entries after the third
                    // are ignored, and columns with no entry keep their text.
                    for (int i = 0; i < footer.size(); i++) {
                        switch (i) {
                            case 0:
                                footerColumn1Edit.n(footer.get(i).getMetaData().getHtml());
                                break;
                            case 1:
                                footerColumn2Edit.n(footer.get(i).getMetaData().getHtml());
                                break;
                            case 2:
                                footerColumn3Edit.n(footer.get(i).getMetaData().getHtml());
                                break;
                        }
                    }


                }
            }

            if (sender != null && sender.length() > 0) {
                firmAddressEdit.n(letterElements.getSender());
                // The sender text is also kept as the view's tag, alongside the editable text.
                firmAddressEdit.setTag(letterElements.getSender());
            }
        }

    }

    @SuppressLint("NonConstantResourceId")
    public void payConditionRadioBtnClick(View view) {
        RadioButton radioButton = (RadioButton) view;
        // An empty day count is set to "0" before any branch runs, so the parseInt in the
        // payable-within branch never sees an empty string.
        if(payDaysEdit.getText().toString().trim().equals("")) {
            payDaysEdit.setText("0");
            payDaysEdit.setSelection(payDaysEdit.getText().length());
        }
        switch (view.getId()) {

            case R.id.radio_no_info:
                updateDueDaysVisibility("Keine Angabe");
                // Selection is exclusive by hand here: every condition radio is cleared first,
                // then the clicked one is checked again.
                clearPayConditionSelection();
                radioButton.setChecked(true);
                // Picking any preset condition clears the custom text.
                customPayEdit.setText("");
                break;

            case R.id.radio_pay_upon_receipt_inv:
                updateDueDaysVisibility("Sofort");
                clearPayConditionSelection();
                radioButton.setChecked(true);
                customPayEdit.setText("");
                break;

            case R.id.radio_payable_within:
                if(this instanceof InvoiceAddEditActivity){
                    if(payDaysEdit.getText().toString().trim().equals("")) {
                        payDaysEdit.setText("0");
                        payDaysEdit.setSelection(payDaysEdit.getText().length());
                    }
                    // Only on the invoice screen: a due period of 0 days hides customerInfoLayout,
                    // and any other number shows it.
                    if(Integer.parseInt(payDaysEdit.getText().toString().trim()) == 0) {
                        customerInfoLayout.setVisibility(View.GONE);
                    }
                    else {
                        customerInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
                clearPayConditionSelection();
                radioButton.setChecked(true);
                customPayEdit.setText("");
                break;

            case R.id.radio_payable_in_advance:
                updateDueDaysVisibility("Vorkasse");
                clearPayConditionSelection();
                radioButton.setChecked(true);
                customPayEdit.setText("");
                break;

            case R.id.radio_custom_pay:
                // The custom option can only stay selected with text in its field. An empty field
                // unchecks it and hides the custom view instead.
                if (TextUtils.isEmpty(customPayEdit.getText())) {
                    customPayRadio.setChecked(false);
                    if (customPayView != null) {
                        hideCustomPayView(customPayView);
                    }
                } else {
                    clearPayConditionSelection();
                    radioButton.setChecked(true);
                }
                break;
        }
    }
    protected void setIntroAndClosing(String intro, String close) {
        // Intro and closing are set together: if either one is null, neither view is changed.
        if (intro != null && close != null) {
            descriptionText.n(intro);
            closingText.n(close);
        }

    }

    protected void hideDetailLabels() {
        articleLabel.setVisibility(View.GONE);
        detailLabelTwo.setVisibility(View.GONE);
        detailLabelThree.setVisibility(View.GONE);
        detailLabelFour.setVisibility(View.GONE);
        detailLabelSeven.setVisibility(View.GONE);
        conditionLabel.setVisibility(View.GONE);
    }

    /**
     * Same as hideDetailLabels, plus the two footer column labels.
     */
    protected void hideAllLabels() {
        articleLabel.setVisibility(View.GONE);
        detailLabelTwo.setVisibility(View.GONE);
        detailLabelThree.setVisibility(View.GONE);
        detailLabelFour.setVisibility(View.GONE);
        detailLabelSeven.setVisibility(View.GONE);
        conditionLabel.setVisibility(View.GONE);
        column1Label.setVisibility(View.GONE);
        column2Label.setVisibility(View.GONE);
    }

    /**
     * Watches either the prefix or the suffix field, chosen by the view's id. It copies accepted
     * text into the matching preview label.
     */
    private class AffixWatcher implements TextWatcher {
        private final View watchedView;

        @SuppressLint("NonConstantResourceId")
        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            // A prefix may not end in a digit or a symbol, and a suffix may not start with one.
            // Only that one end character is looked at, and only one character is dropped per
            // change.
            if (R.id.edt_prefix == watchedView.getId() && text.length() >= 1) {
                char lastDigit = text.charAt(text.length() - 1);
                if (Character.isDigit(lastDigit) || isNonAlphanumeric(lastDigit)) {
                    // The watcher is taken off around setText so that writing the trimmed text
                    // back does not fire afterTextChanged again. It is put back straight after.
                    prefixEdit.removeTextChangedListener(prefixWatcher);
                    prefixEdit.setText(text.substring(0, text.length() - 1));
                    prefixEdit.setSelection(prefixEdit.getText().length());
                    prefixEdit.addTextChangedListener(prefixWatcher);
                    SnackbarHelper.showMessageRes(BaseAddEditActivity.this, R.string.last_digit_prefix_not_numeric);
                    // On a rejected character the preview label is left unchanged. It is only
                    // updated by the switch below for text that passed.
                    return;
                }
            } else if (R.id.edt_suffix == watchedView.getId() && text.length() >= 1) {
                char firstDigit = text.charAt(0);
                if (Character.isDigit(firstDigit) || isNonAlphanumeric(firstDigit)) {
                    suffixEdit.removeTextChangedListener(suffixWatcher);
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
     * Counts every char from 'A' to 'z' as a letter, which also takes in the six symbols between
     * 'Z' and 'a'. Any letter outside ASCII, such as 'ä', counts as non-alphanumeric.
     */
    private boolean isNonAlphanumeric(char c) {
        return !(c >= 'A' && c <= 'z') && !(c >= '0' && c <= '9');
    }

    private void showToastMessage(String message) {
        SnackbarHelper.showMessage(this, message);
    }

    private void showErrorMessage(String message) {
        SnackbarHelper.showMessage(this, message);
    }

    /**
     * Static entry that only forwards to bindColumnText on the given activity.
     */
    public static void applyFooterData(BaseAddEditActivity activity, FooterData footerData, KnifeText addressEdit, RadioButton productRadio, RadioButton deliveryRadio, RadioButton projectRadio, RadioGroup briefDetailRadioGroup, int activeColumnId) {
        activity.bindColumnText(footerData, addressEdit, productRadio, deliveryRadio, projectRadio, briefDetailRadioGroup, activeColumnId);
    }

    private String buildPaymentTermsText(int dueDays) {
        // For dueDays 14 this gives "Zahlbar innerhalb von 14 Tagen nach Erhalt der Rechnung".
        return "Zahlbar innerhalb von " + dueDays + " Tagen nach Erhalt der Rechnung";
    }
    private void dismissFirstDialog(View v) {
        footerDialog.dismiss();
    }

    private void dismissConfirmDialog(View view) {
        attachmentDialog.dismiss();
    }
    private void toggleCustomPayView(View v) {
        hideCustomPayView(customPayView);
    }
    private void runDelayedOnView(View view) {
        // The keyboard is hidden 100 ms later through the view's message queue, not at once.
        view.postDelayed(() -> hideKeyboard(view), 100L);
    }
    private void dismissPayConditionDialog(View v) {
        payConditionDialog.dismiss();
    }
    private void onLogoBitmapLoaded(Bitmap bitmap) {
        applyLogoBitmap(this, bitmap);
    }

    private void refreshContactList() {
        showContactSheet(contactList, emailContainer);
    }

    private boolean onLayoutTouch(View v, MotionEvent event) {
        emailContainer.onOutsideTouch(this);
        // Returns false so the touch still goes on to the view's own handling after the email
        // container is told about it.
        return false;
    }

    private void openLetterOptions() {
        openLetterOptionsDialog(this);
    }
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
                // The opened row stops taking clicks. The onClose callback here is empty.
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

    @Override
    public void onItemAction(Object item, int position,int requestType) {
        // item must be a String, because the cast throws on anything else. position and
        // requestType are not used.
        Contacts contact = new Contacts((String) item);
        removeEmailContact(contact);
    }

}
