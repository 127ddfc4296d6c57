/*
 * Displays search results grouped under category headings and filters them by category with an
 * android.widget.Filter. updateResults copies the full result list into items4 under its lock,
 * remembers the query and category, and runs the filter; selectCategory reruns it only when the
 * category changes. performFiltering copies either every item or only the non-heading items of the
 * chosen type, and publishResults hands that copy to the base adapter. Items that are
 * SearchCategory become headings with a count badge; the rest become clickable rows whose title
 * and minor title color the first occurrence of the query.
 */
package search;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.log.AppLog;

import app.util.GuiUtils;

import ui.adapter.BaseListAdapter;

import com.BuhlData.MeinBuero2.R;

import search2.SearchResults;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseListAdapter<SearchResults.SearchItem> {

    // private fields
    private final ArrayList<SearchResults.SearchItem> items4;
    /**
     * "all" means no category restriction, and it is the only value that keeps headings in the
     * filtered list.
     */
    private String selectedCategory = "all";
    /**
     * Read by every result row when binding, to color the matching part of its titles.
     */
    private String searchQuery = "";
    private final CategoryFilter categoryFilter;

    // public constructor
    public SearchResultAdapter(@NonNull BaseListAdapter.OnItemClickListener listener) {
        super(listener);

        this.items4 = new ArrayList<SearchResults.SearchItem>();
        this.categoryFilter = new CategoryFilter();
    }

    // public methods
    public void updateResults(String category, SearchResults searchResults) {
        // Locked because performFiltering reads items4 on the Filter's worker thread.
        synchronized (this.items4) {
            this.items4.clear();
            this.items4.addAll(searchResults.getItems());
        }

        // With fewer than three categories the requested category is ignored; for example, two
        // categories always show "all".
        this.selectedCategory = searchResults.getCategories().size() < 3 ? "all" : category;

        // Set before filtering starts so rows bound from the new list highlight the new query.
        this.searchQuery = searchResults.getQuery();

        // Filtering is asynchronous: performFiltering runs on a worker thread and publishResults
        // later on the UI thread, so the visible list changes after this call returns.
        categoryFilter.filter(selectedCategory);
    }

    public void selectCategory(@NonNull String filter) {
        // Selecting the current category again does nothing; only updateResults forces a refilter
        // with the same category.
        if (!this.selectedCategory.equals(filter)) {
            selectedCategory = filter;
            categoryFilter.filter(this.selectedCategory);
        }
    }

    private void showFilteredItems(ArrayList<SearchResults.SearchItem> items) {
        super.replaceItemList(items);
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        ItemViewHolder holder;
        // View type 0 comes from getItemViewType for SearchCategory items; every other type
        // inflates a result row.
        if (viewType == 0) {
            // new instance of CategoryViewHolder containing views for the category heading
            holder = new CategoryViewHolder(inflater.inflate(R.layout.search_result_category, parent, false));
        } else {
            // new instance of ResultViewHolder containing views for the result item
            holder = new ResultViewHolder(inflater.inflate(R.layout.search_result_item, parent, false));
        }

        return holder;
    }

    // BaseListAdapter methods
    @Override
    public int getItemViewType(int position) {
        // SearchCategory is a SearchItem subtype, so headings and results share one list and are
        // told apart here.
        return (this.items.get(position) instanceof SearchResults.SearchCategory) ? 0 : 1;
    }

    //
    // inner class CategoryFilter
    //
    public class CategoryFilter extends Filter {

        // Filter implemented methods
        @Override
        @NonNull
        protected FilterResults performFiltering(CharSequence filterString) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug("CategoryFilter", "performFiltering()");
            }

            // A null constraint is treated like an empty filter string rather than throwing.
            String filter = (filterString != null) ? filterString.toString() : "";

            // Filtering
            ArrayList<SearchResults.SearchItem> filteredItems;

            synchronized (SearchResultAdapter.this.items4) {
                // Sized to the full list because "all" copies every entry.
                filteredItems = new ArrayList<SearchResults.SearchItem>(SearchResultAdapter.this.items4.size());

                if ("all".equals(filter)) {
                    filteredItems.addAll(SearchResultAdapter.this.items4);
                } else {
                    for (SearchResults.SearchItem entry : SearchResultAdapter.this.items4) {
                        // Headings are dropped for a specific type, so filtering to one category
                        // shows only its results, without its heading.
                        if (entry.getType().equals(filter) && !(entry instanceof SearchResults.SearchCategory)) {
                            filteredItems.add(entry);
                        }
                    }
                }
            }

            final FilterResults results = new FilterResults();
            // The filtered list is a new copy, so later changes to items4 do not alter what is
            // shown.
            results.values = filteredItems;
            results.count = filteredItems.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, @NonNull FilterResults results) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug("CategoryFilter", "publishResults()");
            }

            // The cast matches the ArrayList that performFiltering always stores in values.
            showFilteredItems((ArrayList<SearchResults.SearchItem>) results.values);
        }
    }

    //
    // inner class CategoryViewHolder
    //
    private class CategoryViewHolder extends ItemViewHolder {

        // fields
        protected int topPadding;
        protected int bottomPadding;

        protected TextView titleView;
        protected TextView badgeView;

        // constructor
        public CategoryViewHolder(@NonNull View view) {
            super(view);

            // Computed once per holder in pixels; every heading gets the 8 dp bottom padding, and
            // all but the heading at position 0 get the 16 dp top padding so the list starts
            // flush.
            this.topPadding = (int) GuiUtils.dpToPx(getContext(), 16.0F);
            this.bottomPadding = (int) GuiUtils.dpToPx(getContext(), 8.0F);

            this.titleView = view.findViewById(R.id.tv_title);
            this.badgeView = view.findViewById(R.id.tv_badge);
        }

        // ItemViewHolder methods
        @Override
        public void bind(int position, final SearchResults.SearchItem item) {
            super.bind(position, item);

            // define padding of item view
            itemView.setPadding(0, (position == 0) ? 0 : topPadding, 0, bottomPadding);

            // set values into the item views
            final SearchResults.SearchCategory category = (SearchResults.SearchCategory) item;

            // The cast holds because this holder is only created for view type 0, which
            // getItemViewType assigns to SearchCategory items.
            titleView.setText(category.getDisplayName(getContext()));
            badgeView.setText(String.valueOf(category.getCount()));
        }
    }

    //
    // inner class ResultViewHolder
    //
    private class ResultViewHolder extends ClickableViewHolder {

        // fields
        protected ImageView iconView;
        protected TextView titleView;
        protected TextView minorTitleView;
        protected TextView dataView;
        protected TextView minorDataView;

        protected ForegroundColorSpan highlightSpan;

        // constructor
        public ResultViewHolder(@NonNull View view) {
            super(view);

            // One span per holder, reused for both the title and the minor title.
            this.highlightSpan = new ForegroundColorSpan(resolveColor(R.color.primary));

            this.iconView = view.findViewById(R.id.iv_icon);
            this.titleView = view.findViewById(R.id.tv_title);
            this.minorTitleView = view.findViewById(R.id.tv_minor_title);
            this.dataView = view.findViewById(R.id.tv_data);
            this.minorDataView = view.findViewById(R.id.tv_minor_data);
        }

        // private supporting methods
        private SpannableString highlight(ForegroundColorSpan span, String substring, String mainString) {
            SpannableString spannableString = new SpannableString(mainString);

            // Only the first, case-sensitive occurrence is marked: query "an" in "Banane" colors
            // indices 1 to 3, while "AN" would color nothing.
            int startIndex = mainString.indexOf(substring);
            if (startIndex >= 0) {
                // Exclusive on both ends, so the span does not grow if text is inserted at its
                // edges.
                spannableString.setSpan(span, startIndex, startIndex + substring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return spannableString;
        }

        // ItemViewHolder methods
        @Override
        public void bind(int position, final SearchResults.SearchItem item) {
            super.bind(position, item);

            // set values into the item views
            iconView.setImageResource(item.getTypeIcon());

            // The query is the adapter's searchQuery from the last updateResults, not a per-item
            // value.
            titleView.setText(highlight(this.highlightSpan, searchQuery, item.getTitle()));
            minorTitleView.setText(highlight(this.highlightSpan, searchQuery, item.getTitleMinor()));
            dataView.setText(item.getData());
            minorDataView.setText(item.getDataMinor());
        }
    }
}
