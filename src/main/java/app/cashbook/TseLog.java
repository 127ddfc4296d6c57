/*
 * Holds the log entry of a TSE transaction, parsed from its JSON object; only the timestamp format
 * is read back, for the #TSE_TIME_FORMAT# placeholder in TseData.
 */
package app.cashbook;

import app.util.JsonWrapper;

import org.json.JSONObject;

/* /////////////////////////////////////////////////////////////////////////////
 * Modul       : CashRegister
 * Komponente  : TseLog
 * ///////////////////////////////////////////////////////////////////////// */

public class TseLog {

    private final String operation;
    private final long timestamp;
    private final String timestampFormat;

    /**
     * The keys use snake case, as in the enclosing TSE block.
     */
    public TseLog(final JSONObject data) {

        final JsonWrapper json = new JsonWrapper(data);

        operation       = json.getString("operation");
        timestamp       = json.getLong("timestamp");
        timestampFormat = json.getString("timestamp_format");
    }

    public String getTimestampFormat() { return timestampFormat; }
}
