/*
 * Tag editor for customer categories that uses CustomerCategoriesViewModel. The shared
 * SettingsPackedTagsFragment loads, edits and saves the tags; this class only supplies the view
 * model class, the instruction string and the log tag.
 */
package com.renrarex.online.settings.moreSettings.customerCategories;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.settings.moreSettings.base.SettingsPackedTagsFragment;

import app.customer2.CustomerCategoriesViewModel;

public class SettingsCustomerCategoriesFragment extends SettingsPackedTagsFragment<CustomerCategoriesViewModel> {

    @Override
    protected Class<CustomerCategoriesViewModel> getViewModelClass() {
        return CustomerCategoriesViewModel.class;
    }

    @Override
    protected int getInstructionsRes() {
        return R.string.settings_customer_categories_instructions;
    }

    @Override
    protected String getLogTag() {
        return "SettingsCustomerCategoriesFragment";
    }
}
