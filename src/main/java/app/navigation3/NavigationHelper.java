/*
 * Resolves deep-link strings to routes built by NavigationMenus and either shows each route as a
 * fragment on one back stack, starts it as an activity, or falls back to an error route when the
 * link is unknown, forbidden or has no target. A lazily created singleton holds the route table,
 * currentDeepLink, the intent deep link still to be opened, one listener and pending data.
 * navigate and goBackTo keep currentDeepLink in step with the fragment back stack and refresh the
 * side pane through updateSide. Back-stack names and fragment tags share one string, "deepLink:n"
 * or a bare "dashboard", so results sent on back navigation reach the fragment that holds that
 * string as its resultKey argument. Callers outside MainActivity and screens in CompatActivity use
 * navigateCompat and compatBack, which rely on activity results and finishing instead.
 */
package app.navigation3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.account.Session;
import app.log.AppLog;
import app.navigation2.NavigationItem;
import banking.agreement.BankingAgreementHelper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.CompatActivity;
import com.renrarex.online.MainActivity;
import com.renrarex.online.core.App;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.fragments.navigation.NavigationFragment;
import com.renrarex.online.fragments.start.StartFragment;
import com.renrarex.online.onBoarding.OnBoardingNavigationFragment;

import java.util.ArrayList;

/**
 * Suppresses unused and deprecation warnings for the whole class; the deprecated calls include
 * Class.newInstance for creating fragments.
 */
@SuppressWarnings({"unused", "deprecation"})
public class NavigationHelper {

  // ====================================================================================
  //
  // define inner/nested classes
  //
  // ====================================================================================

  public interface OnNavigationChangedListener {

    /**
     * goBackTo calls this with true after each back step it completes. performNavigation calls it
     * with false only when a fragment was shown for a deep link that differs from the previous
     * one. deepLink is the new value of currentDeepLink.
     */
    void onNavigationChanged(boolean wasBackNavigation, String deepLink);
  }

  // Collects arguments for one navigation; each withX call returns the same builder so calls
  // chain, and a later call with the same key overwrites an earlier value. Nothing is resolved
  // until start or startForResult is called.
  public static class NavigationBuilder {

    /**
     * Passed by reference to navigate or navigateCompat, which write the "navigation", "resultKey"
     * or "deeplink" keys into this same object.
     */
    private final Bundle arguments;

    private final String deepLink;

    /**
     * deepLink is stored as given and is looked up in the route table only when the builder is
     * started.
     */
    public NavigationBuilder(String deepLink) {
      super();
      this.deepLink = deepLink;
      arguments = new Bundle();
    }

    /**
     * Request code -1 makes startActivityCompat use startActivity, so no result comes back to the
     * caller.
     */
    public void start(FragmentActivity activity) {
      startForResult(activity, -1);
    }

    /**
     * Stored under the fixed key "id"; readOnly, withReferer and withType also use fixed keys, so
     * a later withString or withBundle with those keys replaces them.
     */
    public NavigationBuilder withId(String id) {
      arguments.putString("id", id);
      return this;
    }

    public NavigationBuilder withInt(String key, int value) {
      arguments.putInt(key, value);
      return this;
    }

    public NavigationBuilder withLong(String key, long value) {
      arguments.putLong(key, value);
      return this;
    }

    public NavigationBuilder withString(String key, String value) {
      arguments.putString(key, value);
      return this;
    }

    public NavigationBuilder withStringList(String key, ArrayList<String> value) {
      arguments.putStringArrayList(key, value);
      return this;
    }

    public NavigationBuilder withBoolean(String key, boolean value) {
      arguments.putBoolean(key, value);
      return this;
    }

    /**
     * Copies every entry of other into the builder's bundle, replacing any value already stored
     * under the same key.
     */
    public NavigationBuilder withBundle(Bundle other) {
      arguments.putAll(other);
      return this;
    }

    public NavigationBuilder readOnly() {
      arguments.putBoolean("readonly", true);
      return this;
    }

    public NavigationBuilder withReferer(String referer) {
      arguments.putString("referer", referer);
      return this;
    }

    public NavigationBuilder withType(String type) {
      arguments.putString("type", type);
      return this;
    }

    /**
     * Inside MainActivity the target is shown in place through navigate, which does not use
     * requestCode. Any other activity goes through navigateCompat, which may start a new activity
     * and passes requestCode on.
     */
    public void startForResult(FragmentActivity activity, int requestCode) {
      NavigationHelper navigation = NavigationHelper.getInstance();
      if (activity instanceof MainActivity) {
        navigation.navigate(activity, deepLink, arguments);
      }
      else {
        navigation.navigateCompat(activity, deepLink, arguments, requestCode);
      }
    }
  }

  // ####################################################################################
  //
  // define class variables & methods
  //
  // ####################################################################################

  private final static Object LOCK = new Object();

  // Volatile so that the double-checked locking in getInstance publishes a fully constructed
  // object; resetInstance sets it back to null.
  private static volatile NavigationHelper instance = null;

  // The first null check avoids taking LOCK once the instance exists; the second check under LOCK
  // stops two threads that both saw null from creating two instances.
  public static NavigationHelper getInstance() {
    if (instance == null) synchronized (LOCK) {
      if (instance == null) {
        instance = new NavigationHelper();
      }
    }

    return instance;
  }

  // ====================================================================================
  //
  // define instance variables
  //
  // ====================================================================================

  // navigation routes
  private final ArrayList<NavigationEntry> entries;

  // define helper array for fast lookups by deepLink
  private final ArrayList<String> entryKeys;

  // current deep link, starts with an invalid entry
  private String currentDeepLink;

  // Created by navigate from the activity's launch intent on the first call and replaced by
  // handleIntent; navigate calls reset() after reading its path and arguments.
  private DeepLinkHelper deepLink;

  // Written by setPendingArguments and handed out once by consumePendingArguments, which clears
  // it.
  private Bundle pendingArguments;

  // Kept free of duplicates by addPendingDeepLink, so one removePendingDeepLink call removes a key
  // fully.
  private final ArrayList<String> pendingDeepLinks;

  // Only one listener is held; setting a new one replaces the previous one.
  private OnNavigationChangedListener listener;

  // Read only by updateSide: when true, a logged-in user outside onBoarding gets side type 2, a
  // StartFragment, instead of the navigation side pane.
  private boolean startSide;

  // ====================================================================================
  //
  // define constructors
  //
  // ====================================================================================

  private static int fragmentCounter = 0;

  // entryKeys is filled in the same order as entries, so an index found in entryKeys is the index
  // of the matching route; if two routes share a deep link, findEntry returns the first.
  protected NavigationHelper() {
    super();

    entries = NavigationMenus.buildRoutes();

    // navigate treats a uri equal to this string like an empty one and resolves a start
    // destination in its place.
    currentDeepLink = "-empty-";

    pendingDeepLinks = new ArrayList<>();

    entryKeys = new ArrayList<>();
    for (NavigationEntry navigationEntry : entries) {
      entryKeys.add(navigationEntry.getDeepLink());
    }
  }

  // ====================================================================================
  //
  // define instance methods
  //
  // ====================================================================================

  public NavigationEntry findEntry(String deepLink) {
    // Linear search on the parallel key list; a miss returns null, which navigate and
    // navigateCompat turn into the "error/404" route.
    int i = entryKeys.indexOf(deepLink);

    return i >= 0 ? entries.get(i) : null;
  }

  // Returns false only when creating or pushing the fragment throws. A null entry logs a warning
  // and returns true.
  private boolean showFragment(FragmentActivity activity, NavigationEntry entry, Bundle arguments) {
    if (entry != null) {
      // This is only logged; the fragment is still created and pushed, so showing the current
      // route again adds a new back-stack entry unless the stack cleanup below removes the old
      // one.
      if (entry.getDescriptor().matchesDeepLink(currentDeepLink)) {
        if (AppLog.isLoggingEnabled()) {
          AppLog.info("NavigationHelper", "setFragment() => deeplink not changed");
        }
      }

      try {
        String resultKey = null;

        // TODO: DASHBOARD SPECIAL
        boolean isDashboard = "dashboard".equals(entry.getDeepLink());
        // The dashboard uses its bare deep link so that popBackStackImmediate("dashboard", 0) and
        // the stack checks in navigate can find it by name. Every other route gets "deepLink:n",
        // for example "contacts:7", so repeated visits get distinct names and getTagName can strip
        // the ":7".
        if (isDashboard) {
          resultKey = entry.getDeepLink();
        }
        else {
          // fragmentCounter is static and also advanced by createResultKey, so numbers are unique
          // across both paths within the process but not consecutive per route.
          resultKey = String.format("%s:%s", entry.getDeepLink(), fragmentCounter++);
        }

        // Each pushed transaction uses resultKey both as its back-stack name and as the fragment
        // tag; getCurrentFragment and result delivery in goBackTo and compatBack rely on the two
        // being equal.
        FragmentManager manager = activity.getSupportFragmentManager();

        // Reflection needs an accessible no-argument constructor on the fragment class; any
        // failure lands in the catch below and the method returns false.
        Fragment fragment = (Fragment)entry.getFragmentClass().newInstance();

        // transmit navigation via arguments
        if (arguments == null) {
          arguments = new Bundle();
        }
        // The fragment can read its own route descriptor from this key.
        arguments.putParcelable("navigation", entry.getDescriptor());
        // The fragment needs this key to receive results: goBackTo and compatBack send them under
        // the back-stack name of the entry they return to, which is this same string. Both keys
        // are written into the caller's bundle, overriding any caller values with these names.
        arguments.putString("resultKey", resultKey);
        fragment.setArguments(arguments);

        // only the dashboard is allowed at the start of the back stack
        if (isDashboard) {
          // reset full stack
          if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NavigationHelper", "navigate() => cleanup back stack (dashboard)");
          }
          // Pops every entry including the first, leaving the dashboard as the only entry once it
          // is pushed; the immediate pop finishes before the new transaction is queued.
          manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        else if (entry.isTopLevel()) {
          // reset up to dashboard
          if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NavigationHelper", "navigate() => cleanup back stack (keep dashboard)");
          }
          // Flag 0 pops everything above the entry named "dashboard" and keeps that entry; when no
          // entry has that name, nothing is popped.
          manager.popBackStackImmediate("dashboard", 0);
        }

        // replace fragment
        manager.beginTransaction().addToBackStack(resultKey)
          .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_fade_out,
            R.anim.fragment_fade_in, R.anim.fragment_slide_out)
          .replace(R.id.fl_content, fragment, resultKey)
          .commit();
      }
      catch (Exception error) {
        // check if logging is enabled
        if (AppLog.isLoggingEnabled()) {
          // log current exception
          AppLog.errorWithThrowable("NavigationHelper", "setFragment()", error);
        }

        // On failure performNavigation still refreshes the side pane but leaves currentDeepLink
        // and the listener untouched.
        return false;
      }
    }
    else {
      // check if logging is enabled
      if (AppLog.isLoggingEnabled()) {
        AppLog.warn("NavigationHelper", "setFragment() => entry is null!");
      }
    }
    return true;
  }

  // "sideFragment" is the tag under which updateSide installs the side pane fragment.
  private Fragment findSideFragment(FragmentManager manager) {
    return manager.findFragmentByTag("sideFragment");
  }

  // Chooses a kind of side fragment from the session and the item, replaces the fragment tagged
  // "sideFragment" only when its class differs, and removes it when the layout has no side
  // container. Exceptions are logged and swallowed, so side-pane failures do not stop the caller.
  private void updateSide(FragmentActivity activity, NavigationItem item) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("NavigationHelper", String.format("setSide(%s)", item));
    }

    try {
      Session session = Session.getInstance();

      // 0 = start, 1 = navigation, 2 = start (flag), 3 = on-boarding
      int type = 1;
      // A logged-out session always gives type 0. A logged-in one gives 3 for onBoarding, 2 when
      // startSide is set, otherwise 1. Example: a logged-in user opening "dashboard" with
      // startSide false gets type 1 and a NavigationFragment.
      if (!session.isLoggedIn()) {
        type = 0;
      }
      else {
        if (item.matchesDeepLink("onBoarding")) {
          type = 3;
        }
        else {
          if (startSide) {
            type = 2;
          }
        }
      }

      // get current side fragment
      Fragment fragment = getSideFragment(activity);

      // check if fragment should be changed
      boolean changed = false;

      // When the current layout has no view with this id, the else branch below removes any
      // existing side fragment instead of installing one.
      View view = activity.findViewById(R.id.fl_side);
      if (view != null) {
        // check side type not
        if (type == 0 && !(fragment instanceof StartFragment)) {
          fragment = new StartFragment();
          changed = true;
        }
        else if (type == 3 && !(fragment instanceof OnBoardingNavigationFragment)) {
          fragment = new OnBoardingNavigationFragment();
          changed = true;
        }
        // TODO: check if side should be START
        else if (type == 1 && !(fragment instanceof NavigationFragment)) {
          fragment = new NavigationFragment();
          changed = true;
        }
        else if (type == 2 && !(fragment instanceof StartFragment)) {
          // Types 0 and 2 both use StartFragment, so switching between them keeps the existing
          // StartFragment instead of replacing it.
          fragment = new StartFragment();
          changed = true;
        }

        // check if we should replace fragment
        if (changed) {
          if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NavigationHelper", String.format("setSide() => side fragment changed: %s",
              fragment.getClass().getSimpleName()));
          }

          // commit runs asynchronously, so findFragmentByTag may still return the old fragment
          // until it executes. setLocked below is applied to the new fragment object right away,
          // before it is attached.
          activity.getSupportFragmentManager().beginTransaction()
            .replace(R.id.fl_side, fragment, "sideFragment")
            .commit();
        }
        else if (AppLog.isLoggingEnabled()) {
          AppLog.debug("NavigationHelper", "setSide() => side fragment not changed");
        }

        // connect any changes
        if (fragment instanceof NavigationFragment) {
          ((NavigationFragment)fragment).setLocked(item.isStarred());
        }
      }
      else if (fragment != null) {
        if (AppLog.isLoggingEnabled()) {
          AppLog.debug("NavigationHelper", String.format("setSide() => side fragment removed: %s",
            fragment.getClass().getSimpleName()));
        }

        // Runs when the layout has no side container but the manager still holds a fragment tagged
        // "sideFragment".
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
      }
    }
    catch (Exception error) {
      if (AppLog.isLoggingEnabled()) {
        AppLog.errorWithThrowable("NavigationHelper", "setSide()", error);
      }
    }
  }

  public Fragment getSideFragment(FragmentActivity activity) {
    return findSideFragment(activity.getSupportFragmentManager());
  }

  // Does nothing when currentDeepLink has no route; goBackTo calls it after changing
  // currentDeepLink.
  public void refreshSide(FragmentActivity activity) {
    NavigationEntry entry = findEntry(currentDeepLink);
    if (entry != null) {
      updateSide(activity, entry.getDescriptor());
    }
  }

  // Looks up the fragment whose tag equals the top back-stack entry's name, which works because
  // the pushes use the same string for both. Returns null when the stack is empty, when no
  // fragment has that tag, or when the lookup throws.
  protected Fragment getCurrentFragment(FragmentActivity activity) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("NavigationHelper", "getCurrentFragment()");
    }

    // find current fragment
    Fragment fragment = null;

    try {
      FragmentManager manager = activity.getSupportFragmentManager();

      int count = manager.getBackStackEntryCount();
      if (count > 0) {
        FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(count - 1);

        fragment = manager.findFragmentByTag(entry.getName());
      }
      else if (AppLog.isLoggingEnabled()) {
        AppLog.warn("NavigationHelper", "getCurrentFragment() => backStack is empty!");
      }
    }
    catch (Exception error) {
      if (AppLog.isLoggingEnabled()) {
        AppLog.errorWithThrowable("NavigationHelper", "getCurrentFragment()", error);
      }
    }

    return fragment;
  }

  // Example: "contacts:12" gives "contacts" and "dashboard" stays "dashboard". A null name gives
  // "", and the i > 0 check keeps a name that begins with ':' whole.
  private String getTagName(FragmentManager.BackStackEntry entry) {
    String name = "";

    // strip the counter suffix ("deepLink:counter")
    if (entry.getName() != null) {
      int i = entry.getName().indexOf(':');
      name = entry.getName();
      if (i > 0) {
        name = name.substring(0, i);
      }
    }

    return name;
  }

  // arguments are delivered as a fragment result to the entry that becomes the top of the stack.
  public boolean goBackWithResult(FragmentActivity activity, Bundle arguments) {
    return goBackTo(activity, arguments, null);
  }

  public boolean goBack(FragmentActivity activity) {
    return goBackTo(activity, null, null);
  }

  // In CompatActivity everything goes to compatBack and toDeepLink is ignored. Otherwise it needs
  // more than one back-stack entry and a current route that exists and is not secured, or it
  // returns false without popping. With a null toDeepLink it pops one entry; with a link it
  // searches from the top for the nearest matching entry and pops down to it, keeping it.
  protected boolean goBackTo(FragmentActivity activity, Bundle arguments, String toDeepLink) {
    if(AppLog.isLoggingEnabled()){
      AppLog.debug("NavigationHelper", String.format("back(%s)", toDeepLink));
    }

    if (activity instanceof CompatActivity) {
      return compatBack(activity, arguments);
    }

    FragmentManager manager = activity.getSupportFragmentManager();

    NavigationEntry current = findEntry(currentDeepLink);

    boolean result = false;

    int count = manager.getBackStackEntryCount();

    if (count > 1 && current != null && !current.isSecured()) {
      try {
        // Default target is the entry just below the top. The loop below overwrites prev, so after
        // a search it is either the matched entry or, when nothing matched, the bottom entry at
        // index 0.
        FragmentManager.BackStackEntry prev = manager.getBackStackEntryAt(count - 2);

        if (toDeepLink != null) {
          // The search starts at the current top entry itself; if that entry matches,
          // popBackStack(name, 0) removes nothing above it.
          for (int i = count - 1; i >= 0; i--) {
            prev = manager.getBackStackEntryAt(i);
            if (prev.getName() != null) {
              String key = getTagName(prev);
              NavigationEntry fetch = findEntry(key);
              if (fetch != null) {
                // "treeStart" selects the nearest entry whose descriptor is tagged; any other
                // value is matched with matchesDeepLink. Example: with stack "dashboard",
                // "contacts:3", "contacts/edit:4" and only the contacts descriptor matching
                // "contacts", index 2 is skipped and index 1 is kept while "contacts/edit:4" is
                // popped.
                if ("treeStart".equals(toDeepLink) && fetch.getDescriptor().isTagged()) {
                  // reset navigate back deepLink
                  toDeepLink = null;
                  currentDeepLink = key;
                  // popBackStack runs asynchronously, so currentDeepLink is updated here before
                  // the fragments actually change.
                  manager.popBackStack(prev.getName(), 0);
                  break;
                }
                else if (fetch.getDescriptor().matchesDeepLink(toDeepLink)) {
                  // reset navigate back deepLink
                  toDeepLink = null;
                  currentDeepLink = key;
                  manager.popBackStack(prev.getName(), 0);
                  break;
                }
              }
            }
          }

          if (toDeepLink != null) {
            if (AppLog.isLoggingEnabled()) {
              AppLog.info("NavigationHelper", "back() => could not find tree start or deeplink!");
            }
          }
        }
        else {
          // Takes the route name from the entry below with its counter suffix stripped.
          currentDeepLink = getTagName(prev);

          manager.popBackStack();
        }

        refreshSide(activity);

        // The full back-stack name is the resultKey the target fragment received, so a result
        // listener registered under that key gets the bundle. After a failed search prev is the
        // bottom entry, so the result goes there although nothing was popped.
        if (arguments != null && prev.getName() != null) {
          activity.getSupportFragmentManager()
            .setFragmentResult(prev.getName(), arguments);
        }

        // Fires after every completed back step, including a search that found no target.
        if (listener != null) {
          listener.onNavigationChanged(true, currentDeepLink);
        }

        result = true;
      }
      catch (Exception error) {
        if (AppLog.isLoggingEnabled()) {
          AppLog.errorWithThrowable("NavigationHelper", "back()", error);
        }
      }
    }

    return result;
  }

  public String navigateTo(FragmentActivity activity, String deepLink) {
    return navigate(activity, deepLink, null);
  }

  public String navigate(FragmentActivity activity, String uri, Bundle arguments) {
    // check if logging is enabled
    if (AppLog.isLoggingEnabled()) {
      // log current navigation-call
      AppLog.debug("NavigationHelper", String.format("navigate(%s)", uri));
    }

    // Forwards with request code -1, so no result is requested, and the start-destination handling
    // below is skipped.
    if (activity instanceof CompatActivity) {
      return navigateCompat(activity, uri, arguments, -1);
    }

    boolean clearStack = false;

    // initialize app start deepLink
    if (deepLink == null) {
      // check if logging is enabled
      if (AppLog.isLoggingEnabled()) {
        AppLog.debug("NavigationHelper", "navigate() => initialize app deeplink");
      }

      // Built once from the launch intent; later intents go through handleIntent, which replaces
      // it.
      deepLink = new DeepLinkHelper(activity.getIntent());
    }

    // check if deepLink should be updated
    //
    // TODO: revisit, is it even necessary to modify the deepLink?
    //
    if (uri.isEmpty() || uri.equals("-empty-") || !deepLink.isNone()) {
      // A start destination is resolved when the uri is empty or "-empty-", or when an intent deep
      // link is still waiting; a waiting link replaces the caller's uri and arguments. Logged in:
      // the waiting link or "dashboard". Logged out: "registration" when the API client holds a
      // token, otherwise "login".
      Session session = Session.getInstance();

      // check if user is already logged in
      if (session.isLoggedIn()) {
        // check if an deepLink was passed with the intent
        if (deepLink.isNone()) {
          // set initial deepLink
          uri = "dashboard";
        }
        else {
          // get initial deepLink
          uri = deepLink.getPath();
          // get initial arguments
          arguments = deepLink.toBundle();
          // reset the app deepLink
          deepLink.reset();

          // Example: opening a waiting link with an empty stack, or with one entry not named
          // "dashboard", sets clearStack so the dashboard is pushed first and back from the linked
          // screen returns to it. Two or more entries leave the stack as it is.
          int count = activity.getSupportFragmentManager().getBackStackEntryCount();

          // put the dashboard first if the back stack does not start with it
          if (count == 0 || (count == 1 && !"dashboard".equals(activity.getSupportFragmentManager().getBackStackEntryAt(0).getName()))) {
            clearStack = true;
          }
        }
      }
      else {
        // Re-enables the API client before sending the user to the "registration" route.
        if (App.getApiClient()
          .hasToken()) {
          App.getApiClient()
            .setDisabled(false);

          uri = "registration";
        }
        else {
          // Returning early stops repeated start calls from pushing another login screen; the
          // override check and listener are skipped too.
          if ("login".equals(currentDeepLink)) {
            if (AppLog.isLoggingEnabled()) {
              AppLog.debug("NavigationHelper", "navigate() => skip navigate because login is active");
            }

            return currentDeepLink;
          }

          // set initial deepLink
          uri = "login";
        }
      }

      // check if stack should be cleared
      if (clearStack) {
        // Pushed with null arguments; since its key is "dashboard", showFragment clears the whole
        // stack before pushing it, and the resolved uri is pushed on top of it afterwards.
        NavigationEntry dashboard = findEntry("dashboard");
        performNavigation(activity, null, dashboard);
      }
    }

    // Checks run in order: an unknown uri gives "error/404", a route refused by
    // PermissionHelper.checkAccessQuick gives "error/403", and a route with neither fragment nor
    // activity class gives "error/404". The fallback route itself is not checked again.
    NavigationEntry entry = findEntry(uri);
    if (entry == null) {
      // check if logging is enabled
      if (AppLog.isLoggingEnabled()) {
        AppLog.warn("NavigationHelper", "navigate() => could not navigate, deepLink not found!");
      }
      // fallback error for not-found entries
      entry = findEntry("error/404");
    }
    else if (!PermissionHelper.checkAccessQuick(uri, entry.getTitle())) {
      // check if logging is enabled
      if (AppLog.isLoggingEnabled()) {
        AppLog.warn("NavigationHelper", "navigate() => could not navigate, not allowed!");
      }
      // fallback error for not-allowed entries
      entry = findEntry("error/403");
    }
    else if (entry.getFragmentClass() == null && entry.getActivityClass() == null) {
      // check if logging is enabled
      if (AppLog.isLoggingEnabled()) {
        AppLog.warn("NavigationHelper", "navigate() => could not navigate, fragment empty!");
      }
      // fallback error for not-found entries
      entry = findEntry("error/404");
    }

    // When BankingAgreementHelper.overrideNavigation returns true, nothing is pushed and
    // currentDeepLink keeps its previous value, which is what navigate returns.
    if (isOverridden(activity, arguments, entry)) {
      // check if logging is enabled
      if (AppLog.isLoggingEnabled()) {
        AppLog.debug("NavigationHelper", "navigate() => override detected -> do nothing");
      }
    }
    else {

      performNavigation(activity, arguments, entry);
    }

    return currentDeepLink;
  }

  // Activity routes start a new activity and leave currentDeepLink and the listener alone.
  // Fragment routes go through showFragment; the side pane is refreshed in both outcomes, but only
  // a successful show updates currentDeepLink and may notify the listener.
  public void performNavigation(FragmentActivity activity, Bundle arguments, NavigationEntry entry) {
    String uri = entry.getDeepLink();

    // Compared before currentDeepLink changes, so the listener check below sees whether the link
    // differs from the one before this call.
    boolean sameDeepLink = currentDeepLink.equals(uri);
    if (sameDeepLink) {
      // check if logging is enabled
      if (AppLog.isLoggingEnabled()) {
        AppLog.verbose("NavigationHelper", "navigate() => deepLink not changed, refresh");
      }
    }

    // check if the fragment specified by deepLink is an activity
    if (entry.getActivityClass() != null) {
      // check if logging is enabled
      if (AppLog.isLoggingEnabled()) {
        AppLog.warn("NavigationHelper", "navigate() => start new activity!");
      }

      if (arguments == null) {
        arguments = new Bundle();
      }
      // Written into the caller's bundle when one was given, so the started activity can read its
      // route under "deeplink".
      arguments.putString("deeplink", uri);

      Intent intent = new Intent(activity, entry.getActivityClass()).putExtras(arguments);
      activity.startActivity(intent);
    }
    else {
      // show fragment on content layer
      if (showFragment(activity, entry, arguments)) {
        // updateSide uses only the descriptor passed in, not currentDeepLink, so running it before
        // the update below does not change its choice.
        updateSide(activity, entry.getDescriptor());

        currentDeepLink = entry.getDeepLink();

        if (!sameDeepLink && listener != null) {
          listener.onNavigationChanged(false, currentDeepLink);
        }
      }
      else {
        updateSide(activity, entry.getDescriptor());
      }
    }
  }

  private boolean isOverridden(FragmentActivity appCompatActivity, Bundle arguments,
                               NavigationEntry entry) {
    return BankingAgreementHelper.overrideNavigation(appCompatActivity, arguments, entry);
  }

  // Returns true only when the current fragment consumed the press. The fragment is asked only
  // when more than one back-stack entry exists or onBoarding is current; otherwise the method
  // returns false and leaves the press to the caller. It never pops the stack itself.
  public boolean onBackPressed(FragmentActivity activity) {
    if(AppLog.isLoggingEnabled()) {
      AppLog.debug("NavigationHelper", "onBackPressed()");
    }

    Fragment fragment;

    FragmentManager manager = activity.getSupportFragmentManager();

    boolean consumed = false;
    if (manager.getBackStackEntryCount() > 1 || "onBoarding".equals(currentDeepLink)) {
      fragment = getCurrentFragment(activity);
      // A top fragment that does not extend BaseFragment, or no fragment at all, never consumes
      // the press here.
      if (fragment instanceof BaseFragment) {
        BaseFragment current = (BaseFragment)fragment;

        // 0 = default back, 1 = fragment handles back itself, other = back is blocked
        int feature = current.canNavigateBack();

        // The result is whatever onBackPressed returns. Any non-zero code other than 1 consumes
        // the press without further action.
        if(feature == 1) {
          consumed = current.onBackPressed();
        }
        else {
          if(feature != 0) {
            consumed = true;
          }
        }
      }
      else {
        if(AppLog.isLoggingEnabled()) {
          AppLog.warn("NavigationHelper", "onBackPressed() => fragment did not extend BaseFragment!");
        }
      }
    }

    return consumed;
  }

  // Pops every entry including the first, asynchronously; currentDeepLink is not changed. Returns
  // this so calls can chain.
  public NavigationHelper clearBackStack(FragmentActivity activity) {
    if(AppLog.isLoggingEnabled()) {
      AppLog.debug("NavigationHelper", "clearBackStack()");
    }

    try {
      FragmentManager manager = activity.getSupportFragmentManager();
      manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    catch (Exception error) {
      if(AppLog.isLoggingEnabled()) {
        AppLog.errorWithThrowable("NavigationHelper", "popBackStack()", error);
      }
    }

    return this;
  }

  // Pops the topmost entry of the current route and everything above it. Nothing happens when the
  // route has no "deepLink:n" entry, which includes "dashboard" since its name has no suffix;
  // currentDeepLink is not changed.
  public NavigationHelper popBackStack(FragmentActivity activity) {
    if(AppLog.isLoggingEnabled()) {
      AppLog.debug("NavigationHelper", String.format("popBackStack(%s)", currentDeepLink));
    }

    FragmentManager manager = activity.getSupportFragmentManager();

    String tag = findFragmentTag(manager, currentDeepLink);
    if (tag != null) {
      manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    return this;
  }

  // Matches by the "deepLink:" prefix, so "contacts" finds "contacts:3" but not "contacts/edit:4";
  // the topmost match wins and null means none was found.
  protected String findFragmentTag(FragmentManager manager, String deepLink) {
    if(AppLog.isLoggingEnabled()) {
      AppLog.debug("NavigationHelper", "findFragmentTag()");
    }

    String tag = null;

    try {
      String key = deepLink + ":";

      int count = manager.getBackStackEntryCount();

      FragmentManager.BackStackEntry entry;

      // search from the top of the back stack
      for (int i = count-1; i >= 0; i--) {
        entry = manager.getBackStackEntryAt(i);
        if (entry.getName() != null && entry.getName().startsWith(key)) {
          return entry.getName();
        }
      }

    }
    catch (Exception error) {
      if(AppLog.isLoggingEnabled()) {
        AppLog.errorWithThrowable("NavigationHelper", "findFragmentTag()", error);
      }
    }

    return tag;
  }

  public String getCurrentDeepLink() {
    return currentDeepLink;
  }

  public void setOnNavigationChangedListener(OnNavigationChangedListener listener) {
    if(AppLog.isLoggingEnabled()) {
      AppLog.debug("NavigationHelper", String.format("setOnNavigationChangedListener(%s)", listener));
    }

    this.listener = listener;
  }

  public void clearOnNavigationChangedListener() {
    if(AppLog.isLoggingEnabled()) {
      AppLog.debug("NavigationHelper", "clearOnNavigationChangedListener()");
    }

    listener = null;
  }

  // Replaces the waiting deep link with the new intent's. When the intent carries one, navigate is
  // called with currentDeepLink, and because a link is now waiting, navigate opens that link
  // instead.
  public String handleIntent(FragmentActivity activity, Intent intent) {
    deepLink = new DeepLinkHelper(intent);
    if (!deepLink.isNone()) {
      return navigate(activity, currentDeepLink, null);
    }
    else {
      return currentDeepLink;
    }
  }

  // TODO: remove this compatibility code!

  public String createResultKey(NavigationEntry entry) {
    // TODO: DASHBOARD SPECIAL
    boolean isDashboard = "dashboard".equals(entry.getDeepLink());
    // Same naming as in showFragment and shares its static counter: "dashboard" stays bare, while
    // route "contacts" with the counter at 5 gives "contacts:5" and moves the counter to 6. Every
    // call uses up a number.
    if (isDashboard) {
      return entry.getDeepLink();
    }
    else {
      return String.format("%s:%s", entry.getDeepLink(), fragmentCounter++);
    }
  }

  // Puts the route's deep link under "deeplink" in the caller's bundle, or in a new one. Request
  // code -1 uses startActivity; any other value uses startActivityForResult, so the caller
  // receives what compatBack sets in the started activity.
  private void startActivityCompat(FragmentActivity activity, String deepLink, Class<? extends FragmentActivity> type, Bundle initial, int requestCode) {
    // check if logging is enabled
    if (AppLog.isLoggingEnabled()) {
      AppLog.warn("NavigationHelper", "compatStartActivity() => start new activity!");
    }

    if (initial == null) {
      initial = new Bundle();
    }
    initial.putString("deeplink", deepLink);

    if (requestCode == -1) {
      activity.startActivity(new Intent(activity, type).putExtras(initial));
    }
    else {
      activity.startActivityForResult(new Intent(activity, type).putExtras(initial), requestCode);
    }
  }

  // Applies the same fallbacks as navigate but has no start-destination, override, side pane,
  // currentDeepLink or listener handling. Activity routes start their activity; fragment routes
  // outside CompatActivity start a CompatActivity carrying the route in "deeplink". Returns the
  // uri as passed in, even when a fallback route was used, or "" when pushing the fragment failed.
  public String navigateCompat(FragmentActivity activity, String uri, Bundle arguments, int requestCode) {
    NavigationEntry entry = findEntry(uri);
    if (entry == null) {
      // check if logging is enabled
      if (AppLog.isLoggingEnabled()) {
        AppLog.warn("NavigationHelper", "compatNavigate() => could not navigate, deepLink not found!");
      }
      // fallback error for not-found entries
      entry = findEntry("error/404");
    }
    else if (!PermissionHelper.checkAccessQuick(uri, entry.getTitle())) {
      // check if logging is enabled
      if (AppLog.isLoggingEnabled()) {
        AppLog.warn("NavigationHelper", "compatNavigate() => could not navigate, not allowed!");
      }
      // fallback error for not-allowed entries
      entry = findEntry("error/403");
    }
    else if (entry.getFragmentClass() == null && entry.getActivityClass() == null) {
      // check if logging is enabled
      if (AppLog.isLoggingEnabled()) {
        AppLog.warn("NavigationHelper", "compatNavigate() => could not navigate, fragment empty!");
      }
      // fallback error for not-found entries
      entry = findEntry("error/404");
    }

    if (entry.getActivityClass() != null) {
      startActivityCompat(activity, entry.getDeepLink(), entry.getActivityClass(), arguments, requestCode);
    }
    else {
      if (!(activity instanceof CompatActivity)) {
        startActivityCompat(activity, entry.getDeepLink(), CompatActivity.class, arguments, requestCode);
      }
      else {
        // show fragment on content layer
        try {
          // TODO: DASHBOARD SPECIAL
          boolean isDashboard = "dashboard".equals(entry.getDeepLink());
          // Taken from createResultKey so the counter is shared with showFragment.
          String resultKey = createResultKey(entry);

          FragmentManager manager = activity.getSupportFragmentManager();

          Fragment fragment = (Fragment)entry.getFragmentClass().newInstance();

          // transmit navigation via arguments
          if (arguments == null) {
            arguments = new Bundle();
          }
          arguments.putParcelable("navigation", entry.getDescriptor());
          arguments.putString("resultKey", resultKey);
          fragment.setArguments(arguments);


          // only the dashboard is allowed at the start of the back stack
          if (isDashboard) {
            // reset full stack
            if (AppLog.isLoggingEnabled()) {
              AppLog.debug("NavigationHelper", "navigate() => cleanup back stack (dashboard)");
            }
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
          }
          else if (entry.isTopLevel()) {
            // reset up to dashboard
            if (AppLog.isLoggingEnabled()) {
              AppLog.debug("NavigationHelper", "navigate() => cleanup back stack (keep dashboard)");
            }
            manager.popBackStackImmediate("dashboard", 0);
          }

          // replace fragment
          manager.beginTransaction().addToBackStack(resultKey)
            .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_fade_out,
              R.anim.fragment_fade_in, R.anim.fragment_slide_out)
            .replace(R.id.fl_content, fragment, resultKey)
            .commit();
        }
        catch (Exception error) {
          // check if logging is enabled
          if (AppLog.isLoggingEnabled()) {
            // log current exception
            AppLog.errorWithThrowable("NavigationHelper", "navigate()", error);
          }

          return "";
        }
      }
    }

    return uri;
  }

  // With more than one entry, sends arguments as a fragment result to the entry below, pops the
  // top and returns true. With one or no entry it finishes the activity and returns true. Returns
  // false only when the pop path throws.
  public boolean compatBack(FragmentActivity activity, Bundle arguments) {
    if(AppLog.isLoggingEnabled()) {
      AppLog.debug("NavigationHelper", "compatBack()");
    }

    FragmentManager manager = activity.getSupportFragmentManager();

    if (manager.getBackStackEntryCount() > 1) {
      try {
        // check if some arguments should be passed on
        if (arguments != null) {
          FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 2);
          if (entry.getName() != null) {
            activity.getSupportFragmentManager()
              .setFragmentResult(entry.getName(), arguments);
          }
        }

        manager.popBackStack();

        return true;
      }
      catch (Exception error) {
        if(AppLog.isLoggingEnabled()) {
          AppLog.errorWithThrowable("NavigationHelper", "compatBack()", error);
        }
      }
    }
    else {
      // Only an activity started for a result sets one: RESULT_CANCELED without arguments,
      // RESULT_OK with the arguments as the intent's extras.
      if (activity.getCallingActivity() != null) {
        if (arguments == null) {
          activity.setResult(Activity.RESULT_CANCELED);
        }
        else {
          activity.setResult(Activity.RESULT_OK, new Intent().replaceExtras(arguments));
        }
      }
      activity.finish();
      return true;
    }

    return false;
  }

  // Adding a key already present has no effect.
  public void addPendingDeepLink(String key) {
    if (!pendingDeepLinks.contains(key)) {
      pendingDeepLinks.add(key);
    }
  }

  // Returns true when the key was present and removed.
  public boolean removePendingDeepLink(String key) {
    return pendingDeepLinks.remove(key);
  }

  public void setPendingArguments(Bundle data) {
    pendingArguments = data;
  }

  // Hands out the stored bundle once; a second call, or a call with nothing stored, returns null.
  public Bundle consumePendingArguments() {
    Bundle arguments = pendingArguments;
    pendingArguments = null;

    return arguments;
  }

  // The next getInstance call builds a new instance with a fresh route table, "-empty-" as current
  // link, no listener and no waiting deep link; fragmentCounter is static and keeps its value.
  public static void resetInstance() {
    instance = null;
  }
}
