/*
 * RecyclerView adapter that renders ListItem rows with an icon and a label in a single layout.
 * Header rows get their own background and no click listener; other rows alternate even and odd
 * backgrounds. The row whose tag equals the tag of the given selected item is marked selected.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import ui.adapter.BaseListAdapter;

public class CustomAdapter extends BaseListAdapter<ListItem> {
    private final boolean showIcons;
    private final ListItem selected;

    public CustomAdapter(BaseListAdapter.OnItemClickListener listener, ArrayList<ListItem> items, boolean showIcons, ListItem selected) {
        super(listener, items);
        this.showIcons = showIcons;
        this.selected = selected;
    }

    @Override
    public CustomAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int layoutType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CustomAdapter.CustomViewHolder(inflater.inflate(R.layout.dialog_custom_item, parent, false));
    }

    protected class CustomViewHolder extends BaseListAdapter<ListItem>.ItemViewHolder {
        ImageView icon;
        TextView label;

        public CustomViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.iv_icon);
            this.label = itemView.findViewById(R.id.tv_text);
        }

        @Override
        public void bind(int position, ListItem item) {
            super.bind(position, item);
            // Header rows are not clickable
            this.itemView.setOnClickListener(item.isHeader() ? null : this);
            // Items without an icon get a fallback drawable; headers never show one.
            this.icon.setImageResource(item.getIconRes() == 0 ? R.drawable.notification_icon : item.getIconRes());
            this.icon.setVisibility(CustomAdapter.this.showIcons && !item.isHeader() ? View.VISIBLE : View.GONE);
            this.label.setText(item.getText());
            // Selection is compared by tag with equals, not by object identity. Without a selected
            // item or tag, the row's selected state is left unchanged.
            if (CustomAdapter.this.selected != null && CustomAdapter.this.selected.getTag() != null) {
                this.itemView.setSelected(CustomAdapter.this.selected.getTag().equals(item.getTag()));
            }
            // Example: position 3 of a normal row gives background_odd, position 4
            // background_even.
            itemView.setBackgroundResource(
                    item.isHeader() ? R.color.background_clicked : position % 2 == 0 ? R.drawable.background_even : R.drawable.background_odd);
        }
    }
}
