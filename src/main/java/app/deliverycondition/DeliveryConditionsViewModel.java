/*
 * Holds the list of delivery conditions and runs its backend operations, each started on a new
 * thread by deleteItem, loadItems or setDefaultItem. Every successful change ends by reloading the
 * whole list through loadAsync, tagged with the action that caused it, so observers receive the
 * refreshed list under delete or setDefault rather than load. Setting a default takes two PUTs in
 * order. The current default is cleared first, and the new item is marked only if that succeeded
 * or there was no default. Failures are posted as the backend error or as code -8 or -2.
 */
package app.deliverycondition;

import app.util.JsonWrapper;

import app.presenter.ListViewModel;

import app.contract2.Action;
import app.contract2.Result;

import java.util.ArrayList;

import org.json.JSONException;

import app.model2.ListItem;

import app.network.BackendRequest;

import app.log.AppLog;

public class DeliveryConditionsViewModel extends ListViewModel<ListItem> {

    /**
     * Returns the first item flagged as default, or null when no list is loaded or no item is
     * flagged.
     */
    public ListItem findDefaultItem() {
        if(getData() != null) {
            for(ListItem item : getData()) {
                if(item.isDefault()) {
                    return item;
                }
            }
        }
        return null;
    }

    private void loadAsync(Action action) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("DeliveryConditionsViewModel", "loadAsync()");

        // No id is appended and get() is set explicitly, so the whole collection comes back as a
        // data array.
        BackendRequest.Response response = new BackendRequest().setUrl("/setting/ralroNia").get().execute();
        if(response.isNotFailed()) {
            try {
                ArrayList<ListItem> data = ListItem.parseList(JsonWrapper.getDataArray(response.asJson()));
                postData(action, data);
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("DeliveryConditionsViewModel", "loadAsync()", e);
                postError(action, -8);
            }
        } else {
            postStatus(action, response.getError());
        }
    }

    private void deleteAsync(ListItem item) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("DeliveryConditionsViewModel", "deleteAsync()");

        // A failed delete posts the error without reloading, so the shown list stays as it was.
        Result result = new BackendRequest().setUrl("/setting/ralroNia").setIdText(item.getId()).delete().execute();
        if(result.isNotFailed()) {
            loadAsync(Action.delete);
        } else {
            postStatus(Action.delete, result.getError());
        }
    }

    public void setDefaultAsync(ListItem item) {
        ListItem defaultItem = findDefaultItem();
        // Stays null when there is no current default, and the check below treats null as success
        // so the new item is still marked.
        Result result = null;
        try {
            if(defaultItem != null) {
                // The local flag is cleared before the JSON is built, so toDefaultJson sends the
                // cleared state.
                defaultItem.setDefault(false);
                result = new BackendRequest().setUrl("/setting/ralroNia").setIdText(defaultItem.getId())
                        .put().setJsonBody(defaultItem.toDefaultJson()).execute();
                if(result.isFailed()) {
                    postStatus(Action.setDefault, result.getError());
                }
            }
            // For example, if an existing default's PUT fails, result is failed and its error has
            // already been posted, so this block is skipped and the new item is not marked.
            if(result == null || result.isNotFailed()) {
                item.setDefault(true);
                Result postResult = new BackendRequest().setUrl("/setting/ralroNia").setIdText(item.getId())
                        .put().setJsonBody(item.toDefaultJson()).execute();
                if (postResult.isNotFailed()) {
                    // Reloading after both PUTs replaces the local items, whose flags were changed
                    // above, with the server's list.
                    loadAsync(Action.setDefault);
                } else {
                    postStatus(Action.setDefault, postResult.getError());
                }
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("DeliveryConditionsViewModel", "setDefaultItemAsync()", e);
            postError(Action.setDefault, -8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("DeliveryConditionsViewModel", "setDefaultItemAsync()", e);
            postError(Action.setDefault, -2);
        }
    }

    private void runDelete(ListItem item) {
        deleteAsync(item);
    }

    private void runLoad() {
        loadAsync(Action.load);
    }

    private void runSetDefault(ListItem item) {
        setDefaultAsync(item);
    }

    public void deleteItem(ListItem item) {
        // Each call spawns a separate thread, so two calls in quick succession run concurrently
        // and their posts can arrive in either order.
        new Thread(() -> runDelete(item)).start();
    }

    public void loadItems() {
        new Thread(this::runLoad).start();
    }

    public void setDefaultItem(ListItem item) {
        new Thread(() -> runSetDefault(item)).start();
    }
}
