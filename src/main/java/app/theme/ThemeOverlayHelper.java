package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlayHelper {
	/**
	 * Order matters: readOverlayThemeId reads android:theme at index 0 and R.attr.theme at index 1.
	 */
	private static final int[] THEME_OVERLAY_ATTRS = {android.R.attr.theme, R.attr.theme};

	/**
	 * Single attribute, read at index 0 by readStyleResourceId.
	 */
	private static final int[] ACTIVITY_STYLE_ATTRS = {R.attr.materialThemeOverlay};

	/**
	 * Liest die Ressourcen-ID des überlagernden Themes aus den Attributen des XML-Elements.
	 * Prüft zuerst android:theme, dann das Overlay-Attribut.
	 *
	 * @param context ist der Kontext
	 * @param attrs sind die Attribute des XML-Elements
	 * @return ID der Theme-Ressource, oder 0, wenn nicht gefunden
	 */
	private static int readOverlayThemeId(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, THEME_OVERLAY_ATTRS);

		// android:theme hat Vorrang vor dem Overlay-Attribut
		int androidTheme = ta.getResourceId(0, 0);
		int overlayId = ta.getResourceId(1, 0);

		// The values are copied into ints first because the TypedArray must not be used after
		// recycle().
		ta.recycle();

		// Das Overlay-Attribut wird nur zurückgegeben, wenn android:theme nicht gesetzt ist
		return androidTheme != 0 ? androidTheme : overlayId;
	}

	/**
	 * Liest die Ressourcen-ID des Styles aus den Attributen des XML-Elements,
	 * unter Berücksichtigung der Default-Styles.
	 *
	 * @param context ist der Context
	 * @param attrs sind die Attribute des XML-Elements
	 * @param defStyleAttr ist das Default-Style-Attribut
	 * @param defStyleRes ist die Default-Style-Ressource
	 * @return Ressourcen-ID oder 0, wenn keine Ressource gefunden wurde.
	 */
	private static int readStyleResourceId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray ta = context.obtainStyledAttributes(attrs, ACTIVITY_STYLE_ATTRS, defStyleAttr, defStyleRes);
		int styleId = ta.getResourceId(0, 0);
		ta.recycle();
		return styleId;
	}

	/**
	 * Umhüllt den Kontext mit dem in den Attributen angegebenen Theme, sofern dieses nicht bereits
	 * angewandt ist, und wendet danach ein evtl. angegebenes Overlay-Theme an.
	 *
	 * @param context ist der Context
	 * @param attrs sind die Attribute des XML-Elements
	 * @param defStyleAttr ist das Default-Style-Attribut
	 * @param defStyleRes ist die Default-Style-Ressource
	 * @return der umhüllte Kontext oder der ursprüngliche Kontext.
	 */
	public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		int styleId = ThemeOverlayHelper.readStyleResourceId(context, attrs, defStyleAttr, defStyleRes);

		// Vorhandenen Wrapper wiederverwenden, wenn er bereits dieses Theme trägt.
		boolean recreate = !(context instanceof ContextThemeWrapper) || ((ContextThemeWrapper) context).getThemeResId() != styleId;
		// With styleId 0, or with a wrapper that already carries this theme, the context is
		// returned as is and no overlay is applied either.
		if(styleId != 0 && recreate) {
			Context themedContext = new ContextThemeWrapper(context, styleId);

			// Theme Overlay/Default anwenden
			styleId = ThemeOverlayHelper.readOverlayThemeId(context, attrs);
			if(styleId != 0) {
				// The last argument is force = true, so overlay values replace those already set
				// by the style.
				themedContext.getTheme().applyStyle(styleId, true);
			}
			return themedContext;
		}
		return context;
	}
}
