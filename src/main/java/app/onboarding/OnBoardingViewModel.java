/*
 * Drives the onboarding screen: loadAsync fetches the industry list and then the company profile
 * on a new thread, and saveAsync submits the edited profile the same way. After a successful save,
 * the session is replaced either by switching to the first demo tenant, when the saved reference
 * code is "demo", or by reloading the user. The step counter starts at getInitialStep and is set
 * by the screen; isReadyToFinish combines it with the saved profile's status.
 */
package app.onboarding;

import android.os.Bundle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.presenter.DataViewModel;

import app.contract2.Action;
import app.contract2.Result;

import java.util.ArrayList;

import app.log.AppLog;

import app.model2.Tenant;
import app.model2.User;

import app.account.Session;

import tenant.TenantRepository;
import tenant.UserRepository;

import company2.CompanyProfile;
import company2.Industry;

public class OnBoardingViewModel extends DataViewModel<CompanyProfile> {
    private String deeplink;
    private final ArrayList<Industry> industries;
    private int step;

    public OnBoardingViewModel() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("OnBoardingViewModel", "create()");
        }

        // "-empty-" stays as the deeplink unless the load arguments carry one; isShowDialog
        // returns it as is.
        this.deeplink = "-empty-";
        this.step = this.getInitialStep();
        this.industries = new ArrayList<>();
    }

    private void loadData(@Nullable Bundle arguments) {
        if ((arguments != null) && arguments.containsKey("deeplink")) {
            this.deeplink = arguments.getString("deeplink");
        }

        OnBoardingRepository repository = new OnBoardingRepository();
        // Industries load before the profile, so getIndustries already holds the new list when the
        // profile result is delivered. A failed industry load leaves the previous list in place,
        // and the profile is still loaded.
        Result<ArrayList<Industry>> result2 = repository.loadIndustry();

        if (result2.isNotFailed()) {
            // The list is cleared before refilling so repeated loads do not duplicate entries.
            // getIndustries returns a copy taken under the same lock as this refill.
            synchronized (this.industries) {
                this.industries.clear();
                this.industries.addAll(result2.getData());
            }
        }

        this.deliverResult(Action.load, repository.load());
    }

    private void saveData() {
        Result<CompanyProfile> result = new OnBoardingRepository().save(this.getData());

        if (result.isNotFailed()) {
            // getReferenceCode must not be null here, since equals is called on it.
            if (result.getData().getReferenceCode().equals("demo")) {
                Tenant demo = null;

                // Picks the first demo tenant in the session; with none, no switch happens and the
                // session is left unchanged.
                for (Tenant item : Session.getInstance().getSession().getTenants()) {
                    if (item.isDemo()) {
                        demo = item;
                        break;
                    }
                }

                if (demo != null) {
                    Result<User> result2 = new TenantRepository().switchTenant(demo);

                    if (result2.isNotFailed()) {
                        Session.getInstance().setSession(result2.getData());
                    }
                    else {
                        this.postStatus(Action.save, result2.getError());
                    }
                }
            }
            else {
                Result<User> result2 = new UserRepository().loadUser();

                if (result2.isNotFailed()) {
                    Session.getInstance().setSession(result2.getData());
                }
                else {
                    this.postStatus(Action.save, result2.getError());
                }
            }

            // Posted even when the tenant switch or user reload failed, so the screen then
            // receives both an error status and the saved profile.
            this.postData(Action.save, result.getData());
        }
        else {
            this.postStatus(Action.save, result.getError());
        }
    }

    @WorkerThread
    private void loadInBackground(Bundle arguments) {
        this.loadData(arguments);
    }

    public boolean isReadyToFinish() {
        // True only when a profile is loaded, its status is 5 and the step is 4, one below
        // getFinalStep.
        return (this.getData() != null)
            && (this.getData().getStatus() == 5)
            && (this.step == 4)
        ;
    }

    @MainThread
    public int getInitialStep() {
        return 0;
    }

    /**
     * Returns a copy taken under the list's lock, so callers can iterate it while a background
     * load refills the original.
     */
    public ArrayList<Industry> getIndustries() {
        synchronized (this.industries) {
            return new ArrayList<>(this.industries);
        }
    }

    @NonNull
    @Override
    public String isShowDialog() {
        return this.deeplink;
    }

    @MainThread
    public int getFinalStep() {
        return 5;
    }

    @MainThread
    public int getStep() {
        return this.step;
    }

    @MainThread
    public void loadAsync(@Nullable Bundle arguments) {
        new Thread(() -> this.loadInBackground(arguments)).start();
    }

    @MainThread
    public void saveAsync() {
        new Thread(this::saveData).start();
    }

    public void setStep(int step) {
        this.step = step;
    }
}
