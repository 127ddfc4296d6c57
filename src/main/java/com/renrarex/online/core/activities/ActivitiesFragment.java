/*
 * List screen for activity items built on ListFragment. It names its view model class and log tag,
 * loads data by asking the view model to reload, supplies an ActivityAdapter bound to this
 * fragment, and opens the detail screen of a tapped item.
 */
package com.renrarex.online.core.activities;

import activities.ActivityAdapter;
import activities.ActivityItem;
import activities.ActivitiesViewModel;

import com.renrarex.online.core.fragment.ListFragment;

import app.model2.TypeLabels;
import app.navigation3.NavigationHelper;

public class ActivitiesFragment extends ListFragment<ActivitiesViewModel, ActivityAdapter, ActivityItem> {

    @Override
    protected String getLogTag() {
        return "ActivitiesFragment";
    }

    @Override
    protected Class<ActivitiesViewModel> getViewModelClass() {
        return ActivitiesViewModel.class;
    }

    @Override
    protected void loadData() {
        viewModel.reload();
    }

    @Override
    protected ActivityAdapter createAdapter() {
        return new ActivityAdapter(this) ;
    }

    @Override
    protected void onItemDetail(ActivityItem activity ) {

        // The target route comes from the item's type via TypeLabels, and the item's id and type
        // are passed along to it.
        new NavigationHelper.NavigationBuilder(TypeLabels.getRoute(activity.getType()))
                .withId(activity.getId())
                .withType(activity.getType())
                .start(requireActivity());
    }
}
