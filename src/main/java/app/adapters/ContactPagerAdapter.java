/*
 * Builds one pager page per contact: instantiateItem inflates the page, shows either the add area
 * or the filled detail lines, and sends edit taps to the hosting activity when it implements
 * ContactPersonActionListener. Because getItemPosition reports POSITION_NONE, a refresh after
 * setContacts makes the pager drop and rebuild every page. One lastClickTime serves all pages, so
 * the three-second guard spans every add area and edit button.
 */
package app.adapters;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrarex.online.old.model.ContactPerson;

import java.util.List;

import app.callbacks.ContactPersonActionListener;
import app.callbacks.MessageCallback;

/**
 * One page per contact person, the counterpart of BillingAddressPagerAdapter. A contact without a
 * last name is the trailing "add contact" page. editable shows the edit button; a tap on a phone
 * number is handed to the MessageCallback (the detail screen dials it).
 */
public class ContactPagerAdapter extends PagerAdapter {

    /**
     * Starting at 0, the first tap passes as long as at least three seconds have gone by since
     * boot, because elapsedRealtime counts from boot.
     */
    protected long lastClickTime = 0;
    private List<ContactPerson> contacts;
    private final boolean editable;
    /**
     * Stays null when the activity does not implement the interface; the edit button and add area
     * still show, but taps do nothing.
     */
    private ContactPersonActionListener editListener;
    private final LayoutInflater inflater;
    private final MessageCallback messageCallback;

    public ContactPagerAdapter(Activity activity, boolean editable, MessageCallback messageCallback, List<ContactPerson> contacts) {
        this.contacts = contacts;
        this.editable = editable;
        this.messageCallback = messageCallback;
        if (activity instanceof ContactPersonActionListener) {
            editListener = (ContactPersonActionListener) activity;
        }
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final View page = inflater.inflate(R.layout.contact_person_view_layout, container, false);
        // The list must hold an entry for every position up to getCount() - 1, since both read the
        // same list.
        final ContactPerson contact = contacts.get(position);
        final LinearLayout addLayout = page.findViewById(R.id.layout_add_contacts);
        final View detailsLayout = page.findViewById(R.id.contact_layout);
        final FloatingActionButton editButton = page.findViewById(R.id.fab_edit_contact);

        // Only a null last name marks the add page; an empty last name still shows the details,
        // with a possibly blank name line.
        boolean placeholder = contact.getLastName() == null;
        addLayout.setVisibility(placeholder ? View.VISIBLE : View.GONE);
        detailsLayout.setVisibility(placeholder ? View.GONE : View.VISIBLE);
        editButton.setVisibility(!placeholder && editable ? View.VISIBLE : View.GONE);
        if (!placeholder) {
            StringBuilder name = new StringBuilder();
            // Null or empty parts are skipped, and trim drops the trailing space: salutation "Mr",
            // title null, first "A", last "B" gives "Mr A B".
            for (String part : new String[]{contact.getSalutation(), contact.getTitle(), contact.getFirstName(), contact.getLastName()}) {
                if (!TextUtils.isEmpty(part)) name.append(part).append(' ');
            }
            ((TextView) page.findViewById(R.id.txt_name)).setText(name.toString().trim());
            bindLine(page, R.id.txt_job, contact.getJob(), false);
            bindLine(page, R.id.txt_email, contact.getEmail(), false);
            bindLine(page, R.id.txt_phone1, contact.getPhone1(), true);
            bindLine(page, R.id.txt_phone2, contact.getPhone2(), true);
            bindLine(page, R.id.txt_mobile, contact.getMobile(), true);
            bindLine(page, R.id.txt_fax, contact.getFax(), false);
        }

        // Captures this page's contact and position, so the listener reports the contact the page
        // was built for.
        View.OnClickListener editClick = view -> {
            // ignore repeated taps within three seconds
            if (editListener != null && SystemClock.elapsedRealtime() - lastClickTime >= 3000) {
                lastClickTime = SystemClock.elapsedRealtime();
                editListener.onContactAction(contact, position);
            }
        };
        addLayout.setOnClickListener(editClick);
        editButton.setOnClickListener(editClick);

        // The returned object is the page view itself, which is what isViewFromObject and
        // destroyItem rely on.
        container.addView(page, 0);
        return page;
    }

    private void bindLine(View page, int id, String value, boolean dial) {
        TextView view = page.findViewById(id);
        view.setText(value);
        // A null or empty value hides the line, so no tap can reach a hidden phone listener.
        view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        if (dial && messageCallback != null) {
            view.setOnClickListener(v -> messageCallback.onMessage(value));
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Does not notify; call refresh afterwards.
     */
    public void setContacts(List<ContactPerson> contacts) {
        this.contacts = contacts;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every page as changed, so notifyDataSetChanged recreates them all instead of
        // keeping stale contacts.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }
}
