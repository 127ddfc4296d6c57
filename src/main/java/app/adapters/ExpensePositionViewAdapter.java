/*
 * Shows expense positions in a RecyclerView as editable rows of booking category, VAT rate and
 * amount, and keeps each position's totals and VAT consistent. The calculation mode, "gross" or
 * "net", decides which total the amount field shows and edits. After every category, rate or
 * amount change, the row holder writes into its ExpensePosition, calculate derives the other total
 * and the VAT, and the ChangeListener is told. The AccountChart supplies the VAT rates per account
 * and the grouped category list for the selection dialog. Rows are removed through their action
 * button and added through addPosition.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model2.AccountChart;
import ui.adapter.BaseListAdapter;
import app.dialog.ExpandedListDialog;
import app.dialog.OnSelectListener;
import app.log.AppLog;
import app.tax.VatRepository;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.components.inputDialog.SelectDoubleEditText;
import com.renrarex.online.core.components.inputDialog.SelectStringEditText;
import com.renrarex.online.core.components.inputEdit.CurrencyEditText;
import com.renrarex.online.old.model.ExpensePosition;

import java.util.ArrayList;

public class ExpensePositionViewAdapter extends BaseListAdapter<ExpensePosition> {

    /**
     * Whether rows accept input; bind applies it to all four controls of each row.
     */
    protected boolean editable;

    /**
     * Either "gross" or "net". Any other value makes bind and calculate skip their mode cases, and
     * it must be non-null because it is used in string switches.
     */
    protected String calculation;

    /**
     * May be null; every call site checks it before notifying.
     */
    protected final ChangeListener listener;

    protected final AccountChart taxes;

    public interface ChangeListener {
        void onPositionsChanged();
    }

    /**
     * values becomes the list that the rows edit and that addPosition and row removal change.
     */
    public ExpensePositionViewAdapter(AccountChart taxes, ArrayList<ExpensePosition> values, boolean editable, String calculation, ChangeListener listener) {
        super(null, values);
        setHasStableIds(false);

        this.taxes = taxes;
        this.editable = editable;
        this.calculation = calculation;
        this.listener = listener;

    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expense_position_list_row, parent, false);
        return new ExpenseViewHolder(view);
    }

    /**
     * Each holder listens to its own row's controls and looks up the current adapter position on
     * every event, so edits land on the item shown even after rows shift.
     */
    public class ExpenseViewHolder
            extends ItemViewHolder
            implements
            CustomBaseEditText.OnValueChangedListener,
            SelectDoubleEditText.OnDoubleSelectionChangedListener,
            OnSelectListener {

        private final SelectStringEditText categoryEdit;
        private final SelectDoubleEditText vatEdit;
        private final CurrencyEditText amountEdit;
        private final ImageView actionButton;

        ExpenseViewHolder(View itemView) {
            super(itemView);

            categoryEdit = itemView.findViewById(R.id.edt_category);
            vatEdit = itemView.findViewById(R.id.edt_vat);
            amountEdit = itemView.findViewById(R.id.edt_amount);
            actionButton = itemView.findViewById(R.id.img_action);

            categoryEdit.setOnClickListener(this);
            vatEdit.setOnSelectionChangedListener(this);
            amountEdit.setOnValueChangedListener(this);
            actionButton.setOnClickListener(this);
        }

        @Override
        public void bind(int position, ExpensePosition item) {
            super.bind(position, item);

            // Account number 0 means no category has been chosen yet. The category is cleared, and
            // the VAT choice falls back to every rate from the repository instead of the account's
            // own rates.
            int accountNo = item.getBookkeepingAccountNo();
            if (accountNo != 0) {
                categoryEdit.setValue(item.getBookkeepingAccountDescriptionShort());
                vatEdit.setValues(taxes.getVatRates(accountNo));
            } else {
                categoryEdit.setValue(null);
                vatEdit.setValues(VatRepository.getInstance().getRateMap());
            }
            // The rate options are set above, before the position's current rate is selected here.
            vatEdit.setValue(item.getVatPercent());

            // Only the total for the current mode is shown; the other one is derived in calculate.
            switch (calculation) {
                case "gross":
                    amountEdit.setValue(item.getTotalGross());
                    break;
                case "net":
                    amountEdit.setValue(item.getTotalNet());
                    break;
            }

            categoryEdit.setEnabled(editable);
            vatEdit.setEnabled(editable);
            amountEdit.setEnabled(editable);
            actionButton.setEnabled(editable);
        }

        /**
         * Derives the dependent values of one position from the mode's total. In gross mode the
         * net comes from the gross, in net mode the gross comes from the net, and then the VAT is
         * computed from the net total and the rate. A zero input total leaves the other total
         * unchanged; for example, setting the gross amount to 0 keeps the old net, and the VAT is
         * still recomputed from that net.
         */
        private void calculate(ExpensePosition item) {
            if (AppLog.isLoggingEnabled()) AppLog.debug( "ExpensePositionViewAdapter", "calculate()");

            if (item == null) {
                return;
            }
            switch (calculation) {
                case "gross":
                    if (item.getTotalGross().doubleValue() != 0.0) {
                        item.setTotalNet(VatRepository.TaxCalculator.grossToNet(item.getTotalGross(), item.getVatPercent()));
                    }
                    break;
                case "net":
                    if (item.getTotalNet().doubleValue() != 0.0) {
                        item.setTotalGross(VatRepository.TaxCalculator.netToGross(item.getTotalNet(), item.getVatPercent()));
                    }

                    break;
            }
            item.setVat(VatRepository.TaxCalculator.vatAmount(item.getTotalNet(), item.getVatPercent()));
            if (listener != null) {
                listener.onPositionsChanged();
            }
        }


        /**
         * The adapter position is passed as the request code, and onItemSelected uses it to find
         * the item, so the choice goes to the row that opened the dialog.
         */
        private void showTaxDialog(Context context) {
            new ExpandedListDialog.Builder()
                    .setTitleResource(R.string.tax_class_dialog)
                    .setGroups(taxes.groupByCategory())
                    .setListener(this)
                    .show(context,getAbsoluteAdapterPosition());
        }

        @Override
        public void onItemSelected(int requestCode, int resultCode, Object selection) {
            if (AppLog.isLoggingEnabled()) AppLog.debug( "ExpensePositionViewAdapter", "onDialogResult()");

            // The chosen account sets the category text, limits the rate choice to the account's
            // rates and selects its default rate. The position's account fields and VAT percent
            // are then updated and recalculated.
            AccountChart.Account account = (AccountChart.Account)selection;
            ExpensePosition item = getItem(requestCode);

            if (account != null && item != null) {
                categoryEdit.setValue(account.getDescriptionShort());
                vatEdit.setValues(account.getVatRates().toRateMap());
                vatEdit.setValue((double)account.getVatRates().getDefaultRate());

                item.setBookkeepingAccountNo(account.getNumber());
                item.setBookkeepingAccountDescriptionCustom(account.getDescriptionCustom());
                item.setBookkeepingAccountDescriptionShort(account.getDescriptionShort());
                item.setBookkeepingAccountId(account.getId());
                item.setVatPercent((double)account.getVatRates().getDefaultRate());
                calculate(item);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAbsoluteAdapterPosition();
            GuiUtils.hideKeyboardForView(v);

            if (v == categoryEdit) {
                showTaxDialog(v.getContext());

            } else if (v == actionButton && position != RecyclerView.NO_POSITION) {
                // Removal needs a valid position, since a holder that is not currently bound
                // reports NO_POSITION. The full refresh rebinds all rows, and the listener is told
                // the list changed.
                getItems().remove(position);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onPositionsChanged();
                }
            }
        }

        @Override
        public void onSelectionChanged(SelectDoubleEditText editText, Double value) {
            if (AppLog.isLoggingEnabled()) AppLog.debug( "ExpensePositionViewAdapter", "onSelectionChanged()");

            // The position is read at event time, and the change is ignored if no item is returned
            // for it.
            ExpensePosition item = getItem(getAbsoluteAdapterPosition());

            if (editText == vatEdit && item != null) {
                item.setVatPercent(value);
                calculate(item);
            }
        }

        @Override
        public void onValueChanged(TextInputEditText editText, boolean fromUser) {
            if (AppLog.isLoggingEnabled()) AppLog.debug( "ExpensePositionViewAdapter", "onValueChanged()");

            ExpensePosition item = getItem(getAbsoluteAdapterPosition());

            // The typed amount goes into the total that the mode shows, and then calculate fills
            // in the rest. For example, in net mode the amount becomes the net total, and the
            // gross and VAT follow from it.
            if (editText == amountEdit && item != null) {

                switch (calculation) {
                    case "gross":
                        item.setTotalGross(amountEdit.getValue());
                        break;
                    case "net":
                        item.setTotalNet(amountEdit.getValue());
                        break;
                }

                calculate(item);
            }
        }
    }

    public void setCalculation(String calculation) {
        if (AppLog.isLoggingEnabled()) AppLog.debug( "ExpensePositionViewAdapter", "setCalculation()");

        // Unknown modes and the current mode are ignored. A real change rebinds every row so the
        // amount fields show the other total.
        if (!this.calculation.equals(calculation) && ("gross".equals(calculation) || "net".equals(calculation))) {
            this.calculation = calculation;
            notifyDataSetChanged();
        }
    }

    @Override
    public void setItemsEnabled(boolean editable) {
        // Rebinds the rows only when the flag actually changes.
        if (this.editable != editable) {
            this.editable = editable;
            notifyDataSetChanged();
        }
    }


    public void addPosition(ExpensePosition expensePosition) {
        if (AppLog.isLoggingEnabled()) AppLog.debug( "ExpensePositionViewAdapter", "add()");

        getItems().add(expensePosition);
        // The new item is last, so its index is the count minus one; for example, index 3 when the
        // list grows to four items.
        notifyItemInserted(getItemCount() - 1);
    }

    public ArrayList<ExpensePosition> copyPositions() {
        // Copies the list but not the positions. The returned list can be changed without
        // affecting the adapter, while edits to its ExpensePosition objects are seen by the
        // adapter.
        return new ArrayList<>(getItems());
    }
}
