/*
 * Immutable description of one settings row. It holds a numeric type that picks the row holder in
 * SettingsAdapter, texts given either literally or as string resources, flags, resource ids and an
 * optional payload. Static factories fill the long constructor with preset combinations, and each
 * instance draws a sequential id from a shared static counter.
 */
package settings4;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.contract2.Listable;

public class SettingsData implements Listable {
	/**
	 * The counter is shared by all instances and starts at 0 each time the class is loaded, so ids
	 * are unique only within one app process.
	 */
	private static long nextId = 0;
	// Global
	private final int type;
	private final String tag;
	private final String deepLink;
	private final int style;
	private final int level;
	// Action
	private final boolean enabled;
	private final boolean checked;
	private final boolean navigable;
	// Text
	private final String title;
	private final int titleRes;
	private final String summary;
	private final int summaryRes;
	// Custom content
	private final Object payload;
	// Resources
	private final int iconRes;
	private final int imageRes;

	// id
	private final String stringId;
	/**
	 * Field initializers run inside the constructor that calls super, before its body. That means
	 * numericId is already set when stringId is derived from it, and the delegating constructor
	 * does not increment the counter a second time.
	 */
	private final long numericId = nextId++;

	@Override public long getNumericId() {
		return numericId;
	}

	public static SettingsData createEmpty() {
		// Type 0 with no text resolves to an empty title, so SettingsAdapter shows a blank header
		// row.
		return new SettingsData( 0, "", "", 0, null, 0, null, 0, 0, 0, true, false, true );
	}

	public static SettingsData createHeader( String tag, int level, @DrawableRes int icon, @StringRes int title, @StringRes int summary ) {
		// Type 5 rows render through IconLinkHolder. The level goes into the level field, and the
		// icon goes into imageRes rather than iconRes.
		return new SettingsData( 5, tag, "", level, null, title, null, summary, 0, icon, true, false, true );
	}

	public static SettingsData createImage( String deepLink, int style, @StringRes int title, @StringRes int summary ) {
		// Type 3 rows render through LinkHolder and are always navigable. SettingsFilter keeps
		// them only when their deep link resolves to an entry the session may edit.
		return new SettingsData( 3, "", deepLink, style, 0, null, title, null, summary, null, 0, 0, true, false, true );
	}

	public static SettingsData createImageChecked( String deepLink, int style, @StringRes int title, @StringRes int summary, boolean editable ) {
		// Same as createImage, except that editable sets navigable, which LinkHolder shows as an
		// arrow or a lock.
		return new SettingsData( 3, "", deepLink, style, 0, null, title, null, summary, null, 0, 0, true, false, editable );
	}
	public static SettingsData createLink( String tag, @StringRes int title, @StringRes int summary, boolean enabled, boolean checked ) {
		// Type 4 rows render through SwitchHolder, and checked becomes the switch state.
		return new SettingsData( 4, tag, "", 0, null, title, null, summary, 0, 0, enabled, checked, true );
	}
	public static SettingsData createSpacer( @StringRes int title, @StringRes int summary ) {
		// Type 0 rows render through HeaderHolder, which shows only the title.
		return new SettingsData( 0, "", "", 0, null, title, null, summary, 0, 0, true, false, true );
	}
	public static SettingsData createSubscription( String tag, Object payload ) {
		// Type 6 with style 2. SubscriptionHolder casts the payload to SubscriptionModel.
		return new SettingsData( 6, tag, "", 2, 0, null, 0, null, 0, payload, 0, 0, true, false, true );
	}

	public static SettingsData createSwitch( String tag, int level, @DrawableRes int icon, @StringRes int title, String summary, boolean enabled ) {
		// The summary is a literal string here, so it wins over any resource; a null summary falls
		// back to an empty string.
		return new SettingsData( 5, tag, "", level, null, title, summary, 0, 0, icon, enabled, false, true );
	}

	public static SettingsData createText( String tag, String title, String summary, int icon ) {
		// Type 2 rows render through ImageHolder, with the icon as imageRes. The row counts as
		// enabled only when the tag is non-null and non-empty.
		return new SettingsData( 2, tag, "", 0, title, 0, summary, 0, 0, icon, tag != null && !tag.isEmpty(), false, true );
	}

	protected SettingsData( int type , String tag, String deepLink, int level, String title, @StringRes int titleRes, String summary, @StringRes int summaryRes, @DrawableRes int iconRes, @DrawableRes int imageRes, boolean enabled, boolean checked, boolean navigable ) {
		// Shorter form that uses style 0 and no payload.
		this( type, tag, deepLink, 0, level, title, titleRes, summary, summaryRes, null, iconRes, imageRes, enabled, checked, navigable );
	}
	protected SettingsData( int type , String tag, String deepLink, int style, int level, String title, @StringRes int titleRes, String summary, @StringRes int summaryRes, Object payload, @DrawableRes int iconRes, @DrawableRes int imageRes, boolean enabled, boolean checked, boolean navigable ) {
		this.type = type;
		this.tag = tag;
		this.deepLink = deepLink;
		this.style = style;
		this.level = level;
		this.enabled = enabled;
		this.checked = checked;
		this.navigable = navigable;

		this.title = title;
		this.titleRes = titleRes;
		this.summary = summary;
		this.summaryRes = summaryRes;

		this.payload = payload;

		this.iconRes = iconRes;
		this.imageRes = imageRes;

		this.stringId = String.valueOf( numericId );
	}

	public int getLevel() {
		return level;
	}

	public Object getPayload() {
		return payload;
	}

	@Override public String getId() {
		return stringId;
	}

	public String getDeepLink() {
		return deepLink;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getImageRes() {
		return imageRes;
	}

	public String getSummary( Context context ) {
		return resolveText( context, summary, summaryRes );
	}

	public String getTag() {
		return tag;
	}

	protected String resolveText( Context context, String text, int res ) {
		// Literal text takes precedence, then the resource. With neither, for example null text
		// and res 0, the result is "", so callers can call isEmpty without null checks.
		return ( text != null ) ? text : ( res != 0 ) ? context.getString( res ) : "";
	}

	public String getTitle( Context context ) {
		return resolveText( context, title, titleRes );
	}

	public int getType() {
		return type;
	}

	public boolean isNavigable() {
		return navigable;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@SuppressLint ( "DefaultLocale" ) @Override public String toString() {
		// Only the type, tag, deep link, literal title and enabled flag appear; a title given as a
		// resource prints as null.
		return String.format( "SettingsData{type: %s, tag: '%s', deepLink: %s, title: '%s', enabled: %b}", type, tag, deepLink, title, enabled );
	}

    public boolean isType( int type ) {
		return this.type == type;
    }
}
