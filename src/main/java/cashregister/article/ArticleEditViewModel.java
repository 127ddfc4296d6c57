/*
 * Edits the receipt entry that was selected in a register session and writes the result back into
 * the session's article list. init must run first, because it sets the session, view model and
 * index that onUpdate and onStart rely on.
 */
package cashregister.article;

import app.cashregister4.CashRegisterViewModel;
import app.viewmodel.AbstractItemViewModel;
import app.viewmodel.ItemViewModel;

public class ArticleEditViewModel extends AbstractItemViewModel<ArticleData> {
  private CashRegisterViewModel session;

  public ItemViewModel<ArticleData> init(CashRegisterViewModel session) {
    this.session = session;
    this.viewModel = session.getArticleData();
    // Remembers which list position is being edited; onUpdate later removes the article at exactly
    // this position.
    this.interval = (session.getArticleState().getValue().getSelectedIndex());
    return this.viewModel;
  }

  @Override
  protected void onUpdate() {
    session.getArticleState().getValue().removeArticle(((int) this.interval));
    session.getArticleState().setReady("update");
    this.viewModel.setLoaded("delete", getValue());
  }

  @Override
  protected boolean isIntervalZero() {
    return false;
  }

  @Override
  protected void onStart() {
    session.getArticleState().getValue().replaceSelectedArticle(getValue());
    session.getArticleState().setReady("update");
    this.viewModel.setReady("save");
  }
}
