/*
 * Binds the generic sortable list screen to tracked-time entries, providing the view model class,
 * adapter, log tag and empty-state content, and mapping list gestures and named item actions to
 * routes. Each gesture handler calls the superclass first and then opens a route. onItemAction
 * handles two action names itself and passes every other name up.
 */
package com.renrarex.online.trackedTime;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.EmptyStateLayout;
import com.renrarex.online.core.fragment.SortableListFragment;

import app.model2.TrackedTime2;

import trackedtimes.TrackedTimesAdapter;
import trackedtimes.TrackedTimesViewModel;

public class TrackedTimesFragment extends
		SortableListFragment<TrackedTimesViewModel, TrackedTimesAdapter, TrackedTime2> {

	@Override
	protected void onItemCopyAndEdit(TrackedTime2 trackedTime) {
		super.onItemCopyAndEdit(trackedTime);
		openItem("trackedTime/new", trackedTime.getId(), viewModel.isFingerprintEnrolled());
	}

	/**
	 * Copy uses the entry's own id, but edit and show pass the id of the entry's reference object,
	 * plus the entry bundle.
	 */
	@Override
	protected void onItemEdit(TrackedTime2 trackedTime) {
		super.onItemEdit(trackedTime);
		openItemWithBundle("trackedTime/edit", trackedTime.getReference().getId(),
				viewModel.isFingerprintEnrolled(), trackedTime.toBundle());
	}

	/**
	 * Show passes true for the fingerprint flag instead of the view model's value.
	 */
	@Override
	protected void onItemShow(TrackedTime2 trackedTime) {
		super.onItemShow(trackedTime);
		openItemWithBundle("trackedTime", trackedTime.getReference().getId(), true,
				trackedTime.toBundle());
	}

	@Override
	protected void onItemCreate() {
		super.onItemCreate();
		openItem("trackedTime/new", "", viewModel.isFingerprintEnrolled());
	}

	/**
	 * Actions are matched by exact string. "goToCustomer" opens the customer route for the
	 * referenced id with the flag false, and both handled cases return early so the superclass
	 * handler never sees them.
	 */
	@Override
	protected void onItemAction(String action, TrackedTime2 dialogData2) {
		switch (action) {
		case ("goToCustomer"):
			openItem("customer", dialogData2.getReference().getId(), false);
			return;

		case ("createInvoice"):
			return;

		default:
			super.onItemAction(action, dialogData2);
		}
	}

	@Override
	protected String getLogTag() {
		return "TrackedTimesFragment";
	}

	@Override
	protected Class<TrackedTimesViewModel> getViewModelClass() {
		return TrackedTimesViewModel.class;
	}

	@Override
	protected String getEmptyTitle() {
		return getString(R.string.tracked_times_empty_search);
	}

	@Override
	protected void addEmptyAction(EmptyStateLayout emptyStateLayout) {
		emptyStateLayout.setAction(R.string.tracked_times_empty_action);
	}

	@Override
	protected void setEmptyText(EmptyStateLayout emptyStateLayout) {
		emptyStateLayout
				.setDescription(R.string.tracked_times_empty_description);
	}

	@Override
	protected void setEmptyIcon(EmptyStateLayout emptyStateLayout) {
		emptyStateLayout.setIcon(R.drawable.ic_menu_tracked_time);
	}

	@Override
	protected void setEmptyTitle(EmptyStateLayout emptyStateLayout) {
		emptyStateLayout.setTitle(R.string.tracked_times_empty);
	}

	@Override
	protected TrackedTimesAdapter createAdapter() {
		return new TrackedTimesAdapter(this, this, this);
	}

	@Override
	protected boolean matchesFilter(TrackedTime2 data2) {
		return false;
	}

}
