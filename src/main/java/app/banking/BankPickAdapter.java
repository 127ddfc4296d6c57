/*
 * Shows banks in a pick list. onCreateViewHolder inflates one item_pick_bank row per holder, and
 * the holder looks up its four views once. bind then fills them from a Bank: the name, the BIC
 * through a format string resource, the location, and a logo picked from the name. The item click
 * listener given to the constructor is handed to BaseListAdapter.
 */
package app.banking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ui.adapter.BaseListAdapter;

import com.BuhlData.MeinBuero2.R;

public class BankPickAdapter extends BaseListAdapter<Bank> {

    public BankPickAdapter(OnItemClickListener itemClickListener) {
        super(itemClickListener);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the parent only supplies layout parameters; the list
        // attaches the row itself.
        View view = inflater.inflate(R.layout.item_pick_bank, parent, false);
        return new BankViewHolder(view);
    }

    public class BankViewHolder extends ItemViewHolder {

        private ImageView logoView;
        private TextView nameView;
        private TextView bicView;
        private TextView locationView;

        /**
         * Each view is found once here, so bind only sets values on these references.
         */
        public BankViewHolder(View itemView) {
            super(itemView);
            this.logoView = itemView.findViewById(R.id.img_bank_logo);
            this.nameView = itemView.findViewById(R.id.tv_bank_name);
            this.bicView = itemView.findViewById(R.id.tv_bic);
            this.locationView = itemView.findViewById(R.id.tv_location);
        }

        @Override
        public void bind(int index, Bank item) {
            super.bind(index, item);
            nameView.setText(item.getName());
            // The bic_value resource is used as a format pattern, with the BIC as its one
            // argument.
            bicView.setText(String.format(getContext().getString(R.string.bic_value), item.getBic()));
            locationView.setText(item.getLocation());
            // The logo is chosen by a substring test on the lowercased name, checked from top to
            // bottom. The first match wins, so order matters when a name holds two keys. Example:
            // a name containing both "sparkasse" and "visa" gets the Sparkasse logo. Keys such as
            // "deutsche-bank" match only if the name has the hyphen too.
            if (item.getName().toLowerCase().contains("sparkasse")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_sparkasse));
            } else if (item.getName().toLowerCase().contains("volksbank")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_volksbank));
            } else if (item.getName().toLowerCase().contains("visa")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_visa));
            } else if (item.getName().toLowerCase().contains("targobank")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_targobank));
            } else if (item.getName().toLowerCase().contains("südwestbank")) {
                // The key holds ü, so a name spelled with "ue" does not match here.
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_suedwestbank));
            } else if (item.getName().toLowerCase().contains("spardabank")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_spardabank));
            } else if (item.getName().toLowerCase().contains("solaris-bank")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_solaris_bank));
            } else if (item.getName().toLowerCase().contains("shell")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_shell));
            } else if (item.getName().toLowerCase().contains("santander")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_santander));
            } else if (item.getName().toLowerCase().contains("reisebank")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_reisebank));
            } else if (item.getName().toLowerCase().contains("raiffeisenbank")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_raiffeisenbank));
            } else if (item.getName().toLowerCase().contains("psd-bank")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_psd_bank));
            } else if (item.getName().toLowerCase().contains("postbank")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_postbank));
            } else if (item.getName().toLowerCase().contains("paypal")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_paypal));
            } else if (item.getName().toLowerCase().contains("olb")) {
                // This is a three-letter key, so any name with "olb" anywhere in it, even inside
                // another word, takes this logo unless an earlier key matched.
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_olb));
            } else if (item.getName().toLowerCase().contains("netbank")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_netbank));
            } else if (item.getName().toLowerCase().contains("n26")) {
                // Digits are left unchanged by toLowerCase, so "N26" matches with either case of
                // the letter.
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_n26));
            } else if (item.getName().toLowerCase().contains("mastercard")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_mastercard));
            } else if (item.getName().toLowerCase().contains("ing-diba")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_ing_diba));
            } else if (item.getName().toLowerCase().contains("hypovereinsbank")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_hypovereinsbank));
            } else if (item.getName().toLowerCase().contains("deutsche-bank")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_deutsche_bank));
            } else if (item.getName().toLowerCase().contains("de-kreditbank")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_de_kreditbank));
            } else if (item.getName().toLowerCase().contains("commerzbank")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_commerzbank));
            } else if (item.getName().toLowerCase().contains("commdirect")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_commdirect));
            } else if (item.getName().toLowerCase().contains("bb-bank")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_bb_bank));
            } else if (item.getName().toLowerCase().contains("american-express")) {
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_american_express));
            } else {
                // Every branch sets a drawable, so a holder that is bound again for another bank
                // never keeps the previous logo.
                logoView.setImageDrawable(getContext().getDrawable(R.drawable.ic_bank_default));
            }
        }
    }
}
