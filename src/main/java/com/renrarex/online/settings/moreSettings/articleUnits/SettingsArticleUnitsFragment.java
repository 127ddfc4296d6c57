package com.renrarex.online.settings.moreSettings.articleUnits;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.settings.moreSettings.base.SettingsPackedTagsFragment;

import app.settings2.ArticleUnitsViewModel;

/**
 * Tag editor for article units, using ArticleUnitsViewModel. The shared tag screen does the loading,
 * editing and saving.
 */
public class SettingsArticleUnitsFragment extends SettingsPackedTagsFragment<ArticleUnitsViewModel> {
    @Override
    protected Class<ArticleUnitsViewModel> getViewModelClass() {
        return ArticleUnitsViewModel.class;
    }

    @Override
    protected int getInstructionsRes() {
        return R.string.settings_article_units_instructions;
    }

    @Override
    protected String getLogTag() {
        return "SettingsArticleUnitsFragment";
    }
}
