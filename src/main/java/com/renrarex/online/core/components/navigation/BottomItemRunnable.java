/*
 * Holds the arguments of one NavigationBottomLayout.bindIcon call so that the call can run later
 * wherever a Runnable is accepted. The constructor stores all ten values in public final fields,
 * and run forwards them unchanged and in the same order to the static bindIcon. Since no field can
 * be reassigned, every run repeats exactly the same bind.
 */
package com.renrarex.online.core.components.navigation;

import android.view.View;
import android.widget.ImageView;

import app.navigation2.NavigationItem;
import app.navigation2.NavigationItemGroup;

public final class BottomItemRunnable implements Runnable {
	public final NavigationBottomLayout layout;
	public final int position;
	public final ImageView imageView;
	public final boolean highlighted;
	public final NavigationItem item;
	public final View.OnClickListener clickListener;
	public final View.OnLongClickListener longClickListener;
	public final NavigationItemGroup callback;
	public final boolean animated;
	public final long delay;

	public BottomItemRunnable(
			NavigationBottomLayout layout,
			int position,
			ImageView imageView,
			boolean highlighted,
			NavigationItem item,
			View.OnClickListener clickListener,
			View.OnLongClickListener longClickListener,
			NavigationItemGroup callback,
			boolean animated,
			long delay
	) {
		this.layout = layout;
		this.position = position;
		this.imageView = imageView;
		this.highlighted = highlighted;
		this.item = item;
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
		this.callback = callback;
		this.animated = animated;
		this.delay = delay;
	}

	@Override
	public final void run() {
		// bindIcon is static, so the layout goes in explicitly as the first argument; the other
		// nine values follow in constructor order, and a change to that signature must be mirrored
		// in both places.
		NavigationBottomLayout.bindIcon(this.layout, this.position, this.imageView,
													this.highlighted, this.item, this.clickListener,
													this.longClickListener, this.callback, this.animated, this.delay);
	}
}
