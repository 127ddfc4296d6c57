/*
 * Binds ActivityItem entries to rows inflated from activities_item, with one ActivityViewHolder
 * per row. On each bind the holder asks TypeLabels for the item type's route to decide whether the
 * row is clickable and shows its arrow. It then fills the icon, date, state label, number label
 * and formatted total.
 */
package activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model2.StateLabels;
import app.model2.TypeLabels;
import app.util.CurrencyUtils;
import app.util.DateTimeUtils;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

import ui.adapter.BaseListAdapter;

public class ActivityAdapter extends BaseListAdapter<ActivityItem> {

	/**
	 * Read only in the holder constructor, so a change restyles only rows created afterwards, not
	 * rows already inflated.
	 */
	private boolean highlighted;

	public ActivityAdapter(OnItemClickListener listener) {
		super(listener);
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ActivityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activities_item, parent, false));
	}

	public class ActivityViewHolder extends BaseListAdapter<ActivityItem>.ClickableViewHolder {

		private final ImageView iconView;
		private final TextView dateView;
		private final TextView stateView;
		private final TextView numberView;
		private final TextView amountView;
		private final ImageView nextView;

		public ActivityViewHolder(View itemView) {
			super(itemView);

			if (highlighted) {
				itemView.setBackgroundResource(R.drawable.button_primary_rounded);
				itemView.setBackgroundTintList(GuiUtils.getColorStateList(getContext(), R.color.background_level_1));
			}

			iconView = itemView.findViewById(R.id.iv_icon);
			dateView = itemView.findViewById(R.id.tv_date);
			stateView = itemView.findViewById(R.id.tv_state);
			numberView = itemView.findViewById(R.id.tv_number);
			amountView = itemView.findViewById(R.id.tv_amount);
			nextView = itemView.findViewById(R.id.iv_next);
		}

		@Override
		public void bind(int position, ActivityItem item) {
			super.bind(position, item);
			String route = TypeLabels.getRoute(item.getType());
			// Rows whose type maps to the route "-empty-" or "error/404" get no click handling
			// even when a listener exists, and without a listener no row is clickable.
			if (clickListener != null && !"-empty-".equals(route) && !"error/404".equals(route)) {
				itemView.setOnClickListener(this);
				nextView.setVisibility(View.VISIBLE);
			} else {
				// Holders are reused across positions, so a row bound earlier as clickable must
				// lose its listener, clickability and focus here. INVISIBLE keeps the arrow's
				// space, so the row layout does not shift.
				itemView.setOnClickListener(null);
				itemView.setClickable(false);
				itemView.setFocusable(false);
				nextView.setVisibility(View.INVISIBLE);
			}
			iconView.setImageResource(TypeLabels.getIconRes(item.getType()));
			dateView.setText(DateTimeUtils.formatDate(item.getDate()));
			stateView.setText(StateLabels.getDefaultStateLabel(getContext(), item.getState()));
			numberView.setText(TypeLabels.getNumberLabel(getContext(), item.getType(), item.getNumber()));
			amountView.setText(CurrencyUtils.formatNumber(item.getTotal(), true, true));
		}
	}

}
