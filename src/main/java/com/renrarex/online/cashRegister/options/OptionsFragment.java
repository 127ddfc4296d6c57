/*
 * Lists the cash register options and runs what they trigger. createViewModel binds
 * CashRegisterOptions to the shared CashRegisterViewModel and feeds list states to
 * onDataStateChanged. Items of type 3 push the Screen named by their key onto the register
 * navigator, and other items go to the base class, which can lead to doAction. Opening the cash
 * drawer runs asynchronously through ReceiptPrinter. ReceiptPrinter reports back to onSuccess or
 * onFailure with string ids, which are shown as snackbars.
 */
package com.renrarex.online.cashRegister.options;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;
import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.settings.base.SettingsListFragment;
import ui.helpers.ViewModelHelper;
import ui.cashregister.CashRegisterOptions;
import print.ReceiptPrinter;
import settings2.SettingsItem;
import app.viewmodel.ListState;
import app.ui.SnackbarHelper;

import java.util.ArrayList;

public class OptionsFragment extends SettingsListFragment<CashRegisterOptions> implements ReceiptPrinter.Callback {
    private CashRegisterViewModel cashRegisterViewModel;

    @Override
    protected Class<CashRegisterOptions> getViewModelClass() {
        return CashRegisterOptions.class;
    }

    @Override
    protected CashRegisterOptions createViewModel() {
        cashRegisterViewModel = ViewModelHelper.getCustomerViewModel(requireParentFragment());
        CashRegisterOptions viewModel = new ViewModelProvider(getViewModelStoreOwner()).get(getViewModelClass());
        // The observer is bound to the view lifecycle, so updates stop when the view is destroyed.
        viewModel.bindSession(cashRegisterViewModel).observe(getViewLifecycleOwner(), data -> onSettingsLoaded(this, data));
        return viewModel;
    }

    @Override
    public void navigateBack() {
        // Back first steps through the register navigator. The fragment leaves itself only when
        // the navigator has no screen to return to.
        if (!cashRegisterViewModel.getNavigator().backOnce()) {
            super.navigateBack();
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        recyclerView.setBackgroundResource(R.color.background_secondary);
        cashRegisterViewModel.setSearchQuery(getString(R.string.cash_register_options));
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onFailure(int pid, int methodCode, ArrayList<Integer> errorIds, ArrayList<Integer> warningIds) {
        // Each error id becomes its own snackbar message, and each warning id becomes an info
        // snackbar. The ids are string resources.
        for (int messageId : errorIds) {
            SnackbarHelper.showMessage(requireActivity(), getString(messageId));
        }
        for (int messageId : warningIds) {
            SnackbarHelper.showInfo(requireActivity(), getString(messageId));
        }
        // Progress follows isLoading instead of being switched off, so it stays visible while the
        // options are still loading.
        progressHelper.setVisible(viewModel.isLoading());
    }

    @Override
    public void onSuccess(int pid, Object data, ArrayList<Integer> messageIds) {
        for (int messageId : messageIds) {
            SnackbarHelper.showInfo(requireActivity(), getString(messageId));
        }
        progressHelper.setVisible(viewModel.isLoading());
    }

    @Override
    protected void doAction(View view, String action) {
        super.doAction(view, action);

        if ("openCashDrawer".equals(action)) {
            // Progress is shown before the async call. onSuccess or onFailure resets it
            // afterwards.
            progressHelper.setVisible(true);
            // The printer comes from the register state of this fragment's options model. The
            // fragment is the callback.
            new ReceiptPrinter(this).openCashDrawerAsync(requireContext(), viewModel.getRegisterState().getReceiptPrinter());
        }
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        if (item instanceof SettingsItem) {
            SettingsItem settingsItem = (SettingsItem) item;
            // items of type 3 open the screen named by their key; the others (open the cash drawer) are actions
            if (settingsItem.getType() == 3) {
                selectOption(settingsItem.getKey());
            } else {
                super.onItemClick(view, position, item);
            }
        } else {
            super.onItemClick(view, position, item);
        }
    }

    private void selectOption(String key) {
        // Screen.valueOf throws IllegalArgumentException when the key is not a Screen constant
        // name, so keys of type 3 items must match those names exactly, case included.
        Screen screen = Screen.valueOf(key);
        cashRegisterViewModel.getNavigator().pushScreen(screen);
    }

    private static void onSettingsLoaded(OptionsFragment fragment, ListState data) {
        fragment.onDataStateChanged(data);
    }
}
