package titles;

import app.settings3.PackedTagsViewModel;

/**
 * Title tags use the key "titles" under the contact settings path.
 */
public class TitlesViewModel extends PackedTagsViewModel {

    @Override
    protected String getTagKey() {
        return "titles";
    }

    @Override
    protected String getBasePath() {
        return "/setting/contact";
    }
}
