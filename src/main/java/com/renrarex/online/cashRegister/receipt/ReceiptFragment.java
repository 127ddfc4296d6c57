/*
 * Shows the receipt being built at the register: its articles in a list, the formatted total and
 * an optional customer block. createViewModel wires two sources. The shared CashRegisterViewModel
 * (controller) reports the navigation state and the stored receipts, and ReceiptListViewModel item
 * states reach onStateChanged through forwardReceiptResult, which ends in fillUi. Most buttons and
 * article taps only push a screen on the controller's navigator; save and customer delete act
 * here. setReadonlyUi also locks editing while journalOpen is true, and initViews reads
 * controller, so createViewModel must have run before it.
 */
package com.renrarex.online.cashRegister.receipt;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseItemFragment;
import com.renrarex.online.core.components.CustomImageButton;

import ui.adapter.BaseListAdapter;
import cashregister.article.ArticleData;
import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.NavigationUpdate;
import app.cashregister4.Screen;
import app.viewmodel.ItemData;
import app.viewmodel.ValueData;
import ui.helpers.ViewModelHelper;
import app.viewmodel.ListState;
import app.log.AppLog;
import app.payment2.PaymentData;
import app.cashregister3.CashRegisterReceipt;
import app.cashregister3.CashRegisterReceiptAdapter;
import app.cashregister3.ReceiptListViewModel;
import app.util.GuiUtils;

public class ReceiptFragment extends BaseItemFragment<ReceiptListViewModel, CashRegisterReceipt>
		implements BaseListAdapter.OnItemClickListener {

	private TextView totalView, cashInButton, customerNameView, customerAddressView;
	private Group emptyGroup, customerGroup;
	private CashRegisterReceiptAdapter receiptAdapter;
	/**
	 * True while the navigator's current screen reports isNavigable(); set in
	 * onJournalStateChanged and forces setReadonlyUi into readonly mode.
	 */
	private boolean journalOpen;
	private CashRegisterViewModel controller;
	private CustomImageButton customerButton, loadButton, saveButton, clearButton, customerDeleteButton;


	/**
	 * The name and address are always written, but the block is visible only for a customer id
	 * above 0, so a receipt with id 0 hides stale text.
	 */
	private void showCustomer(CashRegisterReceipt item) {
		customerNameView.setText(item.getCustomerDisplayName());
		customerAddressView.setText(item.getCustomerAddress());
		customerGroup.setVisibility(item.getCustomerId() > 0L ? View.VISIBLE : View.GONE);
	}


	/**
	 * Clears the customer on the model's current receipt and redraws only the customer block,
	 * without a full fillUi pass.
	 */
	private void removeCustomer() {
		viewModel.getValue().clearCustomer();

		showCustomer(viewModel.getValue());
	}


	@Override
	protected ReceiptListViewModel createViewModel() {
		// Navigation updates from the parent's shared controller go to onJournalStateChanged for
		// this view's lifetime.
		controller = ViewModelHelper.observeCustomer(requireParentFragment(), getViewLifecycleOwner(), this::onJournalStateChanged);
		ReceiptListViewModel viewModel = new ViewModelProvider(getViewModelStoreOwner()).get(getViewModelClass());
		// Item states for the controller's article state come back through the static forwarder
		// into onStateChanged.
		viewModel.get(controller.getArticleState())
				.observe(getViewLifecycleOwner(), value -> ReceiptFragment.forwardReceiptResult(this, value));
		// The controller's stored receipts only drive the load button, through onReceiptsChanged.
		controller.getCartItems().observe(getViewLifecycleOwner(), this::onReceiptsChanged);
		return viewModel;
	}


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_cash_register_receipt;
	}


	@Override
	protected Class<ReceiptListViewModel> getViewModelClass() {
		return ReceiptListViewModel.class;
	}


	@Override
	protected void initViews(View v) {
		super.initViews(v);

		customerButton = (CustomImageButton) GuiUtils.setOnClickById(v, R.id.bt_customer, this);
		loadButton = (CustomImageButton) GuiUtils.setOnClickById(v, R.id.bt_load, this);
		saveButton = (CustomImageButton) GuiUtils.setOnClickById(v, R.id.bt_save, this);
		clearButton = (CustomImageButton) GuiUtils.setOnClickById(v, R.id.bt_clear, this);

		customerDeleteButton = (CustomImageButton) GuiUtils.setOnClickById(v, R.id.iv_customer_delete, this);

		emptyGroup = v.findViewById(R.id.group_empty);
		customerGroup = v.findViewById(R.id.group_customer);
		customerNameView = v.findViewById(R.id.tv_customer_name);
		customerAddressView = v.findViewById(R.id.tv_customer_address);

		RecyclerView recyclerView = v.findViewById(R.id.rv_items);
		totalView = v.findViewById(R.id.tv_total);
		cashInButton = (TextView) GuiUtils.setOnClickById(v, R.id.tv_cash_in, this);

		// The gross-price flag is read once here, so the receipt state must already hold a value
		// when the views are built.
		receiptAdapter = new CashRegisterReceiptAdapter(this,
				controller.getReceiptState().getValue().isPriceIsGrossPrice());
		recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
		recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
		recyclerView.setAdapter(receiptAdapter);

		GuiUtils.setOnClickById(v, R.id.iv_touch, this);
	}


	@Override
	protected void finishFragment() {
		// Back first pops the navigator; the fragment itself finishes only when there is nothing
		// left to pop.
		if (!controller.getNavigator().backOnce())
			super.finishFragment();
	}


	@Override
	protected void setReadonlyUi(boolean ro) {
		// A navigable screen on top makes everything readonly even if the base class passed false.
		ro = ro || journalOpen;
		super.setReadonlyUi(ro);

		customerButton.setEnabled(!ro);
		customerDeleteButton.setEnabled(!ro);
		// Load needs at least one stored receipt; save, clear and cash-in need at least one
		// article in the adapter.
		loadButton.setEnabled(!ro && !controller.getCartItems().getValue().isEmpty());
		saveButton.setEnabled(!ro && !receiptAdapter.isEmpty());
		clearButton.setEnabled(!ro && !receiptAdapter.isEmpty());
		receiptAdapter.setItemsEnabled(!ro);
		cashInButton.setEnabled(!ro && !receiptAdapter.isEmpty()
				&& controller.getReceiptState().getValue().getCashAccountSettings().isFinanceApiCashAccount());
	}


	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view == cashInButton) {
			// The payment screen gets a bundle built from the gross-price flag and the current
			// article state.
			controller.getNavigator().next(Screen.PAYMENT, new PaymentData(requireContext(),
					controller.getReceiptState().getValue().isPriceIsGrossPrice(),
					controller.getArticleState().getValue()).toBundle());
		} else if (view == customerButton) {
			controller.getNavigator().pushScreen(Screen.CUSTOMER_CHOOSE);
		} else if (view == loadButton) {
			controller.getNavigator().pushScreen(Screen.RECEIPT_LOAD);
		} else if (view == saveButton) {
			// The receipt on screen is stored with the controller and a new one is started, the
			// same call the Clear screen's yes answer makes.
			controller.addItem(viewModel.getValue());
			controller.startNewItem();
		} else if (view == clearButton) {
			controller.getNavigator().pushScreen(Screen.RECEIPT_CLEAR);
		} else if (view == customerDeleteButton) {
			removeCustomer();
		} else if (view.getId() == R.id.iv_touch) {
			// The touch area opens the article chooser only while the controller is not busy.
			if (!controller.isBusy())
				controller.getNavigator().pushScreen(Screen.ARTICLE_CHOOSE);
		}
	}


	@Override
	public void onItemClick(View view, int position, Object dataModel) {
		// Only article rows react; the position goes to loadArticle so the modify screen edits
		// that row.
		if (dataModel instanceof ArticleData) {
			controller.loadArticle(position, (ArticleData) dataModel);
			controller.getNavigator().pushScreen(Screen.ARTICLE_MODIFY);
		}
	}


	@Override
	protected void fillUi(String click, CashRegisterReceipt value) {
		// The adapter is refilled first because the empty check below and setReadonlyUi read
		// receiptAdapter.isEmpty().
		receiptAdapter.replaceItemList(value.getArticles());
		emptyGroup.setVisibility(receiptAdapter.isEmpty() ? View.VISIBLE : View.GONE);
		totalView.setText(value.formatTotal(controller.getReceiptState().getValue().isPriceIsGrossPrice()));
		showCustomer(value);
		super.fillUi(click, value);
	}


	/**
	 * Static bridge from the observer lambda to onStateChanged.
	 */
	private static void forwardReceiptResult(ReceiptFragment target, ItemData value) {
		target.onStateChanged(value);
	}


	private void onJournalStateChanged(ValueData<NavigationUpdate> state) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("ReceiptFragment", "dataStateChanged() => cash journal state " + (state.isReady() ? state.getValue().getScreen() : "not ready"));
		}

		// States that are not ready are logged and otherwise ignored.
		if (state.isReady()) {
			journalOpen = state.getValue().getScreen().isNavigable();
			// Readonly is reapplied with the model's pending flag, so a change in journalOpen
			// takes effect at once.
			setReadonlyUi(viewModel.isPending());
			// The search query is cleared only while the controller is idle.
			if (!controller.isBusy())
				controller.setSearchQuery("");
		}
	}


	private void onReceiptsChanged(ListState<CashRegisterReceipt> value) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("ReceiptFragment", String.format("dataStateChanged() => receipts count: %s", value.getCount()));
		}

		// Same rule as the load button in setReadonlyUi, but with the count from this update; a
		// count of 0 disables it whatever else holds.
		loadButton.setEnabled(!viewModel.isPending() && !journalOpen && value.getCount() > 0);
	}

}
