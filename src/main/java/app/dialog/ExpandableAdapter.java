/*
 * Adapter for an ExpandableListView built from a map of group title to child ListItems. Group
 * titles are captured once in the map's iteration order, which for LinkedHashMap is insertion
 * order. Children are looked up through the title at their group position. Each child row shows
 * the item's icon and text and carries its tag as the view tag.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final LinkedHashMap<String, ArrayList<ListItem>> groups;
    private final ArrayList<String> groupTitles;

    public ExpandableAdapter(Context context, LinkedHashMap<String, ArrayList<ListItem>> groups) {
        this.groups = groups;
        // Snapshot of the keys: titles added to the map later are not shown.
        this.groupTitles = new ArrayList<>(groups.keySet());
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // requireNonNull throws if the title has no list in the map, instead of failing later on a
        // null list.
        return Objects.requireNonNull(groups.get(groupTitles.get(groupPosition))).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, matching hasStableIds returning false.
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ListItem item = (ListItem) getChild(groupPosition, childPosition);
        String listText = item.text;
        int iconRes = item.getIconRes();

        // A recycled view is reused and only its text, icon and tag are replaced.
        if (view == null) {
            view = inflater.inflate(R.layout.exp_list_item, null);
        }

        TextView tv = view.findViewById(R.id.expandedListItem);

        ImageView iv = view.findViewById(R.id.expandedListIcon);
        iv.setImageResource(iconRes);

        // The tag lets a click handler identify the item from the clicked view alone.
        view.setTag(item.getTag());
        tv.setText(listText);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return Objects.requireNonNull(groups.get(groupTitles.get(groupPosition))).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        String listTitle = (String) getGroup(groupPosition);

        if (view == null) {
            view = inflater.inflate(R.layout.exp_list_group, null);
        }

        TextView tv = view.findViewById(R.id.listTitle);
        tv.setText(listTitle);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
