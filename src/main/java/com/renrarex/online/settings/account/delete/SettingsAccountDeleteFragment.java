/*
 * Account deletion screen. The captcha, reason and delete-immediately inputs write straight into
 * the view model's AccountDeletion data, and the delete button validates that data before
 * deleting. Deletion starts directly when there is no subscription or it is a trial or premium
 * plan. Otherwise a bottom sheet showing the subscription end date asks first, and its
 * confirmation arrives at onDeleteConfirmed. When the delete action fills, the rating, session,
 * login and navigation state are reset and navigation restarts from an empty back stack.
 */
package com.renrarex.online.settings.account.delete;

import android.view.View;

import app.account.Session;

import app.settings5.AccountDeleteViewModel;
import app.settings5.AccountDeletion;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.renrarex.online.core.App;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.MultiLineInputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.core.fragment.DataFragment;

import app.contract2.Action;

import app.dialog.ActionBottomSheet;

import app.feedback.RatingHelper;

import app.navigation3.NavigationHelper;

import app.plans.SubscriptionModel;

import app.store.products.SubscriptionRepository;

import app.ui.ViewHelper;

import app.util.DateTimeUtils;

public class SettingsAccountDeleteFragment extends DataFragment<AccountDeleteViewModel, AccountDeletion>
    implements InputLayout.ValueChangedListener
{
  private StringInputLayout captchaInput;
  private MaterialCheckBox deleteImmediatelyCheckBox;
  private MultiLineInputLayout reasonInput;

  private void onDeleteClicked()
  {
    // A result of 0 means the data passed validation; any other value is shown to the user as an
    // info message.
    int errorId = viewModel.validate();

    if (errorId == 0)
    {
      confirmDeletion();
    }
    else
    {
      showInfoMessage(errorId);
    }
  }

  private void confirmDeletion()
  {
    SubscriptionModel subscription = SubscriptionRepository.getInstance().getSubscription();

    // A missing subscription is treated like a trial or premium plan, so deletion starts at once
    // with no confirmation sheet.
    if ((subscription == null) || subscription.isTrial() || subscription.isPremiumPlan())
    {
      showWaitOverlay();

      viewModel.startDelete();
    }
    else
    {
      // The sheet cannot be dismissed without an answer and reports its result to this fragment
      // under DELETE_REQUEST_CODE.
      new ActionBottomSheet.Builder()
          .setTitleRes(R.string.delete_account)
          .setMessage(getString(R.string.delete_account_msg, DateTimeUtils.formatDate(subscription.getEnd())))
          .setPositiveRes(R.string.yes)
          .setNegativeRes(R.string.no)
          .setCancelable(false)
          .setResultListener(this)
          .show(getContext(), DataFragment.DELETE_REQUEST_CODE);
    }
  }

  @Override
  protected void clearViews()
  {
    super.clearViews();

    captchaInput = null;

    deleteImmediatelyCheckBox = null;
    reasonInput = null;
  }

  @Override
  protected void onFragmentInit(View v)
  {
    super.onFragmentInit(v);

    captchaInput = (StringInputLayout) new ViewHelper(v, R.id.et_captcha)
        .setOnValueChangedListener(this)
        .getView();

    deleteImmediatelyCheckBox = v.findViewById(R.id.cb_delete_immediately);
    // The box writes forceDeletion straight into the view model's data, including when
    // onDataLoaded sets it, so that data must exist before the box changes.
    deleteImmediatelyCheckBox.setOnCheckedChangeListener((box, checked) -> viewModel.getData().setForceDeletion(checked));
    reasonInput = (MultiLineInputLayout) new ViewHelper(v, R.id.et_reason)
        .setOnValueChangedListener(this)
        .getView();

    // Clicks on the delete text reach onViewClick, which routes R.id.tv_delete to onDeleteClicked.
    new ViewHelper(v, R.id.tv_delete).setOnClickListener(this);
  }

  @Override
  protected void onDeleteConfirmed()
  {
    showWaitOverlay();

    viewModel.startDelete();
  }

  @Override
  protected void onRequestStarted(Action action)
  {
    if (Action.delete == action)
    {
      // The success message appears as soon as the delete request starts, before onFill receives
      // the result.
      showWarningMessage(R.string.account_delete_successful);
    }
    else
    {
      super.onRequestStarted(action);
    }
  }

  @Override
  public void onViewClick(int id, View v)
  {
    if (id == R.id.tv_delete)
    {
      onDeleteClicked();
    }
    else
    {
      super.onViewClick(id, v);
    }
  }

  @Override
  protected void onFill(Action action, AccountDeletion data)
  {
    if (Action.delete == action)
    {
      // All stored user state is cleared before navigation is reset. The back stack is then
      // cleared and the app moves to "-empty-", which needs the fragment still attached for
      // requireActivity.
      RatingHelper.clearInstance();

      Session.resetInstance();

      App.getApiClient().clearLogin();

      NavigationHelper.resetInstance();
      NavigationHelper.getInstance().clearBackStack(requireActivity()).navigateTo(requireActivity(), "-empty-");
    }
    else
    {
      super.onFill(action, data);
    }
  }

  @Override
  protected void onDataLoaded(Action action, AccountDeletion data)
  {
    // Loaded data fills all three inputs. Each writes its changes back: the captcha and the reason
    // through onValueChanged, the box through its listener.
    super.onDataLoaded(action, data);

    captchaInput.setValue(data.getConfirmation());
    deleteImmediatelyCheckBox.setChecked(data.isForceDeletion());
    reasonInput.setValue(data.getReason());
  }

  @Override
  public void onValueChanged(View view, Object value)
  {
    if (view == captchaInput)
    {
      // The value is read back from the input itself rather than from the value argument.
      viewModel.getData().setConfirmation(captchaInput.getValue());
    }
    else if (view == reasonInput)
    {
      viewModel.getData().setReason(reasonInput.getValue());
    }
  }

  @Override
  protected String getLogTag()
  {
    return "SettingsAccountDeleteFragment";
  }

  @Override
  protected void loadData()
  {
    // The loaded AccountDeletion arrives in onDataLoaded and fills the three inputs.
    viewModel.startLoad();
  }

  @Override
  protected Class<AccountDeleteViewModel> getViewModelClass()
  {
    return AccountDeleteViewModel.class;
  }

  @Override
  protected int getLayoutResId()
  {
    return R.layout.settings_account_delete_fragment;
  }
}
