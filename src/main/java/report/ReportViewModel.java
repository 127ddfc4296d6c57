package report;

import app.contract2.Result;
import app.viewmodel.DataViewModel;
import app.viewmodel.ValueViewModel;

public class ReportViewModel extends DataViewModel<ReportData> {

    @Override
    protected void onAction(String actionName) {

        // Pending is set before the load, which blocks until the request returns.
        model.setPending(actionName, true);
        Result<ReportData> result = new ReportXRepository().loadReport();
        // The cast requires model to be a ValueViewModel; any other model type throws
        // ClassCastException.
        if (result.isNotFailed()) {
            ((ValueViewModel) model).setReadyWithValue(actionName, result.getData());
        } else {
            model.setError(result.getError());
        }
    }
}
