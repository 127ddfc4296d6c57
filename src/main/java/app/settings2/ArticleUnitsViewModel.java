/*
 * Points the packed-tags settings view model at the articleUnits tag, the units key and the
 * article settings path.
 */
package app.settings2;

import app.settings3.PackedTagsViewModel;

public class ArticleUnitsViewModel extends PackedTagsViewModel {

    @Override protected String getTagKey()  { return "articleUnits"; }

    @Override protected String getJsonKey() { return "units"; }

    @Override protected String getBasePath() { return "/setting/article"; }

}
