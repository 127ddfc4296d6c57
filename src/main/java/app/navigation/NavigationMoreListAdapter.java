/*
 * Drives the "more" navigation list, which has two modes switched by setExpanded. When collapsed,
 * entries act as navigation targets and the selection is shown. When expanded, each accessible
 * entry shows whether its deep link is among the favorites given to setFavorites. Changing the
 * mode always triggers a full rebind so every visible row picks up the new state.
 */
package app.navigation;

import android.view.View;

import app.navigation2.NavigationItem;
import app.navigation2.NavigationItemBase;
import app.navigation3.PermissionHelper;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

public class NavigationMoreListAdapter extends NavigationItemAdapter
{

    private boolean expanded = false;
    /**
     * Deep links of the current favorites, matched against each item's deep link while expanded.
     */
    private final ArrayList<String> favoriteKeys = new ArrayList<>();

    public NavigationMoreListAdapter(ItemClickListener listener)
    {
        super(listener);
    }

    public void setExpanded(boolean value) {

        if (expanded != value) {
            expanded = value;
            notifyDataSetChanged();
        }
    }

    /**
     * Null array slots are skipped. A refresh is only needed while expanded, because collapsed
     * rows never look at the favorites. The list is still updated either way, so a later
     * setExpanded(true) shows it.
     */
    public void setFavorites(NavigationItem[] items) {

        favoriteKeys.clear();

        for (NavigationItemBase item : items) {
            if (item != null) favoriteKeys.add(item.getDeepLink());
        }

        if (expanded) notifyDataSetChanged();
    }

    @Override
    protected boolean hasTrailingSpacer() {
        return true;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.navigation_more_list_item;
    }

    @Override
    protected NavigationViewHolder createItemViewHolder(View contentView) { 
        return new MoreItemViewHolder(contentView);
    }

    public class MoreItemViewHolder extends IconViewHolder
    {
        public MoreItemViewHolder(View contentView)
        {
            super(contentView);
        }

        @Override
        public void bind(int position, NavigationItem item)
        {
            final boolean hasAccess = PermissionHelper.checkAccessQuick(item.getDeepLink(), item.getLabel());
            int nextIconId = R.drawable.ic_next;
            int textColor = R.color.menu_text;
            boolean enabled = true;
            float alpha = 1f;
            int iconColor = R.color.menu_icon;
            int nextIconColor = R.color.menu_icon_next;
            int nextIconPadding = 0;

            // Cases are checked in order. Without access, the row is dimmed to half alpha with a
            // lock icon and is enabled only while collapsed. Collapsed rows show the next arrow
            // with 8dp padding. Expanded favorites are disabled and dimmed with the favorite-set
            // icon. Other expanded rows stay enabled with the favorite-add icon. Both expanded
            // cases keep zero padding, and text stays in the normal color unless access is
            // missing.
            if (!hasAccess) {
                nextIconId = R.drawable.ic_lock_closed;
                iconColor = R.color.menu_icon_disabled;
                textColor = R.color.menu_text_disabled;
                nextIconPadding = (int)GuiUtils.dpToPx(getContext(), 4);
                enabled = !expanded;
                alpha = 0.5f;
            } else if (!expanded) {
                nextIconId = R.drawable.ic_next;
                nextIconPadding = (int)GuiUtils.dpToPx(getContext(), 8);
            } else if (favoriteKeys.contains(item.getDeepLink())) {
                enabled = false;
                alpha = 0.5f;
                nextIconId = R.drawable.ic_menu_favorite_set;
                nextIconColor = R.color.menu_icon;
            } else {
                enabled = true;
                alpha = 1f;
                nextIconId = R.drawable.ic_menu_favorite_add;
                nextIconColor = R.color.menu_icon;
            }

            // In expanded mode no row is shown as selected, not even the one matching selectedKey.
            itemView.setSelected(item.matchesDeepLink(selectedKey) && !expanded);
            itemView.setEnabled(enabled);
            itemView.setAlpha(alpha);
            iconView.setImageResource(item.getIcon());
            iconView.setImageTintList(getColorStateList(iconColor));
            titleView.setText(item.getTitleRes());
            titleView.setTextColor(getColor(textColor));
            nextView.setImageResource(nextIconId);
            nextView.setPadding(0, nextIconPadding, 0, nextIconPadding);
            nextView.setImageTintList(getColorStateList(nextIconColor));
        }
    }

}
