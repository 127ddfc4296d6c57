/*
 * Shows bank accounts in a scrolling list. onCreateViewHolder inflates one row layout per item and
 * wraps it in a BankAccountViewHolder, whose bind fills the name, an IBAN or status line, a
 * last-update line, the balance and a bank logo from one BankAccount. updateItemByUuid lets a
 * caller redraw just the rows of one account after that object has changed in place.
 */
package app.bank;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;

import app.log.AppLog;
import ui.adapter.BaseListAdapter;

public class BankAccountsAdapter extends BaseListAdapter<BankAccount> {

    public BankAccountsAdapter(OnItemClickListener listener) {
        super(listener);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_bank, parent, false);
        return new BankAccountViewHolder(view);
    }

    /**
     * Compares uuid against every item and notifies each match, so duplicates are all redrawn;
     * uuid must be non-null, and any exception during the scan is only logged, leaving the rows
     * unrefreshed.
     */
    public void updateItemByUuid(String uuid) {
        try {
            for (int i=0;i<getItemCount();i++) {
                if (uuid.equals(getItem(i).getUuid())) {
                    notifyItemChanged(i);
                }
            }
        } catch (Exception ex) {
            if(AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("BankAccountsAdapter", "updateItemByUuId()", ex);
            }
        }
    }

    /**
     * Looks up the five row views once per inflated row so that bind only has to set values.
     */
    public class BankAccountViewHolder extends ClickableViewHolder {
        ImageView logoView;
        TextView bankNameView;
        TextView ibanView;
        TextView lastUpdateView;
        TextView balanceView;

        public BankAccountViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.img_logo);
            bankNameView = itemView.findViewById(R.id.tv_bank_name);
            ibanView = itemView.findViewById(R.id.tv_iban);
            lastUpdateView = itemView.findViewById(R.id.tv_last_update);
            balanceView = itemView.findViewById(R.id.tv_account_balance);
        }

        @Override
        public void bind(int position, BankAccount data) {
            super.bind(position, data);
            if(AppLog.isLoggingEnabled()) {
                AppLog.debug("BankAccountsAdapter", "bindData()");
            }
            bankNameView.setText(data.getAccountName());

            // A nonzero setup state replaces the IBAN line with a red warning and blanks the
            // update line; a null status or state 0 falls through to the normal display.
            if((data.getContactSetup() != null) && (data.getContactSetup().getContactSetupRequiredState() != 0)) {
                // State 1 selects the optional-setup message and state 2 the mandatory one; any
                // other nonzero value sets no message text here.
                if(data.getContactSetup().getContactSetupRequiredState() == 1) {
                    ibanView.setText(R.string.banking_erro_msg_contact_setup_optional);
                }
                else if(data.getContactSetup().getContactSetupRequiredState() == 2) {
                    ibanView.setText(R.string.banking_erro_msg_contact_setup_mandatory);
                }
                ibanView.setTextColor(getContext().getResources().getColor(R.color.red));
                lastUpdateView.setText("");
            }
            else {
                // The color is reset on this path because rows are reused, and a row that once
                // showed a red warning would otherwise keep that color.
                ibanView.setTextColor(getContext().getResources().getColor(R.color.list_item_title_2));
                // Without an IBAN the update text moves up into the IBAN line, so the row doesn't
                // show an empty IBAN line.
                if(data.getIbanOrEmpty().equals("")) {
                    ibanView.setText(data.getLastUpdateText(getContext()));
                    lastUpdateView.setText("");
                }
                else {
                    ibanView.setText(data.getIbanOrEmpty());
                    lastUpdateView.setText(data.getLastUpdateText(getContext()));
                }
            }

            balanceView.setText(data.getFormattedBalance());

            // Bankspezifisch
            String bankName = data.getBankName().toLowerCase();
            // Default logo, kept when no keyword below matches.
            int drawableId = R.drawable.ic_bank_default;

            // The first keyword found anywhere in the name wins, so earlier checks take priority:
            // a name containing both "visa" and "mastercard" gets the Visa logo.
            if (bankName.contains("sparkasse")) {
                drawableId = R.drawable.ic_sparkasse;
            }
            else if  (bankName.contains("volksbank")) {
                drawableId = R.drawable.ic_volksbank;
            }
            else if  (bankName.contains("visa")) {
                drawableId = R.drawable.ic_visa;
            }
            else if  (bankName.contains("targobank")) {
                drawableId = R.drawable.ic_targobank;
            }
            else if  (bankName.contains("südwestbank")) {
                drawableId = R.drawable.ic_suedwestbank;
            }
            else if  (bankName.contains("spardabank")) {
                drawableId = R.drawable.ic_spardabank;
            }
            else if  (bankName.contains("solaris-bank")) {
                drawableId = R.drawable.ic_solaris_bank;
            }
            else if  (bankName.contains("shell")) {
                drawableId = R.drawable.ic_shell;
            }
            else if  (bankName.contains("santander")) {
                drawableId = R.drawable.ic_santander;
            }
            else if  (bankName.contains("reisebank")) {
                drawableId = R.drawable.ic_reisebank;
            }
            else if  (bankName.contains("raiffeisenbank")) {
                drawableId = R.drawable.ic_raiffeisenbank;
            }
            else if  (bankName.contains("psd-bank")) {
                drawableId = R.drawable.ic_psd_bank;
            }
            else if  (bankName.contains("postbank")) {
                drawableId = R.drawable.ic_postbank;
            }
            else if  (bankName.contains("paypal")) {
                drawableId = R.drawable.ic_paypal;
            }
            else if  (bankName.contains("olb")) {
                drawableId = R.drawable.ic_olb;
            }
            else if  (bankName.contains("netbank")) {
                drawableId = R.drawable.ic_netbank;
            }
            else if  (bankName.contains("n26")) {
                drawableId = R.drawable.ic_n26;
            }
            else if  (bankName.contains("mastercard")) {
                drawableId = R.drawable.ic_mastercard;
            }
            else if  (bankName.contains("ing")) {
                drawableId = R.drawable.ic_ing_diba;
            }
            else if  (bankName.contains("hypovereinsbank")) {
                drawableId = R.drawable.ic_hypovereinsbank;
            }
            else if  (bankName.contains("deutsche-bank")) {
                drawableId = R.drawable.ic_deutsche_bank;
            }
            else if  (bankName.contains("de-kreditbank")) {
                drawableId = R.drawable.ic_de_kreditbank;
            }
            else if  (bankName.contains("commerzbank")) {
                drawableId = R.drawable.ic_commerzbank;
            }
            else if  (bankName.contains("commdirect")) {
                drawableId = R.drawable.ic_commdirect;
            }
            else if  (bankName.contains("bb-bank")) {
                drawableId = R.drawable.ic_bb_bank;
            }
            else if  (bankName.contains("american-express")) {
                drawableId = R.drawable.ic_american_express;
            }

            // Always set, even to the default, so a reused row never keeps a previous account's
            // logo.
            logoView.setImageResource(drawableId);
        }
    }
}
