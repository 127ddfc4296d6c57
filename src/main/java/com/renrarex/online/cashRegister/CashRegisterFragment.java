/*
 * Runs the cash-register flow as child fragments, driven by NavigationUpdate values from
 * CashRegisterViewModel. onDataFill gets each update, takes the fragment class from its Screen,
 * and startFragment places it in the container that initViews chose: fragment_detail when the
 * layout has that pane (the view model is then marked busy), otherwise fragment_main. In the
 * two-pane case the receipt is placed once in fragment_main, and receipt updates show the article
 * chooser in the detail pane instead. Back presses go to an exit screen, the current child or the
 * navigator, and menu visibility and bar colors follow each update.
 */
package com.renrarex.online.cashRegister;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.NavigationUpdate;
import app.cashregister4.Screen;
import app.log.AppLog;
import app.ui.SnackbarHelper;
import settings.CashRegisterSettings;
import ui.helpers.SumUpHelper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseDataFragment;
import com.renrarex.online.cashRegister.base.BaseFragment;
import com.renrarex.online.cashRegister.receipt.ReceiptFragment;
import com.renrarex.online.old.CustomerAddEditActivity;
import com.renrarex.online.old.ProductAddEditActivity;

public class CashRegisterFragment extends BaseDataFragment<CashRegisterViewModel, NavigationUpdate> {
    /**
     * Container for screen fragments: fragment_detail in two-pane layouts, fragment_main
     * otherwise.
     */
    private int containerId;
    /**
     * Last child whose transaction was committed in startFragment; a failed start leaves the
     * earlier value.
     */
    private BaseFragment currentFragment;
    private BaseFragment mainFragment;
    /**
     * Reset in initViews so each new view hierarchy opens the receipt once more.
     */
    private boolean receiptOpened;

    private MenuItem optionsItem;
    private MenuItem articlesItem;
    private MenuItem articleAddItem;
    private MenuItem customerAddItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_register;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_cash_register;
    }

    @Override
    protected Class<CashRegisterViewModel> getViewModelClass() {
        return CashRegisterViewModel.class;
    }

    @Override
    protected void setupMenu(Menu menu) {
        this.optionsItem = menu.findItem(R.id.action_options);
        this.articlesItem = menu.findItem(R.id.action_articles);
        this.articleAddItem = menu.findItem(R.id.action_article_add);
        this.customerAddItem = menu.findItem(R.id.action_customer_add);

        updateMenuItems();
    }

    @Override
    protected int getLoadMode() {
        // Returns 2 while the view model is empty and 1 otherwise.
        return viewModel.isEmpty() ? 2 : 1;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        // The detail pane's presence decides busy mode; a layout with fragment_detail gives busy
        // true and containerId fragment_detail.
        this.viewModel.setBusy(root.findViewById(R.id.fragment_detail) != null);
        this.containerId = !this.viewModel.isBusy() ? R.id.fragment_main : R.id.fragment_detail;
        this.receiptOpened = false;
    }

    @Override
    protected void onDataFill(String action, NavigationUpdate data) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("CashRegisterFragment", String.format("uiFill(%s, %s)", action, data.getScreen()));

        applyColors(R.color.cash_register_status_color, R.color.cash_register_toolbar_color, R.color.always_white);
        // receiptOpened keeps later fills from starting the receipt again. mainFragment is taken
        // from the fragment already in fragment_main, else from currentFragment, which keeps the
        // earlier value if the start failed.
        if (!this.receiptOpened && this.viewModel.isBusy()) {
            // Busy -> Beleg starten wenn noch nicht geschehen
            startFragment(R.id.fragment_main, ReceiptFragment.class, data.getArgs());
            Fragment shownMain = getChildFragmentManager().findFragmentById(R.id.fragment_main);
            this.mainFragment = shownMain instanceof BaseFragment ? (BaseFragment) shownMain : this.currentFragment;
            this.receiptOpened = true;
        }

        // Null for screens without a fragment, which ends in the "not implemented" message below.
        Class<? extends Fragment> fragmentClass = data.getScreen().getFragment();
        if (data.getScreen() == Screen.RECEIPT) {
            // Bon
            if (this.mainFragment != null) {
                // With the receipt already in the main pane, the detail pane shows the article
                // list instead of a second receipt.
                fragmentClass = Screen.ARTICLE_CHOOSE.getFragment(); // BUSY -> ART-List
            }
            // SumUp Login, wenn notwendig (und wenn "useSumUp" + "affiliateKey" gesetzt)
            startSumUpLogin();
        }

        // EXIT leaves through the base navigateBack only while the article state is unsaved; with
        // saved state, EXIT is shown like any other screen.
        if (data.getScreen() == Screen.EXIT && !this.viewModel.getArticleState().isSaved()) {
            super.navigateBack();
        }
        else if (fragmentClass == null) {
            // Screen nicht implementiert
            SnackbarHelper.showMessage(requireActivity(), "Funktionalität nicht implementiert");
        }
        else {
            // fragment anzeigen
            this.startFragment(this.containerId, fragmentClass, data.getArgs());
        }
        // Menu visibility is refreshed after every update, before the base class handles it.
        updateMenuItems();
        super.onDataFill(action, data);
    }

    @Override
    protected CashRegisterViewModel createViewModel() {
        CashRegisterViewModel result = super.createViewModel();
        // The title follows the search query: an empty query shows only the cash_register label,
        // and "milk" gives that label followed by ": milk".
        result.getSearchQuery().observe(this, this::updateTitle);
        return result;
    }

    //region privates
    /// <summary>
    /// nach SUMUP-LOGIN
    /// </summary>
    private void startSumUpLogin() {
        // The login opens only when SumUp is enabled, the affiliate key is not empty and no
        // session exists; request code 60001 is the one onActivityResult checks.
        CashRegisterSettings settings = this.viewModel.getReceiptState().getValue();
        if (settings.isUseSumUp() && !settings.getAffiliateKey().isEmpty() && !SumUpHelper.isLoggedIn()) {
            SumUpHelper.openLogin(this, 60001, settings.getAffiliateKey());
        }
    }

    private void startFragment(int containerId, Class<? extends Fragment> fragmentClass, Bundle args) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("CashRegisterFragment", "startFragment()");

        try {
            FragmentManager fm = getChildFragmentManager();
            Fragment fragment = fm.findFragmentById(containerId);

            // Skips when the container already shows that class, or shows anything while no class
            // is given; with no class and an empty container, newInstance throws and the catch
            // below logs it.
            if (fragment != null && (fragmentClass == null || fragment.getClass().equals(fragmentClass)))
                return; // Already displayed - don't replace

            // The readonly flag is written into the caller's bundle when one is passed, otherwise
            // into a new one.
            if (args == null) args = new Bundle();
            args.putBoolean("readonly", this.viewModel.isReadonly());

            // newInstance needs a public no-argument constructor; any failure here or in the cast
            // below is only logged.
            Fragment newFragment = fragmentClass.newInstance();
            newFragment.setArguments(args);

            fm.beginTransaction()
                    .replace(containerId, newFragment)
                    .commit();
            this.currentFragment = (BaseFragment)newFragment;
            if (AppLog.isLoggingEnabled())
                AppLog.debug("CashRegisterFragment", "startFragment() => start " + newFragment.getClass().getCanonicalName());
        } catch(Exception ex) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("CashRegisterFragment", "startFragment()", ex);
        }
    }

    /// <summary>
    /// nach Artikel hinzufügen
    /// </summary>
    private void openAddProduct() {
        // Tags the product editor with "cashRegister" as its referer.
        Intent intent = new Intent(requireContext(), ProductAddEditActivity.class).putExtra("referer", "cashRegister");
        startActivity(intent);
    }

    /// <summary>
    /// nach Kunden hinzufügen
    /// </summary>
    private void openAddCustomer() {
        Intent intent = new Intent(requireContext(), CustomerAddEditActivity.class);
        startActivity(intent);
    }

    @Override
    public void navigateBack() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("CashRegisterFragment", "navigateBack()");

        NavigationUpdate data = this.viewModel.getValue();
        if (data == null) {
            if (AppLog.isLoggingEnabled())
                AppLog.warn("CashRegisterFragment", "navigateBack() => data is NULL");

            super.navigateBack();
        }
        else if ((data.matchesScreen(Screen.RECEIPT) || (data.matchesScreen(Screen.ARTICLE_CHOOSE) && this.viewModel.isBusy())) && this.viewModel.getArticleState().isSaved()) {
            // Navigate to the exit screen
            this.viewModel.getNavigator().pushScreen(Screen.EXIT);
        }
        else {
            // Otherwise the current child handles back, and if it throws, the base back navigation
            // runs instead.
            if (this.currentFragment != null) {
                try {
                    this.currentFragment.navigateBack();
                } catch(Exception ex) {
                    if (AppLog.isLoggingEnabled())
                        AppLog.errorWithThrowable("CashRegisterFragment", "navigateBack()", ex);

                    // Normal Back navigation
                    super.navigateBack();
                }
            }
            else if (! this.viewModel.getNavigator().backOnce())
                // Normal Back navigation != Exit
                super.navigateBack();
        }
    }

    private void updateMenuItems() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("CashRegisterFragment", "menuRefresh()");

        NavigationUpdate data = this.viewModel.getValue();
        // Without a navigation value the menu keeps its current visibility.
        if (data == null) return;

        // Items are null until setupMenu has run, so every item is checked before use.
        if (this.customerAddItem != null)
            this.customerAddItem.setVisible(data.matchesScreen(Screen.CUSTOMER_CHOOSE));
        if (this.articleAddItem != null)
            this.articleAddItem.setVisible(data.matchesScreen(Screen.ARTICLE_CHOOSE));
        if (this.optionsItem != null)
            this.optionsItem.setVisible(data.matchesScreen(Screen.RECEIPT) ||  data.matchesScreen(Screen.ARTICLE_CHOOSE));
        // Article list entry only on the receipt in single-pane mode, because the two-pane layout
        // already shows the articles.
        if (this.articlesItem != null)
            this.articlesItem.setVisible(!this.viewModel.isBusy() && data.matchesScreen(Screen.RECEIPT));
    }

    private void updateTitle(String extra) {
        StringBuilder buffer = new StringBuilder(getString(R.string.cash_register));
        if (!extra.isEmpty()) buffer.append(": ").append(extra);
        this.titleView.setText(buffer.toString());
    }

    private void applyColors(int statusRes, int toolbarRes, int textRes) {
        // A failure to set the status bar is logged and does not stop the toolbar and title from
        // being colored.
        try {
            Window window = requireActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(requireContext(), statusRes));
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("CashRegisterFragment", "setToolbarColors()", ex);
        }

        ViewGroup toolbar = this.toolbar;
        if (toolbar != null)
            toolbar.setBackgroundColor(toolbar.getResources().getColor(toolbarRes));
        TextView titleView = this.titleView;
        if (titleView != null)
            titleView.setTextColor(getResources().getColor(textRes));
    }
    //endregion

    //region Activity Events
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("CashRegisterFragment", "onActivityResult()");

        // Only a SumUp login result that carries data shows the success snackbar; every other
        // result goes to the base class.
        if (requestCode == 60001 && data != null) {
            SumUpHelper.showSnackBar(this, data.getExtras(), R.string.cash_register_sumup_login_success);
        }
        else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // reset colors
        applyColors(R.color.colorPrimaryDark, R.color.header_color, R.color.header_title_color);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through the activity's back handling instead of popping directly.
        if (item.getItemId() == android.R.id.home)
            requireActivity().onBackPressed();
        else {
            // While the progress indicator shows, none of these branches match, so the method
            // returns false and the click is not consumed.
            if (item == this.optionsItem && !this.progressHelper.isShowing()) {
                // Optionen anzeigen
                this.viewModel.getNavigator().pushScreen(Screen.OPTIONS);
            }
            else if (item == this.articlesItem && !this.progressHelper.isShowing()) {
                this.viewModel.getNavigator().pushScreen(Screen.ARTICLE_CHOOSE);
            }
            else if (item == this.articleAddItem && !this.progressHelper.isShowing()) {
                this.openAddProduct();
            }
            else if (item == this.customerAddItem && !this.progressHelper.isShowing()) {
                this.openAddCustomer();
            }
            else return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Colors are applied again on every start, as well as on every data fill.
        this.applyColors(R.color.cash_register_status_color, R.color.cash_register_toolbar_color, R.color.always_white);
    }
    //endregion
}
