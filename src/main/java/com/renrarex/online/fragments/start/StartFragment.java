/*
 * Shows the start screen and sends taps on the logo, privacy-policy and legal-notice views to one
 * click handler. Privacy-policy and legal-notice taps navigate by route name. Logo taps go to
 * DevelopmentSettings only while the current deep link is "login" or "registration", with this
 * fragment as the listener whose onUnlocked opens the development settings route.
 */
package com.renrarex.online.fragments.start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.development.DevelopmentSettings;
import app.log.AppLog;
import app.navigation3.NavigationHelper;
import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;

public class StartFragment extends Fragment implements View.OnClickListener, DevelopmentSettings.PasswordListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("StartFragment", "onCreateView()");
        }
        return inflater.inflate(R.layout.start_fragment, container, false);
    }

    @Override
    public void onPause() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("StartFragment", "onPause()");
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("StartFragment", "onResume()");
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("StartFragment", "onViewCreated()");
        }
        // All three views share this fragment as their listener, so onClick has to tell them apart
        // by view id.
        new ViewHelper(view, R.id.iv_logo)
                .setOnClickListener(this);
        new ViewHelper(view, R.id.tv_privacy_policy)
                .setOnClickListener(this);
        new ViewHelper(view, R.id.tv_legal_notice)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("StartFragment", "onClick()");
        }
        if (v.getId() == R.id.iv_logo) {
            String s = NavigationHelper.getInstance().getCurrentDeepLink();
            // The constant-first equals also handles a null deep link; on any other route the logo
            // tap does nothing.
            if ("login".equals(s) || "registration".equals(s)) {
                // Each qualifying tap is reported with this fragment as the listener, so the
                // navigation below happens only through the onUnlocked callback.
                DevelopmentSettings.onUnlockTap(getContext(), this);
            }
        } else if (v.getId() == R.id.tv_privacy_policy) {
            NavigationHelper.getInstance().navigateTo(requireActivity(), "privacyPolicy");
        } else if (v.getId() == R.id.tv_legal_notice) {
            NavigationHelper.getInstance().navigateTo(requireActivity(), "legalNotice");
        }
    }

    @Override
    public void onUnlocked() {
        NavigationHelper.getInstance().navigateTo(requireActivity(), "settings/development");
    }
}
