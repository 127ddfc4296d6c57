/*
 * Plain list entry with an icon resource, text, a header flag and an unchangeable tag, used by
 * CustomAdapter and ExpandableAdapter. Every item starts enabled, and this class offers no way to
 * change its fields after construction.
 */
package app.dialog;

public class ListItem {
    protected boolean enabled;
    protected int iconRes;
    protected String text;
    protected boolean header;
    protected final Object tag;

    /**
     * Creates a normal, non-header item.
     */
    public ListItem(Object tag, int iconRes, String text) {
        this(tag, false, iconRes, text);
    }

    public ListItem(Object tag, boolean header, int iconRes, String text) {
        this.tag = tag;
        this.header = header;
        this.enabled = true;
        this.iconRes = iconRes;
        this.text = text;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public Object getTag() {
        return this.tag;
    }

    public String getText() {
        return this.text;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isHeader() {
        return this.header;
    }
}
