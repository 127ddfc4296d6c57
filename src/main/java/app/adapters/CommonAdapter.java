/*
 * Renders a list of mixed model objects as one-line rows using the common row layout. getView
 * picks the label text by the item's runtime type, using the caption, name or email depending on
 * the class. There is no host lookup or highlighting: payment and delivery conditions are shown by
 * plain name, and customers are also supported.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.model.Address;
import com.renrarex.online.old.model.ArticleCategories;
import com.renrarex.online.old.model.ArticleUnits;
import com.renrarex.online.old.model.ContactCategories;
import com.renrarex.online.old.model.ContactPersonPositions;
import com.renrarex.online.old.model.Contacts;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.DeliveryCondition;
import com.renrarex.online.old.model.PayCondition;
import com.renrarex.online.old.model.Titles;

import java.util.List;

import fonts.Typefaces;

public class CommonAdapter extends BaseAdapter {

    // Erforderliche Definitionen
    private Context context;

    /**
     * Kept by reference and must not be null, since getCount reads its size directly.
     */
    private List<? extends Object> items;

    /**
     * The context must be an Activity, because getView casts it to get the layout inflater.
     */
    public CommonAdapter(Context context, List<? extends Object> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * A new row is inflated on every call. The first matching type check sets the label, and items
     * of other types keep the layout's default text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = items.get(position);

        // Create a row Layout and record it to the LayoutInflater Object
        View row = ((Activity) context).getLayoutInflater().inflate(R.layout.common_adapter_row, parent, false);

        // Get a view for each display element and link it with the display values
        TextView txtLabel = row.findViewById(R.id.txt_lbl);
        txtLabel.setTypeface(Typefaces.textTypeface);

        if (object instanceof Address) {
            txtLabel.setText(((Address) object).getCaption());
        } else if (object instanceof Titles) {
            txtLabel.setText(((Titles) object).getCaption());
        } else if (object instanceof ContactCategories) {
            txtLabel.setText(((ContactCategories) object).getCaption());
        } else if (object instanceof PayCondition) {
            txtLabel.setText(((PayCondition) object).getName());
        } else if (object instanceof DeliveryCondition) {
            txtLabel.setText(((DeliveryCondition) object).getName());
        } else if (object instanceof ContactPersonPositions) {
            txtLabel.setText(((ContactPersonPositions) object).getCaption());
        } else if (object instanceof ArticleUnits) {
            txtLabel.setText(((ArticleUnits) object).getCaption());
        } else if (object instanceof ArticleCategories) {
            txtLabel.setText(((ArticleCategories) object).getCaption());
        } else if (object instanceof String) {
            txtLabel.setText((String) object);
        } else if (object instanceof Contacts) {
            txtLabel.setText(((Contacts) object).getEmail());
        } else if (object instanceof Customer) {
            txtLabel.setText(((Customer) object).getName());
        }


        return row;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0 regardless of position.
        return 0;
    }
}
