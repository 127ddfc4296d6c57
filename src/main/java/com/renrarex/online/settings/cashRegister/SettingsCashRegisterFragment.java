/*
 * Lists the cash register settings menu from CashRegisterMenu, whose rows are loaded by
 * loadItemsAsync and whose clicks go through the shared list base.
 */
package com.renrarex.online.settings.cashRegister;

import app.settings.cashregister.CashRegisterMenu;

import com.renrarex.online.settings.base.SettingsListFragment;

public class SettingsCashRegisterFragment
    extends SettingsListFragment<CashRegisterMenu>
{
    @Override
    protected Class<CashRegisterMenu> getViewModelClass() {
        return CashRegisterMenu.class;
    }

    @Override
    protected void loadData() {
        viewModel.loadItemsAsync();
    }
}
