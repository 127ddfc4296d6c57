/*
 * Shows the cash register article grid, with a header that shows the current receipt and a search
 * field. Typing is debounced before the adapter filters. Pressing search looks the text up as a
 * single article and adds it to the receipt. Clicking a category tile narrows the grid, the back
 * tile clears the category, and an article card adds that article to the receipt. All receipt
 * changes, the title and back navigation go through the shared cash register view model taken from
 * the parent fragment.
 */
package com.renrarex.online.cashRegister.article.list;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStoreOwner;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.renrarex.online.cashRegister.base.BaseListFragment;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.components.gridLayout.GridAutoFitLayoutManager;
import com.renrarex.online.core.components.inputEdit.SearchEditText;

import app.cashregister3.CashRegisterReceipt;
import app.cashregister4.CashRegisterViewModel;
import app.log.AppLog;
import app.util.GuiUtils;
import app.viewmodel.ItemData;
import article2.Article;
import article2.ArticlesViewModel;
import cashregister.article.ArticleData;
import ui.helpers.ViewModelHelper;

import java.util.ArrayList;

public class ArticlesFragment
		extends BaseListFragment<ArticlesViewModel, Article, ArticlesAdapter>
		implements CustomBaseEditText.OnValueChangedListener,
		ArticlesAdapter.FilterCallback,
		SearchEditText.OnSearchListener
{
	private TextView customerText;
	private TextView positionCountText;
	private TextView totalText;
	private SearchEditText searchInput;
	private String searchQuery;
	private String selectedCategory;
	/**
	 * Shared cash register view model; it is set in createViewModel and used by nearly every other
	 * method.
	 */
	private CashRegisterViewModel viewModel2;

	//region Life cycle

	@Override
	protected Class<ArticlesViewModel> getViewModelClass()
	{
		return ArticlesViewModel.class;
	}

	@Override
	protected ViewModelStoreOwner getViewModelStoreOwner()
	{
		// The articles view model is stored with the parent fragment instead of this one.
		return requireParentFragment();
	}

	@Override
	protected ArticlesViewModel createViewModel()
	{
		viewModel2 = ViewModelHelper.getCustomerViewModel(requireParentFragment());
		// Every receipt change refreshes the header through onReceiptChanged.
		viewModel2.getArticleState().observe(getViewLifecycleOwner(), this::onReceiptChanged);
		return super.createViewModel();
	}

	@Override
	public void navigateBack()
	{
		if (!viewModel2.getNavigator().backOnce())
			super.navigateBack();
	}

	private void onReceiptChanged(@NonNull ItemData<CashRegisterReceipt> state)
	{
		// Only successful states with a receipt update the header.
		if (state.isSuccess() && (state.getCurrent() != null))
			showReceipt(state.getCurrent());
	}

	@LayoutRes
	@Override
	protected int getHeaderViewId()
	{
		return R.layout.view_cash_register_articles_header;
	}

	@Override
	protected void initViews(@NonNull View view)
	{
		super.initViews(view);

		int padding = (int) GuiUtils.dpToPx(requireContext(), 4F);
		recyclerView.setPadding(padding, padding, padding, padding);
		recyclerView.setBackgroundColor(getResources().getColor(R.color.background_secondary));

		// Both values are set to "" in onCreate, so they are non-null as applyFilter requires, and
		// a recreated view restores the previous filters.
		adapter.applyFilter(selectedCategory, searchQuery);
	}

	@Override
	protected int getLoadMode()
	{
		return 3;
	}

	@Override
	protected boolean isRefreshEnabled()
	{
		return true;
	}

	@Override
	protected void initDivider()
	{
		// Do not set divider
	}

	@Override
	protected void initHeaderView(@NonNull View view)
	{
		searchInput = view.findViewById(R.id.et_search);
		searchInput.setOnValueChangedListener(this);
		searchInput.setValue(searchQuery);
		searchInput.setSearchListener(this);

		customerText = view.findViewById(R.id.tv_customer);
		positionCountText = view.findViewById(R.id.tv_position_count);
		totalText = view.findViewById(R.id.tv_receipt_total);
		// While the shared model is busy, the receipt group and the background click are not set
		// up here.
		if (!viewModel2.isBusy())
		{
			GuiUtils.setOnClickById(view, R.id.view_background, this);
			GuiUtils.setVisible(view.findViewById(R.id.group_receipt), true);
			showReceipt(viewModel2.getArticleState().getValue());
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.view_background)
			viewModel2.getNavigator().backOnce();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		searchQuery = "";
		selectedCategory = "";
	}

	@Override
	public void onDestroy()
	{
		// A pending debounced search must not reach the adapter after the fragment is destroyed.
		searchInput.removeCallbacks(searchRunnable);
		super.onDestroy();
	}

	@Override
	protected void initLayoutManager()
	{
		// At most three columns, each at least 160 wide, so the number of columns follows the
		// available width.
		recyclerView.setLayoutManager(new GridAutoFitLayoutManager(requireContext())
				.setMaxSpanCount(3)
				.setMinColumnWidth(160));
		// The adapter reads the column size from this manager to make its cells square.
		adapter.attachLayoutManager(recyclerView.getLayoutManager());
	}

	@Override
	protected void fillList(@NonNull String largeTitle, @NonNull ArrayList<Article> data)
	{
		// The title shows the selected category, or the "all" text when none is selected.
		viewModel2.setSearchQuery(selectedCategory.isEmpty()
				? getString(R.string.cash_register_category_all)
				: selectedCategory);

		searchInput.requestFocus();

		super.fillList(largeTitle, data);
	}

	@Override
	protected void applyReadonly(boolean readonly)
	{
		super.applyReadonly(readonly);
		adapter.setItemsEnabled(!readonly);
	}

	@Override
	protected ArticlesAdapter createAdapter()
	{
		// Prices include tax only when a receipt state exists and it marks prices as gross.
		return new ArticlesAdapter(this, this, (viewModel2.getReceiptState().getValue() != null) &&
				viewModel2.getReceiptState().getValue().isPriceIsGrossPrice());
	}

	//endregion

	//region Actions

	@Override
	public void onValueChanged(TextInputEditText view, boolean keyEnter)
	{
		if (view == searchInput)
		{
			// New search query settings
			searchQuery = searchInput.getValue();
			searchInput.removeCallbacks(searchRunnable);
			// Each keystroke cancels and reposts the runnable, so typing "abc" quickly filters
			// only once, 333 ms after the last key.
			searchInput.postDelayed(searchRunnable, 333L);
			// Clearing the field restores focus shortly afterwards.
			if (searchInput.getValue().isEmpty())
				searchInput.postDelayed(this::refocusSearchField, 100L);
		}
	}

	@Override
	public void onFilterCompleted(int count)
	{
		setEmptyVisible(count == 0);
	}

	@Override
	public void onItemClick(View view, int position, Object data)
	{
		if (data instanceof Article article)
		{
			// Ids 1 and 2 are the category and back tiles that the adapter creates.
			if (article.getId() == 1)
			{
				selectedCategory = article.getCategory();
				adapter.setCategoryFilter(article.getCategory());
				viewModel2.setSearchQuery(article.getCategory());
			}
			else if (article.getId() == 2)
			{
				selectedCategory = "";
				adapter.setCategoryFilter("");
				viewModel2.setSearchQuery(getString(R.string.cash_register_category_all));
			}
			else
			{
				viewModel2.addArticleToReceipt(new ArticleData(article));
			}
		}
	}

	@Override
	public void onSearch(SearchEditText view, String text)
	{
		if (AppLog.isLoggingEnabled())
			AppLog.debug("ArticlesFragment", "onSearchStart()");

		// Cancels the pending debounce because the search is handled right away.
		searchInput.removeCallbacks(searchRunnable);
		if ((view == searchInput) && !text.isEmpty())
		{
			// Find article
			ArticleData article = viewModel.findArticle(text);
			if (article != null)
			{
				// Add article to receipt
				viewModel2.addArticleToReceipt(article);

				// Clear search input
				searchQuery = "";
				searchInput.clear();

				// Focus search input
				searchInput.postDelayed(this::focusSearchField, 100L);
			}
		}
		// Runs the filter with the current query whether or not an article was found.
		searchInput.post(searchRunnable);
	}

	//endregion

	//region Refresh

	private final Runnable searchRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			adapter.setSearchFilter(searchQuery);
		}
	};

	private void focusSearchField()
	{
		searchInput.requestFocusFromTouch();
	}

	private void refocusSearchField()
	{
		searchInput.requestFocusFromTouch();
	}

	private void showReceipt(@NonNull CashRegisterReceipt data)
	{
		customerText.setText(getString(R.string.cash_register_receipt_customer,
				data.getCustomerDisplayName()));

		int positionCount = data.getArticles().size();
		positionCountText.setText(requireContext().getResources().getQuantityString(
				R.plurals.cash_register_position_count, positionCount, positionCount));

		// The total depends on whether payment is done.
		totalText.setText(data.formatTotal(viewModel2.isPaymentDone()));
	}

	//endregion
}
