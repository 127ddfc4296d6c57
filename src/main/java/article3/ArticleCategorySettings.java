/*
 * Supplies the tag key, JSON key and base path that PackedTagsViewModel asks its subclasses for,
 * here for article categories.
 */
package article3;

import app.settings3.PackedTagsViewModel;

public class ArticleCategorySettings extends PackedTagsViewModel {

    // PackedTagsViewModel methods
    @Override
    protected String getTagKey() {
        return "articleCategories";
    }

    @Override
    protected String getJsonKey() {
        return "categories";
    }

    @Override
    protected String getBasePath() {
        return "/setting/article";
    }
}
