/*
 * Shows one invoice, or one cancellation or credit note, on a detail screen and runs the actions
 * on it: completing (locking), registering payments, cancelling, deleting, crediting, printing,
 * mailing, reminders and auto dunning. Data comes in through updateDetail or onResume, which
 * choose documentUrl and dunningTag and request the document. onDataResponse then stores the
 * result as invoice or as cancelledInvoice and calls setDataOnUi or setCancellationDataOnUi to
 * fill the views bound in bindViews. setDataOnUi draws a four-step stepper from the invoice
 * history, fills the booking and reminder rows, and may send a dunning request whose answer goes
 * to parseReminders. Click handlers open dialogs whose confirm callbacks send requests; the
 * results return through onRequestSuccess, onRequestFailed, onAutoDunningResponse and the
 * byte-array Volley listener that writes and prints the pdf.
 */
package com.renrarex.online.old.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import app.account.PermissionHelper;
import app.account.Session;
import app.network.BackendRequest;
import app.request2.AccountDetailRequests;
import app.callbacks.ObjectActionListener;
import constants.AppConstants;
import app.core.AppUtils;
import app.core.ByteArrayRequest;
import app.util.HtmlText;
import app.log.AppLog;
import app.navigation3.NavigationHelper;
import app.prefs.SharedPrefs;
import app.print.PrintUtils;
import app.feedback.RatingEvent;
import app.feedback.RatingHelper;
import app.request.InvoiceDetailsRequests;
import app.request.InvoiceRequest;
import app.request.InvoiceRequests;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.renrarex.online.core.App;
import com.renrarex.online.core.preview.PreviewData;
import com.renrarex.online.old.AddPaymentActivity;
import com.renrarex.online.old.CustomerDetailsActivity;
import com.renrarex.online.old.DeliveryDetailsActivity;
import com.renrarex.online.old.InvoiceDetailsActivity;
import com.renrarex.online.old.OrderDetailsActivity;
import com.renrarex.online.old.components.view.SwitchView;
import com.renrarex.online.old.model.AccountBank;
import com.renrarex.online.old.model.Booking;
import com.renrarex.online.old.model.CancelledInvoice;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.Dunning;
import com.renrarex.online.old.model.DunningType;
import com.renrarex.online.old.model.History;
import com.renrarex.online.old.model.InfoSectionCustomField;
import com.renrarex.online.old.model.Invoice;
import com.renrarex.online.old.model.InvoiceDetails;
import com.renrarex.online.old.model.JsonWrapperData;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.LetterElements;
import com.renrarex.online.old.model.RelatedTransaction;
import com.renrarex.online.subscription.fragment.SubscriptionsFragment;

import fonts.Typefaces;

import io.github.mthli.knife.KnifeText;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ui.UiUtils;

/**
 * The fragment acts as click handler, as ObjectActionListener, and as Volley success and error
 * listener for the pdf bytes. The request helpers also call it back through onDataResponse,
 * onRequestSuccess, onRequestFailed, onAutoDunningResponse, onSubDetailsResponse and onEmailSent.
 * Fields such as invoice, dunningTag, progressIndicator, sendSwitch and the send and reminder
 * dialogs come from InvoiceBaseFragment and are read and written here freely.
 */
public class InvoiceDetailsFragment extends InvoiceBaseFragment implements View.OnClickListener, ObjectActionListener, Response.Listener<byte[]>, Response.ErrorListener {

	
	/**
	 * Base URL of the shown document: the resolved server URL joined with "invoice" or
	 * "cancellation" and an id. downloadPdf appends "/document" to it, and reloads reuse it. It is
	 * set in setDataIfObjectNotNull, in updateDetail (only while nothing is loaded), in onResume
	 * and on a tap of the cancellation number.
	 */
	private String documentUrl;
	/**
	 * Queue used only for the pdf byte download. It is created on the first loadPdfFromPath call,
	 * reused after that, and stopped and set to null in onDestroy, so a later download builds a
	 * new one.
	 */
	private com.android.volley.RequestQueue pdfQueue;
	
	
	/**
	 * The delete-or-cancel dialog from showDeleteOrCancelDialog. The tab listener, the checkbox
	 * listener, dismissAbortDialog and submitCancellation all reach its buttons through this
	 * field, so they rely on that dialog having been created.
	 */
	private AlertDialog confirmDialog;
	/**
	 * Stepper texts: startedAt, finishedOn, sentAt and paidOn hold the dates of steps one to four,
	 * and each has a label of the same name. The label colors show which step is active.
	 */
	private TextView paidOnLabel;
	private TextView finishedOnLabel;
	private TextView startedAtLabel;
	private TextView sentAtLabel;
	private TextView paidOn;
	private TextView finishedOn;
	private TextView startedAt;
	private TextView sentAt;
	private TextView receivedPaymentsLabel;
	/**
	 * Letter elements that came with the last invoice data response. They are stored next to the
	 * invoice in onDataResponse and returned by getLetterElements.
	 */
	protected LetterElements letterElements;
	/**
	 * Status text above the stepper. The show*State methods, setPaidStepState and the overdue
	 * branch of setDataOnUi each overwrite it in that order, so the last writer decides the text
	 * shown.
	 */
	private TextView stateLabel;
	/**
	 * Row for the first related transaction. The row's tag holds the transaction type string and
	 * the type view's tag holds the transaction id. Both are set in setInvoiceDeliveryNotes and
	 * read by onClick and openLinkedTransaction.
	 */
	private RelativeLayout firstTransactionLayout;
	private TextView firstTransactionDate;
	private TextView firstTransactionType;
	private TextView firstTransactionNumber;
	/**
	 * Second related-transaction row, with the same tag layout as the first; further transactions
	 * get no row.
	 */
	private RelativeLayout secondTransactionLayout;
	private TextView secondTransactionDate;
	private TextView secondTransactionType;
	private TextView secondTransactionNumber;
	/**
	 * Id stored by the last updateDetail call that had an id other than -1. onResume,
	 * onActivityResult and the cancel and credit success paths build their reload URLs from it. It
	 * holds 0 until updateDetail stores an id.
	 */
	private long invoiceId;
	/**
	 * Loaded cancellation or credit note. setCancellationDataOnUi, openPreview and the
	 * cancellation-number click use it when no invoice is loaded.
	 */
	private CancelledInvoice cancelledInvoice;
	private RelativeLayout customerLayout;
	private RelativeLayout itemDetailsLayout;
	private TextView customerName;
	private TextView invoiceAmount;
	private TextView accountNumber;
	private TextView date;
	private TextView dueDate;
	private TextView outstandingAmount;
	private KnifeText remarksText;
	/**
	 * Holds one inflated row per booking. setBookingRows empties it before adding rows, so a
	 * repeated refresh does not stack rows.
	 */
	private LinearLayout receivedPaymentContainer;
	private View deliveryNotesDivider;
	/**
	 * Holds one inflated row per reminder; setRemindersOnView empties it before filling it.
	 */
	private LinearLayout remindersContainer;
	private TextView cancelNumber;
	/**
	 * The four step circles and the three lines between them. Line n is colored when step n+1
	 * becomes the active step: line one with step two, line two with step three, line three with
	 * step four.
	 */
	private ImageView stepCircleOne;
	private ImageView stepCircleTwo;
	private ImageView stepCircleThree;
	private ImageView stepCircleFour;
	private View stepLineOne;
	private View stepLineTwo;
	private View stepLineThree;
	/**
	 * Wrapper of the delete/cancel button. It is hidden for cancelled and credited documents and
	 * for paid or partly paid documents of type invoice, where the credit layout is shown instead.
	 */
	private View deleteLayout;
	private TextView deleteText;
	/**
	 * Null before onCreateView and after onDestroy; getInstance callers must handle null.
	 */
	private static InvoiceDetailsFragment instance;
	/**
	 * Icon of the add-payments button. setDataOnUi sets it to a money icon for locked, unpaid,
	 * sent or printed invoices and to a white-tinted check icon for unlocked ones.
	 */
	private ImageView moneyImage;
	private ImageView creditImage;
	private TextView registerPaymentText;
	private TextView creditText;
	/**
	 * Set once a downloaded pdf has been written and handed to printing. The next onResume with an
	 * invoice loaded clears it and reloads once, so returning from the print screen refreshes the
	 * data.
	 */
	private boolean pdfSaved;
	private TextView dateLabel;
	private TextView dueDateLabel;
	private TextView cancelNumberLabel;
	private LinearLayout printMailLayout;
	/**
	 * Reminder list from the dunning response. It is null until parseReminders stores one, and
	 * setRemindersOnView does nothing while it is null.
	 */
	private List<Dunning> dunnings;
	private CardView remindersCard;
	private CardView deliveryNotesCard;
	private CardView autoDunningCard;
	private CardView reminderCard;
	private Button createReminderButton;
	private TextView reminderText;
	/**
	 * When true, onResume refetches the document instead of checking pdfSaved; downloadPdf clears
	 * it.
	 */
	private boolean needsReload;
	private LinearLayout addPaymentsLayout;
	private ImageButton customerArrowButton;
	private CardView remarksCard;
	private CardView receivedPaymentCard;
	private CardView creationCard;
	private TextView customFieldOneLabel;
	private TextView customFieldOneValue;
	private TextView customFieldTwoLabel;
	private TextView customFieldTwoValue;
	private TextView customFieldThreeLabel;
	private TextView customFieldThreeValue;
	/**
	 * Clearing and cash-journal accounts taken from the banking response and handed to
	 * AddPaymentActivity. The list is created in onCreateView and refilled in place by
	 * parseBankData.
	 */
	private ArrayList<AccountBank> bankAccounts;

	private View creditLayout;

	private LinearLayout creditsLayout;

	/**
	 * Preference key under which openLinkedTransaction saves a marker before it opens an order or
	 * delivery note.
	 */
	private final String actionBarTitleKey = "actionBarTitle";
	private final String deliveryNoteKey = "deliveryNote";
	private final String orderKey = "order";
	
	private LinearLayout deleteButtonLayout;
	
	/**
	 * Sum of the booking amounts from the last setBookingRows run. The payment screen receives
	 * totalGross minus this value as the open amount. Example: gross 119.00 with bookings of 50.00
	 * and 19.00 leaves 50.00.
	 */
	private double receivedTotal = 0;
	/**
	 * elapsedRealtime of the last click onClick accepted; a click less than 1000 ms later is
	 * dropped. Example: if a click was accepted at 5000, a tap at 5600 is ignored and one at 6000
	 * passes.
	 */
	private long lastClickTime = 0;
	/**
	 * This is kept in a field so that setSwitchBtnListener can detach and reattach the same
	 * listener.
	 */
	SwitchView.SwitchStateListener autoDunningListener = isChecked -> onSwitchStateChange(isChecked);

	/**
	 * Public no-argument constructor, which the framework needs to recreate fragments; it only
	 * logs.
	 */
	public InvoiceDetailsFragment() {
		// Every debug call in the class sits behind isLoggingEnabled, so its message, such as the
		// formatted string in parsePdfUrl, is not built while logging is off.
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "InvoiceDetailsFragment()");
		}
	}

	/**
	 * This method draws a blank circle for the given step and colors its label
	 * and the connecting line as active
	 */
	private void blankCircleAndSetColorOnLbl(ImageView imageCircle,
											 TextView textLabel, View stepper) {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "blankCircleAndSetColorOnLbl()");
		}
		
		// The drawable is set first and then read back with getCurrent, so the color applies to
		// the drawable the view now shows. The cast requires blank_circle to resolve to a
		// GradientDrawable, or to a container whose current state is one; otherwise it throws.
		imageCircle.setBackgroundResource(R.drawable.blank_circle);
		stepper.setBackgroundColor(UiUtils.getColor(getActivity(), R.color.light_blue));
		textLabel.setTextColor(UiUtils.getColor(getActivity(), R.color.light_blue));
		GradientDrawable image =  (GradientDrawable) imageCircle.getBackground().getCurrent();
		image.setColor(UiUtils.getColor(getActivity(), R.color.light_blue));
	}

	/**
	 * This method displays the invoice fields in the form of a stepper on the basis
	 * of various conditions
	 */
	private void showStepper() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "showStepper()");
		}
		try {
			// The add-payments background is tinted again before the steps run, because
			// disablePaymentButton or earlier states may have changed that button. The cast
			// requires the background to be a GradientDrawable.
			GradientDrawable image =  (GradientDrawable) addPaymentsLayout.getBackground();
			image.setColor(UiUtils.getColor(getActivity(), R.color.light_blue));
			// The four show methods run in step order. Later ones overwrite stateLabel and refill
			// earlier circles, so reordering them changes the final look.
			showStartedAtState();
			showFinishedOnState();
			showSentAtState();
			showPaidOnState();
		} catch (Exception e) {
			// Any exception, such as get(-1) when a state has no matching history entry or a null
			// state reaching equals, is logged. The remaining steps are then left as they were.
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("InvoiceDetailsFragment", "showStepper()", e);
			}
		}
	}

	/** This method hides the payment button if the invoice is cancelled or is credited */
	private void disablePaymentButton() {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "disablePaymentButton()");
		}
		
		addPaymentsLayout.setVisibility(View.GONE);
	}

	/**
	 * This method fills the circle view of a step with the given color
	 * and greys out its label
	 */
	private void fillCircleAndGreyedLblView(ImageView imageCircle,
											TextView textLabel, int statusColorId) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "fillCircleAndGreayedLblView()");
		}
		// The filled circle is tinted in fill and in a 1 pixel stroke of the same color, so no
		// outline of another color shows.
		imageCircle.setBackgroundResource(R.drawable.filled_circle);
		GradientDrawable image =  (GradientDrawable) imageCircle.getBackground().getCurrent();
		image.setColor(UiUtils.getColor(getActivity(), statusColorId));
		image.setStroke(1, UiUtils.getColor(getActivity(), statusColorId));
		// The label always turns black here. Callers that want a colored label, such as the dunned
		// and settled states, recolor it after this call.
		textLabel.setTextColor(UiUtils.getColor(getActivity(), R.color.h2_list_lbl_black));
	}

	/** 
	 * This method requests the pdf at the given path. The downloaded bytes are
	 * passed to {@link #onResponse(byte[])}
	 */
	private void loadPdfFromPath(String pdfPath) {
		// The path from the server is joined to the resolved base URL. The fragment is passed as
		// both listeners, so the bytes arrive in onResponse and failures in onErrorResponse.
		ByteArrayRequest request = new ByteArrayRequest(0, BackendRequest.joinUrl(App.getResolvedUrl(), pdfPath), this, this, getActivity());

		// Built once with the application context and a HurlStack, then reused for later downloads
		// until onDestroy stops it.
		if (pdfQueue == null)
			pdfQueue = com.android.volley.toolbox.Volley.newRequestQueue(requireContext().getApplicationContext(), new com.android.volley.toolbox.HurlStack());
		pdfQueue.add(request);
	}
	
	/**
	 * Returns the fragment that last ran onCreateView; if several instances are alive, the most
	 * recent one is returned.
	 */
	public static InvoiceDetailsFragment getInstance() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "getInstance()");
		}
		
		return instance;
	}


	/**
	 * This method requests the path of the pdf document of the invoice
	 */
	private void downloadPdf() {
		// This is the first of two steps. This request asks for the document path (subUrl "pdf",
		// code 0), onDataResponse passes it to parsePdfUrl, and that method queues the byte
		// download. onResponse or onErrorResponse later closes the loading dialog opened here.
		needsReload = false;
		showLoadingDialog();

		UiUtils.setLoading(true, progressIndicator, getActivity());
		// documentUrl must already be set by setDataIfObjectNotNull, updateDetail or onResume.
		// Otherwise Java string concatenation builds the URL from the text null.
		InvoiceRequest.getInvoiceDetails("pdf", documentUrl + "/document", dunningTag, this,
				getActivity(), 0);
	}

	/** Returns the Api Url to get the Bank Account data of the user */
	private String getBankAccountUrl() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "getUrl()");
		}
		// Requested with subUrl "banking" and code 7, which onDataResponse routes to
		// parseBankData.
		return BackendRequest.joinUrl(App.getResolvedUrl(), "banking/bankaccount");
	}

	/** Shows the second step "finishedOn" either active or inactive */
	private void showFinishedOnState() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "showFinishedOnState()");
		}
		
		// contains and indexOf both go through History.equals, so new History("locked") only
		// serves as a search key. It must compare equal to the server entry for step two to light
		// up.
		if (invoice.getHistory().contains(new History("locked"))) {
			stateLabel.setText(getString(R.string.open));
			fillCircleAndGreyedLblView(stepCircleOne, startedAtLabel, R.color.light_blue);
			// indexOf is repeated to read the date of the matching entry. If there are several
			// locked entries, the first one's date is shown.
			finishedOn.setText(UiUtils.formatTimestamp(invoice.getHistory().get(invoice.getHistory().indexOf(new History("locked"))).getDate()));
			blankCircleAndSetColorOnLbl(stepCircleTwo, finishedOnLabel, stepLineOne);
		} else {
			// Without a locked entry the invoice counts as a draft: line one and step two turn
			// grey, and step one keeps the colors showStartedAtState gave it.
			stateLabel.setText(getString(R.string.draft));
			stepLineOne.setBackgroundColor(UiUtils.getColor(getActivity(), R.color.light_grey_c));
			finishedOnLabel.setTextColor(UiUtils.getColor(getActivity(), R.color.h2_list_lbl_black));
			fillCircleAndGreyedLblView(stepCircleTwo, finishedOnLabel, R.color.shapes_bg_color_grey);
		}
	}

	/** This method shows the last active or inactive step depending on the
	 * invoice is paid or not
	 */
	private void showPaidOnState() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "showPaidOnState()");
		}
		
		// States are checked in the order dunned, cancelled, credited, paid, partiallyPaid. Any
		// other state, such as draft or locked, greys line three and step four. The last two
		// checks call equals on the state itself, so a null state throws, and showStepper catches
		// and logs it.
		if ("dunned".equals(invoice.getState())) {
			// A dunned state without a dunned history entry leaves step four as it was.
			if (invoice.getHistory().contains(new History("dunned"))) {
				setPaidStepState(getString(R.string.overdue_status),
						UiUtils.formatTimestamp(invoice.getHistory().get(invoice.getHistory().indexOf(new History("dunned"))).getDate()),
						getString(R.string.dunned),
						R.color.green_color);
				// setPaidStepState has just drawn step four green. The next three calls recolor
				// the circle, date and label red, so the overdue look wins over the green fill.
				fillCircleAndGreyedLblView(stepCircleFour, paidOnLabel, R.color.red);
				paidOn.setTextColor(UiUtils.getColor(getActivity(), R.color.red));
				paidOnLabel.setTextColor(UiUtils.getColor(getActivity(), R.color.red));

			}

		} else if("cancelled".equals(invoice.getState())) {

			// Cancelled and credited reuse the settled-step layout in light blue and also hide the
			// payment button. The cancelled branch needs a cancelled history entry, or get(-1)
			// throws.
			setPaidStepState(getString(R.string.canceled),
					UiUtils.formatTimestamp(invoice.getHistory().get(invoice.getHistory().indexOf(new History("cancelled"))).getDate()),
					getString(R.string.canceled),
					R.color.light_blue);

			disablePaymentButton();

		} else if("credited".equals(invoice.getState())) {

			setPaidStepState(getString(R.string.credited),
					UiUtils.formatTimestamp(invoice.getHistory().get(invoice.getHistory().indexOf(new History("credited"))).getDate()),
					getString(R.string.credited),
					R.color.light_blue);

			disablePaymentButton();

		} else if(invoice.getState().equals("paid")) {
			// A paid invoice shows its paid date in green.
			setPaidStepState(getString(R.string.paid),
					UiUtils.formatTimestamp(invoice.getHistory().get(invoice.getHistory().indexOf(new History("paid"))).getDate()),
					getString(R.string.paid_on),
					R.color.green_color);

		} else if (invoice.getState().equals("partiallyPaid")) {
			// Unlike the settled states, step four is drawn as the active blank circle with line
			// three colored. The padding is also different: 0 on the label and 2 pixels on the
			// right of the date.
			stateLabel.setText(getString(R.string.partly_paid));
			paidOnLabel.setText(getString(R.string.partly_paid_abr));
			paidOnLabel.setPadding(0, 0, 0, 0);
			paidOn.setPadding(0, 0, 2, 0);
			paidOn.setText(UiUtils.formatTimestamp(invoice.getHistory().get(invoice.getHistory().indexOf(new History("partiallyPaid"))).getDate()));
			stepLineTwo.setBackgroundColor(UiUtils.getColor(getActivity(), R.color.light_blue));
			stepLineThree.setBackgroundColor(UiUtils.getColor(getActivity(), R.color.light_blue));
			fillCircleAndGreyedLblView(stepCircleOne, startedAtLabel, R.color.light_blue);
			fillCircleAndGreyedLblView(stepCircleTwo, finishedOnLabel, R.color.light_blue);
			// Step three is blue if the history has a sent or a printed entry, otherwise grey, as
			// in setPaidStepState.
			if (invoice.getHistory().contains(new History("sent")) || invoice.getHistory().contains(new History("printed"))) {
				fillCircleAndGreyedLblView(stepCircleThree, sentAtLabel, R.color.light_blue);
			} else {
				fillCircleAndGreyedLblView(stepCircleThree, sentAtLabel, R.color.shapes_bg_color_grey);
			}
			blankCircleAndSetColorOnLbl(stepCircleFour, paidOnLabel, stepLineThree);
		} else {
			// Without a final state, step four and line three stay grey.
			stepLineThree.setBackgroundColor(UiUtils.getColor(getActivity(), R.color.light_grey_c));
			fillCircleAndGreyedLblView(stepCircleFour, paidOnLabel, R.color.shapes_bg_color_grey);
		}
	}

	/**
	 *
	 * @param stateText specifies the state text of the invoice
	 * @param stateDate specifies the date when the invoice reached that state
	 * @param labelText specifies label of the invoice according to that specified state
	 * @param statusColorId specifies color id to fill circle view
	 */
	private void setPaidStepState(String stateText, String stateDate, String labelText, int statusColorId) {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "showPaidOnState()");
		}

		// Steps one and two are filled blue here in every case; step three depends on a sent or
		// printed history entry.
		stateLabel.setText(stateText);
		fillCircleAndGreyedLblView(stepCircleOne, startedAtLabel, R.color.light_blue);
		fillCircleAndGreyedLblView(stepCircleTwo, finishedOnLabel, R.color.light_blue);
		if (invoice.getHistory().contains(new History("sent")) || invoice.getHistory().contains(new History("printed"))) {
			fillCircleAndGreyedLblView(stepCircleThree, sentAtLabel, R.color.light_blue);
		} else {
			fillCircleAndGreyedLblView(stepCircleThree, sentAtLabel, R.color.shapes_bg_color_grey);
		}
		// Step four, its date and its label all take statusColorId. A caller can still recolor
		// them after this call, as the dunned branch does.
		fillCircleAndGreyedLblView(stepCircleFour, paidOnLabel, statusColorId);
		paidOn.setText(stateDate);
		paidOn.setTextColor(UiUtils.getColor(getActivity(), statusColorId));
		paidOnLabel.setText(labelText);
		// setPadding takes raw pixels: 8 on the right of the label and none on the date. The
		// partly-paid branch uses other values, so each path sets both views again.
		paidOnLabel.setPadding(0, 0, 8, 0);
		paidOn.setPadding(0, 0, 0, 0);
		paidOnLabel.setTextColor(UiUtils.getColor(getActivity(), statusColorId));
		stepLineTwo.setBackgroundColor(UiUtils.getColor(getActivity(), R.color.light_blue));
		stepLineThree.setBackgroundColor(UiUtils.getColor(getActivity(), R.color.light_blue));
	}

	/** This method shows the third step "sentAt" if the invoice was sent or printed */
	private void showSentAtState() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "showSentAtState()");
		}
		
		// If both entries exist, sent wins over printed, so the sending date is shown.
		if (invoice.getHistory().contains(new History("sent"))) {
			setPrintedState(invoice.getHistory().get(invoice.getHistory().indexOf(new History("sent"))).getDate());
		} else if (invoice.getHistory().contains(new History("printed"))) {
			setPrintedState(invoice.getHistory().get(invoice.getHistory().indexOf(new History("printed"))).getDate());
		} else {
			// Neither sent nor printed: line two and step three stay grey.
			stepLineTwo.setBackgroundColor(UiUtils.getColor(getActivity(), R.color.light_grey_c));
			fillCircleAndGreyedLblView(stepCircleThree, sentAtLabel, R.color.shapes_bg_color_grey);
		}
	}

	/** This method makes the references of the views used in this class */
	private void bindViews(View rootView) {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "bindViews()");
		}

		// Progress Bar
		progressIndicator = rootView.findViewById(R.id.id_progress_bar);

		// The receipt row opens the document preview through onClick.
		rootView.findViewById(R.id.rltv_show_receipt).setOnClickListener(this);
		customerLayout = rootView.findViewById(R.id.rltv_customer);
		// The customer row is clickable. setDataOnUi disables it when the invoice has no customer
		// id, and setCancellationDataOnUi always disables it.
		customerLayout.setOnClickListener(this);
		itemDetailsLayout = rootView.findViewById(R.id.rltv_item_details_layout);

		TextView invoiceAmountLbl = rootView.findViewById(R.id.txt_invoice_amount_lbl);
		invoiceAmount = rootView.findViewById(R.id.txt_invoice_amount);
		stateLabel = rootView.findViewById(R.id.txt_partial_salary_lbl);

		deliveryNotesDivider = rootView.findViewById(R.id.view_invoice_deliver_notes);
		deliveryNotesCard = rootView.findViewById(R.id.created_orders_and_delivery_notes_view);
		TextView deliveryNotesTextView = rootView.findViewById(R.id.txt_invoice_delivery_notes);
		firstTransactionLayout = rootView.findViewById(R.id.rltv_layout_1);
		// Both transaction rows route to onClick, which reads their tags to pick between order and
		// delivery note.
		firstTransactionLayout.setOnClickListener(this);
		secondTransactionLayout = rootView.findViewById(R.id.rltv_layout_2);
		secondTransactionLayout.setOnClickListener(this);
		firstTransactionDate = rootView.findViewById(R.id.txt_date_1);
		firstTransactionType = rootView.findViewById(R.id.txt_process_1);
		firstTransactionNumber = rootView.findViewById(R.id.txt_number_1);
		secondTransactionDate = rootView.findViewById(R.id.txt_date_2);
		secondTransactionType = rootView.findViewById(R.id.txt_process_2);
		secondTransactionNumber = rootView.findViewById(R.id.txt_number_2);
		secondTransactionLayout = rootView.findViewById(R.id.rltv_layout_2);
		secondTransactionLayout.setOnClickListener(this);

		// A check_circle icon is drawn at the right end of the status label; the zeros leave the
		// other sides empty.
		stateLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_circle, 0);

		TextView accountNumberLabel = rootView.findViewById(R.id.txt_account_number_lbl);
		accountNumber = rootView.findViewById(R.id.txt_account_number);

		dateLabel = rootView.findViewById(R.id.txt_date_lbl);
		date = rootView.findViewById(R.id.txt_date);

		dueDateLabel = rootView.findViewById(R.id.txt_payment_due_on_lbl);
		dueDate = rootView.findViewById(R.id.txt_payment_due_on);

		TextView outStndngLbl = rootView.findViewById(R.id.txt_out_standing_blnc_lbl);
		outstandingAmount = rootView.findViewById(R.id.txt_out_standing_blnc);

		startedAtLabel = rootView.findViewById(R.id.txt_started_at_lbl);
		finishedOnLabel = rootView.findViewById(R.id.txt_finished_on_lbl);
		sentAtLabel = rootView.findViewById(R.id.txt_sent_at_lbl);
		paidOnLabel = rootView.findViewById(R.id.txt_paid_on_lbl);

		receivedPaymentContainer = rootView.findViewById(R.id.received_payment_container);

		startedAt = rootView.findViewById(R.id.txt_started_at);
		finishedOn = rootView.findViewById(R.id.txt_finished_on);
		sentAt = rootView.findViewById(R.id.txt_sent_at);
		paidOn = rootView.findViewById(R.id.txt_paid_on);

		receivedPaymentsLabel = rootView.findViewById(R.id.txt_received_payments_lbl);

		remarksCard = rootView.findViewById(R.id.remarks_card_view);

		remarksText = rootView.findViewById(R.id.txt_remarks);

		TextView invoicRemarksLbl = rootView.findViewById(R.id.txt_remarks_lbl);

		stepLineOne = rootView.findViewById(R.id.view_1);
		stepLineTwo = rootView.findViewById(R.id.view_2);
		stepLineThree = rootView.findViewById(R.id.view_3);

		stepCircleOne = rootView.findViewById(R.id.img_circle_1);
		stepCircleTwo = rootView.findViewById(R.id.img_circle_2);
		stepCircleThree = rootView.findViewById(R.id.img_circle_3);
		stepCircleFour = rootView.findViewById(R.id.img_circle_4);

		TextView customerLbl = rootView.findViewById(R.id.txt_customer_lbl);
		customerName = rootView.findViewById(R.id.txt_customer);

		TextView invoiceLbl = rootView.findViewById(R.id.txt_invoice);

		moneyImage = rootView.findViewById(R.id.img_money);
		creditImage = rootView.findViewById(R.id.img_credit);

		registerPaymentText = rootView.findViewById(R.id.text_view_reg_payment);
		creditText = rootView.findViewById(R.id.text_view_credit);

		// FALSE sends a click on add payments to the complete-invoice path, until setDataOnUi
		// finds a locked, sent or printed, unpaid invoice and switches the tag to TRUE.
		registerPaymentText.setTag(Boolean.FALSE);

		addPaymentsLayout = rootView.findViewById(R.id.layout_add_payments);
		creditsLayout = rootView.findViewById(R.id.layout_credits);
		deleteButtonLayout = rootView.findViewById(R.id.layout_btn_delete);

		// Each action button's background is cast to GradientDrawable and tinted: add payments
		// blue, credit and delete white. The casts require the layout backgrounds to be gradient
		// shapes.
		GradientDrawable background = (GradientDrawable) addPaymentsLayout.getBackground();
		background.setColor(UiUtils.getColor(getActivity(), R.color.light_blue));
		addPaymentsLayout.setOnClickListener(this);
		background = (GradientDrawable) creditsLayout.getBackground();
		background.setColor(UiUtils.getColor(getActivity(), R.color.white));
		creditsLayout.setOnClickListener(this);
		background = (GradientDrawable) deleteButtonLayout.getBackground();
		background.setColor(UiUtils.getColor(getActivity(), R.color.white));
		deleteButtonLayout.setOnClickListener(this);

		customerArrowButton = rootView.findViewById(R.id.img_btn_customer_right_arrow);

		ImageView deleteImage = rootView.findViewById(R.id.img_delete);
		deleteImage.setImageResource(R.drawable.delete_red);
		deleteText = rootView.findViewById(R.id.text_view_delete);
		deleteText.setTypeface(Typefaces.typeface3);
		// The default text is the cancel wording; setDataOnUi switches it to the clear wording for
		// drafts.
		deleteText.setText(getString(R.string.cancel_the_invoice));

		deleteLayout = rootView.findViewById(R.id.id_delete_layout);
		creditLayout = rootView.findViewById(R.id.id_credit_layout);

		creationCard = rootView.findViewById(R.id.invoic_creation_card_view);
		receivedPaymentCard = rootView.findViewById(R.id.received_payment_card_view);

		cancelNumberLabel = rootView.findViewById(R.id.txt_cancel_inv_number_lbl);
		cancelNumber = rootView.findViewById(R.id.txt_cancel_inv_number);
		// Tapping the cancellation number loads the linked document, the cancellation or the
		// original invoice.
		cancelNumber.setOnClickListener(this);

		reminderCard = rootView.findViewById(R.id.reminder_card_view);
		reminderText = rootView.findViewById(R.id.txt_reminder);

		createReminderButton = rootView.findViewById(R.id.btn_create_reminder);
		// The create-reminder button opens the reminder dialog with the next dunning level.
		createReminderButton.setOnClickListener(this);

		remindersCard = rootView.findViewById(R.id.reminders_card_view);
		TextView remindersLabel = rootView.findViewById(R.id.txt_reminders_lbl);

		remindersContainer = rootView.findViewById(R.id.reminders_container);

		TextView autoRemLabel = rootView.findViewById(R.id.txt_auto_reminder_lbl);
		autoRemLabel.setTypeface(Typefaces.typeface4);

		// sendSwitch and sendToText are inherited fields. setSwitchBtnListener,
		// onSwitchStateChange and the dunning responses write to them, so they must be bound here
		// first.
		sendSwitch = rootView.findViewById(R.id.btn_auto_rem_switch);
		sendToText = rootView.findViewById(R.id.txt_email_lbl);

		autoDunningCard = rootView.findViewById(R.id.autodunning_card_view);

		printMailLayout = rootView.findViewById(R.id.layout_print_mail);

		LinearLayout printReceiptLayout = rootView.findViewById(R.id.layout_print_receipt);

		// The print and mail rows route to downloadPdf and to the text-module request in onClick.
		printReceiptLayout.setOnClickListener(this);
		ImageView printImage = rootView.findViewById(R.id.img_print);
		printImage.setImageResource(R.drawable.print_blue);

		TextView printText = rootView.findViewById(R.id.text_print);

		LinearLayout mailReceiptLayout = rootView.findViewById(R.id.layout_send_mail);
		mailReceiptLayout.setOnClickListener(this);
		ImageView mailImage = rootView.findViewById(R.id.img_mail);
		mailImage.setImageResource(R.drawable.send_email);

		TextView mailText = rootView.findViewById(R.id.text_mail);

		customFieldOneLabel = rootView.findViewById(R.id.txt_cust_field1_lbl);
		customFieldOneValue = rootView.findViewById(R.id.txt_cust_field1_val);
		customFieldTwoLabel = rootView.findViewById(R.id.txt_cust_field2_lbl);
		customFieldTwoValue = rootView.findViewById(R.id.txt_cust_field2_val);
		customFieldThreeLabel = rootView.findViewById(R.id.txt_cust_field3_lbl);
		customFieldThreeValue = rootView.findViewById(R.id.txt_cust_field3_val);

		// Labels and buttons mostly get typeface3 and values typeface4. The stepper labels and
		// texts, the auto-reminder label and the invoice label use typeface4, and the invoice
		// amount uses typeface3.
		sendToText.setTypeface(Typefaces.typeface3);
		registerPaymentText.setTypeface(Typefaces.typeface3);
		creditText.setTypeface(Typefaces.typeface3);

		startedAtLabel.setTypeface(Typefaces.typeface4);
		finishedOnLabel.setTypeface(Typefaces.typeface4);
		sentAtLabel.setTypeface(Typefaces.typeface4);
		paidOnLabel.setTypeface(Typefaces.typeface4);

		startedAt.setTypeface(Typefaces.typeface4);
		finishedOn.setTypeface(Typefaces.typeface4);
		sentAt.setTypeface(Typefaces.typeface4);
		paidOn.setTypeface(Typefaces.typeface4);

		customerLbl.setTypeface(Typefaces.typeface3);
		customerName.setTypeface(Typefaces.typeface4);

		invoiceLbl.setTypeface(Typefaces.typeface4);

		invoiceAmountLbl.setTypeface(Typefaces.typeface3);
		invoiceAmount.setTypeface(Typefaces.typeface3);

		stateLabel.setTypeface(Typefaces.typeface3);

		accountNumberLabel.setTypeface(Typefaces.typeface3);
		accountNumber.setTypeface(Typefaces.typeface4);

		dateLabel.setTypeface(Typefaces.typeface3);
		date.setTypeface(Typefaces.typeface4);

		dueDateLabel.setTypeface(Typefaces.typeface3);
		dueDate.setTypeface(Typefaces.typeface4);

		outStndngLbl.setTypeface(Typefaces.typeface3);
		outstandingAmount.setTypeface(Typefaces.typeface4);

		receivedPaymentsLabel.setTypeface(Typefaces.typeface3);

		invoicRemarksLbl.setTypeface(Typefaces.typeface3);
		deliveryNotesTextView.setTypeface(Typefaces.typeface3);
		remarksText.setTypeface(Typefaces.typeface4);

		cancelNumberLabel.setTypeface(Typefaces.typeface3);
		cancelNumber.setTypeface(Typefaces.typeface4);

		reminderText.setTypeface(Typefaces.typeface3);
		createReminderButton.setTypeface(Typefaces.typeface3);

		remindersLabel.setTypeface(Typefaces.typeface3);

		printText.setTypeface(Typefaces.typeface3);
		mailText.setTypeface(Typefaces.typeface3);

		customFieldOneLabel.setTypeface(Typefaces.typeface3);
		customFieldOneValue.setTypeface(Typefaces.typeface4);
		customFieldThreeLabel.setTypeface(Typefaces.typeface3);
		customFieldThreeValue.setTypeface(Typefaces.typeface4);
		customFieldTwoLabel.setTypeface(Typefaces.typeface3);
		customFieldTwoValue.setTypeface(Typefaces.typeface4);

		firstTransactionDate.setTypeface(Typefaces.typeface4);
		secondTransactionDate.setTypeface(Typefaces.typeface4);

		firstTransactionType.setTypeface(Typefaces.typeface4);
		secondTransactionType.setTypeface(Typefaces.typeface4);

		firstTransactionNumber.setTypeface(Typefaces.typeface4);
		secondTransactionNumber.setTypeface(Typefaces.typeface4);

	}

	/** This method shows the first state "startedAt" if the invoice has a draft history entry */
	private void showStartedAtState() {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "showStartedAtState()");
		}
	
		// Only a draft history entry changes step one. Without it, step one keeps what the layout
		// or an earlier refresh left.
		if (invoice.getHistory().contains(new History("draft"))) {
			stateLabel.setText(getString(R.string.open));
			startedAtLabel.setTextColor(UiUtils.getColor(getActivity(), R.color.light_blue));
			startedAt.setText(UiUtils.formatTimestamp(invoice.getHistory().get(invoice.getHistory().indexOf(new History("draft"))).getDate()));
			// Unlike fillCircleAndGreyedLblView, this tints the current background in place
			// without setting a new drawable resource first.
			GradientDrawable image =  (GradientDrawable) stepCircleOne.getBackground().getCurrent();
			image.setColor(UiUtils.getColor(getActivity(), R.color.light_blue));
			image.setStroke(1, UiUtils.getColor(getActivity(), R.color.light_blue));
		}
	}

	/**
	 * This method shows the custom confirmation dialog for credit confirmation
	 * of the specified invoice
	 * @param dialogTitle specifies title of the dialog
	 * @param dialogMessage specifies the confirmation message
	 * @param invoiceNumber specifies the number of the invoice
	 * @param invoiceId specifies id of the invoice
	 */
	private void showCreditConfirmDialog(String dialogTitle, String dialogMessage,
										 String invoiceNumber, long invoiceId, String invoiceState) {
		AlertDialog.Builder builder =
				new AlertDialog.Builder(requireContext(), R.style.dialog_slide_out);
		// The title goes through createTitleSpan, as in the other dialogs of this class.
		builder.setTitle(AppUtils.createTitleSpan(dialogTitle, getActivity()));
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		@SuppressLint("InflateParams")
		View customTitleDialogView=inflater.inflate(R.layout.knife_text_view, null);
		KnifeText knifeTextMessage = customTitleDialogView.findViewById(R.id.txt_remarks);
		// The message is rendered as HTML by KnifeText: message text, invoice number and a
		// trailing word, joined by spaces. Any markup in these strings is interpreted.
		knifeTextMessage.fromHtml(dialogMessage + " " + invoiceNumber
				+ " " + getString(R.string.create_small));
		knifeTextMessage.setTypeface(Typefaces.typeface4);
		builder.setView(customTitleDialogView);
		// Not cancelable, so only the buttons close it. Confirm calls creditInvoice and the
		// negative button only cancels the dialog.
		builder.setCancelable(false)
				.setPositiveButton(getString(R.string.to_confirm), (dialog, which) -> creditInvoice(invoiceId, dialog, which))
				.setNegativeButton(getString(R.string.cancel), (dialog, which) -> cancelAbortDialog(dialog, which));
		// AlertDialog buttons exist only once the dialog is shown, so the button styling must
		// follow show; getButton before that returns null.
		AlertDialog dialogShow = builder.create();
		dialogShow.show();
		AppUtils.styleDialogButtons(dialogShow, getActivity());
		Button positiveButton = dialogShow.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setAllCaps(false);
		positiveButton.setTypeface(Typefaces.typeface3);
		positiveButton.setTextColor(UiUtils.getColor(getActivity(), R.color.light_blue));
		Button negativeButton = dialogShow.getButton(DialogInterface.BUTTON_NEGATIVE);
		negativeButton.setAllCaps(false);
		negativeButton.setTypeface(Typefaces.typeface3);
		negativeButton.setTextColor(UiUtils.getColor(getActivity(), R.color.light_blue));
	}


	/**
	 * This method opens the order or delivery note linked to the invoice
	 * @param isOrder specifies if the transaction is order or not
	 * @param processType specifies the text view from where to get the tag value
	 */
	private void openLinkedTransaction(boolean isOrder, TextView processType) {

		Intent intent = null;
		if (isOrder) {
			// Document access for orders is checked first; if it is denied, nothing is opened.
			if (!app.navigation3.PermissionHelper.checkDocumentAccess(requireActivity(),0,"orders")) {
				return;
			}
			intent = new Intent(getActivity(), OrderDetailsActivity.class);
			// The tag must be a decimal id string set in setInvoiceDeliveryNotes. Otherwise the
			// cast or Long.valueOf throws, and the try in onClick logs it.
			String productIdinString = (String) processType.getTag();
			long productIdinLong = Long.valueOf(productIdinString);
			intent.putExtra("productIdData", productIdinLong);
			// The order is opened locked, with a flag marking that it was reached from an invoice.
			intent.putExtra("orderState", "locked");
			intent.putExtra("invoiceToOrder", true);

		} else {
			if (!app.navigation3.PermissionHelper.checkDocumentAccess(requireActivity(),0,"deliveryNotes")) {
				return;
			}
			intent = new Intent(getActivity(), DeliveryDetailsActivity.class);
			String productIdInString = (String) processType.getTag();
			long productIdinLong = Long.valueOf(productIdInString);
			intent.putExtra("productIdData", productIdinLong);
			intent.putExtra("isLocked", true);
			// Delivery notes are opened locked as well, with their own from-invoice flag.
			intent.putExtra("invoiceToDlvryNote", true);
		}

		// intent is non-null here on every path, since both branches either return or assign it.
		if (intent != null) {
			// The same marker value is stored for orders and for delivery notes.
			SharedPrefs.putString(actionBarTitleKey, "invoiceToOrder", getActivity());

			// If this screen was itself opened from an order (orderToInvoice extra), it finishes
			// and goes back instead of starting a new order screen on top.
			if (requireActivity().getIntent() != null) {
				if (requireActivity().getIntent().getBooleanExtra("orderToInvoice", false) == true)
					requireActivity().finish();
				else
					startActivity(intent);
			} else {
				startActivity(intent);
			}
		}

	}

	/**
	 * This method parses the Object received from the Api of the user's
	 * bank account(s), keeps those of type clearingAccount or cashJournal
	 * and adds them to a list.
	 * The list is then sent to AddPaymentActivity.class
	 */
	private void parseBankData(JsonWrapperData<AccountBank> accountDetails) {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "parseBankData()");
		}

		try {
			// A null wrapper leaves the earlier account list untouched.
			if (accountDetails != null) {

				// Get the list from the Wrapper and add it to the accounts list
				bankAccounts.clear();
				// The data is copied into a new list before filtering, and only matching accounts
				// are added to bankAccounts.
				ArrayList<AccountBank> accountList = new ArrayList<>(accountDetails.getData());
				for (AccountBank account : accountList) {
					// The type match ignores case. An account with a null type throws, and the
					// catch logs it; accounts added before it stay in the list.
					if (account.getAccountType().equalsIgnoreCase("clearingAccount")
							|| account.getAccountType().equalsIgnoreCase("cashJournal"))
						bankAccounts.add(account);
				}
			}
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("InvoiceDetailsFragment", "parseBankData()", e);
			}
		}
		
	}

	/**
	 * This method parses the object received from Api and extracts the pdf path from it,
	 * Then it passes the path to {@link #loadPdfFromPath(String)} in order to
	 * get the document from Server.
	 */
	private void parsePdfUrl(JSONObject response, boolean isReminderPdf,
							 String reminderNumber, long reminderSubject, String notes) {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", String.format("parsePdfUrl(%s, %b, %s, %s, %s)",
					response, isReminderPdf, reminderNumber, reminderSubject, notes));
		}

		try {
			// Expects an object with "data" holding "path". A missing key raises JSONException,
			// which is logged, and no byte download starts.
			JSONObject jsonObject = response.getJSONObject("data");

			// The path is relative; loadPdfFromPath joins it to the base URL.
			loadPdfFromPath(jsonObject.getString("path"));
		} catch (JSONException e) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("InvoiceDetailsFragment", "parsePdfUrl()", e);
			}
		}
	}

	/**
	 * This method obtains the reminders data from Api of the respective invoice
	 * and store it to another list and show it to the view.
	 */
	private void parseReminders(JSONObject responseObject) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "parseReminders()");
		}
	
		// The spinner stops first, whether or not the response parses.
		UiUtils.setLoading(false, progressIndicator, getActivity());

		JsonWrapperData<Dunning> remindersList = AppUtils.parseDunnings(responseObject);
		// A null wrapper or null data leaves the old dunnings and rows in place.
		if (remindersList != null && remindersList.getData() != null) {
			setDunnings(remindersList.getData());
			setRemindersOnView();
		}
	}

	/** This method reloads only the List Fragments that use invoices list from
	 * which the proccess is canceled */
	private void sendCancelBroadcasts() {
		// The all and cancelled lists refresh every time. The open and due lists refresh only for
		// locked, partly paid or dunned states, and the paid list only for paid. invoice still
		// holds the state from before the cancel or credit, because the refetch is sent after this
		// call.
		requireActivity().sendBroadcast(new Intent("refreshInvoiceAllList"));
		requireActivity().sendBroadcast(new Intent("refreshInvoiceCancelList"));

		if ("locked".equals(invoice.getState())
				|| "partiallyPaid".equals(invoice.getState())
				|| "dunned".equals(invoice.getState())) {
			requireActivity().sendBroadcast(new Intent("refreshInvoiceOpenList"));
			requireActivity().sendBroadcast(new Intent("refreshInvoiceDueList"));
		} else if ("paid".equals(invoice.getState())) {
			requireActivity().sendBroadcast(new Intent("refreshInvoicePaidList"));
		}
	}

	/**
	 * This method reloads those List fragments which are related to invoices
	 * according to the process happened
	 */
	private void sendInvoiceBroadcasts() {

		// Uses the state the invoice had before the delete. Paid and partly paid invoices only
		// refresh the all-list here.
		requireActivity().sendBroadcast(new Intent("refreshInvoiceAllList"));
		if ("draft".equals(invoice.getState())) {
			requireActivity().sendBroadcast(new Intent("refreshInvoiceDraftList"));
		} else if ("locked".equals(invoice.getState()) || "dunned".equals(invoice.getState())) {
			requireActivity().sendBroadcast(new Intent("refreshInvoiceOpenList"));
			requireActivity().sendBroadcast(new Intent("refreshInvoiceDueList"));
		}
	}

	/**
	 * This method sets all the data on the view which is related to either
	 * any specified cancellation or credited invoice
	 */
	private void setCancellationDataOnUi() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "setCancellationDataOnUi()");
		}

		// Skips everything when the fragment is detached. The casts require the host to be
		// InvoiceDetailsActivity.
		if (getActivity() != null) {
			((InvoiceDetailsActivity) getActivity()).titleView.setText(getResources().getString(R.string.cancellation_invoice));
			// A cancellation shows no stepper status, no edit menu, no payment, delete or
			// print/mail actions.
			stateLabel.setVisibility(View.GONE);
			if (((InvoiceDetailsActivity) getActivity()).editMenuItem != null)
				((InvoiceDetailsActivity) getActivity()).editMenuItem.setVisible(false);
			addPaymentsLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
			printMailLayout.setVisibility(View.GONE);
			customFieldOneLabel.setVisibility(View.GONE);

			// The amount and the outstanding value both show the cancellation's total gross.
			invoiceAmount.setText(UiUtils.formatCurrency(cancelledInvoice.getTotalGross()));
			accountNumber.setText(cancelledInvoice.getNumber());
			// Notes are shown only when non-empty and are rendered from HTML; otherwise the
			// remarks card is hidden.
			if (cancelledInvoice.getNotes() != null && !"".equals(cancelledInvoice.getNotes())) {
				remarksText.fromHtml(cancelledInvoice.getNotes() == null ? "" : cancelledInvoice.getNotes());
				remarksCard.setVisibility(View.VISIBLE);
			} else {
				remarksCard.setVisibility(View.GONE);
			}
			outstandingAmount.setText(UiUtils.formatCurrency(cancelledInvoice.getTotalGross()));
			// The customer row is disabled and its arrow hidden, so a cancellation never opens the
			// customer screen.
			customerLayout.setEnabled(false);
			customerArrowButton.setVisibility(View.INVISIBLE);
			customerName.setText(cancelledInvoice.getCustomerData().getName());
			cancelNumberLabel.setText(getString(R.string.cancellation_of_invoice_number));

			// The invoiceType extra switches the label and the title to the credit wording.
			// onDataResponse writes that extra before calling this method when the cancellation's
			// type is creditNote.
			if (getActivity().getIntent() != null
					&& "creditNote".equals(getActivity().getIntent().getStringExtra("invoiceType"))) {
				cancelNumberLabel.setText(getString(R.string.credit_of_invoice_number));
				((InvoiceDetailsActivity) getActivity()).titleView.setText(getResources().getString(R.string.credit));
			}

			// Shows the number of the original invoice; tapping it loads that invoice (see
			// onClick).
			cancelNumber.setText(cancelledInvoice.getMetaData().getInvoiceNumber());

			// Custom fields are drawn the same way for cancellations and invoices.
			setCustomFieldData(cancelledInvoice.getInfoSectionCustomFields());

			// With no bookings the whole payments card is hidden. Otherwise the rows are rebuilt,
			// and receivedTotal is recomputed along with them.
			if (cancelledInvoice.getBookings() == null || cancelledInvoice.getBookings().isEmpty()) {
				receivedPaymentsLabel.setVisibility(View.GONE);
				receivedPaymentContainer.setVisibility(View.GONE);
				receivedPaymentCard.setVisibility(View.GONE);

			} else {
				receivedPaymentsLabel.setVisibility(View.VISIBLE);
				receivedPaymentContainer.setVisibility(View.VISIBLE);
				setBookingRows(cancelledInvoice.getBookings());
				receivedPaymentCard.setVisibility(View.VISIBLE);
			}

			// The date views are made INVISIBLE, not GONE, so they keep their space in the layout
			// while the creation, reminder, dunning and delivery cards disappear.
			creationCard.setVisibility(View.GONE);
			dateLabel.setVisibility(View.INVISIBLE);
			date.setVisibility(View.INVISIBLE);
			dueDateLabel.setVisibility(View.INVISIBLE);
			dueDate.setVisibility(View.INVISIBLE);
			itemDetailsLayout.setVisibility(View.VISIBLE);
			reminderCard.setVisibility(View.GONE);
			stateLabel.setText(getString(R.string.canceled));
			remindersCard.setVisibility(View.GONE);
			autoDunningCard.setVisibility(View.GONE);
			deliveryNotesCard.setVisibility(View.GONE);


			// The spinner stops here because no dunning request follows for cancellations.
			UiUtils.setLoading(false, progressIndicator, getActivity());
		}
	}

	/**
	 * This method sets the data on the custom field text views using
	 * a list containing labels and their respective values
	 * @param infoSectionCustomFields specifies the list containing custom fields
	 */
	private void setCustomFieldData(List<InfoSectionCustomField> infoSectionCustomFields) {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "setCustomFieldData()");
		}

		// All six views are hidden first, so fields from a previous document do not remain on
		// screen.
		customFieldOneLabel.setVisibility(View.GONE);
		customFieldOneValue.setVisibility(View.GONE);
		customFieldTwoLabel.setVisibility(View.GONE);
		customFieldTwoValue.setVisibility(View.GONE);
		customFieldThreeLabel.setVisibility(View.GONE);
		customFieldThreeValue.setVisibility(View.GONE);

		int textFieldCount = 0;
		// The parallel arrays let a field fill the next free slot.
		TextView[] labels = {customFieldOneLabel, customFieldTwoLabel, customFieldThreeLabel};
		TextView[] values = {customFieldOneValue, customFieldTwoValue, customFieldThreeValue};

		for (int i = 0; i < infoSectionCustomFields.size(); i++) {
			InfoSectionCustomField customField = infoSectionCustomFields.get(i);
			// A field is shown if it is active and its label or value is non-empty, and only while
			// fewer than three slots are used. Example: fields active A, inactive B, active but
			// empty, active C, active D fill the slots with A, C and D.
			if ((customField.isActive() && (!TextUtils.isEmpty(customField.getLabel()) ||
					!TextUtils.isEmpty(customField.getValue()))) &&
					textFieldCount <= 2) {
				labels[textFieldCount].setText(customField.getLabel());
				values[textFieldCount].setText(customField.getValue());
				labels[textFieldCount].setVisibility(View.VISIBLE);
				values[textFieldCount].setVisibility(View.VISIBLE);
				textFieldCount++;
			}
		}
	}

	/**
	 * If the invoice or the cancelled invoice is set, this method fills up
	 * the respective values on the Ui
	 */
	private void setDataIfObjectNotNull() {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "setDataIfObjectNotNull()");
		}

		// Used when an object was handed over before the view existed; if both are set, invoice
		// wins.
		if (invoice != null) {
			// documentUrl is built from the object's id here, so later pdf and reload requests go
			// to that document.
			documentUrl = BackendRequest.joinUrl(App.getResolvedUrl(), "invoice",
					String.valueOf(invoice.getId()));
			setInvoice(invoice);
			setDataOnUi(false);
			// The reminder rows appear only if dunnings were already set.
			setRemindersOnView();
		} else if (cancelledInvoice != null) {
			documentUrl = BackendRequest.joinUrl(App.getResolvedUrl(), "cancellation",
					String.valueOf(cancelledInvoice.getId()));
			setCancelledInvoice(cancelledInvoice);
			setCancellationDataOnUi();
		}
	}

	/**
	 * This method sets up responsible views on the Ui for the invoice.
	 * @param paymentsPageNotRefreshed  <code>true</code> to keep the shown
	 *                                  outstanding amount unchanged
	 */
	private void setDataOnUi(boolean paymentsPageNotRefreshed) {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "setDataOnUi()");
		}
		
		// Requires invoice to be non-null; every caller stores it first.
		if (getActivity() != null) {

			((InvoiceDetailsActivity) getActivity()).titleView.setText(getResources().getString(R.string.invoice));
			stateLabel.setVisibility(View.VISIBLE);

			// An invoice counts as locked when lockedAt is a non-empty string. This flag drives
			// the edit menu, the activity's locked field, the number text and the payment button.
			boolean isInvoiceLocked = invoice.getLockedAt() != null && !TextUtils.isEmpty(invoice.getLockedAt());

			if (((InvoiceDetailsActivity) getActivity()).editMenuItem != null)
				((InvoiceDetailsActivity) getActivity()).editMenuItem.setVisible(!isInvoiceLocked); // invoice is not locked
			
			((InvoiceDetailsActivity) getActivity()).locked = isInvoiceLocked;
			
			addPaymentsLayout.setTag(isInvoiceLocked);
			if (isInvoiceLocked) {
				// There are three locked cases. Sent or printed and not paid shows register
				// payment. Sent or printed and paid hides both action areas. Neither sent nor
				// printed offers print/mail and hides the payment section.
				if (invoice.getHistory().contains(new History("printed")) ||
						invoice.getHistory().contains(new History("sent"))) {

					if (!invoice.getState().equalsIgnoreCase("paid") ) {
						moneyImage.setBackgroundResource(R.drawable.money);
						registerPaymentText.setText(getString(R.string.register_payment));
						registerPaymentText.setTag(Boolean.TRUE);
						printMailLayout.setVisibility(View.GONE);
						addPaymentsLayout.setVisibility(View.VISIBLE);
					} else {
						printMailLayout.setVisibility(View.GONE);
						addPaymentsLayout.setVisibility(View.GONE);
					}
				} else {
					printMailLayout.setVisibility(View.VISIBLE);
					receivedPaymentsLabel.setVisibility(View.GONE);
					receivedPaymentContainer.setVisibility(View.GONE);
					addPaymentsLayout.setVisibility(View.GONE);
				}

			} else {
				// An unlocked invoice turns the same button into the complete action. Tag FALSE
				// makes onClick open the lock confirmation, and the color filter tints the check
				// icon opaque white.
				registerPaymentText.setTag(Boolean.FALSE);
				moneyImage.setBackgroundResource(R.drawable.check_width);
				moneyImage.setColorFilter(Color.argb(255, 255, 255, 255));
				registerPaymentText.setText(getString(R.string.complete_invoice));
				receivedPaymentsLabel.setVisibility(View.GONE);
				receivedPaymentContainer.setVisibility(View.GONE);
			}

			// Cancelled and credited invoices show which document replaced them, from the
			// cancellation in the metadata, and lose the delete action.
			if ("cancelled".equals(invoice.getState()) || "credited".equals(invoice.getState())) {
				deleteLayout.setVisibility(View.GONE);
				cancelNumberLabel.setVisibility(View.VISIBLE);
				cancelNumber.setVisibility(View.VISIBLE);

				cancelNumberLabel.setText(getString("cancelled".equals(invoice.getState()) ? R.string.has_been_canceled : R.string.has_been_credited));
				cancelNumber.setText(invoice.getMetaData().getCancellation().getNumber());

			} else {
				cancelNumberLabel.setVisibility(View.GONE);
				cancelNumber.setVisibility(View.GONE);
				deleteLayout.setVisibility(View.VISIBLE);
			}

			// If the state is paid or paidPartially then show the credit button
			if (("paid".equals(invoice.getState()) || "partiallyPaid".equals(invoice.getState()))
					&& "invoice".equalsIgnoreCase(invoice.getType())) {
				// Reached for paid or partly paid documents of type invoice: the delete action
				// gives way to the credit button. For every other case the credit button is
				// hidden.
				deleteLayout.setVisibility(View.GONE);
				creditLayout.setVisibility(View.VISIBLE);
				creditImage.setBackgroundResource(R.drawable.money);
			} else {
				creditLayout.setVisibility(View.GONE);
			}
			invoiceAmount.setText(UiUtils.formatCurrency(invoice.getTotalGross()));
			// Unlocked invoices show the design placeholder string in place of a number.
			accountNumber.setText(isInvoiceLocked ? invoice.getNumber() : getString( R.string.design));
			date.setText(UiUtils.formatDate(invoice.getDate()));
			// A missing due date is shown as "-".
			dueDate.setText(invoice.getDueToDate() != null ? UiUtils.formatDate(invoice.getDueToDate()) : "-");
			if (invoice.getNotes() != null && !"".equals(invoice.getNotes())) {
				remarksText.fromHtml(invoice.getNotes() == null ? "" : invoice.getNotes());
				remarksCard.setVisibility(View.VISIBLE);
			} else {
				remarksCard.setVisibility(View.GONE);
			}
			// When called with true from setInvoiceAndRefresh, the outstanding amount keeps the
			// value already shown; full loads pass false and rewrite it.
			if (!paymentsPageNotRefreshed)
				outstandingAmount.setText(UiUtils.formatCurrency(invoice.getOutstandingAmount()));

			// Without a customer id the customer row cannot be tapped.
			if (invoice.getCustomerId() == null) {
				customerLayout.setEnabled(false);
				customerArrowButton.setVisibility(View.INVISIBLE);
			} else {
				customerLayout.setEnabled(true);
				customerArrowButton.setVisibility(View.VISIBLE);
			}
			customerName.setText(invoice.getCustomerData().getName());

			// The stepper is drawn only when the invoice carries a history list.
			if (invoice.getHistory() != null)
				showStepper();

			// Booking rows and receivedTotal are rebuilt from the current bookings; with none, the
			// section is hidden.
			if (invoice.getBookings() == null || invoice.getBookings().isEmpty() ) {
				receivedPaymentsLabel.setVisibility(View.GONE);
				receivedPaymentContainer.setVisibility(View.GONE);
			} else {
				receivedPaymentsLabel.setVisibility(View.VISIBLE);
				receivedPaymentContainer.setVisibility(View.VISIBLE);
				setBookingRows(invoice.getBookings());
			}

			// Check if the invoice is paid, has been cancelled or the reminder daya has not come the don't show the
			// reminder text
			if (invoice.getMetaData().getNextDunning().getDate() != null && invoice.getMetaData().getNextDunning().getLabel() != null
					&& UiUtils.compareDates(invoice.getMetaData().getNextDunning().getDate(), new Date()) >= 0
					&& !"paid".equals(invoice.getState()) && !"credited".equals(invoice.getState())
					&& !"cancelled".equals(invoice.getState()) && !"draft".equals(invoice.getState())
					&& !invoice.isAutoDunningEnabled()) {
				// Reached only when the next dunning has a date and a label, compareDates of that
				// date against now is not negative, the state is none of paid, credited, cancelled
				// or draft, and auto dunning is off. daysDelayed counts from the due date to now.
				// 0 hides the card, 1 and 2 use fixed sentences, and any other value is placed
				// between two strings. Example: 9 gives the overdue prefix, 9, then the days
				// suffix.
				int daysDelayed = UiUtils.daysBetween(invoice.getDueToDate(), new Date());
				if (daysDelayed != 0) {
					if (daysDelayed == 1) {
						reminderText.setText(getString(R.string.invoice_overdue_yesterday));
					} else if (daysDelayed == 2) {
						reminderText.setText(getString(R.string.invoice_overdue_day_before_yesterday));
					} else {
						StringBuilder sb = new StringBuilder();
						sb.append(getString(R.string.payment_for_invoice_overdue));
						sb.append(daysDelayed);
						sb.append(getString(R.string.pay_days));
						reminderText.setText(sb);
					}

					// The button reads: next dunning label, a space, then the create-reminder
					// word.
					createReminderButton.setText(invoice.getMetaData().getNextDunning().getLabel());
					createReminderButton.append(" ");
					createReminderButton.append(getString(R.string.create_reminder));
					reminderCard.setVisibility(View.VISIBLE);
					// The overdue text replaces whatever the stepper wrote into the status label.
					stateLabel.setText(getString(R.string.overdue_status));
				} else {
					reminderCard.setVisibility(View.GONE);
				}
			} else {
				reminderCard.setVisibility(View.GONE);
			}

			// Syncs the switch to the loaded flag without firing onSwitchStateChange.
			setSwitchBtnListener(invoice.isAutoDunningEnabled());

			// With auto dunning on and recipients present, the first recipient is shown and the
			// rest are counted. Example: three recipients give the send-to word, the first one,
			// then " +2".
			if (invoice.getDunningRecipients() != null && invoice.getDunningRecipients().size() > 0
					&& invoice.isAutoDunningEnabled()) {
				List<String> emailList = invoice.getDunningRecipients();
				sendToText.setText(getString(R.string.send_to));
				sendToText.append(" ");
				sendToText.append(emailList.get(0));
				sendToText.append(emailList.size() > 1 ? " +" + (emailList.size() - 1) : "");
			} else {
				sendToText.setText(getString(R.string.invoice_sends_reminder));
			}

			// Show the auto dunning card only if the payment condition has due days
			if (invoice.getPayConditionData().getDueDays() != 0 ) {
				// The auto-dunning card shows only when the payment condition has a non-zero
				// number of due days.
				autoDunningCard.setVisibility(View.VISIBLE);
			} else {
				autoDunningCard.setVisibility(View.GONE);
			} 

			// Custom fields are drawn from the invoice's own list.
			setCustomFieldData(invoice.getInfoSectionCustomFields());

			creationCard.setVisibility(View.VISIBLE);

			receivedPaymentCard.setVisibility(View.VISIBLE);
			dateLabel.setVisibility(View.VISIBLE);
			date.setVisibility(View.VISIBLE);
			dueDateLabel.setVisibility(View.VISIBLE);
			dueDate.setVisibility(View.VISIBLE);
			itemDetailsLayout.setVisibility(View.VISIBLE);

			// If the invoice contains dunning history then make an Api request and parse the data
			if (invoice.getHistory().contains(new History("dunned"))) {
				// Invoices with a dunned entry fetch their reminders (subUrl "data", code 1),
				// which onDataResponse routes to parseReminders; that method also stops the
				// spinner. Without the entry, the spinner stops in the else branch.
				InvoiceRequest.getInvoiceDetails("data", BackendRequest.joinUrl(App.getResolvedUrl(), "dunning", String.valueOf(invoice.getId())),
						dunningTag, this, getActivity(), 1);
			} else {
				UiUtils.setLoading(false, progressIndicator, getActivity());
			}

			// Show the related orders and delivery notes if there are any
			if (invoice.getRelatedTransactions() != null && invoice.getRelatedTransactions().size() > 0) {

				// The card is shown before the rows are filled; setInvoiceDeliveryNotes only turns
				// rows on.
				deliveryNotesCard.setVisibility(View.VISIBLE);
				setInvoiceDeliveryNotes(invoice.getRelatedTransactions());

			} else {

				deliveryNotesCard.setVisibility(View.GONE);

			}
			// Drafts get the clear wording on the delete button, all other states the cancel
			// wording.
			deleteText.setText(getString("draft".equals(invoice.getState()) ? R.string.clear_the_invoice : R.string.cancel_the_invoice));
		}
	}

	/**
	 * This method sets and displays the list containing the deivery notes or
	 * order transactions related to the selected invoice
	 * @param relatedTransactions specifies the list of the transactions
	 */
	private void setInvoiceDeliveryNotes(List<RelatedTransaction> relatedTransactions) {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "setInvoiceDeliveryNotes()");
		}

		// Only the first two transactions get rows; any further ones are skipped by the index
		// checks.
		for (int i = 0; i < relatedTransactions.size(); i++) {

			RelatedTransaction transaction = relatedTransactions.get(i);
			if (i == 0) {
				firstTransactionLayout.setVisibility(View.VISIBLE);
				firstTransactionDate.setText(UiUtils.formatDate(transaction.getDate()));
				// Types other than order and deliveryNote leave the type text unchanged. The raw
				// type still goes into the row's tag, and onClick treats any tag other than order
				// as a delivery note.
				if (transaction.getType().equalsIgnoreCase("order"))
					firstTransactionType.setText(getString(R.string.order));
				else if (transaction.getType().equalsIgnoreCase("deliveryNote"))
					firstTransactionType.setText(getString(R.string.delivery_note));
				firstTransactionLayout.setTag(transaction.getType());
				// The id goes onto the type view's tag, where openLinkedTransaction reads it back.
				firstTransactionType.setTag(transaction.getId());
				firstTransactionNumber.setText(transaction.getNumber());
			} else if (i == 1) {
				secondTransactionLayout.setVisibility(View.VISIBLE);
				secondTransactionDate.setText(UiUtils.formatDate(transaction.getDate()));
				if (transaction.getType().equalsIgnoreCase("order"))
					secondTransactionType.setText(getString(R.string.order));
				else if (transaction.getType().equalsIgnoreCase("deliveryNote"))
					secondTransactionType.setText(getString(R.string.delivery_note));
				secondTransactionLayout.setTag(transaction.getType());
				secondTransactionType.setTag(transaction.getId());
				secondTransactionNumber.setText(transaction.getNumber());
			}
		}

		// The divider between the two rows appears only when there are two or more transactions.
		if (relatedTransactions.size() > 1) {
			deliveryNotesDivider.setVisibility(View.VISIBLE);
		}


	}

	/** This method shows the third active step "sentAt" of the stepper
	 * for sent or printed invoices
	 */
	private void setPrintedState(String sentAtDate) {
		
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "setPrintedState()");
		}

		// Step three becomes the active step with line two colored, and steps one and two are
		// filled blue.
		sentAt.setText(UiUtils.formatTimestamp(sentAtDate));
		fillCircleAndGreyedLblView(stepCircleOne, startedAtLabel, R.color.light_blue);
		fillCircleAndGreyedLblView(stepCircleTwo, finishedOnLabel, R.color.light_blue);
		blankCircleAndSetColorOnLbl(stepCircleThree, sentAtLabel, stepLineTwo);
	}

	/** This method adds rows containing how much transactions where done for amount paid */
	private void setBookingRows(List<Booking> bookingsList) {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "blankCircleAndSetColorOnLbl()");
		}

		// Does nothing when detached. The total and the rows are reset together, so receivedTotal
		// always matches the rows on screen.
		if (getActivity() != null) {
			if (receivedPaymentContainer != null) {
				receivedTotal = 0.0;
				receivedPaymentContainer.removeAllViews();
			}
			for (int i = 0; i < bookingsList.size(); i++) {

				Booking booking = bookingsList.get(i);
				@SuppressLint("InflateParams")
				View rowView = View.inflate(getActivity(), R.layout.received_payments_row_item, null);
				TextView dateTextView = rowView.findViewById(R.id.txt_date);
				dateTextView.setTypeface(Typefaces.typeface4);
				TextView paymentType = rowView.findViewById(R.id.txt_payment_type);
				paymentType.setTypeface(Typefaces.typeface4);
				TextView descriptionTextView = rowView.findViewById(R.id.txt_description_text);
				descriptionTextView.setTypeface(Typefaces.typeface4);
				TextView amountTextView = rowView.findViewById(R.id.txt_amount);
				amountTextView.setTypeface(Typefaces.typeface3);
				View horizontalLine = rowView.findViewById(R.id.id_horizontal_view);

				dateTextView.setText(UiUtils.formatDate(booking.getDate()));
				descriptionTextView.setText(TextUtils.isEmpty(booking.getBankAccountName()) ? "-":  booking.getBankAccountName());
				amountTextView.setText(UiUtils.formatCurrency(booking.getAmount()));

				// Four labels are used: fee, discount, payment (for invoice or expense) and
				// surcharge. An unknown type keeps the layout's text. A null type throws.
				if (booking.getAssignmentType().equalsIgnoreCase("fee"))
					paymentType.setText(getString(R.string.fee));
				else if (booking.getAssignmentType().equalsIgnoreCase("discount"))
					paymentType.setText(getString(R.string.rebate_discount));
				else if (booking.getAssignmentType().equalsIgnoreCase("invoice")
						|| booking.getAssignmentType().equalsIgnoreCase("expense"))
					paymentType.setText(getString(R.string.payment));
				else if (booking.getAssignmentType().equalsIgnoreCase("surcharge"))
					paymentType.setText(getString(R.string.surcharge_fee));

				// Every booking adds to receivedTotal whatever its type, fees and discounts
				// included.
				receivedTotal += booking.getAmount();

				// The last row hides its divider line.
				if (i == bookingsList.size() - 1) {
					horizontalLine.setVisibility(View.INVISIBLE);
				} else {

					horizontalLine.setVisibility(View.VISIBLE);
				}

				receivedPaymentContainer.addView(rowView);
			}
		}
		 
	}

	/**
	 * This method sets the reminders data on the view and removes previously added rows
	 * containing reminders(dunnings)
	 */
	private void setRemindersOnView() {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "setRemindersOnView()");
		}

		// Does nothing until dunnings are set. After that the card is made visible even when the
		// list is empty.
		if (getActivity() != null && dunnings != null) {

			if (remindersCard.getVisibility() == View.GONE) {
				remindersCard.setVisibility(View.VISIBLE);
			}
			if (remindersContainer != null)
				remindersContainer.removeAllViews();
			for (int i = 0; i < dunnings.size(); i++) {

				Dunning currentDunning = dunnings.get(i);

				@SuppressLint("InflateParams")
				View rowView = View.inflate(getActivity(), R.layout.received_payments_row_item, null);
				TextView dateTextView = rowView.findViewById(R.id.txt_date);
				dateTextView.setTypeface(Typefaces.typeface4);
				TextView descriptionTextView = rowView.findViewById(R.id.txt_description_text);
				descriptionTextView.setTypeface(Typefaces.typeface4);
				TextView amouintTextView = rowView.findViewById(R.id.txt_amount);
				amouintTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_navigate_next, 0);
				View horizontalLine = rowView.findViewById(R.id.id_horizontal_view);

				dateTextView.setText(UiUtils.formatDate(currentDunning.getDate()));

				List<DunningType> positionsList = currentDunning.getPositions();

				if (positionsList != null && positionsList.size() > 0) {

					// The first position's level names the row: last, second or first reminder;
					// any other value gives the generic payment reminder text.
					String dunningLevel = positionsList.get(0).getDunningLevel();
					descriptionTextView.setText(getString("lastReminder".equals(dunningLevel) ? R.string.last_reminder
							: ("secondReminder".equals(dunningLevel) ? R.string.second_reminder :
							("firstReminder".equals(dunningLevel) ? R.string.first_reminder : R.string.payment_reminder))));
				}
				if (i == dunnings.size() - 1) {

					horizontalLine.setVisibility(View.INVISIBLE);
				} else {

					horizontalLine.setVisibility(View.VISIBLE);
				}
				// Each row's lambda captures its own Dunning, so a tap opens the matching
				// reminder.
				rowView.setOnClickListener(v -> openReminderPreview(currentDunning, v));

				remindersContainer.addView(rowView);
			}
		}
	}

	/**
	 * Sets the state of the auto dunning switch without triggering its listener
	 * and registers the listener again afterwards
	 */
	protected void setSwitchBtnListener(boolean isAutoDunningEnabled) {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "setSwitchBtnListener()");
		}

		// The listener is removed while setOn runs, so a programmatic change does not reach
		// onSwitchStateChange and start a request. The same stored instance is put back
		// afterwards.
		sendSwitch.setOnSwitchStateChangeListener(null);
		sendSwitch.setOn(isAutoDunningEnabled);
		sendSwitch.setOnSwitchStateChangeListener(autoDunningListener);
	}

	/** This method sets an Alert dialog displaying <code>title</code> and <code>message</code>
	 * to locking the invoice
	 */
	public void showConfirmationDialog(String title, String message, Context context) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "showConfirmationDialog()");
		}

		// The builder and button colors use the passed context, while the title span and button
		// styling use getActivity; callers pass the activity.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
		alertBuilder.setTitle(AppUtils.createTitleSpan(title, getActivity()));
		alertBuilder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(context.getResources().getString(R.string.done), (dialog, which) -> lockInvoice(dialog, which));
		alertBuilder.setCancelable(false)
				.setNegativeButton(context.getResources().getString(R.string.cancel), (dialog, which) -> cancelConfirmDialog(dialog, which));
		AlertDialog alertDialog = alertBuilder.create();
		alertDialog.show();
		AppUtils.styleDialogButtons(alertDialog, getActivity());
		Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setAllCaps(false);
		positiveButton.setTextColor(UiUtils.getColor(context, R.color.light_blue));
		positiveButton.setTypeface(Typefaces.typeface3);

		Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		negativeButton.setAllCaps(false);
		negativeButton.setTextColor(UiUtils.getColor(context, R.color.light_blue));
		negativeButton.setTypeface(Typefaces.typeface3);
	}

	/**
	 * An Invoice payload replaces the shown invoice and keeps the outstanding amount as shown. Any
	 * other payload reloads by the current invoice's id, so invoice must already be set.
	 */
	@Override
	public void onAction(Object data) {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "onEntityPosteded()");
		}

		if (data instanceof Invoice)
			setInvoiceAndRefresh((Invoice) data);
		else
			updateDetail(invoice.getId());
	}

	/** This method sets an Alert dialog displaying <code>title</code> and <code>message</code>
	 * to delete the drafted invoice
	 */
	public void showDeleteDialog(String title, String message,
								 long invoiceId, int requestId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogStyle);
		builder.setTitle(AppUtils.createTitleSpan(title, getActivity()));
		// requestId goes to the delete request and comes back as requestCode in onRequestSuccess.
		// The draft path passes -1, which ends in the branch that broadcasts and closes the
		// screen.
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.delete), (dialog, which) -> deleteInvoice(invoiceId, requestId, dialog, which));
		builder.setCancelable(false)
				.setNegativeButton(getString(R.string.cancel_dialog), (dialog, which) -> cancelDeleteDialog(dialog, which));
		AlertDialog dialogShow = builder.create();
		dialogShow.show();
		AppUtils.styleDialogButtons(dialogShow, getActivity());
		// The destructive button is red and the negative one blue.
		dialogShow.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(UiUtils.
				getColor(getActivity(), R.color.red));
		dialogShow.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
		dialogShow.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typefaces.typeface3);
		dialogShow.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typefaces.typeface3);
		dialogShow.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
		dialogShow.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(UiUtils.
				getColor(getActivity(), R.color.light_blue));
	}

	/**
	 * This method requests the invoice with the specified <code>invoiceID</code>.
	 * The invoice detail is fetched and assigned to the invoice object, afterwhich
	 * the Ui is updated.
	 */
	public void updateDetail(long invoiceId) {
		
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "updateDetail()");
		}

		if (getActivity() != null) {
			// -1 means there is no id: the details area is hidden and no request is sent.
			if (invoiceId != -1) {

				// The spinner is turned on only if it is not already visible.
				if (progressIndicator.getVisibility() != View.VISIBLE) {
					UiUtils.setLoading(true, progressIndicator, getActivity());
				}
				// Stored so onResume, onActivityResult and the cancel and credit paths can refetch
				// the same id.
				this.invoiceId = invoiceId;

				String invoiceType = getActivity().getIntent().getStringExtra("invoiceType");
				// The URL and tag are chosen only while nothing is loaded. Once an object exists,
				// the documentUrl set earlier keeps pointing at it, even if a different id is
				// passed.
				if (this.invoice == null && this.cancelledInvoice == null) {
					// A type ending in creditNote (compared in lower case) uses the cancellation
					// endpoint with a credit-note tag, and exactly "cancellation" uses the
					// cancellation endpoint. Anything else, null included, uses the invoice
					// endpoint.
					if (invoiceType != null
							&& invoiceType.toLowerCase().endsWith("creditNote".toLowerCase())) {
						documentUrl = BackendRequest.joinUrl(App.getResolvedUrl(), "cancellation",
								String.valueOf(invoiceId));
						dunningTag = "https://app.billing.example/creditnote/" + invoiceId;
					} else if ("cancellation".equals(invoiceType)) {
						documentUrl = BackendRequest.joinUrl(App.getResolvedUrl(), "cancellation",
								String.valueOf(invoiceId));
						dunningTag = "https://app.billing.example/cancellation/" + invoiceId;
					} else {
						documentUrl = BackendRequest.joinUrl(App.getResolvedUrl(), "invoice",
								String.valueOf(invoiceId));
						dunningTag = "https://app.billing.example/invoice/" + invoiceId;
					}
				}
				// The reply comes back in onDataResponse with subUrl "data" and code 0.
				InvoiceRequest.getInvoiceDetails("data", documentUrl, dunningTag, this,
						getActivity(), 0);

				// Only get Bank Account details if the user has Accounting rights
				if (Session.getInstance().canEdit("ACCOUNTING")) {
					// Bank accounts are fetched only for users with accounting edit rights; code 7
					// routes the reply to parseBankData.
					InvoiceRequest.getInvoiceDetails("banking", getBankAccountUrl(), dunningTag, this,
							getActivity(), 7);
				}
			} else {
				// An invalid id leaves the details hidden, not blank-filled.
				itemDetailsLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * this method shows an alert for selecting one specific process (delete or cancel),
	 * whichever the case is and runs it depending on which option is chosen
	 * @param invoiceId specifies the ID of the invoice
	 * @param invoiceNumber specifies the number of the invoice
	 * @param invoiceState specifies the state of the invoice
	 */
	public void showDeleteOrCancelDialog(long invoiceId,
										 String invoiceNumber, String invoiceState) {
		AlertDialog.Builder builder =
				new AlertDialog.Builder(requireContext(), R.style.AlertDialogStyle);
		@SuppressLint("InflateParams")
		View view = View.inflate(getActivity(), R.layout.delete_cancel_dialog, null);
		TabLayout optionTabs = view.findViewById(R.id.option_tabs);

		TextView deleteTextView = view.findViewById(R.id.txt_delete_text);
		deleteTextView.setTypeface(Typefaces.typeface4);
		deleteTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error, 0, 0, 0);
		LinearLayout confirmationLayout = view.findViewById(R.id.chk_confirmation_layout);
		CheckBox deleteInvoiceCheckBox = view.findViewById(R.id.chk_delete_inv);
		TextView deleteInvConfirmationLbl = view.findViewById(R.id.txt_delete_confirmation);
		deleteInvConfirmationLbl.setTypeface(Typefaces.typeface4);

		if ("paid".equals(invoiceState) || "partiallyPaid".equals(invoiceState))
			optionTabs.setVisibility(View.GONE);
		else
			optionTabs.setVisibility(View.GONE);

		TextView headingTextView = view.findViewById(R.id.txt_heading);
		headingTextView.setTypeface(Typefaces.typeface3);
		// The heading is the invoice word, the number and a space, followed by the cancel word.
		// Example: number 1001 gives the invoice word, "1001 ", then the cancel word.
		StringBuilder cancelOrDelete = new StringBuilder();
		cancelOrDelete.append(getString(R.string.invoice));
		cancelOrDelete.append(" ");
		cancelOrDelete.append(invoiceNumber);
		cancelOrDelete.append(" ");
		// confirmCancelOrDelete copies the prefix before the cancel word is appended, so it holds
		// the prefix plus the delete word.
		StringBuilder confirmCancelOrDelete = new StringBuilder().append(cancelOrDelete).append(getString(R.string.delete_small));
		cancelOrDelete.append(getString(R.string.cancel_inv_btn_small));
		headingTextView.setText(cancelOrDelete);
		TextInputLayout textEmailInputLayout = view.findViewById(R.id.cancellation_text_layout);
		textEmailInputLayout.setTypeface(Typefaces.typeface3);
		EditText textEmailInput= view.findViewById(R.id.edt_cancellation);
		textEmailInput.setTypeface(Typefaces.typeface4);

		builder.setView(view);
		builder.setCancelable(false);
		TabLayout.OnTabSelectedListener tabListener;
		// Tab 0 is cancel: a note field and an enabled blue button. Any other tab shows the delete
		// warning and checkbox, and the red button is enabled only while the box is ticked. The
		// listener reads confirmDialog, which is assigned below before show.
		optionTabs.addOnTabSelectedListener(tabListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Check if the Cancel tab is selected or not and show/hide
				// or change the text
				if (tab.getPosition() == 0) {
					// Switching back to cancel enables the button again, even if an unticked
					// checkbox had disabled it.
					confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
					deleteTextView.setVisibility(View.GONE);
					confirmationLayout.setVisibility(View.GONE);
					textEmailInputLayout.setVisibility(View.VISIBLE);
					headingTextView.setText(cancelOrDelete);
					optionTabs.setTabTextColors(UiUtils.getColor(getActivity(),
							R.color.light_grey_c), UiUtils.getColor(getActivity(),
							R.color.light_blue));
					confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor
							(UiUtils.getColor(getActivity(), R.color.light_blue));
					confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).
							setText(getString(R.string.cancel_inv_btn));

				} else {
					// Else show the delete options and checkbox

					confirmationLayout.setVisibility(View.VISIBLE);
					// The delete view replaces the note field and the heading, and the button
					// state follows the checkbox.
					deleteTextView.setVisibility(View.VISIBLE);
					textEmailInputLayout.setVisibility(View.GONE);
					headingTextView.setText(confirmCancelOrDelete);
					optionTabs.setTabTextColors(UiUtils.getColor(getActivity(),
							R.color.light_grey_c), UiUtils.getColor(getActivity(),
							R.color.red));
					confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).
							setText(getString(R.string.delete));
					if (deleteInvoiceCheckBox.isChecked()) {
						confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor
								(UiUtils.getColor(getActivity(), R.color.red));
						confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
					} else {
						confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor
								(UiUtils.getColor(getActivity(), R.color.light_grey_c));
						confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
					}
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}
		});

		// The positive button's action is chosen at click time from the selected tab, inside
		// submitCancellation.
		builder.setPositiveButton(getString(R.string.cancel_inv_btn), (dialog, which) -> submitCancellation(optionTabs, invoiceId, textEmailInput, dialog, which));
		builder.setNegativeButton(getString(R.string.abort), (dialog, which) -> dismissAbortDialog(dialog, which));
		// Ticking the checkbox enables the delete button and colors it red.
		deleteInvoiceCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCancelCheckChanged(buttonView, isChecked));
		// Kept in the field because the tab and checkbox listeners, dismissAbortDialog and
		// submitCancellation all use it.
		confirmDialog = builder.create();
		confirmDialog.show();
		// The buttons exist only after show, so they are styled afterwards.
		AppUtils.styleDialogButtons(confirmDialog, getActivity());
		Button positiveButton = confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setAllCaps(false);
		positiveButton.setTextColor(UiUtils.getColor(getActivity(), R.color.light_blue));
		positiveButton.setTypeface(Typefaces.typeface3);
		Button negativeButton = confirmDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		negativeButton.setAllCaps(false);
		negativeButton.setTypeface(Typefaces.typeface3);
		negativeButton.setTextColor(UiUtils.getColor(getActivity(), R.color.light_blue));
	}

	/**
	 * This method updates the invoice (specified by <code>invoice</code>) by
	 * setting it and then updates the Ui.
	 */
	public void setInvoiceAndRefresh(Invoice invoice) {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "updateDetail()");
		}
		
		// Passing true keeps the outstanding amount as shown while the rest of the view is
		// redrawn.
		this.invoice = invoice;
		setInvoice(invoice);
		setDataOnUi(true);
	}

	/**
	 * This method handles a successful cancel, credit or delete request
	 * depending on which <code>requestCode</code> is passed. After a cancellation
	 * or credit the invoice is fetched again, otherwise the screen is closed.
	 */
	public void onRequestSuccess(JSONObject successObject, int requestCode) {
		if (getActivity() != null) {
			// -6 is the cancel request from submitCancellation and -7 the credit request from
			// creditInvoice. Both broadcast and then refetch the invoice by invoiceId with code 0.
			// Any other code, such as -1 and -5 for deletes, broadcasts and closes the screen.
			if (-6 == requestCode) {
				sendCancelBroadcasts();
				InvoiceRequest.getInvoiceDetails("data", BackendRequest.joinUrl(App.getResolvedUrl(), "invoice", String.valueOf(invoiceId)),
						"https://app.billing.example/invoice/" + invoiceId, this, getActivity(), 0);
				// Only the cancel path shows a success message.
				UiUtils.showMessage(getActivity(), getString(R.string.invoice_successfully_canceled), AppConstants.SUCCESS_TYPE);
			} else if (-7 == requestCode) {
				sendCancelBroadcasts();
				InvoiceRequest.getInvoiceDetails("data", BackendRequest.joinUrl(App.getResolvedUrl(), "invoice", String.valueOf(invoiceId)),
						"https://app.billing.example/invoice/" + invoiceId, this, getActivity(), 0);
			} else {
				sendInvoiceBroadcasts();
				// tabNum 3 and 4 notify the customer or product detail fragment, if one is alive,
				// with requestCode and the invoice id. Otherwise shouldShowToast is put into the
				// activity intent before it finishes.
				if (((InvoiceDetailsActivity) getActivity()).tabNum == 3) {

					CustomerDetailFragment instance = CustomerDetailFragment.getInstance();
					if (instance != null) {
						instance.onHistoryDeleted(requestCode, invoice.getId(), null);
					}
				} else if (((InvoiceDetailsActivity) getActivity()).tabNum == 4) {
					ProductDetailsFragment instance = ProductDetailsFragment.getInstance();
					if (instance != null) {
						instance.onDeleteSuccess(requestCode, invoice.getId(), null);
					}
				} else {
					Activity instance = getActivity();

					if (instance != null) {
						instance.getIntent().putExtra("shouldShowToast", true);
					}
				}

				// Closing follows every non-cancel, non-credit success.
				getActivity().finish();
			}
		}
	}


	/** This method performs the necessary checks and displays request error message to the Ui */
	public void onRequestFailed(VolleyError errorObject, int requestCode) {
		if (getActivity() != null) {

			UiUtils.setLoading(false, progressIndicator, getActivity());
			// 401 and 423 go to the unauthorized handler and stop there.
			if (errorObject != null && errorObject.networkResponse != null && (
					errorObject.networkResponse.statusCode == 401 ||
							errorObject.networkResponse.statusCode == 423)) {
				UiUtils.handleUnauthorized(getActivity());
				return;
			}
		   // This code is executed when send dialog is showing
			if (sendDialog != null && sendDialog.isShowing()) {
				// While the send dialog is open, the error shows as a snackbar inside it, and its
				// progress view stops.
				UiUtils.setLoading(false, sendProgressView, getActivity());
				AppUtils.showSnackbar(sendInvoiceView, getActivity(),
						UiUtils.getErrorMessage(errorObject, getActivity(),
								113, null), R.color.toast_alert);
			}

			// While the reminder dialog is open, the error stays inside that dialog. Otherwise the
			// general handling below runs.
			if (reminderDialog != null && reminderDialog.isShowing()) {
				UiUtils.setLoading(false, progressView, getActivity());
				AppUtils.showSnackbar(reminderDialogView, getActivity(),
						UiUtils.getErrorMessage(errorObject, getActivity(),
								113, null), R.color.toast_alert);
			} else {
				// Code 15 (lock) gets special error codes: NOT_ALLOWED loads subscription details
				// with code 102, and MAX shows the limit screen. Other codes and other requests
				// show the server message.
				if (requestCode == 15) {
					if ("NOT_ALLOWED".equals(UiUtils.getErrorCode(errorObject, getActivity()))) {
						AccountDetailRequests.loadAccountDetails(BackendRequest.joinUrl(App.getResolvedUrl(), "subscription/detail"),
								null, getActivity(), this, 102);
					} else if ("MAX".equals(UiUtils.getErrorCode(errorObject, getActivity()))) {
						SubscriptionsFragment.showLimitReached(requireActivity(), 0, null);
					} else
						UiUtils.showMessage(getActivity(), UiUtils.getErrorMessage(errorObject, getActivity(), 113, null), AppConstants.ERROR_TYPE);
				} else
					UiUtils.showMessage(getActivity(), UiUtils.getErrorMessage(errorObject, getActivity(), 113, null), AppConstants.ERROR_TYPE);
			}
		}
	}

	/**
	 * This method returns the cancelled or credited invoice necessary for
	 * structuring the data on the cancellation view
	 */
	public CancelledInvoice getCancelledInvoice() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "getCancelledInvoice()");
		}
		return cancelledInvoice;
	}

	/**
	 * This Method is used to get response which it receives from API.
	 */
	public void onDataResponse(String subUrl, JSONObject responseObject, int requestCode) {
		if (getActivity() != null && responseObject != null) {

			// Dispatch on subUrl and requestCode. data/0 is the full document, pdf/0 a pdf path,
			// reminder/0 a reminder pdf path, data/1 reminders, data/2 the customer for auto
			// dunning, banking/7 bank accounts. Anything else only stops the spinner.
			if ("data".equals(subUrl) && requestCode == 0) {
				JsonWrapperObject<InvoiceDetails> remindersList = AppUtils.parseInvoiceDetails(responseObject);
				if (remindersList != null && remindersList.getData() != null) {
					// If the payload carries an invoice, it wins over a cancellation.
					if (remindersList.getData().getInvoice() != null) {
						setInvoice(remindersList.getData().getInvoice());
						setLetterElements(remindersList.getData().getLetterElements());
						// The activity intent's invoiceState becomes empty for cancelled invoices
						// and the raw state otherwise.
						getActivity().getIntent().putExtra("invoiceState",
								"cancelled".equals(invoice.getState()) ? "" : invoice.getState());
						// Drawn with false, so the outstanding amount is rewritten.
						setDataOnUi(false);
						// Exactly one of invoice and cancelledInvoice stays set after a data
						// response. openPreview, onActivityResult and setDataIfObjectNotNull
						// check invoice first, so the other one must be cleared.
						setCancelledInvoice(null);

					} else if (remindersList.getData().getCancellation() != null) {
						// Sets the cancellation, save the invoice type and then update the ui
						setCancelledInvoice(remindersList.getData().getCancellation());
						if (remindersList.getData().getCancellation().getType() != null
								&& remindersList.getData().getCancellation().getType().equals("creditNote"))
							getActivity().getIntent().putExtra("invoiceType", "creditNote");
						// The extras are written before drawing, because setCancellationDataOnUi
						// reads invoiceType from the intent to choose the credit wording.
						getActivity().getIntent().putExtra("invoiceState", "cancelled");
						setCancellationDataOnUi();
						// invoice is cleared after drawing, so openPreview and onActivityResult
						// fall through to the cancellation.
						setInvoice(null);
					}
				}

			} else if ("pdf".equals(subUrl) && requestCode == 0) {
				parsePdfUrl(responseObject, false, null, 0, null);
			} else if ("reminder".equals(subUrl) && requestCode == 0) {
				// The reminder path reads invoice fields, so an invoice must be loaded.
				parsePdfUrl(responseObject, true, invoice.getCustomerId(),
						invoice.getId(), getReminderLabel(getDunningLevel()));
			} else if ("data".equals(subUrl) && 1 == requestCode) {
				parseReminders(responseObject);
			} else if ("data".equals(subUrl) && 2 == requestCode) {
				JsonWrapperObject<Customer> customerData = AppUtils.parseCustomer(responseObject);
				UiUtils.setLoading(false, progressIndicator, getActivity());
				if (customerData != null && customerData.getData() != null) {
					// The customer object is passed to the inherited loadCustomerContacts. The
					// switch, disabled in onSwitchStateChange, is re-enabled below even when the
					// customer fails to parse.
					Customer incompleteCustomerObject = customerData.getData();
					loadCustomerContacts(incompleteCustomerObject, true, false);

				}
				sendSwitch.setEnabled(true);
			} else if ("banking".equals(subUrl) && 7 == requestCode) {
				// Parse the bank accounts that are clearing and cash journal accounts
				JsonWrapperData<AccountBank> bankAccounts = AppUtils.parseAccountData(responseObject);
				// Only clearing and cash-journal accounts are kept.
				parseBankData(bankAccounts);
			} else {
				// Unmatched combinations only stop the spinner.
				UiUtils.setLoading(false, progressIndicator, getActivity());
			}
		}
	}

	/**
	 * Code 3 turns auto dunning on: it stores the recipients, syncs the switch, closes the
	 * reminder dialog and reloads. Code 4 turns it off and reloads without the spinner. Any other
	 * code is treated as the invoice being completed and reloads through updateDetail.
	 */
	public void onAutoDunningResponse(JSONObject responseObject, int requestCode) {
		if (getActivity() != null) {

			if (3 == requestCode) {
				invoice.setAutoDunningEnabled(true);

				// Recipients are read from the inherited emailContainer only if it exists;
				// otherwise the stored list stays.
				if (emailContainer != null) {
					List<String> emailsList = emailContainer.getTags();
					emailsList.remove(""); // Remove the blank entry
					invoice.setDunningRecipients(emailsList);
				}

				// The switch is synced without firing onSwitchStateChange, so no second request is
				// sent.
				setSwitchBtnListener(true);
				UiUtils.showMessage(getActivity(), getString(R.string.reminder_has_successfully_activated), AppConstants.SUCCESS_TYPE);
				if (reminderDialog != null && reminderDialog.isShowing()) {
					reminderDialog.dismiss();
				}

				// The reload uses the current documentUrl and dunningTag with code 0.
				UiUtils.setLoading(true, progressIndicator, getActivity());
				InvoiceRequest.getInvoiceDetails("data", documentUrl, dunningTag, InvoiceDetailsFragment.this,
						getActivity(), 0);

			} else if (4 == requestCode) {
				invoice.setAutoDunningEnabled(false);
				UiUtils.showMessage(getActivity(), getString(R.string.reminder_was_successfully_deactivated), AppConstants.SUCCESS_TYPE);
				// The deactivation reload does not turn on the spinner.
				InvoiceRequest.getInvoiceDetails("data", documentUrl, dunningTag, InvoiceDetailsFragment.this,
						getActivity(), 0);
			} else {
				// Other codes, such as the lock request, end here with a full updateDetail.
				UiUtils.showMessage(getActivity(), getString(R.string.invoice_completed_successfully), AppConstants.SUCCESS_TYPE);
				updateDetail(invoice.getId());
			}
		}
	}

	/** This method returns the invoice shown by this fragment */
	public Invoice getInvoice() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "getInvoice()");
		}
		return invoice;
	}

	/** This method returns the letter elements of the invoice */
	public LetterElements getLetterElements() {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "getLetterElements()");
		}

		return letterElements;
	}

	
	/** This method is used to get response of the sub details that we get from the callback */
	public void onSubDetailsResponse(JSONObject responseObject, int requestCode) {
		try {
			// Only code 103 is handled: data.accessUrl is read and opened with showWebPage. A null
			// response or a missing key is caught and logged.
			if (getActivity() != null && 103 == requestCode) {
				
				
				UiUtils.setLoading(true, progressIndicator, getActivity());
				String accessUrl = responseObject.getJSONObject("data").getString("accessUrl");
				showWebPage(accessUrl);
			}
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("InvoiceDetailsFragment", "getSubDetailsCallback()", e);
			}
		}
	}

	/** This method stores the downloaded pdf and prints it */
	@Override
	public void onResponse(byte[] bytes) {

		// The spinner and loading dialog end first. The bytes are then written and the file at
		// AppConstants.pdfFilePath is printed. pdfSaved makes the next onResume reload the
		// invoice.
		UiUtils.setLoading(false, progressIndicator, getActivity());
		AppUtils.showOrDismissDialog(loadingDialog, false, getActivity());
		AppUtils.writePdfFile(requireActivity(), bytes);
		pdfSaved = true;
		PrintUtils.printFile(requireContext(),
				getString(R.string.invoice), new File(AppConstants.pdfFilePath));
	}

	/**
	 * This method opens the preview of the invoice or cancellation document.
	 * Drafts are opened without send data.
	 */
	public void openPreview(boolean isDraftInvoice) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "openPreview()");
		}

		String category;
		String pdf;
		String title;
		String subject;
		String fileName;
		String sendingProcess;
		String template;
		String messageText;

		// The invoice is checked first, then the cancellation; with neither loaded the method
		// returns without opening anything.
		if (getInvoice() != null) {
			category = getString(R.string.invoice);
			pdf = String.valueOf(getInvoice().getId());
			messageText = getInvoice().getNumber();

			// The file name is category, space, number, then ".pdf". Example: number 1001 gives
			// the invoice word, " 1001.pdf".
			fileName = String.format("%s %s%s", category, messageText, ".pdf");
			sendingProcess = getInvoice().getCustomerId();
			subject = getString(R.string.invoice_no);
			// A draft state forces the draft path whatever the argument says.
			if ("draft".equals(getInvoice().getState()))
				isDraftInvoice = true;
			title = "/invoice";
			template = "invoice";
		} else if (getCancelledInvoice() != null) {
			// A credit note is detected by a type ending in creditnote, compared in lower case;
			// that picks the subject and template.
			boolean isCreditNote = getCancelledInvoice().getType().toLowerCase()
					.endsWith("creditnote".toLowerCase());
			subject = getString(isCreditNote ? R.string.credit_note : R.string.cancellation_invoice);
			pdf = String.valueOf(getCancelledInvoice().getId());
			messageText = getCancelledInvoice().getNumber();
			fileName = String.format("%s %s%s", subject, messageText, ".pdf");
			// Credit notes use their raw type as template; other cancellations use "cancellation".
			template = isCreditNote ? getCancelledInvoice().getType() : "cancellation";
			sendingProcess = getCancelledInvoice().getCustomerId();
			title = "/cancellation";
			category = subject;
		}
		else {
			return;
		}

		// The flags start at 5 for a normal document and 4 for a draft. The non-draft path then
		// ORs in 2, which gives 7, and attaches send data; drafts get no send data.
		int flags = !isDraftInvoice ? 5 : 4;
		PreviewData.SendData sendData = null;
		if (!isDraftInvoice) {
			flags |= 2;
			// The setter names differ from the values passed. sender gets the path segment,
			// contact the id, cc the template, category the customer id and template the category
			// word. The subject is subject word plus number.
			sendData = new PreviewData.SendData()
					.setSender(title)
					.setContact(pdf)
					.setCc(template)
					.setCategory(sendingProcess)
					.setTemplate(category)
					.setAttachmentName(fileName)
					.setSubject(String.format("%s %s", subject, messageText));
		}

		// Request code 12 returns control to onActivityResult, which reloads the document.
		new NavigationHelper.NavigationBuilder("preview")
				.withBundle(new PreviewData()
						.setFlags(flags)
						.setTypeAndContent(4, title, pdf)
						.setAddress(fileName)
						.setSendData(sendData)
						.toBundle())
				.startForResult(requireActivity(), 12);
	}

	/**
	 * This method reloads the document after returning from the preview
	 *
	 * @param requestCode <code>12</code> if the results come from the preview
	 * @param resultCode specifies whether the result is <code>RESULT_OK</code> or
	 *                   a <code>RESULT_CANCEL</code>
	 * @param intent specifies the performed result action from the intent
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "onActivityResult()");
		}

		if (requestCode == 12) {
			// Takes the id from the loaded invoice, else the cancellation, else the stored
			// invoiceId. updateDetail keeps documentUrl while an object is loaded, so the reload
			// targets the document shown before the preview.
			long invoiceId = invoice != null ? invoice.getId() : cancelledInvoice != null ?
					cancelledInvoice.getId() : this.invoiceId;
			updateDetail(invoiceId);
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onClick(View v) {

		// The network check covers every click; offline, only a message is shown.
		if (UiUtils.isNetworkAvailable(getActivity())) {
			// Ignore clicks that follow within one second
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
				return;
			}
			lastClickTime = SystemClock.elapsedRealtime();
			
			if (v.getId() == R.id.layout_add_payments) {
				// Managing invoices is required for both the payment path and the complete path.
				if (!PermissionHelper.canManage(requireActivity(), "INVOICES"))
					return;

				// The tag is unboxed, so it must hold a Boolean; bindViews sets FALSE before any
				// click can arrive.
				if (((boolean) registerPaymentText.getTag())) {
					if (!PermissionHelper.canEdit(requireActivity(), "ACCOUNTING"))
						return;

					Intent intent = new Intent(getActivity(), AddPaymentActivity.class);
					// The open amount is gross minus receivedTotal. Example: 200.00 gross and
					// 80.00 booked give 120.00.
					intent.putExtra("openAmount", invoice.getTotalGross() - receivedTotal);
					intent.putExtra("invoiceId", invoice.getId());
					intent.putExtra("account", bankAccounts);
					intent.putExtra("invoiceNumber", invoice.getNumber());
					startActivity(intent);
				} else {
					// Completing checks a usage limit, named invoiceCount or sales depending on
					// App.isDisabled.
					if (!app.navigation3.PermissionHelper.checkLimit(requireActivity(), 0, App.isDisabled() ? "invoiceCount" : "sales"))
						return;

					// Confirming this dialog sends the lock request through lockInvoice.
					showConfirmationDialog(getResources().getString(R.string.complete_process),
							getResources().getString(R.string.lock_dialog_text), getActivity());
				}
			} else if (v.getId() == R.id.rltv_show_receipt) {

				// The preview opens only when the host is InvoiceDetailsActivity.
				if (getActivity() instanceof InvoiceDetailsActivity) {
					openPreview(false);
				}

			} else if (v.getId() == R.id.rltv_customer) {

				// Opening the customer needs customer edit rights. The details screen is started
				// without its edit icon.
				if (!PermissionHelper.canEdit(requireActivity(), "CUSTOMERS"))
					return;
				
				Intent intent = new Intent(getActivity(), CustomerDetailsActivity.class);
				intent.putExtra("customerIdData", invoice.getCustomerId());
				intent.putExtra("customerNameData", invoice.getCustomerData().getName());
				intent.putExtra("shouldHideEditIcon", true);
				intent.putExtra("isIntentFromInvoice", true);
				startActivity(intent);

			} else if (v.getId() == R.id.layout_btn_delete) {
				if (!PermissionHelper.canDelete(requireActivity(), "INVOICES"))
					return;
				
				if (UiUtils.isNetworkAvailable(getActivity())) {
					// Drafts get a plain delete dialog with request id -1; other states get the
					// delete-or-cancel dialog.
					if ("draft".equals(invoice.getState()))  {
						showDeleteDialog(getString(R.string.clear_the_invoice),
								getString(R.string.are_you_sure_want_to_delete_the_invoice),
								this.invoice.getId(), -1);
					} else {
						showDeleteOrCancelDialog(invoice.getId(), invoice.getNumber(), invoice.getState());
					}
				} else {
					UiUtils.showMessage(getActivity(), getString(R.string.no_internet_connection), AppConstants.ERROR_TYPE);
				}
				

			} else if (v.getId() == R.id.layout_credits) {
				if (!PermissionHelper.canManage(requireActivity(), "INVOICES"))
					return;

				if (UiUtils.isNetworkAvailable(getActivity())) {
					// The credit dialog shows the invoice number; confirming it sends the credit
					// request with code -7.
					showCreditConfirmDialog(getString(R.string.create_credit),
							getString(R.string.would_you_like_create_credit),
							invoice.getNumber(),
							invoice.getId(),
							invoice.getState());
				} else {
					UiUtils.showMessage(getActivity(), getString(R.string.no_internet_connection), AppConstants.ERROR_TYPE);
				}

			} else if (v.getId() == R.id.txt_cancel_inv_number) {

				if (!PermissionHelper.canManage(requireActivity(), "INVOICES"))
					return;

				// Switches the screen to the linked document: from an invoice to its cancellation,
				// or from a cancellation back to its invoice. documentUrl and dunningTag change,
				// so later reloads follow the new document.
				UiUtils.setLoading(true, progressIndicator, getActivity());
				
				// Decide ID according to whether the invoice or cancelled invoice objects are specified
				if (getInvoice() != null) {
					long documentID = getInvoice().getMetaData().getCancellation().getId();
					documentUrl = BackendRequest.joinUrl(App.getResolvedUrl(), "cancellation",
							String.valueOf(documentID));
					dunningTag = "https://app.billing.example/cancellation/" + documentID;

				} else if (getCancelledInvoice() != null) {
					long documentID = getCancelledInvoice().getInvoiceId();
					documentUrl = BackendRequest.joinUrl(App.getResolvedUrl(), "invoice",
							String.valueOf(documentID));
					dunningTag = "https://app.billing.example/invoice/" + documentID;
				}

				// The answer goes through onDataResponse's data/0 path, which replaces one object
				// with the other.
				InvoiceRequest.getInvoiceDetails("data", documentUrl, dunningTag, InvoiceDetailsFragment.this,
						getActivity(), 0);

			} else if (v.getId() == R.id.btn_create_reminder) {
				// The invoice number is stored before the limit and permission checks, so it is
				// set even if they fail.
				setInvoiceNumber(this.invoice.getNumber());
				if (!app.navigation3.PermissionHelper.checkLimit(requireActivity(), 0, "dunning"))
					return;

				if (!PermissionHelper.canManage(requireActivity(), "INVOICES"))
					return;

				// The dialog title is the next dunning label plus the create-reminder word, and
				// the question matches the dunning level.
				showReminderChoiceDialog(invoice.getMetaData().getNextDunning().getLabel()
						+ " " + getString(R.string.create_reminder),
						getReminderQuestion(invoice.getMetaData().getNextDunning().getDunningLevel()),
						invoice.getId(), -1, true, invoice.getMetaData().getNextDunning().getDunningLevel(), null, 0L);
			} else if (v.getId() == R.id.layout_print_receipt) {

				// Printing starts the two-step pdf download.
				downloadPdf();
			} else if (v.getId() == R.id.layout_send_mail) {
				// Mailing opens a loading dialog and requests text module settings with code -10,
				// answered through the same listener interface.
				showLoadingDialog();
				UiUtils.setLoading(true, progressIndicator, getActivity());
				InvoiceDetailsRequests.fetchInvoiceDetails(BackendRequest.joinUrl(App.getResolvedUrl(),
						"setting/textModule"), "https://app.billing.example/invoice/send/" + invoice.getId(),
						0, null, InvoiceDetailsFragment.this, getActivity(), -10);
			} 
			else if (v.getId() == R.id.rltv_layout_1) {

				if (getActivity() instanceof InvoiceDetailsActivity) {
					try {
						// The row's tag decides between order and delivery note, each needing its
						// own edit right; openLinkedTransaction then checks document access. The
						// try logs bad tags and continues.
						if (String.valueOf(firstTransactionLayout.getTag()).equalsIgnoreCase("order")) {
							if (!PermissionHelper.canEdit(requireActivity(), "ORDERS"))
								return;

							openLinkedTransaction(true, firstTransactionType);
						}
						else {
							if (!PermissionHelper.canEdit(requireActivity(), "DELIVERY_NOTES"))
								return;

							openLinkedTransaction(false, firstTransactionType);
						}

					} catch (Exception e) {
						if (AppLog.isLoggingEnabled()) {
							AppLog.errorWithThrowable("InvoiceDetailsFragment", "onClick()", e);
						}
					}
				}

			} else if (v.getId() == R.id.rltv_layout_2) {

				if (getActivity() instanceof InvoiceDetailsActivity) {
					try {
						if (String.valueOf(secondTransactionLayout.getTag()).equalsIgnoreCase("order"))  {
							if (!PermissionHelper.canEdit(requireActivity(), "ORDERS"))
								return;

							openLinkedTransaction(true, secondTransactionType);
						}
						else {
							if (!PermissionHelper.canEdit(requireActivity(), "DELIVERY_NOTES"))
								return;

							openLinkedTransaction(false, secondTransactionType);
						}

					} catch (Exception e) {
						if (AppLog.isLoggingEnabled()) {
							AppLog.errorWithThrowable("InvoiceDetailsFragment", "onClick()", e);
						}
					}
				}
			}
		} else {
			UiUtils.showMessage(getActivity(), getString(R.string.no_internet_connection), AppConstants.ERROR_TYPE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "onCreate()");
		}
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "onCreateView()");
		}

		// The layout is inflated without attaching; the framework adds it to container.
		View rootView = inflater.inflate(R.layout.fragment_invoice_details, container, false);

		// The static instance is set here rather than in onCreate, so getInstance returns null
		// until a view exists and again after onDestroy.
		instance = this;
		// The list must exist before bindViews and updateDetail, because the bank account
		// response clears and fills it.
		bankAccounts = new ArrayList<>();

		// Every later method writes through the fields set here, so binding comes before any load.
		bindViews(rootView);

		// With shouldReload, the id comes from an invoice set before the view existed; otherwise
		// -1, which makes updateDetail hide the details instead of loading. Without the flag, any
		// object set earlier is drawn directly.
		if (getArguments() != null && getArguments().getBoolean("shouldReload")) {
			updateDetail(invoice != null ? invoice.getId() : -1);
		} else {
			setDataIfObjectNotNull();
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Stopping the queue halts its dispatchers; nulling it makes loadPdfFromPath build a new
		// one.
		if (pdfQueue != null) {
			pdfQueue.stop();
			pdfQueue = null;
		}
		// Cleared so getInstance stops returning this destroyed fragment.
		instance = null;
	}

	@Override
	public void onResume() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "onResume()");
		}
		
		super.onResume();

		// Make an API request in order to keep the invoice data updated
		if (needsReload && invoiceId != -1) {
			// The spinner is turned on only if it is not already visible.
			if (progressIndicator.getVisibility() != View.VISIBLE) {
				UiUtils.setLoading(true, progressIndicator, getActivity());
			}

			// The activity intent's type extra picks the endpoint, but only while a cancellation
			// is loaded.
			String invoiceTypeExtra = requireActivity().getIntent().getStringExtra("invoiceType");
			// This mirrors the URL choice in updateDetail, but a cancellation URL is used only
			// while a cancellation is loaded.
			if (this.cancelledInvoice != null && invoiceTypeExtra != null
					&& invoiceTypeExtra.toLowerCase().endsWith("creditNote".toLowerCase())) {
				documentUrl = BackendRequest.joinUrl(App.getResolvedUrl(), "cancellation", String.valueOf(invoiceId));
				dunningTag = "https://app.billing.example/creditnote/" + invoiceId;
			} else if (this.cancelledInvoice != null && "cancellation".equals(invoiceTypeExtra)) {
				documentUrl = BackendRequest.joinUrl(App.getResolvedUrl(), "cancellation", String.valueOf(invoiceId));
				dunningTag = "https://app.billing.example/cancellation/" + invoiceId;
			} else {
				documentUrl = BackendRequest.joinUrl(App.getResolvedUrl(), "invoice", String.valueOf(invoiceId));
				dunningTag = "https://app.billing.example/invoice/" + invoiceId;
			}

			InvoiceRequest.getInvoiceDetails("data", documentUrl, dunningTag, InvoiceDetailsFragment.this,
					getActivity(), 0);
		} else if (pdfSaved) {
			if (invoice != null) {
				pdfSaved = false;
				updateDetail(invoice.getId());
			}
		}

		// Trigger the rating event
		RatingHelper.getInstance().triggerFromFragment(this, RatingEvent.READ);
	}

	/**
	 * this method sets the cancelled invoice fetched from API
	 * @param cancelledInvoice specifies the cancelled invoice object
	 */
	public void setCancelledInvoice(CancelledInvoice cancelledInvoice) {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "setCancelledInvoice()");
		}
		this.cancelledInvoice = cancelledInvoice;
	}

	/**
	 * This method is used to get error response object which it receives from API
	 * in case of an error.
	 */
	@Override
	public void onErrorResponse(VolleyError errorObject) {
		if (getActivity() != null) {


			// For the pdf byte request, the spinner and loading dialog end even on failure.
			UiUtils.setLoading(false, progressIndicator, getActivity());
			AppUtils.showOrDismissDialog(loadingDialog, false, getActivity());
			// 401 and 423 go to the unauthorized handler without a message.
			if (errorObject != null && errorObject.networkResponse != null && (
					errorObject.networkResponse.statusCode == 401 ||
					errorObject.networkResponse.statusCode == 423)) {
				UiUtils.handleUnauthorized(getActivity());
				return;
			}

			UiUtils.showMessage(getActivity(), UiUtils.getErrorMessage(errorObject, getActivity()),
					AppConstants.ERROR_TYPE);
		}
	}

	/**
	 * This method closes the send dialog after the email was sent
	 * and reloads the invoice.
	 */
	@Override
	public void onEmailSent(JSONObject responseObject) {
		
		if (getActivity() != null) {
			// The send dialog is closed only if it is still showing; the reload below needs
			// invoice to be set.
			if (sendDialog != null && sendDialog.isShowing()) {
				UiUtils.setLoading(false, sendProgressView, getActivity());
				sendDialog.dismiss();
				UiUtils.showMessage(getActivity(), getString(R.string.email_successfully_sent),
						AppConstants.SUCCESS_TYPE);
			}
			// The invoice is reloaded after sending whether or not the dialog was open.
			updateDetail(invoice.getId());
		}
	}


	/**
	 * This method sets the dunnings or reminders within a specified invoice
	 * @param dunnings specifies the list containing all the reminders
	 */
	public void setDunnings(List<Dunning> dunnings) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "setDunnings()");
		}
		this.dunnings = dunnings;
	}

	/**
	 * This method sets the invoice fetched from Api
	 * @param invoice specifies the invoice object
	 */
	public void setInvoice(Invoice invoice) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "setInvoice()");
		}
		this.invoice = invoice;
	}

	/**
	 * this method sets the letter elements of the invoice
	 * @param letterElements specifies the letter elements object
	 */
	public void setLetterElements(LetterElements letterElements) {

		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "setLetterElements()");
		}

		this.letterElements = letterElements;
	}

	/**
	 * cancel, not dismiss: it runs any cancel listener and then dismisses.
	 */
	private static void cancelDeleteDialog(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	/**
	 * Dismisses the stored confirmDialog, which is the dialog whose button was pressed.
	 */
	private void dismissAbortDialog(DialogInterface dialog, int which) {
		confirmDialog.dismiss();
	}

	private static void cancelConfirmDialog(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	private static void cancelAbortDialog(DialogInterface dialog, int which) {
		dialog.cancel();
	}


	/**
	 * Closes the dialog first, then sends the delete with requestId, which comes back in
	 * onRequestSuccess. The 3, null and false are passed straight through to InvoiceRequests.
	 */
	private void deleteInvoice(long invoiceId, int requestId, DialogInterface dialog, int which) {
		dialog.cancel();
		
		UiUtils.setLoading(true, progressIndicator, getActivity());
		InvoiceRequests.sendInvoiceDetailsRequest(BackendRequest.joinUrl(App.getResolvedUrl(), "invoice",
					String.valueOf(invoiceId)),
					"https://app.billing.example/invoices",
					getActivity(),
					requestId,
					InvoiceDetailsFragment.this,
					3, null, false);
				
	}

	/**
	 * This method decides the API request URL depending on which tab is selected
	 * (cancellation or delete)
	 *
	 * @param invoiceOptions  this object specifies which tab is selected
	 * @param invoiceId specifies ID of the invoice
	 * @param textEmailInput specifies input for cancellation note
	 */
	private void submitCancellation(TabLayout invoiceOptions, long invoiceId,
									EditText textEmailInput, DialogInterface dialog, int which) {

		// A position of 0, or -1 (TabLayout's value when no tab is selected), takes the cancel
		// path. Any other position sends the delete with code -5, which onRequestSuccess handles
		// by broadcasting and closing the screen.
		if (invoiceOptions.getSelectedTabPosition() != 0
				&& invoiceOptions.getSelectedTabPosition() != -1) {

			UiUtils.setLoading(true, progressIndicator, getActivity());
			InvoiceRequests.sendInvoiceDetailsRequest(BackendRequest.joinUrl(App.getResolvedUrl(),
						"invoice", String.valueOf(invoiceId)),
						"https://app.billing.example/invoices/invoice",
						getActivity(),
						-5,
						InvoiceDetailsFragment.this,
						3, null, false);
			
		} else {
			try {
				UiUtils.setLoading(true, progressIndicator, getActivity());

				JSONObject jsonObject = new JSONObject();
				// The cancellation note is trimmed before it is sent as notes.
				jsonObject.put("notes", textEmailInput.getText().toString().trim());
				
				// Posts to invoice/{id}/cancel with code -6; onRequestSuccess then refetches the
				// invoice and shows the success message.
				InvoiceRequests.sendInvoiceDetailsRequest(BackendRequest.joinUrl(
							App.getResolvedUrl(), "invoice",
							String.valueOf(invoiceId), "cancel"),
								"https://app.billing.example/invoices/invoice",
								getActivity(),
								-6,
								InvoiceDetailsFragment.this,
								1,
								jsonObject, true);

			} catch (Exception e) {
				if (AppLog.isLoggingEnabled()) {
					AppLog.errorWithThrowable("InvoiceDetailsFragment", "onClick()", e);
				}
			}
		}
		// The dialog is dismissed in every case, including after a JSONException in the cancel
		// branch.
		confirmDialog.dismiss();
	}

	/**
	 * This method checks wether the check box is checked or not.
	 * If checked the delete option is enabled red text
	 *
	 * @param buttonView specifies the view object which is checkbox in this case
	 * @param isChecked specifies whether the checkbox is checked or not
	 */
	private void onCancelCheckChanged(CompoundButton buttonView, boolean isChecked) {
		// The button is enabled to match the checkbox, and its color follows: red when ticked,
		// grey otherwise.
		confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
		if (isChecked) {
			confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
					UiUtils.getColor(getActivity(), R.color.red));
		} else {
			confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
					UiUtils.getColor(getActivity(), R.color.light_grey_c));
		}
	}

	/** This method enables the necessary API calls when switch state is changed */
	private void onSwitchStateChange(boolean isChecked) {
		
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("InvoiceDetailsFragment", "onSwitchStateChange()");
		}

		// Turning the switch on fetches the customer with code 2 and disables the switch until
		// onDataResponse re-enables it. Turning it off sends autoDunningEnabled false with the
		// current recipients as a dunning setting update with code 4, answered in
		// onAutoDunningResponse.
		if (sendSwitch.isChecked()) {
			UiUtils.setLoading(true, progressIndicator, getActivity());
			sendSwitch.setEnabled(false);
			InvoiceRequest.getInvoiceDetails("data", BackendRequest.joinUrl(App.getResolvedUrl(), "customer",
							invoice.getCustomerId()), dunningTag, InvoiceDetailsFragment.this,
					getActivity(), 2);
			sendToText.setText(getString(R.string.invoice_sends_reminder));
		}else {

			try {
				UiUtils.setLoading(true, progressIndicator, getActivity());
				JSONObject requestObject = new JSONObject();
				requestObject.put("autoDunningEnabled", false);
				requestObject.put("dunningRecipients", new JSONArray(invoice.getDunningRecipients()));
				InvoiceRequest.updateInvoice(BackendRequest.joinUrl(App.getResolvedUrl(), "invoice",
								String.valueOf(invoice.getId()), "dunning", "setting"),
						dunningTag, InvoiceDetailsFragment.this, getActivity(), requestObject, 4);
				sendToText.setText(getString(R.string.invoice_sends_reminder));
			} catch (JSONException e) {
				if (AppLog.isLoggingEnabled()) {
					AppLog.errorWithThrowable("InvoiceDetailsFragment", "onSwitchStateChange()", e);
				}
			}
		}
	}

	/**
	 * Opens the preview of one reminder, with flags 7, the dunning id as content and a fixed
	 * attachment name. The send data uses the customer id, a short template name and the reminder
	 * email text converted from HTML to plain text. Request code 12 makes onActivityResult reload
	 * on return.
	 */
	private void openReminderPreview(Dunning selectedDunning, View rowView) {


		if (UiUtils.isNetworkAvailable(getActivity())) {

			String title;
			if (selectedDunning.getPositions() != null
					&& selectedDunning.getPositions().size() > 0) {
				title = getReminderTitle(selectedDunning.getPositions().get(0).getDunningLevel(), invoice.getNumber());
				// The first position's level is stored, so a later reminder pdf response can build
				// its label from it.
				setDunningLevel(selectedDunning.getPositions().get(0).getDunningLevel());
			} else {
				title = getReminderTitle("", invoice.getNumber());
			}
			// Use the first word, or the first two words if the first one is shorter than three characters
			String[] nameSegments = title.split(" ");
			// The title is split on single spaces. Example: a title "1. Reminder 1001" gives "1.
			// Reminder", since "1." is shorter than three characters. A title of only spaces
			// splits to nothing and is used as it is.
			String name = nameSegments.length == 0 ? title : nameSegments.length > 1 &&
					nameSegments[0].length() < 3 ? nameSegments[0] + " " + nameSegments[1] : nameSegments[0];

			// Open the preview of the reminder
			new NavigationHelper.NavigationBuilder("preview")
					.withBundle(new PreviewData()
							.setFlags(7)
							.setTypeAndContent(4, "dunning",
									String.valueOf(selectedDunning.getId()))
							.setAddress("Mahnung.pdf")
							.setSendData(new PreviewData.SendData()
									.setSender("dunning")
									.setCc("dunning")
									.setContact(String.valueOf(selectedDunning.getId()))
									.setCategory(invoice.getCustomerId())
									.setTemplate(name)
									.setSubject(title)
									.setText(HtmlText.htmlToText(selectedDunning.getEmailText())))
							.toBundle())
					.startForResult(requireActivity(), 12);
		} else {
			UiUtils.showMessage(getActivity(), getString(R.string.no_internet_connection), AppConstants.ERROR_TYPE);
		}



	}

	/** This method locks down the selected Invoice by its ID */
	private void lockInvoice(DialogInterface dialog, int which) {
		UiUtils.setLoading(true, progressIndicator, getActivity());
		// Sends the lock with no body and code 15. Success ends in onAutoDunningResponse's
		// completion branch and failure in onRequestFailed's limit handling; the dialog closes
		// right after sending.
		InvoiceRequest.updateInvoice(BackendRequest.joinUrl(App.getResolvedUrl(), "invoice",
				String.valueOf(invoice.getId()), "lock"), "https://app.billing.example/invoice/" + invoice.getId()
				, InvoiceDetailsFragment.this, getActivity(), null, 15);

		dialog.cancel();
	}

	/**
	 * This method credits or refunds the invoice by its ID
	 * @param invoiceId specifies the ID of the invoice that is to be credited
	 */
	private void creditInvoice(long invoiceId, DialogInterface dialog, int which) {

		// Closes the dialog, then sends an empty JSON body to invoice/{id}/credit with code -7.
		// onRequestSuccess then broadcasts and refetches the invoice.
		dialog.cancel();
		try {
			UiUtils.setLoading(true, progressIndicator, getActivity());
			InvoiceRequests.sendInvoiceDetailsRequest(BackendRequest.
							joinUrl(App.getResolvedUrl(), "invoice",
									String.valueOf(invoiceId), "credit"),
					"https://app.billing.example/invoices",
					getActivity(),
					-7,
					InvoiceDetailsFragment.this,
					1,
					new JSONObject(), true);
			
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("InvoiceDetailsFragment", "onClick()", e);
			}
		}
	}
}
