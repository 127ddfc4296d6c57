package support;

import android.view.View;
import android.widget.EditText;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.MainActivity;
import com.renrarex.online.core.App;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import app.account.Session;
import app.navigation3.NavigationHelper;
import stubs.backend.BackendServer;

/**
 * Base of the tests that run a job from the app's start: the App with its development URL set to
 * the backend replacement, MainActivity, and the user's own input on its screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public abstract class AppTest {

    private static final AtomicInteger COUNTER = new AtomicInteger();

    protected BackendServer backend;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startBackendBeforeTheApp() {
        Backend.get();
    }

    @Before
    public void startBackend() {
        backend = Backend.get();
        // app singletons outlive a test in Robolectric's class loader: start logged out
        Session.resetInstance();
        App.setToken(null);
        // a new navigation singleton, as in a new process
        forget(NavigationHelper.class);
    }

    private static void forget(Class<?> singleton) {
        try {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void finishActivity() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** A fresh e-mail address for this test. */
    protected static String newEmail() {
        return "user" + COUNTER.incrementAndGet() + "-" + System.nanoTime() + "@example.org";
    }

    /** Starts MainActivity and waits until its first screen is shown. */
    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Ui.waitFor("first screen", () -> NavigationHelper.getInstance().getCurrentDeepLink() != null);
        return activity;
    }

    /** Starts the app and logs in on its login screen with an account the backend's staff set up. */
    protected BackendServer.Account startLoggedIn() {
        String email = newEmail();
        BackendServer.Account account = backend.createAccount(email, "Geheim#2024");
        logIn(email, "Geheim#2024");
        // the dashboard sends a tenant without a plan on to the plans, which load the subscription
        // once more: a plan the test gives the tenant afterwards is not overtaken by that load
        Ui.waitFor("dashboard after login", () -> ("dashboard".equals(current()) || "subscriptions".equals(current())) && Session.getInstance().isLoggedIn()
                && Session.getInstance().getSession() != null);
        Ui.waitFor("plans", () -> !"subscriptions".equals(current()) || visible(R.id.group_plan) || visible(R.id.group_error));
        return account;
    }

    /** Starts the app and logs in on its login screen. */
    protected void logIn(String email, String password) {
        start();
        waitForScreen("login");
        type(R.id.et_email, email);
        type(R.id.et_password, password);
        click(R.id.tv_login);
    }

    /** Starts the app, registers a new account from its registration screen and waits for the confirmation. */
    protected void register(String email) {
        start();
        waitForScreen("login");
        navigate("registration");
        type(R.id.et_email, email);
        type(R.id.et_password, "Geheim#2024");
        click(R.id.cb_accept);
        click(R.id.tv_register);
        waitForScreen("confirmation");
    }

    private boolean visible(int id) {
        View v = activity.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    protected String current() {
        return NavigationHelper.getInstance().getCurrentDeepLink();
    }

    protected void waitForScreen(String deepLink) {
        Ui.waitFor("screen " + deepLink + " (now " + current() + ")", () -> deepLink.equals(current()));
    }

    /** Opens a route as the app's navigation does. */
    protected void navigate(String deepLink) {
        NavigationHelper.getInstance().navigateTo(activity, deepLink);
        Ui.waitFor("screen " + deepLink, () -> current() != null && current().startsWith(deepLink));
    }

    protected <T extends View> T view(int id) {
        T view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on " + current());
        }
        return view;
    }

    /** Types into an input: the view itself or the first text field inside it. */
    protected void type(int id, String text) {
        EditText edit = Ui.find(view(id), EditText.class, false);
        if (edit == null) {
            throw new AssertionError("no text field in " + activity.getResources().getResourceEntryName(id));
        }
        Ui.typable(edit).requestFocus();
        edit.setText(text);
        Ui.waitFor("typing", () -> true);
    }

    protected void click(int id) {
        Ui.tap(view(id));
    }

    /**
     * Answers the question that the first dashboard with a plan asks on a device with a fingerprint sensor, whether to
     * unlock the app with it, with "Nein".
     */
    protected void declineFingerprintUnlock() {
        String question = activity.getString(R.string.would_you_like_to_unlock_with_finger_print);
        android.app.Dialog[] sheet = new android.app.Dialog[1];
        Ui.waitFor("fingerprint question", () -> (sheet[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null
                && sheet[0].isShowing() && Ui.texts(sheet[0].getWindow().getDecorView()).contains(question));
        Ui.tap(sheet[0].findViewById(R.id.tv_negative));
        Ui.waitFor("question answered", () -> !sheet[0].isShowing());
    }

    /** Waits until the screen shows the text. */
    protected void waitForText(String text) {
        try {
            Ui.waitFor("text " + text, () -> shown().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("'" + text + "' not shown on " + current() + ": " + shown());
        }
    }

    protected String shown() {
        return String.join(" | ", Ui.texts(activity.getWindow().getDecorView()));
    }
}
