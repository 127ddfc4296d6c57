/*
 * Loads a list from a backend endpoint on background threads. It drops hidden ids, recounts the
 * filter options and posts the remaining items through postData. Each load first refreshes the
 * sort, either from the server's per-user list setting (sort mode 1) or from getRequestParams
 * (mode 2). It then fetches the list, sending the search term in a JSON body or as a GET parameter
 * depending on isServerSearch. lastLoadTime marks the newest load so that results of older loads
 * are dropped. SortManager holds the columns and the active sort, FilterGroup holds the filter
 * options with their counts, and sort changes and deletes both end in a reload.
 */
package app.presenter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.BuhlData.MeinBuero2.R;

import app.contract2.Action;
import app.contract2.BundleSource;
import app.contract2.Listable;
import app.contract2.Result;
import app.contract2.StringMatcher;
import app.log.AppLog;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SortableListViewModel<T extends BundleSource & Listable & StringMatcher> extends ListViewModel<T> {

    /**
     * Kept per instance. A load started in this instance makes its older loads stale. Two loads
     * started in the same millisecond both pass the checks.
     */
    private volatile long lastLoadTime;

    // ids of items hidden from the list
    protected final ArrayList<String> hiddenIds = new ArrayList<>();

    // sorting data
    protected final SortManager sorting = new SortManager();

    // filter data
    protected final FilterGroup filters = new FilterGroup();

    // search data
    protected String searchTerm = "";

    public boolean shouldSaveSort() {
        return true;
    }

    /**
     * With 1, the sort is loaded from and saved to the server setting. With 2, it is read from
     * getRequestParams and onSortChanged is called. Any other value skips sort loading, and
     * applySort then only stores the column.
     */
    public int getSortMode() {
        return 1;
    }

    @Override
    public boolean isDefaultView() {
        // True only in view mode 0 when delete rights are also given.
        return getViewMode() == 0 && canDelete();
    }

    protected String getSortEndpoint() {
        return getListEndpoint();
    }

    // must be implemented in inheriting classes
    protected abstract String getListEndpoint();

    protected abstract boolean isServerSearch();

    protected abstract ArrayList<T> parseItems(JSONArray dataArray);

    protected abstract LinkedHashMap<String, String> getFilterOptions();

    /**
     * Null admits every column when the sort is loaded. A list admits only the columns with these
     * names.
     */
    protected ArrayList<String> getDefaultSortKeys() {
        return null;
    }

    // override in inheriting classes, if required
    protected void onSortChanged(SortManager.SortColumn sortColumn) {
        // override in inheriting classes
    }

    /**
     * In sort mode 2, loadAsync passes this object to SortManager.loadFromJson on every load.
     */
    protected JSONObject getRequestParams() throws JSONException {
        // override in inheriting classes
        return null;
    }

    // public methods to be called either asynchronously or by other classes
    public void reloadAsync() {
        // loadAsync blocks on network calls, which Android forbids on the main thread, so it runs
        // on its own thread.
        new Thread(this::loadSync).start();
    }

    private void loadSync() {
        // Always reloads with Action.load from the main list endpoint.
        loadAsync(Action.load, getListEndpoint());
    }

    protected void loadAsync(Action action, String url) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("SortableListViewModel", String.format("loadAsync(%s, %s)", action, url));

        // The start time is stored as the newest load before the sort is loaded. A load started
        // later overwrites it, and this one then stops at its next check.
        long started = System.currentTimeMillis();
        lastLoadTime = started;

        // Sort mode 1 makes a network call inside loadForUser, so this step blocks as well.
        if (getSortMode() == 1) {
            // load sort persisted on server
            sorting.loadForUser(getSortEndpoint(), getDefaultSortKeys());
        } else if (getSortMode() == 2) {
            // load sort from JSON
            try {
                sorting.loadFromJson(getRequestParams(), getDefaultSortKeys());
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SortableListViewModel", "loadAsync()", e);
            }
        }

        try {
            // This check runs after the sort load and again after the fetch. If load A starts at
            // 1000 and load B at 1005, A finds 1005, not 1000, and returns without posting
            // anything.
            if (started != lastLoadTime) return;

            BackendRequest.Response response = fetchList(url);

            if (started != lastLoadTime) return;

            if (response.isNotFailed()) {
                try {
                    JSONArray dataArray = JsonWrapper.getDataArray(response.asJson());
                    ArrayList<T> items = parseItems(dataArray);

                    // remove all hidden items
                    if (hiddenIds.size() > 0) {
                        // Both branches keep only the items whose id is not in hiddenIds. removeIf
                        // needs API level 24.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            ArrayList<T> visibleItems = new ArrayList<>();
                            for (T item : items) if (!isHidden(item)) visibleItems.add(item);
                            items = visibleItems;
                        } else {
                            items.removeIf(this::isHidden);
                        }
                    }

                    // The counts are taken from the items after hidden ones are removed. The base
                    // updateFilterCounts does not read the meta object it receives.
                    if (shouldSaveSort()) updateFilterCounts(JsonWrapper.getMeta(response.asJson()), items);

                    // This is the last staleness check, because parsing and counting take time
                    // during which a newer load may have started.
                    if (started == lastLoadTime) postData(action, items);
                } catch (JSONException e) {
                    if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SortableListViewModel", "loadAsync()", e);
                    // A JSON parse failure posts the error code -8 to the listener.
                    postError(action, -8);
                }
            } else if (started == lastLoadTime && response.isFailed()) {
                postStatus(action, response.getError());
            }
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SortableListViewModel", "loadAsync()", e);
            // Any other exception, including one thrown from fetchList, posts the error code -2.
            postError(action, -2);
        }
    }

    /**
     * On success this runs a full list load on the calling thread, which blocks on the network, so
     * it must be called off the main thread. On failure only the error is delivered.
     */
    protected void handleLoadResult(Action action, BackendRequest.Response response) {
        if (response.isNotFailed()) {
            loadAsync(action, getListEndpoint());
        } else {
            deliverResult(action, new Result<>(response.getError()));
        }
    }

    protected BackendRequest.Response fetchList(String url) throws JSONException {
        // Terms shorter than two characters are sent as an empty search. For example, "a" lists
        // everything while "ab" filters the list.
        String searchParam = searchTerm.length() < 2 ? "" : searchTerm;
        // Server search posts the sort model together with the term as JSON. Otherwise a GET
        // request is sent with the search parameter and no limit.
        return isServerSearch()
                ? (new BackendRequest()).setUrl(url).setJsonBody(buildQueryParams()).post().execute()
                : (new BackendRequest()).setUrl(url).search(searchParam).unlimited().get().execute();
    }

    @Override
    public void readArguments(Bundle args) {
        super.readArguments(args);
        // hiddenIds is cleared first, so ids from an earlier Bundle are dropped even when the new
        // one has none.
        hiddenIds.clear();

        if (args != null && args.containsKey("hiddenIds")) {
            ArrayList<String> ids = args.getStringArrayList("hiddenIds");
            if (ids != null) hiddenIds.addAll(ids);
        }
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    protected JSONObject buildQueryParams() throws JSONException {
        // With searchTerm "ab" and one sort column, the body is
        // {"sortModel":[{"sort":direction,"colId":name}],"searchTerm":"ab"}.
        JSONObject query = sorting.toJson();
        if (searchTerm.length() >= 2) query.put("searchTerm", searchTerm);
        return query;
    }

    private boolean isHidden(T item) {
        return hiddenIds.contains(item.getId());
    }

    protected void updateFilterCounts(JSONObject meta, ArrayList<T> matches) {
        // One option is created per entry of getFilterOptions, keeping the map's insertion order,
        // and getAllFilterKey marks the option that counts every item.
        filters.updateCounts(getFilterOptions(), getAllFilterKey(), matches);
    }

    protected String getAllFilterKey() {
        return "all";
    }

    public void applySort(SortManager.SortColumn item) {
        // Replaces the whole sort with this single column.
        sorting.setSortColumns(new ArrayList<>(Collections.singletonList(item)));

        // In mode 1 the list reloads only when the server accepts the saved sort. A failed save
        // leaves the new column set locally but does not reload.
        if (getSortMode() == 1) {
            // persist sort on server and reload list
            if (sorting.saveForUser(getSortEndpoint())) loadAsync(Action.load, getListEndpoint());
        } else if (getSortMode() == 2) {
            // notify about the changed sort and reload list
            onSortChanged(item);
            // Mode 2 does not save the sort. onSortChanged lets a subclass react before the list
            // is reloaded.
            loadAsync(Action.load, getListEndpoint());
        }
    }

    public void sortInBackground(SortManager.SortColumn item) {
        // applySort blocks on network calls, so it is started on a new thread.
        new Thread(() -> applySortSync(item)).start();
    }

    private void applySortSync(SortManager.SortColumn item) {
        applySort(item);
    }

    public void deleteItemAsync(T item) {
        // Runs on a new thread for the same reason, because the delete request and the reload that
        // follows both block.
        new Thread(() -> deleteItem(item)).start();
    }

    private void deleteItem(T item) {
        deleteRemote(getDeleteEndpoint(), item);
    }

    protected String getDeleteEndpoint() {
        return getListEndpoint();
    }

    protected void deleteRemote(String url, T item) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("SortableListViewModel", String.format("deleteAsync(%s, %s)", url, item.getId()));

        try {
            // The item's id is sent in a DELETE request to the delete endpoint. On success the
            // whole list is reloaded with Action.delete, so the listener learns of the delete
            // through a fresh list.
            BackendRequest.Response response = (new BackendRequest()).setUrl(url).setIdText(item.getId()).delete().execute();

            if (response.isNotFailed()) {
                loadAsync(Action.delete, getListEndpoint());
            } else {
                postStatus(Action.delete, response.getError());
            }
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SortableListViewModel", "deleteAsync()", e);
            postError(Action.delete, -2);
        }
    }

    public FilterGroup getFilters() {
        return filters;
    }

    public SortManager getSorting() {
        return sorting;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    // sort manager for persistence
    public static class SortManager {

        // sorting data
        protected final ArrayList<Column2> columns = new ArrayList<>();
        protected final ArrayList<SortColumn> sortBy = new ArrayList<>();
        protected final ArrayList<SortColumn> defaultSort = new ArrayList<>();

        /**
         * Every method that reads or writes the lists is synchronized on the manager, so loads,
         * saves and toJson from different threads do not interleave. A null endpoint, a failed
         * response or an exception leaves the sort as it was.
         */
        public synchronized void loadForUser(String endpoint, ArrayList<String> allowed) {
            if (AppLog.isLoggingEnabled()) AppLog.debug("Sorting", String.format("loadAsync(%s)", endpoint));

            try {
                if (endpoint != null) {
                    BackendRequest.Response response = (new BackendRequest()).setUrlParts("setting/userlist", endpoint).execute();

                    if (response.isNotFailed()) {
                        loadFromJson(response.asJson(), allowed);
                    }
                }
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("Sorting", "loadAsync()", e);
            }
        }

        public synchronized void loadFromJson(JSONObject value, ArrayList<String> allowed) {
            try {
                // read column data
                JsonWrapper data = new JsonWrapper(JsonWrapper.getData(value));
                // The columns come from the data part of the response, and the sort lists come
                // from its meta part.
                JSONArray columnData = data.getJsonArray("columns");

                columns.clear();

                for (int i = 0; i < columnData.length(); i++) {
                    JSONObject objectData = columnData.optJSONObject(i);

                    if (objectData != null) {
                        Column2 column = new Column2(objectData);
                        // With allowed set to ["name"], a column named "date" is dropped. A sort
                        // entry for "date" then gets an empty label.
                        if (allowed == null || allowed.contains(column.getName())) columns.add(column);
                    }
                }

                // read sort data
                JsonWrapper meta = new JsonWrapper(JsonWrapper.getMeta(value));

                // get current sort columns
                sortBy.clear();
                // sortBy is cleared before parsing, so an exception in parseList leaves it empty,
                // and getActiveSort then falls back to defaultSort.
                sortBy.addAll(SortColumn.parseList(columns, meta.getJsonArray("sortBy")));

                // get default sort columns
                defaultSort.clear();
                // defaultSort is replaced in the same way. If an earlier step throws, it keeps its
                // previous entries.
                defaultSort.addAll(SortColumn.parseList(columns, meta.getJsonArray("defaultSort")));
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("Sorting", "loadFromJson()", e);
            }
        }

        public synchronized boolean saveForUser(String url) {
            boolean success = false;
            if (AppLog.isLoggingEnabled()) AppLog.debug("Sorting", String.format("saveAsync(%s)", url));

            try {
                // Nothing is sent when the url is null or no sort is set. The result is then
                // false, and applySort does not reload.
                if (url != null && !sortBy.isEmpty()) {
                    JSONArray sort = new JSONArray();

                    for (SortColumn item : sortBy) {
                        sort.put(item.toJsonObject());
                    }

                    // The sort is written with PUT to the setting path with "/sort" appended, as
                    // an array of {name, direction} objects.
                    success = (new BackendRequest()).setUrlParts("setting/userlist", url, "/sort").setJsonArrayBody(sort).put().execute().isNotFailed();
                }
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("Sorting", "saveAsync()", e);
            }

            return success;
        }

        public synchronized void setSortColumns(ArrayList<SortColumn> sortByColumn) {
            sortBy.clear();
            sortBy.addAll(sortByColumn);
        }

        public synchronized JSONObject toJson() throws JSONException {
            JSONArray sortModel = new JSONArray();

            // Each entry becomes {"sort": direction, "colId": name}, which is the shape
            // buildQueryParams sends to the server.
            for (SortColumn item : sortBy) {
                sortModel.put(new JSONObject()
                        .put("sort", item.getDirection())
                        .put("colId", item.toJson()));
            }

            return new JSONObject()
                    .put("sortModel", sortModel);
        }

        public ArrayList<Column2> getColumns() {
            return columns;
        }

        public ArrayList<SortColumn> getActiveSort() {
            // Falls back to the server's default sort while no sort has been set. The list
            // returned is the field itself, so changes to it alter the manager.
            return sortBy.isEmpty() ? defaultSort : sortBy;
        }

        public static class SortDirection {

            /**
             * Only the exact lowercase strings "asc" and "desc" count. Any other value is neither
             * ascending nor descending.
             */
            public static boolean isAscendingValue(String direction) {
                return "asc".equals(direction);
            }

            public static boolean isDescendingValue(String direction) {
                return "desc".equals(direction);
            }
        }

        public static class SortColumn {
            private final String name;
            private final String label;
            private final String direction;

            /**
             * The label is taken from the first column with the same name, or is empty when no
             * column matches.
             */
            protected SortColumn(ArrayList<Column2> columns, JSONObject jsonObject) {
                JsonWrapper data = new JsonWrapper(jsonObject);
                name = data.getString("name");
                direction = data.getString("direction");

                Column2 column = null;

                // Both branches find the same column. The stream form needs API level 24.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    for (Column2 item : columns) {
                        if (matchesColumn(item)) {
                            column = item;
                            break;
                        }
                    }
                } else {
                    column = columns.stream().filter(item -> matchesColumnPrivate(item)).findFirst().orElse(null);
                }

                label = column == null ? "" : column.getLabel();
            }

            public SortColumn(String name, String label, String direction) {
                this.name = name;
                this.label = label;
                this.direction = direction;
            }

            public String getDirection() {
                return direction;
            }

            /**
             * For example, label "Name" with direction "asc" gives "Name" followed by the
             * localized ascending text. An unknown direction gives the bare label.
             */
            public String getDisplayLabel(Context context) {
                String title = label;

                if (SortDirection.isAscendingValue(direction)) {
                    title = String.format("%s %s", label, context.getString(R.string.list_sort_ascending));
                } else if (SortDirection.isDescendingValue(direction)) {
                    title = String.format("%s %s", label, context.getString(R.string.list_sort_descending));
                }

                return title;
            }

            /**
             * Returns only the column name, which toJson of the manager uses as colId and isSameAs
             * compares.
             */
            public String toJson() {
                return name;
            }

            public JSONObject toJsonObject() throws JSONException {
                return new JSONObject()
                        .put("name", name)
                        .put("direction", direction);
            }

            public boolean isAscending() {
                return SortDirection.isAscendingValue(direction);
            }

            public boolean isDescending() {
                return SortDirection.isDescendingValue(direction);
            }

            public boolean matchesColumn(Column2 column) {
                return name.equals(column.getName());
            }

            public boolean isSameAs(SortColumn item) {
                // Two entries are the same only when both name and direction match. The label is
                // ignored.
                return name.equals(item.toJson()) && direction.equals(item.getDirection());
            }

            public boolean hasName(String value) {
                return name.equals(value);
            }

            public String toJsonString() {
                // Builds the same {name, direction} shape as toJsonObject, but by string
                // formatting.
                return String.format("{\"name\": \"%s\", \"direction\": \"%s\"}", name, direction);
            }

            @Override
            public String toString() {
                return String.format("SortColumn{name: %s, label: '%s', direction: %s}", name, label, direction);
            }

            private boolean matchesColumnPrivate(Column2 column) {
                return name.equals(column.getName());
            }

            public static ArrayList<SortColumn> parseList(ArrayList<Column2> columns, JSONArray jsonArray) {
                ArrayList<SortColumn> result = new ArrayList<>();

                // Creates one SortColumn per array entry, in array order, each with its label
                // looked up in the given columns.
                for (int i = 0; i < jsonArray.length(); i++) {
                    result.add(new SortColumn(columns, jsonArray.optJSONObject(i)));
                }

                return result;
            }
        }

        public static class Column2 {
            private final String name;
            private final String label;

            protected Column2(JSONObject data) {
                JsonWrapper json = new JsonWrapper(data);
                name = json.getString("name");
                label = json.getString("label");
            }

            public String getLabel() {
                return label;
            }

            public String getName() {
                return name;
            }

            @Override
            public String toString() {
                return String.format("Column{name: %s, label: '%s'}", name, label);
            }
        }
    }

    public static class FilterGroup {

        // filter data
        private final ArrayList<FilterOption2> options = new ArrayList<>();

        // selected option
        private String selectedKey = "";

        public String getSelectedKey() {
            return selectedKey;
        }

        public void setSelectedKey(String selectedKey) {
            this.selectedKey = selectedKey;
        }

        /**
         * Rebuilds the options from scratch, one per map entry in insertion order, with the
         * entry's value as its label. For options {all, open} and three items of which one matches
         * "open", the counts are 3 and 1.
         */
        public void updateCounts(LinkedHashMap<String, String> filterOptions, String allKey, ArrayList<? extends StringMatcher> matches) {
            options.clear();

            for (Map.Entry<String, String> item : filterOptions.entrySet()) {
                String key = item.getKey();
                int count = 0;

                // The allKey option counts every match. Any other key is counted by matching.
                if (key.equals(allKey)) {
                    // The allKey option takes the size of the list, with hidden items already
                    // removed.
                    count = matches.size();
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    for (StringMatcher match : matches) {
                        if (match.matches(key)) count++;
                    }
                } else {
                    count = (int) matches.stream().filter(match -> matchesKey(key, match)).count();
                }

                options.add(new FilterOption2(key, item.getValue(), count));
                // The selection defaults to allKey only while nothing is selected and allKey is
                // among the options. An earlier selection is kept even when its key is no longer
                // listed.
                if (selectedKey.isEmpty() && key.equals(allKey)) selectedKey = allKey;
            }
        }

        private static boolean matchesKey(String key, StringMatcher match) {
            return match.matches(key);
        }

        public ArrayList<FilterOption2> getOptions() {
            return options;
        }

        public static class FilterOption2 {
            private final String key;
            private final String label;
            private final int count;

            public FilterOption2(String key, String label, int count) {
                this.key = key;
                this.label = label;
                this.count = count;
            }

            public int getCount() {
                return count;
            }

            public String getLabel() {
                return label;
            }

            public String getKey() {
                return key;
            }

            /**
             * True for an option that no item matched. The allKey option is also empty when the
             * list has no items.
             */
            public boolean isEmpty() {
                return count == 0;
            }
        }
    }
}
