/*
 * Lists the bookings of one account, whose id the view model holds, with refresh, a reload on
 * resume and drawable dividers between rows. Tapping a booking opens its detail screen with the
 * booking id, the account type and a read-only flag tied to fingerprint enrollment.
 */
package com.renrarex.online.banking.bankBooking;

import android.os.Bundle;

import app.bookings.Booking2;
import app.bookings.BookingsViewModel;
import app.bookings.TurnoverAdapter;
import decoration.DrawableDividerDecoration;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.ListFragment;

public class BookingsListFragment extends ListFragment<BookingsViewModel, TurnoverAdapter, Booking2> {

    @Override
    protected Class<BookingsViewModel> getViewModelClass() {
        return BookingsViewModel.class;
    }

    @Override
    protected String getLogTag() {
        return "BookingsListFragment";
    }

    @Override
    protected int getNavigationBarMode() {
        return 2;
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
        recyclerView.addItemDecoration(new DrawableDividerDecoration(getContext(), R.drawable.divider));
    }

    @Override
    protected void loadData() {
        // Loads bookings for the account id kept in the view model, so that id has to be set
        // before loading.
        viewModel.loadBookingsInThread(viewModel.getDataId());
    }

    @Override
    protected TurnoverAdapter createAdapter() {
        return new TurnoverAdapter(this);
    }

    @Override
    protected void onItemDetail(Booking2 item) {
        // The account type comes from the view model rather than the booking, because every listed
        // booking belongs to the same account.
        Bundle data = new Bundle();
        data.putString("id", item.getId());
        data.putString("type", viewModel.getAccountType());
        data.putBoolean("readonly", viewModel.isFingerprintEnrolled());

        getNavigator().navigate(requireActivity(), "banking/turnover/detail", data);
    }
}
