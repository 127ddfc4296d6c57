/*
 * Loads and sorts the delivery note list from the backend and can mark a single note as delivered.
 * markDeliveredAsync starts a new thread, which sends a PUT request for that note. If the request
 * succeeds, the whole list is reloaded with an update action; if it fails, the error is posted
 * with the same action. Search and filtering happen on the device, using filter keys for all
 * notes, drafts and delivered notes.
 */
package app.deliverynote;

import app.contract2.Action;
import app.contract2.Result;
import app.log.AppLog;
import app.model2.DeliveryNote;
import app.model2.FilterLabels;
import app.network.BackendRequest;
import app.presenter.SortableListViewModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DeliveryNotesViewModel extends SortableListViewModel<DeliveryNote> {

    private void sendMarkDelivered(DeliveryNote deliveryNote) {
        // The check avoids building the format string when logging is off.
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("DeliveryNotesViewModel", String.format("markDeliveredAsync(%s)", deliveryNote.getId()));
        }
        // The request blocks until it finishes, so it must run off the main thread, which
        // markDeliveredAsync ensures. The {{id}} placeholder is filled with the note's id, and the
        // body is an empty JSON object.
        Result r = new BackendRequest()
                .setUrl("/deliveryNote/{{id}}/delivered")
                .setIdText(deliveryNote.getId())
                .setJsonBody(new JSONObject())
                .put()
                .execute();
        if (r.isNotFailed()) {
            // The whole list is reloaded instead of changing one item, so the server's new state
            // and ordering appear.
            loadAsync(Action.update, getListEndpoint());
        } else {
            postStatus(Action.update, r.getError());
        }
    }

    private void runMarkDelivered(DeliveryNote deliveryNote) {
        sendMarkDelivered(deliveryNote);
    }

    @Override
    protected ArrayList<DeliveryNote> parseItems(JSONArray array) {
        return DeliveryNote.fromJsonArray(array);
    }

    @Override
    protected boolean isServerSearch() {
        // Returning false means searching filters the items already loaded instead of asking the
        // server.
        return false;
    }

    @Override
    protected String getListEndpoint() {
        return "/deliveryNote";
    }

    @Override
    protected String getSortEndpoint() {
        return "/deliveryNote";
    }

    public void markDeliveredAsync(DeliveryNote deliveryNote) {
        // Each call starts its own thread, so two calls for the same note send two requests.
        new Thread(() -> runMarkDelivered(deliveryNote)).start();
    }

    @Override
    protected LinkedHashMap<String, String> getFilterOptions() {
        return new LinkedHashMap<String, String>() {
            {
                put("all", FilterLabels.getDefaultFilterLabel("all"));
                // The "draft" key is shown with the not-delivered label, so notes in the draft
                // state appear under that filter.
                put("draft", FilterLabels.getDefaultFilterLabel("notDelivered"));
                put("delivered", FilterLabels.getDefaultFilterLabel("delivered"));
            }
        };
    }
}
