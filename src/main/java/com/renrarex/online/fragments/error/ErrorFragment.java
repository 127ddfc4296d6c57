/*
 * Shared base of the error screens, inflating one error layout and looking up its icon and message
 * views when the view is created. Once data is filled, it fills those views from the two abstract
 * resource ids. Subclasses only choose those ids and a log tag.
 */
package com.renrarex.online.fragments.error;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.presenter.BaseViewModel;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.BaseFragment;

/**
 * Abstract fragment displays an error icon and a message
 *
 */
public abstract class ErrorFragment extends BaseFragment<BaseViewModel> {
    private ImageView iconView;
    private TextView messageView;

    /**
     * View references are dropped together with the view and looked up again in onFragmentInit.
     */
    @Override
    protected void clearViews() {
        super.clearViews();
        iconView = null;
        messageView = null;
    }

    @Override
    protected void onFragmentFillData() {
        super.onFragmentFillData();

        // Views from onFragmentInit must exist here, so the layout must contain iv_icon and
        // tv_message.
        iconView.setImageResource(getIconResId());
        messageView.setText(getMessageResId());
    }

    @Override
    protected void onFragmentInit(View fragment) {
        super.onFragmentInit(fragment);

        iconView = fragment.findViewById(R.id.iv_icon);
        messageView = fragment.findViewById(R.id.tv_message);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.error_fragment;
    }

    @Override
    protected Class<BaseViewModel> getViewModelClass() {
        // The plain BaseViewModel is used, since these screens show only fixed resources.
        return BaseViewModel.class;
    }

    @Override
    protected int getActionBarMode() {
        return 1;
    }

    protected abstract int getIconResId();

    protected abstract int getMessageResId();
}
