package trackedtimes;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

import app.model2.TrackedTime2;
import app.presenter.SortableListViewModel;

/**
 * List of customers with open tracked times ("/trackedTime/customers": one summary per customer).
 * Search runs on the device.
 */
public class TrackedTimesViewModel extends SortableListViewModel<TrackedTime2> {

    @Override
    protected String getListEndpoint() {
        return "/trackedTime/customers";
    }

    @Override
    protected boolean isServerSearch() {
        return false;
    }

    @Override
    protected ArrayList<TrackedTime2> parseItems(JSONArray dataArray) {
        return TrackedTime2.parseList(dataArray);
    }

    @Override
    protected LinkedHashMap<String, String> getFilterOptions() {
        return new LinkedHashMap<>();
    }
}
