/*
 * Loads and stores the attachment settings through the backend path /setting/attachments, using a
 * GET for load and a PUT with the JSON body for save. Both methods run the request synchronously
 * and report failures in the Result rather than throwing. Backend failures copy the backend error,
 * JSON problems become error code -8 and any other exception becomes -2; each is logged when
 * AppLog logging is on.
 */
package app.attachments;

import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import org.json.JSONException;

public class AttachmentSettingsRepository {

    /* -------------------------------------------------------------------------
     * Load
     * ---------------------------------------------------------------------- */

    public Result<AttachmentSettings> load() {

        final Result<AttachmentSettings> result = new Result<>();
        try {
            final BackendRequest req = new BackendRequest().setUrl("/setting/attachments").get();
            BackendRequest.Response response = req.execute();
            // On success the response payload, unwrapped by JsonWrapper.getData, is parsed into
            // new settings; otherwise the backend error is passed on.
            if (response.isNotFailed()) result.withData(new AttachmentSettings(JsonWrapper.getData(response.asJson())));
                                 else result.withError(response.getError());
        } catch (final JSONException e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsAttachmentsRepo", "load()", e);
            result.withErrorCode(-8);
        } catch (final Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsAttachmentsRepo", "load()", e);
            result.withErrorCode(-2);
        }
        return result;
    }

	/* -------------------------------------------------------------------------
	 * Save
	 * ---------------------------------------------------------------------- */

    public Result<AttachmentSettings> save(final AttachmentSettings model) {

        // The result is created holding the model that was sent, so on success the caller gets
        // back that same object; the response body is not read.
        final Result result = new Result<>(model);
        try {
            final BackendRequest request = new BackendRequest().setUrl("/setting/attachments").setJsonBody(model.toJson()).put();
            final BackendRequest.Response response = request.execute();
            if (response.isFailed()) result.withError(response.getError());
        } catch (final JSONException e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsAttachmentsRepo", "save()", e);
            result.withErrorCode(-8);
        } catch (final Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsAttachmentsRepo", "save()", e);
            result.withErrorCode(-2);
        }
        return result;
    }
}
