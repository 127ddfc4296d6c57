/*
 * Screen for creating a new article or editing an existing one, with validation, net and gross
 * price calculation, stock fields, EAN tags and a single product image. onCreate binds the views
 * and then picks a mode from the intent: a blank form with a server-supplied next number, a
 * product passed in the intent, or a product fetched by id on a worker thread. Volley callbacks
 * fill in the number, categories and units, and camera or gallery results are copied into a scaled
 * JPEG held in imageFile. On save, the form is serialized to JSON and sent on a background thread
 * in order: image upload, article PUT or POST, deletion of removed images, then a reload. The
 * result is posted back to the UI thread, which either hands the product to the details callback
 * or opens the details screen, and then finishes.
 */
package com.renrarex.online.old;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.network.BackendRequest;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.callbacks.ObjectActionListener;

import com.BuhlData.MeinBuero2.R;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.renrarex.online.core.App;
import com.renrarex.online.core.EanScanActivity;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.components.OldTagsInputLayout;
import com.renrarex.online.core.components.inputDialog.SelectDoubleEditText;
import com.renrarex.online.core.components.inputDialog.SelectStringEditText;
import com.renrarex.online.core.components.inputEdit.CurrencyEditText;
import com.renrarex.online.core.components.inputEdit.DoubleEditText;
import com.renrarex.online.core.dialog.CustomBottomSheetDialog;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.view.KnifeSelectionCallback;
import com.renrarex.online.old.components.view.SwitchView;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.Miscellaneous;
import com.renrarex.online.old.model.Product;
import com.renrarex.online.old.model.Stock;

import app.core.AppUtils;

import app.contract.RequestMultiplePermissions;
import app.contract.StartActivityForResultContract;

import app.dialog.ListItem;
import app.dialog.OnSelectListener;

import app.feedback.RatingEvent;
import app.feedback.RatingHelper;

import input.filter.DecimalInputFilter;

import fonts.Typefaces;

import io.github.mthli.knife.KnifeText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.log.AppLog;

import app.navigation3.NavigationHelper;
import app.navigation3.PermissionHelper;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.SharedPrefs;

import app.request.AddEditRequests;
import app.request.ProductRequests2;

import app.ui.SnackbarHelper;

import app.tax.VatRate;
import app.tax.VatRepository;

import ui.UiUtils;

import app.util.FileHelper;
import app.util.GuiUtils;
import app.util.NumberUtils;

public class ProductAddEditActivity extends InvoizBaseActivity implements CustomBaseEditText.OnValueChangedListener,
        SelectDoubleEditText.OnDoubleSelectionChangedListener, OldTagsInputLayout.OldTagsInputListener, OnSelectListener {
    /**
     * Holds the EAN codes as tags; a scan result is added here and its items are sent as the
     * product's tags.
     */
    private OldTagsInputLayout eanTagsLayout;
    private SelectStringEditText categoryEdit, unitEdit;
    private EditText numberEdit, availableEdit, stockEdit, minStockEdit, reservedEdit, titleEdit;
    private LinearLayout availableLayout, inventoryLayout;
    private SelectDoubleEditText vatRateEdit;
    /**
     * Outer scroll view whose touch listener hides the keyboard when the user touches outside the
     * focused field.
     */
    private ScrollView interceptScrollView;
    /**
     * lastPriceField points at whichever of the net or gross selling price field the user edited
     * last. A VAT change recalculates the other field from that one.
     */
    private CurrencyEditText purchasePriceEdit, sellingPriceEdit, sellingPriceGrossEdit, lastPriceField;
    private DoubleEditText weightEdit;
    private SwitchView stockManagedSwitch, notesAlertSwitch, cashRegisterSwitch;
    private Button saveButton;
    private KnifeText descriptionEdit, notesEdit;
    /**
     * Product being edited. It stays null for a new article until submitProduct creates one, and
     * fetchProduct may assign it from a worker thread before posting back to the UI thread.
     */
    private Product product;
    private TextView articleDetailsHeading, priceHeading, articleDataHeading, warehouseDataHeading,
            remarksHeading, seeNotesLabel, inventoryLabel;
    private TextInputLayout titleLayout, numberLayout, descriptionLayout, unitLayout, categoryLayout,
            reservedLayout, weightLayout, vatRateLayout, availableTextLayout, stockLayout, minStockLayout,
            purchasePriceLayout, sellingPriceLayout, sellingPriceGrossLayout;
    private CircularProgressView progressView6;
    /**
     * Optional listener taken from ProductDetailsActivity. When it is set, the saved product goes
     * to it instead of a new details screen being opened.
     */
    private ObjectActionListener detailsCallback;
    private boolean isEditing = false;
    /**
     * fromList controls whether the home button stores a navigation target; resumeScanPending
     * makes onResume start one EAN scan and then clears itself.
     */
    private boolean fromList, resumeScanPending = false;
    /**
     * calcBase records which price the user entered last, "net" or "gross", and is sent as the
     * product's calculation base. referer is the caller tag from the intent; the value
     * "cashRegister" changes both the defaults and what happens after saving.
     */
    private String calcBase = "net", referer;
    /**
     * Local, already scaled JPEG waiting to be uploaded with the next save. It is set to null once
     * it has been uploaded and deleted, or deleted by the user.
     */
    private File imageFile;
    private ImageView imageView;
    private View imageAddGroup;
    private ImageButton imageDeleteButton;

    /**
     * Page address passed along with the next-number and miscellaneous requests. It is set
     * differently in new and edit mode.
     */
    private String articleUrl = "";
    /**
     * Server images the user removed in this session. They are only deleted on the server during a
     * successful save, and each one is taken out of the list once its DELETE succeeds.
     */
    private final ArrayList<Product.Image> removedImages = new ArrayList<>();

    /**
     * The launchers are created as field initializers because the Activity Result API requires
     * registration before the activity is started. Each one routes its result to the matching
     * on...Result method.
     */
    private final ActivityResultLauncher<Intent> eanScanLauncher = registerForActivityResult(new StartActivityForResultContract(), this::onEanScanResult);
    private final ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(new StartActivityForResultContract(), this::onGalleryResult);
    private final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(new StartActivityForResultContract(), this::onCameraResult);
    private final ActivityResultLauncher<String[]> cameraPermissionLauncher = registerForActivityResult(new RequestMultiplePermissions(), this::onCameraPermissionsResult);
    private final ActivityResultLauncher<String[]> galleryPermissionLauncher = registerForActivityResult(new RequestMultiplePermissions(), this::onStoragePermissionsResult);

    /**
     * Touch listener for the scroll view. On ACTION_DOWN outside the focused view's on-screen
     * rectangle, it hides the soft keyboard and clears focus. It always returns false, so the
     * scroll view still receives and handles the touch.
     */
    private boolean hideKeyboardOnOutsideTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.getCurrentFocus() != null) {
            if (getCurrentFocus().isFocused()) {

                android.graphics.Rect outRect = new android.graphics.Rect();
                getCurrentFocus().getGlobalVisibleRect(outRect);

                // Raw coordinates are compared because getGlobalVisibleRect gives screen-relative
                // bounds. A tap inside the focused field leaves the keyboard open.
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            this.getSystemService(Activity.INPUT_METHOD_SERVICE);

                    inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);

                    this.getCurrentFocus().clearFocus();
                }
            }
        }
        return false;
    }

    /**
     * Shows or hides the available-amount and inventory sections together. Used as the
     * stock-managed switch listener, so turning stock management off hides both.
     */
    private void setInventoryVisible(boolean visible) {
        if (visible) {
            availableLayout.setVisibility(View.VISIBLE);
            inventoryLayout.setVisibility(View.VISIBLE);
        } else {
            availableLayout.setVisibility(View.GONE);
            inventoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the UI thread after a successful save. If parsing returns null, nothing is forwarded
     * or opened, but the screen still hides the loader and finishes.
     */
    private void handleSaveResponse(JSONObject response) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "parseResponse()");
        }
        JsonWrapperObject<Product> jsonWrapperObject = UiUtils.parseProduct(response);
        if (jsonWrapperObject != null) {
            if (detailsCallback != null) {
                detailsCallback.onAction(jsonWrapperObject.getData());
            } else if (!"cashRegister".equals(referer)) {
                startActivity(new Intent(this, ProductDetailsActivity.class).putExtra("productIdData", jsonWrapperObject.getData().getId()));
            }
        }
        hideLoading();
        // Queues dashboard and products deep links so those screens refresh after this activity
        // closes.
        NavigationHelper.getInstance().addPendingDeepLink("dashboard");
        NavigationHelper.getInstance().addPendingDeepLink("products");
        finish();
    }

    /**
     * Returns true only when every permission in the array is already granted. Otherwise it
     * launches the request for just the missing ones and returns false, and the launcher's result
     * callback repeats the action. Below API 23 nothing is checked and the method returns true.
     */
    private boolean requestPermissions(ActivityResultLauncher<String[]> launcher, String[] permissions) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "permissionsRequest()");
        }
        ArrayList<String> missingPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }
            if (missingPermissions.size() > 0 && launcher != null) {
                launcher.launch(missingPermissions.toArray(new String[0]));
            }
        }
        return missingPermissions.isEmpty();
    }

    /**
     * Combines the permission-request results. An empty map, for example a cancelled request,
     * counts as not granted. Example: {CAMERA: true, WRITE: false} gives false.
     */
    private boolean allPermissionsGranted(Map<String, Boolean> permissions) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "permissionsResult()");
        }
        boolean result = permissions.size() > 0;
        for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {
            result = result && entry.getValue();
        }
        return result;
    }

    /**
     * Validates the required fields, copies every form value into product, and serializes it to
     * JSON. If the data is valid, the network save runs on a new thread. On failure the loader
     * shown by onClick is hidden and focus moves to the failing field.
     */
    private void submitProduct() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "prepareJson()");
        }
        descriptionEdit.clearFocus();
        titleEdit.setError(null);
        notesEdit.clearFocus();
        View firstError = null;
        boolean saveArticle = true;
        // Number is checked before title, so when both are empty, firstError ends up as the title
        // field and focus goes there. Both error messages are still shown.
        if (TextUtils.isEmpty((numberEdit.getText().toString().trim()))) {
            showError(getString(R.string.you_must_enter_item_number));
            firstError = numberEdit;
            saveArticle = false;
        }
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            showError(getString(R.string.article_title_field_required));
            firstError = titleEdit;
            saveArticle = false;
        }
        // The product is created here for a new article. The fields below are written into it even
        // if validation has already failed.
        if (product == null) {
            product = new Product();
        }
        JSONObject jsonObject = null;
        try {
            product.setNumber(numberEdit.getText().toString().trim());
            // The regex removes trailing line-break tags from the rich-text HTML. For example,
            // "Hello<br><br> " becomes "Hello".
            product.setDescription(descriptionEdit.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim());
            product.setTitle(titleEdit.getText().toString().trim());
            // VAT is stored as a whole percent: 19.0 becomes 19, and 7.5 rounds up to 8.
            product.setVatPercent((int) Math.round(vatRateEdit.getValue()));
            product.setPurchasePrice(purchasePriceEdit.getValue());
            product.setPrice(sellingPriceEdit.getValue());
            product.setPriceGross(sellingPriceGrossEdit.getValue());
            product.setWeight(weightEdit.getValue());
            Stock stock = new Stock();
            // An empty stock field is saved as 0 instead of being parsed.
            stock.setStockAmount(stockEdit.getText() != null && !stockEdit.getText().toString().isEmpty() ? NumberUtils.parseDouble(stockEdit.getText().toString().trim()) : 0d);
            product.setStock(stock);
            product.setMinimumStockAmount(minStockEdit.getText() != null && !minStockEdit.getText().toString().trim().isEmpty() ? NumberUtils.parseDouble(minStockEdit.getText().toString().trim()) : 0d);
            product.setIsStockManaged(stockManagedSwitch.isOn());
            product.setNotes(notesEdit.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim());
            product.setNotesAlert(notesAlertSwitch.isOn());
            product.setUnit(unitEdit.getValue());
            String productCategory = categoryEdit.getValue();
            // The placeholder "no information" label shown in the category field is sent as an
            // empty category.
            product.setCategory(productCategory.equals(getString(R.string.no_information)) ? "" : productCategory);
            product.setCalculationBase(calcBase);
            product.setIsPosArticle(cashRegisterSwitch.isOn());
            product.setTags(eanTagsLayout.getItems());
            // The Gson output is re-parsed into a JSONObject so that extra keys can be added. The
            // ecommerce platform list is always sent empty. A JSONException here cancels the save.
            jsonObject = new JSONObject(new Gson().toJson(this.product));
            jsonObject.put("ecommercePlatforms", new JSONArray());
        } catch (final JSONException e) {
            saveArticle = false;
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("ProductAddEditActivity", "prepareJson()", e);
            }
        }
        if (saveArticle) {
            String url;
            String method;
            // Edit mode sends PUT to the id-templated path; the id is filled in from
            // product.getId() in saveArticle. New articles use POST to the collection path.
            if (isEditing && product != null) {
                url = "/article/{{id}}";
                method = "PUT";
            } else {
                url = "/article";
                method = "POST";
            }

            String url_final = url, method_final = method;
            final JSONObject jsonFinal = jsonObject;
            // The request chain blocks, so it runs off the UI thread. Results come back through
            // runOnUiThread inside saveArticle.
            Thread thread = new Thread(() -> submitArticle(url_final, method_final, jsonFinal));
            thread.start();
        } else {
            hideLoading();
            if (firstError != null) {
                firstError.requestFocus();
            }
        }
    }

    /**
     * Fetches the product by id on a worker thread. fetchProduct then switches the screen to edit
     * mode or shows the error.
     */
    private void loadProduct(TextView toolbarTitle, String productId) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "productLoad()");
        }
        showLoading();
        Thread thread = new Thread(() -> fetchProduct(productId, this, toolbarTitle));
        thread.start();
    }

    /**
     * Sets up create mode: it requests the next free article number (request code 1) and the
     * category and unit lists (request code 4), then fills in the defaults. Both replies arrive in
     * onSuccessResponse.
     */
    private void startNewProduct(TextView toolbarTitle) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "productNew()");
        }
        isEditing = false;
        toolbarTitle.setText(getString(R.string.create_new_article));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        articleUrl = "https://app.example/article/new";
        ProductRequests2.fetchNextNumber(BackendRequest.joinUrl(App.getResolvedUrl(), "article/number"), articleUrl, this, 1);
        loadMiscData();
        setDefaultValues();
    }

    /**
     * Sets up edit mode. It requires product to be non-null, because its id builds articleUrl and
     * its values fill the form.
     */
    private void startEditProduct(TextView toolbarTitle) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "productOpen()");
        }
        isEditing = true;
        toolbarTitle.setText(getString(R.string.edit_article));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        articleUrl = "https://app.example/article/edit/" + product.getId();
        loadMiscData();
        showProduct(product);
    }

    /**
     * Runs on a worker thread. Each step runs only if the previous response did not fail: image
     * upload, article save, removed-image deletes, then a GET of the saved article. Whatever
     * response is left decides the success or error path on the UI thread.
     */
    private void saveArticle(String url, String method, JSONObject body) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "productSave()");
        }
        String productId = "";
        BackendRequest.Response response = null;
        try {
            // Image
            if (imageFile != null) {
                JSONObject imageJson = new JSONObject();
                imageJson.put("qquuid", UUID.randomUUID());
                imageJson.put("qqfilename", imageFile.getName());
                imageJson.put("qqtotalsize", imageFile.length());
                imageJson.put("image", imageFile.getName());
                response = new BackendRequest()
                        .setUrl("/article/image")
                        .setMultiPartFileBody(imageJson, "image", imageFile)
                        .post()
                        .execute();

                if (response.isNotFailed()) {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("id", response.asJson().optJSONObject("data").optString("id", ""));
                    body.put("images", new JSONArray().put(imageObject));
                }
            }

            // Save article
            if (response == null || response.isNotFailed()) {
                response = new BackendRequest()
                        .setUrl(url)
                        .setId(product.getId())
                        .setJsonBody(body)
                        .setMethod(method)
                        .execute();
                if (response.isNotFailed()) {
                    productId = response.asJson().optJSONObject("data").optString("id", "");
                    // The local file is only deleted after the article that references its upload
                    // has been saved.
                    if (imageFile != null && imageFile.delete()) {
                        imageFile = null; // Article saved with uploaded image → delete local file
                    }
                }
            }
            // Delete removed images
            if (response.isNotFailed() && removedImages.size() > 0) {
                // The loop iterates over a copy so that successfully deleted images can be removed
                // from removedImages. Failed deletes stay in the list for the next save.
                List<Product.Image> items = new ArrayList<>(removedImages);
                for (Product.Image image : items) {
                    BackendRequest request = new BackendRequest().setUrl("/article/image/{{id}}").setIdText(image.getId()).delete();
                    if (request.execute().isNotFailed()) {
                        removedImages.remove(image);
                    }
                }
            }
            // Reload properly saved article
            if (response.isNotFailed() && !productId.isEmpty()) {
                response = new BackendRequest().setUrl("/article/{{id}}").setIdText(productId).execute();
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("ProductAddEditActivity", "productSave()", e);
            }
            // JSON errors are turned into a failed response with code -8 and any other exception
            // into one with -2. Both then go through the shared error-message path below.
            response = new BackendRequest.Response("", -8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("ProductAddEditActivity", "productSave()", e);
            }
            response = new BackendRequest.Response("", -2);
        }
        if (response.isNotFailed()) {
            // The body is parsed here, on the worker thread. If parsing throws, the response is
            // marked with -8 so the isFailed branch below reports it instead of finishing.
            try {
                JSONObject responseFinal = response.asJson();
                runOnUiThread(() -> handleSaveResponse(responseFinal));
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("ProductAddEditActivity", "productSave()", e);
                }
                response.withErrorCode(-8);
            }
        }
        if (response.isFailed()) {
            String errorFinal = UiUtils.getErrorMessage(response.getStatusCode(), response.asText(), getApplicationContext(), 108, null);
            runOnUiThread(() -> showError(errorFinal));
        }
    }

    /**
     * Defaults for a new article: prices and weight 0, unit "Stk.", category placeholder,
     * quantities 0, and no image. VAT is only preset when the repository returns a rate for the
     * current time.
     */
    private void setDefaultValues() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "setDefaultDataOnView()");
        }
        sellingPriceEdit.setValue(0d);
        sellingPriceGrossEdit.setValue(0d);
        purchasePriceEdit.setValue(0d);
        weightEdit.setValue(0d);
        unitEdit.setValue("Stk.");

        categoryEdit.setValue(getString(R.string.no_information));
        VatRepository vatRepository = VatRepository.getInstance();
        VatRate vatRate = vatRepository.findByCode(System.currentTimeMillis(), null);
        if (vatRate != null) {
            vatRateEdit.setValue(vatRate.getValue());
        }
        stockManagedSwitch.setOn(false, true);
        stockEdit.setText(String.valueOf(0));
        minStockEdit.setText("0");
        reservedEdit.setText(String.valueOf(0));
        availableEdit.setText(String.valueOf(0));
        // The cash register flag starts on when the screen was opened from the cash register.
        cashRegisterSwitch.setOn("cashRegister".equals(referer), true);
        eanTagsLayout.clear();
        imageAddGroup.setVisibility(View.VISIBLE);
        imageDeleteButton.setVisibility(View.GONE);
    }

    /**
     * Attaches the outside-touch handler. The lint suppression is needed because the listener
     * never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTouchInterceptor() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "setIntercepterListeners()");
        }
        interceptScrollView.setOnTouchListener((v, event) -> ProductAddEditActivity.this.hideKeyboardOnOutsideTouch(v, event));
    }

    /**
     * The save button uses the activity's onClick. The stock switch toggles the inventory sections
     * through setInventoryVisible.
     */
    private void setListeners() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "setListeners()");
        }
        saveButton.setOnClickListener(this);
        stockManagedSwitch.setOnSwitchStateChangeListener((SwitchView.SwitchStateListener) this::setInventoryVisible);
        eanTagsLayout.setOnTagsInputListener(this);
    }

    /**
     * Fills the form from a loaded product. calcBase is copied first so that an unchanged product
     * is saved with its original calculation base.
     */
    private void showProduct(final Product product) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "setProductDataOnUI()");
        }
        calcBase = product.getCalculationBase();

        titleEdit.setText(product.getTitle());
        numberEdit.setText(product.getNumber());
        descriptionEdit.fromHtml(product.getDescription() == null ? "" : product.getDescription());
        sellingPriceEdit.setValue(product.getPrice());
        sellingPriceGrossEdit.setValue(product.getPriceGross());
        purchasePriceEdit.setValue(product.getPurchasePrice());
        weightEdit.setValue(product.getWeight());
        notesEdit.fromHtml(product.getNotes() != null ? product.getNotes() : "");
        // The cursor is placed at the end of the loaded notes.
        notesEdit.setSelection(notesEdit.getEditableText().length());
        notesAlertSwitch.setOn(product.isNotesAlert(), true);
        stockManagedSwitch.setOn(product.isStockManaged(), true);

        if (product.isStockManaged()) {
            availableLayout.setVisibility(View.VISIBLE);
            inventoryLayout.setVisibility(View.VISIBLE);
        } else {
            availableLayout.setVisibility(View.GONE);
            inventoryLayout.setVisibility(View.GONE);
        }

        // Without a stock object, the four quantity fields keep whatever text they already had.
        if (product.getStock() != null) {
            stockEdit.setText(NumberUtils.formatDecimal(product.getStock().getStockAmount(), -2));
            minStockEdit.setText(NumberUtils.formatDecimal(product.getMinimumStockAmount(), -2));
            reservedEdit.setText(NumberUtils.formatDecimal(product.getStock().getReservedAmount(), -2));
            availableEdit.setText(NumberUtils.formatDecimal(product.getStock().getAvailableAmount(), -2));
        }

        // Missing category or unit falls back to the same placeholder and "Stk." that
        // setDefaultValues uses.
        if (product.getCategory() != null && !TextUtils.isEmpty(product.getCategory())) {
            categoryEdit.setValue(product.getCategory());
        } else {
            categoryEdit.setValue(getString(R.string.no_information));
        }
        if (product.getUnit() != null && !TextUtils.isEmpty(product.getUnit())) {
            unitEdit.setValue(product.getUnit());
        } else {
            unitEdit.setValue("Stk.");
        }
        vatRateEdit.setValue((double) product.getVatPercent());
        cashRegisterSwitch.setOn(product.isPosArticle(), true);
        // The cast assumes the product's tags list is an ArrayList.
        eanTagsLayout.setItems((ArrayList<String>) product.getTags());
        // Only the first image is shown. Its path is joined to the resolved base URL, and the
        // error and placeholder drawables cover failed or pending loads.
        if (product.getImages() != null && product.getImages().size() > 0) {
            Glide.with(this)
                    .load(BackendRequest.joinUrl(App.getResolvedUrl(), product.getImages().get(0).getUrl()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(R.drawable.ic_error)
                    .placeholder(GuiUtils.getTintedDrawable(this, R.color.h2_list_lbl_black, R.drawable.ic_image))
                    .centerCrop().into(imageView);
        }
        updateImageViews();
    }

    /**
     * Section headings, layouts, labels and the save button get typeface3; input text gets
     * typeface4.
     */
    private void applyTypefaces() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "setTypeFaces()");
        }
        articleDetailsHeading.setTypeface(Typefaces.typeface3);
        priceHeading.setTypeface(Typefaces.typeface3);
        articleDataHeading.setTypeface(Typefaces.typeface3);
        warehouseDataHeading.setTypeface(Typefaces.typeface3);
        remarksHeading.setTypeface(Typefaces.typeface3);
        titleLayout.setTypeface(Typefaces.typeface3);
        categoryLayout.setTypeface(Typefaces.typeface3);
        reservedLayout.setTypeface(Typefaces.typeface3);
        weightLayout.setTypeface(Typefaces.typeface3);
        availableTextLayout.setTypeface(Typefaces.typeface3);
        titleEdit.setTypeface(Typefaces.typeface4);
        numberEdit.setTypeface(Typefaces.typeface4);
        unitEdit.setTypeface(Typefaces.typeface4);
        stockEdit.setTypeface(Typefaces.typeface4);
        minStockEdit.setTypeface(Typefaces.typeface4);
        vatRateEdit.setTypeface(Typefaces.typeface4);
        categoryEdit.setTypeface(Typefaces.typeface4);
        reservedEdit.setTypeface(Typefaces.typeface4);
        weightEdit.setTypeface(Typefaces.typeface4);
        availableEdit.setTypeface(Typefaces.typeface4);
        numberLayout.setTypeface(Typefaces.typeface3);
        descriptionEdit.setTypeface(Typefaces.typeface4);
        descriptionLayout.setTypeface(Typefaces.typeface3);
        sellingPriceLayout.setTypeface(Typefaces.typeface3);
        purchasePriceLayout.setTypeface(Typefaces.typeface3);
        unitLayout.setTypeface(Typefaces.typeface3);
        stockLayout.setTypeface(Typefaces.typeface3);
        minStockLayout.setTypeface(Typefaces.typeface3);
        vatRateLayout.setTypeface(Typefaces.typeface3);
        seeNotesLabel.setTypeface(Typefaces.typeface3);
        inventoryLabel.setTypeface(Typefaces.typeface3);
        sellingPriceGrossLayout.setTypeface(Typefaces.typeface3);
        sellingPriceGrossEdit.setTypeface(Typefaces.typeface4);
        sellingPriceEdit.setTypeface(Typefaces.typeface4);
        purchasePriceEdit.setTypeface(Typefaces.typeface4);
        notesEdit.setTypeface(Typefaces.typeface4);
        saveButton.setTypeface(Typefaces.typeface3);
    }

    /**
     * Every error path goes through here, so a visible loader is always hidden before the snackbar
     * appears.
     */
    private void showError(String message) {
        hideLoading();
        SnackbarHelper.showMessage(this, message);
    }

    /**
     * Called after the storage permission request. On success it calls addImageFromGallery again,
     * which now passes its permission check.
     */
    private void onStoragePermissionsResult(Map<String, Boolean> permissions) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "storagePermissionsResult()");
        }
        if (allPermissionsGranted(permissions)) {
            addImageFromGallery();
        } else {
            showError(getString(R.string.permission_not_granted_alert));
        }
    }

    /**
     * A cancelled pick or one with no data is ignored. Otherwise the image is copied and scaled on
     * a worker thread while the loader shows.
     */
    private void onGalleryResult(ActivityResult result) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "storageResult()");
        }
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            showLoading();
            Thread thread = new Thread(() -> copyPickedImage(result));
            thread.start();
        }
    }

    /**
     * Returns the field's filters with any existing DecimalInputFilter replaced by a new one with
     * the arguments 9 and 2. This means repeated calls never stack decimal filters. The stock
     * field passes true for positiveNegative and the minimum-stock field passes false.
     */
    private InputFilter[] applyDecimalFilter(InputFilter[] filters, boolean positiveNegative) {
        ArrayList<InputFilter> tmpFilters = new ArrayList<>();
        for (InputFilter filter : filters) {
            if (!(filter instanceof DecimalInputFilter)) {
                tmpFilters.add(filter);
            }
        }
        tmpFilters.add(new DecimalInputFilter(positiveNegative, 9, 2));
        return tmpFilters.toArray(new InputFilter[0]);
    }

    /**
     * Looks up every view and configures the fields that depend on settings and subscriptions. The
     * order matters: applyTypefaces, setListeners and setTouchInterceptor at the end rely on all
     * the fields being assigned.
     */
    private void bindViews() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "bindViews()");
        }

        interceptScrollView = findViewById(R.id.scroll_view_intercepter);
        progressView6 = findViewById(R.id.id_progress_bar);
        articleDetailsHeading = findViewById(R.id.txt_article_details_heading);

        titleLayout = findViewById(R.id.title_text_layout);
        titleEdit = findViewById(R.id.edt_title);

        numberLayout = findViewById(R.id.number_text_layout);
        numberEdit = findViewById(R.id.edt_number);

        descriptionLayout = findViewById(R.id.description_text_layout);
        descriptionEdit = findViewById(R.id.edt_description);
        
        inventoryLayout = findViewById(R.id.inventory_layout);
        availableLayout = findViewById(R.id.available_layout);

        descriptionEdit = findViewById(R.id.edt_description);
        descriptionEdit.setCustomSelectionActionModeCallback(new KnifeSelectionCallback(this, descriptionEdit));

        priceHeading = findViewById(R.id.txt_price_heading);

        purchasePriceLayout = findViewById(R.id.purchase_price_text_layout);
        purchasePriceEdit = findViewById(R.id.edt_purchase_price);

        articleDataHeading = findViewById(R.id.txt_article_data_heading);
        warehouseDataHeading = findViewById(R.id.txt_warehouse_data_heading);

        unitLayout = findViewById(R.id.unit_text_layout);
        stockLayout = findViewById(R.id.stock_text_layout);
        minStockLayout = findViewById(R.id.min_stock_text_layout);
        unitEdit = findViewById(R.id.edt_unit);
        stockEdit = findViewById(R.id.edt_stock);
        minStockEdit = findViewById(R.id.edt_min_stock);

        vatRateLayout = findViewById(R.id.vat_rate_text_layout);
        vatRateEdit = findViewById(R.id.edt_vat_rate);
        // The VAT picker reports changes to onSelectionChanged and offers the repository's rate
        // map as its choices.
        vatRateEdit.setOnSelectionChangedListener(this);
        VatRepository vatRepository = VatRepository.getInstance();
        vatRateEdit.setValues(vatRepository.getRateMap());

        categoryLayout = findViewById(R.id.category_text_layout);
        reservedLayout = findViewById(R.id.reserved_text_layout);
        weightLayout = findViewById(R.id.weight_kg_text_layout);
        availableTextLayout = findViewById(R.id.available_text_layout);
        categoryEdit = findViewById(R.id.edt_category);
        reservedEdit = findViewById(R.id.edt_reserved);
        weightEdit = findViewById(R.id.edt_weight_kg);
        availableEdit = findViewById(R.id.edt_available);

        remarksHeading = findViewById(R.id.remarks_heading);
        notesEdit = findViewById(R.id.edt_remarks);
        notesEdit.setCustomSelectionActionModeCallback(new KnifeSelectionCallback(this, notesEdit));
        notesEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        notesAlertSwitch = findViewById(R.id.btn_switch);
        stockManagedSwitch = findViewById(R.id.btn_switch_warehouse);
        seeNotesLabel = findViewById(R.id.txt_see_notes_txt_lbl);
        inventoryLabel = findViewById(R.id.txt_inventory_lbl);

        sellingPriceGrossLayout = findViewById(R.id.selling_price_gross_text_layout);
        sellingPriceLayout = findViewById(R.id.selling_price_text_layout);
        sellingPriceEdit = findViewById(R.id.edt_selling_price);
        sellingPriceEdit.setOnValueChangedListener(this);
        // The net field starts as the last edited price, so a VAT change before any price edit
        // recalculates gross from net.
        lastPriceField = sellingPriceEdit;
        sellingPriceGrossEdit = findViewById(R.id.edt_selling_price_gross);
        sellingPriceGrossEdit.setOnValueChangedListener(this);
        // Small-business accounts hide the gross price and use hints without "net". The gross
        // field is still bound and still takes part in the price calculation.
        if (SharedPrefs.getBoolean("isSmallBusiness", this)) {
            sellingPriceGrossLayout.setVisibility(View.GONE);
            sellingPriceLayout.setHint(getResources().getString(R.string.selling_price));
            purchasePriceLayout.setHint(getResources().getString(R.string.purchase_price));
        } else {
            sellingPriceGrossLayout.setVisibility(View.VISIBLE);
            sellingPriceLayout.setHint(getResources().getString(R.string.selling_price_net));
            purchasePriceLayout.setHint(getResources().getString(R.string.purchase_price_net));
        }

        saveButton = findViewById(R.id.btn_save_article);
        cashRegisterSwitch = findViewById(R.id.sw_cash_register);
        eanTagsLayout = findViewById(R.id.tl_ean);
        View eanLayout = findViewById(R.id.rl_ean_container);
        // EAN scanning needs a camera. Without one, the scan container is hidden rather than left
        // clickable.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            eanLayout.setOnClickListener(this);
        } else {
            eanLayout.setVisibility(View.GONE);
        }

        imageView = findViewById(R.id.iv_image);
        imageAddGroup = findViewById(R.id.group_image_add);
        imageDeleteButton = findViewById(R.id.ib_image_delete);
        imageDeleteButton.setOnClickListener(this);
        findViewById(R.id.view_image).setOnClickListener(this);

        // The cash register and stock management switches can only be changed when the matching
        // subscription is present.
        cashRegisterSwitch.setEnabled(PermissionHelper.hasSubscription("cashRegister", true));
        stockManagedSwitch.setEnabled(PermissionHelper.hasSubscription("stockManagement", true));

        stockEdit.setFilters(applyDecimalFilter(stockEdit.getFilters(), true));
        minStockEdit.setFilters(applyDecimalFilter(minStockEdit.getFilters(), false));

        applyTypefaces();
        setListeners();
        setTouchInterceptor();
    }

    /**
     * Recomputes gross from net with the current VAT rate and marks net as the calculation base.
     * calcNet below does the reverse and marks gross.
     */
    private void calcGross() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "calcGross()");
        }
        double netValue = sellingPriceEdit.getValue();
        sellingPriceGrossEdit.setValue(VatRepository.TaxCalculator.netToGross(netValue, vatRateEdit.getValue()));
        calcBase = "net";
    }

    private void calcNet() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "calcNet()");
        }
        double grossValue = sellingPriceGrossEdit.getValue();
        sellingPriceEdit.setValue(VatRepository.TaxCalculator.grossToNet(grossValue, vatRateEdit.getValue()));
        calcBase = "gross";
    }

    /**
     * Called after the camera permission request. On success it calls addImageFromCamera again,
     * which now passes its permission check.
     */
    private void onCameraPermissionsResult(Map<String, Boolean> permissions) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "cameraPermissionsResult()");
        }
        if (allPermissionsGranted(permissions)) {
            addImageFromCamera();
        } else {
            showError(getString(R.string.permission_not_granted_alert));
        }
    }

    /**
     * The camera writes to the file URI passed in EXTRA_OUTPUT, so the result carries no data.
     * Only RESULT_OK is checked before the fixed camera file is copied.
     */
    private void onCameraResult(ActivityResult cameraResult) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "cameraResult()");
        }
        if (cameraResult.getResultCode() == Activity.RESULT_OK) {
            showLoading();
            Thread thread = new Thread(() -> copyCameraImage());
            thread.start();
        }
    }

    /**
     * A successful scan adds the returned "ean" extra as a tag. A cancelled scan or a missing
     * extra changes nothing.
     */
    private void onEanScanResult(ActivityResult result) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "eanScanResult()");
        }
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            String ean = result.getData().getStringExtra("ean");
            if (ean != null) {
                eanTagsLayout.addTag(ean);
            }
        }
    }

    /**
     * Requests the article categories and units with request code 4. The reply fills the two
     * pickers in onSuccessResponse and hides the loader.
     */
    private void loadMiscData() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "getMiscAndTenantData()");
        }
        String miscUrl = BackendRequest.joinUrl(App.getResolvedUrl(), "setting/miscellaneous");
        AddEditRequests.loadMiscellaneous(miscUrl, articleUrl, this, null, 4);
    }

    /**
     * Bottom sheet with request id 100 offering gallery (tag 102) and, if a camera exists, camera
     * (tag 101). The choice comes back through onItemSelected.
     */
    private void addImage() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "imageAdd()");
        }
        ArrayList<ListItem> items = new ArrayList<>();
        items.add(new ListItem(102, 0, getString(R.string.product_image_add_source_storage)));
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            items.add(new ListItem(101, 0, getString(R.string.product_image_add_source_camera)));
        }
        new CustomBottomSheetDialog.SheetBuilder()
                .setTitle(R.string.product_image_add)
                .setMessage(R.string.product_image_add_source)
                .setSelectable(false)
                .setItems(items)
                .setDismissListener(this)
                .show(this, 100);
    }

    /**
     * Fixed file in the app's external pictures folder. Every capture overwrites the same
     * article.jpg.
     */
    private File getCameraImageFile() {
        return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "article.jpg");
    }

    /**
     * Requires an app that handles image capture and all three permissions. If a permission is
     * missing, the request is launched and this method runs again from onCameraPermissionsResult.
     */
    private void addImageFromCamera() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "imageAddFromCamera()");
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (requestPermissions(cameraPermissionLauncher, permissions)) {
                try {
                    File imageFile = getCameraImageFile();
                    if (!imageFile.exists() && !imageFile.createNewFile() && AppLog.isLoggingEnabled()) {
                        AppLog.warn("ProductAddEditActivity", String.format("imageAddFromCamera() => file '%s' could not created", imageFile.getAbsolutePath()));
                    }

                    // The authority is the package name plus ".file-provider", and it must match a
                    // FileProvider declared with that authority or getUriForFile throws.
                    Uri photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".file-provider", imageFile);
                    cameraLauncher.launch(cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri));
                } catch (IOException e) {
                    showError(getString(R.string.product_image_add_error_create_file));
                }
            }
        } else {
            showError(getString(R.string.product_image_add_no_camera_app));
        }
    }

    /**
     * Opens the system picker for external images once the storage permissions are granted.
     * Otherwise it requests them and returns.
     */
    private void addImageFromGallery() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "imageAddFromGallery()");
        }
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (requestPermissions(galleryPermissionLauncher, permissions)) {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            galleryLauncher.launch(galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.format("%s, %s, %s", "image/jpeg", "image/jpeg", "image/png")));
        }
    }

    private void launchEanScan() {
        eanScanLauncher.launch(new Intent(this, EanScanActivity.class).putExtra("title", getString(R.string.ean_scanner)));
    }

    /**
     * Runs on a worker thread. It resolves the URI to a readable file, decodes it, scales it to
     * fit within 1300×1300, and writes it to the external cache as a JPEG at quality 90 under the
     * source's base name and extension. Any failure is only logged and leaves imageFile unchanged.
     * The UI update still runs to hide the loader.
     */
    private void copyImage(Uri uri) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "imageCopy()");
        }
        try {
            // Passes a maximum file size of 24 MiB (25,165,824 bytes) to the helper.
            FileHelper.FileInfo fileInfo = new FileHelper().setMaxFileSize(1024L * 1024 * 24).parseUriOrEmpty(this, uri);

            File file = new File(getExternalCacheDir(), fileInfo.getBaseName() + fileInfo.getExtension());
            if (file.exists() && !file.delete() && AppLog.isLoggingEnabled()) {
                AppLog.debug("ProductAddEditActivity", String.format("imageCopy() => file '%s' could not deleted", file.getAbsolutePath()));
            }

            Bitmap bitmap = BitmapFactory.decodeFile(fileInfo.getPath());
            float maxWidth = 1300f;
            float maxHeight = 1300f;
            // The scale is capped at 1 so that small images are never enlarged. Example: 2600×1950
            // gives min(0.5, 0.667) = 0.5, so 1300×975; 800×600 gives scale 1 and keeps its size.
            float scale = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);

            // The stream is closed in finally, so the file handle is released even if compression
            // throws.
            FileOutputStream out = new FileOutputStream(file);
            try {
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }

            // Both bitmaps are recycled, and imageFile is only set once the file has been written
            // completely.
            resizedBitmap.recycle();
            bitmap.recycle();
            imageFile = file;

        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("ProductAddEditActivity", "imageCopy()", e);
            }
        }
        runOnUiThread(this::showCopiedImage);
    }

    private void copyCameraImage() {
        copyImage(Uri.fromFile(getCameraImageFile()));
    }

    private void copyPickedImage(ActivityResult result) {
        Uri uri = result.getData().getData();
        copyImage(uri);
    }

    /**
     * Removes only the first server image, queuing it in removedImages for deletion on save. If
     * there is no server image, it deletes the pending local file instead.
     */
    private void deleteImage() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "imageDelete()");
        }

        if (product != null && product.getImages() != null && product.getImages().size() > 0) {
            removedImages.add(product.getImages().remove(0));
        } else if (imageFile != null) {
            if (imageFile.delete()) {
                imageFile = null;
            }
        }
        updateImageViews();
    }

    /**
     * The image area counts as empty when there is no server image and no local file. In that case
     * the add group is shown and the preview and delete button are hidden.
     */
    private void updateImageViews() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "imageUpdateViews()");
        }
        boolean hide = (product == null || product.getImages() == null || product.getImages().isEmpty()) && imageFile == null;
        imageView.setVisibility(hide ? View.GONE : View.VISIBLE);
        imageDeleteButton.setVisibility(hide ? View.GONE : View.VISIBLE);
        imageAddGroup.setVisibility(hide ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the progress view through UiUtils; the two helpers below just fix the flag.
     */
    private void setLoading(boolean enabled) {
        UiUtils.setProgressVisible(enabled, progressView6, this);
    }

    private void hideLoading() {
        setLoading(false);
    }

    private void showLoading() {
        setLoading(true);
    }

    /**
     * Runs on the UI thread after copyImage. The preview is only replaced when a copied file
     * exists, but the loader is hidden either way.
     */
    private void showCopiedImage() {
        if (imageFile != null) {
            imageView.setImageURI(Uri.fromFile(imageFile));
        }
        hideLoading();
        updateImageViews();
    }

    /**
     * Click handler for save, EAN container, image delete and image area. Clicks within 1000 ms of
     * the previous handled click are ignored, using the lastUpdateTime value shared with the base
     * class.
     */
    @Override
    public void onClick(View view) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "onClick()");
        }
        super.onClick(view);
        if ((SystemClock.elapsedRealtime() - lastUpdateTime) < 1000) {
            return;
        }
        lastUpdateTime = SystemClock.elapsedRealtime();

        UiUtils.dismissKeyboard(this);

        if (view.getId() == R.id.btn_save_article) {
            // Without a network, the save is refused before any validation. With one, the loader
            // shows and submitProduct takes over hiding it.
            if (UiUtils.isNetworkAvailable(this)) {
                showLoading();
                submitProduct();
            } else {
                showError(getString(R.string.no_internet_connection));
            }
        } else if (view.getId() == R.id.rl_ean_container) {
            launchEanScan();
        } else if (view.getId() == R.id.ib_image_delete) {
            deleteImage();
        } else if (view.getId() == R.id.view_image) {
            // Same emptiness test as updateImageViews. Tapping the image area only offers to add a
            // picture when none is shown.
            boolean hide = (product == null || product.getImages() == null || product.getImages().isEmpty()) && imageFile == null;
            if (hide) {
                addImage();
            }
        }
    }

    /**
     * UI-thread follow-up to fetchProduct. On success it enters edit mode. Code -1 (load or parse
     * failure) closes the screen, and code -2 (status 401 or 423) starts the unauthorized
     * handling. Any other failure only shows the message.
     */
    private void applyLoadResult(LoadResult result, TextView view, AppCompatActivity activity) {
        if (result.isSuccess()) {
            startEditProduct(view);
        } else {
            hideLoading();
            showError(result.getMessage());
            if (result.getCode() == -1) {
                finish();
            } else if (result.getCode() == -2) {
                UiUtils.handleUnauthorized(activity);
            }
        }
    }

    /**
     * Worker-thread load of one article. It sets product directly on success and records failures
     * in a LoadResult, which is then applied on the UI thread.
     */
    private void fetchProduct(String productId, AppCompatActivity activity, TextView view) {
        LoadResult result = new LoadResult();
        BackendRequest.Response response = new BackendRequest().setUrl("article/{{id}}").setIdText(productId).execute();
        if (response.isNotFailed()) {
            try {
                JsonWrapperObject<Product> jsonWrapperObject = UiUtils.parseProduct(response.asJson());
                if (jsonWrapperObject != null && jsonWrapperObject.getData() != null) {
                    product = jsonWrapperObject.getData();
                } else {
                    result.setResult(-1, getString(R.string.product_error_loading_failed));
                }
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("ProductAddEditActivity", "productLoad()", e);
                }
                result.setResult(-1, getString(R.string.product_error_loading_failed));
            }
        } else if (response.getStatusCode() == 401 || response.getStatusCode() == 423) {
            result.setErrorCode(-2);
        } else {
            result.setErrorMessage(UiUtils.getErrorMessage(response.getStatusCode(), response.asText(), activity, 108, null));
        }
        runOnUiThread(() -> applyLoadResult(result, view, activity));
    }

    /**
     * Sets up the window and views, then chooses the mode from the intent: "product/new" creates,
     * "product/scan" creates and starts a scan, no deeplink edits the serialized product (or
     * creates if there is none), and another deeplink with an "id" extra loads that article.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "onCreate()");
        }
        // The orientation is locked before super.onCreate, so the screen is not recreated by a
        // rotation while it has in-memory state such as imageFile and removedImages.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        UiUtils.applyWindowSettings(this);
        setContentView(R.layout.activity_product_add_edit);
        AppUtils.setupStatusBar(this);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typefaces.typeface3);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        toolbarTitle.setTextColor(getResources().getColor(R.color.old_toolbar_text));
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }
        // The decimal separator fields are set before bindViews creates the number fields.
        decimalSeparatorText = AppUtils.getDecimalSeparatorString();
        decimalSeparator = AppUtils.getDecimalSeparatorChar();

        bindViews();
        detailsCallback = ProductDetailsActivity.getDetailsCallback();

        Intent intent = getIntent();
        if (intent != null) {
            // fromList defaults to true for every intent. Only the no-deeplink branch replaces it
            // with the "intentFromList" extra.
            fromList = true;
            referer = intent.getStringExtra("referer");
            String deeplink = intent.getStringExtra("deeplink");
            if ("product/new".equals(deeplink)) {
                startNewProduct(toolbarTitle);
            } else if ("product/scan".equals(deeplink)) {
                startNewProduct(toolbarTitle);
                launchEanScan();
            } else if (deeplink == null) {
                fromList = intent.getBooleanExtra("intentFromList", false);
                product = (Product) intent.getSerializableExtra("productDetails");
                if (product != null) {
                    startEditProduct(toolbarTitle);
                } else {
                    startNewProduct(toolbarTitle);
                }
            } else if (intent.hasExtra("id")) {
                String id = intent.getStringExtra("id");
                // An empty id or "0" is treated as a request for a new article.
                if (!id.isEmpty() && !id.equals("0")) {
                    loadProduct(toolbarTitle, id);
                } else {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.wtf("ProductAddEditActivity", "onCreate() => use article new deeplink");
                    }
                    startNewProduct(toolbarTitle);
                }
            } else if (AppLog.isLoggingEnabled()) {
                AppLog.warn("ProductAddEditActivity", "onCreate() => article id not found");
            }
        }
    }

    /**
     * The toolbar's up button closes the screen. When the screen was opened from the list, it
     * first stores navigation target 3 in preferences.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "onOptionsItemSelected()");
        }
        if (item.getItemId() == android.R.id.home) {
            if (fromList) {
                SharedPrefs.putInt("navigationTo", 3, this);
            }
            finish(); // finish activity
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-reads the decimal separator each time the screen returns, and reports an add/edit event
     * to the rating helper.
     */
    @Override
    protected void onResume() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "onResume()");
        }
        super.onResume();
        decimalSeparatorText = AppUtils.getDecimalSeparatorString();
        decimalSeparator = AppUtils.getDecimalSeparatorChar();
        RatingHelper.getInstance().triggerFromActivity(this, RatingEvent.ADD_EDIT);
        if (resumeScanPending) {
            resumeScanPending = false;
            launchEanScan();
        }
    }

    /**
     * Volley failure callback for the next-number and miscellaneous requests. Statuses 401 and 423
     * go to the unauthorized handling; anything else becomes a snackbar message.
     */
    @Override
    public void onRequestError(VolleyError error) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "volleyErrorCallback()");
        }
        hideLoading();

        if (error != null && error.networkResponse != null
                && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 423)) {
            UiUtils.handleUnauthorized(this);
        } else {
            showError(UiUtils.getVolleyErrorMessage(error, this, 108, null));
        }
    }

    /**
     * Volley success callback for the two requests started in create or edit mode. Code 1 sets the
     * item number from "data", and code 4 fills the category and unit pickers and hides the
     * loader. A null body or any other code is ignored.
     */
    public void onSuccessResponse(JSONObject jsonObject, int requestCode) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "getVolleySuccessCallback()");
        }
        if (jsonObject != null) {
            switch (requestCode) {
                case 1:
                    try {
                        numberEdit.setText(jsonObject.getString("data"));
                    } catch (JSONException e) {
                        if (AppLog.isLoggingEnabled()) {
                            AppLog.errorWithThrowable("ProductAddEditActivity", "getVolleySuccessCallback()", e);
                        }
                    }
                    break;
                case 4:
                    JsonWrapperObject<Miscellaneous> jsonWrapperObject = AppUtils.parseMiscellaneous(jsonObject);
                    if (jsonWrapperObject != null) {
                        Miscellaneous miscObject = jsonWrapperObject.getData();
                        categoryEdit.setValues(miscObject.getArticleCategories());
                        unitEdit.setValues(miscObject.getArticleUnits());
                    }
                    hideLoading();
                    break;
            }
        }
    }

    /**
     * A VAT change recalculates the price the user did not edit last. Example: after typing a
     * gross price, changing the rate updates the net field and keeps the gross value.
     */
    @Override
    public void onSelectionChanged(SelectDoubleEditText selectDoubleEditText, Double selectedValue) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "onSelectionChanged()");
        }
        if (selectDoubleEditText == vatRateEdit) {
            if (lastPriceField == sellingPriceEdit) {
                calcGross();
            } else {
                calcNet();
            }
        }
    }

    /**
     * Each price edit records its field as lastPriceField and recomputes the other price. calcBase
     * therefore ends up as the side the user typed in last.
     */
    @Override
    public void onValueChanged(TextInputEditText textInputEditText, boolean userChanged) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "onValueChanged()");
        }
        if (textInputEditText == sellingPriceEdit) {
            lastPriceField = sellingPriceEdit;
            calcGross();
        } else if (textInputEditText == sellingPriceGrossEdit) {
            lastPriceField = sellingPriceGrossEdit;
            calcNet();
        }
    }

    /**
     * Result of the image-source sheet (request 100, action 2). The item's tag picks camera (101)
     * or gallery (102). A data object that is not a ListItem with an int tag is caught and logged.
     */
    @Override
    public void onItemSelected(int request, int action, Object data) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "onDialogResult()");
        }
        if (request == 100 && action == 2) {
            try {
                ListItem listItem = (ListItem) data;
                int dataId = (int) listItem.getTag();
                if (dataId == 101) {
                    addImageFromCamera();
                } else if (dataId == 102) {
                    addImageFromGallery();
                }
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("ProductAddEditActivity", "onDialogResult()", e);
                }
            }
        }
    }

    /**
     * Target of the save thread; it forwards directly to saveArticle.
     */
    private void submitArticle(final String requestUrl, final String requestMethod, final JSONObject requestJson) {
        saveArticle(requestUrl, requestMethod, requestJson);
    }

    @Override
    public void onTagRemoved(String s) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "onItemRemoved()");
        }
    }

    @Override
    public void onTagError(String s) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "onItemError()");
        }
    }

    @Override
    public void onTagAdded(String s) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "onItemAdded(String " + s + ")");
        }
    }

    /**
     * Every tag is accepted, so any EAN text or scan result can be added.
     */
    @Override
    public boolean validateTag(String s) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ProductAddEditActivity", "onItemValidate()");
        }
        return true;
    }

    /**
     * Outcome of a background product load. Success means code 0 and an empty or null message. A
     * code is used for the finish and unauthorized cases, and a message alone (code 0) means "show
     * and stay".
     */
    private static class LoadResult {
        private int code = 0;
        private String message = "";

        public void setResult(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public boolean isSuccess() {
            return code == 0 && (message == null || message.isEmpty());
        }

        /**
         * Code-only failure with an empty message, used for the unauthorized case.
         */
        public void setErrorCode(int code) {
            setResult(code, "");
        }

        /**
         * Message-only failure. The code stays 0, so applyLoadResult shows the message but neither
         * finishes nor logs the user out.
         */
        public void setErrorMessage(String message) {
            setResult(0, message);
        }
    }

}
