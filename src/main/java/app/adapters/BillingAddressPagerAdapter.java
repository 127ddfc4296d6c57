/*
 * Builds one ViewPager page per BillingAddress: each page gets a multi-line address text, heading
 * and default-address labels, a button that opens the address in the maps app, and add/edit
 * buttons that report to the activity's BillingAddressActionListener. The address text is
 * assembled from the optional parts, and visibility is set in stages, so later blocks override
 * earlier ones. Because getItemPosition returns POSITION_NONE, every page is rebuilt after
 * notifyDataSetChanged. To show a new list, call setAddresses and then refresh.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrarex.online.old.CustomerAddEditActivity;
import com.renrarex.online.old.fragment.CustomerDetailFragment;
import com.renrarex.online.old.model.BillingAddress;
import com.renrarex.online.old.model.CountryISO;

import java.util.List;

import app.callbacks.BillingAddressActionListener;

import app.callbacks.MessageCallback;

import fonts.Typefaces;

import ui.UiUtils;

public class BillingAddressPagerAdapter extends PagerAdapter {

    /**
     * Shared by the add and edit listeners of every page, so one accepted tap blocks taps on all
     * pages for the next 3000 ms.
     */
    protected long lastClickTime = 0;
    /**
     * Backs the pages by position. It must be non-null because getCount reads its size, and
     * setAddresses stores the given reference directly.
     */
    private List<BillingAddress> addresses;
    /**
     * Decides whether the edit button may show; the last-name check in instantiateItem can still
     * hide it.
     */
    private boolean editable;
    private BillingAddressActionListener editListener;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Assigned only when a fragment is passed; otherwise it stays null.
     */
    private MessageCallback detailFragment;

    /**
     * The boolean c sets editable. editListener is set only when the activity is a
     * BillingAddressActionListener (a customer or supplier form) and stays null otherwise.
     */
    public BillingAddressPagerAdapter(Activity customerDetailsActivity, final boolean c, CustomerDetailFragment customerDetailFragment, List<BillingAddress> billingAddresses) {
        activity = customerDetailsActivity;
        addresses = billingAddresses;
        editable = c;
        if (customerDetailsActivity instanceof BillingAddressActionListener) {
            editListener = (BillingAddressActionListener) customerDetailsActivity;
        }
        // Inflating with the activity's inflater makes the page layouts use the activity's theme.
        inflater = LayoutInflater.from(customerDetailsActivity);
        if (customerDetailFragment != null) detailFragment = customerDetailFragment;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The view is not attached here, because the parent is only used for layout params. It is
        // added explicitly near the end of this method.
        final View row_container = inflater.inflate(R.layout.addresses_view_layout, container, false);

        final ImageView profile_image = row_container.findViewById(R.id.img_user);
        profile_image.setImageResource(R.drawable.address_icon);

        // billing txt
        final TextView txt_billing_address_label = row_container.findViewById(R.id.txt_billing_add_lbl);
        txt_billing_address_label.setTypeface(Typefaces.defaultTypeface);

        // delivery txt
        final TextView txt_dlvry_add_lbl = row_container.findViewById(R.id.txt_dlvry_add_lbl);
        txt_dlvry_add_lbl.setTypeface(Typefaces.defaultTypeface);

        final TextView txt_address = row_container.findViewById(R.id.txt_address);
        txt_address.setTypeface(Typefaces.defaultTypeface);

        final TextView txt_address_label = row_container.findViewById(R.id.txt_address_lbl);
        txt_address_label.setTypeface(Typefaces.defaultTypeface);

        final LinearLayout address_layout = row_container.findViewById(R.id.address_layout);

        final LinearLayout layout_img_location = row_container.findViewById(R.id.layout_img_location);

        final ImageButton img_btn_location = row_container.findViewById(R.id.img_btn_location);
        img_btn_location.setImageResource(R.drawable.location);

        final FloatingActionButton fab_edit_contact = row_container.findViewById(R.id.fab_edit_contact);

        final LinearLayout layout_add_contacts = row_container.findViewById(R.id.layout_add_contacts);

        // The layout background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        final GradientDrawable drawable = (GradientDrawable) layout_add_contacts.getBackground();
        drawable.setColor(UiUtils.getColor(activity, R.color.light_blue));

        final ImageView img_add_contact = row_container.findViewById(R.id.img_add_contact);
        img_add_contact.setImageResource(R.drawable.add_normal);

        final TextView text_add_contact = row_container.findViewById(R.id.text_add_contact);
        text_add_contact.setTypeface(Typefaces.accentTypeface);

        final OnClickListener img_btn_location_onclick = new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The query text is read from the button's tag when the user taps, not when the
                // page is built, so it is the trimmed address set further down. The geo:0,0?q=
                // form asks the maps app to search for that text.
                final Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode((String) img_btn_location.getTag()));
                final Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Setting the package sends the intent only to the Google Maps app, not to any geo
                // handler.
                mapIntent.setPackage("com.google.android.apps.maps");
                activity.startActivity(mapIntent);
            }
        };
        layout_img_location.setOnClickListener(img_btn_location_onclick);
        img_btn_location.setOnClickListener(img_btn_location_onclick);

        // This is only the first pass; the last-name check below sets the edit button's visibility
        // again.
        if (editable) {
            fab_edit_contact.setImageResource(R.drawable.edit);
            fab_edit_contact.setVisibility(View.VISIBLE);
        } else {
            fab_edit_contact.setVisibility(View.GONE);
        }

        final BillingAddress billingAddress = addresses.get(position);
        if (billingAddress != null) {

            String _address = "";
            String _title_lastname = "";
            // Salutation and title are added only for kind "person". Example: "Mr", "Dr.", name
            // "Smith", street "Main St 1", zip "12345", city "Springfield" and a known country
            // code give "Mr Dr. Smith\nMain St 1\n12345 Springfield\n" followed by the country
            // label.
            if (billingAddress.getKind() != null && billingAddress.getKind().equals("person")) {
                if (billingAddress.getSalutation() != null && !"".equals(billingAddress.getSalutation())) {
                    _address = _address + billingAddress.getSalutation() + " ";
                }
                _title_lastname = "";

                if (billingAddress.getTitle() != null && !"".equals(billingAddress.getTitle())) {
                    _title_lastname += billingAddress.getTitle() + " ";
                }
            }

            //company or lastname
            String _cmpny_lastname = "";
            if (billingAddress.getName() != null && !"".equals(billingAddress.getName())) {
                _cmpny_lastname += billingAddress.getName() + "\n";
            }

            String _street = "";
            if (billingAddress.getStreet() != null && !"".equals(billingAddress.getStreet())) {
                _street += billingAddress.getStreet() + "\n";
            }

            // Zip code and city share one line: the zip code is followed by a space, and the city
            // ends the line. With a zip code but no city, "12345" becomes "12345 \n", so the line
            // still ends; with neither, nothing is added.
            _street += (billingAddress.getZipCode() != null && !"".equals(billingAddress.getZipCode())) ? billingAddress.getZipCode() + " " : "";
            _street += (billingAddress.getCity() != null && !"".equals(billingAddress.getCity())) ? billingAddress.getCity() + "\n" : (billingAddress.getZipCode() != null && !"".equals(billingAddress.getZipCode())) ? "\n" : "";

            //country
            String country = "";
            // The lookup relies on CountryISO equality by ISO code. A code that is not in
            // UiUtils.getCountryList() is shown as it is.
            if (billingAddress.getCountryIso() != null && !TextUtils.isEmpty(billingAddress.getCountryIso())) {
                final List<CountryISO> countries = UiUtils.getCountryList();
                final int index = countries.indexOf(new CountryISO(billingAddress.getCountryIso()));
                // An index of -1 means no list entry matched the code, so the raw code is shown
                // instead of a label.
                country = index >= 0 ? countries.get(index).getLabel() : billingAddress.getCountryIso();
            }
            _street += country;


            final String _combined_address = _address + _title_lastname + _cmpny_lastname + _street;

            // When every part is empty, the address block and its heading are hidden, and the
            // text, location tag and default labels keep their layout values.
            if (TextUtils.isEmpty(_street) && TextUtils.isEmpty(_address + _title_lastname + _cmpny_lastname)) {
                address_layout.setVisibility(View.GONE);
                txt_address_label.setVisibility(View.GONE);
            } else {
                address_layout.setVisibility(View.VISIBLE);
                txt_address_label.setVisibility(View.VISIBLE);
                // _street includes the street, zip code, city and country but not the name lines.
                // INVISIBLE keeps the button's space in the layout, and a name-only address gets
                // no location button.
                if (_street.isEmpty()) {
                    img_btn_location.setVisibility(View.INVISIBLE);
                } else {
                    img_btn_location.setVisibility(View.VISIBLE);
                }
                // Trimming drops the trailing newline or space left by the last part, for example
                // when there is no country.
                txt_address.setText(_combined_address.trim());
                img_btn_location.setTag(_combined_address.trim());

                // Each default flag shows its own label, so an address that is both default
                // billing and default delivery shows both.
                txt_billing_address_label.setVisibility(billingAddress.isDefaultBillingAddress() ? View.VISIBLE : View.GONE);

                txt_dlvry_add_lbl.setVisibility(billingAddress.isDefaultDeliveryAddress() ? View.VISIBLE : View.GONE);
            }

        }
        // Only one heading is chosen, with billing first, then delivery, then additional. An
        // address that is default for both gets the billing heading.
        if (billingAddress.isDefaultBillingAddress()) {
            txt_address_label.setText(activity.getString(R.string.billing_address_heading));
        } else if (billingAddress.isDefaultDeliveryAddress()) {
            txt_address_label.setText(activity.getString(R.string.delivery_address_heading));
        } else {
            txt_address_label.setText(activity.getString(R.string.additional_address_heading));
        }

        // A null last name makes this page an "add contact" page. It shows the add panel and hides
        // the heading and edit button, even if they were made visible above. Otherwise the heading
        // shows again and the edit button follows editable.
        if (billingAddress.getLastName() == null) {

            layout_add_contacts.setVisibility(View.VISIBLE);
            txt_address_label.setVisibility(View.GONE);
            fab_edit_contact.setVisibility(View.GONE);

        } else {

            layout_add_contacts.setVisibility(View.GONE);
            txt_address_label.setVisibility(View.VISIBLE);
            if (editable) {
                fab_edit_contact.setVisibility(View.VISIBLE);
            } else {
                fab_edit_contact.setVisibility(View.GONE);
            }
        }

        layout_add_contacts.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // ignore repeated taps within three seconds
                if (editListener != null && SystemClock.elapsedRealtime() - lastClickTime >= 3000) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    editListener.onAddressAction(billingAddress, position);
                }
            }
        });

        fab_edit_contact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same shared time stamp as the add panel, so a tap on either starts the
                // three-second block for both.
                if (SystemClock.elapsedRealtime() - lastClickTime >= 3000) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    editListener.onAddressAction(billingAddress, position);
                }
            }
        });

        // Index 0 puts the view first in the container; the pager tells pages apart with
        // isViewFromObject, not by child order.
        container.addView(row_container, 0);

        return row_container;
    }

    /**
     * With POSITION_NONE, this drops and re-instantiates every page from the current list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Only stores the new list. Call refresh afterwards, or the pager keeps the old page count and
     * views.
     */
    public void setAddresses(final List<BillingAddress> addresses1) {
        addresses = addresses1;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Removes the view that instantiateItem added and returned as the page key.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as gone, so the pager destroys and rebuilds all of them on each data
        // change.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull final View v, @NonNull final Object o) {
        // The key object returned by instantiateItem is the page view itself.
        return v.equals(o);
    }

    /**
     * Saves and restores no state; pages are rebuilt from the address list each time.
     */
    @Override
    public void restoreState(@Nullable Parcelable parcelable, @Nullable ClassLoader classLoader) {
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }
}
