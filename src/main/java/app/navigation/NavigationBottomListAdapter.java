/*
 * Supplies the bottom navigation list, using the base adapter's row types plus a trailing margin
 * row, with entry rows drawn by BottomItemViewHolder. Each bind picks the icon, text and
 * trailing-icon styling from the user's access and from whether the row matches the selected key.
 */
package app.navigation;

import android.view.View;

import app.navigation2.NavigationItem;
import app.navigation3.PermissionHelper;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

public class NavigationBottomListAdapter extends NavigationItemAdapter
{

	public NavigationBottomListAdapter(ItemClickListener listener)
	{
		super(listener);
	}

    /**
     * Returning true makes the base adapter append a null placeholder after the items, which it
     * renders as the margin row.
     */
    @Override
    protected boolean hasTrailingSpacer() {
        return true;
    }

    @Override
	protected int getItemLayout() {
		return R.layout.navigation_bottom_list_item;
	}

	@Override
	protected NavigationViewHolder createItemViewHolder(View contentView) { 
		return new BottomItemViewHolder(contentView);
	}

	public class BottomItemViewHolder extends IconViewHolder
	{
		public BottomItemViewHolder(View contentView)
		{
			super(contentView);
		}

		@Override
		public void bind(int position, NavigationItem item)
		{
			// Three cases are checked in order. Without access, the row shows the lock icon in
			// disabled colors with 4dp padding. The selected entry uses the primary color
			// throughout with 8dp padding. Any other entry uses the normal menu colors. The access
			// check comes first, so a locked entry keeps disabled colors even when it matches the
			// selected key.
			final boolean hasAccess = PermissionHelper.checkAccessQuick(item.getDeepLink(), item.getLabel());
			int nextIconId = R.drawable.ic_next;
			int iconColor = R.color.menu_icon_disabled;
			int textColor = R.color.menu_text_disabled;
			int nextIconColor = R.color.primary;
			int nextIconPadding = 0;

			if (!hasAccess) {
				nextIconId = R.drawable.ic_lock_closed;
				textColor = R.color.menu_text_disabled;
				iconColor = R.color.menu_icon_disabled;
				nextIconColor = R.color.menu_icon_disabled;
				nextIconPadding = (int)GuiUtils.dpToPx(getContext(), 4);
			} else if (item.matchesDeepLink(selectedKey)) {
				textColor = R.color.primary;
				iconColor = R.color.primary;
				nextIconColor = R.color.primary;
				nextIconPadding = (int)GuiUtils.dpToPx(getContext(), 8);
			} else {
				textColor = R.color.menu_text;
				iconColor = R.color.menu_icon;
				nextIconColor = R.color.menu_icon_next;
				nextIconPadding = (int)GuiUtils.dpToPx(getContext(), 8);
			}

			// The selected state is set from the key independently of access, so a locked row
			// matching the key is still marked selected.
			itemView.setSelected(item.matchesDeepLink(selectedKey));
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
