/*
 * Base for detail screens on identifiable data that can be turned into a Bundle, using the detail
 * menu with edit, delete and more items. A modify event from a returning screen turns on selection
 * mode, and navigating back then hands the current data back as a modify result. A finished delete
 * returns a remove result and leaves instead of filling the view.
 */
package com.renrarex.online.core.fragment;

import android.os.Bundle;

import app.contract2.Action;
import app.contract2.BundleSource;
import app.contract2.Identifiable;
import app.presenter.DetailViewModel;

import com.BuhlData.MeinBuero2.R;

public abstract class DetailFragment<V extends DetailViewModel<T>, T extends Identifiable & BundleSource> extends DataFragment<V, T> {

    @Override
    protected boolean navigateBack() {
        if (viewModel.isSelectionMode() && viewModel.getData() != null) {
            setNavigationArgs(FragmentResults.modifyResult(viewModel.getData().toBundle()));
        }
        return super.navigateBack();
    }

    @Override
    protected boolean handleFragmentResult(Bundle result) {
        if (FragmentResults.isEvent(result, "resultsEventModify")) {
            viewModel.setSelectionMode(true);
            return true;
        }
        return super.handleFragmentResult(result);
    }

    @Override
    protected void setNavigationArgs(Bundle args) {
        // Clearing selection mode here means a modify result is sent at most once for each modify
        // event.
        viewModel.setSelectionMode(false);
        super.setNavigationArgs(args);
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_detail;
    }

    @Override
    protected void onFill(Action action, T data) {
        if (Action.delete == action) {
            setNavigationArgs(FragmentResults.removeResult(
                    data.toBundle()));
            navigateBack();
        } else {
            super.onFill(action, data);
        }
    }

    @Override
    protected String getLogTag() {
        return "DetailFragment";
    }

    @Override
    protected int getEditActionId() {
        return R.id.action_edit;
    }

    @Override
    protected int getDeleteActionId() {
        return R.id.action_delete;
    }

    @Override
    protected int getMoreActionId() {
        return R.id.action_more;
    }

}
