/*
 * Shows subscription plans as a single-selection RecyclerView list, one card per plan, on top of
 * BaseListAdapter's shared items, selectedPosition, selectionEnabled and clickListener. When the
 * list is replaced, the selection follows the plan name. A tap on a card selects it through
 * selectPosition, which redraws only the old and new rows, and then reports the tap to the
 * listener. A tap on the details text is reported with NO_POSITION and leaves the selection alone.
 * Row ids come from each plan's sort value, so rows keep their identity across full refreshes.
 */
package subscription.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.plans.SubscriptionType;

import app.util.NumberUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;

import java.util.ArrayList;

import ui.adapter.BaseListAdapter;

public class SubscriptionPlanAdapter extends BaseListAdapter<SubscriptionType> {
  /**
   * Selection is switched on and stable ids are requested before any item is bound, so getItemId
   * has to give each plan a distinct id.
   */
  public SubscriptionPlanAdapter(BaseListAdapter.OnItemClickListener callback) {
    super(callback);
    selectionEnabled = true;
    setHasStableIds(true);
  }

  @Override
  public void replaceItemList(ArrayList<SubscriptionType> source) {
    // The selected plan's name is read before the list is cleared, because the old index means
    // nothing once items holds the new plans. A null source leaves an empty list with no
    // selection.
    int pos = selectedPosition;
    String current = pos != RecyclerView.NO_POSITION ? items.get(pos).getName() : null;
    items.clear();
    if (source != null) {
      items.addAll(source);
    }
    // Selection moves to the first item with the same name. If none matches, the selection is
    // cleared.
    selectedPosition = RecyclerView.NO_POSITION;
    if (current != null) {
      for (int i = 0; i < items.size(); i++) {
        SubscriptionType item = items.get(i);
        if (current.equals(item.getName())) {
          selectedPosition = i;
          break;
        }
      }
    }
    // Any row may have changed, so the whole list is redrawn rather than single rows.
    notifyDataSetChanged();
  }

  @Override
  public void selectPosition(int position) {
    if (selectionEnabled) {
      // Only the previously selected row and the newly selected row are redrawn. Passing
      // NO_POSITION clears the selection and redraws only the old row. With selection switched
      // off, the call does nothing.
      int oldPosition = selectedPosition;
      selectedPosition = position;
      if (oldPosition != RecyclerView.NO_POSITION) {
        notifyItemChanged(oldPosition);
      }
      if (position != RecyclerView.NO_POSITION) {
        notifyItemChanged(position);
      }
    }
  }

  @Override
  public long getItemId(int position) {
    // The plan's sort value serves as the stable id, so the sort values within one list must be
    // distinct.
    SubscriptionType item = getItems().get(position);
    return item.getSort();
  }

  private class SubscriptionPlanViewHolder extends ItemViewHolder {
    private final View itemLayout;
    private final TextView bestsellerText, titleText, subtitleText, descriptionText, detailsText, dotText, priceText;

    public SubscriptionPlanViewHolder(View view) {
      super(view);
      itemLayout = view.findViewById(R.id.cl_item);
      bestsellerText = view.findViewById(R.id.tv_bestseller);
      titleText = view.findViewById(R.id.tv_title);
      subtitleText = view.findViewById(R.id.tv_subtitle);
      descriptionText = view.findViewById(R.id.tv_description);
      detailsText = view.findViewById(R.id.tv_details);
      dotText = view.findViewById(R.id.tv_dot);
      priceText = view.findViewById(R.id.tv_price);

      // entire view area listens
      view.setOnClickListener(this);
      // details text is additionally clickable (returns absolute position -1, meaning no card selection by main click listener)
      detailsText.setOnClickListener(this);

      // Subtitle visibility is set once per holder here, and bind does not touch it again.
      subtitleText.setVisibility(App.isEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bind(int position, SubscriptionType item) {
      super.bind(position, item);
      // A plan that isn't all periods counts as bookable and gets a price:
      // formatDecimal(monthlyPrice, 2), then a space, then the currency.
      boolean enabled = !item.isDisabled();
      boolean isBooking = !item.isAllPeriods();

      // Disabled plans are dimmed to 40% opacity, which is the only effect of isDisabled in this
      // adapter; they still take clicks.
      itemLayout.setAlpha(enabled ? 1.0f : 0.4f);

      bestsellerText.setVisibility(item.isBestseller() ? View.VISIBLE : View.GONE);
      titleText.setText(item.getTitle());
      subtitleText.setText(item.getContingent());
      descriptionText.setText(item.getDescription());
      // bullet before price is only visible when a price is shown
      dotText.setVisibility(isBooking ? View.VISIBLE : View.GONE);
      // price field shows the formatted price with currency or the string 'on request'
      String priceString = isBooking
          ? String.format("%s %s", NumberUtils.formatDecimal(item.getMonthlyPrice(), 2), item.getCurrency())
          : getContext().getString(R.string.subscription_plan_on_request);
      priceText.setText(priceString);
    }

    @Override
    public void onClick(final View view) {
      // The item is looked up from the adapter position at click time, so it matches the row even
      // after inserts or moves.
      int position = getAbsoluteAdapterPosition();
      SubscriptionType item = getItem(position);
      if (view != detailsText) {
        if (position != RecyclerView.NO_POSITION) {
          selectPosition(position);
        }
      } else {
        position = RecyclerView.NO_POSITION;
      }
      // The listener also gets the clicked view, which lets it tell a details tap from a card tap.
      if (clickListener != null) {
        clickListener.onItemClick(view, position, item);
      }
    }
  }

  @Override
  public BaseListAdapter<SubscriptionType>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The row is inflated without attaching it to the parent, since RecyclerView adds the row
    // itself. viewType is ignored because every plan uses the same layout.
    View layout = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_subscription_plan, parent, false);
    return new SubscriptionPlanViewHolder(layout);
  }
}
