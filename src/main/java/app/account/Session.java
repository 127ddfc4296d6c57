/*
 * Process-wide singleton that pairs the credentials held by LoginState with the current User,
 * whose permission list drives every module check. setSession stores the user and notifies
 * listeners on the main thread. Listeners are held weakly, so one no longer referenced elsewhere
 * is skipped and later pruned. With no user set, permission lookups fall back to a no-access
 * permission.
 */
package app.account;

import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.store.products.SubscriptionRepository;

import org.json.JSONObject;

import app.model2.User;

import app.feedback.RatingHelper;

import app.util.AppIntents;

import app.log.AppLog;

@SuppressWarnings({"UnusedReturnValue", "unused", "FieldCanBeLocal"})
public class Session {

    private static Session instance;
    private static final Object lock = new Object();
    private final User.Permission fullAccess = new User.Permission("+++++++", true, true);
    private final User.Permission noAccess = new User.Permission("-------", false, false);
    private final LoginState loginState;
    private final ArrayList<WeakReference<SessionListener>> listeners;
    private User sessionData;

    protected Session() {
        loginState = new LoginState();
        listeners = new ArrayList<>();
    }

    // Lazily creates the instance on first call, checking for null again inside the lock. After
    // resetInstance, the next call builds a fresh Session whose LoginState reloads stored
    // credentials.
    public static Session getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new Session();
            }
        }
        return instance;
    }

    private static boolean matchesPath(String path, User.Permission permission) {
        return permission.matches(path);
    }

    private static void notifyListener(SessionListener l, User session) {
        l.onSessionChanged(session);
    }

    public void setSession(User session) {
        // The user is stored before any callback, so listeners calling getSession see the new
        // value.
        sessionData = session;

        ArrayList<WeakReference<SessionListener>> snapshot;
        // Listeners are copied under the monitor, so addListener or removeListener during
        // callbacks cannot disturb this loop.
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }

        for (WeakReference<SessionListener> l : snapshot) {
            SessionListener listener = l.get();

            if (listener != null) {
                // Callbacks always run on the main thread: directly when already there, otherwise
                // posted through AppIntents.
                if (AppIntents.isMainThread())
                    listener.onSessionChanged(session);
                else AppIntents.runOnMainThread(() -> notifyListener(listener, session));
            }
        }
    }

    public void setSessionFromJson(JSONObject sessionData) {
        if (sessionData != null)
            setSession(new User(sessionData));
    }

    // Rebuilds the list without cleared references or an earlier entry for the same listener, then
    // appends it, so a listener added twice is notified once.
    public synchronized void addListener(SessionListener listener) {
        ArrayList<WeakReference<SessionListener>> copy = new ArrayList<>(listeners);
        listeners.clear();

        for (WeakReference<SessionListener> l : copy)
            if (l.get() != null && l.get() != listener)
                listeners.add(l);

        listeners.add(new WeakReference<>(listener));
    }

    public User.Permission permissionFor(String module) {
        User.Permission permission = noAccess;

        // Settings, with or without a trailing slash, and the "+++++++" module get full access
        // even with no user set; a null module throws here.
        if (module.equals("SETTINGS/") || module.equals("SETTINGS"))
            permission = fullAccess;
        else if ("+++++++".equals((module)))
            permission = fullAccess;
        else if (sessionData != null) {
            String path = module + "/";
            // Without streams: first permission whose module prefixes the requested one, or a wildcard
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                for (User.Permission p : sessionData.getPermissions())
                    if (module.startsWith(p.getModule()) || p.isWildcard())
                        return p;
                return permission;
            }
            permission = sessionData.getPermissions().stream().filter(p1 -> matchesPath(path, p1)).findFirst().orElse(permission);
        }
        return permission;
    }

    public boolean isAllowed(String module, int type) {
        boolean allowed = permissionFor(module).allows(type);
        if (AppLog.isLoggingEnabled())
            AppLog.debug("Session", String.format("isAllowed('%s', %s) == %b", module, User.PermissionType.nameOf(type), allowed));
        return allowed;
    }

    public boolean canView(String module) {
        return isAllowed(module, 1);
    }

    public boolean canDelete(String module) {
        return isAllowed(module, 4);
    }

    public boolean canEdit(String module) {
        return isAllowed(module, 2);
    }

    public boolean canManage(String module) {
        return isAllowed(module, 3);
    }

    // Listeners are not told the user was cleared, and the stored email and password survive
    // because logout keeps them.
    public void clear() {
        loginState.logout();
        sessionData = null;
        RatingHelper.clearInstance();
        SubscriptionRepository.clearInstance();
    }

    public void changePassword(String newPassword) {
        loginState.changePassword(newPassword);
    }

    public void setToken(String token) {
        loginState.setToken(token);
    }

    public String getAuthHeader() {
        return loginState.getAuthHeader();
    }

    public String getEmail() {
        return loginState.getEmail();
    }

    public String getPassword() {
        return loginState.getPassword();
    }

    public String getToken() {
        return loginState.getToken();
    }

    public User getSession() {
        return sessionData;
    }

    public boolean isLoggedIn() {
        return loginState.isLoggedIn();
    }

    // Needs both a user and that user being an owner; a non-owner user counts as invalid.
    public boolean isSessionValid() {
        return sessionData != null && sessionData.isOwner();
    }

    public boolean isSessionFor(long companyId) {
        return sessionData != null && sessionData.getId() == companyId;
    }

    public void login(String email, String password, String token) {
        loginState.login(email, password, token);
    }

    // Also prunes cleared references; removing an unregistered listener only compacts the list.
    public synchronized void removeListener(SessionListener listener) {
        ArrayList<WeakReference<SessionListener>> copy = new ArrayList<>(listeners);
        listeners.clear();

        for (WeakReference<SessionListener> l : copy)
            if (l.get() != null && l.get() != listener)
                listeners.add(l);
    }

    public static void resetInstance() {
        instance = null;
    }

    public interface SessionListener {
        void onSessionChanged(User session);
    }
}
