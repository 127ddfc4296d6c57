/*
 * Settings list for the account that adds handling for the "resend_avv" and "subscription" row
 * actions. The resend request is special-cased: a success message shows when it starts, and when
 * it finishes only the wait overlay is hidden instead of refilling the list. Data loads through
 * the view model's loadAsync.
 */
package com.renrarex.online.settings.account;

import android.view.View;

import app.settings4.SettingsAccountViewModel;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.settings.base.SettingsListFragment;

import app.contract2.Action;

import java.util.ArrayList;

import settings4.SettingsData;

public class SettingsAccountFragment extends SettingsListFragment<SettingsAccountViewModel>
{
  @Override
  protected void doAction(View view, String action)
  {
    // The base handler runs first for every action; these two strings are then handled in
    // addition.
    super.doAction(view, action);

    if ("resend_avv".equals(action))
    {
      viewModel.resendAvvAsync();
    }
    else if ("subscription".equals(action))
    {
      getNavigator().navigate(requireActivity(), "subscriptions", null);
    }
  }

  @Override
  protected void onFill(Action action, ArrayList<SettingsData> data)
  {
    if (Action.resend == action)
    {
      hideWaitOverlay();
    }
    else
    {
      super.onFill(action, data);
    }
  }

  @Override
  protected void onRequestStarted(Action action)
  {
    if (Action.resend == action)
    {
      showWarningMessage(R.string.avv_request_sent_successfully);
    }
    else
    {
      super.onRequestStarted(action);
    }
  }

  @Override
  protected String getLogTag()
  {
    return "SettingsAccountFragment";
  }

  @Override
  protected void loadData()
  {
    viewModel.loadAsync(getContext());
  }

  @Override
  protected Class<SettingsAccountViewModel> getViewModelClass()
  {
    return SettingsAccountViewModel.class;
  }
}
