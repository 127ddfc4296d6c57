/*
 * Lists the kinds of operations that a request or result can belong to. isAnyOf checks whether
 * this constant is in a given set.
 */
package app.contract2;

import android.os.Build;

import java.util.Arrays;

public enum Action {
    none,
    create,
    update,
    validate,
    save,
    setDefault,
    load,
    delete,
    send,
    resend,
    purchase,
    progress,
    sort,
    login,
    registration,
    confirmed,
    request,
    search,
    saveAutoDunning,
    refresh,
    switchTenant,
    rename,
    createDemo,
    download,
    print,
    lock,
    unlock,
    agree,
    switchList,
    share,
    copy,
    dunning,
    rebuildDocument,
    credit,
    addEntry,
    delEntry,
    done,
    declined,
    cancel;

    /**
     * A null or empty array gives false. Both branches give the same answer; the loop serves
     * devices below API level 24, which lack streams.
     */
    public boolean isAnyOf(Action... actions) {
        if (actions == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            for (Action action : actions) {
                if (action == this) {
                    return true;
                }
            }
            return false;
        }
        return Arrays.stream(actions).anyMatch(this::isSame);
    }

    private boolean isSame(Action item) {
        return item == this;
    }
}
