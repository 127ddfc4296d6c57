/*
 * Lists payment conditions with per-item actions, a header and pull-to-refresh. onItemAction
 * handles the "setDefault" action through the view model and passes every other action to the base
 * class. Opening an item shows basic conditions through showItem and others through editItem.
 * openItemScreen navigates to the "settings/paymentCondition" screen with the item's id, or with
 * "" when there is no item, which that screen treats as a create.
 */
package com.renrarex.online.settings.paymentConditions;

import android.view.View;

import app.ui.ViewHelper;

import app.paymentcondition.PaymentConditionAdapter;
import app.paymentcondition.PaymentConditionsViewModel;

import app.model2.BankTransaction.PaymentCondition;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.ListWithActionsFragment;

public class PaymentConditionsFragment extends ListWithActionsFragment<PaymentConditionsViewModel, PaymentConditionAdapter, PaymentCondition>
{

    @Override
    public void onItemAction(String action, PaymentCondition item)
    {
        // Comparing from the literal keeps a null action from throwing; a null action falls
        // through to the base handler.
        if ("setDefault".equals(action))
        {
            viewModel.startSetDefault(item);
        }
        else
        {
            super.onItemAction(action, item);
        }
    }

    @Override
    protected void onItemDetail(PaymentCondition item)
    {
        // Basic conditions open through showItem and all others through editItem.
        if (item.isBasic())
        {
            showItem(item);
        }
        else
        {
            editItem(item);
        }
    }

    @Override
    protected void deleteItem(PaymentCondition item)
    {
        // The base deletion runs first, and then the view model starts the delete.
        super.deleteItem(item);

        viewModel.startDelete(item);
    }

    @Override
    protected void setHeaderView(View headerView)
    {
        new ViewHelper(headerView, R.id.tv_header).setText(R.string.settings_payment_conditions_header);
    }

    @Override
    protected int getHeaderLayoutRes()
    {
        return R.layout.list_header_view;
    }

    @Override
    protected int getOptionsMenuId()
    {
        return R.menu.menu_list;
    }

    @Override
    protected int getCreateMenuId()
    {
        return R.id.action_add;
    }

    @Override
    protected String getLogTag()
    {
        return "PaymentConditionsFragment";
    }

    @Override
    protected Class<PaymentConditionsViewModel> getViewModelClass()
    {
        return PaymentConditionsViewModel.class;
    }

    @Override
    protected boolean isRefreshEnabled()
    {
        return true;
    }

    @Override
    protected void loadData()
    {
        viewModel.startLoad();
    }

    @Override
    protected PaymentConditionAdapter createAdapter()
    {
        // This fragment is passed for both adapter constructor arguments.
        return new PaymentConditionAdapter(this, this);
    }

    @Override
    protected void openItemScreen(PaymentCondition item, boolean readonly)
    {
        // A null item, as for the create action, gives an empty id, which makes
        // PaymentConditionFragment.loadData call startCreate.
        openItem("settings/paymentCondition", item != null ? item.getId() : "", readonly);
    }

}
