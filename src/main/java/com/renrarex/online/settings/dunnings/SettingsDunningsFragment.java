/*
 * List screen of dunning levels with a header that holds a switch for automatic dunning. Loading
 * asks DunningsViewModel to start. The list then fills through the base class, and onDataLoaded
 * sets the switch from the view model. Toggling the switch writes the flag to the view model,
 * except while the fragment is filling. The resulting saveAutoDunning request does not follow the
 * base flow: it shows an updated message when it starts and only hides the wait overlay when it
 * ends. Tapping an item opens the "settings/dunning" detail screen for that item's id.
 */
package com.renrarex.online.settings.dunnings;

import android.view.View;
import android.widget.CompoundButton;

import app.contract2.Action;
import app.dunning.DunningItem;
import app.dunning.DunningLevelAdapter;
import app.dunning.DunningsViewModel;
import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.core.fragment.ListFragment;

import java.util.ArrayList;

public class SettingsDunningsFragment extends ListFragment<DunningsViewModel, DunningLevelAdapter, DunningItem>
        implements CompoundButton.OnCheckedChangeListener {

    private SwitchMaterial activeSwitch;

    @Override
    protected Class<DunningsViewModel> getViewModelClass() {
        return DunningsViewModel.class;
    }

    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.settings_dunnings_header_and_switch_view;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_list;
    }

    @Override
    protected void setHeaderView(View header) {
        new ViewHelper(header, R.id.tv_header)
                .setText(R.string.settings_dunnings_header);

        // The switch is kept so onDataLoaded and clearViews can reach it; it is disabled whenever
        // the view model reports a fingerprint enrolment.
        this.activeSwitch = (SwitchMaterial) new ViewHelper(header, R.id.sw_switch)
                .setText(R.string.settings_dunning_auto_dunning_enabled)
                .setOnCheckedChangeListener(this)
                .setEnabled(!this.viewModel.isFingerprintEnrolled())
                .getView();
    }

    @Override
    protected void loadData() {
        this.viewModel.startLoading();
    }

    @Override
    protected DunningLevelAdapter createAdapter() {
        return new DunningLevelAdapter(this);
    }

    @Override
    protected void onDataLoaded(Action action, ArrayList<DunningItem> data) {
        super.onDataLoaded(action, data);

        // The switch state comes from the view model itself, not from the loaded list items.
        this.activeSwitch.setChecked(this.viewModel.isAutoDunningEnabled());
    }

    @Override
    protected void clearViews() {
        super.clearViews();

        // Listeners are removed before the reference is dropped, so the switch can no longer call
        // back into this fragment.
        ViewHelper.clearSwitchListeners(this.activeSwitch);

        this.activeSwitch = null;
    }

    @Override
    protected void onFill(Action action, ArrayList<DunningItem> data) {
        // A saveAutoDunning result only hides the wait overlay; for every other action the base
        // class fills the list.
        if (Action.saveAutoDunning == action) {
            this.hideWaitOverlay();
        }
        else {
            super.onFill(action, data);
        }
    }

    @Override
    protected void onRequestStarted(Action action) {
        // For saveAutoDunning the updated message is shown as soon as the request starts, and the
        // base handling is skipped.
        if (Action.saveAutoDunning == action) {
            this.showWarningMessage(R.string.event_updated);
        }
        else {
            super.onRequestStarted(action);
        }
    }

    @Override
    protected void onItemDetail(DunningItem item) {
        this.openItem("settings/dunning", item.getId(), false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.filling) {
            return;
        }

        if (buttonView == this.activeSwitch) {
            this.viewModel.setAutoDunningEnabled(isChecked);
        }
    }

    @Override
    protected String getLogTag() {
        return "SettingsDunningsFragment";
    }
}
