/*
 * Shows one row per subscription detail whose displayed flag is set. The constructor filters the
 * details once into a private list, and count and binding index into that list only. Each bound
 * row gets the title, the limit text and a limit-reached note whose visibility depends on the
 * detail.
 */
package subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.plans.SubscriptionModel;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

/**
 * Lists the displayed details of a subscription: each row shows the detail's title and how much of
 * its limit is used.
 */
public class PlanDetailsAdapter extends RecyclerView.Adapter<PlanDetailsAdapter.DetailHolder> {
    private final Context context;
    /**
     * Filled only in the constructor, so a later change to the subscription's details does not
     * reach this adapter.
     */
    private final ArrayList<SubscriptionModel.Detail> details = new ArrayList<>();

    public PlanDetailsAdapter(Context context, SubscriptionModel subscription) {
        this.context = context;
        // Details the server marks as not displayed are left out.
        for (SubscriptionModel.Detail detail : subscription.getDetails()) {
            if (detail.isDisplayed()) {
                details.add(detail);
            }
        }
    }

    @NonNull
    @Override
    public DetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attach=false gives the row the parent's layout parameters and
        // leaves attaching to RecyclerView.
        return new DetailHolder(LayoutInflater.from(context).inflate(R.layout.item_subscription_string, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DetailHolder holder, int position) {
        // Every field, the note's visibility included, is set on each bind, because a recycled
        // holder still carries the previous row's state.
        SubscriptionModel.Detail detail = details.get(position);
        holder.titleView.setText(detail.getTitle());
        holder.valueView.setText(detail.getLimitText(context));
        // A reached limit is pointed out below the value.
        holder.subValueView.setVisibility(detail.isLimitReached() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    static class DetailHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView valueView;
        final TextView subValueView;

        DetailHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            valueView = view.findViewById(R.id.tv_value);
            subValueView = view.findViewById(R.id.tv_sub_value);
            // The note reads the same for every row, so its text is set once per holder and
            // binding only shows or hides it.
            subValueView.setText(R.string.subscription_limit_reached);
        }
    }
}
