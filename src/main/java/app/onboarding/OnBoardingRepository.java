/*
 * Talks to the backend for onboarding. load fetches the account settings and, when App.isEnabled()
 * holds, a second state document, then wraps both in a CompanyProfile; loadIndustry fetches and
 * sorts the industry list; save posts the finished profile. Each returns a Result carrying either
 * data or the request's error. JSON parsing failures become error code -8 and are logged only when
 * logging is on.
 */
package app.onboarding;

import androidx.annotation.NonNull;

import app.util.JsonWrapper;

import com.renrarex.online.core.App;

import app.contract2.Result;

import java.util.ArrayList;
import java.util.Collections;

import company2.CompanyProfile;
import company2.Industry;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.BackendRequest;
import app.log.AppLog;
import app.model2.AvvState;
import app.account.Session;
import app.analytics2.PendoHelper;

public class OnBoardingRepository {
    @NonNull
    public Result<CompanyProfile> load() {
        Result<CompanyProfile> result = new Result<>();
        BackendRequest.Response response;

        response = new BackendRequest()
            .setUrl("setting/account")
        .execute();

        if (response.isNotFailed()) {
            try {
                // With App.isEnabled() false, only the account request is made and the profile
                // gets an empty JSON object in place of the state document. Note the argument
                // order: state first, account second.
                if (App.isEnabled()) {
                    JSONObject account = response.asJson();

                    response = new BackendRequest()
                        .setUrl(AvvState.STATE_PATH)
                    .execute();

                    // If the second request fails, its error is returned and the already fetched
                    // account data is dropped.
                    if (response.isNotFailed()) {
                        result.withData(new CompanyProfile(response.asJson(), account));
                    }
                    else {
                        result.withError(response.getError());
                    }
                }
                else {
                    result.withData(new CompanyProfile(new JSONObject(), response.asJson()));
                }
            }
            catch (JSONException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("OnBoardingRepository", "load()", ex);
                }
                result.withErrorCode(-8);
            }
        }
        else {
            result.withError(response.getError());
        }
        return result;
    }

    @NonNull
    public Result<ArrayList<Industry>> loadIndustry() {
        Result<ArrayList<Industry>> result = new Result<>();
        BackendRequest.Response response = new BackendRequest()
            .setUrl("industry")
        .execute();

        if (response.isNotFailed()) {
            try {
                // Industries come from the response's data array and are sorted case-insensitively
                // by display name, so "alpha" comes before "Beta".
                ArrayList<Industry> industries = Industry.parseList(JsonWrapper.getDataArray(response.asJson()));
                Collections.sort(industries, OnBoardingRepository::compareIndustry);
                result.withData(industries);
            }
            catch (JSONException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("OnBoardingRepository", "loadIndustry()", ex);
                }
                result.withErrorCode(-8);
            }
        }
        else {
            result.withError(response.getError());
        }
        return result;
    }

    @NonNull
    public Result<CompanyProfile> save(@NonNull CompanyProfile data) {
        // The result starts out holding the submitted profile, so a successful save returns the
        // same object the caller passed in.
        Result<CompanyProfile> result = new Result<>(data);

        try {
            // data.toJson() is built inside the try, so a JSON failure there is also reported as
            // -8 and no request is sent.
            BackendRequest.Response response = new BackendRequest()
                .setUrl("tenant/finishOnboarding")
                .setJsonBody(data.toJson())
                .post()
            .execute();

            if (response.isNotFailed()) {
                JSONObject json = JsonWrapper.getData(response.asJson());

                // The session token is replaced only when the response carries a non-null token;
                // otherwise the current one is kept.
                if (json.has("token") && !json.isNull("token")) {
                    Session.getInstance().setToken(json.optString("token"));
                }

                // Industry name and company size go to PendoHelper only after a successful save.
                PendoHelper.getInstance().setBusinessData(
                    data.getIndustry().getName(),
                    data.getCompanySize()
                );
            }
            else {
                result.withError(response.getError());
            }
        }
        catch (JSONException ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("OnBoardingRepository", "save()", ex);
            }
            result.withErrorCode(-8);
        }
        return result;
    }

    private static int compareIndustry(@NonNull Industry a, @NonNull Industry b) {
        return a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
    }
}
