/*
 * Base RecyclerView adapter for the navigation lists, keeping one item list in which a null entry
 * marks a margin row. An item without a deep link is a category header, and any other item is an
 * entry. Subclasses choose the entry layout and holder and may add a trailing margin row. Holders
 * are inner classes that read the adapter's items, selected key and listener directly, and entry
 * clicks are reported back with the adapter position.
 */
package app.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLog;
import app.navigation2.NavigationItem;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

public abstract class NavigationItemAdapter extends RecyclerView.Adapter<NavigationItemAdapter.NavigationViewHolder>
{

    public interface ItemClickListener {
        void onItemClick(View view, int index, NavigationItem item);
    }

    /**
     * View type codes returned by getItemViewType and mapped to layouts and holders in
     * onCreateViewHolder.
     */
    private static final int ITEM_VIEW_TYPE_MARGIN = 0;
    private static final int ITEM_VIEW_TYPE_CATEGORY = 1;
    private static final int ITEM_VIEW_TYPE_ENTRY = 2;
    
    protected final ArrayList<NavigationItem> items;
    protected String selectedKey;
    protected ItemClickListener listener;

    public NavigationItemAdapter(ItemClickListener listener)
    {
        this.listener = listener;
        items = new ArrayList<>();
        // Starting key used until setItems or setSelectedKey replaces it.
        selectedKey = "-empty-";
        // hasTrailingSpacer is called from the constructor, so an override runs before the
        // subclass's own fields are initialised and must not depend on them.
        if (hasTrailingSpacer()) items.add(null); // placeholder for trailing margin
    }

    @Override
    public int getItemViewType(int position) {
        NavigationItem item = items.get(position);
        if (item == null) return ITEM_VIEW_TYPE_MARGIN;
        return item.hasNoDeepLink() ? ITEM_VIEW_TYPE_CATEGORY : ITEM_VIEW_TYPE_ENTRY;
    }

    @Override
    public void onBindViewHolder(NavigationViewHolder holder, int position)
    {
        try {
            // Errors while binding are logged and swallowed, so a failing row is left partly or
            // not bound instead of ending the app.
            holder.bind(position, items.get(position));
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("NavigationItemAdapter", "onBindViewHolder()", e);
        }
    }

    @Override
    public NavigationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM_VIEW_TYPE_CATEGORY : return createCategoryViewHolder(inflater.inflate(getCategoryLayout(), parent, false));
            case ITEM_VIEW_TYPE_ENTRY : return createItemViewHolder(inflater.inflate(getItemLayout(), parent, false));
            // Any unknown type falls back to the margin layout and holder, whose bind does
            // nothing.
            default : return createMarginViewHolder(inflater.inflate(getMarginLayout(), parent, false));
        }
    }

    /**
     * key must be non-null. Only rows matching the old or the new key are rebound: switching from
     * "a" to "b" refreshes the rows for "a" and "b" and leaves the rest alone, and passing the
     * current key again does nothing. Null margin placeholders are skipped.
     */
    public void setSelectedKey(String key)
    {
        if (!key.equals(selectedKey)) {
            String previousSelectedKey = selectedKey;
            selectedKey = key;
            for (int i = 0; i < items.size(); i++) {
                NavigationItem item = items.get(i);
                if (item != null && (item.matchesDeepLink(previousSelectedKey) || item.matchesDeepLink(key))) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Copies the given items into the adapter's own list, then re-adds the null placeholder when
     * the subclass wants one, so the margin row stays last. A full refresh follows, so no per-row
     * selection update is needed here.
     */
    public void setItems(String selectedKey, ArrayList<NavigationItem> items)
    {
        this.selectedKey = selectedKey;
        this.items.clear();
        this.items.addAll(items);
        if (hasTrailingSpacer()) this.items.add(null); // placeholder for trailing margin
        notifyDataSetChanged();
    }

    protected boolean hasTrailingSpacer() {
        return false;
    }

    protected int getMarginLayout() { 
        return R.layout.navigation_list_margin;
    }

    protected int getCategoryLayout() { 
        return R.layout.navigation_list_category;
    }

    protected abstract int getItemLayout();

    @Override
    public int getItemCount() { 
        return items.size();
    }

    protected NavigationViewHolder createMarginViewHolder(View contentView) { 
        return new PlainViewHolder(contentView);
    }

    protected NavigationViewHolder createCategoryViewHolder(View contentView) { 
        return new TitleViewHolder(contentView);
    }

    protected abstract NavigationViewHolder createItemViewHolder(View contentView);

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public abstract class NavigationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public NavigationViewHolder(View contentView) { 
            super(contentView);
        }

        public void bind(int position, NavigationItem item) { }

        protected Context getContext() {
            return itemView.getContext();
        }

        protected ColorStateList getColorStateList(int id) { 
            return GuiUtils.getColorStateList(getContext(), id);
        }

        protected int getColor(int id) { 
            return GuiUtils.getColor(getContext(), id);
        }

        @Override
        public void onClick(View view)
        {
            // The position is NO_POSITION while the adapter has pending changes. Such clicks are
            // dropped, as are clicks while no listener is set.
            int position = getAbsoluteAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(view, position, items.get(position));
            }
        }
    }

    public class PlainViewHolder extends NavigationViewHolder
    {
        public PlainViewHolder(View contentView) { 
            super(contentView);
        }
    }

    /**
     * Category header row. Its bind expects a non-null item, which holds because null entries get
     * the margin type.
     */
    public class TitleViewHolder extends NavigationViewHolder
    {
        protected final TextView titleView;

        public TitleViewHolder(View contentView)
        {
            super(contentView);
            titleView = contentView.findViewById(R.id.tv_title);
        }

        @Override
        public void bind(int position, NavigationItem item)
        {
            super.bind(position, item);
            titleView.setText(item.getTitleRes());
        }
    }

    public class IconViewHolder extends TitleViewHolder
    {
        protected final ImageView iconView;
        protected final ImageView nextView;

        public IconViewHolder(View contentView)
        {
            super(contentView);
            // Only icon rows register the click handler, so margin and category rows never report
            // clicks.
            contentView.setOnClickListener(this);
            iconView = contentView.findViewById(R.id.iv_icon);
            nextView = contentView.findViewById(R.id.iv_next);
        }
    }

}
