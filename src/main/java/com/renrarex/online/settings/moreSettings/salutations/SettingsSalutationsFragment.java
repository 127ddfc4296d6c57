package com.renrarex.online.settings.moreSettings.salutations;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.settings.moreSettings.base.SettingsPackedTagsFragment;

import salutations.Salutation;

/**
 * Packed-tags settings screen for salutations. The base class does the work; this supplies the
 * view model class and the instructions text.
 */
public class SettingsSalutationsFragment extends SettingsPackedTagsFragment<Salutation> {

    @Override
    protected String getLogTag() {
        return "SettingsSalutationsFragment";
    }

    @Override
    protected Class<Salutation> getViewModelClass() {
        return Salutation.class;
    }

    @Override
    protected int getInstructionsRes() {
        return R.string.settings_salutations_instructions;
    }
}
