/*
 * Validates, loads and submits the settings form for an accountant export. load and save each
 * start a background thread running loadAsync or saveAsync, which report back through postData,
 * postStatus or postError, tagged with the create, load or save action. loadAsync fills or
 * refreshes the shared ExportPeriod from two settings requests. createStatus checks that data and
 * normalises it, and saveAsync posts it, so data must be loaded before save is called.
 */
package app.accountant;

import android.content.Context;

import app.contract2.Action;
import app.contract2.ApiError;
import app.export.ExportPeriod;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.SelectionViewModel;
import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONException;

public class AccountantExportViewModel extends SelectionViewModel<ExportPeriod> {
    /**
     * Returns null when the data is valid, otherwise an ApiError for the first failing check, in
     * this order: no data (-10, empty message), no export type, no period, a custom period whose
     * start is after its end, and for DATEV a period not in the past or one that adjustToPeriod
     * rejects. Validation also changes the data: a passing DATEV check has run adjustToPeriod, and
     * every other passing type runs updateFromPeriod.
     */
    @Override
    public ApiError createStatus(Context appContext) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("AccountantExportViewModel", "validate()");
        }

        ApiError status = null;
        if (getData() == null) {
            status = new ApiError(-10, "");
        } else if (getData().getExportType().isEmpty()) {
            status = new ApiError(-1, appContext.getString(R.string.document_export_type_choose));
        } else if (getData().getExportPeriod().isEmpty()) {
            status = new ApiError(-1, appContext.getString(R.string.document_export_period_choose));
        } else if ("custom".equals(getData().getExportPeriod()) && getData().getStartDate() > getData().getEndDate()) {
            status = new ApiError(-1, appContext.getString(R.string.document_export_period_start_after_end));
        } else if ("DATEV".equals(getData().getExportType())) {
            // adjustToPeriod runs only once the period is in the past, and a false result becomes
            // the out-of-financial-year error.
            if (!getData().isPeriodInPast()) {
                status = new ApiError(-1, appContext.getString(R.string.document_export_future_financial_year));
            } else if (!getData().adjustToPeriod()) {
                status = new ApiError(-1, appContext.getString(R.string.document_export_date_range_out_of_financial_year));
            }
        } else {
            getData().updateFromPeriod();
        }

        return status;
    }

    protected void loadAsync() {
        ExportPeriod export = getData();

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("AccountantExportViewModel", String.format("loadAsync(%s)", export == null ? "create" : "reload"));
        }

        final Action action;
        // No data yet means a first load, reported as create; otherwise the existing period is
        // refreshed and reported as load.
        if (export == null) {
            action = Action.create;
        } else {
            action = Action.load;
        }

        BackendRequest.Response response = new BackendRequest()
                .setUrl(REQUEST_ACCOUNT_SETTINGS)
                .get()
                .execute();

        if (response.isNotFailed()) {
            try {
                final long beginOfFiscalYear = new JsonWrapper(JsonWrapper.getData(response.asJson())).getTimestamp(KEY_BEGINNING_OF_FISCAL_YEAR);

                // The tax settings request is sent only after the account settings succeed and
                // yield the fiscal-year start.
                response = new BackendRequest()
                        .setUrl(REQUEST_TAX_SETTINGS)
                        .get()
                        .execute();

                if (response.isNotFailed()) {
                    final JsonWrapper taxAccountantSettings = new JsonWrapper(JsonWrapper.getData(response.asJson()));
                    // Counts as having a tax accountant only when both IDs are non-empty, so a
                    // client ID with an empty consultant ID gives false.
                    final boolean hasTaxAccountant = !taxAccountantSettings.getString(KEY_CLIENT_ID).isEmpty() && !taxAccountantSettings.getString(KEY_CONSULTANT_ID).isEmpty();

                    if (export == null) {
                        export = new ExportPeriod(beginOfFiscalYear, hasTaxAccountant);
                    } else {
                        // An existing period is updated in place rather than replaced, with only
                        // the fiscal-year start and the active flag set from the server.
                        export.setFiscalYearStart(beginOfFiscalYear);
                        export.setActive(hasTaxAccountant);
                    }
                    postData(action, export);
                } else {
                    postStatus(action, response.getError());
                }
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("AccountantExportViewModel", "loadAsync()", e);
                }
                // A malformed settings response is reported as error code -8 under the same
                // action.
                postError(action, -8);
            }
        } else {
            postStatus(action, response.getError());
        }
    }

    /**
     * getData() is used without a null check, so a value must be loaded before saving.
     */
    protected void saveAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("AccountantExportViewModel", "saveAsync()");
        }

        try {
            final BackendRequest.Response response = new BackendRequest()
                    .setUrl(REQUEST_ACCOUNTANT)
                    .post()
                    .setJsonBody(getData().toJson())
                    .execute();

            if (response.isNotFailed()) {
                // When the response carries a body, the period is rebuilt from the returned data
                // while keeping the local fiscal-year start and active flag; an empty body falls
                // back to reload for the save action.
                if (response.getData().length > 0) {
                    postData(Action.save, new ExportPeriod(getData().getFiscalYearStart(), getData().isActive(), JsonWrapper.getData(response.asJson())));
                } else {
                    reload(Action.save);
                }
            } else {
                postStatus(Action.save, response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("AccountantExportViewModel", "itemSave()", e);
            }
            postError(Action.save, -8);
        }
    }

    public void load() {
        // Each call starts its own thread, and results arrive only through the post methods, not
        // as a return value.
        new Thread(this::loadAsync).start();
    }

    public void save() {
        new Thread(this::saveAsync).start();
    }

    //----------------------------------------------------------------------------------------------
    private static final String REQUEST_ACCOUNTANT = "brivoLin";
    private static final String REQUEST_ACCOUNT_SETTINGS = "/setting/account";
    private static final String REQUEST_TAX_SETTINGS = "/setting/taxAccountant";

    /**
     * JSON keys read by loadAsync: the fiscal-year start from the account settings, the two IDs
     * from the tax accountant settings.
     */
    private static final String KEY_BEGINNING_OF_FISCAL_YEAR = "beginningOfFiscalYear";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_CONSULTANT_ID = "consultantId";

}
