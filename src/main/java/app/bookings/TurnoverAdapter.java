/*
 * Shows bookings as list rows: onCreateViewHolder inflates the turnover row layout and wraps it in
 * a TurnoverViewHolder, whose bind fills contact name, purpose text and grouped currency amount,
 * then sets the assignment-state icon and the amount colour. The holder registers itself as the
 * row's click listener, and the listener given to the constructor is handed to BaseListAdapter.
 */
package app.bookings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.CurrencyUtils;

import com.BuhlData.MeinBuero2.R;

import ui.adapter.BaseListAdapter;

public class TurnoverAdapter extends BaseListAdapter<Booking2> {

    public class TurnoverViewHolder extends BaseListAdapter<Booking2>.ItemViewHolder {

        ImageView stateIcon;
        TextView contactView;
        TextView descriptionView;
        TextView balanceView;

        public TurnoverViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            // The views are looked up once here and kept in fields, so bind does not search the
            // layout for each row.
            stateIcon = itemView.findViewById(R.id.img_state);
            contactView = itemView.findViewById(R.id.tv_booking_contact);
            descriptionView = itemView.findViewById(R.id.tv_booking_description);
            balanceView = itemView.findViewById(R.id.tv_booking_balance);
        }

        /**
         * Colour follows the sign of the amount: 12.5 is green, -3 red, and exactly 0 the standard
         * text colour.
         */
        private void applyBalanceColor(Booking2 item) {
            if (item.getBookingAmount() > 0) {
                //noinspection deprecation
                balanceView.setTextColor(getContext().getResources().getColor(R.color.green));
            } else if (item.getBookingAmount() < 0) {
                //noinspection deprecation
                balanceView.setTextColor(getContext().getResources().getColor(R.color.red));
            } else {
                //noinspection deprecation
                balanceView.setTextColor(getContext().getResources().getColor(R.color.standard_text));
            }
        }

        private void applyStateIcon(Booking2 item) {
            // Switching on a String throws a NullPointerException when the state is null; an
            // unlisted state leaves the icon showing whatever drawable it already had.
            switch(item.getAssignmentState()) {
                case "notAssigned":
                    stateIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_booking_not_assigned));
                    break;
                case "fullyAssigned":
                    stateIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_booking_fully_assigned));
                    break;
                case "partiallyAssigned":
                    stateIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_booking_partially_assigned));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void bind(int position, Booking2 item) {
            super.bind(position, item);
            contactView.setText(item.getBookingContactName());
            descriptionView.setText(item.getPurposeDescription());
            balanceView.setText(CurrencyUtils.formatGrouped(item.getBookingAmount(), true));
            applyStateIcon(item);
            applyBalanceColor(item);
        }
    }

    // --- TurnoverAdapter ---

    public TurnoverAdapter(OnItemClickListener listener) {
        super(listener);
    }

    @Override
    public BaseListAdapter<Booking2>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With attachToRoot false the parent only supplies layout parameters, and the list
        // attaches the view itself.
        View itemView = inflater.inflate(R.layout.item_turnover, parent, false);
        return new TurnoverViewHolder(itemView);
    }
}
