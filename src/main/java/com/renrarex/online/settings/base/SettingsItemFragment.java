/*
 * Base for single-item settings screens: it fixes the options menu to menu_item, the save action
 * to action_save and the initial bundle to the one FragmentResults.reloadResult builds, so the
 * screens here supply only layout, views and load and save calls.
 */
package com.renrarex.online.settings.base;

import android.os.Bundle;

import app.contract2.ItemFilter;
import app.presenter.SelectionViewModel;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.ItemFragment;

public abstract class SettingsItemFragment<V extends SelectionViewModel<T>, T extends ItemFilter<T>>
    extends ItemFragment<V,T>
{
    @Override
    protected int getOptionsMenuId() { return R.menu.menu_item; }

    @Override
    protected Bundle getInitialBundle() {
        return BaseFragment.FragmentResults.reloadResult();
    }

    @Override
    protected int getSaveActionId() {
        return R.id.action_save;
    }
}
