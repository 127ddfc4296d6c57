/*
 * Shows search categories as a selectable filter list and tracks the active one by index.
 * selectCategory finds the filter's index, replaces the items with the given categories, refreshes
 * the list and returns either the filter or "all" when nothing matches. Each view holder then
 * compares its position with that index to pick the selected state, text color and badge tint.
 */
package search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ui.adapter.BaseListAdapter;

import com.BuhlData.MeinBuero2.R;

import search2.SearchResults;

import java.util.ArrayList;

public class CategoryFilterAdapter extends BaseListAdapter<SearchResults.SearchCategory> {

    // public constructor
    public CategoryFilterAdapter(@NonNull OnItemClickListener listener) {
        super(listener);

        selectionEnabled = true;
    }

    // public methods
    public String selectCategory(String filter, ArrayList<SearchResults.SearchCategory> categories) {
        // Reset first so a filter with no match leaves no row active; with duplicate categories
        // the first match wins.
        selectedPosition = -1;
        for (int i=0; i < categories.size(); i++) {
            if (filter.equals(categories.get(i).getCategory())) {
                selectedPosition = i;
                break;
            }
        }

        // For a filter "x" that no category carries, selectedPosition stays -1 and "all" is
        // returned.
        String current = "all";
        if (this.selectedPosition != -1) {
            current = filter;
        }

        // The index was computed on the same list that now replaces the items, so it points at the
        // matching row.
        this.items.clear();
        this.items.addAll(categories);

        notifyDataSetChanged();

        return current;
    }

    // BaseListAdapter methods
    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_filter_category, parent, false));
    }

    //
    // inner class FilterViewHolder
    //
    private class FilterViewHolder extends ClickableViewHolder {

        // fields
        protected TextView titleView;
        protected TextView badgeView;

        // constructor
        public FilterViewHolder(@NonNull View view) {
            super(view);

            titleView = view.findViewById(R.id.tv_title);
            badgeView = view.findViewById(R.id.tv_badge);
        }

        // ItemViewHolder methods
        @Override
        public void bind(int position, SearchResults.SearchCategory category) {
            super.bind(position, category);
            // Selection is decided by position alone, so a rebind after selectCategory is what
            // moves the highlight.
            boolean active = (position == selectedPosition);

            itemView.setSelected(active);

            titleView.setText(category.getDisplayName(getContext()));
            titleView.setTextColor(resolveColor(active ? R.color.search_filter_text_active : R.color.search_filter_text));
            badgeView.setText(String.valueOf(category.getCount()));
            badgeView.setBackgroundTintList(resolveColorStateList(active ? R.color.primary : R.color.search_badge_background));
        }
    }
}
