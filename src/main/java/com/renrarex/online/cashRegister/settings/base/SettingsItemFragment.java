/*
 * Base for cash register settings detail pages: it shows them on the secondary background with a
 * visible apply button, sets the shared view model's query text to the subclass title, and routes
 * finishing through the shared navigator.
 */
package com.renrarex.online.cashRegister.settings.base;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseItemFragment;

import app.cashregister4.CashRegisterViewModel;

import app.viewmodel.AbstractItemViewModel;
import app.viewmodel.Copyable;

import ui.helpers.ViewModelHelper;

public abstract class SettingsItemFragment<V extends AbstractItemViewModel<T>, T extends Copyable<T>>
	extends BaseItemFragment<V, T>
{
	protected CashRegisterViewModel cashRegisterViewModel;

	@Override
	protected void initViews(@NonNull final View view)
	{
		super.initViews(view);

		view.setBackgroundResource(R.color.background_secondary);

		// The apply button may be null, so it is only shown when present.
		if (applyButton != null)
		{
			applyButton.setVisibility(View.VISIBLE);
		}

		cashRegisterViewModel.setSearchQuery(getTitle());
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
	@NonNull
	protected V createViewModel()
	{
		// Fetched from the parent before the base creates the view model, so initViews and
		// finishFragment find it set.
		cashRegisterViewModel = ViewModelHelper.getCustomerViewModel(requireParentFragment());

		return super.createViewModel();
	}

	@IdRes
	@Override
	protected int getApplyId()
	{
		return R.id.tv_apply;
	}

	protected abstract String getTitle();
}
