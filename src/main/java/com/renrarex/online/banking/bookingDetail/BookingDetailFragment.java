/*
 * Shows one booking in detail: amount, booking and value dates, contact name, purpose, and its
 * list of assignments with their total. It plugs into DataFragment's hooks. onFragmentInit binds
 * the views and hides the assignment parts, and loadData asks the view model for the booking with
 * its data id. onDataLoaded fills the views and decides which assignment controls appear. The add
 * button hands off to the view model's openMultipleBooking, and the cancel button calls
 * deleteAttachmentsAsync for the same id. An OK result for request code 1 navigates back.
 */
package com.renrarex.online.banking.bookingDetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CurrencyUtils;
import app.util.DateTimeUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.DataFragment;

import app.booking.BookingAssignmentsAdapter;
import app.booking.BookingDetailViewModel;

import app.contract2.Action;

import decoration.DrawableDividerDecoration;

import app.bookings.Booking2;

public class BookingDetailFragment extends DataFragment<BookingDetailViewModel, Booking2> {
    private TextView amountView;
    private TextView dateView;
    private TextView valuationView;
    private TextView customerView;
    private TextView descriptionView;
    private Group assignmentsGroup;
    private RecyclerView assignmentsList;
    private TextView assignmentsTotalView;
    private TextView addAssignmentButton;
    private TextView cancelAssignmentButton;

    @Override
    protected String getLogTag() {
        return "BookingDetailFragment";
    }

    @Override
    protected Class<BookingDetailViewModel> getViewModelClass() {
        return BookingDetailViewModel.class;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.booking_detail_fragment;
    }

    @Override
    protected int getNavigationBarMode() {
        return 2;
    }

    /**
     * Drops each view reference after the base class has cleared its own; onFragmentInit binds
     * them again for a new view.
     */
    @Override
    protected void clearViews() {
        super.clearViews();
        amountView = null;
        dateView = null;
        valuationView = null;
        customerView = null;
        descriptionView = null;
        assignmentsGroup = null;
        assignmentsList = null;
        assignmentsTotalView = null;
        addAssignmentButton = null;
        cancelAssignmentButton = null;
    }

    @Override
    protected void onFragmentInit(View root) {
        super.onFragmentInit(root);
        amountView = root.findViewById(R.id.tv_amount_value);
        dateView = root.findViewById(R.id.tv_date_value);
        valuationView = root.findViewById(R.id.tv_valuation_value);
        customerView = root.findViewById(R.id.tv_customer_value);
        descriptionView = root.findViewById(R.id.tv_desc_value);
        assignmentsGroup = root.findViewById(R.id.group_assignments);
        assignmentsList = root.findViewById(R.id.rv_assignments);
        assignmentsTotalView = root.findViewById(R.id.tv_assignments_total);
        addAssignmentButton = root.findViewById(R.id.tv_add_assignment);
        cancelAssignmentButton = root.findViewById(R.id.tv_cancel_assignment);

        // Assignment rows stack vertically, with a drawable divider between them.
        assignmentsList.setLayoutManager(new LinearLayoutManager(getContext()));
        assignmentsList.addItemDecoration(new DrawableDividerDecoration(getContext(), R.drawable.divider));

        cancelAssignmentButton.setOnClickListener(this);
        addAssignmentButton.setOnClickListener(this);

        // The assignment section and both buttons start hidden; onDataLoaded later sets their
        // visibility from the booking.
        assignmentsGroup.setVisibility(View.GONE);
        addAssignmentButton.setVisibility(View.GONE);
        cancelAssignmentButton.setVisibility(View.GONE);
    }

    /**
     * Both buttons registered this fragment as their listener in onFragmentInit; any other click
     * goes to the base class handling.
     */
    @Override
    public void onViewClick(int id, View view) {
        if (view == addAssignmentButton) {
            viewModel.openMultipleBooking(this);
        } else if (view == cancelAssignmentButton) {
            viewModel.deleteAttachmentsAsync(viewModel.getDataId());
        } else {
            super.onViewClick(id, view);
        }
    }

    @Override
    protected void loadData() {
        // Requests the booking with the id the view model already holds, the same id used by the
        // cancel action.
        viewModel.loadBookingAsync(viewModel.getDataId());
    }

    /**
     * Relies on onFragmentInit having bound every view, and on the booking having a non-null
     * assignment list.
     */
    @Override
    protected void onDataLoaded(Action action, Booking2 data) {
        super.onDataLoaded(action, data);
        amountView.setText(CurrencyUtils.formatGrouped(data.getBookingAmount(), true));
        dateView.setText(DateTimeUtils.formatDate(data.getBookingDate()));
        valuationView.setText(DateTimeUtils.formatDate(data.getValutaDate()));
        customerView.setText(data.getBookingContactName());
        descriptionView.setText(data.getPurposeDescription());

        // With assignments, for example two, the list and total are shown and the add button is
        // hidden. Cancel appears only if isAssignable accepts the view model's booking type. With
        // none, the section and cancel are hidden. Add shows unless the state is fullyAssigned or
        // the purpose is exactly Anfangsbestand. Because || short-circuits, those two values are
        // read only when the list is empty.
        boolean isVisible = data.getAssignments().size() > 0;
        // A new adapter is built on each load, replacing the rows shown before.
        assignmentsList.setAdapter(new BookingAssignmentsAdapter(data.getAssignments()));
        assignmentsTotalView.setText(CurrencyUtils.formatGrouped(data.getAssignedAmount(), true));
        assignmentsGroup.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        cancelAssignmentButton.setVisibility(isVisible && data.isAssignable(viewModel.getBookingType()) ? View.VISIBLE : View.GONE);
        addAssignmentButton.setVisibility(isVisible || data.getAssignmentState().equals("fullyAssigned")
                || data.getPurposeDescription().equals("Anfangsbestand") ? View.GONE : View.VISIBLE);
    }

    /**
     * For request code 1, RESULT_OK navigates back, and any other result code is ignored without
     * reaching the base class; all other request codes go to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    navigateBack();
                    break;
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
