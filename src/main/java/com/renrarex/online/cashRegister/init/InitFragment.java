/*
 * Shows the cash register's setup items before the receipt screen opens. The presenter attaches to
 * the receipt state of the shared CashRegisterViewModel and delivers item lists to onDataFill.
 * onDataFill refreshes the adapter and enables apply only when every item is done. Tapping an item
 * opens the screen of its type through the register navigator. Apply and skip both try to push the
 * receipt screen.
 */
package com.renrarex.online.cashRegister.init;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;
import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseDataFragment;
import com.renrarex.online.core.components.gridLayout.GridColumnLayoutManager;
import ui.helpers.ViewModelHelper;
import ui.adapter.BaseListAdapter;
import app.cashregister6.CashRegisterInitAdapter;
import app.cashregister6.CashRegisterInitPresenter;
import app.cashregister6.CashRegisterItem;
import app.cashregister6.CashRegisterItemList;
import app.util.GuiUtils;
import app.viewmodel.ValueData;

public class InitFragment extends BaseDataFragment<CashRegisterInitPresenter, CashRegisterItemList>
        implements BaseListAdapter.OnItemClickListener {
    private CashRegisterViewModel cashRegisterViewModel;
    private CashRegisterInitAdapter adapter;
    private TextView skipButton;
    private TextView applyButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_register_init;
    }

    @Override
    protected Class<CashRegisterInitPresenter> getViewModelClass() {
        return CashRegisterInitPresenter.class;
    }

    @Override
    protected int getLoadMode() {
        return 3;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        adapter = new CashRegisterInitAdapter(this);
        RecyclerView recyclerView = view.findViewById(R.id.rv_items);
        // Uses two columns when the register model reports busy, and one otherwise.
        recyclerView.setLayoutManager(new GridColumnLayoutManager(requireContext(), cashRegisterViewModel.isBusy() ? 2 : 1));
        recyclerView.setAdapter(adapter);
        skipButton = (TextView) GuiUtils.setOnClickById(view, R.id.tv_skip, this);
        applyButton = (TextView) GuiUtils.setOnClickById(view, R.id.tv_apply, this);
        cashRegisterViewModel.setSearchQuery(getString(R.string.cash_register_init));
    }

    public void completeIfNeeded() {
        // If the navigator does not take the receipt screen, the fragment falls back to leaving.
        if (!cashRegisterViewModel.getNavigator().pushScreen(Screen.RECEIPT)) {
            navigateBack();
        }
    }

    @Override
    protected void onDataFill(String subTitle, CashRegisterItemList data) {
        adapter.replaceItemList(data.getItems());
        // Apply stays disabled until data.allDone() is true, so skip is the only way on until
        // then.
        applyButton.setEnabled(data.allDone());
        super.onDataFill(subTitle, data);
    }

    @Override
    protected CashRegisterInitPresenter createViewModel() {
        // Set here because initViews, onClick and onItemClick read it.
        cashRegisterViewModel = ViewModelHelper.getCustomerViewModel(requireParentFragment());
        // The presenter is scoped to getViewModelStoreOwner, so the same instance comes back while
        // that owner lives.
        CashRegisterInitPresenter viewModel = new ViewModelProvider(getViewModelStoreOwner()).get(getViewModelClass());
        // The observer is bound to the view lifecycle, so updates stop when the view is destroyed.
        // Each update passes through onDataChanged to onDataStateChanged.
        viewModel.attachSource(cashRegisterViewModel.getReceiptState())
                .observe(getViewLifecycleOwner(), valueData -> onDataChanged(this, valueData));
        return viewModel;
    }

    @Override
    public void onClick(View view) {
        // The base handling runs first. After that both buttons lead to the same call.
        super.onClick(view);

        if (view == applyButton) {
            completeIfNeeded();
        } else if (view == skipButton) {
            completeIfNeeded();
        }
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        if (item instanceof CashRegisterItem) {
            CashRegisterItem registerItem = (CashRegisterItem) item;
            // The result of pushScreen is ignored here. completeIfNeeded, by contrast, checks it.
            cashRegisterViewModel.getNavigator().pushScreen(registerItem.getType());
        }
    }

    private static void onDataChanged(InitFragment fragment, ValueData data) {
        fragment.onDataStateChanged(data);
    }
}
