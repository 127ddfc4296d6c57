/*
 * Implements a screen for creating or editing a delivery note. onCreate picks the mode from the
 * launch intent: an empty create form, an edit form filled from a passed note, or a background
 * load that first asks the server for a copy when requested. Reference data (numbering, the
 * new-note template, payment and delivery conditions) comes back through onApiResponse, keyed by
 * the numeric identifier each request was sent with. The positions list, the rows in
 * articleContainer and headerTextViews are rebuilt together so their indices match.
 * recalculateTotals stores net, VAT and gross sums as view tags, which submitDeliveryNote reads
 * back before buildSaveJson serialises the note; the save reply arrives in onNumerationSaved.
 */
package com.renrarex.online.old;

import android.annotation.SuppressLint;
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

import androidx.core.content.ContextCompat;

import app.util.AppIntents;
import app.util.DialogHelper;
import app.util.JsonWrapper;

import app.callbacks.ObjectActionListener;
import app.callbacks.ObjectCallback;
import app.callbacks.PairCallback;
import app.callbacks.ToggleListener;

import app.core.AppUtils;
import app.core.ViewAnimations;

import app.log.AppLog;
import app.navigation3.NavigationHelper;
import app.network.BackendRequest;
import app.prefs.SharedPrefs;
import app.request.DocumentRequests;
import app.tax.VatRate;
import app.tax.VatRepository;
import app.ui.SnackbarHelper;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.renrarex.online.core.App;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.old.components.view.SwipeLayout;
import com.renrarex.online.old.model.Column;
import com.renrarex.online.old.model.ContactPerson;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.DeliveryCondition;
import com.renrarex.online.old.model.DeliveryConditionData;
import com.renrarex.online.old.model.DeliveryNotes;
import com.renrarex.online.old.model.DeliveryNotesDetails;
import com.renrarex.online.old.model.InfoSectionCustomField;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.LetterElements;
import com.renrarex.online.old.model.NumerationObject;
import com.renrarex.online.old.model.OfferInvPositionPost;
import com.renrarex.online.old.model.PayCondition;
import com.renrarex.online.old.model.PayConditionData;

import fonts.Typefaces;

import com.android.volley.VolleyError;

import ui.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for spinners, receiver pairing, position add/update,
 * position removal, the net/gross radio group and the date field, so every callback below runs on
 * this one instance.
 */
public class DeliveryAddEditActivity extends BaseAddEditActivity implements AdapterView.OnItemSelectedListener, PairCallback, ToggleListener, ObjectCallback, RadioGroup.OnCheckedChangeListener, CustomBaseEditText.OnValueChangedListener {

    /**
     * Set to true by showEditMode and to false by showCreateMode. submitDeliveryNote uses it to
     * choose between the id-bearing URL with request kind 2 and the plain URL with kind 1.
     * validateInput skips the customer check when it is true.
     */
    private boolean isEditMode;
    /**
     * Working list of the note's positions. It is created in onCreate before any fill method runs.
     * Its order matches the inflated rows and the entries of headerTextViews, which
     * onCheckedChanged indexes in step.
     */
    private List<OfferInvPositionPost> positions;
    /**
     * The row that was swiped open most recently. It stays null until a row opens, and onOpen uses
     * it to close the previous row.
     */
    private SwipeLayout openedSwipeLayout;
    /**
     * Taken from DeliveryDetailsActivity.getInstance() in onCreate. When it is non-null,
     * handleSaveResult passes the saved note to it instead of starting a new details screen.
     */
    private ObjectActionListener deliveryDetailsListener;
    /**
     * Filled from the receiver picker's "discount" extra, which defaults to 0.0. It is forwarded
     * unchanged to the article picker.
     */
    private double discount;
    /**
     * Set in onCreate, cleared in onDestroy, and returned by getInstance, which gives null when no
     * instance exists.
     */
    private static DeliveryAddEditActivity currentInstance;
    /**
     * Elapsed-realtime time of the last click that onClick accepted. Any click within 1000 ms of
     * it is dropped.
     */
    private long lastClickTime3 = 0;

    /**
     * Runs on the main thread and expects deliveryNote and letterElements to be set already.
     * fillForm runs before loadReferenceData, so the note's own data is on screen while the
     * reference lists are still loading. The customer card is shown instead of the add-receiver
     * button because an existing note already has a receiver.
     */
    private void showEditMode(TextView btmLabel) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("DeliveryAddeditActivity", "deliveryNoteEdit()");
        btmLabel.setText(getString(R.string.edit_delivery_note));
        isEditMode = true;
        fillForm();
        addReceiverLayout.setVisibility(View.GONE);
        customerSwipeLayout.setVisibility(View.VISIBLE);
        // The id is appended to the edit path. The resulting string is passed as the referer value
        // by every later load, save and picker intent.
        apiBaseUrl = "https://app.office-suite.example/deliverynote/edit" + deliveryNote.getId();
        loadReferenceData(isEditMode);
    }

    /** Blocking delivery-note load — call from background thread only. */
    private void loadDeliveryNote(TextView btmLabel, boolean isCopy, String id) {
        // Runs on a worker thread, so it writes only plain fields here and hands every view change
        // to the main thread through runOnMainThread.
        if (AppLog.isLoggingEnabled()) AppLog.debug("DeliveryAddeditActivity", String.format("deliveryNoteLoadAsync(%b, %s)", isCopy, id));
        // A copy sends POST with the "/copy" suffix as the second URL part; a plain load sends GET
        // with an empty suffix. Both send an empty JSON body, and the id is passed through
        // setIdText.
        BackendRequest.Response response = new BackendRequest().setUrlParts("deliveryNote/{{id}}", isCopy ? "/copy" : "")
                                                               .setIdText(id)
                                                               .setMethod(isCopy ? "POST" : "GET")
                                                               .setJsonBody(new JSONObject())
                                                               .execute();
        if (response.isNotFailed()) {
            try {
                // The copy reply carries the new note's id inside the data wrapper. The method
                // then calls itself with isCopy false, so the copy is fetched with a second,
                // ordinary GET on the same worker thread.
                if (isCopy) {
                    JSONObject response1 = response.asJson();
                    response1 = JsonWrapper.getData(response1);
                    JsonWrapper jsonWrapper = new JsonWrapper(response1);
                    String id1 = jsonWrapper.getString("id");
                    loadDeliveryNote(btmLabel, false, id1);
                }
                else {
                    JSONObject response1 = response.asJson();
                    JsonWrapperObject<DeliveryNotesDetails> deliveryDetailsJson = AppUtils.parseDeliveryNotesDetails(response1);
                    // The fields change only when parsing succeeds; showEditMode is then posted to
                    // the main thread and reads the two fields there.
                    if (deliveryDetailsJson != null) {
                        deliveryNote = deliveryDetailsJson.getData().getDeliveryNote();
                        letterElements = deliveryDetailsJson.getData().getLetterElements();
                        AppIntents.runOnMainThread(() -> showEditModeDeferred(btmLabel));
                    }
                }
            } catch (Exception e) {
                // Parse or JSON exceptions are only logged; the user sees no message in this
                // branch.
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("DeliveryAddeditActivity", "deliveryNoteLoad()", e);
            }
        }
        else {
            // A failed response is handed to the main thread because showLoadError touches the
            // progress view and shows a snackbar.
            AppIntents.runOnMainThread(() -> showLoadError(response));
        }
    }

    /**
     * The form is not filled here. In create mode the note arrives later with the template
     * response (identifier 101), and onApiResponse calls fillNewForm at that point.
     */
    private void showCreateMode(TextView btmLabel) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("DeliveryAddeditActivity", "deliveryNoteNew()");
        btmLabel.setText(getString(R.string.create_delivery_note));
        isEditMode = false;
        addReceiverLayout.setVisibility(View.VISIBLE);
        customerSwipeLayout.setVisibility(View.GONE);
        apiBaseUrl = "https://app.office-suite.example/deliverynote/new";
        loadReferenceData(isEditMode);
    }

    /**
     * Rewrites the note's contact before serialising it. A contact with a first or last name gets
     * "" for each missing name part, salutation and title. A contact with neither name is removed.
     * Returns null if a JSONException is thrown before the object is built; otherwise returns the
     * object as far as it got.
     */
    private JSONObject buildSaveJson(DeliveryNotes deliveryNote) {
        JSONObject object = null;
        try {
            if (deliveryNote.getCustomerData().getContact() != null) {
                // Example: first name "Ann" with a null last name keeps the contact, and the last
                // name is set to ""; both names empty or null drops the contact entirely.
                if ((deliveryNote.getCustomerData().getContact().getFirstName() != null && !TextUtils.isEmpty(deliveryNote.getCustomerData().getContact().getFirstName()))
                        || (deliveryNote.getCustomerData().getContact().getLastName() != null && !TextUtils.isEmpty(deliveryNote.getCustomerData().getContact().getLastName()))) {

                    if (TextUtils.isEmpty(deliveryNote.getCustomerData().getContact().getLastName()))
                        deliveryNote.getCustomerData().getContact().setLastName("");
                    if (TextUtils.isEmpty(deliveryNote.getCustomerData().getContact().getFirstName()))
                        deliveryNote.getCustomerData().getContact().setFirstName("");
                    if (TextUtils.isEmpty(deliveryNote.getCustomerData().getContact().getSalutation()))
                        deliveryNote.getCustomerData().getContact().setSalutation("");
                    if (TextUtils.isEmpty(deliveryNote.getCustomerData().getContact().getTitle()))
                        deliveryNote.getCustomerData().getContact().setTitle("");
                } else {
                    // first and last name of the contact are empty
                    deliveryNote.getCustomerData().setContact(null);
                }
            }
            // The note and the positions are serialised with Gson separately, and the "positions"
            // key is then replaced by the working list. The payload therefore carries the edited
            // positions, not the ones the note was loaded with.
            object = new JSONObject(new Gson().toJson(deliveryNote));
            final JSONArray posJsonArray = new JSONArray(new Gson().toJson(positions));
            object.put("positions", posJsonArray);
            final JSONArray jsonArray = object.getJSONArray("positions");
            if ((jsonArray != null)) {
                // Each serialised position loses its uuid, which exists only for matching on this
                // screen. A position whose metaData type is "custom" also loses calculationBase,
                // id and purchasePrice. Every position loses calculationBase and pricePerHour. A
                // position without metaData makes getJSONObject throw, and the catch below ends
                // the loop.
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    jsonObject.remove("uuid");
                    final JSONObject metaData = jsonObject.getJSONObject("metaData");
                    if ("custom".equals(metaData.get("type"))) {
                        metaData.remove("calculationBase");
                        metaData.remove("id");
                        metaData.remove("purchasePrice");
                    }
                    if (metaData.has("calculationBase")) {
                        metaData.remove("calculationBase");
                    }
                    if (metaData.has("pricePerHour")) {
                        metaData.remove("pricePerHour");
                    }
                }
            }
            // history, processing and thumbnails are removed from the top level of the payload.
            if (object.has("history")) {
                object.remove("history");
            }
            if (object.has("processing")) {
                object.remove("processing");
            }
            if (object.has("thumbnails")) {
                object.remove("thumbnails");
            }
        }
        catch (JSONException e) {
            // Only the stack trace is printed. The caller receives whatever object existed when
            // the exception was thrown.
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Shows the main progress view and starts asynchronous loads that reply to onApiResponse: 107
     * for numbering, 101 for the new-note template (create mode only), 111 for payment conditions
     * and 103 for delivery conditions. The replies can arrive in any order.
     */
    private void loadReferenceData(boolean isEdit) {
        UiUtils.setProgressVisible(true, mainProgress, this);
        String ref = apiBaseUrl;
        DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/numeration"), ref, this, 107, 1);
        if (!isEdit) {
            DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "deliverynote/new"), ref, this, 101, 1);
        }
        DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/payCondition"), ref, this, 111, 1);
        DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/ralroNia"), ref, this, 103, 1);
    }

    /**
     * Needs a network connection. Passes the current note, which can still be null in create mode
     * if the template has not arrived yet. The picker's reply is handled in onActivityResult under
     * result code 101.
     */
    private void openReceiverPicker() {
        if (UiUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, AddReceiverActivity.class);
            intent.putExtra("addReceiverArticle", "addReceiver");
            intent.putExtra("intentFrom", "deliveryNoteActivity");
            intent.putExtra("dataModel", deliveryNote);
            intent.putExtra("refererValue", apiBaseUrl);
            startActivityForResult(intent, 101);
        } else {
            SnackbarHelper.showMessage(this, R.string.no_internet_connection);
        }
    }

    /**
     * Clearing focus on the three text editors comes first so that none keeps focus during the
     * checks. The checks run in order: a missing note, a missing customer (create mode only), then
     * an empty position list. Each failing check except the first shows a snackbar. Returns true
     * only when all three pass.
     */
    private boolean validateInput() {
        descriptionText.clearFocus();
        closingText.clearFocus();
        remarksEditor.clearFocus();
        if (deliveryNote == null) {
            return false;
        } else if (deliveryNote.getCustomerId() == null && !isEditMode) {
            SnackbarHelper.showMessage(this, R.string.you_must_have_customer_addres_on_delivery_note_account_to_create);
            return false;
        } else if (positions.isEmpty()) {
            SnackbarHelper.showMessage(this, R.string.you_have_to_at_least_one_position_on_this_delivery_note_create);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs on the main thread. Status 401 or 423 goes to the unauthorized handler. Any other
     * status builds a message from the error's title and text, with context code 133.
     */
    private void showLoadError(BackendRequest.Response response) {
        UiUtils.setProgressVisible(false, mainProgress, this);
        if (response.getStatusCode() == 401 || response.getStatusCode() == 423) {
            UiUtils.handleUnauthorized(this);
        } else {
            String errorMsg = UiUtils.buildErrorMessage(response.getError().getTitle(), response.getError().getMessage(), this, 133, null);
            SnackbarHelper.showMessage(this, errorMsg);
        }
    }

    /**
     * When the reply parses, the saved note goes either to the details listener or to a newly
     * started details screen that receives its id and state. Whether or not it parsed, the
     * progress view is hidden, a "deliveryNotes" deep link is queued and this screen finishes.
     */
    private void handleSaveResult(JSONObject object) {
        JsonWrapperObject<DeliveryNotes> deliveryNotes = AppUtils.parseDeliveryNotes(object);
        if (deliveryNotes != null) {
            if (deliveryDetailsListener != null) {
                deliveryDetailsListener.onAction(deliveryNotes.getData());
            } else {
                startActivity(new Intent(this, DeliveryDetailsActivity.class)
                        .putExtra("productIdData", deliveryNotes.getData().getId())
                        .putExtra("orderState", deliveryNotes.getData().getState()));
            }
        }
        UiUtils.setProgressVisible(false, mainProgress, this);
        NavigationHelper.getInstance().addPendingDeepLink("deliveryNotes");
        finish();
    }

    /**
     * Fills the two condition fields from the data objects embedded in the note, not from the
     * loaded lists. Each field's tag holds that data object, and submitDeliveryNote tells this
     * case apart by tag type. The displayed text prefers offer text or condition text and falls
     * back to the name when the preferred text is empty.
     */
    private void fillConditions() {
        deliveryConditionLayout.setHint(getString(R.string.ralroNia));
        firstEdit.setVisibility(View.GONE);
        prefixInputLayout.setVisibility(View.GONE);
        // If the id is set, the embedded PayConditionData must be non-null, because its getters
        // are called without a check. The same holds for the delivery condition data below.
        if (deliveryNote.getPayConditionId() != null) {
            PayConditionData conditionData = deliveryNote.getPayConditionData();
            String displayText = conditionData.getOfferText() != null && !TextUtils.isEmpty(conditionData.getOfferText()) ? conditionData.getOfferText() : conditionData.getName();
            firstEdit.setText(truncateForDisplay(displayText));
            firstEdit.setTag(conditionData);
        }
        if (deliveryNote.getRalroNiaId() != null) {
            DeliveryConditionData deliveryConditionData = deliveryNote.getRalroNiaData();
            String displayText = deliveryConditionData.getText() != null && !TextUtils.isEmpty(deliveryConditionData.getText()) ? deliveryConditionData.getText() : deliveryConditionData.getName();
            deliveryConditionEdit.setText(truncateForDisplay(displayText));
            deliveryConditionEdit.setTag(deliveryNote.getRalroNiaData());
        }
    }

    /**
     * Acts only when the note has exactly three custom fields; any other count leaves the widgets
     * untouched. The check, label and value are filled the same way whether or not a field is
     * active. Only the check state differs.
     */
    private void fillCustomFields() {
        List<InfoSectionCustomField> infoSectionCustomFields = deliveryNote.getInfoSectionCustomFields();
        if (infoSectionCustomFields.size() == 3) {
            InfoSectionCustomField customField1 = infoSectionCustomFields.get(0);
            if (customField1.isActive()) {
                customField1Check.setChecked(true);
                custField1RefEdit.setText(customField1.getLabel());
                custField1ValueEdit.setText(customField1.getValue());
            } else {
                customField1Check.setChecked(false);
                custField1RefEdit.setText(customField1.getLabel());
                custField1ValueEdit.setText(customField1.getValue());
            }
            InfoSectionCustomField customField2 = infoSectionCustomFields.get(1);
            if (customField2.isActive()) {
                customField2Check.setChecked(true);
                custField2RefEdit.setText(customField2.getLabel());
                custField2ValueEdit.setText(customField2.getValue());
            } else {
                customField2Check.setChecked(false);
                custField2RefEdit.setText(customField2.getLabel());
                custField2ValueEdit.setText(customField2.getValue());
            }
            InfoSectionCustomField customField3 = infoSectionCustomFields.get(2);
            if (customField3.isActive()) {
                customField3Check.setChecked(true);
                custField3RefEdit.setText(customField3.getLabel());
                custField3ValueEdit.setText(customField3.getValue());
            } else {
                customField3Check.setChecked(false);
                custField3RefEdit.setText(customField3.getLabel());
                custField3ValueEdit.setText(customField3.getValue());
            }
            // The details panel expands if any custom field is active, or if the
            // customer-reference or copy check is set. fillForm and fillNewForm call
            // updateColumnChecks just before this method, so those two checks already reflect the
            // note. The collapseLabel tag records whether the panel is expanded.
            if (customField1.isActive() || customField2.isActive() || customField3.isActive() || customerRefCheck.isChecked() || copyCheck.isChecked()) {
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

    /**
     * Refreshes the customer card after a receiver is picked or paired. It also resolves the
     * note's condition ids against the loaded condition lists.
     */
    private void fillCustomerInfo() {
        addReceiverLayout.setVisibility(View.GONE);
        customerSwipeLayout.setVisibility(View.VISIBLE);
        customerSwipeLayout.clearAnimation();
        customerSwipeLayout.close();
        // Builds the address as street line, zip and city line, then country. Example: street "A
        // 1", zip "10115", city "B", country "C" gives "A 1\n10115 B\nC". With a zip but no city,
        // a newline still follows the zip.
        StringBuilder addressBuilder = new StringBuilder();
        String street = deliveryNote.getCustomerData().getStreet();
        street = street != null && !"".equals(deliveryNote.getCustomerData().getStreet()) ? deliveryNote.getCustomerData().getStreet() + "\n" : "";
        addressBuilder.append(street);
        String zip = deliveryNote.getCustomerData().getZipCode();
        zip = zip != null && !"".equals(deliveryNote.getCustomerData().getZipCode()) ? deliveryNote.getCustomerData().getZipCode() + " " : "";
        addressBuilder.append(zip);
        String city = deliveryNote.getCustomerData().getCity();
        city = city != null && !"".equals(deliveryNote.getCustomerData().getCity()) ? deliveryNote.getCustomerData().getCity() + "\n" : deliveryNote.getCustomerData().getZipCode() != null && !"".equals(deliveryNote.getCustomerData().getZipCode()) ? "\n" : "";
        addressBuilder.append(city);
        addressBuilder.append(deliveryNote.getCustomerData().getCountry());
        if (addressBuilder.length() > 0) {
            receiverAddressText.setVisibility(View.VISIBLE);
            receiverAddressText.setText(addressBuilder.toString().trim());
        } else {
            receiverAddressText.setVisibility(View.GONE);
        }
        if (deliveryNote.getPayConditionId() != null && payConditions != null) {
            // The lookup builds a probe PayCondition from the id and uses indexOf, so a match
            // depends on PayCondition.equals. The tag becomes the PayCondition from the list, so
            // submitDeliveryNote takes its PayCondition branch.
            int index = payConditions.indexOf(new PayCondition(deliveryNote.getPayConditionId()));
            if (index >= 0) {
                PayCondition condition = payConditions.get(index);
                String displayText = condition.getOfferText() != null && !TextUtils.isEmpty(condition.getOfferText()) ? condition.getOfferText() : condition.getName();
                firstEdit.setText(truncateForDisplay(displayText));
                firstEdit.setTag(payConditions.get(index));
            }
        }
        // String.valueOf turns the customer number into text whatever its type.
        customerNumEdit.setText(String.valueOf(deliveryNote.getCustomerData().getNumber()));
        if (deliveryNote.getRalroNiaId() != null && deliveryConditions != null) {
            // Delivery conditions are matched the same way through a probe DeliveryCondition.
            // Nothing is set when the list is still null because its parse is deferred, or when no
            // entry matches.
            int index = deliveryConditions.indexOf(new DeliveryCondition(deliveryNote.getRalroNiaId()));
            if (index >= 0) {
                DeliveryCondition deliveryCondition = deliveryConditions.get(index);
                String displayText = deliveryCondition.getText() != null && !TextUtils.isEmpty(deliveryCondition.getText()) ? deliveryCondition.getText() : deliveryCondition.getName();
                deliveryConditionEdit.setText(truncateForDisplay(displayText));
                deliveryConditionEdit.setTag(deliveryCondition);
            }
        }
        // For a company, the card shows the company name, an optional affix and one contact line
        // in the form "Salutation Title First Last". Example: salutation "Mr", no title, first
        // "Jo", last "Lee" gives "Mr Jo Lee". The contact line is hidden when it is empty.
        if (deliveryNote.getCustomerData().getKind().equals("company")) {
            privateSalutationTitle.setVisibility(View.GONE);
            receiverNameText.setText(deliveryNote.getCustomerData().getCompanyName());
            if (deliveryNote.getCustomerData().getCompanyNameAffix() != null && !"".equals(deliveryNote.getCustomerData().getCompanyNameAffix())) {
                companyAdditionalNameText.setText(deliveryNote.getCustomerData().getCompanyNameAffix());
                companyAdditionalNameText.setVisibility(View.VISIBLE);
            } else {
                companyAdditionalNameText.setVisibility(View.GONE);
            }
            if (deliveryNote.getCustomerData() != null && deliveryNote.getCustomerData().getContact() != null) {
                contactPersonText.setVisibility(View.VISIBLE);
                StringBuilder contactBuilder = new StringBuilder();
                String salutation = deliveryNote.getCustomerData().getContact().getSalutation();
                salutation = salutation != null && !"".equals(deliveryNote.getCustomerData().getContact().getSalutation()) ? deliveryNote.getCustomerData().getContact().getSalutation() + " " : "";
                contactBuilder.append(salutation);
                String title = deliveryNote.getCustomerData().getContact().getTitle();
                title = title != null && !"".equals(deliveryNote.getCustomerData().getContact().getTitle()) ? deliveryNote.getCustomerData().getContact().getTitle() + " " : "";
                contactBuilder.append(title);
                String firstName = deliveryNote.getCustomerData().getContact().getFirstName();
                firstName = firstName != null && !"".equals(deliveryNote.getCustomerData().getContact().getFirstName()) ? deliveryNote.getCustomerData().getContact().getFirstName() + " " : "";
                contactBuilder.append(firstName);
                String lastName = deliveryNote.getCustomerData().getContact().getLastName();
                // The last name gets no trailing space because it ends the line. A null last name
                // adds nothing.
                lastName = lastName != null ? deliveryNote.getCustomerData().getContact().getLastName() : "";
                contactBuilder.append(lastName);
                if (contactBuilder.length() > 0) {
                    contactPersonText.setText(contactBuilder.toString().trim());
                } else {
                    contactPersonText.setVisibility(View.GONE);
                }
            } else {
                contactPersonText.setVisibility(View.GONE);
            }
        } else {
            // For a private customer, the name goes in the main text, and salutation plus title
            // form a separate line. The company-only views are hidden.
            receiverNameText.setText(deliveryNote.getCustomerData().getName());
            StringBuilder nameBuilder = new StringBuilder();
            String salutation = deliveryNote.getCustomerData().getSalutation();
            salutation = salutation != null && !"".equals(deliveryNote.getCustomerData().getSalutation()) ? deliveryNote.getCustomerData().getSalutation() + " " : "";
            nameBuilder.append(salutation);
            String title = deliveryNote.getCustomerData().getTitle();
            title = title != null && !"".equals(deliveryNote.getCustomerData().getTitle()) ? deliveryNote.getCustomerData().getTitle() : "";
            nameBuilder.append(title);
            if (nameBuilder.length() > 0) {
                privateSalutationTitle.setText(nameBuilder.toString().trim());
                privateSalutationTitle.setVisibility(View.VISIBLE);
            } else {
                privateSalutationTitle.setVisibility(View.GONE);
            }
            companyAdditionalNameText.setVisibility(View.GONE);
            contactPersonText.setVisibility(View.GONE);
        }
    }

    /**
     * Edit-mode fill, called from showEditMode. It expects deliveryNote, its customer data and
     * letterElements to be non-null. The customer header is built the same way as in
     * fillCustomerInfo, but the contact line here is not trimmed.
     */
    private void fillForm() {
        disableDelivery();
        if ("company".equals(deliveryNote.getCustomerData().getKind())) {
            privateSalutationTitle.setVisibility(View.GONE);
            receiverNameText.setText(deliveryNote.getCustomerData().getCompanyName());
            if (deliveryNote.getCustomerData().getCompanyNameAffix() != null && !"".equals(deliveryNote.getCustomerData().getCompanyNameAffix())) {
                companyAdditionalNameText.setText(deliveryNote.getCustomerData().getCompanyNameAffix());
                companyAdditionalNameText.setVisibility(View.VISIBLE);
            }
            else {
                companyAdditionalNameText.setVisibility(View.GONE);
            }
            if (deliveryNote.getCustomerData().getContact() != null) {
                String salutation = deliveryNote.getCustomerData().getContact().getSalutation();
                salutation = salutation != null && !"".equals(deliveryNote.getCustomerData().getContact().getSalutation()) ? deliveryNote.getCustomerData().getContact().getSalutation() + " " : "";
                String title = deliveryNote.getCustomerData().getContact().getTitle();
                title = title != null && !"".equals(deliveryNote.getCustomerData().getContact().getTitle()) ? deliveryNote.getCustomerData().getContact().getTitle() + " " : "";
                String firstName = deliveryNote.getCustomerData().getContact().getFirstName();
                firstName = firstName != null && !"".equals(deliveryNote.getCustomerData().getContact().getFirstName()) ? deliveryNote.getCustomerData().getContact().getFirstName() + " " : "";
                String lastName = deliveryNote.getCustomerData().getContact().getLastName();
                // A null last name is concatenated as the text "null", because Java string
                // concatenation converts null that way.
                contactPersonText.setText(salutation + title + firstName + lastName);
                contactPersonText.setVisibility(View.VISIBLE);
            }
            else {
                contactPersonText.setVisibility(View.GONE);
            }
        }
        else {
            receiverNameText.setText(deliveryNote.getCustomerData().getName());
            String salutation = deliveryNote.getCustomerData().getSalutation();
            salutation = salutation != null && !"".equals(deliveryNote.getCustomerData().getSalutation()) ? deliveryNote.getCustomerData().getSalutation() + " " : "";
            String title = deliveryNote.getCustomerData().getTitle();
            title = title != null && !"".equals(deliveryNote.getCustomerData().getTitle()) ? deliveryNote.getCustomerData().getTitle() : "";
            if (!"".equals(salutation + title)) {
                privateSalutationTitle.setText(salutation + title);
                privateSalutationTitle.setVisibility(View.VISIBLE);
            } else {
                privateSalutationTitle.setVisibility(View.GONE);
            }
            companyAdditionalNameText.setVisibility(View.GONE);
            contactPersonText.setVisibility(View.GONE);
        }
        String street = deliveryNote.getCustomerData().getStreet();
        street = street != null && !"".equals(deliveryNote.getCustomerData().getStreet()) ? deliveryNote.getCustomerData().getStreet() + "\n" : "";
        street = street + (deliveryNote.getCustomerData().getZipCode() != null && !"".equals(deliveryNote.getCustomerData().getZipCode()) ? deliveryNote.getCustomerData().getZipCode() + " " : "");
        street = street + (deliveryNote.getCustomerData().getCity() != null && !"".equals(deliveryNote.getCustomerData().getCity()) ? deliveryNote.getCustomerData().getCity() + "\n" : deliveryNote.getCustomerData().getZipCode() != null && !"".equals(deliveryNote.getCustomerData().getZipCode()) ? "\n" : "");
        street = street + deliveryNote.getCustomerData().getCountry();
        // If every address part is empty and the country is null, concatenation produces exactly
        // "null". That string is treated the same as empty and the address view is hidden.
        if (!TextUtils.isEmpty(street) && !"null".equals(street)) {
            receiverAddressText.setText(street);
            receiverAddressText.setVisibility(View.VISIBLE);
        }
        else {
            receiverAddressText.setVisibility(View.GONE);
        }
        dateEdit.setValue(deliveryNote.getDate());
        customerNumEdit.setText(String.valueOf(deliveryNote.getCustomerData().getNumber()));
        invoiceNumLabel.setText(getString(R.string.delivery_note_number).toUpperCase());
        invoiceDateLabel.setText(getString(R.string.delivery_note_date).toUpperCase());
        // The number is shown in full or shortened to 14 characters by UiUtils, depending on a
        // user setting.
        invoiceNumEdit.setText(UiUtils.shouldShowFullNumber(this) ? deliveryNote.getNumber() : UiUtils.shortenNumber(deliveryNote.getNumber(), 14, this));
        fillConditions();
        remarksEditor.fromHtml(deliveryNote.getNotes() != null ? deliveryNote.getNotes() : "");
        remarksEditor.setSelection(remarksEditor.getEditableText().length());
        // "net" selects the left toggle; any other value, including null, selects the right
        // (gross) toggle.
        if ("net".equals(deliveryNote.getPriceKind())) {
            selectLeftToggle();
        } else {
            selectRightToggle();
        }
        // Each loaded position is converted, given a fresh random UUID, added to positions and
        // drawn as a row. onToggle uses the UUID to tell new positions from edited ones, and
        // buildSaveJson strips it before saving. headerTextViews is cleared first so its indices
        // line up with positions.
        if (deliveryNote.getPositions() != null) {
            headerTextViews.clear();
            for (int i = 0; i < deliveryNote.getPositions().size(); i++) {
                OfferInvPositionPost position = AppUtils.toOfferInvPosition(deliveryNote.getPositions().get(i));
                position.setUuid(UUID.randomUUID().toString());
                positions.add(position);
                addPositionRow(position);
            }
            recalculateTotals();
        }
        if (deliveryNote.getTexts() != null) {
            setIntroAndClosing(deliveryNote.getTexts().getIntroduction(), deliveryNote.getTexts().getConclusion());
        }
        // The sender address is both rendered as HTML and kept unchanged in the tag.
        firmAddressEdit.fromHtml(letterElements.getSender());
        firmAddressEdit.setTag(letterElements.getSender());
        setLetterElementsOnUi();
        updateColumnChecks();
        fillCustomFields();
        collapsibleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Create-mode fill, called when the template response (101) arrives. The date is set to the
     * current time and the total to 0. No positions are added, so rows appear only as the user
     * adds articles.
     */
    private void fillNewForm() {
        disableDelivery();
        dateEdit.setValue(Long.valueOf(System.currentTimeMillis()));
        totalText.setText(UiUtils.formatAmount(0.0));
        hideAllLabels();
        if (deliveryNote != null && deliveryNote.getTexts() != null) {
            setIntroAndClosing(deliveryNote.getTexts().getIntroduction(), deliveryNote.getTexts().getConclusion());
        }
        fillConditions();
        dateLabel.requestFocus();
        customerNumEdit.setText(getString(R.string.hiphen));
        invoiceDateLabel.setText(getString(R.string.delivery_note_date).toUpperCase());
        invoiceNumLabel.setText(getString(R.string.delivery_note_number).toUpperCase());
        // deliveryNote is non-null here because onApiResponse sets it from the template before
        // calling this method.
        invoiceNumEdit.setText(UiUtils.shouldShowFullNumber(this) ? deliveryNote.getNumber() : UiUtils.shortenNumber(deliveryNote.getNumber(), 14, this));
        setLetterElementsOnUi();
        updateColumnChecks();
        fillCustomFields();
    }

    /**
     * The shared layout is reused for delivery notes, so its labels are replaced with
     * delivery-note texts. The button text here is the save label.
     */
    private void setLabels() {
        invoiceNumLabel.setText(getString(R.string.delivery_note_number).toUpperCase());
        dateLabel.setText(getResources().getString(R.string.delivery_note_details));
        invoiceDateLabel.setText(getString(R.string.delivery_note_date).toUpperCase());
        remarksEditor.setHint(this.getResources().getString(R.string.comments_about_this_delivery_note));
        addPositionButton.setText(getString(R.string.save_delivery_note));
        invoiceRecipientText.setText(getString(R.string.customer));
    }

    /**
     * Hides the delivery-date, payment and footer sections and the revenue card, and shows the
     * delivery-condition section.
     */
    private void hideSections() {
        deliveryDateLayout.setVisibility(View.GONE);
        deliveryConditionLayout.setVisibility(View.VISIBLE);
        invoizPayLayout.setVisibility(View.GONE);
        footerLabel.setVisibility(View.GONE);
        deliveryLabel.setVisibility(View.GONE);
        revenueCardView.setVisibility(View.GONE);
    }

    /**
     * Maps each info-section field name to its checkbox; unknown names are ignored. The
     * delivery-date check always reflects the stored value and is disabled, so the user cannot
     * change it here.
     */
    private void updateColumnChecks() {
        List<Column> infoSectionFields = deliveryNote.getInfoSectionFields();
        for (int i = 0; i < infoSectionFields.size(); i++) {
            Column column2 = infoSectionFields.get(i);
            if (column2.getName().equals("deliveryNoteNumber")) {
                invoiceDateCheck.setChecked(column2.isActive());
            } else if (column2.getName().equals("customerNumber")) {
                customerNumCheck.setChecked(column2.isActive());
            } else if (column2.getName().equals("deliveryNoteDate")) {
                invoiceDateCheck.setChecked(column2.isActive());
            } else if (column2.getName().equals("deliveryDate")) {
                deliveryDateCheck.setChecked(column2.isActive());
                deliveryDateCheck.setEnabled(false);
            } else if (column2.getName().equals("externalCustomerReference")) {
                customerRefCheck.setChecked(column2.isActive());
            } else if (column2.getName().equals("ecommerceOrderReference")) {
                copyCheck.setChecked(column2.isActive());
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        dateEdit.setOnValueChangedListener(this);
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
     * Inflates one position row. Its header amount view is appended to headerTextViews, so callers
     * must rebuild rows in positions order after clearing that list. The amount view starts
     * hidden, and the row title reads amount, two spaces, unit, then title.
     */
    private void addPositionRow(OfferInvPositionPost position) {
        View rowView = View.inflate(this, R.layout.product_list_view_row, null);
        RelativeLayout positionMainPanel = rowView.findViewById(R.id.statusDataPanel);
        TextView txtPositionName = rowView.findViewById(R.id.txt_product_name);
        txtPositionName.setTypeface(Typefaces.typeface3);
        TextView txtPositionProduct = rowView.findViewById(R.id.txt_product_desc);
        txtPositionProduct.setTypeface(Typefaces.typeface4);
        TextView headerAmountText = rowView.findViewById(R.id.txt_total);
        headerTextViews.add(headerAmountText);
        headerAmountText.setVisibility(View.GONE);
        headerAmountText.setTypeface(Typefaces.typeface3);
        SwipeLayout swipeLayout = rowView.findViewById(R.id.swipeLayout);
        LinearLayout trashLayout = rowView.findViewById(R.id.trash_layout);
        LinearLayout descLayout = rowView.findViewById(R.id.show_desc_layout);
        ImageView trashImage = rowView.findViewById(R.id.img_trash);
        trashImage.setImageResource(R.drawable.delete);
        trashImage.setTag(rowView);
        trashLayout.setTag(rowView);
        ImageView imgEdit = rowView.findViewById(R.id.img_edit);
        imgEdit.setImageResource(R.drawable.edit_black_big);
        // Only a right-side pull-out is enabled, which reveals the edit and delete buttons.
        // Existing swipe views are cleared before the bottom view is used.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.setBottomView(SwipeLayout.SwipeDirection.Right, swipeLayout.findViewById(R.id.bottom_wrapper));
        swipeLayout.setLeftSwipeEnabled(false);
        swipeLayout.swipeViews.clear();
        txtPositionName.setText(AppUtils.formatAmountNoSeparator(position.getAmount()) + "  " + position.getUnit() + " " + position.getTitle());
        // The header amount uses the net or gross total to match the note's current price kind.
        if ("net".equals(deliveryNote.getPriceKind())) {
            headerAmountText.setText(UiUtils.formatAmount(position.getTotalNetAd()));
        } else {
            headerAmountText.setText(UiUtils.formatAmount(position.getTotalGrossAd()));
        }
        if (position.getDescription() != null && !TextUtils.isEmpty(position.getDescription())) {
            txtPositionProduct.setText(AppUtils.fromHtml(position.getDescription().trim()));
        } else {
            txtPositionProduct.setVisibility(View.GONE);
        }
        // Tapping the row opens the article editor with this position. The price kind defaults to
        // "net" when the note has none. The editor is started without a request code, so no
        // onActivityResult reply comes back from it.
        positionMainPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeliveryAddEditActivity.this, AddNewArticleActivity.class);
                intent.putExtra("positionData", position);
                intent.putExtra("priceKind", deliveryNote.getPriceKind() == null ? "net" : deliveryNote.getPriceKind());
                intent.putExtra("intentFrom", "deliveryNoteActivity");
                intent.putExtra("isSmallBusiness", deliveryHidden);
                intent.putExtra("isDeliveryNote", articleExpanded);
                intent.putExtra("refererValue", apiBaseUrl);
                startActivity(intent);
            }
        });
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            // Padding is added while the row closes and removed once it has closed.
            @Override
            public void onStartClose(SwipeLayout layout) {
                headerAmountText.setPadding(0, 0, 15, 0);
            }

            // Closes whichever other row was open, so a new swipe does not leave two rows open.
            // The opened row is remembered and made non-clickable.
            @Override
            public void onOpen(SwipeLayout layout) {
                if (openedSwipeLayout != null) {
                    if (layout != openedSwipeLayout) {
                        openedSwipeLayout.close();
                    }
                }
                openedSwipeLayout = layout;
                swipeLayout.setClickable(false);
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                headerAmountText.setPadding(0, 0, 0, 0);
            }
        });
        // The tag holds the row view. The confirmation receives the list, this position and the
        // open swipe layout so it can remove the row after the user confirms.
        final View.OnClickListener onDeleteClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    if (view.getTag() instanceof View) {
                        View selectedRow = (View) view.getTag();
                        showDeleteConfirmation(selectedRow, positions, position, openedSwipeLayout, DeliveryAddEditActivity.this);
                    }
                }
            }
        };
        trashLayout.setOnClickListener(onDeleteClick);
        trashImage.setOnClickListener(onDeleteClick);
        // Opens the same editor as a row tap, then closes the swiped row.
        final View.OnClickListener onEditClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeliveryAddEditActivity.this, AddNewArticleActivity.class);
                intent.putExtra("positionData", position);
                intent.putExtra("priceKind", deliveryNote.getPriceKind() == null ? "net" : deliveryNote.getPriceKind());
                intent.putExtra("intentFrom", "deliveryNoteActivity");
                intent.putExtra("isSmallBusiness", deliveryHidden);
                intent.putExtra("isDeliveryNote", articleExpanded);
                intent.putExtra("refererValue", apiBaseUrl);
                startActivity(intent);
                openedSwipeLayout.close();
            }
        };
        descLayout.setOnClickListener(onEditClick);
        imgEdit.setOnClickListener(onEditClick);
        articleContainer.addView(rowView);
    }

    /**
     * Shows the progress view before building and sending the payload.
     */
    private void saveDeliveryNote() {
        UiUtils.setProgressVisible(true, mainProgress, this);
        submitDeliveryNote();
    }

    /**
     * Copies four column checks (customer number, delivery date, customer reference, ecommerce
     * order reference) into the note's info-section fields. It then sends both field lists to the
     * settings endpoint with identifier 108, whose success reply only logs. submitDeliveryNote
     * calls it first, so this request and the note save are in flight together.
     */
    private void saveColumnSettings() {
        try {
            JSONObject object = new JSONObject();
            List<Column> infoSectionFields = deliveryNote.getInfoSectionFields();
            for (int i = 0; i < infoSectionFields.size(); i++) {
                Column column2 = infoSectionFields.get(i);
                if (column2.getName().equals("customerNumber")) {
                    column2.setActive(customerNumCheck.isChecked());
                } else if (column2.getName().equals("deliveryDate")) {
                    column2.setActive(deliveryDateCheck.isChecked());
                } else if (column2.getName().equals("externalCustomerReference")) {
                    column2.setActive(customerRefCheck.isChecked());
                } else if (column2.getName().equals("ecommerceOrderReference")) {
                    column2.setActive(copyCheck.isChecked());
                }
            }
            List<InfoSectionCustomField> infoSectionCustomFields = deliveryNote.getInfoSectionCustomFields();
            object.put("infoSectionFields", new JSONArray(new Gson().toJson(infoSectionFields)));
            object.put("infoSectionCustomFields", new JSONArray(new Gson().toJson(infoSectionCustomFields)));
            DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting", "deliverynote"), apiBaseUrl, 1, object, this, 108, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the three custom-field widgets back into the note by index. Fields beyond the third
     * are left unchanged, and labels and values are trimmed.
     */
    private void readCustomFields() {
        List<InfoSectionCustomField> infoSectionCustomFields = deliveryNote.getInfoSectionCustomFields();
        for (int i = 0; i < infoSectionCustomFields.size(); i++) {
            InfoSectionCustomField field = infoSectionCustomFields.get(i);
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
     * Dispatches on the identifier passed in loadReferenceData. Only the template (101) changes
     * the form. Condition lists are parsed in a Runnable posted 100 ms later on uiHandler, so they
     * stay null for that delay.
     */
    public void onApiResponse(final JSONObject response, int identifierForRESTCall) {
        switch (identifierForRESTCall) {
            case 101: {
                deliveryDetailsWrapper = AppUtils.parseDeliveryNotesDetails(response);
                setDeliveryNote(deliveryDetailsWrapper.getData().getDeliveryNote());
                setLetterElements(deliveryDetailsWrapper.getData().getLetterElements());
                fillNewForm();
                collapsibleLayout.setVisibility(View.VISIBLE);
            }
            break;

            case 103: {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        deliveryConditions = UiUtils.parseDeliveryConditions(response).getData();
                    }
                };
                uiHandler.postDelayed(r, 100);
            }
            break;

            case 107: {
                JsonWrapperObject<NumerationObject> numerationWrapper = AppUtils.parseNumeration(response);
                numeration = numerationWrapper.getData();
            }
            break;

            case 111: {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        payConditions = UiUtils.parsePayConditions(response).getData();
                    }
                };
                uiHandler.postDelayed(r, 100);
            }
            break;

            default:
                break;
        }
        // The progress view is hidden only once collapsibleLayout is visible. In create mode that
        // happens when the template is filled; in edit mode fillForm has already shown it, so the
        // first response hides the progress view.
        if (collapsibleLayout.getVisibility() == View.VISIBLE) {
            UiUtils.setProgressVisible(false, mainProgress, this);
        }
    }

    /**
     * Sums VAT-free base and VAT by code. The factor is 1 plus rate/100. For net notes, VAT is
     * net*factor - net, and the base is the net total. For gross notes, the base is gross/factor
     * and VAT is gross - base. Example: gross 119 at 19% gives factor 1.19, base 100 and VAT 19. A
     * position whose rate is not found for the note date is skipped entirely.
     */
    public void recalculateTotals() {
        ArrayList<Double> vatRates = new ArrayList<>();
        double sumVatTotal = 0;
        double sumVat7 = 0;
        double sumVat19 = 0;
        for (OfferInvPositionPost position : positions) {
            double vatRate = position.getVatPercent();
            double totalAmount = (vatRate / 100) + 1;
            final VatRate findByPercent2 = VatRepository.getInstance().findByPercent(dateEdit.getValue(), vatRate);
            if (findByPercent2 != null) {
                final String displayName = findByPercent2.getDisplayName(DeliveryAddEditActivity.this);
                // Each distinct rate is collected once and later passed to validateRates with the
                // date.
                if (!vatRates.contains(vatRate)) {
                    vatRates.add(vatRate);
                }
                switch (findByPercent2.getVatCode()) {
                    case "VAT1": // 19%
                    {
                        if ("net".equals(deliveryNote.getPriceKind())) {
                            sumVat19 += (position.getTotalNetAd() * totalAmount) - position.getTotalNetAd();
                            sumVatTotal += position.getTotalNetAd();
                            vat1Label.setText(displayName);
                        } else {
                            double totalBase = position.getTotalGrossAd() / (totalAmount);
                            sumVat19 += position.getTotalGrossAd() - totalBase;
                            sumVatTotal += totalBase;
                            vat1Label.setText(getString(R.string.contains));
                            vat1Label.append(displayName);
                        }
                    }
                    break;

                    case "VAT2": // 7%
                    {
                        if ("net".equals(deliveryNote.getPriceKind())) {
                            sumVat7 += (position.getTotalNetAd() * totalAmount) - position.getTotalNetAd();
                            sumVatTotal += position.getTotalNetAd();
                            vat2Label.setText(displayName);
                        } else {
                            double totalBase = position.getTotalGrossAd() / ( totalAmount);
                            sumVat7 += position.getTotalGrossAd() - totalBase;
                            sumVatTotal += totalBase;
                            vat2Label.setText(getString(R.string.contains));
                            vat2Label.append(displayName);
                        }
                    }
                    break;

                    // Codes other than VAT1 and VAT2 add only the net total to the base, whatever
                    // the price kind.
                    default: {
                        sumVatTotal += position.getTotalNetAd();
                    }
                    break;
                }
            }
        }
        // The status is derived from the distinct rates and the date. Status 2 hides mixedVatWarningText,
        // and any status above 0 colours the save button as active.
        int status = VatRepository.getInstance().validateRates(dateEdit.getValue(), vatRates);
        UiUtils.setViewVisible(mixedVatWarningText, status != 2);
        addPositionButton.setBackgroundColor(ContextCompat.getColor(this, status > 0 ? R.color.light_blue : R.color.btn_disable_bg));
        double sumTotal;
        // In small-business mode the total equals the base, with no VAT added. Example: net 100 at
        // 19% and 50 at 7% give base 150, VAT 19 and 3.5, and a total of 172.5, or 150 in
        // small-business mode.
        if (SharedPrefs.getBoolean("isSmallBusiness", this)) {
            sumTotal = sumVatTotal;
        } else {
            sumTotal = sumVatTotal + sumVat7 + sumVat19;
        }
        totalNetText.setText(UiUtils.formatAmountLabel(sumVatTotal));
        // Each tag holds the unrounded double; submitDeliveryNote reads these tags back and rounds
        // them, so the tag must be set together with the text.
        totalNetText.setTag(sumVatTotal);
        totalText.setText(UiUtils.formatAmountLabel(sumTotal));
        totalText.setTag(sumTotal);
        vat1ValueText.setText(UiUtils.formatAmountLabel(sumVat19));
        vat1ValueText.setTag(sumVat19);
        vat2ValueText.setText(UiUtils.formatAmountLabel(sumVat7));
        vat2ValueText.setTag(sumVat7);
        // The net row appears only for net notes with a base of at least 0.01. Each VAT row
        // appears only when its sum reaches 0.01.
        if ("net".equals(deliveryNote.getPriceKind())) {
            showNetTotals();
            if (sumVatTotal >= 0.01) {
                totalNetLabel.setVisibility(View.VISIBLE);
                totalNetText.setVisibility(View.VISIBLE);
            } else {
                totalNetLabel.setVisibility(View.GONE);
                totalNetText.setVisibility(View.GONE);
            }
        } else {
            showCompactTotals();
        }
        if (sumVat19 >= 0.01) {
            vat1Label.setVisibility(View.VISIBLE);
            vat1ValueText.setVisibility(View.VISIBLE);
        } else {
            vat1Label.setVisibility(View.GONE);
            vat1ValueText.setVisibility(View.GONE);
        }
        if (sumVat7 >= 0.01) {
            vat2Label.setVisibility(View.VISIBLE);
            vat2ValueText.setVisibility(View.VISIBLE);
        } else {
            vat2Label.setVisibility(View.GONE);
            vat2ValueText.setVisibility(View.GONE);
        }
        if (deliveryHidden) {
            hideDetailLabels();
        }
    }

    @Override
    public void onNumerationSaved(JSONObject objJson, int requestId, boolean saveOrRead) {
        super.onNumerationSaved(objJson, requestId, saveOrRead);
        try {
            SharedPrefs.putInt("navigationTo", 9, this);
            switch (requestId) {
                case 1: { // save/update delivery note
                    // The note-save reply (1) is handed to handleSaveResult, which finishes the
                    // activity.
                    saveBlockVisibility(false);
                    handleSaveResult(objJson);
                }
                break;

                case 3: { // delivery condition saved
                    SnackbarHelper.showInfo(this, getString(R.string.the_new_delivery_condition_has_been_saved_successfully));
                    UiUtils.setProgressVisible(false, deliveryConditionProgress, this);
                    JSONObject jsonObject = objJson.getJSONObject("data");
                    // The new condition takes the server's id from data.id. It is then shown,
                    // tagged, set on the note and appended to the loaded list, so it can be chosen
                    // again without reloading.
                    deliveryCondition.setId(jsonObject.getLong("id"));
                    String condName = deliveryCondition.getText() != null && !TextUtils.isEmpty(deliveryCondition.getText()) ? deliveryCondition.getText() : deliveryCondition.getName();
                    deliveryConditionEdit.setText(truncateForDisplay(condName));
                    deliveryConditionEdit.setTag(deliveryCondition);
                    deliveryNote.setRalroNiaId(deliveryCondition.getId());
                    deliveryConditions.add(deliveryCondition);
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    break;
                }

                case 2: // payment condition saved
                {
                    SnackbarHelper.showInfo(this, getString(R.string.the_new_payment_condition_has_been_saved_successfully));
                    UiUtils.setProgressVisible(false, loadingView, this);
                    JsonWrapperObject<PayCondition> conditionWrapper = UiUtils.parsePayCondition(objJson);
                    // The new payment condition is applied only if the reply parses with data. The
                    // dialog is dismissed in either case.
                    if (conditionWrapper != null && conditionWrapper.getData() != null) {
                        PayCondition condition = conditionWrapper.getData();
                        String condText = condition.getOfferText() != null && !TextUtils.isEmpty(condition.getOfferText()) ? condition.getOfferText() : condition.getName();
                        firstEdit.setText(truncateForDisplay(condText));
                        firstEdit.setTag(condition);
                        deliveryNote.setPayConditionId(condition.getId());
                        payConditions.add(condition);
                    }
                    if (payConditionDialog != null) {
                        payConditionDialog.dismiss();
                    }
                    break;
                }

                case 108:

                    if (AppLog.isLoggingEnabled()) AppLog.debug("DeliveryAddeditActivity", "Account data updated");
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the note from the screen, then posts it. Custom fields and column settings are saved
     * first. Totals come from the view tags rounded to two decimals. Conditions are taken from the
     * field tags by type, texts and notes are converted to HTML, and the VAT map is filled.
     */
    protected void submitDeliveryNote() {
        readCustomFields();
        saveColumnSettings();
        if (totalNetText.getTag() != null) {
            deliveryNote.setTotalNet(AppUtils.roundTwoDecimals((Double) totalNetText.getTag()));
        }
        if (totalText.getTag() != null) {
            deliveryNote.setTotalGross(AppUtils.roundTwoDecimals((Double) totalText.getTag()));
        }
        deliveryNote.setDate(dateEdit.getValueAsString());
        if (firstEdit.getTag() != null) {
            // A PayConditionData tag comes from fillConditions in edit mode, and only its text is
            // copied. A PayCondition tag comes from the loaded list and is converted, and its id
            // replaces the note's.
            if (firstEdit.getTag() instanceof PayConditionData) {
                PayConditionData payConditionData = (PayConditionData) firstEdit.getTag();
                payConditionData.setPayConditionText(payConditionData.getOfferText());
                deliveryNote.setPayConditionData(payConditionData);
            } else if (firstEdit.getTag() instanceof PayCondition) {
                PayCondition condition = (PayCondition) firstEdit.getTag();
                deliveryNote.setPayConditionData(AppUtils.toPayConditionData(condition));
                deliveryNote.getPayConditionData().setPayConditionText(condition.getOfferText());
                deliveryNote.setPayConditionId(condition.getId());
            }
        }
        if (deliveryConditionEdit.getTag() != null) {
            if (deliveryConditionEdit.getTag() instanceof DeliveryConditionData) {
                deliveryNote.setRalroNiaData((DeliveryConditionData) deliveryConditionEdit.getTag());
            } else if (deliveryConditionEdit.getTag() instanceof DeliveryCondition) {
                DeliveryCondition condition = (DeliveryCondition) deliveryConditionEdit.getTag();
                deliveryNote.setRalroNiaData(AppUtils.toDeliveryConditionData(condition));
                deliveryNote.setRalroNiaId(condition.getId());
            }
        }
        if (deliveryNote.getTexts() != null) {
            // The regex strips any run of trailing <br> tags and surrounding whitespace before
            // trimming. Example: "Hi<br> <BR/> " becomes "Hi".
            deliveryNote.getTexts().setIntroduction(descriptionText.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim());
            deliveryNote.getTexts().setConclusion(closingText.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim());
        }
        deliveryNote.setNotes(remarksEditor.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim());
        // VAT amounts are keyed "7" and "19". A key gets 0.0 when its tag does not hold a Double,
        // for example before recalculateTotals has run.
        Map<String, Double> vat = new HashMap<>();
        if (vat2ValueText.getTag() instanceof Double) {
            vat.put("7", AppUtils.roundTwoDecimals((Double) vat2ValueText.getTag()));
        }
        else {
            vat.put("7", 0.0d);
        }
        if (vat1ValueText.getTag() instanceof Double) {
            vat.put("19", AppUtils.roundTwoDecimals((Double) vat1ValueText.getTag()));
        }
        else {
            vat.put("19", 0.0d);
        }
        deliveryNote.setVat(vat);
        JSONObject object = buildSaveJson(deliveryNote);
        // Edit mode posts to the id-bearing URL with kind 2; create mode posts to the collection
        // URL with kind 1. Both replies come back with requestId 1.
        if (isEditMode) {
            DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "deliverynote/", String.valueOf(deliveryNote.getId())), apiBaseUrl, 2, object,this, 1, true);
        }
        else {
            DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "deliverynote/"), apiBaseUrl, 1, object,this, 1, true);
        }
    }

    @Override
    public void onSelected(Object objSelected) {
        // Removes the given position, then rebuilds every row and the header list from positions
        // so the indices match again, and recalculates the totals.
        if (objSelected instanceof OfferInvPositionPost) {
            OfferInvPositionPost offerInvPosition = (OfferInvPositionPost) objSelected;
            if (positions.contains(offerInvPosition)) {
                positions.remove(offerInvPosition);
            }
            if (articleContainer != null) {
                articleContainer.removeAllViews();
            }
            headerTextViews.clear();
            for (int i = 0; i < positions.size(); i++) {
                addPositionRow(positions.get(i));
            }
            recalculateTotals();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onToggle(Object objSelected, boolean saveArticleCheck) {
        if (saveArticleCheck) {
            SnackbarHelper.showInfo(this, getString(R.string.position_has_successfully_saved_as_article));
        }
        if (objSelected instanceof OfferInvPositionPost) {
            OfferInvPositionPost offerInvPosition = (OfferInvPositionPost) objSelected;
            if (offerInvPosition.getUuid() == null) {
                offerInvPosition.setUuid(UUID.randomUUID().toString());
                positions.add(offerInvPosition);
            } else {
                if (positions.contains(offerInvPosition)) {
                    positions.set(positions.indexOf(offerInvPosition), offerInvPosition);
                }
            }
            if (articleContainer != null) {
                articleContainer.removeAllViews();
            }
            headerTextViews.clear();
            for (int i = 0; i < positions.size(); i++) {
                addPositionRow(positions.get(i));
            }
            recalculateTotals();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The result code, not the request code, selects the receiver reply. The returned note
            // replaces the current one, the discount is kept for the article picker, and any buyer
            // note is shown in a dialog.
            if (resultCode == 101) {
                deliveryNote = (DeliveryNotes) data.getSerializableExtra("dataModel");
                String customerRemarks = data.getStringExtra("customerRemarks");
                discount = data.getDoubleExtra("discount", 0.0d);
                fillCustomerInfo();
                if (customerRemarks != null && !"".equals(customerRemarks)) {
                    AppUtils.showTextDialog(getResources().getString(R.string.note_to_buyer), customerRemarks, this);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching the price kind recalculates each position from its net price (net) or gross
        // price (gross) and updates its header amount by index. This requires headerTextViews to
        // hold one entry per position in the same order. Ignored while no note is loaded.
        if (deliveryNote != null) {
            RadioButton checkedButton = findViewById(checkedId);
            checkedButton.setTextColor(UiUtils.getColorResource(this, R.color.white));
            if (checkedId == R.id.btn_net) {
                deliveryNote.setPriceKind("net");
                selectLeftToggle();
                for (int i = 0; i < positions.size(); i++) {
                    OfferInvPositionPost position = positions.get(i);
                    AppUtils.calculatePositionTotals(this, position.getVatPercent() / 100.0, position.getDiscountPercent() / 100, position.getAmount(), position.getPriceNet(), position);
                    headerTextViews.get(i).setText(UiUtils.formatAmount(position.getTotalNetAd()));
                    positions.set(i, position);
                }
            } else {
                deliveryNote.setPriceKind("gross");
                selectRightToggle();
                for (int i = 0; i < positions.size(); i++) {
                    OfferInvPositionPost position = positions.get(i);
                    AppUtils.calculatePositionAmounts(position.getVatPercent() / 100.0, position.getDiscountPercent() / 100, position.getAmount(), position.getPriceGross(), position);
                    headerTextViews.get(i).setText(UiUtils.formatAmount(position.getTotalGrossAd()));
                    positions.set(i, position);
                }
            }
            recalculateTotals();
        }
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs before the 1-second debounce, so the base class sees every click. The
        // save button is additionally throttled to one attempt per 3 seconds through
        // lastClickTime.
        super.onClick(view);
        if (SystemClock.elapsedRealtime() - lastClickTime3 < 1000L) {
            return;
        }
        lastClickTime3 = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.btn_create_invoice:
            {
                if (UiUtils.isNetworkAvailable(this)) {
                    if (SystemClock.elapsedRealtime() - lastClickTime >= 3 * 1000) {
                        lastClickTime = SystemClock.elapsedRealtime();
                        // Once a customer was picked through onPair, saving takes the
                        // prepareCustomerJson path, which skips validateInput and the VAT status
                        // checks.
                        if (selectedCustomer != null) {
                            if (positions.isEmpty()) {
                                SnackbarHelper.showMessage(this, R.string.you_have_to_at_least_one_position_on_this_delivery_note_create);
                            } else {
                                UiUtils.setProgressVisible(true, mainProgress, this);
                                prepareCustomerJson(selectedCustomer);
                            }
                        } else {
                            // A status of -1 or less blocks saving with a snackbar. Status 2 saves
                            // directly after validation. Any other status asks for confirmation
                            // first, where the "check" button has no listener and only dismisses
                            // the dialog.
                            int status = VatRepository.getInstance().getStatus();
                            if (status <= -1) {
                                SnackbarHelper.showMessage(this, R.string.mixedVatWarningSnackBar);
                            } else {
                                if (validateInput()) {
                                    if (VatRepository.getInstance().getStatus() == 2) {
                                        saveDeliveryNote();
                                    } else {
                                        DialogHelper.buildDialogRes(this, R.string.vatWarningTitle, R.string.vatWarning, R.string.save, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                saveDeliveryNote();
                                            }
                                        }, R.string.check, null, false);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    SnackbarHelper.showMessage(this, R.string.no_internet_connection);
                }
                break;
            }

            case R.id.edt_del_condition:
                {
                    UiUtils.dismissKeyboard(this);
                    // The picker shows a copy of the loaded list plus one "add new" entry with id
                    // -1, so the stored list itself never contains that entry. The entry is kept
                    // in the deliveryCondition field.
                    deliveryCondition = new DeliveryCondition(getString(R.string.add_new_term_delivery));
                    deliveryCondition.setId(-1L);
                    List<DeliveryCondition> list = new ArrayList<>(deliveryConditions);
                    list.add(deliveryCondition);
                    showSelectionBottomSheet(list, null, null);
                    break;
                }

            case R.id.edt_terms_of_payment:
                {
                    UiUtils.dismissKeyboard(this);
                    // Prefills the payment dialog with the condition matching the note's id, or
                    // opens it empty when there is no match.
                    int index = payConditions.indexOf(new PayCondition(deliveryNote.getPayConditionId()));
                    if (index != -1) {
                        showPayConditionDialog(payConditions.get(index), false);
                    } else {
                        showPayConditionDialog(null, false);
                    }
                    break;
                }

            case R.id.layout_add_article:
            {
                if (UiUtils.isNetworkAvailable(this)) {
                    // Opens the article picker with the note's price kind, the discount and the
                    // small-business flag, under request code 102.
                    Intent intent = new Intent(this, AddReceiverActivity.class);
                    intent.putExtra("addReceiverArticle", "addArticle");
                    intent.putExtra("intentFrom", "deliveryNoteActivity");
                    intent.putExtra("priceKind", deliveryNote.getPriceKind());
                    intent.putExtra("discount", discount);
                    intent.putExtra("isSmallBusiness", deliveryNote.isSmallBusiness());
                    intent.putExtra("isDeliveryNote", articleExpanded);
                    intent.putExtra("refererValue", apiBaseUrl);
                    startActivityForResult(intent, 102);
                } else {
                    SnackbarHelper.showMessage(this, R.string.no_internet_connection);
                }
                break;
            }

            case R.id.layout_add_receiver:
                openReceiverPicker();
                break;

            default:
                break;
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is locked before super.onCreate. Labels, sections and listeners are set
        // up before any mode is chosen, and positions is created before any fill method can add to
        // it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        UiUtils.setupToolbar(this);
        setLabels();
        hideSections();
        bindListeners();
        currentInstance = this;
        positions = new ArrayList<>();
        deliveryDetailsListener = DeliveryDetailsActivity.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            String deepLinkingIntentData = intent.getStringExtra("deeplink");
            String id = intent.getStringExtra("id");
            // The new-note deep link with a real id loads a server-side copy; with a null, empty
            // or "0" id it opens an empty create form.
            if ("deliveryNote/new".equals(deepLinkingIntentData)) {
                if (id == null || id.isEmpty() || "0".equals(id)) {
                    showCreateMode(headerTextLabel);
                } else {
                    loadDeliveryNoteAsync(headerTextLabel, true, id);
                }
            } else if (deepLinkingIntentData != null) {
                // Any other deep link loads that note for editing. A missing id only logs, leaving
                // the screen without a note. An empty or "0" id falls back to create mode.
                if (id == null) {
                    if (AppLog.isLoggingEnabled()) AppLog.wtf("DeliveryAddeditActivity", "onCreate() => delivery note id not found");
                } else if (id.isEmpty() || id.equals("0")) {
                    if (AppLog.isLoggingEnabled()) AppLog.wtf("DeliveryAddeditActivity", "onCreate() => use delivery note new deeplink");
                    showCreateMode(headerTextLabel);
                } else {
                    loadDeliveryNoteAsync(headerTextLabel, false, id);
                }
            } else {
                // Without a deep link, the note and letter elements come from serialised extras. A
                // passed note opens edit mode; otherwise create mode.
                deliveryNote = (DeliveryNotes) intent.getSerializableExtra("deliveryDetails");
                letterElements = (LetterElements) intent.getSerializableExtra("letterElement");
                updateBlockVisibility(false);
                if (deliveryNote != null) {
                    showEditMode(headerTextLabel);
                } else {
                    showCreateMode(headerTextLabel);
                }
            }
            intent.hasExtra("readonly");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if it still points to this instance, so a newer
        // instance created before this one is destroyed keeps its reference.
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    @Override
    public void onPair(Object first, Object second) {
        // Pairing a customer rewrites the note's receiver data and stores selectedCustomer, which
        // switches the save button to the prepareCustomerJson path.
        if (first instanceof Customer) {
            selectedCustomer = (Customer) first;
            selectedContact = (ContactPerson) second;
            deliveryNote = UiUtils.applyCustomerToNote(deliveryNote, selectedCustomer, selectedContact);
            fillCustomerInfo();
        }
    }

    @Override
    public void onValueChanged(TextInputEditText textInputEditText, boolean isValid) {
        // VAT rates are looked up by date, so changing the note date recalculates all totals.
        if (textInputEditText.getId() == R.id.edt_date_invoice_offer) {
            recalculateTotals();
        }
    }

    public void onApiError(VolleyError errorResponse, int identifierForRESTCall) {
        // Identifier 7 goes to the base class's save-error handling. Every other failure hides the
        // progress view. Status 401 or 423 (checked null-safely) goes to the unauthorized handler,
        // and anything else shows a message built with context code 131.
        if (7 == identifierForRESTCall) {
            super.onSaveError(errorResponse);
        } else {
            UiUtils.setProgressVisible(false, mainProgress, this);
            if ((errorResponse != null && errorResponse.networkResponse != null && (errorResponse.networkResponse.statusCode == 401 || errorResponse.networkResponse.statusCode == 423))) {
                UiUtils.handleUnauthorized(this);
            } else {
                String errorMessage = UiUtils.buildApiErrorMessage(errorResponse, this, 131, null);
                SnackbarHelper.showMessage(this, errorMessage);
            }
        }
    }

    // ---- Background-thread helpers for loading a delivery note; UI updates are posted to the main thread. ----

    private void loadDeliveryNoteAsync(TextView btmLabel, boolean isCopy, String id) {
        // Starts a new plain Thread for each call. loadDeliveryNote blocks on it and posts every
        // view change to the main thread.
        new Thread(() -> loadDeliveryNoteInBackground(btmLabel, isCopy, id)).start();
    }

    private void loadDeliveryNoteInBackground(TextView btmLabel, boolean isCopy, String id) {
        // Runs on that worker thread.
        loadDeliveryNote(btmLabel, isCopy, id);
    }

    private void showEditModeDeferred(TextView btmLabel) {
        // Posted to the main thread by loadDeliveryNote once deliveryNote and letterElements are
        // set.
        showEditMode(btmLabel);
    }

    public void setDeliveryNote(DeliveryNotes deliveryNote) {
        // Used by onApiResponse for the template reply; it replaces the note without refreshing
        // the form.
        this.deliveryNote = deliveryNote;
    }

    public static DeliveryAddEditActivity getInstance() {
        return currentInstance;
    }
}
