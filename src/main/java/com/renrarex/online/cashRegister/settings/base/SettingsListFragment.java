package com.renrarex.online.cashRegister.settings.base;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.cashRegister.base.BaseListFragment;

import settings2.SettingsAdapter;
import settings2.SettingsItem;

import app.viewmodel.ListViewModel;

import app.log.AppLog;

/**
 * Base for settings list screens: it shows SettingsItem rows through a SettingsAdapter and
 * dispatches taps by item type to doAction or toggleSwitch, which only log here and which
 * subclasses can override.
 */
public abstract class SettingsListFragment<V extends ListViewModel<SettingsItem>>
	extends BaseListFragment<V, SettingsItem, SettingsAdapter>
{
	@Override
	@NonNull
	protected SettingsAdapter createAdapter()
	{
		return new SettingsAdapter(this);
	}

	@Override
	protected int getLoadMode()
	{
		// The list loads on each resume when its view model loads automatically, otherwise manually.
		return this.viewModel.isAutoLoad() ? 3 : 1;
	}

	@Override
	public void onItemClick(View view, int position, Object item)
	{
		if (item instanceof SettingsItem)
		{
			final SettingsItem settingsItem = (SettingsItem) item;

			// Type 3 items are skipped here, and types 5 and 2 both go to doAction with the item
			// name. Type 4 casts the tapped view to SwitchMaterial, so such rows must pass a
			// switch view. Any other type, and any object that is not a SettingsItem, has no
			// effect.
			if (settingsItem.getType() == 3)
			{
				return;
			}
			else if (settingsItem.getType() == 5)
			{
				doAction(view, settingsItem.getName());
			}
			else if (settingsItem.getType() == 2)
			{
				doAction(view, settingsItem.getName());
			}
			else if (settingsItem.getType() == 4)
			{
				toggleSwitch((SwitchMaterial) view, settingsItem.getName());
			}
		}
	}

	protected void doAction(View view, String name)
	{
		if (AppLog.isLoggingEnabled()) AppLog.debug("SettingsListFragment", "doAction()");
	}

	protected void toggleSwitch(SwitchMaterial view, String key)
	{
		if (AppLog.isLoggingEnabled()) AppLog.debug("SettingsListFragment", "toggleSwitch()");
	}
}
