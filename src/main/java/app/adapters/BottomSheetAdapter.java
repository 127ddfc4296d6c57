/*
 * Turns a mixed list of domain objects into single-line rows for a bottom-sheet list. getView
 * reads the item at a position, inflates a new row and picks the label text by the item's runtime
 * type, so one adapter serves titles, categories, conditions, accounts, contacts, VAT entries and
 * plain strings. For payment and delivery conditions the text also depends on the host object
 * given to setHost, and for account rows on the type of the context Activity. Rows that stand for
 * an "add new" entry are drawn in light blue.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.InvoiceAddEditActivity;
import com.renrarex.online.old.OfferAddEditActivity;
import com.renrarex.online.old.OrderAddEditActivity;
import com.renrarex.online.old.model.AccountBank;
import com.renrarex.online.old.model.Accounts;
import com.renrarex.online.old.model.Address;
import com.renrarex.online.old.model.ArticleCategories;
import com.renrarex.online.old.model.ArticleUnits;
import com.renrarex.online.old.model.ContactCategories;
import com.renrarex.online.old.model.ContactPerson;
import com.renrarex.online.old.model.ContactPersonPositions;
import com.renrarex.online.old.model.Contacts;
import com.renrarex.online.old.model.CountryISO;
import com.renrarex.online.old.model.CustomerCategory;
import com.renrarex.online.old.model.DeliveryCondition;
import com.renrarex.online.old.model.PayCondition;
import com.renrarex.online.old.model.RevenueAccounts;
import com.renrarex.online.old.model.Supplier;
import com.renrarex.online.old.model.Titles;
import com.renrarex.online.old.model.VatCode;

import java.util.List;

import app.core.AppUtils;
import app.dialog.ActionBottomSheet;
import app.tax.VatRate;
import ui.UiUtils;
import fonts.Typefaces;

/**
 * The list is kept by reference, not copied, so changes the caller makes to it appear on the next
 * redraw once the list view is notified.
 */
public class BottomSheetAdapter extends BaseAdapter {

    private Context context;

    private List<?> items;

    /**
     * Screen the sheet is opened for. Only the payment and delivery condition branches read it,
     * and it stays null until setHost is called, in which case those branches show the plain name.
     */
    private Object host;

    private int variant = 0;


    /**
     * The context must be an Activity, because getView casts it to obtain its layout inflater.
     */
    public BottomSheetAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;

    }

    /**
     * Builds the row for one position. A fresh row layout is inflated on every call, and its
     * single label is filled by the first matching type check below. An item of any other type
     * leaves the label with the layout's own text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = items.get(position);

        // Create a row Layout and record it to the LayoutInflater Object

        View row = ((Activity) this.context).getLayoutInflater().inflate(
                R.layout.bottom_sheet_adapter_row,
                parent,
                false
        );


        // Get a view for each display element and link it with the display values
        TextView txtLabel = row.findViewById(R.id.txt_lbl);
        txtLabel.setTypeface(Typefaces.textTypeface);

        if (object instanceof Address) {
            txtLabel.setText(((Address) object).getCaption());
        } else if (object instanceof Titles) {
            txtLabel.setText(((Titles) object).getCaption());
        } else if (object instanceof ContactCategories) {
            txtLabel.setText(((ContactCategories) object).getCaption());
        } else if (object instanceof CustomerCategory) {
            txtLabel.setText(((CustomerCategory) object).getCaption());
        } else if (object instanceof PayCondition) {
            PayCondition payCondition = (PayCondition) object;

            // Each edit screen has its own printed text for a payment condition. When that text is
            // null or empty, the condition's name is shown instead; for example, an invoice host
            // with an empty invoice text shows the name.
            if (host instanceof InvoiceAddEditActivity) {
                txtLabel.setText(payCondition.getInvoiceText() != null && !TextUtils.isEmpty(payCondition.getInvoiceText()) ? payCondition.getInvoiceText() : payCondition.getName());
            } else if (host instanceof OfferAddEditActivity) {
                txtLabel.setText(payCondition.getOfferText() != null && !TextUtils.isEmpty(payCondition.getOfferText()) ? payCondition.getOfferText()  : payCondition.getName());
            } else if (host instanceof OrderAddEditActivity) {
                txtLabel.setText(payCondition.getOrderText() != null && !TextUtils.isEmpty(payCondition.getOrderText()) ?  payCondition.getOrderText() : payCondition.getName() );
            } else {
                txtLabel.setText(payCondition.getName());
            }

            // The entry whose name equals the localized "add new" string is the action row for
            // creating a payment term, and it is coloured light blue to set it apart from real
            // conditions.
            String addNew = context.getString(R.string.add_new_term_payment);
            if (addNew.equals(payCondition.getName())) {
                int color = UiUtils.getColor(context, R.color.light_blue);
                txtLabel.setTextColor(color);
            }
        } else if (object instanceof DeliveryCondition) {
            DeliveryCondition deliveryCondition = (DeliveryCondition) object;

            if (host instanceof OfferAddEditActivity) {
                txtLabel.setText(deliveryCondition.getText() != null && !TextUtils.isEmpty(deliveryCondition.getText()) ? deliveryCondition.getText() : deliveryCondition.getName());
            } else {
                txtLabel.setText(deliveryCondition.getName());
            }

            // An id of -1 marks the "add new" row for delivery conditions, which is coloured the
            // same way as the payment one.
            if (deliveryCondition.getId() == -1) {
                int color = UiUtils.getColor(context, R.color.light_blue);
                txtLabel.setTextColor(color);
            }

        } else if (object instanceof Supplier) {
            Supplier supplier = ((Supplier) object);
            txtLabel.setText(supplier.getName());
            // Supplier ids are strings, so the "add new" marker is compared as the text "-1"
            // rather than a number.
            if (supplier.getId().equals("-1")) {
                int color = UiUtils.getColor(context, R.color.light_blue);
                txtLabel.setTextColor(color);
            }
        }
        else if (object instanceof Accounts) {
            Accounts accounts = (Accounts) object;
            // Unlike the condition branches, account rows check the context Activity rather than
            // host. Invoice screens prefix the account number, giving for example "(1234) short
            // description"; other screens show only the short description.
            if (((Activity)context) instanceof InvoiceAddEditActivity)
                txtLabel.setText("(" + accounts.getAccountNo() + ") " + accounts.getAccountDescriptionShort());
            else
                txtLabel.setText(accounts.getAccountDescriptionShort());
        } else if (object instanceof RevenueAccounts.Account) {
            RevenueAccounts.Account accounts = (RevenueAccounts.Account) object;
            // Revenue accounts get a label only on the invoice screen, in the same "(number)
            // description" form; elsewhere the label keeps the layout's text.
            if (((Activity)context) instanceof InvoiceAddEditActivity)
                txtLabel.setText(String.format("(%s) %s", accounts.getAccountNo(), accounts.getDescription()));

        } else if (object instanceof AccountBank) {
            txtLabel.setText(((AccountBank) object).getAccountName());
        } else if (object instanceof ContactPersonPositions) {
            txtLabel.setText(((ContactPersonPositions) object).getCaption());
        } else if (object instanceof ArticleUnits) {
            txtLabel.setText(((ArticleUnits) object).getCaption());
        } else if (object instanceof ArticleCategories) {
            txtLabel.setText(((ArticleCategories) object).getCaption());
        } else if (object instanceof String) {
            txtLabel.setText((String) object);
        }
        else if (object instanceof ActionBottomSheet.ActionItem) {
            txtLabel.setText(((ActionBottomSheet.ActionItem) object).getText());
        } else if (object instanceof Contacts) {
            txtLabel.setText(((Contacts) object).getEmail());
        } else if (object instanceof ContactPerson) {
            ContactPerson contactPerson = (ContactPerson) object;
            // Salutation and title are each added with a trailing space only when they are
            // non-empty. For example, "Mr", an empty title and "Miller" give "Mr Miller", with no
            // double space.
            String appellation = contactPerson.getSalutation() != null && !"".equals(contactPerson.getSalutation()) ? contactPerson.getSalutation() + " " : "";
            appellation += contactPerson.getTitle() != null && !"".equals(contactPerson.getTitle()) ? contactPerson.getTitle() + " " : "";
            appellation += contactPerson.getName();
            txtLabel.setText(appellation);
        } else if (object instanceof CountryISO) {
            txtLabel.setText(((CountryISO) object).getLabel());
        } else if (object instanceof VatCode) {
            txtLabel.setText(((VatCode) object).getName());
        } else if (object instanceof AppUtils.TextHolder) {
            txtLabel.setText(((AppUtils.TextHolder) object).getText());
        } else if(object instanceof VatRate){
            txtLabel.setText(((VatRate) object).getName());
        }


        return row;
    }

    public BottomSheetAdapter(Context context, List<?> items, int variant) {
        this.context = context;
        this.items = items;
        this.variant = variant;
    }

    /**
     * Must be called before the list is shown, because rows already drawn keep their text until
     * they are redrawn.
     */
    public void setHost(Object host) {
        this.host = host;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty here instead of being dereferenced.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
}
