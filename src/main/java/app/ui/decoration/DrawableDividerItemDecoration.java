/*
 * Adds a divider after each RecyclerView item, chosen by the view type of the following adapter
 * item, which indexes the drawables array. getItemOffsets reserves the divider's intrinsic height
 * below each item in vertical lists, or its intrinsic width to the right in horizontal ones.
 * onDraw then paints the drawable into that reserved space. Both go through getItemDrawable, so
 * offsets and drawing follow the same rule for which items get a divider.
 */
package app.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.GuiUtils;

public class DrawableDividerItemDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Reused for every child to receive its decorated bounds while drawing.
	 */
	private final Rect bounds = new Rect();
	private int orientation;
	/**
	 * A negative value turns the skip rule off; the constructors without this argument pass -1.
	 */
	protected int skipViewType;
	/**
	 * Indexed by view type; a null slot means no divider for that type.
	 */
	protected Drawable[] drawables;


	public DrawableDividerItemDecoration(Context context, int[] drawables) {
		this(context, RecyclerView.VERTICAL, drawables, -1);
	}

	public DrawableDividerItemDecoration(Context context, int[] drawables, int skipViewType) {
		this(context, RecyclerView.VERTICAL, drawables, skipViewType);
	}

	public DrawableDividerItemDecoration(Context context, int orientation, int[] drawables, int skipViewType) {
		this.setOrientation(orientation);
		this.loadDrawables(context, drawables);
		this.setSkipViewType(skipViewType);
	}

	private void drawVertical(Canvas c, RecyclerView parent) {
		c.save();
		int top;
		int bottom;
		if (parent.getClipToPadding()) {
			top = parent.getPaddingTop();
			bottom = parent.getHeight() - parent.getPaddingBottom();
			// Clipping keeps dividers out of the padding area when the list clips to its padding.
			c.clipRect(parent.getPaddingLeft(), top,
					parent.getWidth() - parent.getPaddingRight(), bottom);
		} else {
			top = 0;
			bottom = parent.getHeight();
		}
		final int childCount = parent.getChildCount();
		final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final Drawable drawable = getItemDrawable(parent, child);
			if (drawable != null) {
				if (layoutManager != null) {
					// onDraw returns before drawing when there is no layout manager, so bounds is
					// filled here for the current child.
					layoutManager.getDecoratedBoundsWithMargins(child, bounds);
				}
				// Decorated bounds include the offset reserved in getItemOffsets, so the divider's
				// right edge sits on the decorated right edge and fills that offset. Adding the
				// translation keeps the divider with the child during animations.
				final int right = bounds.right + Math.round(child.getTranslationX());
				final int left = right - drawable.getIntrinsicWidth();
				drawable.setBounds(left, top, right, bottom);
				drawable.draw(c);
			}
		}
		c.restore();
	}

	private void drawHorizontal(Canvas c, RecyclerView parent) {
		c.save();
		final int left;
		final int right;
		if (parent.getClipToPadding()) {
			left = parent.getPaddingLeft();
			right = parent.getWidth() - parent.getPaddingRight();
			c.clipRect(left, parent.getPaddingTop(), right,
					parent.getHeight() - parent.getPaddingBottom());
		} else {
			left = 0;
			right = parent.getWidth();
		}
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final Drawable drawable = getItemDrawable(parent, child);
			if (drawable != null) {
				parent.getDecoratedBoundsWithMargins(child, bounds);
				// The divider ends at the decorated bottom, filling the height reserved by
				// getItemOffsets, and follows the child's vertical translation.
				final int bottom = bounds.bottom + Math.round(child.getTranslationY());
				final int top = bottom - drawable.getIntrinsicHeight();
				drawable.setBounds(left, top, right, bottom);
				drawable.draw(c);
			}
		}
		c.restore();
	}

	private Drawable getItemDrawable(RecyclerView parent, View view) {
		// Looks one position ahead: the divider after item n depends on the type of item n + 1.
		// The last item gets none, because its next position equals the item count.
		final int position = parent.getChildAdapterPosition(view) + 1;
		boolean draw = true;
		if (parent.getAdapter() != null && position >= 0 && position < parent.getAdapter().getItemCount()) {
			final int itemViewType = parent.getAdapter().getItemViewType(position);

			// Drops the divider when the current item has skipViewType and the next item has
			// another type. The rule is not applied when the next item is the last one.
			if (skipViewType >= 0 && position > 0 && position < (parent.getAdapter().getItemCount() - 1)) {
				final int beforeItemViewType = parent.getAdapter().getItemViewType(position - 1);
				if (beforeItemViewType == skipViewType && beforeItemViewType != itemViewType) {
					draw = false;
				}
			}

			// Types without a slot in drawables get no divider.
			if (itemViewType >= 0 && itemViewType < drawables.length && draw) {
				return drawables[itemViewType];
			}
		}
		return null;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		final Drawable drawable = getItemDrawable(parent, view);
		if (drawable == null) {
			outRect.setEmpty();
		} else if (orientation == RecyclerView.VERTICAL) {
			outRect.set(0, 0, 0, drawable.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, drawable.getIntrinsicWidth(), 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (parent.getLayoutManager() == null || drawables == null || drawables.length <= 0) {
			return;
		}
		if (orientation == RecyclerView.VERTICAL) {
			// A vertical list needs horizontal bars, so the method names follow the bar's
			// direction, not the list's.
			drawHorizontal(c, parent);
		} else {
			drawVertical(c, parent);
		}
	}

	public void loadDrawables(Context context, int[] drawables) {
		this.drawables = new Drawable[drawables.length];
		for (int i = 0; i < drawables.length; i++) {
			// A resource id of 0 leaves its slot null; ids {0, id} give no divider before items of
			// type 0.
			if (drawables[i] != 0) {
				this.drawables[i] = GuiUtils.loadDrawable(context, drawables[i]);
			}
		}
	}

	public void setOrientation(int orientation) {
		// Any other value throws, so the field only ever holds one of the two constants.
		if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
			throw new IllegalArgumentException(
					"Invalid orientation. It should be either HORIZONTAL or VERTICAL");
		}
		this.orientation = orientation;
	}

	public void setSkipViewType(int skipViewType) {
		this.skipViewType = skipViewType;
	}
}
