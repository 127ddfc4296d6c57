/*
 * Shows the cash register settings list and opens a settings sub page when a sub page item is
 * tapped, by mapping the item's key to a Screen and pushing it on the shared navigator. The shared
 * view model is taken from the parent fragment in createViewModel and is used for the title,
 * navigation and back handling.
 */
package com.renrarex.online.cashRegister.settings;

import android.view.View;

import androidx.annotation.NonNull;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.settings.base.SettingsListFragment;

import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;

import settings.CashRegisterSettingsViewModel;

import settings2.SettingsItem;

import ui.helpers.ViewModelHelper;

public class SettingsFragment extends SettingsListFragment<CashRegisterSettingsViewModel>
{
	private CashRegisterViewModel cashRegisterViewModel;

	@Override
	protected void initViews(@NonNull View view)
	{
		super.initViews(view);

		recyclerView.setBackgroundResource(R.color.background_secondary);

		cashRegisterViewModel.setSearchQuery(getString( R.string.settings) );
	}

	/**
	 * Keys are compared exactly. A key not listed leaves screen null and nothing is pushed, so a
	 * new sub page needs both a case here and a Screen value.
	 */
	private void openSettingPage(final String key)
	{
		final Screen screen;

		switch (key)
		{
			case "settings/cashRegister/booking":
				screen = Screen.SETTINGS_BOOKING;
				break;
			case "settings/cashRegister/receipt":
				screen = Screen.SETTINGS_RECEIPT;
				break;
			case "settings/cashRegister/receiptPrinter":
				screen = Screen.SETTINGS_RECEIPT_PRINTER;
				break;
			case "settings/cashRegister/credit":
				screen = Screen.SETTINGS_CREDIT;
				break;
			case "settings/company/address":
				screen = Screen.SETTINGS_COMPANY_ADDRESS;
				break;
			case "settings/cashRegister/sumup":
				screen = Screen.SETTINGS_SUMUP;
				break;
			case "settings/cashRegister/payment":
				screen = Screen.SETTINGS_PAYMENT;
				break;
			case "settings/cashRegister/tse":
				screen = Screen.SETTINGS_TSE;
				break;
			default:
				screen = null;
		}

		if (screen != null)
		{
			cashRegisterViewModel.getNavigator().pushScreen(screen);
		}
	}

	@Override
	public void onItemClick(View view, int position, Object item)
	{
		// Settings items are acted on here only for type 3 and are not passed to the base handler;
		// other objects go to the base class.
		if (item instanceof SettingsItem)
		{
			final SettingsItem settingsItem = (SettingsItem) item;

			// Type 3 items open a settings sub page
			if (settingsItem.getType() == 3)
			{
				openSettingPage(settingsItem.getKey());
			}
		}
		else
		{
			super.onItemClick(view, position, item);
		}
	}

	@Override
	@NonNull
	protected Class<CashRegisterSettingsViewModel> getViewModelClass()
	{
		return CashRegisterSettingsViewModel.class;
	}

	@Override
	@NonNull
	protected CashRegisterSettingsViewModel createViewModel()
	{
		cashRegisterViewModel = ViewModelHelper.getCustomerViewModel(requireParentFragment());

		return super.createViewModel();
	}

	@Override
	public void navigateBack()
	{
		// Back first steps through the navigator's screens and only leaves through the base
		// navigation when it cannot step back.
		if (! cashRegisterViewModel.getNavigator().backOnce())
		{
			super.navigateBack();
		}
	}

	@Override
	public void onClick(View view)
	{}
}
