/*
 * Main screen. It hosts the bottom navigation and leaves fragment navigation to the
 * NavigationHelper singleton, and it serves as the BundleResolver that turns deep-link actions
 * into navigation. From onStart to onStop it listens to Session changes to refresh the navigation
 * and the tenant initials, and from onResume to onPause it listens to DevelopmentSettings to
 * refresh the backend URL warning. On a fresh start it navigates to NavigationHelper's current
 * deep link; on recreation it only refreshes. As in CompatActivity, the snack queue lives in
 * ActivityViewModel.
 */
package com.renrarex.online;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;
import com.renrarex.online.core.components.WaitOverlayLayout;
import com.renrarex.online.core.components.WarningLayout;
import com.renrarex.online.core.components.navigation.NavigationBottomLayout;
import com.renrarex.online.core.components.snackbar.SnackBarLayout;

import app.account.Session;
import app.development.DevelopmentSettings;
import app.log.AppLog;
import app.model2.User;
import app.navigation3.NavigationHelper;
import app.navigation3.NavigationMenus;
import app.navigation3.PermissionHelper;
import app.resolve.BundleResolver;
import app.snack.SnackQueue;

public class MainActivity extends AppCompatActivity implements BundleResolver, Session.SessionListener, DevelopmentSettings.ChangeListener
{
    private ActivityViewModel viewModel;
    private WaitOverlayLayout waitOverlayLayout;
    private SnackBarLayout snackBarLayout;
    private WarningLayout warningLayout;
    private NavigationBottomLayout navigationLayout;

    /**
     * Fills the bottom navigation with drawer and sidebar items built from NavigationHelper, marks
     * deepLink as current and registers this activity as the click listener. A null user gives
     * empty initials. Does nothing if the layout has no nl_navigation view.
     */
    private void setupNavigation(String deepLink, User user)
    {
        if (navigationLayout!=null)
        {
            NavigationHelper navigationHelper = NavigationHelper.getInstance();

            navigationLayout.setBottomMarginView(findViewById(R.id.view_navigation_margin));
            navigationLayout.setItems(NavigationMenus.buildDrawerItems(navigationHelper), NavigationMenus.buildSidebarItems(navigationHelper));
            navigationLayout.setDeepLink(deepLink);
            navigationLayout.setInitials((user!=null) ? user.getActiveTenant().getInitials() : "");
            navigationLayout.setOnNavigationClickListener(this);
        }
    }

    private void updateBackendWarning()
    {
        warningLayout.setText(getString(R.string.development_backend, App.getResolvedUrl()));
        warningLayout.setVisibility((DevelopmentSettings.getInstance().isUrlChanged()) ? View.VISIBLE : View.GONE);
    }

    public NavigationBottomLayout getNavigationLayout() { return navigationLayout; }

    /**
     * Runs only while registered, between onStart and onStop. It rebuilds every navigation item
     * and updates the initials for the new user, using an empty string for a null user.
     */
    @Override
    public void onSessionChanged(User user)
    {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("MainActivity", String.format("onUserChanged(%s)", user)); }

        if (navigationLayout!=null)
        {
            navigationLayout.refreshAll();
            navigationLayout.setInitials((user!=null) ? user.getActiveTenant().getInitials() : "");
        }
    }

    /**
     * DevelopmentSettings callback while resumed. The resolved URL must be recomputed before
     * updateBackendWarning reads it, otherwise the strip would show the old backend.
     */
    @Override
    public void onChanged()
    {
        App.updateResolvedUrl();
        updateBackendWarning();
    }

    /**
     * Back is offered first to the navigation layout, then to NavigationHelper. If neither handles
     * it, the activity finishes and the process-wide Session and NavigationHelper instances are
     * reset.
     */
    @Override
    public void onBackPressed()
    {
        boolean handled = (navigationLayout!=null) && navigationLayout.onBackPressed();

        if (!handled) { handled = NavigationHelper.getInstance().onBackPressed(this); }

        if (!handled)
        {
            finish();
            Session.resetInstance();
            NavigationHelper.resetInstance();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("MainActivity", "onCreate()"); }

        // On recreation the ViewModelProvider returns the same ViewModel, so the SnackQueue and
        // its pending snacks carry over.
        viewModel = new ViewModelProvider(this).get(ActivityViewModel.class);

        // The androidx SplashScreen has to be installed before super.onCreate and setContentView.
        androidx.core.splashscreen.SplashScreen.installSplashScreen(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        setSupportActionBar(findViewById(R.id.tb_main));

        waitOverlayLayout = findViewById(R.id.wl_wait);
        warningLayout     = findViewById(R.id.wl_warning);
        snackBarLayout    = findViewById(R.id.sl_snacks);
        navigationLayout  = findViewById(R.id.nl_navigation);

        ((ConstraintLayout)findViewById(R.id.cl_main)).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        // The same deep link drives the initial navigation and the item marked in the navigation
        // bar.
        String deepLink = NavigationHelper.getInstance().getCurrentDeepLink();

        // A fresh start navigates to the current deep link. After recreation the fragment manager
        // has restored the content, so NavigationHelper only refreshes it.
        if (savedInstanceState==null)
        {
            NavigationHelper.getInstance().navigateTo(this, deepLink);
        }
        else
        {
           NavigationHelper.getInstance().refreshSide(this);
        }

        // Session may hold no user yet; setupNavigation then shows empty initials.
        setupNavigation(deepLink, Session.getInstance().getSession());

        updateBackendWarning();
    }

    @Override
    protected void onDestroy()
    {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("MainActivity", "onDestroy()"); }

        waitOverlayLayout = null;
        warningLayout = null;
        snackBarLayout = null;
        navigationLayout = null;

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(@NonNull  Intent intent)
    {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("MainActivity", "onNewIntent()"); }

        super.onNewIntent(intent);

        // When an existing instance receives a new intent, NavigationHelper handles the navigation
        // it carries.
        NavigationHelper.getInstance().handleIntent(this, intent);
    }

    @Override
    protected void onPause()
    {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("MainActivity", "onPause()"); }

        // Paired with addListener in onResume, so URL changes are delivered only while the
        // activity is in the foreground.
        DevelopmentSettings.getInstance().removeListener(this);

        snackBarLayout.dismiss();

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("MainActivity", "onResume()"); }

        super.onResume();

        snackBarLayout.resume();
        DevelopmentSettings.getInstance().addListener(this);
    }

    @Override
    protected void onStart()
    {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("MainActivity", "onStart()"); }

        super.onStart();

        snackBarLayout.setQueue(viewModel.getSharedState());

        // Registered here and removed in onStop, so neither Session nor NavigationHelper keeps
        // callbacks into a stopped activity or its navigation layout.
        Session.getInstance().addListener(this);

        if (navigationLayout!=null)
        {
            NavigationHelper.getInstance().setOnNavigationChangedListener(navigationLayout);
        }
    }

    @Override
    protected void onStop()
    {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("MainActivity", "onStop()"); }

        snackBarLayout.clearQueue();

        Session.getInstance().removeListener(this);

        NavigationHelper.getInstance().clearOnNavigationChangedListener();

        super.onStop();
    }

    /**
     * Returns the deep link that ends up shown. Guarded actions whose plan-limit check fails
     * become null, and null returns the current deep link without navigating. Any other action, or
     * a guarded one that passes, goes to NavigationHelper.navigate, whose return value is the
     * result. Example: "invoice/new" with the limit reached returns the current link unchanged.
     */
    @Override
    public String resolveString(String action, Bundle bundle)
    {
        String deepLink = action;

        // Actions blocked by a plan limit stay on the current deep link
        switch (deepLink)
        {
            case "document/new":
            case "document/scan":
            {
                if (!PermissionHelper.checkLimit(this, 0, "storageSpace"))
                {
                    deepLink = null;
                }
                break;
            }
            case "invoice/new":
            {
                // The limit checked is "invoiceCount" when App.isDisabled() is true and "sales"
                // otherwise.
                if (!PermissionHelper.checkLimit(this, 0, App.isDisabled() ? "invoiceCount" : "sales"))
                {
                    deepLink = null;
                }
                break;
            }
        }

        if (deepLink==null)
        {
            deepLink = NavigationHelper.getInstance().getCurrentDeepLink();
        }
        else
        {
            deepLink = NavigationHelper.getInstance().navigate(this, deepLink, bundle);
        }

        return deepLink;
    }

    public SnackBarLayout getSnackBarLayout() { return snackBarLayout; }

    public WaitOverlayLayout getWaitOverlayLayout() { return waitOverlayLayout; }

    /**
     * Activity-scoped ViewModel that keeps the SnackQueue across recreation.
     */
    public static class ActivityViewModel extends ViewModel
    {
        private final SnackQueue items = new SnackQueue();

        public SnackQueue getSharedState() { return items; }
    }
}
