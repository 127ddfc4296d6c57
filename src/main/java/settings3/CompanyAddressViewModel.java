/*
 * Loads and saves the company address through the account settings endpoint and reports progress
 * on the shared viewModel. Each operation first marks it pending under its tag, "load" or "save",
 * then ends in loaded, ready or error. Both requests finish within the method, since execute
 * returns the response directly.
 */
package settings3;

import app.contract2.ApiError;

import org.json.JSONException;

import app.log.AppLog;
import app.network.BackendRequest;
import app.util.JsonWrapper;
import app.viewmodel.AbstractItemViewModel;
import app.viewmodel.ItemViewModel;

public class CompanyAddressViewModel extends AbstractItemViewModel<CompanyAddress2> {
    @Override
    public void onLoad(long interval) {
        if (AppLog.isLoggingEnabled()){
            // interval is only logged; the request does not use it.
            AppLog.debug("SettingsUserNameViewModel", String.format("itemLoad(%s)", interval));
        }

        viewModel.setPending("load");

        try{
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/setting/account")
                    .setReferer("/company")
                    .get()
                    .execute();

            if(response.isNotFailed()) {
                ((ItemViewModel) viewModel).setLoaded("load", new CompanyAddress2(JsonWrapper.getData(response.asJson())));
                return;
            }

            viewModel.setError(response.getError());

        }
        catch (JSONException e){
            if (AppLog.isLoggingEnabled()){
                AppLog.errorWithThrowable("SettingsUserNameViewModel", "itemLoad()", e);
            }
            // Parse failures map to code -8 with no message, and any other exception maps to -2
            // with its message; the JSONException catch must come first, since the broader catch
            // before it would not compile.
            viewModel.setError(new ApiError(-8));
        }
        catch (Exception e){
            if (AppLog.isLoggingEnabled()){
                AppLog.errorWithThrowable("SettingsUserNameViewModel", "itemLoad()", e);
            }
            viewModel.setError(new ApiError(-2, e.getMessage()));
        }

    }

    @Override
    protected boolean isIntervalZero() {
        return false;
    }

    @Override
    protected void onStart() {
       if (AppLog.isLoggingEnabled()){
            AppLog.debug("SettingsUserNameViewModel", "itemSave()");
        }

       viewModel.setPending("save");

        try{

            // Posts the current value serialized by toJson; a JSONException thrown while building
            // it lands in the -8 branch like a parse failure.
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/setting/account")
                    .setReferer("/company")
                    .post()
                    .setJsonBody(viewModel.getValue().toJson())
                    .execute();

            if(response.isNotFailed()) {
                // An empty success body carries no address, so nothing is parsed and the state
                // becomes ready under the "save" tag.
                if (response.getData().length > 0){
                ((ItemViewModel) viewModel).setLoaded("save", new CompanyAddress2(JsonWrapper.getData(response.asJson())));
                }
                else {
                    viewModel.setReady("save");
                }
                return;
            }

            viewModel.setError(response.getError());
        }
        catch (JSONException e){
            if (AppLog.isLoggingEnabled()){
                AppLog.errorWithThrowable("SettingsUserNameViewModel", "itemSave()", e);
            }
            viewModel.setError(new ApiError(-8));
        }
        catch (Exception e){
            if (AppLog.isLoggingEnabled()){
                AppLog.errorWithThrowable("SettingsUserNameViewModel", "itemSave()", e);
            }
            viewModel.setError(new ApiError(-2, e.getMessage()));
        }
    }
}
