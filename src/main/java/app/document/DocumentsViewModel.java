/*
 * Backs the document list: it filters and sorts the server's file list on the client and keeps the
 * user's sort and view mode in preferences. parseItems turns the JSON array into documents and
 * drops hidden ids. It also drops system documents when flag one is set, and assigned documents
 * unless they are allowed. It then sorts by the first active sort column. getRequestParams sends
 * the saved sort column with a fixed default and column set, and onSortChanged stores the new
 * column so the next request uses it. Filter choices come from system tag labels.
 */
package app.document;

import android.os.Build;
import android.os.Bundle;

import app.contract2.Result;
import app.log.AppLog;
import app.model2.Document4;
import app.model2.FilterLabels;
import app.model2.Tag;
import app.presenter.SortableListViewModel;
import app.repository.TagRepository;

import com.renrarex.online.core.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentsViewModel extends SortableListViewModel<Document4> {
    /**
     * Defaults to true when no bundle or no "allowAssigned" entry is given.
     */
    private boolean allowAssigned;

    private boolean isExcluded(Document4 item) {
        return hiddenIds.contains(item.getId());
    }

    @Override
    protected ArrayList<Document4> parseItems(JSONArray items) {
        ArrayList<Document4> result = Document4.fromJsonArray(items);
        if (hiddenIds.size() > 0) {
            // removeIf needs API 24; older devices build a filtered copy with the same result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result.removeIf(this::isExcluded);
            } else {
                final ArrayList<Document4> helper = new ArrayList<>();
                for (Document4 item : result) {
                    if (!hiddenIds.contains(item.getId())) {
                        helper.add(item);
                    }
                }
                result = helper;
            }
        }

        if (arguments.hasFlagOne()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result.removeIf(Document4::isFromSystem);
            } else {
                final ArrayList<Document4> helper = new ArrayList<>();
                for (Document4 item : result) {
                    if (!item.isFromSystem()) {
                        helper.add(item);
                    }
                }
                result = helper;
            }
        }
        if (!allowAssigned) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result.removeIf(Document4::isAssigned);
            } else {
                final ArrayList<Document4> helper = new ArrayList<>();
                for (Document4 item : result) {
                    if (!item.isAssigned()) {
                        helper.add(item);
                    }
                }
                result = helper;
            }
        }

        // Only the first active column counts; Collections.sort is stable, so equal items keep
        // their filtered order.
        SortManager.SortColumn column = sorting.getActiveSort().isEmpty() ? null : sorting.getActiveSort().get(0);
        if (column == null) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug("DocumentsViewModel", "getListData() -> no sorting found");
            }
        } else if (column.hasName("createdAt") ||
                column.hasName("recordDate")) {
            if (column.isAscending()) {
                Collections.sort(result, DocumentsViewModel::compareCreatedAsc);
            } else if (column.isDescending()) {
                Collections.sort(result, DocumentsViewModel::compareCreatedDesc);
            }
        } else if (column.hasName("updatedAt")) {
            if (column.isAscending()) {
                Collections.sort(result, DocumentsViewModel::compareUpdatedAsc);
            } else if (column.isDescending()) {
                Collections.sort(result, DocumentsViewModel::compareUpdatedDesc);
            }
        } else if (column.hasName("name")) {
            if (column.isAscending()) {
                Collections.sort(result, DocumentsViewModel::compareNameAsc);
            } else if (column.isDescending()) {
                Collections.sort(result, DocumentsViewModel::compareNameDesc);
            }
        } else if (column.hasName("isAssigned")) {
            if (column.isAscending()) {
                Collections.sort(result, DocumentsViewModel::compareAssignedAsc);
            } else if (column.isDescending()) {
                Collections.sort(result, DocumentsViewModel::compareAssignedDesc);
            }
        }

        return result;
    }

    @Override
    protected JSONObject getRequestParams() throws JSONException {
        // The saved sort JSON goes into sortBy, falling back to createdAt descending; e.g. a saved
        // {"name": "name", "direction": "asc"} becomes the single sortBy entry.
        return new JSONObject(String.format(
                "{\"meta\": {\"sortBy\": [%s], \"defaultSort\": [%s]}, \"data\": {\"columns\": [{\"name\": \"createdAt\", \"label\": \"Erstellungsdatum\"},{\"name\": \"updatedAt\", \"label\": \"Änderungsdatum\"},{\"name\": \"name\", \"label\": \"Dateiname\"},{\"name\": \"isAssigned\", \"label\": \"Zugeordnet\"}]}}",
                App.getApiClient().getString("prefDocumentSortedBy", "{\"name\": \"createdAt\", \"direction\": \"desc\"}"),
                "{\"name\": \"createdAt\", \"direction\": \"desc\"}"
        ));
    }

    @Override
    public void setViewMode(int value) {
        super.setViewMode(value);
        // Persisted so that getDefaultViewMode returns the same mode next time.
        App.getApiClient().setInt("prefDocumentListMode", value);
    }

    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        allowAssigned = (bundle == null) || bundle.getBoolean("allowAssigned", true);
    }

    @Override
    protected LinkedHashMap<String, String> getFilterOptions() {
        final LinkedHashMap<String, String> result = new LinkedHashMap<>();
        TagRepository tagRepository = new TagRepository();
        Result<ArrayList<Tag>> available = tagRepository.load("category=documents");
        // "all" is always the first option; sorted system tag labels follow, each used as both key
        // and display text, and a failed tag load leaves only "all".
        result.put("all", FilterLabels.getDefaultFilterLabel("all"));
        if (available.isNotFailed()) {
            ArrayList<String> systemLabels = Tag.systemLabels(available.getData());
            Collections.sort(systemLabels);
            for (String label : systemLabels) {
                result.put(label, label);
            }
        }
        return result;
    }

    private static int compareCreatedAsc(Document4 a, Document4 b) {
        return Long.compare(a.getCreatedAt(), b.getCreatedAt());
    }

    private static int compareCreatedDesc(Document4 a, Document4 b) {
        return Long.compare(b.getCreatedAt(), a.getCreatedAt());
    }

    private static int compareUpdatedAsc(Document4 a, Document4 b) {
        return Long.compare(a.getUpdatedAt(), b.getUpdatedAt());
    }

    private static int compareUpdatedDesc(Document4 a, Document4 b) {
        return Long.compare(b.getUpdatedAt(), a.getUpdatedAt());
    }

    private static int compareNameAsc(Document4 a, Document4 b) {
        // Lower-casing makes the name order ignore case.
        return a.getName().toLowerCase().compareTo(b.getName().toLowerCase());
    }

    private static int compareNameDesc(Document4 a, Document4 b) {
        return b.getName().toLowerCase().compareTo(a.getName().toLowerCase());
    }

    private static int compareAssignedAsc(Document4 a, Document4 b) {
        // Boolean.compare puts false before true, so ascending lists unassigned documents first.
        return Boolean.compare(a.isAssigned(), b.isAssigned());
    }

    private static int compareAssignedDesc(Document4 a, Document4 b) {
        return Boolean.compare(b.isAssigned(), a.isAssigned());
    }

    @Override
    protected void onSortChanged(SortManager.SortColumn newSortColumn) {
        /*
         * Sort options will be saved for HTTP-requests.
         */
        App.getApiClient().setString("prefDocumentSortedBy", newSortColumn.toJsonString());
    }

    @Override
    protected String getListEndpoint() {
        return "file";
    }

    @Override
    protected boolean isServerSearch() {
        return false;
    }

    @Override
    public int getDefaultViewMode() {
        return App.getApiClient().getInt("prefDocumentListMode", 0);
    }

    @Override
    public int getSortMode() {
        return 2;
    }
}
