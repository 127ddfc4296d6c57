/*
 * Hosts the side navigation layout and keeps it in step with the current session and navigation
 * state. onViewCreated finds the layout, makes this fragment its click resolver and fills in its
 * items. onResume registers the layout with NavigationHelper and this fragment with Session, then
 * pushes the deep link, initials and enabled state; onPause undoes both registrations. Clicks come
 * back through resolveString, which forwards them to NavigationHelper.navigate with the host
 * activity.
 */
package com.renrarex.online.fragments.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.navigation.NavigationSideLayout;

import app.account.Session;
import app.log.AppLog;
import app.model2.User;
import app.navigation3.NavigationEntry;
import app.navigation3.NavigationHelper;
import app.navigation3.NavigationMenus;
import app.resolve.BundleResolver;

public class NavigationFragment extends Fragment implements BundleResolver, Session.SessionListener
{
    private static final String TAG = "NavigationFragment";

    /**
     * Set only from onViewCreated until onDestroyView; only setLocked checks it for null, while
     * onSessionChanged relies on the session listener existing just between onResume and onPause,
     * inside the view's lifetime.
     */
    private NavigationSideLayout sideLayout;

    /**
     * Locking disables the layout and unlocking enables it; nothing happens if the view is gone or
     * the state already matches.
     */
    public void setLocked(boolean locked)
    {
        if (AppLog.isLoggingEnabled()) AppLog.debug(TAG, String.format("lock(%b)", locked));

        // the side layout is enabled exactly while it is not locked
        if (sideLayout != null && sideLayout.isEnabled() == locked)
            sideLayout.setEnabled(!locked);
    }

    @Override
    public void onSessionChanged(User user)
    {
        if (AppLog.isLoggingEnabled()) AppLog.debug(TAG, String.format("onUserChanged(%s)", user));

        // A null user leaves empty initials, so a logged-out session clears the badge but still
        // refreshes the adapter.
        sideLayout.notifyAdapterChanged();
        sideLayout.setInitials(user != null ? user.getActiveTenant().getInitials() : "");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        if (AppLog.isLoggingEnabled()) AppLog.debug(TAG, "onCreateView()");

        return inflater.inflate(R.layout.navigation_fragment, container, false);
    }

    @Override
    public void onDestroyView()
    {
        if (AppLog.isLoggingEnabled()) AppLog.debug(TAG, "onDestroyView()");

        // Drops the reference so the fragment does not hold on to the destroyed view hierarchy.
        sideLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        if (AppLog.isLoggingEnabled()) AppLog.debug(TAG, "onPause()");

        // Mirrors the registrations made in onResume, so neither session nor navigation changes
        // reach the layout while paused.
        Session.getInstance().removeListener(this);
        NavigationHelper.getInstance().clearOnNavigationChangedListener();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        if (AppLog.isLoggingEnabled()) AppLog.debug(TAG, "onResume()");

        super.onResume();
        // Needs sideLayout from onViewCreated, which the fragment lifecycle runs before onResume.
        NavigationHelper.getInstance().setOnNavigationChangedListener(sideLayout);
        Session.getInstance().addListener(this);

        User user = Session.getInstance().getSession();
        String deepLink = NavigationHelper.getInstance().getCurrentDeepLink();
        NavigationEntry navigationEntry = NavigationHelper.getInstance().findEntry(deepLink);

        sideLayout.setDeepLink(deepLink);
        sideLayout.notifyAdapterChanged();
        sideLayout.setInitials(user != null ? user.getActiveTenant().getInitials() : "");
        // Enabled only when the current deep link maps to an entry whose descriptor does not lock
        // navigation (flag 16, as NavigationHelper's setLocked reads it). An unknown deep link leaves the layout disabled.
        sideLayout.setEnabled(navigationEntry != null && !navigationEntry.getDescriptor().isStarred());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        if (AppLog.isLoggingEnabled()) AppLog.debug(TAG, "onViewCreated()");

        sideLayout = view.findViewById(R.id.nl_navigation);
        // This fragment acts as the BundleResolver, so every item click ends up in resolveString.
        sideLayout.setOnNavigationClickListener(this);
        sideLayout.setItems(NavigationMenus.buildSidebarItems(NavigationHelper.getInstance()));
    }

    /**
     * Returns whatever NavigationHelper.navigate returns for the clicked string and extras;
     * requireActivity throws if the fragment is detached.
     */
    @Override
    public String resolveString(final String s, final Bundle extras)
    {
        if (AppLog.isLoggingEnabled()) AppLog.debug(TAG, String.format("onNavigationClick(%s, %s)", s, extras));

        return NavigationHelper
                .getInstance()
                .navigate(requireActivity(), s, extras);
    }
}
