/*
 * Shows a flat list of assignment rows built from a list of bookings. buildItems walks every
 * booking and every assignment inside it, producing one AssignmentItem per assignment; each item
 * copies the assignment's type and amount plus the parent booking's number. The items go to
 * BaseListAdapter at construction. onCreateViewHolder inflates a row layout into an
 * AssignmentViewHolder, whose bind fills its three text views and translates known assignment
 * types into string resources.
 */
package app.booking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.CurrencyUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import ui.adapter.BaseListAdapter;

public class BookingAssignmentsAdapter extends BaseListAdapter<BookingAssignmentsAdapter.AssignmentItem> {

    /********************************
     * Einträge aus den Buchungen aufbauen
     ********************************/
    private static ArrayList<AssignmentItem> buildItems(ArrayList<BookingAssignmentData> bookingAssignmentArray) {
        // Rows follow the booking order first, then each booking's assignment order. For example,
        // bookings A with two assignments and B with one give rows A1, A2, B1, and a booking
        // without assignments adds no rows.
        final ArrayList<AssignmentItem> itemList = new ArrayList<AssignmentItem>();

        for(BookingAssignmentData booking : bookingAssignmentArray) {
            for(BookingAssignmentDetailData assignment : booking.getAssignments()) {
                itemList.add(new AssignmentItem(booking, assignment));
            }
        }

        return itemList;
    }

    /********************************
     * Konstruktor
     ********************************/
    public BookingAssignmentsAdapter(ArrayList<BookingAssignmentData> bookingAssignmentArray) {
        // buildItems is static, so it can run as an argument of super(...) before the instance
        // exists. The first argument to BaseListAdapter is passed as null.
        super(null, buildItems(bookingAssignmentArray));
    }

    /********************************
     * ViewHolder erzeugen
     ********************************/
    @Override
    public BaseListAdapter<AssignmentItem>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout parameters, but with attachToRoot false the row is not added
        // to it during inflation.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_assigments_item, parent, false);
        return new AssignmentViewHolder(itemView);
    }

    /********************************
     * Class
     ********************************/
    @SuppressWarnings("WeakerAccess")
    protected static class AssignmentItem {
        /**
         * AssignmentItem holds only the three values a row shows, copied at construction, so
         * binding needs neither data object.
         */
        private final String assignmentType;
        private final String bookingNumber;
        private final double amount;


        public AssignmentItem(BookingAssignmentData bookingData, BookingAssignmentDetailData assignmentDetail) {
            this.assignmentType = assignmentDetail.getAssignmentType();
            this.bookingNumber  = bookingData.getNumber();
            this.amount         = assignmentDetail.getAmount();
        }

        public double getAmount() {
            return this.amount;
        }

        public String getBookingNumber() {
            return this.bookingNumber;
        }

        public String getAssignmentType() {
            return this.assignmentType;
        }
    }

    /********************************
     * Inner Class
     ********************************/
    private class AssignmentViewHolder extends BaseListAdapter<AssignmentItem>.ItemViewHolder {
        /**
         * The three views are looked up once per holder in the constructor, so bind does not
         * search the view tree on each call.
         */
        @SuppressWarnings("WeakerAccess") private final TextView typeText;
        @SuppressWarnings("WeakerAccess") private final TextView numberText;
        @SuppressWarnings("WeakerAccess") private final TextView amountText;


        /********************************
         * Konstruktor
         ********************************/
        public AssignmentViewHolder(View itemView) {
            super(itemView);
            this.typeText    = itemView.findViewById(R.id.tv_type);
            this.numberText  = itemView.findViewById(R.id.tv_number);
            this.amountText  = itemView.findViewById(R.id.tv_amount);
        }

        @Override
        public void bind(int position, AssignmentItem item) {
            super.bind(position, item);

            // Known type codes map to string resources. Any other code is shown verbatim, so a
            // code such as "transfer" would appear as "transfer".
            switch(item.getAssignmentType()) {
                case "invoice":         typeText.setText(getContext().getText(R.string.invoice));               break;
                case "booking":         typeText.setText(getContext().getText(R.string.banking_booking));       break;
                case "revenue":         typeText.setText(getContext().getText(R.string.banking_revenue));       break;
                case "expense":         typeText.setText(getContext().getText(R.string.expense));               break;
                case "discount":        typeText.setText(getContext().getText(R.string.banking_discount));      break;
                case "surcharge":       typeText.setText(getContext().getText(R.string.banking_surcharge));     break;
                case "fee":             typeText.setText(getContext().getText(R.string.banking_fee));           break;
                case "creditNote":      typeText.setText(getContext().getText(R.string.banking_credit_note));   break;
                case "cashCreditNote":  typeText.setText(getContext().getText(R.string.banking_cash_credit_note));   break;

                default:                typeText.setText(item.getAssignmentType());                             break;
            }
            
            numberText.setText(item.getBookingNumber());
            amountText.setText(CurrencyUtils.formatGrouped(item.getAmount(), true));
        }
    }

}
