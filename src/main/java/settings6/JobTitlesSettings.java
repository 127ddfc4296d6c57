/*
 * Supplies the tag key and base path that the inherited packed-tags view model works with.
 */
package settings6;

import app.settings3.PackedTagsViewModel;

public class JobTitlesSettings extends PackedTagsViewModel {

    @Override
    protected String getTagKey() {
        return "jobTitles";
    }

    @Override
    protected String getBasePath() {
        return "/setting/contact";
    }
}
