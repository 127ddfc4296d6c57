/*
 * Sends one backend request per invoice operation through a protected build method and turns the
 * outcome into a Result. Success carries the parsed document and a failed response carries the
 * server's error; a JSONException becomes code -8 and any other exception code -2. dunning and
 * lock send their request, then reload the invoice so the result holds the server's current
 * version; lock also reloads the subscription in between. Each method uses the response as soon as
 * execute returns, and the detail view model calls them from worker threads.
 */
package app.invoice2;

import app.util.JsonWrapper;

import app.contract2.Result;

import app.store.products.SubscriptionRepository;

import app.log.AppLog;

import app.network.BackendRequest;

import app.model2.DocumentLetter;
import app.model2.Invoice3;
import app.model2.Invoice5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Repository for the server-side invoices.
 */
public class InvoiceRepository {
    /**
     * Cancellations and credit notes load through the cancellation endpoint, everything else
     * through the invoice endpoint; the invoice's id is reused.
     */
    protected Result<Invoice3> reload(Invoice3 invoice) {
        return load(invoice.isCancellation() || invoice.isCreditNote(), invoice.getId());
    }

    public Result<Invoice3> load(boolean cancellation, String id) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("InvoiceRepository", "load()");
        Result<Invoice3> result = new Result<>();

        try {
            BackendRequest.Response response = buildLoadRequest(cancellation, id);

            if (response.isNotFailed()) {
                // The flag that chose the endpoint also goes to DocumentLetter, whose getDocument
                // yields the returned invoice.
                Invoice3 data = new DocumentLetter(cancellation, JsonWrapper.getData(response.asJson())).getDocument();
                result.withData(data);
            } else {
                result.withError(response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "load()", e);
            result.withErrorCode(-8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "load()", e);
            result.withErrorCode(-2);
        }

        return result;
    }

    protected BackendRequest.Response buildLoadRequest(boolean cancellation, String id) {
        // Example: cancellation true with id 'A1' requests '/cancellation' with 'A1' as id text;
        // false requests '/invoice'.
        String url = cancellation ? "/cancellation" : "/invoice";
        return new BackendRequest().setUrl(url).setIdText(id).execute();
    }

    public Result<Invoice3> cancel(Invoice3 invoice, String reasonText) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("InvoiceRepository", "cancel()");
        // Starts with the passed invoice, unlike copy and credit. A successful response replaces
        // it with the server's version.
        Result<Invoice3> result = new Result<>(invoice);

        try {
            BackendRequest.Response response = buildCancelRequest(invoice, reasonText);

            if (response.isNotFailed()) {
                // Unlike load and rebuildDocument, this response is parsed as a plain Invoice3
                // without DocumentLetter.
                Invoice3 data = new Invoice3(JsonWrapper.getData(response.asJson()));
                result.withData(data);
            } else {
                result.withError(response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "cancel()", e);
            result.withErrorCode(-8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "cancel()", e);
            result.withErrorCode(-2);
        }

        return result;
    }

    protected BackendRequest.Response buildCancelRequest(Invoice5 invoice, String notesText) throws JSONException {
        // JSONObject.put declares JSONException, which is why this method has a throws clause;
        // cancel maps that exception to code -8.
        JSONObject json = new JSONObject()
            .put("notes", notesText);
        return new BackendRequest()
            .setUrlParts("/invoice", invoice.getId(), "cancel")
            .post()
            .setJsonBody(json)
            .execute();
    }

    public Result<Invoice3> copy(Invoice3 invoice) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("InvoiceRepository", "copy()");
        Result<Invoice3> result = new Result<>();

        try {
            BackendRequest.Response response = buildCopyRequest(invoice);

            if (response.isNotFailed()) {
                // The result holds the document the server returns for the copy; the passed
                // invoice only supplies the id.
                Invoice3 copy = new Invoice3(JsonWrapper.getData(response.asJson()));
                result.withData(copy);
            } else {
                result.withError(response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "copy()", e);
            result.withErrorCode(-8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "copy()", e);
            result.withErrorCode(-2);
        }

        return result;
    }

    /**
     * copy, credit, lock and rebuild all send an empty JSON object as body.
     */
    protected BackendRequest.Response buildCopyRequest(Invoice5 invoice) {
        return new BackendRequest()
            .setUrlParts("/invoice", invoice.getId(), "copy")
            .post()
            .setJsonBody(new JSONObject())
            .execute();
    }

    public Result<Invoice3> credit(Invoice3 invoice) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("InvoiceRepository", "credit()");
        Result<Invoice3> result = new Result<>();

        try {
            BackendRequest.Response response = buildCreditRequest(invoice);

            if (response.isNotFailed()) {
                // As with copy, the result holds the server's returned document, not the passed
                // invoice.
                Invoice3 credit = new Invoice3(JsonWrapper.getData(response.asJson()));
                result.withData(credit);
            } else {
                result.withError(response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "credit()", e);
            result.withErrorCode(-8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "credit()", e);
            result.withErrorCode(-2);
        }

        return result;
    }

    protected BackendRequest.Response buildCreditRequest(Invoice5 invoice) {
        return new BackendRequest()
            .setUrlParts("/invoice", invoice.getId(), "credit")
            .post()
            .setJsonBody(new JSONObject())
            .execute();
    }

    public Result<Invoice3> delete(Invoice3 invoice) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("InvoiceRepository", "delete()");
        Result<Invoice3> result = new Result<>(invoice);

        try {
            // No body is read, so the result keeps the passed invoice and takes an error only when
            // the request failed. With no parsing step there is no JSONException branch.
            Result<?> requestResult = buildDeleteRequest(invoice);
            if (requestResult.isFailed()) {
                result.withError(requestResult.getError());
            }
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "delete()", e);
            result.withErrorCode(-2);
        }

        return result;
    }

    protected BackendRequest.Response buildDeleteRequest(Invoice5 invoice) {
        return new BackendRequest()
            .setUrl("/invoice")
            .setIdText(invoice.getId())
            .delete()
            .execute();
    }

    public Result<Invoice3> dunning(Invoice3 invoice) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("InvoiceRepository", "dunning()");
        Result<Invoice3> result = new Result<>();

        try {
            Result<?> dunningResult = buildDunningRequest(invoice);
            if (dunningResult.isNotFailed()) {
                // The dunning response itself is not parsed; the result takes over whatever the
                // reload returns, data or error.
                result.copyFrom(reload(invoice));
            } else {
                result.withError(dunningResult.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "dunning()", e);
            result.withErrorCode(-8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "dunning()", e);
            result.withErrorCode(-2);
        }

        return result;
    }

    protected BackendRequest.Response buildDunningRequest(Invoice5 invoice) throws JSONException {
        // Without dunning info or a next level, the level is sent as an empty string;
        // InvoiceActions offers dunning only when a next level exists.
        String level = (invoice.getDunningInfo() == null || invoice.getDunningInfo().getNextDunning() == null) ? "" : invoice.getDunningInfo().getNextDunning().getDunningLevel();
        return new BackendRequest()
                .setUrl("/dunning")
                .setIdText(invoice.getId())
                .post()
                .setJsonBody(new JSONObject().put("dunningLevel", level))
                .execute();
    }

    public Result<Invoice3> lock(Invoice3 invoice) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("InvoiceRepository", "lock()");
        Result<Invoice3> result = new Result<>();

        try {
            Result<?> lockResult = buildLockRequest(invoice);

            if (lockResult.isNotFailed()) {
                // Reloaded after a successful lock and before the invoice, so the subscription
                // state that showLockDialog and isLocked read is refreshed.
                SubscriptionRepository.getInstance().loadSubscription();
                result.copyFrom(reload(invoice));
            } else {
                result.withError(lockResult.getError());
            }
        } catch (Exception e) {
            // Only Exception is caught here because the lock request declares no JSONException;
            // parse errors during the reload are handled inside load.
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "lock()", e);
            result.withErrorCode(-2);
        }

        return result;
    }

    protected BackendRequest.Response buildLockRequest(Invoice5 invoice) {
        return new BackendRequest()
            .setUrlParts("/invoice", invoice.getId(), "lock")
            .put()
            .setJsonBody(new JSONObject())
            .execute();
    }

    /**
     * The document parsed from the response replaces the passed invoice in the result.
     */
    public Result<Invoice3> rebuildDocument(Invoice3 invoice) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("InvoiceRepository", "rebuildDocument()");
        Result<Invoice3> result = new Result<>();

        try {
            BackendRequest.Response response = buildRebuildRequest(invoice);

            if (response.isNotFailed()) {
                // Any non-invoice is parsed as a cancellation-type document, the same flag load
                // gets for those types.
                Invoice3 data = new DocumentLetter(
                    !invoice.isInvoice(), JsonWrapper.getData(response.asJson())).getDocument();
                result.withData(data);
            } else {
                result.withError(response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "rebuildDocument()", e);
            result.withErrorCode(-8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "rebuildDocument()", e);
            result.withErrorCode(-2);
        }

        return result;
    }

    protected BackendRequest.Response buildRebuildRequest(Invoice5 invoice) {
        // The response body is the document that rebuildDocument parses through DocumentLetter.
        return new BackendRequest()
            .setUrlParts("/invoice", invoice.getId(), "document")
            .put()
            .setJsonBody(new JSONObject())
            .execute();
    }
}
