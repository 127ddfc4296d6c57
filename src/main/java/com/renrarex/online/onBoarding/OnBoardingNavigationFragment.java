/*
 * Hosts the onboarding step label and tab indicator in a side pane. The views are captured in
 * onViewCreated and cleared in onDestroyView, and OnBoardingFragment reads them through the
 * getters to bind its pager.
 */
package com.renrarex.online.onBoarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.log.AppLog;
import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.tabs.TabLayout;

public class OnBoardingNavigationFragment extends Fragment {

	private TextView stepTextView;

	private TabLayout stepIndicatorView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("OnBoardingNavigationFragment", "onCreateView()");
		}
		return inflater.inflate(R.layout.on_boarding_navigation_fragment, container, false);
	}

	@Override
	public void onDestroyView() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("OnBoardingNavigationFragment", "onDestroyView()");
		}
		// From here until the view is created again, both getters return null.
		stepTextView = null;
		stepIndicatorView = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("OnBoardingNavigationFragment", "onViewCreated()");
		}
		stepTextView = (TextView) new ViewHelper(view, R.id.tv_step).getView();
		stepIndicatorView = (TabLayout) new ViewHelper(view, R.id.tl_step_indicator).getView();
	}

	/**
	 * Null before onViewCreated and after onDestroyView.
	 */
	public TabLayout getStepIndicator() {
		return stepIndicatorView;
	}

	public TextView getStepText() {
		return stepTextView;
	}
}
