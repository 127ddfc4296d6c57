/*
 * Renders a mixed list of settings entries, choosing a row layout and view holder from each
 * entry's type. getItemViewType reports the entry's type, onCreateViewHolder maps that type to a
 * holder, and each holder's bind reads the entry's flags, resources and texts to fill and tint its
 * row. Most holders attach their click listener only for enabled entries, so disabled rows ignore
 * taps. Texts that resolve to empty strings hide their views instead of leaving blank space.
 */
package settings2;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import ui.adapter.BaseListAdapter;

public class SettingsAdapter extends BaseListAdapter<SettingsItem> {
  public SettingsAdapter(OnItemClickListener listener) {
    super(listener);

    // Ids come from getItemId, which returns the position, so an id names a list slot rather than
    // a particular entry.
    setHasStableIds(true);
  }

  @Override
  public BaseListAdapter<SettingsItem>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    switch (type) {
      case SettingsItem.HEADER:
        return new HeaderViewHolder(inflater.inflate(R.layout.settings_item_header, parent, false));

      case SettingsItem.SWITCH:
        return new SwitchViewHolder(inflater.inflate(R.layout.settings_item_switch, parent, false));

      case SettingsItem.LINK:
        return new LinkViewHolder(inflater.inflate(R.layout.settings_item_link, parent, false));

      // Icon links reuse the link layout but bind through their own holder, which takes the
      // trailing image and the tint from the entry.
      case SettingsItem.ICON_LINK:
        return new IconLinkViewHolder(inflater.inflate(R.layout.settings_item_link, parent, false));

      case SettingsItem.IMAGE:
        return new ImageViewHolder(inflater.inflate(R.layout.settings_item_image, parent, false));

      // Any type without its own case, such as 1, falls back to a plain title and summary row.
      default:
        return new TextViewHolder(inflater.inflate(R.layout.settings_item_text, parent, false));
    }
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).getType();
  }

  public class ImageViewHolder extends ItemViewHolder {
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView summaryView;

    public ImageViewHolder(View view) {
      super(view);

      imageView = view.findViewById(R.id.iv_image);
      titleView = view.findViewById(R.id.tv_title);
      summaryView = view.findViewById(R.id.tv_summary);
    }

    @Override
    public void bind(int position, SettingsItem item) {
      super.bind(position, item);

      String title = item.getTitle(getContext());
      String summary = item.getSummary(getContext());


      imageView.setImageResource(item.getImageRes());
      // Only the image is clickable in this row; passing null for a disabled entry clears a
      // listener left over from a recycled row.
      imageView.setOnClickListener(item.isEnabled() ? this : null);

      titleView.setText(title);
      summaryView.setText(summary);

      // resolveText yields an empty string when neither a literal text nor a resource id is set,
      // and such a view is hidden.
      GuiUtils.setVisible(titleView, !title.isEmpty());
      GuiUtils.setVisible(summaryView, !summary.isEmpty());
    }
  }

  public class SwitchViewHolder extends ItemViewHolder {
    private final SwitchMaterial switchView;
    private final TextView summaryView;

    public SwitchViewHolder(View view) {
      super(view);

      switchView = view.findViewById(R.id.sw_switch);
      summaryView = view.findViewById(R.id.tv_summary);
    }

    @Override
    public void bind(int position, SettingsItem item) {
      super.bind(position, item);

      String summary = item.getSummary(getContext());

      switchView.setText(item.getTitle(getContext()));
      switchView.setEnabled(item.isEnabled());
      switchView.setChecked(item.isChecked());
      // The listener is a click listener on the switch itself, so the setChecked call above does
      // not trigger it.
      switchView.setOnClickListener(item.isEnabled() ? this : null);


      summaryView.setText(summary);

      GuiUtils.setVisible(summaryView, !summary.isEmpty());
    }
  }

  public class LinkViewHolder extends ItemViewHolder {
    private final TextView titleView;
    private final TextView summaryView;
    private final ImageView iconView;

    private final ImageView imageView;

    public LinkViewHolder(View view) {
      super(view);

      titleView = view.findViewById(R.id.tv_title);
      summaryView = view.findViewById(R.id.tv_summary);
      iconView = view.findViewById(R.id.iv_icon);
      imageView = view.findViewById(R.id.iv_image);
    }

    @Override
    public void bind(int position, SettingsItem item) {
      super.bind(position, item);

      Resources resources = getContext().getResources();
      // Enabled rows use the standard text color for title and trailing image and blue for the
      // icon; disabled rows use the background color for all three.
      int tintRes = item.isEnabled() ? R.color.standard_text : R.color.background_normal;
      int backgroundRes = item.isEnabled() ? R.color.background_blue : R.color.background_normal;
      int textIconColor = resources.getColor(tintRes);

      String summary = item.getSummary(getContext());

      itemView.setEnabled(item.isEnabled());
      itemView.setOnClickListener(item.isEnabled() ? this : null);

      titleView.setText(item.getTitle(getContext()));
      titleView.setTextColor(textIconColor);

      summaryView.setText(summary);

      // With a zero icon id the previous drawable stays in place, but the visibility call below
      // hides the icon view.
      if (item.getIconRes() != 0) {
        iconView.setImageResource(item.getIconRes());
        iconView.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(backgroundRes)));
      }

      // A navigable entry shows the next arrow, any other a closed lock; the image is visible only
      // when the entry has a non-empty key.
      imageView.setImageResource(item.isNavigable() ? R.mipmap.ic_navigate_next : R.drawable.ic_lock_closed);
      imageView.setImageTintList(ColorStateList.valueOf(textIconColor));

      GuiUtils.setVisible(summaryView, !summary.isEmpty());
      GuiUtils.setVisible(iconView, item.getIconRes() != 0);
      GuiUtils.setVisible(imageView, !item.getKey().isEmpty());
    }
  }

  public class IconLinkViewHolder extends ItemViewHolder {
    private final TextView titleView;
    private final TextView summaryView;
    private final ImageView iconView;

    private final ImageView imageView;

    public IconLinkViewHolder(View view) {
      super(view);

      titleView = view.findViewById(R.id.tv_title);
      summaryView = view.findViewById(R.id.tv_summary);
      iconView = view.findViewById(R.id.iv_icon);
      imageView = view.findViewById(R.id.iv_image);
    }

    @Override
    public void bind(int position, SettingsItem item) {
      super.bind(position, item);

      Resources resources = getContext().getResources();
      // An entry's own tint wins when non-zero; entries from createIconLink pass zero and so use
      // the standard text color. A disabled entry overrides either with the background color.
      int standardTintRes = item.getTintRes() != 0 ? item.getTintRes() : R.color.standard_text;
      int tintRes = item.isEnabled() ? standardTintRes : R.color.background_normal;
      int backgroundRes = item.isEnabled() ? R.color.background_blue : R.color.background_normal;
      int itemTintColor = resources.getColor(tintRes);

      String summary = item.getSummary(getContext());

      itemView.setEnabled(item.isEnabled());
      itemView.setOnClickListener(item.isEnabled() ? this : null);

      // The trailing image is set only for a non-zero id and hidden otherwise; createIconLink
      // always passes zero, so its rows show no trailing image.
      if (item.getImageRes() != 0) {
        imageView.setImageResource(item.getImageRes());
        imageView.setImageTintList(ColorStateList.valueOf(itemTintColor));
      }

      titleView.setText(item.getTitle(getContext()));
      titleView.setTextColor(itemTintColor);

      summaryView.setText(item.getSummary(getContext()));


      if (item.getIconRes() != 0) {
        iconView.setImageResource(item.getIconRes());
        iconView.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(backgroundRes)));
      }

      GuiUtils.setVisible(iconView, item.getIconRes() != 0);
      GuiUtils.setVisible(imageView, item.getImageRes() != 0);
      GuiUtils.setVisible(summaryView, !summary.isEmpty());
    }
  }

  public class HeaderViewHolder extends ItemViewHolder {
    private final TextView textView;

    public HeaderViewHolder(View view) {
      super(view);

      // The header layout's root view must itself be a TextView, otherwise this cast throws
      // ClassCastException.
      textView = (TextView) view;
    }

    @Override
    public void bind(int position, SettingsItem item) {
      super.bind(position, item);

      textView.setText(item.getTitle(getContext()));
    }
  }

  public class TextViewHolder extends ItemViewHolder {
    private final TextView titleView;
    private final TextView summaryView;

    public TextViewHolder(View view) {
      super(view);

      titleView = view.findViewById(R.id.tv_title);
      summaryView = view.findViewById(R.id.tv_summary);
    }

    @Override
    public void bind(int position, SettingsItem item) {
      super.bind(position, item);

      // Binds only title and summary; the summary view is hidden when the entry resolves to an
      // empty summary.
      String summary = item.getSummary(getContext());

      titleView.setText(item.getTitle(getContext()));
      summaryView.setText(summary);

      GuiUtils.setVisible(summaryView, !summary.isEmpty());
    }
  }
}
