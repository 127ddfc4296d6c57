/*
 * Shows the numbering schemes as a refreshable list of categories under a fixed header text. Rows
 * come from the view model's startLoad and are drawn by a CategoryAdapter that is given this
 * fragment. Choosing a row opens the numeration detail route with the row's id and the view
 * model's fingerprint-enrolled flag.
 */
package com.renrarex.online.settings.moreSettings.numeration;

import android.view.View;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.ListFragment;

import app.settings.numeration.SettingsNumerationsViewModel;

import settings4.CategoryAdapter;
import settings4.SettingsCategory;

import app.ui.ViewHelper;

public class SettingsNumerationsFragment extends ListFragment<SettingsNumerationsViewModel, CategoryAdapter, SettingsCategory> {

    @Override
    protected String getLogTag() {
        return "SettingsNumerationsFragment";
    }

    @Override
    protected Class<SettingsNumerationsViewModel> getViewModelClass() {
        return SettingsNumerationsViewModel.class;
    }

    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.list_header_view;
    }

    @Override
    protected void setHeaderView(View headerView) {
        // The helper is created only to set the header text and is not kept afterwards.
        new ViewHelper(headerView, R.id.tv_header).setText(R.string.settings_numerations_header);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void loadData() {
        viewModel.startLoad();
    }

    @Override
    protected void onItemDetail(SettingsCategory item) {
        openItem("settings/moreSettings/numeration/detail", item.getId(), viewModel.isFingerprintEnrolled());
    }

    @Override
    protected CategoryAdapter createAdapter() {
        return new CategoryAdapter(this);
    }
}
