package banking.agreement;

import app.util.JsonWrapper;

import org.json.JSONObject;

/**
 * Immutable holder for the data object of the agreement start response, read once in the
 * constructor.
 */
public class BankingAgreementData
{
    /*
     * members / variables
     */

    private final String authToken;
    private final String displayTextHtml;


    /*
     * constructors und Initialisierung
     */

    /**
     * Initialisiert eine Instanz der Klasse
     *
     * @param data Json-Objekt mit den Daten.
     */
    public BankingAgreementData(JSONObject data)
    {
        JsonWrapper wrapper = new JsonWrapper(data);
        // The key is all lower case, unlike "displayTextHtml"; JSON keys are case-sensitive, so
        // each spelling must match the server response exactly.
        this.authToken = wrapper.getString("authtoken");
        this.displayTextHtml = wrapper.getString("displayTextHtml");
    }


    /*
     * properties
     */

    /**
     * Liefert das für die weiteren Server-Aufrufe notwendige Token.
     *
     * @return Token
     */
    public String getAuthToken()
    {
        return this.authToken;
    }

    /**
     * Liefert den anzuzeigenden Agreement-Text in HTML.
     *
     * @return anzuzeigender Text
     */
    public String getDisplayTextHtml()
    {
        return this.displayTextHtml;
    }
}
