/*
 * Configures the shared packed-tags settings screen for titles by supplying TitlesViewModel, a log
 * tag and the titles instructions string; the rest is inherited from SettingsPackedTagsFragment.
 */
package com.renrarex.online.settings.moreSettings.titles;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.settings.moreSettings.base.SettingsPackedTagsFragment;

import titles.TitlesViewModel;

public class SettingsTitlesFragment extends SettingsPackedTagsFragment<TitlesViewModel> {

    @Override
    protected String getLogTag() {
        return "SettingsTitlesFragment";
    }

    @Override
    protected Class<TitlesViewModel> getViewModelClass() {
        return TitlesViewModel.class;
    }

    @Override
    protected int getInstructionsRes() {
        return R.string.settings_titles_instructions;
    }
}
