/*
 * Shared editor screen for a list of text tags held in a PackedTags object. A subclass supplies
 * the view model class, the instruction string and the log tag. Loading and saving run through the
 * view model's loadInBackground and saveInBackground. Once data arrives, the tag input is filled
 * and given a placeholder. Each added or removed tag changes the view model's data directly and
 * marks the form as changed, and saving starts after the base class's validation step.
 */
package com.renrarex.online.settings.moreSettings.base;

import android.view.View;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.TagsInputLayout;
import com.renrarex.online.core.fragment.ItemFragment;

import app.contract2.Action;
import app.settings3.PackedTags;
import app.settings3.PackedTagsViewModel;

public abstract class SettingsPackedTagsFragment<T extends PackedTagsViewModel> extends ItemFragment<T, PackedTags>
    implements TagsInputLayout.TagsInputListener {
    private TagsInputLayout tagsInput;

    /**
     * String resource shown as the tag input's title; each subclass returns its own.
     */
    protected abstract int getInstructionsRes();

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_tags_fragment;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_item;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);

        this.tagsInput = view.findViewById(R.id.tl_tags);

        this.tagsInput.setOnTagsInputListener(this);
        this.tagsInput.setTitle(this.getString(getInstructionsRes()));
    }

    @Override
    protected void clearViews() {
        super.clearViews();

        this.tagsInput = null;
    }

    @Override
    protected void loadData() {
        this.viewModel.loadInBackground();
    }

    @Override
    protected void onDataLoaded(Action action, PackedTags data) {
        super.onDataLoaded(action, data);

        // The display name of the loaded data is inserted into the shared hint string to build the
        // placeholder.
        this.tagsInput.setPlaceholder(this.getString(R.string.settings_packed_tags_hint, data.displayName(this.getContext())));
        this.tagsInput.setItems(data.getTags());
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);

        this.tagsInput.setReadonly(readonly);
    }

    @Override
    protected int getSaveMenuId() {
        return R.id.action_save;
    }

    @Override
    protected void onValidated() {
        this.viewModel.saveInBackground();
    }

    @Override
    public String validateTag(String tag) {
        // Returns null for every tag, so this class does no per-tag check.
        return null;
    }

    @Override
    public void onTagError(String message) {
        this.showInfoMessage(message);
    }

    @Override
    public void onTagRemoved(String tag) {
        // Expects the view model to hold data already; the tag change goes into the model at once,
        // and then the form is marked as changed.
        this.viewModel.getData().removeTag(tag);
        this.onDataChanged();
    }

    @Override
    public void onTagAdded(String tag) {
        this.viewModel.getData().addTag(tag);
        this.onDataChanged();
    }
}
