/*
 * Edits a PosAccount's account name and initial balance for the cash register: the name comes from
 * a text input and the balance from a number presenter driven by an on-screen key pad. Each change
 * is written straight into the view model's value and the buttons are refreshed; fillUi loads both
 * fields from the data. The shared cash register navigator handles leaving the page.
 */
package com.renrarex.online.cashRegister.settings.booking;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.CurrencyUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.renrarex.online.cashRegister.components.KeyPadLayout;
import com.renrarex.online.cashRegister.components.NumberPresenterLayout;
import com.renrarex.online.cashRegister.settings.base.SettingsItemFragment;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.components.inputEdit.StringEditText;

import account.PosAccount;
import booking.BookingSettingsViewModel;

public class SettingsBookingFragment extends SettingsItemFragment<BookingSettingsViewModel, PosAccount>
	implements CustomBaseEditText.OnValueChangedListener
				, NumberPresenterLayout.ValueChangeListener
{
	private StringEditText accountNameInput;
	private NumberPresenterLayout amountPresenter;
	private KeyPadLayout keyPadLayout;

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_cash_register_settings_booking;
	}

	@Override
	protected void initViews(@NonNull View view)
	{
		super.initViews(view);

		accountNameInput = view.findViewById(R.id.et_account_name);

		amountPresenter = view.findViewById(R.id.view_amount);
		keyPadLayout = view.findViewById(R.id.view_key_pad);

		accountNameInput.setOnValueChangedListener(this);

		amountPresenter.setSymbol( CurrencyUtils.getCurrencySymbol() );
		amountPresenter.setOnValueChangeListener(this);
		amountPresenter.setOnClickListener(this);
		// The key pad is attached to and activated for the amount presenter, whose changes arrive
		// in onValueChanged(NumberPresenterLayout, double).
		amountPresenter.setKeyPadLayout(keyPadLayout);
		amountPresenter.setKeyPadActivate(true);
	}

	@Override
	protected void finishFragment()
	{
		if (! cashRegisterViewModel.getNavigator().backOnce())
		{
			super.finishFragment();
		}
	}

	@Override
	protected void setReadonlyUi(boolean isReadonly)
	{
		// All three inputs, the key pad included, are disabled together in read-only mode.
		accountNameInput.setEnabled(! isReadonly);
		amountPresenter.setEnabled(! isReadonly);
		keyPadLayout.setEnabled(! isReadonly);
	}

	@Override
	protected void updateReadonly()
	{
		// Each edit and each fillUi call this to refresh the buttons through updateButtons(true).
		updateButtons(true);
	}

	@Override
	protected String getTitle()
	{
		return getString( R.string.cash_register_settings_booking);
	}

	@Override
	protected void fillUi(String dataState, @NonNull PosAccount data)
	{
		accountNameInput.setValue( data.getAccountName() );
		amountPresenter.setValue( data.getInitialBalance() );

		updateReadonly();

		super.fillUi(dataState, data);
	}

	@Override
	public void onValueChanged(TextInputEditText view, boolean isFocused)
	{
		// Only the account name input is registered with this listener, so other views are
		// ignored.
		if (view == accountNameInput)
		{
			viewModel.getValue().setAccountName( accountNameInput.getValue() );

			updateReadonly();
		}
	}

	@Override
	public void onValueChanged(NumberPresenterLayout presenterLayout, double value)
	{
		// Every presenter change is stored directly as the initial balance of the edited account.
		viewModel.getValue().setInitialBalance(value);

		updateReadonly();
	}
	
	@Override
	@NonNull
	protected Class<BookingSettingsViewModel> getViewModelClass()
	{
		return BookingSettingsViewModel.class;
	}
}
