/*
 * Shows articles in a filterable list. Each row is inflated from the shared list_item layout, and
 * an inner view holder fills it with the title, number, gross price and total sales. Edit and
 * delete actions for a row are offered only when the current session grants the matching right on
 * ARTICLES. The filter, click and action listeners are handed unchanged to the base adapter.
 */
package app.article;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import app.account.Session;
import app.dialog.ActionBottomSheet;
import app.model2.Article;
import app.util.CurrencyUtils;
import app.util.NumberUtils;

import com.BuhlData.MeinBuero2.R;

import ui.adapter.BaseListAdapter;
import ui.adapter.FilterableListAdapter;

public class ArticleAdapter extends FilterableListAdapter<Article> {

    //<editor-fold defaultstate="collapsed" desc="Constructor">

    public ArticleAdapter(Filter.FilterListener filterListener,
                          OnItemClickListener onItemClickListener,
                          OnItemActionListener onItemActionListener) {

        super(filterListener, onItemClickListener, onItemActionListener);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Overrides">

    @Override
    public BaseListAdapter<Article>.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets the recycler view attach the row itself, while the
        // parent still supplies the layout parameters.
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.list_item, viewGroup, false);

        return new ArticleViewHolder(view);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Inner Classes">

    private class ArticleViewHolder extends DetailViewHolder {

        //<editor-fold defaultstate="collapsed" desc="Constructor">

        public ArticleViewHolder(View view) {
            super(view);
        }

        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Overrides">

        @Override
        protected void clearOptions() {
            // The base reset runs first, then edit and delete are added, each gated by its own
            // session permission. A user with the manage right but not the delete right therefore
            // sees only edit.
            super.clearOptions();

            addOption(
                Session.getInstance().canManage("ARTICLES"),
                ActionBottomSheet.ActionItem.editAction(getContext())
            );

            addOption(
                Session.getInstance().canDelete("ARTICLES"),
                ActionBottomSheet.ActionItem.deleteAction(getContext())
            );
        }

        @Override
        public void bind(int position, Article article) {
            super.bind(position, article);

            tvText.setText(article.getTitle());
            tvData.setText(article.getNumber());
            // Gross price uses grouped currency formatting, while total sales is shown as a plain
            // decimal with two fraction digits, so 3.5 becomes 3.50.
            tvMinorText.setText(CurrencyUtils.formatGrouped(article.getPriceGross(), true));
            tvMinorData.setText(NumberUtils.formatDecimal(article.getTotalSales(), 2));
        }

        //</editor-fold>
    }

    //</editor-fold>
}
