/*
 * Shows subscription plans for a chosen billing period and lets the user buy one through
 * SubscriptionRepository. loadData starts the view model load, and onDataLoaded then either shows
 * the repository's unavailable reason or calls refreshPlans. refreshPlans picks a valid period,
 * fills the plan adapter and sets the apply button. A click on the apply button starts a store
 * purchase, and the repository's message stream, observed from onFragmentCreateView, drives
 * onPurchaseResult, which hands a loaded result to the view model's startPurchase. When the
 * purchase action fills the fragment it turns read-only, sets a reload result and navigates back
 * after two seconds, while the view model keeps the selected period, the caller and the last
 * handled message id across these steps.
 */
package com.renrarex.online.subscription.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.adapter.BaseListAdapter;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.TextSwitchLayout;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.DataFragment;

import app.contract2.Action;
import app.contract2.Result;

import app.log.AppLog;
import app.navigation3.NavigationHelper;
import app.account.Session;
import app.plans.SubscriptionType;
import app.store.products.BillingErrorMessages;
import app.store.products.SubscriptionRepository;
import app.ui.ViewHelper;
import app.ui.decoration.LinearEdgeSpacingItemDecoration;
import app.util.AppIntents;
import app.util.GuiUtils;

import app.catalog.SubscriptionTypes;
import subscription.SubscriptionsViewModel;
import subscription.ui.SubscriptionPlanAdapter;

import java.util.ArrayList;

public class SubscriptionsFragment extends DataFragment<SubscriptionsViewModel, SubscriptionTypes> implements TextSwitchLayout.OnItemClickListener, BaseListAdapter.OnItemClickListener {
    private SubscriptionPlanAdapter planAdapter;
    private View planGroup;
    private View errorGroup;
    private TextSwitchLayout periodSwitch;
    private TextView errorText;
    private TextView infoText;
    private TextView applyButton;

    /**
     * Opens the "subscriptions" destination with caller and reachedLimit as navigation arguments.
     */
    public static void showLimitReached(FragmentActivity activity, int caller, String reachedLimit) {
        new NavigationHelper.NavigationBuilder("subscriptions")
                .withInt("caller", caller)
                .withString("reachedLimit", reachedLimit).start(activity);
    }

    /**
     * Handles each purchase message from the repository, but only once the fragment is
     * initialized. An in-progress message forwards its progress to onProgress under
     * Action.purchase. A loaded message locks the button and the plan list before the view model
     * starts the purchase. A failed message hides the wait overlay and shows the billing error
     * text for its error code.
     */
    private void onPurchaseResult(Result<String> result) {
        // a message with the id handled last is not processed again
        boolean ignored = viewModel.getPlanCount() == result.getId();

        if (initialized && !ignored) {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), String.format("subscriptionPurchase(%s)", result));

            if (result.isInProgress()) {
                onProgress(Action.purchase, result.getProgress());
            } else if (result.isLoaded()) {
                applyButton.setEnabled(false);
                planAdapter.setItemsEnabled(false);
                viewModel.startPurchase();
            } else if (result.isFailed()) {
                hideWaitOverlay();
                showInfoMessage(BillingErrorMessages.getBillingErrorMessage(getContext(), result.getError().getCode()));
            }
        } else {
            if (AppLog.isLoggingEnabled()) AppLog.debug(getLogTag(), String.format("subscriptionPurchase(%s) => skipped!", result));
        }

        // Recorded for skipped messages as well, so id 5 followed again by id 5 is handled once,
        // while a later id 6 is handled normally.
        viewModel.setPlanCount(result.getId());
    }

    private void onPeriodSelected(String selectedPeriod) {
        // Ignores null, the period already selected and clicks that arrive before data has loaded;
        // otherwise it rebuilds the plan list for the new period.
        if (selectedPeriod != null && !selectedPeriod.equals(viewModel.getPeriod()) && viewModel.getData() != null) {
            refreshPlans(selectedPeriod, viewModel.getData());
        }
    }

    @Override
    protected boolean navigateBackDirectly() {
        // The base class's decision is still returned, but a subscription that is not owned here
        // also clears the session and replaces the back stack with the login screen.
        boolean navigateBackDirectly = super.navigateBackDirectly();

        if (SubscriptionRepository.getInstance().isNotOwnedHere()) {
            Session.getInstance().clear();
            getNavigator().clearBackStack(requireActivity()).navigateTo(requireActivity(), "login");
        }

        return navigateBackDirectly;
    }

    @Override
    protected void onFragmentCreateView() {
        super.onFragmentCreateView();
        // Registered with the view lifecycle owner, so the observer is tied to the current view
        // and added again each time the view is created.
        SubscriptionRepository.getInstance().getMessages().observe(getViewLifecycleOwner(), result -> onPurchaseResult(result));
    }

    /**
     * planAdapter is not cleared here, because onFragmentInit creates a new one.
     */
    @Override
    protected void clearViews() {
        super.clearViews();
        planGroup = null;
        errorGroup = null;
        periodSwitch = null;
        errorText = null;
        infoText = null;
        applyButton = null;
    }

    @Override
    protected void onFragmentInit(View fragmentView) {
        super.onFragmentInit(fragmentView);

        // Both groups start hidden; onDataLoaded later makes exactly one of them visible,
        // depending on the unavailable reason.
        planGroup = new ViewHelper(fragmentView, R.id.group_plan).setVisible(false).getView();
        errorGroup = new ViewHelper(fragmentView, R.id.group_error).setVisible(false).getView();

        errorText = fragmentView.findViewById(R.id.tv_error);
        periodSwitch = fragmentView.findViewById(R.id.tl_period_switch);
        infoText = fragmentView.findViewById(R.id.tv_info);

        // Stays disabled until updateApplyButton receives a selected plan.
        applyButton = new ViewHelper(fragmentView, R.id.tv_apply)
                .setOnClickListener(this).setEnabled(false).getTextView();

        RecyclerView planRecyclerView = fragmentView.findViewById(R.id.rv_plans);
        planAdapter = new SubscriptionPlanAdapter(this);

        // A failure while wiring the switch or the list is only logged, so init finishes without
        // rethrowing.
        try {
            periodSwitch.setOnItemClickListener(this);
            // The ids "month" and "year" are the values that the switch's onItemClick passes on
            // and that refreshPlans enables and activates.
            periodSwitch.addItemResource(R.string.monthly_lbl, "month");
            periodSwitch.addItemResource(R.string.yearly_lbl, "year");

            planRecyclerView.setAdapter(planAdapter);
            planRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            planRecyclerView.addItemDecoration(new LinearEdgeSpacingItemDecoration(getContext(), 1, 8, true));
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable(getLogTag(), "onInit()", e);
        }
    }

    @Override
    protected boolean handleFragmentResult(Bundle fragmentResult) {
        // A "close" result sets fillLocked, passes a reload result back and leaves the screen,
        // returning false instead of running the base handling.
        if (BaseFragment.FragmentResults.isEvent(fragmentResult, "close")) {
            fillLocked = true;
            setNavigationArgs(BaseFragment.FragmentResults.reloadResult());
            navigateBack();
            return false;
        }

        return super.handleFragmentResult(fragmentResult);
    }

    @Override
    protected void onRequestStarted(Action action) {
        // The purchase action shows a purchase notice in place of the base class's started
        // message.
        if (Action.purchase == action)
            showWarningMessage(R.string.subscription_package_purchased);
        else
            super.onRequestStarted(action);
    }

    @Override
    public void onViewClick(int viewId, View view) {
        if (view == applyButton) {
            // A selected plan with a SKU shows the wait overlay, sets fillLocked and starts the
            // store purchase. With no selection, or no SKU, the button calls support instead,
            // which matches the call-now label that updateApplyButton gives such plans.
            if (planAdapter.getSelectedItem() != null && planAdapter.getSelectedItem().hasSku()) {
                showWaitOverlay();
                fillLocked = true;
                SubscriptionRepository.getInstance().purchase(requireActivity(), planAdapter.getSelectedItem().getSkuId());
            } else
                AppIntents.callSupport(requireContext());
        } else
            super.onViewClick(viewId, view);
    }

    @Override
    protected void onFragmentFill(Action action, SubscriptionTypes data) {
        // Purchase fills skip the base fill. Loading and the read-only switch sit in separate try
        // blocks, so a failure in one still lets the other run, and then the overlay is hidden and
        // a reload result is set.
        if (Action.purchase == action) {
            try {
                if (AppLog.isLoggingEnabled())
                    AppLog.debug(getLogTag(), String.format("onFragmentFill(%s)", action));

                onDataLoaded(action, data);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable(getLogTag(), "onFragmentFill()", e);
            }

            try {
                if (AppLog.isLoggingEnabled())
                    AppLog.debug(getLogTag(), "onFragmentReadonly()");

                onFragmentReadonly((true));
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable(getLogTag(), "onFragmentReadonly()", e);
            }

            hideWaitOverlay();
            setNavigationArgs(BaseFragment.FragmentResults.reloadResult());
            // Closes through navigateBack after 2000 ms, leaving the read-only state on screen for
            // that time.
            requireView().postDelayed(() -> closeFragment(this), 2000);
        } else {
            super.onFragmentFill(action, data);
        }
    }

    @Override
    protected void onDataLoaded(Action action, SubscriptionTypes data) {
        super.onDataLoaded(action, data);
        // An empty reason means plans can be offered; any other text shows only the error group,
        // with that text.
        String errorMessage = SubscriptionRepository.getInstance().getUnavailableReason(requireContext());

        // The close icon matches navigateBackDirectly, which sends a user whose subscription is
        // not owned here to login.
        if (SubscriptionRepository.getInstance().isNotOwnedHere())
            setNavigationIcon(GuiUtils.getTintedDrawable(requireContext(), R.color.text_tertiary_white, R.drawable.close));

        errorText.setText(errorMessage);
        errorGroup.setVisibility(errorMessage.isEmpty() ? View.GONE : View.VISIBLE);
        planGroup.setVisibility(errorMessage.isEmpty() ? View.VISIBLE : View.GONE);

        if (errorMessage.isEmpty()) {
            refreshPlans(viewModel.getPeriod(), data);
        }
    }

    protected void refreshPlans(String selectedPeriod, SubscriptionTypes data) {
        // Periods come from the catalog as filtered by the current subscription. If the list is
        // not empty and lacks the view model's stored period, its first entry replaces
        // selectedPeriod; for example, stored "month" with periods ["year"] gives "year". An empty
        // list keeps selectedPeriod as passed.
        ArrayList<String> periods = data.getPeriods(SubscriptionRepository.getInstance().getSubscription());

        if (!periods.isEmpty()) {
            if (!periods.contains(viewModel.getPeriod())) {
                selectedPeriod = periods.get(0);
            }
        }

        viewModel.setPeriod(selectedPeriod);

        periodSwitch.setEnabled("month", periods.contains("month"));
        // The year tab is enabled by an "all" period as well as by "year".
        periodSwitch.setEnabled("year", periods.contains("year") || periods.contains("all"));
        periodSwitch.setActive(selectedPeriod);

        ArrayList<SubscriptionType> planItems = data.getPlans(selectedPeriod);

        // for caller 2 only plans with a bookable cash register feature stay enabled
        if (viewModel.getCaller() == 2) {
            for (SubscriptionType plan : planItems) {
                SubscriptionType.Feature feature = plan.findFeature("cashRegister");

                if (feature == null || !feature.isBookable())
                    plan.setDisabled(true);
            }
        }

        // The adapter's selected item after the list replacement drives the button; if nothing is
        // selected, updateApplyButton leaves the button unchanged.
        planAdapter.replaceItemList(planItems);

        updateApplyButton(planAdapter.getSelectedItem());

        // Any period other than "month" shows the yearly foot notes.
        showInfoLines("month".equals(selectedPeriod) ? data.getCatalog().getFootNotes().getMonthlyNotes()
                : data.getCatalog().getFootNotes().getYearlyNotes());
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        // A non-negative position selects the plan and refreshes the button, while a negative
        // position opens the "subscription" detail screen with the plan's bundle. Items that are
        // not plans are ignored.
        if (item instanceof SubscriptionType) {
            SubscriptionType plan = (SubscriptionType) item;

            if (position >= 0) {
                updateApplyButton(plan);
            } else {
                getNavigator().navigate(requireActivity(), "subscription", plan.addToBundle(null));
            }
        }
    }

    @Override
    public void onItemClick(View view, String itemId) {
        // Period switch clicks arrive with the item id that was given to addItemResource.
        onPeriodSelected(itemId);
    }

    /**
     * A plan counts as already bought when its name equals the current subscription's plan and
     * that subscription is owned here; the button is then disabled and labelled as bought.
     * Otherwise the button is enabled unless the plan is disabled, and reads buy-now with a SKU or
     * call-now without one. A null plan changes nothing.
     */
    private void updateApplyButton(SubscriptionType plan) {
        if (plan != null) {
            SubscriptionRepository repository = SubscriptionRepository.getInstance();
            boolean matchesOwnedMeta = repository.getSubscription().getPlan().equals(plan.getName());
            boolean validToServer = matchesOwnedMeta && !repository.isNotOwnedHere();
            boolean bookable = !plan.isDisabled();
            applyButton.setEnabled(bookable && !validToServer);
            applyButton.setText(validToServer ? R.string.subscription_already_bought
                    : plan.hasSku() ? R.string.subscription_buy_now : R.string.subscription_call_now);
        }
    }

    /**
     * Joins the notes with newlines and puts none before the first, so an empty list leaves the
     * text empty.
     */
    private void showInfoLines(ArrayList<String> messages) {
        boolean first = true;

        infoText.setText("");

        for (String message : messages) {
            if (first) {
                infoText.append(message);
                first = false;
            } else {
                infoText.append("\n");
                infoText.append(message);
            }
        }
    }

    /**
     * Takes the fragment as a parameter for the delayed close posted from onFragmentFill.
     */
    private static void closeFragment(SubscriptionsFragment fragment) {
        fragment.navigateBack();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.subscriptions_fragment;
    }

    @Override
    protected String getLogTag() {
        return "SubscriptionsFragment";
    }

    @Override
    protected Class<SubscriptionsViewModel> getViewModelClass() {
        return SubscriptionsViewModel.class;
    }

    @Override
    protected void loadData() {
        viewModel.startLoad();
    }
}
