/*
 * Lists the user's bank accounts, with pull-to-refresh and a reload on every resume. A tap opens
 * the account's turnover screen, or, when its contact setup still needs migration, a bottom sheet
 * that offers migration. The sheet carries the account as its result tag; onDialogResult casts it
 * back and then either opens the turnovers or launches the migration activity. After a load with
 * at most two accounts the welcome slider sheet is shown, and handleDialogClose leads on to the
 * banking agreement screen. During a refresh, progress updates single rows by uuid.
 */
package com.renrarex.online.banking.bankAccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.bank.BankAccount;
import app.bank.BankAccountsAdapter;
import app.bank.BankAccountsViewModel;
import app.contract2.Action;
import app.contract2.Progress;
import app.dialog.ActionBottomSheet;
import app.log.AppLog;
import app.ui.decoration.LinearEdgeSpacingItemDecoration;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.banking.bankWelcomeSliders.BankingWelcomeSliderFragment;
import com.renrarex.online.core.fragment.ListFragment;
import com.renrarex.online.old.banking.OldAddBankingActivity;

import java.util.ArrayList;

public class BankAccountsListFragment extends ListFragment<BankAccountsViewModel, BankAccountsAdapter, BankAccount> {

    @Override
    protected Class<BankAccountsViewModel> getViewModelClass() {
        return BankAccountsViewModel.class;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_list;
    }

    @Override
    protected int getCreateMenuId() {
        return R.id.action_add;
    }

    @Override
    protected String getLogTag() {
        return "BankAccountsListFragment";
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean shouldReloadOnResume() {
        return true;
    }

    @Override
    protected void addLineDecoration() {
        // Adds a spacing decoration of 16 on top of the padding set in onFragmentInit.
        recyclerView.addItemDecoration(new LinearEdgeSpacingItemDecoration(requireContext(), 16));
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);

        // 8 dp converted to pixels for the current density, e.g. 16 px at density 2.0, and applied
        // to all four sides of the list.
        int padding = (int) GuiUtils.dpToPx(requireContext(), 8.0F);
        recyclerView.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onDataLoaded(Action action, ArrayList<BankAccount> data) {
        super.onDataLoaded(action, data);

        // Example: a load of 0, 1 or 2 accounts shows the sliders unless isLoading2 reports true;
        // with three or more accounts they are never shown from here.
        if (data.size() <= 2 && !viewModel.isLoading2()) {
            showWelcomeSliders();
        }
    }

    @Override
    protected void loadData() {
        viewModel.load();
    }

    @Override
    protected BankAccountsAdapter createAdapter() {
        return new BankAccountsAdapter(this);
    }

    @Override
    protected void onProgress(Action action, Progress progress) {
        // During a refresh the progress message carries an account uuid, and only that row is
        // updated instead of the whole list.
        if (Action.refresh == action) {
            adapter.updateItemByUuid(progress.getMessage());
        } else {
            super.onProgress(action, progress);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean processed;
        if (item.getItemId() == R.id.action_add) {
            Bundle data = new Bundle();
            // Uses the same fragmentType value as the migration intent in startMigration.
            data.putString("fragmentType", "searchAccountFragment");

            getNavigator().navigate(requireActivity(), "banking/new", data);

            processed = true;
        } else {
            processed = super.onMenuItemClick(item);
        }

        return processed;
    }

    @Override
    protected void onItemDetail(BankAccount item) {
        // Any non-zero required state routes to the migration dialog. A null contact setup or
        // state 0 opens the turnovers directly.
        if (item.getContactSetup() != null && item.getContactSetup().getContactSetupRequiredState() != 0) {
            showMigrationDialog(item);
        } else {
            Bundle arguments = new Bundle();
            arguments.putString("id", item.getUuid());
            arguments.putString("type", item.getAccountType());
            // The readonly flag mirrors the view model's fingerprint enrollment state.
            arguments.putBoolean("readonly", viewModel.isFingerprintEnrolled());

            getNavigator().navigate(requireActivity(), "banking/turnover", arguments);
        }
    }

    private void showMigrationDialog(BankAccount item) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), String.format("dialogMigration(%s)", item));
        }

        // a migration mode of 2 means the migration is mandatory
        boolean mandator = item.getContactSetup().getContactSetupRequiredState() == 2;

        // Title and message switch between the mandatory and optional texts. The account is passed
        // as the result tag, so onDialogResult gets it back as its result argument.
        new ActionBottomSheet.Builder()
                .setTitleRes(mandator
                        ? R.string.dialog_banking_start_migration_title_mandatory
                        : R.string.dialog_banking_start_migration_title_optional)
                .setMessageRes(mandator
                        ? R.string.dialog_banking_start_migration_msg_mandatory
                        : R.string.dialog_banking_start_migration_msg_optional)
                .setPositiveRes(R.string.banking_start_migration)
                .setNegativeRes(R.string.cancel)
                .setResultTag(item)
                .setResultListener(this)
                .show(requireContext(), 0);
    }

    @Override
    public void onDialogResult(int requestCode, int which, Object param, Object result) {
        if (result instanceof BankAccount) {
            BankAccount item = (BankAccount) result;

            switch (which) {
                case 5:
                    if (item.getContactSetup() != null) {
                        if (item.getContactSetup().getContactSetupRequiredState() == 1) {
                            Bundle arguments = new Bundle();
                            arguments.putString("id", item.getUuid());
                            arguments.putString("type", item.getAccountType());
                            arguments.putBoolean("readonly", viewModel.isFingerprintEnrolled());

                            getNavigator().navigate(requireActivity(), "banking/turnover", arguments);
                        }
                    }
                    break;

                case 3:
                    startMigration(item);
                    break;
            }
        }
    }

    private void startMigration(BankAccount item) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), String.format("startMigration(%s)", item));
        }

        // Opens the older add-banking activity in its search-account fragment, with the account's
        // contact id as the migration extra.
        Intent intent = new Intent(getActivity(), OldAddBankingActivity.class);
        intent.putExtra("fragmentType", "searchAccountFragment");
        intent.putExtra("migration", item.getContactId());
        startActivity(intent);
    }

    public void showWelcomeSliders() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "showWelcomeSliders()");
        }
        // Marks the view model as loading before the slider sheet is shown.
        viewModel.setLoading(true);
        BankingWelcomeSliderFragment.showSheet(this);
    }

    /**
     * The loginHappen flag is not read; closing always continues to the banking agreement screen.
     */
    public void handleDialogClose(boolean loginHappen) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "handleDialogClose()");
        }
        getNavigator().navigateTo(requireActivity(), "banking/agreement");
    }
}
