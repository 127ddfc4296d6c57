package cashregister.article;

import app.cashregister3.CashRegisterReceipt;
import app.cashregister4.CashRegisterViewModel;
import app.viewmodel.AbstractItemViewModel;
import app.viewmodel.ItemViewModel;

public class ArticleEditViewModel extends AbstractItemViewModel<ArticleData> {
  private CashRegisterViewModel session;

  /**
   * The receipt's selected index is captured in interval here, so that a later delete removes that
   * same entry even if the selection moves.
   */
  public ItemViewModel<ArticleData> init(CashRegisterViewModel session) {
    this.session = session;
    this.item = session.getArticleData();
    this.interval = (((CashRegisterReceipt) session.getArticleState().getReceipt()).getSelectedIndex());
    return (ItemViewModel<ArticleData>) this.item;
  }

  @Override
  protected void onUpdate() {
    ((CashRegisterReceipt)session.getArticleState().getReceipt()).removeArticle(((int) this.interval));
    session.getArticleState().dispatch("update");
    ((ItemViewModel<ArticleData>) this.item).setLoaded("delete", getValue());
  }

  @Override
  protected boolean isIntervalZero() {
    return false;
  }

  @Override
  protected void onStart() {
    ((CashRegisterReceipt)session.getArticleState().getReceipt()).replaceSelectedArticle(getValue());
    session.getArticleState().dispatch("update");
    this.item.handleAction("save");
  }
}
