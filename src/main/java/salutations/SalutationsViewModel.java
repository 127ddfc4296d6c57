package salutations;

import app.settings3.PackedTagsViewModel;

/**
 * Salutation tags use the key "salutations" under the contact settings path.
 */
public class SalutationsViewModel extends PackedTagsViewModel {

    @Override
    protected String getTagKey() {
        return "salutations";
    }

    @Override
    protected String getBasePath() {
        return "/setting/contact";
    }
}
