/*
 * Drives an order create-or-edit screen. It decides from the launching intent whether to start a
 * blank order, load an existing one or copy one, then fetches reference data (numeration, payment
 * and delivery conditions, account defaults) through requests tagged with callback ids. Positions
 * live in a local list that feeds the row views, the VAT and total computation, and finally the
 * JSON sent on save. Loaded data comes back through onRequestSuccess and save results through
 * onNumerationSaved, and both switch on the callback id given when the request was made. Saving
 * first pushes the info-section settings, then copies totals, dates, conditions and texts from the
 * widgets into the order and submits the stripped JSON.
 */
package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callbacks.ObjectActionListener;
import app.callbacks.ObjectCallback;
import app.callbacks.PairCallback;
import app.callbacks.ToggleListener;
import ui.UiUtils;
import app.core.AppUtils;
import app.core.ViewAnimations;
import app.feedback.RatingEvent;
import app.feedback.RatingHelper;
import fonts.Typefaces;
import app.log.AppLog;
import app.navigation3.NavigationHelper;
import app.network.BackendRequest;
import app.prefs.SharedPrefs;
import app.request.DocumentRequests;
import app.tax.VatRate;
import app.tax.VatRepository;
import com.android.volley.VolleyError;
import app.ui.SnackbarHelper;
import app.util.AppIntents;
import app.util.DialogHelper;
import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.renrarex.online.core.App;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.old.components.view.SwipeLayout;
import com.renrarex.online.old.model.AccountSetting;
import com.renrarex.online.old.model.Column;
import com.renrarex.online.old.model.ContactPerson;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.DeliveryCondition;
import com.renrarex.online.old.model.DeliveryConditionData;
import com.renrarex.online.old.model.InfoSectionCustomField;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.LetterElements;
import com.renrarex.online.old.model.NumerationObject;
import com.renrarex.online.old.model.OfferInvPositionPost;
import com.renrarex.online.old.model.Order;
import com.renrarex.online.old.model.OrderDetails;
import com.renrarex.online.old.model.PayCondition;
import com.renrarex.online.old.model.PayConditionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most widgets and shared state used here (order, payConditions, deliveryConditions, handler,
 * mainProgress, letterElements and the edit views) come from BaseAddEditActivity. The class
 * implements the listener interfaces so it can pass itself as the click, selection, toggle, pair,
 * radio and value-change callback to its views and helpers.
 */
public class OrderAddEditActivity extends BaseAddEditActivity implements AdapterView.OnItemSelectedListener, PairCallback, ToggleListener,
        ObjectCallback,RadioGroup.OnCheckedChangeListener,CustomBaseEditText.OnValueChangedListener {
    /**
     * The row swipe layout that is currently open. onOpen closes the previous one before storing
     * the new one, and editPosition and deletePosition use it to close or hand off the open row.
     */
    private SwipeLayout openSwipeLayout4;
    /**
     * Discount returned by the receiver picker in onActivityResult, which is 0 when the extra is
     * absent. It is forwarded to the article picker when a new article is added.
     */
    private double discount;
    /**
     * Elapsed-realtime stamp of the last accepted click, which onClick uses to drop taps that
     * arrive within one second of it.
     */
    private long lastClickTime8 = 0;
    /**
     * Last created instance, exposed through getInstance. onDestroy clears it only while it still
     * refers to the activity being destroyed.
     */
    private static OrderAddEditActivity instance;
    /**
     * Read from OrderDetailsActivity.getInstance during onCreate. When it is non-null it receives
     * the saved order, and no new details screen is opened.
     */
    private ObjectActionListener orderListener;
    /**
     * Set by setEditMode and cleared by setNewMode. It selects the save endpoint in saveOrder and
     * lets validateOrder accept an order without a customer id.
     */
    private boolean isEditMode;
    /**
     * Working list of positions and the single source for the row views, updateTotals and the
     * "positions" array in buildOrderJson. Each entry carries a client-side uuid that onToggle
     * uses to tell a new position from an edited one.
     */
    private List<OfferInvPositionPost> positions;

    /**
     * Initial panel state: only the delivery condition block is visible, while the pay layout,
     * footer, delivery label and revenue card stay hidden.
     */
    private void showOnlyFirstPanel() {
        deliveryConditionLayout.setVisibility(View.VISIBLE);
        invoizPayLayout.setVisibility(View.GONE);
        footerLabel.setVisibility(View.GONE);
        deliveryLabel.setVisibility(View.GONE);
        revenueCardView.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupOrderListeners() {
        // Both date editors report to onValueChanged, which recalculates totals only for the
        // delivery date editor.
        dateEdit.setOnValueChangedListener(this);
        deliveryDateEdit.setOnValueChangedListener(this);
        addReceiverLayout.setOnClickListener(this);
        addArticleLayout.setOnClickListener(this);
        firstEdit.setOnClickListener(this);
        deliveryConditionEdit.setOnClickListener(this);
        deliveryRadioGroup.setOnCheckedChangeListener(this);
        firmAddressEdit.setOnFocusChangeListener(this);
        addPositionButton.setOnClickListener(this);
        invoiceNumEdit.setOnClickListener(this);
    }

    /**
     * Copies the active flag of each stored info-section column onto its checkbox, matched by
     * column name. Names not listed here are ignored, and an empty list changes nothing.
     */
    private void syncInfoSectionCheckboxes() {
        List<Column> list = order.getInfoSectionFields();
        for (int i = 0; i < list.size(); i++) {
            Column column = list.get(i);
            if (column.getName().equals("orderNumber")) {
                invoiceDateCheck.setChecked(column.isActive());
            } else if (column.getName().equals("customerNumber")) {
                customerNumCheck.setChecked(column.isActive());
            } else if (column.getName().equals("orderDate")) {
                invoiceDateCheck.setChecked(column.isActive());
            } else if (column.getName().equals("deliveryDate")) {
                deliveryDateCheck.setChecked(column.isActive());
                // Disabled after it is set, so this checkbox reflects only the stored column and
                // the user cannot toggle it.
                deliveryDateCheck.setEnabled(false);
            } else if (column.getName().equals("externalCustomerReference")) {
                customerRefCheck.setChecked(column.isActive());
            } else if (column.getName().equals("ecommerceOrderReference")) {
                orderReferenceCheck.setChecked(column.isActive());
            }
        }
    }

    /**
     * Inflates one position row, binds it to p and appends it to articleContainer. The row's total
     * view is added to headerTextViews, so that list stays in the same order as positions, and
     * onCheckedChanged relies on this when it updates totals by index. For the same reason,
     * callers that rebuild all rows clear headerTextViews and the container first.
     */
    private void addPositionRow(OfferInvPositionPost p) {
        View child = View.inflate(this, R.layout.product_list_view_row, null);
        RelativeLayout statusDataPanel = child.findViewById(R.id.statusDataPanel);
        TextView name = child.findViewById(R.id.txt_product_name);
        name.setTypeface(Typefaces.typeface1);
        TextView productDesc = child.findViewById(R.id.txt_product_desc);
        productDesc.setTypeface(Typefaces.typeface2);
        TextView total = child.findViewById(R.id.txt_total);
        headerTextViews.add(total);
        total.setTypeface(Typefaces.typeface1);
        SwipeLayout swipe = child.findViewById(R.id.swipeLayout);
        LinearLayout deleteArticleView = child.findViewById(R.id.trash_layout);
        LinearLayout showDescLayout = child.findViewById(R.id.show_desc_layout);
        ImageView deleteArticleImg = child.findViewById(R.id.img_trash);
        deleteArticleImg.setImageResource(R.drawable.delete);
        // The trash icon and the trash layout both carry the row root as their tag, so
        // deletePosition can hand the exact row view to the delete confirmation.
        deleteArticleImg.setTag(child);
        deleteArticleView.setTag(child);
        ImageView editArticleImg = child.findViewById(R.id.img_edit);
        editArticleImg.setImageResource(R.drawable.edit_black_big);
        // The bottom wrapper pulls out from the right only, because left swipe is disabled.
        // Existing swipe listeners are cleared before this row's own listener is added.
        swipe.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipe.setBottomView(SwipeLayout.SwipeDirection.Right, swipe.findViewById(R.id.bottom_wrapper));
        swipe.setLeftSwipeEnabled(false);
        swipe.swipeListeners.clear();
        // The title line is the formatted amount, two spaces, the unit, one space and the title.
        // The total shows the discounted net amount in net mode and the discounted gross amount
        // otherwise.
        name.setText(AppUtils.formatAmountNoSeparator(p.getAmount()) + "  " + p.getUnit() + " " + p.getTitle());
        if ("net".equals(order.getPriceKind()))
            total.setText(UiUtils.formatAmount(p.getTotalNetAd()));
        else
            total.setText(UiUtils.formatAmount(p.getTotalGrossAd()));
        // An empty or null description hides the description view. Otherwise the description is
        // trimmed and rendered as HTML.
        if (p.getDescription() == null || TextUtils.isEmpty(p.getDescription()))
            productDesc.setVisibility(View.GONE);
        else productDesc.setText(AppUtils.fromHtml(p.getDescription().trim()));
        // Tapping the row body opens the article editor with the same extras as the edit handler,
        // but leaves any open swipe row as it is.
        statusDataPanel.setOnClickListener(v -> openArticleEditor(p, v));
        swipe.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onUpdate(SwipeLayout layout, int i, int i1) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                // Right padding goes to 15 while the row starts closing and back to 0 once it is
                // closed.
                total.setPadding(0, 0, 0, 0);
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // only one row may stay swiped open at a time
                if (openSwipeLayout4 != null && layout != openSwipeLayout4)
                    openSwipeLayout4.close();
                openSwipeLayout4 = layout;
                // The swipe view is made non-clickable while it is open.
                swipe.setClickable(false);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                total.setPadding(0, 0, 15, 0);
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float v, float v1) {

            }

        });

        // The trash layout and the trash icon share one handler, as do the description toggle and
        // the edit icon.
        View.OnClickListener deleteHandler = v -> deletePosition(p, v);
        deleteArticleView.setOnClickListener(deleteHandler);
        deleteArticleImg.setOnClickListener(deleteHandler);
        View.OnClickListener editHandler = v -> editPosition(p, v);

        showDescLayout.setOnClickListener(editHandler);
        editArticleImg.setOnClickListener(editHandler);
        articleContainer.addView(child);
    }

    /**
     * Shows progress before saving. The progress is hidden again in onOrderSaved or in the error
     * handlers.
     */
    private void showProgressAndSave() {
        UiUtils.setProgressVisible(true, mainProgress, this);
        saveOrder();
    }

    /**
     * Returns the last created instance, or null once it has been destroyed.
     */
    public static OrderAddEditActivity getInstance() {
        return instance;
    }

    /**
     * Writes the checkbox states back into four of the info-section columns by name, so columns
     * with other names keep their flags. It then posts the full column list and the custom-field
     * list as JSON arrays to the order settings endpoint under callback 108, whose success only
     * logs. On a JSONException the stack trace is printed and nothing is sent.
     */
    private void saveInfoSectionSettings() {
        try {
            JSONObject object = new JSONObject();
            List<Column> list = order.getInfoSectionFields();
            for (int i = 0; i < list.size(); i++) {
                Column column = list.get(i);
                if (column.getName().equals("customerNumber")) {
                    column.setActive(customerNumCheck.isChecked());
                } else if (column.getName().equals("deliveryDate")) {
                    column.setActive(deliveryDateCheck.isChecked());
                } else if (column.getName().equals("externalCustomerReference")) {
                    column.setActive(customerRefCheck.isChecked());
                } else if (column.getName().equals("ecommerceOrderReference")) {
                    column.setActive(orderReferenceCheck.isChecked());
                }
            }
            List<InfoSectionCustomField> list2 = order.getInfoSectionCustomFields();

            // Gson turns each model list into a JSON string, and JSONArray re-parses that string
            // so it can be embedded in the request object.
            object.put("infoSectionFields", new JSONArray(new Gson().toJson(list)));
            object.put("infoSectionCustomFields", new JSONArray(new Gson().toJson(list2)));
            DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting", "order"), apiBaseUrl, 1, object, this, 108, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the three custom-field widget groups into the first three list entries by index, with
     * labels and values trimmed. Entries beyond the third are left untouched, and when the list
     * has fewer than three entries the extra widgets are simply not read.
     */
    private void applyInfoSectionCustomFields() {
        List<InfoSectionCustomField> list2 = order.getInfoSectionCustomFields();
        for (int i = 0; i < list2.size(); i++) {
            InfoSectionCustomField field = list2.get(i);
            if (i == 0) {
                field.setActive(customField1Check.isChecked());
                field.setLabel(custField1RefEdit.getText().toString().trim());
                field.setValue(custField1ValueEdit.getText().toString().trim());
            } else if (i == 1) {
                field.setActive(customField2Check.isChecked());
                field.setLabel(custField2RefEdit.getText().toString().trim());
                field.setValue(custField2ValueEdit.getText().toString().trim());
            } else if (i == 2) {
                field.setActive(customField3Check.isChecked());
                field.setLabel(custField3RefEdit.getText().toString().trim());
                field.setValue(custField3ValueEdit.getText().toString().trim());
            }
        }
    }

    /**
     * Builds the request body from the order and the local positions. A contact with neither a
     * first nor a last name is removed from the customer data. Otherwise its empty or null name,
     * salutation and title fields are set to "", because TextUtils.isEmpty is also true for null.
     * If building the top-level object throws, null is returned.
     */
    private JSONObject buildOrderJson(Order order) {
        JSONObject jsonObject = null;
        try {

            if (order.getCustomerData().getContact() != null) {
                if ((order.getCustomerData().getContact().getFirstName() == null || TextUtils.isEmpty(order.getCustomerData().getContact().getFirstName())) && (order.getCustomerData().getContact().getLastName() == null || TextUtils.isEmpty(order.getCustomerData().getContact().getLastName())))
                    order.getCustomerData().setContact(null);
                else {
                    if (TextUtils.isEmpty(order.getCustomerData().getContact().getLastName()))
                        order.getCustomerData().getContact().setLastName("");
                    if (TextUtils.isEmpty(order.getCustomerData().getContact().getFirstName()))
                        order.getCustomerData().getContact().setFirstName("");
                    if (TextUtils.isEmpty(order.getCustomerData().getContact().getSalutation()))
                        order.getCustomerData().getContact().setSalutation("");
                    if (TextUtils.isEmpty(order.getCustomerData().getContact().getTitle()))
                        order.getCustomerData().getContact().setTitle("");
                }
            }

            jsonObject = new JSONObject(new Gson().toJson(order));
            // The local positions replace whatever Gson produced from the order model, so the
            // edits made on this screen are what gets sent.
            jsonObject.put("positions", new JSONArray(new Gson().toJson(positions)));
            JSONArray positionsList = jsonObject.getJSONArray("positions");
            if (positionsList != null) {
                for (int i = 0; i < positionsList.length(); i++) {
                    JSONObject obj = positionsList.getJSONObject(i);
                    // The uuid is only a client-side key, assigned in bindOrderData and onToggle,
                    // so it is removed from each position.
                    obj.remove("uuid");
                    JSONObject metaData = obj.getJSONObject("metaData");
                    Object type = metaData.get("type");
                    // For positions whose metaData type is "custom", calculationBase, id and
                    // purchasePrice are removed. pricePerHour is removed from every position that
                    // has it, whatever its type.
                    if ("custom".equals(type)) {
                        metaData.remove("calculationBase");
                        metaData.remove("id");
                        metaData.remove("purchasePrice");
                    }
                    if (metaData.has("pricePerHour")) {
                        metaData.remove("pricePerHour");
                    }
                }
            }
            // history, processing and thumbnails are dropped from the top level of the body when
            // present.
            if (jsonObject.has("history")) {
                jsonObject.remove("history");
            }
            if (jsonObject.has("processing")) {
                jsonObject.remove("processing");
            }
            if (jsonObject.has("thumbnails")) {
                jsonObject.remove("thumbnails");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    /**
     * Starts the reference-data requests, each answered in onRequestSuccess by its callback id:
     * 107 numeration, 101 blank order template (only when isEditMode2 is false), 111 payment
     * conditions, 103 delivery conditions and 106 account settings (only when isNewMode is true).
     * The progress shown here is hidden by the first reply that arrives after scrollInterceptor
     * has become visible.
     */
    private void loadReferenceData(boolean isEditMode2, boolean isNewMode) {
        UiUtils.setProgressVisible(true, mainProgress, this);
        DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/numeration"), apiBaseUrl, this, 107, 1);

        if (!isEditMode2)
            DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "order/new"), apiBaseUrl, this, 101, 1);
        DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/payCondition"), apiBaseUrl, this, 111, 1);
        DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/ralroNia"), apiBaseUrl, this, 103, 1);
        if (isNewMode)
            DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting", "account"), apiBaseUrl, this, 106, 1);//Need to call this API only if user is in new mode
    }

    /**
     * Opens the receiver picker with the current order and the referer. The result is handled in
     * onActivityResult, which checks for result code 101. Without network, only a snackbar is
     * shown.
     */
    private void openAddReceiver() {
        if (UiUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, AddReceiverActivity.class);
            intent.putExtra("addReceiverArticle", "addReceiver");
            intent.putExtra("intentFrom", "orderActivity");
            intent.putExtra("dataModel", order);
            intent.putExtra("refererValue", apiBaseUrl);
            startActivityForResult(intent, 101);
        } else
            SnackbarHelper.showMessage(OrderAddEditActivity.this, R.string.no_internet_connection);
    }

    /**
     * Returns false with a snackbar when there is no order, when a new order has no customer id,
     * or when there are no positions. An edited order passes without a customer id. Focus is
     * cleared from the intro, closing and remarks editors before the checks.
     */
    private boolean validateOrder() {
        descriptionText.clearFocus();
        closingText.clearFocus();
        remarksEditor.clearFocus();
        if (order == null) return false;
        if (order.getCustomerId() == null&&!isEditMode) {
            SnackbarHelper.showMessage(this, R.string.you_must_have_customer_addres_on_order_account_to_create);
            return false;
        }
        if (positions.isEmpty()) {
            SnackbarHelper.showMessage(this, R.string.you_have_to_at_least_one_position_on_this_order_create);
            return false;
        }
        return true;
    }

    /**
     * Hides progress. Status 401 and 423 go to the shared auth handler, and any other status shows
     * the server's error title and message as a snackbar.
     */
    private void showRequestError(BackendRequest.Response response) {
        UiUtils.setProgressVisible(false, mainProgress, this);
        if (response.getStatusCode() == 401 || response.getStatusCode() == 423)
            UiUtils.handleAuthError(this);
        else
            SnackbarHelper.showErrorMessage(this, UiUtils.buildErrorMessage(response.getError().getTitle(), response.getError().getMessage(), this, 131, null));
    }

    /**
     * Passes the position, the price kind (defaulting to "net" when unset), the small-business
     * flag and the referer to the article editor. It is started without a request code, so no
     * result is read in onActivityResult.
     */
    private void openArticleEditor(OfferInvPositionPost post, View v) {
        Intent intent2 = new Intent(this, AddNewArticleActivity.class);
        intent2.putExtra("positionData", post);
        intent2.putExtra("priceKind", order.getPriceKind() == null ? "net" : order.getPriceKind());
        intent2.putExtra("intentFrom", "orderActivity");
        intent2.putExtra("isSmallBusiness", deliveryHidden);
        intent2.putExtra("refererValue", apiBaseUrl);
        startActivity(intent2);
    }

    /**
     * Acts only when the tapped view's tag is a View, which addPositionRow sets to the row root.
     * The confirmation receives the positions list, the position, the open swipe layout and this
     * activity as callback; onSelected handles a position object by removing it and rebuilding the
     * rows.
     */
    private void deletePosition(OfferInvPositionPost post, View v) {
        if (v.getTag() != null && (v.getTag() instanceof View))
            showDeleteConfirmation((View) v.getTag(), positions, post, openSwipeLayout4, this);
    }

    /**
     * Uses the same extras as openArticleEditor and then closes the currently open swipe row.
     */
    private void editPosition(OfferInvPositionPost post, View v) {
        Intent intent2 = new Intent(this, AddNewArticleActivity.class);
        intent2.putExtra("positionData", post);
        intent2.putExtra("priceKind", order.getPriceKind() == null ? "net" : order.getPriceKind());
        intent2.putExtra("intentFrom", "orderActivity");
        intent2.putExtra("isSmallBusiness", deliveryHidden);
        intent2.putExtra("refererValue", apiBaseUrl);
        startActivity(intent2);
        openSwipeLayout4.close();
    }

    /**
     * The blocking request in loadOrderAsync runs on a new worker thread, and loadOrderAsync posts
     * all UI work back with runOnMainThread.
     */
    private void loadOrderInBackground(TextView headerTitle, boolean requestIsCopy, String id) {
        new Thread(() -> resolveDeliveryBlock(headerTitle, requestIsCopy, id)).start();
    }

    /**
     * Switches to edit mode. It binds the order to the widgets, shows the customer block instead
     * of the add-receiver entry, sets the referer to the order's edit path with its id appended,
     * and requests reference data without the template and account-setting calls. order and
     * letterElements must already be set.
     */
    private void setEditMode(TextView headerTitle) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("OrderAddEditActivity", "orderEdit()");
        headerTitle.setText(getResources().getString(R.string.edit_order));
        isEditMode = true;
        bindOrderData();
        addReceiverLayout.setVisibility(View.GONE);
        customerSwipeLayout.setVisibility(View.VISIBLE);
        this.apiBaseUrl = "https://app.example/order/edit" + order.getId();
        loadReferenceData(isEditMode, false);
    }

    /**
     * Runs on the worker thread. With requestIsCopy it posts to order/{id}/copy and then calls
     * itself once with requestIsCopy false for the id in the reply's data, so the copy is loaded
     * and opened in edit mode like any other order. Otherwise it sends a GET for order/{id},
     * stores the order and its letter elements, and switches to edit mode on the main thread.
     * Parse errors are only logged, and request failures are shown on the main thread.
     */
    private void loadOrderAsync(TextView headerTitle, boolean requestIsCopy, String id) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("OrderAddEditActivity",
                String.format("orderLoadAsync(%b, %s)", requestIsCopy, id));
        final BackendRequest.Response response = new BackendRequest()
                .setUrlParts("order/{{id}}", requestIsCopy ? "/copy" : "")
                .setIdText(id)
                .setMethod(requestIsCopy ? "POST" : "GET")
                .setJsonBody(new JSONObject())
                .execute();

        if (response.isNotFailed()) {
            try {
                if (requestIsCopy) {
                    // a copy yields a new order id, which is then loaded like any other order
                    JsonWrapper obj = new JsonWrapper(JsonWrapper.getData(response.asJson()));
                    loadOrderAsync(headerTitle, false, obj.getString("id"));
                } else {
                    JsonWrapperObject<OrderDetails> objectOrderDetail = AppUtils.parseOrderDetails(response.asJson());
                    if (objectOrderDetail != null) {
                        // order and letterElements are assigned here on the worker thread, and the
                        // UI reads them only inside the runnable posted afterwards.
                        setOrder(objectOrderDetail.getData().getOrder());
                        letterElements = objectOrderDetail.getData().getLetterElements();
                        AppIntents.runOnMainThread(() -> showOrderAfterLoad(headerTitle));
                    }
                }
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable("OrderAddEditActivity", "offerLoadAsync()", e);
            }
        } else {
            AppIntents.runOnMainThread(() -> showRequestError(response));
        }
    }

    /**
     * New mode sets isLoading, so the account-setting reply (106) may pick the net or gross
     * default. It also shows the add-receiver entry and requests all reference data, including the
     * blank order template.
     */
    private void setNewMode(TextView headerTitle) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("OrderAddEditActivity", "orderNew()");
        headerTitle.setText(getResources().getString(R.string.new_order));
        this.isEditMode = false;
        this.isLoading = true;
        addReceiverLayout.setVisibility(View.VISIBLE);
        customerSwipeLayout.setVisibility(View.GONE);
        this.apiBaseUrl = "https://app.example/order/new";
        loadReferenceData(isEditMode, true);
    }

    /**
     * Refreshes the customer block after a receiver is returned or picked. The address is built as
     * street plus newline, zip plus space, then city plus newline (or a bare newline when only the
     * zip is set), then the country. For example, street "Main 1", zip "10115" and no city give
     * "Main 1\n10115 \n" followed by the country, which is trimmed on display.
     */
    private void displayCustomerData() {
        addReceiverLayout.setVisibility(View.GONE);
        customerSwipeLayout.setVisibility(View.VISIBLE);
        customerSwipeLayout.clearAnimation();
        customerSwipeLayout.close();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(order.getCustomerData().getStreet() == null || "".equals(order.getCustomerData().getStreet()) ? "" : order.getCustomerData().getStreet() + "\n");
        stringBuilder.append(order.getCustomerData().getZipCode() == null || "".equals(order.getCustomerData().getZipCode()) ? "" : order.getCustomerData().getZipCode() + " ");
        stringBuilder.append(order.getCustomerData().getCity() == null || "".equals(order.getCustomerData().getCity()) ? order.getCustomerData().getZipCode() == null || "".equals(order.getCustomerData().getZipCode()) ? "" : "\n" : order.getCustomerData().getCity() + "\n");
        stringBuilder.append(order.getCustomerData().getCountry());
        if (stringBuilder.length() > 0) {
            receiverAddressText.setVisibility(View.VISIBLE);
            receiverAddressText.setText(stringBuilder.toString().trim());
        } else
            receiverAddressText.setVisibility(View.GONE);
        // Runs only once the condition lists have arrived (they are stored 100 ms after their
        // replies) and the order references an id. indexOf is called with a PayCondition built
        // from that id, and a miss leaves the field as it was. Offer text is preferred over the
        // name.
        if (order.getPayConditionId() != null && payConditions != null) {
            int index = payConditions.indexOf(new PayCondition(order.getPayConditionId()));
            if (index >= 0) {
                PayCondition payCondition = payConditions.get(index);
                firstEdit.setText(truncateForDisplay(payCondition.getOfferText() != null && !TextUtils.isEmpty(payCondition.getOfferText()) ? payCondition.getOfferText() : payCondition.getName()));
                firstEdit.setTag(payConditions.get(index));
            }
        }
        customerNumEdit.setText(String.valueOf(order.getCustomerData().getNumber()));
        // Looked up the same way as the pay condition, using a DeliveryCondition built from the
        // stored id. The condition text is preferred over the name.
        if (order.getRalroNiaId() != null && deliveryConditions != null) {
            int index2 = deliveryConditions.indexOf(new DeliveryCondition(order.getRalroNiaId()));
            if (index2 >= 0) {
                DeliveryCondition deliveryCondition = deliveryConditions.get(index2);
                deliveryConditionEdit.setText(truncateForDisplay(deliveryCondition.getText() != null && !TextUtils.isEmpty(deliveryCondition.getText()) ? deliveryCondition.getText() : deliveryCondition.getName()));
                deliveryConditionEdit.setTag(deliveryConditions.get(index2));
            }
        }
        // For companies, the block shows the company name, the optional affix and a contact line
        // made of salutation, title, first name and last name, each present part followed by a
        // space. For private customers it shows the name plus a salutation and title line, and
        // hides the affix and contact views.
        if (order.getCustomerData().getKind().equals("company")) {
            privateSalutationTitle.setVisibility(View.GONE);
            receiverNameText.setText(order.getCustomerData().getCompanyName());
            if (order.getCustomerData().getCompanyNameAffix() != null && !"".equals(order.getCustomerData().getCompanyNameAffix())) {
                companyAdditionalNameText.setText(order.getCustomerData().getCompanyNameAffix());
                companyAdditionalNameText.setVisibility(View.VISIBLE);
            } else
                companyAdditionalNameText.setVisibility(View.GONE);
            if (order.getCustomerData() != null && order.getCustomerData().getContact() != null) {
                contactPersonText.setVisibility(View.VISIBLE);
                StringBuilder contactFullName = new StringBuilder();
                contactFullName.append((order.getCustomerData().getContact().getSalutation() == null || "".equals(order.getCustomerData().getContact().getSalutation())) ? "" : order.getCustomerData().getContact().getSalutation() + " ");
                contactFullName.append((order.getCustomerData().getContact().getTitle() == null || "".equals(order.getCustomerData().getContact().getTitle())) ? "" : order.getCustomerData().getContact().getTitle() + " ");
                contactFullName.append((order.getCustomerData().getContact().getFirstName() == null || "".equals(order.getCustomerData().getContact().getFirstName())) ? "" : order.getCustomerData().getContact().getFirstName() + " ");
                contactFullName.append((order.getCustomerData().getContact().getLastName() == null) ? "" : order.getCustomerData().getContact().getLastName());
                if (contactFullName.length() > 0) {
                    contactPersonText.setText(contactFullName.toString().trim());
                }else
                    contactPersonText.setVisibility(View.GONE);
            } else
                contactPersonText.setVisibility(View.GONE);
        } else {
            receiverNameText.setText(order.getCustomerData().getName());
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append((order.getCustomerData().getSalutation() == null || "".equals(order.getCustomerData().getSalutation())) ? "" : order.getCustomerData().getSalutation() + " ");
            stringBuilder2.append((order.getCustomerData().getTitle() == null || "".equals(order.getCustomerData().getTitle())) ? "" : order.getCustomerData().getTitle());
            if (stringBuilder2.length() > 0) {
                privateSalutationTitle.setText(stringBuilder2.toString().trim());
                privateSalutationTitle.setVisibility(View.VISIBLE);
            }else
                privateSalutationTitle.setVisibility(View.GONE);
            companyAdditionalNameText.setVisibility(View.GONE);
            contactPersonText.setVisibility(View.GONE);
        }
    }

    /**
     * On save success, the parsed order goes to the details listener if one existed at creation;
     * otherwise a details screen is opened with its id and state. In both cases progress is
     * hidden, an "orders" deep link is queued and this screen finishes.
     */
    private void onOrderSaved(JSONObject jsonObject) {
        JsonWrapperObject<Order> orderUpdate = AppUtils.parseOrders(jsonObject);
        if (orderUpdate != null) {
            if (orderListener != null) orderListener.onAction(orderUpdate.getData());
            else {
                Intent intent2 = new Intent(this, OrderDetailsActivity.class);
                intent2.putExtra("productIdData", orderUpdate.getData().getId());
                intent2.putExtra("orderState", orderUpdate.getData().getState());
                startActivity(intent2);
            }
        }
        UiUtils.setProgressVisible(false, mainProgress, this);
        NavigationHelper.getInstance().addPendingDeepLink("orders");
        finish();
    }

    /**
     * Fills every widget from a loaded order for edit mode. Positions are converted into the local
     * list, each with a fresh random uuid, and their rows are built before the totals are
     * computed. letterElements must be non-null because the sender is read from it. It ends by
     * showing scrollInterceptor, which lets onRequestSuccess hide the progress.
     */
    private void bindOrderData() {
        applyDeliveryFlag(order.isSmallBusiness());
        if ("company".equals(order.getCustomerData().getKind())) {
            privateSalutationTitle.setVisibility(View.GONE);
            receiverNameText.setText(order.getCustomerData().getCompanyName());
            if (order.getCustomerData().getCompanyNameAffix() != null && !"".equals(order.getCustomerData().getCompanyNameAffix())) {
                companyAdditionalNameText.setText(order.getCustomerData().getCompanyNameAffix());
                companyAdditionalNameText.setVisibility(View.VISIBLE);
            } else
                companyAdditionalNameText.setVisibility(View.GONE);
            if (order.getCustomerData().getContact() != null) {
                String contactPerson = (order.getCustomerData().getContact().getSalutation() == null || "".equals(order.getCustomerData().getContact().getSalutation())) ? "" : order.getCustomerData().getContact().getSalutation() + " ";
                contactPerson += (order.getCustomerData().getContact().getTitle() == null || "".equals(order.getCustomerData().getContact().getTitle())) ? "" : order.getCustomerData().getContact().getTitle() + " ";
                contactPerson += (order.getCustomerData().getContact().getFirstName() == null || "".equals(order.getCustomerData().getContact().getFirstName())) ? "" : order.getCustomerData().getContact().getFirstName() + " ";
                contactPerson += order.getCustomerData().getContact().getLastName();
                contactPersonText.setText(contactPerson);
                contactPersonText.setVisibility(View.VISIBLE);
            } else
                contactPersonText.setVisibility(View.GONE);
        } else {
            receiverNameText.setText(order.getCustomerData().getName());
            String customerName = (order.getCustomerData().getSalutation() == null || "".equals(order.getCustomerData().getSalutation())) ? "" : order.getCustomerData().getSalutation() + " ";
            customerName += (order.getCustomerData().getTitle() == null || "".equals(order.getCustomerData().getTitle())) ? "" : order.getCustomerData().getTitle();
            if (!"".equals(customerName)) {
                privateSalutationTitle.setText(customerName);
                privateSalutationTitle.setVisibility(View.VISIBLE);
            } else
                privateSalutationTitle.setVisibility(View.GONE);
            companyAdditionalNameText.setVisibility(View.GONE);
            contactPersonText.setVisibility(View.GONE);
        }
        String customerAddress = (order.getCustomerData().getStreet() == null || "".equals(order.getCustomerData().getStreet())) ? "" : order.getCustomerData().getStreet() + "\n";
        customerAddress += (order.getCustomerData().getZipCode() == null || "".equals(order.getCustomerData().getZipCode())) ? "" : order.getCustomerData().getZipCode() + " ";
        // When there is no city, a newline is added only if a zip was written, so the country
        // still starts on its own line.
        customerAddress += (order.getCustomerData().getCity() == null || "".equals(order.getCustomerData().getCity())) ? (order.getCustomerData().getZipCode() == null || "".equals(order.getCustomerData().getZipCode())) ? "" : "\n" : order.getCustomerData().getCity() + "\n";
        customerAddress += order.getCustomerData().getCountry();
        // Concatenating a null country yields the text "null", so an address that consists of only
        // that text is hidden along with an empty one.
        if (!TextUtils.isEmpty(customerAddress) && !"null".equals(customerAddress)) {
            receiverAddressText.setText(customerAddress);
            receiverAddressText.setVisibility(View.VISIBLE);
        } else
            receiverAddressText.setVisibility(View.GONE);

        dateEdit.setValue(order.getDate());
        deliveryDateEdit.setValue(order.getDeliveryDate());
        customerNumEdit.setText(String.valueOf(order.getCustomerData().getNumber()));
        invoiceNumLabel.setText(getString(R.string.order_number_caps));
        invoiceDateLabel.setText(getString(R.string.order_date).toUpperCase());
        deliveryDateLabel.setText(getResources().getString(R.string.date_of_delivery).toUpperCase());
        // The number is shown whole, or passed through formatDocumentNumber with 14, depending on
        // the shouldShowFullNumber setting.
        invoiceNumEdit.setText(UiUtils.shouldShowFullNumber(this) ? order.getNumber() : UiUtils.formatDocumentNumber(order.getNumber().toString(), 14, this));
        updatePaymentAndDeliveryLabels();
        remarksEditor.fromHtml(order.getNotes() != null ? order.getNotes() : "");
        remarksEditor.setSelection(remarksEditor.getEditableText().length());
        // "net" selects the left toggle; any other value, including null, selects the right one.
        if ("net".equals(order.getPriceKind()))
            selectLeftToggle();
        else
            selectRightToggle();
        if (order.getPositions() != null) {
            headerTextViews.clear();
            for (int i = 0; i < order.getPositions().size(); i++) {
                OfferInvPositionPost invPositionPost = AppUtils.toOfferInvPosition(order.getPositions().get(i));
                // A fresh uuid marks loaded positions as known, so onToggle later replaces them in
                // place instead of appending them.
                invPositionPost.setUuid(UUID.randomUUID().toString());

                positions.add(invPositionPost);
                addPositionRow(invPositionPost);
            }
            updateTotals();
        }

        if (order.getTexts() != null) {
            setIntroAndClosing(order.getTexts().getIntroduction(), order.getTexts().getConclusion());
        }
        firmAddressEdit.fromHtml(letterElements.getSender());
        firmAddressEdit.setTag(letterElements.getSender());
        setLetterElementsOnUi();
        // This runs before the custom-field update, which reads customerRefCheck and orderReferenceCheck to
        // decide whether the details expand.
        syncInfoSectionCheckboxes();
        updateInfoSectionCustomFieldsUi();
        scrollInterceptor.setVisibility(View.VISIBLE);
    }

    /**
     * Applies defaults for a blank order from the template reply: the current time for the order
     * and delivery dates, a zero total, hidden detail labels, the template texts, the condition
     * labels and the number.
     */
    private void bindNewOrderDefaults() {
        applyDeliveryFlag(order.isSmallBusiness());
        dateEdit.setValue(System.currentTimeMillis());
        deliveryDateEdit.setValue(System.currentTimeMillis());
        totalText.setText(UiUtils.formatAmount(0));
        hideDetailLabels();

        if (order != null && order.getTexts() != null)
            setIntroAndClosing(order.getTexts().getIntroduction(), order.getTexts().getConclusion());

        updatePaymentAndDeliveryLabels();
        dateLabel.requestFocus();
        customerNumEdit.setText(getString(R.string.hiphen));
        invoiceDateLabel.setText(getString(R.string.order_date).toUpperCase());
        deliveryDateLabel.setText(getResources().getString(R.string.date_of_delivery).toUpperCase());
        invoiceNumLabel.setText(getString(R.string.order_number_caps));
        invoiceNumEdit.setText(UiUtils.shouldShowFullNumber(this) ? order.getNumber() : UiUtils.formatDocumentNumber(order.getNumber().toString(), 14, this));
        setLetterElementsOnUi();
        updateInfoSectionCustomFieldsUi();
        syncInfoSectionCheckboxes();
    }

    /**
     * Labels shared by both modes, set once in onCreate before the mode is chosen.
     */
    private void setStaticLabels (){
        invoiceNumLabel.setText(getString(R.string.order_number_caps));
        dateLabel.setText(getResources().getString(R.string.order_details));
        invoiceDateLabel.setText(getString(R.string.order_date).toUpperCase());
        deliveryDateLabel.setText(getResources().getString(R.string.date_of_delivery).toUpperCase());
        remarksEditor.setHint(getResources().getString(R.string.comments_about_this_order));
        addPositionButton.setText(getString(R.string.save_order));
        invoiceRecipientText.setText(getString(R.string.customer));

    }

    /**
     * Callback 7 is forwarded to the base save-error handler. Every other id hides progress and
     * then uses the auth handler for 401 and 423, or shows the generic API error message.
     */
    public void onRequestError(VolleyError e, int CALLBACK_ID) {
        if (7 == CALLBACK_ID) {
            super.onSaveError(e);
        } else {

            UiUtils.setProgressVisible(false, mainProgress, this);
            if (e != null && e.networkResponse != null && (e.networkResponse.statusCode == 401 || e.networkResponse.statusCode == 423)) {
                UiUtils.handleAuthError(this);
            } else {
                SnackbarHelper.showErrorMessage(this, UiUtils.buildApiErrorMessage(e, this, 131, null));
            }
        }
    }

    /**
     * Routes reference-data replies by callback id. The payment (111) and delivery (103) lists are
     * parsed 100 ms later through the handler. Account settings (106) change the net/gross toggle
     * only while isLoading is true. The template (101) sets the order and letter elements and
     * binds the defaults. Progress is hidden after any reply once scrollInterceptor is visible,
     * which means the order has been bound.
     */
    public void onRequestSuccess(JSONObject result, int CALLBACK_ID) {
        switch (CALLBACK_ID) {
            case 111:
                handler.postDelayed(() -> loadPaymentConditions(result), 100);
                break;
            case 106:
                JsonWrapperObject<AccountSetting> accountSetting = AppUtils.parseAccountSettings(result);
                if (accountSetting != null && isLoading) {
                    if (accountSetting.getData().getUseNetAsDefault())
                        selectLeftToggle();
                    else
                        selectRightToggle();
                }
                break;
            case 101:
                orderDetailsWrapper = AppUtils.parseOrderDetails(result);
                setOrder(orderDetailsWrapper.getData().getOrder());
                setLetterElements(orderDetailsWrapper.getData().getLetterElements());
                bindNewOrderDefaults();
                scrollInterceptor.setVisibility(View.VISIBLE);
                break;
            case 107:
                JsonWrapperObject<NumerationObject> objectNumerationObject = AppUtils.parseNumeration(result);
                numeration = objectNumerationObject.getData();
                break;
            case 103:
                handler.postDelayed(() -> loadDeliveryConditions(result), 100);
                break;
        }
        if (scrollInterceptor.getVisibility() == View.VISIBLE)
            UiUtils.setProgressVisible(false, mainProgress, this);
    }

    @Override
    public void onNumerationSaved(JSONObject result, int CALLBACK_ID, boolean showProgress) {
        super.onNumerationSaved(result, CALLBACK_ID, showProgress);
        try {
            SharedPrefs.putInt("navigationTo", 8, this);
            switch (CALLBACK_ID) {
                case 1:
                    // hasChanges is cleared before onOrderSaved finishes the screen.
                    hasChanges = false;
                    onOrderSaved(result);
                    break;
                case 2: {
                    SnackbarHelper.showInfo(this, getString(R.string.the_new_payment_condition_has_been_saved_successfully));
                    UiUtils.setProgressVisible(false, loadingView, this);
                    JsonWrapperObject<PayCondition> payConditionWrapper = UiUtils.parsePayCondition(result);
                    if (payConditionWrapper != null && payConditionWrapper.getData() != null) {
                        PayCondition data = payConditionWrapper.getData();
                        firstEdit.setText(truncateForDisplay(data.getOfferText() != null && !TextUtils.isEmpty(data.getOfferText()) ? data.getOfferText() : data.getName()));
                        firstEdit.setTag(data);
                        // The new condition becomes the selected one and is added to the local
                        // list, so later lookups by id in displayCustomerData and onClick find it.
                        order.setPayConditionId(data.getId());
                        payConditions.add(data);
                    }
                    Dialog dialog = payConditionDialog;
                    if (dialog != null)
                        dialog.dismiss();
                    break;
                }
                case 3: {
                    SnackbarHelper.showInfo(this, getString(R.string.the_new_delivery_condition_has_been_saved_successfully));
                    UiUtils.setProgressVisible(false, deliveryConditionProgress, this);
                    // deliveryCondition is the object created earlier on this screen; it receives
                    // the id from the reply's data before it is selected and stored.
                    deliveryCondition.setId(result.getJSONObject("data").getLong("id"));
                    deliveryConditionEdit.setText(truncateForDisplay(deliveryCondition.getText() != null && !TextUtils.isEmpty(deliveryCondition.getText()) ? deliveryCondition.getText() : deliveryCondition.getName()));
                    deliveryConditionEdit.setTag(deliveryCondition);
                    order.setRalroNiaId(deliveryCondition.getId());
                    deliveryConditions.add(deliveryCondition);
                    Dialog dialog = confirmDialog;
                    if (dialog != null)
                        dialog.dismiss();
                    break;
                }
                case 108:
                    if (AppLog.isLoggingEnabled())
                        AppLog.debug("OrderAddEditActivity", "postVolleySuccessCallBack() -> Account data updated");
                    break;
            }
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("OrderAddEditActivity", "postVolleySuccessCallBack()", e);
        }
    }

    /**
     * Recomputes the net subtotal, both VAT sums and the gross total from positions, using the VAT
     * rates valid at the delivery date. A position whose percent has no rate is skipped entirely,
     * including its net amount. In net mode VAT is net times v minus net; in gross mode net is
     * gross divided by v. Codes other than VAT1 and VAT2 add the net total with no VAT.
     */
    public void updateTotals() {
        ArrayList<Double> missingVat = new ArrayList<>();
        double subNet = 0.0;
        double first = 0.0; // Country VAT (eg Germany 19%)
        double second = 0.0; // Reduced VAT (eg Germany 7%)
        for (OfferInvPositionPost pos : positions) {
            double percent = pos.getVatPercent();
            double v = 1 + percent / 100;
            // The rate lookup depends on the delivery date, which is why onValueChanged
            // recalculates when that date changes.
            VatRate vatRate = VatRepository.getInstance().findByPercent(deliveryDateEdit.getValue(), percent);
            if (vatRate == null)
                continue;

            String line = vatRate.getDisplayName(this);

            // Collects each distinct percent that has a rate, for validateRates below.
            if (!missingVat.contains(percent))
                missingVat.add(percent);

            switch (vatRate.getVatCode()) {
                case "VAT2":
                    if ("net".equals(order.getPriceKind())) {
                        // Net example: a total net of 100 at 19 percent gives v = 1.19, VAT 119 -
                        // 100 = 19, and 100 added to the subtotal.
                        second += pos.getTotalNetAd() * v - pos.getTotalNetAd();
                        subNet += pos.getTotalNetAd();
                        vat2Label.setText(line);
                    } else {
                        // Gross example: a total gross of 107 at 7 percent gives v = 1.07, a net
                        // of 100 and VAT 7. The label is prefixed with the "contains" text.
                        double price = pos.getTotalGrossAd() / v;
                        second += pos.getTotalGrossAd() - price;
                        subNet += price;
                        vat2Label.setText(getString(R.string.contains));
                        vat2Label.append(line);
                    }
                    break;
                case "VAT1":
                    if ("net".equals(order.getPriceKind())) {
                        first += pos.getTotalNetAd() * v - pos.getTotalNetAd();
                        subNet += pos.getTotalNetAd();
                        vat1Label.setText(line);
                    } else {
                        double price = pos.getTotalGrossAd() / v;
                        first += pos.getTotalGrossAd() - price;
                        subNet += price;
                        vat1Label.setText(getString(R.string.contains));
                        vat1Label.append(line);
                    }
                    break;
                default:
                    subNet += pos.getTotalNetAd();
                    break;
            }
        }
        // A status other than 2 enables the mixed-VAT warning view. A positive status colours the
        // save button light blue; zero or below uses the disabled colour.
        int status = VatRepository.getInstance().validateRates(deliveryDateEdit.getValue(), missingVat);
        UiUtils.setEnabledState(mixedVatWarningText, status != 2);
        addPositionButton.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, status > 0 ? R.color.light_blue : R.color.btn_disable_bg));
        // With the small-business preference set, gross equals the net subtotal and no VAT is
        // added.
        double totalGross = SharedPrefs.getBoolean("isSmallBusiness", this) ? subNet : (subNet + second + first);
        totalNetText.setText(UiUtils.formatTotal(subNet));
        // The raw Double values are stored as tags because saveOrder reads these tags, not the
        // formatted text, to set the totals and the VAT map.
        totalNetText.setTag(subNet);
        totalText.setText(UiUtils.formatTotal(totalGross));
        totalText.setTag(totalGross);
        vat1ValueText.setText(UiUtils.formatTotal(first));
        vat1ValueText.setTag(first);
        vat2ValueText.setText(UiUtils.formatTotal(second));
        vat2ValueText.setTag(second);
        if ("net".equals(order.getPriceKind())) {
            showNetTotals();
            // The net subtotal row appears only from 0.01 upward and only in net mode. Each VAT
            // row follows the same 0.01 threshold.
            if (subNet >= 0.01) {
                totalNetLabel.setVisibility(View.VISIBLE);
                totalNetText.setVisibility(View.VISIBLE);
            } else {
                totalNetLabel.setVisibility(View.GONE);
                totalNetText.setVisibility(View.GONE);
            }
        } else {
            showCompactTotals();
        }
        if (first >= 0.01) {
            vat1Label.setVisibility(View.VISIBLE);
            vat1ValueText.setVisibility(View.VISIBLE);
        } else {
            vat1Label.setVisibility(View.GONE);
            vat1ValueText.setVisibility(View.GONE);
        }
        if (second >= 0.01) {
            vat2Label.setVisibility(View.VISIBLE);
            vat2ValueText.setVisibility(View.VISIBLE);
        } else {
            vat2Label.setVisibility(View.GONE);
            vat2ValueText.setVisibility(View.GONE);
        }
        if (deliveryHidden) hideDetailLabels();
    }

    @Override
    public void onSelected(Object object) {
        if (object instanceof OfferInvPositionPost) {
            final OfferInvPositionPost selected = (OfferInvPositionPost) object;
            if (positions.contains(selected)) {
                positions.remove(selected);
            }
            if (articleContainer != null)
                articleContainer.removeAllViews();
            headerTextViews.clear();
            for (int i = 0; i < positions.size(); i++) {
                addPositionRow(positions.get(i));
            }
            updateTotals();
        }
    }

    @Override
    public void onToggle(Object objectData, boolean checked) {
        if (checked)
            SnackbarHelper.showInfo(this, getString(R.string.position_has_successfully_saved_as_article));
        if (objectData instanceof OfferInvPositionPost) {
            final OfferInvPositionPost object = (OfferInvPositionPost) objectData;
            if (object.getUuid() == null) {
                object.setUuid(UUID.randomUUID().toString());
                positions.add(object);
            } else if (positions.contains(object)) {
                positions.set(positions.indexOf(object), object);
            }
            if (articleContainer != null)
                articleContainer.removeAllViews();
            headerTextViews.clear();
            for (int i = 0; i < positions.size(); i++) {
                addPositionRow(positions.get(i));
            }
            updateTotals();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == 101) {
            order = (Order) data.getSerializableExtra("dataModel");
            String customerRemarks = data.getStringExtra("customerRemarks");
            discount = data.getDoubleExtra("discount", 0);
            displayCustomerData();
            if (customerRemarks != null && !"".equals(customerRemarks))
                AppUtils.showTextDialog(getResources().getString(R.string.note_to_buyer), customerRemarks, this);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (order != null) {
            final RadioButton rb = this.findViewById(checkedId);
            rb.setTextColor(UiUtils.getColor(this, R.color.white));
            if (checkedId == R.id.btn_net) {
                order.setPriceKind("net");
                selectLeftToggle();
                for (int i = 0; i < positions.size(); i++) {
                    OfferInvPositionPost position = positions.get(i);
                    double vatRate = position.getVatPercent() / 100.0;
                    double discount = position.getDiscountPercent() / 100.0;
                    double amount = position.getAmount();
                    double priceNet = position.getPriceNet();
                    AppUtils.calculatePositionTotals(this, vatRate, discount, amount, priceNet, position);
                    headerTextViews.get(i).setText(UiUtils.formatAmount(position.getTotalNetAd()));
                    positions.set(i, position);
                }
            } else {
                order.setPriceKind("gross");
                selectRightToggle();
                for (int i = 0; i < positions.size(); i++) {
                    OfferInvPositionPost position = positions.get(i);
                    double vatRate = position.getVatPercent() / 100.0;
                    double discount = position.getDiscountPercent() / 100.0;
                    double amount = position.getAmount();
                    double priceGross = position.getPriceGross();
                    AppUtils.calculatePositionAmounts(vatRate, discount, amount, priceGross, position);
                    headerTextViews.get(i).setText(UiUtils.formatAmount(position.getTotalGrossAd()));
                    positions.set(i, position);
                }
            }
            updateTotals();
        }
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first. After that, one debounce window of one second applies to
        // all views handled here.
        super.onClick(view);
        // ignore repeated taps within one second
        if ((SystemClock.elapsedRealtime() - lastClickTime8) < 1000) return;
        lastClickTime8 = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.layout_add_receiver:
                openAddReceiver();
                break;
            case R.id.layout_add_article:
                if (UiUtils.isNetworkAvailable(this)) {
                    Intent intent = new Intent(this, AddReceiverActivity.class);
                    intent.putExtra("addReceiverArticle", "addArticle");
                    intent.putExtra("intentFrom", "orderActivity");
                    intent.putExtra("priceKind", order.getPriceKind());
                    intent.putExtra("discount", discount);
                    intent.putExtra("isSmallBusiness", order.isSmallBusiness());
                    intent.putExtra("refererValue", apiBaseUrl);
                    startActivityForResult(intent, 102);
                } else
                    SnackbarHelper.showMessage(OrderAddEditActivity.this, R.string.no_internet_connection);

                break;
            case R.id.edt_del_condition:
                UiUtils.dismissKeyboard(this);
                // An "add new" entry with id -1 is appended to a copy of the list, so the sheet
                // offers creating a condition without altering deliveryConditions. The field keeps
                // this object, and case 3 in onNumerationSaved later gives it its real id.
                deliveryCondition = new DeliveryCondition(getString(R.string.add_new_term_delivery));
                deliveryCondition.setId(-1L);
                List<DeliveryCondition> localDeliveryList = new ArrayList<>(deliveryConditions);
                localDeliveryList.add(deliveryCondition);
                showSelectionBottomSheet(localDeliveryList, null, null);
                break;
            case R.id.edt_terms_of_payment:
                UiUtils.dismissKeyboard(this);
                // Opens the pay condition dialog preselected with the current condition when its
                // id is found in the list, or empty otherwise.
                int indexOf = order.getPayConditionId() != null ? payConditions.indexOf(new PayCondition(order.getPayConditionId())) : -1;
                if (indexOf != -1)
                    showPayConditionDialog(payConditions.get(indexOf), false);
                else
                    showPayConditionDialog(null, false);

                break;
            case R.id.btn_create_invoice:
                if (UiUtils.isNetworkAvailable(this)) {
                    // Saving has its own three-second guard on the inherited lastClickTime, on top
                    // of the one-second guard above.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 3000) break;
                    lastClickTime = SystemClock.elapsedRealtime();
                    // Once a customer was picked through onPair, saving goes through
                    // prepareCustomerJson, and the VAT checks below are skipped.
                    if (selectedCustomer != null) {
                        if (positions.isEmpty()) {
                            SnackbarHelper.showMessage(this, R.string.you_have_to_at_least_one_position_on_this_order_create);
                            break;
                        }
                        UiUtils.setProgressVisible(true, mainProgress, this);
                        prepareCustomerJson(selectedCustomer);
                    } else {
                        // A VAT status of -1 or lower blocks saving with the mixed-VAT snackbar.
                        // Status 2 saves directly, and any other status asks for confirmation
                        // first, where the check button has no listener.
                        if (VatRepository.getInstance().getStatus() <= -1) {
                            SnackbarHelper.showMessage(this, R.string.mixedVatWarningSnackBar);
                            break;
                        }
                        if (validateOrder()) {
                            if (VatRepository.getInstance().getStatus() == 2) {
                                showProgressAndSave();
                            } else {
                                DialogHelper.buildDialogRes(this, R.string.vatWarningTitle,
                                        R.string.vatWarning,
                                        R.string.save, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                showProgressAndSave();
                                            }
                                        }, R.string.check, null, false);
                            }
                        }
                    }
                } else
                    SnackbarHelper.showMessage(OrderAddEditActivity.this, R.string.no_internet_connection);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        UiUtils.initActivityWindow(this);
        setStaticLabels();
        showOnlyFirstPanel();
        setupOrderListeners();
        // The static instance is cleared in onDestroy while it still refers to this activity.
        instance = this;
        // The list must exist before either mode starts binding, because bindOrderData adds to it.
        positions = new ArrayList<>();
        orderListener = OrderDetailsActivity.getInstance();
        Intent intent1 = getIntent();
        if (intent1 != null) {
            String deeplink = intent1.getStringExtra("deeplink");
            String id = intent1.getStringExtra("id");
            if ("order/new".equals(deeplink)) {

                if (id == null || id.isEmpty() || "0".equals(id)) {
                    setNewMode(headerTextLabel);
                } else {
                    loadOrderInBackground(headerTextLabel, true, id);
                }

            } else {
                if (deeplink != null) {
                    if (id == null) {
                        if (AppLog.isLoggingEnabled()) AppLog.wtf("OrderAddEditActivity", "onCreate() => order id not found");
                    } else if (id.isEmpty() || id.equals("0")) {
                        if (AppLog.isLoggingEnabled()) AppLog.wtf("OrderAddEditActivity", "onCreate() => use order new deeplink");
                        setNewMode(headerTextLabel);
                    } else {
                        loadOrderInBackground(headerTextLabel, false, id);
                    }
                } else {
                    // Letter elements are read together with the order because edit mode reads the
                    // sender from them.
                    setOrder((Order) intent1.getSerializableExtra("orderDetails"));
                    this.letterElements = (LetterElements) intent1.getSerializableExtra("letterElement");
                    updateBlockVisibility(false);

                    if (order != null) {
                        setEditMode(headerTextLabel);
                    } else {
                        setNewMode(headerTextLabel);
                    }
                }
            }

            intent1.hasExtra("readonly");

        }

    }

    /**
     * Replaces the current list with the parsed payment conditions. It runs 100 ms after the reply
     * arrives.
     */
    private void loadPaymentConditions(JSONObject payload) {
        payConditions = UiUtils.parsePayConditions(payload).getData();
    }

    /**
     * Replaces the current list with the parsed delivery conditions, also 100 ms after the reply
     * arrives.
     */
    private void loadDeliveryConditions(JSONObject payload) {
        deliveryConditions = UiUtils.parseDeliveryConditions(payload).getData();
    }

    /**
     * Runs on the worker thread started by loadOrderInBackground and only forwards to
     * loadOrderAsync.
     */
    private void resolveDeliveryBlock(TextView dunningTitle, boolean isFresh, String id) {
        loadOrderAsync(dunningTitle, isFresh, id);
    }

    /**
     * Runs on the main thread after a background load has stored the order and letter elements.
     */
    private void showOrderAfterLoad(TextView headerTitle) {
        setEditMode(headerTitle);
    }


    @Override
    public void onValueChanged(TextInputEditText valueEdit, boolean userAdjusted) {
        if (valueEdit.getId() == R.id.edt_date_of_delivery)
            updateTotals();
    }


    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem object) {
        if (object.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(object);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the add/edit event to the rating helper on every resume.
        RatingHelper.getInstance().triggerFromActivity(this, RatingEvent.ADD_EDIT);
    }

    @Override
    protected void onDestroy() {
        // The check keeps a newer instance from being cleared by an older activity's destroy.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPair(Object objectFirst, Object o2ndPair) {
        if (objectFirst instanceof Customer) {
            Customer customer = (Customer) objectFirst;
            selectedCustomer = customer;
            ContactPerson contactPerson = (ContactPerson) o2ndPair;
            selectedContact = contactPerson;
            order = UiUtils.applyCustomer(this.order, customer, contactPerson);
            displayCustomerData();
        }
    }

    /**
     * The steps run in a set order. Custom fields are copied from the widgets before
     * saveInfoSectionSettings serializes them. Totals come from the Double tags set by
     * updateTotals, rounded to two decimals. Then come the dates, the conditions, the texts and
     * the VAT map, and finally the JSON is submitted. The reply arrives as callback 1 in
     * onNumerationSaved.
     */
    protected void saveOrder() {
        applyInfoSectionCustomFields();
        saveInfoSectionSettings();
        if (totalNetText.getTag() != null)
            order.setTotalNet(AppUtils.roundTwoDecimals((Double) totalNetText.getTag()));
        if (totalText.getTag() != null)
            order.setTotalGross(AppUtils.roundTwoDecimals((Double) totalText.getTag()));
        order.setDate(dateEdit.getValueAsString());
        order.setDeliveryDate(deliveryDateEdit.getValueAsString());
        // A PayConditionData tag comes from updatePaymentAndDeliveryLabels for a loaded order. A
        // PayCondition tag comes from a selection or a newly saved condition; it is converted, its
        // offer text is copied and its id becomes the order's pay condition id.
        if (firstEdit.getTag() != null) {
            if (firstEdit.getTag() instanceof PayConditionData) {
                PayConditionData tag = (PayConditionData) firstEdit.getTag();
                tag.setPayConditionText(tag.getOfferText());
                order.setPayConditionData(tag);
            } else if (firstEdit.getTag() instanceof PayCondition) {
                PayCondition tag = (PayCondition) firstEdit.getTag();
                order.setPayConditionData(AppUtils.toPayConditionData(tag));
                order.getPayConditionData().setPayConditionText(tag.getOfferText());
                order.setPayConditionId(tag.getId());
            }
        }
        if (deliveryConditionEdit.getTag() != null) {
            // Handled the same way: loaded data is stored as is, while a picked DeliveryCondition
            // is converted and its id stored.
            if (deliveryConditionEdit.getTag() instanceof DeliveryConditionData) {
                order.setRalroNiaData((DeliveryConditionData) deliveryConditionEdit.getTag());
            } else if (deliveryConditionEdit.getTag() instanceof DeliveryCondition) {
                DeliveryCondition tag = (DeliveryCondition) deliveryConditionEdit.getTag();
                order.setRalroNiaData(AppUtils.toDeliveryConditionData(tag));
                order.setRalroNiaId(tag.getId());
            }
        }
        // trailing <br> tags are stripped from the edited texts
        if (order.getTexts() != null) {
            // The regex removes only trailing line-break tags with the whitespace around them. For
            // example, text ending in two break tags and a space is reduced to the text alone,
            // while breaks inside the text are kept.
            order.getTexts().setIntroduction(descriptionText.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim());
            order.getTexts().setConclusion(closingText.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim());
        }
        order.setNotes(remarksEditor.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim());
        // The vat2 sum goes under key "7" and the vat1 sum under key "19", each rounded to two
        // decimals, or 0.0 when the tag is not a Double.
        Map<String, Double> vat = new HashMap<>();
        if (vat2ValueText.getTag() instanceof Double)
            vat.put("7", AppUtils.roundTwoDecimals((Double) vat2ValueText.getTag()));
        else
            vat.put("7", 0.0);
        if (vat1ValueText.getTag() instanceof Double)
            vat.put("19", AppUtils.roundTwoDecimals((Double) vat1ValueText.getTag()));
        else
            vat.put("19", 0.0);
        order.setVat(vat);
        JSONObject object = buildOrderJson(order);
        // An edited order is sent to order/ plus its id with 2 as the third argument, and a new
        // order to order/ with 1. Both use callback id 1.
        if (isEditMode)
            DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "order/", String.valueOf(order.getId())), apiBaseUrl, 2, object, this, 1, true);
        else
            DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "order/"), apiBaseUrl, 1, object, this, 1, true);
    }

    /**
     * Prefills both condition fields from data embedded in the order; the pay field prefers the
     * order text over the name. The tags hold these data objects, so saveOrder takes the data
     * branch unless the user picks another condition.
     */
    private void updatePaymentAndDeliveryLabels() {
        deliveryConditionLayout.setHint(getString(R.string.ralroNia));
        if (order.getPayConditionId() != null) {
            PayConditionData payConditionData = order.getPayConditionData();
            firstEdit.setText(truncateForDisplay(payConditionData.getOrderText() != null && !TextUtils.isEmpty(payConditionData.getOrderText()) ? payConditionData.getOrderText()
                    : payConditionData.getName()));
            firstEdit.setTag(payConditionData);
        }
        if (order.getRalroNiaId() != null) {
            DeliveryConditionData deliveryConditionData = order.getRalroNiaData();
            deliveryConditionEdit.setText(truncateForDisplay(deliveryConditionData.getText() != null && !TextUtils.isEmpty(deliveryConditionData.getText()) ? deliveryConditionData.getText()
                    : deliveryConditionData.getName()));
            deliveryConditionEdit.setTag(order.getRalroNiaData());
        }
    }

    /**
     * Acts only when there are exactly three custom fields. Each label and value is filled
     * whatever the field's active flag, and the checkbox follows that flag. The details section
     * expands when any field is active or either reference checkbox is checked, and collapses
     * otherwise. collapseLabel's tag records the expanded state.
     */
    private void updateInfoSectionCustomFieldsUi() {
        List<InfoSectionCustomField> list2 = order.getInfoSectionCustomFields();
        if(list2.size()==3){
            InfoSectionCustomField field = list2.get(0);
            if (field.isActive()) {
                customField1Check.setChecked(true);
                custField1RefEdit.setText(field.getLabel());
                custField1ValueEdit.setText(field.getValue());
            } else {
                customField1Check.setChecked(false);
                custField1RefEdit.setText(field.getLabel());
                custField1ValueEdit.setText(field.getValue());
            }
            InfoSectionCustomField field2 = list2.get(1);
            if (field2.isActive()) {
                customField2Check.setChecked(true);
                custField2RefEdit.setText(field2.getLabel());
                custField2ValueEdit.setText(field2.getValue());
            } else {
                customField2Check.setChecked(false);
                custField2RefEdit.setText(field2.getLabel());
                custField2ValueEdit.setText(field2.getValue());
            }
            InfoSectionCustomField field3 = list2.get(2);
            if (field3.isActive()) {
                customField3Check.setChecked(true);
                custField3RefEdit.setText(field3.getLabel());
                custField3ValueEdit.setText(field3.getValue());
            } else {
                customField3Check.setChecked(false);
                custField3RefEdit.setText(field3.getLabel());
                custField3ValueEdit.setText(field3.getValue());
            }

            if (field.isActive()||field2.isActive()||field3.isActive()||customerRefCheck.isChecked()||orderReferenceCheck.isChecked()) {
                ViewAnimations.expand(detailsLayout);
                collapseLabel.setTag(true);
                collapseLabel.setText(getString(R.string.show_less));
            } else {
                ViewAnimations.collapse(detailsLayout);
                collapseLabel.setTag(false);
                collapseLabel.setText(getString(R.string.show_more));
            }
        }
    }

}
