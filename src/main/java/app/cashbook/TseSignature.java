/*
 * Holds the four signature fields of a TSE transaction, each read from JSON as a string, which
 * TseData prints as counter, signature, hash type and public key.
 */
package app.cashbook;

import app.util.JsonWrapper;

import org.json.JSONObject;

/* /////////////////////////////////////////////////////////////////////////////
 * Modul       : CashRegister
 * Komponente  : TseSignature
 * ///////////////////////////////////////////////////////////////////////// */

public class TseSignature {

    private final String value;
    private final String algorithm;
    private final String counter;
    private final String publicKey;

    public TseSignature(final JSONObject data) {

        final JsonWrapper json = new JsonWrapper(data);

        value     = json.getString("value");
        algorithm = json.getString("algorithm");
        // The counter is read as a string, so it is printed exactly as the backend sends it.
        counter   = json.getString("counter");
        publicKey = json.getString("public_key");
    }

    public String getAlgorithm() { return algorithm; }
    public String getCounter() { return counter; }
    public String getPublicKey() { return publicKey; }
    public String getValue() { return value; }
}
