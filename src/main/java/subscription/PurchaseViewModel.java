/*
 * Holds the subscription type passed in the arguments and the chosen period, and starts a purchase
 * on a background thread. readArguments posts the parsed type as loaded data, or error -10 when
 * the bundle yields none; startPurchaseInBackground calls reload with Action.purchase off the
 * calling thread.
 */
package subscription;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.presenter.DataViewModel;

import app.contract2.Action;

import app.plans.SubscriptionType;

public class PurchaseViewModel extends DataViewModel<SubscriptionType> {

    // private fields
    private int selectedPeriod;

    @Override
    public void readArguments(@Nullable Bundle arguments) {
        super.readArguments(arguments);

        // The type is read even when arguments is null, so a missing bundle takes the error branch
        // only if fromBundle returns null for it.
        SubscriptionType subscriptionType = SubscriptionType.fromBundle(arguments);
        if (subscriptionType != null) {
            postData(Action.load, subscriptionType);
        } else {
            postError(Action.load, -10);
        }
    }

    // public methods
    public int getSelectedPeriod() {
        return selectedPeriod;
    }

    public void startPurchaseInBackground() {
        new Thread(this::startPurchase).start();
    }

    // setter
    public void setSelectedPeriod(int value) {
        this.selectedPeriod = value;
    }

    // private methods
    private void startPurchase() {
        reload(Action.purchase);
    }
}
