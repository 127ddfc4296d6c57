/*
 * Shows VAT rates as a selectable list and highlights the selected rate. selectByVat lets a caller
 * preselect the rate that matches an article's stored percentage.
 */
package cashregister.article;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.tax.VatRate;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import ui.adapter.BaseListAdapter;

public class VatAdapter extends BaseListAdapter<VatRate> {
  public VatAdapter(OnItemClickListener listener, ArrayList<VatRate> items) {
    super(listener, items);


    setHasStableIds(false);
    // Turns on the base adapter's selection, whose selectedPosition bind reads to pick the
    // highlight.
    selectionEnabled = true;
  }

  @Override
  public BaseListAdapter<VatRate>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    View view = inflater.inflate(R.layout.item_cash_register_article_vat, parent, false);
    return new VatViewHolder(view);
  }

  public class VatViewHolder extends ItemViewHolder {
    private final TextView titleView;

    public VatViewHolder(View itemView) {
      super(itemView);

      itemView.setOnClickListener(this);
      titleView = itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void bind(int position, VatRate vatRate) {
      super.bind(position, vatRate);

      // The selected row gets the inverted text color and every other row the standard one, so a
      // recycled row never keeps an old highlight.
      boolean selected = selectedPosition == position;
      itemView.setSelected(selected);

      titleView.setText(vatRate.getName());

      int titleColorRes = selected ? R.color.text_inverted : R.color.standard_text;
      titleView.setTextColor(getContext().getResources().getColor(titleColorRes));
    }
  }

  public void selectByVat(double vatPercent) {
    for (VatRate vatRate : getItems()) {
      // Matches by exact double equality, so 19.0 selects a rate of 19.0 but not one of 18.999;
      // each equal rate is passed to selectItem in list order.
      if (vatRate.getValue() == vatPercent) {
        selectItem(vatRate);
      }
    }
  }
}
