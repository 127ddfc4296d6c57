/*
 * Shows and edits developer settings. Switches and a backend URL picker write straight into the
 * view model's loaded state and save it at once, while read-only fields show app, account,
 * subscription and rating details taken from shared singletons. Data arrives through loadData and
 * onDataLoaded, which fills the views, and user changes go through onCheckedChanged and
 * onSelectionChanged, which do nothing until data exists. After a save, a changed account while
 * logged in raises a dialog offering a new login. A second dialog picks a store product to buy;
 * purchase results come back on the subscription repository's message stream, where the view
 * model's status id keeps a result from being handled twice.
 */
package com.renrarex.online.development;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.core.App;
import com.renrarex.online.core.components.inputDialog.SelectStringEditText;
import com.renrarex.online.core.fragment.ItemFragment;

import app.account.Session;
import app.contract2.Action;
import app.contract2.Result;
import app.dialog.ActionBottomSheet;
import app.dialog.ActionBottomSheet.ActionItem;
import app.development.DevelopmentSettings;
import app.development.DevelopmentState;
import app.development.DevelopmentViewModel;
import app.feedback.RatingHelper;
import app.log.AppLog;
import app.store.products.BillingErrorMessages;
import app.store.products.SubscriptionRepository;
import app.ui.ViewHelper;

import java.util.ArrayList;

public class DevelopmentFragment extends ItemFragment<DevelopmentViewModel, DevelopmentState>
        implements CompoundButton.OnCheckedChangeListener, SelectStringEditText.OnSelectionChangedListener
{
    /**
     * Request codes given to the two bottom sheets and compared in onDialogResult to tell the
     * re-login prompt from the product picker.
     */
    private static final int ACTION_LOGIN = 1;
    private static final int ACTION_CHANGE_SUBSCRIPTION = 2;

    @Override
    protected String getLogTag()
    {
        return "DevelopmentFragment";
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.development_fragment;
    }

    @Override
    protected int getOptionsMenuId()
    {
        return R.menu.menu_item;
    }

    @Override
    protected Class<DevelopmentViewModel> getViewModelClass()
    {
        return DevelopmentViewModel.class;
    }

    @Override
    protected int getSaveActionId()
    {
        return R.id.action_save;
    }

    @Override
    protected void loadData()
    {
        // Only starts a background load; the views are filled later in onDataLoaded, not here.
        viewModel.loadInBackground();
    }

    @Override
    protected void onValidated()
    {
        // Saving runs in the background; onDataSaved below decides what follows once it completes.
        viewModel.saveInBackground();
    }

    private SwitchMaterial switchEnable;
    private SwitchMaterial switchLogging;
    private SelectStringEditText etUrl;
    private TextView tvBackendUrl;
    private TextView tvBackendVersion;
    private SwitchMaterial switchResendSubscription;
    private SwitchMaterial switchPendoDebug;
    private SwitchMaterial switchMbkSync;
    private SwitchMaterial switchOpenOnBoarding;
    private SwitchMaterial switchSnacksTimerLong;
    private TextView tvSubscriptionPlan;
    private TextView tvSubscriptionBegin;
    private TextView tvSubscriptionEnd;
    private MaterialCheckBox cbSubscriptionExpired;
    private MaterialCheckBox cbSubscriptionCancelled;
    private MaterialCheckBox cbSubscriptionDemo;
    private TextView btnChangeSubscription;
    private TextView tvVersionName;
    private TextView tvVersionCode;
    private TextView tvVersionAndroid;
    private TextView tvLoginEmail;
    private TextView tvLoginToken;
    private TextView tvPendoVisitorId;
    private TextView tvPendoAccountId;
    private TextView tvPendoDeviceId;
    private TextView tvFirebaseId;
    private TextView tvFirebaseToken;
    private TextView tvRatingId;
    private TextView tvRatingScore;
    private TextView btnRatingFeedback;
    private boolean actionPending;

    @Override
    protected void onFragmentInit(View layout)
    {
        super.onFragmentInit(layout);

        // The switches and the two clickable text views register this fragment as their listener
        // through ViewHelper, so their events reach onCheckedChanged and the click handling; plain
        // text views and check boxes get no listener and only display values.
        switchEnable = (SwitchMaterial) new ViewHelper(layout, R.id.sw_enable).setOnCheckedChangeListener(this).getView();
        switchLogging = (SwitchMaterial) new ViewHelper(layout, R.id.sw_logging_enable).setOnCheckedChangeListener(this).getView();
        etUrl = layout.findViewById(R.id.et_url);
        tvBackendUrl = layout.findViewById(R.id.tv_backend_url);
        tvBackendVersion = layout.findViewById(R.id.tv_backend_version);
        switchResendSubscription = (SwitchMaterial) new ViewHelper(layout, R.id.sw_resend_subscription).setOnCheckedChangeListener(this).getView();
        switchPendoDebug = (SwitchMaterial) new ViewHelper(layout, R.id.sw_pendo_debug).setOnCheckedChangeListener(this).getView();
        switchMbkSync = (SwitchMaterial) new ViewHelper(layout, R.id.sw_mbk_sync).setOnCheckedChangeListener(this).getView();
        switchOpenOnBoarding = (SwitchMaterial) new ViewHelper(layout, R.id.sw_open_on_boarding).setOnCheckedChangeListener(this).getView();
        switchSnacksTimerLong = (SwitchMaterial) new ViewHelper(layout, R.id.sw_snacks_timer_long).setOnCheckedChangeListener(this).getView();
        tvSubscriptionPlan = layout.findViewById(R.id.tv_subscription_plan);
        tvSubscriptionBegin = layout.findViewById(R.id.tv_subscription_begin);
        tvSubscriptionEnd = layout.findViewById(R.id.tv_subscription_end);
        cbSubscriptionExpired = layout.findViewById(R.id.cb_subscription_expired);
        cbSubscriptionCancelled = layout.findViewById(R.id.cb_subscription_cancelled);
        cbSubscriptionDemo = layout.findViewById(R.id.cb_subscription_demo);
        btnChangeSubscription = new ViewHelper(layout, R.id.tv_subscription_change).setOnClickListener(this).getTextView();
        tvVersionName = layout.findViewById(R.id.tv_version_name);
        tvVersionCode = layout.findViewById(R.id.tv_version_code);
        tvVersionAndroid = layout.findViewById(R.id.tv_version_android);
        tvLoginEmail = layout.findViewById(R.id.tv_login_email);
        tvLoginToken = layout.findViewById(R.id.tv_login_token);
        tvPendoVisitorId = layout.findViewById(R.id.tv_pendo_visitor_id);
        tvPendoAccountId = layout.findViewById(R.id.tv_pendo_account_id);
        tvPendoDeviceId = layout.findViewById(R.id.tv_pendo_device_id);
        tvFirebaseId = layout.findViewById(R.id.tv_firebase_id);
        tvFirebaseToken = layout.findViewById(R.id.tv_firebase_token);
        tvRatingId = layout.findViewById(R.id.tv_rating_id);
        tvRatingScore = layout.findViewById(R.id.tv_rating_score);
        btnRatingFeedback = new ViewHelper(layout, R.id.tv_rating_feedback).setOnClickListener(this).getTextView();

        // The URL picker reports its choices to onSelectionChanged rather than through a
        // checked-change listener.
        etUrl.setOnSelectionChangedListener(this);
    }


    @Override
    protected void onFragmentCreateView()
    {
        super.onFragmentCreateView();

        final DevelopmentFragment dev = this;

        // The observer is bound to the view's lifecycle owner, so it ends with the current view; a
        // result that arrives again once a new view observes is filtered out by its id in
        // onSubscriptionPurchase.
        SubscriptionRepository.getInstance().getMessages().observe(getViewLifecycleOwner(), result->dev.onSubscriptionPurchase(result));
    }

    @Override
    protected void clearViews()
    {
        super.clearViews();

        // Listeners are removed before the fields are nulled, so no callback can reach this
        // fragment through views it no longer holds.
        ViewHelper.clearSwitchListeners(switchEnable);
        ViewHelper.clearSwitchListeners(switchLogging);
        ViewHelper.clearTextListeners(etUrl);
        ViewHelper.clearSwitchListeners(switchResendSubscription);
        ViewHelper.clearSwitchListeners(switchPendoDebug);
        ViewHelper.clearSwitchListeners(switchMbkSync);
        ViewHelper.clearSwitchListeners(switchOpenOnBoarding);
        ViewHelper.clearSwitchListeners(switchSnacksTimerLong);
        ViewHelper.clearTextListeners(btnChangeSubscription);
        ViewHelper.clearTextListeners(btnRatingFeedback);

        // Every view reference is dropped here, so any use of these fields after clearViews would
        // meet null.
        switchEnable = null;
        switchLogging = null;
        etUrl = null;
        tvBackendUrl = null;
        tvBackendVersion = null;
        switchResendSubscription = null;
        switchPendoDebug = null;
        switchMbkSync = null;
        switchOpenOnBoarding = null;
        switchSnacksTimerLong = null;
        tvSubscriptionPlan = null;
        tvSubscriptionBegin = null;
        tvSubscriptionEnd = null;
        cbSubscriptionExpired = null;
        cbSubscriptionCancelled = null;
        cbSubscriptionDemo = null;
        btnChangeSubscription = null;
        tvVersionName = null;
        tvVersionAndroid = null;
        tvVersionCode = null;
        tvLoginEmail = null;
        tvLoginToken = null;
        tvPendoVisitorId = null;
        tvPendoAccountId = null;
        tvPendoDeviceId = null;
        tvFirebaseId = null;
        tvFirebaseToken = null;
        tvRatingId = null;
        tvRatingScore = null;
        btnRatingFeedback = null;
    }

    @Override
    protected void onDataLoaded(Action action, DevelopmentState data)
    {
        super.onDataLoaded(action, data);

        String Url = data.getUrl();

        // strip a trailing slash from the backend URL
        if (Url.endsWith("/") && Url.length() > 2)
            Url = Url.substring(0, Url.length() - 1);

        switchEnable.setChecked(data.isDevelopmentEnabled());
        switchLogging.setChecked(data.isLoggingEnabled());
        // The choices are set first, then the current URL with its trailing slash already removed
        // is selected.
        etUrl.setValues(data.getBackendUrls(requireContext()));
        etUrl.setValue(Url);
        switchResendSubscription.setChecked(data.isResendSubscription());
        switchPendoDebug.setChecked(data.isPendoDebug());
        switchMbkSync.setChecked(data.isMbkSync());
        switchOpenOnBoarding.setChecked(data.isOnBoardingOpen());
        switchSnacksTimerLong.setChecked(data.isSnacksTimerLong());

        DevelopmentSettings development = DevelopmentSettings.getInstance();
        RatingHelper feedback = RatingHelper.getInstance();

        // The fields from here on read from App, DevelopmentSettings and RatingHelper rather than
        // from the loaded state, so they show those singletons' values at the moment of filling.
        tvBackendUrl.setText(App.getResolvedUrl());
        tvBackendVersion.setText(App.getToken());

        tvVersionName.setText(development.getAppVersion());
        tvVersionCode.setText(development.getBuildNumber());
        tvVersionAndroid.setText(development.getAndroidVersion());

        tvLoginEmail.setText(development.getAccountName());
        tvLoginToken.setText(development.getAccountId());

        tvSubscriptionPlan.setText(development.getAccountLabel());
        tvSubscriptionBegin.setText(development.getLicenseStart());
        tvSubscriptionEnd.setText(development.getLicenseEnd());

        cbSubscriptionExpired.setChecked(development.hasExpiredSubscription());
        cbSubscriptionCancelled.setChecked(development.hasCancelledSubscription());
        cbSubscriptionDemo.setChecked(development.hasDemoSubscription());

        tvPendoVisitorId.setText(development.getSubscriptionId());
        tvPendoAccountId.setText(development.getTenantName());
        tvPendoDeviceId.setText(development.getTenantId());

        tvFirebaseId.setText(development.getUserName());
        tvFirebaseToken.setText(development.getRatingAppUuid());

        tvRatingId.setText(feedback.getAppUuid());
        // The score is turned into a string so setText receives text; an int passed directly would
        // be taken for a resource id.
        tvRatingScore.setText(String.valueOf(feedback.getRatingScore()));
    }

    @Override
    public void onCheckedChanged(CompoundButton group, boolean checkedId)
    {
        // Changes are ignored while the views are being filled or before data has loaded, so no partial
        // state is written or saved.
        if (filling || viewModel.getData() == null)
            return;

        // Each switch writes one field of the loaded state; a button that matches none changes
        // nothing, yet saveData below still runs.
        if (group == switchEnable)
            viewModel.getData().setDevelopmentEnabled(checkedId);
        else if (group == switchLogging)
            viewModel.getData().setLoggingEnabled(checkedId);
        else if (group == switchResendSubscription)
            viewModel.getData().setResendSubscription(checkedId);
        else if (group == switchPendoDebug)
            viewModel.getData().setPendoDebug(checkedId);
        else if (group == switchMbkSync)
            viewModel.getData().setMbkSync(checkedId);
        else if (group == switchOpenOnBoarding)
            viewModel.getData().setOnBoardingOpen(checkedId);
        else if (group == switchSnacksTimerLong)
            viewModel.getData().setSnacksTimerLong(checkedId);

        // Every accepted toggle is saved immediately, without waiting for the save action.
        saveData();
    }

    @Override
    protected void onViewClick(int id, View view)
    {
        // Views are matched by identity against the stored fields; any other click goes to the
        // base class.
        if (view == btnChangeSubscription)
            showSubscriptionPicker();
        else if (view == btnRatingFeedback)
            RatingHelper.getInstance().showRatingDialog(requireContext(), getParentFragmentManager());
        else
            super.onViewClick(id, view);
    }

    private void showSubscriptionPicker()
    {
        ArrayList<ActionItem> actions = new ArrayList<>();
        // ids and names are read by the same index, so names must be at least as long as ids.
        // Entries whose id is "category" become text-only headings; every other entry becomes a
        // selectable item, and the chosen item's tag is what onDialogResult hands to the purchase
        // call.
        String[] ids = getResources().getStringArray(R.array.store_sku_ids);
        String[] names = getResources().getStringArray(R.array.store_sku_names);

        for (int i = 0; i < ids.length; i++)
        {
            if ("category".equals(ids[i]))
                actions.add(ActionItem.textAction(names[i]));
            else
                actions.add(ActionItem.createAction(ids[i], 0, names[i]));
        }

        // The choice comes back to this fragment in onDialogResult under
        // ACTION_CHANGE_SUBSCRIPTION.
        new ActionBottomSheet.Builder()
                .setTitleRes(R.string.development_change_subscription)
                .setItems(actions)
                .setPositiveRes(R.string.buy_now)
                .setNegativeRes(R.string.cancel)
                .setResultListener(this)
                .show(requireContext(), ACTION_CHANGE_SUBSCRIPTION);
    }

    @Override
    protected void onDataSaved()
    {
        // The re-login prompt appears only when a session exists and the view model reports a
        // changed account; in that case the base class's post-save handling is replaced, and
        // onDialogResult finishes the flow instead.
        if (Session.getInstance().isLoggedIn() && viewModel.isAccountChanged())
            new ActionBottomSheet.Builder()
                    .setTitleRes(R.string.development_url_changed_title)
                    .setMessageRes(R.string.development_url_changed_message)
                    .setPositiveRes(R.string.to_login)
                    .setNegativeRes(R.string.feedback_close)
                    .setResultListener(this)
                    .show(requireContext(), ACTION_LOGIN);
        else
            super.onDataSaved();
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Object data, Object context)
    {
        if (requestCode == ACTION_LOGIN)
        {
            // Result code 3 clears the session, clears the back stack and navigates to "login"; 5
            // leaves through navigateBackDirectly; any other code only hides the wait overlay.
            if (resultCode == 3)
            {
                Session.getInstance().clear();
                getNavigator().clearBackStack(requireActivity()).navigateTo(requireActivity(), "login");
            }
            else if (resultCode == 5)
                super.navigateBackDirectly();
            else
                hideWaitOverlay();
        }
        else if (requestCode == ACTION_CHANGE_SUBSCRIPTION)
        {
            // Codes 3 and 2 both start a purchase, but only when the returned data is an
            // ActionItem; the tag is cast to String, so items must carry a String tag. Any other
            // code closes the picker without buying.
            if ((resultCode == 3
                    || resultCode == 2) && data instanceof ActionItem)
            {
                // The overlay is shown before the purchase call begins.
                showWaitOverlay();
                actionPending = true;
                SubscriptionRepository.getInstance().purchase(requireActivity(), (String) ((ActionItem)data).getTag());
            }
        }
        else
            super.onDialogResult(requestCode, resultCode, data, context);
    }

    @Override
    protected void onFragmentReadonly(boolean readonly)
    {
        super.onFragmentReadonly(readonly);

        // The two main switches also stay disabled while DevelopmentSettings reports an override,
        // even when the fragment is editable; the purchase and rating buttons additionally need a
        // logged-in session.
        switchEnable.setEnabled(!readonly && !DevelopmentSettings.getInstance().isOverrideEnabled());
        switchLogging.setEnabled(!readonly && !DevelopmentSettings.getInstance().isOverrideEnabled());
        etUrl.setEnabled(!readonly);
        switchResendSubscription.setEnabled(!readonly);
        switchPendoDebug.setEnabled(!readonly);
        switchMbkSync.setEnabled(!readonly);
        switchOpenOnBoarding.setEnabled(!readonly);
        switchSnacksTimerLong.setEnabled(!readonly);
        btnChangeSubscription.setEnabled(!readonly && Session.getInstance().isLoggedIn());
        btnRatingFeedback.setEnabled(!readonly && Session.getInstance().isLoggedIn());
    }

    /**
     * Left empty so the base class's handling of a started request does not run for this screen.
     */
    @Override
    protected void onRequestStarted(Action action)
    {
    }

    private void onSubscriptionPurchase(Result<String> result)
    {
        // A result whose id equals the stored status has already been handled, such as one
        // delivered again to a new observer, and is then only logged.
        boolean restoring = viewModel.getStatus() == result.getId();

        // Before the fragment is initialized, results are also only logged, never shown.
        if (initialized && !restoring)
        {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), String.format("subscriptionPurchase(%s)", result));

            if (result.isInProgress())
                onProgress(Action.purchase, result.getProgress());
            else if (result.isLoaded())
            {
                // After a successful purchase the state is reloaded so the subscription fields are
                // refreshed, and a warning-style message reports the purchase.
                viewModel.loadInBackground();
                showWarningMessage(R.string.subscription_package_purchased);
            }
            else if (result.isFailed())
            {
                // On failure the views are refilled from the current state, when there is one,
                // before the billing error message for the error's code is shown.
                if (viewModel.getData() != null)
                    onFill(Action.load, viewModel.getData());

                showInfoMessage(BillingErrorMessages.getBillingErrorMessage(getContext(), result.getError().getCode()));
            }
        }
        else if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), String.format("subscriptionPurchase(%s) => skipped!", result));

        // Runs for handled and skipped results alike, so a later result with the same id is
        // skipped as well.
        viewModel.setStatus(result.getId());
    }

    @Override
    public void onSelectionChanged(SelectStringEditText ctrl, String value)
    {
        if (viewModel.getData() != null)
        {
            // A URL choice writes into the loaded state and saves at once; the following
            // onDataSaved may then raise the re-login prompt.
            viewModel.getData().setUrl(value);
            saveData();
        }
    }
}
