package balance;

import app.cashregister4.CashRegisterViewModel;

import app.viewmodel.AbstractItemViewModel;
import app.viewmodel.ItemViewModel;

import cashregister.article.ArticleData;

/**
 * View model for editing the current article's value via a {@link BalanceSnapshot}.
 */
public class BalanceViewModel extends AbstractItemViewModel<BalanceSnapshot> {
    
    private CashRegisterViewModel session;
    
    /**
     * Must be called before onStart or onLoad, which dereference session. Returns the shared item
     * in its typed form.
     */
    public ItemViewModel<BalanceSnapshot> attach(CashRegisterViewModel session) {
        this.session = session;
        return viewModel;
    }

    @Override
    protected void onStart() {
        // Writes the edited value back into the session's current article as its discount. The
        // article data is told to update before this item handles "save".
        ArticleData article = session.getArticleData().getValue();
        article.setDiscount(getValue().getCurrent());
        session.getArticleData().setReady("update");
        viewModel.setReady("save");
    }

    @Override
    protected boolean isIntervalZero() {
        return false;
    }

    @Override
    protected void onLoad(long interval) {
        ArticleData article = session.getArticleData().getValue();
        viewModel.setLoaded("load", new BalanceSnapshot(article));
    }
    
}
