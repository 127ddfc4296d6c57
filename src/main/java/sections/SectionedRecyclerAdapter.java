/*
 * Flattens a list of sections into RecyclerView rows, a header row for each section followed by
 * one row per child. The rows table maps each adapter position to a pair of section index and
 * child index (-1 for the header), and view type, binding and count all read that table.
 * Subclasses create and bind the two kinds of holders; this class chooses between them by view
 * type and casts the holder. The table is rebuilt in the constructor and by the observer
 * registered there whenever a whole-set change is notified, which notifyDataChanged does after
 * swapping the sections.
 */
package sections;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter for a list in sections: each section shows a header row followed by one
 * row for each of its child items.
 */
public abstract class SectionedRecyclerAdapter<S extends SectionWithChildren<C>, C,
        SVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both values are handed on unchanged to onCreateHeaderViewHolder and onCreateItemViewHolder,
     * so subclasses always receive 0 for headers and 1 for items.
     */
    protected static final int VIEW_TYPE_SECTION = 0;
    protected static final int VIEW_TYPE_ITEM = 1;

    protected final Context context;
    /**
     * Never null, because the constructor and notifyDataChanged both turn null into an empty list.
     * The caller's list is kept by reference, so edits to it only reach the rows after the next
     * rebuild.
     */
    private List<S> sections;
    /** For each row: its section and its index in the section (-1 for the header). */
    private final List<int[]> rows = new ArrayList<>();

    public SectionedRecyclerAdapter(Context context, List<S> sections) {
        this.context = context;
        this.sections = sections == null ? new ArrayList<>() : sections;
        // The table is built before the observer exists, so getItemCount is correct from the first
        // layout.
        buildRows();
        // Only the whole-set change rebuilds the table. Item and range notifications leave it as
        // it is.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                buildRows();
            }
        });
    }

    /**
     * Example: two sections, the first with 2 children and the second with none, give [0,-1],
     * [0,0], [0,1], [1,-1], so the count is 4. A section with a null child list still gets its
     * header row.
     */
    private void buildRows() {
        rows.clear();
        for (int s = 0; s < sections.size(); s++) {
            rows.add(new int[]{s, -1});
            List<C> children = sections.get(s).getChildItems();
            int count = children == null ? 0 : children.size();
            for (int c = 0; c < count; c++) {
                rows.add(new int[]{s, c});
            }
        }
    }

    /**
     * The registered observer rebuilds the rows inside notifyDataSetChanged, before the next
     * layout asks for counts and binds.
     */
    public void notifyDataChanged(List<S> sections) {
        this.sections = sections == null ? new ArrayList<>() : sections;
        notifyDataSetChanged();
    }

    public List<S> getSections() {
        return sections;
    }

    public abstract SVH onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract CVH onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(SVH holder, int sectionPosition, S section);

    public abstract void onBindItemViewHolder(CVH holder, int sectionPosition, int itemPosition, C item);

    /**
     * position must lie in 0..getItemCount()-1.
     */
    public boolean isSectionHeader(int position) {
        return rows.get(position)[1] < 0;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == VIEW_TYPE_SECTION ? onCreateHeaderViewHolder(parent, viewType)
                : onCreateItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked casts below hold only because getItemViewType sends header rows to
        // onCreateHeaderViewHolder and child rows to onCreateItemViewHolder.
        int[] row = rows.get(position);
        S section = sections.get(row[0]);
        if (row[1] < 0) {
            onBindHeaderViewHolder((SVH) holder, row[0], section);
        } else {
            // The child is read fresh from the section, so its list must not have shrunk since the
            // last rebuild.
            onBindItemViewHolder((CVH) holder, row[0], row[1], section.getChildItems().get(row[1]));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
