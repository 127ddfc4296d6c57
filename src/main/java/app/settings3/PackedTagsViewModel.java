/*
 * Loads, validates and saves one PackedTags list for a settings screen; subclasses choose the tag
 * key, the JSON key (the tag key by default) and the path that saves go to. loadInBackground and
 * saveInBackground each start a new thread for the matching method, which reports back through
 * postData, postStatus or postError. Loading always reads "/setting/miscellaneous", while saving
 * posts to getBasePath() and then calls reload on success.
 */
package app.settings3;

import android.content.Context;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.SelectionViewModel;
import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import org.json.JSONException;

public abstract class PackedTagsViewModel extends SelectionViewModel<PackedTags> {
    protected abstract String getTagKey();

    protected String getJsonKey() {
        return getTagKey();
    }

    protected abstract String getBasePath();

    @Override
    public ApiError createStatus(Context context) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsPackedTagsViewModel", "validate()");
        }

        // Each tag without at least one letter, umlauts included, adds a FieldError on "tags", so
        // "123" fails and "a1" passes; null is returned when every tag passes.
        ArrayList<FieldError> errors = new ArrayList<>();
        for (String key : getData().getTags()) {
            if (!key.matches(".*[a-zA-ZöäüÖÄÜ].*")) {
                errors.add(new FieldError("tags", context.getString(R.string.settings_packed_tags_tag_empty)));
            }
        }
        return errors.isEmpty() ? null : new ApiError(errors);
    }

    protected void loadAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsPackedTagsViewModel", "loadAsync()");
        }
        try {
            final BackendRequest.Response response = new BackendRequest().setUrl("/setting/miscellaneous")
                    .get()
                    .execute();
            if (response.isNotFailed()) {
                // The response's data object goes straight to the PackedTags constructor, which
                // picks out the array stored under getTagKey().
                postData(Action.load, new PackedTags(getTagKey(), getJsonKey(), JsonWrapper.getData(response.asJson())));
            } else {
                postStatus(Action.load, response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsPackedTagsViewModel", "loadAsync()", e);
            }
            postError(Action.load, -8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsPackedTagsViewModel", "loadAsync()", e);
            }
            postError(Action.load, -2);
        }
    }

    protected void saveAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsPackedTagsViewModel", "saveAsync()");
        }
        try {
            Result result = new BackendRequest().setUrl(getBasePath())
                    .setReferer("/settings/setting")
                    .post()
                    .setJsonBody(getData().toJson())
                    .execute();
            // Success calls reload(Action.save) rather than posting getData() directly.
            if (result.isNotFailed()) reload(Action.save);
            else postStatus(Action.save, result.getError());
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsPackedTagsViewModel", "saveAsync()", e);
            }
            postError(Action.save, -8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsPackedTagsViewModel", "saveAsync()", e);
            }
            postError(Action.save, -2);
        }
    }

    public void loadInBackground() {
        new Thread(this::loadAsync).start();
    }

    public void saveInBackground() {
        new Thread(this::saveAsync).start();
    }
}
