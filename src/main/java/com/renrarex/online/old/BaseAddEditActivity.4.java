package com.renrarex.online.old;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.callbacks.IndexedCallback;
import app.callbacks.OnItemActionListener;

import com.BuhlData.MeinBuero2.R;
import com.google.gson.Gson;
import com.renrarex.online.core.App;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.tagview.EmailContainerLayout;
import com.renrarex.online.old.components.view.SwitchView;
import com.renrarex.online.old.model.ContactPerson;
import com.renrarex.online.old.model.Contacts;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.RalroNia;
import com.renrarex.online.old.model.DeliveryNotes;
import com.renrarex.online.old.model.Header;
import com.renrarex.online.old.model.Invoice;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.LetterElements;
import com.renrarex.online.old.model.LetterHeaderHelper;
import com.renrarex.online.old.model.Offer;
import com.renrarex.online.old.model.OfferDetails;
import com.renrarex.online.old.model.Order;
import com.renrarex.online.old.model.PayCondition;

import app.core.AppUtils;
import app.core.ViewAnimations;

import app.log.AppLog;
import app.ui.SnackbarHelper;
import app.network.BackendRequest;
import app.request.CustomerRequests;
import app.request.DocumentRequests;
import app.util.AppIntents;
import ui.UiUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared base for the document add/edit screens. Several methods branch on the concrete subclass
 * (invoice, offer, order, delivery note), so a new subclass gets none of that behaviour until it
 * is added to those checks.
 */
public class BaseAddEditActivity extends InvoizBaseActivity implements IndexedCallback, OnItemActionListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener
{
	protected RelativeLayout articleBlock;
	protected RalroNia ralroNia;
	protected ImageButton clearCustomerButton;
	protected RelativeLayout customerInfoLayout;
	protected RelativeLayout invoizPayBlock;
	public LinearLayout logoPlaceholder;
	protected ImageButton footerExpandButton;
	protected RelativeLayout footerBlock;
	protected ContactPerson selectedContact;
	protected TextView invoiceNumberLabel;
	protected TextView dunningTitle;
	protected TextView deliveryDateLabel;
	protected LinearLayout addReceiverLayout;
	protected boolean detailsExpanded;
	private String[] dateParts;
	protected boolean deliveryHidden;
	protected ScrollView scrollView;
	protected List<PayCondition> payConditions;
	protected JsonWrapperObject<OfferDetails> offerDetailsWrapper;
	protected List<RalroNia> deliveryConditions;
	protected LinearLayout footerLayout1;
	protected Dialog payConditionDialog;
	protected TextView startDateLabel;
	private Dialog attachmentDialog;
	protected TextView detailLabelFour;
	protected Offer offer;
	protected Order order;
	protected DeliveryNotes deliveryNote;
	protected Invoice invoice;
	protected LetterElements letterElements;
	protected EmailContainerLayout emailContainer;
	protected Customer customer;
	protected CheckBox customField2Check;
	protected SwitchView dunningSwitch;
	private RadioButton payUponReceiptRadio;
	protected ImageView dateIcon;
	private RadioButton deliveryRadioFirst;
	private RadioButton customPayRadio;
	protected ImageButton addressToggle;
	protected TextView customerRefLabel;
	private RadioButton deliveryRadioThird;
	protected RelativeLayout addressBlock;
	private RadioButton deliveryRadioFourth;
	protected LinearLayout footerLayout3;
	private EditText contactEdit;
	protected RelativeLayout detailsLayout2;
	private List<Contacts> contactList;
	protected TextView orderRefLabel;
	protected TextView dueDateLabel;
	protected TextView noteLabel;
	private TextView dunningRecipient;
	protected ImageButton addContactButton2;
	protected LinearLayout recipientBlock;
	private EditText payDaysEdit;
	protected ImageButton detailsExpandButton;
	protected RelativeLayout detailsBlock;
	protected CircularProgressView progressView3;
	protected ImageButton addButton;
	/**
	 * Bound to the thread that creates the activity.
	 */
	protected Handler uiHandler = new Handler();
	protected String apiBaseUrl = "";

	/**
	 * Parses the customer JSON and applies it, with selectedContact, to the document this screen
	 * edits. Then it starts that subclass's next step. On any other subclass nothing happens.
	 */
	private void applyCustomerData( JSONObject customerObject )
	{
		if ( this instanceof InvoiceAddEditActivity )
		{
			AppUtils.applyCustomerToInvoice( invoice, (Customer) AppUtils.parseCustomer( customerObject ).getData(), selectedContact, false );
			( (InvoiceAddEditActivity) this ).validateInvoiceRemote();
		} else if ( this instanceof OfferAddEditActivity )
		{
			AppUtils.applyCustomerToOffer( offer, (Customer) AppUtils.parseCustomer( customerObject ).getData(), selectedContact, false );
			( (OfferAddEditActivity) this ).prepareAndSendOffer();
		} else if ( this instanceof OrderAddEditActivity )
		{
			AppUtils.applyCustomerToOrder( order, (Customer) AppUtils.parseCustomer( customerObject ).getData(), selectedContact, false );
			( (OrderAddEditActivity) this ).prepareAndSendOrder();
		} else if ( this instanceof DeliveryAddEditActivity )
		{
			AppUtils.applyCustomerToDeliveryNotes( deliveryNote, (Customer) AppUtils.parseCustomer( customerObject ).getData(), selectedContact, false );
			( (DeliveryAddEditActivity) this ).submitDeliveryNote();
		}
	}

	/**
	 * Acts only on ACTION_DOWN. Any exception is logged and swallowed so touch handling never
	 * crashes the screen.
	 */
	private boolean handleNumScrollTouch( View v, MotionEvent event )
	{
		if ( event.getAction() == MotionEvent.ACTION_DOWN )
		{
			try
			{
				if ( getCurrentFocus() != null && getCurrentFocus().isFocused() )
				{
					Rect outRect = new Rect();
					getCurrentFocus().getGlobalVisibleRect( outRect );
					if ( attachmentDialog.getCurrentFocus() != null )
					{
						attachmentDialog.getCurrentFocus().clearFocus();
					}
					InputMethodManager imm = (InputMethodManager) getCurrentFocus().getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
					imm.hideSoftInputFromWindow( attachmentDialog.getCurrentFocus().getWindowToken(), 0 );
				}
			} catch ( Exception e )
			{
				if ( AppLog.isLoggingEnabled() )
				{
					AppLog.errorWithThrowable( "BaseAddEditActivity", "numScrollInterceptor.setOnTouchListener()", e );
				}
			}
		}
		// Returning false leaves the event unconsumed, so the view still scrolls.
		return false;
	}

	/**
	 * Commits any half-typed email address before the keyboard is hidden. Returns false so the
	 * touch still reaches its target.
	 */
	private boolean handleOutsideTouch( View v, MotionEvent event )
	{
		if ( emailContainer != null )
		{
			emailContainer.commitPendingInput( this );
		}
		if ( payDaysEdit.hasFocus() )
		{
			payDaysEdit.clearFocus();
		}
		if ( this instanceof InvoiceAddEditActivity )
		{
			if ( deliveryRadioFirst.isChecked() )
			{
				String str = payDaysEdit.getText().toString().trim();
				int pdays = Integer.parseInt( str );
				// Invoices only: the customer info block is shown just when pay days are above
				// zero.
				if ( pdays > 0 )
				{
					customerInfoLayout.setVisibility( View.VISIBLE );
				} else
				{
					customerInfoLayout.setVisibility( View.GONE );
				}
			}
		}
		UiUtils.hideKeyboard( this );
		return false;
	}

	/**
	 * makeInAnimation with false slides the view in from the right. The animation is started
	 * before the view becomes visible.
	 */
	private void showWithAnimation( View view )
	{
		view.startAnimation( AnimationUtils.makeInAnimation( this, false ) );
		view.setVisibility( View.VISIBLE );
	}

	private void applyPaymentSelection( View v )
	{
		if ( invoice != null )
		{
			invoice.setAutoDunningEnabled( dunningSwitch.isSwitchOn() );
		}
		// Only the pay-days radio needs a number. Checking for empty text here keeps the
		// Integer.parseInt calls below from getting an empty string. When it is empty, the dialog
		// stays open so the user can correct it.
		if ( deliveryRadioFirst.isChecked() && TextUtils.isEmpty( payDaysEdit.getText() ) )
		{
			SnackbarHelper.showMessage( this, R.string.please_enter_pay_days );
		} else
		{
			if ( deliveryRadioThird.isChecked() )
			{
				PayCondition pc = findPayCondition( "Vorkasse" );
				if ( pc != null )
				{
					setPaymentConditionText( pc );
					if ( offer != null )
					{
						offer.setPayConditionId( pc.getId() );
					}
					if ( order != null )
					{
						order.setPayConditionId( pc.getId() );
					}
					if ( deliveryNote != null )
					{
						deliveryNote.setPayConditionId( pc.getId() );
					}
					if ( invoice != null )
					{
						invoice.setPayConditionId( pc.getId() );
					}
				}
			} else if ( payUponReceiptRadio.isChecked() )
			{
				PayCondition pc = findPayCondition( "Sofort" );
				if ( pc != null )
				{
					setPaymentConditionText( pc );
					if ( offer != null )
					{
						offer.setPayConditionId( pc.getId() );
					}
					if ( order != null )
					{
						order.setPayConditionId( pc.getId() );
					}
					if ( deliveryNote != null )
					{
						deliveryNote.setPayConditionId( pc.getId() );
					}
					if ( invoice != null )
					{
						invoice.setPayConditionId( pc.getId() );
					}
				}
			} else if ( deliveryRadioFirst.isChecked() )
			{
				if ( this instanceof InvoiceAddEditActivity )
				{
					String str = payDaysEdit.getText().toString().trim();
					int pdays = Integer.parseInt( str );
					if ( pdays == 0 )
					{
						customerInfoLayout.setVisibility( View.GONE );
					} else
					{
						customerInfoLayout.setVisibility( View.VISIBLE );
					}
				}
				// This branch edits the shared PayCondition object held in payConditions. Its due
				// days and per-document text change for every later lookup, not just this
				// document. Delivery notes get the due days but no text.
				PayCondition pc = findPayCondition( "Auf Rechnung" );
				if ( pc != null )
				{
					if ( offer != null )
					{
						offer.setPayConditionId( pc.getId() );
						String str = payDaysEdit.getText().toString().trim();
						int pdays = Integer.parseInt( str );
						pc.setDueDays( pdays );
						pc.setOfferText( buildPaymentTermsText( pdays ) );
					}
					if ( order != null )
					{
						order.setPayConditionId( pc.getId() );
						String str = payDaysEdit.getText().toString().trim();
						int pdays = Integer.parseInt( str );
						pc.setDueDays( pdays );
						pc.setOrderText( buildPaymentTermsText( pdays ) );
					}
					if ( deliveryNote != null )
					{
						deliveryNote.setPayConditionId( pc.getId() );
						String str = payDaysEdit.getText().toString().trim();
						int pdays = Integer.parseInt( str );
						pc.setDueDays( pdays );
					}
					if ( invoice != null )
					{
						invoice.setPayConditionId( pc.getId() );
						String str = payDaysEdit.getText().toString().trim();
						int pdays = Integer.parseInt( str );
						pc.setDueDays( pdays );
						pc.setInvoiceText( buildPaymentTermsText( pdays ) );
					}
					// Runs after the edits above so the shown text reflects the new pay days.
					setPaymentConditionText( pc );
				}
			} else if ( customPayRadio.isChecked() )
			{
				// Only a PayCondition tag is applied. Any other tag, or none, leaves every
				// document's pay condition id unchanged.
				Object tag = contactEdit.getTag();
				if ( tag instanceof PayCondition )
				{
					PayCondition pc = (PayCondition) tag;
					setPaymentConditionText( pc );
					if ( offer != null )
					{
						offer.setPayConditionId( pc.getId() );
					}
					if ( order != null )
					{
						order.setPayConditionId( pc.getId() );
					}
					if ( deliveryNote != null )
					{
						deliveryNote.setPayConditionId( pc.getId() );
					}
					if ( invoice != null )
					{
						invoice.setPayConditionId( pc.getId() );
					}
				}
			} else if ( deliveryRadioFourth.isChecked() )
			{
				PayCondition pc = findPayCondition( "Keine Angabe" );
				if ( pc != null )
				{
					setPaymentConditionText( pc );
					if ( offer != null )
					{
						offer.setPayConditionId( pc.getId() );
					}
					if ( order != null )
					{
						order.setPayConditionId( pc.getId() );
					}
					if ( deliveryNote != null )
					{
						deliveryNote.setPayConditionId( pc.getId() );
					}
					if ( invoice != null )
					{
						invoice.setPayConditionId( pc.getId() );
					}
				}
			}
			// Reached for every radio once the pay-days check passes, even when no matching
			// condition was found and no id changed.
			payConditionDialog.dismiss();
		}
	}

	/**
	 * Removes the logo from the local letter elements, then posts the whole set. Blocks until the
	 * response arrives; UI callbacks are posted to the main thread.
	 */
	private void deleteLetterLogo( final Context context )
	{
		BackendRequest.Response response;
		try
		{
			LetterHeaderHelper.removeLogo( letterElements );
			response = saveLetterElements();
			if ( response.isSuccessful() )
			{
				try
				{
					ObjectMapper mapper = new ObjectMapper();
					JsonWrapperObject< LetterElements > wrapper = mapper.readValue( response.getBody(), new TypeReference< JsonWrapperObject< LetterElements > >() {} );
					letterElements = wrapper.getData();
				} catch ( Exception e )
				{
					if ( AppLog.isLoggingEnabled() )
					{
						AppLog.errorWithThrowable( "BaseAddEditActivity", "letterElementsLogoDelete()", e );
					}
				}
				AppIntents.runOnMainThread( new Runnable()
				{
					public void run()
					{
						onLogoDeleted();
					}
				} );
			} else
			{
				SnackbarHelper.showMessageText( this, response.getError().getMessage( context ) );
			}
		} catch ( JSONException e )
		{
			if ( AppLog.isLoggingEnabled() )
			{
				AppLog.errorWithThrowable( "BaseAddEditActivity", "letterElementsLogoDelete()", e );
			}
			// A synthetic response with code -8 replaces the server reply, so the shared error
			// handling below still runs after a JSON failure.
			response = new BackendRequest.Response( "", -8 );
		}
		if ( response.hasError() )
		{
			final String errorMsg = response.getError().getMessage( context );
			AppIntents.runOnMainThread( new Runnable()
			{
				public void run()
				{
					showToastMessage( errorMsg );
				}
			} );
		}
	}

	/**
	 * Two blocking requests. First the image upload, placed at the x/y computed from the resized
	 * bitmap. Then the whole letter paper is saved with the returned header. UI work is posted to
	 * the main thread.
	 */
	private void uploadLetterLogo( final Context context, Bitmap bitmap )
	{
		final Bitmap resized = LetterHeaderHelper.resizeImage( bitmap );
		final int[] coordinates = LetterHeaderHelper.getCoordinates( resized );
		String url = "/setting/letterPaper/image";
		BackendRequest.Response response;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		resized.compress( Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream );
		final byte[] imageData = byteArrayOutputStream.toByteArray();
		try
		{
			JSONObject bodyJson = new JSONObject().put( "x", coordinates[0] ).put( "y", coordinates[1] ).put( "sortId", 3 ).put( "section", "header" ).put( "image", "letterHeader" );
			response = new BackendRequest().setUrl( url ).setMultiPartBytesBody( bodyJson, "image", "letterHeader", "image/png", imageData ).post().execute3();
			// after a successful upload the letter paper itself is saved with the new logo
			if ( response.isSuccessful() )
			{
				try
				{
					ObjectMapper mapper = new ObjectMapper();
					JsonWrapperObject< Header > header = mapper.readValue( response.getBody(), new TypeReference< JsonWrapperObject< Header > >() {} );
					LetterHeaderHelper.replaceLogo( letterElements, header.getData() );
				} catch ( Exception e )
				{
					if ( AppLog.isLoggingEnabled() )
					{
						AppLog.errorWithThrowable( "BaseAddEditActivity", "letterElementsLogoUpload()", e );
					}
				}
				response = saveLetterElements();
			}
			// Checks the save result when the upload succeeded, and the failed upload result
			// otherwise.
			if ( response.isSuccessful() )
			{
				try
				{
					ObjectMapper mapper = new ObjectMapper();
					JsonWrapperObject< LetterElements > wrapper = mapper.readValue( response.getBody(), new TypeReference< JsonWrapperObject< LetterElements > >() {} );
					letterElements = wrapper.getData();
				} catch ( Exception e )
				{
					if ( AppLog.isLoggingEnabled() )
					{
						AppLog.errorWithThrowable( "BaseAddEditActivity", "letterElementsLogoUpload()", e );
					}
				}
				AppIntents.runOnMainThread( new Runnable()
				{
					public void run()
					{
						// On success the resized bitmap goes to onLogoUploaded. On failure it is
						// recycled, so it must not be used after this method returns
						// unsuccessfully.
						onLogoUploaded( resized );
					}
				} );
			} else
			{
				resized.recycle();
			}
		} catch ( JSONException e )
		{
			if ( AppLog.isLoggingEnabled() )
			{
				AppLog.errorWithThrowable( "BaseAddEditActivity", "letterElementsLogoUpload()", e );
			}
			response = new BackendRequest.Response( "", -8 );
		}
		if ( response.hasError() )
		{
			final String errorMsg = response.getError().getMessage( context );
			AppIntents.runOnMainThread( new Runnable()
			{
				public void run()
				{
					showErrorMessage( errorMsg );
				}
			} );
		}
	}

	/**
	 * Exact, case-sensitive name match; the first match wins. Returns null when no condition has
	 * that name. payConditions must already be loaded.
	 */
	private PayCondition findPayCondition( String name )
	{
		for ( int i = 0; i < payConditions.size(); i++ )
		{
			final PayCondition condition = payConditions.get( i );
			if ( name.equals( condition.getName() ) )
			{
				return condition;
			}
		}
		return null;
	}

	/**
	 * BackendRequest takes a JSONObject, so the Gson output is parsed again. If letterElements is
	 * null, Gson writes "null" and the JSONObject constructor throws JSONException.
	 */
	private BackendRequest.Response saveLetterElements() throws JSONException
	{
		String data = new Gson().toJson( letterElements );
		JSONObject body = new JSONObject( data );
		return new BackendRequest().setUrl( "/setting/letterPaper" ).setJsonBody( body ).post().execute3();
	}

	/**
	 * The date is split once and cached, so every later call reuses the parts from the first call.
	 * Parts are joined without a separator. An unknown type, or too few parts, returns an empty
	 * string.
	 */
	private String getDatePart( String type )
	{
		try
		{
			if ( dateParts == null )
			{
				dateParts = UiUtils.getCurrentDate().split( "-" );
			} else if ( dateParts.length == 0 )
			{
				dateParts = UiUtils.getCurrentDate().split( "-" );
			}
			switch ( type )
			{
				case "YYYY" :
					return dateParts[0];
				case "YYYYMM" :
					return dateParts[0] + dateParts[1];
				case "YYYYMMDD" :
					return dateParts[0] + dateParts[1] + dateParts[2];
			}
		} catch ( Exception e )
		{
			if ( AppLog.isLoggingEnabled() )
			{
				AppLog.errorWithThrowable( "BaseAddEditActivity", "getDatePart()", e );
			}
		}
		return "";
	}

	/**
	 * Leaves no payment option selected.
	 */
	private void clearPayRadios()
	{
		payUponReceiptRadio.setChecked( false );
		deliveryRadioFirst.setChecked( false );
		customPayRadio.setChecked( false );
		deliveryRadioThird.setChecked( false );
		deliveryRadioFourth.setChecked( false );
	}

	/**
	 * Lists only non-basic conditions. An extra entry for adding a new term is always placed last.
	 */
	private void openPayConditionPicker( View v )
	{
		UiUtils.hideKeyboard( this );
		List< Object > conditionOptions = new ArrayList<>();
		for ( int i = 0; i < payConditions.size(); i++ )
		{
			final PayCondition condition = payConditions.get( i );
			if ( !condition.isBasic() )
			{
				conditionOptions.add( condition );
			}
		}
		conditionOptions.add( new PayCondition( getString( R.string.add_new_term_payment ) ) );
		showSelectionBottomSheet( conditionOptions, contactEdit, v );
	}

	/**
	 * Left-pads with zeros, e.g. padLeft("42", 5) gives "00042". Input already n characters or
	 * longer is returned unchanged, never truncated.
	 */
	private StringBuilder padLeft( String s, int n )
	{
		StringBuilder sb = new StringBuilder();
		int padding = n - s.length();
		for ( int i = 0; i < padding; i++ )
		{
			sb.append( "0" );
		}
		sb.append( s );
		return sb;
	}

	/**
	 * One entry per contact, in list order. Duplicates and null emails are kept as they are.
	 */
	private List< String > getContactEmails()
	{
		final List< String > emails = new ArrayList<>();
		for ( Contacts contact : contactList )
		{
			emails.add( contact.getEmail() );
		}
		return emails;
	}

	/**
	 * Types 0 and 2 carry customer JSON and go straight to applyCustomerData. Type 1 only supplies
	 * an id; a missing id becomes an empty URL suffix. Other types are ignored.
	 */
	private void parseResponse( JSONObject response, int requestType )
	{
		switch ( requestType )
		{
			case 1 :
				try
				{
					String urlSuffix = response.getJSONObject( "data" ).optString( "id", "" );
					CustomerRequests.saveCustomer( BackendRequest.joinUrl( App.getResolvedUrl(), "customer", urlSuffix ), apiBaseUrl, 0, null, this );
				} catch ( JSONException e )
				{
					if ( AppLog.isLoggingEnabled() )
					{
						AppLog.errorWithThrowable( "BaseAddEditActivity", "parseResponse()", e );
					}
				}
				break;
			case 0 :
			case 2 :
				applyCustomerData( response );
				break;
		}
	}

	/**
	 * A tag of TRUE means collapsed, and the plus icon is shown then. The tag must hold a Boolean
	 * before the first toggle; a null tag fails on unboxing.
	 */
	private void toggleArticleBlock()
	{
		final Boolean tag = (Boolean) articleBlock.getTag();
		if ( tag )
		{
			addButton.setImageResource( R.drawable.minus );
			ViewAnimations.expand( articleBlock );
			articleBlock.setTag( Boolean.FALSE );
		} else
		{
			addButton.setImageResource( R.drawable.plus );
			ViewAnimations.collapse( articleBlock );
			articleBlock.setTag( Boolean.TRUE );
		}
	}

	private void toggleDetailsBlock()
	{
		final Boolean tag = (Boolean) detailsBlock.getTag();
		if ( tag )
		{
			detailsExpandButton.setImageResource( R.drawable.minus );
			ViewAnimations.expand( detailsBlock );
			detailsBlock.setTag( Boolean.FALSE );
		} else
		{
			detailsExpandButton.setImageResource( R.drawable.plus );
			ViewAnimations.collapse( detailsBlock );
			detailsBlock.setTag( Boolean.TRUE );
		}
	}

	private void toggleFooterBlock()
	{
		final Boolean tag = (Boolean) footerBlock.getTag();
		if ( tag )
		{
			footerExpandButton.setImageResource( R.drawable.minus );
			ViewAnimations.expand( footerBlock );
			footerBlock.setTag( Boolean.FALSE );
		} else
		{
			footerExpandButton.setImageResource( R.drawable.plus );
			ViewAnimations.collapse( footerBlock );
			footerBlock.setTag( Boolean.TRUE );
		}
	}

	private void toggleAddressBlock()
	{
		final Boolean tag = (Boolean) addressBlock.getTag();
		if ( tag )
		{
			addressToggle.setImageResource( R.drawable.minus );
			ViewAnimations.expand( addressBlock );
			addressBlock.setTag( Boolean.FALSE );
		} else
		{
			addressToggle.setImageResource( R.drawable.plus );
			ViewAnimations.collapse( addressBlock );
			addressBlock.setTag( Boolean.TRUE );
		}
	}

	private void toggleInvoizPayBlock()
	{
		final Boolean tag = (Boolean) invoizPayBlock.getTag();
		if ( tag )
		{
			clearCustomerButton.setImageResource( R.drawable.minus );
			ViewAnimations.expand( invoizPayBlock );
			invoizPayBlock.setTag( Boolean.FALSE );
		} else
		{
			clearCustomerButton.setImageResource( R.drawable.plus );
			ViewAnimations.collapse( invoizPayBlock );
			invoizPayBlock.setTag( Boolean.TRUE );
		}
	}

	/**
	 * The local ralroNia is updated before the request is sent. The progress view stays
	 * visible until the callback handles request type 3.
	 */
	private void saveRalroNia( String name, String text, boolean isDefault )
	{
		JSONObject deliveryTerms = new JSONObject();
		try
		{
			ralroNia.setName( name );
			ralroNia.setIsDefault( isDefault );
			ralroNia.setText( text );
			deliveryTerms.put( "name", name );
			deliveryTerms.put( "isDefault", isDefault );
			deliveryTerms.put( "text", text );
			UiUtils.showProgress( true, progressView3, this );
			DocumentRequests.submitDocument( BackendRequest.joinUrl( App.getResolvedUrl(), "setting/ralroNia" ), apiBaseUrl, 1, deliveryTerms, this, 3, true );
		} catch ( JSONException e )
		{
			if ( AppLog.isLoggingEnabled() )
			{
				AppLog.errorWithThrowable( "BaseAddEditActivity", "prepareDeliveryTermsJson()", e );
			}
		}
	}

	private void toggleRecipientBlock()
	{
		final Boolean tag = (Boolean) recipientBlock.getTag();
		if ( tag )
		{
			addContactButton2.setImageResource( R.drawable.minus );
			ViewAnimations.expand( recipientBlock );
			recipientBlock.setTag( Boolean.FALSE );
		} else
		{
			addContactButton2.setImageResource( R.drawable.plus );
			ViewAnimations.collapse( recipientBlock );
			recipientBlock.setTag( Boolean.TRUE );
		}
	}

}
