/*
 * Stores what a fragment passes in its argument Bundle (navigation item, referer, result key and a
 * read-only flag) so that subclasses can build on these values. readArguments fills the fields and
 * then marks the model as initialized. The getters report the stored values afterwards, and return
 * the placeholder "-empty-" where no navigation item was given.
 */
package app.presenter;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import app.log.AppLog;
import app.navigation2.NavigationItem;
import app.store.products.SubscriptionRepository;

import com.renrarex.online.core.fragment.BaseFragment;

/**
 * Holds the arguments a fragment passes in its Bundle. arguments stays null until readArguments
 * runs, so callers that use it must come after that call.
 */
public class BaseViewModel extends ViewModel {

    // input data from parent
    protected BaseFragment.FragmentMode arguments;
    protected NavigationItem navigation;
    protected String referer;
    protected String resultKey = "";
    protected boolean readOnly = false;

    private boolean initialized;

    /**
     * This is the starting value of the read-only flag in readArguments. The Bundle's "readonly"
     * flag can add to it but can never clear it.
     */
    protected boolean isReadOnlyByDefault() {
        return SubscriptionRepository.getInstance().isNotOwnedHere();
    }

    public String getNavigationLabel(Context context) {
        return navigation == null ? null : context.getString(navigation.getTitleRes());
    }

    /**
     * Returns true only after readArguments has run to its end.
     */
    public boolean isHardwareAvailable() {
        return initialized;
    }

    public String isSignInAvailable() {
        return navigation == null ? "-empty-" : navigation.getLabel();
    }

    /**
     * Returns the inverse of the initialized flag. DataViewModel overrides this with a check on
     * its load state.
     */
    public boolean isSignInEnabled() {
        return !initialized;
    }

    public boolean isFingerprintEnrolled() {
        return readOnly;
    }

    public String isShowDialog() {
        return navigation == null ? "-empty-" : navigation.getDeepLink();
    }

    public BaseFragment.FragmentMode getArguments() {
        return arguments;
    }

    public void readArguments(Bundle args) {
        boolean readonly = isReadOnlyByDefault();

        if (args != null) {
            // This is a non-short-circuit OR of two booleans. A missing "readonly" key reads as
            // false, so the default is kept, and a true default stays true whatever the Bundle
            // says.
            readonly = readonly | args.getBoolean("readonly");
            // navigation is overwritten only when the key is present, so a later call with a
            // Bundle that lacks the key keeps the earlier item.
            if (args.containsKey("navigation")) navigation = args.getParcelable("navigation");
            referer = args.getString("referer", "");
            resultKey = args.getString("resultKey", "");
        }

        this.readOnly = readonly;
        // arguments is assigned even when args is null, so the checks that read it in subclasses
        // work once this line has run.
        this.arguments = new BaseFragment.FragmentMode(args);

        if (navigation == null && AppLog.isLoggingEnabled()) {
            AppLog.warn("BaseViewModel", "readArguments() => no navigation item!");
        }

        // This is set last, so the flag turns true only after every field above has been filled.
        initialized = true;
    }

    public NavigationItem getNavigation() {
        return navigation;
    }

    public String getReferer() {
        return referer;
    }

    public String getResultKey() {
        return resultKey;
    }
}
