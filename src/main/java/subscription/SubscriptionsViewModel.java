/*
 * Loads subscription plans and starts purchases on background threads, and keeps the caller,
 * reached limit, period and plan count for the screen. loadSubscriptions first loads the current
 * subscription and posts its error on failure; only on success does it deliver the loaded
 * subscription types. purchaseSubscription posts the repository's subscription types under
 * Action.purchase.
 */
package subscription;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.presenter.DataViewModel;

import app.contract2.Action;
import app.contract2.Result;

import app.log.AppLog;

import app.plans.SubscriptionModel;

import app.store.products.SubscriptionRepository;

import app.catalog.SubscriptionTypes;

public class SubscriptionsViewModel extends DataViewModel<SubscriptionTypes> {

    // private fields
    private String reachedLimit;
    private int caller = 0;

    /**
     * Starts as "year" until setPeriod replaces it.
     */
    private String period = "year";

    private int planCount;

    // private methods
    private void loadSubscriptions() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SubscriptionsViewModel", "loadAsync()");
        }

        Result<SubscriptionModel> result = SubscriptionRepository.getInstance().loadSubscription();
        // A failed subscription load stops here, so the subscription types are never requested.
        if (!result.isNotFailed()) {
            postStatus(Action.load, result.getError());
            return;
        }

        deliverResult(Action.load, SubscriptionRepository.getInstance().loadSubscriptionTypes());
    }

    private void purchaseSubscription() {
        postData(Action.purchase, SubscriptionRepository.getInstance().getSubscriptionTypes());
    }

    @Override
    public void readArguments(@Nullable Bundle arguments) {
        super.readArguments(arguments);

        if (arguments != null) {
            // Missing keys fall back to 0 and null; with a null bundle both fields keep their
            // previous values.
            caller = arguments.getInt("caller", 0);
            reachedLimit = arguments.getString("reachedLimit", null);
        }
    }

    // public methods
    public int getCaller() {
        return this.caller;
    }

    public String getPeriod() {
        return period;
    }

    public int getPlanCount() {
        return planCount;
    }

    public void startLoad() {
        new Thread(this::loadSubscriptions).start();
    }

    public void startPurchase() {
        new Thread(this::purchaseSubscription).start();
    }

    // setter
    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPlanCount(int value) {
        this.planCount = value;
    }

}
