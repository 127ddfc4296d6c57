/*
 * Loads the list of numerations from the same /setting/numeration endpoint that
 * SettingsNumerationViewModel reads for a single entry. Each key of the data object whose value is
 * a JSON object becomes a SettingsCategory built from that key and value, in the keys iterator's
 * order; a value that is not an object is skipped. The whole list is posted once with Action.load,
 * and failures follow the same postStatus, -8 and -2 pattern.
 */
package app.settings.numeration;

import app.util.JsonWrapper;

import app.presenter.ListViewModel;

import app.contract2.Action;

import app.log.AppLog;
import app.network.BackendRequest;
import settings4.SettingsCategory;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsNumerationsViewModel extends ListViewModel<SettingsCategory> {

    public void startLoad() {
        new Thread(this::loadAsync).start();
    }

    private void loadAsync() {
        // The list is posted only after the whole loop succeeds; an exception midway posts an
        // error and discards the entries collected so far.
        final ArrayList<SettingsCategory> list = new ArrayList<>();

        try {
            final BackendRequest request = new BackendRequest()
                    .setUrl("/setting/numeration")
                    .get();

            final BackendRequest.Response response = request.execute();
            if (response.isNotFailed()) {
                final JSONObject result = JsonWrapper.getData(response.asJson());
                final Iterator<String> iterator = result.keys();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    final JSONObject item = result.optJSONObject(key);
                    if (item != null) {
                        list.add(new SettingsCategory(key, item));
                    }
                }

                postData(Action.load, list);
            } else {
                postStatus(Action.load, response.getError());
            }
        } catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsNumerationsViewModel", "loadAsync()", exception);
            }

            postError(Action.load, -8);
        } catch (Exception exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsNumerationsViewModel", "loadAsync()", exception);
            }

            postError(Action.load, -2);
        }
    }
}
