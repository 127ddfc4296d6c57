package com.renrarex.online.settings.moreSettings.articleUnits;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.settings.moreSettings.base.SettingsPackedTagsFragment;

import app.settings2.ArticleSettings;

/**
 * Tag editor for article units, using ArticleSettings. The shared tag screen does the loading,
 * editing and saving.
 */
public class SettingsArticleUnitsFragment extends SettingsPackedTagsFragment<ArticleSettings> {
    @Override
    protected Class<ArticleSettings> getViewModelClass() {
        return ArticleSettings.class;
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
