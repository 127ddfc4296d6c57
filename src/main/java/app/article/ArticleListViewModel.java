/*
 * Supplies the article list settings to the sortable list base. Rows are parsed from the JSON
 * array with Article.fromJsonArray, searching happens on the client rather than the server, no
 * filter options exist, and both listing and sorting use the /article endpoint.
 */
package app.article;

import app.model2.Article;
import app.presenter.SortableListViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class ArticleListViewModel extends SortableListViewModel<Article> {

    //<editor-fold defaultstate="collapsed" desc="Overrides">

    @Override
    protected ArrayList<Article> parseItems(JSONArray data) {
        return Article.fromJsonArray(data);
    }

    @Override
    protected boolean isServerSearch() {
        return false;
    }

    @Override
    protected String getAllFilterKey() {
        return "";
    }

    @Override
    protected LinkedHashMap<String, String> getFilterOptions() {
        return new LinkedHashMap<>();
    }

    @Override
    protected String getListEndpoint() {
        return "/article";
    }

    @Override
    protected String getSortEndpoint() {
        return "/article";
    }

    //</editor-fold>
}
