/*
 * Shows the delivery conditions as a refreshable list with a header, an add entry in the options
 * menu, and per-item actions. Detail requests open the item, while a null item opens an empty id
 * for a new entry. Deletes and the setDefault action are passed to DeliveryConditionsViewModel,
 * and all other actions go to the base class.
 */
package com.renrarex.online.settings.deliveryConditions;

import android.view.View;

import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.ListWithActionsFragment;

import app.model2.ListItem;
import app.deliverycondition.DeliveryConditionAdapter;
import app.deliverycondition.DeliveryConditionsViewModel;

/**
 * List of delivery conditions with per-item actions. Opening an item navigates to the
 * "settings/ralroNia" screen.
 */
public class DeliveryConditionsFragment extends ListWithActionsFragment<DeliveryConditionsViewModel, DeliveryConditionAdapter, ListItem> {

    @Override
    public void onItemAction(String action, ListItem item) {
        // Only "setDefault" is handled here. Every other action name goes to
        // ListWithActionsFragment.
        if ("setDefault".equals(action)) {
            viewModel.setDefaultItem(item);
        }
        else {
            super.onItemAction(action, item);
        }
    }

    @Override
    protected void setHeaderView(View headerView) {
        // ViewHelper wraps the tv_header text view inside the header inflated from
        // list_header_view.
        ViewHelper view = new ViewHelper(headerView, R.id.tv_header);
        view.setText(R.string.settings_delivery_conditions_header);
    }

    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.list_header_view;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_list;
    }

    @Override
    protected int getCreateMenuId() {
        return R.id.action_add;
    }

    @Override
    protected String getLogTag() {
        return "DeliveryConditionsFragment";
    }

    @Override
    protected Class<DeliveryConditionsViewModel> getViewModelClass() {
        return DeliveryConditionsViewModel.class;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void loadData() {
        viewModel.loadItems();
    }

    @Override
    protected DeliveryConditionAdapter createAdapter() {
        // The fragment itself is passed for both constructor arguments.
        return new DeliveryConditionAdapter(this, this);
    }

    @Override
    public void onItemDetail(ListItem item) {
        // Detail taps reuse the base showItem path, which ends in openItemScreen below.
        showItem(item);
    }

    @Override
    protected void deleteItem(ListItem item) {
        viewModel.deleteItem(item);
    }

    @Override
    protected void openItemScreen(ListItem item, boolean isNew) {
        // A null item, as for a new entry, sends an empty id, which
        // DeliveryConditionFragment.loadData turns into a create. Otherwise the item's id selects
        // the record to load.
        openItem("settings/ralroNia", item != null ? item.getId() : "", isNew);
    }
}
