/*
 * Shows initials as centred text over a background, or a placeholder image when the initials are
 * an empty string. Every constructor builds the child views in code through init(), and
 * setInitials refreshes them only when the value changes.
 */
package com.renrarex.online.core.components;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;

public class InitialsView extends FrameLayout {
	private ImageView imageView;
	private TextView textView;
	private String initials;

	public InitialsView(Context context) {
		super(context);

		init();
	}

	private void init() {
		// The image gets 4 dp of padding when App.isDisabled() returns true and 8 dp otherwise,
		// converted to pixels.
		int padding = (int) GuiUtils.dpToPx(getContext(), App.isDisabled() ? 4.0f : 8.0f);

		initials = null;
		imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setPadding(padding, padding, padding, padding);
		imageView.setImageResource(R.drawable.ic_initials);
		textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			textView.setTextAppearance(R.style.initials_text);
		} else {
			textView.setTextAppearance(getContext(), R.style.initials_text);
		}

		// A background set through layout attributes is kept; getBackgroundResource(), which
		// subclasses override, is used only when there is none.
		if (getBackground() == null) setBackgroundResource(getBackgroundResource());

		addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		invalidate();
	}

	protected int getBackgroundResource() {
		return R.drawable.initials_background;
	}

	protected void updateViews() {
		// Null shows "?" as text, so only an empty string switches to the image: "" hides the text
		// and shows the icon, while null shows a question mark.
		String text = initials == null ? "?" : initials;

		imageView.setVisibility(text.isEmpty() ? VISIBLE : GONE);
		textView.setVisibility(text.isEmpty() ? GONE : VISIBLE);
		textView.setText(text);
	}

	public InitialsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public InitialsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	public void setInitials(String initials) {
		if (!TextUtils.equals(initials, this.initials)) {
			this.initials = initials;
			updateViews();
		}
	}
}
