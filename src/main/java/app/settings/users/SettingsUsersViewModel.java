/*
 * Drives the user list screen. Each InBackground method starts a new thread that calls
 * UserRepository and reports back through reload, deliverResult or postStatus. These threads are
 * neither ordered nor joined, so overlapping actions may finish in any order.
 */
package app.settings.users;

import app.contract2.Action;
import app.contract2.Result;
import app.model2.User2;
import app.presenter.ListViewModel;

public class SettingsUsersViewModel extends ListViewModel<User2> {

    /**
     * On success, removes the user from the cached list (if one is loaded) before reloading; on
     * failure, the list is left unchanged and only the error is posted.
     */
    protected void deleteUser(User2 user) {
        Result<User2> result = new UserRepository().delete(user);

        if (result.isNotFailed()) {
            if (getData() != null) getData().remove(user);

            reload(Action.delete);
        }
        else postStatus(Action.delete, result.getError());
    }

    private void deleteUserInternal(User2 user) {
        deleteUser(user);
    }

    private void loadAll() {
        deliverResult(Action.load, new UserRepository().loadAll());
    }

    public void setLocked(User2 user, boolean locked) {
        UserRepository repository = new UserRepository();

        Result<User2> result = repository.lock(user, locked);

        final Action action = (locked) ? Action.lock: Action.unlock;

        if (result.isNotFailed()) {
            reload(action);
        }
        else {
            // Undoes the early setLocked(false) made by unlockInBackground, so a failed unlock
            // shows the user as locked again. A failed lock needs no reset because
            // lockInBackground changes nothing beforehand.
            if (!locked) user.setLocked(true);
            postStatus(action, result.getError());
        }
    }

    private void lockUser(User2 user) {
        setLocked(user, true);
    }

    private void unlockUser(User2 user) {
        setLocked(user, false);
    }

    public void deleteInBackground(User2 model) {
        new Thread(() -> deleteUserInternal(model)).start();
    }

    public void loadAllInBackground() {
        new Thread(this::loadAll).start();
    }

    public void lockInBackground(User2 model) {
        new Thread(() -> lockUser(model)).start();
    }

    public void unlockInBackground(User2 model) {
        // Set on the calling thread before the request starts, so the item appears unlocked at
        // once.
        model.setLocked(false);

        new Thread(() -> unlockUser(model)).start();
    }
}
