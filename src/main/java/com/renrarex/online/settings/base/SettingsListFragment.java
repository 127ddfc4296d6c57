/*
 * Base for settings screens that list SettingsData rows through a SettingsAdapter created with
 * this fragment. A row click reaches onItemClick, which, by the item's type, opens its deep link,
 * calls doAction or calls toggleSwitch. Here those two only log, and subclasses can override them
 * to act.
 */
package com.renrarex.online.settings.base;

import android.view.View;

import app.log.AppLog;
import app.navigation3.PermissionHelper;
import app.presenter.ListViewModel;
import settings4.SettingsAdapter;
import settings4.SettingsData;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.core.fragment.ListFragment;

public abstract class SettingsListFragment<V extends ListViewModel<SettingsData>>
    extends ListFragment<V,SettingsAdapter,SettingsData>
{
    @Override
    protected String getLogTag() {
        return "SettingsListFragment";
    }

    @Override
    public void onItemClick(View v, int pos, Object data) {
        // Clicks whose data is not a SettingsData, and items of any type other than 2 to 6, are
        // ignored.
        if (data instanceof SettingsData) {
            SettingsData item = (SettingsData)data;
            // the item's type decides how a click is handled
            if (item.getType() == 3) {
                // Navigation to the deep link happens only when PermissionHelper.checkAccess
                // returns true for it.
                if (PermissionHelper.checkAccess(requireActivity(),
                    0, item.getDeepLink()))
                    getNavigator().navigate(
                        requireActivity(), item.getDeepLink(), null);
            } else if (item.getType() == 5) {
                doAction(v, item.getTag());
            } else if (item.getType() == 6) {
                // Type 6 passes the clicked view's own tag, cast to String, instead of the item's
                // tag; a non-String tag would throw ClassCastException.
                doAction(v, (String)v.getTag());
            } else if (item.getType() == 2) {
                doAction(v, item.getTag());
            } else if (item.getType() == 4) {
                // For type 4 the clicked view must be a SwitchMaterial, or the cast throws.
                toggleSwitch((SwitchMaterial)v, item.getTag());
            }
        }
    }

    protected void doAction(View v, String tag) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "doAction()");
        }
    }

    protected void toggleSwitch(SwitchMaterial v, String tag) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "toggleSwitch()");
        }
    }

    @Override
    protected SettingsAdapter createAdapter() {
        return new SettingsAdapter(this);
    }
}
