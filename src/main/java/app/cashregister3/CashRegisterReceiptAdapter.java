/*
 * Lists the article lines of a receipt. Each row shows the title, quantity, unit price and line
 * total, priced with or without tax by the flag fixed at construction. A discount title and amount
 * are added and shown only when the discount is nonzero.
 */
package app.cashregister3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.GuiUtils;
import app.util.NumberUtils;
import app.util.CurrencyUtils;

import ui.adapter.BaseListAdapter;

import cashregister.article.ArticleData;

import com.BuhlData.MeinBuero2.R;

public class CashRegisterReceiptAdapter extends BaseListAdapter<ArticleData> {

    /**
     * Applies to every row of this adapter; changing it means building a new adapter.
     */
    private final boolean taxIncluded;

    public CashRegisterReceiptAdapter(OnItemClickListener itemClickListener, boolean taxIncluded) {
        super(itemClickListener);
        // Rows report no stable ids, so updates are not matched by id.
        setHasStableIds(false);
        this.taxIncluded = taxIncluded;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash_register_receipt_article, parent, false);
        return new ArticleViewHolder(view);
    }

    protected class ArticleViewHolder extends ItemViewHolder {

        private final TextView titleView, countView, priceView, totalView, discountTitleView, discountTotalView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            // The holder itself handles row clicks.
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.tv_title);
            countView = itemView.findViewById(R.id.tv_count);
            priceView = itemView.findViewById(R.id.tv_price);
            totalView = itemView.findViewById(R.id.tv_total);
            discountTitleView = itemView.findViewById(R.id.tv_discount_title);
            discountTotalView = itemView.findViewById(R.id.tv_discount_total);
        }

        @Override
        public void bind(int index, ArticleData item) {
            super.bind(index, item);
            titleView.setText(item.getTitle());
            countView.setText(NumberUtils.formatDecimal(item.getQuantity(), -2));
            priceView.setText(item.formatPrice(taxIncluded));
            totalView.setText(item.formatTotalPrice(taxIncluded));
            // The discount texts are set on every bind, even when hidden, so a reused row never
            // shows an older line's values.
            discountTitleView.setText(getContext().getString(R.string.cash_register_receipt_article_discount, NumberUtils.formatDecimal(item.getDiscount(), 2)));
            discountTotalView.setText(CurrencyUtils.formatNumber(item.getDiscountAmount(taxIncluded), true, true));
            // The test is exact, so any nonzero discount, however small, shows both views.
            GuiUtils.setVisible(discountTitleView, item.getDiscount() != 0.0);
            GuiUtils.setVisible(discountTotalView, item.getDiscount() != 0.0);
        }
    }
}
