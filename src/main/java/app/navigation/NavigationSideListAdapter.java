/*
 * Drives the side navigation list, adding a list-wide enabled flag on top of the per-item access
 * check. Each bind first styles an entry by access. When the list is disabled, it then forces
 * disabled colors and half alpha on every entry. No trailing margin row is added, since
 * hasTrailingSpacer keeps the base default.
 */
package app.navigation;

import android.view.View;

import app.navigation2.NavigationItem;
import app.navigation3.PermissionHelper;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

public class NavigationSideListAdapter extends NavigationItemAdapter
{

    /**
     * Applies to every entry row. Changing it rebinds the whole list so all rows switch at once.
     */
    private boolean enabled = true;

    public NavigationSideListAdapter(ItemClickListener listener)
    {
        super(listener);
    }

    public void setEnabled(boolean value) {

        if (value != enabled) {
            enabled = value;
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.navigation_side_list_item;
    }

    @Override
    protected NavigationViewHolder createItemViewHolder(View contentView) { 
        return new SideItemViewHolder(contentView);
    }

    public class SideItemViewHolder extends IconViewHolder
    {
        public SideItemViewHolder(View contentView)
        {
            super(contentView);
        }

        @Override
        public void bind(int position, NavigationItem item)
        {
            final boolean hasAccess = PermissionHelper.checkAccessQuick(item.getDeepLink(), item.getLabel());
            int nextIconId = R.drawable.ic_next;
            int textColor = R.color.menu_text_disabled;
            float alpha = 0.5f;
            int iconColor = R.color.menu_icon_disabled;
            int nextIconColor = R.color.menu_icon_disabled;
            int nextIconPadding = 0;

            if (hasAccess) {
                textColor = R.color.menu_text;
                iconColor = R.color.menu_icon;
                nextIconColor = R.color.menu_icon_next;
                nextIconPadding = (int)GuiUtils.dpToPx(getContext(), 8);
                alpha = 1f;
            } else {
                nextIconId = R.drawable.ic_lock_closed;
                nextIconPadding = (int)GuiUtils.dpToPx(getContext(), 4);
                textColor = R.color.menu_text_disabled;
                iconColor = R.color.menu_icon_disabled;
                nextIconColor = R.color.menu_icon_disabled;
                alpha = 0.5f;
            }

            // Runs after the access styling and overrides only colors and alpha. While the list is
            // disabled, a locked entry keeps its lock icon and 4dp padding, and an accessible one
            // keeps the next arrow and 8dp padding.
            if (!enabled) {
                iconColor = R.color.menu_icon_disabled;
                textColor = R.color.menu_text_disabled;
                alpha = 0.5f;
                nextIconColor = R.color.menu_icon_disabled;
            }

            // The view's enabled state follows only the list flag, not access, so a locked entry
            // stays clickable while the list is enabled.
            itemView.setEnabled(enabled);
            itemView.setSelected(item.matchesDeepLink(selectedKey));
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
