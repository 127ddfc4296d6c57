/*
 * Shows a postal address as three lines of text beside a square icon, and makes the whole layout
 * clickable when the address has a street or city so that a tap hands a geo: URI to whichever app
 * handles ACTION_VIEW. createViews builds and constrains the label and icon. applyAttributes picks
 * the icon and, in the layout editor, fills in a sample address. setAddress stores the address
 * that openMap later reads. Address2 holds the address parts and formats them both for the label
 * and for the map query.
 */
package com.renrarex.online.core.components.container;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;

import app.attrs.StyleableAttributeIds;
import app.dialog.ActionBottomSheet;
import app.log.AppLog;

import com.BuhlData.MeinBuero2.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * View for displaying an address with a location pin icon on the right side.
 */
public class AddressLayout extends ContainerLayout implements View.OnClickListener {

  // --- Fields ---

  private TextView addressText;
  private ImageView iconView;

  /**
   * Kept so openMap can read the last address passed to setAddress; it stays null until then.
   */
  private Address2 address;

  // --- Life cycle ---

  public AddressLayout(Context context) {
    super(context);
  }

  public AddressLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AddressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  // --- ContainerLayout methods ---

  @Override
  protected void applyAttributes(AttributeSet attrs, int defStyleAttr) {
    boolean hasIcon = false;
    int icon = R.drawable.ic_location;

    if (attrs != null) {
      TypedArray styleAttrs = getContext().obtainStyledAttributes(attrs, StyleableAttributeIds.AddressLayout, defStyleAttr, 0);

      // Index 0: icon attribute
      if (hasIcon = styleAttrs.hasValue(0)) {
        icon = styleAttrs.getResourceId(0, R.drawable.ic_location);
      }

      styleAttrs.recycle();
    }

    // Sample text only appears in the layout editor and only when no icon attribute was given.
    if (!hasIcon && isInEditMode()) {
      Address2 address = new Address2("Limited Ltd.", "Company Street 7", "01234", "City", "DE");
      setTextOrEmpty(addressText, address.toDisplayString());
    }

    setImageRes(iconView, icon);
  }

  @Override
  protected void initViews() {
  }

  @Override
  protected void createViews() {
    int radius = dimenToPixels(R.dimen.button_radius);
    int margin = dimenToPixels(R.dimen.spacing_s);

    int iconSize = dpToPixels(32);
    int layoutId = ConstraintSet.PARENT_ID;
    int iconId = ViewGroup.generateViewId();
    int labelId = ViewGroup.generateViewId();

    // Label
    addressText = createTextView(labelId, R.style.text_medium, false);
    addressText.setLines(3);
    // A width of 0 together with start and end constraints lets the label stretch across the space
    // between the parent's start and the icon.
    addView(addressText, 0, ViewGroup.LayoutParams.WRAP_CONTENT);

    // Icon
    iconView = createCenteredImageView(iconId, radius);
    addView(iconView, iconSize, iconSize);

    // Layout
    ConstraintSet layout = new ConstraintSet();
    layout.clone(this);

    // Label
    layout.connect(labelId, 6, layoutId, 6);
    layout.connect(labelId, 3, layoutId, 3);
    // Ends the label at the icon's start with a gap of spacing_s, so the text never runs under the
    // icon.
    layout.connect(labelId, 7, iconId, 6, margin);
    layout.connect(labelId, 4, layoutId, 4);

    // Icon
    layout.connect(iconId, 7, layoutId, 7);
    layout.connect(iconId, 3, layoutId, 3);
    layout.connect(iconId, 4, layoutId, 4);

    layout.applyTo(this);

    // Styling
    if (getPaddingStart() + getPaddingTop() + getPaddingEnd() + getPaddingBottom() == 0) {
      applyDefaultPadding();
    }
    if (getBackground() == null) {
      applyDefaultStyle();
    }
  }

  // --- Public methods ---

  public void setAddress(Address2 address) {
    // An address with only a name counts as having no location, so it shows an empty label and
    // leaves the view without a click listener.
    boolean hasLocation = address != null && address.hasLocation();
    this.address = address;
    setTextOrEmpty(addressText, hasLocation ? address.toDisplayString() : "");
    setOnClickListener(hasLocation ? this : null);
  }

  public void openMap(Context context) {
    try {
      if (address != null && address.hasLocation()) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address.toGeoUri()));
        context.startActivity(intent);
      } else {
        new ActionBottomSheet.Builder()
            .setTitleRes(R.string.address_layout_error)
            .setMessageRes(R.string.address_layout_no_address)
            .setPositiveRes(R.string.dialog_close)
            .show(context, 0);
      }
    } catch (Exception ex) {
      AppLog.errorWithThrowable("AddressLayout", "openMap()", ex);
      new ActionBottomSheet.Builder()
          .setTitleRes(R.string.address_layout_error)
          .setMessageRes(R.string.address_layout_no_package)
          .setPositiveRes(R.string.dialog_close)
          .show(context, 0);
    }
  }

  // --- View.OnClickListener methods ---

  @Override
  public void onClick(View view) {
    openMap(getContext());
  }

  // --- Helper classes ---

  public static class Address2 {
    private String name;
    private String street;
    private String zipCode;
    private String city;
    private String country;
    private String countryIso;

    public Address2(String name, String street, String zipCode, String city, String countryIso) {
      Locale locale = new Locale("", countryIso);
      this.name = name;
      this.street = street;
      this.zipCode = zipCode;
      this.city = city;
      // countryIso must not be null because isEmpty is called on it; the country name is shown in
      // the device's language.
      this.country = !countryIso.isEmpty() ? locale.getDisplayCountry() : "";
      this.countryIso = countryIso;
    }

    public boolean hasLocation() {
      // Street and city must not be null; a street or a city alone is enough for the map query.
      return !street.isEmpty() || !city.isEmpty();
    }

    public String toGeoUri() {
      // Each part is joined with ", " only when both the text so far and the part are non-empty,
      // so name "", street "S", city "C" gives "S, C".
      String query = name;
      query += joinParts(query, street);
      query += joinParts(query, city);
      query += joinParts(query, countryIso);

      try {
        // URLEncoder turns spaces into "+" and commas into %2C, so "A, B" becomes
        // geo:0,0?q=A%2C+B.
        query = String.format("geo:0,0?q=%s", URLEncoder.encode(query, "UTF-8"));
      } catch (UnsupportedEncodingException ex) {
        if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("AddressLayout", "toGeo()", ex);
      }

      return query;
    }

    public String toDisplayString() {
      // Gives three lines, for example street, then "01234 City", then the country name followed
      // by " (DE)"; the space and the brackets are dropped when the zip code or the ISO code is
      // empty.
      return String.format("%s\n%s%s%s\n%s%s%s%s",
          street, zipCode, !zipCode.isEmpty() ? " " : "", city, country,
          !countryIso.isEmpty() ? " (" : "", countryIso, !countryIso.isEmpty() ? ")" : "");
    }

    private String joinParts(String base, String part) {
      boolean separator = !base.isEmpty() && !part.isEmpty();
      return String.format("%s%s", separator ? ", " : "", part);
    }

    @Override
    public String toString() {
      return String.format("Address{name: %s, street: %s, zipCode: %s, city: %s, country: %s, countryIso: %s",
          name, street, zipCode, city, country, countryIso);
    }
  }
}
