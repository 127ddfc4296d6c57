/*
 * Lists text module categories under a header and supports refresh. CategoryAdapter shows the
 * SettingsCategory items that the view model loads in the background. Selecting a category opens
 * the settings/textModule item screen for that category's id.
 */
package com.renrarex.online.settings.textModules;

import android.view.View;

import app.settings.SettingsTextModulesViewModel;
import app.ui.ViewHelper;
import settings4.CategoryAdapter;
import settings4.SettingsCategory;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.ListFragment;

public class SettingsTextModulesFragment
        extends ListFragment<SettingsTextModulesViewModel, CategoryAdapter, SettingsCategory>
{
    @Override
    protected void setHeaderView(View view) {
        // The header view is inflated from list_header_view, which getHeaderLayoutRes supplies,
        // and its tv_header text is set here.
        new ViewHelper(view, R.id.tv_header).setText(R.string.settings_text_modules_header);
    }

    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.list_header_view;
    }

    @Override
    protected String getLogTag() {
        return "SettingsTextModulesFragment";
    }

    @Override
    protected Class<SettingsTextModulesViewModel> getViewModelClass() {
        return SettingsTextModulesViewModel.class;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void loadData() {
        viewModel.loadInBackground();
    }

    @Override
    protected CategoryAdapter createAdapter() {
        return new CategoryAdapter(this);
    }

    @Override
    protected void onItemDetail(SettingsCategory category) {
        // The category id is the key passed to the item screen.
        openItem("settings/textModule", category.getId(), false);
    }
}
