/*
 * Runs the Z-Bericht flow in two backend calls. onRefresh asks the server to validate with a cash
 * amount of 0 and seeds a fresh BalanceTally with the returned nominal balance. onStart posts the
 * counted cash, keeps the returned report and marks the item saved. After that, buildReport can
 * produce the print Bundle.
 */
package zreport;

import android.os.Bundle;

import app.log.AppLog;

import app.network.BackendRequest;

import app.util.JsonWrapper;

import app.viewmodel.AbstractItemViewModel;

import org.json.JSONException;
import org.json.JSONObject;

import settings.CashRegisterSettings;

/**
 * View model for doing Z-Bericht actions from the cash register.
 */
public class ZReportViewModel extends AbstractItemViewModel<BalanceTally> {

    /**
     * Null until onStart succeeds; buildReport returns null in that case.
     */
    private ZReport report;
    
    @Override
    protected void onRefresh() {
        viewModel.setPending("create");
        try {
            // The validation request sends 0.0 as the cash amount, and only the nominal balance
            // inside the response's data object is used.
            BackendRequest.Response response = new BackendRequest()
                .setUrl("pos/z-report/validate")
                .setJsonBody(new JSONObject()
                    .put("cashAmount", 0.0))
                .post()
                .execute();
            if (response.isNotFailed()) {
                JsonWrapper result = new JsonWrapper(response.asJson())
                    .getJsonWrapper("data");
                viewModel.setLoaded("create", new BalanceTally(result.getDouble("nominalBalance")));
            } else {
                // Backend errors are forwarded as they are, while JSON errors below are mapped to
                // error code -8.
                viewModel.setError(response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debugWithThrowable("ReportZViewModel", "itemCreate()", e);
            }
            viewModel.setErrorCode(-8);
        }
    }

    @Override
    protected void onStart() {
        viewModel.setPending("save");
        try {
            // Follows the same rule as BalanceTally.getDifference: an actual amount of 0 means
            // unset, so the denomination total is sent instead. For example, an actual amount of 0
            // with counts totalling 101.5 sends 101.5.
            double actualAmount = getValue().getActual() != 0 ? getValue().getActual() : getValue().computeTotal();
            BackendRequest.Response response = new BackendRequest()
                .setUrl("pos/z-report")
                .setJsonBody(new JSONObject()
                    .put("cashAmount", actualAmount))
                .post()
                .execute();
            if (response.isNotFailed()) {
                JSONObject result = JsonWrapper.getData(response.asJson());
                // The report is replaced only on success; a failed save keeps any earlier report.
                report = new ZReport(result);
                viewModel.setReady("save");
            } else {
                viewModel.setError(response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debugWithThrowable("ReportZViewModel", "itemSave()", e);
            }
            viewModel.setErrorCode(-8);
        }
    }
    
    public Bundle buildReport(CashRegisterSettings settings, String reference, int flags) {
        return report == null ? null : report.toBundle(settings, reference, flags);
    }
    
    
}
