/*
 * Runs the screen for creating, copying and editing a sales offer. onCreate reads the intent and
 * picks one of three paths: copy or load an offer on a worker thread, show an offer passed in the
 * extras, or start a new offer from a server template. loadSettings sends numbered requests, and
 * onSuccessResponse stores each answer by its id. The positions list, the rows in articleContainer
 * and the total views in headerTextViews stay in the same order. Every position or date change
 * reruns recalculateTotals. Saving goes through prepareAndSendOffer and toOfferJson, and
 * onNumerationSaved handles the answers by request id.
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

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import app.callbacks.ObjectActionListener;
import app.callbacks.ObjectCallback;
import app.callbacks.PairCallback;
import app.callbacks.ToggleListener;
import app.core.AppUtils;
import app.core.ViewAnimations;
import app.feedback.RatingEvent;
import app.feedback.RatingHelper;
import app.log.AppLog;
import app.navigation3.NavigationHelper;
import app.network.BackendRequest;
import app.prefs.SharedPrefs;
import app.request.DocumentRequests;
import app.tax.VatRate;
import app.tax.VatRepository;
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
import com.renrarex.online.old.model.Offer;
import com.renrarex.online.old.model.OfferDetails;
import com.renrarex.online.old.model.OfferInvPositionPost;
import com.renrarex.online.old.model.PayCondition;
import com.renrarex.online.old.model.PayConditionData;

import fonts.Typefaces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;

import ui.UiUtils;

/**
 * Adds offer-specific behaviour to the shared add/edit screen and implements the callbacks it
 * registers. onPair handles a picked customer, onToggle an added or updated position, onSelected a
 * removed position, onCheckedChanged the net/gross switch and onValueChanged date edits.
 */
public class OfferAddEditActivity extends BaseAddEditActivity implements AdapterView.OnItemSelectedListener, PairCallback, ToggleListener, ObjectCallback, RadioGroup.OnCheckedChangeListener, CustomBaseEditText.OnValueChangedListener {

    /**
     * Set in onCreate and returned by getInstance. It holds the most recently created instance and
     * is cleared in onDestroy while it still refers to that instance.
     */
    private static OfferAddEditActivity currentInstance ;
    /**
     * True once an existing or copied offer is shown. It decides whether the save goes to the
     * offer's own path or to the create path, and whether validateOffer demands a customer.
     */
    private boolean editMode;
    /**
     * Positions being edited, each with a generated uuid. Rows in articleContainer and total views
     * in headerTextViews are built in this order, so index i in each refers to the same position.
     */
    private List<OfferInvPositionPost> positions;
    /**
     * Time of the last accepted click, used for the one-second debounce at the top of onClick.
     */
    private long lastClickTime7 = 0;
    /**
     * The position row that is swiped open. Opening another row closes this one first.
     */
    private SwipeLayout openSwipeLayout3;
    /**
     * Taken from OfferDetailsActivity.getInstance() when this screen is created. When it is
     * present, a saved offer is handed to it instead of starting a new details screen.
     */
    private ObjectActionListener detailsCallback;
    /**
     * Read from the intent only when no deeplink is present, and forced to false for deeplinks.
     * The home button uses it to choose which navigation target to store.
     */
    private boolean openedFromDashboard;
    /**
     * Discount returned by the receiver picker. It is passed on as the discount extra when an
     * article is added.
     */
    private double discountValue;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        UiUtils.setupWindow(this);
        setLabels();
        setDefaultVisibility();
        hideOptionalViews();
        setListeners();
        // The static instance and the positions list are set before any load starts. The loaders
        // below append to positions, and other screens reach this one through getInstance.
        currentInstance = this;
        positions = new ArrayList<>();
        detailsCallback = OfferDetailsActivity.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            String deeplink = intent.getStringExtra("deeplink");
            String idText = intent.getStringExtra("id");
            // The offer/new deeplink with a real id copies that offer, while a null, empty or "0"
            // id starts a new offer. For id "42", copiedOffer is true and loadOfferOnThread sends
            // the copy request for offer 42.
            if ("offer/new".equals(deeplink)) {
                boolean copiedOffer = idText != null && !idText.isEmpty() && !"0".equals(idText);
                if (copiedOffer) {
                    loadOfferOnThread(headerTextLabel, true, idText);
                } else {
                    showNewMode(headerTextLabel);
                }
            } else if (deeplink != null) {
                if (idText == null) {
                    if (AppLog.isLoggingEnabled()) AppLog.wtf("OfferAddeditActivity", "onCreate() => offer id not found");
                } else if (idText.isEmpty() || idText.equals("0")) {
                    if (AppLog.isLoggingEnabled()) AppLog.wtf("OfferAddeditActivity", "onCreate() => use offer new deeplink");
                    showNewMode(headerTextLabel);
                } else {
                    loadOfferOnThread(headerTextLabel, false, idText);
                }
                openedFromDashboard = false;
            } else {
                openedFromDashboard = intent.getBooleanExtra("intentFromDashboard", false);
                offer = (Offer) intent.getSerializableExtra("offerDetails");
                letterElements = (LetterElements) intent.getSerializableExtra("letterElement");
                updateBlockVisibility(false);
                if (offer != null) {
                    showEditMode(headerTextLabel);
                } else {
                    showNewMode(headerTextLabel);
                }
            }
            intent.hasExtra("readonly");
        }
    }

    /**
     * The network call runs on a plain background thread. The loader posts its UI work back to the
     * main thread itself.
     */
    private void loadOfferOnThread(final TextView t, final boolean b, final String s) {
        new Thread(() -> runLoadOffer(t, b, s)).start();
    }

    private void runLoadOffer(TextView t, boolean b, String s) {
        loadOfferAsync(t, b, s);
    }

    // Runs on a worker thread; when copying, the copy is created first and then loaded by its new id
    private void loadOfferAsync(final TextView t, boolean b, String s) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OfferAddeditActivity", String.format("offerLoadAsync(%b, %s)", b, s));
        // The id text fills the {{id}} placeholder. Copying sends a POST to the path with the
        // /copy suffix; loading sends a GET to the bare offer path. Both send an empty JSON body.
        BackendRequest.Response r = new BackendRequest()
                .setUrlParts("offer/{{id}}", b ? "/copy" : "")
                .setIdText(s)
                .setMethod(b ? "POST" : "GET")
                .setJsonBody(new JSONObject())
                .execute();
        if (r.isNotFailed()) {
            try {
                // The copy response yields only the new id, so the method calls itself in load
                // mode to fetch the full copy. If a copy of offer 42 returns id 57, the second
                // call GETs offer 57 on the same worker thread.
                if (b) {
                    JsonWrapper wrapper = new JsonWrapper(JsonWrapper.getData(r.asJson()));
                    String id = wrapper.getString("id");
                    loadOfferAsync(t, false, id);
                } else {
                    JsonWrapperObject<OfferDetails> wrapper = AppUtils.parseOfferDetails(r.asJson());
                    if (wrapper != null) {
                        // offer and letterElements are assigned on the worker thread. The edit
                        // view is then built on the main thread, because it touches views.
                        offer = wrapper.getData().getOffer();
                        letterElements = wrapper.getData().getLetterElements();
                        AppIntents.runOnMainThread(() -> runShowEditMode(t));
                    }
                }
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable("OfferAddeditActivity", "offerLoadAsync()", e);
            }
        } else {
            // A failed response is reported on the main thread through handleRequestError, so the
            // snackbar and progress views are touched from the UI thread.
            AppIntents.runOnMainThread(() -> handleRequestError(r));
        }
    }

    /**
     * Hides the main progress. Status 401 and 423 go to the session-expired handler, and every
     * other status goes to an error snackbar built from the response's error code and message.
     */
    private void handleRequestError(BackendRequest.Response r) {
        UiUtils.showProgress(false, mainProgress, this);
        if (r.getStatusCode() != 401 && r.getStatusCode() != 423) {
            SnackbarHelper.showErrorText(this, UiUtils.buildErrorMessage(r.getError().getCode(), r.getError().getMessage(), this, 111, null));
        } else {
            UiUtils.handleSessionExpired(this);
        }
    }

    private void runShowEditMode(final TextView t) {
        showEditMode(t);
    }

    /**
     * Switches the screen to edit mode. It fills the form from offer, swaps the add-receiver row
     * for the customer block, and loads settings without the new-offer template and account
     * defaults.
     */
    private void showEditMode(TextView t) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("OfferAddeditActivity", "offerEdit()");
        t.setText(getResources().getString(R.string.edit_offer));
        editMode = true;

        showOfferData();
        addReceiverLayout.setVisibility(View.GONE);
        customerSwipeLayout.setVisibility(View.VISIBLE);
        // apiBaseUrl is passed with every request and as the refererValue extra of the activities
        // this screen starts, so it must be set before loadSettings runs.
        apiBaseUrl = "https://app.quotes.example/offer/edit" + offer.getId();
        loadSettings(editMode, false);
    }

    /**
     * Fills the form from the template offer delivered by request 101. It sets today's date and a
     * zero total, then the template's intro and closing texts, conditions, a placeholder customer
     * number and the offer number. The offer number is shortened to 14 characters on narrow
     * screens.
     */
    private void showNewOfferData() {
        applyDeliveryFlag(offer.isSmallBusiness());
        long openDate = System.currentTimeMillis();
        dateEdit.setValue(openDate);
        totalText.setText(UiUtils.formatAmount(0.0));
        hideDetailLabels();
        if (offer != null && offer.getTexts() != null) {
            setIntroAndClosing(offer.getTexts().getIntroduction(), offer.getTexts().getConclusion());
        }
        showConditionTexts();
        dateLabel.requestFocus();
        customerNumEdit.setText(getString(R.string.hiphen));
        invoiceNumLabel.setText(getString(R.string.offer_number_caps));
        invoiceNumEdit.setText(UiUtils.isWideScreen(this) ? offer.getNumber() : UiUtils.ellipsize(offer.getNumber(), 14, this));
        setLetterElementsOnUi();
        showInfoSectionFields();
    }

    /**
     * Starts the settings requests, each answered in onSuccessResponse by its request id. The ids
     * are 107 numeration, 101 new-offer template (new mode only), 111 payment conditions, 103
     * ralroNia conditions, and 106 account settings (only when loadAccount is true). The progress
     * shown here is hidden once scrollInterceptor becomes visible.
     */
    private void loadSettings(boolean editMode, boolean loadAccount) {
        UiUtils.showProgress(true, mainProgress, this);
        DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/numeration"), apiBaseUrl, this, 107, 1);
        if (!editMode)
            DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "offer/new"), apiBaseUrl, this, 101, 1);
        DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/payCondition"), apiBaseUrl, this, 111, 1);
        DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/ralroNia"), apiBaseUrl, this, 103, 1);
        if (loadAccount)
            DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting", "account"), apiBaseUrl, this, 106, 1);
    }

    /**
     * Fills every field from an already loaded offer. A company customer shows the company name,
     * an optional affix and a contact line. Any other kind shows the name plus a salutation/title
     * line, and the affix and contact views are hidden.
     */
    private void showOfferData() {
        applyDeliveryFlag(offer.isSmallBusiness());
        if ("company".equals(offer.getCustomerData().getKind())) {

            privateSalutationTitle.setVisibility(View.GONE);
            receiverNameText.setText(offer.getCustomerData().getCompanyName());

            if (offer.getCustomerData().getCompanyNameAffix() != null && !"".equals(offer.getCustomerData().getCompanyNameAffix())) {
                companyAdditionalNameText.setText(offer.getCustomerData().getCompanyNameAffix());
                companyAdditionalNameText.setVisibility(View.VISIBLE);
            } else {
                companyAdditionalNameText.setVisibility(View.GONE);
            }

            if (offer.getCustomerData().getContact() != null) {
                contactPersonText.setVisibility(View.VISIBLE);
                // Each non-empty part gets a trailing space and the last name none. Salutation
                // "Ms", empty title, first name "Ann" and last name "Lee" give "Ms Ann Lee".
                String salutation = (offer.getCustomerData().getContact().getSalutation() != null && !"".equals(offer.getCustomerData().getContact().getSalutation())) ? offer.getCustomerData().getContact().getSalutation() + " " : "";
                String title = (offer.getCustomerData().getContact().getTitle() != null && !"".equals(offer.getCustomerData().getContact().getTitle())) ? offer.getCustomerData().getContact().getTitle() + " " : "";
                String firstName = (offer.getCustomerData().getContact().getFirstName() != null && !"".equals(offer.getCustomerData().getContact().getFirstName())) ? offer.getCustomerData().getContact().getFirstName() + " " : "";
                String lastName = offer.getCustomerData().getContact().getLastName() != null ? offer.getCustomerData().getContact().getLastName() : "";
                String contactName = salutation + title + firstName + lastName;
                contactPersonText.setText(contactName);
            } else {
                contactPersonText.setVisibility(View.GONE);
            }
        } else {
            receiverNameText.setText(offer.getCustomerData().getName());
            String salutation = (offer.getCustomerData().getSalutation() != null && !"".equals(offer.getCustomerData().getSalutation())) ? offer.getCustomerData().getSalutation() + " " : "";
            // Unlike the salutation, the title gets no trailing space. Salutation "Mr" and title
            // "Prof" give "Mr Prof", and with both empty the line is hidden.
            String title = (offer.getCustomerData().getTitle() != null && !"".equals(offer.getCustomerData().getTitle())) ? offer.getCustomerData().getTitle() : "";
            String contactName = salutation + title;
            if (!"".equals(contactName)) {
                privateSalutationTitle.setText(contactName);
                privateSalutationTitle.setVisibility(View.VISIBLE);
            } else {
                privateSalutationTitle.setVisibility(View.GONE);
            }
            companyAdditionalNameText.setVisibility(View.GONE);
            contactPersonText.setVisibility(View.GONE);
        }
        String addressStreet = (offer.getCustomerData().getStreet() != null && !"".equals(offer.getCustomerData().getStreet())) ? offer.getCustomerData().getStreet() + "\n" : "";
        String addressPostCode = (offer.getCustomerData().getZipCode() != null && !"".equals(offer.getCustomerData().getZipCode())) ? offer.getCustomerData().getZipCode() + " " : "";
        // The city ends its line. Without a city but with a zip code, a newline still follows the
        // zip. Street "A 1", zip "10", no city and country "X" give "A 1\n10 \nX"; this method
        // does not trim the result.
        String addressCity = (offer.getCustomerData().getCity() != null && !"".equals(offer.getCustomerData().getCity())) ? offer.getCustomerData().getCity() + "\n" : ((offer.getCustomerData().getZipCode() != null && !"".equals(offer.getCustomerData().getZipCode())) ? "\n" : "");
        String addressCountry = offer.getCustomerData().getCountry() != null ? offer.getCustomerData().getCountry() : "";
        String address = addressStreet + addressPostCode + addressCity + addressCountry;
        if (!TextUtils.isEmpty(address)) {
            receiverAddressText.setText(address);
            receiverAddressText.setVisibility(View.VISIBLE);
        } else {
            receiverAddressText.setVisibility(View.GONE);
        }
        dateEdit.setValue(offer.getDate());
        customerNumEdit.setText(String.valueOf(offer.getCustomerData().getNumber()));
        invoiceNumLabel.setText(getString(R.string.offer_number_caps));
        invoiceNumEdit.setText(UiUtils.isWideScreen(this) ? offer.getNumber() : UiUtils.ellipsize(offer.getNumber(), 14, this));
        showConditionTexts();
        remarksEditor.fromHtml(offer.getNotes() != null ? offer.getNotes() : "");
        remarksEditor.setSelection(remarksEditor.getEditableText().length());
        // The net/gross toggle follows the offer's price kind. Anything other than "net",
        // including null, selects gross.
        if ("net".equals(offer.getPriceKind())) {
            selectLeftToggle();
        } else {
            selectRightToggle();
        }
        // Builds one row per offer position, each with a fresh uuid, then recalculates totals
        // once. headerTextViews is cleared first so its indexes keep matching positions.
        if (offer.getPositions() != null) {
            headerTextViews.clear();
            for (int i = 0; i < offer.getPositions().size(); i++) {
                OfferInvPositionPost position = AppUtils.toOfferInvPosition(offer.getPositions().get(i));
                position.setUuid(UUID.randomUUID().toString());
                positions.add(position);
                addPositionRow(position);
            }
            recalculateTotals();
        }
        if (offer.getTexts() != null)
            setIntroAndClosing(offer.getTexts().getIntroduction(), offer.getTexts().getConclusion());
        // The sender HTML is shown in the editor and also kept as the field's tag.
        firmAddressEdit.fromHtml(letterElements.getSender());
        firmAddressEdit.setTag(letterElements.getSender());
        setLetterElementsOnUi();
        showInfoSectionFields();
        // Making scrollInterceptor visible is what lets onSuccessResponse hide the progress for
        // later responses.
        scrollInterceptor.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the condition data embedded in the offer, preferring the offer text and falling back
     * to the name when the text is null or empty. The fields then carry PayConditionData and
     * DeliveryConditionData tags. prepareAndSendOffer handles these separately from the list
     * entries that other paths store.
     */
    private void showConditionTexts() {
        if (offer.getPayConditionId() != null) {
            PayConditionData payCondition = offer.getPayConditionData();
            String payConditionText = payCondition.getOfferText() != null && !TextUtils.isEmpty(payCondition.getOfferText()) ? payCondition.getOfferText() : payCondition.getName();
            firstEdit.setText(truncateForDisplay(payConditionText));
            firstEdit.setTag(payCondition);
        }
        if (offer.getRalroNiaId() != null) {
            DeliveryConditionData dc = offer.getRalroNiaData();
            deliveryConditionEdit.setText(truncateForDisplay(dc.getText() != null && !TextUtils.isEmpty(dc.getText()) ? dc.getText() : dc.getName()));
            deliveryConditionEdit.setTag(offer.getRalroNiaData());
        }
    }

    /**
     * Inflates one row for a position and appends it to articleContainer. The row's total view is
     * appended to headerTextViews, so callers must add rows in positions order after clearing that
     * list. The total shows the net or gross amount after discount, depending on the offer's price
     * kind.
     */
    private void addPositionRow(final OfferInvPositionPost position) {
        View btnMainRow = View.inflate(this, R.layout.product_list_view_row, null);
        RelativeLayout statusDataPanel = btnMainRow.findViewById(R.id.statusDataPanel);
        TextView txtProdName = btnMainRow.findViewById(R.id.txt_product_name);
        txtProdName.setTypeface(Typefaces.typeface3);
        TextView txtProdDescription = btnMainRow.findViewById(R.id.txt_product_desc);
        txtProdDescription.setTypeface(Typefaces.typeface4);
        TextView txtTotal = btnMainRow.findViewById(R.id.txt_total);
        headerTextViews.add(txtTotal);
        txtTotal.setTypeface(Typefaces.typeface3);

        final SwipeLayout swipeLayout = btnMainRow.findViewById(R.id.swipeLayout);
        LinearLayout trashLayout = btnMainRow.findViewById(R.id.trash_layout);
        LinearLayout editImageLayout = btnMainRow.findViewById(R.id.show_desc_layout);
        final ImageView trashImage = btnMainRow.findViewById(R.id.img_trash);
        trashImage.setImageResource(R.drawable.delete);
        trashImage.setTag(btnMainRow);
        trashLayout.setTag(btnMainRow);
        final ImageView editImage = btnMainRow.findViewById(R.id.img_edit);
        editImage.setImageResource(R.drawable.edit_black_big);

        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.SwipeDirection.Right,
                swipeLayout.findViewById(R.id.bottom_wrapper));
        swipeLayout.setLeftSwipeEnabled(false);
        // Clearing the existing listeners leaves only the listener added below on this row.
        swipeLayout.listeners.clear();
        // The title line is the amount without grouping separators, two spaces, the unit, one
        // space, then the title.
        String itemTitle = AppUtils.formatAmountNoSeparator(position.getAmount()) + "  " + position.getUnit() + " " + position.getTitle();
        txtProdName.setText(itemTitle);
        if ("net".equals(offer.getPriceKind())) {
            txtTotal.setText(UiUtils.formatAmount(position.getTotalNetAd()));
        } else {
            txtTotal.setText(UiUtils.formatAmount(position.getTotalGrossAd()));
        }

        // A null or empty description hides its line. Otherwise the trimmed HTML is rendered.
        if (position.getDescription() == null || TextUtils.isEmpty(position.getDescription())) {
            txtProdDescription.setVisibility(View.GONE);
        } else {
            txtProdDescription.setText(AppUtils.fromHtml(position.getDescription().trim()));
        }

        // Tapping the row opens the article editor with this position. A null price kind is sent
        // as net, and deliveryHidden is sent as the small-business flag.
        statusDataPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OfferAddEditActivity.this, AddNewArticleActivity.class);
                intent.putExtra("positionData", position);
                intent.putExtra("priceKind", offer.getPriceKind() == null ? "net" : offer.getPriceKind());
                intent.putExtra("intentFrom", "offerActivity");
                intent.putExtra("isSmallBusiness", deliveryHidden);
                intent.putExtra("refererValue", apiBaseUrl);
                startActivity(intent);
            }
        });

        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onUpdate(SwipeLayout layout, int xvel, int yvel) {

            }

            @Override
            public void onClose(SwipeLayout layout) {
                // The right padding of 15 added when the row starts opening is removed here once
                // it is closed.
                txtTotal.setPadding(0, 0, 0, 0);
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // only one row may stay open at a time
                if (openSwipeLayout3 != null && layout != openSwipeLayout3) {
                    openSwipeLayout3.close();
                }
                openSwipeLayout3 = layout;
                swipeLayout.setClickable(false);
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                txtTotal.setPadding(0, 0, 15, 0);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float x, float y) {

            }
        });

        // The trash views carry the row root as their tag. The deletion dialog receives that root,
        // the positions list, this position and the open row.
        View.OnClickListener trashClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && v.getTag() instanceof View) {
                    View root = (View) v.getTag();
                    showDeleteConfirmation(root, OfferAddEditActivity.this.positions, position, openSwipeLayout3, OfferAddEditActivity.this);
                }
            }
        };
        trashLayout.setOnClickListener(trashClickListener);
        trashImage.setOnClickListener(trashClickListener);

        // Launches the article editor exactly as tapping the row does, then closes the open row.
        View.OnClickListener editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OfferAddEditActivity.this, AddNewArticleActivity.class);
                intent.putExtra("positionData", position);
                intent.putExtra("priceKind", offer.getPriceKind() == null ? "net" : offer.getPriceKind());
                intent.putExtra("intentFrom", "offerActivity");
                intent.putExtra("isSmallBusiness", deliveryHidden);
                intent.putExtra("refererValue", apiBaseUrl);
                startActivity(intent);
                openSwipeLayout3.close();
            }
        };
        editImageLayout.setOnClickListener(editClickListener);
        editImage.setOnClickListener(editClickListener);

        articleContainer.addView(btnMainRow);
    }

    /**
     * Switches to new mode. isLoading is set so that request 106 may apply the account's default
     * price kind. The add-receiver row is shown, and the template and account settings are loaded.
     */
    private void showNewMode(TextView t) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("OfferAddeditActivity", "offerNew()");
        t.setText(getResources().getString(R.string.create_quotation));
        editMode = false;
        isLoading = true;

        addReceiverLayout.setVisibility(View.VISIBLE);
        customerSwipeLayout.setVisibility(View.GONE);
        apiBaseUrl = "https://app.quotes.example/offer/new";
        loadSettings(editMode, true);
    }

    /**
     * Replaces the shared layout's labels with the offer wording: offer number, offer details,
     * remarks hint, save button and customer heading.
     */
    private void setLabels() {
        invoiceNumLabel.setText(getString(R.string.offer_number_caps));
        dateLabel.setText(getResources().getString(R.string.offer_details));
        remarksEditor.setHint(getResources().getString(R.string.comments_about_this_offer));
        addPositionButton.setText(getString(R.string.save_offer));
        invoiceRecipientText.setText(getString(R.string.customer));
    }

    /**
     * Hides the delivery date, payment, footer, delivery label and revenue parts of the shared
     * layout, and leaves the delivery-condition row visible.
     */
    private void hideOptionalViews() {
        deliveryDateLayout.setVisibility(View.GONE);
        deliveryConditionLayout.setVisibility(View.VISIBLE);
        invoizPayLayout.setVisibility(View.GONE);
        footerLabel.setVisibility(View.GONE);
        deliveryLabel.setVisibility(View.GONE);
        revenueCardView.setVisibility(View.GONE);
    }

    /**
     * Clicks are routed to onClick, date edits to onValueChanged, and net/gross changes to
     * onCheckedChanged.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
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
     * Opens the receiver picker with the current offer, or shows a message when there is no
     * network. onActivityResult acts only when the picker returns result code 101 with data.
     */
    private void openAddReceiver() {
        if (UiUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, AddReceiverActivity.class);
            intent.putExtra("addReceiverArticle", "addReceiver");
            intent.putExtra("intentFrom", "offerActivity");
            intent.putExtra("dataModel", offer);
            intent.putExtra("refererValue", apiBaseUrl);
            startActivityForResult(intent, 101);
        } else {
            SnackbarHelper.showInfo(this, getString(R.string.no_internet_connection));
        }
    }

    /**
     * Hands the saved offer to the details screen that existed at creation; otherwise it opens a
     * details screen with the id and an orderState of "invoiced" or empty. The progress is then
     * hidden, dashboard and offers are queued as pending deep links, and the screen finishes, even
     * when parsing yields null.
     */
    private void onOfferSaved(JSONObject result) {
        JsonWrapperObject<Offer> offerWrapper = AppUtils.parseOffer(result);
        if (offerWrapper != null) {
            if (detailsCallback != null) {
                detailsCallback.onAction(offerWrapper.getData());
            } else {
                startActivity(new Intent(this, OfferDetailsActivity.class)
                        .putExtra("productIdData", offerWrapper.getData().getId())
                        .putExtra("orderState", !"invoiced".equals(offerWrapper.getData().getState())?"":"invoiced"));
            }
        }
        UiUtils.showProgress(false, mainProgress, this);
        NavigationHelper.getInstance().addPendingDeepLink("dashboard");
        NavigationHelper.getInstance().addPendingDeepLink("offers");
        finish();
    }

    /**
     * Dispatches settings responses by the request ids used in loadSettings.
     */
    public void onSuccessResponse(JSONObject result, int reqId) {
        switch (reqId) {

            case 101:
                // The template offer for new mode. offerDetailsJson keeps the whole parsed
                // wrapper, and the letter elements come from the same response.
                setOffer((offerDetailsJson = AppUtils.parseOfferDetails(result)).getData().getOffer());
                setLetterElements(offerDetailsJson.getData().getLetterElements());
                showNewOfferData();
                scrollInterceptor.setVisibility(View.VISIBLE);
                break;
            case 103:
                // The condition lists are stored after a 100 ms delay on uiHandler. Code that runs
                // right after this response may still see the previous list, which can be null.
                uiHandler.postDelayed(() -> storeDeliveryConditions(result), 100L);
                break;
            case 106:
                JsonWrapperObject<AccountSetting> settingWrapper = AppUtils.parseAccountSettings(result);
                // The account's default price kind is applied only while isLoading is true, which
                // within this class only showNewMode sets.
                if (settingWrapper != null && isLoading) {
                    if (settingWrapper.getData().getUseNetAsDefault()) {
                        selectLeftToggle();
                    } else {
                        selectRightToggle();
                    }
                }
                break;
            case 111:
                uiHandler.postDelayed(() -> storePaymentConditions(result), 100L);
                break;
            case 107:
                numeration = AppUtils.parseNumeration(result).getData();
                break;
        }
        // The progress stays visible until the form is filled and scrollInterceptor is shown. In
        // new mode that happens once response 101 has been handled.
        if (scrollInterceptor.getVisibility() == View.VISIBLE) {
            UiUtils.showProgress(false, mainProgress, this);
        }
    }

    private void storeDeliveryConditions(JSONObject result) {
        deliveryConditions = UiUtils.parseDeliveryConditions(result).getData();
    }

    private void storePaymentConditions(JSONObject result) {
        payConditions = UiUtils.parsePayConditions(result).getData();
    }

    /**
     * Request 7 goes to the base class's save-error handler. Any other failure hides the progress
     * and treats 401 or 423 as an expired session. All other failures show an error built from the
     * Volley error; a null error or a missing network response goes straight to the snackbar.
     */
    public void onRequestError(VolleyError error, int reqId) {
        if (7 == reqId) {
            super.onSaveError(error);
        } else {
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
            SnackbarHelper.showErrorText(this, UiUtils.buildErrorMessageFromError(error, this, 111, null));
        }
    }

    /**
     * Fills the custom info fields only when the offer has exactly three; any other count leaves
     * the views untouched. Inactive fields are blanked. The section expands when at least one
     * field is active, and the collapse label's tag records whether it is expanded.
     */
    private void showInfoSectionFields() {
        List<InfoSectionCustomField> infoSectionCustomFields = offer.getInfoSectionCustomFields();
        if (infoSectionCustomFields.size() == 3) {
            InfoSectionCustomField field1 = infoSectionCustomFields.get(0);
            if (field1.isActive()) {
                custField1RefEdit.setText(field1.getLabel());
                custField1ValueEdit.setText(field1.getValue());
            } else {
                custField1RefEdit.setText("");
                custField1ValueEdit.setText("");
            }
            InfoSectionCustomField field2 = infoSectionCustomFields.get(1);
            if (field2.isActive()) {
                custField2RefEdit.setText(field2.getLabel());
                custField2ValueEdit.setText(field2.getValue());
            } else {
                custField2RefEdit.setText("");
                custField2ValueEdit.setText("");
            }
            InfoSectionCustomField field3 = infoSectionCustomFields.get(2);
            if (field3.isActive()) {
                custField3RefEdit.setText(field3.getLabel());
                custField3ValueEdit.setText(field3.getValue());
            } else {
                custField3RefEdit.setText("");
                custField3ValueEdit.setText("");
            }
            if (field1.isActive() || field2.isActive() || field3.isActive()) {
                ViewAnimations.expand(collapsibleLayout);
                collapseLabel.setTag(Boolean.TRUE);
                collapseLabel.setText(getString(R.string.show_less));
            } else {
                ViewAnimations.collapse(collapsibleLayout);
                collapseLabel.setTag(Boolean.FALSE);
                collapseLabel.setText(getString(R.string.show_more));
            }
        }
    }

    /**
     * Refreshes the receiver block after a customer is picked or returned. Unlike showOfferData,
     * it trims the address and contact name. It looks up the pay and delivery conditions by id in
     * the loaded lists and tags the fields with those list entries.
     */
    private void showCustomerData() {
        addReceiverLayout.setVisibility(View.GONE);
        customerSwipeLayout.setVisibility(View.VISIBLE);
        customerSwipeLayout.clearAnimation();
        customerSwipeLayout.close();
        StringBuilder addressBuilder = new StringBuilder();
        addressBuilder.append((offer.getCustomerData().getStreet() != null && !"".equals(offer.getCustomerData().getStreet())) ? offer.getCustomerData().getStreet() + "\n" : "");
        addressBuilder.append((offer.getCustomerData().getZipCode() != null && !"".equals(offer.getCustomerData().getZipCode())) ? offer.getCustomerData().getZipCode() + " " : "");
        addressBuilder.append((offer.getCustomerData().getCity() != null && !"".equals(offer.getCustomerData().getCity())) ? offer.getCustomerData().getCity() + "\n" : ((offer.getCustomerData().getZipCode() != null && !"".equals(offer.getCustomerData().getZipCode())) ? "\n" : ""));
        addressBuilder.append(offer.getCustomerData().getCountry() != null ? offer.getCustomerData().getCountry() : "");
        if (addressBuilder.length() > 0) {
            receiverAddressText.setVisibility(View.VISIBLE);
            receiverAddressText.setText(addressBuilder.toString().trim());
        } else {
            receiverAddressText.setVisibility(View.GONE);
        }

        if (offer.getPayConditionId() != null && payConditions != null) {
            // indexOf finds a match for a PayCondition built from the id alone. When there is no
            // match, or the list is not loaded yet, the field keeps its current text and tag.
            int index = payConditions.indexOf(new PayCondition(offer.getPayConditionId().longValue()));
            if (index >= 0) {
                PayCondition payCondition = payConditions.get(index);
                String payConditionText = payCondition.getOfferText() != null && !TextUtils.isEmpty(payCondition.getOfferText()) ? payCondition.getOfferText() : payCondition.getName();
                firstEdit.setText(truncateForDisplay(payConditionText));
                firstEdit.setTag(payConditions.get(index));
            }
        }

        customerNumEdit.setText(String.valueOf(offer.getCustomerData().getNumber()));

        if (offer.getRalroNiaId() != null && deliveryConditions != null) {
            int index = deliveryConditions.indexOf(new DeliveryCondition(offer.getRalroNiaId().longValue()));
            if (index >= 0) {
                DeliveryCondition dc = deliveryConditions.get(index);
                String text = dc.getText() != null && !TextUtils.isEmpty(dc.getText()) ? dc.getText() : dc.getName();
                deliveryConditionEdit.setText(truncateForDisplay(text));
                deliveryConditionEdit.setTag(dc);
            }
        }

        // getKind() is called directly here, so the customer kind must not be null on this path.
        if (offer.getCustomerData().getKind().equals("company")) {

            privateSalutationTitle.setVisibility(View.GONE);
            receiverNameText.setText(offer.getCustomerData().getCompanyName());

            if (offer.getCustomerData().getCompanyNameAffix() != null && !"".equals(offer.getCustomerData().getCompanyNameAffix())) {
                companyAdditionalNameText.setText(offer.getCustomerData().getCompanyNameAffix());
                companyAdditionalNameText.setVisibility(View.VISIBLE);
            } else {
                companyAdditionalNameText.setVisibility(View.GONE);
            }

            if (offer.getCustomerData() != null && offer.getCustomerData().getContact() != null) {
                contactPersonText.setVisibility(View.VISIBLE);

                StringBuilder nameBuilder = new StringBuilder();
                nameBuilder.append((offer.getCustomerData().getContact().getSalutation() != null && !"".equals(offer.getCustomerData().getContact().getSalutation())) ? offer.getCustomerData().getContact().getSalutation() + " " : "");
                nameBuilder.append((offer.getCustomerData().getContact().getTitle() != null && !"".equals(offer.getCustomerData().getContact().getTitle())) ? offer.getCustomerData().getContact().getTitle() + " " : "");
                nameBuilder.append((offer.getCustomerData().getContact().getFirstName() != null && !"".equals(offer.getCustomerData().getContact().getFirstName())) ? offer.getCustomerData().getContact().getFirstName() + " " : "");
                nameBuilder.append(offer.getCustomerData().getContact().getLastName() != null ? offer.getCustomerData().getContact().getLastName() : "");

                // A present contact hides the contact line only when all four parts are empty.
                if (nameBuilder.length() > 0) {
                    contactPersonText.setText(nameBuilder.toString().trim());
                } else {
                    contactPersonText.setVisibility(View.GONE);
                }
            } else {
                contactPersonText.setVisibility(View.GONE);
            }
        } else {
            receiverNameText.setText(offer.getCustomerData().getName());
            StringBuilder nameBuilder = new StringBuilder();
            nameBuilder.append((offer.getCustomerData().getSalutation() != null && !"".equals(offer.getCustomerData().getSalutation())) ? offer.getCustomerData().getSalutation() + " " : "");
            nameBuilder.append((offer.getCustomerData().getTitle() != null && !"".equals(offer.getCustomerData().getTitle())) ? offer.getCustomerData().getTitle() : "");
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

    // Sums net and VAT amounts per rate for the offer date and updates the totals block
    public void recalculateTotals() {
        ArrayList<Double> vatList = new ArrayList<>();
        double tmpTotal = 0;
        double tmpTotalVat2 = 0;
        double tmpTotalVat1 = 0;
        for (OfferInvPositionPost position : positions) {
            double vatPercent = position.getVatPercent();
            // Turns the percent into a multiplier, so 10 becomes 1.1.
            double vat = (vatPercent / 100) + 1;
            // The rate is looked up for the document date, so changing the offer date
            // (onValueChanged) reruns this method. A position whose percent has no rate on that
            // date is skipped entirely and adds neither net nor VAT to the totals.
            VatRate vatRate = VatRepository.getInstance().findByPercent(dateEdit.getValue().longValue(), vatPercent);
            if (vatRate == null) {
                if (AppLog.isLoggingEnabled())
                    AppLog.warn("OfferAddeditActivity", "calculateTotal() - vat not found: " + vatPercent);
                continue;
            }
            String vatCode = vatRate.getDisplayName(this);
            // Collects the distinct percents for the date check after the loop. A skipped position
            // contributes no percent.
            if (!vatList.contains(vatPercent)) {
                vatList.add(vatPercent);
            }
            // Net offers add VAT on top: a net total of 200 at 10 percent adds 220 - 200 = 20 VAT
            // and 200 to the net sum. Gross offers take VAT out: 110 at 10 percent gives net 100
            // and VAT 10. The VAT labels get the rate name, prefixed by the contains text for
            // gross offers.
            switch (vatRate.getVatCode()) {
                case "VAT1":
                    if ("net".equals(offer.getPriceKind())) {
                        tmpTotalVat1 += position.getTotalNetAd() * vat - position.getTotalNetAd();
                        tmpTotal += position.getTotalNetAd();
                        vat1Label.setText(vatCode);
                    } else {
                        double net = position.getTotalGrossAd() / vat;
                        tmpTotalVat1 += position.getTotalGrossAd() - net;
                        tmpTotal += net;
                        vat1Label.setText(getString(R.string.contains));
                        vat1Label.append(vatCode);
                    }
                    break;
                case "VAT2":
                    if ("net".equals(offer.getPriceKind())) {
                        tmpTotalVat2 += position.getTotalNetAd() * vat - position.getTotalNetAd();
                        tmpTotal += position.getTotalNetAd();
                        vat2Label.setText(vatCode);
                    } else {
                        double net = position.getTotalGrossAd() / vat;
                        tmpTotalVat2 += position.getTotalGrossAd() - net;
                        tmpTotal += net;
                        vat2Label.setText(getString(R.string.contains));
                        vat2Label.append(vatCode);
                    }
                    break;
                // Any other VAT code adds the position's net total and no VAT, for both price
                // kinds.
                default:
                    tmpTotal += position.getTotalNetAd();
                    break;
            }
        }

        // validateRates checks the collected percents against the offer date. The mixed-rate
        // warning shows unless the result is 2, and the save button gets the active colour only
        // for a positive result.
        int valid = VatRepository.getInstance().validateRates(dateEdit.getValue().longValue(), vatList);
        UiUtils.setVisible(mixedVatWarningText, valid != 2);
        addPositionButton.setBackgroundColor(ContextCompat.getColor(this, valid > 0 ? R.color.light_blue : R.color.btn_disable_bg));

        // With the small-business preference set, the gross total equals the net sum and both VAT
        // sums are left out.
        double totalGross = SharedPrefs.getBoolean("isSmallBusiness", this) ? tmpTotal : tmpTotal + tmpTotalVat2 + tmpTotalVat1;
        totalNetText.setText(UiUtils.formatCurrency(tmpTotal));
        // The raw doubles are kept as view tags. prepareAndSendOffer reads them back as the
        // offer's totals and VAT map.
        totalNetText.setTag(tmpTotal);
        totalText.setText(UiUtils.formatCurrency(totalGross));
        totalText.setTag(totalGross);
        vat1ValueText.setText(UiUtils.formatCurrency(tmpTotalVat1));
        vat1ValueText.setTag(tmpTotalVat1);
        vat2ValueText.setText(UiUtils.formatCurrency(tmpTotalVat2));
        vat2ValueText.setTag(tmpTotalVat2);

        if ("net".equals(offer.getPriceKind())) {
            showNetTotals();
            // Amounts below 0.01 count as zero and hide their rows. The net row is shown only for
            // net offers; gross offers use the compact layout.
            if (tmpTotal >= 0.01) {
                totalNetLabel.setVisibility(View.VISIBLE);
                totalNetText.setVisibility(View.VISIBLE);
            } else {
                totalNetLabel.setVisibility(View.GONE);
                totalNetText.setVisibility(View.GONE);
            }
        } else {
            showCompactTotals();
        }
        if (tmpTotalVat1 >= 0.01) {
            vat1Label.setVisibility(View.VISIBLE);
            vat1ValueText.setVisibility(View.VISIBLE);
        } else {
            vat1Label.setVisibility(View.GONE);
            vat1ValueText.setVisibility(View.GONE);
        }
        if (tmpTotalVat2 >= 0.01) {
            vat2Label.setVisibility(View.VISIBLE);
            vat2ValueText.setVisibility(View.VISIBLE);
        } else {
            vat2Label.setVisibility(View.GONE);
            vat2ValueText.setVisibility(View.GONE);
        }
        // When deliveryHidden is set, the detail labels are hidden again after the visibility
        // changes above.
        if (deliveryHidden) {
            hideDetailLabels();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

    /**
     * Removes the given position, then rebuilds every row and headerTextViews from positions and
     * recalculates. Removal goes by equals, so only the first equal entry is removed. Objects of
     * other types are ignored.
     */
    @Override
    public void onSelected(Object obj) {
        if (obj instanceof OfferInvPositionPost) {
            OfferInvPositionPost position = (OfferInvPositionPost) obj;
            if (positions.contains(position)) {
                positions.remove(position);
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
    public void onToggle(Object object, boolean checked) {
        if (checked) {
            SnackbarHelper.showInfo(this, getString(R.string.position_has_successfully_saved_as_article));
        }
        if (object instanceof OfferInvPositionPost) {
            OfferInvPositionPost position = (OfferInvPositionPost) object;
            if (position.getUuid() == null) {
                position.setUuid(UUID.randomUUID().toString());
                positions.add(position);
            } else {
                if (positions.contains(position)) {
                    positions.set(positions.indexOf(position), position);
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
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Hides the bottom area and the inclusion checkboxes of the shared layout. The customer-number
     * and three custom-field checkboxes are preset to checked.
     */
    private void setDefaultVisibility() {
        bottomContainer.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        invoiceNumCheck.setVisibility(View.INVISIBLE);
        customerNumCheck.setVisibility(View.INVISIBLE);
        invoiceDateCheck.setVisibility(View.INVISIBLE);
        deliveryDateCheck.setVisibility(View.INVISIBLE);
        customField1Check.setVisibility(View.INVISIBLE);
        customField2Check.setVisibility(View.INVISIBLE);
        customField3Check.setVisibility(View.INVISIBLE);
        customerNumCheck.setChecked(true);
        customField1Check.setChecked(true);
        customField2Check.setChecked(true);
        customField3Check.setChecked(true);
    }

    /**
     * Copies the form into offer and submits it. The info fields are saved before the settings
     * post so that it carries the edited values. The totals come from the tags set by
     * recalculateTotals, rounded to two decimals; a null tag keeps the offer's current value.
     */
    protected void prepareAndSendOffer() {
        saveInfoSectionFields();
        postInfoSectionSettings();

        if (totalNetText.getTag() != null)
            offer.setTotalNet(AppUtils.roundTwoDecimals((Double) totalNetText.getTag()));
        if (totalText.getTag() != null)
            offer.setTotalGross(AppUtils.roundTwoDecimals((Double) totalText.getTag()));

        offer.setDate(dateEdit.getValueAsString());
        // Field tags hold either embedded data from showConditionTexts or list entries from
        // showCustomerData or a new condition. Only list entries also update the condition id.
        if (firstEdit.getTag() != null) {
            if (firstEdit.getTag() instanceof PayConditionData) {
                PayConditionData data = (PayConditionData) firstEdit.getTag();
                data.setPayConditionText(data.getOfferText());
                offer.setPayConditionData(data);
            } else if (firstEdit.getTag() instanceof PayCondition) {
                PayCondition condition = (PayCondition) firstEdit.getTag();
                offer.setPayConditionData(AppUtils.toPayConditionData(condition));
                offer.getPayConditionData().setPayConditionText(condition.getOfferText());
                offer.setPayConditionId(condition.getId());
            }
        }
        if (deliveryConditionEdit.getTag() != null) {
            if (deliveryConditionEdit.getTag() instanceof DeliveryConditionData) {
                offer.setRalroNiaData((DeliveryConditionData) deliveryConditionEdit.getTag());
            } else if (deliveryConditionEdit.getTag() instanceof DeliveryCondition) {
                DeliveryCondition condition = (DeliveryCondition) deliveryConditionEdit.getTag();
                offer.setRalroNiaData(AppUtils.toDeliveryConditionData(condition));
                offer.setRalroNiaId(condition.getId());
            }
        }

        // trailing <br> tags are stripped from the edited HTML texts
        if (offer.getTexts() != null) {
            // The pattern removes a trailing run of br tags and the whitespace around them, so
            // "Hi<br> <BR/> " becomes "Hi". Breaks in the middle are kept.
            offer.getTexts().setIntroduction(descriptionText.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim());
            offer.getTexts().setConclusion(closingText.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim());
        }
        offer.setNotes(remarksEditor.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim());
        // The VAT2 total is sent under key "7" and the VAT1 total under "19". Each is zero when
        // its tag was never set.
        Map<String, Double> vatMap = new HashMap<>();
        if (vat2ValueText.getTag() instanceof Double) {
            vatMap.put("7", AppUtils.roundTwoDecimals((Double) vat2ValueText.getTag()));
        } else {
            vatMap.put("7", 0.0);
        }
        if (vat1ValueText.getTag() instanceof Double) {
            vatMap.put("19", AppUtils.roundTwoDecimals((Double) vat1ValueText.getTag()));
        } else {
            vatMap.put("19", 0.0);
        }
        offer.setVat(vatMap);
        JSONObject offerJson = toOfferJson(offer);
        // Both submissions use request id 1, which onNumerationSaved turns into onOfferSaved. Edit
        // mode targets the offer's own path with 2, and new mode the collection path with 1.
        if (editMode) {
            DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(),
                    "offer/", String.valueOf(offer.getId())), apiBaseUrl, 2, offerJson, this, 1, true);
        } else {
            DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(),
                    "offer/"), apiBaseUrl, 1, offerJson, this, 1, true);
        }
    }

    /**
     * Posts the info-section field list and custom field list, serialized with Gson, to
     * setting/offer as request 108, which onNumerationSaved only logs. A JSON error prints the
     * trace and skips the post.
     */
    private void postInfoSectionSettings() {
        try {
            JSONObject settingsJson = new JSONObject();
            List<Column> fields = offer.getInfoSectionFields();
            List<InfoSectionCustomField> customFields = offer.getInfoSectionCustomFields();
            settingsJson.put("infoSectionFields", new JSONArray(new Gson().toJson(fields)));
            settingsJson.put("infoSectionCustomFields", new JSONArray(new Gson().toJson(customFields)));
            DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(),
                            "setting", "offer"), apiBaseUrl, 1, settingsJson,
                    this, 108, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the request body and modifies offer as it goes. A contact with a first or last name
     * keeps its empty parts as "", and a contact with neither name is removed. Then offer is
     * serialized with Gson and the positions entry is replaced with this screen's list.
     */
    private JSONObject toOfferJson(Offer offer) {
        JSONObject offerJson = null;
        try {
            if(offer.getCustomerData().getContact() != null) {
                if(offer.getCustomerData().getContact().getFirstName() != null && !TextUtils.isEmpty(offer.getCustomerData().getContact().getFirstName())
                        || offer.getCustomerData().getContact().getLastName() != null && !TextUtils.isEmpty(offer.getCustomerData().getContact().getLastName())) {
                    if(TextUtils.isEmpty(offer.getCustomerData().getContact().getLastName())) {
                        offer.getCustomerData().getContact().setLastName("");
                    }
                    if(TextUtils.isEmpty(offer.getCustomerData().getContact().getFirstName())) {
                        offer.getCustomerData().getContact().setFirstName("");
                    }
                    if(TextUtils.isEmpty(offer.getCustomerData().getContact().getSalutation())) {
                        offer.getCustomerData().getContact().setSalutation("");
                    }
                    if(TextUtils.isEmpty(offer.getCustomerData().getContact().getTitle())) {
                        offer.getCustomerData().getContact().setTitle("");
                    }
                } else {
                    offer.getCustomerData().setContact(null);
                }
            }
            offerJson = new JSONObject(new Gson().toJson(offer));
            offerJson.put("positions", new JSONArray(new Gson().toJson(positions)));
            JSONArray positionJsonArray = offerJson.getJSONArray("positions");
            if(positionJsonArray != null) {
                for(int i = 0; i < positionJsonArray.length(); i++) {
                    JSONObject positionJsonObject = positionJsonArray.getJSONObject(i);
                    // The local uuid is dropped from each position. Custom positions also lose
                    // calculationBase, id and purchasePrice, and every position loses
                    // pricePerHour. Each position must carry a metaData object, or the JSON error
                    // below ends the loop.
                    positionJsonObject.remove("uuid");
                    JSONObject metaDataObject = positionJsonObject.getJSONObject("metaData");
                    if("custom".equals(metaDataObject.get("type"))) {
                        metaDataObject.remove("calculationBase");
                        metaDataObject.remove("id");
                        metaDataObject.remove("purchasePrice");
                    }
                    if(metaDataObject.has("pricePerHour")) {
                        metaDataObject.remove("pricePerHour");
                    }
                }
            }
            // The history, processing and thumbnails entries are dropped from the body whenever
            // the serialized offer has them.
            if(offerJson.has("history")) {
                offerJson.remove("history");
            }
            if(offerJson.has("processing")) {
                offerJson.remove("processing");
            }
            if(offerJson.has("thumbnails")) {
                offerJson.remove("thumbnails");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return offerJson;
    }

    /**
     * A visible section (0 is View.VISIBLE) marks every custom field active and copies the trimmed
     * label and value from the editor pair with the same index. A hidden section deactivates all
     * fields. Index i takes the i-th of three editor pairs, so the loop needs at most three
     * fields.
     */
    private void saveInfoSectionFields() {
        if (collapsibleLayout.getVisibility() == 0) {
            AppCompatEditText[] customerFieldNamesPairs = new AppCompatEditText[]{custField1RefEdit, custField2RefEdit, custField3RefEdit};
            AppCompatEditText[] customerFieldValuesPairs = new AppCompatEditText[]{custField1ValueEdit, custField2ValueEdit, custField3ValueEdit};
            for (int i = 0; i < offer.getInfoSectionCustomFields().size(); i++) {
                offer.getInfoSectionCustomFields().get(i).setActive(true);
                offer.getInfoSectionCustomFields().get(i).setLabel(customerFieldNamesPairs[i].getText().toString().trim());
                offer.getInfoSectionCustomFields().get(i).setValue(customerFieldValuesPairs[i].getText().toString().trim());
            }
        } else {
            for (int i = 0; i < offer.getInfoSectionCustomFields().size(); i++) {
                offer.getInfoSectionCustomFields().get(i).setActive(false);
            }
        }
    }

    /**
     * Clears focus from the three rich-text editors, then requires an offer. It also requires a
     * customer, in new mode only, and at least one position. Each of the last two failures shows
     * its own error.
     */
    private boolean validateOffer() {
        descriptionText.clearFocus();
        closingText.clearFocus();
        remarksEditor.clearFocus();
        Offer offer = this.offer;
        if (offer == null) {
            return false;
        }
        if (offer.getCustomerId() == null && !editMode) {
            SnackbarHelper.showErrorRes(this, R.string.you_must_have_customer_addres_on_offer_account_to_create);
            return false;
        } else if (positions.isEmpty()) {
            SnackbarHelper.showErrorRes(this, R.string.you_have_to_at_least_one_position_on_this_offer_create);
            return false;
        }
        return true;
    }

    @Override
    public void onNumerationSaved(JSONObject result, int reqId, boolean replace) {
        super.onNumerationSaved(result, reqId, replace);
        try {
            SharedPrefs.putInt("navigationTo", 2, this);
            switch (reqId) {
                case 1:
                    saveBlockVisibility(false);
                    onOfferSaved(result);
                    break;
                case 2:
                    JsonWrapperObject<PayCondition> wrapper;
                    SnackbarHelper.showInfo(this, getString(R.string.the_new_payment_condition_has_been_saved_successfully));
                    UiUtils.showProgress(false, loadingView, this);
                    wrapper = UiUtils.parsePayCondition(result);
                    // The new payment condition is shown, tagged, set as the offer's condition and
                    // appended to the list. The dialog is dismissed even when parsing returned
                    // nothing.
                    if (wrapper != null && wrapper.getData() != null) {
                        PayCondition newCondition = wrapper.getData();
                        String text = newCondition.getOfferText() != null && !TextUtils.isEmpty(newCondition.getOfferText()) ? newCondition.getOfferText() : newCondition.getName();
                        firstEdit.setText(truncateForDisplay(text));
                        firstEdit.setTag(newCondition);
                        offer.setPayConditionId(newCondition.getId());
                        payConditions.add(newCondition);
                    }
                    if (payConditionDialog != null) {
                        payConditionDialog.dismiss();
                    }
                    break;
                case 3:
                    SnackbarHelper.showInfo(this, getString(R.string.the_new_delivery_condition_has_been_saved_successfully));
                    UiUtils.showProgress(false, deliveryConditionProgress, this);
                    // The delivery condition built in the dialog gets its id from data.id in the
                    // response. Only then is it tagged, set on the offer and appended to the list.
                    deliveryCondition.setId(result.getJSONObject("data").getLong("id"));
                    deliveryConditionEdit.setText(truncateForDisplay(deliveryCondition.getText() != null && !TextUtils.isEmpty(deliveryCondition.getText()) ? deliveryCondition.getText() : deliveryCondition.getName()));
                    deliveryConditionEdit.setTag(deliveryCondition);
                    offer.setRalroNiaId(deliveryCondition.getId());
                    deliveryConditions.add(deliveryCondition);
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    break;
                case 108:
                    if (AppLog.isLoggingEnabled())
                        AppLog.debug("OfferAddeditActivity", "postVolleySuccessCallBack() -> Account data updated");
                    break;
            }
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("OfferAddeditActivity", "postVolleySuccessCallBack()", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == 101) {
            offer = (Offer) data.getSerializableExtra("dataModel");
            String customerRemarks = data.getStringExtra("customerRemarks");
            discountValue = data.getDoubleExtra("discount", 0);
            showCustomerData();
            if (customerRemarks != null && !"".equals(customerRemarks))
                AppUtils.showTextDialog(getResources().getString(R.string.note_to_buyer), customerRemarks, this);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (offer == null) {
            return;
        }
        ((RadioButton) findViewById(checkedId)).setTextColor(UiUtils.getColor(this, R.color.white));
        if (checkedId == R.id.btn_net) {
            offer.setPriceKind("net");
            selectLeftToggle();
            for (int i = 0; i < positions.size(); i++) {
                OfferInvPositionPost position = positions.get(i);
                AppUtils.calculatePositionTotals(this,
                        position.getVatPercent() / 100.0,
                        position.getDiscountPercent() / 100,
                        position.getAmount(),
                        position.getPriceNet(),
                        position);
                headerTextViews.get(i).setText(UiUtils.formatAmount(position.getTotalNetAd()));
                positions.set(i, position);
            }
        } else {
            offer.setPriceKind("gross");
            selectRightToggle();
            for (int i = 0; i < positions.size(); i++) {
                OfferInvPositionPost position = positions.get(i);
                AppUtils.calculatePositionAmounts(
                        position.getVatPercent() / 100.0,
                        position.getDiscountPercent() / 100,
                        position.getAmount(),
                        position.getPriceGross(),
                        position);
                headerTextViews.get(i).setText(UiUtils.formatAmount(position.getTotalGrossAd()));
                positions.set(i, position);
            }
        }
        recalculateTotals();
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs for every click, before the one-second debounce below.
        super.onClick(view);
        if ((SystemClock.elapsedRealtime() - lastClickTime7) < 1000L) {
            return;
        }
        lastClickTime7 = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.btn_create_invoice:
                if (UiUtils.isNetworkAvailable(this)) {
                    // The save button also has a three-second guard on the inherited
                    // lastClickTime, on top of the general debounce.
                    if ((SystemClock.elapsedRealtime() - lastClickTime) < 3000L) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    // When a customer was picked on this screen, the save runs through the base
                    // class's prepareCustomerJson, which needs at least one position. Otherwise
                    // the VAT status gates the save: -1 or below blocks it, 2 saves after
                    // validateOffer, and any other value asks for confirmation first.
                    if(selectedCustomer != null) {
                        if (positions.isEmpty()) {
                            SnackbarHelper.showErrorRes(this, R.string.you_have_to_at_least_one_position_on_this_offer_create);
                            return;
                        }
                        UiUtils.showProgress(true, mainProgress, this);
                        prepareCustomerJson(selectedCustomer);
                    } else {
                        if(VatRepository.getInstance().getStatus() <= -1) {
                            SnackbarHelper.showErrorRes(this, R.string.mixedVatWarningSnackBar);
                            return;
                        }
                        if (validateOffer()) {
                            if (VatRepository.getInstance().getStatus() == 2) {
                                saveOfferWithProgress();
                            } else {
                                DialogHelper.buildDialogRes(this,
                                        R.string.vatWarningTitle,
                                        R.string.vatWarning,
                                        R.string.save,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                saveOfferWithProgress();
                                            }

                                        },
                                        R.string.check,
                                        (DialogInterface.OnClickListener) null,
                                        false);
                            }
                        }
                    }
                } else {
                    SnackbarHelper.showErrorRes(this, R.string.no_internet_connection);
                }
                break;
            case R.id.layout_add_receiver:
                openAddReceiver();
                break;
            case R.id.layout_add_article:
                if (UiUtils.isNetworkAvailable(this)) {
                    Intent intent = new Intent(this, AddReceiverActivity.class);
                    intent.putExtra("addReceiverArticle", "addArticle");
                    intent.putExtra("intentFrom", "offerActivity");
                    intent.putExtra("priceKind", offer.getPriceKind());
                    intent.putExtra("discount", discountValue);
                    intent.putExtra("isSmallBusiness", offer.isSmallBusiness());
                    intent.putExtra("refererValue", apiBaseUrl);
                    startActivityForResult(intent, 102);
                } else {
                    SnackbarHelper.showErrorRes(this, R.string.no_internet_connection);
                }
                break;
            case R.id.edt_terms_of_payment:
                UiUtils.hideKeyboard(this);
                // The current payment condition is found by id. The dialog receives it, or null
                // when the offer has none or the list is not loaded.
                int index = offer.getPayConditionId() != null && payConditions != null
                        ? payConditions.indexOf(new PayCondition(offer.getPayConditionId().longValue())) : -1;
                if (index != -1) {
                    showPayConditionDialog(payConditions.get(index), false);
                } else {
                    showPayConditionDialog(null, false);
                }
                break;
            case R.id.edt_del_condition:
                UiUtils.hideKeyboard(this);
                // An entry with id -1 and the add-new label is appended to a copy of the list, so
                // the stored list is not changed.
                deliveryCondition = new DeliveryCondition(getString(R.string.add_new_term_delivery));
                deliveryCondition.setId(-1L);
                ArrayList<DeliveryCondition> deliveryConditions = this.deliveryConditions != null ? new ArrayList<>(this.deliveryConditions) : new ArrayList<>();
                deliveryConditions.add(deliveryCondition);
                showSelectionBottomSheet(deliveryConditions, null, null);
                break;
        }
    }

    /**
     * Shows the main progress, then builds and submits the offer.
     */
    private void saveOfferWithProgress() {
        UiUtils.showProgress(true, mainProgress, this);
        prepareAndSendOffer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reports an add/edit event to the rating helper.
        RatingHelper.getInstance().triggerFromActivity(this, RatingEvent.ADD_EDIT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The home button stores 0 in navigationTo when the screen was opened from the
                // dashboard, and 2 otherwise, then finishes.
                if (openedFromDashboard) {
                    SharedPrefs.putInt("navigationTo", 0, this);
                } else {
                    SharedPrefs.putInt("navigationTo", 2, this);
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPair(Object o, Object tag) {
        if (o instanceof Customer) {
            selectedCustomer = (Customer) o;
            selectedContact = (ContactPerson) tag;
            offer = UiUtils.applyCustomer(offer, selectedCustomer, selectedContact);
            showCustomerData();
        }
    }

    @Override
    public void onValueChanged(TextInputEditText dateEdit, boolean isDeliveryDate) {
        if (dateEdit.getId() == R.id.edt_date_invoice_offer) {
            recalculateTotals();
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance registered when an older one is destroyed
        // after it.
        if (currentInstance == this) {
            currentInstance = null;
        }
        super.onDestroy();
    }

    public static OfferAddEditActivity getInstance(){
        return currentInstance;
    }

    /**
     * Request 101 uses this to install the template offer.
     */
    public void setOffer(Offer offer) {
        this.offer = offer;
    }

}
