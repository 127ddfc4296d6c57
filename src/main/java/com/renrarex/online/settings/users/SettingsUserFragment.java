/*
 * Binds one user from a UserDetailModel to an email field, two name fields and four role check
 * boxes, and writes every edit back into the model. onFragmentInit must run first: it looks up the
 * views, registers this fragment as their listener and stores a role name in each box's tag, which
 * updateRoleCheckBoxes and onCheckedChanged read later. onDataLoaded pushes the loaded user into
 * the views. onValueChanged and onCheckedChanged copy edits into viewModel.getData() and then call
 * onDataChanged, which enables saving only for valid, changed data. Server errors about the email
 * or the roles go to the email field or to an info message.
 */
package com.renrarex.online.settings.users;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.renrarex.online.core.components.inputLayout.EmailInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.ItemFragment;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;

import app.model2.User2;

import app.settings.users.UserDetailModel;

import java.util.ArrayList;

/**
 * Edits one user's email, first name, last name and roles. Each role is a check box whose tag
 * holds the role name, set in onFragmentInit.
 */
public class SettingsUserFragment extends ItemFragment<UserDetailModel, User2>
		implements InputLayout.ValueChangedListener, CompoundButton.OnCheckedChangeListener
{
	private EmailInputLayout emailLayout;
	private StringInputLayout firstNameLayout;
	private StringInputLayout lastNameLayout;
	private ArrayList<MaterialCheckBox> roleCheckBoxes;

	/**
	 * Sets each box from data.hasRole with the role name held in its tag, so the boxes follow the
	 * model rather than the last click.
	 */
	private void updateRoleCheckBoxes(User2 data)
	{
		for(CheckBox checkBox : roleCheckBoxes)
		{
			String role = (String) checkBox.getTag();
			checkBox.setChecked(data.hasRole(role));
		}
	}

	@Override
	protected void onDataLoaded(Action action, User2 data)
	{
		super.onDataLoaded(action, data);
		emailLayout.setValue(data.getEmail());
		firstNameLayout.setValue(data.getFirstName());
		lastNameLayout.setValue(data.getLastName());
		updateRoleCheckBoxes(data);
	}

	@Override
	protected void clearViews()
	{
		super.clearViews();
		ViewHelper.clearInputListeners(emailLayout);
		ViewHelper.clearInputListeners(firstNameLayout);
		ViewHelper.clearInputListeners(lastNameLayout);
		firstNameLayout = null;
		lastNameLayout = null;
		emailLayout = null;
		// Listeners are removed before the references are dropped. This loop assumes
		// onFragmentInit has already filled roleCheckBoxes.
		for(MaterialCheckBox checkBox : roleCheckBoxes)
		{
			ViewHelper.clearTextListeners(checkBox);
		}
		roleCheckBoxes = null;
	}

	@Override
	protected void onFragmentInit(View rootView)
	{
		super.onFragmentInit(rootView);
		emailLayout = (EmailInputLayout) new ViewHelper(rootView, R.id.et_email).setOnValueChangedListener(this).getView();
		firstNameLayout = (StringInputLayout) new ViewHelper(rootView, R.id.et_first_name).setOnValueChangedListener(this).getView();
		lastNameLayout  = (StringInputLayout) new ViewHelper(rootView, R.id.et_last_name).setOnValueChangedListener(this).getView();
		int[] roleViewIds = { R.id.cb_admin, R.id.cb_finance, R.id.cb_sales, R.id.cb_tax_consultant };
		String[] roleNames = { "ADMIN", "FINANCE", "SALES", "TAX_CONSULTANT" };
		roleCheckBoxes = new ArrayList<>();
		// each check box carries its role name as tag
		for(int i = 0; i < roleViewIds.length; i++)
		{
			MaterialCheckBox checkBox = rootView.findViewById(roleViewIds[i]);
			checkBox.setOnCheckedChangeListener(this);
			checkBox.setTag(roleNames[i]);
			roleCheckBoxes.add(checkBox);
		}
	}

	@Override
	protected void onFragmentReadonly(boolean anotherScreen)
	{
		super.onFragmentReadonly(anotherScreen);
		// The email stays editable only while the user has no id yet and the screen is not
		// read-only. With no data loaded it is disabled.
		emailLayout.setEnabled(!anotherScreen && viewModel.getData() != null && viewModel.getData().isIdEmpty());
		firstNameLayout.setEnabled(!anotherScreen);
		lastNameLayout.setEnabled(!anotherScreen);
		for(MaterialCheckBox checkBox : roleCheckBoxes)
		{
			checkBox.setEnabled(!anotherScreen);
		}
	}

	@Override
	protected void onFieldError(FieldError error)
	{
		// Only email and roles errors are handled here, and errors on any other name are ignored.
		// An EXISTS code gets a localized message, while any other email code is shown as its raw
		// code text.
		if(error.hasName("email"))
		{
			if(error.hasCode("EXISTS"))
			{
				emailLayout.setError(getString(R.string.already_exists, getString(R.string.settings_user_email)));
			}
			else
			{
				emailLayout.setError(error.getCode());
			}
		}
		else if(error.hasName("roles"))
		{
			showInfoMessage(error.getCode());
		}
	}

	@Override
	protected void handleError(Action action, ApiError error)
	{
		// A duplicate email is reported as an info message, and every other error goes to the base
		// handling.
		if(error.hasFieldError("email", "EXISTS"))
		{
			showInfoMessage(getString(R.string.already_exists, getString(R.string.settings_user_email)));
		}
		else
		{
			super.handleError(action, error);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked)
	{
		// Ignores changes while filling is set, before data exists, or from views other than the
		// role boxes. After setRole, all boxes are re-read from the model so each matches what
		// hasRole now returns.
		if(!filling && viewModel.getData() != null && view instanceof MaterialCheckBox && roleCheckBoxes.contains(view))
		{
			viewModel.getData().setRole(isChecked, (String) view.getTag());
			updateRoleCheckBoxes(viewModel.getData());
			onDataChanged();
		}
	}

	@Override
	public void onValueChanged(View v, Object value)
	{
		// onDataChanged runs even when the view is none of the three fields.
		if(viewModel.getData() != null)
		{
			if(v == emailLayout)
			{
				viewModel.getData().setEmail(emailLayout.getValue());
			}
			else if(v == firstNameLayout)
			{
				viewModel.getData().setFirstName(firstNameLayout.getValue());
			}
			else if(v == lastNameLayout)
			{
				viewModel.getData().setLastName(lastNameLayout.getValue());
			}
			onDataChanged();
		}
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.settings_user_fragment;
	}

	@Override
	protected int getOptionsMenuId()
	{
		return R.menu.menu_item;
	}

	@Override
	protected String getLogTag()
	{
		return "SettingsUserFragment";
	}

	@Override
	protected Class<UserDetailModel> getViewModelClass()
	{
		return UserDetailModel.class;
	}

	@Override
	protected void onDataChanged()
	{
		// Saving is allowed only when createStatus returns null and the model reports changes, so
		// an untouched valid user keeps save off.
		updateSaveState(viewModel.createStatus(requireContext()) == null && viewModel.hasChanges());
	}

	@Override
	protected void loadData()
	{
		viewModel.loadInBackground();
	}

	@Override
	protected int getActionClickId()
	{
		// Returns 0, meaning no action view, unless a fingerprint is enrolled and flag one is set
		// in the arguments.
		return viewModel.isFingerprintEnrolled() && viewModel.getArguments().hasFlagOne() ? R.id.tv_action : 0;
	}

	@Override
	protected Bundle getInitialBundle()
	{
		// The result is a modify event when the model has a data id and an add event otherwise. It
		// carries the user as a bundle, or null when no data is loaded.
		return BaseFragment.FragmentResults.putEvent(viewModel.hasDataId() ? "resultsEventModify" : "resultsEventAdd", viewModel.getData() == null ? null : viewModel.getData().toBundle());
	}

	@Override
	protected int getSaveActionId()
	{
		return R.id.action_save;
	}

	@Override
	protected void onValidated()
	{
		viewModel.saveInBackground();
	}

}
