/*
 * Backs the agreement screen. loadAgreementAsync fetches the start data on a new thread and posts
 * it as BankingAgreementData. The UI records consent through setAgreed, and sendAgreementAsync
 * then posts the acceptance using the auth token from that loaded data. The order matters:
 * sendAgreement reads getData().getAuthToken(), so a load must have succeeded first.
 * getRedirectTarget exposes where to go afterwards.
 */
package banking.agreement;

import android.os.Bundle;

import app.contract2.Action;
import app.contract2.Result;
import app.development.DevelopmentSettings;
import com.renrarex.online.core.App;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.DataViewModel;
import app.util.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class BankingAgreementViewModel extends DataViewModel<BankingAgreementData>
{
    /**
     * Stays "-empty-" when the arguments are null or have no "redirect" key.
     */
    private String redirectTarget = "-empty-";
    /**
     * False until setAgreed(true); sendAgreement checks it before making any request.
     */
    private boolean agreed;


    @Override
    public void readArguments(Bundle arguments)
    {
        // The base class reads its own arguments first.
        super.readArguments(arguments);

        if ((arguments != null) && arguments.containsKey("redirect"))
        {
            this.redirectTarget = arguments.getString("redirect");
        }
    }


    private void sendAgreement()
    {
        boolean useTestServer = DevelopmentSettings.getInstance().isUrlChanged();
        // The development URL setting switches to the development backend URL. Unlike the other requests
        // here, this one uses an absolute host and not a relative path.
        String serverUrl = useTestServer ? App.getResolvedUrl() : "https://psd2banking-api.vendor.example";

        // Without consent no request is sent and error code -14 is posted for Action.agree.
        if (this.agreed)
        {
            // The token comes from the data posted by loadAgreement, so this relies on an earlier
            // successful load.
            Result status = new BackendRequest()
                    .setUrlParts(serverUrl, "/psd2/Agreements")
                    .post()
                    .setAuthToken(getData().getAuthToken())
                    .setJsonBody(new JSONObject())
                    .execute();

            if (status.isNotFailed())
            {
                // On success the data is reloaded under Action.agree instead of posting a result
                // directly. On failure the request's error goes out through postStatus.
                reload(Action.agree);
            }
            else
            {
                postStatus(Action.agree, status.getError());
            }
        }
        else
        {
            postError(Action.agree, -14);
        }
    }

    private void loadAgreement()
    {
        BackendRequest.Response response = new BackendRequest()
                .setUrl("/banking/agreements/start")
                .get()
                .execute();

        if (response.isNotFailed())
        {
            try
            {
                // JsonWrapper.getData pulls the "data" object out of the body; a JSONException
                // here becomes error code -8 for Action.load.
                BankingAgreementData data = new BankingAgreementData(JsonWrapper.getData(response.asJson()));
                postData(Action.load, data);
            }
            catch (JSONException exception)
            {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable(LOG_NAME, "loadAsync()", exception);

                postError(Action.load, -8);
            }
        }
        else
        {
            postStatus(Action.load, response.getError());
        }
    }


    /*
     * public access
     */

    public void sendAgreementAsync()
    {
        // Each call starts a new thread, so repeated calls can overlap.
        new Thread(this::sendAgreement).start();
    }

    /**
     * @return Ziel, das nach dem Abschluss der Ariement-Prüfungen angesteuert werden soll
     */
    public String getRedirectTarget()
    {
        return this.redirectTarget;
    }

    /**
     * @return Rückgabe, ob die Agreements akzeptiert wurden.
     */
    public boolean isAgreed()
    {
        return this.agreed;
    }

    public void loadAgreementAsync()
    {
        // Each call starts a new thread, so repeated loads can overlap.
        new Thread(this::loadAgreement).start();
    }

    /**
     * Markieren, wenn alle Agreements akzeptiert wurden.
     *
     * @param agreed Markierung, ob die Agreements akzeptiert wurden.
     */
    public void setAgreed(boolean agreed)
    {
        this.agreed = agreed;
    }


    /*
     * state / properties
     */

    private static final String LOG_NAME = "BankingAgreementViewModel";
}
