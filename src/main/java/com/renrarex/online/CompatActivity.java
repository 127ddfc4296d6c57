/*
 * Hosts a single fragment, chosen by the "deeplink" intent extra, inside a shared layout with a
 * toolbar, a wait overlay, a snack bar and a backend warning strip. On a fresh start, onCreate
 * looks up the navigation entry, builds the fragment arguments from the intent extras plus the
 * entry's descriptor and result key, creates the fragment (falling back to the "error/404" entry)
 * and places it in fl_content. On recreation, the fragment saved under "compatFragment" is
 * recovered instead. The snack bar is bound to a queue held in ActivityViewModel from onStart to
 * onStop, and that queue outlives configuration changes.
 */
package com.renrarex.online;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;
import com.renrarex.online.core.components.WaitOverlayLayout;
import com.renrarex.online.core.components.WarningLayout;
import com.renrarex.online.core.components.snackbar.SnackBarLayout;
import com.renrarex.online.core.fragment.BaseFragment;

import app.development.DevelopmentSettings;
import app.log.AppLog;
import app.navigation3.NavigationEntry;
import app.navigation3.NavigationHelper;
import app.snack.SnackQueue;

public class CompatActivity extends AppCompatActivity
{
    /**
     * The hosted fragment. It is set in onCreate, written into the saved state in
     * onSaveInstanceState and released in onDestroy.
     */
    private Fragment fragment;
    private WaitOverlayLayout waitOverlay;
    private ActivityViewModel viewModel;
    private SnackBarLayout snackBarLayout;
    private WarningLayout warningLayout;

    /**
     * Shows the resolved backend URL in the warning strip, which is visible only while
     * DevelopmentSettings reports a changed URL.
     */
    private void updateBackendWarning()
    {
        warningLayout.setText(getString(R.string.development_backend, App.getResolvedUrl()));
        warningLayout.setVisibility((DevelopmentSettings.getInstance().isUrlChanged()) ? View.VISIBLE : View.GONE);
    }

    /**
     * A usable entry yields a new instance of its fragment class. A null entry, or one without a
     * fragment, is swapped for the "error/404" entry. Any exception during lookup or instantiation
     * is logged and gives null, which makes onCreate finish the activity.
     */
    protected Fragment createFragment(String deepLink, NavigationEntry navigationEntry)
    {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("CompatActivity", String.format("createFragment() - %s", deepLink)); }

        Fragment fragment = null;

        try
        {
            if ((navigationEntry!=null) && navigationEntry.hasFragment())
            {
                fragment = (Fragment)navigationEntry.getFragmentClass().newInstance();
            }
            else
            {
                if  (AppLog.isLoggingEnabled()) { AppLog.warn("CompatActivity", "createFragment() - deepLink not found!"); }

                navigationEntry = NavigationHelper.getInstance().findEntry("error/404");

                fragment = (Fragment)navigationEntry.getFragmentClass().newInstance();
            }
        }
        catch (Exception ex)
        {
            if (AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable("CompatActivity", "createFragment()", ex); }
        }

        return fragment;
    }

    /**
     * Starts from the intent extras, which may be null, and adds the entry's "navigation"
     * descriptor and its "resultKey". With a null entry the extras come back unchanged, so the
     * result can be null.
     */
    protected Bundle buildFragmentArguments(NavigationEntry navigationEntry)
    {
        Bundle bundle = getIntent().getExtras();

        if (navigationEntry!=null)
        {
            if (bundle==null)
            {
                bundle = new Bundle();
            }

            bundle.putParcelable("navigation", navigationEntry.getDescriptor());
            bundle.putString("resultKey", NavigationHelper.getInstance().createResultKey(navigationEntry));
        }

        return bundle;
    }

    /**
     * A BaseFragment in fl_content gets the first chance and consumes the press by returning true.
     * Otherwise a top-level activity (no calling activity) finishes, while one started for a
     * result only sets RESULT_CANCELED here.
     */
    @Override
    public void onBackPressed()
    {
        boolean isHandled = false;

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);

        if (fragment instanceof BaseFragment)
        {
            isHandled = ((BaseFragment)fragment).onBackPressed();
        }

        if (!isHandled)
        {
            if (getCallingActivity()==null)
            {
                finish();
            }
            else
            {
                setResult(Activity.RESULT_CANCELED);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compat_activity);

        try
        {
            // The try only logs a failure in view or toolbar setup, so the fragment setup below
            // still runs.
            viewModel = new ViewModelProvider(this).get(ActivityViewModel.class);

            waitOverlay = findViewById(R.id.wl_wait);
            warningLayout = findViewById(R.id.wl_warning);
            snackBarLayout = findViewById(R.id.sl_snacks);

            setSupportActionBar(findViewById(R.id.tb_main));

            // shouldShowUpButton returns false here; subclasses override it to show the up arrow.
            if (shouldShowUpButton())
            {
                if (getSupportActionBar()!=null) { getSupportActionBar().setDisplayHomeAsUpEnabled(true); }
            }

            updateBackendWarning();
        }
        catch (Exception ex)
        {
            if (AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable("CompatActivity", "onCreate()", ex); }
        }

        if (savedInstanceState != null)
        {
            // On recreation the fragment manager has already restored the fragment, so only the
            // reference is recovered from the saved bundle.
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "compatFragment");
        }
        else
        {
            String        deepLink        = getIntent().getStringExtra("deeplink");
            NavigationEntry navigationEntry = NavigationHelper.getInstance().findEntry(deepLink);
            Bundle        args            = buildFragmentArguments(navigationEntry);

            fragment=createFragment(deepLink, navigationEntry);
            // A null result means instantiation failed and there is nothing to show.
            if (fragment==null) { finish(); return; }
            fragment.setArguments(args);
            // The back stack entry is named by the "resultKey" argument, or by the entry's deep
            // link when the bundle holds no result key. The tag "compatFragment" matches the key
            // used for saving.
            getSupportFragmentManager().beginTransaction().addToBackStack(args.getString("resultKey", (navigationEntry!=null) ? navigationEntry.getDeepLink() : null)).replace(R.id.fl_content, fragment,"compatFragment" ).commit();
        }
    }

    @Override
    protected void onDestroy()
    {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("CompatActivity", "onDestroy()"); }

        fragment = null;
        viewModel = null;
        waitOverlay = null;
        warningLayout = null;
        snackBarLayout = null;

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("CompatActivity", "onPause()"); }

        // Snack display pauses while the activity is not in the foreground and continues in
        // onResume.
        snackBarLayout.dismiss();

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("CompatActivity", "onResume()"); }

        super.onResume();

        snackBarLayout.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "compatFragment", fragment);
    }

    @Override
    protected void onStart()
    {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("CompatActivity", "onStart()"); }

        super.onStart();

        // The queue is rebound on every start because onStop clears it. The ViewModel keeps the
        // same SnackQueue across recreation, so pending snacks are shown again.
        snackBarLayout.setQueue(viewModel.getSharedState());
    }

    @Override
    protected void onStop()
    {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("CompatActivity", "onStop()"); }

        snackBarLayout.clearQueue();

        super.onStop();
    }

    public SnackBarLayout getSnackBarLayout() { return snackBarLayout; }

    public WaitOverlayLayout getWaitOverlayLayout() { return waitOverlay; }

    protected boolean shouldShowUpButton() { return false; }

    /**
     * Activity-scoped ViewModel whose only state is the SnackQueue shared with the snack bar.
     */
    public static class ActivityViewModel extends ViewModel
    {
        private final SnackQueue items = new SnackQueue();

        public SnackQueue getSharedState() { return items; }
    }
}
