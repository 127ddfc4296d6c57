/*
 * Configures the generic sortable list for export jobs: a fixed sort mode of 0, local rather than
 * server search, no filter options, and items parsed from the endpoint's JSON array by
 * ExportJob.fromJsonArray.
 */
package app.accountant;

import app.export.ExportJob;
import app.presenter.SortableListViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class AccountantExportListModel extends SortableListViewModel<ExportJob> {
    @Override
    public int getSortMode() {
        return 0;
    }

    @Override
    protected boolean isServerSearch() {
        return false;
    }

    @Override
    protected LinkedHashMap<String, String> getFilterOptions() {
        // A fresh empty map, so no filter choices are offered.
        return new LinkedHashMap<>();
    }

    @Override
    protected String getListEndpoint() {
        return EXPORT_SERVICE;
    }

    @Override
    protected ArrayList<ExportJob> parseItems(JSONArray items) {
        return ExportJob.fromJsonArray(items);
    }

    //----------------------------------------------------------------------------------------------
    private static final String EXPORT_SERVICE = "brivoLin";
}
