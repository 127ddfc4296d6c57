/*
 * Runs tenant operations for a view model, each started on its own new thread and reported through
 * the inherited deliverResult or postStatus, tagged with an Action. Creating a demo tenant or
 * renaming is followed by reloading the current user, whose Result is delivered; if the tenant
 * call fails, its error is posted as status instead. Switching delivers the repository's Result
 * directly. The tenant id captured at construction lets isTenantChanged tell whether the session
 * has moved to another tenant since.
 */
package tenant;

import app.account.Session;
import app.contract2.Action;
import app.contract2.Result;
import app.log.AppLog;
import app.model2.Tenant;
import app.model2.User;
import app.presenter.DataViewModel;

public class TenantSwitchViewModel extends DataViewModel<User> {

    private final long initialTenantId;

    public TenantSwitchViewModel() {
        // When there is no session, 0 is stored, which makes isTenantChanged return false for the
        // life of this object.
        initialTenantId = Session.getInstance().getSession() == null ? 0l : Session.getInstance().getSession().getTenantId();
    }

    private void addDemoTenantAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("TenantSwitchViewModel", "addDemoTenantAsync()");
        }

        TenantRepository tenantRepo = new TenantRepository();
        Result<Boolean> result = tenantRepo.createDemoTenant();
        if (result.isNotFailed()) {
            UserRepository userRepo = new UserRepository();
            // The demo tenant call returns no user, so the user is reloaded and that reload's
            // Result is delivered, whether it succeeded or failed.
            deliverResult(Action.createDemo, userRepo.loadUser());
        } else {
            postStatus(Action.createDemo, result.getError());
        }
    }

    private void renameTenantAsync(String newName) { //on background thread
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("TenantSwitchViewModel", "renameTenantAsync()");
        }
        TenantRepository tenantRepo = new TenantRepository();
        Result<Boolean> result = tenantRepo.renameTenant(newName);
        if (result.isNotFailed()) {
            UserRepository userRepo = new UserRepository();
            deliverResult(Action.rename, userRepo.loadUser());
        } else {
            postStatus(Action.rename, result.getError());
        }
    }

    private void switchTenantAsync(Tenant tenantEmitIt) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("TenantSwitchViewModel", "switchTenantAsync()");
        }

        TenantRepository tenantRepo = new TenantRepository();
        // The repository already reloads the user after a successful switch, so its Result is
        // delivered unchanged.
        deliverResult(Action.switchTenant, tenantRepo.switchTenant(tenantEmitIt));
    }

    protected void loadAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("TenantSwitchViewModel", "loadAsync()");
        }

        UserRepository userRepo = new UserRepository();
        deliverResult(Action.load, userRepo.loadUser());
    }

    private void renameTenantInBackground(String newName) {
        renameTenantAsync(newName);
    }

    private void switchTenantInBackground(Tenant tenantEmitIt) {
        switchTenantAsync(tenantEmitIt);
    }

    public void startAddDemoTenant() {
        // Each call starts its own thread, so two calls can run at the same time.
        new Thread(this::addDemoTenantAsync).start();
    }

    public void startLoad() {
        new Thread(this::loadAsync).start();
    }

    public void startRenameTenant(String newName) {
        new Thread(() -> renameTenantInBackground(newName)).start();
    }

    public void startSwitchTenant(Tenant tenantEmitIt) {
        new Thread(() -> switchTenantInBackground(tenantEmitIt)).start();

    }

    public boolean isTenantChanged() {

        // For example, built while on tenant 5 with the session now on tenant 7, this returns
        // true; with the session still on 5, or with no session, it returns false.
        return initialTenantId != 0l && Session.getInstance().getSession() != null && initialTenantId != Session.getInstance().getSession().getTenantId();
    }
}
