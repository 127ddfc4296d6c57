/*
 * Configures the shared packed-tags settings screen for salutations by supplying
 * SalutationsViewModel, a log tag and the salutations instructions string; all other behaviour
 * comes from SettingsPackedTagsFragment.
 */
package com.renrarex.online.settings.moreSettings.salutations;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.settings.moreSettings.base.SettingsPackedTagsFragment;

import salutations.SalutationsViewModel;

public class SettingsSalutationsFragment extends SettingsPackedTagsFragment<SalutationsViewModel> {

    @Override
    protected String getLogTag() {
        return "SettingsSalutationsFragment";
    }

    @Override
    protected Class<SalutationsViewModel> getViewModelClass() {
        return SalutationsViewModel.class;
    }

    @Override
    protected int getInstructionsRes() {
        return R.string.settings_salutations_instructions;
    }
}
