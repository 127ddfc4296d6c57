/*
 * Loads the article list from the backend into the shared list state and keeps only point-of-sale
 * articles. It can also look up one loaded article by tag. Loading first sets the loading flag,
 * then either fills the items or records an error on the state.
 */
package article2;

import app.contract2.ApiError;
import app.log.AppLog;
import app.network.BackendRequest;
import cashregister.article.ArticleData;
import app.viewmodel.ListState;
import app.viewmodel.ListViewModel;
import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ArticlesViewModel extends ListViewModel<Article> {

  @Override
  protected void loadItems(int startIndex, String startArticle, String direction) {

    state.setLoading("load", true);
    // A single unlimited GET fetches the whole list at once.
    BackendRequest.Response response = new BackendRequest().setUrl("/article").unlimited().get().execute();
    if (response.isNotFailed()) {
      try {
        ArrayList<Article> items = new ArrayList<>();
        JSONArray list = JsonWrapper.getDataArray(response.asJson());
        for (int i = 0; i < list.length(); i++) {
          // Each entry is parsed on its own, so a malformed article is logged and skipped instead
          // of aborting the whole load.
          try {
            Article article = new Article(list.getJSONObject(i));
            if (article.isPosArticle()) {
              items.add(article);
            }
          } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
              AppLog.errorWithThrowable("ArticlesViewModel", "listLoad()", ex);
            }
          }
        }
        ((ListState) state).setItems("load", items.size(), items);
      } catch (JSONException ex) {
        if (AppLog.isLoggingEnabled()) {
          AppLog.errorWithThrowable("ArticlesViewModel", "loadAsync()", ex);
        }
        // A response that cannot be read as a data array is reported as error code -8.
        state.setError(new ApiError(-8));
      }
    } else {
      state.setError(response.getError());
    }
  }

  /**
   * Every loaded item is checked, so the last item with a matching tag wins; the result is null
   * when no item matches.
   */
  public ArticleData findArticle(String text) {
    ArticleData article = null;
    text = text.toLowerCase();
    for (Article item : getItems()) {
      if (item.matches(text)) {
        article = new ArticleData(item);
      }
    }
    return article;
  }
}
