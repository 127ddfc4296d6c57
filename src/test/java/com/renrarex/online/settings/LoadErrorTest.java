package com.renrarex.online.settings;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.BuhlData.MeinBuero2.R;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

import stubs.backend.BackendServer;
import support.Ui;

/**
 * A screen whose first load fails closes again. Its own class: the test answers the user's data
 * with a page that is no JSON for the rest of this test JVM.
 */
public class LoadErrorTest extends SettingsTestBase {

    @Test
    public void theNameScreenClosesWhenItsDataIsNoJson() {
        startLoggedIn();
        navigate("settings");
        clickText(R.string.settings_user);
        waitForScreen("settings/myself");
        AtomicBoolean answered = new AtomicBoolean();
        backend.route("GET", "user/self", true, r -> {
            answered.set(true);
            return new BackendServer.Reply(200, "text/html", "<html>Wartung</html>".getBytes(UTF_8));
        });
        clickText(R.string.settings_user_name);
        Ui.waitFor("back from the name screen (now " + current() + ")", () -> answered.get() && "settings/myself".equals(current()));
    }
}
