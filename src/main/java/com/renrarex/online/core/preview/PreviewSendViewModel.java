/*
 * Loads and sends a preview's SendData on background threads and publishes outcomes through the
 * DataViewModel post methods under the load and send actions. Loading takes SendData from the
 * argument bundle, fills its text and send-copy switch from the text module settings, and adds a
 * recipient from the customer record. It posts the data even when either lookup failed. Sending
 * posts the held data as JSON to the backend and reloads on success.
 */
package com.renrarex.online.core.preview;

import android.os.Bundle;

import app.contract2.Action;
import app.contract2.Result;
import app.customer.CustomerRepository;
import app.log.AppLog;
import app.model2.CustomerDetail;
import app.network.BackendRequest;
import app.presenter.DataViewModel;
import app.settings.SettingsTextModule;
import app.settings.SettingsTextModuleRepository;

import org.json.JSONException;

public class PreviewSendViewModel extends DataViewModel<PreviewData.SendData> {

    public void startLoad(final Bundle bundle)
    {
        // Each call starts a new thread, because the loading blocks on repository calls.
        new Thread(() -> runLoad(bundle)).start();
    }

    private void runLoad(final Bundle bundle)
    {
        loadPreview(bundle);
    }

    private void loadPreview(final Bundle arguments)
    {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("PreviewSendViewModel", "loadAsync()");
        }
        // If the bundle has no SendData under its key, nothing is loaded and only error code -10
        // is posted.
        if (PreviewData.SendData.hasSendData(arguments)) {
            PreviewData.SendData data = PreviewData.SendData.fromBundle(arguments);

            //region load settings...

            if (!data.getCc().isEmpty()) {
                final String reference = data.getCc().isEmpty() ? data.getSender() : data.getCc();
                final Result<SettingsTextModule> result = new SettingsTextModuleRepository().load(reference);
                if (result.isNotFailed()) {
                    // Text the caller already supplied wins, and the setting's email text only
                    // fills an empty one; sendCopy is always taken from the setting.
                    if (data.getText().isEmpty()) {
                        data.setText(result.getData().getEmail());
                    }
                    data.setSendCopy(result.getData().isBccSelf());
                }
                else {
                    postStatus(Action.load, result.getError());
                }
            }
            //endregion

            //region load detail...
            if (!data.getCategory().isEmpty()) {
                Result<CustomerDetail> result = new CustomerRepository().load(data.getCategory());
                if (result.isNotFailed()) {
                    final CustomerDetail detail = result.getData();
                    if (!detail.getEmail().isEmpty()) {
                        // addRecipient skips the address if the bundle already listed it.
                        data.addRecipient(detail.getEmail());
                    }
                }
                else {
                    postStatus(Action.load, result.getError());
                }
            }
            //endregion

            postData(Action.load, data);
        }
        else {
            postError(Action.load, -10);
        }
    }

    public void startSend()
    {
        new Thread(this::sendPreview).start();
    }

    private void sendPreview()
    {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("PreviewSendViewModel", "saveAsync()");
        }
        if (getData() != null) {
            try {
                // The URL is built from the sender, a placeholder and "send", with contact given
                // as the id text, and the body comes from SendData.toJson.
                final Result result = new BackendRequest()
                        .setUrlParts(getData().getSender(), "{{id}}", "send")
                        .setIdText(getData().getContact())
                        .setJsonBody(getData().toJson())
                        .post().execute();
                if (result.isNotFailed()) {
                    // On success the data is reloaded under the send action rather than posted
                    // directly.
                    reload(Action.send);
                }
                else {
                    postStatus(Action.send, result.getError());
                }
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("PreviewSendViewModel", "sendAsync()", e);
                }
                postError(Action.save, -8);
            }
        }
        else {
            postError(Action.save, -10);
        }
    }

}
