/*
 * Shows the booked turnovers of one bank account as a paged list with date headers, and drives the
 * account sync, including the PIN and TAN steps a sync may ask for. Pages of up to limit rows are
 * requested with buildTurnoverUrl, and handleTransactionResponse takes each result by the integer
 * tag sent with its request: it appends or replaces a page, follows a sync state, or resumes after
 * a PIN or TAN. A sync starts in reloadLatest; handleTransactionState then polls the transaction
 * while it is queued or running, opens showTanDialog while it waits for a callback, and calls
 * sortBy once it reaches any other state. The search text and the filter sheet's period and kind
 * choices feed the same turnover query, and the filter choices are stored in SharedPrefs. The
 * fragment's transactions list is shared by the adapter, the header decoration and the paging
 * logic, and a row whose bank account name is "load" stands for the loading placeholder.
 */
package com.renrarex.online.old.banking.old_banking_fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.PermissionHelper;
import app.callbacks.OnLoadMoreListener;
import app.core.AppUtils;
import app.core.JobState;
import app.development.DevelopmentSettings;
import app.network.BackendRequest;
import app.prefs.SharedPrefs;
import app.request.AccountDetailListRequests;
import app.request.CustomerDetailsRequests;
import app.request2.CustomerDetailRequests;
import app.request2.CustomerRequests;
import app.ui.SnackbarHelper;
import fonts.Typefaces;
import sections.SectionedRecyclerAdapter;
import ui.UiUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;
import com.renrarex.online.old.ExpensesAddEditActivity;
import com.renrarex.online.old.banking.OldBankingDetailActivity;
import com.renrarex.online.old.banking.OldMultipleBookingActivity;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.view.SwipeLayout;
import com.renrarex.online.old.model.AccountBank;
import com.renrarex.online.old.model.BankAccountTransaction;
import com.renrarex.online.old.model.JsonWrapperData;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.ProvideTanRequest;
import com.renrarex.online.old.model.SectionHeaderTranFilterView;
import com.renrarex.online.old.model.TransactionData;
import com.renrarex.online.old.model.TransactionFilterRow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs an "accountData" argument holding the AccountBank whose turnovers are shown; onCreateView
 * reads it before the list is set up.
 */
public class OldAccountDetailListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Row offset sent with the next turnover page. loadAccountDetail and reloadLatest reset it to
	 * 0, and each tag-1 response adds limit, so with limit 1000 successive pages ask for offset 0,
	 * 1000 and 2000.
	 */
	private int offset = 0;
	/**
	 * Page size for the turnover query; onCreateView sets it back to 1000 each time the view is
	 * built.
	 */
	private int limit = 1000;
	/**
	 * Set by onRefresh after it starts a sync. Queued and running states leave it set; every other
	 * transaction state clears it.
	 */
	private boolean loadingMore = false;
	/**
	 * Search term sent as the search parameter of every turnover query; set by the debounced query
	 * listener and by TransactionFilter.
	 */
	private String searchText = "";
	private TransactionListAdapter transactionAdapter;
	/**
	 * Backing list for the adapter, which reads this field directly, and for the header
	 * decoration. While a further page is requested, its last element is the placeholder whose
	 * bank account name is "load".
	 */
	private List<BankAccountTransaction> transactions;
	private List<BankAccountTransaction> displayedTransactions;
	private RecyclerView recyclerView;
	private TextView noBankText;
	Animation syncAnimation;
	private CircularProgressView progressView;
	private SwipeRefreshLayout swipeRefresh;
	private Animation rotateAnimation;
	AccountBank accountBank;
	/**
	 * Total row count from the meta of the last first-page response, or 0 when there is no meta.
	 * Paging continues only while transactions.size() is below it: with a count of 2500 and limit
	 * 1000, pages come from offsets 0, 1000 and 2000 and then stop.
	 */
	private int totalCount;
	String searchQuery;
	/**
	 * Elapsed-realtime time of the last filter-sheet opening or sync tap. Both actions share it,
	 * so either one blocks the other for 2000 ms.
	 */
	private long lastActionTime = 0L;
	/**
	 * Runs the 700 ms search debounce and the delayed re-enabling of row clicks after a swipe. A
	 * query change removes every pending callback on this handler.
	 */
	Handler searchHandler = new Handler();
	private int listOffset;
	/**
	 * Static, so one value is shared by every instance of this fragment. While it is true, the
	 * load-more listener fetches no further pages.
	 */
	private static boolean searchActive = false;
	private Dialog tanDialog;
	private static int pageLimit = 6;
	View tanView;
	EditText tanInput;
	/**
	 * The row currently swiped open, if any. Opening another row closes it, and a tap on a row's
	 * swipe action closes it before acting.
	 */
	public SwipeLayout openSwipeLayout ;
	private String pendingSearch = "";
	/**
	 * Built once by setupList and kept across openings of the filter sheet. Period rows carry a
	 * null value and kind rows a non-null one; FilterRowViewHolder uses this to tell the two
	 * groups apart.
	 */
	private ArrayList<TransactionFilterRow> periodRows;
	private ArrayList<TransactionFilterRow> kindRows;
	ImageView syncIcon;
	protected Handler handler;
	/**
	 * True for clearingAccount and cashJournal accounts. Pull-to-refresh then stays off, also
	 * after a search is cleared.
	 */
	boolean refreshDisabled = false;
	/**
	 * Set while the filter sheet is showing and cleared by its dismiss listener;
	 * onOptionsItemSelected opens no second sheet while it is true.
	 */
	private boolean filterDialogOpen;
	private View filterSheetView;
	/**
	 * Time of the last accepted row tap in milliseconds. All rows share it, so any two taps within
	 * 500 ms count as one.
	 */
	private long lastRowClickTime = System.currentTimeMillis();
	/**
	 * Cleared once the first full page has added the date header decoration, so later reloads do
	 * not stack a second one.
	 */
	boolean headerDecorationNeeded = true;
	int selectedPosition = -1;
	public static String cashAccountExtra = "cashAccount";
	private Dialog pendingDialog;
	private RefreshReceiver refreshReceiver;
	private static OldAccountDetailListFragment instance;
	CircularProgressView tanProgress;
	private RecyclerView filterRecycler;
	/**
	 * 1-based positions of the chosen period row and kind row, -1 until onCreateView restores
	 * them. Position 3 is the "All" row in both groups.
	 */
	private int dateFilterPosition = -1;
	private int dataFilterPosition = -1;
	/**
	 * Date range of the chosen period row, or null for a row that is not a date filter;
	 * buildTurnoverUrl sends the range only when both ends are set.
	 */
	private String dateFrom;
	private String dateTo;
	/**
	 * Value of the chosen kind row, "positive", "negative" or "all", sent as the filter parameter;
	 * onCreateView falls back to "all".
	 */
	private String filterDate;
	/**
	 * Transaction whose PIN or TAN dialog is open. The tag-7 and tag-9 responses poll its booking
	 * URL after the dialog has closed.
	 */
	private TransactionData pendingTransaction;


	/**
	 * Resets the paging and progress state after a failed list request, then reports by status:
	 * 401 and 423 go to the session-expired handling, 400 shows the server's error text and any
	 * other status shows a generic message. An error without a network response shows nothing.
	 */
	public void onAccountListError(com.android.volley.VolleyError error) {
		if (getActivity() != null) {
			loadingMore = false;
			swipeRefresh.setRefreshing(false);
			if (!transactions.isEmpty()
					&& "load".equals(transactions.get(transactions.size() - 1).getBankAccountName())) {
				transactions.remove(transactions.size() - 1);
				// Only the placeholder is removed, so paging starts again on the next scroll to the
				// end rather than at once.
				transactionAdapter.notifyItemRemoved(transactions.size());
				transactionAdapter.loading = false;
			}
			if (syncIcon != null) {
				syncIcon.clearAnimation();
			}
			UiUtils.setProgressVisible(false, progressView, getActivity());

			if (error != null) {
				com.android.volley.NetworkResponse response = error.networkResponse;
				if (response != null) {
					int code = response.statusCode;
					if (code != 401 && code != 423) {
						if (code == 400) {
							SnackbarHelper.showMessage(getActivity(), UiUtils.
									getErrorMessage(error, getActivity(), 134, null));
						} else {
							SnackbarHelper.showMessage(getActivity(), R.string.sorry_an_error_occured);
						}
					} else {
						UiUtils.handleSessionExpired(getActivity());
					}
				}
			}
		}
	}
	/**
	 * Endpoint that reloadLatest calls to start a sync of this account; its result is handled as a
	 * transaction state under tag 2.
	 */
	private String latestUrl(){
		return BackendRequest.joinUrl(App.getResolvedUrl(),"banking/bankaccount",accountBank.getId(),"/turnover","/latest" );
	}

	/**
	 * Requests the first page with the current search and filters under tag 1. offset is reset
	 * first so that the page starts at row 0.
	 */
	private void loadAccountDetail(boolean showProgress) {
		if(showProgress)
		{
			UiUtils.setProgressVisible(true,progressView,getActivity());
		}
		offset = 0;
		CustomerRequests.loadCustomerList(buildTurnoverUrl(offset,limit,filterDate,searchText,dateFrom,dateTo),
				"https://portal.example/banking",
				this,
				getActivity(),
				false,
				false,
				1);
	}

	/**
	 * Builds the turnover query. The search text is URL-encoded here; the other values are
	 * inserted exactly as given. The date range is added only when both ends are set.
	 * For example, offset 0, limit 1000, filter "all" and an empty search give
	 * "?offset=0&limit=1000&filter=all&search=".
	 */
	private String buildTurnoverUrl(int offset1, int limit1, String filterDate2, String searchText2, String dateFrom2, String dateTo2) {
		String turnoverUrl;
		if (dateFrom2 != null && dateTo2 != null){
			turnoverUrl = BackendRequest.joinUrl(App.getResolvedUrl(),"banking/bankaccount", accountBank.getId(),"/turnover","?offset="+ offset1 +"&limit="+  limit1 +"&filter="+ filterDate2 +"&dateFrom="+ dateFrom2 +"&dateTo="+ dateTo2 +"&search="+ Uri.encode(searchText2));
		}else{
			turnoverUrl = BackendRequest.joinUrl(App.getResolvedUrl(),"banking/bankaccount", accountBank.getId(),"/turnover","?offset="+ offset1 +"&limit="+  limit1 +"&filter="+ filterDate2 +"&search="+ Uri.encode(searchText2));
		}

		return turnoverUrl;
	}


	/**
	 * Recreates both row groups and marks as selected the row whose 1-based position matches
	 * dateFilterPosition or dataFilterPosition. The order of the adds here defines those
	 * positions; for example, the "All" period row is position 3.
	 */
	private void buildFilterRows() {
		periodRows = new ArrayList<TransactionFilterRow>();
		kindRows = new ArrayList<TransactionFilterRow>();

		periodRows.add(new TransactionFilterRow(null, dateFilterPosition == 1, null, true , true, 1, getActivity()));
		periodRows.add(new TransactionFilterRow(null, dateFilterPosition == 2, null, true, true, 0, getActivity()));
		periodRows.add(new TransactionFilterRow(getString(R.string.all), dateFilterPosition == 3, null, false, false , 0, getActivity()));
		periodRows.add(new TransactionFilterRow(null, dateFilterPosition == 4, null, true, false, 2, getActivity()));
		periodRows.add(new TransactionFilterRow(null, dateFilterPosition == 5, null, true, false, 1, getActivity()));
		periodRows.add(new TransactionFilterRow(null, dateFilterPosition == 6, null, true, false, 0, getActivity()));

		// Kind rows carry the filter value sent to the server. Their non-null value also marks
		// them as the kind group for the radio handling.
		kindRows.add(new TransactionFilterRow(getString(R.string.plus), dataFilterPosition == 1,"positive", false, false, 0, getActivity()));
		kindRows.add(new TransactionFilterRow(getString(R.string.minus), dataFilterPosition == 2,"negative", false, false, 0, getActivity()));
		kindRows.add(new TransactionFilterRow(getString(R.string.all), dataFilterPosition == 3,"all", false, false, 0, getActivity()));


	}



	/**
	 * Starts a sync through the latest endpoint under tag 2. offset is rewound to 0, as for a
	 * first-page load.
	 */
	private void reloadLatest(boolean showProgress) {
		if(showProgress)
		{
			UiUtils.setProgressVisible(true,progressView,getActivity());
		}
		offset = 0;
		CustomerRequests.loadCustomerList(latestUrl(),
				"https://portal.example/banking",
				this,
				getActivity(),
				false,
				false,
				2);
	}

	/**
	 * Appends the placeholder first, so the list shows a loading row at its end, then asks for the
	 * page at the current offset. handleTransactionPage removes the placeholder when the page
	 * arrives, and onAccountListError removes it when the request fails.
	 */
	private void loadMore() {

		// getItemViewType shows this element as the loading row. It must stay the last element,
		// because both handleTransactionPage and onAccountListError remove the last element.
		transactions.add(new BankAccountTransaction("load"));
		transactionAdapter.notifyItemInserted(transactions.size() - 1);

		CustomerRequests.loadCustomerList(buildTurnoverUrl(offset,limit,filterDate,searchText,dateFrom,dateTo),
				"https://portal.example/banking",
				this,
				getActivity(),
				true,
				false,
				1);
	}


	/**
	 * Picks the staging or the live TAN gateway from the development setting and appends the given
	 * path. Used for the PIN and TAN callback endpoints and for the universal fallback page.
	 */
	private String psd2Url(String path) {
		String baseUrl;
		if (DevelopmentSettings.getInstance().isUrlChanged()) {
			baseUrl = "https://tan-gateway-staging.example";
		} else {
			baseUrl = "https://tan-gateway.example";
		}
		return BackendRequest.joinUrl(
				baseUrl,
				path
		);
	}

	private String tanCallbackUrl(){
		return psd2Url("/psd2/Callbacks/tan");
	}

	/**
	 * Builds and shows the full-screen sheet for one authorization step, with pinOrTanCallback
	 * choosing the mode. PIN and mobile TAN show an input field; photoTAN, smartTAN and the
	 * exception mode show an image panel; the universal mode loads a web page; any other code
	 * shows textToDisplay as HTML with links. Agree sends the PIN or TAN. The cancel control
	 * closes the sheet, and in PIN, TAN, photoTAN and smartTAN mode it first requests the
	 * transaction under tag 5. The back key is swallowed. requireActivity throws if the fragment
	 * is detached.
	 */
	@SuppressLint("WrongConstant")
	private void showTanDialog
			(final String textToDisplay, final int pinOrTanCallback, final TransactionData transactionData)
	{
		// Kept for the tag-7 and tag-9 responses, which run after this dialog is gone and need the
		// transaction to poll.
		pendingTransaction = transactionData;

		tanDialog = new Dialog(requireActivity(),R.style.MaterialDialogSheet);
		int sdkVersion = Build.VERSION.SDK_INT;
		if(tanDialog.getWindow() !=null) {
			tanDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Keeps the keyboard up in the two modes that have a text field, and hidden in all the
			// others.
			if(JobState.WAITING_FOR_PIN_CALLBACK.getCode() == pinOrTanCallback ||
					JobState.WAITING_FOR_TAN_CALLBACK.getCode() == pinOrTanCallback){
				tanDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}else {
				tanDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
			}

			// Excludes the sheet and all its children from autofill on API 26 and later, where
			// this constant exists.
			if (sdkVersion >= Build.VERSION_CODES.O) {
				tanDialog.getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
			}
		}

		tanView = View.inflate(requireActivity(), R.layout.account_pin_dialog, null);
		LinearLayout cancelLayout = tanView.findViewById(R.id.layout_cancel);

		TextView dialogTitle = tanView.findViewById(R.id.txt_dialog_title);
		dialogTitle.setTypeface(Typefaces.typeface3);
		TextView txtMsgDesc = tanView.findViewById(R.id.txt_msg_desc);
		final WebView tanWebView = tanView.findViewById(R.id.tan_web_view);
		TextView textDisplayTxt = tanView.findViewById(R.id.txt_display_text);
		Button Agree = tanView.findViewById(R.id.btn_agree);
		Agree.setTypeface(Typefaces.typeface3);
		Button Disagree = tanView.findViewById(R.id.btn_disagree);

		View viewHr = tanView.findViewById(R.id.view_hr);
		RelativeLayout rltvDynamicMsgView = tanView.findViewById(R.id.rltv_dynamic_msg_view);
		RelativeLayout rltvMobileTanView = tanView.findViewById(R.id.rltv_mobile_tan_view);
		final ScrollView scrollForTan = tanView.findViewById(R.id.msg_pin_tan_pscrl);
		tanProgress = tanView.findViewById(R.id.id_progress_bar);

		ImageView mobileTanImg = tanView.findViewById(R.id.img_mobile);
		TextView txtTanSub = tanView.findViewById(R.id.txt_dialog_sub_title);
		TextView mobileTantitle = tanView.findViewById(R.id.txt_enter_tan);
		TextView mobileSubTitle = tanView.findViewById(R.id.txt_tan_sent_via_sms);
		tanInput = tanView.findViewById(R.id.edt_tan);
		tanInput.requestFocus();
		tanInput.setTextColor(getResources().getColor(R.color.blue_text));

		txtTanSub.setTypeface(Typefaces.typeface4);
		mobileTantitle.setTypeface(Typefaces.typeface3);
		mobileSubTitle.setTypeface(Typefaces.typeface4);
		tanInput.setTypeface(Typefaces.typeface4);

//		Photo tan
		RelativeLayout rltvPhotoTanView = tanView.findViewById(R.id.rltv_photo_tan_view);
		TextView webAppLink = tanView.findViewById(R.id.txt_photo_tan_not_web_app_text);
		ImageView imgPhotoTan = tanView.findViewById(R.id.img_photo);
		TextView webAppText = tanView.findViewById(R.id.txt_login_web_app_text);
		TextView webAppLinkText = tanView.findViewById(R.id.txt_web_app_link);
		TextView webAppChnangeMethodText = tanView.findViewById(R.id.txt_change_procedure_text);
		webAppLink.setTypeface(Typefaces.typeface3);
		webAppText.setTypeface(Typefaces.typeface4);
		webAppLinkText.setTypeface(Typefaces.typeface3);
		webAppChnangeMethodText.setTypeface(Typefaces.typeface4);

		// PIN mode shows only the input block, without the divider, message area or disagree
		// button; the subtitle shows the account IBAN.
		if (JobState.WAITING_FOR_PIN_CALLBACK.getCode() == pinOrTanCallback) {
			viewHr.setVisibility(View.GONE);
			rltvDynamicMsgView.setVisibility(View.GONE);
			Disagree.setVisibility(View.GONE);
			rltvMobileTanView.setVisibility(View.VISIBLE);
			txtTanSub.setVisibility(View.VISIBLE);
			dialogTitle.setText(getString(R.string.pin));
			txtTanSub.setText(accountBank.getAccountIban());
			Agree.setText(getString(R.string.sharing));
			mobileTantitle.setText(getString(R.string.enter_your_pin));
			mobileSubTitle.setText(getString(R.string.the_pin_must_be_saved_to_continue));
			mobileTanImg.setImageResource(R.drawable.ic_lock_pin);
			// Scrolls the sheet to its bottom whenever the keyboard opens, so the field and the
			// buttons are not hidden behind it. The scroll is posted so that it runs after the
			// layout has resized.
			net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(requireActivity(), new net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener() {
				@Override
				public void onVisibilityChanged(boolean isOpen) {
					if (isOpen) {
						scrollForTan.post(new Runnable() {
							@Override
							public void run() {
								scrollForTan.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
					}
				}
			});
		}else if(JobState.WAITING_FOR_TAN_CALLBACK.getCode() == pinOrTanCallback) {
			// Mobile TAN mode: the bank's challenge text replaces the default SMS hint when it is
			// non-empty.
			rltvMobileTanView.setVisibility(View.VISIBLE);
			txtTanSub.setVisibility(View.VISIBLE);
			dialogTitle.setText(getString(R.string.mobile_tan));
			txtTanSub.setText(accountBank.getAccountIban());
			Agree.setText(getString(R.string.sharing));
			mobileTanImg.setImageResource(R.drawable.ic_tan_mobile);
			mobileSubTitle.setText(textToDisplay == null || textToDisplay.isEmpty() ? getString(R.string.tan_was_sent_you_via_sms) : textToDisplay);
			net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(requireActivity(), new net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener() {
				@Override
				public void onVisibilityChanged(boolean isOpen) {
					if (isOpen) {
						scrollForTan.post(new Runnable() {
							@Override
							public void run() {
								scrollForTan.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
					}
				}
			});
		}else if (JobState.WAITING_FOR_PHOTO_TAN_CALLBACK.getCode() == pinOrTanCallback) {
			// photoTAN mode replaces the input area with the photo panel and hides agree, so
			// cancel is the only action left.
			scrollForTan.setVisibility(View.GONE);
			rltvPhotoTanView.setVisibility(View.VISIBLE);
			dialogTitle.setText(getString(R.string.photo_tan));
			txtTanSub.setText(accountBank.getAccountIban());
			txtTanSub.setVisibility(View.VISIBLE);
			Agree.setVisibility(View.GONE);
			imgPhotoTan.setImageResource(R.drawable.ic_photo_tan);
		}else if (JobState.WAITING_FOR_SMART_TAN_CALLBACK.getCode() == pinOrTanCallback) {
			// smartTAN mode uses the same panel as photoTAN, with a different title.
			scrollForTan.setVisibility(View.GONE);
			rltvPhotoTanView.setVisibility(View.VISIBLE);
			dialogTitle.setText(getString(R.string.smart_tan));
			txtTanSub.setText(accountBank.getAccountIban());
			txtTanSub.setVisibility(View.VISIBLE);
			Agree.setVisibility(View.GONE);
			imgPhotoTan.setImageResource(R.drawable.ic_photo_tan);
		}else if (JobState.WAITING_FOR_UNIVERSAL_CALLBACK.getCode() == pinOrTanCallback) {
			// Universal mode: textToDisplay holds the fallback path, which psd2Url joins to the
			// gateway base, and the result is shown in the embedded WebView.
			tanWebView.setVisibility(View.VISIBLE);
			Agree.setVisibility(View.GONE);
			dialogTitle.setText(getString(R.string.security_check));

			// JavaScript, DOM storage and windows opened by script are allowed for the loaded
			// page, while file and content access stay off.
			tanWebView.getSettings().setJavaScriptEnabled(true);
			tanWebView.getSettings().setLoadWithOverviewMode(true);
			tanWebView.getSettings().setUseWideViewPort(true);
			tanWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			tanWebView.getSettings().setAllowFileAccess(false);
			tanWebView.getSettings().setAllowContentAccess(false);
			tanWebView.getSettings().setDomStorageEnabled(true);
			tanWebView.getSettings().setUserAgentString(null);
			tanWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			tanWebView.setVerticalScrollBarEnabled(true);

			tanWebView.setWebChromeClient(new WebChromeClient());

			// A URL containing "success" ends the universal callback, every other http(s) URL is loaded in place
			tanWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url != null && url.contains("success")) {
						tanDialog.dismiss();
						UiUtils.setProgressVisible(true, progressView, getActivity());
						// Polls the booking URL built from the transaction as it was when the
						// dialog opened. Tag 3 makes handleTransactionResponse continue with
						// paymentFlow false.
						String requestUrl = bookingUrl(transactionData);
						CustomerRequests.loadCustomerList(requestUrl, "https://portal.example/banking", OldAccountDetailListFragment.this, getActivity(), false, false, 3);
						return true; // consume it
					} else {
						// Only http and https addresses are loaded in place. Any other scheme is
						// swallowed, because the method returns true in both branches.
						if (isWebUrl(url)) {
							view.loadUrl(url); // continue normal loading
						}
						return true;
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					UiUtils.setProgressVisible(false, progressView, getActivity());
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				}
			});
			tanWebView.loadUrl(psd2Url(textToDisplay));
		}else if (JobState.EXCEPTION_IN_TAN_CALLBACK.getCode() == pinOrTanCallback) {
			// Exception mode, which handleTanCallback chooses when the TAN request cannot be read.
			// It reuses the photo panel with a note that the TAN method is not available.
			scrollForTan.setVisibility(View.GONE);
			rltvPhotoTanView.setVisibility(View.VISIBLE);
			dialogTitle.setText(getString(R.string.tan_method));
			webAppLink.setText(getString(R.string.your_tan_method_not_available));
			txtTanSub.setText(accountBank.getAccountIban());
			txtTanSub.setVisibility(View.VISIBLE);
			Agree.setVisibility(View.GONE);
			imgPhotoTan.setImageResource(R.drawable.ic_photo_tan);
		}else {
			// Fallback for any other code: textToDisplay is rendered as HTML with tappable links,
			// disagree just closes the sheet, and the cancel control is hidden.
			viewHr.setVisibility(View.VISIBLE);
			rltvDynamicMsgView.setVisibility(View.VISIBLE);
			Disagree.setVisibility(View.VISIBLE);
			rltvMobileTanView.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.GONE);
			txtMsgDesc.setTypeface(Typefaces.typeface4);
			textDisplayTxt.setTypeface(Typefaces.typeface4);
			Disagree.setTypeface(Typefaces.typeface4);
			// FROM_HTML_MODE_LEGACY exists from API 24; older versions use the one-argument form,
			// which parses the same way.
			if (sdkVersion >= Build.VERSION_CODES.N) {
				textDisplayTxt.setText(Html.fromHtml(textToDisplay, Html.FROM_HTML_MODE_LEGACY));
			} else {
				textDisplayTxt.setText(Html.fromHtml(textToDisplay));
			}
			textDisplayTxt.setClickable(true);
			textDisplayTxt.setMovementMethod(LinkMovementMethod.getInstance());
			View.OnClickListener disagreeOnClickListener = new View.OnClickListener() {
				@SuppressLint("SetTextI18n")
				@Override
				public void onClick(View view) {
					tanDialog.dismiss();
				}
			};
			Disagree.setOnClickListener(disagreeOnClickListener);
			Disagree.setOnClickListener(disagreeOnClickListener);
		}

		// Acts only in PIN and mobile TAN mode. isAdded stops a tap that arrives after the
		// fragment was detached, when getActivity would be null.
		View.OnClickListener agreeOnClickListener = new View.OnClickListener() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onClick(View view) {
				if(!isAdded()){
					return;
				}
				try {
					if (JobState.WAITING_FOR_PIN_CALLBACK.getCode() == pinOrTanCallback) {
						// A PIN that is blank after trimming stops here with a message, and no
						// request is sent.
						if(!isValidPin(tanInput.getText().toString().trim()))
						{
							SnackbarHelper.showMessage(getActivity(), R.string.pin_field_required);
							return;
						}
						// The trimmed PIN is sent with storePin set to false, and the dialog's own
						// progress shows while the request runs.
						JSONObject providePinRequest = new JSONObject();
						try {
							providePinRequest.put("pin", tanInput.getText().toString().trim());
							providePinRequest.put("storePin", false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						UiUtils.setProgressVisible(true,tanProgress,getActivity());
						// Posts to the PIN callback with the token from the transaction's PIN
						// request under tag 7. That response dismisses this dialog and polls
						// pendingTransaction.
						CustomerDetailsRequests.getCustomerDetailsForAccount(1,pinCallbackUrl(),"https://portal.example/banking",OldAccountDetailListFragment.this,
								getActivity(),7,providePinRequest, transactionData.getProvidePinRequest().getToken() , accountBank);
					} else if (JobState.WAITING_FOR_TAN_CALLBACK.getCode() == pinOrTanCallback) {
						String tan = tanInput.getText().toString().trim();
						// An empty TAN shows a message instead of sending a request. Otherwise the
						// TAN goes to the TAN callback with the TAN request's token under tag 9.
						if(!tan.isEmpty()){
							JSONObject tanObject = new JSONObject();
							tanObject.put("tan", tan);
							UiUtils.setProgressVisible(true,tanProgress,getActivity());
							CustomerDetailsRequests.getCustomerDetailsForAccount(1,tanCallbackUrl(),"https://portal.example/banking",OldAccountDetailListFragment.this,
									getActivity(),9,tanObject, transactionData.getProvideTanRequest().getToken(), accountBank);
						}else {
							SnackbarHelper.showMessage(getActivity(), R.string.error_enter_tan);
						}
					}
				}catch (Exception e){
					// Any failure while building or sending, such as a missing token object, is
					// only logged, and the dialog stays open.
					e.printStackTrace();
				}

			}
		};
		Agree.setOnClickListener(agreeOnClickListener);
		Agree.setOnClickListener(agreeOnClickListener);

		cancelLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In PIN, TAN, photoTAN and smartTAN mode, cancel first requests the transaction
				// resource with an empty body under tag 5, whose response goes through
				// handleTransactionState with paymentFlow true. In the remaining modes it only
				// closes the sheet.
				if(JobState.WAITING_FOR_PIN_CALLBACK.getCode() == pinOrTanCallback
						|| JobState.WAITING_FOR_TAN_CALLBACK.getCode()==pinOrTanCallback
						|| JobState.WAITING_FOR_PHOTO_TAN_CALLBACK.getCode()==pinOrTanCallback
						|| JobState.WAITING_FOR_SMART_TAN_CALLBACK.getCode()==pinOrTanCallback)
				{
					UiUtils.setProgressVisible(true,tanProgress,getActivity());
					String requestUrl = transactionUrl(transactionData);
					CustomerDetailRequests.loadCustomerDetailsForBank(3,
							requestUrl,
							"https://portal.example/banking",
							OldAccountDetailListFragment.this,getActivity(),5,new JSONObject(), accountBank);
				}
				tanDialog.dismiss();
			}
		});

		tanDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {

				// Returning true consumes the back key, so back never closes the sheet, even
				// though the sheet is marked cancelable.
				if(keyCode == KeyEvent.KEYCODE_BACK)
					return true;

				return false;
			}
		});

		tanDialog.setContentView(tanView);
		tanDialog.setCancelable(true);
		if(tanDialog.getWindow() !=null) {
			// MATCH_PARENT together with bottom gravity makes the sheet fill the window from the
			// bottom edge.
			tanDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			tanDialog.getWindow().setGravity(Gravity.BOTTOM);

		}
		tanDialog.show();
	}

	private String pinCallbackUrl(){
		return psd2Url("/psd2/Callbacks/pin");
	}

	private static boolean isWebUrl(String url) {
		if (url == null) return false;
		String scheme = Uri.parse(url).getScheme();
		return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
	}

	/**
	 * Chooses the TAN dialog mode from the TAN request. It is smartTAN when the challenge carries
	 * protocol data, mobile TAN with the challenge text when the content object or its type is
	 * empty, and photoTAN when both are present. Any exception while reading the request,
	 * including a null request, opens the exception mode instead.
	 */
	private void handleTanCallback(TransactionData transactionData) {
		try {
			ProvideTanRequest provideTanRequest = transactionData.getProvideTanRequest();

			String contentObject = provideTanRequest.getContentObject();
			String contentObjectType = provideTanRequest.getContentObjectType();
			String challengeText = provideTanRequest.getChallengeText();

			if(isSmartTan(provideTanRequest)){
				showTanDialog("", JobState.WAITING_FOR_SMART_TAN_CALLBACK.getCode(),transactionData);
			}else {
				if (contentObject == null || TextUtils.isEmpty(contentObject)
						|| contentObjectType == null || TextUtils.isEmpty(contentObjectType)) {
					showTanDialog(challengeText, JobState.WAITING_FOR_TAN_CALLBACK.getCode(),transactionData);
				} else {
					showTanDialog("", JobState.WAITING_FOR_PHOTO_TAN_CALLBACK.getCode(),transactionData);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			showTanDialog("", JobState.EXCEPTION_IN_TAN_CALLBACK.getCode(),transactionData);
		}
	}

	/**
	 * True only when getChallengeHhduc() is non-null and its protocol data is non-empty. A null
	 * request throws before any check, and handleTanCallback catches that.
	 */
	private boolean isSmartTan(ProvideTanRequest provideTanRequest) {
		if(provideTanRequest.getChallengeHhduc() == null) return false;

//		a challenge with protocol data means smartTAN
		return provideTanRequest != null && provideTanRequest.getChallengeHhduc() != null
		&& provideTanRequest.getChallengeHhduc().getProtocolData() != null
		&& !TextUtils.isEmpty(provideTanRequest.getChallengeHhduc().getProtocolData());
	}

	/**
	 * Accepts any string with at least one non-whitespace character; both null and "   " are
	 * rejected.
	 */
	public boolean isValidPin(String pin){
		return (pin != null && pin.trim().length()>0);
	}

	/**
	 * Builds the filter bottom sheet from periodRows and kindRows each time it opens. Taps within
	 * 2000 ms of the last filter or sync action are dropped. The sheet is not cancelable, so it
	 * closes only through cancel or apply, and its dismiss listener clears filterDialogOpen in
	 * both cases.
	 */
	private void showFilterDialog() {
		if (SystemClock.elapsedRealtime() - lastActionTime < 2000) return;
		lastActionTime = SystemClock.elapsedRealtime();

		this.filterDialogOpen = true;

		final LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		filterSheetView = layoutInflater.inflate(R.layout.bottom_sheet_tran_filter, null);
		final Dialog filterDialog = new Dialog(getActivity(), R.style.material_dialog_sheet);
		filterRecycler = filterSheetView.findViewById(R.id.tran_filter_recycler_view);
		TextView apply = filterSheetView.findViewById(R.id.txt_apply);
		TextView dialogTitle = filterSheetView.findViewById(R.id.txt_dialog_title);
		dialogTitle.setTypeface(Typefaces.typeface3);
		LinearLayout cancelLayout = filterSheetView.findViewById(R.id.layout_cancel);
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				filterDialog.dismiss();
			}
		});
		filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				filterDialogOpen = false;
			}
		});
		filterDialog.setContentView(filterSheetView);
		filterDialog.setCancelable(false);

		filterRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		filterRecycler.setHasFixedSize(true);

		List<SectionHeaderTranFilterView> sections = new ArrayList<>();

		// A section is added only for a non-empty group, and FilterRowAdapter gives whichever
		// section comes first the top-header layout.
		if (periodRows.size() > 0) {
			sections.add(new SectionHeaderTranFilterView(periodRows, getString(R.string.period)));
		}
		if (kindRows.size() > 0) {
			sections.add(new SectionHeaderTranFilterView(kindRows,getString(R.string.kind)));
		}

		filterRecycler.setAdapter(new FilterRowAdapter(this.getActivity(), sections));
		filterDialog.show();

		// Reads the selected rows, which also records their 1-based positions, then updates the
		// date range and the kind filter. It stores all five values in SharedPrefs so that
		// onCreateView can restore them, and reloads through sortBy without progress.
		apply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TransactionFilterRow dateFilter = selectedDateFilter();
				TransactionFilterRow dataFilter = selectedKindFilter();

				// A period row that is not a date filter clears both dates, so buildTurnoverUrl
				// leaves the range out. When no row is selected, the previous range stays.
				if (dateFilter != null) {
					if (!dateFilter.isDateFilter()) {
						dateFrom = null;
						dateTo = null;
					} else {
						dateFrom = dateFilter.getDateFrom();
						dateTo = dateFilter.getDateTo();
					}
				}
				if (dataFilter != null) {
					filterDate = dataFilter.getValue();
				}
				// The keys are the same for every account, so the choice carries over to each
				// account opened afterwards.
				SharedPrefs.putString("dateFrom", dateFrom, getActivity());
				SharedPrefs.putString("dateTo",dateTo, getActivity());
				SharedPrefs.putString("filter_date",filterDate, getActivity());
				SharedPrefs.putInt("datePosition",dateFilterPosition, getActivity());
				SharedPrefs.putInt("dataPosition",dataFilterPosition, getActivity());
				listOffset=0;
				sortBy("date", "desc", false);
				filterDialog.dismiss();
			}
		});

	}

	/**
	 * Returns the first selected period row and stores its 1-based position in dateFilterPosition,
	 * for example 3 for the third row. When no row is selected, it returns null and leaves the
	 * position unchanged.
	 */
	private TransactionFilterRow selectedDateFilter() {
		for (int index = 0; index < periodRows.size(); index++ ) {
			TransactionFilterRow row = periodRows.get(index);
			if (row.isSelected()) {
				dateFilterPosition = index + 1;
				return row;
			}
		}
		return null;
	}

	/**
	 * Works like selectedDateFilter for the kind rows and updates dataFilterPosition.
	 */
	private TransactionFilterRow selectedKindFilter() {
		for (int index = 0; index < kindRows.size(); index++ ) {
			TransactionFilterRow row = kindRows.get(index);
			if (row.isSelected()) {
				dataFilterPosition = index + 1;
				return row;
			}
		}
		return null;
	}

	/**
	 * Search is done by the server, not in memory. performFiltering, which Filter runs on a worker
	 * thread, stores the constraint as searchText and starts the sortBy reload. It returns empty
	 * results, so publishResults has nothing to apply.
	 */
	private class TransactionFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			final FilterResults results = new FilterResults();
			searchText = constraint.toString();
			sortBy("date", "desc", false);
			return results;
		}

		@Override
		protected void publishResults(CharSequence contraint, FilterResults results) {
		}
	}


	/**
	 * Renders transaction rows and the loading placeholder as two view types, and asks for the
	 * next page when the last item is bound. loading blocks repeated requests until
	 * notifyDataChanged or onAccountListError clears it. loadMoreEnabled is switched off when a
	 * page comes back empty or a refresh broadcast arrives.
	 */
	public class TransactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
		private final int transactionType = 0;
		private final int loadType = 1;
		Context context;
		boolean loading;
		OnLoadMoreListener loadMoreListener;
		boolean loadMoreEnabled;
		private TransactionFilter filter ;
		private TransactionListAdapter(Context context, List<BankAccountTransaction> transactions) {
			this.loading = false;
			this.loadMoreEnabled = true;
			this.context = context;
		}

		class TransactionViewHolder extends RecyclerView.ViewHolder {
			final TextView usageText;
			final TextView amountText;
			final TextView customerText;
			ImageView statusImage;
			SwipeLayout swipeLayout;
			RelativeLayout bottomWrapper;
			LinearLayout trashLayout;
			ImageView trashImage;
			/**
			 * Field initializers run after super(itemView), so itemView is already set when this
			 * lookup runs.
			 */
			View statusDataPanel = itemView.findViewById(R.id.statusDataPanel);
			View rowView = itemView;
			private TransactionViewHolder(View itemView) {
				super(itemView);
				usageText = itemView.findViewById(R.id.txt_usage);
				amountText = itemView.findViewById(R.id.txt_amount);
				customerText = itemView.findViewById(R.id.txt_customer);
				statusImage = itemView.findViewById(R.id.img_account_status);
				swipeLayout =  itemView.findViewById(R.id.swipeLayout);
				bottomWrapper = swipeLayout.findViewById(R.id.bottom_wrapper);
				swipeLayout = itemView.findViewById(R.id.swipeLayout);
				trashLayout = itemView.findViewById(R.id.trash_layout);
				trashImage = itemView.findViewById(R.id.img_trash);
				trashImage.setImageResource(R.drawable.close);
				usageText.setTypeface(Typefaces.typeface4);
				customerText.setTypeface(Typefaces.typeface4);
				amountText.setTypeface(Typefaces.typeface3);
			}

			/**
			 * Fills one row from the transaction and wires its tap, swipe and swipe-action
			 * handlers. position is captured for the notifyItemChanged that follows a tap on the
			 * action of an assigned booking.
			 */
			void bind(final BankAccountTransaction transactionData, int position) {
				if(transactionData.getBookingContactName() != null && transactionData.getBookingContactName().length() > 0) {
					customerText.setVisibility(View.VISIBLE);
					customerText.setText(transactionData.getBookingContactName());
				} else {
					customerText.setVisibility(View.GONE);
				}

				statusImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.check_circle));

				// The assignment state, compared without regard to case, sets the row's look.
				// fullyAssigned shows a green check and partiallyAssigned a golden one, both with
				// a red close action; any other state hides the check and offers the add action on
				// the primary color.
				if(transactionData.getAssignmentState()!=null && transactionData.getAssignmentState().equalsIgnoreCase("fullyAssigned")){
					statusImage.setVisibility(View.VISIBLE);
					trashLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.opac_light_red));
					trashImage.setImageResource(R.drawable.close);
					statusImage.setColorFilter(ContextCompat.getColor(context,R.color.green_light) , PorterDuff.Mode.SRC_IN);
				}else if(transactionData.getAssignmentState()!=null && transactionData.getAssignmentState().equalsIgnoreCase("partiallyAssigned")){
					statusImage.setVisibility(View.VISIBLE);
					trashImage.setImageResource(R.drawable.close);
					trashLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.opac_light_red));
					statusImage.setColorFilter(ContextCompat.getColor(context,R.color.golden_color) , PorterDuff.Mode.SRC_IN);
				}else {
					trashLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
					statusImage.setVisibility(View.GONE);
					trashImage.setImageResource(R.drawable.add_normal);
				}

				if (transactionData.getPurposeDescription() != null && transactionData.getPurposeDescription().length() > 0) {
					usageText.setVisibility(View.VISIBLE);
					String purposeDescription;
					// After trimming, only CRLF pairs are removed, so "Rent\r\nMay" shows as
					// "RentMay"; a lone line feed stays.
					if(transactionData.getPurposeDescription().contains("\r") || transactionData.getPurposeDescription().contains("\r")) {
						purposeDescription = transactionData.getPurposeDescription().trim().toString().replaceAll("\r\n", "");
					}else{
						purposeDescription = transactionData.getPurposeDescription().trim().toString();
					}
					usageText.setText(purposeDescription);
				} else {
					usageText.setVisibility(View.GONE);
				}
				amountText.setText(AppUtils.formatCurrency(transactionData.getBookingAmount()));
				// Negative amounts are shown in red; zero and positive amounts in green.
				if(transactionData.getBookingAmount()<0) {
					amountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.opac_light_red));
				}else {
					amountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_tick));
				}

				// Only a right-side pull-out action is allowed, and left swipes are switched off.
				swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
				swipeLayout.setBottomView(SwipeLayout.SwipeDirection.Right, swipeLayout.findViewById(R.id.bottom_wrapper));
				swipeLayout.setLeftSwipeEnabled(false);
				swipeLayout.dragEdges.clear();


				statusDataPanel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UiUtils.hideKeyboard(OldAccountDetailListFragment.this.getActivity());

						// Prevent double-clicks
						long currentTime = System.currentTimeMillis();
						// A 500 ms guard keeps a double tap from opening the detail screen twice.
						if (currentTime - lastRowClickTime < 500) return;
						lastRowClickTime = currentTime;

							openBankingDetail(transactionData);

					}
				});


				// Row clicks are disabled while the row moves and re-enabled 100 ms after the
				// finger lifts, so releasing a swipe does not count as a tap.
				swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
					@Override
					public void onStartOpen(SwipeLayout layout) {
						if(swipeLayout != null)
							swipeLayout.setClickable(false);
					}

					@Override
					public void onOpen(SwipeLayout layout) {
						// Closes any other row that is still open, so at most one row stays open,
						// then records this row.
						if (openSwipeLayout != null && layout != openSwipeLayout)
						{
							openSwipeLayout.close();
						}
						openSwipeLayout = layout;
						if(swipeLayout != null)
							swipeLayout.setClickable(false);
					}

					@Override
					public void onStartClose(SwipeLayout layout) {
						if(swipeLayout != null)
							swipeLayout.setClickable(false);
					}

					@Override
					public void onClose(SwipeLayout layout) {
						if(swipeLayout != null)
							swipeLayout.setClickable(false);
					}

					@Override
					public void onUpdate(SwipeLayout layout, int horizontal, int vertical) {
						if(swipeLayout != null)
							swipeLayout.setClickable(false);
					}

					@Override
					public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
						searchHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(swipeLayout != null)
									swipeLayout.setClickable(true);
							}
						}, 100);

					}
				});

				// Shared by the action background and its icon. It first closes the open row and
				// needs network. It then either sends a request to the booking's assignments URL
				// for an assigned booking, or opens the multiple-booking screen for one that is
				// not assigned.
				View.OnClickListener clickTrashListener = new View.OnClickListener() {
					public void onClick(View v) {
						if (openSwipeLayout != null){
							openSwipeLayout.close();
						}
						if (UiUtils.isNetworkAvailable(getActivity())) {
							if(transactionData.getAssignmentState() != null &&
										(transactionData.getAssignmentState().equalsIgnoreCase("fullyAssigned") ||
														transactionData.getAssignmentState().equalsIgnoreCase("partiallyAssigned"))) {
									UiUtils.setProgressVisible(true,progressView,getActivity());
									String requestUrl = assignmentsUrl(transactionData);
									CustomerRequests.loadCustomerDetails(3,
											requestUrl,
											"https://portal.example/banking",
											OldAccountDetailListFragment.this,getActivity(),pageLimit,new JSONObject());
									// The row is marked notAssigned and rebound at once, without
									// waiting for the request's response.
									transactionData.setAssignmentState("notAssigned");
									notifyItemChanged(position);
							}else {
								openMultipleBooking(transactionData);
							}
						} else {
							SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection));
						}
					}
				};
				trashLayout.setOnClickListener(clickTrashListener);
				trashImage.setOnClickListener(clickTrashListener);
			}
		}
		class LoadViewHolder extends RecyclerView.ViewHolder {
			private LoadViewHolder(View itemView) {
				super(itemView);
			}
		}

		/**
		 * Rebinds every row and clears loading, which lets the next bind of the last item ask for
		 * another page.
		 */
		public void notifyDataChanged() {
			this.notifyDataSetChanged();
			loading = false;
		}

		/**
		 * Created on first use and reused, so every query goes through the same TransactionFilter.
		 */
		@Override
		public Filter getFilter() {
			if (filter== null) {
				filter = new TransactionFilter();
			}
			return filter;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Binding the last position starts one page request; with 1000 rows, binding position
			// 999 does it. loading is set before the listener is called and stays set even if the
			// listener fetches nothing, until notifyDataChanged or onAccountListError clears it.
			if (position >= (getItemCount() - 1) && loadMoreEnabled && !loading && loadMoreListener!=null) {
				loading = true;
				loadMoreListener.onLoadMore();
			}
			// Placeholder rows need no binding.
			if (getItemViewType(position)==transactionType) {
				((TransactionViewHolder) holder).bind(transactions.get(position),position);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view;

			if (viewType==transactionType) {
				view = inflater.inflate(R.layout.transaction_list_row, parent, false);
				return new TransactionViewHolder(view);
			}
			else {
				view = inflater.inflate(R.layout.row_load, parent, false);
				return new LoadViewHolder(view);
			}
		}
		@Override
		public int getItemCount() {
			return transactions.size();
		}

		/**
		 * The placeholder is recognized by its bank account name "load"; every other row is a
		 * transaction.
		 */
		@Override
		public int getItemViewType(int position) {
			if (transactions.get(position).getBankAccountName().equals("load")){
				return loadType;
			}else{
				return transactionType;
			}
		}

		public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
			loadMoreListener = onLoadMoreListener;
		}

		public void setLoadMoreEnabled(boolean loadMoreEnabled) {
			this.loadMoreEnabled = loadMoreEnabled;
		}
		/**
		 * Assignments endpoint of one booking: "banking", "booking", its id and "assignments",
		 * joined onto the resolved base URL.
		 */
		private String assignmentsUrl(BankAccountTransaction transaction){
			return BackendRequest.joinUrl(App.getResolvedUrl(),"banking", "booking", transaction.getId(),"assignments");
		}

		/**
		 * Both screens are started with request code 1, and onActivityResult answers that code
		 * with a success message on RESULT_OK.
		 */
		private void openMultipleBooking(BankAccountTransaction transactionData) {
			if(UiUtils.isNetworkAvailable(getActivity())) {
				Intent intent = new Intent(getActivity(),OldMultipleBookingActivity.class);
				intent.putExtra("fragmentType","multipleBookingFragment");
				intent.putExtra("accountData", transactionData);
				startActivityForResult(intent, 1);
			} else {
				SnackbarHelper.showMessage(getActivity(),getString(R.string.no_internet_connection));
			}
		}
		private void openBankingDetail(BankAccountTransaction transactionData) {
			if(UiUtils.isNetworkAvailable(getActivity())) {
				Intent intent = new Intent(getActivity(), OldBankingDetailActivity.class);
				intent.putExtra("fragmentType", "accountDetailsFragment");
				intent.putExtra("accountData", transactionData);
				startActivityForResult(intent, 1);
			} else {
				SnackbarHelper.showMessage(getActivity(),getString(R.string.no_internet_connection));
			}
		}
	}
	/**
	 * Handles a result by the tag sent with its request: 1 is a turnover page, 2 to 5 are
	 * transaction states, and 7 and 9 are accepted PIN and TAN submissions. Results that arrive
	 * after the fragment has left its activity are dropped. Any exception, for example from a
	 * transaction without a state, only hides the progress.
	 */
	public void handleTransactionResponse(final JSONObject result, boolean loadsMore, boolean showProgress, int state) {
		try {
			if (getActivity() != null) {
				swipeRefresh.setRefreshing(false);

				switch (state) {
					case 1:
						@SuppressWarnings("unchecked")
						JsonWrapperData<BankAccountTransaction> bookLinesWrap = AppUtils.parseBankAccountTransactions(result);
						handleTransactionPage(bookLinesWrap, loadsMore);
						// Advanced after every page, including one that came back empty, so the
						// next request skips the rows already asked for.
						offset += limit;
						break;
					// Result of the sync request from reloadLatest, followed with paymentFlow
					// false.
					case 2:
						@SuppressWarnings("unchecked")
						JsonWrapperObject<TransactionData> sortWrap = AppUtils.parseTransactionData(result);
						if (sortWrap != null) {
							TransactionData transactionData = sortWrap.getData();
							handleTransactionState(transactionData,false);
						}
						break;
					// Tags 3 to 5 hide the progress first, and handleTransactionState shows it
					// again when the job is still queued or running. Tag 3 continues with
					// paymentFlow false; tags 4 and 5 continue with true.
					case 3:
						UiUtils.setProgressVisible(false, progressView, getActivity());
						@SuppressWarnings("unchecked")
						JsonWrapperObject<TransactionData> sortWrapp = AppUtils.parseTransactionData(result);
						if (sortWrapp != null) {
							TransactionData transactionData1 = sortWrapp.getData();
							handleTransactionState(transactionData1,false);
						}
						break;
					case 4:
						UiUtils.setProgressVisible(false, progressView, getActivity());
						@SuppressWarnings("unchecked")
						JsonWrapperObject<TransactionData> sortWrape = AppUtils.parseTransactionData(result);
						if (sortWrape != null) {
							TransactionData transactionData1 = sortWrape.getData();
							handleTransactionState(transactionData1,true);
						}
						break;
					case 5:
						UiUtils.setProgressVisible(false, progressView, getActivity());
						@SuppressWarnings("unchecked")
						JsonWrapperObject<TransactionData> sortWrapes = AppUtils.parseTransactionData(result);
						if (sortWrapes != null) {
							TransactionData transactionData1 = sortWrapes.getData();
							handleTransactionState(transactionData1,true);
						}
						break;
					// The PIN (tag 7) or TAN (tag 9) was accepted. The dialog closes, and
					// pendingTransaction is polled under tag 5.
					case 7:
						tanDialog.dismiss();
						UiUtils.setProgressVisible(true,progressView,getActivity());
						CustomerRequests.loadCustomerList(bookingUrl(pendingTransaction),
								"https://portal.example/banking",
								this,
								getActivity(),
								false,
								false,
								5);
						break;
					case 9:
						tanDialog.dismiss();
						UiUtils.setProgressVisible(true,progressView,getActivity());
						CustomerRequests.loadCustomerList(bookingUrl(pendingTransaction),
								"https://portal.example/banking",
								this,
								getActivity(),
								false,
								false,
								5);
						break;
				}
			}

		} catch (Exception ex) {
			// Whatever step failed, the main progress is hidden so the list does not stay blocked.
			UiUtils.setProgressVisible(false, progressView, getActivity());
		}
	}
	/**
	 * Transaction resource without a state segment, requested by the cancel control of the TAN
	 * dialog.
	 */
	private String transactionUrl(TransactionData transactionData){
		return BackendRequest.joinUrl(App.getResolvedUrl(),"banking", "transaction", transactionData.getTransactionId());
	}

	/**
	 * Adds the transaction's current state as the last segment, so a job seen as "running" is
	 * polled at banking/transaction/<id>/running.
	 */
	private String bookingUrl(TransactionData transactionData){
		return BackendRequest.joinUrl(App.getResolvedUrl(),"banking", "transaction", transactionData.getTransactionId(), transactionData.getTransactionState());
	}

	/**
	 * Reacts to one transaction state. Queued and running poll again with the same paymentFlow,
	 * which only decides whether the next poll is tagged 5 or 3, so a flow keeps its tag until
	 * another state arrives. Waiting states close any open authorization dialog and open the
	 * matching one. Succeeded, failed, cancelled and any unknown state stop the sync indicators
	 * and reload through sortBy. A null state makes the string switch throw NullPointerException.
	 */
	private void handleTransactionState(TransactionData transactionData,boolean paymentFlow) {
		switch (transactionData.getTransactionState()) {
			// Besides the common stop steps, succeeded also closes pendingDialog if it is showing.
			case "succeeded": loadingMore = false;
				syncIcon.clearAnimation();
				UiUtils.setProgressVisible(false, progressView, getActivity());
				if (pendingDialog != null && pendingDialog.isShowing()) pendingDialog.dismiss();
				sortBy("date", "desc", true);
				break;
			// Queued and running keep loadingMore set and poll again; the tag of the poll carries
			// paymentFlow forward.
			case "running":
			case "queued": UiUtils.setProgressVisible(true,progressView,getActivity());
				if(paymentFlow) {
					CustomerRequests.loadCustomerList(bookingUrl(transactionData),
							"https://portal.example/banking",
							this,
							getActivity(),
							false,
							false,
							5);
				}else{
					CustomerRequests.loadCustomerList(bookingUrl(transactionData),
							"https://portal.example/banking",
							this,
							getActivity(),
							false,
							false,
							3);
				}
				break;

			// Each waiting state first closes an open authorization dialog, so two sheets are not
			// stacked.
			case "waitingForPinCallback": loadingMore = false;
				if (tanDialog != null && tanDialog.isShowing()) tanDialog.dismiss();
				showTanDialog("", JobState.WAITING_FOR_PIN_CALLBACK.getCode(),transactionData);
				break;
			case "waitingForTanCallback": loadingMore = false;
				if (tanDialog != null && tanDialog.isShowing()) tanDialog.dismiss();
				handleTanCallback(transactionData);
				break;
			// The universal request's fallback URI becomes the path that the dialog's WebView
			// loads.
			case "waitingForUniversalCallback": loadingMore = false;
				if (tanDialog != null && tanDialog.isShowing()) tanDialog.dismiss();
				showTanDialog(transactionData.getProvideUniversalRequest().getFallbackUri(),
						JobState.WAITING_FOR_UNIVERSAL_CALLBACK.getCode(),transactionData);
				break;
			// Terminal and unknown states all end here: the progress and the sync icon animation
			// stop, and the list reloads with progress.
			case "failed":
			case "cancelled":
			case "canceled":
			default: loadingMore = false;
				if (syncIcon != null) syncIcon.clearAnimation();
				UiUtils.setProgressVisible(false, progressView, getActivity());
				sortBy("date", "desc", true);
		}
	}

	/**
	 * Posts the sort setting as a one-element JSON array, for example
	 * [{"name":"date","direction":"desc"}], to the banking user-list sort endpoint. It is the step
	 * taken after onResume, a filter change, a search and a finished sync. A JSONException is only
	 * logged.
	 */
	private void sortBy(String name, String direction, boolean showProgress) {
		try {
			JSONArray data = new JSONArray();
			JSONObject json = new JSONObject();
			json.put("name", name);
			json.put("direction", direction);
			data.put(json);
			AccountDetailListRequests.requestAccountDetailList(
					BackendRequest.joinUrl(App.getResolvedUrl(),"setting/userlist/banking","sort"),
                                "https://portal.example/banking",
                                2,
                                data.toString(),
                                this,
                                getActivity(),
                                showProgress);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the first page, with addAccount used as the progress flag.
	 */
	public void reloadAccounts(JSONObject result, boolean addAccount, boolean editAccount){
		loadAccountDetail(addAccount);
	}

	/**
	 * Appends a further page, or replaces the list with a first page. An appended page first drops
	 * the placeholder, and an empty one switches load-more off. A first page re-enables load-more,
	 * takes totalCount from the meta, toggles the empty-list text and adds the date headers once.
	 * The progress is hidden at the end in every case, including a null wrapper.
	 */
	private void handleTransactionPage(final JsonWrapperData<BankAccountTransaction> bookingLinesWrap,
									   boolean loadMore) {
		if (bookingLinesWrap != null) {
			try {
				if (loadMore) {
					// Removes the last element, which is expected to be the placeholder added by
					// loadMore.
					transactions.remove(transactions.size() - 1);
					if (bookingLinesWrap.getData() != null
							&& bookingLinesWrap.getData().size() > 0) {
						transactions.addAll(bookingLinesWrap.getData());
						displayedTransactions = transactions;
					} else {
						transactionAdapter.setLoadMoreEnabled(false);
						SnackbarHelper.showMessage(getActivity(),R.string.no_more_data_available);
					}
					transactionAdapter.notifyDataChanged();
				} else {

					transactionAdapter.setLoadMoreEnabled(true);
					// Without meta, totalCount becomes 0, and the size check in the load-more
					// listener then never passes.
					if(bookingLinesWrap.getMeta()!=null) {
						totalCount = bookingLinesWrap.getMeta().getCount();
					}else{
						totalCount = 0;
					}
					transactions.clear();
					transactions.addAll(bookingLinesWrap.getData());
					displayedTransactions = transactions;

					transactionAdapter.notifyDataChanged();

					if(transactions.size() > 0)
						noBankText.setVisibility(View.GONE);
					else
						noBankText.setVisibility(View.VISIBLE);

					// Added only once. The provider reads the live transactions list, so later
					// pages and reloads need no new decoration.
					if(headerDecorationNeeded) {
						HeaderItemDecoration headerItemDecoration = new HeaderItemDecoration(getResources().getDimensionPixelSize(R.dimen.header), true, buildHeaderProvider(transactions));
						recyclerView.addItemDecoration(headerItemDecoration);

						headerDecorationNeeded = false;
					}
				}
			}catch (Exception ex){
				ex.printStackTrace();
				UiUtils.setProgressVisible(false,progressView,getActivity());
			}
		}
		UiUtils.setProgressVisible(false,progressView,getActivity());
	}

	/**
	 * Treats position 0, and every row whose formatted booking date differs from the row before
	 * it, as a header position; two rows on one day followed by one on the next give headers at 0
	 * and 2. It reads the fragment's transactions field rather than the parameter, so rows added
	 * later are covered. A row without a booking date, other than the first, never starts a
	 * header.
	 */
	private HeaderItemDecoration.HeaderProvider buildHeaderProvider(final List<BankAccountTransaction>
																	  transactions2) {
		return new HeaderItemDecoration.HeaderProvider() {
			@Override
			public boolean isHeaderPosition(int position) {
				if (position == 0) {
					return true;
				}
				return transactions.get(position).getBookingDate() != null
						&& ! UiUtils.formatDate(transactions.get(position).getBookingDate()).equalsIgnoreCase(UiUtils.formatDate(transactions.get(position - 1).getBookingDate()));

			}

			@Override
			public CharSequence getHeaderText(int position) {
				return UiUtils.formatDate(transactions.get(position).getBookingDate());
			}
		};
	}

	/**
	 * Wires up pull-to-refresh and the list. buildFilterRows runs first, so periodRows and
	 * kindRows exist before the filter sheet can open.
	 */
	private void setupList(View view) {
		buildFilterRows();
		swipeRefresh = view.findViewById(R.id.swipe_refs_container);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.toast_info, R.color.toast_alert);

		recyclerView = view.findViewById(R.id.recycler_view);
		noBankText = view.findViewById(R.id.txt_no_bank);

		transactionAdapter = new TransactionListAdapter(getActivity(), transactions);

		// Fetches more only when no search is active and fewer rows are loaded than totalCount.
		// The check and loadMore are posted because this listener runs inside onBindViewHolder,
		// where RecyclerView does not allow the item insert that loadMore makes.
		transactionAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if(!searchActive) {
					recyclerView.post(new Runnable() {
						@Override
						public void run() {
							if(transactions.size()<totalCount) {
								loadMore();
							}
						}
					});
				}
			}
		});
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(transactionAdapter);
	}

	/**
	 * Listens for the "refreshCustomerList" broadcast. The extra shouldShowToast shows a saved
	 * message; type "Refresh" switches load-more off and reloads the first page with the current
	 * search and filters under tag 1.
	 */
	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				final String refreshType = intent.getStringExtra("type");
				boolean isCustomerEdited = intent.getBooleanExtra("shouldShowToast", false);
				if (isCustomerEdited) {
					SnackbarHelper.showInfo(getActivity(), getString(R.string.customer_profile_saved_successfully));
				}
				if("Refresh".equals(refreshType))
				{
					transactionAdapter.setLoadMoreEnabled(false);
					UiUtils.setProgressVisible(true,progressView,getActivity());
					CustomerRequests.loadCustomerList(buildTurnoverUrl(0,limit,filterDate,searchText,dateFrom,dateTo),
							"https://portal.example/banking",
							OldAccountDetailListFragment.this,
							getActivity(),
							false,
							true,
							1);
				}
			}
		}
	}
	/**
	 * Ignored while a sync is pending. loadingMore is cleared again by handleTransactionState or
	 * onAccountListError.
	 */
	@Override
	public void onRefresh() {
		if (!loadingMore) {
			transactionAdapter.setLoadMoreEnabled(true);
			reloadLatest(false);
			loadingMore = true;
		}
	}

	/**
	 * Request code 1 comes from the booking and detail screens that the rows open. RESULT_OK shows
	 * a success message; any other result shows nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if(resultCode == Activity.RESULT_OK){
				SnackbarHelper.showInfo(getActivity(), getString(R.string.booking_completed_successfully));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UiUtils.initializeActivity(getActivity());
	}

	/**
	 * Builds the fragment's own menu after clearing any existing items. The search view filters
	 * through the adapter with a 700 ms debounce.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if ((menu) != null) {
			menu.clear();
		}
		getActivity().getMenuInflater().inflate(R.menu.menu_item_bank_sync, menu);

		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchItem.setIcon(R.drawable.search);

		MenuItem addFilterIcon = menu.findItem(R.id.add_customer);
		addFilterIcon.setIcon(R.drawable.ic_filter);

		MenuItem addAccount = menu.findItem(R.id.add_account);
		addAccount.setIcon(R.drawable.add_normal);

		MenuItem sync = menu.findItem(R.id.action_sync);
		sync.setIcon(R.drawable.ic_convert);

		// clearingAccount hides both items; cashJournal hides sync but shows add-account; any
		// other type shows sync and hides add-account.
		if(accountBank.getAccountType().equalsIgnoreCase("clearingAccount") ||
				accountBank.getAccountType().equalsIgnoreCase("cashJournal")){
			sync.setVisible(false);
			addAccount.setVisible(false);
			if(accountBank.getAccountType().equalsIgnoreCase("cashJournal")){
				addAccount.setVisible(true);
			}
		}else {
			sync.setVisible(true);
			addAccount.setVisible(false);
		}

		// The sync item uses an action view, so its taps arrive at this view's listener. The 14 dp
		// of padding becomes 28 px at density 2.
		syncIcon = (ImageView) sync.getActionView();
		if (syncIcon != null) {
			int d = dpToPx(14);
			syncIcon.setPadding(d, d, d, d);
			syncIcon.setImageResource(R.drawable.ic_convert);
			syncIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Shares the 2000 ms guard with the filter sheet. The spin starts on the
					// tapped view, and reloadLatest shows the main progress.
					if (SystemClock.elapsedRealtime() - lastActionTime < 2000) return;
					if (syncIcon != null) {
						view.startAnimation(syncAnimation);
					}
					lastActionTime = SystemClock.elapsedRealtime();
					reloadLatest(true);
				}
			});
		}

		final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setQueryHint(getString(R.string.enter_search_term));
		searchView.setLayoutParams(new ActionBar.LayoutParams(Gravity.LEFT));
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		final EditText editext = searchView.findViewById(sdk.pendo.io.R.id.search_src_text);
		editext.setTextColor(ContextCompat.getColor(getActivity(), R.color.header_title_color));
		editext.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.header_title_color));

		// Every change cancels the pending run and schedules a new one 700 ms later, so typing
		// "abc" quickly sends one search for "abc". A non-empty query disables pull-to-refresh and
		// marks a search as active, which stops paging. An empty query re-enables pull-to-refresh
		// only for accounts where refreshDisabled is false.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextChange(final String searchTerm) {
				searchQuery = searchTerm;
				searchHandler.removeCallbacksAndMessages(null);
				searchHandler.postDelayed(new Runnable() {
					public void run() {
						if(searchQuery.length() > 0 ) {
							swipeRefresh.setEnabled(refreshDisabled ? false : false);
							searchActive = true;
						}else {
							swipeRefresh.setEnabled(refreshDisabled ? !refreshDisabled : true);
							searchActive = false;
						}
						if (transactionAdapter != null) {

							searchText = searchQuery;
							transactionAdapter.getFilter().filter(searchQuery);
						}

					}
				}, 700);

				return true;
			}

			// Submitting applies the term at once, without the debounce, and follows the same
			// pull-to-refresh and searchActive rules. searchText is set by TransactionFilter, not
			// here.
			public boolean onQueryTextSubmit(final String searchTerm) {
				UiUtils.hideKeyboard(getActivity(), editext);
				if (searchTerm.length() > 0) {
					swipeRefresh.setEnabled(refreshDisabled ? !refreshDisabled : false);
					searchActive = true;
				}else {
					swipeRefresh.setEnabled(refreshDisabled ? !refreshDisabled : true);
					searchActive = false;
				}

				if (transactionAdapter != null) {
					transactionAdapter.getFilter().filter(searchTerm);
				}
				return true;
			}
		});
	}

	/**
	 * Builds the view and the state it needs. It registers the refresh receiver, creates the empty
	 * transactions list, reads accountBank from the arguments, restores the saved filters and then
	 * calls setupList.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_blue);
		View view = inflater.inflate(R.layout.account_detail_list_view, container, false);
		IntentFilter filter = new IntentFilter("refreshCustomerList");

		instance = OldAccountDetailListFragment.this;
		// Registered once here and unregistered in onDestroy, so the receiver stays active across
		// view recreation until the fragment is destroyed.
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver();
			getActivity().registerReceiver(refreshReceiver,filter);
		}
		progressView = view.findViewById(R.id.id_progress_bar);
		// Created before setupList, because the adapter and the header provider read this field.
		transactions = new ArrayList<BankAccountTransaction>();

		// The menu, the request URLs and the TAN dialog all read accountBank.
		accountBank = (AccountBank) getArguments().getSerializable("accountData");

		dateFrom = SharedPrefs.getString("dateFrom", getActivity());
		dateTo = SharedPrefs.getString("dateTo", getActivity());
		filterDate = SharedPrefs.getString("filter_date", getActivity());
		// 0 is taken as no saved choice and maps to 3, the "All" row. Positions are stored
		// 1-based, so 0 never names a real row.
		if(SharedPrefs.getInt("datePosition",getActivity()) == 0 ){
			dateFilterPosition = 3;
		}else {
			dateFilterPosition = SharedPrefs.getInt("datePosition", getActivity());
		}
		if(SharedPrefs.getInt("dataPosition",getActivity()) == 0 ){
			dataFilterPosition = 3;
		}else {
			dataFilterPosition = SharedPrefs.getInt("dataPosition", getActivity());
		}
		// With no saved kind filter, the query uses "all".
		if (filterDate == null)  filterDate = "all";

		rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation);

		setupList(view);
		limit=1000;
		handler = new Handler();
		syncAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.rotation);
		// clearingAccount and cashJournal accounts get no pull-to-refresh, in line with the sync
		// item hidden in their menu.
		if(accountBank.getAccountType().equalsIgnoreCase("clearingAccount") ||
				accountBank.getAccountType().equalsIgnoreCase("cashJournal")){
			refreshDisabled = true;
			swipeRefresh.setEnabled(false);
		}
		return view;
	}

	/**
	 * Unregisters the receiver registered in onCreateView; the fragment is still attached to its
	 * activity during onDestroy.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		if(refreshReceiver != null)
			getActivity().unregisterReceiver(refreshReceiver);
	}

	/**
	 * Without network, neither item acts and a message is shown instead. The filter item's id is
	 * add_customer. add_account opens the expense screen with the cashAccount extra, and only for
	 * users who may view EXPENSES. super is called for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (UiUtils.isNetworkAvailable(getActivity())) {
			switch(menuItem.getItemId()) {
				case R.id.add_customer:
					if (!this.filterDialogOpen) {
						showFilterDialog();
					}
					break;
				case R.id.add_account:
					if (PermissionHelper.canView(requireActivity(), "EXPENSES")) {
						Intent intent = new Intent(getActivity(),ExpensesAddEditActivity.class);
						intent.putExtra(cashAccountExtra,true);
						startActivity(intent);
					}
					break;
			}
		} else {
			SnackbarHelper.showMessage(getActivity(), R.string.no_internet_connection);
		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Converts with the system display density and truncates: 14 dp at density 2.625 gives 36 px,
	 * from 36.75.
	 */
	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Reloads through sortBy with progress each time the fragment resumes, including the return
	 * from the booking and detail screens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		sortBy("date", "desc", true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Shows the period and kind rows as radio buttons in sections and keeps one selection per
	 * section.
	 */
	public class FilterRowAdapter extends SectionedRecyclerAdapter<SectionHeaderTranFilterView,
			TransactionFilterRow, FilterRowAdapter.SectionHeaderViewHolder, FilterRowAdapter.FilterRowViewHolder> {
		/**
		 * True while a row is being bound, so the setChecked calls in onBindItemViewHolder are not
		 * taken as user choices by onCheckedChanged.
		 */
		private boolean binding;
		Context context;

		public FilterRowAdapter(Context context, List<SectionHeaderTranFilterView> sections) {
			super(context, sections);

			this.context = context;
		}

		/**
		 * Checks the radio button from the row's stored selection; the selection lives in the row
		 * objects, not in the views.
		 */
		@Override public void onBindItemViewHolder(FilterRowViewHolder holder, int sectionPosition, int
				itemPosition, TransactionFilterRow rowItem) {
			binding = true;
			holder.row = rowItem;

			if (rowItem == null) {
				return;
			}

			{
				holder.radioButton.setText(rowItem.getLabel());
				if (rowItem.isSelected()) {
					holder.radioButton.setChecked(true);
				}
				else {
					holder.radioButton.setChecked(false);
				}
			}

			binding = false;
		}

		@Override public void onBindHeaderViewHolder(SectionHeaderViewHolder holder, int sectionPosition,
													 SectionHeaderTranFilterView section) {
			// The first section uses the top header layout, and every later section uses the
			// normal header.
			if (sectionPosition==0) {
				UiUtils.setVisible(holder.header,false);
				UiUtils.setVisible(holder.topHeader,true);
				holder.topTitle.setText(section.getSectionText());
			}
			else {
				UiUtils.setVisible(holder.header,true);
				UiUtils.setVisible(holder.topHeader,false);
				holder.title.setText(section.getSectionText());
			}
		}

		@Override public FilterRowViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
			View view = LayoutInflater.from(context).inflate(R.layout.tran_filter_row, parent, false);
			return new FilterRowViewHolder(view);
		}

		@Override public SectionHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
			View view = LayoutInflater.from(context).inflate(R.layout.tran_filter_section_header, parent, false);
			return new SectionHeaderViewHolder(view);
		}

		class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
			TextView topTitle;
			TextView title;
			RelativeLayout topHeader;
			RelativeLayout header;

			public SectionHeaderViewHolder(View itemView) {
				super(itemView);
				this.topTitle = itemView.findViewById(R.id.txt_section_name_top);
				this.title = itemView.findViewById(R.id.txt_section_name);
				this.topHeader = itemView.findViewById(R.id.layout_header_top);
				this.header = itemView.findViewById(R.id.layout_header);
				topTitle.setTypeface(Typefaces.typeface3);
				title.setTypeface(Typefaces.typeface3);
			}
		}

		class FilterRowViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener  {
			TransactionFilterRow row;
			final LinearLayout dataRow;
			final RadioButton radioButton;

			public FilterRowViewHolder(View itemView) {
				super(itemView);
				this.dataRow = itemView.findViewById(R.id.data_row);
				this.radioButton = itemView.findViewById(R.id.radio_filter);

				radioButton.setOnCheckedChangeListener(this);
			}

			/**
			 * Makes each section act as a radio group. A row with a null value is a period row, so
			 * all period rows are cleared; otherwise all kind rows are cleared. The tapped row is
			 * then selected, and the full rebind unchecks the others.
			 */
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!binding) {
					if (row.getValue() == null) {
						for (TransactionFilterRow filterRow : periodRows) {
							filterRow.setSelected(false);
						}
					} else {
						for (TransactionFilterRow filterRow : kindRows) {
							filterRow.setSelected(false);
						}
					}
					row.setSelected(true);
					FilterRowAdapter.this.notifyDataSetChanged();
				}
			}
		}
	}

}
