/*
 * Renders email choice rows, each made of a name line, an email line and an "add email" prompt,
 * and shows one arrangement per item. Contacts with an address show name and email, strings show
 * only the address, and an empty address in either form shows the prompt instead.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.model.Contacts;

import java.util.List;

import fonts.Typefaces;

public class EmailAdapter extends BaseAdapter {

    // Erforderliche Definitionen
    private Context context;

    /**
     * Holds Contacts or String items. It must be non-null, because getCount and getView read it
     * directly.
     */
    List<?> items;

    public EmailAdapter(Context cont, List<?> users) {
        this.context = cont;
        this.items = users;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Object object = items.get(position);

        // Create a row Layout and record it to the LayoutInflater Object
        View row = ((Activity) this.context).getLayoutInflater().inflate(R.layout.email_bottom_sheet_adapter_row, parent, false);

        // Get a view for each display element and link it with the display values
        TextView txtLabel = row.findViewById(R.id.txt_lbl);
        TextView txtEmail = row.findViewById(R.id.txt_email);
        TextView txtAddEmail = row.findViewById(R.id.txt_add_email);

        txtLabel.setTypeface(Typefaces.textTypeface);
        txtEmail.setTypeface(Typefaces.textTypeface);
        txtAddEmail.setTypeface(Typefaces.textTypeface);

        // Items of any other type leave all three views as the layout defines them.
        if (object instanceof Contacts) {
            Contacts contacts = (Contacts) object;

            // A null or empty email turns the row into the prompt. INVISIBLE rather than GONE
            // keeps the space the label and email take in the layout.
            if (contacts.getEmail() == null || "".equals(contacts.getEmail())) {

                txtLabel.setVisibility(View.INVISIBLE);
                txtEmail.setVisibility(View.INVISIBLE);
                txtAddEmail.setVisibility(View.VISIBLE);
            } else {
                txtLabel.setText(contacts.getName());
                txtEmail.setText(contacts.getEmail());
                // GONE removes the prompt from the layout, so it takes no space next to the
                // visible name and email.
                txtAddEmail.setVisibility(View.GONE);
                txtLabel.setVisibility(View.VISIBLE);
                txtEmail.setVisibility(View.VISIBLE);
            }
        } else if (object instanceof String) {
            String languageTo = ((String) object );

            // A non-empty string is a bare address, so only the email line is shown, with 32
            // pixels of padding above and below.
            if (!"".equals(languageTo)) {

                txtEmail.setText(languageTo);
                txtLabel.setVisibility(View.GONE);
                txtAddEmail.setVisibility(View.GONE);
                txtEmail.setVisibility(View.VISIBLE);
                txtEmail.setPadding(0,32,0,32);
            } else {
                // An empty string shows the add prompt, the same as a contact without an email.
                txtLabel.setVisibility(View.INVISIBLE);
                txtEmail.setVisibility(View.INVISIBLE);
                txtAddEmail.setVisibility(View.VISIBLE);
            }
        }

        return row;
    }
    @Override
    public int getCount() {
        //should count and report the number of items

        return items.size();
    }
    @Override
    public Object getItem(int position) {
        //should return the data of an item
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        //should return the id of an item
        return 0;
    }


}
