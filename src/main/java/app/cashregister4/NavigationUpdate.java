/*
 * Holds the target Screen and argument Bundle that the navigator posts for each screen change;
 * args is null for start, pushScreen, backOnce and backToTree.
 */
package app.cashregister4;

import android.os.Bundle;

public class NavigationUpdate {

    private final Screen screen;

    private final Bundle args;

    public NavigationUpdate(
            Screen screen,
            Bundle args
    ) {
        this.screen = screen;
        this.args = args;
    }

    public Bundle getArgs() {
        return args;
    }

    public Screen getScreen() {
        return screen;
    }

    public boolean matchesScreen(Screen screen) {
        return this.screen == screen;
    }
}
