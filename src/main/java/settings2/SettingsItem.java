/*
 * Immutable description of one settings row: its view type, key, texts, icons, tint and flags.
 * Texts may be given literally or as string resource ids, and getTitle and getSummary resolve them
 * on demand against a Context. Static factories build the link variants that the adapter renders.
 */
package settings2;

import android.content.Context;

public class SettingsItem {
  private final int type;
  private final String key;
  private final int tintRes;
  private final int secondaryRes;
  private final boolean enabled;
  private final boolean checked;
  private final boolean navigable;
  private final String title;
  private final int titleRes;
  private final String summary;
  private final int summaryRes;
  private final int iconRes;
  private final int imageRes;
  private final String name;

  protected SettingsItem(int type, String name, String key, int defaultColorRes, String title, int titleRes, String summary, int summaryRes, int iconRes, int imageRes, boolean enabled, boolean checked, boolean navigable) {
    // Delegates with a zero secondary color, so only the fourteen-argument form ever sets it.
    this(type, name, key, 0, defaultColorRes, title, titleRes, summary, summaryRes, iconRes, imageRes, enabled, checked, navigable);
  }

  protected SettingsItem(int type, String name, String key, int secondaryColorRes, int defaultColorRes, String title, int titleRes, String summary, int summaryRes, int iconRes, int imageRes, boolean enabled, boolean checked, boolean navigable) {
    this.type = type;
    this.name = name;
    this.key = key;
    this.secondaryRes = secondaryColorRes;
    this.tintRes = defaultColorRes;
    this.enabled = enabled;
    this.checked = checked;
    this.navigable = navigable;
    this.title = title;
    this.titleRes = titleRes;
    this.summary = summary;
    this.summaryRes = summaryRes;
    this.iconRes = iconRes;
    this.imageRes = imageRes;
  }

  public static SettingsItem createIconLink(String name, boolean enabled, int iconRes, int titleRes, int summaryRes) {
    // Icon links carry an empty key, a zero tint and a zero image, are never checked and always
    // navigable.
    return new SettingsItem(SettingsItem.ICON_LINK, name, "", 0, null, titleRes, null, summaryRes, iconRes, 0, enabled, false, true);
  }

  public static SettingsItem createSummaryLink(String id, int drawableRes, int titleRes, int summaryRes) {
    // The drawableRes argument lands in the secondary color slot, not in iconRes; summary links
    // are always enabled and have no icon.
    return new SettingsItem(SettingsItem.LINK, "", id, drawableRes, 0, null, titleRes, null, summaryRes, 0, 0, true, false, true);
  }

  public static SettingsItem createLink(String id, int drawableRes, boolean enabled, int iconRes, int titleRes, int summaryRes) {
    // Same shape as createSummaryLink, but with a caller-chosen enabled flag and icon; the tint
    // stays zero.
    return new SettingsItem(SettingsItem.LINK, "", id, drawableRes, 0, null, titleRes, null, summaryRes, iconRes, 0, enabled, false, true);
  }

  public String getKey() {
    return key;
  }

  public int getIconRes() {
    return iconRes;
  }

  public int getImageRes() {
    return imageRes;
  }

  public int getTintRes() {
    return tintRes;
  }

  public String getSummary(Context context) {
    return resolveText(context, summary, summaryRes);
  }

  public String getName() {
    return name;
  }

  protected String resolveText(Context context, String text, int textId) {
    // A literal text wins over a resource id; with a null text and id 0 the result is an empty
    // string, e.g. title null and titleRes 0 give "".
    return text != null ? text : textId != 0 ? context.getString(textId) : "";
  }

  public String getTitle(Context context) {
    return resolveText(context, title, titleRes);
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

  /**
   * View types of settings items.
   */
  public static final int HEADER = 0, LINK = 3, SWITCH = 4, IMAGE = 2, ICON_LINK = 5;

  /**
   * Compares the exact view type, so a LINK entry does not count as an ICON_LINK.
   */
  public boolean isType(int type) {
    return this.type == type;
  }
}
