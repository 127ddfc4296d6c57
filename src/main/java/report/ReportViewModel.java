package report;

import app.contract2.Result;
import app.viewmodel.DataViewModel;
import app.viewmodel.ValueViewModel;

public class ReportViewModel extends DataViewModel<ReportData> {

    @Override
    protected void onAction(String actionName) {

        // Pending is set before the load, which blocks until the request returns.
        viewModel.setPending(actionName, true);
        Result<ReportData> result = new ReportXRepository().loadReport();
        // The cast requires viewModel to be a ValueViewModel; any other type throws
        // ClassCastException.
        if (result.isNotFailed()) {
            ((ValueViewModel) viewModel).setReadyWithValue(actionName, result.getData());
        } else {
            viewModel.setError(result.getError());
        }
    }
}
