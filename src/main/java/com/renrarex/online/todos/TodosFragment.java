package com.renrarex.online.todos;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.EmptyStateLayout;
import com.renrarex.online.core.fragment.SortableListFragment;

import app.model2.TodoListItem;

import todo.TodoListAdapter;
import todolist.TodoViewModel;

public class TodosFragment extends
		SortableListFragment<TodoViewModel, TodoListAdapter, TodoListItem> {

	@Override
	protected void onItemCopyAndEdit(TodoListItem todo) {
		super.onItemCopyAndEdit(todo);
		openItem("todo/new", todo.getId(), viewModel.isFingerprintEnrolled());
	}

	/**
	 * Edit and show both send the item's own bundle along with its id, and differ only in the
	 * route.
	 */
	@Override
	protected void onItemEdit(TodoListItem todo) {
		super.onItemEdit(todo);
		openItemWithBundle("todo/edit", todo.getId(), viewModel.isFingerprintEnrolled(), todo.toBundle());
	}

	@Override
	protected void onItemShow(TodoListItem todo) {
		super.onItemShow(todo);
		openItemWithBundle("todo", todo.getId(), viewModel.isFingerprintEnrolled(), todo.toBundle());
	}

	@Override
	protected void onItemCreate() {
		super.onItemCreate();
		openItem("todo/new", "", viewModel.isFingerprintEnrolled());
	}

	@Override
	protected String getLogTag() {
		return "ToDoFragment";
	}

	@Override
	protected Class<TodoViewModel> getViewModelClass() {
		return TodoViewModel.class;
	}

	@Override
	protected String getEmptyTitle() {
		return getString(R.string.todos_empty_search);
	}

	@Override
	protected void addEmptyAction(EmptyStateLayout emptyStateLayout) {
		emptyStateLayout.setAction(R.string.todos_empty_action);
	}

	@Override
	protected void setEmptyText(EmptyStateLayout emptyStateLayout) {
		emptyStateLayout.setDescription(R.string.todos_empty_description);
	}

	@Override
	protected void setEmptyIcon(EmptyStateLayout emptyStateLayout) {
		emptyStateLayout.setIcon(R.drawable.ic_menu_todo);
	}

	@Override
	protected void setEmptyTitle(EmptyStateLayout emptyStateLayout) {
		emptyStateLayout.setTitle(R.string.todos_empty);
	}

	@Override
	protected TodoListAdapter createAdapter() {
		return new TodoListAdapter(this, this, this);
	}

	@Override
	protected boolean matchesFilter(TodoListItem item) {
		return false;
	}

	@Override
	protected void onItemAction(String action, TodoListItem data2) {
		super.onItemAction(action, data2);
	}
}
