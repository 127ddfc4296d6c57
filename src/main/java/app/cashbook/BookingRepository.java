/*
 * Sends a booking as a POST to pos/booking. On success it stores the receipt data from the
 * response on that same booking object before returning it in the Result.
 */
package app.cashbook;

import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import org.json.JSONException;

/* /////////////////////////////////////////////////////////////////////////////
 * Modul       : Kassenbuch
 * Komponente  : BookigRepository, Datenquelle für Ein- und Auszahlungen
 * ///////////////////////////////////////////////////////////////////////// */

public class BookingRepository {

    /* -------------------------------------------------------------------------
     * Buchungen an das Backend senden
     * ---------------------------------------------------------------------- */

    public Result<Booking2> save(final Booking2 model) {

        final Result<Booking2> result = new Result<>();
        try {
            // Speichern ...
            BackendRequest req = new BackendRequest().setUrl("pos/booking").setJsonBody(model.toJson()).post();
            BackendRequest.Response response = req.execute();
            if (response.isNotFailed()) {
                // Antwort verarbeiten, im Erfolgsfall enthält die Antwort ein Bondaten JSON Objekt
                model.setReceiptFromJson(JsonWrapper.getData(response.asJson()));
                // The Result carries the caller's own model, now changed to hold its receipt, not
                // a copy.
                result.withData(model);
            } else {
                result.withError(response.getError());
            }
        } catch (final JSONException e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("BookRepository", "save()", e);
            // Only JSONException is caught here and mapped to -8; other exceptions reach the
            // caller.
            result.withErrorCode(-8);
        }

        return result;
    }
}
