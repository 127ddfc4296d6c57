/*
 * Lists expenses with sorting and routes item actions to expense screens. Show opens "expense" and
 * edit or tap opens "expense/edit", each with the expense's bundle. Create and copy open
 * "expense/new" by id only. The "goToSupplier" item action jumps to the supplier of the expense.
 */
package com.renrarex.online.expenses;

import androidx.annotation.CallSuper;

import app.expense.ExpenseAdapter;
import app.expense.ExpenseListModel;
import app.model2.Expense2;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.EmptyStateLayout;
import com.renrarex.online.core.fragment.SortableListFragment;

public class ExpensesFragment extends SortableListFragment<ExpenseListModel, ExpenseAdapter, Expense2> {

	@Override @CallSuper
	protected void onItemCopyAndEdit(Expense2 expense){
		super.onItemCopyAndEdit(expense);
		// Reuses the new-expense route with the source expense's id, unlike onItemCreate, which
		// passes an empty id.
		openItem("expense/new", expense.getId(), viewModel.isFingerprintEnrolled());
	}

	@Override @CallSuper
	protected void onItemEdit(Expense2 expense){
		super.onItemEdit(expense);
		openItemWithBundle("expense/edit", expense.getId(), viewModel.isFingerprintEnrolled(), expense.toBundle());
	}

	@Override @CallSuper
	protected void onItemShow(Expense2 expense){
		super.onItemShow(expense);
		// Unlike the other routes, the third argument here is always true rather than the
		// fingerprint flag.
		openItemWithBundle("expense", expense.getId(), true, expense.toBundle());
	}

	@Override @CallSuper
	protected void onItemCreate(){
		super.onItemCreate();
		openItem("expense/new", "", viewModel.isFingerprintEnrolled());
	}

	@Override @CallSuper
	public void onItemAction(String action, Expense2 expense){
		// Only this action is handled here; any other string goes to the base class.
		if("goToSupplier".equals(action)){
			openItem("supplier", expense.getSupplierId(), viewModel.isFingerprintEnrolled());
		}else{
			super.onItemAction(action, expense);
		}
	}

	@Override @CallSuper
	protected void onItemDetail(Expense2 expense){
		// A tap runs the full edit path, including the base onItemEdit call.
		onItemEdit(expense);
	}

	@Override
	protected String getLogTag() {
		return "ExpensesFragment";
	}

	@Override
	protected Class<ExpenseListModel> getViewModelClass() {
		return ExpenseListModel.class;
	}

	@Override
	protected void addEmptyAction(EmptyStateLayout emptyLayout){
		emptyLayout.setAction(R.string.expenses_empty_action);
	}

	@Override
	protected void setEmptyText(EmptyStateLayout emptyLayout){
		emptyLayout.setDescription(R.string.expenses_empty_description);
	}

	@Override
	protected void setEmptyIcon(EmptyStateLayout emptyLayout){
		emptyLayout.setIcon(R.drawable.ic_menu_expense);
	}

	@Override
	protected void setEmptyTitle(EmptyStateLayout emptyLayout){
		emptyLayout.setTitle(R.string.expenses_empty);
	}

	@Override
	protected String getEmptyTitle(){
		return getString(R.string.expenses_empty_search);
	}

	@Override
	protected ExpenseAdapter createAdapter() {
		return new ExpenseAdapter(this, this, this);
	}

	@Override
	protected boolean matchesFilter(Expense2 item) {
		// Example: with delete rights, an expense in state "paid" never matches, while any other
		// expense does.
		return viewModel.canDelete() && !item.hasState("paid");
	}
}
