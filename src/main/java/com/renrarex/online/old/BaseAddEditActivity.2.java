package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.callbacks.IndexedCallback;
import app.callbacks.OnItemActionListener;
import app.ui.SnackbarHelper;
import utils.UiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputLayout;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.view.KnifeSelectionCallback;
import com.renrarex.online.old.components.view.SwitchView;
import com.renrarex.online.old.model.FooterData;

import fonts.TextStyleListener;
import fonts.Typefaces;

import io.github.mthli.knife.KnifeText;

/**
 * Base activity for add and edit screens. It builds the footer column dialog and the payment
 * condition form, and guards saves against repeated taps.
 */
public class BaseAddEditActivity extends InvoizBaseActivity implements
        IndexedCallback, OnItemActionListener, View.OnFocusChangeListener,
        TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener {


    private CircularProgressView footerProgressBar;
    private View currentView;
    private View footerView;
    private Dialog footerDialog;
    /**
     * Time of the last accepted numeration save, in SystemClock.elapsedRealtime milliseconds. Zero
     * lets the first save through.
     */
    private long lastAccessTime = 0;
    protected EditText ralroNiaEdit;

    private EditText prefixEdit;
    private EditText suffixEdit;
    protected TextView orderRefLabel;
    protected SwitchView dunningSwitch;
    private RadioButton footerRadio1;
    private RadioButton footerRadio2;
    protected KnifeText descriptionText;

    protected LinearLayout bottomContainer;
    protected LinearLayout footerLayout;
    protected LinearLayout articleContainer;

    protected CircularProgressView loadingView;

    private RadioButton customPayRadio;
    protected KnifeText bodyEditor;
    protected KnifeText column1Edit;
    protected KnifeText column3Edit;
    protected TextView column1Label;
    protected TextView column2Label;
    protected TextView contactPersonText;
    protected TextView detailLabelTwo;
    /**
     * Holds the R.id of the column radio button being edited in the footer dialog.
     */
    private int activeColumnId;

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
        // Case 0 sets column 1 as active but leaves the radio buttons as inflated. Cases 1 to 3
        // also select the matching button.
        if (caseID == 0) {
            activeColumnId = R.id.btn_column1;
            // A null or empty column shows the column label as a hint instead of loading text.
            if ((footerData.getColumn1() != null && !TextUtils.isEmpty(footerData
                    .getColumn1()))) {
                footerEdit.n(footerData.getColumn1());
            } else {
                footerEdit.setHint(getString(R.string.column1_lbl));
            }
        } else if (caseID == 1) {
            selectColumn1(radioBtn1, radioBtn2, radioBtnMiddle);
            activeColumnId = R.id.btn_column1;
            if ((footerData.getColumn1() != null && !TextUtils.isEmpty(footerData
                    .getColumn1()))) {
                footerEdit.n(footerData.getColumn1());
            } else {
                footerEdit.setHint(getString(R.string.column1_lbl));
            }
        } else if (caseID == 2) {
            selectCenterRadio(radioBtn1, radioBtn2, radioBtnMiddle);
            activeColumnId = R.id.btn_column2;
            if ((footerData.getColumn2() != null && !TextUtils.isEmpty(footerData
                    .getColumn2()))) {
                footerEdit.n(footerData.getColumn2());
            } else {
                footerEdit.setHint(getString(R.string.column2_lbl));
            }
        } else if (caseID == 3) {
            selectColumn3(radioBtn1, radioBtn2, radioBtnMiddle);
            activeColumnId = R.id.btn_column3;
            if ((footerData.getColumn3() != null && !TextUtils.isEmpty(footerData
                    .getColumn3()))) {
                footerEdit.n(footerData.getColumn3());
            } else {
                footerEdit.setHint(getString(R.string.column3_lbl));
            }
        }
        // The radio group listener is attached only after the initial selection above, so
        // selection changes made during setup never reach TextStyleListener.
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
                setFooterColumnText(footerData, footerEdit.t());
                // Only a null column falls back to the placeholder string. An empty but non-null
                // column still goes through n(), so the screen field becomes blank rather than
                // showing the placeholder.
                if(footerData.getColumn1()!=null){
                    column1Edit.n(footerData.getColumn1());
                }else{
                    column1Edit.setText(getString(R.string.column1));
                }
                if(footerData.getColumn2()!=null){
                    bodyEditor.n(footerData.getColumn2());
                }else{
                    bodyEditor.setText(getString(R.string.column2));
                }
                if(footerData.getColumn3()!=null){
                    column3Edit.n(footerData.getColumn3());
                }else{
                    column3Edit.setText(getString(R.string.column3));
                }
                sendLetterPaperSettings(footerData);
            }
        };
        layout_done_btn.setOnClickListener(saveOnClickListener);
        img_done.setOnClickListener(saveOnClickListener);

        layout_cancel_btn.setOnClickListener(this::dismissFirstDialog);
        img_cross.setOnClickListener(this::dismissFirstDialog);

        footerDialog.setContentView(footerView);
        // Back or an outside tap closes the dialog without saving; only the done controls write
        // the footer data.
        footerDialog.setCancelable(true);

        // The window can be null before the dialog is attached, so layout changes are skipped in
        // that case. When present, the sheet fills the screen and is anchored to the bottom.
        if (null != footerDialog.getWindow()) {
            UiUtils.setupDialogWindow(footerDialog);
            footerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            footerDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        footerDialog.show();
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void setupPaymentConditionForm(View view) {
        // Nine characters allow at most 999999999 for a digit-only value, which is below
        // Integer.MAX_VALUE (2147483647).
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
                // Runs before the debounce check, so even an ignored tap drops focus from the
                // due-days field. If it had focus, its focus listener fires right away, before the
                // tag is read below.
                dueDateEdit.clearFocus();
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if (UiUtils.isNetworkAvailable(BaseAddEditActivity.this)) {
                    // Trimming means a name of only spaces counts as empty. The connection check
                    // runs first, so offline users see the connection message even with an empty
                    // name.
                    if (TextUtils.isEmpty(conditionNameEdit.getText()
                            .toString().trim())) {
                        conditionNameEdit.requestFocus();
                        SnackbarHelper.showMessage(BaseAddEditActivity.this, R.string.pay_condition_name_field_is_required);
                    } else {
                        // The due days are read from the tag, not the visible text. The text
                        // carries a unit suffix (for example "0" plus the days string), while the
                        // tag holds only the number string ("0").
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
        // Starts at zero days. Text and tag are set together so the save handler reads "0" from
        // the tag even if the field is never touched.
        dueDateEdit.setText(0 + " " + getString(R.string.days));
        dueDateEdit.setTag(String.valueOf(0));
        // Hidden because this form adds a new condition, matching the header text set above.
        deleteConditionLayout.setVisibility(View.GONE);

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

        dueDateEdit.setOnFocusChangeListener((v, hasFocus)
                -> toggleDueDaysFocus(dueDateEdit, filterDays, v, hasFocus));
    }

    private void onSaveClicked(View view) {
        // The keyboard is hidden first, even when the save is then refused for lack of a
        // connection or by the debounce.
        UiUtils.hideKeyboard(BaseAddEditActivity.this, currentView);

        if (!UiUtils.isNetworkAvailable(BaseAddEditActivity.this)) {

            SnackbarHelper.showMessage(this, R.string.no_internet_connection);
            return;
        }

        // The three-second window starts only after the connection check passes, so offline taps
        // never delay a later save.
        if (SystemClock.elapsedRealtime() - lastAccessTime < 3000) {
            return;
        }

        lastAccessTime = SystemClock.elapsedRealtime();
        saveNumeration(prefixEdit.getText().toString().trim(), suffixEdit
                .getText().toString().trim());
    }
}
