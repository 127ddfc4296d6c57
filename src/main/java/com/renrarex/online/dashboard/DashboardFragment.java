/*
 * Shows the dashboard screen: binds chart and text views, asks the view model to load a
 * DashboardData, and fills each screen section from the matching part of the result. Loading
 * starts through loadData, either from the base class or from a swipe-to-refresh; the result
 * arrives in onResult, which stops the refresh spinner, and in onDataLoaded, which runs the four
 * update methods. On start, onFragmentInit either sends a user without a subscription to the
 * subscription page or may offer fingerprint unlock. That offer runs through a bottom sheet,
 * optional enrollment through settingsLauncher, and a biometric prompt whose callbacks store the
 * login and turn sign-in on or off.
 */
package com.renrarex.online.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.biometric.BiometricPrompt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.contract.StartActivityForResultContract;
import app.contract2.Action;
import app.contract2.Result;
import app.dialog.ActionBottomSheet;
import app.store.products.SubscriptionRepository;
import app.ui.ChartHelper;
import app.ui.ViewHelper;
import app.util.BiometricAuthenticator;
import app.util.CurrencyUtils;

import com.BuhlData.MeinBuero2.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.renrarex.online.core.fragment.DataFragment;

import java.util.ArrayList;

public class DashboardFragment extends DataFragment<DashboardViewModel, DashboardData> implements SwipeRefreshLayout.OnRefreshListener, BiometricAuthenticator.AuthCallback
{
	private SwipeRefreshLayout swipeRefresh;

	// Statistics view fields
	private BarChart yearlyChart;
	private TextView topCustomerName;
	private TextView salesText;
	private TextView last12MonthTitle;
	private TextView last12MonthRevenue;
	// Invoice and offer
	private TextView openInvoicesValue;
	private TextView invoicesCount;
	private TextView overdueInvoicesText;
	private TextView openOffersValue;
	private TextView offersCount;
	// Chart view fields
	private PieChart salesPerArticleChart;
	private LinearLayout salesPerArticleLayout;
	private PieChart salesPerCustomerChart;
	private LinearLayout salesPerCustomerLayout;
	// Expense fields
	private BarChart expensesChart;
	private TextView currentYearText;
	private TextView lastYearText;

	/**
	 * Created anew in each onFragmentInit and set to null in clearViews; the methods that use it
	 * dereference it without a null check.
	 */
	private BiometricAuthenticator biometricHelper;

	private void bindYearlyViews(View parentView)
	{
		yearlyChart = parentView.findViewById(R.id.chart_yearly);
		topCustomerName = parentView.findViewById(R.id.tv_top_customer_name);
		salesText = parentView.findViewById(R.id.tv_sales);
		last12MonthTitle = parentView.findViewById(R.id.tv_last_12_month_title);
		last12MonthRevenue = parentView.findViewById(R.id.tv_last_12_month_rev);

		// The no-data text is what the chart shows after clear() in updateSalesCharts, or before
		// any data has been set.
		yearlyChart.setNoDataText(getString(R.string.no_data_available));
	}

	/**
	 * Both quick-action tiles route clicks to this fragment, where onViewClick tells them apart by
	 * view id.
	 */
	private void bindQuickActions(View parentView)
	{
		// New invoice
		new ViewHelper(parentView, R.id.view_new_invoice)
				.setOnClickListener(this)
				.clear();

		// New offer
		new ViewHelper(parentView, R.id.view_new_offer)
				.setOnClickListener(this)
				.clear();
	}

	private void bindInvoiceViews(View parentView)
	{
		openInvoicesValue = parentView.findViewById(R.id.tv_open_invoices_value);
		invoicesCount = parentView.findViewById(R.id.tv_invoices_count);
		overdueInvoicesText = parentView.findViewById(R.id.tv_which_invoices_overdue);

		openOffersValue = parentView.findViewById(R.id.tv_open_offer_value);
		offersCount = parentView.findViewById(R.id.tv_offer_count);
	}

	private void bindSalesViews(View parentView)
	{
		salesPerArticleChart = parentView.findViewById(R.id.chart_sales_per_article);
		salesPerArticleLayout = parentView.findViewById(R.id.ll_sales_per_article);
		salesPerCustomerChart = parentView.findViewById(R.id.chart_sales_per_customer);
		salesPerCustomerLayout = parentView.findViewById(R.id.ll_sales_per_customer);

		salesPerArticleChart.setNoDataText(getString(R.string.no_data_available));
		salesPerCustomerChart.setNoDataText(getString(R.string.no_data_available));
	}

	private void bindExpensesViews(View parentView)
	{
		expensesChart = parentView.findViewById(R.id.chart_expenses);
		currentYearText = parentView.findViewById(R.id.tv_current_year);
		lastYearText = parentView.findViewById(R.id.tv_last_year);

		expensesChart.setNoDataText(getString(R.string.no_data_available));
	}

	/**
	 * Asks the user whether to unlock with fingerprint.
	 */
	private void promptFingerprintUnlock()
	{
		// The sheet is shown only when the device reports biometric hardware; the user's answer
		// comes back in onUnlockDialogResult.
		if (biometricHelper.isHardwareAvailable())
		{
			new ActionBottomSheet.Builder()
					.setTitleRes(R.string.unlock_with_fingerprint)
					.setIconRes(R.drawable.ic_fingerprint)
					.setMessageRes(R.string.would_you_like_to_unlock_with_finger_print)
					.setPositiveRes(R.string.yes)
					.setNegativeRes(R.string.no)
					.setResultListener(this::onUnlockDialogResult)
					.show(getContext(), 0);
		}

		// Runs whether or not the sheet was shown, clearing the flag that onFragmentInit checks
		// before calling this method.
		biometricHelper.setShowDialog(false);
	}

	/**
	 * Called when the user responded to unlock dialog.
	 */
	private void onUnlockDialogResult(int messageKey, int response, Object param1, Object param2)
	{
		// Only response 3 leads anywhere; other answers change nothing. offerFingerprintEnrollment
		// receives settingsLauncher so a return from enrollment settings is handled by
		// onEnrollResult, and when it returns true the confirming fingerprint prompt starts right
		// away.
		switch (response)
		{
			case 3:
				if (biometricHelper.offerFingerprintEnrollment(this, settingsLauncher))
				{
					biometricHelper.authenticateEncrypt(requireActivity(), this, getString(R.string.confirm));
				}
				break;
		}
	}

	/**
	 * Called when user returned from fingerprint enrollment settings.
	 */
	private void onSettingsReturned()
	{
		// Decides by the current enrollment state rather than by the activity result: with a
		// fingerprint enrolled the confirming prompt starts, otherwise fingerprint sign-in is
		// turned off.
		if (biometricHelper.isFingerprintEnrolled())
		{
			biometricHelper.authenticateEncrypt(requireActivity(), this, getString(R.string.confirm));
		}
		else
		{
			biometricHelper.setSignInEnabled(false);
		}
	}

	/**
	 * Fills the yearly bar chart and the best-customer and last-12-month labels; with no sales
	 * data or no best customer each of these views is reset instead.
	 */
	private void updateSalesCharts(DashboardData.SalesVolume2 salesVolume)
	{
		if (salesVolume != null && salesVolume.getBestCustomer() != null)
		{
			ChartHelper.ChartData chartData = new ChartHelper.ChartData();
			// Assign sales data for each month of the current year
			for (int i = 0; i < ChartHelper.MONTHS.length; i++)
			{
				// Get sales data for particular index
				DashboardData.SalesVolume2.SalesPerYear.YearSales.MonthSales month = salesVolume.getSalesPerYear().getCurrentYear().getMonths().get(i);
				chartData.addByMonth(month.getMonth(), month.getSales());
			}

			// Set up yearly sales chart
			ChartHelper.setupBarChart(yearlyChart, chartData);

			// Best customer of the year
			// When we do not have any customer, set "No Data Available"
			topCustomerName.setText(!salesVolume.getBestCustomer().getYear().getName().isEmpty() ?
					salesVolume.getBestCustomer().getYear().getName() : getString(R.string.no_data_available));
			salesText.setText(String.format("%s: %s", getString(R.string.sales), CurrencyUtils.formatNumber(salesVolume.getBestCustomer().getYear().getSales(), true, true)));

			ArrayList<DashboardData.SalesVolume2.SalesPerYear.YearSales.MonthSales> months = salesVolume.getSalesPerYear().getCurrentYear().getMonths();
			// The title uses the year field of the last month entry in the list; an empty list
			// leaves only the label followed by a space.
			last12MonthTitle.setText(String.format("%s %s", getString(R.string.sales), months.size() > 0 ? months.get(months.size() - 1).getYear() : ""));
			last12MonthRevenue.setText(CurrencyUtils.formatNumber(salesVolume.getSalesPerYear().getCurrentYear().getTotal(), true, true));
		}
		else
		{
			// Reset state: the chart shows its no-data text and the title returns to the generic
			// last-12-months label.
			yearlyChart.clear();
			topCustomerName.setText(R.string.no_data_available);
			salesText.setText(null);
			last12MonthTitle.setText(R.string.last_12_month);
			last12MonthRevenue.setText(R.string.no_data_available);
		}
	}

	private void updateCategoryCharts(DashboardData.CategoryStats articleCategory, DashboardData.CategoryStats customerCategory)
	{
		// One ChartData is reused for both pie charts, and clear() between them keeps article
		// entries out of the customer chart. A null category set leaves the data empty, and the
		// chart is still set up with it.
		ChartHelper.ChartData chartData = new ChartHelper.ChartData();

		// Set up article category chart
		if (articleCategory != null)
		{
			for (DashboardData.CategorySales category : articleCategory.getCategories())
				chartData.add(category.getName(), category.getSales());
		}
		ChartHelper.setupPieChart(salesPerArticleChart, salesPerArticleLayout, chartData, R.string.article_category, R.color.input_background);

		// Set up customer category chart
		chartData.clear();
		if (customerCategory != null)
		{
			for (DashboardData.CategorySales category : customerCategory.getCategories())
				chartData.add(category.getName(), category.getSales());
		}
		ChartHelper.setupPieChart(salesPerCustomerChart, salesPerCustomerLayout, chartData, R.string.customer_category_chart_slice, R.color.input_background);
	}

	/**
	 * Invoices and offers are filled independently, so one can show values while the other shows
	 * the no-data text with a zero count.
	 */
	private void updateInvoicesAndOffers(DashboardData.InvoicesAndOffers invoicesAndOffers)
	{
		// Open invoice
		if (invoicesAndOffers != null && invoicesAndOffers.getInvoices() != null)
		{
			openInvoicesValue.setText(CurrencyUtils.formatGrouped(invoicesAndOffers.getInvoices().getTotal(), true));
			invoicesCount.setText(String.valueOf(invoicesAndOffers.getInvoices().getCount()));
			// Reads as the overdue label followed by the formatted overdue total, shown beside the
			// overall open total.
			overdueInvoicesText.setText(String.format("%s %s", getString(R.string.of_overdue), CurrencyUtils.formatGrouped(invoicesAndOffers.getInvoices().getOverDueTotal(), true)));
		}
		else
		{
			openInvoicesValue.setText(R.string.no_data_available);
			invoicesCount.setText("0");
			overdueInvoicesText.setText("0");
		}

		// Open offers
		if (invoicesAndOffers != null && invoicesAndOffers.getOffers() != null)
		{
			openOffersValue.setText(CurrencyUtils.formatGrouped(invoicesAndOffers.getOffers().getTotal(), true));
			offersCount.setText(String.valueOf(invoicesAndOffers.getOffers().getCount()));
		}
		else
		{
			openOffersValue.setText(R.string.no_data_available);
			offersCount.setText("0");
		}
	}

	/**
	 * Year totals and the monthly chart are checked separately, so the totals can still show while
	 * the chart is cleared because the current year has no month entries.
	 */
	private void updateExpenses(DashboardData.ExpensesPerYear expenses)
	{
		// Current year total
		if (expenses != null && expenses.getCurrentYear() != null)
			currentYearText.setText(CurrencyUtils.formatGrouped(expenses.getCurrentYear().getTotal(), true));
		else
			currentYearText.setText(R.string.no_data_available);

		// Last year total
		if (expenses != null && expenses.getLastYear() != null)
			lastYearText.setText(CurrencyUtils.formatGrouped(expenses.getLastYear().getTotal(), true));
		else
			lastYearText.setText(R.string.no_data_available);

		// No monthly expenses
		if (expenses == null || expenses.getCurrentYear() == null || expenses.getCurrentYear().getMonths() == null ||
				expenses.getCurrentYear().getMonths().size() <= 0)
		{
			expensesChart.clear();
			return;
		}

		// Set up expenses chart
		ChartHelper.ChartData chartData = new ChartHelper.ChartData();
		for (int i = 0; i < ChartHelper.MONTHS.length; i++)
		{
			DashboardData.SalesVolume2.SalesPerYear.YearSales.MonthSales month = expenses.getCurrentYear().getMonths().get(i);
			// Unlike the sales chart, expense bars plot each month's sum field instead of its
			// sales field.
			chartData.addByMonth(month.getMonth(), month.getSum());
		}

		ChartHelper.setupBarChart(expensesChart, chartData);
	}

	@Override
	public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result)
	{
		// Reached after authenticateEncrypt, started from the unlock dialog or the settings
		// return; the login is stored for biometric sign-in before the feature is switched on.
		biometricHelper.addLoginToCredentials(result);
		biometricHelper.setSignInEnabled(true);
	}

	@Override
	public void onAuthenticationError(int errorCode, String errorMessage)
	{
		// Error code 13 produces no message; every other error is shown using biometricHelper's
		// text for that code.
		if (errorCode != 13)
			showInfoMessage(biometricHelper.getErrorMessage(requireContext(), errorCode, errorMessage));
	}

	@Override
	protected void onFragmentInit(View fragmentView)
	{
		super.onFragmentInit(fragmentView);

		// The fragment's root view must be the SwipeRefreshLayout, since it is cast to one here.
		swipeRefresh = (SwipeRefreshLayout)fragmentView;
		swipeRefresh.setOnRefreshListener(this);

		// Bind views
		bindYearlyViews(fragmentView);
		bindQuickActions(fragmentView);
		bindInvoiceViews(fragmentView);
		bindSalesViews(fragmentView);
		bindExpensesViews(fragmentView);

		// A fresh authenticator for each new view, matching its release in clearViews.
		biometricHelper = new BiometricAuthenticator(getContext());

		// Without an owned subscription, navigate to the subscription page.
		if (SubscriptionRepository.getInstance().isNotOwnedHere())
		{
			Bundle args = new Bundle();
			args.putInt("caller", 1);
			getNavigator().navigate(requireActivity(), "subscriptions", args);
		}
		// If the fingerprint enable dialog isn't disabled, prompt it to the user
		else if (biometricHelper.isShowDialog())
		{
			promptFingerprintUnlock();
		}
	}

	@Override
	protected void clearViews()
	{
		super.clearViews();

		// View references are released so nothing keeps the destroyed view hierarchy alive.
		// onFragmentInit binds them all again.
		ViewHelper.clearRefreshListener(swipeRefresh);

		biometricHelper = null;
		swipeRefresh = null;

		yearlyChart = null;
		topCustomerName = null;
		salesText = null;
		last12MonthTitle = null;
		last12MonthRevenue = null;
		openInvoicesValue = null;
		invoicesCount = null;
		overdueInvoicesText = null;
		openOffersValue = null;
		offersCount = null;
		salesPerArticleChart = null;
		salesPerArticleLayout = null;
		salesPerCustomerChart = null;
		salesPerCustomerLayout = null;
		expensesChart = null;
		currentYearText = null;
		lastYearText = null;
	}

	@Override
	public void onRefresh()
	{
		// Each pull starts a new load; the spinner is stopped in onResult.
		loadData();
	}

	@Override
	protected void loadData()
	{
		// startLoading runs the requests on a new thread, so this returns before any data is
		// available.
		viewModel.startLoading();
	}

	@Override
	protected void onViewClick(int viewId, View view)
	{
		// The two quick-action tiles bound in bindQuickActions open new-document screens; any
		// other view id goes to the base class.
		if (viewId == R.id.view_new_invoice)
			getNavigator().navigateTo(requireActivity(), "invoice/new");
		else if (viewId == R.id.view_new_offer)
			getNavigator().navigateTo(requireActivity(), "offer/new");
		else super.onViewClick(viewId, view);
	}

	@Override
	public void onResult(Action actionId, Result<DashboardData> result)
	{
		super.onResult(actionId, result);
		// Runs after the base class has handled the result, whether it holds data or an error, so
		// the refresh indicator stops once a result arrives.
		swipeRefresh.setRefreshing(false);
	}

	@Override
	protected String getLogTag()
	{
		return "DashboardFragment";
	}

	@Override
	protected Class<DashboardViewModel> getViewModelClass()
	{
		return DashboardViewModel.class;
	}

	@Override
	protected int getContentViewId()
	{
		return R.id.sv_content;
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.dashboard_fragment;
	}

	/**
	 * Registered as a field initializer because AndroidX requires result launchers to be
	 * registered before the fragment is created; it is handed to offerFingerprintEnrollment.
	 */
	ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new StartActivityForResultContract(), this::onEnrollResult);

	private void onEnrollResult(ActivityResult result)
	{
		// The activity result itself is ignored; onSettingsReturned is posted to the main looper
		// so it runs as a separate message after this callback returns.
		new Handler(Looper.getMainLooper()).post(this::onSettingsReturned);
	}

	@Override
	protected void onDataLoaded(Action actionId, DashboardData data)
	{
		// The base class runs first; then each section is refreshed from its part of data, and
		// each update method shows its no-data state when that part is null.
		super.onDataLoaded(actionId, data);
		updateSalesCharts(data.getSalesVolume());
		updateInvoicesAndOffers(data.getInvoicesAndOffers());
		updateCategoryCharts(data.getArticleCategory(), data.getCustomerCategory());
		updateExpenses(data.getExpenses());
	}


}
