/*
 * Drives the screen for adding or editing one line item of an offer, order, delivery note or
 * invoice, chosen by the "intentFrom" extra. onCreate finds the views and reads the intent extras,
 * then onResume refills every field from the current position (or from new-item defaults) and
 * attaches the input watchers. The price, amount and discount fields keep their raw numeric value
 * in the view tag and show formatted text; focus changes and sheet picks copy text into tags and
 * recompute the displayed total. Saving hands the position to the calling editor through
 * ToggleListener, first creating a server article when the switch is on; deleting hands it back
 * through ObjectCallback.
 */
package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.ui.SnackbarHelper;

import app.util.NumberUtils;

import app.callbacks.MessageCallback;
import app.callbacks.ObjectCallback;
import app.callbacks.ToggleListener;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.renrarex.online.core.App;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.view.KnifeSelectionCallback;
import com.renrarex.online.old.components.view.SwitchView;
import com.renrarex.online.old.model.ArticleUnits;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.Miscellaneous;
import com.renrarex.online.old.model.OfferInvPositionPost;
import com.renrarex.online.old.model.PositionMeta;

import app.tax.VatRate;
import app.tax.VatRepository;

import app.request.ProductRequests2;

import app.core.AppUtils;

import io.github.mthli.knife.KnifeText;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLog;

import fonts.Typefaces;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import com.android.volley.VolleyError;

import app.network.BackendRequest;

import app.adapters.BottomSheetAdapter;

import ui.UiUtils;

/**
 * Registers itself as focus listener for the numeric fields, as text watcher for the title and as
 * MessageCallback, whose onMessage retries the number and settings requests once.
 */
public class AddNewArticleActivity extends InvoizBaseActivity implements
        View.OnFocusChangeListener, TextWatcher, MessageCallback {
	
	// widgets
	private EditText edtArticleTitle;
	private EditText edtArticleAvailable;
	private EditText edtUnit;
	private EditText edtPrice;
	private EditText edtVatPercent;
	private EditText edtAmount;
	private EditText edtDiscount;
	private TextView txtArticleInfoHeading;
	private TextView txtInvoicePositionHeading;
	private TextView txtTotal;
	private TextView txtTotalLbl;
	private TextView txtMasterData;
	private KnifeText edtDescription;
	private TextView txtDeleteArticle;
	private TextView txtTitle;
	private RelativeLayout rltvLayout;
	private ScrollView mScrollView;
	private LinearLayout layoutDeleteArticle;
	private TextInputLayout textLayoutTitle;
	private TextInputLayout textLayoutAvailable;
	private TextInputLayout textLayoutUnit;
	private TextInputLayout textLayoutPrice;
	private TextInputLayout textLayoutVatPercent;
	private TextInputLayout textLayoutDiscount;
	private TextInputLayout textLayoutAmount;
    private TextInputLayout textLayoutDescription;
	/**
	 * When checked, saving first creates a server article record through submitArticle; when
	 * unchecked, saveAndFinish stores the item as a custom position.
	 */
	private SwitchView btn_switch;
	private CardView articleSaveMasterRecordCardView;
	/**
	 * Shown while the article-create request runs; hidden again in onArticleSaved, onRequestError
	 * or on a JSON build failure.
	 */
	private CircularProgressView mProgressView;

	// numeric values
	private double mDiscount;

	// string values
	private String referer;
	/**
	 * Filled by handleResponse for request code 101 and sent as "number" when creating an article
	 * or stored in the position metadata.
	 */
	private String mArticleNumber;
	/**
	 * Only the exact value "net" selects the net branches; any other value, including null in
	 * recalculate, is handled as gross.
	 */
	private String priceKind;
	/**
	 * Source key from the intent; it selects the host editor in configureForSource and gates every
	 * branch of removeAndFinish.
	 */
	private String intentFrom_data;

	// others
	private OfferInvPositionPost mPosition;
	/**
	 * Set from the request 102 response; until it arrives, a tap on the unit field opens no sheet.
	 */
	private Miscellaneous miscellaneousData;
	/**
	 * Recomputed in onResume from whether mPosition exists; it controls the stock checks and
	 * whether the first unit is prefilled.
	 */
	private boolean isNewArticle = false;
	private boolean isSmallBusiness;
    private boolean isDeliveryNote;
    /**
     * Guards onMessage so the retry happens at most once per activity.
     */
    private boolean requestedArticleNumberAgain = false;

	// interfaces
	private ToggleListener mToggleListener;
	/**
	 * Receives the position when the user confirms deletion; mToggleListener receives it on save.
	 */
	private ObjectCallback mObjectCallback;

	// text watchers
	private AmountInputWatcher mAmountInputWatcher;
	/**
	 * Kept as fields so the focus handlers can detach them around programmatic setText calls and
	 * reattach them afterwards.
	 */
	private AmountInputWatcher mPriceInputWatcher;
	private PercentInputWatcher mDiscountWatcher;

    /**
     * Set in onCreate and onResume and cleared in onPause and onDestroy, so getInstance returns
     * this activity only between onResume and onPause.
     */
    private static AddNewArticleActivity instance;
	private Button mButton;

	/**
	 * Reads the locale's decimal separator first, then binds every view, and only after that
	 * styles and wires them, because those steps dereference the fields set here.
	 */
	private void findViews() {
        decimalSeparatorText = AppUtils.getDecimalSeparatorString();
        decimalSeparator = AppUtils.getDecimalSeparatorChar();

        mProgressView = findViewById(R.id.id_progress_bar);
		mScrollView = findViewById(R.id.scroll_view_intercepter);
		txtArticleInfoHeading = findViewById(R.id.txt_article_information_heading);
		textLayoutTitle = findViewById(R.id.art_title_text_layout);
		textLayoutAvailable = findViewById(R.id.art_available_text_layout);
		edtArticleTitle = findViewById(R.id.edt_art_title);
		edtArticleAvailable = findViewById(R.id.edt_art_available);
		textLayoutDescription = findViewById(R.id.description_text_layout);
        rltvLayout = findViewById(R.id.rltv_layout);
		edtDescription = findViewById(R.id.edt_description);
		// Gives the rich-text description a custom selection action mode, which is where
		// formatting is applied to the selected text.
		edtDescription.setCustomSelectionActionModeCallback(new KnifeSelectionCallback(this, edtDescription));
		txtInvoicePositionHeading = findViewById(R.id.txt_invoice_position_heading);
		textLayoutAmount = findViewById(R.id.amount_text_layout);
		edtAmount = findViewById(R.id.edt_amount);
		textLayoutUnit = findViewById(R.id.unit_text_layout);
		edtUnit = findViewById(R.id.edt_unit);
        AppUtils.setArrowDownDrawable(edtUnit);

        textLayoutPrice = findViewById(R.id.price_text_layout);
		edtPrice = findViewById(R.id.edt_price);
		textLayoutVatPercent = findViewById(R.id.vat_text_layout);
		edtVatPercent = findViewById(R.id.edt_vat);
        AppUtils.setArrowDownDrawable(edtVatPercent);

		textLayoutDiscount = findViewById(R.id.discount_text_layout);
		edtDiscount = findViewById(R.id.edt_discount);
		txtTotalLbl = findViewById(R.id.txt_total_lbl);
		txtTotal = findViewById(R.id.txt_total);
		btn_switch = findViewById(R.id.btn_switch);
		txtMasterData = findViewById(R.id.txt_add_article_master_data);
		layoutDeleteArticle = findViewById(R.id.layout_btn_delete_article);
        ImageView imgDelete = findViewById(R.id.img_delete);
        imgDelete.setImageResource(R.drawable.delete_red);
		txtDeleteArticle = findViewById(R.id.text_view_delete_article);
		articleSaveMasterRecordCardView = findViewById(R.id.article_save_master_recored_card_view);
        mButton = findViewById(R.id.btn_select_article);

        // Order matters: typefaces, listeners and touch handling all use views that must already
        // be bound above.
        applyTypefaces();
		setListeners();
		setupTouchHandling();
	}

	private void applyTypefaces() {

		txtArticleInfoHeading.setTypeface(Typefaces.labelTypeface);
		textLayoutTitle.setTypeface(Typefaces.labelTypeface);
		textLayoutAvailable.setTypeface(Typefaces.labelTypeface);
		textLayoutAmount.setTypeface(Typefaces.labelTypeface);
		txtMasterData.setTypeface(Typefaces.labelTypeface);
		txtDeleteArticle.setTypeface(Typefaces.labelTypeface);

		edtArticleTitle.setTypeface(Typefaces.inputTypeface);
		edtArticleAvailable.setTypeface(Typefaces.inputTypeface);
		textLayoutDescription.setTypeface(Typefaces.labelTypeface);
		edtDescription.setTypeface(Typefaces.inputTypeface);
		txtInvoicePositionHeading.setTypeface(Typefaces.labelTypeface);
		edtAmount.setTypeface(Typefaces.inputTypeface);
		textLayoutUnit.setTypeface(Typefaces.labelTypeface);
		edtUnit.setTypeface(Typefaces.inputTypeface);
		textLayoutPrice.setTypeface(Typefaces.labelTypeface);
		edtPrice.setTypeface(Typefaces.inputTypeface);
		textLayoutVatPercent.setTypeface(Typefaces.labelTypeface);
		edtVatPercent.setTypeface(Typefaces.inputTypeface);
		textLayoutDiscount.setTypeface(Typefaces.labelTypeface);
		edtDiscount.setTypeface(Typefaces.inputTypeface);
		txtTotalLbl.setTypeface(Typefaces.labelTypeface);
		txtTotal.setTypeface(Typefaces.labelTypeface);
        mButton.setTypeface(Typefaces.labelTypeface);
	}

	/**
	 * Maps the source key to the host editor's singleton, used as both save and delete receiver,
	 * and sets the matching position heading and delete label. An unknown or null source leaves
	 * both callbacks null and the default texts unchanged.
	 */
	private void configureForSource(String source) {

        if ("offerActivity".equals(source)) {

            mToggleListener = OfferAddEditActivity.getInstance();
            mObjectCallback = OfferAddEditActivity.getInstance();

            // set strings
            txtInvoicePositionHeading.setText(getResources().getString(R.string.offer_position));
            txtDeleteArticle.setText(getResources().getString(R.string.delete_article_from_offer));

        } else if ("orderActivity".equals(source)) {

            mToggleListener = OrderAddEditActivity.getInstance();
            mObjectCallback = OrderAddEditActivity.getInstance();

            // set strings
            txtInvoicePositionHeading.setText(getResources().getString(R.string.order_position));
            txtDeleteArticle.setText(getResources().getString(R.string.delete_article_from_order));

        } else if("deliveryNoteActivity".equals(source)) {

            mToggleListener = DeliveryAddEditActivity.getInstance();
            mObjectCallback = DeliveryAddEditActivity.getInstance();

            // set strings
            txtInvoicePositionHeading.setText(getResources().getString(R.string.delivery_note_position));
            txtDeleteArticle.setText(getResources().getString(R.string.delete_article_from_delivery_note));
        }
        else if ("invoiceActivity".equals(source)) {

            mToggleListener = InvoiceAddEditActivity.getInstance();
            mObjectCallback = InvoiceAddEditActivity.getInstance();

            // set strings
            txtInvoicePositionHeading.setText(getResources().getString(R.string.invoice_position));
            txtDeleteArticle.setText(getResources().getString(R.string.delete_article_from_invoice));
        }
	}

	/**
	 * Clearing focus fires onFocusChange for each field, which commits the typed text into the
	 * tags and recalculates before the save reads them.
	 */
	private void clearInputFocus() {
		edtPrice.clearFocus();
		edtDiscount.clearFocus();
		edtAmount.clearFocus();
        edtDescription.clearFocus();
	}

	/**
	 * Hands the unchanged position back through onSelected and closes; the host decides what
	 * removal means. If the source matches none of the four keys, nothing happens and the screen
	 * stays open.
	 */
	private void removeAndFinish() {

		if ("invoiceActivity".equals(intentFrom_data)) {

			mObjectCallback.onSelected(mPosition);
            this.finish();

        } else if ("offerActivity".equals(intentFrom_data)) {

            mObjectCallback.onSelected(mPosition);
			this.finish();

        } else if ("orderActivity".equals(intentFrom_data)) {

            mObjectCallback.onSelected(mPosition);
			this.finish();

        } else if ("deliveryNoteActivity".equals(intentFrom_data)) {

            mObjectCallback.onSelected(mPosition);
			this.finish();
		}
	}

	// Convert net to gross
	private double netToGross(double net) {

		// The VAT text is read at call time, e.g. net 100 with "19%" gives 100 × 1.19 = 119.00
		// after rounding to two decimals.
		double percentage = parseVatPercent(edtVatPercent.getText().toString().trim());

		double gross = net * (1 + (percentage / 100));

		return AppUtils.roundTwoDecimals(gross);
	}

	// Convert gross to net
	private double grossToNet(double gross) {

		// Inverse of netToGross: gross 119 with "19%" gives 119 / 1.19 = 100.00; an empty or
		// unparseable VAT text counts as 0 %, so net equals gross.
		double percentage = parseVatPercent(edtVatPercent.getText().toString().trim());

		double net = gross / (1 + (percentage / 100));

		return AppUtils.roundTwoDecimals(net);
	}

	/**
	 * Runs once from onCreate after findViews. It starts the settings request, reads pricing and
	 * source extras, adapts the layout for small business and delivery notes, and fills the form
	 * when a position was passed; onResume fills the fields again afterwards.
	 */
	private void readIntentExtras() {

		// get extra from intent
		Intent intent = getIntent();
		if (intent != null) {

			// get extras from intent
			referer = intent.getStringExtra("refererValue");

            // fetch miscellaneous settings
            ProductRequests2.fetchNextNumber(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/miscellaneous"), referer, this, 102);
			Serializable positionObject = intent.getSerializableExtra("positionData");
			priceKind = intent.getStringExtra("priceKind");
			mDiscount = intent.getDoubleExtra("discount", 0.0);
			intentFrom_data = intent.getStringExtra("intentFrom");
			isSmallBusiness = intent.getBooleanExtra("isSmallBusiness", false);
			isDeliveryNote = intent.getBooleanExtra("isDeliveryNote", false);

			// Small businesses charge no VAT, so the VAT field is hidden and the discount field
			// loses its padding to take the freed space.
			if (isSmallBusiness) {
				textLayoutVatPercent.setVisibility(View.GONE);
				textLayoutDiscount.setPadding(0, 0, 0, 0);
			}

			// A delivery note carries no prices, so VAT, discount, price and the total row are all
			// hidden.
			if (isDeliveryNote) {
                textLayoutVatPercent.setVisibility(View.GONE);
                textLayoutDiscount.setVisibility(View.GONE);
                textLayoutPrice.setVisibility(View.GONE);
                rltvLayout.setVisibility(View.GONE);
                findViewById(R.id.view_data_btn).setVisibility(View.GONE);
            }

			// get string values
			String remarks = intent.getStringExtra("articleRemarks");

			// configure for current intent
			configureForSource(intentFrom_data);

			if (positionObject instanceof OfferInvPositionPost) {

				isNewArticle = false;
			
				// set position extra
				mPosition = (OfferInvPositionPost)positionObject;

				// Set title
				txtTitle.setText(mPosition.getTitle());
				
				// fill from bundle
				fillFromPosition(mPosition, priceKind == null ? "net" : priceKind, mDiscount);

                // Metadata id 0 marks a custom position not yet linked to an article, so a number
                // is fetched in case the user saves it as a master record.
                if (mPosition.getMetaData().getId() == 0) {
                    requestArticleNumber();
                }

			} else {
				isNewArticle = true;
				// Set title
				txtTitle.setText(getResources().getString(R.string.add_new_article));
			}

			// A non-empty article remark is shown to the user in a dialog as soon as the screen
			// opens.
			if (remarks != null && !"".equals(remarks)) {
                AppUtils.showTextDialog(getResources().getString(R.string.note_to_article), remarks, this);
			}
		}
	}

	private void hideMasterData() {

		// hide views
		txtMasterData.setVisibility(View.GONE);
		btn_switch.setVisibility(View.GONE);
		articleSaveMasterRecordCardView.setVisibility(View.GONE);

	}

	/**
	 * Handles a row tap in the picker sheet by the element's type: plain strings and VAT rates
	 * update the text and recalculate, while an ArticleUnits entry also stores its id in the
	 * field's tag but does not recalculate. The sheet closes in every case.
	 */
	private void onSheetItemPicked(List list, EditText target, BottomSheetDialog sheet,
			AdapterView<?> parent, View view, int position, long id) {

		Object o = list.get(position);
		if (o instanceof String) {
			target.setText((String) o);
			recalculate();
		} else if (o instanceof ArticleUnits) {
			final ArticleUnits au = (ArticleUnits) o;
			target.setText(au.getCaption());
			target.setTag(au.getId());
		}

		// Checked separately from the chain above, so a VatRate is handled even though neither
		// earlier branch matched it.
		if (o instanceof VatRate) {

			final VatRate vatRate = (VatRate) o;
			target.setText(vatRate.getName());

			recalculate();
		}

		sheet.dismiss();
	}
	
	/**
	 * Recomputes and displays the total from the current field state. VAT and discount become
	 * fractions, e.g. "19%" gives 0.19 and a discount tag of "10" gives 0.10. Amount comes from
	 * the field text, while price and discount come from their tags, so the tags must hold
	 * parseable numbers before this runs.
	 */
	private void recalculate() {

		double vatPercent = parseVatPercent(edtVatPercent.getText().toString().trim());
		vatPercent /= 100;

		// get the current discount stored in tag and divide by 100 to convert it to a decimal number
		double discount = Double.parseDouble(edtDiscount.getTag().toString().trim()) / 100;

		// Amount is parsed from its visible text, not its tag, so a locale-formatted amount like
		// "2,50" still counts.
		double amount = edtAmount.getText() == null ? 0 : NumberUtils.parseDouble(edtAmount.getText().toString().trim());
		double price = Double.parseDouble(edtPrice.getTag().toString().trim());
		
		// calculate discount with vat
		if ("net".equals(priceKind)) {
			double discountedPrice = AppUtils.calculatePositionTotals(this, vatPercent, discount, amount, price, mPosition);
			
			// save total
			setTotal(discountedPrice);
		} else {
			double grossTotal = AppUtils.calculatePositionAmounts(vatPercent, discount, amount, price, mPosition);
			
			// save total
			setTotal(grossTotal);
		}

	}

	/**
	 * Builds the JSON body for creating an article from the form and sends it with this activity
	 * as callback. Both net and gross prices are sent, one taken from the price tag and the other
	 * derived through the VAT text.
	 */
	private void submitArticle() {
        // show the progressbar
        UiUtils.setProgressVisible(true, mProgressView, this);

        // create the request object
	    JSONObject request_object = new JSONObject();
	    try {
            request_object.put("number", mArticleNumber);

            // Strips any run of trailing line-break tags in any case or self-closing form, e.g.
            // "Text<br><BR/> " becomes "Text".
            String description = edtDescription.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim();

            request_object.put("description", description);
            request_object.put("title", edtArticleTitle.getText().toString().trim());

            String vatPercent = edtVatPercent.getText().toString().trim();

            // VAT is sent only when the field has text, so an empty field leaves the key out of
            // the request.
            if (!"".equals(vatPercent)) {
                request_object.put("vatPercent", vatPercent);
            }

            request_object.put("unit", edtUnit.getText().toString().trim());

            if (edtPrice.getTag() != null) {

                // Example: net kind, price tag 100 and VAT "19%" send price 100.00, priceGross
                // 119.00 and calculationBase "net".
                if("net".equals(priceKind)) {

                    request_object.put("calculationBase", "net");

                    double netPrice = Double.parseDouble(String.valueOf(edtPrice.getTag()).trim());
                    request_object.put("price", AppUtils.roundTwoDecimals(netPrice));
                    request_object.put("priceGross", netToGross(netPrice));

                } else {

                    request_object.put("calculationBase", "gross");


                    // Example: gross kind, price tag 119 and VAT "19%" send price 100.00,
                    // priceGross 119.00 and calculationBase "gross".
                    double grossPerice = Double.parseDouble(String.valueOf(edtPrice.getTag()).trim());
                    request_object.put("price", grossToNet(grossPerice));
                    request_object.put("priceGross", AppUtils.roundTwoDecimals(grossPerice));

                }
            }

        } catch (JSONException e) {
	        // hide progress
            UiUtils.setProgressVisible(false, mProgressView, this);
            // log exception
            e.printStackTrace();
        }

        // make api request
        ProductRequests2.submitProduct(BackendRequest.joinUrl(App.getResolvedUrl(), "article"), referer, 1, request_object, this);
    }

	/**
	 * Turns the form into a position and hands it to the host editor. A new position gets fresh
	 * metadata: the linked article id and number when the switch is on, otherwise the type
	 * "custom". An existing position is linked to the new article only if it had no article id.
	 */
	private void saveAndFinish() {

		// create position object if not exists
		if(mPosition == null) {
			mPosition = new OfferInvPositionPost();
			PositionMeta meta = new PositionMeta();

			// The title tag holds the id of the article just created by onArticleCreated; without
			// it the metadata keeps no id.
			if (btn_switch.isChecked()) {
                if (edtArticleTitle.getTag() != null) {
                    meta.setId((Long) edtArticleTitle.getTag());
                }
                meta.setNumber(mArticleNumber);
				meta.setType("article");
			} else {
				meta.setType("custom");
			}

			mPosition.setMetaData(meta);

		} else {

			// Only unlinked positions (id 0) are converted, so an item already linked keeps its
			// original article.
			if (btn_switch.isChecked() && mPosition.getMetaData().getId() == 0) {

				mPosition.getMetaData().setId((Long) edtArticleTitle.getTag());
				mPosition.getMetaData().setNumber(mArticleNumber);
				mPosition.getMetaData().setType("article");

			}
		} // metadata and number set

		// set calculationBase to metaData, if not set
		if(mPosition.getMetaData().getCalculationBase() == null) {
			mPosition.getMetaData().setCalculationBase(priceKind);
		}
		
		// Same total calculation as recalculate, repeated so the shown total matches what is
		// saved.
		double vat_percent = parseVatPercent(edtVatPercent.getText().toString().trim());
		vat_percent /= 100;

        // get the current discount stored in tag and divide by 100 to convert it to a decimal number
		double discount = Double.parseDouble(edtDiscount.getTag().toString().trim()) / 100;

        double amount = edtAmount.getText() == null ? 0 : NumberUtils.parseDouble(edtAmount.getText().toString().trim());
        double price = Double.parseDouble(edtPrice.getTag().toString().trim());
		
		// calculate discount with vat
		if ("net".equals(priceKind)) {
			double disPrice = AppUtils.calculatePositionTotals(this, vat_percent, discount, amount, price, mPosition);
			
			// save total
			setTotal(disPrice);
		} else {
			double grossTotal = AppUtils.calculatePositionAmounts(vat_percent, discount, amount, price, mPosition);
			
			// save total
			setTotal(grossTotal);
		}
		
        // Amount is taken from the visible text, parsed above.
        mPosition.setAmount(amount);

		// remove tailing <br>
        String description = edtDescription.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim();
        mPosition.setDescription(description);

        mPosition.setShowDescription(true);
        mPosition.setTitle(edtArticleTitle.getText().toString().trim());
        mPosition.setUnit(edtUnit.getText().toString().trim());

        // set discount percent
        if (edtDiscount.getTag() != null) {
            // The discount tag holds the percent, e.g. "12.345" is stored as 12.35.
            mPosition.setDiscountPercent(AppUtils.roundTwoDecimals(Double.parseDouble(edtDiscount.getTag().toString().trim())));
        }

        // get vat percent
        String vatPercentString = edtVatPercent.getText().toString().trim();

        // VAT is stored as a whole number, so the percent sign is removed first, e.g. "19%"
        // becomes 19.
        if (vatPercentString.contains("%")) {
            vatPercentString = vatPercentString.replaceAll("%", "");
        }

        // set vat percent if not empty
        if (!"".equals(vatPercentString)) {
            // Integer parsing accepts only whole numbers; an empty VAT field leaves the position's
            // VAT unchanged.
            mPosition.setVatPercent(Integer.valueOf(vatPercentString));
        }

		// send to referer
		if ("offerActivity".equals(intentFrom_data)) {

            mToggleListener.onToggle(mPosition, btn_switch.isChecked());

		} else {
            mToggleListener.onToggle(mPosition, btn_switch.isChecked());
		}

		// finish activity
		this.finish();
	}

    /**
     * Reads data.id from the create response into the title tag, where saveAndFinish picks it up;
     * if the id is missing, the save still goes ahead without it.
     */
    private void onArticleCreated(JSONObject json) {
        try {
            long id = json.getJSONObject("data").getLong("id");
            edtArticleTitle.setTag(id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveAndFinish();
    }

    /**
     * Prepares an empty form: a new number request, amount 1.00, price 0 (tag 0.0), the given
     * default discount and a zero total. It is called only after isNewArticle is set true, so the
     * stock field is hidden. The VAT field gets the default rate found for the current time, if
     * any.
     */
    private void setupNewArticleDefaults(double discount) {
        // request article number
        requestArticleNumber();

        edtAmount.setText(NumberUtils.formatDecimal(1, 2));
        edtPrice.setText(AppUtils.formatCurrencyForLocale(0.0, getResources().getConfiguration().locale));
        edtPrice.setTag(0.0);
        edtDiscount.setText(UiUtils.formatPercent(discount, this));
        edtDiscount.setTag(discount);
        txtTotal.setText(UiUtils.formatPrice(0.0));

        textLayoutAvailable.setVisibility(isNewArticle ? View.GONE : View.VISIBLE);

        // If no rate is found, the VAT field keeps whatever text it had.
        final VatRate defaultVatRate = VatRepository.getInstance().findByCode(System.currentTimeMillis(), null);
        if (defaultVatRate != null) {
            edtVatPercent.setText(defaultVatRate.getName());
        }
    }

    /**
     * Creates fresh watchers each time; onResume detaches the old ones first, so a field never
     * carries two of them.
     */
    private void attachWatchers() {

        mAmountInputWatcher = new AmountInputWatcher(edtAmount);
        edtAmount.addTextChangedListener(mAmountInputWatcher);

        mPriceInputWatcher = new AmountInputWatcher(edtPrice);
        edtPrice.addTextChangedListener(mPriceInputWatcher);

        mDiscountWatcher = new PercentInputWatcher(edtDiscount);
        edtDiscount.addTextChangedListener(mDiscountWatcher);
    }

    /**
     * Shared focus logic for the amount field. An empty or lone separator resets to 0. Gaining
     * focus shows the tag as plain editable text, or clears it when 0. Losing focus warns about
     * stock, copies the text into the tag, recalculates and reformats. The watcher is detached
     * around each setText so it does not react to these programmatic changes.
     */
    private void onAmountFocusChanged(EditText editText, AmountInputWatcher textWatcher, boolean hasFocus) {

        String amount = editText.getText().toString().trim();

        // Handles "", "," and "." before any parsing, since none of them is a number.
        if ("".equals(amount) || ",".equals(amount) || ".".equals(amount)) {
            editText.setTag(0.0);
            editText.removeTextChangedListener(textWatcher);
            editText.setText(UiUtils.formatAmount(Double.parseDouble(String.valueOf(editText.getTag()))));
            editText.addTextChangedListener(textWatcher);

            recalculate();

            return;
        }

        // A zero amount becomes an empty field so the user can type without deleting a leading 0.
        if (hasFocus) {
            if (editText.getTag() != null) {

                editText.removeTextChangedListener(textWatcher);

                if (Double.parseDouble(editText.getTag().toString()) == 0)
                    editText.setText("");
                else
                    editText.setText(AppUtils.formatDecimalForLanguage(Double.parseDouble(String.valueOf(editText
                            .getTag()))));

                editText.addTextChangedListener(textWatcher);
            }
        } else {

            try {

                // Warns but does not block when an existing stock-managed item gets an amount
                // above what is available, e.g. 12 entered with 10 available.
                if (!isNewArticle) {
                    if (mPosition.isStockManaged()
                            && Double.valueOf(Double.parseDouble(amount.replace(",", "."))) > mPosition.getAvailable()) {
                        SnackbarHelper.showMessage(this, getString(R.string.attention_about_available_stock)
                                + " " + mPosition.getAvailable());
                    }
                }

                editText.removeTextChangedListener(textWatcher);

                // Commas become periods so the tag parses with Double.parseDouble, e.g. "2,5"
                // becomes "2.5".
                editText.setTag(editText.getText().toString().trim().replace(",", "."));

                // Runs before reformatting, while the text still holds the plain typed number.
                recalculate();

                editText.setText(UiUtils.formatAmount(Double.parseDouble(String.valueOf(editText.getTag()))));
                editText.addTextChangedListener(textWatcher);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Unit and VAT fields act as pickers through clicks, while amount, price and discount are
     * committed on focus change; all clicks go through onClick.
     */
    private void setListeners() {

        edtUnit.setOnClickListener(this);
        edtVatPercent.setOnClickListener(this);
        layoutDeleteArticle.setOnClickListener(this);

        edtAmount.setOnFocusChangeListener(this);
        edtPrice.setOnFocusChangeListener(this);

        edtDiscount.setOnFocusChangeListener(this);

        edtArticleTitle.addTextChangedListener(this);
        mButton.setOnClickListener(this);

    }

	/**
	 * Writes a position into the form. A linked article (nonzero id) hides the master-record
	 * options and stores the id in the title tag. It shows available stock for existing
	 * stock-managed items, fills every field and its tag, then recalculates the total.
	 */
	@SuppressLint("SetTextI18n")
	private void fillFromPosition(OfferInvPositionPost position, String priceKind, double mDiscount) {

        // hide or show masterData

        if(position.getMetaData().getId() != 0) {
            hideMasterData();
            edtArticleTitle.setTag(position.getMetaData().getId());
        } else {
            showMasterData();
        }

        // hide and show on the basis of stock_managed
        if (position.isStockManaged() && !isNewArticle) {
            textLayoutAvailable.setVisibility(View.VISIBLE);
            edtArticleAvailable.setText(NumberUtils.formatDecimal(position.getAvailable(), -2));
        } else {
            textLayoutAvailable.setVisibility(View.GONE);
        }
		
		// set properties
		edtArticleTitle.setText(position.getTitle());
        edtDescription.fromHtml(position.getDescription() == null ? "" : position.getDescription());

        // The position's own discount wins unless it is 0, in which case the default is used, e.g.
        // position 0 and default 5 give "5.0".
        String discount = position.getDiscountPercent() != 0 ? String.valueOf(position.getDiscountPercent()) : String.valueOf(mDiscount);
        edtDiscount.setText(UiUtils.formatPercent(Double.parseDouble(discount), this));
        edtDiscount.setTag(discount);
        edtUnit.setText(position.getUnit());
		edtPrice.setText(UiUtils.formatPrice("net".equals(priceKind) ? position.getPriceNet() : position.getPriceGross()));
		// The tag keeps the unformatted net or gross price matching the price kind, which
		// recalculate and the save read back.
		edtPrice.setTag(String.valueOf("net".equals(priceKind) ? position.getPriceNet() : position.getPriceGross()));
		edtAmount.setText(NumberUtils.formatDecimal(position.getAmount(), 2));

		// set vat text 0% in case of smallbusiness without vat
		// else set vat percentage from the position
		if (isSmallBusiness) {
            edtVatPercent.setText("0%");
        } else {
            edtVatPercent.setText(position.getVatPercent() + getString(R.string.percent_sign));
        }

		// update the total
		recalculate();
	}

	/**
	 * Opens a bottom sheet listing the given items and routes a tap to onSheetItemPicked with the
	 * field to update. The sheet is drawn behind the system bars when a window exists.
	 */
	private void showPickerSheet(EditText target, List<?> list) {

		final BottomSheetDialog vatSheet = new BottomSheetDialog(this);

		if (vatSheet.getWindow() != null)
			vatSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		final View sheetView = View.inflate(this, R.layout.bottom_sheet, null);
		final ListView listView = sheetView.findViewById(R.id.item_list_view);

		listView.setAdapter(new BottomSheetAdapter(this, list));
		// Captures the list, target and sheet, so the same handler serves both the unit and the
		// VAT pickers.
		listView.setOnItemClickListener((parent, view, position, id) -> {
			onSheetItemPicked(list, target, vatSheet, parent, view, position, id);
		});

		vatSheet.setContentView(sheetView);
		vatSheet.show();
	}

	/**
	 * Lets the user choose to store a not-yet-linked position as an article; the save card itself
	 * stays hidden.
	 */
	private void showMasterData() {

        txtMasterData.setVisibility(View.VISIBLE);
        btn_switch.setVisibility(View.VISIBLE);

        articleSaveMasterRecordCardView.setVisibility(View.GONE);
    }
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	/**
	 * Only typing into the focused title field updates the toolbar; an empty title falls back to
	 * the "add new article" text.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (getCurrentFocus() == edtArticleTitle) {
            if ("".equals(s.toString())) {
                txtTitle.setText(getResources().getString(R.string.add_new_article));
            } else {
                txtTitle.setText(s.toString());
            }
        }
	}

    /**
     * Hides progress, then sends 401 or 423 responses to the login screen. Other errors show a
     * message only while the device is online.
     */
    @Override
    public void onRequestError(VolleyError error) {

        // hide the progressbar
        UiUtils.setProgressVisible(false, mProgressView, this);
        if(error != null && error.networkResponse != null
                && (error.networkResponse.statusCode == 401
                || error.networkResponse.statusCode == 423)) {
            // redirect to login
            UiUtils.redirectToLogin(this);
            return;
        }

        if (UiUtils.isOnline(this)) {
            SnackbarHelper.showMessage(this,
                    UiUtils.buildErrorMessage(error, this, 108, null));
        }
    }

    /**
     * Success path of the create request: stores the new id and finishes via onArticleCreated.
     */
    public void onArticleSaved(JSONObject json) {
        onArticleCreated(json);
        // hide the progressbar
        UiUtils.setProgressVisible(false, mProgressView, this);
    }

    /**
     * Removes "%" before parsing, e.g. "19%" gives 19.0. Null, empty or unparseable text gives 0,
     * logging the error when logging is on, so callers never see an exception.
     */
    public double parseVatPercent(String value) {

        double vatPercentage = 0;

        try {

            if (value != null && !value.isEmpty())
                vatPercentage =  Double.valueOf(value.replace("%", ""));

        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("AddNewArticleActivity", "getVatPercentageFromEditText()", e);
            }
        }
        return vatPercentage;
    }

    /**
     * Retries the number request and the settings request, but only on the first message.
     */
    @Override
    public void onMessage(String message) {
        // Once only request the article number
        if(requestedArticleNumberAgain)  return;
        // fetch article number
        requestedArticleNumberAgain = true;

        requestArticleNumber();
        ProductRequests2.fetchNextNumber(BackendRequest.joinUrl(App.getResolvedUrl(),
                "setting/miscellaneous"), referer, this, 102);
    }

    /**
     * Dispatches by request code: 101 stores the article number from "data", and 102 stores the
     * settings. For a new article with a non-empty unit list, it prefills the first unit. Other
     * codes are ignored.
     */
    public void handleResponse(JSONObject json, int requestCode) {

        switch (requestCode) {
            case 101:
                try {

                    mArticleNumber = json.getString("data");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 102: {
                final JsonWrapperObject<Miscellaneous> wrapper = AppUtils
                        .parseMiscellaneous(json);
                if (wrapper != null) {
                    miscellaneousData = wrapper.getData();
                    if (miscellaneousData != null && miscellaneousData.getArticleUnits() != null) {
                        if (miscellaneousData.getArticleUnits().size() > 0 && isNewArticle) {
                            edtUnit.setText(miscellaneousData.getArticleUnits().get(0));
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Clicks within 1000 ms of the last handled one are ignored, then the keyboard is hidden
     * before acting on the picker, delete or save views.
     */
    @Override
	public void onClick(View v) {
		super.onClick(v);

        if((SystemClock.elapsedRealtime() - lastUpdateTime) < 1000){
            return;
        }
        lastUpdateTime = SystemClock.elapsedRealtime();

		// hide keyboard
		UiUtils.hideKeyboard(this);
		
		switch (v.getId()) {
		case R.id.edt_unit:

			if (miscellaneousData != null && miscellaneousData.getArticleUnits() != null) {

                // If the keyboard is still visible, the sheet opens after 250 ms so it appears
                // after the keyboard has closed.
                if(KeyboardVisibilityEvent.INSTANCE.isKeyboardVisible(this)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPickerSheet(edtUnit, miscellaneousData.getArticleUnits());
                        }
                    }, 250);
                } else {
                    showPickerSheet(edtUnit, miscellaneousData.getArticleUnits());
                }

                // Clearing the numeric fields commits their values before the sheet changes unit
                // or VAT.
                edtAmount.clearFocus();
                edtPrice.clearFocus();
                edtDiscount.clearFocus();
            }
			break;
		case R.id.edt_vat:

		    if(KeyboardVisibilityEvent.INSTANCE.isKeyboardVisible(this)) {

                new Handler().postDelayed(() -> showVatPicker(), 250);
            } else {
                showPickerSheet(edtVatPercent,
                        VatRepository.getInstance().getRates());
            }

            edtAmount.clearFocus();
			edtPrice.clearFocus();
			edtDiscount.clearFocus();
			
			break;
			
		case R.id.layout_btn_delete_article:
			// show delete dialog
			showDeleteDialog();

			edtAmount.clearFocus();
			edtPrice.clearFocus();
			edtDiscount.clearFocus();
			
			break;
		
		// Save path for any other view, such as the select button; it has its own second 1000 ms
		// guard.
		default:
			
			if((SystemClock.elapsedRealtime() - lastClickTime) < 1000){
		        return;
		    }
		    lastClickTime = SystemClock.elapsedRealtime();

			// clear current input focus before saving
			clearInputFocus();
			
			edtArticleTitle.setError(null);

			// An empty title blocks saving and moves focus to the title.
			if (TextUtils.isEmpty(edtArticleTitle.getText().toString())) {
				SnackbarHelper.showMessage(this, R.string.article_title_field_required);
				edtArticleTitle.requestFocus();
			} else {

				// Creating a master record needs the network, so offline saving with the switch on
				// only shows a message.
				if (btn_switch.isChecked()) {
					if (UiUtils.isOnline(this)) {
						submitArticle();
					} else {
                        SnackbarHelper.showMessage(this, R.string.no_internet_connection);
					}
				} else {
					saveAndFinish();
				}

			}
			break;
		}
	}

	/**
	 * Locks the orientation, sets the layout and publishes the instance, then binds views and
	 * reads extras. If an existing item is stock managed with nothing left, it warns at once.
	 */
	@SuppressLint({ "InflateParams", "WrongConstant", "SourceLockedOrientationActivity" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// lock the current orientation
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        super.onCreate(savedInstanceState);
		UiUtils.setupWindow(this);

		setContentView(R.layout.activity_add_new_article);

        instance = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Must be found before readIntentExtras, which sets the toolbar title.
		txtTitle = findViewById(R.id.toolbar_title);
		txtTitle.setTypeface(Typefaces.labelTypeface);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(null);
        }

        // findViews must run before readIntentExtras, which reads and hides the views it binds.
        findViews();
		readIntentExtras();

        // amount available zero or less and stock managed then show snackbar.
		if(!isNewArticle) {
            if(mPosition.isStockManaged() && mPosition.getAvailable() <= 0) {
                // show message layout
                SnackbarHelper.showMessage(this, getString(R.string.attention_about_available_stock)
                        + " " + mPosition.getAvailable());
            }
        }
	}

    /**
     * Clears the static reference so no one can reach the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Commits typed values into the tags and reformats them, following the same pattern as
     * onAmountFocusChanged for amount, discount and price. Each programmatic setText runs with its
     * watcher detached.
     */
    @Override
	public void onFocusChange(View v, boolean hasFocus) {
		final int id = v.getId();
		
		switch (id) {
		case R.id.edt_amount:
			
			onAmountFocusChanged(edtAmount, mAmountInputWatcher, hasFocus);
			break;
		case R.id.edt_discount:

			String discount = edtDiscount.getText().toString().trim();

			// Only an empty discount is reset to 0 here; a lone separator reaches the parsing
			// below.
			if ("".equals(discount)) {
				edtDiscount.setTag(0.0);
				edtDiscount.removeTextChangedListener(mDiscountWatcher);
				edtDiscount.setText(UiUtils.formatPercent(Double.parseDouble(String.valueOf(edtDiscount.getTag())), this));
				edtDiscount.addTextChangedListener(mDiscountWatcher);

				// Set total of item
				recalculate();

				break;
			}

			if (hasFocus) {
				if (edtDiscount.getTag() != null) {

					edtDiscount.removeTextChangedListener(mDiscountWatcher);

					// A zero discount becomes empty on focus so it can be typed fresh; otherwise
					// the tag is shown in locale form.
					if (Float.parseFloat(edtDiscount.getTag().toString()) == 0)
						edtDiscount.setText("");
					else
						edtDiscount.setText(AppUtils.formatDecimalForLanguage(Double.parseDouble(String
								.valueOf(edtDiscount.getTag()))));

					edtDiscount.addTextChangedListener(mDiscountWatcher);
				}

			} else {
				
				// Commas become periods so the tag parses, e.g. "7,5" becomes "7.5" before it is
				// shown as a percent.
				edtDiscount.setTag(edtDiscount.getText().toString().replace(",", "."));

				edtDiscount.removeTextChangedListener(mDiscountWatcher);

				edtDiscount.setText(UiUtils.formatPercent(Double.parseDouble(String.valueOf(edtDiscount.getTag())), this));
				edtDiscount.addTextChangedListener(mDiscountWatcher);

				// Set total of item
				recalculate();
			}
			break;

		case R.id.edt_price:

			String price = edtPrice.getText().toString().trim();

			// An empty or lone-separator price resets the tag to 0.0 and shows 0 in locale number
			// format.
			if ("".equals(price) || ",".equals(price) || ".".equals(price)) {
				edtPrice.setTag(0.0);
				edtPrice.removeTextChangedListener(mPriceInputWatcher);
				edtPrice.setText(AppUtils.formatNumberForLocale(Double.parseDouble(String.valueOf(edtPrice.getTag())), getResources().getConfiguration().locale));
				edtPrice.addTextChangedListener(mPriceInputWatcher);

				// Set total of item
				recalculate();

				break;
			}

			// A zero price becomes empty on focus; otherwise the tag is shown in locale number
			// format without currency.
			if (hasFocus) {
				if (edtPrice.getTag() != null) {

					edtPrice.removeTextChangedListener(mPriceInputWatcher);

					if (Double.parseDouble(edtPrice.getTag().toString()) == 0)
						edtPrice.setText("");
					else
						edtPrice.setText(AppUtils.formatNumberForLocale(Double.parseDouble(String
								.valueOf(edtPrice.getTag())), getResources().getConfiguration().locale));

					edtPrice.addTextChangedListener(mPriceInputWatcher);
				}

			} else {

				edtPrice.removeTextChangedListener(mPriceInputWatcher);
				// The tag is set before recalculate reads it, and the text is only turned into
				// currency formatting afterwards.
				edtPrice.setTag(AppUtils.formatNumber(Double.parseDouble(edtPrice.getText().toString().replace(",", "."))));
				
				// Set total of item
				recalculate();

				edtPrice.setText(AppUtils.formatCurrencyForLocale(Double.parseDouble(String.valueOf(edtPrice.getTag())), getResources().getConfiguration().locale));
				edtPrice.addTextChangedListener(mPriceInputWatcher);

			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The toolbar's up arrow closes the screen without saving.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int menuItemId = item.getItemId();
		
		switch (menuItemId) {
		
		case android.R.id.home:
			
			// Navigate back
			this.finish();
			
			return true;
			
		default:
			
			return super.onOptionsItemSelected(item);
		}
		
	}
	
	/**
	 * Unpublishes the instance and commits any field still being edited.
	 */
	@Override
	protected void onPause() {
		super.onPause();
        instance = null;
		
		edtPrice.clearFocus();
        edtDiscount.clearFocus();
        edtAmount.clearFocus();
	}
	
	/**
	 * Rebuilds the whole form on every resume, from mPosition or from new-item defaults. Watchers
	 * are detached first so the fill does not trigger them, and reattached at the end.
	 */
	@Override
	protected void onResume() {
		super.onResume();

        instance = this;

        edtAmount.removeTextChangedListener(mAmountInputWatcher);
        edtPrice.removeTextChangedListener(mPriceInputWatcher);
        edtDiscount.removeTextChangedListener(mDiscountWatcher);

        // Re-read in case the locale changed while paused.
        decimalSeparatorText = AppUtils.getDecimalSeparatorString();
        decimalSeparator = AppUtils.getDecimalSeparatorChar();

        // position exists
        if(mPosition != null) {

            // A position held from the intent, or kept from before the pause, makes this an edit
            // of an existing item.
            isNewArticle = false;

            // Set title
            txtTitle.setText(mPosition.getTitle());

            // fill from bundle
            fillFromPosition(mPosition, priceKind == null ? "net" : priceKind, mDiscount);

        } else {

            isNewArticle = true;

            // Set title
            txtTitle.setText(getResources().getString(R.string.add_new_article));

            setupNewArticleDefaults(mDiscount);
        }

        // Attached last so none of the fills above reach the watchers.
        attachWatchers();
	}
	
	// Alert dialog for delete article
	public void showDeleteDialog() {

		// Asks for confirmation before handing the position back for removal; the dialog cannot be
		// dismissed without choosing a button.
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				this, R.style.MyDialogTheme);
		dialogBuilder.setTitle(AppUtils.createTitleSpan(getResources().getString(R.string.alert), this));

		// layout display
		final View view = LayoutInflater.from(this).inflate(R.layout.knife_text_view, null);

		final KnifeText txtView = view.findViewById(R.id.txt_remarks);
        txtView.fromHtml(getResources().getString(R.string.do_you_want_delete_selected_article));
        txtView.setTypeface(Typefaces.inputTypeface);

        dialogBuilder.setView(view);
		// The confirm button calls removeAndFinish, which may close the activity before the dialog
		// is cancelled.
		dialogBuilder.setCancelable(false).setPositiveButton(getResources().getString(
				R.string.clear), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
                removeAndFinish();
				dialog.cancel();
			}
		});

		dialogBuilder.setCancelable(false).setNegativeButton(
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		final AlertDialog dialog = dialogBuilder.create();
		dialog.show();

        // Buttons are styled after show(), with the confirm button in red and cancel in light
        // blue.
        AppUtils.styleDialogButtons(dialog, this);

        Button clearButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        clearButton.setTypeface(Typefaces.labelTypeface);
        clearButton.setTextColor(UiUtils.getColorCompat(this, R.color.red));

        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setTypeface(Typefaces.labelTypeface);
        cancelButton.setTextColor(UiUtils.getColorCompat(this, R.color.light_blue));

	}

    // Getter for activity instance
    public static AddNewArticleActivity getInstance() {
        // Returns null unless the activity is between onResume and onPause.
        return instance;
    }

    /**
     * The response arrives in handleResponse with code 101 and sets mArticleNumber.
     */
    private void requestArticleNumber() {
        ProductRequests2.fetchNextNumber(BackendRequest.joinUrl(App.getResolvedUrl(), "article/number"), referer, this, 101);
    }

    /**
     * Used by the delayed VAT picker so the rates are read when the sheet opens.
     */
    private void showVatPicker() {
        showPickerSheet(edtVatPercent, VatRepository.getInstance().getRates());
    }

    // hide the keyboard and clear focus when touching outside the focused view
    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchHandling() {
        // On a touch-down outside the focused view's screen bounds, it hides the keyboard and
        // clears focus, which commits the field through onFocusChange.
        mScrollView.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if (getCurrentFocus() != null && getCurrentFocus().isFocused()) {
                    Rect bounds = new Rect();
                    getCurrentFocus().getGlobalVisibleRect(bounds);
                    if (!bounds.contains((int) e.getRawX(), (int) e.getRawY())) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        getCurrentFocus().clearFocus();
                    }
                }
            }
            // Returns false so the scroll view still handles the touch.
            return false;
        });
    }

    /**
     * Every total shown on screen goes through this single formatter.
     */
    private void setTotal(double value) {
        txtTotal.setText(UiUtils.formatPrice(value));
    }
}
