/*
 * Keeps a back stack of Screen values and turns navigation calls into NavigationUpdate values
 * posted on the owning view model's live data. next and pushScreen push the shown screen before
 * moving, start empties the stack, and back pops one entry, rewinds to a given screen, or rewinds
 * to the newest screen of a tree. navigateTo sets currentScreen at once, but the post runs on its
 * own thread, so currentScreen can be ahead of what observers have received.
 */
package app.cashregister4;

import android.os.Bundle;

import app.log.AppLog;
import app.viewmodel.ValueViewModel;

import java.util.ArrayList;
import java.util.Locale;

public class CashRegisterNavigator {

    private final ValueViewModel<NavigationUpdate> updates;

    private Screen currentScreen = null;

    /**
     * Earlier screens, oldest first; the shown screen is not in it until next pushes it.
     */
    private final ArrayList<Screen> history = new ArrayList<>();

    /**
     * Read and written only under this object's monitor, so each update thread can tell whether a
     * newer update was started after it.
     */
    private int updateSeq = 0;

    public CashRegisterNavigator(CashRegisterViewModel cashRegister) {
        this.updates = cashRegister.getLiveData();
    }

    /**
     * Закрывает исходное состояние и все состояния истории до выхода по всплывшей ссылке
     */
    public boolean back(Screen state, Bundle b, int ref) {
        Screen screen = state;

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("CashRegisterNavigator", String.format(Locale.getDefault(), "back(%s, %d)", state, ref));
        }

        boolean link0 = ref == 0;
        boolean null0 = state == null;

        if (null0 && link0 && !history.isEmpty()) {
            screen = history.remove(history.size() - 1);
        } else if (!null0 && link0 && history.contains(state)) {
            // Clears from the last occurrence of state up to and including the newest entry:
            // [A, B, C, D] with B leaves [A].
            int index = history.lastIndexOf(state);
            history.subList(index, history.size()).clear();
        } else if (null0 && !link0) {
            boolean advanced = false;
            // Scans newest to oldest, so the most recent screen of the tree wins; if none matches,
            // screen stays null, history is kept and back returns false.
            for (int i = history.size() - 1; i >= 0; i--) {
                if (history.get(i).getTree() == ref) {
                    // для деревьев от 1000 возвращаемся ещё на один экран назад
                    advanced = ref >= 1000;
                    // With history [INIT, RECEIPT, PAYMENT, PAYMENT_CASH] and ref 1000, PAYMENT
                    // matches at 2, i becomes 1, RECEIPT is shown and history shrinks to [INIT];
                    // with PAYMENT at index 0, RECEIPT is shown with an empty history.
                    i = i - (advanced ? 1 : 0);
                    if (i >= 0) {
                        screen = history.get(i);
                        history.subList(i, history.size()).clear();
                    } else {
                        screen = Screen.RECEIPT;
                        history.clear();
                    }
                    break;
                }
            }
        } else {
            // Reached for a null state with ref 0 and empty history (nothing shown, false), or for
            // a given state that is not in history or comes with a nonzero ref; those still
            // navigate to state with history unchanged.
            if (AppLog.isLoggingEnabled()) {
                AppLog.warn("CashRegisterNavigator", String.format("back() error => state: %s, tree: %s, history: %s", state, ref, history.toString()));
            }
        }
        return screen != null && navigateTo(screen, b);
    }

    public boolean backOnce() {
        return back(null, null, 0);
    }

    /**
     * A ref of 0 behaves as backOnce, so screens whose tree is 0 cannot be rewind targets.
     */
    public boolean backToTree(int ref) {
        return back(null, null, ref);
    }

    /**
     * Переходит на новый экран с сохранием текущего в момент перехода
     */
    public boolean pushScreen(Screen state) {
        return next(state, null);
    }

    public boolean next(Screen state, Bundle b) {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("CashRegisterNavigator", String.format("next(%s)", state));
        }
        if (currentScreen != null) {
            history.add(currentScreen);
        }
        return navigateTo(state, b);
    }

    /**
     * Начинает и очищает историю с указанием исходной точки
     */
    public boolean start(Screen state) {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("CashRegisterNavigator", String.format("start(%s)", state));
        }
        // History is cleared even when state is already shown, in which case nothing is posted and
        // false is returned.
        history.clear();
        return navigateTo(state, null);
    }

    protected boolean navigateTo(Screen state, Bundle b) {

        boolean update = false;

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("CashRegisterNavigator", String.format("navigateTo(%s) history: %s", state, history.toString()));
        }
        if (state != null) {
            if (currentScreen != state) {
                currentScreen = notifyUpdateAsync(state, b);
                update = true;
            }
        }
        return update;
    }

    private Screen notifyUpdateAsync(Screen state, Bundle b) {
        // One thread per update; a thread posts only if no newer update was requested meanwhile;
        // currentScreen is already set by then.
        final int seq;
        synchronized (this) {
            seq = ++updateSeq;
        }
        new Thread(() -> {
            // The check and the post share the lock used for the increment; if this thread runs
            // before a second call increments, both updates are posted.
            synchronized (CashRegisterNavigator.this) {
                if (seq == updateSeq) {
                    postUpdate(state, b);
                }
            }
        }).start();
        return state;
    }

    private void postUpdate(Screen state, Bundle b) {
        updates.setReadyWithValue("update", new NavigationUpdate(state, b));
    }
}
