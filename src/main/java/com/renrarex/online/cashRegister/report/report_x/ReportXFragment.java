/*
 * Shows the X report step of the cash register: it watches the report data state and, once the
 * report is ready, hands a PDF bundle built from it to the print screen through the shared cash
 * register navigator. The shared view model is taken from the parent fragment in createViewModel.
 * initViews and the state handler then use it to set the title text and to navigate.
 */
package com.renrarex.online.cashRegister.report.report_x;

import android.view.View;

import androidx.annotation.NonNull;

import app.ui.SnackbarHelper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseDataFragment;

import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;
import app.log.AppLog;
import app.viewmodel.ValueData;

import report.ReportData;
import report.ReportViewModel;

import ui.helpers.ViewModelHelper;

public class ReportXFragment extends BaseDataFragment<ReportViewModel, ReportData>
{
	private CashRegisterViewModel cashRegisterViewModel;

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_cash_register_report_x;
	}

	@Override
	protected void initViews(@NonNull View view)
	{
		super.initViews(view);

		// The X report option label is shown as the query text of the shared cash register view
		// model.
		cashRegisterViewModel.setSearchQuery( getString( R.string.cash_register_options_x_report) );
	}

	@Override
	protected void onDataStateChanged(final ValueData<ReportData> data)
	{
		final String action = data.getAction();

		if (AppLog.isLoggingEnabled())
		{
			AppLog.debug("ReportXFragment"
				, String.format("dataStateChanged() => state=%s, action=%s"
					, data.getState()
					, action));
		}

		if (data.isPending())
		{
			onDataPending(action);
		}
		else if (data.isReady())
		{
			// The report data builds the bundle from the current receipt state and the fixed title
			// "X-Bericht".
			cashRegisterViewModel.getNavigator().next(Screen.PRINT
				, data.getValue().buildPdfBundle(cashRegisterViewModel.getReceiptState().getValue(), "X-Bericht", 1)
			);
		}
		else if (data.isError())
		{
			// On error the localized message is shown and the navigator steps back one screen,
			// leaving the report.
			SnackbarHelper.showMessage(requireActivity(), data.getError().getLocalizedMessage(requireContext()));

			cashRegisterViewModel.getNavigator().backOnce();
		}
	}

	@Override
	@NonNull
	protected Class<ReportViewModel> getViewModelClass()
	{
		return ReportViewModel.class;
	}

	@Override
	@NonNull
	protected ReportViewModel createViewModel()
	{
		// Fetched before the base creates the report view model, so the field is set before
		// initViews and onDataStateChanged use it.
		cashRegisterViewModel = ViewModelHelper.getCustomerViewModel(requireParentFragment());

		return super.createViewModel();
	}
}
