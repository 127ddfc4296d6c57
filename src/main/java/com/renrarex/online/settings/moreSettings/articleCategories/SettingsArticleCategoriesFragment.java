/*
 * Tag editor for article categories that uses ArticleCategorySettings as its view model. The
 * shared SettingsPackedTagsFragment handles loading, tag editing and saving; this class only
 * supplies the view model class, the instruction text and the log tag.
 */
package com.renrarex.online.settings.moreSettings.articleCategories;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.settings.moreSettings.base.SettingsPackedTagsFragment;

import article3.ArticleCategorySettings;

public class SettingsArticleCategoriesFragment extends SettingsPackedTagsFragment<ArticleCategorySettings> {
    @Override
    protected Class<ArticleCategorySettings> getViewModelClass() {
        return ArticleCategorySettings.class;
    }

    @Override
    protected int getInstructionsRes() {
        return R.string.settings_article_categories_instructions;
    }

    @Override
    protected String getLogTag() {
        return "SettingsArticleCategoriesFragment";
    }
}
