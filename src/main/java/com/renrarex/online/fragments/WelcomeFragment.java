/*
 * A welcome screen. Each time its view initializes, it turns off the API client's show-welcome
 * flag and logs the welcome_start analytics event. The close button pops this screen off the back
 * stack and then navigates to the "-empty-" route, and other clicks go to the base class. Action
 * bar mode and navigation bar mode are both 2.
 */
package com.renrarex.online.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import app.analytics.AnalyticsEvent;
import app.analytics.FirebaseAnalyticsHelper;
import app.presenter.BaseViewModel;
import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;
import com.renrarex.online.core.fragment.BaseFragment;

public class WelcomeFragment extends BaseFragment<BaseViewModel> {

    @Override
    protected void onFragmentInit(@NonNull View view){
        super.onFragmentInit(view);
        new ViewHelper(view, R.id.tv_close).setOnClickListener(this);
        App.getApiClient().setShowWelcome(false);
		FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.welcome_start);
    }

    @Override @CallSuper
    public void onViewClick(int viewId, View view){
        if(viewId == R.id.tv_close){
            // The pop comes first, so the welcome screen is removed before the next route opens.
            getNavigator().popBackStack(requireActivity()).navigate(requireActivity(), "-empty-", null);
        }else{
            super.onViewClick(viewId, view);
        }
    }

    @Override
    @LayoutRes
    protected int getLayoutResId(){
        return R.layout.welcome_fragment;
    }

    @Override
    protected String getLogTag(){
        return "WelcomeFragment";
    }

    @Override
    protected Class<BaseViewModel> getViewModelClass(){
        return BaseViewModel.class;
    }

    @Override
    protected int getActionBarMode(){
        return 2;
    }

    @Override
    protected int getNavigationBarMode(){
        return 2;
    }
}
