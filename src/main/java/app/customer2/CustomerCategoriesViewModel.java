/*
 * Configures the inherited packed-tags view model to keep customer categories under the
 * "customerCategories" tag, the "categories" JSON key and the /setting/customer path.
 */
package app.customer2;

import app.settings3.PackedTagsViewModel;

public class CustomerCategoriesViewModel extends PackedTagsViewModel {
    @Override
    protected String getTagKey() {
        return "customerCategories";
    }

    @Override
    protected String getJsonKey() {
        return "categories";
    }

    @Override
    protected String getBasePath() {
        return "/setting/customer";
    }
}
