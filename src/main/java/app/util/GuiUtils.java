/*
 * Android view helpers for loading, tinting and rasterizing drawables, showing and hiding the soft
 * keyboard, finding views by id to set text or listeners or to swap in a new layout, and
 * converting dp or sp to pixels. The drawable helpers build on each other: setCompoundDrawable
 * calls getTintedDrawable, which loads through ContextCompat and then calls tintDrawable. The
 * keyboard helpers end in InputMethodManager calls that need a view for its window token. The
 * listener from createEditorActionListener hides the keyboard and clears focus on the Done action.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.log.AppLog;

public class GuiUtils {
	public static Drawable tintDrawable(Context context, Drawable drawable, int colorRes) {
		// mutate() gives this drawable its own state, so the tint does not carry over to other
		// drawables loaded from the same resource. A null drawable or a color id of 0 is returned
		// untouched.
		if (drawable != null && colorRes != 0)
			drawable.mutate().setTint(context.getResources().getColor(colorRes));
		return drawable;
	}

	public static Bitmap drawableToBitmap(Context context, int drawableRes) {
		Bitmap result = null;
		try {
			// A null drawable reaches the throw below. That case, and any failure such as a
			// drawable reporting no intrinsic size (-1), is logged and gives null.
			Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
			if (AppLog.isLoggingEnabled())
				AppLog.debug("GuiUtils", String.format("getDrawableAsBitmap() drawable instanceOf %s",
						(drawable == null ? "null" : drawable.getClass().getCanonicalName())));
			// A BitmapDrawable hands back its own backing bitmap. Every other drawable is drawn
			// into a new ARGB_8888 bitmap at its intrinsic width and height.
			if (drawable instanceof BitmapDrawable)
				result = ((BitmapDrawable)drawable).getBitmap();
			else if (drawable instanceof VectorDrawable) {
				VectorDrawable vectorDrawable = (VectorDrawable)drawable;
				result = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(result);
				vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				vectorDrawable.draw(canvas);
			} else if (drawable instanceof Drawable) {
				result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(result);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			} else
				throw new IllegalArgumentException("unsupported drawable type");
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled())
				AppLog.errorWithThrowable("GuiUtils", "getDrawableAsBitmap()", e);
		}
		return result;
	}

	public static Drawable getTintedDrawable(Context context, int tintColorRes, int drawableRes) {
		Drawable drawable = null;
		try {
			// A missing resource, including id 0, is logged and leaves null, which tintDrawable
			// passes through unchanged.
			drawable = ContextCompat.getDrawable(context, drawableRes);
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled())
				AppLog.errorWithThrowable("GuiUtils", "getDrawable()", e);
		}
		return tintDrawable(context, drawable, tintColorRes);
	}

	public static void hideKeyboard(Context context, View view) {
		if (context != null && view != null) {
			// Hiding needs the view's window token; a null context or view does nothing.
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideKeyboardForView(View view) {
		hideKeyboard(view.getContext(), view);
	}

	public static void hideFragmentKeyboard(Fragment fragment) {
		// Targets the activity's currently focused view. With nothing focused that view is null,
		// and hideKeyboard does nothing.
		if (fragment != null && fragment.getActivity() != null)
			hideKeyboard(fragment.getContext(), fragment.getActivity().getCurrentFocus());
	}

	private static boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean result = false;
		// Only Done is consumed by returning true; any other action returns false, so the widget's
		// default handling still runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			hideKeyboardForView(view);
			view.clearFocus();
			result = true;
		}
		return result;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, boolean recycleOriginal) {
		Bitmap scaled = bitmap;
		if (maxWidth > 0) {
			// Keeps the aspect ratio with integer math: 400×300 with maxWidth 200 gives
			// 300*200/400 = 150. Bitmaps narrower than maxWidth are scaled up, and a maxWidth of 0
			// or less returns the input unchanged.
			int height = bitmap.getHeight() * maxWidth / bitmap.getWidth();
			scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
			// createScaledBitmap may hand back the source itself when no scaling is needed
			if (recycleOriginal && scaled != bitmap)
				bitmap.recycle();
		}
		return scaled;
	}

	public static void setCompoundDrawable(TextView textView, int position, int tintColorRes, int drawableRes) {
		// The position selects left, top, right or bottom (0 to 3). The other three slots stay
		// null, so any compound drawables set earlier are cleared.
		Drawable[] icons = new Drawable[]{null, null, null, null};
		icons[position] = getTintedDrawable(textView.getContext(), tintColorRes, drawableRes);
		textView.setCompoundDrawablesWithIntrinsicBounds(icons[0], icons[1], icons[2], icons[3]);
		// A drawableRes of 0 yields no icon and so no padding. Otherwise the padding is 4dp, which
		// is 8px at density 2.
		float padding = drawableRes == 0 ? 0 : 4;
		textView.setCompoundDrawablePadding((int)dpToPx(textView.getContext(), padding));
	}

	public static View setOnClickById(View parentView, int viewId, View.OnClickListener l) {
		View view = null;
		// A viewId of 0 skips the lookup and returns null, and a view that isn't found also gives
		// null.
		if (viewId != 0) {
			view = parentView.findViewById(viewId);
			if (view != null)
				view.setOnClickListener(l);
		}
		return view;
	}

	public static View setTextById(View parentView, int viewId, int stringId) {
		View view = null;
		if (viewId != 0) {
			view = parentView.findViewById(viewId);
			// The found view is returned even when it is not a TextView and received no text.
			if (view instanceof TextView)
				((TextView)view).setText(stringId);
		}
		return view;
	}

	public static void showKeyboard(View view) {
		if (view != null) {
			// Unlike hideKeyboard, the input service here is taken from the view's own context.
			InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
				imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}

	public static View replaceWithLayout(View parentView, int newLayoutId, int viewId) {
		View newLayout = parentView.findViewById(viewId);
		if (newLayoutId != 0 && newLayout != null) {
			// The new layout takes the old view's index and layout params, so it lands in the same
			// spot. Inflating against the parent without attaching leaves the insertion to
			// addView. The result is the new layout, or the found view (possibly null) when
			// newLayoutId is 0 or the id isn't found.
			ViewGroup parent = (ViewGroup)newLayout.getParent();
			ViewGroup.LayoutParams layoutParams = newLayout.getLayoutParams();
			int index = parent.indexOfChild(newLayout);
			parent.removeViewAt(index);
			newLayout = LayoutInflater.from(parentView.getContext()).inflate(newLayoutId, parent, false);
			parent.addView(newLayout, index, layoutParams);
		}
		return newLayout;
	}

	/**
	 * Hides with GONE, so the view takes no space; a null view is ignored.
	 */
	public static void setVisible(View view, boolean visible) {
		if (view != null)
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static float dpToPx(Context context, float dp) {
		return dpToPixels(context.getResources(), dp);
	}

	/**
	 * DIP conversion multiplies by the display density: 4dp at density 2 gives 8px.
	 */
	public static float dpToPixels(Resources resources, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, resources.getDisplayMetrics());
	}

	/**
	 * SP conversion also applies the user's font scale on top of the density.
	 */
	public static float spToPx(Context context, int sp) {
		return TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	public static int getColor(Context context, int colorRId) {
		return ContextCompat.getColor(context, colorRId);
	}

	public static ColorStateList getColorStateList(Context context, int colorRId) {
		// Builds a single-color list that uses the same color for every state.
		return ColorStateList.valueOf(getColor(context, colorRId));
	}

	public static Drawable loadDrawable(Context context, int drawableRes) {
		return ContextCompat.getDrawable(context, drawableRes);
	}

	public static TextView.OnEditorActionListener createEditorActionListener() {
		return (view, actionId, event) -> onEditorAction(view, actionId, event);
	}
}
